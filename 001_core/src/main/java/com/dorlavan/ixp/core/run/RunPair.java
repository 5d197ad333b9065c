package com.dorlavan.ixp.core.run;

/**
	This class simply holds two integers.  It is used to maintain
	a contiguous set of runs.
 */

class RunPair {

	int start;
	int end;
	
	boolean isContiguous(int next) {
		// True when next lies in the range or directly follows it.
		return (next>=start && next<=(end+1)); 
	}

	int getCount() {
		return end-start+1;
	}
}
