/*
 * Radio button menu item on a white background; the one-argument constructor creates it
 * unselected.
 */
package com.dorlavan.ixp.ui;

import java.awt.Color;

import javax.swing.JRadioButtonMenuItem;

public class WhiteRadioButtonMenuItem extends JRadioButtonMenuItem {
public WhiteRadioButtonMenuItem(String s) {
	this(s, false);
}
public WhiteRadioButtonMenuItem(String s, boolean b) {
        super(s, b);
        setBackground(Color.white);
}

}
