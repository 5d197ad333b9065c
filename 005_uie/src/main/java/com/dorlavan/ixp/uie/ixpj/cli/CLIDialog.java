/*
 * Builds a dialog that runs one command-line tool against an AUTOSERV instance picked from a combo
 * box, with the command name locked as a prefix of an editable text field. The run action
 * authenticates with a fresh CLIID, takes the text after the prefix as options, rewrites quoted
 * options for two methods through the massageQuote helpers, and posts the call through UIPost. The
 * usage action posts the same method with "-h" and shows the cleaned output in a label below the
 * field. Both actions read the combo box and text field captured by the constructor, and the
 * dialog closes only after a successful run or Cancel.
 */
package com.dorlavan.ixp.uie.ixpj.cli;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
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
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Only invoke creates instances, since the constructor is private.
 */
public class CLIDialog extends IxpDialog {
    /**
     * Holds the usage text; the constructor blanks the placeholder and sizes scrollPane to the
     * empty label, and the Usage action later fills it with HTML.
     */
    private final JLabel usageLabel = new JLabel("some usage text", SwingConstants.CENTER);
    private final JPanel centerPanel = new JPanel(new BorderLayout(0,0));
    private final JScrollPane scrollPane = new JScrollPane(usageLabel);

    /**
     * method is the full method name posted to IxCmd, e.g. "ixSendevent"; it needs at least two
     * characters, because the constructor drops the first two to form the command prefix.
     */
    public static void invoke(String method) {
        CLIDialog d = new CLIDialog(method);
        d.setVisible(true);
    }

    private CLIDialog(String method) {
        super(IxpUI.getInstance(), "iXp CLI");
        final CLIDialog instance = this;
        // Lowercases, then drops the first two characters: "ixSendevent" becomes "sendevent". This
        // string plus a space is both the field's initial text and its protected prefix.
        final String command = method.toLowerCase().substring(2);

        JPanel mainPanel = new JPanel(new BorderLayout(0,0));
        JPanel topPanel = new JPanel(new BorderLayout());

        JPanel autoservPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        autoservPanel.setBorder(new EtchedBorder());
        autoservPanel.add(new JLabel("AUTOSERV"));

        // The combo lists the site's active instance set; its selected item is posted as the
        // instance argument.
        String[] as = IxpJUI.getInstance(ixpUI).getSite().getActiveInstanceSet().toArray(new String[0]);
        final JComboBox autoservCB = new JComboBox(as);
        String[] selectedInstances = IxpUI.getInstance().getUIContext().getSelected();
        // Preselects only when exactly one item is selected in the UI context and its name is
        // longer than three characters, using the last three characters; e.g. "hostABC" preselects
        // "ABC", which takes effect only if that string is one of the listed items.
        if(selectedInstances != null && selectedInstances.length == 1) {
            String selectedInstance = selectedInstances[0];
            if(selectedInstance.length() > 3) {
                autoservCB.setSelectedItem(selectedInstance.substring(selectedInstance.length()-3));
            }
        }
        autoservCB.setBackground(Color.white);
        autoservPanel.add(autoservCB);
        topPanel.add(autoservPanel, BorderLayout.NORTH);
        mainPanel.add(topPanel, BorderLayout.NORTH);

        // Keeps the "command " prefix fixed: the first insert is accepted at any offset so the
        // JTextField constructor can place the initial text, and after that any insert or removal
        // starting inside the prefix is silently dropped.
        PlainDocument doc = new PlainDocument() {
            private String start = command + " ";
            private boolean first = true;
            public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
                if (str == null) {
                    return;
                }
                if(first) {
                    super.insertString(offset, str, a);
                    first = false;
                    return;
                }
                // For "sendevent " the prefix length is 10, so inserts at offsets 0 to 9 are
                // rejected and typing at offset 10 or later goes through.
                if(offset < start.length()) {
                    return;
                }
                super.insertString(offset, str, a);
            }

            // Backspace right after the prefix asks to remove at offset 9 for "sendevent ", which
            // is rejected, so erasing stops at the space after the command.
            public void remove(int offset, int len) {
                if(offset < start.length()) {
                    return;
                }
                try {
                    super.remove(offset, len);
                }
                catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
        };

        // Passing doc together with the prefix text makes that text the document's first insert.
        final JTextField commandTF = new JTextField(doc, command + " ", 40);
        // Used by the Run button and, because Run is the root pane's default button, by the Enter
        // key.
        final ActionListener runL = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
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
                    // Options are the field text after the command name, trimmed: "sendevent -E X"
                    // gives "-E X". The protected prefix keeps the text starting with the command.
                    String options = commandTF.getText().substring(command.length()).trim();
                    // Only sendevent and job_depends options containing a double quote are
                    // rewritten; a rewrite error shows its message and leaves the dialog open.
                    if((method.equals("ixSendevent") || method.equals("ixJob_depends")) && options.indexOf('\"') >= 0) {
                        try {
                            options = massageQuote(options);
                        }
                        catch(Exception t) {
                            OptionPane.showInternalErrorDialog(ixpUI, t.getMessage());
                            return;
                        }
                    }
                    // Posts IxCmd's method with (CLIID, instance, options); the field text serves
                    // as the description and the failure text, with no callback or progress
                    // monitor.
                    er = (ExecResult) UIPost.post(ixpUI, IxCmd.class, method, new Object[] {
                        cliid, as, options
                    }, commandTF.getText(), // desc
                    null, // callback 
                    "Failed:" + commandTF.getText(), // error desc
                    null // no progress monitor
                    );

                    // A null result ends the action without closing the dialog.
                    if(er == null) {
                        return;
                    }
                    // For sendevent, a nonzero exit shows the output as an error and keeps the
                    // dialog open, while a zero exit shows a message only when the output is
                    // non-blank; other methods show the output in a multiline dialog titled with
                    // the command.
                    if(method.equals("ixSendevent")) {
                        if(er.getExitValue() != 0) {
                            OptionPane.showInternalErrorDialog(ixpUI, er.getOutput());
                            return;
                        }
                        else {
                            // only display output if non-blank
                            if(er.getOutput().trim().length() > 0) {
                                OptionPane.showInternalMessageDialog(ixpUI, er.getOutput());
                            }
                        }
                    }
                    else {
                        OptionPane.showInternalMultilineDialog(ixpUI, er.getOutput(), command, null);
                    } // end if-then
                }
                catch(ThreadDeath t) {
                    throw t;
                }
                catch(Throwable t) {
                    t.printStackTrace();
                    OptionPane.showInternalErrorDialog(ixpUI, t.getMessage());
                    return;
                }

                // Reached only when a result came back and no error branch returned, so failures
                // leave the dialog open for correction.
                instance.setVisible(false);
                instance.dispose();
            }
        };

        JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        commandPanel.setBorder(new EmptyBorder(20, 0, 20, 0));
        commandPanel.add(new JLabel("Command"));
        commandPanel.add(commandTF);

        // The placeholder is cleared before sizing so the scroll pane starts at the empty label's
        // size and takes little room until Usage is pressed.
        usageLabel.setText("");
        usageLabel.setBorder(null);        
        scrollPane.setPreferredSize(usageLabel.getPreferredSize());
        centerPanel.add(scrollPane, BorderLayout.SOUTH);        
        centerPanel.add(commandPanel, BorderLayout.NORTH);
        mainPanel.add(centerPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(new EtchedBorder());
        JButton runButton = new JButton("Run");
        runButton.addActionListener(runL);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                instance.setVisible(false);
                instance.dispose();
            }
        });

        JButton usageButton = new JButton("Usage");
        usageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExecResult er;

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
                    String options = commandTF.getText().substring(command.length()).trim();
                    // Same post as Run, but "-h" replaces the options so the tool prints its
                    // usage; the field's options are not sent.
                    er = (ExecResult) UIPost.post(ixpUI, IxCmd.class, method, new Object[] {
                        cliid, as, "-h"
                    }, commandTF.getText(), // desc
                    null, // callback 
                    "Failed:" + command + " -h", // error desc
                    null // no progress monitor
                    );

                    if(er == null) {
                        return;
                    }

                    // Removes the "Error in command line" sentence and, from the first occurrence
                    // of the message code, the rest of that line only, since "." in the regex does
                    // not match line ends.
                    String body = er.getOutput().replace("Error in command line for " + command + ".", "");
                    body = body.replaceFirst("CAUAJM_E_40003.*", ""); // remove msg

                    // The HTML wrapper lets the JLabel render several lines, and each newline
                    // becomes a <br>.
                    String msg = ("<HTML><BODY><br><br>" + body + "<br><br></BODY></HTML>").replace("\n", "<br>");

                    // The scroll pane grows to 500x400 and the dialog is repacked to show the
                    // text; the dialog stays open.
                    scrollPane.setPreferredSize(new Dimension(500, 400));                    
                    usageLabel.setText(msg);
                    usageLabel.setVisible(true);
                    usageLabel.setBorder(new EtchedBorder());
                    centerPanel.validate();
                    instance.getDialog().pack();
                    return;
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
        buttonPanel.add(cancelButton);
        buttonPanel.add(usageButton);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(runButton);
        getContentPane().add(mainPanel);
        clearDimension(CLIDialog.class);

    }
    /**
     * Marks spaces inside quoted sections with "++++", handling the quote type that opens the
     * string first, then collapses each doubled single quote back to one. Example: -C "it's a"
     * becomes -C "it''s++++a" in the double-quote pass, passes the single-quote pass unchanged
     * because the doubled quote opens and closes at once, and ends as -C "it's++++a". The caller
     * passes only strings that contain a double quote, so value is non-empty.
     */
    private static String massageQuote(String value) throws IxpException {
        String fst = "";
        String snd = "";
        if(value.startsWith("'")) {
            fst = massageSingleQuote(value);
            snd = massageDoubleQuote(fst);  
        }
        else {
            fst = massageDoubleQuote(value);
            snd = massageSingleQuote(fst);  
        }
        StringBuffer sb = new StringBuffer("");
        int i;
        // A pair of single quotes is collapsed by skipping its second character; the loop stops
        // one short so nxt stays in range, and the last character is appended after it.
        for(i = 0; i < snd.length()-1; i++) {
            char c = snd.charAt(i);
            char nxt = snd.charAt(i+1);
            if(c == '\'' && nxt == '\'') {
               sb.append('\'');
               i++;
            }
            else {
               sb.append(c);
            }
        }
        sb.append(snd.charAt(snd.length()-1));
        return sb.toString();
    }
    private static String massageSingleQuote(String value) throws IxpException {
        return CLIDialog.massageQuote(value, '\'');
    }
    
    private static String massageDoubleQuotex(String value) throws IxpException {
        return CLIDialog.massageQuote(value, '"');
    }
    
    /**
     * After spaces inside double quotes are marked, the value is split on spaces, and each token
     * holding a marker loses all its double quotes and is wrapped in one pair, e.g. -J"a b"
     * becomes "-Ja++++b".
     */
    private static String massageDoubleQuote(String value0) throws IxpException {
        String value = massageDoubleQuotex(value0);
        String[] parts = value.split(" ");
        ArrayList piecesList = new ArrayList(parts.length);
        for(String part : parts) {
            if(part.contains("++++")) {
                StringBuilder sb = new StringBuilder();
                sb.append('\"');
                for(int i=0; i  <part.length(); i++) {
                    char c = part.charAt(i);
                    if(c == '\"') {
                        continue;
                    }
                    sb.append(c);
                }
                sb.append('\"');
                piecesList.add(sb.toString());
            }
            else {
                piecesList.add(part);
            }
        }
        // Tokens are rejoined with single spaces; String.split drops trailing empty tokens, so
        // trailing spaces are lost.
        StringBuilder sb = new StringBuilder();
        for(Object piece : piecesList) {
            if(sb.length() > 0) {
                sb.append(' ');
            } 
            sb.append((String) piece);
        }
        return sb.toString();
    }

    /**
     * Within sections enclosed by the given quote, marks spaces with "++++" and,
     * for double quotes, doubles any single quote.
     */
    private static String massageQuote(String value, char quote) throws IxpException {
        // Quote characters are copied through; an unclosed quote leaves inQuote set, so every
        // later space is marked as well.
        boolean inQuote = false;
        StringBuffer sb = new StringBuffer("");
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if(inQuote) {
                if(c == quote) {
                    sb.append(c);
                    inQuote = false;
                }
                else if(c == ' ') {
                    sb.append("++++");  // marks a space inside quotes
                }
                else if(quote == '"' && c == '\'') {
                    sb.append('\'');
                    sb.append('\'');
                }
                else {
                    sb.append(c);
                }
            }
            else {
                sb.append(c);
                if(c == quote) {
                    inQuote = true;
                }
            }
        }
        return sb.toString();
    }
    /**
     * Prints massageQuote results for sample sendevent lines with double, single and nested
     * quotes.
     */
    public static final void main (String[] args) throws Exception {
        System.out.println(massageQuote("sendevent -E STARTJOB -J foo -C \"hello there\""));
        System.out.println(massageQuote("sendevent -E STARTJOB -J foo -C hello "));
        System.out.println(massageQuote("sendevent -E STARTJOB -J foo -C 'hello' "));
        System.out.println(massageQuote("sendevent -E STARTJOB -J foo -C 'hello there'"));
        System.out.println(massageQuote("sendevent -E STARTJOB -J foo -C \"hello 'there'\""));
        System.out.println(massageQuote("sendevent -E STARTJOB -J\"foo\" -C \"hello there\'\""));
        System.out.println(massageQuote(" \"ab\'\" "));
    }
}
