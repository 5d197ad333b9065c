package com.dorlavan.ixp.ui.filterui;

import javax.swing.JCheckBox;

/**
 * A status check box of the status tabs, with the status code it stands for.
 */
public class FilterStatusItem {
	public final JCheckBox checkBox;
	/**
	 * Fixed at construction, so a box and its code stay paired.
	 */
	public final int id;

	public FilterStatusItem(JCheckBox checkBox, int id) {
		this.checkBox = checkBox;
		this.id = id;
	}
}
