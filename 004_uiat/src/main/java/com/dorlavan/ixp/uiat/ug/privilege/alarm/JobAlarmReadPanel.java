/*
 * Shows one user or group's job alarm read flag as a single checkbox. setUG loads the stored flag
 * into the box, and updateUG writes the box's state back.
 */
package com.dorlavan.ixp.uiat.ug.privilege.alarm;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

/**
 * This is the panel for controlling the job alarm read privilege.
 *
 */
public class JobAlarmReadPanel extends SingleCheckboxPanel implements UserGroupTabIF {
  
  public JobAlarmReadPanel() {
    super("User can read job alarms, subject to job detail privileges", "Job Alarm Read");
  }
  
  public void setUG(UserGroupCommonIF ugcif) {
    checkbox.setSelected(ugcif.getJobAlarmReadProperty());
    // The box is locked only for the name ixpAdmin, which still shows its stored value but cannot
    // be edited here. The enabled state is recomputed on each setUG call.
    checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    ugcif.setJobAlarmReadProperty(checkbox.isSelected());
  }
}
