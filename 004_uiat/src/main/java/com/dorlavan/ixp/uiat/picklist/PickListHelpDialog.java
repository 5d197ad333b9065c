/*
 * Builds and shows the help dialog for the pick list screen. It fills an InfoPanel with five help
 * rows and adds a single OK button that hides and disposes the dialog. The dialog makes itself
 * visible at the end of the constructor, so creating an instance is all a caller needs to do.
 */
package com.dorlavan.ixp.uiat.picklist;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uiat.AdminTool;
import com.dorlavan.ixp.uie.infopanel.HelpRowData;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class PickListHelpDialog extends IxpDialog 
{
  public PickListHelpDialog() 
  {
    super(AdminTool.getInstance(), "Pick Lists Help");
    JPanel mainP = new JPanel( new BorderLayout(0,0) );
    ArrayList alHelp = new ArrayList();
    
    alHelp.add(new HelpRowData("Sendevent Comment", "picklists_help_sendevent_comment"));
    alHelp.add(new HelpRowData("Alarm Response",    "picklists_help_alarm_response"));
    alHelp.add(new HelpRowData("Insert",            "picklists_help_insert"));
    alHelp.add(new HelpRowData("Delete",            "picklists_help_delete"));
    // Unlike the rows above, which pair a caption with a help text key, this row passes the key
    // first and then a 24x24 icon, the same disk_blue image the pick list save button uses.
    alHelp.add(new HelpRowData("picklists_help_save", PngFactory.getIcon("disk_blue", "24x24")));

    mainP.add(new InfoPanel("Pick Lists Help", alHelp), BorderLayout.NORTH );

    mainP.setBackground(Color.white);
    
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
    setPreferredSize(new Dimension(600,450));
    // Kept last so that every component is added before the dialog appears.
    setVisible(true);

  }

}
