/*
 * Builds and immediately shows a help dialog for instance settings. The constructor fills an
 * ordered list of HelpRowData rows and hands it to an InfoPanel in the center, with an OK button
 * along the bottom. Most rows pair a text string with a help key; the last five pair a key with a
 * 24x24 icon. Constructing the dialog is enough to show it, and OK hides and disposes it, so each
 * viewing needs a new instance.
 */
package com.dorlavan.ixp.uiat.instance;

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

public class InstanceHelpDialog extends IxpDialog {

    public InstanceHelpDialog(){
        super(AdminTool.getInstance(), "Instance Help");
        // BorderLayout with no gaps: the help panel takes the center and the button strip the
        // south edge, so resizing gives all extra space to the help panel.
        JPanel outerPanel = new JPanel(new BorderLayout(0,0));
        
        // Raw ArrayList: InfoPanel receives HelpRowData entries in the order they are added, which is
        // the order they are displayed.
        ArrayList helpList = new ArrayList();
                
        // Each of these rows pairs the displayed setting text with a key string starting with
        // "instance_help_"; keep that pattern when adding rows.
        helpList.add(new HelpRowData("AUTOSERV","instance_help_AUTOSERV"));
        helpList.add(new HelpRowData("Version","instance_help_version"));
        helpList.add(new HelpRowData("Refresh Enabled","instance_help_refresh_enabled"));
        helpList.add(new HelpRowData("Visible","instance_help_visible"));
        helpList.add(new HelpRowData("Sleep Time","instance_help_sleep_time"));
        helpList.add(new HelpRowData("JIL Reload Timeout","instance_help_JIL_reload"));
        helpList.add(new HelpRowData("Minimum JIL Reload Interval","instance_help_JIL_reload_interval"));
        helpList.add(new HelpRowData("Forecast Duration","instance_help_forecast_duration"));
        helpList.add(new HelpRowData("Run Past Hours","instance_help_run_past_hours"));
        helpList.add(new HelpRowData("Alarm Past Hours","instance_help_alarm_past_hours"));
        helpList.add(new HelpRowData("Stats Refresh","instance_help_stats_refresh"));
        helpList.add(new HelpRowData("Stats Timeout","instance_help_stats_timeout"));
        helpList.add(new HelpRowData("Refresh From Secondary","instance_help_refresh"));
        helpList.add(new HelpRowData("Refresh On Demand","instance_help_refresh_on_demand"));
        helpList.add(new HelpRowData("Sendevent Shell Command","instance_help_sendevent_shell_command"));
        helpList.add(new HelpRowData("JIL Shell Command","instance_help_JIL_shell_command"));
        helpList.add(new HelpRowData("Sendevent Command","instance_help_sendevent_command"));
        helpList.add(new HelpRowData("JIL Command","instance_help_JIL_command"));
        helpList.add(new HelpRowData("Date Format","instance_help_date_format"));
        helpList.add(new HelpRowData("AUTOSYS","instance_help_AUTOSYS"));
        helpList.add(new HelpRowData("AUTOUSER","instance_help_AUTOUSER"));
        helpList.add(new HelpRowData("ORACLE_HOME","instance_help_ORACLE_HOME"));
        helpList.add(new HelpRowData("SYBASE","instance_help_SYBASE"));
        helpList.add(new HelpRowData("TNS_ADMIN","instance_help_TNS_ADMIN"));
        helpList.add(new HelpRowData("LD_LIBRARY_PATH/SHLIB_PATH/LIBPATH","instance_help_LD_LIBRARY_PATH"));
        helpList.add(new HelpRowData("Database Vendor","instance_help_database_vendor"));
        helpList.add(new HelpRowData("JDBC Driver","instance_help_JDBC_driver"));
        helpList.add(new HelpRowData("Schema Owner","instance_help_schema_owner"));
        helpList.add(new HelpRowData("URL","instance_help_URL"));
        helpList.add(new HelpRowData("User","instance_help_user"));
        helpList.add(new HelpRowData("Password","instance_help_password"));
        helpList.add(new HelpRowData("DSQUERY","instance_help_DSQUERY"));
        helpList.add(new HelpRowData("Row Prefetch","instance_help_row_prefetch"));
        helpList.add(new HelpRowData("Connection Enabled","instance_help_connection_enabled"));
        helpList.add(new HelpRowData("Console Background","instance_help_console_background"));
        helpList.add(new HelpRowData("Timezone","instance_help_timezone"));
        helpList.add(new HelpRowData("Time Format","instance_help_time_format"));
        helpList.add(new HelpRowData("Current Time","instance_help_current_time"));
        helpList.add(new HelpRowData("Maximum Alarm Response Length","instance_help_alarm_response"));
        helpList.add(new HelpRowData("Enable Server Statistics","instance_help_view_server_stats"));
        helpList.add(new HelpRowData("Only permit the defining of 4.5 job types","instance_help_only_permit_45"));
        // From here on rows use HelpRowData's key-plus-icon constructor. Each takes a 24x24
        // PngFactory image for the actions whose keys name new, external new, copy, save and
        // remove.
        helpList.add(new HelpRowData("instance_help_new_instance",
                              PngFactory.getIcon("document_new","24x24")));
       helpList.add(new HelpRowData("instance_help_new_ext_instance",
                             PngFactory.getIcon("element_add","24x24")));
       helpList.add(new HelpRowData("instance_help_copy",
                           PngFactory.getIcon("copy","24x24")));
       helpList.add(new HelpRowData("instance_help_save",
                            PngFactory.getIcon("disk_blue","24x24")));
       helpList.add(new HelpRowData("instance_help_remove",
                  PngFactory.getIcon("delete2","24x24")));        
        
        // The InfoPanel gets its own "Instance Help" title, separate from the dialog title passed
        // to the superclass.
        InfoPanel aPanel = new InfoPanel("Instance Help",helpList);
        outerPanel.add(aPanel,BorderLayout.CENTER);
        
        outerPanel.setBackground(Color.white);
        
        JButton okButton = new JButton("OK");
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        
        buttonPanel.setBorder(new EtchedBorder());
        outerPanel.add(buttonPanel,BorderLayout.SOUTH);
        
        // Hides the dialog, then disposes it to release its window resources. This class never
        // reopens a disposed dialog.
        okButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
               setVisible(false);
               dispose();
                
            }});

        
        this.getContentPane().add(outerPanel);
        
        this.setPreferredSize(new Dimension(600,500));
        // Showing happens inside the constructor, so new InstanceHelpDialog() on its own opens the
        // dialog; callers need no separate setVisible call.
        this.setVisible(true);
        
    }
}
