/*
 * Menu item that paints a white background behind its label.
 */
package com.dorlavan.ixp.ui;

import java.awt.Color;

import javax.swing.JMenuItem;

public class WhiteMenuItem extends JMenuItem {
public WhiteMenuItem(String s) {
        super(s);
        setBackground(Color.WHITE);
}
}
