/*
 * Fills a pair of instance lists, one for included instances and one for the rest, and reads the
 * included side back in two forms. setSelectedAutoservs puts the given instances on the included
 * side and every other instance known to the UI context on the excluded side. getIncludedAutoservs
 * returns the included entries as comma-joined text, while getSelectedAutoservs returns them
 * trimmed and sorted.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.group.UserGroupCommonIF;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.util.IncludeExcludePanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class UGNewAutoservListPanel
    extends IncludeExcludePanel
{

  /** The wildcard label. */
  private final String wildcardLabel;

  /**
   * Instantiates a new uG new autoserv list panel.
   *
   * @param wildcardLabel the wildcard label
   */
  UGNewAutoservListPanel(String wildcardLabel)
  {
    super();
    this.setIncludedListHeaderText("Instances Included");
    this.setExcludedListHeaderText("Instances Not Included");
    this.wildcardLabel = wildcardLabel;
  }

  /**
   * Gets the tab label.
   *
   * @return the tab label
   */
  public String getTabLabel()
  {
    return this.wildcardLabel;
  }

  /**
   * Gets the included autoservs.
   *
   * @return the included autoservs
   */
  public String getIncludedAutoservs()
  {
    // Entries are joined untrimmed in display order, e.g. X and Y give "X,Y"; an empty list gives
    // an empty string.
    StringBuffer sb = new StringBuffer("");
    int listLength = this.includedList.getModel().getSize();
    String autoserv;
    for (int i = 0; i < listLength; i++)
    {
      autoserv = this.includedList.getModel().getElementAt(i).toString();
      if (i != 0)
      {
        sb.append(',');
      }
      sb.append(autoserv);

    }
    return sb.toString();

  }

  /**
   * Gets the selected autoservs.
   *
   * @return the selected autoservs
   */
  public String[] getSelectedAutoservs()
  {
    ArrayList autoservList = new ArrayList();
    String autoserv;
    int listLength = this.includedList.getModel().getSize();
    for (int i = 0; i < listLength; i++)
    {
      autoserv = this.includedList.getModel().getElementAt(i).toString();
      autoserv = autoserv.trim();
      autoservList.add(autoserv);
    }
    // Natural string order, so upper-case names sort before lower-case ones.
    Collections.sort(autoservList);
    return (String[])
        autoservList.toArray(new String[0]);
  }

  /**
   * Sets the selected autoservs.
   *
   * @param ugcif the ugcif
   * @param selectedAutoservs the selected autoservs
   */
  public void setSelectedAutoservs(UserGroupCommonIF ugcif,
                  String[] selectedAutoservs)
  {
    // The set merges the global and selected names so each appears once, including selected names
    // that the UI context does not list.
    HashSet autoservSet = new HashSet();
    String[] globalAutoservs = IxpUI.getInstance().getUIContext().
                                        getAutoservs();
    String autoserv;
    for (String element : globalAutoservs)
    {
        autoserv = element;
        autoservSet.add(autoserv);
    }

    String[] grpAutoservs = selectedAutoservs;
    for (String grpAutoserv : grpAutoservs)
    {
        autoserv = grpAutoserv;
        autoservSet.add(autoserv);
    }
    String[] allAutoservs = (String[])
                           autoservSet.toArray(new String[0]);
    ArrayList includedAutoservs =
        UGNewAutoservListPanel.array2List(selectedAutoservs);
    ArrayList notIncludedAutoservs = new ArrayList();
    for (String allAutoserv : allAutoservs)
    {
      autoserv = allAutoserv;
      // Example: global X, Y and Z with Y and W selected give an included side of Y, W in the
      // given order, and an excluded side of X, Z after sorting.
      if (!includedAutoservs.contains(autoserv))
      {
        notIncludedAutoservs.add(autoserv);
      }
    }
    // Only the excluded side is sorted; the included side keeps the caller's order.
    Collections.sort(notIncludedAutoservs);

    this.includedList.setListData(
                                 includedAutoservs.toArray(new String[0]));
    this.notIncludedList.setListData(
        notIncludedAutoservs.toArray(new String[0]));
  }

  /**
   * Gets the preferred list height.
   *
   * @return the preferred list height
   */
  public int getPreferredListHeight()
  {
    return 250;
  }

}
