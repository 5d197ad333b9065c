/*
 * Shows the find-by-name view in a non-modal dialog and returns the chosen job to a job
 * controller. OK, or a double click in the result list, checks that an expression was typed and a
 * row was picked, then passes the first picked name as a one-element array and disposes the
 * dialog. Cancel sets a flag that callers can read through isCancel. The setVisible override gives
 * the expression field focus and makes OK the default button each time the dialog is shown, unless
 * it was cancelled.
 */
package com.dorlavan.ixp.uie.find.name;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.uie.job.JobController;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class FindJobByNameDialog extends IxpDialog
{

    private IxpUI ixpUI;
    /**
     * Becomes true only through the Cancel button; closing with OK leaves it false.
     */
    private boolean isCancel = false;
    private FindJobByNameController findByNameController = null;
	public FindJobByNameDialog(JComponent relativeComponent, final IxpUI ixpUI, final JobController jobController) {
		super(ixpUI,IEditZ.z("find.job.by.name"));
		this.ixpUI = ixpUI;
		
		findByNameController = new FindJobByNameController(ixpUI);
		getContentPane().add(findByNameController.getView());
		
		findByNameController.getView().getCancelB().addActionListener(
				new java.awt.event.ActionListener(){
					public void actionPerformed(ActionEvent ae){
						isCancel = true;
						FindJobByNameDialog.this.dispose();
					}});
		
		// A double click on the result list goes through the same checks as pressing OK.
		MouseAdapter mouseListener =  new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				// if double click
				if(event.getClickCount() == 2)
				{
					findByNameController.getView().getOkayB().doClick();
				}
			}
		};
		findByNameController.getView().getResultList().addMouseListener(mouseListener);
		
		findByNameController.getView().getOkayB().addActionListener(
				new java.awt.event.ActionListener(){
					public void actionPerformed(ActionEvent ae){							
								// The raw text length is checked without trimming, so a field of
								// only spaces passes this check.
								if(findByNameController.getView().getJobNameExpressionTF().getText().length() <= 0){
									OptionPane.showInternalErrorDialog(FindJobByNameDialog.this.getContentPane(), IEditZ.z("enter.job.expression"));
									findByNameController.getView().getJobNameExpressionTF().requestFocus();
									return;
								}
								// Copies the chosen rows out of the list model in index order.
								int[] indices = findByNameController.getView().getResultList().getSelectedIndices();
								Object[] selected = new Object[indices.length];
								for(int i = 0; i < selected.length; i++)
									selected[i] = findByNameController.getView().getResultList().getModel().getElementAt(indices[i]);
								if(selected == null || selected.length == 0){
									OptionPane.showInternalErrorDialog(FindJobByNameDialog.this.getContentPane(), IEditZ.z("error.no.job.selected"));
									findByNameController.getView().getResultList().requestFocus();
									return;
								}
								// Only the first chosen name is passed on; the controller has
								// already set the list to single selection.
								jobController.setSelectedJobs(new String[]{selected[0].toString()});
								FindJobByNameDialog.this.dispose();
						}});
		
		this.setPreferredSize(new java.awt.Dimension(680, 410));
		setRelativeComponent(relativeComponent);
		// Non-modal, so setVisible returns right away and the constructor finishes while the
		// dialog stays open.
		setModal(false);
		setVisible(true);
	}
	
	
	public void setVisible(boolean visible){
			
		// Focus and the default button are set after the superclass shows the dialog, so both
		// apply to the visible window.
		if(visible){
			super.setVisible(visible);
			// Once cancelled, showing the dialog again skips the focus and default-button setup.
			if(isCancel)
				return;
			findByNameController.getView().getJobNameExpressionTF().requestFocus();
			getRootPane().setDefaultButton(findByNameController.getView().getOkayB());
		}else{
			super.setVisible(visible);
		}
	}
	
	/**
	 * Reports whether the dialog was closed with Cancel.
	 */
	public boolean isCancel(){
		return isCancel;
	}
	
}
