package com.dorlavan.ixp.core.job;

import com.dorlavan.ixp.core.GCD;
import com.dorlavan.ixp.core.IxpDaemon;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Pool of Job[] arrays for the copies of the site's job tree. Like IntArrayCache, pooling applies
 * only inside the daemon with hoarding enabled.
 */
public class JobTreeClone
{
	/**
	 * Further arrays recycled for one length are dropped and left to the GC.
	 */
	private static final int MAX_PER_LENGTH = 20;
	private static final HashMap<Integer, Stack<Job[]>> POOL = new HashMap<Integer, Stack<Job[]>>();
	private static int matches = 0;
	private static int misses = 0;
	// length of the tree last cloned; sync drops the arrays of any other length
	private static int lastLength = -1;

	/**
	 * Returns a copy of the tree in a pooled array of the same length when one is free.
	 */
	public static Job[] getClone(Job[] tree)
	{
		Job[] clone = null;
		synchronized(POOL)
		{
			// Set under the lock so sync() sees the length of the latest clone.
			lastLength = tree.length;
			Stack<Job[]> stack = POOL.get(tree.length);
			if(stack != null && !stack.empty())
			{
				clone = stack.pop();
			}
		}
		if(clone == null)
		{
			misses++;
			clone = new Job[tree.length];
		}
		else
		{
			matches++;
		}
		// A pooled array has exactly tree.length slots, so the copy overwrites every one.
		System.arraycopy(tree, 0, clone, 0, tree.length);
		return clone;
	}

	/**
	 * Hands a clone back; it is emptied so the pool holds no jobs.
	 */
	public static void recycle(Job[] clone)
	{
		// Outside the daemon or with hoarding off nothing is pooled, and getClone always
		// allocates.
		if(clone == null || clone.length == 0) return;
		if(!IxpDaemon.isIxpDaemon()) return;
		if(!GCD.hoardingEnabled()) return;

		// Cleared before pooling so no pooled array keeps a Job reachable.
		Arrays.fill(clone, null);
		synchronized(POOL)
		{
			Stack<Job[]> stack = POOL.get(clone.length);
			if(stack == null)
			{
				stack = new Stack<Job[]>();
				POOL.put(clone.length, stack);
			}
			if(stack.size() < MAX_PER_LENGTH)
			{
				stack.push(clone);
			}
		}
	}

	/**
	 * Drops the pooled arrays whose length no longer matches the current tree.
	 */
	public static void sync()
	{
		synchronized(POOL)
		{
			for(Iterator<Integer> it = POOL.keySet().iterator(); it.hasNext(); )
			{
				// The key is unboxed for an int comparison. While lastLength is still -1, every
				// pooled length is dropped.
				if(it.next() != lastLength)
				{
					it.remove();
				}
			}
		}
	}

	public static void clearCache()
	{
		synchronized(POOL)
		{
			POOL.clear();
			matches = 0;
			misses = 0;
		}
	}

	public static String getInfo()
	{
		int count = 0;
		synchronized(POOL)
		{
			for(Stack<Job[]> stack : POOL.values())
			{
				count += stack.size();
			}
		}
		// For example "jtc:5/2:3" means 5 reuses, 2 allocations and 3 arrays pooled.
		return "jtc:" + matches + "/" + misses + ":" + count;
	}
}
