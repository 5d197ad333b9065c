/*
 * Pairs a context key with the listener registered for it; IxpUI calls the listener only when an
 * object is registered under an equal key.
 */
package com.dorlavan.ixp.uie;

import com.dorlavan.ixp.ui.register.ContextListener;

class ContextListenerTuple {
	final String key;
	final ContextListener contextListener;

	ContextListenerTuple(String key, ContextListener contextListener) {
		this.key = key;
		this.contextListener = contextListener;
	}

	@Override
	public String toString() {
		return "ContextListener:" + key + ":" + contextListener.getClass().getName();
	}

}
