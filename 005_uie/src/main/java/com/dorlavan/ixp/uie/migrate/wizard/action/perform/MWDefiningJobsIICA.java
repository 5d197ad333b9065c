/*
 * Runs the second JIL pass for the wizard's package against the target through a UI post. On
 * failure it attempts a rollback with all three rollback flags true and fails the step. A null
 * result rolls back without another dialog, because the post was given its own error text; a
 * non-zero exit shows the command output first.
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
 * A checklist action to run jil a second time.
 */
public class MWDefiningJobsIICA extends MWChecklistAction {
    public MWDefiningJobsIICA(MigrateWizard wizard) {
        super(wizard, "Defining Jobs - Phase II");
    }

    public boolean performx() {
        String packageName = wizard.getPackageID();
        String autoserv = wizard.getTargetAUTOSERV();
        CLIID cliid = wizard.getClyde();
        User user = wizard.getUser();
        ExecResult result = (ExecResult) UIPost.post(IxpUI.getInstance(), Migrate.class, "performJilPassII", 
            new Object[] {packageName, autoserv, user, cliid}, "Performing JIL Pass II", null, "Error executing JIL");
        // The post already carries the "Error executing JIL" failure text, so this branch goes
        // straight to the rollback.
        if (result == null) {
            MWRollbackUtil.attemptRollback(wizard, true, true, true);
            return false;
        }
        // A result that returns but exits non-zero shows the raw JIL output before the same
        // rollback.
        if (result.getExitValue() != 0) {
            wizard.getDialog().toFront();
            OptionPane.showErrorInformationDialog(wizard.getDialog().getRootPane(), "JIL execution failed", result.getOutput());
            MWRollbackUtil.attemptRollback(wizard, true, true, true);
            return false;
        }
        return true;
    }
}
