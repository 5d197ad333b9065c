/*
 * Lays out the permission tab as a white panel with a header holding a shield icon and title,
 * above a bordered area whose centre holds a fixed-size GridBag grid. Row 0 has the execute and
 * edit-definition column headings, and rows 1 to 3 are labelled group, world and all hosts. Each
 * of those rows has an execute check box in column 1 and an edit-definition check box in column 2.
 * initGUI builds everything once from the constructor, with each nested block creating and placing
 * one component, and the getters hand the six check boxes and the help button to the controller.
 */
package com.dorlavan.ixp.uie.job.permission;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

public class PermissionTabView extends javax.swing.JPanel {
	private JPanel mainPanel;
	/**
	 * The six check boxes are named by row (group, world, allHosts) and column (Exe, EditDef), and
	 * PermissionTabController maps each one to a two-letter permission code.
	 */
	private JCheckBox allHostsEditDefCB;
	private JCheckBox worldEditDefCB;
	private JCheckBox groupEditDefCB;
	private JCheckBox groupExeCB;
	private JCheckBox worldExeCB;
	private JPanel permissionWrapperPanel;
	private JCheckBox allHostsExeCB;
	private JLabel allHostsLabel;
	private JLabel worldLabel;
	private JLabel groupLabel;
	private JLabel editDefLabel;
	private JLabel executeLabel;
	private JPanel permissionPanel;
	private JPanel centerPanel;
	private JPanel headerPanel;
	private JLabel alarmsLabel;

	private ToolbarButton16 permissionHelpB;

	public PermissionTabView() {
		super();
		initGUI();
	}

	private void initGUI() {
		try {
			// The outer panel is 585 by 192 with a zero-gap, left-aligned FlowLayout, and
			// mainPanel is 575 by 182, so mainPanel fits inside with 10 pixels to spare in each
			// direction.
			setPreferredSize(new Dimension(585, 192));
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setAlignment(FlowLayout.LEFT);
			thisLayout.setHgap(0);
			thisLayout.setVgap(0);
			this.setLayout(thisLayout);
			this.setBackground(new java.awt.Color(255, 255, 255));
			{
				mainPanel = new JPanel();
				BorderLayout jPanel1Layout = new BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255, 255, 255));
				mainPanel.setPreferredSize(new java.awt.Dimension(575, 182));
				this.add(mainPanel);
				mainPanel.setLayout(jPanel1Layout);
				{
					headerPanel = new JPanel();
					FlowLayout jPanel1Layout1 = new FlowLayout();
					headerPanel.setPreferredSize(new java.awt.Dimension(571, 56));
					// Null highlight and shadow colours make the etched border derive both shades
					// from the panel's white background.
					headerPanel.setBorder(BorderFactory
							.createEtchedBorder(BevelBorder.LOWERED, null,
									null));
					headerPanel.setBackground(new java.awt.Color(255, 255, 255));
					jPanel1Layout1.setAlignment(FlowLayout.LEFT);
					mainPanel.add(headerPanel, BorderLayout.NORTH);
					headerPanel.setLayout(jPanel1Layout1);
					{
						alarmsLabel = new JLabel();
						headerPanel.add(alarmsLabel);
						alarmsLabel
								.setText(IEditZ.z("title.permission.parameters"));
						alarmsLabel.setIcon(IconFactory
								.getIcon("shield", "32x32"));
						// A fixed 199 by 44 preferred size reserves room for the 32x32 icon, the
						// 10-pixel gap and the title in the left-aligned header.
						alarmsLabel.setPreferredSize(new java.awt.Dimension(
								199, 44));
						alarmsLabel.setIconTextGap(10);
					}
				}
				{
					centerPanel = new JPanel();
					BorderLayout centerPanelLayout = new BorderLayout();
					centerPanel.setBorder(BorderFactory.createEtchedBorder(
							BevelBorder.LOWERED, null, null));
					centerPanel.setBackground(new java.awt.Color(255, 255, 255));
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					centerPanel.setLayout(centerPanelLayout);
					{
						// The wrapper keeps JPanel's default centred FlowLayout, so the grid
						// inside keeps its preferred size and is centred horizontally rather than
						// stretched over the BorderLayout centre.
						permissionWrapperPanel = new JPanel();
						centerPanel.add(permissionWrapperPanel,
								BorderLayout.CENTER);
						permissionWrapperPanel
								.setBackground(new java.awt.Color(255, 255, 255));
						permissionWrapperPanel
								.setBorder(BorderFactory.createEtchedBorder(
										BevelBorder.LOWERED, null, null));
						{
							permissionPanel = new JPanel();
							permissionWrapperPanel.add(permissionPanel);
							GridBagLayout permissionPanelLayout = new GridBagLayout();
							permissionPanel.setLayout(permissionPanelLayout);
							permissionPanel
									.setBackground(new java.awt.Color(255, 255,
											255));
							// A fixed 334 by 112 preferred size keeps the grid the same size
							// whatever the width of the label texts.
							permissionPanel.setPreferredSize(new Dimension(334,
									112));
							{
								executeLabel = new JLabel();
								// The arguments are gridx, gridy, gridwidth, gridheight, weightx,
								// weighty, anchor, fill, insets, ipadx and ipady, so this places
								// the heading at column 1, row 0, centred and unstretched, as with
								// every cell in this grid.
								permissionPanel.add(executeLabel,
										new GridBagConstraints(1, 0, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								executeLabel.setText(IEditZ
										.z("label.execute"));
							}
							{
								editDefLabel = new JLabel();
								permissionPanel.add(editDefLabel,
										new GridBagConstraints(2, 0, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								editDefLabel.setText(IEditZ
										.z("label.edit.definition"));
							}
							{
								groupLabel = new JLabel();
								permissionPanel.add(groupLabel,
										new GridBagConstraints(0, 1, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								groupLabel.setText(IEditZ.z("label.group"));
							}
							{
								worldLabel = new JLabel();
								permissionPanel.add(worldLabel,
										new GridBagConstraints(0, 2, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								worldLabel.setText(IEditZ.z("label.world"));
							}
							{
								allHostsLabel = new JLabel();
								permissionPanel.add(allHostsLabel,
										new GridBagConstraints(0, 3, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								allHostsLabel.setText(IEditZ
										.z("label.all.hosts"));
							}
							{
								// Check boxes paint their own background, so each one is set white
								// to match the panel. The labels need no such call because JLabel
								// is not opaque by default.
								groupExeCB = new JCheckBox();
								permissionPanel.add(groupExeCB,
										new GridBagConstraints(1, 1, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								groupExeCB
										.setBackground(new java.awt.Color(255,
												255, 255));
							}
							{
								worldExeCB = new JCheckBox();
								permissionPanel.add(worldExeCB,
										new GridBagConstraints(1, 2, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								worldExeCB.setBackground(new java.awt.Color(
										255, 255, 255));
							}
							{
								allHostsExeCB = new JCheckBox();
								permissionPanel.add(allHostsExeCB,
										new GridBagConstraints(1, 3, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								allHostsExeCB
										.setBackground(new java.awt.Color(255,
												255, 255));
							}
							{
								groupEditDefCB = new JCheckBox();
								permissionPanel.add(groupEditDefCB,
										new GridBagConstraints(2, 1, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								groupEditDefCB
										.setBackground(new java.awt.Color(255,
												255, 255));

							}
							{
								worldEditDefCB = new JCheckBox();
								permissionPanel.add(worldEditDefCB,
										new GridBagConstraints(2, 2, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								worldEditDefCB.setBackground(new java.awt.Color(
										255, 255, 255));
							}
							{
								allHostsEditDefCB = new JCheckBox();
								permissionPanel.add(allHostsEditDefCB,
										new GridBagConstraints(2, 3, 1, 1, 0.0,
												0.0, GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								allHostsEditDefCB
										.setBackground(new java.awt.Color(255,
												255, 255));
							}
							{
								// The help button shares cell (2,0) with the edit-definition
								// heading. The 60-pixel left inset widens the space the cell
								// needs, and the EAST anchor puts the button at the cell's right
								// edge, beside the centred heading.
								permissionHelpB = new ToolbarButton16("help2",
										IEditZ.z("help"));
								permissionPanel.add(permissionHelpB,
										new GridBagConstraints(2, 0, 1, 1, 0.0,
												0.0, GridBagConstraints.EAST,
												GridBagConstraints.NONE,
												new Insets(0, 60, 0, 0), 0, 0));
							}
							// Assigning these arrays after the components were added still works,
							// because GridBagLayout reads them only when it lays the panel out.
							// They give every column and row a 7-pixel minimum and an equal 0.1
							// share of spare space.
							permissionPanelLayout.columnWeights = new double[] {
									0.1, 0.1, 0.1 };
							permissionPanelLayout.columnWidths = new int[] { 7,
									7, 7 };
							permissionPanelLayout.rowWeights = new double[] {
									0.1, 0.1, 0.1, 0.1 };
							permissionPanelLayout.rowHeights = new int[] { 7,
									7, 7, 7 };
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure is printed and the panel keeps whatever was built; components not yet
			// created are then returned as null by the getters.
			e.printStackTrace();
		}
	}

	public JCheckBox getGroupExeCB() {
		return groupExeCB;
	}

	public JCheckBox getGroupEditDefCB() {
		return groupEditDefCB;
	}

	public JCheckBox getWorldExeCB() {
		return worldExeCB;
	}

	public JCheckBox getWorldEditDefCB() {
		return worldEditDefCB;
	}

	public JCheckBox getAllHostsExeCB() {
		return allHostsExeCB;
	}

	public JCheckBox getAllHostsEditDefCB() {
		return allHostsEditDefCB;
	}

	/**
	 * Returned as ToolbarButton16, and the controller attaches a JobHelpActionListener to it.
	 */
	public ToolbarButton16 getPermissionHelpB() {
		return permissionHelpB;
	}

	/**
	 * Shows menu at the pointer position over parent when a mouse press or release is the
	 * platform's popup trigger. Both events are checked because platforms differ in which of them
	 * raises the trigger.
	 */
	private void setComponentPopupMenu(final Component parent,
			final JPopupMenu menu) {
		parent.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					menu.show(parent, e.getX(), e.getY());
				}
			}
		});
	}

}
