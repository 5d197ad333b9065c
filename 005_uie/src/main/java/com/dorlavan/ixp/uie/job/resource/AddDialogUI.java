/*
 * Collects a file name and a size in kilobytes through an AddDialogView and keeps both for the
 * caller after the window closes. OK copies both text fields and rejects a size that does not
 * parse as an integer, showing an error and leaving the dialog open. Otherwise OK clears the
 * cancel flag and disposes. Callers then read getFileName, getReqKBytes and isCancel.
 */
package com.dorlavan.ixp.uie.job.resource;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class AddDialogUI extends IxpDialog {
	private IxpUI ixpUI;
	private AddDialogView dialogView;
	private String fileName = "";
	private String reqKBytes = "";
	/**
	 * Starts true, so closing the window without either button reads as cancelled.
	 */
	private boolean cancel = true;
	
	public AddDialogUI(IxpUI ixpUI, String title) {
		super(ixpUI, title);
		this.ixpUI = ixpUI;
		dialogView = new AddDialogView();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dialogView);
		getContentPane().setBackground(new Color(255, 255, 255));
		getContentPane().setPreferredSize(new java.awt.Dimension(352, 142));
		
		dialogView.getOkayB().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event){
				// Both values are stored before validation, so after a rejected size the getters
				// hold the rejected text.
				fileName = dialogView.getFileNameTF().getText();
				reqKBytes = dialogView.getReqKBytesTF().getText();
				
				try{
					// Parses only to validate and discards the result; trimming lets " 12 " pass,
					// while "12K", "" and "2147483648" all fail.
					new Integer(reqKBytes.trim());
				}catch(NumberFormatException e) {
                    OptionPane.showInternalErrorDialog(dialogView, "Invalid value:" + reqKBytes.trim());
                    return;
                }
				cancel = false;
				dispose();
			}// end actionPerformed		
		});// end addActionListener
		
        dialogView.getCancelB().addActionListener(new ActionListener(){
        	public void actionPerformed( ActionEvent event ){
        		cancel = true;
        		dispose();
        	}// end actionPerformed
        });// end addActionListener        
	}// end constructor
	
	public String getFileName(){
		return fileName;
	}
	
	public String getReqKBytes(){
		return reqKBytes;
	}
	
	public boolean isCancel(){
		return cancel;
	}
	
	public JButton getOkayB(){
		return dialogView.getOkayB();
	}
	
	public AddDialogView getView(){
		return dialogView;
	}
}// end class
