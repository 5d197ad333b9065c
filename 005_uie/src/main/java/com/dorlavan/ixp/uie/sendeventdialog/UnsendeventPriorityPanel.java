/*
 * Two check boxes that add the -U (unsendevent) and -P (priority) parts to the sendevent command
 * held by the dialog. Each click stores either the flag text or an empty string and then rebuilds
 * the command. change resets both parts to empty.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class UnsendeventPriorityPanel extends JPanel implements SendeventChangerIF {

    private final SendeventDialog sendeventDialog;

    private final JCheckBox priorityCB = new JCheckBox("High Priority");

    private final JCheckBox unsendeventCB = new JCheckBox("Unsendevent");

    UnsendeventPriorityPanel(SendeventDialog sendeventDialog) {
        this.sendeventDialog = sendeventDialog;

        setLayout(new FlowLayout(FlowLayout.LEFT));
        priorityCB.setForeground(Color.black);
        unsendeventCB.setForeground(Color.black);
        TitledBorder b = new TitledBorder(new LineBorder(Color.black), "Unsendevent (-U) / Priority (-P)");
        b.setTitleColor(Color.black);
        setBorder(b);

        JPanel panel = new JPanel(new GridLayout(2, 1));

        panel.add(priorityCB);
        panel.add(unsendeventCB);
        add(panel);

        // When checked, stores "-P 0 ", ending in a space so that the next fragment can follow it
        // directly. When unchecked, the empty string removes the flag from the command.
        priorityCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (priorityCB.isSelected()) {
                    sendeventDialog.setMinusP("-P 0 ");
                } else {
                    sendeventDialog.setMinusP("");
                }
                sendeventDialog.updateCurrentSendevent();
            }
        });

        // Works the same way for "-U ": it is stored when checked and cleared otherwise. The
        // command is rebuilt either way.
        unsendeventCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (unsendeventCB.isSelected()) {
                    sendeventDialog.setMinusU("-U ");

                } else {
                    sendeventDialog.setMinusU("");
                }
                sendeventDialog.updateCurrentSendevent();
            }


        });
    }


    /**
     * Clears both fragments in the dialog and rebuilds the command.
     */
    public void change() {
        sendeventDialog.setMinusP("");
        sendeventDialog.setMinusU("");
        sendeventDialog.updateCurrentSendevent();
    }

}
