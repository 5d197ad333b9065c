package com.dorlavan.ixp.uie.migrate.wizard.action.perform;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

/**
 * A checklist action for verifying calendars on the target; it performs no checks.
 */
public class MWCheckCalendarsCA extends MWChecklistAction {
    /**
     * The label reads the target from the wizard when the action is built, so the target must
     * already be set by then.
     */
    public MWCheckCalendarsCA(MigrateWizard wizard) {
        super(wizard, "Verifying calendars on " + wizard.getTargetAUTOSERV());
    }

    public boolean performx() {
        // NOOP
        return true;
    }
}
