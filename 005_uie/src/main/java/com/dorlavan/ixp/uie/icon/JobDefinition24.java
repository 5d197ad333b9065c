/*
 * Paints a 24x24 composite icon: the text_rich_marked 24x24 image with the gear 16x16 image drawn
 * over its lower-right corner. getDisabledIcon builds an instance from the disabled versions of
 * both images, and main uses the private constructor with the normal images.
 */
package com.dorlavan.ixp.uie.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;

class JobDefinition24 implements Icon {

    private static final Icon JOB_ICON = IconFactory.getIcon("gear", "16x16");

    private static final Icon DEFINITION_ICON = IconFactory.getIcon(
        "text_rich_marked", "24x24");

    private final Icon definitionIcon;

    private final Icon jobIcon;

    private JobDefinition24() {
        this(DEFINITION_ICON, JOB_ICON);
    }

    public static Icon getDisabledIcon() {
        final JButton d = new JButton(DEFINITION_ICON);
        final JButton j = new JButton(JOB_ICON);
        // JButton.getDisabledIcon lets the look and feel derive the disabled image, so both layers
        // are disabled the same way.
        return new JobDefinition24(d.getDisabledIcon(), j.getDisabledIcon());
    }
    
    private JobDefinition24(final Icon definitionIcon, final Icon jobIcon) {
        this.definitionIcon = definitionIcon;
        this.jobIcon = jobIcon;
    }

    public void paintIcon(final Component c, final Graphics g, final int x,
        final int y) {
        definitionIcon.paintIcon(c, g, x, y);
        // An 8-pixel offset puts the 16-pixel image flush with the 24-pixel box, since 8 + 16 =
        // 24.
        jobIcon.paintIcon(c, g, x + 8, y + 8);
    }

    public int getIconWidth() {
        return 24;
    }

    public int getIconHeight() {
        return 24;
    }

    public static final void main(final String args[]) {
        final JFrame frame = new JFrame("icon");
        final JButton button = new JButton(new JobDefinition24());
        frame.getContentPane().add(button);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
