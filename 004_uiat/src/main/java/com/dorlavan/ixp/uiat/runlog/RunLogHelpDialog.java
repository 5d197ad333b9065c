/*
 * Builds and shows the run log help dialog. Six help rows fill the centre in an InfoPanel, with an
 * OK button below that hides and disposes the dialog. A final setVisible call means constructing
 * it is enough to display it, as the run log controller does.
 */
package com.dorlavan.ixp.uiat.runlog;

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

public class RunLogHelpDialog extends IxpDialog
{
  public RunLogHelpDialog()
  {
    super(AdminTool.getInstance(), "Run Log Help");
    JPanel mainP = new JPanel(new BorderLayout(0,0));

    ArrayList alHelp = new ArrayList();
    alHelp.add(new HelpRowData("Run Log Retrieval Enabled", "runlog_help_retrieval_enabled"));
    alHelp.add(new HelpRowData("JIL Text",                  "runlog_help_jil_text"));
    alHelp.add(new HelpRowData("Resolved Expression",       "runlog_help_resolved_expression"));
    alHelp.add(new HelpRowData("Add",                       "runlog_help_add"));
    alHelp.add(new HelpRowData("Delete",                    "runlog_help_delete"));
    // The last row passes the help key first and then a 24x24 icon, the same image as the run log
    // save button.
    alHelp.add(new HelpRowData("runlog_help_save", PngFactory.getIcon("disk_blue", "24x24")));

    mainP.add(new InfoPanel("Run Log Help", alHelp), BorderLayout.CENTER);


    JButton okB = new JButton("OK");
    JPanel buttonBarP = new JPanel();
    buttonBarP.add(okB);
    buttonBarP.setBorder(new EtchedBorder());
    mainP.add(buttonBarP, BorderLayout.SOUTH);
    okB.addActionListener
    (
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          setVisible(false);
          dispose();
        }
      }
    );
    
    this.getContentPane().add(mainP);
    setPreferredSize(new Dimension(600,400));
    // Kept last so that every component is in place before the dialog appears.
    setVisible(true);

  }
}
