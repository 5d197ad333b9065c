/*
 * Keeps one user or group's instance alarm acknowledge filter names in step with a filter-list
 * tab. getFilterNames supplies the stored names for display, and updateUG writes back whichever
 * names the panel currently includes.
 */
package com.dorlavan.ixp.uiat.ug.privilege.alarm;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

/**
 * This is the panel for controlling the instance alarm acknowledge privilege.
 *
 */
public class InstanceAlarmAcknowledgePanel extends UGFilterListPanel {
  
  public String[] getFilterNames(UserGroupCommonIF ugcif) {
    return ugcif.getInstanceAlarmAcknowledgeFilterNames();
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    ugcif.setInstanceAlarmAcknowledgeFilterNames(getIncludedFilterNames());
  }
  
  
  public String getTabLabel() {
    return "Instance Alarm Acknowledge";
  }

}
