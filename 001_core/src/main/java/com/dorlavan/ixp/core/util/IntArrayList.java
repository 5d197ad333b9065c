/*
 * Growable int array whose unused tail holds Integer.MAX_VALUE, with count marking how many
 * leading values belong to the list. Storage is taken from, and returned to, IntArrayCache. The
 * serialized form is cycleLength followed by a CompressedIntArray of the first count values.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;

public class IntArrayList
	implements Externalizable, Cloneable
{
	private final static int STEP_SIZE = 10000;
	private int count = 0;
	private int cycleLength = 0;
	int[] values = null;

	/**
	 * Public no-argument constructor as Externalizable requires. values stays null until
	 * readExternal fills it.
	 */
	public IntArrayList()
	{
	}

	public IntArrayList(int size, int cycleLength)
	{
		values = IntArrayCache.get(size);
		// Cached arrays may hold old contents, so every slot is reset to MAX_VALUE.
		Arrays.fill(values, Integer.MAX_VALUE);
		this.cycleLength = cycleLength;
	}

	public int get(int index)
	{
		return values[index];
	}

	/**
	 * Writes in place without changing count or growing the array.
	 */
	public void set(int index, int value)
	{
		values[index] = value;
	}

	protected void set(IntArrayList in, int index0, int index, int len)
	{
		if(index + len > values.length)
		{
			int factor = 1;
			// Grows in steps of STEP_SIZE until the length exceeds index + len. With 10000 ints
			// and index + len of 30000, factor ends at 3 and the array grows to 40000.
			while(values.length + STEP_SIZE * factor <= index + len)
			{
				factor++;
			}
			expand(STEP_SIZE * factor);
		}
		IxpLog.arraycopy(in.values, index0, values, index, len);
	}

	/**
	 * Copies len values, starting at offset in the source, to the current end, then advances count
	 * by len.
	 */
	public void append(IntArrayList in, int offset, int len)
	{
		set(in, offset, size(), len);
		count += len;
	}

	protected void expand()
	{
		expand(STEP_SIZE);
	}

	protected void expand(int len)
	{
		int [] n_values = IntArrayCache.get(values.length + len);
		Arrays.fill(n_values, values.length, n_values.length, Integer.MAX_VALUE);
		IxpLog.arraycopy(values, 0, n_values, 0, values.length);
		values = n_values;
	}

	public void writeExternal(ObjectOutput oo)
		throws IOException
	{
		IxpLog.currentTimeMillis();
		oo.writeInt(cycleLength);
		CompressedIntArray values_ca = new CompressedIntArray(values, size(), cycleLength);
		oo.writeObject(values_ca);
		values_ca.retire();
		values_ca = null;
}

	public void readExternal(ObjectInput oi)
		throws IOException, ClassNotFoundException
	{
		IxpLog.currentTimeMillis();
		cycleLength = oi.readInt();
		CompressedIntArray values_ca = (CompressedIntArray)oi.readObject();
		values = values_ca.getIntArray();
		count = values_ca.getIntArrayLength();
		values_ca.retire();
		values_ca = null;
	}

	public int size()
	{
		return count;
	}

	public int getPosition()
	{
		return count;
	}

	public void retire()
	{
		if(!IxpDaemon.isIxpDaemon()) return;
		if(null != values)
		{
			// values is detached before the array goes back to the cache, so this list no longer
			// refers to pooled storage.
			int []values = this.values;
			this.values = null;
			IntArrayCache.recycle(values);
		}
	}

	public void finalize()
		throws Throwable
	{
		if(null != values)
		{
			int []values = this.values;
			this.values = null;
			IntArrayCache.recycle(values);
		}
	    super.finalize();
	}
}
