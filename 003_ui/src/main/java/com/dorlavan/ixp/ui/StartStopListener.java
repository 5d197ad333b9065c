/*
 * Callback pair for reacting to a start action and a stop action.
 */
package com.dorlavan.ixp.ui;

public interface StartStopListener {
	public void startPerformed();
	public void stopPerformed();
}
