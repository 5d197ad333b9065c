/*
 * Builds a RuntimeTabView and binds its four text fields (profile and the standard input, output
 * and error files) to listeners. Each field and its edit button share one key string with the map
 * read by setProperties. The constructor takes every component from the view through its getters.
 * It then attaches one JobDocumentListener per field and one TextEditActionListener per edit
 * button. Afterwards setProperties loads a job's values, and setJob_type switches the three
 * stream-file rows on or off.
 */
package com.dorlavan.ixp.uie.job.runtime;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.job.util.JobDocumentListener;
import com.dorlavan.ixp.uie.job.util.TextEditActionListener;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.util.LinkedHashMap;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class RuntimeTabController {
   /**
    * Created together with the controller, so every component fetched in the constructor already
    * exists before any listener is attached.
    */
   private RuntimeTabView runtimeTabView = new RuntimeTabView();
   private JTextField profileTF;
   private JTextField std_in_fileTF;
   private JTextField std_err_fileTF;
   private JTextField std_out_fileTF;
   private JLabel std_in_fileLabel;
   private JLabel std_err_fileLabel;
   private JLabel std_out_fileLabel;
   private ToolbarButton16 std_out_fileEditB;
   private ToolbarButton16 std_err_fileEditB;
   private ToolbarButton16 std_in_fileEditB;
   private ToolbarButton16 profileEditB;
   private IxpUI ixpUI;
   
   
   public RuntimeTabController(IxpUI ixpUI) {
      this.ixpUI = ixpUI;
      
      profileTF = runtimeTabView.getProfileTF();
      std_in_fileTF = runtimeTabView.getStd_in_fileTF();
      std_err_fileTF = runtimeTabView.getStd_err_fileTF();
      std_out_fileTF = runtimeTabView.getStd_out_fileTF();
      
      std_in_fileLabel = runtimeTabView.getStd_in_fileLabel();
      std_out_fileLabel = runtimeTabView.getStd_out_fileLabel();
      std_err_fileLabel = runtimeTabView.getStd_err_fileLabel();
      
      std_out_fileEditB = runtimeTabView.getStd_out_fileEditB();
      std_err_fileEditB = runtimeTabView.getStd_err_fileEditB();
      std_in_fileEditB = runtimeTabView.getStd_in_fileEditB();
      profileEditB = runtimeTabView.getProfileEditB();
      
      // document listeners for field edits
      profileTF.getDocument().addDocumentListener(new JobDocumentListener(profileTF,"profile"));
      // The key given to each listener is the same string setProperties looks up, e.g.
      // "std_in_file", so a field, its listener and its map entry line up by name.
      std_in_fileTF.getDocument().addDocumentListener(new JobDocumentListener(std_in_fileTF,"std_in_file"));
      std_err_fileTF.getDocument().addDocumentListener(new JobDocumentListener(std_err_fileTF,"std_err_file"));
      std_out_fileTF.getDocument().addDocumentListener(new JobDocumentListener(std_out_fileTF,"std_out_file"));
      
      // action listeners for the edit buttons
      std_out_fileEditB.addActionListener(new TextEditActionListener(std_out_fileTF,"Runtime: std_out_file","std_out_file"));
      // The second argument is the key prefixed with "Runtime: ", and the third is the bare key.
      std_err_fileEditB.addActionListener(new TextEditActionListener(std_err_fileTF,"Runtime: std_err_file","std_err_file"));
      std_in_fileEditB.addActionListener(new TextEditActionListener(std_in_fileTF,"Runtime: std_in_file","std_in_file"));
      profileEditB.addActionListener(new TextEditActionListener(profileTF,"Runtime: profile","profile"));
      
   }
   
   /**
    * Copies four entries from the raw map into the fields. A missing key or a null value sets the
    * field to the empty string, so no text from a previously shown job is left behind. The
    * document listeners are already attached, so each setText here also fires them.
    */
   public void setProperties(LinkedHashMap lmTab) {
      String tmp = "";
      tmp = getHMValue(lmTab, "profile");
      if (tmp != null) {
         profileTF.setText(tmp);
      } else {
         profileTF.setText("");
      }
      tmp = getHMValue(lmTab, "std_in_file");
      if (tmp != null) {
         std_in_fileTF.setText(tmp);
      } else {
         std_in_fileTF.setText("");
      }
      tmp = getHMValue(lmTab, "std_out_file");
      if (tmp != null) {
         std_out_fileTF.setText(tmp);
      } else {
         std_out_fileTF.setText("");
      }
      tmp = getHMValue(lmTab, "std_err_file");
      if (tmp != null) {
         std_err_fileTF.setText(tmp);
      } else {
         std_err_fileTF.setText("");
      }
   }
   
   /**
    * Only the value 99 enables the nine standard-stream controls (three labels, three fields,
    * three edit buttons); any other value, e.g. 0, disables all of them. The profile label, field
    * and button are not touched here, so their enabled state never changes.
    */
   public void setJob_type(int i) {
      std_in_fileLabel.setEnabled(i == 99);
      std_out_fileLabel.setEnabled(i == 99);
      std_err_fileLabel.setEnabled(i == 99);
      std_in_fileTF.setEnabled(i == 99);
      std_out_fileTF.setEnabled(i == 99);
      std_err_fileTF.setEnabled(i == 99);
      std_in_fileEditB.setEnabled(i == 99);
      std_out_fileEditB.setEnabled(i == 99);
      std_err_fileEditB.setEnabled(i == 99);
   }
   

   /**
    * Returns null when the key is absent. A value that is not a String makes the cast throw
    * ClassCastException, and a null map throws NullPointerException.
    */
   private String getHMValue(LinkedHashMap lmTab, String k) {
      return (String)lmTab.get(k);
   }

   /**
    * Returns the single panel created with this controller; the caller embeds it, and the fields
    * it shows are the ones the listeners watch.
    */
   public RuntimeTabView getView() {
      return this.runtimeTabView;
   }
}
