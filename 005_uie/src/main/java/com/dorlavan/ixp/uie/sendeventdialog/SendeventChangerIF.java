/*
 * Hook invoked to switch the dialog to one event type.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

public interface SendeventChangerIF {
    public void change();
}
