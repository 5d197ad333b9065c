/*
 * Moves one user or group's global variable update tuple to and from a tuple panel labelled Global
 * Variable. setUG unpacks the stored tuple's all-autoservs setting, selected autoservs and
 * expressions into the panel. updateUG builds a fresh tuple from the panel's present values and
 * stores it, so the previous tuple object is replaced, not modified.
 */
package com.dorlavan.ixp.uiat.ug.privilege.global;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalUpdateGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalUpdateUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

/**
 * This is the panel for controlling global creation/modification privilege.
 *
 */
public class GlobalUpdatePanel extends UGTuplePanel implements UserGroupTabIF {
 
  public GlobalUpdatePanel() {
    super("Global Variable");
  }

  public String getTabLabel() {
    return "Global Variable Update";
  }
  
  
  public JPanel getView() {
    return this;
  }
  
  
  public void updateUG(UserGroupCommonIF ugcif) {
    UGTupleItem gti;
    // A User receives the user variant of the tuple, and any other implementation receives the
    // group variant. Both are filled with the same three panel values.
    if (ugcif instanceof User) {
      gti = new GlobalUpdateUserTupleItem();
    } else {
      gti = new GlobalUpdateGroupTupleItem();
    } 
    gti.setAllAutoservs(getAllAutoservs());
    gti.setSelectedAutoservs(getSelectedAutoservs());
    gti.setExprs(getExpressions());
    ugcif.setGlobalUpdateTupleItem(gti);
  }
  
  
  public void setUG(UserGroupCommonIF ugcif) {
    // No null check is made, so a user or group without a global update tuple would make the
    // following calls fail.
    UGTupleItem gti = ugcif.getGlobalUpdateTupleItem();
    setAllAutoservs(ugcif, gti.getAllAutoservs());
    setSelectedAutoservs(ugcif, gti.getSelectedAutoservs());
    setExpressions(ugcif, gti.getExprs());
  }

}
