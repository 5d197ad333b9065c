/*
 * Keeps one user or group's instance alarm close filter names in step with a filter-list tab.
 * getFilterNames supplies the stored names, and updateUG overwrites them with the names the panel
 * now includes.
 */
package com.dorlavan.ixp.uiat.ug.privilege.alarm;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

/**
 * This is the panel for controlling the instance alarm close privilege.
 *
 */
public class InstanceAlarmClosePanel extends UGFilterListPanel {
  
  public String[] getFilterNames(UserGroupCommonIF ugcif) {
    return ugcif.getInstanceAlarmCloseFilterNames();
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    ugcif.setInstanceAlarmCloseFilterNames(getIncludedFilterNames());
  }
  
  
  public String getTabLabel() {
    return "Instance Alarm Close";
  }

}
