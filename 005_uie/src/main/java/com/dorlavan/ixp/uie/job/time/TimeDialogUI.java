/*
 * Builds a sorted list of HH:MM start times in a JList and, on OK, writes it back to the time
 * tab's times-of-day field. The constructor splits that field's comma-separated text into trimmed
 * entries and hands them to the controller at once, before any button is pressed. Times reach the
 * list either one at a time from the hour and minute combos, after a duplicate check, or as a
 * generated series. That series runs from a from time up to an until time at a fixed minute step
 * and is merged in without duplicates. Each edit copies the list model, changes the copy and
 * replaces the list data. OK joins the entries with commas, registers a quoted start_times
 * key-value string with ContextMgr and passes the final list to the controller.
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
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TimeDialogUI extends IxpDialog {
   private IxpUI ixpUI;
   private TimeDialogView dialogView;
   /**
    * Set only on OK, to a snapshot of the final list that is then passed to the controller; the
    * listeners' local variables named tempAL shadow this field and are separate lists.
    */
   private ArrayList tempAL = new ArrayList();

   public TimeDialogUI(IxpUI ixpUI, String title, final TimeTabController timeTabController) {
      super(ixpUI, title);
      this.ixpUI = ixpUI;
      this.dialogView = new TimeDialogView();
      this.getContentPane().setLayout(new BorderLayout());
      this.getContentPane().add(this.dialogView);
      this.getContentPane().setBackground(new Color(255, 255, 255));
      this.getContentPane().setPreferredSize(new Dimension(529, 372));
      // StringTokenizer skips empty tokens, so " 08:00,,12:30 " gives [08:00, 12:30].
      String timesOfDayString = timeTabController.getTimesOfDayTF().getText().trim();
      StringTokenizer st = new StringTokenizer(timesOfDayString, ",");
      String[] st1 = new String[st.countTokens()];
      ArrayList at = new ArrayList();

      while(st.hasMoreTokens()) {
         at.add(st.nextToken().trim());
      }

      // Set when the dialog opens, so the controller holds the field's parsed entries even if the
      // user then cancels.
      timeTabController.setTimesOfDayAL(at);
      this.dialogView.getAddB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox hourCB = TimeDialogUI.this.dialogView.getHourCB();
            JComboBox minutesCB = TimeDialogUI.this.dialogView.getMinutesCB();
            ComboBoxModel hour = hourCB.getModel();
            ComboBoxModel minutes = minutesCB.getModel();
            String hr = (String)hour.getSelectedItem();
            String min = (String)minutes.getSelectedItem();
            // Joins hour and minute exactly as the combos show them; the duplicate check compares
            // these exact strings.
            String hrmin = hr + ":" + min;
            if(hrmin.length() == 0) {
               return;
            }

            ArrayList tempAL = TimeDialogUI.this.getArrayList();

            for(int ar = 0; ar < tempAL.size(); ++ar) {
               if(hrmin.equals((String)tempAL.get(ar))) {
                  OptionPane.showInternalErrorDialog(TimeDialogUI.this.dialogView, IEditZ.z("error.duplicate.values.not.allowed") + ": " + hrmin);
                  return;
               }
            }

            tempAL.add(hrmin.trim());
            Object[] sorted = tempAL.toArray();
            // Re-sorting after each add keeps the list in natural String order.
            Arrays.sort(sorted);
            TimeDialogUI.this.dialogView.getList().setListData(sorted);
            if(TimeDialogUI.this.dialogView.getList().getModel().getSize() > 0) {
               TimeDialogUI.this.setClearEnabled(true);
            }

         }
      });
      this.dialogView.getFromUntilAddB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JComboBox fromHourCB = TimeDialogUI.this.dialogView.getFromHourCB();
            JComboBox fromMinutesCB = TimeDialogUI.this.dialogView.getFromMinutesCB();
            ComboBoxModel hour = fromHourCB.getModel();
            ComboBoxModel minutes = fromMinutesCB.getModel();
            JComboBox untilHourCB = TimeDialogUI.this.dialogView.getUntilHourCB();
            JComboBox untilMinutesCB = TimeDialogUI.this.dialogView.getUntilMinutesCB();
            ComboBoxModel hour2 = untilHourCB.getModel();
            ComboBoxModel minutes2 = untilMinutesCB.getModel();
            JComboBox minutesCB = TimeDialogUI.this.dialogView.getEveryMinutesCB();
            ComboBoxModel min = minutesCB.getModel();
            String qfhr = (String)hour.getSelectedItem();
            String qfmin = (String)minutes.getSelectedItem();
            String minutes2string = (String)min.getSelectedItem();
            String quhr = (String)hour2.getSelectedItem();
            String qumin = (String)minutes2.getSelectedItem();
            // Stays -1 if the Every text is not an integer, so a non-numeric step gets the same
            // error as zero or a negative one.
            int every = -1;

            try {
               every = Integer.parseInt(minutes2string.trim());
            } catch (Exception ex) {
            }

            if(every <= 0) {
               OptionPane.showInternalErrorDialog(TimeDialogUI.this.dialogView, "Positive number required for \"Every\" field");
            } else {
               int fromHr = new Integer(qfhr).intValue();
               int fromMin = new Integer(qfmin).intValue();
               int untilHr = new Integer(quhr).intValue();
               int untilMin = new Integer(qumin).intValue();
               int everyMin = new Integer(minutes2string).intValue();
               String hrmin;
               // Only hours are compared. A same-hour range whose from minute is after its until
               // minute passes this check and generates nothing.
               if(fromHr > untilHr) {
                  hrmin = qfhr + ":" + qfmin + "-" + quhr + ":" + qumin;
                  OptionPane.showInternalErrorDialog(TimeDialogUI.this.dialogView, IEditZ.z("error.invalid.range") + ": " + hrmin);
               } else {
                  ArrayList tempAL = new ArrayList();
                  hrmin = "";
                  if(everyMin > 0) {
                     // Walks forward from the from time in steps of everyMin. Every step before
                     // the until hour is taken; in the until hour only minutes up to the until
                     // minute are taken. For 08:00 to 09:30 every 20 the list gets 08:00, 08:20,
                     // 08:40, 09:00 and 09:20. At 09:40 nothing is added, and reaching 60 minutes
                     // in hour 9 breaks the loop.
                     while(true) {
                        // minutes overflowed: carry into the next hour, or stop past the last hour
                        if(fromMin >= 60) {
                           // Keeps the remainder, so a step of 25 from 08:50 gives 09:15. Because
                           // continue re-checks, a step over 60 can carry more than one hour.
                           fromMin -= 60;
                           if(fromHr < untilHr) {
                              ++fromHr;
                              continue;
                           }
                           break;
                        }

                        if(fromMin < 60 && fromHr < untilHr) {
                           // Hours and minutes up to 9 get a leading zero, so every generated
                           // entry is HH:MM and string sorting puts these entries in time order.
                           if(fromHr <= 9) {
                              if(fromMin <= 9) {
                                 hrmin = "0" + fromHr + ":0" + fromMin;
                              } else {
                                 hrmin = "0" + fromHr + ":" + fromMin;
                              }
                           } else if(fromMin <= 9) {
                              hrmin = fromHr + ":0" + fromMin;
                           } else {
                              hrmin = fromHr + ":" + fromMin;
                           }

                           tempAL.add(hrmin.trim());
                        } else if(fromHr <= untilHr && fromMin <= untilMin) {
                           if(fromHr <= 9) {
                              if(fromMin <= 9) {
                                 hrmin = "0" + fromHr + ":0" + fromMin;
                              } else {
                                 hrmin = "0" + fromHr + ":" + fromMin;
                              }
                           } else if(fromMin <= 9) {
                              hrmin = fromHr + ":0" + fromMin;
                           } else {
                              hrmin = fromHr + ":" + fromMin;
                           }

                           tempAL.add(hrmin.trim());
                        }

                        fromMin += everyMin;
                     }
                  }

                  tempAL.addAll(TimeDialogUI.this.getArrayList());
                  // Each string is its own HashMap key, so generated times that are already listed
                  // collapse to one. The result is sorted again because the map loses order.
                  HashMap map = new HashMap();

                  String key;
                  for(int i = 0; i < tempAL.size(); ++i) {
                     key = (String)tempAL.get(i);
                     map.put(key, key);
                  }

                  tempAL.clear();
                  Iterator it = map.keySet().iterator();

                  while(it.hasNext()) {
                     key = (String)it.next();
                     tempAL.add(map.get(key));
                  }

                  Object[] sorted = tempAL.toArray();
                  Arrays.sort(sorted);
                  TimeDialogUI.this.dialogView.getList().setListData(sorted);
                  if(TimeDialogUI.this.dialogView.getList().getModel().getSize() > 0) {
                     TimeDialogUI.this.setClearEnabled(true);
                  }
               }

            }
         }
      });
      this.dialogView.getRemoveB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            int[] indices = TimeDialogUI.this.dialogView.getList().getSelectedIndices();
            ArrayList tempAL = TimeDialogUI.this.getArrayList();

            // Removes from the highest selected index down, so earlier removals don't shift the
            // indices still to be removed.
            for(int i = indices.length - 1; i >= 0; --i) {
               tempAL.remove(indices[i]);
            }

            TimeDialogUI.this.dialogView.getList().setListData(tempAL.toArray());
         }
      });
      this.dialogView.getClearB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ArrayList tempAL = new ArrayList();
            // Empties only the displayed list; the text field and the controller change only on
            // OK.
            TimeDialogUI.this.dialogView.getList().setListData(tempAL.toArray());
            TimeDialogUI.this.dialogView.getClearB().setEnabled(false);
         }
      });
      this.dialogView.getList().addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            int[] indices = TimeDialogUI.this.dialogView.getList().getSelectedIndices();
            int listSize = TimeDialogUI.this.dialogView.getList().getModel().getSize();
            if(indices.length != 0) {
               TimeDialogUI.this.dialogView.getRemoveB().setEnabled(true);
            } else {
               TimeDialogUI.this.dialogView.getRemoveB().setEnabled(false);
            }

            // Only disables Clear; the add buttons are what enable it.
            if(listSize == 0) {
               TimeDialogUI.this.dialogView.getClearB().setEnabled(false);
            }

         }
      });
      this.dialogView.getOkayB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            String[] sar = TimeDialogUI.this.getArray();
            String timesOfDay = "";

            int value;
            for(value = 0; value < sar.length; ++value) {
               timesOfDay = timesOfDay + sar[value] + ",";
            }

            // Strips the trailing comma, so entries 08:00 and 12:30 become "08:00,12:30". An empty
            // list leaves an empty string.
            value = timesOfDay.lastIndexOf(",");
            if(value != -1) {
               timesOfDay = timesOfDay.substring(0, value);
            }

            timeTabController.getTimesOfDayTF().setText(timesOfDay);
            String keyValueString = "";
            // A non-empty list is registered quoted, as start_times="08:00,12:30". An empty list
            // is registered as start_times=null.
            keyValueString = timesOfDay.length() == 0?"start_times=" + (String)null:"start_times=\"" + timesOfDay + "\"";
            ContextMgr.registerObject("key.value.string", keyValueString);
            TimeDialogUI.this.tempAL = TimeDialogUI.this.getArrayList();
            // Replaces the list the constructor gave the controller with the dialog's final
            // entries.
            timeTabController.setTimesOfDayAL(TimeDialogUI.this.tempAL);
            TimeDialogUI.this.dispose();
         }
      });
      this.dialogView.getCancelB().addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            TimeDialogUI.this.dispose();
         }
      });
      this.dialogView.getHelpB().addActionListener(new JobHelpActionListener(this.dialogView, "Time: start_times", "start_times"));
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
