/*
 * Shows a dialog that asks for a cycle name and whether the cycle repeats each year; the caller
 * reads both through getName and repeat once it closes. The constructor puts the name field and
 * check box above an OK/Cancel bar, packs the dialog and makes it visible as its last step. OK
 * closes only when the trimmed name is non-empty. Cancel and the window's close box both blank the
 * name first, so an empty getName result after closing means no cycle was asked for.
 */
package com.dorlavan.ixp.uie.calendar.cycle;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class CycleCreatePanel extends IxpDialog
{
  /**
   * Starts unchecked; repeat() reports its state, and nothing in the dialog resets it on cancel.
   */
  private final JCheckBox repeatYearlyCB = new JCheckBox("Repeat Each Year", false);
  private final JTextField nameTF;

  public CycleCreatePanel()
  {
    super(IxpUI.getInstance(), "New Cycle");
    repeatYearlyCB.setFocusPainted(false);
    nameTF = new JTextField(20);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5,5,5,5)));

    JPanel namePanel = new JPanel(new FlowLayout());
    namePanel.add(new JLabel("Cycle Name"));
    namePanel.add(nameTF);
    mainPanel.add(namePanel, BorderLayout.NORTH);

    JPanel repeatPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    repeatPanel.add(repeatYearlyCB);
    mainPanel.add(repeatPanel, BorderLayout.SOUTH);

    getContentPane().add(mainPanel, BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setBorder(new EtchedBorder());
    JButton okButton = new JButton("OK");
    buttonPanel.add(okButton);
    okButton.addActionListener(new ActionListener() // OK
    {
      public void actionPerformed(ActionEvent event)
      {
        // getName trims, so a name of only spaces also fails here and the dialog stays open for
        // another try.
        if (getName().length() == 0)
        {
          OptionPane.showInternalErrorDialog(getContentPane(), "Name required");
          return;
        }
        getDialog().setVisible(false);
        getDialog().dispose();
      }
    });
    JButton cancelButton = new JButton("Cancel");
    buttonPanel.add(cancelButton);
    cancelButton.addActionListener(new ActionListener() // cancel
    {
      public void actionPerformed(ActionEvent event)
      {
        // Blanking the field is how the caller tells a cancel apart from OK, since OK never closes
        // with an empty name.
        nameTF.setText("");
        getDialog().setVisible(false);
        getDialog().dispose();
      }
    });
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Enter in the name field fires OK, so it goes through the same empty-name check.
    getRootPane().setDefaultButton(okButton);

    getDialog().addWindowListener(new WindowListener()
    {
      public void windowOpened(WindowEvent e)
      {

      }
      public void windowIconified(WindowEvent e)
      {

      }
      public void windowDeiconified(WindowEvent e)
      {

      }
      public void windowDeactivated(WindowEvent e)
      {

      }
      public void windowClosing(WindowEvent e)
      {
        // Closing from the window frame is treated like Cancel: the name is blanked so the result
        // reads as no cycle.
        nameTF.setText("");
      }
      public void windowClosed(WindowEvent e)
      {

      }
      public void windowActivated(WindowEvent e)
      {

      }
    });
    // Sizing happens before showing so the window fits the name row, check box and button bar.
    getDialog().pack();
    setVisible(true);
  }
  public boolean repeat()
  {
    return repeatYearlyCB.isSelected();
  }
  /**
   * Returns the trimmed field text: empty after Cancel or a window close, never empty after OK.
   */
  public String getName()
  {
    return nameTF.getText().trim();
  }
}
