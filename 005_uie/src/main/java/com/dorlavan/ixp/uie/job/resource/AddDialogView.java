/*
 * Builds the two-field form that AddDialogUI shows: text fields labelled "Disk Drive" and
 * "Required KBytes" above an OK and a Cancel button. It attaches no listeners of its own; the
 * owning dialog reaches the fields and buttons through the getters and adds the behaviour there.
 * Every nested panel has a white background and a fixed preferred size that fits inside the 352 by
 * 142 outer panel.
 */
package com.dorlavan.ixp.uie.job.resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class AddDialogView extends JPanel{
	private JPanel wrapper;
	private JPanel northPanel;
	private JPanel controlPanel;
	private JPanel mainPanel;
	private JButton cancelB;
	private JButton okayB;
	private JPanel buttonPanel;
	private JLabel reqKBytesL;
	private JTextField reqKBytesTF;
	private JTextField fileNameTF;
	private JLabel fileNameL;

	public AddDialogView(){
		initGUI();
	}
	
	/**
	 * Builds the whole component tree once; any exception is printed and swallowed, so
	 * constructing the panel itself still completes.
	 */
	private void initGUI(){
		try{
			FlowLayout thisLayout = new FlowLayout();
			this.setBackground(new Color(255, 255, 255));
			thisLayout.setAlignment(FlowLayout.LEFT);
			this.setLayout(thisLayout);
			// Matches the 352 by 142 preferred size that AddDialogUI gives its content pane.
			this.setPreferredSize(new java.awt.Dimension(352, 142));
			{
				wrapper = new JPanel();
				BorderLayout wrapperLayout = new BorderLayout();
				wrapper.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
				wrapper.setBackground(new Color(255, 255, 255));
				// Ten pixels smaller than the outer panel each way, which leaves room for
				// FlowLayout's default 5 pixel gap on each side.
				wrapper.setPreferredSize(new java.awt.Dimension(342, 132));
				this.add(wrapper);
				wrapper.setLayout(wrapperLayout);
				{
					northPanel = new JPanel();
					FlowLayout northPanelLayout = new FlowLayout();
					northPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					northPanel.setBackground(new Color(255, 255, 255));
					northPanel.setPreferredSize(new java.awt.Dimension(338, 79));
					// "North" and "Center" are the values of BorderLayout.NORTH and CENTER, so the
					// form sits on top and the button area takes the remaining height.
					wrapper.add(northPanel, "North");
					northPanel.setLayout(northPanelLayout);
					{
						mainPanel = new JPanel();
						GridBagLayout mainPanelLayout = new GridBagLayout();
						mainPanel.setBackground(new Color(255, 255, 255));
						mainPanel.setPreferredSize(new java.awt.Dimension(311, 65));
						// Two columns and two rows, each with a 7 pixel minimum and equal weight;
						// labels in column 0 are anchored EAST and fields in column 1 WEST, so
						// each label sits against its input.
						mainPanelLayout.columnWidths = new int[] {7, 7};
						mainPanelLayout.rowHeights = new int[] {7, 7};
						mainPanelLayout.columnWeights = new double[] {0.1, 0.1};
						mainPanelLayout.rowWeights = new double[] {0.1, 0.1};
						northPanel.add(mainPanel);
						mainPanel.setLayout(mainPanelLayout);
						{
							fileNameL = new JLabel();
							mainPanel.add(fileNameL, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							fileNameL.setText("Disk Drive");
						}
						{
							reqKBytesL = new JLabel();
							mainPanel.add(reqKBytesL, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							reqKBytesL.setText("Required KBytes");
						}
						{
							fileNameTF = new JTextField();
							// Grid cell (1,0) puts this field in the same row as the label at
							// (0,0), and the 5 pixel left inset separates the two.
							mainPanel.add(fileNameTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
							// With fill NONE the layout uses this preferred size, so the field
							// stays 200 pixels wide whatever its text.
							fileNameTF.setPreferredSize(new java.awt.Dimension(200, 20));
						}
						{
							reqKBytesTF = new JTextField();
							mainPanel.add(reqKBytesTF, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
							reqKBytesTF.setPreferredSize(new java.awt.Dimension(200, 20));
						}
					}
				}
				{
					controlPanel = new JPanel();
					wrapper.add(controlPanel, "Center");
					controlPanel.setBackground(new Color(255, 255, 255));
					controlPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
					{
						buttonPanel = new JPanel();
						GridBagLayout buttonPanelLayout = new GridBagLayout();
						buttonPanel.setBackground(new Color(255, 255, 255));
						buttonPanel.setPreferredSize(new java.awt.Dimension(187, 33));
						// One row and two equally weighted columns: OK in column 0 and Cancel in
						// column 1.
						buttonPanelLayout.columnWidths = new int[] {7, 7};
						buttonPanelLayout.rowHeights = new int[] {7};
						buttonPanelLayout.columnWeights = new double[] {0.1, 0.1};
						buttonPanelLayout.rowWeights = new double[] {0.1};
						controlPanel.add(buttonPanel);
						buttonPanel.setLayout(buttonPanelLayout);
						{
							okayB = new JButton();
							buttonPanel.add(okayB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							okayB.setText("OK");
							okayB.setPreferredSize(new java.awt.Dimension(75, 27));
							okayB.setFocusPainted(false);
						}
						{
							cancelB = new JButton();
							buttonPanel.add(cancelB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							cancelB.setText("Cancel");
							cancelB.setPreferredSize(new java.awt.Dimension(75, 27));
							cancelB.setFocusPainted(false);
						}
					}
				}
			}
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * The owning dialog reads both fields' text only when OK is pressed.
	 */
	public JTextField getFileNameTF(){
		return fileNameTF;
	}
	
	public JTextField getReqKBytesTF(){
		return reqKBytesTF;
	}
	
    public JButton getOkayB(){
    	return okayB;
    }	
	
    public JButton getCancelB(){
    	return cancelB;
    }	
    
	/**
	 * Shows the menu at the mouse position when either a press or a release is the popup trigger;
	 * both are checked because platforms differ in which of the two events signals a popup.
	 */
	private void setComponentPopupMenu(final java.awt.Component parent, final JPopupMenu menu) {
	    parent.addMouseListener(new MouseAdapter() {
	        public void mousePressed(MouseEvent e) {
	            if (e.isPopupTrigger())
	                menu.show(parent, e.getX(), e.getY());
	        }
	        public void mouseReleased(MouseEvent e) {
	            if (e.isPopupTrigger())
	                menu.show(parent, e.getX(), e.getY());
	        }
	    });
	}	
}// end class
