/*
 * Edits a list of file entries, each held in the list as "name=size", and writes the result to the
 * chk_files field of the controller's view. setList loads a comma-separated string of "name size"
 * pairs. Add asks for a new pair through AddDialogUI and re-sorts the list, and Delete removes the
 * selected rows. OK joins the entries back into "name size,name size" text, sets it on the
 * controller's field and registers "chk_files=..." with ContextMgr. The list model is the only
 * store of entries; getArrayList copies it out again for each action.
 */
package com.dorlavan.ixp.uie.job.resource;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ListModel;

public class FileSpaceDialogUI extends IxpDialog {
	private IxpUI ixpUI;
	private FileSpaceDialogView dialogView;
	/**
	 * Widest entry seen so far, in characters; getMaxWidth only ever raises it, so it carries over
	 * across adds and loads on this dialog.
	 */
	private int maxWidth = 0;
	
	public FileSpaceDialogUI(IxpUI ixpUI, String title, final ResourceTabController controller){
		super(ixpUI, title);
		this.ixpUI = ixpUI;
		dialogView = new FileSpaceDialogView();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(dialogView);
		getContentPane().setBackground(new Color(255, 255, 255));
		getContentPane().setPreferredSize(new java.awt.Dimension(350, 350));
		
        dialogView.getCancelB().addActionListener(new ActionListener(){
        	public void actionPerformed( ActionEvent event ){
        		dispose();
        	}// end actionPerformed
        });// end addActionListener
        
        dialogView.getAddB().addActionListener(new ActionListener(){
        	public void actionPerformed( ActionEvent event ){
        		AddDialogUI addDialogUI = new AddDialogUI(ixpUI, "Enter File Name and Size");
        		addDialogUI.setRelativeComponent(dialogView);
				addDialogUI.getRootPane().setDefaultButton(addDialogUI.getOkayB());
				addDialogUI.setVisible(true);
				
				// The fields are read right after setVisible returns; an entry is added only when
				// the cancel flag is false and both the name and the size are non-blank after
				// trimming.
				if(!addDialogUI.isCancel()){
					if(addDialogUI.getFileName().trim().length() == 0){
						return;
					}else if(addDialogUI.getReqKBytes().trim().length() == 0){
						return;
					}else{
						// Stored untrimmed as name=size, so a name "data1" and a size "500" become
						// "data1=500".
						String data = addDialogUI.getFileName() + "=" + addDialogUI.getReqKBytes();
						ArrayList arrayList = getArrayList();
						arrayList.add(data);
						Object[] newList = arrayList.toArray();
						// Plain String order, so sizes compare as text when names match: "disk=10"
						// sorts before "disk=9".
						Arrays.sort(newList);
						dialogView.getList().setListData(newList);
						int maxWidth = getMaxWidth(arrayList);
						// A fresh renderer carrying the updated width is installed after every
						// add.
						dialogView.getList().setCellRenderer(new FileSpaceListCellRenderer(maxWidth));
					}
				}
        	}// end actionPerformed
        });// end addActionListener   
        
        dialogView.getOkayB().addActionListener(new ActionListener(){
        	public void actionPerformed( ActionEvent event ){
        		ArrayList arrayList = getArrayList();
        		String self = "";
        		for(int i=0;i<arrayList.size();i++){
        			String fileLine = (String)arrayList.get(i);
        			String[] parts =  fileLine.split("=");
        			// Each "name=size" entry becomes "name size,"; for example, ["a=10","b=20"]
        			// builds "a 10,b 20,".
        			self = self + parts[0] + " " + parts[1] + ",";
        		}
        		// remove last comma
        		int spot = self.lastIndexOf(",");
        		// For an empty list self stays "", lastIndexOf returns -1 and nothing is cut.
        		if(spot != -1){
        			self = self.substring(0, spot);
        		}
        		controller.getView().getChk_filesTF().setText(self.trim());
        		
        		String key = "chk_files";
        		String keyValue = key + "=" + self.trim();
        		if(self.trim().length() == 0){
        			// Concatenating null gives the literal text "chk_files=null" when no entries
        			// remain.
        			keyValue = key + "=" + null;
        		}

        		// Registered before dispose, under the "key.value.string" name.
        		ContextMgr.registerObject("key.value.string", keyValue);
        		dispose();
        	}// end actionPerformed
        });// end addActionListener   
        
        dialogView.getDeleteB().addActionListener(new ActionListener(){
        	public void actionPerformed( ActionEvent event ){
        		int[] numRows = dialogView.getList().getSelectedIndices();
		  		if(numRows.length == 0){
					OptionPane.showInternalErrorDialog(dialogView, "No items selected");
					return;
		  		}
		  		
		  		ArrayList arrayList = getArrayList();
		  		// Removes from the highest index down, since getSelectedIndices is ascending and
		  		// each removal shifts later rows; a selection of {1,3} removes row 3 first and
		  		// then row 1.
		  		for(int i=numRows.length-1;i>=0;i--){
		  			int row = numRows[i];
		  			arrayList.remove(row);
		  		}// end outer for
		  		
		  		// No re-sort is needed, because removing rows keeps the existing sorted order.
		  		dialogView.getList().setListData(arrayList.toArray());
        	}// end actionPerformed
        });// end addActionListener 
        
        dialogView.getHelpB().addActionListener(new JobHelpActionListener(dialogView, "Resource: chk_files", "chk_files"));
	}// end constructor
	
	/**
	 * Measures each entry's whole "name=size" length, so "a=10" counts as 4, and returns the
	 * larger of the longest entry and the stored maximum.
	 */
	private int getMaxWidth(ArrayList arrayList){
		for(int i=0;i<arrayList.size();i++){
  			String fileLine = (String)arrayList.get(i);
  			String[] parts = fileLine.split("=");
  			int length = fileLine.length();
  			maxWidth = Math.max(maxWidth, length);
		}// end for
		return maxWidth;
	}
	
	private ArrayList getArrayList(){
		ArrayList arrayList = new ArrayList();
		ListModel model = dialogView.getList().getModel();
  		for(int i=0;i<model.getSize();i++){
  			arrayList.add(model.getElementAt(i));
  		}// end for
  		return arrayList;
	}
		
	/**
	 * Blank input returns early and leaves the list as it is. "a 10, b 20" splits on commas, then
	 * each trimmed entry splits on runs of spaces, giving "a=10" and "b=20"; "a 10 b 20" inside
	 * one entry also yields both pairs.
	 */
	public void setList(String setValue){
		if(setValue.trim().length() == 0){
			return;
		}
		
		String[] fileEntries = setValue.trim().split(",");
		ArrayList arrayList = new ArrayList();
		
		for(int i=0;i<fileEntries.length;i++){
			String entry = fileEntries[i].trim();
			String[] items = entry.split(" +");
			String dsn = "";
			// Reads the items two at a time as a name and a size; a last item without a size is
			// skipped.
			for(int j=0;j+1<items.length;j++){
				dsn = items[j] + "=";
				j++;
				dsn = dsn + items[j];
				arrayList.add(dsn);
			}
		}
	
		Object[] newList = arrayList.toArray();
		Arrays.sort(newList);
		// Replaces the list data outright, so any entries already shown are discarded.
		dialogView.getList().setListData(newList);
		int maxWidth = getMaxWidth(arrayList);
		dialogView.getList().setCellRenderer(new FileSpaceListCellRenderer(maxWidth));
	}
	
	public FileSpaceDialogView getFileSpaceDialogView(){
		return dialogView;
	}
}// end class
