/*
 * Titled panel around the dialog's shared comment field. Any insert, remove or attribute change in
 * the text rebuilds the comment value and its quoted fragment, then refreshes the displayed
 * command.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SendeventCommentArea extends JPanel {

    private final SendeventDialog sendeventDialog;
    private final JTextField commentTF;
    private final String userName;

    public SendeventCommentArea(final SendeventDialog sendeventDialog) {
        this.sendeventDialog = sendeventDialog;
        // The field belongs to the dialog; this panel only lays it out and listens to it.
        commentTF = sendeventDialog.getCommentTF();
        // The user name is read once, here, and reused for every later edit.
        userName = IxpUI.getInstance().getUser().getName();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        TitledBorder tb = new TitledBorder(new LineBorder(Color.black), "Comment (-C)");
        tb.setTitleColor(Color.black);
        setBorder(tb);

        commentTF.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                setMinusC();
            }
            public void removeUpdate(DocumentEvent e) {
                setMinusC();
            }
            public void changedUpdate(DocumentEvent e) {
                setMinusC();
            }
        });


        add(commentTF);
    }

    public void setMinusC() {
        sendeventDialog.setMinusC("");
        String comment = commentTF.getText().trim();
        // Example: for user name "op" and text "  late run ", the value becomes "op:late run" and
        // the fragment becomes -C "op:late run"; empty text still yields "op:".
        sendeventDialog.setC(userName + ":" + comment);
        sendeventDialog.setMinusC("-C " + "\"" + sendeventDialog.getC() + "\"");
        sendeventDialog.updateCurrentSendevent();
    }
}
