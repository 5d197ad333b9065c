/*
 * Choice panel for a priority-change event. It offers the values 0 to 99 and defaults to 0. On
 * update it writes the event type and chosen priority into the dialog, both as bare values and as
 * command-line fragments.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import java.util.ArrayList;

public class ChangePriorityPanel extends SendeventGenericPanel {
    private static final String TITLE = "Example: sendevent -E CHANGE_PRIORITY -q 10";
    private static final String[] CHOICES;
    private final SendeventDialog sendeventDialog;

    static {
        ArrayList<String> al = new ArrayList<String>();
        // Builds the strings "0" through "99", 100 entries in ascending order.
        for (int i = 0; i < 100; i++)
            al.add("" + i);
        CHOICES = al.toArray(new String[0]);
    }

    ChangePriorityPanel(SendeventDialog sendeventDialog) {
        super(sendeventDialog, TITLE, CHOICES, true);
        this.sendeventDialog = sendeventDialog;
        setDefault("0");
    }

    @Override
    public void update() {
        sendeventDialog.setMinusE("-E CHANGE_PRIORITY");
        sendeventDialog.setE("CHANGE_PRIORITY");
        String name = getSelectedItem();
        // The fragment ends in a space, so it can be joined directly with the next fragment.
        sendeventDialog.setMinusQ("-q " + name + " ");
        sendeventDialog.setQ(name);
    }
}
