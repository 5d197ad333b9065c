package com.dorlavan.ixp.ui.ixpj.detail;

import javax.swing.JList;

/**
 * A JList that can be collapsed to a few rows (jump) and expanded; once expanded it stays expanded
 * until reset.
 */
public class JobDetailList extends JList {
   private boolean jump = false;
   private boolean expanded = false;
   private final JobDetailView view;

   JobDetailList(final JobDetailView viewP) {
      view = viewP;
   }

   /**
    * @return true if the list is collapsed to a few rows.
    */
   public boolean isJump() {
      return jump;
   }

   /**
    * Shows all rows of the list and refreshes the view.
    */
   public void expand() {
      expanded = true;
      jump = false;
      // Shows every row at once; the view refresh then lays out the taller list.
      setVisibleRowCount(this.getModel().getSize());
      view.setState();
   }

   /**
    * @return true if the list has been expanded.
    */
   public boolean expanded() {
      return expanded;
   }

   /**
    * Collapses the list unless it has been expanded.
    */
   public void collapse() {
      // Keeps an expanded list open across updates until reset is called.
      if (expanded) {
         return;
      }
      jump = true;
   }

   /**
    * Reset.
    */
   public void reset() {
      jump = false;
      expanded = false;
   }
}
