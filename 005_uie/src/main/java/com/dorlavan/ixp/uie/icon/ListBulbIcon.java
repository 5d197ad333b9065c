/*
 * Paints a small bulb, blue when on and grey when off, choosing between two cached 16x16 images by
 * a flag fixed at construction. The off image is drawn through a 0.8 alpha composite, and both
 * states report the grey image's size.
 */
package com.dorlavan.ixp.uie.icon;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ListBulbIcon implements Icon {

    private static final Icon BULB_ON = IconFactory.getIcon(
        "bullet_ball_glass_blue", IconFactory.I_16);

    private static final Icon BULB_OFF = IconFactory.getIcon(
        "bullet_ball_glass_grey", IconFactory.I_16);

    /**
     * Fixed at construction, so a change of state needs a new instance.
     */
    private final boolean on;

    public ListBulbIcon(final boolean b) {
        on = b;
    }

    public void paintIcon(final Component c, final Graphics g, final int x,
        final int y) {
        if (on) {
            BULB_ON.paintIcon(c, g, x, y);
        } else {
            ((Graphics2D) g).setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, 0.8f));
            // The composite was set on the caller's Graphics just before this, so the grey bulb
            // blends at 80 percent opacity over what lies beneath.
            BULB_OFF.paintIcon(c, g, x, y);
        }
    }

    public int getIconWidth() {
        // Both states report the grey image's width and height.
        return BULB_OFF.getIconWidth();
    }

    public int getIconHeight() {
        return BULB_OFF.getIconHeight();
    }

    /**
     * Shows an off bulb and an on bulb side by side on a white background for a visual check.
     */
    public static void main(final String args[]) {
        final JFrame frame = new JFrame("test icon");
        final JLabel labelOff = new JLabel(new ListBulbIcon(false));
        final JLabel labelOn = new JLabel(new ListBulbIcon(true));
        frame.getContentPane().setBackground(Color.white);
        frame.getContentPane().setLayout(new FlowLayout());
        frame.getContentPane().add(labelOff);
        frame.getContentPane().add(labelOn);
        frame.pack();
        frame.setVisible(true);
    }

}
