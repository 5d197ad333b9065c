/*
 * Configures the shared find-job controller for owner searches: the super constructor receives
 * owner-specific keys and titles and builds the view, then setJobTypeCB relabels the header and
 * expression label and refills the job-type combo.
 */
package com.dorlavan.ixp.uie.find.owner;

import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.find.FindJobTableModel;
import com.dorlavan.ixp.uie.util.IEditZ;

/**
 * <p>Title: FindJobByOwnerController</p>
 * <p>Description: Controller of mvc for FindJobByOwnerDialog.</p>
 * 
 */
public class FindJobByOwnerController extends FindJobController {

  private FindJobTableModel tableModel;

  public FindJobByOwnerController() {
    super("owner","Owner Table","Find Job By Owner");
    setJobTypeCB();
  }

  public void setJobTypeCB() {
    getFindJobView().getHeaderL().setText(
      IEditZ.z("title.find.job.by.owner"));
    getFindJobView().getExpressionLabel().setText(
      IEditZ.z("label.owner") );
    // Clearing first keeps repeated calls from duplicating entries; the combo ends with exactly
    // three items, the last being the literal <ALL>.
    getFindJobView().getJobTypeCB().removeAllItems();
    getFindJobView().getJobTypeCB().addItem(IEditZ.z("command"));
    getFindJobView().getJobTypeCB().addItem(IEditZ.z("file.watcher"));
    // extra entry to retrieve jobs of every type
    getFindJobView().getJobTypeCB().addItem("<ALL>");
  }

}
