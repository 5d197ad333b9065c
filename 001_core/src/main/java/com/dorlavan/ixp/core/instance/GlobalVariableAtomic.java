/*
 * A mutable holder for a global variable's name, value and instance, with no interning or caching.
 * The full name appends "^instance" only when the instance is exactly three characters long.
 * toString shows "<unset>" for a missing or empty value.
 */
package com.dorlavan.ixp.core.instance;

public class GlobalVariableAtomic {

	private String name = "";
	private String value = "";
	private String instance = "";
	private boolean externalInstanceFlag = false;
	private static final String UNSET = "<unset>";

	public GlobalVariableAtomic(String name, String value, String instance) {
		this.name = name;
		this.value = value;
		this.instance = instance;
	}

	public GlobalVariableAtomic() {
	}

	/**
	 * With the external flag set, getName returns the full name; otherwise a null or empty name
	 * comes back as "<unset>".
	 */
	public String getName() {
		// if this atomic has an external instance...
		// return the full name
		if (this.externalInstanceFlag) {
			return this.getFullName();
		}
		return ((this.name == null || this.name.length() == 0) ? UNSET
				: this.name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInstance() {
		return instance;
	}

	public void setInstance(String instance) {
		this.instance = instance;
	}

	public void setExternalInstaceFlag(boolean b) {
		this.externalInstanceFlag = b;
	}

	public boolean isExternalInstace() {
		return this.externalInstanceFlag;
	}

	/**
	 * Only length 3 counts, so "AB" gives false and "ABC" gives true.
	 */
	public boolean isInstanceSet() {
		return this.instance != null && this.instance.length() == 3;
	}

	public boolean isValueSet() {
		return this.value != null && this.value.length() > 0;
	}

	/**
	 * Elements after the second are ignored, and an empty array leaves both fields unchanged.
	 */
	public void setNameAndValue(String[] nameAndValue) {
		if (nameAndValue.length >= 1) {
			this.name = nameAndValue[0];
		}
		if (nameAndValue.length >= 2) {
			this.value = nameAndValue[1];
		}
	}

	public String getFullName() {
		if (isInstanceSet())
			return name + "^" + instance;
		else
			return name;
	}

	/**
	 * Unlike toString, this prints the raw name and value, so an unset value shows as empty or
	 * "null".
	 */
	public String getNameAndValue() {
		return name + "=" + value;
	}

	public String toString() {
		return getFullName() + "=" + (isValueSet() ? value : UNSET);
	}
}
