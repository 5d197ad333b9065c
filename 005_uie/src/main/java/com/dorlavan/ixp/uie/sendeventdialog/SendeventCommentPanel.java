/*
 * Switches the dialog to a comment event: it clears earlier values, sets the event type and
 * refreshes the displayed command.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import javax.swing.JPanel;

public class SendeventCommentPanel extends JPanel implements SendeventChangerIF {
    private final SendeventDialog sendeventDialog;

    SendeventCommentPanel(SendeventDialog sendeventDialog) {
        this.sendeventDialog = sendeventDialog;
    }

    public void change() {
        // The dialog is cleared first, so values set by other event types do not remain in the
        // command.
        sendeventDialog.clear();
        sendeventDialog.setE("COMMENT");
        sendeventDialog.setMinusE("-E COMMENT");
        sendeventDialog.updateCurrentSendevent();
    }
}
