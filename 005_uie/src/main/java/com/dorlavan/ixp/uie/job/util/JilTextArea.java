/*
 * Shows a read-only, monospaced preview of the JIL text proposed for a job and bolds each line
 * that is not in the original JIL. The original text is stored first with setOriginalJilText. Each
 * setProposed call then merges in attribute names found only in the original, redraws the pane and
 * reapplies bold. getUpdateJilContent repeats that merge and returns just the lines absent from
 * the original. With the original left empty, every non-empty proposed line counts as new.
 */
package com.dorlavan.ixp.uie.job.util;

import com.dorlavan.ixp.uie.job.JobEditMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This class displays proposed JIL text, which spans
 * all current content in the main window plus changed content,
 * and highlights what is different from the original JIL file.
 */
public class JilTextArea extends JPanel {
    private JTextPane textPane;
    /**
     * Both texts start empty, not null, so getLineArray can split them before anything is set.
     */
    private String originalJilText = "";
    private String proposedJilText = "";
    /**
     * The plain set stays empty, so replacing attributes with it removes earlier bold and lets the
     * pane's gray foreground show.
     */
    private SimpleAttributeSet boldAttributeSet = new SimpleAttributeSet();
    private SimpleAttributeSet plainAttributeSet = new SimpleAttributeSet();
    private SimpleAttributeSet clearAttributeSet = new SimpleAttributeSet();

    public JilTextArea() {
        super(new BorderLayout());

        setPreferredSize(new Dimension(388, 110));

        StyleConstants.setForeground(boldAttributeSet, Color.black);
        StyleConstants.setBold(boldAttributeSet, true);

        textPane = new JTextPane();
        Font newFont = new Font("courier", Font.PLAIN, 14);
        textPane.setFont(newFont);
        // Gray marks unchanged lines; changed lines are overlaid with the black bold set.
        textPane.setForeground(Color.gray);
        textPane.setEditable(false);

        StyleConstants.setForeground(clearAttributeSet, Color.white);

        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setPreferredSize(new Dimension(380, 90));
        add(scrollPane, BorderLayout.CENTER);
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public String getProposedJilText() {
        return proposedJilText;
    }

    /**
     * Splits on newline only and trims each line, so trailing "\r" and indentation are dropped
     * before lines are compared. An empty input yields a one-element list holding "", never an
     * empty list.
     */
    private static ArrayList<String> getLineArray(String input) {
        ArrayList<String> list = new ArrayList<String>();
        String[] array = input.split("[\\n]");
        for (String value : array) {
            list.add(value.trim());
        }
        return list;
    }

    public void setProposedJilText(String jilText, JobEditMode editMode) {
        if (editMode == JobEditMode.INSERT) {
            setProposedInsertText(jilText);
        } else if (editMode == JobEditMode.OVERRIDE) {
            setProposedOverrideText(jilText);
        }
        setProposedUpdateText(jilText);
    }

    public void setProposedInsertText(String jilText) {
        setProposedJilText(jilText, "insert_job:");
    }

    public void setProposedUpdateText(String jilText) {
        setProposedJilText(jilText, "update_job:");
    }

    public void setProposedOverrideText(String jilText) {
        setProposedJilText(jilText, "override_job:");
    }

    /**
     * Replaces the proposed text with jilText, then appends each attribute name that the original
     * defines but no proposed line starts with. Example: original "insert_job: a\nowner: x" and
     * proposed "command: y\n" yield "command: y\nowner:\n"; insert_job is not carried over.
     */
    private void setProposedJilText(String jilText, String jobType) {
        proposedJilText = jilText;

        // Get the proposed JIL text for the job
        ArrayList<String> proposedArray = getLineArray(proposedJilText);

        // Now loop thru the original jil content and add
        // anything that has changed since.
        ArrayList<String> originalArray = getLineArray(originalJilText);
        for (String originalLine : originalArray) {
            if (originalLine.trim().length() == 0) {
                continue;
            }
            // Lines without a colon name no attribute and are skipped.
            int ix = originalLine.indexOf(":");
            if (ix < 0) {
                continue;
            }
            String sub = originalLine.substring(0, ix);

            //TODO why the exclusion on this attribute?
            if (sub.startsWith("insert_job")) {
                continue;
            }

            boolean exists = false;
            for (String proposedLine : proposedArray) {
                // Matching is by prefix on the trimmed proposed line, not by the whole attribute
                // name.
                if (proposedLine.startsWith(sub)) {
                    exists = true;
                    break;
                }
            }

            // If we are new or updating, add all old attributes
            if (!exists) {
                proposedJilText += sub + ":";
                // A dropped date_c attribute is written with 0, and a dropped auto_delete with -1
                // plus its JIL comment. Any other dropped attribute is appended with no value.
                if (sub.startsWith("date_c")) {
                    proposedJilText += "0";
                }
                if (sub.startsWith("auto_delete")) {
                    proposedJilText += "-1 # note that JIL requires -1 to disable auto_delete";
                }
                proposedJilText += "\n";
            }
        }

        // Now update the JIL text
        textPane.setText(proposedJilText);
        // Re-split after setting the pane text so highlighting also sees the appended lines.
        proposedArray = getLineArray(proposedJilText);

        StyledDocument doc = (StyledDocument) textPane.getDocument();
        // Replace mode with the empty plain set strips bold left by an earlier call before changed
        // lines are marked again.
        doc.setCharacterAttributes(0, textPane.getText().length(), plainAttributeSet, true);

        for (String str : proposedArray) {
            if (!originalArray.contains(str)) {
                // indexOf finds the first place the trimmed line occurs in the pane text, and the
                // bold run spans that line's length.
                doc.setCharacterAttributes(textPane.getText().indexOf(str), str.length(), boldAttributeSet, true);
            }
        }

        textPane.repaint();
        textPane.validate();
    }

    private String getUpdateJilContentOld() {
        String[] pArray = proposedJilText.split("[\\n]");
        StringBuffer sb = new StringBuffer();
        for (String val : pArray) {
            val = val.trim();
            if (originalJilText.indexOf(val) < 0) {
                sb.append(val);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Performs the same merge as the private setProposedJilText, appending to proposedJilText
     * itself. It then returns only the proposed lines not found verbatim, after trimming, among
     * the original lines, each ending in a newline.
     */
    public String getUpdateJilContent() {
        // Get the proposed JIL text for the job
        ArrayList<String> proposedArray = getLineArray(proposedJilText);

        // Now loop thru the original jil content and add
        // anything that has changed since.
        ArrayList<String> originalArray = getLineArray(originalJilText);
        for (String originalLine : originalArray) {
            if (originalLine.trim().length() == 0) {
                continue;
            }
            String sub;
            int ix = originalLine.indexOf(":");
            // With no colon, sub is "" and every proposed line starts with "". Since the proposed
            // list is never empty, such a line always counts as present and nothing is appended
            // for it.
            sub = (ix == -1 ? "" : originalLine.substring(0, ix));
            if (sub.startsWith("insert_job")) {
                continue;
            }

            boolean exists = false;
            for (String proposedLine : proposedArray) {
                if (proposedLine.startsWith(sub)) {
                    exists = true;
                    break;
                }
            }

            // If we are new or updating, add all old attributes
            if (!exists) {
                proposedJilText += sub + ":";
                if (sub.startsWith("date_c")) {
                    proposedJilText += "0";
                }
                if (sub.startsWith("auto_delete")) {
                    proposedJilText += "-1 # note that JIL requires -1 to disable auto_delete";
                }
                proposedJilText += "\n";
            }
        }

        // Collect the proposed lines that are not in the original
        proposedArray = getLineArray(proposedJilText);
        // Example: original "owner: x" and proposed "owner: z" append nothing in the merge and
        // return "owner: z\n".
        StringBuffer sb = new StringBuffer();
        for (String str : proposedArray) {
            if (!originalArray.contains(str)) {
                sb.append(str);
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    public String getOriginalJilText() {
        return originalJilText;
    }

    /**
     * Only stores the text; it does not redraw the pane, so call it before any setProposed or
     * getUpdateJilContent call.
     */
    public void setOriginalJilText(String originalJilText) {
        this.originalJilText = originalJilText;
    }

}
