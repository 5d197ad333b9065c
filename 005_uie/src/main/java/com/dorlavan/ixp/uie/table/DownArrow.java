/*
 * A 10 by 10 icon that paints a filled black triangle pointing down. The constructor is private,
 * so the only instance is the one held in ICON.
 */
package com.dorlavan.ixp.uie.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

public class DownArrow implements Icon {

    private final static DownArrow ICON = new DownArrow();

    private DownArrow() {
    }


    public int getIconHeight() {
        return 10;
    }


    public int getIconWidth() {
        return 10;
    }


    /**
     * Translating to x,y lets the polygon use coordinates relative to the icon. The points (0,0),
     * (5,10) and (10,0) put the tip at the bottom centre. The translation and colour are undone
     * afterwards so the caller's Graphics is left unchanged.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color savedColor = g.getColor();
        g.setColor(Color.black);
        g.translate(x, y);
        Polygon p = new Polygon();
        p.addPoint(0, 0);
        p.addPoint(5, 10);
        p.addPoint(10, 0);
        g.fillPolygon(p);
        g.translate(-x, -y);
        g.setColor(savedColor);
    }
}
