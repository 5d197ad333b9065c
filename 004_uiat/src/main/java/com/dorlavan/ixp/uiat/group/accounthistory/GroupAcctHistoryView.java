/*
 * Builds the read-only history panel as a two-by-three grid, with one row for creation and one for
 * modification. Each row holds a right-aligned label, a time field and a user field. The
 * controller fills and clears the fields through the four getters, and the panel itself holds no
 * group state.
 */
package com.dorlavan.ixp.uiat.group.accounthistory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Keeps track of when a group was created and modified.
 */
public class GroupAcctHistoryView extends JPanel {

  private final JLabel groupCreatedLabel = new JLabel("iXp Group Created", JLabel.RIGHT);
  /**
   * The 12-column width sets this field's preferred width. GridLayout makes every cell as large as
   * the largest preferred cell, so this width can widen the whole grid.
   */
  private final JTextField groupCreatedTimeTF = new JTextField(12);
  private final JTextField groupCreatedUserTF = new JTextField();
  private final JLabel groupModifiedLabel = new JLabel("iXp Group Modified", JLabel.RIGHT);
  private final JTextField groupModifiedTimeTF = new JTextField();
  private final JTextField groupModifiedUserTF = new JTextField();

  public GroupAcctHistoryView() {
    super(new FlowLayout(FlowLayout.LEFT));

    // Configure
    setBackground(Color.white);
    // All four fields are non-editable, so their text can be selected but not changed.
    groupCreatedTimeTF.setEditable(false);
    groupCreatedUserTF.setEditable(false);
    groupModifiedTimeTF.setEditable(false);
    groupModifiedUserTF.setEditable(false);

    // Layout
    JPanel historyPanel = new JPanel(new GridLayout(2, 3, 10, 15));
    historyPanel.setBackground(Color.white);
    historyPanel.add(groupCreatedLabel);
    historyPanel.add(groupCreatedTimeTF);
    historyPanel.add(groupCreatedUserTF);
    historyPanel.add(groupModifiedLabel);
    historyPanel.add(groupModifiedTimeTF);
    historyPanel.add(groupModifiedUserTF);
    historyPanel.setBorder(new CompoundBorder(new TitledBorder(new LineBorder(Color.black), "iXp Group History"),
        new EmptyBorder(20, 20, 20, 20)));
    // The outer left-aligned FlowLayout keeps the bordered grid at its preferred size instead of
    // stretching it to fill the tab.
    add(historyPanel);
  }

  public JTextField getAccountCreatedDateTimeTF() {
    return groupCreatedTimeTF;
  }

  public JTextField getAccountCreatedByUserTF() {
    return groupCreatedUserTF;
  }

  public JTextField getAccountModifiedDateTimeTF() {
    return groupModifiedTimeTF;
  }

  public JTextField getAccountModifiedByUserTF() {
    return groupModifiedUserTF;
  }

}
