/*
 * Moves one user or group's calendar update tuple to and from a tuple panel labelled Calendar.
 * setUG loads the stored tuple's all-autoservs setting, selected autoservs and expressions into
 * the panel. updateUG builds a new tuple from what the panel now shows and sets it on the user or
 * group, replacing the previous tuple object.
 */
package com.dorlavan.ixp.uiat.ug.privilege.calendar;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarUpdateGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarUpdateUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

/**
 * This is the panel for controlling the calendar update privilege.
 *
 */
public class CalendarUpdatePanel extends UGTuplePanel implements UserGroupTabIF {
 
  public CalendarUpdatePanel() {
    super("Calendar");
  }

  public String getTabLabel() {
    return "Calendar Update";
  }
  
  public JPanel getView() {
    return this;
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    UGTupleItem cti;
    // The concrete tuple type follows the target: a User gets the user variant, and any other
    // implementation gets the group variant. The fields are filled identically either way.
    if (ugcif instanceof User) {
      cti = new CalendarUpdateUserTupleItem();
    } else {
      cti = new CalendarUpdateGroupTupleItem();
    } 
    cti.setAllAutoservs(getAllAutoservs());
    cti.setSelectedAutoservs(getSelectedAutoservs());
    cti.setExprs(getExpressions());
    ugcif.setCalendarUpdateTupleItem(cti);
  }
  
  public void setUG(UserGroupCommonIF ugcif) {
    // There is no null check, so a user or group without a calendar update tuple would make the
    // next line fail.
    UGTupleItem cti = ugcif.getCalendarUpdateTupleItem();
    setAllAutoservs(ugcif, cti.getAllAutoservs());
    setSelectedAutoservs(ugcif, cti.getSelectedAutoservs());
    setExpressions(ugcif, cti.getExprs());
  }
  
}
