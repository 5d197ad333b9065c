/*
 * Opens the calendar picked in a job's calendar list after checking that the user may read it on
 * the autoserv of the single job selected in the UI. Partial, empty or multiple selections do
 * nothing.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.JobPopup;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CalendarSelectionListener implements ListSelectionListener {
   private final JList list;

   CalendarSelectionListener(final JList listP) {
      list = listP;
   }

   public void valueChanged(final ListSelectionEvent eventP) {
      // Skips intermediate events while the user is still dragging the selection.
      if (eventP.getValueIsAdjusting()) {
         return;
      }

      if (list.getComponentCount() == 0) {
         return;
      }

      final Object valueObj = list.getSelectedValue();

      if (valueObj==null) {
         return;
      }

      final String cal = valueObj.toString();
      final IxpUI ui = IxpUI.getInstance();
      final User user = ui.getUser();
      final String[] selections = ui.getUIContext().getSelected();
      
      if (selections==null){
         return;
      }
      
      if (selections.length!=1){
         return;
      }
      
      final String selection = selections[0];
      
      // Only selections containing "^" are acted on; for one ending "^ABC" the autoserv taken
      // below is "ABC".
      if ( ! selection.contains("^")){
         return;
      }
      
      // The autoserv is the last three characters of the selection.
      final String autoserv=selection.substring(selection.length()-3);
      
      if (!UGUtil.hasCalendarReadAccess(user, autoserv, cal)) {
         OptionPane.showInternalErrorDialog(ui, "You are not authorized to view this calendar:" + cal);
         // Clearing the selection lets the same calendar be picked again; the event this fires
         // finds no selected value and returns early.
         list.clearSelection();
         return;
      }
      
      JobPopup.showCalendar(ui, autoserv, cal);
   }

}
