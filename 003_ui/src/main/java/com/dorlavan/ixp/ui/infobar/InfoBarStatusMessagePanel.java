/*
 * Shows one line of status text in a white, etched panel, and may be updated from any thread.
 */
package com.dorlavan.ixp.ui.infobar;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * The status line under the main window.
 */
public class InfoBarStatusMessagePanel extends JPanel {
    private final JLabel messageLabel = new JLabel(" ");

    public InfoBarStatusMessagePanel() {
        super(new BorderLayout());
        setBorder(new EtchedBorder());
        setBackground(Color.white);
        messageLabel.setForeground(Color.black);
        add(messageLabel, BorderLayout.WEST);
    }

    /**
     * A null or empty message leaves one blank so the line keeps its height.
     */
    public void setStatusMessage(String message) {
        final String text = (message == null || message.length() == 0) ? " " : message;
        // The label is set only on the event thread; other callers queue the change with
        // invokeLater, so it shows a moment later, after any updates queued before it.
        if (SwingUtilities.isEventDispatchThread()) {
            messageLabel.setText(text);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    messageLabel.setText(text);
                }
            });
        }
    }
}
