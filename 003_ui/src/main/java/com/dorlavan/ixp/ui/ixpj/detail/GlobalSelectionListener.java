/*
 * Handles a pick in the globals list. In a collapsed list the fourth row expands the list.
 * Otherwise, for a user with global read access and a single selected job, the variable name and
 * autoserv are stored as a UI property and the global variable relay is launched.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.relay.GlobalVariableRelay;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GlobalSelectionListener implements ListSelectionListener {
   private final JobDetailList list;
   private final JobDetailView jobDetailView;

   GlobalSelectionListener(final JobDetailView jobDetailViewP, final JobDetailList listP) {
      list = listP;
      jobDetailView = jobDetailViewP;
   }

   public void valueChanged(final ListSelectionEvent eventP) {
      if (eventP.getValueIsAdjusting()) {
         return;
      }

      if (list.getComponentCount() == 0) {
         return;
      }

      final Object valueObj = list.getSelectedValue();

      if (valueObj == null) {
         return;
      }

      /*
       * Selecting the "more" row of a collapsed list expands the list instead
       * of showing the global.
       */

      final int index = list.getSelectedIndex();
      // The listener is detached during expand so that selection events fired while the list grows
      // do not re-enter this method; the finally block re-attaches it even if expand throws.
      if (list.isJump() && index == 3) {
         list.removeListSelectionListener(this);
         try {
            list.expand();
         } finally {
            list.addListSelectionListener(this);
         }
         return;
      }

      final String global = valueObj.toString();
      final IxpUI ui = IxpUI.getInstance();

      if (!UGUtil.hasAnyGlobalReadAccess(ui.getUser())) {
         OptionPane.showInternalErrorDialog(ui, "You are not authorized to view global variables");
         // Clearing the selection lets the user retry; the follow-up event stops at the null
         // check.
         list.clearSelection();
         return;
      }
      final String[] selections = ui.getUIContext().getSelected();

      if (selections == null) {
         return;
      }

      if (selections.length != 1) {
         return;
      }

      final String selection = selections[0];

      if (!selection.contains("^")) {
         return;
      }

      // The autoserv is the last three characters of the selection.
      final String autoserv = selection.substring(selection.length() - 3);
      // For a row "NAME=value" on a selection ending "^ABC", param becomes "NAME^ABC".
      String[] vals= global.split("[=]");
      
      String param=vals[0] + "^" + autoserv;
      
      IxpUI.getInstance().setProperty("last.selected.global", param);
      GlobalVariableRelay.getInstance(ui).launch();
   }

}
