/*
 * Renders each cell of a run table as a colored status button. It finds the cell's run in the
 * table model's run list under RunDataFrame.LOCK, reading the list in reverse and mapping the
 * index through the table's view. If the list is null or the index fails a check, it returns a
 * diagnostic JLabel instead. Buttons are cached per status code. The alternate
 * getTableCellRendererComponentX colors the default label instead of returning a button.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.job.JobStatus;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class RunDataColorRenderer extends DefaultTableCellRenderer
{	
	/**
	 * Buttons are cached by status code and shared by every cell with that status, so restyling
	 * one cached button changes all of those cells.
	 */
	private final HashMap<Integer,JButton> statusButtonHT = new HashMap<Integer,JButton>();
	/**
	 * Field initializers run before this body whatever their textual order, so theBorder and
	 * FORECAST_BUTTON already exist here.
	 */
	RunDataColorRenderer()
	{
		FORECAST_BUTTON.setBackground(new Color(220,220,220));
		FORECAST_BUTTON.setForeground(Color.black);
		Font font=FORECAST_BUTTON.getFont();		
		// Bold and one point smaller than the button's default font.
		Font boldFont = new Font( font.getName(), Font.BOLD, font.getSize()-1 );
		FORECAST_BUTTON.setFont(boldFont);
		FORECAST_BUTTON.setBorder(theBorder);
		FORECAST_BUTTON.setMargin(new Insets(1,1,1,1));
	}
	/**
	 * Zero-inset border shared by FORECAST_BUTTON and every cached status button.
	 */
	Border theBorder =
		new EmptyBorder(0,0,0,0) {
				public void paintBorder(Graphics g) {
				}
			};
	JButton FORECAST_BUTTON = new JButton("FORECAST");
	public Component getTableCellRendererComponent( JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int col)
	{
		int trow=-1;
		RunDataModel dmodel = (RunDataModel) table.getModel();
		ArrayList runs =dmodel.getRuns();
	
		// Each failed check returns a JLabel carrying both the computed and the model index so the
		// cell shows the mismatch; with 5 runs, model row 0 maps to list index 5-0-1=4 before view
		// conversion.
		synchronized(RunDataFrame.LOCK){
			if(runs==null) {
				return new JLabel("1:runs is null");
			}else{
                // rows are listed in reverse order of the runs list
                trow=table.convertRowIndexToView(runs.size()-row-1);
                if(trow>=runs.size()){
                    return new JLabel("1:row too large:"+trow+":"+row);
                }else if(trow<0){
                        return new JLabel("1:row negative:"+trow+":"+row);
                }else if(runs.get(trow)==null){
                    return new JLabel("1:still runs[row]=null:"+trow+":"+row);
                }
            }
		}
		// The run is read after the lock is released, using the index validated above.
		int status =((Run)runs.get(trow)).getStatus();
		Integer iStatus = new Integer(status);
        JButton theButton = statusButtonHT.get(iStatus);
        // On the first cell with a given status, a button is built with that status's label,
        // UI-context color and bold table font, then cached.
        if(theButton == null) {
        	String sStatus = JobStatus.getStatusString(status);
        	Color cStatus = IxpUI.getInstance().getUIContext().getStatusColor(status);
        	theButton = new JButton(sStatus);
        	theButton.setBackground(cStatus);
        	theButton.setForeground(Color.black);
        	Font font = IxpUI.getInstance().getUIContext().getTableFont();
        	Font boldFont = new Font( font.getName(), Font.BOLD, font.getSize() );
        	theButton.setFont(boldFont);
        	theButton.setBorder(theBorder);
        	theButton.setMargin(new Insets(1,1,1,1));
        	statusButtonHT.put(iStatus,theButton);
        }
		Object o = null;
			
		return theButton;
	}
	public Component getTableCellRendererComponentX( JTable table,
								Object value,
								boolean isSelected,
								boolean hasFocus,
								int row,
								int col)
	{
		// The default renderer's label keeps the standard selection and focus handling; only its
		// colors and font are overridden below.
		JLabel l=(JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
		RunDataModel dmodel = (RunDataModel) table.getModel();
		ArrayList runs =dmodel.getRuns();
		int rrow;
		if(runs==null){
			return new JLabel("1:runs is null");
		}else{
			rrow = table.convertRowIndexToView(runs.size()-row-1);
			if(rrow>=runs.size()){
				return new JLabel("1:row too large:"+rrow+":"+row);
			}else if(rrow<0){
					return new JLabel("1:row negative:"+rrow+":"+row);
			}else if(runs.get(rrow)==null)
				return new JLabel("1:runs[row]=null:"+rrow+":"+row);
		}
		int status =((Run)runs.get(rrow)).getStatus();
		//check only first row (ID 0): if the job's current status is RUNNING, set status=RUNNING
		if(dmodel.getID(row)==0){
			 if(dmodel.getJob().getStatus()==1)
				status=1;
		}
		
		l.setBackground(IxpUI.getInstance().getUIContext().getStatusColor(status));
		l.setForeground(Color.black);
		l.setFont(IxpUI.getInstance().getUIContext().getTableFont());

		return l;
	}
}
