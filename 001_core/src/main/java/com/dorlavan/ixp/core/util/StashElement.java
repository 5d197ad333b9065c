/*
 * Views one fixed-width record of ints inside a shared IntArrayList, where field i of the record
 * lives at base + i. An element either takes a newly assigned slot from a handle or points at an
 * existing record of an IntStash. Comparison, equality and copying read and write the shared
 * values directly.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.IxpDaemon;

import java.io.Serializable;

public class StashElement implements Comparable<StashElement>,Serializable
{

	private static final long serialVersionUID = 1L;
	protected IntArrayList intV;
	protected int int_field_count = 0;
	protected int pos;
	int base;

	protected StashElement(int intcount)
	{
		int_field_count = intcount;
		IALHandle h = IALHandle.getHandle(intcount);
		synchronized(h)
		{
			IALMgr.getSlotInfo(h);
			intV = h.list;
			base = h.position;
		}
		// pos is derived back from the assigned base; e.g. base 12 with 4 fields gives record 3.
		pos = base / intcount;
	}

	protected StashElement(IntStash ims, int pos)
	{
		int_field_count = ims.getInt_field_count();
		this.pos = pos;
		intV = ims.getIntArrayList();
		base = pos*int_field_count;
	}

	public IntArrayList getIntArrayList(){
		return intV;
	}
	
	public int getBase(){
		return base;
	}
	
	public int get(int i)
	{
		return intV.get(base + i);
	}

	public void set(int i, int v)
	{
		intV.set(base + i, v);
	}
	
	public void set(StashElement el){
		// Copies only as many fields as the shorter of the two records has.
		intV.set(el.intV, el.base, base, (int_field_count > el.int_field_count ? el.int_field_count : int_field_count));
	}

	/**
	 * Compares field by field as signed ints, and the first difference decides; el needs at least
	 * this element's field count.
	 */
	public int compareTo(StashElement el)
	{
		for (int i = 0; i < int_field_count; ++i)
			if (intV.values[base + i] != el.intV.values[el.base + i])
				return (intV.values[base + i] > el.intV.values[el.base + i]? 1:-1);
		return 0;
	}

	int compareTo(IntArrayList list, int partlo)
	{
		int k = partlo*int_field_count;
		for (int i = 0; i < int_field_count; ++i)
			if (intV.values[base + i] != list.values[k + i])
				return (intV.values[base + i] > list.values[k + i]? 1:-1);
		return 0;
	}
	
	public int getInt_field_count()
	{
		return int_field_count;
	}

	/**
	 * Overloads rather than overrides equals(Object), so it is chosen only when the argument's
	 * static type is StashElement.
	 */
	public boolean equals(StashElement el)
	{
		for (int i = 0; i < int_field_count; ++i)
			if (intV.values[base + i] != el.intV.values[el.base + i])
				return false;
		return true;
	}

	public String toInternalString()
	{
		String str = "[";
		for (int i = 0; i < int_field_count; ++i)
			str += (" " + get(i));
		str += " ]";
		return str;
	}
	
	@Override
	public String toString()
	{
		return toInternalString();
	}

	/**
	 * Puts a in the high 32 bits and b's bit pattern in the low 32 bits without sign extension;
	 * e.g. a = 1, b = -1 gives 0x1FFFFFFFF.
	 */
	public static long ints2long(int a, int b)
	{
		long x = a;
		x <<= 32;
		if (b < 0){
			b &= 0x7fffffff;
			x |= (1L<<31);
		}
		x |= b;
		return x;
	}
	
	public void retire()
	{
		if (IxpDaemon.isIxpDaemon()&&intV != null)
		{
			intV = null;
		}

	}
	
}
