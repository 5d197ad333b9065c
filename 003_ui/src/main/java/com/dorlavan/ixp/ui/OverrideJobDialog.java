/*
 * Sets up JobEditDialog to override a job: it passes the mode override_job and a fixed list of
 * keyword strings, and isOverride reports true.
 */
package com.dorlavan.ixp.ui;

class OverrideJobDialog extends JobEditDialog {
    
    OverrideJobDialog(IxpUI toplevel, String job, String application) {
        super(toplevel, job, application, "override_job",new
                String[] {"owner:","insert_job:","delete_machine:","insert_machine:","delete_monbro:","insert_monbro:","update_job:","update_job:","delete_job:","delete_box:"});
    }

    @Override
    public Boolean isOverride() {
        return new Boolean(true);
    }

}
