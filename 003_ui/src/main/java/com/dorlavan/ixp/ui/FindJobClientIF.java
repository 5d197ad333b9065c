/*
 * Contract for a job search client: it checks for unsaved work, receives the selected appids, and
 * supplies its job panel.
 */
package com.dorlavan.ixp.ui;

import javax.swing.JPanel;

public interface FindJobClientIF {
  public boolean checkUnsavedJob();
  public void setSelectedJobs(String[] appids);
  public JPanel getJobView();

}
