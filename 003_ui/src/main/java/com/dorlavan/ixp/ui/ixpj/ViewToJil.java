/*
 * After the user confirms, gathers the full names of every job in the site's job tree and,
 * separately, of the level-0 jobs, then passes both lists with a CLI identity to UIPost.post
 * naming IxCmd's getAutorepMinusQBatch and shows the returned text in a multiline dialog. perform
 * runs on the caller's thread and sets a wait cursor; performx does the work later on the Swing
 * event thread and always restores the cursor in a finally block. Authentication failure or a
 * single job lacking Job Detail access ends the operation before anything is posted.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIUGUtil;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.SwingUtilities;

/**
 * Computes JIL for job view.  This operation may require several minutes.
 */
public class ViewToJil {

    /**
     * Set by perform and read by performx, so performx depends on perform having run first.
     */
    private static IxpUI ixpUI = null;

    public static void perform() {
        ixpUI = IxpUI.getInstance();
        if (!OptionPane.showInternalConfirmDialog(ixpUI, "This operation may require several minutes to complete.\nContinue?")) {
            return;
        }
        final IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
        ixpJUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Queues the work behind pending events so the wait cursor can take effect first; the work
        // itself still runs on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    performx();
                } finally {
                    ixpJUI.setCursor(Cursor.getDefaultCursor());
                }
            }
        });
    }

    private static void performx() {
        Site site = IxpJUI.getInstance(ixpUI).getSite();
        // On authentication failure the error is shown and nothing is posted.
        CLIID cliid = null;
        try {
            cliid = new CLIID();
        } catch (IxpException ixpex) {
            OptionPane.showInternalErrorDialog(ixpUI, "Unable to authenticate user for CLI");
            ixpex.printStackTrace();
            return;
        }

        HashSet jobs = new HashSet();
        for (Job job : site.getJobTree()) {
            // One job without access aborts the whole operation; jobs is a set, so repeated full
            // names collapse into one entry.
            if (!UIUGUtil.hasJobDetailAccess(job.getFullName())) {
                OptionPane.showInternalErrorDialog(ixpUI, "You lack Job Detail privilege for one or more jobs in view including\n"
                        + job.getFullName() + ".\n\nThis operation cannot be performed.");
                return;
            }
            jobs.add(job.getFullName());
        }
        ArrayList jobNames = new ArrayList();
        for (Job job : site.getJobTree()) {
            // Only level-0 jobs go into jobNames, while jobs holds every job in view.
            if (job.isLevel0()) {
                jobNames.add(job.getFullName());
            } 
        }
        String jil = (String)UIPost.post(ixpUI, IxCmd.class, "getAutorepMinusQBatch", new Object[]{cliid, jobNames, jobs}, 
            "Retrieving JIL", null, 
            "Unable to retrieve JIL", "");
        OptionPane.showInternalMultilineDialog(ixpUI, jil, "View to JIL");
    }
}
