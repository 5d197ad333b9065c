/*
 * A dialog that asks for a target AUTOSERV, a job stream name and a description, and that builds
 * its whole form and shows itself inside the constructor. OK stores the chosen instance and the
 * trimmed texts, then disposes the dialog. Cancel or closing the window clears the instance and
 * the name. Callers read the getters afterwards and treat a null AUTOSERV as no choice made.
 */
package com.dorlavan.ixp.uie.migrateold;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class NewMigrationPrompt extends IxpDialog {
  private String autoserv     = null;
  private String jobStreamName = "";
  private String description   = "";
  
  /**
   * Alias of this dialog for the anonymous listeners below, which would otherwise have to write
   * NewMigrationPrompt.this.
   */
  private final NewMigrationPrompt instance = this;

  NewMigrationPrompt(String excludedAutoserv) {
    super(IxpUI.getInstance(), "Create Job Stream Migration");

    JPanel insetsPane = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(5, 5, 5, 5);
    insetsPane.setBorder(new EmptyBorder(20, 20, 20, 20));
    
    // row 0 ##################
    c.gridx = 0;
    // Each row puts a right-aligned label in column 0 anchored EAST and its field in column 1
    // anchored WEST, so labels and fields meet at the column boundary.
    c.gridy = 0;
    c.ipadx = 10;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    insetsPane.add(new JLabel("Target AUTOSERV", JLabel.RIGHT), c);

    IxpUI ixpUI = IxpUI.getInstance();
    IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
    TreeSet<String> instanceSet = ixpJUI.getSite().getActiveInstanceSet();
    // The excluded instance is removed from the choices. If nothing is left, an error is shown and
    // the constructor returns before the dialog is packed or shown, leaving getAutoserv null.
    instanceSet.remove(excludedAutoserv);
    if (instanceSet.size() == 0) {
      OptionPane.showInternalErrorDialog(ixpUI, "There are no available Autosys instances as targets.");
      return;
    }

    String []instanceNames = instanceSet.toArray(new String[0]);
    // The entries come from a TreeSet, so they are listed in sorted order and the first one starts
    // selected.
    final JComboBox autoservCB = new JComboBox(instanceNames);
    autoservCB.setBackground(Color.white);
    c.gridx = 1;
    c.gridy = 0;
    c.ipadx = 10;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    insetsPane.add(autoservCB, c);
    // end row 0
    
    // row 1 ##################
    c.gridx = 0;
    c.gridy = 1;
    c.ipadx = 10;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    insetsPane.add(new JLabel("Job Stream Name", JLabel.RIGHT), c);

    final JTextField jobStreamNameTF = new JTextField(15);
    c.gridx = 1;
    c.gridy = 1;
    c.ipadx = 10;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    insetsPane.add(jobStreamNameTF, c);
    // end row 1
    
    // row 2 ##################
    c.gridx = 0;
    c.gridy = 2;
    c.ipadx = 10;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    insetsPane.add(new JLabel("Description", JLabel.RIGHT), c);

    final JTextField descriptionTF = new JTextField(30);
    c.gridx = 1;
    c.gridy = 2;
    c.ipadx = 10;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    insetsPane.add(descriptionTF, c);
    // end row 2
    
    getContentPane().add(insetsPane, BorderLayout.CENTER);

    JPanel buttonsP = new JPanel(new FlowLayout(FlowLayout.CENTER));
    final JButton okB = new JButton("OK");
    // Pressing Enter in either text field triggers OK.
    getContentPane().getRootPane().setDefaultButton(okB);
    okB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // This local shadows the field, which is why the field is written below as
          // NewMigrationPrompt.this.jobStreamName.
          String jobStreamName = jobStreamNameTF.getText();
          // A blank or whitespace-only name is rejected; the dialog stays open and focus returns
          // to the name field.
          if (jobStreamName == null || jobStreamName.trim().length() == 0) {
            OptionPane.showInternalErrorDialog(okB, "Job Stream Name required.");
            jobStreamNameTF.requestFocus();
          } else {
            autoserv = autoservCB.getSelectedItem().toString(); // cannot be null
            NewMigrationPrompt.this.jobStreamName = jobStreamName.trim();
            // The description may be empty; it is trimmed the same way as the name.
            description = descriptionTF.getText().trim();
            instance.setVisible(false);
            instance.dispose();
          }
        }
      });
    buttonsP.add(okB);

    final JButton cancelB = new JButton("Cancel");
    cancelB.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          // Cancel leaves description at its last value; only autoserv and the name are set to
          // null.
          autoserv = null;
          jobStreamName = null;
          instance.setVisible(false);
          instance.dispose();
        }
      });
    buttonsP.add(cancelB);
    buttonsP.setBorder(new EtchedBorder());
    getContentPane().add(buttonsP, BorderLayout.SOUTH);

    getDialog().addWindowListener(new WindowListener() {
        public void windowActivated(WindowEvent evt) {}
        public void windowClosed(WindowEvent evt) {}
        // Closing the window goes through the same path as Cancel, so the result fields are
        // cleared either way.
        public void windowClosing(WindowEvent evt) { cancelB.doClick(); }
        public void windowDeactivated(WindowEvent evt) {}
        public void windowDeiconified(WindowEvent evt) {}
        public void windowIconified(WindowEvent evt) {}
        public void windowOpened(WindowEvent evt) {}
      });

    getDialog().pack();
    // Shown as the last step of the constructor, after all listeners are attached.
    setVisible(true);
  }

  /**
   * Before OK is pressed, autoserv is null and the two texts are empty strings. After Cancel,
   * autoserv and the name are null.
   */
  public String getAutoserv() { return autoserv; }
  public String getJobStreamName() { return jobStreamName; }
  public String getDescription() { return description; }

}
