/*
 * Moves one user or group's global variable read tuple to and from a tuple panel labelled Global
 * Variable. setUG loads the stored tuple's all-autoservs setting, selected autoservs and
 * expressions into the panel. updateUG packs the panel's current values into a new tuple and sets
 * it on the user or group, replacing the earlier object.
 */
package com.dorlavan.ixp.uiat.ug.privilege.global;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalReadGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalReadUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

/**
 * This is the panel for controlling global read privilege.
 *
 */
public class GlobalReadPanel extends UGTuplePanel implements UserGroupTabIF {
 
  public GlobalReadPanel() {
    super("Global Variable");
  }

  public String getTabLabel() {
    return "Global Variable Read";
  }
  
  
  public JPanel getView() {
    return this;
  }
  
  
  public void updateUG(UserGroupCommonIF ugcif) {
    UGTupleItem gti;
    // The target's runtime type picks the tuple class: the user variant for a User, and the group
    // variant for anything else. The same three values fill either one.
    if (ugcif instanceof User) {
      gti = new GlobalReadUserTupleItem();
    } else {
      gti = new GlobalReadGroupTupleItem();
    } 
    gti.setAllAutoservs(getAllAutoservs());
    gti.setSelectedAutoservs(getSelectedAutoservs());
    gti.setExprs(getExpressions());
    ugcif.setGlobalReadTupleItem(gti);
  }
  
  
  public void setUG(UserGroupCommonIF ugcif) {
    // The tuple is dereferenced directly, so the user or group must already carry a global read
    // tuple.
    UGTupleItem gti = ugcif.getGlobalReadTupleItem();
    setAllAutoservs(ugcif, gti.getAllAutoservs());
    setSelectedAutoservs(ugcif, gti.getSelectedAutoservs());
    setExpressions(ugcif, gti.getExprs());
  }

}
