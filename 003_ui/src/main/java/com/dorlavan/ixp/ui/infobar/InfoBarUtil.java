package com.dorlavan.ixp.ui.infobar;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

/**
 * Actions of the info bar buttons.
 */
public class InfoBarUtil {

    /**
     * Shows the JIL definition of the one selected job, as the job menu's Retrieve JIL does. Any
     * other selection does nothing.
     */
    public static void viewJILDefinition() {
        IxpUI ixpUI = IxpUI.getInstance();
        String[] selected = ixpUI.getUIContext().getSelected();
        // Exactly one selected name is needed; none or several do nothing.
        if (selected.length != 1) {
            return;
        }
        Manageable m = IxpJUI.getInstance(ixpUI).getSite().getByName(selected[0]);
        // This also covers a name the site does not hold, since a null result is never an instance
        // of Job.
        if (!(m instanceof Job)) {
            return;
        }
        Job job = (Job) m;
        new IxpMenuItem(ixpUI, "").performGetJILDefinition(job, job.getInstance().getName());
    }
}
