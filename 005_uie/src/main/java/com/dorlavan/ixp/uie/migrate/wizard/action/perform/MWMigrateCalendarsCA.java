/*
 * Applies the package's calendar updates on the target server. A null result or a non-zero exit
 * shows an error with the output, attempts a rollback with the third flag false and fails the
 * step.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action.perform;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWRollbackUtil;

/**
 * A checklist action to move the calendars.
 */
public class MWMigrateCalendarsCA extends MWChecklistAction {
    public MWMigrateCalendarsCA(MigrateWizard wizard) {
        super(wizard, "Migrating Calendars");
    }

    public boolean performx() {
        String packageName = wizard.getPackageID();
        String autoserv = wizard.getTargetAUTOSERV();
        CLIID cliid = wizard.getClyde();
        User user = wizard.getUser();
        // A null result is treated as a failure.
        ExecResult result = (ExecResult) UIPost.post(IxpUI.getInstance(), Migrate.class, "performCalendarUpdates", 
            new Object[] {packageName, autoserv, user, cliid}, "Performing Global Variable Updates", null, null);
        // The null check comes first, so getExitValue is reached only when a result exists.
        if (result == null || result.getExitValue() != 0) {
            wizard.getDialog().toFront();
            OptionPane.showErrorInformationDialog(wizard.getDialog().getRootPane(), 
                "Calendar updates failed", result == null ? "No result was returned." : result.getOutput());
            // Unlike the JIL passes, the third rollback flag is false here.
            MWRollbackUtil.attemptRollback(wizard, true, true, false);
            return false;
        }
        return true;
    }
}
