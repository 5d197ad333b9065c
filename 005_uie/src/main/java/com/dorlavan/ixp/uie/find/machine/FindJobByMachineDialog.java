/*
 * Puts the machine-search controller's view in a dialog and wires its buttons. Select sends the
 * controller's chosen full job names to the caller's client and disposes the dialog. Cancel
 * disposes it only. Everything is set up before setVisible ends the constructor.
 */
package com.dorlavan.ixp.uie.find.machine;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;

import javax.swing.ListSelectionModel;

public class FindJobByMachineDialog extends IxpDialog
{

    private FindJobByMachineController controller = null;
    
	public FindJobByMachineDialog(FindJobClientIF fjcif){
		// Delegates with singleSelection false, leaving the controller's selection mode unchanged.
		this (fjcif, false);
	}
	public FindJobByMachineDialog(final FindJobClientIF findJobClient, boolean singleSelection) {
		super(IxpUI.getInstance(),IEditZ.z("find.job.by.machine"));
		
		controller = new FindJobByMachineController();
		getContentPane().add(controller.getFindJobView());
		
		controller.getFindJobView().getSelectB().addActionListener(
				new java.awt.event.ActionListener(){

					public void actionPerformed(ActionEvent ae) {
						// With no job chosen, an error is shown and the dialog stays open.
						if(controller.getJobFullNames().length == 0){
							OptionPane.showInternalErrorDialog(controller.getFindJobView(), IEditZ.z("error.no.job.selected"));
							return;
						}
						findJobClient.setSelectedJobs(controller.getJobFullNames());
						FindJobByMachineDialog.this.dispose();
					}});
		controller.getFindJobView().getCancelB().addActionListener(
				new java.awt.event.ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FindJobByMachineDialog.this.dispose();
					}});
		
		this.setPreferredSize(new java.awt.Dimension(681, 563));
		// Unlike its sibling dialogs, this one is placed relative to the client's job view rather
		// than the controller's view.
		setRelativeComponent(findJobClient.getJobView());
		if(singleSelection)
			controller.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setVisible(true);
	}

}
