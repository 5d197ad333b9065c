/*
 * Final step of the wizard. It asks whether to add the migrated jobs to the view, then hides and
 * disposes the wizard whatever the answer and always reports success. On yes, it reads final.jil
 * for the package from the server, collects its job names, adds one navigation per job to the
 * writable filter and triggers a job-view refresh. A read or filter error shows a dialog and skips
 * the rest of the add, but the wizard still closes.
 */
package com.dorlavan.ixp.uie.migrate.wizard.action.perform;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.migrate.MigrateJilUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A checklist action to terminate the action.
 */
public class MWPerformCompleteCA extends MWChecklistAction {
    public MWPerformCompleteCA(MigrateWizard wizard) {
        super(wizard, "");
    }

    public boolean performx() {
        boolean show = OptionPane.showInternalConfirmDialog(wizard.getContentPane(), 
            "The migration of package " + wizard.getCurrentMigration().getJobStreamName() + " is complete.\n Add the migrated job stream into your view?");
        if (show) addNewJobsToView();
        // Runs after addNewJobsToView returns, so any error dialog from that method appears while
        // the wizard is still shown.
        wizard.setVisible(false);
        wizard.dispose();
        return true;
    }

    /**
     * Build an extended filter containing all jobs in the jil
     * and fire ixpj.
     */
    private void addNewJobsToView() {
        IxpUI iui = IxpUI.getInstance();
        User user = iui.getUser();
        String jobStreamName = wizard.getCurrentMigration().getPackageID();
        // The name of the migration file read from the server for this package.
        String entity = "final.jil";

        // get the jil
        String jil = null;
        try {
            jil = MigrateIOUtil.readMigrationFileRemote(iui, user, jobStreamName, entity);
        } catch (ThreadDeath ex) {
            throw ex;
        } catch (Throwable ex) {
            ex.printStackTrace();
            OptionPane.showInternalErrorDialog(iui, "Unable to build extended filter:" + ex.getMessage());
            return;
        }

        // build the extended navigations
        TreeSet jobNames = MigrateJilUtil.getJobNames(jil);
        ArrayList addNavigations = new ArrayList();
        Iterator iter = jobNames.iterator();
        while (iter.hasNext()) {
            String jobName = (String) iter.next();
            // The key joins the job name and target with "^"; for example, job JOB_A on target X
            // gives JOB_A^X.
            String navName = jobName + "^" + wizard.getTargetAUTOSERV();
            Navigation navigation = new Navigation(navName, 0x7FFFFFFA);
            addNavigations.add(navigation);
        }

        // add the jobs to our filter
        Filter filter = FilterUI.getInstance(iui).getWritableFilter();
        // The first IxpException stops the loop; navigations added before it stay in the filter,
        // and the refresh below is skipped.
        try {
            for (Iterator iter2 = addNavigations.iterator(); iter2.hasNext(); ) {
                Navigation navigation = (Navigation) iter2.next();
                filter.addNavigation(iui.getUser(), navigation);
            }
        } catch (IxpException ex) {
            ex.printStackTrace();
            OptionPane.showInternalErrorDialog(iui, ex.getMessage());
            return;
        }

        // force ixpj to load jobs
        IxpJUI.getInstance(iui).runNow();
    }
}
