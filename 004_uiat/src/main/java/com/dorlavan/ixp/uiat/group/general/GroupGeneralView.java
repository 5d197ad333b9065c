/*
 * Lays out the description and email address fields, each beside a right-aligned label, in a
 * titled and padded GridBag form. A left-aligned FlowLayout holds the form at its preferred size.
 */
package com.dorlavan.ixp.uiat.group.general;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * General Group-level properties/metadata tab.
 */
public class GroupGeneralView extends JPanel {

  private final JLabel descriptionLabel = new JLabel("Description", JLabel.RIGHT);
  private final JTextField descriptionTF = new JTextField(30);
  private final JLabel emailAddressLabel = new JLabel("Email Address", JLabel.RIGHT);
  private final JTextField emailAddressTF = new JTextField(30);

  public GroupGeneralView() {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));

    setBackground(Color.white);

    // Form Layout
    GridBagLayout formLayout = new GridBagLayout();
    // One constraints object is reused for every add, so each setting stays in force until it is
    // changed. For example, gridwidth 3 set for the description field still holds for the email
    // field.
    GridBagConstraints c = new GridBagConstraints();
    // The four column weights match the four grid columns: labels go in column 0, and fields span
    // columns 1 to 3.
    double[] dWeights = {.1, 0.0, .1, .1};
    formLayout.columnWeights = dWeights;
    double[] rWeights = {.1, .1, .1};
    formLayout.rowWeights = rWeights;

    // Combine into ContentPanel
    JPanel ContentPanel = new JPanel(formLayout);
    ContentPanel.setBackground(Color.white);

    // Add the pairs to JPanel
    c.insets = new Insets(5, 10, 5, 0);

    // Labels go in column 0, rows 0 and 1, filling the column width, and their own right alignment
    // keeps the text next to the fields. The insets above add 5 top, 10 left and 5 bottom to every
    // label and field.
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    c.gridy = 0;
    ContentPanel.add(descriptionLabel, c);

    c.gridy = 1;
    ContentPanel.add(emailAddressLabel, c);

    // Add the fields for center
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 2;

    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    // Fields start at column 1 and span three columns, so with fill HORIZONTAL each one stretches
    // across columns 1 to 3 and is at least its 30-column preferred width.
    c.gridx = 1;
    c.gridy = 0;

    // spans 3 cells
    c.gridwidth = 3;
    ContentPanel.add(descriptionTF, c);
    c.gridy = 1;
    c.gridwidth = 3;
    ContentPanel.add(emailAddressTF, c);
    add(ContentPanel);
    ContentPanel.setBorder(new CompoundBorder(new TitledBorder(new LineBorder(Color.black), "General"),
        new EmptyBorder(20, 20, 20, 20)));
  }

  public JTextField getDescriptionTF() {
    return descriptionTF;
  }

  public JTextField getEmailAddressTF() {
    return emailAddressTF;
  }

}
