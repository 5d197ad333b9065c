/*
 * Builds a dialog where the user picks an instance, types or imports JIL text, sets flags, and
 * runs the text through IxCmd's ixJil command via UIPost. The instance combo, editor pane and
 * check boxes are final locals captured by the button listeners, so each action reads the widgets
 * as they are at click time. Run and Usage each authenticate with a new CLIID before posting. Run
 * shows the command output in a dialog, while Usage posts with -h, trims the reply and shows it as
 * HTML in the label under the flags. Import File only fills the editor, and Cancel hides and
 * disposes the dialog.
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;

/**
 * The Interactive JIL Entry Panel
 */
public class IxJilDialog extends IxpDialog {

    /**
     * Empty and borderless until Usage fills it. It sits below the flag row, and Usage gives it an
     * etched border and repacks the window to fit the text.
     */
    private final JLabel usageLabel = new JLabel("",JLabel.CENTER);

    /**
     * Each call builds a new dialog, so editor text and flag state never carry over between
     * invocations.
     */
    public static void invoke() {
        new IxJilDialog().setVisible(true);
    }

    private IxJilDialog() {
        super( IxpUI.getInstance(), "iXp CLI" );
        usageLabel.setBorder(null);
        // Kept so the anonymous listeners can reach the dialog, since inside them this refers to
        // the listener.
        final IxJilDialog dialog = this;

        final JPanel contentPane = new JPanel( new BorderLayout() );

        JPanel autoPanel = new JPanel( new FlowLayout(FlowLayout.CENTER) );
        autoPanel.add( new JLabel( "AUTOSERV" ) );
        autoPanel.setBorder(new EtchedBorder());
        // Filled from the site's active instance set once, at construction. Later changes to that
        // set are not reflected in the list.
        final JComboBox autoservCB =
            new JComboBox( IxpJUI.getInstance(ixpUI).
                getSite().getActiveInstanceSet().toArray(new String[0]) );
        // With exactly one selected name longer than three characters, its last three characters
        // are tried as the instance, so ABCXYZ gives XYZ. A suffix that is not among the entries
        // leaves the selection unchanged, because the combo is not editable.
        String[] s = IxpUI.getInstance().getUIContext().getSelected();
        if (s!=null && s.length==1) {
            String s0 = s[0];
            if (s0.length()>3)
                autoservCB.setSelectedItem( s0.substring(s0.length()-3) );
        }
        autoservCB.setBackground(Color.white);
        autoPanel.add( autoservCB );
        contentPane.add( autoPanel, BorderLayout.NORTH );

        JPanel editorPanel = new JPanel( new BorderLayout() );
        final JEditorPane editPane = new JEditorPane();
        JScrollPane editScroller = new JScrollPane( editPane );
        editScroller.setPreferredSize( new Dimension( 700, 400 ) );
        editorPanel.add( editScroller, BorderLayout.CENTER );
        JPanel reportEntry = new JPanel( new BorderLayout(0,0) );

        JPanel flagPanel = new JPanel( new FlowLayout(FlowLayout.LEFT,20,2) );
        flagPanel.setBorder(new EtchedBorder());
        flagPanel.add( new JLabel( "Flags" ) );

        final JCheckBox minusqCB = new JCheckBox( "-Q", false );
        flagPanel.add( minusqCB );
        JSeparator js = new JSeparator( JSeparator.VERTICAL);
        js.setPreferredSize( new Dimension( 2, 15 ) );
        flagPanel.add( js );
        final JCheckBox minusvNoneCB = new JCheckBox( "-V none", false );
        flagPanel.add( minusvNoneCB );
        final JCheckBox minusvJobCB = new JCheckBox("-V job", false);
        flagPanel.add( minusvJobCB );
        // The two -V boxes exclude each other: checking one unchecks the other. Unchecking does
        // nothing, so both may be clear. -Q is not tied to them, and Run settles any conflict
        // through its flag priority.
        minusvNoneCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (minusvNoneCB.isSelected()) {
                        minusvJobCB.setSelected(false);
                    }
                }
            }
        );
        minusvJobCB.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (minusvJobCB.isSelected()) {
                        minusvNoneCB.setSelected(false);
                    }
                }
            }
        );

        reportEntry.add( flagPanel, BorderLayout.NORTH );

        reportEntry.add( usageLabel, BorderLayout.SOUTH );

        editorPanel.add( reportEntry, BorderLayout.SOUTH );
        contentPane.add( editorPanel, BorderLayout.CENTER );

        JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
        buttonPanel.setBorder(new EtchedBorder());
        JButton button = new JButton( "Run" );
        button.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If authentication fails, the error is shown and nothing is posted.
                    CLIID cliid = null;
                    try {
                        cliid = new CLIID();
                    } catch(IxpException ixe) {
                        OptionPane.
                            showInternalErrorDialog(
                                IxJilDialog.this.ixpUI,
                                "Unable to authenticate user for CLI");
                        ixe.printStackTrace();
                        return;
                    }
                    try {
                        String autoserv = autoservCB.getSelectedItem().toString();
                        String jilStr = editPane.getText();
                        // Blank or whitespace-only text asks for confirmation. Declining returns
                        // with nothing posted, and confirming sends the text as it is.
                        if (jilStr.trim().length()==0) {
                            if (!OptionPane.
                                   showInternalConfirmDialog(
                                       dialog.getContentPane(),
                                       "No JIL content. Proceed?"))
                                return;
                        }
                        // Only one flag is sent, by priority: -Q beats -V job, which beats -V
                        // none. With -Q and -V none both checked the string is " -Q ". The chosen
                        // value keeps spaces on both sides, and with no box checked an empty
                        // string is sent.
                        String flags = "";
                        if (minusqCB.isSelected())
                            flags += " -Q ";
                        else if (minusvJobCB.isSelected())
                            flags += " -V job ";
                        else if (minusvNoneCB.isSelected())
                            flags += " -V none ";

                        // The arguments are the CLIID, the instance name, the JIL text as bytes in
                        // the platform default charset, and the flags string. A null result ends
                        // the handler without any message.
                        ExecResult r = (ExecResult)UIPost.post(
                                              IxJilDialog.this.ixpUI,
                                              IxCmd.class,
                                              "ixJil",
                                              new Object[] {
                                                  cliid,
                                                  autoserv, jilStr.getBytes(),
                                                  flags
                                              },
                                              "ixjil",
                                              null,"Failed:ixjil", null);
                        if (r==null) return;

                        String output = r.getOutput();
                        // A zero exit with blank output gives a short completion note. Every other
                        // case shows the output, even when it is empty after a non-zero exit.
                        if (r.getExitValue()==0 && output.trim().length()==0)
                            OptionPane.showInternalMessageDialog(
                                dialog.getContentPane(),
                                "ixjil complete");
                        else {
                            // Output shorter than 512 characters goes into a plain message dialog.
                            // Longer output is passed as bytes to the multiline dialog.
                            if (output.length()<512) {
                                OptionPane.showInternalMessageDialog(
                                    contentPane, output );
                            }
                            else {
                                OptionPane.
                                    showInternalMultilineDialog(
                                        IxJilDialog.this.ixpUI,
                                        output.getBytes(),
                                        "ixjil");
                            }
                        }
                    }
                    catch(ThreadDeath t) {
                        // ThreadDeath is rethrown so that stopping the thread is not swallowed by
                        // the Throwable handler below, which prints any other failure and shows
                        // its message.
                        throw t;
                    }
                    catch(Throwable t){
                        t.printStackTrace();
                        OptionPane.
                            showInternalErrorDialog(
                                IxJilDialog.this.ixpUI, t.getMessage());
                    }
                }
            });
        buttonPanel.add(button);
        button = new JButton( "Cancel" );
        button.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Hiding and then disposing closes the window and releases it, so a new invoke
                    // call is needed to show the dialog again.
                    dialog.setVisible( false );
                    dialog.dispose();
                }
            });
        buttonPanel.add( button );
        button = new JButton( "Import File" );
        button.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The system look and feel is set only while the JFileChooser is built, so the
                    // chooser takes the platform style. Afterwards the cross-platform look and
                    // feel is set, whatever was active before. A failure in either switch is
                    // printed, and the chooser is still shown.
                    String crossPlatformLookAndFeelClassName =
                        UIManager.getCrossPlatformLookAndFeelClassName();
                    try {
                        UIManager.setLookAndFeel(
                            UIManager.getSystemLookAndFeelClassName() );
                    }
                    catch( Exception exp ) {
                        exp.printStackTrace();
                    }
                    final JFileChooser jfc = new JFileChooser();
                    try {
                        UIManager.setLookAndFeel(
                            crossPlatformLookAndFeelClassName );
                    }
                    catch( Exception exp ) {
                        exp.printStackTrace();
                    }
                    jfc.setMultiSelectionEnabled( false );
                    // Directories are accepted so the user can browse. A file passes when its
                    // lower-cased path ends in .txt or .jil, so JOBS.JIL is listed too.
                    jfc.addChoosableFileFilter(
                        new FileFilter() {
                            public String getDescription() {
                                return "JIL and TXT files";
                            }
                            public boolean accept( File f ) {
                                if( f.isDirectory() )
                                    return true;
                                String s = f.getAbsolutePath().toLowerCase();
                                if( s.endsWith( ".txt" ) )
                                    return true;
                                if( s.endsWith( ".jil" ) )
                                    return true;
                                return false;
                            }
                        });
                    int r = jfc.showOpenDialog( dialog.getContentPane() );
                    // Cancelling or closing the chooser leaves the editor untouched. On approval
                    // the whole file replaces the editor text, and a read failure names the file's
                    // absolute path in the error dialog.
                    if( r == JFileChooser.APPROVE_OPTION ) {
                        try {
                            String fileContent =
                                ConfigUtil.getFileContent(
                                        jfc.getSelectedFile() );
                            editPane.setText( fileContent );
                        }
                        catch(ThreadDeath t) {
                            throw t;
                        }
                        catch(Throwable t) {
                            t.printStackTrace();
                            OptionPane.
                                showInternalErrorDialog(
                                    IxJilDialog.this.ixpUI,
                                    "Unable to open:"+
                                     jfc.getSelectedFile().getAbsolutePath()+
                                     ":"+t.getMessage() );
                        }
                    }
                }
            });
        buttonPanel.add( button );

        button = new JButton( "Usage" );
        button.addActionListener(
            new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // Same authentication step as Run; a failure posts nothing.
                    CLIID cliid = null;
                    try {
                        cliid = new CLIID();
                    } catch(IxpException ixe) {
                        OptionPane.
                            showInternalErrorDialog(
                                IxJilDialog.this.ixpUI,
                                "Unable to authenticate user for CLI");
                        ixe.printStackTrace();
                        return;
                    }
                    try {
                        // Posts an empty JIL body with -h as the flags, so the reply holds the
                        // command's help text.
                        String autoserv =
                            autoservCB.getSelectedItem().toString();
                        ExecResult r = (ExecResult)UIPost.post(
                                              IxJilDialog.this.ixpUI,
                                              IxCmd.class,
                                              "ixJil",
                                              new Object[] {
                                                  cliid, autoserv, new byte[0], "-h" },
                                              "ixjil",
                                              null,"Failed:ixjil -h", null);
                        if (r==null) return;
                        String s = r.getOutput();
                        // Trims the reply: the command-line error sentence, every |batch and every
                        // jil substring are removed. Then the first CAUAJM_E_40003 is cut together
                        // with the rest of its line, because the dot in the pattern stops at a
                        // newline.
                        s = s.replace( "Error in command line for jil.",
                             "");
                        s = s.replace( "|batch", "" );
                        s = s.replace( "jil", "" );
                        s = s.replaceFirst( "CAUAJM_E_40003.*", "" );
                        // Wrapping the text in HTML lets the JLabel show several lines. Newlines
                        // become HTML line-break tags after the wrapping, so the help keeps its
                        // line breaks.
                        s = "<HTML><BODY><br>"+s+"<br></BODY></HTML>";
                        s = s.replace( "\n", "<br>" );
                        usageLabel.setText(s);
                        usageLabel.setVisible(true);
                        usageLabel.setBorder(new EtchedBorder());
                        // Repacks the window returned by getDialog so it grows to fit the new
                        // label text.
                        dialog.getDialog().pack();
                    }
                    catch(ThreadDeath t) {
                        throw t;
                    }
                    catch(Throwable t){
                        t.printStackTrace();
                        OptionPane.
                            showInternalErrorDialog(IxJilDialog.this.ixpUI,
                                t.getMessage());
                    }
                }
            });
        buttonPanel.add( button );

        contentPane.add( buttonPanel, BorderLayout.SOUTH );

        this.getContentPane().add(contentPane, BorderLayout.CENTER );
    }
}
