/*
 * Moves one user or group's global variable delete tuple to and from a tuple panel labelled Global
 * Variable. setUG spreads the stored tuple's all-autoservs setting, selected autoservs and
 * expressions over the panel. updateUG gathers the same three values into a newly made tuple and
 * stores it, so the stored object is replaced rather than edited in place.
 */
package com.dorlavan.ixp.uiat.ug.privilege.global;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalDeleteGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.global.GlobalDeleteUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

/**
 * This is the panel for controlling global delete privilege.
 *
 */
public class GlobalDeletePanel extends UGTuplePanel implements UserGroupTabIF {
 
  public GlobalDeletePanel() {
    super("Global Variable");
  }

  public String getTabLabel() {
    return "Global Variable Delete";
  }
  
  
  public JPanel getView() {
    return this;
  }
  
  
  public void updateUG(UserGroupCommonIF ugcif) {
    UGTupleItem gti;
    // A User gets the user variant of the tuple, and everything else gets the group variant. Only
    // the class differs; the three values copied in are the same.
    if (ugcif instanceof User) {
      gti = new GlobalDeleteUserTupleItem();
    } else {
      gti = new GlobalDeleteGroupTupleItem();
    } 
    gti.setAllAutoservs(getAllAutoservs());
    gti.setSelectedAutoservs(getSelectedAutoservs());
    gti.setExprs(getExpressions());
    ugcif.setGlobalDeleteTupleItem(gti);
  }
  
  
  public void setUG(UserGroupCommonIF ugcif) {
    // The stored tuple must exist, since its getters are called directly without a null check.
    UGTupleItem gti = ugcif.getGlobalDeleteTupleItem();
    setAllAutoservs(ugcif, gti.getAllAutoservs());
    setSelectedAutoservs(ugcif, gti.getSelectedAutoservs());
    setExpressions(ugcif, gti.getExprs());
  }

}
