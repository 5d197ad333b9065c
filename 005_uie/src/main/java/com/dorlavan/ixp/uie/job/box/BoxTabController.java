/*
 * Connects a BoxTabView to listeners and loads its two text fields from a property map. The
 * constructor creates the view and wires each field twice, both under the same key, "box_success"
 * or "box_failure": a TextEditActionListener on its edit button and a JobDocumentListener on its
 * document. setProperties can be called many times to refresh the fields.
 */
package com.dorlavan.ixp.uie.job.box;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.job.util.JobDocumentListener;
import com.dorlavan.ixp.uie.job.util.TextEditActionListener;

import java.util.LinkedHashMap;

public class BoxTabController {
    BoxTabView view;
    IxpUI ixpUI;

    public BoxTabController(IxpUI ixpUI) {
        view = new BoxTabView();
        this.ixpUI = ixpUI;
        view.getBox_failureEditB().addActionListener(
                new TextEditActionListener(view.getBox_failureTF(),
                        "Box: box_failure", "box_failure"));
        view.getBox_successEditB().addActionListener(
                new TextEditActionListener(view.getBox_successTF(),
                        "Box: box_success", "box_success"));
        view.getBox_successTF().getDocument().addDocumentListener(
                new JobDocumentListener(view.getBox_successTF(), "box_success"));
        view.getBox_failureTF().getDocument().addDocumentListener(
                new JobDocumentListener(view.getBox_failureTF(), "box_failure"));
    }
    
    /**
     * A key that is missing or mapped to null clears the field to "", so text from an earlier map
     * never stays behind. Because setText edits the document, the JobDocumentListeners attached in
     * the constructor see these changes.
     */
    public void setProperties(LinkedHashMap hm) {
        String success = getHMValue(hm, "box_success");
        if (success != null) {
            view.getBox_successTF().setText(success);
        } else {
            view.getBox_successTF().setText("");
        }
        String failure = getHMValue(hm, "box_failure");
        if (failure != null) {
            view.getBox_failureTF().setText(failure);
        } else {
            view.getBox_failureTF().setText("");
        }
    }
    
    private String getHMValue(LinkedHashMap hm, String k) {
        // Casts the raw map value, so a value of any type other than String throws
        // ClassCastException.
        return (String) hm.get(k);
    }
    
    public BoxTabView getView() {
        return view;
    }
}
