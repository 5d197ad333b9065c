package com.dorlavan.ixp.ui.register;

/**
 * The interface for classes that listen for context changes in the user
 * interface.
 */
public interface ContextListener {
	/**
   * Called when the object registered under a key changes.
   * @param key the key of the object.
   * @param value the new object, or null if it was cleared.
   */
  public void contextChange(String key, Object value);
}
