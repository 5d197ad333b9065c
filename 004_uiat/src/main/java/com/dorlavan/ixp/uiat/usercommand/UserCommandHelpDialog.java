/*
 * Builds and immediately shows the user command help dialog: help rows in an InfoPanel above an OK
 * button that closes it. Constructing an instance is enough to display it, since the constructor
 * ends with setVisible(true).
 */
package com.dorlavan.ixp.uiat.usercommand;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class UserCommandHelpDialog extends IxpDialog {

  public UserCommandHelpDialog() {
    // The instance from AdminTool.getInstance() is the parent handed to IxpDialog.
    super(AdminTool.getInstance(), "User Command Help");
    JPanel content = new JPanel(new BorderLayout(0, 0));

    ArrayList<HelpRowData> contentArray = new ArrayList<HelpRowData>();

    // Rows reach InfoPanel in this order; the first seven pair a field title with an id string.
    contentArray.add(new HelpRowData("Name", "uc_help_name"));
    contentArray.add(new HelpRowData("Type", "uc_help_type"));
    contentArray.add(new HelpRowData("Command", "uc_help_command"));
    contentArray.add(new HelpRowData("Input Prompt", "uc_help_input_prompt"));
    contentArray.add(new HelpRowData("Maximum Selections",
                                     "uc_help_max_selections"));
    contentArray.add(new HelpRowData("Confirmation Dialog",
                                     "uc_help_confirm_dialog"));
    contentArray.add(new HelpRowData("iXp Group", "uc_help_group"));
    // The last three pair an id string with a 24x24 icon instead of a title.
    contentArray.add(new HelpRowData("uc_help_new_uc", PngFactory.getIcon("document_new", "24x24")));
    contentArray.add(new HelpRowData("uc_help_save", PngFactory.getIcon("disk_blue", "24x24")));
    contentArray.add(new HelpRowData("uc_help_remove", PngFactory.getIcon("delete2", "24x24")));
    InfoPanel infoPanel = new InfoPanel("User Command Help", contentArray);
    content.add(infoPanel, BorderLayout.CENTER);
    JButton okButton = new JButton("OK");
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.setBorder(new EtchedBorder());
    content.add(buttonPanel, BorderLayout.SOUTH);

    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Hides the dialog and then releases its window resources with dispose.
        UserCommandHelpDialog.this.setVisible(false);
        UserCommandHelpDialog.this.dispose();
      }
    });

    getContentPane().add(content);
    setPreferredSize(new Dimension(600, 450));
    // Showing comes last, after all content is added, so the dialog appears complete.
    setVisible(true);
  }

}
