/*
 * Choice panel for an alarm event. It lists alarm names alphabetically and defaults to JOBFAILURE.
 * On update it stores the event type and chosen alarm, both bare and as command fragments, then
 * refreshes the displayed command.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import java.util.Arrays;

public class SendeventAlarmPanel extends SendeventGenericPanel {
    private static final String TITLE = "Example: sendevent -E ALARM -A MAXRUNALARM";
    private static final String[] CHOICES = {"FORKFAIL", "MINRUNALARM", "JOBFAILURE", "MAX_RETRYS", "STARTJOBFAIL", "EVENT_HDLR_ERROR", "EVENT_QUE_ERROR", "JOBNOT_ONICEHOLD", "MAXRUNALARM", "RESOURCE", "MISSING_HEARTBEAT", "CHASE", "DATABASE_COMM", "VERSION_MISMATCH", "DB_ROLLOVER", "EP_ROLLOVER", "EP_SHUTDOWN", "EP_HIGH_AVAIL", "DB_PROBLEM", "DUPLICATE_EVENT", "INSTANCE_UNAVAILABLE", "AUTO_PING"};
    private final SendeventDialog sendeventDialog;

    static {
        // Sorts the array in place once at class load, before any panel uses it; final fixes only
        // the reference, not the order of the elements.
        Arrays.sort(CHOICES);
    }

    SendeventAlarmPanel(SendeventDialog sendeventDialog) {
        super(sendeventDialog, TITLE, CHOICES, true);
        this.sendeventDialog = sendeventDialog;
        setDefault("JOBFAILURE");
    }

    @Override
    public void update() {
        sendeventDialog.setE("ALARM");
        sendeventDialog.setMinusE("-E ALARM");
        String name = getSelectedItem();
        sendeventDialog.setA(name);
        sendeventDialog.setMinusA("-A " + name + " ");
        sendeventDialog.updateCurrentSendevent();
    }
}
