/*
 * A read-only checkbox followed by a label in a FlowLayout panel, where the state field, not user
 * clicks, decides the tick. The checkbox is disabled, and any action that changes its selection is
 * reverted to match the state. Only setSelected changes the state, and it updates the field and
 * the box together.
 */
package com.dorlavan.ixp.uie.migrate.wizard.util;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MWDisabledCheckBox extends JPanel {

    /**
     * The tick the checkbox must show; getState returns it, and the listener restores it.
     */
    private boolean state;
    private final JCheckBox checkBox = new JCheckBox("");
    private final JLabel label = new JLabel("");

    public MWDisabledCheckBox(String labelStr, boolean initialState) {
        super(new FlowLayout());
        label.setText(labelStr);
        state = initialState;
        checkBox.setSelected(state);
        checkBox.setFocusPainted(false);
        checkBox.setEnabled(false);
        // If an action flips the box away from the state, it is set back; for example, with state
        // true, an unticked box is re-ticked.
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (getState() && ! checkBox.isSelected()) {
                    checkBox.setSelected(true);
                } else if ( ! getState() && checkBox.isSelected()) {
                    checkBox.setSelected(false);
                }
            }
        });
        add(checkBox);
        add(label);
    }

    /**
     * @return Returns the state.
     */
    public boolean getState() {
        return state;
    }

    /**
     * @param state The state to set.
     */
    public void setSelected(boolean state) {
        // Updates the field before the box so that the listener sees the new state.
        this.state = state;
        checkBox.setSelected(state);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setBackground(java.awt.Color)
     */
    public void setBackground(Color bg) {
        // The null check is needed because the JPanel constructor can call setBackground during
        // look-and-feel setup, before checkBox is assigned. Without a super call, only the
        // checkbox is recolored, not the panel or the label.
        if (checkBox != null) {
            checkBox.setBackground(bg);
        }
    }

}
