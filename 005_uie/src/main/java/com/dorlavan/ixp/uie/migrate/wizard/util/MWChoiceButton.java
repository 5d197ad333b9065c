/*
 * A button with no focus ring whose preferred height is raised by a fixed margin.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import java.awt.Dimension;

import javax.swing.JButton;

public class MWChoiceButton extends JButton {

    public MWChoiceButton(String label) {
        super(label);
        super.setFocusPainted(false);
    }

    public Dimension getPreferredSize() {
        final Dimension d = super.getPreferredSize();
        // Adds 12 pixels to the computed height, so 26 becomes 38; the width is left unchanged.
        d.height += 12;
        return d;
    }

}
