package com.dorlavan.ixp.uie.job.util;

import com.dorlavan.ixp.ui.register.ContextMgr;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides a means to notify the controller
 * that a job definition attribute has been modified so that
 * a JIL text area can be updated.
 */
public class JobDocumentListener implements DocumentListener {
    /**
     * The field whose edits are reported. Its tag is the attribute name put before "=".
     */
    private final JTextField textField;
    private final String tag;

    public JobDocumentListener(JTextField textField, String tag) {
        this.textField = textField;
        this.tag = tag;
    }

    /**
     * Publishes "tag=value" under the key "key.value.string". An empty or blank field is published
     * as "tag=null".
     */
    public void changedUpdate(DocumentEvent documentEvent) {
        // Only do this if the event has come from the user
        // interacting with our specific text field.
        if (!textField.hasFocus()) {
            return;
        }

        String val = textField.getText().trim();
        String input = "";
        if ((val.length() != 0)) {
            input = tag + "=" + val;
        } else {
            input = tag + "=" + null;
        }

        ContextMgr.registerObject("key.value.string", input);
    }

    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
}
