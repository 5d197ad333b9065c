/*
 * Hands out slots of cycleLength ints from shared IntArrayLists, allocating a fresh list once the
 * current one is used up. Each list holds 10000 slots, giving capacities of 90000, 110000 and
 * 340000 ints.
 */
package com.dorlavan.ixp.core.util;

public class IALMgr
{
	private static final int JOB_INT_FIELD_COUNT = 34;
	private static final int M_N_SIZE = 10000*JOB_INT_FIELD_COUNT;
	private static IntArrayList IAL_N = null;


	private static final int M11_SIZE = 10000*11;
	private static IntArrayList IAL_11 = null;

	private static final int M9_SIZE = 10000*9;
	private static IntArrayList IAL_9 = null;

	/**
	 * Starting each handle at capacity makes its first getSlotInfo call allocate a list, rather
	 * than returning a null list at position 0.
	 */
	static
	{
		//init to capacity
		(IALHandle.getHandle(9)).setPosition(M9_SIZE);
		(IALHandle.getHandle(11)).setPosition(M11_SIZE);
		(IALHandle.getHandle(34)).setPosition(M_N_SIZE);
	}

	public static void getSlotInfo(IALHandle handle)
	{
		switch(handle.cycleLength)
		{
		// Example: position 89991 plus 9 reaches 90000, so a new list replaces IAL_9 and the slot
		// starts at 0.
		case 9:
			handle.position+=9;
			if(handle.position >= M9_SIZE)
			{
				IAL_9 = new IntArrayList(M9_SIZE, 9);
				handle.list = IAL_9;
				handle.position = 0;
			}
			handle.list = IAL_9;
			break;
		case 11:
			handle.position += 11;
			if(handle.position >= M11_SIZE)
			{
				IAL_11 = new IntArrayList(M11_SIZE, 11);
				handle.list = IAL_11;
				handle.position = 0;
			}
			handle.list = IAL_11;
			handle.position += 11;
			break;
		case JOB_INT_FIELD_COUNT:
			handle.position += JOB_INT_FIELD_COUNT;
			if(handle.position >= M_N_SIZE)
			{
				IAL_N = new IntArrayList(M_N_SIZE, JOB_INT_FIELD_COUNT);
				handle.list = IAL_N;
				handle.position = 0;
			}

			handle.list = IAL_N;
			break;
		default:
			// Unknown lengths get a null list and position -1.
			IxpLog.out.println("getSlotInfo():illegal size:" + handle.cycleLength);
			handle.list = null;
			handle.position = -1;
			break;
		}
	}
}
