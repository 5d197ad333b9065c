/*
 * Choice panel for a signal event offering signal numbers 1 to 15. On update it stores the event
 * type and chosen number, both bare and as command fragments, then refreshes the displayed
 * command.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import java.util.ArrayList;

public class SendSignalPanel extends SendeventGenericPanel {
    private static final String TITLE = "Example: sendevent -E SEND_SIGNAL -k SIGTERM";
    private static final String[] CHOICES;
    private final SendeventDialog sendeventDialog;

    static {
        ArrayList<String> al = new ArrayList<String>();
        // Builds "1" through "15", 15 entries; no "0" is offered.
        for (int i = 1; i <= 15; i++)
            al.add("" + i);
        CHOICES = al.toArray(new String[0]);
    }

    /**
     * No default is set here, so the initial selection is whatever the generic panel picks.
     */
    SendSignalPanel(SendeventDialog sendeventDialog) {
        super(sendeventDialog, TITLE, CHOICES, true);
        this.sendeventDialog = sendeventDialog;
    }

    @Override
    public void update() {
        sendeventDialog.setE("SEND_SIGNAL");
        sendeventDialog.setMinusE("-E SEND_SIGNAL");
        String name = getSelectedItem();
        sendeventDialog.setK(name);
        sendeventDialog.setMinusK("-k " + name + " ");
        // The refresh comes last, so both values are in place when the command text is rebuilt.
        sendeventDialog.updateCurrentSendevent();
    }
}
