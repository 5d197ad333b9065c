/*
 * Lays out the chk_files editor: a header label with an icon, a scrolled list of entries with Add
 * and Delete buttons under it, and a bottom row of OK, Cancel and help buttons. It adds no
 * listeners; FileSpaceDialogUI fetches the list and buttons through the getters and supplies all
 * behaviour and list data. Every panel has a fixed preferred size inside the 350 by 350 outer
 * panel, the same size FileSpaceDialogUI gives its content pane.
 */
package com.dorlavan.ixp.uie.job.resource;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class FileSpaceDialogView extends JPanel {
	private JPanel mainPanel;
	private JPanel innerPanel;
	private JButton deleteB;
	private JList list;
	private JScrollPane scrollPane;
	private JLabel listLabel;
	private JPanel listPanel;
	private JButton addB;
	private JPanel clearPanel;
	private JPanel fromPanel;
	private JPanel buttonPanel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JPanel headerPanel;
	private JButton cancelB;
	private JButton okB;
	private ToolbarButton helpB;
	private JLabel basicLabel;

	public FileSpaceDialogView(){
		initGUI();
	}
	
	/**
	 * Builds the tree once during construction; any exception is printed and swallowed, so
	 * constructing the panel still finishes.
	 */
	private void initGUI(){
		try {
			this.setPreferredSize(new java.awt.Dimension(350, 350));
			{
				// A left-aligned FlowLayout with its default 5 pixel gaps places the single main
				// panel at the top left.
				FlowLayout thisLayout = new FlowLayout();
				thisLayout.setAlignment(FlowLayout.LEFT);
				this.setLayout(thisLayout);
				this.setBackground(new java.awt.Color(255,255,255));
				{
					mainPanel = new JPanel();
					BorderLayout mainPanelLayout = new BorderLayout();
					mainPanel.setBackground(new java.awt.Color(255,255,255));
					// Just inside the 350 by 350 outer size once the FlowLayout gaps are taken
					// off.
					mainPanel.setPreferredSize(new java.awt.Dimension(340, 341));
					this.add(mainPanel);
					mainPanel.setLayout(mainPanelLayout);
					{
						headerPanel = new JPanel();
						FlowLayout headerPanelLayout = new FlowLayout();
						// BorderLayout stretches a North child to the container's full width and
						// uses only its preferred height, so the 389 width has no effect and only
						// the 59 pixel height applies.
						headerPanel.setPreferredSize(new java.awt.Dimension(389, 59));
						headerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
						headerPanel.setBackground(new java.awt.Color(255,255,255));
						headerPanelLayout.setAlignment(FlowLayout.LEFT);
						mainPanel.add(headerPanel, "North");
						headerPanel.setLayout(headerPanelLayout);
						{
							basicLabel = new JLabel();
							headerPanel.add(basicLabel);
							basicLabel.setText("Resource: chk_files");
							basicLabel.setIcon(IconFactory.getIcon("gear_edit","32x32"));
							basicLabel.setPreferredSize(new java.awt.Dimension(158, 44));
						}
					}
					{
						southPanel = new JPanel();
						FlowLayout southPanelLayout = new FlowLayout();
						// Likewise, in the South slot only the 56 pixel height counts.
						southPanel.setPreferredSize(new java.awt.Dimension(389, 56));
						southPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
						southPanel.setBackground(new java.awt.Color(255,255,255));
						mainPanel.add(southPanel, "South");
						southPanel.setLayout(southPanelLayout);
						{
							buttonPanel = new JPanel();
							GridBagLayout buttonPanelLayout = new GridBagLayout();
							buttonPanel.setBackground(new java.awt.Color(255,255,255));
							// Three equally weighted columns hold OK, Cancel and help in columns
							// 0, 1 and 2.
							buttonPanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1};
							buttonPanelLayout.columnWidths = new int[] {7, 7, 7};
							buttonPanelLayout.rowWeights = new double[] {0.1};
							buttonPanelLayout.rowHeights = new int[] {7};
							buttonPanel.setLayout(buttonPanelLayout);
							southPanel.add(buttonPanel);
							buttonPanel.setPreferredSize(new java.awt.Dimension(227, 39));
							{
								okB = new JButton();
								buttonPanel.add(okB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								okB.setText(IEditZ.z("label.ok"));
								okB.setPreferredSize(new java.awt.Dimension(75, 27));
								okB.setFocusPainted(false);
							}
							{
								cancelB = new JButton();
								buttonPanel.add(cancelB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
								cancelB.setText(IEditZ.z("label.cancel"));
								cancelB.setPreferredSize(new java.awt.Dimension(75, 27));
								cancelB.setFocusPainted(false);
							}
							{
								// FileSpaceDialogUI attaches a JobHelpActionListener for chk_files
								// to this button.
								helpB = new ToolbarButton("help2", IEditZ.z("help"));
								buttonPanel.add(helpB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							}
						}
					}
					{
						centerPanel = new JPanel();
						// Center gets the height left between header and button row: 341 - 59 - 56
						// = 226 pixels, before borders.
						mainPanel.add(centerPanel, "Center");
						BorderLayout centerPanelLayout = new BorderLayout();
						centerPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, null, null));
						centerPanel.setBackground(new java.awt.Color(255,255,255));
						centerPanel.setLayout(centerPanelLayout);
						{
							fromPanel = new JPanel();
							FlowLayout fromPanelLayout = new FlowLayout();
							fromPanel.setLayout(fromPanelLayout);
							// In the North slot the list area keeps its 171 pixel preferred height
							// and is stretched to the panel width, overriding the 467; the Add and
							// Delete row below takes the remaining height as Center.
							centerPanel.add(fromPanel, BorderLayout.NORTH);
							fromPanel.setBackground(new java.awt.Color(255,255,255));
							fromPanel.setPreferredSize(new java.awt.Dimension(467, 171));
							{
								listPanel = new JPanel();
								BorderLayout listPanelLayout = new BorderLayout();
								listPanel.setBackground(new java.awt.Color(255,255,255));
								listPanel.setLayout(listPanelLayout);
								fromPanel.add(listPanel);
								listPanel.setPreferredSize(new java.awt.Dimension(243, 163));
								{
									listLabel = new JLabel();
									listPanel.add(listLabel, BorderLayout.NORTH);
									// Column heading for the list; the rows themselves are drawn
									// by the FileSpaceListCellRenderer that FileSpaceDialogUI
									// installs.
									listLabel.setText("Filename (Size in KB)");
								}
								{
									scrollPane = new JScrollPane();
									listPanel.add(scrollPane, BorderLayout.CENTER);
									scrollPane.setPreferredSize(new java.awt.Dimension(202, 147));
									{
										ComboBoxModel listModel = 
											new DefaultComboBoxModel(
													new String[] { });
										// The list starts empty; FileSpaceDialogUI fills it with
										// setListData, which replaces the list's model on each
										// call.
										list = new JList();
										// As the viewport view, the list scrolls once its entries
										// are taller than the 147 pixel scroll pane.
										scrollPane.setViewportView(list);
									}
								}
							}
							{
								clearPanel = new JPanel();
								centerPanel.add(clearPanel, BorderLayout.CENTER);
								clearPanel.setBackground(new java.awt.Color(255,255,255));
								{
									innerPanel = new JPanel();
									GridBagLayout innerPanelLayout = new GridBagLayout();
									innerPanel.setBackground(new java.awt.Color(255,255,255));
									// Four equally weighted columns, with Add in column 1 and
									// Delete in column 2; the empty columns 0 and 3 take equal
									// shares of spare width, which keeps the two buttons centred.
									innerPanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
									innerPanelLayout.columnWidths = new int[] {7, 7, 7, 7};
									innerPanelLayout.rowWeights = new double[] {0.1};
									innerPanelLayout.rowHeights = new int[] {7};
									innerPanel.setLayout(innerPanelLayout);
									clearPanel.add(innerPanel);
									innerPanel.setPreferredSize(new java.awt.Dimension(311, 39));
									{
										addB = new JButton();
										innerPanel.add(addB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
										addB.setText(IEditZ.z("button.add"));
										addB.setSize(90, 27);
										addB.setIcon(IconFactory.getIcon("add","16x16"));
										// Not focusable, so clicking Add or Delete leaves keyboard
										// focus on the list.
										addB.setFocusable(false);
									}
									{
										deleteB = new JButton();
										innerPanel.add(deleteB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
										deleteB.setText(IEditZ.z("button.delete"));
										deleteB.setSize(90, 27);
										deleteB.setIcon(IconFactory.getIcon("delete2","16x16"));
										deleteB.setFocusable(false);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	public JButton getOkayB(){
		return okB;
	}
	
	public JButton getCancelB(){
		return cancelB;
	}
	
	public JButton getAddB(){
		return addB;
	}
	
	public JButton getDeleteB(){
		return deleteB;
	}
	
	/**
	 * Returns the live list; FileSpaceDialogUI reads its model and selection through it and
	 * replaces its data.
	 */
	public JList getList(){
		return list;
	}
	
	public ToolbarButton getHelpB(){
		return helpB;
	}
	
	/**
	 * Shows the menu at the mouse position when either a press or a release is the popup trigger,
	 * covering platforms that signal the popup on different events.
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
