/*
 * Keeps one user or group's job alarm close filter names in step with a filter-list tab.
 * getFilterNames supplies the stored names, and updateUG replaces them with the panel's included
 * names.
 */
package com.dorlavan.ixp.uiat.ug.privilege.alarm;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.UGFilterListPanel;

/**
 * This is the panel for controlling the job alarm close privilege.
 *
 */
public class JobAlarmClosePanel extends UGFilterListPanel {
  
  public String[] getFilterNames(UserGroupCommonIF ugcif) {
    return ugcif.getJobAlarmCloseFilterNames();
  }
  
  public void updateUG(UserGroupCommonIF ugcif) {
    ugcif.setJobAlarmCloseFilterNames(getIncludedFilterNames());
  }
  
  
  public String getTabLabel() {
    return "Job Alarm Close";
  }

}
