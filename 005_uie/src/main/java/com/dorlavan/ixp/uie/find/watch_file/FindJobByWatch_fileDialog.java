/*
 * Shows the watch-file search view in a dialog and returns the chosen jobs to the client: the
 * select button hands the controller's full job names to findJobClient and closes, or shows an
 * error and keeps the dialog open when none are selected; cancel just closes. Everything happens
 * in the full constructor, which ends with setVisible(true), so all settings must come before that
 * call.
 */
package com.dorlavan.ixp.uie.find.watch_file;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

/**
 * <p>Title: FindJobByWatch_fileDialog</p>
 * <p>Description: FindJob "create Dialog" to find/search jobs by watch file.</p>
 * 
 */
public class FindJobByWatch_fileDialog
extends IxpDialog {
  /**
   * Initialized before the constructor body runs, so getFindJobView() already returns a built view
   * there.
   */
  private FindJobByWatch_fileController controller = new FindJobByWatch_fileController();
  private static final Logger LOGGER = 
          Logger.getLogger(FindJobByWatch_fileDialog.class.getName());
  /**
   * Calls the FindJobByWatch_fileDialog(findJobClient,false)
   * @param findJobClient implementation of FindJobClientIF
   * @see FindJobByWatch_fileDialog#FindJobByWatch_fileDialog(FindJobClientIF,  boolean)
   */
  public FindJobByWatch_fileDialog( final FindJobClientIF findJobClient) {
    this(findJobClient,false);
  }

  /**
   * @param findJobClient implementation of FindJobClientIF
   * @param singleSelect boolean
   */
  public FindJobByWatch_fileDialog(
    final FindJobClientIF findJobClient,
    boolean singleSelect) {

    super(IxpUI.getInstance(),"Find Job By Watch File");
    getContentPane().add(controller.getFindJobView());

    controller.getFindJobView().getSelectB().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // An empty selection returns before the client is called, leaving the dialog open.
        if ( controller.getJobFullNames().length == 0 ) {
          OptionPane.showInternalErrorDialog(
            controller.getFindJobView(),
            IEditZ.z("error.no.job.selected") );
          return;
        }
        //hand back the already fully qualified search/selected job names
        findJobClient.setSelectedJobs(controller.getJobFullNames());
        dispose();
      }
    });

    controller.getFindJobView().getCancelB().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    // Preferred size is 685x552.
    setPreferredSize( new Dimension(685, 552) );
    // Placed relative to its own search view rather than the client's job view.
    setRelativeComponent(controller.getFindJobView());
    // Single selection only when requested; otherwise the controller's mode is left unchanged.
    if (singleSelect)
      controller.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setVisible(true);
  }

}
