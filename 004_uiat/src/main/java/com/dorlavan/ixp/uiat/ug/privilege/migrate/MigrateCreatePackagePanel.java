/*
 * Maps one checkbox to a user's or group's right to create migration packages. setUG copies the
 * stored property into the checkbox, with an override for ixpAdmin. updateUG writes the checkbox
 * state back.
 */
package com.dorlavan.ixp.uiat.ug.privilege.migrate;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

public class MigrateCreatePackagePanel extends SingleCheckboxPanel 
                                       implements UserGroupTabIF{

	public MigrateCreatePackagePanel() {
		super("User can create migration packages for job streams.",
		"Create Migration Package");
	}
	
	public void setUG(UserGroupCommonIF ugcif) {

        // For a User named exactly ixpAdmin (case-sensitive), the box is shown ticked whatever the
        // stored property says.
        boolean state = ugcif.getMigrationCreateProperty();

        // this allows ixpAdmin to migrate
        if(ugcif instanceof User) {
            User user = 
                (User)ugcif;
            if(user.getName().equals("ixpAdmin"))
                state = true;
        }

        checkbox.setSelected(state);

        // Any record named ixpAdmin, user or group, gets a locked checkbox. Every other name
        // re-enables it, which matters because the same panel is reused as records change.
        if(ugcif.getName().equals("ixpAdmin")) {
            checkbox.setEnabled(false);
        } else {
            checkbox.setEnabled(true);
        }

    }

    public void updateUG(UserGroupCommonIF ugcif) {
        // This writes whatever the box shows. For ixpAdmin that is the forced true value, not the
        // value originally stored.
        ugcif.setMigrationCreateProperty(checkbox.isSelected());
    }
	
}
