/*
 * Builds and immediately shows a dialog explaining each forecast property. A list of HelpRowData
 * rows, each a title with a help key, plus a final row built from a key and an icon, is handed to
 * InfoPanel. The InfoPanel sits at the top of a white, scrollable panel. An OK button hides and
 * disposes the dialog.
 */
package com.dorlavan.ixp.uiat.forecast;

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
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
 * Help dialog for the forecast properties
 */
public class ForecastHelpDialog  extends IxpDialog
{
  // -- Constructors
  public ForecastHelpDialog()
  {
    // The AdminTool singleton is the owner window.
    super(AdminTool.getInstance(), "Forecast Help");
    JPanel parent = new JPanel(new BorderLayout(0, 0));

    // Titles appear in the same order as the labels in ForecastPanel's pairs array, without the
    // unit suffixes.
    ArrayList data = new ArrayList();
    data.add(new HelpRowData("Forecast Duration", "forecast_help_forecast_duration"));
    data.add(new HelpRowData("Set Status Time", "forecast_help_status_time"));
    data.add(new HelpRowData("Set STARTING Time", "forecast_help_starting_time"));
    data.add(new HelpRowData("Set RUNNING Time", "forecast_help_running_time"));
    data.add(new HelpRowData("Set DONE Time", "forecast_help_status_done_time"));
    data.add(new HelpRowData("Status Read Time", "forecast_help_status_read_time"));
    data.add(new HelpRowData("Event Read Time", "forecast_help_event_Read_time"));
    data.add(new HelpRowData("Start Job Time", "forecast_help_start_job_time"));
    data.add(new HelpRowData("VMStat Time", "forecast_help_stat_time"));
    data.add(new HelpRowData("Cross Instance Sendevent Time", "forecast_help_instance_sendevent_time"));
    // The last row uses the constructor taking a key and an icon. The icon name is the same one
    // ForecastPanel passes for its save button.
    data.add(new HelpRowData("forecast_help_save", PngFactory.getIcon("disk_blue", "24x24")));
    InfoPanel helpPanel = new InfoPanel("Forecast Help", data);
    // NORTH keeps the help panel at its preferred height, and the white parent fills any space
    // below it.
    parent.add(helpPanel, BorderLayout.NORTH);
    parent.setBackground(Color.white);

    // buttons
    JButton b = new JButton("OK");
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(b);
    buttonPanel.setBorder(new EtchedBorder());
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ForecastHelpDialog.this.setVisible(false);
        ForecastHelpDialog.this.dispose();
      }
    });

    getContentPane().add(new JScrollPane(parent), BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(600, 550));
    // The constructor ends by showing the dialog, so callers only need to construct it, as
    // ForecastPanel's help button does. The preferred size is set before this so it is in place
    // when the dialog appears.
    setVisible(true);
  }
}
