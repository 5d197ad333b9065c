/*
 * Callback with one no-argument method, preferenceUpdate, for implementers to react in.
 */
package com.dorlavan.ixp.ui.preference;

public interface PreferenceListener
{
   public void preferenceUpdate();
}
