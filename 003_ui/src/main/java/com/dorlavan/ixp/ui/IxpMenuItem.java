/*
 * Base menu item whose clicks all land in perform(), which subclasses override. It also holds
 * helpers that run server-side job operations through UIPost.post and report the results in option
 * panes. The sendevent path runs from handleSendevent, which previews the command and asks for a
 * comment, through continueSendevent, which prefixes the user name, to performSendevent, which
 * posts once per instance and tallies successes. The navigation variants of perform add
 * navigations to either the writable filter or a new job filter, then rerun the given IxpJUI.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.JobFilter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class IxpMenuItem extends JMenuItem
{
    protected final IxpUI ixpUI;

    public IxpMenuItem(IxpUI ixpUI, String name)
    {
        super(name);
        this.ixpUI = ixpUI;
        addActionListener(actionListener);
        setBackground(Color.WHITE);
    }

    public IxpMenuItem(IxpUI ixpUI, Icon icon, String name)
    {
        super(name, icon);
        this.ixpUI = ixpUI;
        addActionListener(actionListener);
        setBackground(Color.WHITE);
    }

    /**
     * One listener is shared by every item; the cast holds because this field is private and only
     * the two constructors register it, each on an IxpMenuItem.
     */
    private static final ActionListener actionListener =
        new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                ((IxpMenuItem)event.getSource()).perform();
            }
        };

    /**
     * Does nothing here; subclasses put the item's action in an override.
     */
    public void perform() {
    }

    /**
     * Only logs one line per job, pairing its full name with this item's text.
     */
    public void performChangeStatus(Job [] jobs)
    {
        for (int i = 0; i < jobs.length; i++) {
            IxpLog.out.println("performChangeStatus():" + jobs[i].getFullName() + ":" + getText());
        }
    }

    /**
     * Builds a preview of the command, with a -J part only for a single pair: job A, event E1 and
     * silent mode 1 give "sendevent -J A -E E1 -s 1 " and a shortened " -E E1 -s 1 ", while
     * several pairs give "sendevent -E E1 -s 1 ", shortened to " -E E1 -s 1 ". An empty silent
     * mode drops the -s part.
     */
    public void handleSendevent(NameInstancePair [] jipV, String eventName, String silentModeS)
    {
        String silentModeC = "";
        if (silentModeS.length() > 0) {
            silentModeC = " -s " + silentModeS + " ";
        }

        User user = ixpUI.getUser();
        String [] sendeventCommentPickList = user.getSendeventCommentPickList();

        String itemToBeSelected = null;
        String additionalCommandSnippet = "";
        String fullCommand;
        String shortenedCommand = "";

        if (jipV.length == 1) {
            fullCommand = "sendevent -J " + jipV[0].getJobName() +
                " -E " + eventName;
            fullCommand += silentModeC;

            shortenedCommand = fullCommand.substring(("sendevent -J " + jipV[0].getJobName()).length());

        } else {
            fullCommand = "sendevent -E " + eventName;
            fullCommand += silentModeC;

            shortenedCommand = fullCommand.substring("sendevent".length());
        }

        String message = "\n" + fullCommand + "\n\n" +
            "Comment (optional):";

        // A null answer means the dialog was dismissed, and then nothing is sent.
        String comment = OptionPane.getSelection(ixpUI.getContentPane(), sendeventCommentPickList, message, "Sendevent", true);

        if (comment != null) {
            String newShortenedCommand = null;
            // Both branches append a -C part prefixed with the user name; a blank comment leaves
            // nothing after the colon.
            if (comment.trim().length() > 0) {
                newShortenedCommand = shortenedCommand + " -C \"" + ixpUI.getUser().getName() + ":" + comment + "\"";
            } else {
                newShortenedCommand = shortenedCommand + " -C \"" + ixpUI.getUser().getName() + ":" + "" + "\"";
            }
            continueSendevent(comment, jipV, eventName, silentModeS, newShortenedCommand);
        }
    }

    private void continueSendevent(String comment,
                                   NameInstancePair [] jipV,
                                   String eventName,
                                   String silentModeS,
                                   String shortenedCommand)
    {
        // The comment sent to the backend carries the same user-name prefix as the -C text.
        comment = ixpUI.getUser().getName() + ":" + comment;

        String silentModeC = "";
        if (silentModeS.length() > 0) {
            silentModeC = " -s " + silentModeS + " ";
        }

        performSendevent(jipV, eventName, silentModeS, comment, shortenedCommand);
    }

    public void performSendevent(NameInstancePair [] jipV,
                                 String eventName,
                                 String silentModeS,
                                 String comment,
                                 String shortenedCommand)
    {
        // The map serves as a set of distinct instance names, so each instance gets exactly one
        // post; its iteration order is that of HashMap, not that of the pairs.
        Map jobNameMap = new HashMap();
        for (int i = 0; i < jipV.length; i++) {
            String jobName = jipV[i].getInstanceName();
            jobNameMap.put(jobName, jobName);
        }

        List resultList = new ArrayList();

        int errorCount = 0;

        Iterator jobNameMapIt = jobNameMap.keySet().iterator();
        for (; jobNameMapIt.hasNext(); ) {
            String instanceName = (String)jobNameMapIt.next();

            // Collects the job names for this instance in pair order: pairs (A,i1), (B,i2), (C,i1)
            // give [A, C] for i1 and [B] for i2.
            List jobVList = new ArrayList();
            for (int i = 0; i < jipV.length; i++) {
                if (jipV[i].getInstanceName().equals(instanceName)) {
                    jobVList.add(jipV[i].getJobName());
                }
            }

            String [] jobNames = new String[jobVList.size()];
            for (int i = 0; i < jobNames.length; i++) {
                jobNames[i] = (String)jobVList.get(i);
            }

            ixpUI.getCodeBase().getPort();
            ixpUI.getCodeBase();

            // Passed positionally as the arguments of a Job doSendevent call; the status text
            // names the instance being called.
            Object [] args = new Object[] {
                getUser(),
                instanceName,
                jobNames,
                eventName,
                silentModeS,
                "",
                "",
                comment,
                shortenedCommand
            };

            // The cast assumes the post returns an array. A null return counts all of this
            // instance's jobs as failed.
            ExecResult [] execResultV =
                (ExecResult [] )UIPost.post(ixpUI,
                                            Job.class,
                                            "doSendevent",
                                            args,
                                            UIConstants.CALLING_SENDEVENT_T + ":" + instanceName,
                                            null,
                                            UIConstants.SENDEVENT_FAILED_T,
                                            null);

            if (execResultV == null) {
                errorCount += jobNames.length;
                continue;
            }

            // Each result with a nonzero exit value counts one error, and any non-blank output is
            // kept for the report whatever the exit value.
            for (int i3 = 0; i3 < execResultV.length; i3++) {
                if (execResultV[i3].getExitValue() != 0) {
                    errorCount++;
                }
                if (execResultV[i3].getOutput().trim().length() > 0) {
                    resultList.add(execResultV[i3].getOutput());
                }
            }
        }

        // Successes are the pair count minus errors: three pairs with one failing result report
        // 2/3, followed by each collected output on its own line.
        int successCount = jipV.length - errorCount;
        StringBuffer sb = new StringBuffer();
        sb.append(UIConstants.LABEL_SENDEVENT_SUCCESSES + ":" + successCount + "/" + jipV.length + "\n");
        for (int i = 0; i < resultList.size(); i++) {
            sb.append((String)resultList.get(i) + "\n");
        }

        // Clears the status line before choosing how to report.
        ixpUI.showStatus("");

        // Any error shows the whole report as an error; otherwise a dialog appears only when
        // output was collected, and a clean run with no output only updates the status line.
        if (errorCount > 0) {
            OptionPane.showInternalErrorDialog(ixpUI, sb.toString());
        } else {
            if (resultList.size() > 0) {
                OptionPane.showInternalMessageDialog(ixpUI, sb.toString());
            } else {
                ixpUI.showStatus("Sendevent succeeded");
            }
        }
    }

    public void showInternalErrorDialog(String message)
    {
        OptionPane.showInternalErrorDialog(ixpUI, message);
    }

    public User getUser() {
        return ixpUI.getUser();
    }

    /**
     * Returns the filter that navigations are added to when no new filter is forced.
     */
    public Filter getFilter() {
        return FilterUI.getInstance(ixpUI).getWritableFilter();
    }

    /**
     * For one navigation action code, looks up the named object on the site and asks for
     * confirmation only when its instance's AUTOSERV has more than 2,000 secure jobs and the
     * object itself contains more than 1,000 jobs; cancelling returns before anything runs. After
     * running, another action code clears the UI selection.
     */
    public void perform(IxpJUI ixpJUI, Navigation nav)
    {
        final String name = nav.getFullName();

        if (nav.getAction() == 2147483645) {
            Site site = ixpJUI.getSite();
            if (site != null) {
                Manageable manageable = site.getByName(name);
                String AUTOSERV = "";

                // An instance supplies its own AUTOSERV and a job supplies its instance's; any
                // other object leaves it empty.
                if (manageable instanceof Instance) {
                    AUTOSERV = ((Instance)manageable).getAUTOSERV();

                } else if (manageable instanceof Job) {
                    AUTOSERV = ((Job)manageable).getInstance().getAUTOSERV();
                }

                final boolean tooManySecureJobs = UIAutoservContext.getSecureJobCount(AUTOSERV) > 2000;
                final boolean tooManyContainedJobs = manageable.getContainedJobs() > 1000;
                final boolean slow = tooManySecureJobs & tooManyContainedJobs;

                if (slow) {
                    final boolean okCancel = OptionPane.showInternalConfirmDialog(ixpUI,
                                                                                  name +
                                                                                  " contains more than 1,000" +
                                                                                  " jobs." +
                                                                                  " Continue?");
                    if (!okCancel) {
                        return;
                    }
                }
            }
        }

        perform(ixpJUI, null, nav, false);

        if (nav.getAction() == 2147483643) {
            ixpUI.getUIContext().setSelected(null);
        }
    }

    /**
     * Adds every navigation to the current writable filter and reruns, without creating a new
     * filter.
     */
    public void perform(IxpJUI ixpJUI, Navigation [] nav)
    {
        perform(ixpJUI, null, nav, false);
    }

    public void perform(IxpJUI ixpJUI, Job tgtJob, Navigation nav, boolean forceNewFilter)
    {
        perform(ixpJUI, tgtJob, new Navigation[] { nav }, forceNewFilter);
    }

    /**
     * With forceNewFilter, creates a job filter named by the filter UI, owned by the current user
     * and aimed at tgtJob, registers it and makes it the context's current filter; otherwise it
     * uses the writable filter. Navigations are added in array order, and the view reruns only if
     * none of these steps throws an IxpException, which is shown as an error instead.
     */
    public void perform(IxpJUI ixpJUI, Job tgtJob, Navigation [] nav, boolean forceNewFilter)
    {
        try {
            Filter filter = null;
            if (forceNewFilter) {
                final FilterUI filterUI = FilterUI.getInstance(ixpUI);
                final String name = filterUI.getFilterName();
                filter = new JobFilter(name, ixpUI.getUser().getName(), tgtJob);
                filterUI.addFilter(filter);
                ixpUI.getUIContext().setFilterName(filter.getName());

            } else {
                filter = getFilter();
            }

            for (int i = 0; i < nav.length; i++) {
                filter.addNavigation(getUser(), nav[i]);
            }

            ixpJUI.runNow();

        } catch (IxpException e) {
            OptionPane.showInternalErrorDialog(ixpUI, e.getMessage());
            return;
        }
    }

    /**
     * Posts getAutorepMinusQ with the user and the job's full name; a null result ends here
     * without a dialog. A job with an override gets a marker comment appended before the trimmed
     * output is shown.
     */
    public void performGetJILDefinition(Job job, String hostname)
    {
        final String jobName = job.getFullName();

        Object [] args = new Object[] {
            ixpUI.getUser(),
            jobName
        };

        ExecResult execResult =
            (ExecResult)UIPost.post(ixpUI,
                                    Job.class,
                                    "getAutorepMinusQ",
                                    args,
                                    UIConstants.RETRIEVING_JIL_T,
                                    null,
                                    UIConstants.RETRIEVE_JIL_FAILED_T,
                                    null);

        if (execResult == null) {
            return;
        }

        if (job.hasOverride()) {
            String overrideMessage = "\n" + "/* OVERRIDE in effect for " + job.getName() + " */" + "\n";
            execResult.setOutput(execResult.getOutput() + overrideMessage);
        }

        OptionPane.showInternalMultilineDialog(ixpUI, execResult.getOutput().trim(), UIConstants.JIL_DEFINITION_T, null);
    }

    /**
     * All further work is left to the dialog's constructor; the reference is not used afterward.
     */
    public void performEditJILDefinition(String jobName, String jobDefn)
    {
        UpdateJobDialog dialog = new UpdateJobDialog(ixpUI, jobName, jobDefn);
    }

    public void performOverrideJIL(String jobName, String jobDefn)
    {
        OverrideJobDialog overrideJobDialog = new OverrideJobDialog(ixpUI, jobName, jobDefn);
    }

    public void performGetAutorep(Job job)
    {
        final String jobName = job.getFullName();

        Object [] args = new Object[] {
            ixpUI.getUser(),
            jobName
        };

        ExecResult execResult =
            (ExecResult)UIPost.post(ixpUI,
                                    Job.class,
                                    "getAutorepMinusD",
                                    args,
                                    UIConstants.RETRIEVING_AUTOREP_T,
                                    null,
                                    UIConstants.RETRIEVE_AUTOREP_FAILED_T,
                                    null);

        StringBuffer sb = null;

        // The override notice is shown before the null check, so it appears even when the
        // retrieval failed.
        if (job.hasOverride()) {
            String overrideMessage = "There is an override in effect for " + job.getName();
            OptionPane.showInternalMessageDialog(ixpUI, overrideMessage);
        }

        if (execResult == null) {
            return;
        }

        // Unlike the JIL view, the output is shown untrimmed and with no override marker.
        OptionPane.showInternalMultilineDialog(ixpUI, execResult.getOutput(), UIConstants.AUTOREP_T, null);
    }
}
