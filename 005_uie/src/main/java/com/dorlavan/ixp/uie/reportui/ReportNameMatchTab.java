package com.dorlavan.ixp.uie.reportui;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * ABSTRACT Base Class for an editable list of expressions.
 * <p>
 * Subclasses read and store the entries through getList and setList.
 * <p>
 * Contains a list box, insert button, and delete button.
 */
public abstract class ReportNameMatchTab extends ReportBasePanel {

  /**
   * Delete button.
   */
  protected JButton deleteButton = new JButton(UIConstants.DELETE_T);

  /**
   * Insert button.
   */
  protected JButton insertButton = new JButton(UIConstants.INSERT_T);
  private final ReportUI reportUI;

  /**
   * List box which contains scrolling list. This is where data is displayed.
   */
  final JList list = new JList(new String[0]);

  /**
   * Constructor; the screen name is used as title and border text.
   */
  ReportNameMatchTab(final ReportUI reportUI, String screenName) {
    super(reportUI.getIxpUI(), screenName);
    this.reportUI = reportUI;
    TitledBorder border = new TitledBorder(new LineBorder(Color.black), screenName);
    border.setTitleColor(Color.black);
    this.setBorder(border);

    BorderLayout borderLayout = new BorderLayout();
    borderLayout.setHgap(20);
    borderLayout.setVgap(20);
    JPanel outerPanel = new JPanel(borderLayout);
    outerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    JPanel eastPanel = new JPanel(new BorderLayout());
    list.setEnabled(true);
    // The width is fixed at 200 pixels while the height follows the list contents.
    JScrollPane scrollPane = new JScrollPane(list) {
      public Dimension getPreferredSize() {
        return new Dimension(200, (int) super.getPreferredSize().getHeight());
      }
    };
    eastPanel.add(scrollPane, BorderLayout.CENTER);
    JLabel listNameLabel = new JLabel(UIConstants.EXPRESSIONS_T);
    listNameLabel.setForeground(Color.black);
    eastPanel.add(listNameLabel, BorderLayout.NORTH);
    outerPanel.add(eastPanel, BorderLayout.CENTER);

    // Initialize insert button.
    JPanel insertDeletePanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    // definition Insert Button
    constraints.insets = new Insets(5, 0, 10, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0.1;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.SOUTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // set button screen data & listen to action
    insertButton.setFocusPainted(false);
    // action: pressing insert button.
    insertButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String text = OptionPane.showInternalInputDialog(reportUI.getContentPane(),
            UIConstants.ENTER_EXPRESSION_T);
        // A cancelled dialog adds nothing; other input is trimmed and appended, so empty or
        // duplicate expressions are accepted.
        if (text == null)
          return;
        ArrayList list = getArrayList();
        list.add(text.trim());
        ReportNameMatchTab.this.list.setListData(list.toArray());
        // The JList is updated first because getArray reads back from its model.
        setList(reportUI.getCurrentReport(), getArray());
      }
    });
    // place insert button
    insertDeletePanel.add(insertButton, constraints);

    // definition Delete button
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 0, 5, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0.1;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // set button data & listen to action
    deleteButton.setFocusPainted(false);
    // action (pressing delete button)
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int indices[] = ReportNameMatchTab.this.list.getSelectedIndices();
        if (indices.length == 0) {
          OptionPane.showInternalErrorDialog(reportUI.getContentPane(),
              UIConstants.NO_ITEMS_SELECTED_T);
          return;
        }
        ArrayList list = getArrayList();
        // Indices are removed from highest to lowest so earlier removals do not shift the
        // positions still pending.
        for (int i = indices.length - 1; i >= 0; i--) {
          list.remove(indices[i]);
        }
        ReportNameMatchTab.this.list.setListData(list.toArray());
        setList(reportUI.getCurrentReport(), getArray());
      }
    });
    // place delete button
    insertDeletePanel.add(deleteButton, constraints);

    // panel holding the insert and delete buttons
    outerPanel.add(insertDeletePanel, BorderLayout.EAST);

    // definition bordered panel that contains button & list.
    JPanel etchedPanel = new JPanel(new BorderLayout());
    etchedPanel.setBorder(new EtchedBorder());
    etchedPanel.add(outerPanel, BorderLayout.CENTER);

    JPanel whitePanel = new JPanel(new BorderLayout());
    whitePanel.add(etchedPanel, BorderLayout.CENTER);
    whitePanel.setBorder(new EmptyBorder(0, 50, 0, 0));

    add(whitePanel, BorderLayout.CENTER);
  }

  /**
   * This method populates the list with the entries from the report.
   */
  public void setReport(RunReport report) {
    list.setListData(getList(report));
  }

  /**
   * Supplies the stored expressions for the given report.
   */
  public abstract String[] getList(RunReport report);

  /**
   * Receives the full edited list for the report; it replaces rather than merges.
   */
  public abstract void setList(RunReport report, String[] name);

  private String[] getArray() {
    ListModel model = list.getModel();
    // Casting assumes every model element is a String, which holds since inserts add only trimmed
    // strings.
    String array[] = new String[model.getSize()];
    for (int x = 0; x < model.getSize(); ++x) {
      array[x] = (String) model.getElementAt(x);
    }
    return array;
  }

  private ArrayList getArrayList() {
    ArrayList list = new ArrayList();
    ListModel model = this.list.getModel();
    for (int x = 0; x < model.getSize(); ++x) {
      list.add(model.getElementAt(x));
    }
    return list;
  }

  public void setEnabled(boolean en) {
    deleteButton.setEnabled(en);
    insertButton.setEnabled(en);
    list.setEnabled(en);
    // Buttons and list are toggled individually because disabling the panel does not reach its
    // children.
    super.setEnabled(en);
  }
}
