/*
 * Binary min-heap of Comparable objects, stored as an implicit tree in which index p has children
 * 2p+1 and 2p+2. add appends and sifts the new item up with checkSwap. take removes the root and
 * calls promote to refill the hole from below. Ordering depends on compareTo working across all
 * stored items.
 */
package com.dorlavan.ixp.core.util;

import java.util.Arrays;
import java.util.Random;

//This implementation of the heap is array based
public class Heap implements Cloneable
{
	private final V items;

	public Heap()
	{
		this(new V());
	}

	public Heap(V varray)
	{
		items = varray;
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		V varray = (V)items.clone();
		return new Heap(varray);
	}

	public void add(Comparable in_item)
	{
		items.add(in_item);
		checkSwap(items.size()-1);
	}

	/**
	 * Returns null on an empty heap; otherwise it returns the smallest item.
	 */
	public Object take()
	{
		if(0==items.size())
		{
			return null;
		}

		Comparable returnObj = (Comparable)items.get(0);
		promote(0);
		return returnObj;
	}

	public Object peek()
	{
		if(0==items.size())
		{
			return null;
		}

		return items.get(0);
	}


	private int child1(int parent)
	{
		return 2 * parent + 1;
	}

	private int child2(int parent)
	{
		return 2 * parent + 2;
	}

	public int size()
	{
		return items.size();
	}

	/**
	 * Fills the hole at pos by moving the smaller child up and recursing into that child's slot
	 * until the hole reaches a leaf. The last item then moves into the leaf, is sifted up, and the
	 * duplicate last slot is dropped. Example: taking 1 from [1,3,2,5] moves 2 to the root, the
	 * hole at index 2 is a leaf, 5 moves there, and the result is [2,3,5].
	 */
	private void promote(int pos)
	{
		// The hole is the last slot, so removing it is all that is needed.
		if(pos == items.size()-1)
		{
			items.removeElementAt(pos);
			return;
		}

		int offsetc1 = child1(pos);
		if(items.size()<=offsetc1)
		{
			// The last item is still at its old index while checkSwap runs. That index is never an
			// ancestor of pos, so removing it afterwards drops only the duplicate.
			items.setElementAt(items.get(items.size()-1), pos);
			checkSwap(pos);
			items.removeElementAt(items.size()-1);
			return;
		}

		int offsetc2 = child2(pos);
		//only the leftmost child exists, so it pushes up
		if(items.size()<=offsetc2)
		{
			items.setElementAt(items.get(offsetc1), pos);
			promote(offsetc1);
			return;
		}
		//the leftmost element pushes up
		if(((Comparable)items.get(offsetc1)).compareTo(items.get(offsetc2))<0)
		{
			items.setElementAt(items.get(offsetc1), pos);
			promote(offsetc1);
			return;
		}
		//the rightmost element pushes up
		else
		{
			items.setElementAt(items.get(offsetc2), pos);
			promote(offsetc2);
			return;
		}

	}


	private int parent(int child)
	{
		return (child-1) / 2;
	}

	/**
	 * Swaps the item at offset with its parent while the parent compares greater, stopping at the
	 * root.
	 */
	private void checkSwap(int offset)
	{
		if(offset==0)
		{
			return;
		}

		int parent = parent(offset);
		Comparable node = (Comparable)items.get(offset);
		Comparable parent_node = (Comparable)items.get(parent);

		if(parent_node.compareTo(node)>0)
		{
			Comparable tmp = parent_node;
			items.setElementAt(node, parent);
			items.setElementAt(tmp, offset);

			checkSwap(parent);
		}

	}

	public boolean empty()
	{
		return 0==items.size();
	}


	/**
	 * Prints a small mixed set in ascending order. It then checks 100000 seeded random values
	 * taken from the heap against the same values sorted with Arrays.sort, exiting with status 1
	 * on the first mismatch.
	 */
	public static final void main(String []args)
	{
		Heap heap = new Heap();
		heap.add(new Integer(37));
		heap.add(new Integer(0));
		heap.add(new Integer(34));
		heap.add(new Integer(6));
		heap.add(new Integer(Integer.MAX_VALUE));
		heap.add(new Integer(Integer.MIN_VALUE));
		heap.add(new Integer(101));
		heap.add(new Integer(-1));
		while(!heap.empty())
		{
			IxpLog.out.println(heap.take());
		}
		heap = new Heap();
		//test the heap's correctness
		Random rnd = new Random(0);
		Integer[] pint = new Integer[100000];
		long time = IxpLog.currentTimeMillis();
		for(int i = 0; i < 100000; i++)
		{
			int j = rnd.nextInt();
			pint[i] = new Integer(j);
		}
		IxpLog.out.println((IxpLog.currentTimeMillis()-time) + "ms creating array");
		time = IxpLog.currentTimeMillis();
		for(int i = 0; i < pint.length; i++)
		{
			heap.add(pint[i]);
		}
		IxpLog.out.println((IxpLog.currentTimeMillis()-time) + "ms inserting into heap");
		time = IxpLog.currentTimeMillis();
		Arrays.sort(pint);
		IxpLog.out.println((IxpLog.currentTimeMillis()-time) + "ms sorting array");
		//test correctness
		time = IxpLog.currentTimeMillis();
		for(int i = 0; i < pint.length; i++)
		{
			Integer qint = (Integer)heap.take();
			if(!qint.equals(pint[i]))
			{
				IxpLog.out.println("test failed:" + i + ":" + qint + ":" + pint[i]);
				IxpLog.exit(1);
			}
		}
		IxpLog.out.println((IxpLog.currentTimeMillis()-time) + "ms testing correctness");

		time = IxpLog.currentTimeMillis();
		for(int i = 0; i < 100000; i++)
		{
			heap.take();
		}
		IxpLog.out.println((IxpLog.currentTimeMillis()-time) + "ms retrieving from heap");
	}

	private void print()
	{
		IxpLog.out.println("********* start");
		for(int i = 0; i < items.size(); i++)
		{
			IxpLog.out.println("\t" + i + " " + items.get(i));
		}
		IxpLog.out.println("********* end");
	}

	public void clear() { items.clear(); }

	public void retire()
	{
		items.retire();
	}
}
