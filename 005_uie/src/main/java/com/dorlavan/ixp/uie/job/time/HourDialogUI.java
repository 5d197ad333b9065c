/*
 * Builds a sorted list of minute values in a JList and, on OK, writes it back to the time tab's
 * minutes-after-each-hour field. One add button puts in the single selected minute after a
 * duplicate check. The other generates every multiple of a step below 60 and merges those values
 * in without duplicates. Each edit copies the list model into a new ArrayList, changes the copy
 * and replaces the list data, so the JList model holds the working state. OK joins the entries
 * with commas, registers a start_mins key-value string with ContextMgr and passes the final list
 * to the controller.
 */
package com.dorlavan.ixp.uie.job.time;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class HourDialogUI extends IxpDialog {
   private IxpUI ixpUI;
   private HourDialogView dialogView;
   /**
    * Set only on OK, to a snapshot of the final list that is then passed to the controller; the
    * listeners' local variables named tempAL shadow this field and are separate lists.
    */
   private ArrayList tempAL = new ArrayList();

   public HourDialogUI(IxpUI ixpUI, String title, final TimeTabController timeTabController) {
      super(ixpUI, title);
      this.ixpUI = ixpUI;
      this.dialogView = new HourDialogView();
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(this.dialogView);
      this.getContentPane().setBackground(new Color(255, 255, 255));
      this.getContentPane().setPreferredSize(new Dimension(523, 310));
      timeTabController.getMinutesAfterEachHourTF().getText().trim();
      this.dialogView.getAddB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox minutesCB = HourDialogUI.this.dialogView.getMinutesCB();
            ComboBoxModel min = minutesCB.getModel();
            String minutes = (String)min.getSelectedItem();
            // An empty selection adds nothing.
            if(minutes.length() == 0) {
               return;
            }

            // Working copy of the current entries; the JList itself changes only through
            // setListData below.
            ArrayList tempAL = HourDialogUI.this.getArrayList();

            for(int ar = 0; ar < tempAL.size(); ++ar) {
               // The untrimmed selection is compared with stored entries, which were stored
               // trimmed.
               if(minutes.equals((String)tempAL.get(ar))) {
                  OptionPane.showInternalErrorDialog(HourDialogUI.this.dialogView, IEditZ.z("error.duplicate.values.not.allowed") + ": " + minutes);
                  return;
               }
            }

            tempAL.add(minutes.trim());
            Object[] sorted = tempAL.toArray();
            // Re-sorting the whole array after each add keeps the list in natural String order.
            Arrays.sort(sorted);
            HourDialogUI.this.dialogView.getList().setListData(sorted);
            // Clear is disabled again by the Clear button itself, or by the selection listener
            // when it sees an empty list.
            if(HourDialogUI.this.dialogView.getList().getModel().getSize() > 0) {
               HourDialogUI.this.setClearEnabled(true);
            }

         }
      });
      this.dialogView.getEveryMinutesAddB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox minutesCB = HourDialogUI.this.dialogView.getEveryMinutesCB();
            ComboBoxModel min = minutesCB.getModel();
            String minutes = (String)min.getSelectedItem();
            ArrayList atl = new ArrayList();
            if(minutes.length() == 0) {
               return;
            }

            int x = 0;
            Integer minInt = new Integer(minutes);
            // s only sets the increment, and x walks 0, s, 2s, ... while below 60. A step of 15
            // yields 00, 15, 30, 45. Values up to 9 get a leading zero, so they match two-digit
            // entries.
            for(int s = minInt.intValue(); x < 60; x += s) {
               if(x <= 9) {
                  atl.add("0" + x);
               } else {
                  atl.add(new String(x + ""));
               }
            }

            atl.addAll(HourDialogUI.this.getArrayList());
            // Each string is its own HashMap key, so duplicates between the generated and existing
            // entries collapse to one. The map loses order, so the result is sorted again before
            // it is shown.
            HashMap map = new HashMap();

            String key;
            for(x = 0; x < atl.size(); ++x) {
               key = (String)atl.get(x);
               map.put(key, key);
            }

            atl.clear();
            Iterator it = map.keySet().iterator();

            while(it.hasNext()) {
               key = (String)it.next();
               atl.add(map.get(key));
            }
            Object[] aar = atl.toArray();
            Arrays.sort(aar);
            HourDialogUI.this.dialogView.getList().setListData(aar);
            if(HourDialogUI.this.dialogView.getList().getModel().getSize() > 0) {
               HourDialogUI.this.setClearEnabled(true);
            }

         }
      });
      this.dialogView.getRemoveB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int[] indices = HourDialogUI.this.dialogView.getList().getSelectedIndices();
            ArrayList tempAL = HourDialogUI.this.getArrayList();

            // Removes from the highest selected index down, so earlier removals don't shift the
            // indices still to be removed.
            for(int i = indices.length - 1; i >= 0; --i) {
               tempAL.remove(indices[i]);
            }

            HourDialogUI.this.dialogView.getList().setListData(tempAL.toArray());
         }
      });
      this.dialogView.getClearB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ArrayList tempAL = new ArrayList();
            // Empties only the displayed list; the text field and the controller change only on
            // OK.
            HourDialogUI.this.dialogView.getList().setListData(tempAL.toArray());
            HourDialogUI.this.dialogView.getClearB().setEnabled(false);
         }
      });
      this.dialogView.getList().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            int[] indices = HourDialogUI.this.dialogView.getList().getSelectedIndices();
            int listSize = HourDialogUI.this.dialogView.getList().getModel().getSize();
            if(indices.length != 0) {
               HourDialogUI.this.dialogView.getRemoveB().setEnabled(true);
            } else {
               HourDialogUI.this.dialogView.getRemoveB().setEnabled(false);
            }

            // Only disables Clear; the add buttons are what enable it.
            if(listSize == 0) {
               HourDialogUI.this.dialogView.getClearB().setEnabled(false);
            }

         }
      });
      this.dialogView.getOkayB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            String[] sar = HourDialogUI.this.getArray();
            String startMins = "";

            int value;
            for(value = 0; value < sar.length; ++value) {
               startMins = startMins + sar[value] + ",";
            }

            // Strips the trailing comma, so entries 00 and 30 become "00,30". An empty list leaves
            // an empty string and lastIndexOf returns -1.
            value = startMins.lastIndexOf(",");
            if(value != -1) {
               startMins = startMins.substring(0, value);
            }

            timeTabController.getMinutesAfterEachHourTF().setText(startMins);
            String keyValueString = "";
            // An empty list registers start_mins=null, because concatenating a null String yields
            // the text null. Otherwise the comma list goes in unquoted.
            keyValueString = startMins.length() == 0?"start_mins=" + (String)null:"start_mins=" + startMins;
            ContextMgr.registerObject("key.value.string", keyValueString);
            HourDialogUI.this.tempAL = HourDialogUI.this.getArrayList();
            timeTabController.setMinsAfterHrAL(HourDialogUI.this.tempAL);
            HourDialogUI.this.dispose();
         }
      });
      this.dialogView.getCancelB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            HourDialogUI.this.dispose();
         }
      });
      this.dialogView.getHelpB().addActionListener(new JobHelpActionListener(this.dialogView, "Time: start_mins", "start_mins"));
   }

   /**
    * Returns a new ArrayList holding the model's entries in display order, so callers can edit it
    * freely until they call setListData.
    */
   private ArrayList getArrayList() {
      ArrayList al = new ArrayList();
      ListModel lm = this.dialogView.getList().getModel();

      for(int i = 0; i < lm.getSize(); ++i) {
         al.add(lm.getElementAt(i));
      }

      return al;
   }

   /**
    * Same snapshot as a String array; the cast requires every model element to be a String.
    */
   private String[] getArray() {
      ListModel lm = this.dialogView.getList().getModel();
      String[] ar = new String[lm.getSize()];

      for(int i = 0; i < lm.getSize(); ++i) {
         ar[i] = (String)lm.getElementAt(i);
      }

      return ar;
   }

   public JList getList() {
      return this.dialogView.getList();
   }

   public void setClearEnabled(boolean enable) {
      this.dialogView.getClearB().setEnabled(enable);
   }

}
