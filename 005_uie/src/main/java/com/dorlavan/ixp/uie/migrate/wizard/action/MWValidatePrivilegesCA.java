/*
 * Asks the server, through a UI post, whether the wizard's user may perform the migration of the
 * wizard's package.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action;

import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

public class MWValidatePrivilegesCA extends MWChecklistAction {
    public MWValidatePrivilegesCA(MigrateWizard wizard) {
        super(wizard, "Validating privileges");
    }

    public boolean performx() {
        Boolean ok = (Boolean) UIPost.post(IxpUI.getInstance(), MigrateUtil.class, 
            "validatePerformPrivilege", 
            new Object[] {wizard.getUser(), wizard.getPackageID()}, 
            "Validating privileges", null, "Validating privileges failed", null);

        // Only a null result fails the step, and the post is given its own failure message.
        return (ok != null);
    }
}
