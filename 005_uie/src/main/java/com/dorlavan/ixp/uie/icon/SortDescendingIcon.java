/*
 * Paints a 14x14 sort indicator like SortAscendingIcon, but with the black triangle pointing up.
 */
package com.dorlavan.ixp.uie.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

public class SortDescendingIcon implements Icon {

    public int getIconHeight() {
        return 14;
    }

    public int getIconWidth() {
        return 14;
    }

    public void paintIcon(final Component c, final java.awt.Graphics g1,
        final int x, final int y) {

        // move over the drawing location
        g1.translate(x, y);

        // draw the sort up button
        g1.setColor(Color.white);
        g1.fillRect(0, 0, 12, 12);
        g1.setColor(Color.lightGray);
        g1.draw3DRect(0, 0, 12, 12, false);
        g1.setColor(Color.black);

        Polygon p = new Polygon();
        // The apex at (6,2) sits above a base from (2,10) to (10,10), so the triangle points up.
        p.addPoint(6, 2);
        p.addPoint(2, 10);
        p.addPoint(10, 10);
        g1.fillPolygon(p);
        // Undoing the translation returns the caller's Graphics to its original origin for later
        // painting.
        g1.translate(-x, -y);

    }

}
