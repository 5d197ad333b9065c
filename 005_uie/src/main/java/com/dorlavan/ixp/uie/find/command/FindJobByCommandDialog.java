/*
 * Puts the command-search controller's view in a dialog and wires the view's two buttons. Select
 * reads the controller's chosen full job names and hands them to the caller's client, then
 * disposes the dialog. Cancel only disposes it. Listeners, size, position and selection mode are
 * all set before setVisible, which is the constructor's last step.
 */
package com.dorlavan.ixp.uie.find.command;

import com.dorlavan.ixp.ui.FindJobClientIF;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;

import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class FindJobByCommandDialog  extends IxpDialog{

	private FindJobByCommandController controller = null;
	private static final Logger LOGGER = Logger.getLogger(FindJobByCommandDialog.class.getName());

	/**
	 * Delegates with singleSelection false, so the controller's own selection mode is left as is.
	 */
	public FindJobByCommandDialog(FindJobClientIF fjcif){
		this (fjcif, false);
	}
	public FindJobByCommandDialog(final FindJobClientIF findJobClient, boolean singleSelection) {
		super(IxpUI.getInstance(),IEditZ.z("find.job.by.command"));
		
		controller = new FindJobByCommandController();
		getContentPane().add(controller.getFindJobView());
		
		controller.getFindJobView().getSelectB().addActionListener(
				new java.awt.event.ActionListener(){

					public void actionPerformed(ActionEvent ae) {
						// With nothing chosen, an error is shown, the client is not called and the
						// dialog stays open for another pick.
						if(controller.getJobFullNames().length == 0){
							OptionPane.showInternalErrorDialog(controller.getFindJobView(), IEditZ.z("error.no.job.selected"));
							return;
						}
						findJobClient.setSelectedJobs(controller.getJobFullNames());
						FindJobByCommandDialog.this.dispose();
					}});
		controller.getFindJobView().getCancelB().addActionListener(
				new java.awt.event.ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FindJobByCommandDialog.this.dispose();
					}});
		
		this.setPreferredSize(new java.awt.Dimension(685, 552));
		setRelativeComponent(controller.getFindJobView());
		
		// Only narrows the list to one row when asked.
		if(singleSelection)
			controller.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		setVisible(true);
	}
	
	

}
