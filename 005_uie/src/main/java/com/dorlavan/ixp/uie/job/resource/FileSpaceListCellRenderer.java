/*
 * Draws each "name=size" list entry as two equal columns, the name and "| size K", so "data1=500"
 * shows "data1" and "| 500K". One instance serves every row, so each call resets the text and
 * colours and then returns itself.
 */
package com.dorlavan.ixp.uie.job.resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class FileSpaceListCellRenderer extends JPanel implements ListCellRenderer{
	private CustomLabel nameLabel;
	private CustomLabel sizeLabel;
	
	public FileSpaceListCellRenderer(int maxWidth){
		setLayout(new GridLayout(1,2));
		nameLabel = new CustomLabel(maxWidth);
		sizeLabel = new CustomLabel(maxWidth);
		
		add(nameLabel);
		add(sizeLabel);
		setOpaque(true);
	}
	
	public Component getListCellRendererComponent(JList list, Object value, 
            int index, boolean isSelected, boolean cellHasFocus) {
		String nameSizePair = value.toString();
		String[] parts = nameSizePair.split("=");
		nameLabel.setText(parts[0]);
		sizeLabel.setText("| " + parts[1] + "K");
		
		// Selected rows take the list's selection colours, and all others get a white background
		// to match the dialog.
		if(isSelected){
			this.setBackground(list.getSelectionBackground());
	        this.setForeground(list.getSelectionForeground());
		}else{
	        this.setBackground(Color.WHITE);
	        this.setForeground(list.getForeground());
		}
        
        this.setEnabled(list.isEnabled());
        this.setFont(list.getFont());
		return this;
	}
}// end class
