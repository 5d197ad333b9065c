/*
 * Fills a pair of filter lists, one for filters included in a user group and one for filters not
 * included, and reads the included side back as text. setUG takes the group's filter names from
 * the abstract getFilterNames. It offers as candidates only the filters in the UI context owned by
 * one of two fixed owner names. For the group named ixpAdmin it locks both lists and both buttons.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;
import com.dorlavan.ixp.uiat.user.UserGroupTabIF;

import java.util.ArrayList;
import java.util.Collections;

public abstract class UGFilterListPanel
    extends IncludeExcludePanel
    implements UserGroupTabIF
{

  /**
   * Gets the included filter names.
   *
   * @return the included filter names
   */
  public String getIncludedFilterNames()
  {
    // Joins the included names with commas in display order, e.g. A and B give "A,B"; an empty
    // list gives an empty string.
    StringBuffer sb = new StringBuffer("");
    int listLength = this.includedList.getModel().getSize();
    String filterName;
    for (int i = 0; i < listLength; i++)
    {
      filterName = this.includedList.getModel().getElementAt(i).toString();
      if (i != 0)
      {
        sb.append(',');
      }
      sb.append(filterName);
    }
    return sb.toString();
  }

  /* (non-Javadoc)
   * @see com.dorlavan.ixp.uiat.user.UserGroupTabIF#updateUG(com.dorlavan.
   * ixp.core.group.UserGroupCommonIF)
   */
  public abstract void updateUG(UserGroupCommonIF ugObject);

  /**
   * Gets the filter names.
   *
   * @param ugObject the ug object
   *
   * @return the filter names
   */
  public abstract String[] getFilterNames(UserGroupCommonIF ugObject);

  /* (non-Javadoc)
   * @see com.dorlavan.ixp.uiat.user.UserGroupTabIF#setUG(com.dorlavan.ixp.
   * core.group.UserGroupCommonIF)
   */
  public void setUG(UserGroupCommonIF ugObject)
  {
    // A null group gives an empty included side, while every candidate filter goes to the other
    // side.
    String[] filterNames = new String[0];
    if (ugObject != null)
    {
      filterNames = this.getFilterNames(ugObject);
    }
    ArrayList ixpFilters = new ArrayList();
    Filter[] filterArray =
        IxpUI.getInstance().getUIContext().getFilters();
    for (Filter filter: filterArray)
    {
      if (filter.getOwner().equals("ixpAdmin") ||
              filter.getOwner().equals(" ixp"))
      {
        ixpFilters.add(filter);
      }
    }
    Filter[] ixpFilter =
        (Filter[])
    ixpFilters.toArray(new Filter[0]);

    ArrayList includedFilterNames =
        UGFilterListPanel.array2List(filterNames);

    ArrayList notIncludedFilterNames =
        new ArrayList(ixpFilter.length);
    for (Filter filter: ixpFilter)
    {
      // The excluded side holds the candidates minus the included names. For example, candidates
      // A, B and c with B included leave A and c. An included name that matches no candidate still
      // shows on the included side.
      if (!includedFilterNames.contains(filter.getName()))
      {
        notIncludedFilterNames.add(filter.getName());
      }
    }

    // Only the excluded side is sorted, ignoring case; included names keep the order
    // getFilterNames returned.
    Collections.sort(notIncludedFilterNames,new IgnoreCaseComparator());

    this.includedList.setListData(
                                 includedFilterNames.toArray(new String[0]));
    this.notIncludedList.setListData(
        notIncludedFilterNames.toArray(new String[0]));
    boolean enable = true;
    if (ugObject != null)
    {
      if (ugObject.getName().equals("ixpAdmin"))
      {
        enable = false;
      }
    }
    this.includedList.setEnabled(enable);
    this.notIncludedList.setEnabled(enable);
    this.addB.setEnabled(enable);
    this.removeB.setEnabled(enable);
  }
}
