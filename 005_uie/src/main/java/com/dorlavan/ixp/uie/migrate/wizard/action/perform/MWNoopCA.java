package com.dorlavan.ixp.uie.migrate.wizard.action.perform;

import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

/**
 * A checklist action to override not performing an action in certain contexts.
 * <p><b>Properties:</b>
 * <p><i>none</i>
 */
public class MWNoopCA extends MWChecklistAction {
    /**
     * The empty label marks a step that does nothing and always succeeds.
     */
    public MWNoopCA(MigrateWizard wiz) {
        super(wiz, "");
    }

    public boolean performx() {
        return true;
    }
}
