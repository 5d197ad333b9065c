/*
 * Runs a server-side syntax check of the package's JIL against the target and fails the step when
 * there is no result or the exit value is non-zero. The strict variant, labelled II, also fails
 * when warning 10282 appears in the output and then attempts a rollback. The lenient variant only
 * shows the error.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action.perform;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWRollbackUtil;

/**
 * A checklist action to check the syntax of the revised 
 * jil.
 * <P>
 * Note: strict testing also fails on warning 10282 and rolls back on failure.
 */
public class MWCheckSyntaxCA extends MWChecklistAction {
    /**
     * Set at construction; it chooses the label suffix, whether the warning is checked and whether
     * a failure triggers a rollback.
     */
    private final boolean strict;

    public MWCheckSyntaxCA(MigrateWizard wiz, boolean strict) {
        super(wiz, "Verifying JIL syntax " + (strict ? "II" : "I"));
        this.strict = strict;
    }

    public boolean performx() {
        IxpUI iui = IxpUI.getInstance();
        Migration migration = wizard.getCurrentMigration();
        String packageName = migration.getPackageID();
        String autoserv = migration.getTargetAUTOSERV();
        CLIID cliid = wizard.getClyde();
        User user = iui.getUser();
        // The post result is null when the request fails.
        ExecResult result = (ExecResult) UIPost.post(IxpUI.getInstance(), MigrateUtil.class, "performSyntaxCheck", 
            new Object[] {packageName, autoserv, user, cliid}, "Performing Syntax Check", null, null);
        boolean failed = false;
        String message = null;
        // A null result and a non-zero exit get the same generic message; the strict warning check
        // below may replace it.
        if (result == null || result.getExitValue() != 0) {
            message = "Syntax Check failed";
            failed = true;
        }
        // in strict mode, warning 10282 fails the check too.
        if (strict && result != null && result.getOutput().contains("CAUAJM_W_10282 WARNING")) {
            message = "Syntax Check failed or reported WARNING 10282.";
            failed = true;
        } 

        if (failed) {
            // Raises the wizard dialog so that the error dialog appears on top of it.
            wizard.getDialog().toFront();
            // With no result there is no output, so an empty detail string is shown.
            OptionPane.showErrorInformationDialog(wizard.getDialog().getRootPane(), message, result == null ? "" : result.getOutput());
            if (strict) MWRollbackUtil.attemptRollback(wizard, true, true, false);
            return false;
        }
        return true;
    }
}
