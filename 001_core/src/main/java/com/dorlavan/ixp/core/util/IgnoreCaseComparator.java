/*
 * Orders strings ignoring case. Strings that differ only in case fall back to case-sensitive
 * compareTo, so "A" sorts before "a" and only equal strings compare as 0.
 */
package com.dorlavan.ixp.core.util;

import java.io.Serializable;
import java.util.Comparator;

public class IgnoreCaseComparator
	implements Serializable, Comparator<String>
{
	private static final long serialVersionUID = 1L;

	public int compare(String o1, String o2)
	{
		if(o1.toString().equals(o2.toString()))
		{
			return 0;
		}
		else if(o1.toString().equalsIgnoreCase(o2.toString()))
		{
			return o1.toString().compareTo(o2.toString());
		}
		else
		{
			return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
		}
	}
}
