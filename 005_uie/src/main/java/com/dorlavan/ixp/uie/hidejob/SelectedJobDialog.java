/*
 * Shows a confirmation dialog that lists the jobs about to be hidden, each with its status, and
 * records whether the user chose OK or Cancel. The constructor turns the map of job keys to status
 * strings into two-element arrays for the list. It then builds the header, list and button panels,
 * and packs and shows the dialog itself. The OK and Cancel listeners set the proceed flag and hide
 * the dialog, so callers read getProceed once it is hidden; only OK ever sets the flag true.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class SelectedJobDialog extends IxpDialog {

    /**
     * Starts false, so closing the dialog without pressing OK leaves it false.
     */
    private boolean proceed = false;

    /**
     * Lets the anonymous listeners reach the dialog, because this inside them would mean the
     * listener.
     */
    private final IxpDialog instance = this;

    public SelectedJobDialog(final TreeMap<String, String> hideMap) {

        super(IxpUI.getInstance(), "Hide Job Selections");

        // Header panel.
        final JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        headerPanel.setBorder(new EmptyBorder(20, 20, 0, 20));
        headerPanel.add(new JLabel("The listed jobs will be removed from view. Proceed?"));
        getContentPane().add(headerPanel, BorderLayout.NORTH);

        // The list of jobs display.
        final ArrayList data = new ArrayList();
        final Iterator iter = hideMap.keySet().iterator();
        String key;
        String[] name2Status;
        while (iter.hasNext()) {
            key = (String) iter.next();
            name2Status = new String[2];
            // Drops the last four characters of the key to get the shown name, e.g. "abcd1234"
            // becomes "abcd"; a key shorter than four characters throws
            // StringIndexOutOfBoundsException.
            name2Status[0] = key.substring(0, key.length() - 4);
            name2Status[1] = hideMap.get(key);
            // Entries arrive in the TreeMap's sorted key order, so the list shows jobs in that
            // order.
            data.add(name2Status);
        }

        // Each list element is a String[2] of name and status, and HideJobListRenderer receives it
        // as the cell value.
        final JList jobList = new JList(data.toArray()) {

            public Dimension getPreferredSize() {
                Dimension d = super.getPreferredSize();
                // Keeps the list at least 450 pixels wide however short the names are.
                d.width = Math.max(d.width, 450);
                return d;
            }

        };
        jobList.setVisibleRowCount(20);
        jobList.setCellRenderer(new HideJobListRenderer());
        final JScrollPane scrollPane = new JScrollPane(jobList);
        scrollPane.setBorder(new CompoundBorder(new EmptyBorder(20, 20, 20, 20),
            new EtchedBorder()));

        // Button panel.
        final JPanel buttonPanel = new JPanel(new FlowLayout());

        final JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                setProceed(true);
                instance.setVisible(false);
            }

        });
        buttonPanel.add(okButton);
        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                setProceed(false);
                instance.setVisible(false);
            }

        });
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(new EtchedBorder());

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Display the dialog.
        getDialog().pack();
        getDialog().setAlwaysOnTop(true);
        // The dialog shows itself at the end of construction, so every component must be added
        // before this call.
        setVisible(true);

    }

    private void setProceed(final boolean b) {
        proceed = b;
    }

    public boolean getProceed() {
        return proceed;
    }

}
