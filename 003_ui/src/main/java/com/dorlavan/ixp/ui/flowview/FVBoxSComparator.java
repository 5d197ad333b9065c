/*
 * Orders flow view icons by their boxS values, as used when sorting container children.
 */
package com.dorlavan.ixp.ui.flowview;

import java.util.Comparator;

public class FVBoxSComparator implements Comparator
{
	public int compare(Object o1,Object o2)
	{
		FVIcon v1 = (FVIcon) o1;
		FVIcon v2 = (FVIcon) o2;
		return v1.boxS.compareTo(v2.boxS);
	}
}
