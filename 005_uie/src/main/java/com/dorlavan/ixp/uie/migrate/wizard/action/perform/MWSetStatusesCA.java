/*
 * Applies the package's job status updates on the target server. On a null result or a non-zero
 * exit it shows the output, attempts a rollback and fails the step.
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
 * A checklist action to apply job statuses.
 */
public class MWSetStatusesCA extends MWChecklistAction {
    public MWSetStatusesCA(MigrateWizard wizard) {
        super(wizard, "Setting Job Statuses");
    }

    public boolean performx() {
        String packageName = wizard.getPackageID();
        String autoserv = wizard.getTargetAUTOSERV();
        CLIID cliid = wizard.getClyde();
        User user = wizard.getUser();
        ExecResult result = (ExecResult) UIPost.post(IxpUI.getInstance(), Migrate.class, "performStatusUpdates", 
            new Object[] {packageName, autoserv, user, cliid}, "Performing Status Updates", null, null);
        // A null result or a non-zero exit rolls back with all flags set.
        if (result == null || result.getExitValue() != 0) {
            // Raises the wizard dialog so that the error dialog appears on top of it.
            wizard.getDialog().toFront();
            OptionPane.showErrorInformationDialog(wizard.getDialog().getRootPane(),
                "Status updates failed", result == null ? "" : result.getOutput());
            MWRollbackUtil.attemptRollback(wizard, true, true, true);
            return false;
        }
        return true;
    }
}
