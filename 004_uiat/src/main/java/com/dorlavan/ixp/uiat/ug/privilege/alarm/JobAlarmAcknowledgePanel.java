/*
 * Keeps one user or group's job alarm acknowledge filter names in step with a filter-list tab.
 * getFilterNames supplies the stored names, and updateUG overwrites them with the names the panel
 * now includes.
 */
package com.dorlavan.ixp.uiat.ug.privilege.alarm;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

/**
 * This is the panel for controlling the job alarm acknowledge privilege.
 *
 */
public class JobAlarmAcknowledgePanel extends UGFilterListPanel {
  
  public String[] getFilterNames(UserGroupCommonIF ugcif) {
    return ugcif.getJobAlarmAcknowledgeFilterNames();
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    ugcif.setJobAlarmAcknowledgeFilterNames(getIncludedFilterNames());
  }
  
  
  public String getTabLabel() {
    return "Job Alarm Acknowledge";
  }

}
