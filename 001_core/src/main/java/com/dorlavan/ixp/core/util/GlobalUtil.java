/*
 * Collects the names of globals marked by "$$" in a string, in the order they appear. A "$${name}"
 * marker takes everything up to the next '}'. A bare "$$name" runs until the first space, slash,
 * backslash or dot. The private overload recurses on the text around each match and adds every
 * name to one shared list.
 */
package com.dorlavan.ixp.core.util;

import java.util.ArrayList;
import java.util.Collection;

public class GlobalUtil
{
	/**
	 * Returned when the input has no "$$" at all. Its add overloads do nothing, so this shared
	 * instance stays empty.
	 */
	private static final ArrayList<String> EMPTY = new ArrayList<String>()
	{
		public boolean add(String s){return false;}
		public void add(int i,String s){}
		public boolean addAll(Collection collection){return false;}
		public boolean addAll(int i,Collection collection){return false;}
		public void addAll(){}
	};
	public static ArrayList<String> getGlobals(String in)
	{
		if(-1 == in.indexOf("$$")){return EMPTY;}
		ArrayList<String> list = new ArrayList<String>();
		getGlobals(in, list);
		return list;
	}

	private static void getGlobals(String in, ArrayList<String> list)
	{
		if(-1 == in.indexOf("$$")) return;
		if(-1 != in.indexOf("$${"))//"$${" style params only require that they end with '}'
		{
			// The text before the first "$${" is scanned first and the text from its '}' onward is
			// scanned afterwards, which keeps the names in order. With no closing '}', nothing
			// more is added.
			int i = in.indexOf("$${");
			int j = in.substring(i).indexOf('}');
			if(0 > j)
			{
				return;
			}
			getGlobals(in.substring(0, i), list);
			list.add(in.substring(i + 3, i + j));
			getGlobals(in.substring(i + j), list);
			return;
		}
		in += ' ';
		int k = in.indexOf("$$");
		String sub = in.substring(k);
		int limit = -1;
		char[]stops = {' ', '/', '\\', '.'};
		for(int i = 0; i < stops.length; i++)
		{
			int j = sub.indexOf(stops[i]);
			if(0 <= j)
			{
				if(0 > limit)
				{
					limit = j;
				}
				else
				{
					limit = Math.min(limit, j);
				}
			}
		}
		if(0 > limit){return;}

		// For "$$GVONE/file.out" the stops fall at 7 ('/'), 12 ('.') and 16 (the appended space),
		// so limit is 7 and the name is "GVONE". A "$$" followed directly by a stop gives an empty
		// name, which is skipped.
		String global = in.substring(k + 2, k + limit).trim();
		if(0 < global.length()) { list.add(global); }

		getGlobals(in.substring(k + limit), list);

		return;
	}

	public static final void main(String []args)
		throws Exception
	{
		System.out.println(getGlobals("$$"));
		System.out.println(getGlobals("$$ one $$ two $$"));
		System.out.println(getGlobals("$$GVTHREE"));
		System.out.println(getGlobals("$$GVONE/file.out"));
		System.out.println(getGlobals("$$GVONE/file.out  $$GVTWO.out"));
	}
}
