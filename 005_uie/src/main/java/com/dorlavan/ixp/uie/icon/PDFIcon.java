/*
 * Draws the 24x24 text_align_justified page icon and stamps the letters P, D and F over it in
 * 14-point bold, in red, black and red. Each letter steps right and down from the one before.
 */
package com.dorlavan.ixp.uie.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class PDFIcon implements Icon {

    private static final Icon PAGE_ICON = IconFactory.getIcon(
        "text_align_justified", IconFactory.I_24);

    /**
     * Keeps the default label font's family but forces bold at 14 points.
     */
    private static final Font FONT;
    static {
        final Font f = (new JLabel()).getFont();
        FONT = new Font(f.getName(), Font.BOLD, 14);
    }

    public void paintIcon(final Component c, final Graphics g, final int x,
        final int y) {

        PAGE_ICON.paintIcon(c, g, x, y);

        g.setColor(Color.red);
        g.setFont(FONT);
        // Offsets are taken from the icon's center and bottom; for a 24-pixel icon at (0, 0), the
        // baselines fall at (4, 15), (8, 17) and (12, 20).
        g.drawString("P", x + (PAGE_ICON.getIconWidth() / 2) - 8, y
            + getIconHeight() - 9);
        g.setColor(Color.black);
        g.drawString("D", x + (PAGE_ICON.getIconWidth() / 2) - 4, y
            + getIconHeight() - 7);
        g.setColor(Color.red);
        g.drawString("F", x + (PAGE_ICON.getIconWidth() / 2) - 0, y
            + getIconHeight() - 4);

    }

    public int getIconWidth() {
        return PAGE_ICON.getIconWidth();
    }

    public int getIconHeight() {
        return PAGE_ICON.getIconHeight();
    }

}
