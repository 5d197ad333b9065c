/*
 * Store of StashElement records with int_field_count ints each, split between a Tree that receives
 * every add and an Array into which the tree is folded. getAll, writeObject and repackage merge
 * the tree into the array and clear it. getSubset combines both stores without moving data, and
 * delete removes from both. The tree is transient: it is folded in before writing and recreated
 * empty after reading.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.SortedSet;

public class IntStash implements Serializable
{
	private final int int_field_count;
	private transient Tree tree;
	private Array array;
	private final StashInstantiator instantiator;

	public IntStash(int int_field_count, StashInstantiator instantiator,
						Serializable[] array_fileds)
	{
		this.instantiator = instantiator;
		this.int_field_count = int_field_count;
		tree = new Tree();
		array = new Array(this, instantiator, array_fileds);
	}

	public IntStash(int int_field_count, StashInstantiator instantiator,
					Serializable[] array_fields, IntArrayList ial)
	{
		this.instantiator = instantiator;
		this.int_field_count = int_field_count;
		tree = new Tree();
		array = new Array(this, instantiator, array_fields, ial);
	}

	public void deleteAll()
	{
		tree.deleteAll();
		array.deleteAll();
	}

	public void add(StashElement element)
		throws IxpException
	{
		// Rejects elements whose field count differs from this stash's, using IxpException.
		if(element.getInt_field_count() != int_field_count)
		{
			throw new IxpException(".illegal add attempted");
		}

		tree.add(element);
	}

	public int size()
	{
		return array.size() + tree.size();
	}

	public StashElement[] getAll()
	{
		// Folding the tree in first means the result comes from the array alone.
		array.merge(tree);
		tree.clear();
		return instantiator.arrayCast(array.getAll());
	}

	public StashElement[] getSubset(StashElement start_exclusive, StashElement end_exclusive)
	{
		SortedSet subset = tree.getSubset(start_exclusive, end_exclusive);
		// One slot beyond the subset size leaves room for the sentinel that merge writes into the
		// last slot.
		StashElement[] subset_elements = new StashElement[subset.size() + 1];
		subset.toArray(subset_elements);
		return instantiator.arrayCast(merge(array.getSubset(start_exclusive, end_exclusive),
				subset_elements));
	}

	public StashElement[] getSubset(int[] condition_details)
	{
		return getSubset(getMin(condition_details), getMax(condition_details));
	}

	public void delete(StashElement start_exclusive, StashElement end_exclusive)
	{
		array.delete(start_exclusive, end_exclusive);
		tree.delete(start_exclusive, end_exclusive);
	}

	public void delete(int[] condition_details)
	{
		delete(getMin(condition_details), getMax(condition_details));
	}

	/**
	 * Two-way merge of two ordered arrays whose last slots receive an all-MAX_VALUE element. The
	 * sentinel lets the loop compare without bounds checks, and the result omits both spare slots.
	 * On ties the first array's element is taken. Example: [1,4,_] and [2,_] give [1,2,4].
	 */
	private StashElement[] merge(StashElement[] first_array, StashElement[] second_array)
	{
		StashElement[] result_array = new StashElement[first_array.length + second_array.length - 2];

		// both inputs carry a spare last slot that takes a max sentinel
		first_array[first_array.length-1] = second_array[second_array.length-1] = getMax();

		int first_pos = 0;
		int second_pos = 0;
		for(int result_pos = 0; result_pos < result_array.length; result_pos++)
		{
			if(first_array[first_pos].compareTo(second_array[second_pos])<=0)
			{
				result_array[result_pos] = first_array[first_pos];
				first_pos++;
			}
			else
			{
				result_array[result_pos] = second_array[second_pos];
				second_pos++;
			}
		}
		return result_array;
	}

	private void writeObject(ObjectOutputStream oos)
		throws IOException
	{
		IxpLog.currentTimeMillis();

		tree.size();
		// The tree field is transient, so its contents must be folded into the array before
		// defaultWriteObject or they would be lost.
		array.mergeForSerialize(tree);
		tree.clear();
		oos.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// The array is set up again after reading, and a fresh empty tree replaces the transient
		// one.
		array.setupNew();
		tree = new Tree();
	}

	public int getInt_field_count(){return int_field_count;}

	public StashElement getMax()
	{
		return getMax(new int[0]);
	}

	/**
	 * Builds a bound whose leading fields come from fixed_field_details and whose remaining fields
	 * are Integer.MAX_VALUE. With three fields and details {7} it gives {7, MAX, MAX}, while
	 * getMin gives {7, MIN, MIN}.
	 */
	public StashElement getMax(int[] fixed_field_details)
	{
		StashElement max_element = new StashElement(int_field_count);
		for(int set_pos = 0; set_pos < int_field_count; set_pos++)
		{
			max_element.set(set_pos, Integer.MAX_VALUE);
		}
		for(int fixed_pos = 0; fixed_pos < fixed_field_details.length; fixed_pos++)
		{
			max_element.set(fixed_pos, fixed_field_details[fixed_pos]);
		}
		return max_element;
	}

	public StashElement getMin()
	{
		return getMin(new int[0]);
	}

	public StashElement getMin(int[] fixed_field_details)
	{
		StashElement min_element = new StashElement(int_field_count);
		for(int set_pos = 0; set_pos < int_field_count; set_pos++)
		{
			min_element.set(set_pos, Integer.MIN_VALUE);
		}
		for(int fixed_pos = 0; fixed_pos < fixed_field_details.length; fixed_pos++)
		{
			min_element.set(fixed_pos, fixed_field_details[fixed_pos]);
		}
		return min_element;
	}

	IntArrayList getIntArrayList()
	{
		return array.getIntArrayList();
	}

	/**
	 * Releases both stores and drops the references, so later calls that touch them fail. A
	 * NullPointerException during release is only printed.
	 */
	public void retire()
	{
		try
		{
			if(null != tree)
			{
				tree.retire();
				tree = null;
			}
			if(null != array)
			{
				array.retire();
				array = null;
			}
		}
		catch(NullPointerException npe)
		{
			npe.printStackTrace(IxpLog.err);
		}
	}

	/**
	 * Does the same folding as writeObject, without writing anything.
	 */
	public void repackage()
	{
		array.mergeForSerialize(tree);
		tree.clear();
	}
}
