/*
 * Shows one user or group's instance alarm read flag as a single checkbox. setUG copies the stored
 * flag into the box, and updateUG copies the box's state back, so changes are kept only once
 * updateUG runs.
 */
package com.dorlavan.ixp.uiat.ug.privilege.alarm;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.SingleCheckboxPanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

/**
 * This is the panel for controlling the instance alarm read privilege.
 *
 */
public class InstanceAlarmReadPanel extends SingleCheckboxPanel implements UserGroupTabIF {
  
  public InstanceAlarmReadPanel() {
    super("User can read instance alarms, subject to job read privileges", "Instance Alarm Read");
  }
  
  public void setUG(UserGroupCommonIF ugcif) {
    checkbox.setSelected(ugcif.getInstanceAlarmReadProperty());
    // Only a group or user named exactly ixpAdmin gets a locked checkbox; any other name leaves it
    // editable. The enabled state is reset on every setUG call.
    checkbox.setEnabled(!ugcif.getName().equals("ixpAdmin"));
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    ugcif.setInstanceAlarmReadProperty(checkbox.isSelected());
  }
}
