/*
 * A named global variable belonging to an autoserv instance, identified by the full name
 * "name^autoserv" from GlobalNameMap; equality, hashing and ordering use only that full name.
 * value and simValue start as "<unset>". setValue sets both, while setSimValue changes only the
 * simulated value. Name and autoserv are atomized, so repeated texts share one String.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.util.StringInternor;

import java.io.Serializable;

public class GlobalVariable implements Comparable, Serializable {

	private static final String UNSET = "<unset>";
	
	private final String name;
	private final String fullName;
	private final String autoserv;

	private int timeSet = 0;
	private String value = UNSET;
	private String simValue = UNSET;
	
	private GlobalVariable(CharSequence n, CharSequence auto, String fn) {
		name = GlobalNameMap.getAtomicName(n);
		autoserv = GlobalNameMap.getAtomicName(auto);
		fullName = fn;
	}

	public GlobalVariable(CharSequence name, CharSequence autoserv) {
		this(name,autoserv, GlobalNameMap.getFullname(autoserv,name));
	}

	/**
	 * The interner maps the name to an int, which is written in base 36; for example, 1295 becomes
	 * "zz".
	 */
	public String getCompactedName(StringInternor interner) {
		return Integer.toString(interner.intern(name), 36);
	}

	public String getAutoserv() {
		return autoserv;
	}

	public String getInstanceName() {
		return autoserv;
	}

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public String toString() {
		return fullName + "=" + value;
	}

	public String getValue() {
		return ((value != null) ? value : "");
	}

	public int getTimeSet() {
		return timeSet;
	}

	public void setTimeSet(int timeSet) {
		this.timeSet = timeSet;
	}

	/**
	 * A null value is stored as an atomized empty string, and simValue is reset to the same value.
	 */
	public void setValue(CharSequence value) {
		if (value == null) {
			value = "";
		}
		this.simValue = this.value = GlobalNameMap.getAtomicName(value);
	}

	public String getSimValue() {
		return simValue;
	}

	public void setSimValue(String simValue) {
		this.simValue = simValue;
	}

	/**
	 * Only a three-character sysname counts; it returns true when sysname differs from autoserv
	 * ignoring case, so "abc" against "ABC" gives false.
	 */
	public boolean isOnExtInstance(String sysname) {
		if ((sysname == null) || (sysname.length()!=3)) {
			return false;
		}
		return !sysname.equalsIgnoreCase(autoserv);
	}

	public int hashCode() {
	   return fullName.hashCode();
	}

	/**
	 * A null argument returns false; any object that isn't a GlobalVariable makes the cast throw
	 * ClassCastException.
	 */
	public boolean equals (Object v) {
	   GlobalVariable o = (GlobalVariable) v;
	   if (o == null) {
	   	return false;
	   }
	   return fullName.equals(o.fullName);
	}

	public int compareTo (Object o) {
		GlobalVariable cmp = (GlobalVariable) o;
		return fullName.compareTo(cmp.fullName);
	}

}
