package com.dorlavan.ixp.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * 16x16 icon of the ON_NOEXEC status: a grey square bullet struck through, drawn rather than loaded.
 */
public class NoExecIcon16 implements Icon {

    public static final Icon INSTANCE = new NoExecIcon16();

    private NoExecIcon16() {
    }

    public int getIconWidth() {
        return 16;
    }

    public int getIconHeight() {
        return 16;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(Color.lightGray);
        // fillRect covers 8x8 from (4,4), and drawRect then outlines pixels 4 to 12, one wider
        // than the fill.
        g.fillRect(x + 4, y + 4, 8, 8);
        g.setColor(Color.darkGray);
        g.drawRect(x + 4, y + 4, 8, 8);
        // The diagonal runs from bottom-left (2,13) to top-right (13,2) across the square.
        g.drawLine(x + 2, y + 13, x + 13, y + 2);
    }
}
