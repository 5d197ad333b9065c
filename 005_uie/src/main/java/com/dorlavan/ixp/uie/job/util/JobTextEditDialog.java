/*
 * Collects one line of text for a single job attribute in a modal dialog and hands it back to the
 * caller. getEditedText builds the dialog, whose constructor lays out a title strip, a wrapping
 * text area and OK, Cancel and Help buttons, then shows it. OK, or typing a line break, stores the
 * text without newline characters in result and publishes attributeName=result through ContextMgr.
 * Cancel closes the dialog with result still null.
 */
package com.dorlavan.ixp.uie.job.util;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides a modal dialog to edit representative JIL
 * attribute content when not following Autosys definition rules
 * for the attribute.
 */
public class JobTextEditDialog extends IxpDialog {
    private final String attributeName;
    private final JTextArea textArea = new JTextArea();
    private final JButton okayB = new JButton("OK");
    private final JButton cancelB = new JButton("Cancel");
    private final JButton helpB = new JButton("");
    /**
     * Stays null unless OK is pressed, which is how callers tell a cancel from an edit.
     */
    private String result = null;


    /**
     * Reads the result right after construction; the constructor makes the dialog modal and shows
     * it as its last steps.
     */
    public static String getEditedText(JComponent relativeComponent, String title, String attributeName, String initialText) {
        return new JobTextEditDialog(relativeComponent, title, attributeName, initialText).getResult();
    }

    private JobTextEditDialog(JComponent relativeComponent, String title, String attributeName, String initialText) {
        super(IxpUI.getInstance(), "Edit");
        this.attributeName = attributeName;

        setPreferredSize(new Dimension(400, 300));

        JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPanel.setBackground(Color.white);
        topPanel.add(new JLabel(IconFactory.getIcon("edit", "32x32")));
        topPanel.add(new JLabel(title));
        topPanel.setBorder(new EtchedBorder());

        textArea.setText(initialText);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        Font newFont = new Font("courier", Font.PLAIN, 14);
        textArea.setFont(newFont);
        textArea.setBorder(new EmptyBorder(5, 5, 5, 5));
        // A line break typed into the text accepts the edit
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                // Takes only the inserted span, so pasting text that contains a line break also
                // triggers OK.
                String typed = textArea.getText().substring(e.getOffset(), e.getOffset() + e.getLength());
                if ((typed.indexOf("\n") >= 0) || typed.indexOf("\r") >= 0) {
                    // doClick runs the OK listener, which removes every "\n" from the whole text,
                    // so a multi-line paste is joined into one line.
                    okayB.doClick();
                }
            }

            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            // Deletions never accept the edit.
            public void removeUpdate(DocumentEvent e) {
            }
        });

        JPanel centerPanel = new JPanel(new BorderLayout(0, 0));

        centerPanel.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5),
                new EtchedBorder()));
        centerPanel.setBorder(new EtchedBorder());
        centerPanel.add(textArea, BorderLayout.CENTER);

        JPanel mainPanel = new JPanel(new BorderLayout());


        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(okayB);
        buttonPanel.add(cancelB);
        buttonPanel.add(helpB);
        buttonPanel.setBorder(new EtchedBorder());
        ToolbarButton.makeToolbarButton(helpB, "help2", "Help");

        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        mainPanel.add(centerPanel, BorderLayout.CENTER);


        okayB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The result is captured before dispose so getResult still has it afterwards. The
                // edit is also published under "key.value.string", without the line break typed
                // to accept it.
                result = textArea.getText().replace("\n", "");
                setVisible(false);
                dispose();
                ContextMgr.registerObject("key.value.string", attributeName+"="+result);
            }
        });
        cancelB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                setVisible(false);
                dispose();
            }
        });
        helpB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Help is looked up by attributeName, the same name the result is published under.
                HelpDialog.showJobHelpDialog(getContentPane(),title, attributeName);
            }
        });

        getContentPane().add(mainPanel);
        getDialog().getRootPane().setDefaultButton(okayB);
        setRelativeComponent(relativeComponent);
        // The modal flag and showing come last, after every component and listener is in place, so
        // the dialog is complete when it appears.
        setModal(true);
        setVisible(true);
    }

    public String getResult() {
        return result;
    }

}
