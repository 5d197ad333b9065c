/*
 * Shows a modal editor for one JIL file of a migration package; the dialog is built and displayed
 * entirely in the constructor, which returns only once the dialog is closed. A toolbar offers
 * save, reload of the original content, a syntax check, a view of the raw check output, an
 * optional pass that removes commented-out job definitions, help, and a find bar. Lines whose
 * trimmed text starts with "##" but not "###" are treated as syntax messages spliced into the
 * text. getUncommentedText drops those lines before saving or checking, and highlightBlockComments
 * paints every "##" run red and italic. The syntax check calls MigrateUtil.performSyntaxCheck
 * through UIPost with values from the wizard, keeps the output in syntaxText, and merges it back
 * into the text through JilEditorUtil.spliceSyntaxErrors.
 */
package com.dorlavan.ixp.uie.migrate.jileditor;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.TextLine;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrateold.MigrateUI;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * A modal JIL editor designed to work with the Migrate wizard.
 *
 * It allows you to Save your changes to the JIL, Perform a Syntax Check, and
 * Remove commented out job definitions.
 *
 *
 */
public class JILEditor extends IxpDialog
{

    private final JTextPane textPane = new JTextPane();
    /**
     * Last text taken from the pane with message lines stripped; the syntax check refreshes it
     * before splicing new messages in.
     */
    private String jilText = "";

    /**
     * Raw output of the latest syntax check, empty until one has run; the view button shows it as
     * it is.
     */
    private String syntaxText = "";

    private final JDialog dialog;
    private StyledDocument document = null;
    private Style blockCommentStyle = null;
    private Style noCommentStyle = null;
    /**
     * Created for every editor, but added to the toolbar only when the constructor's flag asks for
     * it.
     */
    final JButton removeCommentButton = new JButton();

    public JILEditor(final MigrateWizard wizard, final String fileName, String jilText, final String originalContent)
    {
        // Opens the editor with the remove-comment button left off the toolbar.
        this(wizard, fileName, jilText, originalContent, false);
    }

    public JILEditor(final MigrateWizard wizard, final String fileName, String jilText, final String originalContent, boolean showRemoveCommentButton)
    {

        super(IxpUI.getInstance(), "Edit JIL");
        this.dialog = getDialog();

        // syntaxText is reset before the first splice, so the opening text is spliced with no
        // check output.
        syntaxText = "";

        this.jilText = jilText;

        String spliced = JilEditorUtil.spliceSyntaxErrors(this.jilText, syntaxText);

        dialog.setSize(new Dimension(1000, 800));
        textPane.setEditable(true);
        textPane.getCaret().setBlinkRate(500);
        textPane.setText(spliced);
        // Initialize styles
        document = textPane.getStyledDocument();
        // This style has no attributes; highlightBlockComments applies it with replace set, which
        // clears old red runs before new ones are painted.
        noCommentStyle = textPane.addStyle("none", null);

        blockCommentStyle = textPane.addStyle("Red", null);
        StyleConstants.setForeground(blockCommentStyle, Color.red);
        StyleConstants.setItalic(blockCommentStyle, true);

        // Courier is a fixed-width font, so the columns of the JIL text line up in the pane.
        Font font = new Font("Courier", Font.PLAIN, 14);
        textPane.setFont(font);

        JScrollPane scrollPane = new JScrollPane(textPane);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel toolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));

        final JButton saveB = new ToolbarButton("disk_blue", IEditZ.z("save"));
        saveB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {

                IxpUI ui = IxpUI.getInstance();
                User user = ui.getUser();
                String packageID = wizard.getPackageID();

                // The stripped text is saved, so spliced "##" message lines never reach the stored
                // file. ThreadDeath is rethrown so that stopping the thread is not swallowed by
                // the Throwable handler, which logs any other failure and shows it in a dialog.
                String jilText = getUncommentedText();
                try
                {
                    MigrateIOUtil.saveMigrationFileRemote(ui, user, packageID, fileName, jilText);
                }
                catch (ThreadDeath td)
                {
                    throw td;
                }
                catch (Throwable t)
                {
                    t.printStackTrace();
                    OptionPane.showInternalErrorDialog(saveB, "Unable to save:" + t.getMessage());
                }
            }
        });

        toolPanel.add(saveB);

        final JButton revertB = new JButton();
        ToolbarButton.makeToolbarButton(revertB, "document_exchange", "Reload Original JIL");
        revertB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Declining leaves the text untouched; confirming replaces the whole pane with the
                // content the editor was given as original.
                if (!OptionPane.showInternalConfirmDialog(revertB, "Any changes you have made since this migration package was created will be lost. Proceed?"))
                {
                    return;
                }
                // Revert to the original content
                textPane.setText(originalContent);
            }
        });
        toolPanel.add(revertB);

        JButton syntaxCheckB = new JButton();
        syntaxCheckB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {

                String jilText = getUncommentedText();
                String packageID = wizard.getPackageID();
                String targetAUTOSERV = wizard.getTargetAUTOSERV();
                User user = ixpUI.getUser();
                CLIID clyde = wizard.getClyde();

                // UIPost.post is given MigrateUtil.performSyntaxCheck by class and name, with the
                // arguments in this array order along with progress and failure captions, and its
                // result is cast to ExecResult.
                ExecResult execResult = (ExecResult)UIPost.post(ixpUI, MigrateUtil.class, "performSyntaxCheck", new Object[]
                        {
                            packageID, targetAUTOSERV, user, clyde, jilText
                        }, "Performing Syntax Check", null, "Syntax Check failed");

                syntaxText = execResult.getOutput();
                // Syntax errors will appear in the generated JIL

                ArrayList<TextLine> textLineList;
                String spliced;

                // A nonzero exit whose output contains "FAILED" splices the messages in and
                // returns. Any other nonzero exit shows the raw output and then falls through to
                // the WARN check below.
                if (execResult.getExitValue() != 0)
                {
                    if (execResult.getOutput().contains("FAILED"))
                    {

                        OptionPane.showInternalMessageDialog(scrollPane, "You have one or more syntax errors.  Details\n" +
                                "appear as comments in your JIL file");

                        // Stripping the old message lines before splicing keeps messages from
                        // earlier checks from piling up.
                        JILEditor.this.jilText = getUncommentedText();
                        spliced = JilEditorUtil.spliceSyntaxErrors(JILEditor.this.jilText, syntaxText);

                        textPane.setText(spliced);
                        highlightBlockComments();
                        textPane.setCaretPosition(0);
                        return;
                    }
                    else
                    {
                        OptionPane.showInternalMultilineDialog(ixpUI, execResult.getOutput(), "Error");
                    }

                }

                // warnFound is set only when the spliced text has a line starting with "##" but
                // not "###", that is, when splicing produced a message line. Unlike
                // getUncommentedText, this test does not trim the line first.
                boolean warnFound = false;
                if (execResult.getOutput().contains("WARN"))
                {
                    JILEditor.this.jilText = getUncommentedText();
                    spliced = JilEditorUtil.spliceSyntaxErrors(JILEditor.this.jilText, syntaxText);

                    textLineList = TextLine.getTextLineList(spliced);
                    for (TextLine textLine : textLineList)
                    {
                        if (textLine.getText().startsWith("###"))
                        {
                            continue;
                        }
                        if (textLine.getText().startsWith("##"))
                        {
                            warnFound = true;
                        }

                    }
                }
                
                // Warnings that produced message lines are handled the same way as failures: a
                // notice, spliced text, fresh highlighting and the caret moved to the top.
                if (warnFound && execResult.getOutput().contains("WARN"))
                {

                    OptionPane.showInternalMessageDialog(scrollPane, "You have one or more syntax errors.  Details\n" +
                            "appear as comments in your JIL file");

                    JILEditor.this.jilText = getUncommentedText();
                    spliced = JilEditorUtil.spliceSyntaxErrors(JILEditor.this.jilText, syntaxText);

                    JILEditor.this.textPane.setText(spliced);

                    highlightBlockComments();
                    textPane.setCaretPosition(0);
                    return;

                }
                else
                {
                    // The no-errors notice appears only for a zero exit; a nonzero exit without
                    // "FAILED" already showed its output above. In both cases the text is replaced
                    // by its stripped form, which clears messages left by an earlier check.
                    if (execResult.getExitValue() == 0)
                    {
                        OptionPane.showInternalMessageDialog(scrollPane, "You have no syntax errors");
                    }
                    JILEditor.this.jilText = getUncommentedText();
                    textPane.setText(JILEditor.this.jilText);
                    highlightBlockComments();
                    textPane.setCaretPosition(0);
                }
            }

        });
        ToolbarButton.makeToolbarButton(syntaxCheckB, "text_ok", "Perform Syntax Check");
        toolPanel.add(syntaxCheckB);

        final JButton viewRawSyntaxB = new JButton();
        ToolbarButton.makeToolbarButton(viewRawSyntaxB, "text_view", "View Results of Syntax Check");
        viewRawSyntaxB.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                Font font = new Font("Courier", Font.PLAIN, 12);
                OptionPane.showTextDialog(viewRawSyntaxB, "Syntax Check", JILEditor.this.getSyntaxText(), 700, 450, font);
            }
        });
        toolPanel.add(viewRawSyntaxB);

        ToolbarButton.makeToolbarButton(removeCommentButton, "document_delete", "Remove Commented Lines");
        removeCommentButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                removeMAComments();
            }
        });

        if (showRemoveCommentButton)
        {
            toolPanel.add(removeCommentButton);
        }

        JButton helpButton = new ToolbarButton("help2", IEditZ.z("help"));
        helpButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Constructing the help dialog displays it; no reference to it is kept here.
                JilEditorHelpDialog helpDialog = new JilEditorHelpDialog();
            }
        });
        toolPanel.add(helpButton);

        JEFindPanel findPanel = new JEFindPanel(textPane);

        toolPanel.add(findPanel);
        dialog.getContentPane().add(toolPanel, BorderLayout.NORTH);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 8));
        JButton dismissButton = new JButton("Dismiss");
        buttonPanel.add(dismissButton);
        dismissButton.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // Hiding and then disposing ends the modal display, so the constructor returns to
                // its caller.
                dialog.setVisible(false);
                dialog.dispose();
            }
        });

        dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Closing the window from its frame disposes it just as Dismiss does.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        textPane.addCaretListener(new javax.swing.event.CaretListener()
        {

            public void caretUpdate(javax.swing.event.CaretEvent e)
            {
            }
        });

        // The opening text is highlighted and the caret moved to the top before the modal display
        // blocks.
        highlightBlockComments();
        textPane.setCaretPosition(0);
        dialog.setModal(true);
        dialog.setVisible(true);
    }

    /**
     * Update all the tabs in MigrateUI that display a JIL
     */
    public void updateJilDependentTabs(MigrateUI migrateUI)
    {
        // Reinitialises the machine, owner and profile tables of the given MigrateUI.
        migrateUI.getMigrateMachineTable().init();
        migrateUI.getMigrateOwnerTable().init();
        migrateUI.getMigrateProfileTable().init();
    }

    /**
     * @return the text of the textPane
     */
    String getText()
    {
        return textPane.getText();
    }

    /**
     * @return the textPane
     */
    JTextPane getTextPane()
    {
        return textPane;
    }

    /**
     * Keeps every line whose trimmed text starts with "###" and every line not starting with "##",
     * so only "##" message lines are dropped. Each kept line gets a newline. Example: "insert_job:
     * a", "  ## bad attribute", "### note" becomes "insert_job: a\n### note\n".
     */
    private String getUncommentedText()
    {
        String jilText = textPane.getText();
        ArrayList<TextLine> textLineList = TextLine.getTextLineList(jilText);
        StringBuilder out = new StringBuilder(jilText.length());
        for (TextLine textLine : textLineList)
        {
            String text = textLine.getText();
            if (text.trim().startsWith("###"))
            {
                out.append(text + '\n');
                continue;
            }
            if (!text.trim().startsWith("##"))
            {
                out.append(text + '\n');
                continue;
            }
        }
        return out.toString();
    }

    /**
     * Resets the whole text to noCommentStyle, then paints each run from "##" up to, but not
     * including, the next newline in red italic, so "###" lines are painted too. The scan stops
     * ten characters before the end, so a "##" in the last ten characters is not examined. If a
     * run has no newline within 1000 characters or before the end, the method returns without
     * painting that run or any later one.
     */
    void highlightBlockComments()
    {
        if (textPane == null)
        {
            return;
        }

        String textString = textPane.getText();

        document.setCharacterAttributes(0, textString.length(), noCommentStyle, true);
        int a = 0;
        // Example: for a 25-character text, a runs from 0 to 14.
        while (a < textString.length() - 10)
        {
            char c1 = textString.charAt(a);
            char c2 = textString.charAt(a + 1);
            if (c1 != '#')
            {
                a++;
                continue;
            }
            if (c2 != '#')
            {
                a++;
                continue;
            }
            int start = a;
            int end = start;
            for (int b = 0; b < 1000 && start + b < textString.length(); b++)
            {
                char cc = textString.charAt(start + b);
                if (cc == '\n')
                {
                    end = start + b;
                    document.setCharacterAttributes(start, b, blockCommentStyle, true);
                    break;
                }
            }
            if (end == start)
            {
                return;
            }
            // Scanning resumes at the newline that ended the run.
            a = end;
        }

    }

    /**
     * @return the syntaxText
     */
    private String getSyntaxText()
    {
        return syntaxText;
    }
    
    private void removeMAComments()
    
    {
        // There are two basic kinds of statements that we'll want to remove:
        // multi-line commented JIL elements, and single lines that begin with ###
        
        
         String jilText = textPane.getText();
            StringBuilder sb = new StringBuilder("");
            // toss out the single-line ### statements
            for (TextLine textLine: TextLine.getTextLineList(jilText))
            {
                String line = textLine.getText();
                if(line.trim().startsWith("###"))
                {
                    continue;
                }
                sb.append(line).append("\n");
                }
            // toss out consecutive blank lines
            ArrayList<TextLine> textLineList = TextLine.getTextLineList(sb.toString());
            sb.setLength(0);
            // A blank line is skipped when the last kept line is empty, and last starts out empty,
            // so leading blank lines are dropped too. Example: "", "", "a", "", "" becomes "a"
            // followed by one blank line.
            String last = "";
            for (TextLine textLine : textLineList)
            {
                String line = textLine.getText();
                if (line.trim().length()==0 && last.length()==0)
                {
                    continue;
                }
                sb.append(line).append("\n");
                last = line;
            }
            // Strip off leading whitespace on the lines that may be comments
            textLineList = TextLine.getTextLineList(sb.toString());
            sb.setLength(0);
            for (TextLine textLine : textLineList)
            {
                String line = textLine.getText();
                if (line.trim().startsWith("/*"))
                {
                   line = line.trim(); 
                }
                sb.append(line).append("\n");
            }
            jilText = sb.toString();
            sb.setLength(0);
            
            // Drop the segments that consist only of a /* */ comment
 
            String[] commentSplit = jilText.split("\\/\\*");
            for (int s = 0; s < commentSplit.length; s++) {
                String string = commentSplit[s];
                if (s == 0 && string.trim().length() > 0)
                {
                    sb.append(string);
                    continue;
                }
                if (string.trim().length()==0 || string.trim().endsWith("*/"))
                {
                    continue;
                }
                int commentEndPos =  string.indexOf("*/");
                int positionshift = (string.indexOf("insert_job") - commentEndPos) - 4;
                positionshift = Math.min(Math.max(0, positionshift), 10);
                for (int i=0; i< positionshift; i++)
                {
                    sb.append(" ");
                }
                sb.append("/*");
                sb.append(string);
            }   
            textPane.setText(sb.toString());
    }
}
