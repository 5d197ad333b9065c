/*
 * Moves one user or group's calendar read tuple to and from a tuple panel labelled Calendar. setUG
 * unpacks the stored tuple's all-autoservs setting, selected autoservs and expressions into the
 * panel. updateUG builds a fresh tuple from the panel's current values and stores it, replacing
 * the old object instead of editing it.
 */
package com.dorlavan.ixp.uiat.ug.privilege.calendar;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.group.tuple.UGTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarReadGroupTupleItem;
import com.dorlavan.ixp.core.group.tuple.calendar.CalendarReadUserTupleItem;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uiat.ug.privilege.UGTuplePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import javax.swing.JPanel;

/**
 * This is the panel for controlling the calendar read privilege.
 *
 */
public class CalendarReadPanel extends UGTuplePanel implements UserGroupTabIF {
 
  public CalendarReadPanel() {
    super("Calendar");
  }

  public String getTabLabel() {
    return "Calendar Read";
  }
  
  public JPanel getView() {
    return this;
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    UGTupleItem cti;
    // A User gets the user variant of the tuple, and anything else, such as a group, gets the
    // group variant. The three values copied in below are the same for both.
    if (ugcif instanceof User) {
      cti = new CalendarReadUserTupleItem();
    } else {
      cti = new CalendarReadGroupTupleItem();
    } 
    cti.setAllAutoservs(getAllAutoservs());
    cti.setSelectedAutoservs(getSelectedAutoservs());
    cti.setExprs(getExpressions());
    ugcif.setCalendarReadTupleItem(cti);
  }
  
  public void setUG(UserGroupCommonIF ugcif) {
    // The tuple is read without a null check, so the user or group must already hold a calendar
    // read tuple before this tab is loaded.
    UGTupleItem cti = ugcif.getCalendarReadTupleItem();
    setAllAutoservs(ugcif, cti.getAllAutoservs());
    setSelectedAutoservs(ugcif, cti.getSelectedAutoservs());
    setExpressions(ugcif, cti.getExprs());
  }

}
