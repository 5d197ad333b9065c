/*
 * Creates a Run over slot i of the given IntStash, with args[0] as its Site; arrayCast copies
 * elements into a Run[] so the result can be cast to that type.
 */
package com.dorlavan.ixp.core.run;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.StashElement;
import com.dorlavan.ixp.core.util.StashInstantiator;

import java.io.Serializable;

class RunInstantiator implements StashInstantiator, Serializable {
	public StashElement instantiate(IntStash stash,int i, Serializable[] args) {
		return new Run(stash,i,(Site)args[0]);
	}
	
	public StashElement[] arrayCast(StashElement[] args) {
		Run r[] = new Run[args.length];
		for(int i=0 ; i<r.length ; i++) {
			r[i] = (Run)args[i];
		}
		return r;
	}
}
