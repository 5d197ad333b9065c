/*
 * Shared cursor into an IntArrayList for one of three cycle lengths (34, 11 or 9). IALMgr reads
 * and moves its package-level list and position fields directly.
 */
package com.dorlavan.ixp.core.util;

public class IALHandle
{
	private static final byte JOB_INT_FIELD_COUNT = 34;
	private static final IALHandle HANDLE_N = new IALHandle(JOB_INT_FIELD_COUNT);
	private static final IALHandle HANDLE_11 = new IALHandle(11);
	private static final IALHandle HANDLE_9 = new IALHandle(9);
	IntArrayList list;
	int position;
	final int cycleLength;

	/**
	 * Each supported length maps to one shared handle; any other length gives null.
	 */
	public static IALHandle getHandle(int cycleLength)
	{
		switch(cycleLength)
		{
		case JOB_INT_FIELD_COUNT:
			return HANDLE_N;
		case 11:
			return HANDLE_11;
		case 9:
			return HANDLE_9;
		default:
			return null;
		}
	}

	private IALHandle(int cycleLength)
	{
		this.cycleLength = cycleLength;
		// Starts one cycle below zero.
		position = -cycleLength;
	}

	public IntArrayList getList()
	{
		return this.list;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public String toString()
	{
		return "IALHandle:cycleLength=" + cycleLength + ":position=" + position + ":list=" + list;
	}
}
