/*
 * Combines UGTupleItems with OR: each check passes if any item in the set passes, and an empty set
 * denies everything. ACCEPT_ALL overrides four checks to grant access unconditionally.
 * hasAccessForCLI is not overridden there and returns true through its first hasAccess call. Items
 * are held by reference, so clone copies the set but not the items, and a change to an item
 * through one set shows in the other.
 */
package com.dorlavan.ixp.core.group.tuple;

import com.dorlavan.ixp.core.util.IxpLog;

import java.io.Serializable;
import java.util.HashSet;

/**
 * A simple wrapper around a set of UGTupleItems.
 */
public class UGTupleSet implements Serializable, Cloneable {
	
	/**
	 * Shared instance whose access checks all grant, whatever its (empty) set holds.
	 */
	public static final UGTupleSet ACCEPT_ALL = new UGTupleSet() {
		public boolean hasAccess(final String autoserv, final String name) {
			return(true);
		}
		public boolean hasAccess(final String id) {
			return(true);
		}
		public boolean hasAnyAccess() {
			return(true);
		}
		public boolean hasInstanceAccess(final String autoserv) {
			return(true);
		}
	};
	
	/**
	 * UGTupleItem has no hashCode or equals(Object) override, so two items with the same content
	 * are both kept here.
	 */
	private final HashSet<UGTupleItem> set = new HashSet<UGTupleItem>();
	
	UGTupleSet() {
		// Nothing.
	}
	
	public UGTupleSet(final UGTupleItem item) {
		this.add(item);
	}
	
	public UGTupleSet clone() {
		final UGTupleSet clone = new UGTupleSet();
		clone.set.clear();
		clone.set.addAll(this.set);
		return(clone);
	}
	
	public boolean hasAccess(final String id) {

		for(final UGTupleItem tuple: this.set) {
			if(tuple.hasAccess(id)) {
				return(true);
			}
		}
		
		return(false);
	}
	
	public boolean hasAnyAccess() {
		for(final UGTupleItem tuple: this.set) {
			if(tuple.hasAnyAccess()) {
				return(true);
			}
		}
		
		return(false);
	}
	
	public boolean hasAccess(final String autoserv, final String name) {

		for(final UGTupleItem tuple: this.set) {
			if(tuple.hasAccess(autoserv, name)) {
				return(true);
			}
		}
		
		return(false);
	}
	
	/**
	 * For example, a name of "\"foo\"" that fails is retried as "foo". Only one pair of quotes is
	 * removed, and a lone quote character is skipped because of the length check.
	 */
	public boolean hasAccessForCLI(final String autoserv, final String name) {
	
		// Retry with one level of surrounding double or single quotes stripped.
		
		if(this.hasAccess(autoserv, name)) {
			return(true);
		}
		
		String s = name;
		if(s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
			s = s.substring(1, s.length()-1);
			IxpLog.out.println("verify(1):" + s + ":");
			if(this.hasAccess(autoserv, s)) {
				return(true);
			}
		}
		
		s = name;
		if(s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
			s = s.substring(1, s.length()-1);
			IxpLog.out.println("verify(2):" + s + ":");
			if(this.hasAccess(autoserv, s)) {
				return(true);
			}
		}
		
		return(false);
	}
	
	/**
	 * A null item is ignored, so new UGTupleSet(null) gives an empty set that denies every check.
	 */
	public void add(final UGTupleItem tuple) {
		if(tuple==null) {
			return;
		}
		this.set.add(tuple);
	}
	
	public boolean hasInstanceAccess(final String autoserv) {
		for(final UGTupleItem tuple: this.set) {
			if(tuple.hasInstanceAccess(autoserv)) {
				return(true);
			}
		}
		
		return(false);
	}
	
	/**
	 * Returns the live set; adding to it changes what this object's checks consider.
	 */
	public HashSet<UGTupleItem> getUGTupleItemSet() {
		return(this.set);
	}
	
	public String toString() {
		final StringBuilder builder = new StringBuilder("");
		for(final UGTupleItem tuple: this.set) {
			builder.append(tuple.toString());
			builder.append(":");
		}
		
		return(builder.toString());
	}
}
