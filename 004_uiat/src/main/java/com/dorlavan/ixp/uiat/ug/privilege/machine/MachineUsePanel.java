/*
 * Does the same job as the machine-edit tab, but for the machine-use privilege. setUG fills the
 * UGTuplePanel from the record's machine-use tuple item, and updateUG writes a newly built item
 * back through setMachineUseTupleItem. The panel reads and writes only that tuple, so the two
 * machine tabs can be edited independently.
 */
package com.dorlavan.ixp.uiat.ug.privilege.machine;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineUseGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineUseUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

public class MachineUsePanel extends UGTuplePanel implements UserGroupTabIF {

    public MachineUsePanel() {
        super("Machine");
    }

    public String getTabLabel() {
        return "Machine Use";
    }

    public JPanel getView() {
        return this;
    }

    public void updateUG(UserGroupCommonIF ugcif) {
        UGTupleItem item=null;

        // Users and groups need different tuple item classes. Everything that is not a User is
        // treated as a group.
        if (ugcif instanceof User)
            item = new MachineUseUserTupleItem();
        else
            item = new MachineUseGroupTupleItem();

        item.setAllAutoservs(getAllAutoservs());
        item.setSelectedAutoservs(getSelectedAutoservs());

        item.setExprs(getExpressions());

        ugcif.setMachineUseTupleItem(item);
    }

    public void setUG(UserGroupCommonIF ugcif) {

        // getMachineUseTupleItem must return an item here, because its lists are read straight
        // away.
        UGTupleItem item = ugcif.getMachineUseTupleItem();

        setAllAutoservs(ugcif,item.getAllAutoservs());
        setSelectedAutoservs(ugcif,item.getSelectedAutoservs());

        setExpressions(ugcif,item.getExprs());
    }
}
