/*
 * Callback for receiving one or more selected full names.
 */
package com.dorlavan.ixp.ui;

public interface NameListener {
    public void nameSelected(String[] fullNames);

    public void nameSelected(String[] fullNames, boolean start);
}
