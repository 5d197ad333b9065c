/*
 * Keeps sorted fixed-width records packed in one IntArrayList, with a per-record deleted flag so
 * ranges can be removed without moving data. Lookups binary-search the packed records through
 * StashElement.compareTo, and getAll or getSubset turn live indexes into elements through the
 * instantiator. New entries arrive in a Tree, and mergeForSerialize folds them in, rebuilding intV
 * without deleted records. The flags and both counts are transient and setupNew rebuilds them from
 * intV after deserialization.
 */
package com.dorlavan.ixp.core.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

class Array implements Serializable {

  private final IntStash intStash;
  private final StashInstantiator instantiator;
  private final Serializable[] parms;

  /**
   * arraySize counts every stored record including deleted ones, size only live ones; deleted may
   * be longer than arraySize.
   */
  private transient boolean[] deleted = { false };
  private transient int arraySize = 0;
  private transient int size = 0;

  private IntArrayList intV; // includes deleted entries

  Array(IntStash intStash, StashInstantiator instantiator,
			Serializable[] parms) {
	this(intStash, instantiator, parms, 0);
  }

  Array(IntStash intStash, StashInstantiator instantiator,
			Serializable[] parms, IntArrayList intV) {
	this.intStash = intStash;
	this.instantiator = instantiator;
	this.parms = parms;

		// assume that no entry has been deleted
	this.intV = intV;
	// Record count is the int count divided by the per-record field count, e.g. 12 ints with 3
	// fields give 4 records.
	this.arraySize = (intV.size() / intStash.getInt_field_count());
	this.size = this.arraySize;
	this.deleted = new boolean[this.arraySize];
    Arrays.fill(this.deleted, false);
  }

  private Array(IntStash intStash, StashInstantiator instantiator,
				Serializable[] parms, int capacity) {
	this.intStash = intStash;
	this.instantiator = instantiator;
	this.parms = parms;

	intV = new IntArrayList(capacity * intStash.getInt_field_count(),
							intStash.getInt_field_count());
  }

  public void deleteAll() {
	deleted = null;
	deleted = new boolean[] {false};
	intV = null;
	intV = new IntArrayList(0, intStash.getInt_field_count());
	size = arraySize = 0;
  }

  void delete(StashElement one, StashElement two) {
	Range range = getRange(one, two);
    int i;
	// Only records not yet deleted lower size, so deleting overlapping ranges keeps the count
	// right.
	for (i=range.getStartIndex(); i<=range.getEndIndex(); i++) {
		final boolean bb = deleted[i];
		if (!bb) {
	    	deleted[i]=true;
	    	--size;
		}
    }
  }

  private Range getRange(StashElement one, StashElement two) {
    int pos1 = binarySearch(one);
    int pos2 = binarySearch(two);
    // binarySearch returns -(insertion point + 1) on a miss, so the start becomes the first record
    // above one and the end the last record below two; with keys 10,20,30, one=15 and two=25 give
    // the range [1,1]. An empty range has start past end, and loops over it do nothing.
    if (pos1 < 0) pos1 = Math.abs(pos1) - 1;
    if (pos2 < 0) pos2 = Math.abs(pos2) - 2;

	return new Range(pos1, pos2);
  }

  private int binarySearch(StashElement key) {
    int low = 0;
    int high = arraySize-1;

    while (low <= high) {
	final int mid = (low + high) /2;
	final int comparison = key.compareTo(intV, mid);

	if (comparison == 0) {
	    return mid;
	} else {
	    if (comparison > 0)
		low = mid + 1;
	    else
		high = mid - 1;
	}
    }
    return (low + 1) * -1;
  }

  StashElement[] getSubset(StashElement one, StashElement two) {
    final Range range = getRange(one, two);

    int size = 0;
    final int rstart = range.getStartIndex();
    final int rend = range.getEndIndex();
    for (int ii = rstart; ii <= rend; ii++)
      if (!deleted[ii]) size++;

    int pos = 0;
    final StashElement[] ee = new StashElement[size+1];
    for (int ii = rstart; ii <= rend; ii++) {
	if (!deleted[ii])
	  ee[pos++] = instantiator.instantiate(intStash, ii, parms);
    }
    return ee;
  }

  private void addBlock(StashElement original[], int start, int end) {

		final int bsize = end - start + 1;
		final int fields = intStash.getInt_field_count();

		intV.append(original[start].intV, original[start].base,
						  bsize * fields);
		size += bsize;
		arraySize += bsize;

		// The flag array grows with 1000 spare slots; new slots default to false, so appended
		// records are live.
		if (arraySize > deleted.length) {
		final boolean[] swap = new boolean[arraySize+1000];
		IxpLog.arraycopy(deleted, 0, swap, 0, deleted.length);
		deleted = swap;
    	}

  }

  private void add(StashElement e) {
		final int fields = intStash.getInt_field_count();

		intV.append(e.intV, e.base, fields);
	    size++;
	    arraySize++;

		if (arraySize > deleted.length) {

	    	final boolean[] swap = new boolean[arraySize+1000];
    	IxpLog.arraycopy(deleted, 0, swap, 0, deleted.length);
	    deleted = swap;
		}

  }

  void merge(Tree tree) {
     if (tree.size() != 0) mergeForSerialize(tree);
  }

  void mergeForSerialize(Tree tree) {
	// With nothing to merge and no deleted record the stored data is already compact, so the
	// rebuild is skipped.
	if (tree.size() == 0) {
		boolean any_deletes = false;
		final boolean[] bb = deleted;
		int count = bb.length;
		for (int ii=0; ii<count; ii++) {
			if (bb[ii]) {
				any_deletes = true;
				break;
		    }
		}
		if (!any_deletes) return;
	}

      final Array keeps = new Array(intStash, instantiator, parms,
                                      intStash.size());

    final int size = intStash.size();
    // append the max element to both sides as a sentinel for the merge
    final StashElement max = intStash.getMax();
    add(max);
    tree.add(max);

    final StashElement[] aa = getAll();
    final StashElement[] tt = tree.getAll();

	int arrayPos = 0;
    int treePos = 0;
    boolean ranging = false;

    int rstart = -1;
    int rend = -1;
    for (int ii = 0; ii < size; ii++) {

	  // Array elements win ties. Consecutive array elements whose pos values rise by one form a
	  // run copied by one addBlock; a gap left by a deleted record that getAll skipped, or a tree
	  // element, ends the run.
	  boolean moreA = aa[arrayPos].compareTo(tt[treePos]) <= 0;
		if (moreA) {
			if (!ranging) {
		    ranging = true;
		    rend = arrayPos;
		    rstart = arrayPos;
			} else {
				if (aa[arrayPos].pos ==  aa[rend].pos + 1)
				rend++;
				else { // make the keeps entry and start over again
				keeps.addBlock(aa, rstart, rend);
				rstart = rend = arrayPos;
				// ranging still on
				}
			}
	    arrayPos++;
	} else {

			if (ranging) keeps.addBlock(aa, rstart, rend);
			ranging = false;
	    rend = -1;
	    rstart = -1;

	    keeps.add(tt[treePos]);
	    treePos++;
	  }
    }

		if (ranging) keeps.addBlock(aa, rstart, rend);

		// The rebuilt list replaces intV and the old one is retired; setupNew then marks every
		// record live.
		final IntArrayList swap = intV;
    this.intV = keeps.intV;
    swap.retire();
    setupNew();
  }

  void setupNew() {
	if (intStash.getInt_field_count() == 0) return; // not read yet: IntStash.readObject calls again
	arraySize = (this.intV.size()/intStash.getInt_field_count());
	size = arraySize;
	deleted = new boolean[arraySize+1];
    Arrays.fill(deleted, false);
  }

  public int size() {
	return size;
  }

  private void readObject(ObjectInputStream system_in)
	throws ClassNotFoundException, IOException {
    system_in.defaultReadObject();
    setupNew();
  }

  StashElement[] getAll() {
	final StashElement[] ee = new StashElement[size];
	int pos = 0;
	for (int ii=0; ii<arraySize; ii++)
	  if (!deleted[ii])
	    ee[pos++] = instantiator.instantiate(intStash, ii, parms);
	return ee;
  }


  IntArrayList getIntArrayList() {
	return intV;
  }

  public void retire() {
	deleted = null;
   	if (intV != null)
		intV.retire();
	intV = null;
  }

}
