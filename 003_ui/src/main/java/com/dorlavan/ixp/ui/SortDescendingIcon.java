/*
 * Paints a 14x14 sort marker: a white 12x12 square with a lowered light-gray 3D border, holding a
 * black triangle whose tip points up and whose flat edge is at the bottom.
 */
package com.dorlavan.ixp.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

class SortDescendingIcon implements Icon {
  public int getIconHeight() {
    return 14;
  }

  public int getIconWidth() {
    return 14;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.translate(x, y);
    g.setColor(Color.white);
    g.fillRect(0, 0, 12, 12);
    g.setColor(Color.lightGray);
    g.draw3DRect(0, 0, 12, 12, false);
    g.setColor(Color.black);
    Polygon poly = new Polygon();
    poly.addPoint(6, 2);
    poly.addPoint(2, 10);
    poly.addPoint(10, 10);
    g.fillPolygon(poly);
    // The translation is undone so the shared Graphics is left at the origin the caller passed in.
    g.translate(-x, -y);
  }
}
