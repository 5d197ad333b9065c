package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.util.IntArrayList;

import java.util.ArrayList;

/**
	Collects the indexes of runs into pairs of contiguous ranges and
	writes those ranges into a compacted IntArrayList.

	Step 1:
	RunCollector rc = new RunCollector();
	For each run element:
		rc.add(index)
	rc.finish();
           
	Step 2 - get space requirements
	int required = rc.getCount();

	Step 3 - Write the IntArrayList
	On a second loop
	   rc.write(intArrayList, array);
*/

class RunCollector {
	/**
	 * Contiguous index ranges held in insertion order; add expects indexes that never go down.
	 */
	ArrayList pairs = new ArrayList();

	/*
	 * This creates a non-existent pair to avoid the problem of checking
	 * for an empty list.
	 */
	RunCollector() {
		// A sentinel at -2 cannot be contiguous with index 0, since -2+1 < 0; finish removes it.
		RunPair pair = new RunPair();
		pair.end = -2;
		pair.start = -2;
		pairs.add(pair);
	}

	void add(int index) {
		RunPair last = (RunPair)pairs.get(pairs.size()-1);
		// Adds to the last range if the index falls inside it or directly follows it, e.g. 3,4,5,8
		// gives [3-5] and [8-8].
		if(last.isContiguous(index)) {
			last.end = index;
		} else {
			RunPair next = new RunPair();
			next.end = index;
			next.start = index;
			pairs.add(next);
		}
	}
	/*
		Now that we have an accurate list of
		contigous runs, remove the RunPair
		that was inserted by the constructor.
	 */
	void finish() {
		// Must be called exactly once before getCount or write, or the sentinel would count as a
		// range of one.
		pairs.remove(0);
	}

	int getCount() {
		int total = 0;
		for(int i=0 ; i<pairs.size() ; i++) {
			RunPair rp = (RunPair)pairs.get(i);
			total+=rp.getCount();
		}
		return total;
	}
	void write(IntArrayList iList, Run[] array) {
		for(int i=0; i<pairs.size(); i++) {
			RunPair rp = (RunPair)pairs.get(i);
			// Copies each range as one block of rp.getCount() times INT_FIELD_COUNT ints, starting
			// at the base of its first run.
			iList.append(array[0].getIntArrayList(),
						 array[rp.start].getBase(),
						 rp.getCount()* Run.INT_FIELD_COUNT);
		}
	}
}
