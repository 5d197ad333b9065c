/*
 * Fetches the details of the one job selected in the UI on a background thread and fills a
 * JobDetailView with them: command, description, condition, timezone, load, priority, globals,
 * predecessors and successors. updateJobDetail filters and debounces selections under static
 * state, clears the view when the job changes, and starts a thread that posts a
 * JobDetailInvocation. Only one such thread does work at a time, tracked through RUN_LIST_LOCK.
 * The result is written on the Swing event thread only if it still matches the latest selection,
 * and a class-level flag stops all fetching after a version mismatch.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import com.dorlavan.ixp.core.condition.AtomicConditionInfo;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.job.JobPredecessorData;
import com.dorlavan.ixp.core.job.JobSuccessorData;
import com.dorlavan.ixp.core.job.detail.JobDetailTransport;
import com.dorlavan.ixp.core.util.JobDetailInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.DataRetriever;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.util.UIUGUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.InvalidClassException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class JobDetailRetriever {
   /**
    * Guards LAST_SELECTION and LAST_UPDATE_MS while a selection is checked and recorded.
    */
   private static final Object SINGLE_THREAD_LOCK = new Object();
   /**
    * Used as a flag: a non-empty list means a fetch thread is running; it is cleared when that
    * thread ends or when reset is called.
    */
   private static final ArrayList RUN_LIST_LOCK = new ArrayList();
   /**
    * The most recent accepted selection in "job^autoserv" form, read by the fetch threads to
    * discard stale results.
    */
   private static String LAST_SELECTION = "";
   private static long LAST_UPDATE_MS = 0L;
   /**
    * Set once an InvalidClassException arrives wrapped in an IxpException; nothing shown here sets
    * it back, so every later fetch is skipped.
    */
   private static boolean VERSION_MISMATCH = false;

   /**
    * Static synchronized, so calls pass through these checks one at a time; the fetch itself runs
    * on a new thread, and the caller returns as soon as that thread is started.
    */
   public static synchronized void updateJobDetail(final JobDetailView jobDetailView, final TextAreaPanel descriptionTAP,
            final TextAreaPanel commandTAP) {
      final String[] selected;
      final String selection;
      String[] tokens;
      final String jobName;
      final String autoserv;
      boolean clearList = false;

      /*
       * Only 1 component at a time, and must be job.....
       */

      selected = IxpUI.getInstance().getUIContext().getSelected();

      if (selected == null) {
         return;
      }

      if (selected.length != 1) {
         return;
      }

      selection = selected[0];

      if (selection.indexOf("^") < 0) {
         return;
      }

      // The first token is used as the job name and the second as the autoserv.
      tokens = NameMatch.getTokens(selection, '^', false);
      jobName = tokens[0];
      autoserv = tokens[1];

      synchronized (SINGLE_THREAD_LOCK) {
         /*
          * Ignore a repeated selection of the same job within 2 seconds.
          */

         if (LAST_SELECTION.equals(selection) && System.currentTimeMillis() - LAST_UPDATE_MS < 2000L) {
            // A repeat of the same job within 2000 ms is dropped: a re-selection 1500 ms after the
            // last accepted one is ignored, while one at 2500 ms goes through.
            return;
         }

         // No update is made while DataRetriever reports idle.
         if (DataRetriever.isIdle()) {
            return;
         }

         // Only a change of job clears the view, so a refresh of the same job keeps its old
         // details on screen until new ones arrive.
         if (!LAST_SELECTION.equals(selection)) {
            clearList = true;
         }

         LAST_SELECTION = selection;
         LAST_UPDATE_MS = System.currentTimeMillis();
      }

      if (clearList) {
         clear(jobDetailView);
      }

      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            synchronized (RUN_LIST_LOCK) {

               /*
                * Only one update thread runs at a time; others give up.
                */

               if (RUN_LIST_LOCK.size() > 0) {
                  System.out.println("job detail thread balked");
                  return;
               }

               // The flag is set in the same synchronized block as the check, so two threads
               // cannot both see an empty list and proceed.
               RUN_LIST_LOCK.add(Boolean.TRUE);
            }
            try {
               updateCommandCondition(autoserv, jobName, jobDetailView);
            } finally {
               // Cleared in finally so that a failed fetch does not leave later threads balking.
               synchronized (RUN_LIST_LOCK) {
                  RUN_LIST_LOCK.clear();
               }
            }
         }
      };
      new Thread(runnable).start();
   }

   /**
    * Releases the update thread lock.
    */
   static void reset() {
      // Lets the next fetch thread run even if one is still marked as running.
      synchronized (RUN_LIST_LOCK) {
         RUN_LIST_LOCK.clear();
      }
   }

   /**
    * Fetches the job detail and shows it in the view.
    * 
    * @param autoservP the autoserv
    * @param jobNameP the job name
    * @param jobDetailView the view to update
    */
   private static void updateCommandCondition(String autoservP, String jobNameP, final JobDetailView jobDetailView) {
      // After a version mismatch, the status line reports that updates are disabled and no request
      // is sent.
      if (VERSION_MISMATCH) {
         System.out.println("Job Detail updates disabled:version mismatch");
         IxpJUI.getInstance(IxpUI.getInstance()).setStatusMessage("Job Detail updates disabled:version mismatch");
         return;
      }
      JobDetailTransport transport = null;
      IxpUI ui = IxpUI.getInstance();
      JobDetailInvocation invocation;
      String command = "";
      String condition = "";
      String description = "";
      String timezone = "";
      String originalCondition;
      String username;
      int load = 0;
      int priority = 0;
      ArrayList globalInfoList = new ArrayList();
      ArrayList predecessorJobDataList = new ArrayList();
      ArrayList successorJobDataList = new ArrayList();

      try {
         username = IxpUI.getInstance().getUser().getName();
         invocation = new JobDetailInvocation(ui, username, autoservP, jobNameP);
         try {
            transport = (JobDetailTransport) invocation.post();
            UIUGUtil.updateJobDetailStatus(transport.getJobDetailFilterNames());
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable throwable) {
            // Only an IxpException whose cause is an InvalidClassException sets the mismatch flag.
            // Any other failure is passed over here and leaves transport null, so the next line
            // throws and the outer catch prints the trace and returns.
            if (throwable instanceof IxpException) {
               Throwable t = ((IxpException) throwable).getThrowable();
               if (t != null) {
                  if (t instanceof InvalidClassException) {
                     VERSION_MISMATCH = true;
                     System.out.println("job detail updates disabled:version mismatch");
                     return;
                  }
               }
            }
         }

         command = transport.getCommand();
         originalCondition = transport.getOriginalCondition();
         description = transport.getDescription();
         // The timezone is trimmed, so a value of only spaces counts as empty and hides its panel.
         timezone = transport.getTimezone().trim();
         // Without the job detail privilege, command and description are blanked, which also hides
         // their panels below.
         if ( ! ui.getUIContext().hasJobDetailPrivilege()) {
            description="";
            command="";
         }
         load = transport.getLoad();
         priority = transport.getPriority();

         // Each ")" gets one following space and runs of spaces after ")" collapse to one. ") )"
         // is then joined twice because replaceAll does not overlap matches: ")))" becomes ") ) )
         // ", then ")) ) ", then "))) ".
         condition = originalCondition.replaceAll("[)]", ") ").replaceAll("[)][ ]+", ") ").replaceAll("[)][ ][)]", "))")
                  .replaceAll("[)][ ][)]", "))");

         globalInfoList.addAll(transport.getGlobalInfoList());
         // for each atomic condition, create a predecessor job object and
         // add it to the list for later
         for (JobPredecessorData predJobData : transport.getPredecessorDataList()) {

            // A predecessor with three atomic conditions becomes three single-condition entries
            // sharing its job name, one list row each.
            for (AtomicConditionInfo atomicCond : (ArrayList<AtomicConditionInfo>) predJobData.conditionInfoList) {

               JobPredecessorData newPredJob = new JobPredecessorData();
               newPredJob.jobName = predJobData.jobName;
               newPredJob.conditionInfoList = new ArrayList<>();
               newPredJob.conditionInfoList.add(atomicCond);

               predecessorJobDataList.add(newPredJob);
            }
         }

         successorJobDataList.addAll(transport.getSuccessorDataList());
      } catch (ThreadDeath death) {
         throw death;
      } catch (Throwable throwable) {
         // Any failure in the fetch is printed and the view is left as it is.
         throwable.printStackTrace();
         return;
      }

      final String command2 = command;
      final String condition2 = condition;
      final String description2 = description;
      final String timezone2 = timezone;
      final int load2 = load;
      final int priority2 = priority;
      // Values are copied into finals so the event-thread runnable can capture them.
      final String[] globalInfoList2 = (String[]) globalInfoList.toArray(new String[globalInfoList.size()]);

      try {

         // When the view asks for everything to be cleared, the fetched data is discarded and the
         // view is scrolled back to the top.
         if (JobDetailView.isClearAll()) {

            clear(jobDetailView);
            jobDetailView.getScrollPane().getViewport().setViewPosition(new Point(0, 0));
            return;
         }

         // invokeAndWait blocks this worker until the view is filled, so RUN_LIST_LOCK stays set
         // for the whole update.
         SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
               String selection = jobNameP + "^" + autoservP;

               // A newer selection made during the fetch makes this result stale, so it is not
               // shown.
               if ( ! LAST_SELECTION.equals(selection)) {
                  return;
               }

               jobDetailView.getCommandTAP().setText(command2);
               jobDetailView.getCommandTAP().setVisible(command2.length() > 0);
               jobDetailView.getDescriptionTAP().setText(description2);
               jobDetailView.getDescriptionTAP().setVisible(description2.length() > 0);
               jobDetailView.getConditionTAP().setText(condition2);
               jobDetailView.getConditionTAP().setVisible(condition2.length() > 0);
               jobDetailView.getTimezoneTAP().setText(timezone2);
               jobDetailView.getTimezoneTAP().setVisible(timezone2.length() > 0);
               jobDetailView.getLoadTAP().setText("" + load2);
               // A load or priority of zero is shown as an empty field.
               if (load2 == 0) {
                  jobDetailView.getLoadTAP().setText("");
               }
               jobDetailView.getPriorityTAP().setText("" + priority2);
               if (priority2 == 0) {
                  jobDetailView.getPriorityTAP().setText("");
               }

               JScrollPane predecSP = jobDetailView.getPredecessorScrollPane();
               JobDetailList predList = jobDetailView.getPredecessorList();
               JobDetailList successorList = jobDetailView.getSuccessorList();
               JScrollPane successorScrollPane = jobDetailView.getSuccessorScrollPane();
               JScrollPane globalsSP = jobDetailView.getGlobalScrollPane();
               JobDetailList globalsList = jobDetailView.getGlobalList();

               /*
                * If defined, add ALL global variables.
                */

               if (globalInfoList2.length == 0) {
                  // With no globals, a single empty row is set, which the renderer draws as a
                  // blank panel; its row count is set to 0 below.
                  globalsList.setListData(new String[] { "" });
               } else {
                  globalsList.setListData(globalInfoList2);
               }
               // Visible rows are capped at 4 when collapsed and 100 otherwise: 7 globals show 4
               // rows collapsed and 7 expanded, and 150 globals expanded show 100.
               globalsList.setVisibleRowCount(Math.max(0, Math.min(globalsList.isJump() ? 4 : 100,
                        globalInfoList2.length)));

               globalsSP.setVisible(true);
               jobDetailView.getTimezoneTAP().setVisible(timezone2.length() > 0);

               String title = "";
               if (globalInfoList2.length > 0) {
                  title = "Globals";
               } else {
                  title = "Globals - None";
                  globalsList.setVisibleRowCount(0);
               }
               TitledBorder tb2 = new TitledBorder(new LineBorder(Color.lightGray), title);
               JLabel label = new JLabel();
               Font font1 = label.getFont();
               // One bold font, a point smaller than the default label font, is shared by all
               // three borders.
               Font font2 = new Font(font1.getName(), Font.BOLD, font1.getSize() - 1);
               tb2.setTitleColor(Color.black);
               tb2.setTitleFont(font2);

               globalsSP.setBorder(tb2);
               globalsSP.setVisible(true);
               globalsList.setVisible(true);

               // -- Now predecessors
               if (predecessorJobDataList.size() == 0) {
                  predList.setListData(new JobPredecessorData[0]);
               }

               predList.setListData(predecessorJobDataList.toArray(new JobPredecessorData[0]));
               predList.setVisibleRowCount(Math.max(0,
                        Math.min(predList.isJump() ? 4 : 100, predecessorJobDataList.size())));

               title = "";
               if (predecessorJobDataList.size() > 0) {
                  title = "Predecessor Jobs";
               } else {
                  title = "Predecessor Jobs - None";
                  predList.setVisibleRowCount(0);
               }

               TitledBorder tb3 = new TitledBorder(new LineBorder(Color.lightGray), title);
               tb3.setTitleColor(Color.black);
               tb3.setTitleFont(font2);
               predecSP.setBorder(tb3);
               predecSP.setVisible(true);
               predList.setVisible(true);

               // -- Now successors
               if (successorJobDataList.size() == 0) {
                  successorList.setListData(new JobSuccessorData[0]);
               } else {
                  successorList.setListData(successorJobDataList.toArray(new JobSuccessorData[0]));
               }
               successorList.setVisibleRowCount(Math.max(0,
                        Math
                        .min(successorList.isJump() ? 4 : 100, successorJobDataList.size())));
               successorScrollPane.setVisible(true);
               title = "";

               if (successorJobDataList.size() > 0) {
                  successorList.setVisible(true);
                  title = "Successor Jobs";
               } else {
                  title = "Successors Jobs - None";
                  successorList.setVisibleRowCount(0);
                  // With no successors the list itself is hidden and only the titled border
                  // remains.
                  successorList.setVisible(false);
               }
               TitledBorder tb4 = new TitledBorder(new LineBorder(Color.lightGray), title);
               tb4.setTitleColor(Color.black);
               tb4.setTitleFont(font2);
               successorScrollPane.setBorder(tb4);
               successorScrollPane.setVisible(true);

               globalsSP.setVisible(true);
               globalsList.setVisible(true);
               jobDetailView.getScrollPane().getViewport().setViewPosition(new Point(0, 0));
               // The clear-all flag is checked again after filling, so a flag set while the fetch
               // was running still empties the view.
               if (JobDetailView.isClearAll()) {
                  clear(jobDetailView);
                  jobDetailView.getScrollPane().getViewport().setViewPosition(new Point(0, 0));
                  return;
               }
            };
         });
      } catch (InterruptedException e) {
         // An interrupt or an exception inside the update is printed, and no retry is made.
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      }

   }

   /**
    * Empties and hides the text panels and empties the three lists with zero visible rows; load
    * and priority are only blanked, not hidden.
    */
   static void clear(JobDetailView jobDetailView) {
      jobDetailView.getCommandTAP().setText("");
      jobDetailView.getCommandTAP().setVisible(false);
      jobDetailView.getConditionTAP().setText("");
      jobDetailView.getConditionTAP().setVisible(false);
      jobDetailView.getDescriptionTAP().setText("");
      jobDetailView.getDescriptionTAP().setVisible(false);
      jobDetailView.getTimezoneTAP().setText("");
      jobDetailView.getTimezoneTAP().setVisible(false);
      jobDetailView.getLoadTAP().setText("");
      jobDetailView.getPriorityTAP().setText("");
      JobDetailList predList = jobDetailView.getPredecessorList();
      JobDetailList successorList = jobDetailView.getSuccessorList();
      JobDetailList globalsList = jobDetailView.getGlobalList();

      globalsList.setListData(new String[] {});
      globalsList.setVisibleRowCount(0);

      // -- Now predecessors
      predList.setListData(new JobPredecessorData[0]);
      predList.setVisibleRowCount(0);

      successorList.setListData(new JobPredecessorData[0]);
      successorList.setVisibleRowCount(0);
   }
}
