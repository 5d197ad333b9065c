package com.dorlavan.ixp.core.instance;

/**
 * An int-valued hash key, such as instanceID << 16 | autocalID.
 */
public class Key
{
	private final int value;

	public Key(int value)
	{
		this.value = value;
	}

	/**
	 * Equal exactly when the ints are equal. The hash is the int itself, e.g. 2 << 16 | 5 =
	 * 131077.
	 */
	public boolean equals(Object o)
	{
		return (o instanceof Key) && ((Key)o).value == value;
	}

	public int hashCode()
	{
		return value;
	}
}
