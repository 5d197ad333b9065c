/*
 * Configures the shared find-job controller for watch-file searches: after the super constructor
 * builds the view, the job-type combo is set to the file-watcher entry and disabled, and the
 * expression label is set to a fixed text.
 */
package com.dorlavan.ixp.uie.find.watch_file;

import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.util.IEditZ;

/**
 * <p>Title: FindJobByWatch_fileController</p>
 * <p>Description: Controller of mvc for FindJobByWatch_fileDialog.</p>
 * 
 */
public class FindJobByWatch_fileController extends FindJobController {

  public FindJobByWatch_fileController() {
    super("watch_file","Watch File Table","Find Job By Watch File");
    setJobTypeCB();
  }

  public void setJobTypeCB() {
    getFindJobView().getJobTypeCB().setSelectedItem(IEditZ.z("file.watcher"));
    getFindJobView().getJobTypeCB().setEnabled(false);
    getFindJobView().getExpressionLabel().setText("Watch File");
  }

}
