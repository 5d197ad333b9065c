/*
 * Choice panel for a status-change event, defaulting to SUCCESS. On update it writes the event
 * type and selected status into the dialog, both bare and as flag-prefixed fragments.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

public class ChangeStatusPanel extends SendeventGenericPanel {
    private static final String TITLE = "Example: sendevent -E CHANGE_STATUS -s SUCCESS -J BATCH_JOB";
    /**
     * The trailing comma is legal in an array initializer and adds no entry, so there are five
     * choices.
     */
    private static final String[] CHOICES = {"FAILURE", "INACTIVE", "RUNNING", "SUCCESS", "TERMINATED",};
    private final SendeventDialog sendeventDialog;

    ChangeStatusPanel(SendeventDialog sendeventDialog) {
        super(sendeventDialog, TITLE, CHOICES);
        this.sendeventDialog = sendeventDialog;
        setDefault("SUCCESS");
    }

    @Override
    public void update() {
        sendeventDialog.setMinusE("-E CHANGE_STATUS");
        sendeventDialog.setE("CHANGE_STATUS");
        String name = getSelectedItem();
        sendeventDialog.setMinusS("-s " + name + " ");
        sendeventDialog.setS(name);
    }
}
