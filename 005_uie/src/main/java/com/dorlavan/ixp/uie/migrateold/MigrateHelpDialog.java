/*
 * Builds and immediately shows a help dialog for the migrate actions. Each row pairs a 24x24 icon
 * with a help key, wrapped as HelpRowDataZ and shown by an InfoPanel under a 48x48 header. A
 * button in an etched bar at the bottom closes the dialog. The forklifter row is added only for
 * users with the IXP admin privilege. The constructor ends by making the dialog visible, so
 * creating an instance is enough to display it.
 */
package com.dorlavan.ixp.uie.migrateold;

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

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class MigrateHelpDialog extends IxpDialog {

    public MigrateHelpDialog(IxpUI ui, JComponent relativeComponent) {
        super(ui, "Migrate Help");

        JButton okButton = new JButton(IEditZ.z("okay"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides and then disposes the dialog; showing help again needs a new instance.
                setVisible(false);
                dispose();
            }
        });


        JPanel bigPanel = new JPanel(new BorderLayout(0,0));
        JPanel southPanel = new JPanel();
        southPanel.add(okButton);

        southPanel.setBorder(new EtchedBorder());
        bigPanel.add(southPanel, BorderLayout.SOUTH);

        // Rows appear in the order they are added to this list.
        ArrayList<HelpRowDataZ> rowObjects = new ArrayList<HelpRowDataZ>();
        Icon icon;

        icon = IconFactory.getIcon("server_from_client", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_create", icon));

        icon = IconFactory.getIcon("find", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_find", icon));

        // Non-admin users get one row fewer.
        if (ui.getUser().getIxpAdminPrivilegeB()) {
            icon = IconFactory.getIcon("forklifter", "24x24");
            rowObjects.add(new HelpRowDataZ("migrate_forklifter", icon));
        }

        icon = IconFactory.getIcon("text_view", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_check_syntax", icon));

        icon = IconFactory.getIcon("text_code_edit", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_edit_jil", icon));

        icon = IconFactory.getIcon("book_blue_view", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_view", icon));

        icon = IconFactory.getIcon("replace2", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_rebuild", icon));

        icon = IconFactory.getIcon("delete2", "24x24");
        rowObjects.add(new HelpRowDataZ("migrate_remove", icon));

        icon = IconFactory.getIcon("help2", "24x24");
        rowObjects.add(new HelpRowDataZ("help_calendar_help", icon));

        InfoPanel infoPanel = new InfoPanel("Migrate Help", rowObjects );
        icon = IconFactory.getIcon("server_from_client", "48x48");
        infoPanel.setHeader("Migrate Help", icon);
        bigPanel.add(infoPanel, BorderLayout.CENTER);



        // Setup and display the dialog
        getContentPane().add(bigPanel);
        // Fixed at 650 by 520 pixels, set after the content is added.
        setPreferredSize(new Dimension(650, 520));
        // Called before setVisible(true), so whatever it applies is in place when the dialog first
        // appears.
        this.setRelativeComponent(relativeComponent);
        this.setVisible(true);
    }

}
