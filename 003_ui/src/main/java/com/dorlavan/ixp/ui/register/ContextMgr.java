package com.dorlavan.ixp.ui.register;

import java.util.ArrayList;
import java.util.HashMap;

public class ContextMgr {
  // variables
	private static final Object NULL = new Object();
  /**
   * Keys whose registration is in progress; a nested registerObject for the same key from inside a
   * listener is silently ignored.
   */
  private static final ArrayList RSTACK = new ArrayList();;
  /**
   * Maps key to object; a cleared key holds the NULL marker rather than being absent.
   */
  private static final HashMap CONTEXT_MAP = new HashMap();;
  /**
   * Listeners in registration order; the same listener may appear more than once and is then
   * notified more than once.
   */
  private static final ArrayList CONTEXT_LISTENER_LIST = new ArrayList();;
  
  /**
   * Registers an object with a specified key.  The specified key
   * can later be used to retrieve the value.  For the user interface,
   * doing this also notifies context objects listening for context
   * changes.
   * @param key the key of the object.
   * @param obj the object.
   */
  public static void registerObject(String key,Object obj) {
  	// let's check context stack
  	if(RSTACK.contains(key)) {
  		return;
  	}
  	// The key is removed in the finally block so that a throwing listener cannot block later
  	// registrations of this key.
  	RSTACK.add(key);
  	try {
    	registerObjectX(key,obj);
  	} finally {
  		RSTACK.remove(key);
  	}
  }
  
  private static void registerObjectX(String key,Object obj) {
  	if(obj==null) {
  		// Null is stored as the NULL marker, so that clearing an already cleared key matches the
  		// identity check below and notifies nobody.
  		registerObjectX(key,NULL);
  		return;
  	}
  	Object registered=CONTEXT_MAP.get(key);
  	// Identical objects are not re-registered and listeners are not notified.
  	if (registered == obj) {
      return;
    }
  	// Strings are compared by value, so an equal string is also a no-op; other types are compared
  	// only by identity.
  	if (registered instanceof String && registered.equals(obj)) {
  		return;
  	}
  	// register object
  	CONTEXT_MAP.put(key,obj);
  	// let's notify context change interface
  	synchronized (CONTEXT_LISTENER_LIST) {
			// Listeners run while the list lock is held, so one that calls addContextListener from
			// another thread waits for this loop.
			for(int i=0;i<CONTEXT_LISTENER_LIST.size();i++) {
				ContextListenerTuple tuple=(ContextListenerTuple)CONTEXT_LISTENER_LIST.get(i);
				try {
					if(tuple.key.equals(key)) {
						if(obj==NULL) {
							// Listeners see null, never the internal marker.
							tuple.contextListener.contextChange(key,null);
						} else {
							tuple.contextListener.contextChange(key,obj);
						}
					}
				} catch (ThreadDeath d) {
					// ThreadDeath is rethrown so that stopping a thread still works; any other
					// failure is printed and the remaining listeners still run.
					throw d;
				} catch(Throwable t) {
					t.printStackTrace();
				}
			}
		}
  }
  
  /**
   * Adds a context change listener.
   * @param key
   * @param contextListener
   */
  public static void addContextListener(String key,ContextListener contextListener) {
  	// let's register the listener
  	synchronized (CONTEXT_LISTENER_LIST) { 
  		CONTEXT_LISTENER_LIST.add(new ContextListenerTuple(key,contextListener));
		}
  }
  
  /**
   * Returns an object from the register.
   * @param key the key of the object.  If it doesn't exist, returns the default object.
   * @return the object mapped to the specified key.
   */
  public static Object getRegisteredObject(String key,Object dfault) {
  	Object obj=CONTEXT_MAP.get(key);
  	// A missing key and a cleared key both yield the default.
  	if(obj==null || obj==NULL) {
  		return dfault;
  	}
  	return obj;
  }
  
  public static Object getRegisteredObject(String key) {
  	return getRegisteredObject(key,null);
  }
	// end of class
}
