/*
 * Stamps the current migration with the completion time and user, then records that time on the
 * server-side manifest for the package. The step fails with an error dialog unless the update
 * returns true.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action.perform;

import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.Date;

/**
 * A checklist action to note transaction completed.
 */
public class MWCompleteTxnCA extends MWChecklistAction {
    public MWCompleteTxnCA(MigrateWizard wizard) {
        super(wizard, "Completing Transaction");
    }

    public boolean performx() {
        IxpUI iui = IxpUI.getInstance();
        wizard.getTargetAUTOSERV();
        wizard.getClyde();
        wizard.getUser();
        Migration migration = wizard.getCurrentMigration();
        // One Date instance is used for the migrate stamp, the last-update stamp and the server
        // update, so all three carry the same time.
        Date date = new Date();
        migration.setMigrateTime(date); 
        migration.setMigrateUserName(iui.getUser().getName());
        migration.setLastUpdateTime(date); 
        migration.setLastUpdateUserName(iui.getUser().getName());

        // A null post result is treated as a failure.
        Boolean ok = (Boolean) UIPost.post(IxpUI.getInstance(), Migrate.class, "updateMigrateStamp", 
            new Object[] {iui.getUser(), migration.getPackageID(), date}, "Updating manifest:" + migration.getPackageID(), null, null);
        // The dialog is raised before checking the result, so it is raised on success too.
        wizard.getDialog().toFront();
        // Both a null result and a false result fail the step.
        if (ok == null || ! ok.booleanValue()) {
            OptionPane.showInternalErrorDialog(wizard.getDialog().getRootPane(), "Unable to update manifest:" + migration.getPackageID());
            return false;
        }
        return true;
    }
}
