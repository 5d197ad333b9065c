/*
 * Edits a run window made of a from time and an until time, each picked as an hour and a minute in
 * combo boxes, and writes it back to the time tab's run window field. The constructor prefills the
 * four combos from that field's current HH:MM-HH:MM text. OK rebuilds the text from the combos,
 * stores it in the field and registers a run_window key-value string with ContextMgr. An all-zero
 * selection instead empties the field and registers run_window=null. Cancel closes without
 * touching the field or the registry.
 */
package com.dorlavan.ixp.uie.job.time;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class RunWindowDialogUI extends IxpDialog {
   private IxpUI ixpUI;
   private RunWindowDialogView dialogView;

   public RunWindowDialogUI(IxpUI ixpUI, String title, final TimeTabController timeTabController) {
      super(ixpUI, title);
      this.ixpUI = ixpUI;
      this.dialogView = new RunWindowDialogView();
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(this.dialogView);
      this.getContentPane().setBackground(new Color(255, 255, 255));
      this.getContentPane().setPreferredSize(new Dimension(301, 258));
      // A blank field leaves the combos at their initial selections.
      String runWindowString = timeTabController.getRunWindowTF().getText().trim();
      if(runWindowString.length() != 0) {
         String cut = "-";
         // Prefills only when the field splits into exactly two parts on "-" and each part
         // contains ":".
         String[] fromUntilAR = runWindowString.split(cut);
         if(fromUntilAR.length == 2) {
            String qfhr = ":";
            String quhr = ":";
            String[] qfARhrmins = fromUntilAR[0].split(qfhr);
            String[] quARhrmins = fromUntilAR[1].split(quhr);
            JComboBox fromHourCB = this.dialogView.getFromHourCB();
            JComboBox fromMinutesCB = this.dialogView.getFromMinutesCB();
            JComboBox untilHourCB = this.dialogView.getUntilHourCB();
            JComboBox untilMinutesCB = this.dialogView.getUntilMinutesCB();
            if(qfARhrmins.length >= 2 && quARhrmins.length >= 2) {
               // The split parts are passed unchanged, so "08:30-17:00" selects 08, 30, 17 and 00;
               // any parts after a second ':' are ignored.
               fromHourCB.setSelectedItem(qfARhrmins[0]);
               fromMinutesCB.setSelectedItem(qfARhrmins[1]);
               untilHourCB.setSelectedItem(quARhrmins[0]);
               untilMinutesCB.setSelectedItem(quARhrmins[1]);
            }
         }
      }

      this.dialogView.getOkayB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox fromHourCB = RunWindowDialogUI.this.dialogView.getFromHourCB();
            JComboBox fromMinutesCB = RunWindowDialogUI.this.dialogView.getFromMinutesCB();
            ComboBoxModel hour = fromHourCB.getModel();
            ComboBoxModel minutes = fromMinutesCB.getModel();
            JComboBox untilHourCB = RunWindowDialogUI.this.dialogView.getUntilHourCB();
            JComboBox untilMinutesCB = RunWindowDialogUI.this.dialogView.getUntilMinutesCB();
            ComboBoxModel hour2 = untilHourCB.getModel();
            ComboBoxModel minutes2 = untilMinutesCB.getModel();
            String qfhr = (String)hour.getSelectedItem();
            String qfmin = (String)minutes.getSelectedItem();
            String quhr = (String)hour2.getSelectedItem();
            String qumin = (String)minutes2.getSelectedItem();
            // The parsed integers are used only for the all-zero check below; the built text keeps
            // the combos' own strings.
            int qfhrint = (new Integer(qfhr)).intValue();
            int qfminint = (new Integer(qfmin)).intValue();
            int quhrint = (new Integer(quhr)).intValue();
            int quminint = (new Integer(qumin)).intValue();
            String from = qfhr + ":" + qfmin;
            String until = quhr + ":" + qumin;
            // From 08:30 and until 17:00 this gives "08:30-17:00".
            String fromUntil = from + "-" + until;
            timeTabController.getRunWindowTF().setText(fromUntil);
            String runWindowString = timeTabController.getRunWindowTF().getText().trim();
            String keyValueString = "";
            if(runWindowString.length() == 0) {
               keyValueString = "run_window=" + (String)null;
            } else {
               // A set window is registered quoted, for example run_window="08:30-17:00".
               keyValueString = "run_window=\"" + runWindowString + "\"";
            }

            // 00:00 to 00:00 means no run window: it overrides the value built above, registers
            // run_window=null and empties the field.
            if(qfhrint == 0 && qfminint == 0 && quhrint == 0 && quminint == 0) {
               keyValueString = "run_window=" + (String)null;
               timeTabController.getRunWindowTF().setText("");
            }

            // Uses the same key, key.value.string, as the start_mins and start_times dialogs.
            ContextMgr.registerObject("key.value.string", keyValueString);
            RunWindowDialogUI.this.dispose();
         }
      });
      this.dialogView.getCancelB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            RunWindowDialogUI.this.dispose();
         }
      });
      // Only resets the four combos; the field and the registry change only if OK is pressed
      // afterwards.
      this.dialogView.getClearB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox fromHourCB = RunWindowDialogUI.this.dialogView.getFromHourCB();
            JComboBox fromMinutesCB = RunWindowDialogUI.this.dialogView.getFromMinutesCB();
            JComboBox untilHourCB = RunWindowDialogUI.this.dialogView.getUntilHourCB();
            JComboBox untilMinutesCB = RunWindowDialogUI.this.dialogView.getUntilMinutesCB();
            fromHourCB.setSelectedItem(IEditZ.z("00"));
            fromMinutesCB.setSelectedItem(IEditZ.z("00"));
            untilHourCB.setSelectedItem(IEditZ.z("00"));
            untilMinutesCB.setSelectedItem(IEditZ.z("00"));
         }
      });
      this.dialogView.getHelpB().addActionListener(new JobHelpActionListener(this.dialogView, "Time: run_window", "run_window"));
   }
}
