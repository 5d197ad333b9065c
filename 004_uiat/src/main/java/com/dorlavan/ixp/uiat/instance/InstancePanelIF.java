package com.dorlavan.ixp.uiat.instance;

import java.util.Properties;

/**
 * Interface of generic method to handle an instancePanel
 */
public interface InstancePanelIF {
	/**
	 * Copies the given instance's properties into this view's fields.
	 */
	public void instanceSelected(Properties instance);
	/**
	 * Writes this view's fields back into the given instance's properties.
	 */
	public void updateInstance(Properties instance);
}
