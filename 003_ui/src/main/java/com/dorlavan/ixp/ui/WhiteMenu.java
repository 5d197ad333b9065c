package com.dorlavan.ixp.ui;

import java.awt.Color;

import javax.swing.JMenu;

/**
 * Menu with a white background, the JMenu twin of WhiteMenuItem.
 */
public class WhiteMenu extends JMenu {
public WhiteMenu(String s) {
        super(s);
        // Only the background changes; the rest stays as the look and feel sets it.
        setBackground(Color.WHITE);
}
}
