/*
 * Runs a migration after checking remotely that the wizard's user holds the perform privilege. If
 * the check is false or throws IxpException, a security error dialog is shown and no checklist
 * opens. Otherwise ten steps run in MWChecklistUI, and MWPerformCompleteCA runs as the success
 * action.
 */
package com.dorlavan.ixp.uie.migrate.wizard.checklist;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.action.MWValidatePrivilegesCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWCheckSyntaxCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWCompleteTxnCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWDefiningJobsICA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWDefiningJobsIICA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWMigrateCalendarsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWMigrateGlobalsCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWNoopCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWPerformCompleteCA;
import com.dorlavan.ixp.uie.migrate.wizard.action.perform.MWSetStatusesCA;

import java.util.ArrayList;

public class MWPerformMigrationUI {
    public static void launch(MigrateWizard wizard) {
        //
        // validate that the user has privilege to perform this operation
        //
        try {
            // Checked before any dialog opens, so a refused user sees only the error.
            if (!MigrateUtil.userHasPerformPrivilegeRemote(IxpUI.getInstance(), wizard.getUser())) {
                OptionPane.showInternalErrorDialog(wizard.getContentPane(), "Security violation:migration not authorized");

                return;
            }
        } catch (IxpException e) {
            e.printStackTrace();
            OptionPane.showInternalErrorDialog(wizard.getContentPane(), "Security violation:" + e.getMessage());

            return;
        }

        ArrayList<MWChecklistAction> actionList = new ArrayList<MWChecklistAction>();
        actionList.add(new MWValidatePrivilegesCA(wizard));
        // Syntax is checked with false here and with true after globals and calendars are
        // migrated.
        actionList.add(new MWCheckSyntaxCA(wizard, false));
        actionList.add(new MWMigrateGlobalsCA(wizard));
        actionList.add(new MWMigrateCalendarsCA(wizard));
        actionList.add(new MWCheckSyntaxCA(wizard, true));
        actionList.add(new MWDefiningJobsICA(wizard));
        actionList.add(new MWSetStatusesCA(wizard));
        actionList.add(new MWDefiningJobsIICA(wizard));
        actionList.add(new MWCompleteTxnCA(wizard));
        actionList.add(new MWNoopCA(wizard));
        // MWPerformCompleteCA runs only if every step returns true and Cancel is not pressed; with
        // no failure action, a canceled run just closes.
        new MWChecklistUI(wizard, "Migrate Job Stream", null, new MWPerformCompleteCA(wizard), null, actionList);
    }
}
