/*
 * Empty class whose only constructor just calls the Object constructor.
 */
package com.dorlavan.ixp.uie.job;

public class AddMenuIcon {

	/**
	 * Constructor
	 */
	public AddMenuIcon() {
		super();
	}

}
