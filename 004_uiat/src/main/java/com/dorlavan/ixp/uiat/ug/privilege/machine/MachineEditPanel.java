/*
 * Bridges the machine-edit privilege tab, a UGTuplePanel, to a user or group record. setUG loads
 * the record's machine-edit tuple item into the panel: the full autoserv list, the selected
 * autoservs and the expressions. updateUG builds a fresh tuple item from what the panel shows and
 * stores it back on the record.
 */
package com.dorlavan.ixp.uiat.ug.privilege.machine;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineEditGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.machine.MachineEditUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

public class MachineEditPanel extends UGTuplePanel implements UserGroupTabIF {

    public MachineEditPanel() {
        super("Machine");
    }

    public String getTabLabel() {
        return "Machine Edit";
    }

    public JPanel getView() {
        return this;
    }

    public void updateUG(UserGroupCommonIF ugcif) {
         UGTupleItem item=null;

        // Any UserGroupCommonIF that is not a User gets the group variant of the item. The item is
        // always newly built, so the record's earlier machine-edit tuple is replaced, not edited
        // in place.
        if (ugcif instanceof User)
            item = new MachineEditUserTupleItem();
        else
            item = new MachineEditGroupTupleItem();

        item.setAllAutoservs(getAllAutoservs());
        item.setSelectedAutoservs(getSelectedAutoservs());

        item.setExprs(getExpressions());

        ugcif.setMachineEditTupleItem(item);
    }

    public void setUG(UserGroupCommonIF ugcif) {

        UGTupleItem item = ugcif.getMachineEditTupleItem();

        // This relies on the record already holding a machine-edit tuple item. The record itself
        // is passed along with each list.
        setAllAutoservs(ugcif,item.getAllAutoservs());
        setSelectedAutoservs(ugcif, item.getSelectedAutoservs());

        setExpressions(ugcif,item.getExprs());
    }

}
