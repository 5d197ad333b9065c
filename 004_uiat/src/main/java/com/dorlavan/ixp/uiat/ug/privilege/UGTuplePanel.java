package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UserGroupCommonIF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * One privilege tuple: an instance tab plus an expression tab named by the label passed in.
 */
public abstract class UGTuplePanel
    extends JPanel
{
  /** The autoserv panel. */
  protected final UGNewAutoservPanel autoservPanel;

  /** The expr panel. */
  UGNameMatchPanel exprPanel;

  /**
   * Instantiates a new uG tuple panel.
   *
   * @param wildcardLabel the wildcard label
   */
  public UGTuplePanel(String wildcardLabel)
  {
    super(new BorderLayout());
    this.setBackground(Color.WHITE);
    this.autoservPanel =
     new UGNewAutoservPanel(wildcardLabel);
    JTabbedPane tabPane = new JTabbedPane();
    tabPane.setBackground(Color.white);
    this.exprPanel = new UGNameMatchPanel(wildcardLabel, tabPane);
    tabPane.add("Instance", this.autoservPanel);
    tabPane.add(wildcardLabel, this.exprPanel);
    this.add(tabPane, BorderLayout.CENTER);
  }

  /**
   * Gets the all autoservs.
   *
   * @return the all autoservs
   */
  public boolean getAllAutoservs()
  {
    return this.autoservPanel.getCheckBox().isSelected();
  }

  /**
   * Sets the all autoservs.
   *
   * @param ugcif the ugcif
   * @param all the all
   */
  public void setAllAutoservs(UserGroupCommonIF ugcif, boolean all)
  {
    // ixpAdmin always covers all instances, and the box and list are locked; the passed flag is
    // ignored.
    if (ugcif.getName().equals("ixpAdmin"))
    {
      this.autoservPanel.getCheckBox().setSelected(true);
      this.autoservPanel.getCheckBox().setEnabled(false);
      this.autoservPanel.getListPanel().setEnabled(false);
    }
    else
    {
      this.autoservPanel.getCheckBox().setSelected(all);
      this.autoservPanel.getCheckBox().setEnabled(true);
      // The list state is set here as well, since setting the box in code does not fire its
      // listener.
      this.autoservPanel.getListPanel().setEnabled(!all);
    }
  }

  /**
   * Gets the selected autoservs.
   *
   * @return the selected autoservs
   */
  public ArrayList<String> getSelectedAutoservs()
  {
    ArrayList<String> list = new ArrayList<String>();
    for (String autoserv:
      this.autoservPanel.getListPanel().getSelectedAutoservs())
    {
      list.add(autoserv);
    }
    return list;
  }

  /**
   * Sets the selected autoservs.
   *
   * @param ugcif the ugcif
   * @param selectedAutoservs the selected autoservs
   */
  public void setSelectedAutoservs(
      UserGroupCommonIF ugcif, ArrayList<String> selectedAutoservs)
  {
    if (ugcif.getName().equals("ixpAdmin"))
    {
      // ixpAdmin gets no explicit selection; all known instances land on the excluded side,
      // locked.
      this.autoservPanel.getListPanel().setSelectedAutoservs(
          ugcif, new String[0]);
      this.autoservPanel.getListPanel().setEnabled(false);
    }
    else
    {
      this.autoservPanel.getListPanel().setSelectedAutoservs(
          ugcif, selectedAutoservs.toArray(new String[0]));
    }
  }

  /**
   * Gets the expressions.
   *
   * @return the expressions
   */
  public ArrayList<String> getExpressions()
  {
    NameMatch[] expressions = this.exprPanel.getExpressions();
    ArrayList<String> list = new ArrayList<String>();
    for (NameMatch expression: expressions)
    {
      list.add(expression.toString());
    }
    return list;
  }

  /**
   * Sets the expressions.
   *
   * @param ugcif the ugcif
   * @param expressions the expressions
   */
  public void setExpressions(
      UserGroupCommonIF ugcif, ArrayList<NameMatch> expressions)
  {
    if (ugcif.getName().equals("ixpAdmin"))
    {
      // ixpAdmin matches every name through the single locked "*" expression.
      this.exprPanel.setExpressions(new String[]
            {
                "*"
            });
      this.exprPanel.setListEnabled(false);
    }
    else
    {
      // The list is unlocked again, since the previous group may have been ixpAdmin.
      this.exprPanel.setListEnabled(true);
      String[] expressionStrings = new String[expressions.size()];
      for (int i = 0; i < expressions.size(); i++)
      {
        expressionStrings[i] = expressions.get(i).toString();
      }
      this.exprPanel.setExpressions(expressionStrings);
    }
  }

  /**
   * Clear.
   */
  public void clear()
  {
    this.autoservPanel.clear();
    this.exprPanel.clear();
  }
}
