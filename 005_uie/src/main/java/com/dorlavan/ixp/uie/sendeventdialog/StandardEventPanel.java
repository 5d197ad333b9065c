/*
 * Offers the standard job events in the combo inherited from SendeventGenericPanel. The panel
 * registers as a name listener, so every name selection or deselection reruns update. update picks
 * the event list by the configured version of the selected autoserv instance and writes the chosen
 * event as -E into the dialog.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;

public class StandardEventPanel extends SendeventGenericPanel implements NameListener {
    private static final String TITLE = "Example: sendevent -E STARTJOB -J BATCH_JOB";

    private static final String[] CHOICES = { "FORCE_STARTJOB", "JOB_ON_HOLD", "JOB_OFF_HOLD", "JOB_ON_ICE", "JOB_OFF_ICE", "JOB_ON_NOEXEC", "JOB_OFF_NOEXEC", "KILLJOB", "STARTJOB" };

    /**
     * The same events without the two NOEXEC entries.
     */
    private static final String[] CHOICES_OLD = { "FORCE_STARTJOB", "JOB_ON_HOLD", "JOB_OFF_HOLD", "JOB_ON_ICE", "JOB_OFF_ICE", "KILLJOB", "STARTJOB" };

    private final SendeventDialog sendeventDialog;

    /**
     * Starts as an empty array that is neither constant, so the first update always fills the
     * combo.
     */
    private String[] currentChoices = {};

    StandardEventPanel(SendeventDialog sendeventDialog) {
        super(sendeventDialog, TITLE, new String[] {});
        this.sendeventDialog = sendeventDialog;
        IxpUI.getInstance().getUIContext().addNameListener(this);

    }


    @Override
    public void update() {
        // only 11.3.5 and 11.3.6 offer the NOEXEC events
        boolean supportsNoexec = UIAutoservContext.getSelectedConfiguredVersion().startsWith("11.3.5") || UIAutoservContext.getSelectedConfiguredVersion().startsWith("11.3.6");

        String[] newChoices = supportsNoexec ? CHOICES : CHOICES_OLD;

        // The comparison is by reference, which works because newChoices is always one of the two
        // constant arrays. The combo is rebuilt only when the version group changes. Otherwise the
        // user's selection is kept.
        if (newChoices != currentChoices) {
            currentChoices = newChoices;
            combo.setSelectedItem("");
            combo.removeAllItems();

            for (int i = 0; i < newChoices.length; i++) {
                combo.addItem(newChoices[i]);
            }
            // Defaults to the first entry, FORCE_STARTJOB, in both lists.
            setDefault(currentChoices[0]);
        }

        String selectedItem = getSelectedItem();

        sendeventDialog.setE(selectedItem);
        sendeventDialog.setMinusE("-E " + selectedItem);

        sendeventDialog.updateCurrentSendevent();

    }


    public void nameSelected(String[] selectedNames) {
        update();
    }


    public void nameSelected(String[] selectedNames, boolean deselection) {
        update();
    }

}
