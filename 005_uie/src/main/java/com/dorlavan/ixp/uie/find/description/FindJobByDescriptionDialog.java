/*
 * Puts the description-search controller's view in a dialog and wires its buttons. Select passes
 * the controller's chosen full job names to the caller's client and disposes the dialog. Cancel
 * disposes it without calling the client. Everything is wired before setVisible ends the
 * constructor.
 */
package com.dorlavan.ixp.uie.find.description;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;

import javax.swing.ListSelectionModel;

public class FindJobByDescriptionDialog extends IxpDialog
{

    private FindJobByDescriptionController controller = null;
    
	/**
	 * Delegates with singleSelection false, keeping the controller's selection mode.
	 */
	public FindJobByDescriptionDialog(FindJobClientIF fjcif){
		this (fjcif, false);
	}
	public FindJobByDescriptionDialog(final FindJobClientIF findJobClient, boolean singleSelection) {
		super(IxpUI.getInstance(),IEditZ.z("find.job.by.description"));
		
		controller = new FindJobByDescriptionController();
		getContentPane().add(controller.getFindJobView());
		
		controller.getFindJobView().getSelectB().addActionListener(
				new java.awt.event.ActionListener(){

					public void actionPerformed(ActionEvent ae) {
						// An empty selection raises an error and leaves the dialog open; the
						// client sees nothing.
						if(controller.getJobFullNames().length == 0){
							OptionPane.showInternalErrorDialog(controller.getFindJobView(), IEditZ.z("error.no.job.selected"));
							return;
						}
						findJobClient.setSelectedJobs(controller.getJobFullNames());
						FindJobByDescriptionDialog.this.dispose();
					}});
		controller.getFindJobView().getCancelB().addActionListener(
				new java.awt.event.ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FindJobByDescriptionDialog.this.dispose();
					}});
		
		this.setPreferredSize(new java.awt.Dimension(681, 563));
		// Placement is relative to the controller's own view.
		setRelativeComponent(controller.getFindJobView());
		// A true flag limits the result list to one row.
		if(singleSelection)
			controller.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisible(true);
	}

}
