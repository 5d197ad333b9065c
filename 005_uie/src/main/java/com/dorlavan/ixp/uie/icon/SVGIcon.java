/*
 * Draws the 24x24 text_align_justified page icon with S and V side by side in blue and G in black
 * below them, all in 15-point bold.
 */
package com.dorlavan.ixp.uie.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SVGIcon implements Icon {

    private static final Icon PAGE_ICON = IconFactory.getIcon(
        "text_align_justified", IconFactory.I_24);

    private static final Font FONT;
    static {
        final Font f = (new JLabel()).getFont();
        // Keeps the default label font's family, bold and one point larger than PDFIcon's.
        FONT = new Font(f.getName(), Font.BOLD, 15);
    }

    public void paintIcon(final Component c, final Graphics g, final int x,
        final int y) {

        PAGE_ICON.paintIcon(c, g, x, y);

        g.setColor(Color.blue);
        g.setFont(FONT);
        // For a 24-pixel icon at (0, 0), S and V share baseline 14 at x 4 and 12, and G sits lower
        // at (7, 21).
        g.drawString("S", x + (PAGE_ICON.getIconWidth() / 2) - 8, y
            + getIconHeight() - 10);
        g.setColor(Color.blue);
        g.drawString("V", x + (PAGE_ICON.getIconWidth() / 2) - 0, y
            + getIconHeight() - 10);
        g.setColor(Color.black);
        g.drawString("G", x + (PAGE_ICON.getIconWidth() / 2) - 5, y
            + getIconHeight() - 3);

    }

    public int getIconWidth() {
        return PAGE_ICON.getIconWidth();
    }

    public int getIconHeight() {
        return PAGE_ICON.getIconHeight();
    }

}
