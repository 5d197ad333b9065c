/*
 * Builds a dialog that sends free-form autocal_asc text to an AUTOSERV instance chosen from a
 * combo box. The text is typed into an editor pane or loaded from a .txt file through Import File.
 * Run authenticates with a fresh CLIID, strips carriage returns and posts the bytes to IxCmd's
 * ixAutocal_asc through UIPost, then reports the outcome while leaving the dialog open. Usage puts
 * help text in a label under the editor and repacks the dialog, and only Cancel closes it.
 */
package com.dorlavan.ixp.uie.ixpj.cli;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.config.ConfigUtil;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Only invoke creates instances, since the constructor is private.
 */
public class IxAutocal_ascDialog extends IxpDialog {

    public static void invoke() {
        IxAutocal_ascDialog d = new IxAutocal_ascDialog();
        d.setVisible(true);
    }

    /**
     * Stays empty until Usage is pressed; it sits at the bottom of usagePanel, below the editor.
     */
    private final JLabel usageLabel = new JLabel("", SwingConstants.CENTER);
    private JPanel usagePanel;

    private IxAutocal_ascDialog() {
        super(IxpUI.getInstance(), "iXp CLI");
        usageLabel.setBorder(null);
        usagePanel = new JPanel(new BorderLayout(0, 0));
        usagePanel.add(usageLabel, BorderLayout.SOUTH);

        final IxAutocal_ascDialog instance = this;

        JPanel contentPane = new JPanel(new BorderLayout());
        JPanel autoservPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        autoservPanel.add(new JLabel("AUTOSERV"));
        autoservPanel.setBorder(new EtchedBorder());

        String[] as = IxpJUI.getInstance(ixpUI).getSite().getActiveInstanceSet().toArray(new String[0]);
        final JComboBox autoservCB = new JComboBox(as);

        // Preselects by the same rule as CLIDialog: exactly one selected item longer than three
        // characters, matched by its last three characters.
        String[] selectedInstances = IxpUI.getInstance().getUIContext().getSelected();
        if(selectedInstances != null && selectedInstances.length == 1) {
            String selectedInstance = selectedInstances[0];
            if(selectedInstance.length() > 3) {
                autoservCB.setSelectedItem(selectedInstance.substring(selectedInstance.length()-3));
            }
        }
        autoservCB.setBackground(Color.white);
        autoservPanel.add(autoservCB);
        contentPane.add(autoservPanel, BorderLayout.NORTH);

        JPanel topPanel = new JPanel(new BorderLayout());
        final JEditorPane editPane = new JEditorPane();
        JScrollPane jScrollPane = new JScrollPane(editPane);
        // The editor gets a 700x250 preferred size so the dialog opens with room for several
        // lines.
        jScrollPane.setPreferredSize(new Dimension(700, 250));
        topPanel.add(jScrollPane, BorderLayout.CENTER);
        topPanel.add(usagePanel, BorderLayout.SOUTH);
        contentPane.add(topPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(new EtchedBorder());

        JButton runButton = new JButton("Run");
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExecResult er;

                // If authentication fails, the error is shown and nothing is posted.
                CLIID cliid = null;
                try {
                    cliid = new CLIID();
                }
                catch(IxpException e1) {
                    OptionPane.showInternalErrorDialog(ixpUI, "Unable to authenticate user for CLI");
                    e1.printStackTrace();
                    return;
                }

                try {
                    String as = autoservCB.getSelectedItem().toString();
                    String asc = editPane.getText();
                    // Blank content is posted only after the user confirms; declining returns
                    // without posting.
                    if((asc.trim().length() == 0) && ! OptionPane.showInternalConfirmDialog(instance.getContentPane(), "No autocal_asc content. Proceed?")) {
                        return;
                    
                    }
                    StringBuilder sb = new StringBuilder();
                    // strip carriage returns
                    for(int i = 0; i < asc.length(); i++) {
                        char c = asc.charAt(i);
                        if(c == '\r')  {
                            continue;
                        }
                        sb.append(c);
                    }
                    // With carriage returns removed, CRLF line ends become LF, e.g. "a\r\nb"
                    // becomes "a\nb".
                    String ascfResult = sb.toString() ;
                
                    // Posts the text as bytes in the platform default charset, followed by an
                    // empty string argument, with fixed description and error text.
                    er = (ExecResult) UIPost.post(ixpUI, IxCmd.class, "ixAutocal_asc", new Object[] {
                        cliid,  as, ascfResult.getBytes(), ""
                    }, "ixautocal_asc", // desc 
                    null, // callback 
                    "Error", // error desc
                    null // no progress monitor
                    );

                    if(er == null) {
                        return;
                    }

                    String output = er.getOutput();
                    // Any nonzero exit or non-blank output is shown: output under 512 characters
                    // (1 << 9) in a plain message dialog, longer output in a multiline dialog.
                    // Only a zero exit with blank output gets the completion message.
                    if(er.getExitValue() != 0 || output.trim().length() > 0) {
                        if(output.length() < (1 << 9)) {
                            OptionPane.showInternalMessageDialog(contentPane, output);
                            return;
                        }
                        OptionPane.showInternalMultilineDialog(ixpUI, output.getBytes(), "ixautocal_asc");
                        return;
                    }
                    OptionPane.showInternalMessageDialog(instance.getContentPane(), "ixautocal_asc complete");
                }
                catch(ThreadDeath t) {
                    throw t;
                }
                catch(Throwable t) {
                    t.printStackTrace();
                    OptionPane.showInternalErrorDialog(ixpUI, t.getMessage());
                    return;
                }
            }
        });
        buttonPanel.add(runButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                instance.setVisible(false);
                instance.dispose();
            }
        });
        buttonPanel.add(cancelButton);

        JButton importButton = new JButton("Import File");
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The chooser is built while the system look and feel is installed, so it takes
                // that look; the cross-platform look and feel is then set again for the rest of
                // the UI, whichever was active before. A failed switch is only printed.
                String crossPlatformLnF = UIManager.getCrossPlatformLookAndFeelClassName();
                try {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                catch(Exception e2) {
                    e2.printStackTrace();
                }
                JFileChooser fileChooser = new JFileChooser();
                try {

                    UIManager.setLookAndFeel(crossPlatformLnF);
                }
                catch(Exception e1) {
                    e1.printStackTrace();
                }
                fileChooser.setMultiSelectionEnabled(false);
                // Directories are accepted so the user can browse into them, and files match when
                // the absolute path ends in ".txt" in any case; the chooser's default accept-all
                // filter stays available.
                fileChooser.addChoosableFileFilter(new FileFilter() {
                    public String getDescription() {
                        return "TXT files";
                    }

                    public boolean accept( File file) {
                        if(file.isDirectory()) {
                            return true;
                        }
                        else if(file.getAbsolutePath().toLowerCase().endsWith(".txt")) {
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });
                // Cancelling or closing the chooser leaves the editor unchanged.
                if(fileChooser.showOpenDialog(instance.getContentPane()) != JFileChooser.APPROVE_OPTION) {
                    return;
                }

                try {
                    // The whole file content replaces the editor text; if reading fails, the path
                    // and message are shown and the old text stays.
                    String content = ConfigUtil.getFileContent(fileChooser.getSelectedFile());
                    editPane.setText(content);
                }
                catch(ThreadDeath t) {
                    throw t;
                }
                catch(Throwable t) {
                    t.printStackTrace();
                    OptionPane.showInternalErrorDialog(ixpUI, "Unable to open:" + fileChooser.getSelectedFile().getAbsolutePath() + ":" + t.getMessage());
                }
            }
        });
        buttonPanel.add(importButton);

        JButton usageButton = new JButton("Usage");
        usageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Help text comes from TextFileFactory under the key "autocal_asc_help", and
                // repacking grows the dialog to fit the label.
                String msg = TextFileFactory.getText("autocal_asc_help");
                usageLabel.setText(msg);
                usageLabel.setVisible(true);
                usageLabel.setBorder(new EtchedBorder());
                instance.getDialog().pack();
            }
        });
        buttonPanel.add(usageButton);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        getContentPane().add(contentPane, BorderLayout.CENTER);

    }
}
