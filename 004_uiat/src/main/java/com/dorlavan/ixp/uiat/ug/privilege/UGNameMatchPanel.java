/*
 * Shows an editable list of name expressions with Insert and Delete buttons beside it.
 * dataArrayList holds the entries, each edit rebuilds the list from it, and setExpressions reloads
 * both from an array. getExpressions reads the visible list rather than dataArrayList and converts
 * the strings to NameMatch objects. The tabbed pane passed in serves only as the parent of the
 * input and error dialogs.
 */
package com.dorlavan.ixp.uiat.ug.privilege;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class UGNameMatchPanel
    extends JPanel
{
  /** The list. */
  private final JList list = new JList();

  /**
   * The scroll pane.
   */
  private final JScrollPane scrollPane;

  /**
   * The delete button.
   */
  protected JButton deleteButton = new JButton(UIConstants.DELETE_T);

  /**
   * The insert button.
   */
  protected JButton insertButton = new JButton(UIConstants.INSERT_T);

  /**
   * The expressions shown in the list.
   */
  final ArrayList dataArrayList = new ArrayList();

  /** The title. */
  private final String title;

  /** The tabbed pane. */
  private final JTabbedPane tabbedPane;

  /**
   * Instantiates a new uG name match panel.
   * @param title the title
   * @param tabbedPane the tabbed pane
   */
  public UGNameMatchPanel(String title, JTabbedPane
                          tabbedPane)
  {
    // The outer flow layout keeps the inner panel at its preferred size instead of stretching it
    // to fill the tab.
    super(new FlowLayout(FlowLayout.LEFT));
    this.title = title;
    this.tabbedPane = tabbedPane;
    this.setBackground(Color.white);
    BorderLayout borderLayout = new BorderLayout();
    borderLayout.setHgap(20);
    borderLayout.setVgap(20);
    JPanel main = new JPanel(borderLayout);
    main.setBorder(new EmptyBorder(5, 5, 5, 5));
    JPanel listPanel = new JPanel(new BorderLayout());
    this.list.setEnabled(true);
    this.scrollPane = new JScrollPane(this.list)
    {
      @Override
      public Dimension getPreferredSize()
      {
        // A fixed preferred size of 200 by 300 pixels, whatever the number of expressions, so
        // longer content scrolls.
        return new Dimension(200, 300);
      }
    };
    listPanel.add(this.scrollPane, BorderLayout.CENTER);
    JLabel label =
        new JLabel(UIConstants.EXPRESSIONS_T);
    label.setForeground(Color.black);
    listPanel.add(label, BorderLayout.NORTH);
    listPanel.setBackground(Color.white);
    main.setBackground(Color.white);
    main.add(listPanel, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel(new GridBagLayout());
    buttonPanel.setBackground(Color.white);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(5, 0, 10, 10);
    gbc.weightx = 0.1;
    gbc.weighty = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Insert sits at the bottom of row 0 and Delete at the top of row 1 with equal weights, so the
    // pair meets near the middle of the column. The inner insets of 10 and 10 put 20 pixels
    // between the two buttons.
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.insertButton.setFocusPainted(false);
    this.insertButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String s = OptionPane.showInternalInputDialog(
                      tabbedPane, UIConstants.ENTER_EXPRESSION_T);
        // A null result means the dialog was cancelled, so nothing is added; otherwise the trimmed
        // text is appended at the end.
        if (s == null)
        {
          return;
        }
        dataArrayList.add(s.trim());
        list.setListData(dataArrayList.toArray());
      }
    });
    buttonPanel.add(this.insertButton, gbc);
    buttonPanel.setBackground(Color.white);
    gbc = new GridBagConstraints();
    gbc.insets = new Insets(10, 0, 5, 10);
    gbc.weightx = 0.1;
    gbc.weighty = 0.1;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    this.deleteButton.setFocusPainted(false);
    this.deleteButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        int[] selection = list.getSelectedIndices();
        if (selection.length == 0)
        {
          OptionPane.showInternalErrorDialog(tabbedPane,
          UIConstants.NO_ITEMS_SELECTED_T);
          return;
        }
        // Indices are removed from highest to lowest so that earlier removals do not shift later
        // ones; e.g. a selection of 1 and 3 removes index 3, then index 1. Passing an int picks
        // ArrayList's remove by position, not by value.
        for (int i = selection.length - 1; i >= 0; i--)
        {
          dataArrayList.remove(selection[i]);
          list.setListData(dataArrayList.toArray());
        }
      }
    });
    buttonPanel.add(this.deleteButton, gbc);
    main.add(buttonPanel, BorderLayout.EAST);
    this.add(main, BorderLayout.CENTER);
  }

  /**
   * Sets the expressions.
   * @param expressions the expressions
   */
  public void setExpressions(String[] expressions)
  {
    // The array must be non-null; clear passes an empty one. The list shows the given array, while
    // dataArrayList keeps its own entries for later edits.
    dataArrayList.clear();
    for (String expression: expressions)
    {
      dataArrayList.add(expression);
    }
    this.list.setListData(expressions);
  }

  /**
   * Gets the expressions.
   *
   * @return the expressions
   */
  public NameMatch[] getExpressions()
  {
    ArrayList expressions = new ArrayList();
    int size = this.list.getModel().getSize();
    for (int i = 0; i < size; i++)
    {
      expressions.add(
          this.list.getModel().getElementAt(i).toString());
    }
    return NameMatch.stringList2array(expressions);
  }

  /**
   * Sets the list enabled.
   * @param enable the new list enabled
   */
  public void setListEnabled(boolean enable)
  {
    // Only the list is affected; Insert and Delete keep their enabled state.
    this.list.setEnabled(enable);
  }

  /**
   * Clear.
   */
  public void clear()
  {
    this.setExpressions(new String[0]);
  }

}
