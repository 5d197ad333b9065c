/*
 * Shows help for the audit screen. Rows for each audit table column and for four toolbar icons go
 * into an InfoPanel, and an OK bar below it closes the dialog. The constructor builds and displays
 * the dialog in one pass.
 */
package com.dorlavan.ixp.uiat.audit;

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

/**
 * This class displays help information about the Audit Screen
 */
public class AuditHelpDialog extends IxpDialog {

    /**
     * Owner and title come from the caller, and the title is also used as the heading of the info
     * panel. The constructor ends by making the dialog visible.
     */
    public AuditHelpDialog(AdminTool owner, String title) {
        super(owner, title);

        JPanel rootPanel = new JPanel(new BorderLayout(0, 0));
        ArrayList<HelpRowData> helpRowDatas = new ArrayList<HelpRowData>();

        helpRowDatas.add(new HelpRowData("Time", "audit_help_time"));
        helpRowDatas.add(new HelpRowData("User", "audit_help_user"));
        helpRowDatas.add(new HelpRowData("Host", "audit_help_host"));
        helpRowDatas.add(new HelpRowData("Type", "audit_help_type"));
        helpRowDatas.add(new HelpRowData("Action", "audit_help_action"));
        helpRowDatas.add(new HelpRowData("Instance", "audit_help_instance"));
        helpRowDatas.add(new HelpRowData("Detail", "audit_help_detail"));

        // From here on, rows pair a string with a 24x24 icon. The refresh, table_selection_block
        // and text_rich_colored icons are the ones AuditPanel gives its refresh, CSV and HTML
        // buttons.
        helpRowDatas.add(new HelpRowData("audit_help_refresh", PngFactory.getIcon("refresh", "24x24")));
        helpRowDatas.add(new HelpRowData("audit_help_csv", PngFactory.getIcon("table_selection_block", "24x24")));
        helpRowDatas.add(new HelpRowData("audit_help_html", PngFactory.getIcon("text_rich_colored", "24x24")));
        helpRowDatas.add(new HelpRowData("audit_help_days", PngFactory.getIcon("days", "24x24")));


        InfoPanel ip = new InfoPanel(title, helpRowDatas);

        // CENTER gives the info panel all the height the OK bar does not use.
        rootPanel.add(ip, BorderLayout.CENTER);
        rootPanel.setBackground(Color.white);

        JButton ok = new JButton("OK");
        JPanel panel = new JPanel();
        panel.add(ok);
        panel.setBorder(new EtchedBorder());
        rootPanel.add(panel, BorderLayout.SOUTH);

        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // OK hides the dialog first and then disposes it.
                setVisible(false);
                dispose();

            }
        });

        getContentPane().add(rootPanel);

        setPreferredSize(new Dimension(600, 300));

        setVisible(true);
    }


}
