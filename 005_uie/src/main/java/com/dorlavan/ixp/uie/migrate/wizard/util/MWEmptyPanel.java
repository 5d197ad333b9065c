/*
 * A blank FlowLayout panel painted in MWCard.BACKGROUND, with 20 pixels of empty border on every
 * side.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import com.dorlavan.ixp.uie.migrate.wizard.card.MWCard;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MWEmptyPanel extends JPanel {

    public MWEmptyPanel() {
        super(new FlowLayout());
        setBackground(MWCard.BACKGROUND);
        setBorder(new EmptyBorder(20, 20, 20, 20));
    }
}
