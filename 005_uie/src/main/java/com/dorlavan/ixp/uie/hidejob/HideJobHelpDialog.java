/*
 * Builds a non-modal, always-on-top help dialog that explains the hide-job toolbar, one row per
 * action, each with the icon used on that button. display creates it and shows it positioned
 * relative to the given component.
 */
package com.dorlavan.ixp.uie.hidejob;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.infopanel.HelpRowDataZ;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class HideJobHelpDialog extends IxpDialog {

  public static void display(IxpUI ixpUI, JComponent jcRelative) {
    HideJobHelpDialog cd= new HideJobHelpDialog(ixpUI, jcRelative);
    cd.setVisible(true);
  }

  private HideJobHelpDialog(IxpUI ixpUI, JComponent jcRelativeTo) {
    super(ixpUI, "Hide Selected Jobs Help");
    // A fixed preferred size of 450 by 270 fits the four help rows.
    setPreferredSize(new Dimension(450, 270));

    // The button text is looked up through IEditZ rather than written literally.
    JButton okayB= new JButton(IEditZ.z("okay"));
    okayB.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent a) {
        setVisible(false);
        dispose();
      }
    });

    JPanel mainPanel= new JPanel(new BorderLayout(0, 0));

    // CONTROL
    JPanel jpControl= new JPanel();
    jpControl.add(okayB);
    jpControl.setBorder(new EtchedBorder());
    mainPanel.add(jpControl, BorderLayout.SOUTH);

    // HELP ROWS
    ArrayList al= new ArrayList<>();
    // Each row pairs a text key with the same icon name its toolbar button uses, so the help rows
    // match the buttons on screen.
    al.add(new HelpRowDataZ("hidejob_new", IconFactory.getIcon("document_new", "24x24")));
    al.add(new HelpRowDataZ("hidejob_save", IconFactory.getIcon("disk_blue", "24x24")));
    al.add(new HelpRowDataZ("hidejob_remove", IconFactory.getIcon("delete2", "24x24")));
    al.add(new HelpRowDataZ("hidejob_help", IconFactory.getIcon("help2", "24x24")));
    InfoPanel ip= new InfoPanel("Hide Selected Jobs Help", al);
    ip.setHeader("Hide Selected Jobs Help", IconFactory.getIcon("elements_selection_delete", "48x48"));
    mainPanel.add(ip, BorderLayout.CENTER);

    getContentPane().add(mainPanel);
    setRelativeComponent(jcRelativeTo);
    setModal(false);
    getDialog().setAlwaysOnTop(true);

  }
}
