package com.dorlavan.ixp.uiat.runlog;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form for one run log substitution: the JIL text and the expression it resolves to.
 */
public class SubstitutionPanel extends JPanel
{
  private final JTextField jilTF = new JTextField(20);
  private final JTextField resolvedExpTF = new JTextField(20);

  public SubstitutionPanel()
  {
    // Two rows of label and field, with 5 pixel gaps between the columns and between the rows.
    super(new GridLayout(2, 2, 5, 5));
    add(new JLabel("JIL Text"));
    add(jilTF);
    add(new JLabel("Resolved Expression"));
    add(resolvedExpTF);
  }

  /**
   * Hands out the fields themselves; callers read and set their text directly.
   */
  public JTextField getJilTF() { return jilTF;}
  public JTextField getResolvedExpTF() { return resolvedExpTF;}
}
