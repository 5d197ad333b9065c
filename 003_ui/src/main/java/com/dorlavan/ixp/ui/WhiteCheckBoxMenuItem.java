/*
 * Check box menu item with the given label and state on a white background.
 */
package com.dorlavan.ixp.ui;

import java.awt.Color;

import javax.swing.JCheckBoxMenuItem;

public class WhiteCheckBoxMenuItem extends JCheckBoxMenuItem {
public WhiteCheckBoxMenuItem(String s, boolean b) {
        super(s, b);
        setBackground(Color.white);
}

}
