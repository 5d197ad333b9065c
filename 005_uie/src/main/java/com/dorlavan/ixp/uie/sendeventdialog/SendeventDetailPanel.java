/*
 * Detail section of the dialog. It stacks four rows: comment, time, priority and the current
 * command text. It also listens to the dialog's time panel and, on each change, copies the time
 * arguments into the dialog and refreshes the command.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;

public class SendeventDetailPanel extends JPanel implements SETimeListener {
    private final SendeventCommentArea commentArea;
    private final SendeventTimePanel timePanel;
    private final SendeventDialog sendeventDialog;

    SendeventDetailPanel(SendeventDialog sendeventDialog) {
        super(new BorderLayout());
        this.sendeventDialog = sendeventDialog;
        // The time panel is owned by the dialog; this class registers itself as its listener.
        timePanel = sendeventDialog.getTimePanel();

        commentArea = new SendeventCommentArea(sendeventDialog);
        JPanel topPanel = new JPanel(new GridLayout(4, 1));

        // A maximum height of 50 keeps the comment row short, while the width of 10000 leaves it
        // effectively unbounded.
        commentArea.setMaximumSize(new Dimension(10000, 50));
        topPanel.add(commentArea);

        timePanel.setListener(this);
        timePanel.setMaximumSize(new Dimension(10000, 50));
        topPanel.add(timePanel);

        topPanel.add(new UnsendeventPriorityPanel(sendeventDialog));
        topPanel.add(sendeventDialog.getCurrentSendeventTAP());

        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(topPanel, BorderLayout.CENTER);
        // Placing the rows in NORTH keeps them at their preferred height instead of stretching to
        // fill the panel.
        add(northPanel, BorderLayout.NORTH);
    }

    public void seTimeUpdate() {
        sendeventDialog.setT("");
        // The fragment is wrapped in spaces so it joins cleanly with the neighbouring fragments;
        // the bare value comes from getTimeArgOnly.
        sendeventDialog.setMinusT(" " + timePanel.getTimeArgPlus() + " ");
        sendeventDialog.setT(timePanel.getTimeArgOnly());
        sendeventDialog.updateCurrentSendevent();
    }
}
