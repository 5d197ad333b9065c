/*
 * Puts the job-type search controller's view in a dialog and wires its buttons. Select hands the
 * controller's chosen full job names to the caller's client and disposes the dialog. Cancel
 * disposes it only. The controller is also exposed to callers through its base type.
 */
package com.dorlavan.ixp.uie.find.job_type;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.find.FindJobController;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;

import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class FindJobByJob_typeDialog extends IxpDialog {
	
	private FindJobByJob_typeController controller = null;
	private static final Logger LOGGER = Logger.getLogger(FindJobByJob_typeDialog.class.getName());
	
	public FindJobByJob_typeDialog(FindJobClientIF fjcif){
		// Delegates with singleSelection false, keeping the controller's selection mode.
		this (fjcif, false);
	}
	public FindJobByJob_typeDialog(final FindJobClientIF findJobClient, boolean singleSelection) {
		// The title is a literal string here, not passed through IEditZ.z like the other dialogs.
		super(IxpUI.getInstance(),"Find Job By Type");
		
		controller = new FindJobByJob_typeController();
		getContentPane().add(controller.getFindJobView());
		
		controller.getFindJobView().getSelectB().addActionListener(
				new java.awt.event.ActionListener(){

					public void actionPerformed(ActionEvent ae) {
						// No chosen jobs means an error message and an open dialog; the client is
						// not called.
						if(controller.getJobFullNames().length == 0){
							OptionPane.showInternalErrorDialog(controller.getFindJobView(), IEditZ.z("error.no.job.selected"));
							return;
						}
						findJobClient.setSelectedJobs(controller.getJobFullNames());
						FindJobByJob_typeDialog.this.dispose();
					}});
		controller.getFindJobView().getCancelB().addActionListener(
				new java.awt.event.ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FindJobByJob_typeDialog.this.dispose();
					}});
		
		this.setPreferredSize(new java.awt.Dimension(685, 552));
		setRelativeComponent(controller.getFindJobView());
		// Single selection is applied only when requested.
		if(singleSelection)
			controller.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisible(true);
	}

	/**
	 * Returns the same controller built in the constructor, typed as the shared base class.
	 */
	public FindJobController getController() {
		return controller;
	}
}
