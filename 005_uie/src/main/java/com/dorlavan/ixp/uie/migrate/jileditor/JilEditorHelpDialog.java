/*
 * Builds and shows, from its constructor, a help window for the JIL editor toolbar. Each
 * HelpRowData pairs a help key with a 24x24 icon, and InfoPanel lays the rows out under a "JIL
 * Editor" heading inside a scroll pane, with an OK button beneath.
 */
package com.dorlavan.ixp.uie.migrate.jileditor;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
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

public class JilEditorHelpDialog extends IxpDialog
{
    public JilEditorHelpDialog()
    {
        super(IxpUI.getInstance(), "Migrate Help - Perform Migration");
        JPanel content = new JPanel(new BorderLayout(0, 0));
        ArrayList<HelpRowData> rowDataList = new ArrayList<HelpRowData>();
        
        // The first five icon names are the ones JILEditor gives its toolbar buttons, so each of
        // these help rows shows the picture of the button it describes.
        rowDataList.add(new HelpRowData("jil_editor_save", IconFactory.getIcon("disk_blue", "24x24")));
        rowDataList.add(new HelpRowData("jil_editor_reload", IconFactory.getIcon("document_exchange", "24x24")));
        rowDataList.add(new HelpRowData("jil_editor_syntax_check", IconFactory.getIcon("text_ok", "24x24")));
        rowDataList.add(new HelpRowData("jil_editor_syntax_results", IconFactory.getIcon("text_view", "24x24")));
        rowDataList.add(new HelpRowData("jil_editor_remove_commented_lines", IconFactory.getIcon("document_delete", "24x24")));
        rowDataList.add(new HelpRowData("jil_editor_find", IconFactory.getIcon("jil_editor_find", "24x24")));

        InfoPanel infoPanel = new InfoPanel("JIL Editor", rowDataList);

        content.add(infoPanel, BorderLayout.NORTH);
       
        content.setBackground(Color.white);
        
        JButton okButton = new JButton("OK");
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.setBorder(new EtchedBorder());
        // OK hides the window and then disposes it.
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setVisible(false);
                dispose();
            }
        });

        
        
        JScrollPane scrollPane = new JScrollPane(content);
        
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        setPreferredSize(new Dimension(650, 400));
        
        // Shown as the last step, after all content and the preferred size are set.
        setVisible(true);
    }
}
