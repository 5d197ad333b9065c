/*
 * Maps one checkbox to a user's or group's right to perform job-stream migrations. It follows the
 * same load and write-back pattern as the create-package panel, including the ixpAdmin override.
 */
package com.dorlavan.ixp.uiat.ug.privilege.migrate;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class MigratePerformPanel extends SingleCheckboxPanel 
                                       implements UserGroupTabIF {

	public MigratePerformPanel() {
		super("User can perform migrations of job streams.",
		"Perform Migration");
	}

	public void setUG(UserGroupCommonIF ugcif) {

        // A User whose name equals ixpAdmin exactly is shown as allowed, even if the stored
        // property is false.
        boolean state = ugcif.getMigrationPerformProperty();

        // this allows ixpAdmin to migrate
        if(ugcif instanceof User) {
            User user = 
                (User)ugcif;
            if(user.getName().equals("ixpAdmin"))
                state = true;
        }

        checkbox.setSelected(state);

        // The box is disabled only for the ixpAdmin name. Re-enabling it for other names undoes
        // the lock left behind by an earlier ixpAdmin record.
        if(ugcif.getName().equals("ixpAdmin")) {
            checkbox.setEnabled(false);
        } else {
            checkbox.setEnabled(true);
        }
    }

    public void updateUG(UserGroupCommonIF ugcif) {
        ugcif.setMigrationPerformProperty(checkbox.isSelected());
    }
}
