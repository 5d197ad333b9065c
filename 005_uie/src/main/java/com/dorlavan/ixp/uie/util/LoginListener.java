/*
 * Callback interface with a single no-argument method, loginComplete.
 */
package com.dorlavan.ixp.uie.util;

public interface LoginListener {

	public void loginComplete();
}
