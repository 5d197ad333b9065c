/*
 * Builds a fixed-size white panel for choosing machines. It has a header with an icon and title, a
 * centre area with two lists separated by a column of Add, Remove and New buttons, and a south bar
 * with OK, Cancel and Help. The panel holds no behaviour of its own. The constructor builds
 * everything through initGUI, and code outside reaches the lists and buttons only through the
 * getters, adding its own models' contents and listeners. Both lists start empty, and Add and
 * Remove start disabled; nothing in this class enables them.
 */
package com.dorlavan.ixp.uie.job.basic;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class MachineDialogView extends javax.swing.JPanel {
	private JPanel mainPanel;
	private JPanel buttonPanel;
	private JPanel outerCenterPanel;
	private JPanel southPanel;
	private JPanel headerPanel;
	private JButton cancelB;
	private JButton okB;
	private ToolbarButton helpB;
	private JLabel headerLabel;
	private JButton removeB;
	private JButton newB;
	private JButton addB;
	/**
	 * Sits in the left column of the centre area, because its panel is added to the centre
	 * FlowLayout first.
	 */
	private JList machinesIncludedList;
	private JList machinesNotIncludedList;

	/**
	 * Creates a new instance of MachineDialogView
	 */
	public MachineDialogView() {
		super();
		initGUI();
	}

	/**
	 * Initializes the GUI.
	 */
	private void initGUI() {
		// Any exception thrown while building is printed and swallowed. The panel can then be left
		// half built, and fields not yet assigned stay null for the getters.
		try {
			// With FlowLayout's default 5-pixel gaps, the 563x301 main panel needs 568 by 306
			// pixels, which fits inside this 579x314 preferred size.
			this.setPreferredSize(new java.awt.Dimension(579, 314));
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setAlignment(FlowLayout.LEFT);
			this.setLayout(thisLayout);
			this.setBackground(new java.awt.Color(255, 255, 255));
			{
				mainPanel = new JPanel();
				BorderLayout thisLayout1 = new BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255, 255, 255));
				// BorderLayout gives north and south their preferred heights. So 301 - 59 - 56
				// leaves 186 pixels of height for the centre list area.
				mainPanel.setPreferredSize(new java.awt.Dimension(563, 301));
				this.add(mainPanel);
				mainPanel.setLayout(thisLayout1);
				{
					headerPanel = new JPanel();
					FlowLayout thisLayout2 = new FlowLayout();
					headerPanel.setPreferredSize(new java.awt.Dimension(389,
							59));
					headerPanel.setBorder(BorderFactory.createEtchedBorder(
							EtchedBorder.LOWERED, null, null));
					headerPanel.setBackground(new java.awt.Color(255, 255, 255));
					thisLayout2.setAlignment(FlowLayout.LEFT);
					mainPanel.add(headerPanel, BorderLayout.NORTH);
					headerPanel.setLayout(thisLayout2);
					{
						headerLabel = new JLabel();
						headerPanel.add(headerLabel);
						// The title is the fixed prefix "Basic: " followed by the string IEditZ.z
						// returns for "title.machine".
						headerLabel.setText("Basic: " + IEditZ.z("title.machine"));
						headerLabel.setIcon(IconFactory.getIcon("gear_edit",
								"32x32"));
						headerLabel.setPreferredSize(new java.awt.Dimension(
								158, 44));
					}
				}
				{
					southPanel = new JPanel();
					FlowLayout southPanelLayout = new FlowLayout();
					southPanel.setPreferredSize(new java.awt.Dimension(389, 56));
					southPanel.setBorder(BorderFactory.createEtchedBorder(
							EtchedBorder.LOWERED, null, null));
					southPanel.setBackground(new java.awt.Color(255, 255, 255));
					mainPanel.add(southPanel, BorderLayout.SOUTH);
					southPanel.setLayout(southPanelLayout);
					{

						buttonPanel = new JPanel();
						GridBagLayout buttonPanelLayout = new GridBagLayout();
						buttonPanel.setBackground(new java.awt.Color(255, 255,
								255));
						// Three columns with equal weight split any width beyond the buttons'
						// preferred sizes evenly. The 7-pixel minimum widths only matter if a cell
						// is empty.
						buttonPanelLayout.columnWeights = new double[] { 0.1,
								0.1, 0.1 };
						buttonPanelLayout.columnWidths = new int[] { 7, 7, 7 };
						buttonPanelLayout.rowWeights = new double[] { 0.1 };
						buttonPanelLayout.rowHeights = new int[] { 7 };
						buttonPanel.setLayout(buttonPanelLayout);
						southPanel.add(buttonPanel);
						buttonPanel
								.setPreferredSize(new java.awt.Dimension(227,
										39));
						{
							okB = new JButton();
							buttonPanel.add(okB, new GridBagConstraints(0, 0,
									1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.NONE,
									new Insets(0, 0, 0, 0), 0, 0));
							okB.setText(IEditZ.z("label.ok"));
							okB.setPreferredSize(new java.awt.Dimension(75, 27));
							okB.setFocusPainted(false);
						}
						{
							cancelB = new JButton();
							buttonPanel.add(cancelB, new GridBagConstraints(1,
									0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.NONE,
									new Insets(0, 0, 0, 0), 0, 0));
							cancelB.setText(IEditZ.z("label.cancel"));
							cancelB.setPreferredSize(new java.awt.Dimension(75,
									27));
							cancelB.setFocusPainted(false);
						}
						{
							// Unlike OK and Cancel, no preferred size is set here, so this button
							// keeps whatever size ToolbarButton gives it.
							helpB = new ToolbarButton("help2", IEditZ
									.z("help"));
							buttonPanel.add(helpB, new GridBagConstraints(2, 0,
									1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.NONE,
									new Insets(0, 0, 0, 0), 0, 0));
						}
					}
				}
				{
					outerCenterPanel = new JPanel();
					mainPanel.add(outerCenterPanel, BorderLayout.CENTER);
					BorderLayout outerCenterPanelLayout = new BorderLayout();
					outerCenterPanel.setBorder(BorderFactory
							.createEtchedBorder(EtchedBorder.LOWERED, null,
									null));
					outerCenterPanel.setBackground(new java.awt.Color(255, 255,
							255));
					outerCenterPanel.setLayout(outerCenterPanelLayout);

					{
						// The 15-pixel horizontal gap separates the included column, the button
						// column and the not-included column. Two 200-wide list panels plus the
						// 87-wide button column need 487 pixels before gaps.
						JPanel listPanel = new JPanel();
						outerCenterPanel.add(listPanel);
						FlowLayout thisLayout2 = new FlowLayout();
						thisLayout2.setAlignment(FlowLayout.CENTER);
						thisLayout2.setHgap(15);
						listPanel.setLayout(thisLayout2);
						listPanel.setBackground(Color.white);
						{
							JPanel includedPanel = new JPanel();
							listPanel.add(includedPanel);
							BorderLayout includedPanelLayout = new BorderLayout();
							includedPanel
									.setPreferredSize(new java.awt.Dimension(
											200, 165));
							includedPanel.setLayout(includedPanelLayout);
							{
								// This button only serves as a column caption above the list; no
								// listener is attached to it here.
								JButton jButton = new JButton();
								includedPanel.add(jButton, BorderLayout.NORTH);
								jButton.setText(IEditZ
										.z("label.machines.included"));
								jButton.setFocusPainted(false);
								jButton.setMargin(new Insets(0, 0, 0, 0));
							}
							{
								JScrollPane jScrollPane = new JScrollPane();
								includedPanel.add(jScrollPane,
										BorderLayout.CENTER);
								{
									// DefaultComboBoxModel also implements ListModel, so it can
									// back a JList. The empty array gives an empty starting list.
									ComboBoxModel machinesIncludedListModel = new DefaultComboBoxModel(
											new String[] {});
									// The field must be assigned before the next statement,
									// because the viewport is given the getter's result; swapping
									// the two lines would pass null to the scroll pane.
									machinesIncludedList = new JList();
									jScrollPane
											.setViewportView(getMachinesIncludedList());
									machinesIncludedList
											.setModel(machinesIncludedListModel);
								}
							}
						}
						{
							// This local name hides the buttonPanel field, so the field keeps
							// pointing at the OK/Cancel/Help panel in the south bar.
							JPanel buttonPanel = new JPanel();
							listPanel.add(buttonPanel);
							GridBagLayout buttonPanelLayout = new GridBagLayout();
							buttonPanelLayout.columnWeights = new double[] { 0.1 };
							buttonPanelLayout.columnWidths = new int[] { 7 };
							buttonPanelLayout.rowWeights = new double[] { 0.1,
									0.1, 0.1 };
							buttonPanelLayout.rowHeights = new int[] { 7, 7, 7 };
							// Three 27-pixel buttons take 81 of the 115 pixels of height. Equal
							// row weights split the remaining 34 pixels about evenly, spacing the
							// buttons apart.
							buttonPanel.setPreferredSize(new java.awt.Dimension(87, 115));
							buttonPanel.setBackground(Color.white);
							buttonPanel.setLayout(buttonPanelLayout);
							{
								addB = new JButton();
								addB
										.setIcon(IconFactory.getIcon(
												"blue_arrow_left", "16x16"));
								addB.setText(IEditZ.z("label.add"));
								addB.setFocusPainted(false);
								// Starts disabled; it stays that way until code holding getAddB
								// enables it.
								addB.setEnabled(false);
								addB
										.setPreferredSize(new java.awt.Dimension(
												75, 27));
								addB.setMargin(new Insets(0, 0, 0, 0));
								buttonPanel.add(addB, new GridBagConstraints(0,
										0, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.NONE, new Insets(0,
												0, 0, 0), 0, 0));
							}
							{
								removeB = new JButton();
								removeB
										.setIcon(IconFactory.getIcon(
												"blue_arrow_right", "16x16"));
								removeB.setText(IEditZ.z("label.remove"));
								removeB.setEnabled(false);
								removeB.setFocusPainted(false);
								removeB.setMargin(new Insets(0, 0, 0, 0));
								buttonPanel.add(removeB,
										new GridBagConstraints(0, 1, 1, 1,
												0.0, 0.0,
												GridBagConstraints.CENTER,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 0), 0, 0));
								removeB.setPreferredSize(new java.awt.Dimension(
										75, 27));
								// Putting the text before the icon places the right-pointing arrow
								// on the side nearest the not-included list.
								removeB
										.setHorizontalTextPosition(SwingConstants.LEADING);
							}
							{
								newB = new JButton();
								newB.setIcon(IconFactory.getIcon("add", "16x16"));
								newB.setPreferredSize(new java.awt.Dimension(75,
										27));
								newB.setText(IEditZ.z("label.new"));
								newB.setFocusPainted(false);
								newB.setMargin(new Insets(0, 0, 0, 0));
								buttonPanel.add(newB, new GridBagConstraints(
										0, 2, 1, 1, 0.0, 0.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.NONE, new Insets(0,
												0, 0, 0), 0, 0));
							}
						}
						{
							JPanel machinesNotInPanel = new JPanel();
							listPanel.add(machinesNotInPanel);
							BorderLayout machinesNotInPanelLayout = new BorderLayout();
							machinesNotInPanel
									.setPreferredSize(new java.awt.Dimension(
											200, 165));
							machinesNotInPanel.setLayout(machinesNotInPanelLayout);
							{
								JButton jButton = new JButton();
								machinesNotInPanel.add(jButton, BorderLayout.NORTH);
								jButton.setText(IEditZ.z( "label.machines.not.included"));
								jButton.setFocusPainted(false);
								jButton.setMargin(new Insets(0, 0, 0, 0));
							}
							{
								JScrollPane jScrollPane = new JScrollPane();
								machinesNotInPanel.add(jScrollPane,
										BorderLayout.CENTER);
								{
									ComboBoxModel machinesNotIncludedListModel = new DefaultComboBoxModel(
											new String[] {});
									// Built the same way as the included list: the field is set
									// first, so the getter used for the viewport returns it.
									machinesNotIncludedList = new JList();
									jScrollPane
											.setViewportView(getMachinesNotIncludedList());
									machinesNotIncludedList
											.setModel(machinesNotIncludedListModel);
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

	/**
	 * Attaches a mouse listener that shows the popup at the click point. The trigger is checked on
	 * both press and release because platforms differ in which of the two events counts as the
	 * popup trigger.
	 */
	private void setComponentPopupMenu(final java.awt.Component parent,
			final javax.swing.JPopupMenu menu) {
		parent.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent e) {
				if (e.isPopupTrigger())
					menu.show(parent, e.getX(), e.getY());
			}

			public void mouseReleased(java.awt.event.MouseEvent e) {
				if (e.isPopupTrigger())
					menu.show(parent, e.getX(), e.getY());
			}
		});
	}
	
	/**
	 * Returns the same JList instance built in initGUI; callers change its contents through its
	 * model.
	 */
	public JList getMachinesIncludedList() {
		return machinesIncludedList;
	}

	public JList getMachinesNotIncludedList() {
		return machinesNotIncludedList;
	}
	
	public JButton getAddB() {
		return addB;
	}
	
	public JButton getRemoveB() {
		return removeB;
	}
	
	public JButton getNewB() {
		return newB;
	}
	
	 /**
	  * Returns the button held in okB; the getter name differs from the field name.
	  */
	 public JButton getOkayB() {
		 return okB;
	 }
	 
	 public JButton getCancelB() {
		 return cancelB;
	 }
	 
	 public JButton getHelpB() {
	 	return helpB;
	 }

}
