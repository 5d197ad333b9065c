/*
 * Applies the package's global variable updates on the target server. Either failure attempts a
 * rollback with only the first flag true, fewer than the other perform steps use. A null result
 * rolls back without a dialog here, because the post was given its own failure text; a non-zero
 * exit shows the output first.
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
 * A checklist action to move the globals.
 */
public class MWMigrateGlobalsCA extends MWChecklistAction {
    public MWMigrateGlobalsCA(MigrateWizard wiz) {
        super(wiz, "Migrating Globals");
    }

    public boolean performx() {
        String packageName = wizard.getPackageID();
        String autoserv = wizard.getTargetAUTOSERV();
        CLIID cliid = wizard.getClyde();
        User user = wizard.getUser();
        ExecResult result = (ExecResult) UIPost.post(IxpUI.getInstance(), Migrate.class, "performGlobalUpdates", 
            new Object[] {packageName, autoserv, user, cliid}, "Performing Global Variable Updates", null, "Global updates failed", null);
        // The post already shows "Global updates failed" for this case, so this branch goes
        // straight to the rollback.
        if (result == null) {
            MWRollbackUtil.attemptRollback(wizard, true, false, false);
            return false;
            
        } 
        // A returned but non-zero exit shows the server output before the same rollback.
        if (result.getExitValue() != 0) {
            wizard.getDialog().toFront();
            OptionPane.showErrorInformationDialog(wizard.getDialog().getRootPane(), 
                "Global Variable updates failed", result.getOutput());
            MWRollbackUtil.attemptRollback(wizard, true, false, false);
            return false;
        }
        return true;
    }
}
