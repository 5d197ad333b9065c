/*
 * Opens the edit dialog on a text field's current value and copies the edited text back if OK was
 * pressed; on Cancel the field is left unchanged.
 */
package com.dorlavan.ixp.uie.job.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

public class TextEditActionListener implements ActionListener {
    private final JTextField textField;
    private final String helpText;
    private final String title;

    public TextEditActionListener(JTextField textField, String title, String helpText) {
        this.textField = textField;
        this.title = title;
        this.helpText = helpText;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // helpText goes in as the dialog's attribute name, which it uses for help and for the
        // published key.
        String newStr = JobTextEditDialog.getEditedText(textField, title, helpText, textField.getText());
        if (newStr != null) {
            textField.setText(newStr);
            // Moving the caret to 0 shows the start of long values.
            textField.setCaretPosition(0);
        }
    }
}
