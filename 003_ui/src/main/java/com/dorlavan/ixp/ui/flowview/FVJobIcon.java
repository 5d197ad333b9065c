/*
 * A plain icon for a job. Its status and its popup menu both come from casting the wrapped
 * Manageable to Job, so it must only be built around Job objects.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.JobPopup;

import javax.swing.JPopupMenu;

class FVJobIcon extends FVIcon {

    FVJobIcon(FVSnapshot snapshot, Manageable job, IxpUI ixpUI) {
        super(snapshot, job, ixpUI);
    }

    public int getStatus() {
        return ((Job) getInstance()).getStatus();
    }

    public JPopupMenu getPopup() {
        return new JobPopup(IxpUI.getInstance(), (Job) getInstance());
    }
}
