/*
 * Pairs a context key with the listener that ContextMgr calls when the object under that key
 * changes.
 */
package com.dorlavan.ixp.ui.register;

class ContextListenerTuple {
	// variables
	final String key;
	final ContextListener contextListener;
	
  ContextListenerTuple(String key,ContextListener contextListener) {
    this.key=key;
    this.contextListener=contextListener;
  }
  
  public String toString() {
  	return "ContextListener:"+key+":"+contextListener.getClass().getName();
  }
	// end of class
}
