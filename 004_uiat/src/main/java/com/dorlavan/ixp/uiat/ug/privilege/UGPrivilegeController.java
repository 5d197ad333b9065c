package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.uiat.ug.privilege.job.JobReadPanel;

import java.util.ArrayList;

/**
 * Thin front end that forwards group loading, saving and focus to the privilege view.
 */
public class UGPrivilegeController
{
  /** view. */
  private final UGPrivilegeView view = new UGPrivilegeView();

  /**
   * Gets the view.
   *
   * @return the view
   */
  public UGPrivilegeView getView()
  {
    return this.view;
  }

  /**
   * Sets the ug.
   *
   * @param ugcif the new ug
   */
  public void setUG(UserGroupCommonIF ugcif)
  {
    this.view.setUG(ugcif);
  }

  /**
   * Update ug.
   *
   * @param ugcif the new ug
   */
  public void updateUG(UserGroupCommonIF ugcif)
  {
    this.view.updateUG(ugcif);
  }

  /**
   * Gets the names of the included read filters.
   *
   * @return the read filter list
   */
  public ArrayList<String> getReadFilterList()
  {
    return UGUtil.
       csv2list(view.getJobReadPanel().
                getIncludedFilterNames());
  }

  /**
   * Gets the job read panel.
   *
   * @return the job read panel
   */
  public JobReadPanel getJobReadPanel()
  {
    return this.view.getJobReadPanel();
  }

  /**
   * Set focal point.
   *
   * @param cardname the card name
   */
  public void setFocus(String cardname)
  {
    this.view.setFocus(cardname);
  }

  /**
   * Clears.
   */
  public void clear()
  {
    this.view.clear();
  }
}
