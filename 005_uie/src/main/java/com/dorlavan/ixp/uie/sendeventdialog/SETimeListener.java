/*
 * Callback fired when the time selection changes; SendeventDetailPanel implements it.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

public interface SETimeListener {
    public void seTimeUpdate();
}
