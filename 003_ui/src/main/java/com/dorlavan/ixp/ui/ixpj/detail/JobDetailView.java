/*
 * Stacks six read-only titled text panels and three scrolled lists in one white vertical column
 * inside a scroll pane. The view registers as a name listener with the UI context, so every
 * selection change reaches nameSelected. The getters hand each panel, list and scroll pane to
 * other code, so they can be filled in place. setState lays the column out again after the content
 * changes.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The job detail pane: description, command, condition, time zone, load and priority of the one
 * selected job, and its predecessor, successor and global lists. Each new selection asks
 * JobDetailRetriever for the detail, which fills this view.
 */
public class JobDetailView extends JPanel implements NameListener {
   private final TextAreaPanel descriptionTAP = new TextAreaPanel("Description", "", false);
   private final TextAreaPanel commandTAP = new TextAreaPanel("Command", "", false);
   private final TextAreaPanel conditionTAP = new TextAreaPanel("Condition", "", false);
   private final TextAreaPanel timezoneTAP = new TextAreaPanel("Time Zone", "", false);
   private final TextAreaPanel loadTAP = new TextAreaPanel("Load", "", false);
   private final TextAreaPanel priorityTAP = new TextAreaPanel("Priority", "", false);
   private final JobDetailList predecessorList = new JobDetailList(this);
   private final JobDetailList successorList = new JobDetailList(this);
   private final JobDetailList globalList = new JobDetailList(this);
   private final JScrollPane predecessorScrollPane = new JScrollPane(predecessorList);
   private final JScrollPane successorScrollPane = new JScrollPane(successorList);
   private final JScrollPane globalScrollPane = new JScrollPane(globalList);
   private final JPanel content = new JPanel();
   private final JScrollPane scrollPane = new JScrollPane(content);

   public JobDetailView() {
      super(new BorderLayout());
      // With a Y-axis BoxLayout, the order of the add calls below is the top-to-bottom order on
      // screen.
      content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
      content.setBackground(Color.white);
      content.add(descriptionTAP);
      content.add(commandTAP);
      content.add(conditionTAP);
      content.add(timezoneTAP);
      content.add(loadTAP);
      content.add(priorityTAP);
      content.add(predecessorScrollPane);
      content.add(successorScrollPane);
      content.add(globalScrollPane);
      // Only the global list gets its own renderer and selection listener here.
      globalList.setCellRenderer(new GlobalRenderer("Global"));
      globalList.addListSelectionListener(new GlobalSelectionListener(this, globalList));
      add(scrollPane, BorderLayout.CENTER);
      // Starts the view in its cleared state. It fills only after a later selection event passes
      // isClearAll.
      JobDetailRetriever.clear(this);
      IxpUI.getInstance().getUIContext().addNameListener(this);
   }

   /**
    * True when the selection is no longer one job, so detail fetched for an earlier selection is
    * dropped instead of shown.
    */
   public static boolean isClearAll() {
      String[] selected = IxpUI.getInstance().getUIContext().getSelected();
      // Reads the selection held by the UI context, not the names given to nameSelected. For
      // example, {"A^B"} gives false and the detail is fetched. {"A"}, an empty array or two names
      // each give true and the view is cleared.
      return selected.length != 1 || selected[0].indexOf('^') < 0;
   }

   public void nameSelected(String[] fullNames) {
      nameSelected(fullNames, false);
   }

   public void nameSelected(String[] fullNames, boolean start) {
      if (isClearAll()) {
         JobDetailRetriever.clear(this);
         return;
      }
      // All three lists are reset before the retriever is called. Only the description and command
      // panels are passed to it directly; the retriever can reach the other panels and lists
      // through this view's getters.
      predecessorList.reset();
      successorList.reset();
      globalList.reset();
      JobDetailRetriever.updateJobDetail(this, descriptionTAP, commandTAP);
   }

   /**
    * Lays the view out again after a list changed its row count.
    */
   public void setState() {
      // Both the column and the outer scroll pane are revalidated, so the scroll extent follows
      // the column's new height. Then the view is repainted.
      content.revalidate();
      scrollPane.revalidate();
      repaint();
   }

   public JScrollPane getScrollPane() {
      return scrollPane;
   }

   public TextAreaPanel getCommandTAP() {
      return commandTAP;
   }

   public TextAreaPanel getDescriptionTAP() {
      return descriptionTAP;
   }

   public TextAreaPanel getConditionTAP() {
      return conditionTAP;
   }

   public TextAreaPanel getTimezoneTAP() {
      return timezoneTAP;
   }

   public TextAreaPanel getLoadTAP() {
      return loadTAP;
   }

   public TextAreaPanel getPriorityTAP() {
      return priorityTAP;
   }

   public JScrollPane getPredecessorScrollPane() {
      return predecessorScrollPane;
   }

   public JobDetailList getPredecessorList() {
      return predecessorList;
   }

   public JobDetailList getSuccessorList() {
      return successorList;
   }

   public JScrollPane getSuccessorScrollPane() {
      return successorScrollPane;
   }

   public JScrollPane getGlobalScrollPane() {
      return globalScrollPane;
   }

   public JobDetailList getGlobalList() {
      return globalList;
   }
}
