/*
 * Pool of reusable int arrays matched by exact length, active only when IxpDaemon.isIxpDaemon() is
 * true; otherwise get allocates a new array and recycle ignores its input. Length-1 arrays use
 * STACK_1, and other lengths use per-length stacks in BIG_ARRAY_MAP. Pooled arrays keep their old
 * contents, so callers must overwrite them.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

public class IntArrayCache
{
	private static final int[] EMTPY_INT_ARRAY = new int[0];
	private static int matches = 0;
	private static int misses = 0;
	/**
	 * An entry is removed as soon as its stack empties, so every stored stack holds at least one
	 * array.
	 */
	private static final HashMap<Integer, Stack<int[]>> BIG_ARRAY_MAP = new HashMap<Integer, Stack<int[]>>();
	private final static Stack<int[]> STACK_1 = new Stack<int[]>();


	public static int[] get(int len)
	{
		if(!IxpDaemon.isIxpDaemon()) return new int[len];

		switch(len)
		{
		// Length 0 always returns the one shared empty array, which is never pooled.
		case 0:
				return EMTPY_INT_ARRAY;
		case 1:
			return getIntArray( STACK_1, 1);
		default:
			return getIntArray(len);
		}
	}

	private static int[] getIntArray(int len)
	{
		try
		{
			int []intArray = null;
			synchronized(BIG_ARRAY_MAP)
			{
				Stack<int[]> stack = BIG_ARRAY_MAP.get(len);
				if(null != stack)
				{
					intArray = stack.pop();
					if(stack.empty())
					{
						BIG_ARRAY_MAP.remove(len);
					}
				}
			}

			if(null == intArray)
			{
				misses++;
				return new int[len];
			}

			matches++;
			return intArray;
		}
		catch(ThreadDeath td)
		{
			throw td;
		}
		catch(Throwable t)
		{
			t.printStackTrace(IxpLog.out);
			misses++;
			return new int[len];
		}
	}

	private static int[] getIntArray(Stack<int[]> stack, int len)
	{
		// This unlocked emptiness check is only a quick path; the check is repeated under the lock
		// before popping.
		if(stack.empty())
		{
			return new int[len];
		}

		synchronized(stack)
		{
			if(!stack.empty())
			{
				return stack.pop();
			}
		}
		return new int[len];
	}

	public static void recycle(int[]in)
	{
		if(!IxpDaemon.isIxpDaemon()) return;

		if(null == in) {return;}
		// Arrays are pooled only while GCD.hoardingEnabled() is true.
		if(!GCD.hoardingEnabled()) return;

		switch(in.length)
		{
		case 0:
			return;
		case 1:
				recycleIntArray(STACK_1, in);
			return;
		default:
			recycleIntArray(in);
			return;
		}
	}

	private static int getSize()
	{
		int count = 0;
		synchronized(BIG_ARRAY_MAP)
		{
			Collection<Stack<int[]>> colStack = BIG_ARRAY_MAP.values();
			Iterator<Stack<int[]>> colIt = colStack.iterator();
			while(colIt.hasNext())
			{
				count += colIt.next().size();
			}
		}
		return count;
	}

	public static void clearCache()
	{
		synchronized(STACK_1)
		{
			STACK_1.clear();
		}
		synchronized(BIG_ARRAY_MAP)
		{
			misses = 0;
			matches = 0;
			BIG_ARRAY_MAP.clear();
			IxpLog.out.println("iac:clear");
		}
	}

	private static void recycleIntArray(int[] in)
	{
		synchronized(BIG_ARRAY_MAP)
		{
			Stack<int[]> stack = BIG_ARRAY_MAP.get(in.length);
			if(null != stack)
			{
				// Once a length already has 20 pooled arrays, further arrays of that length are
				// not kept.
				if(stack.size()<20)
				{
					stack.add(in);
				}
			}
			else
			{
				stack = new Stack<int[]>();
				stack.add(in);
				BIG_ARRAY_MAP.put(in.length, stack);
			}
		}
	}

	private static void recycleIntArray(Stack<int[]> stack, int[] in)
	{
		synchronized(stack)
		{
			// The length-1 pool stops growing at 200000 entries.
			if(stack.size()>=200000){return;}
			stack.push(in);
			return;
		}
	}

	/**
	 * Format is "iac:1:<length-1 pool size>:<matches>/<misses>:<arrays pooled by length>".
	 */
	public static String getInfo()
	{
		String ret = "iac:";
		ret += "1:" + STACK_1.size() + ":";
		ret += matches + "/" + misses + ":" + getSize();
		return ret;
	}

	public static final void main(String []args)
	{
	}
}
