/*
 * Builds the white resource-parameters panel whose components ResourceTabController reads through
 * the getters and wires up. A fixed-size main panel holds a header label with an icon at the top
 * and a center panel split into three GridBag sections. The north section has maximum exit code
 * and heartbeat interval, the middle has job load and priority, and the south has the
 * required-disk-space field with its edit button. Each numeric row is a label, a text field and a
 * help button in columns 0 to 2. All building happens once in initGUI, called from the
 * constructor.
 */
package com.dorlavan.ixp.uie.job.resource;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class ResourceTabView extends JPanel {
	private JPanel mainPanel;
	private JTextField chk_filesTF;

	private JLabel chk_filesLabel;
	
	private JTextField job_loadTF;

	private JPanel centerNorthPanel;
	private JLabel job_loadLabel;
	private ToolbarButton16 chk_filesEditB;
	private JTextField priorityTF;
	private JLabel priorityLabel;
	private JTextField heartbeat_intervalTF;
	private JTextField max_exit_successTF;
	private JLabel heartbeat_intervalLabel;
	private JLabel max_exit_successLabel;
	private JPanel centerCenterPanel;
	private JPanel centerSouthPanel;
	private JPanel centerPanel;
	private JPanel headerPanel;
	private JLabel resourceLabel;
	private ToolbarButton16 max_exit_successHelpB;
	private ToolbarButton16 heartbeat_intervalHelpB;
	private ToolbarButton16 job_loadHelpB;
	private ToolbarButton16 priorityHelpB;
	
	public ResourceTabView() {
		super();
		initGUI();
	}
	
	private void initGUI() {
		try {
			// FlowLayout is left-aligned with zero gaps, so mainPanel (575x231) sits at the
			// top-left and the outer 585x245 size leaves 10 pixels on the right and 14 at the
			// bottom.
			this.setPreferredSize(new Dimension(585, 245));
			FlowLayout thisLayout = new FlowLayout();
			thisLayout.setAlignment(FlowLayout.LEFT);
			thisLayout.setVgap(0);
			thisLayout.setHgap(0);
			this.setLayout(thisLayout);
			this.setBackground(new java.awt.Color(255,255,255));
			{
				mainPanel = new JPanel();
				BorderLayout mainPanelLayout = new BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255,255,255));
				mainPanel.setPreferredSize(new java.awt.Dimension(575, 231));
				add(mainPanel);
				mainPanel.setLayout(mainPanelLayout);
				{
					// In BorderLayout.NORTH the header keeps its preferred height, and the center
					// panel takes the rest of mainPanel.
					headerPanel = new JPanel();
					FlowLayout headerPanelLayout = new FlowLayout();
					headerPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED, null, null));
					headerPanel.setBackground(new java.awt.Color(255,255,255));
					headerPanelLayout.setAlignment(FlowLayout.LEFT);
					mainPanel.add(headerPanel, BorderLayout.NORTH);
					headerPanel.setLayout(headerPanelLayout);
					{
						resourceLabel = new JLabel();
						headerPanel.add(resourceLabel);
						resourceLabel.setText(IEditZ.z("title.resource.parameters"));
						resourceLabel.setIcon(IconFactory.getIcon("cubes_blue", "32x32"));
						resourceLabel.setPreferredSize(new java.awt.Dimension(199, 44));
						// A gap of 10 pixels separates the 32x32 icon from the title text.
						resourceLabel.setIconTextGap(10);
					}
				}
				{
					centerPanel = new JPanel();
					BorderLayout centerPanelLayout = new BorderLayout();
					centerPanel.setPreferredSize(new java.awt.Dimension(575, 161));
					centerPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED, null, null));
					centerPanel.setBackground(new java.awt.Color(255,255,255));
					mainPanel.add(centerPanel, BorderLayout.CENTER);
					centerPanel.setLayout(centerPanelLayout);
					{
						centerNorthPanel = new JPanel();
						GridBagLayout centerNorthPanelLayout = new GridBagLayout();
						// Column 0 and column 2 split any spare width equally, while the weight-0
						// middle column keeps its preferred width. With labels anchored EAST and
						// help buttons anchored WEST, each label-field-help group stays centered.
						// The columnWidths of 7 are minimum column sizes.
						centerNorthPanelLayout.columnWeights = new double[] {0.1, 0.0, 0.1};
						centerNorthPanelLayout.columnWidths = new int[] {7, 7, 7};
						centerNorthPanelLayout.rowWeights = new double[] {0.1, 0.1};
						centerNorthPanelLayout.rowHeights = new int[] {7, 7};
						centerNorthPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED, null, null));
						centerNorthPanel.setBackground(new java.awt.Color(255,255,255));
						centerNorthPanel.setPreferredSize(new java.awt.Dimension(571, 64));
						centerPanel.add(centerNorthPanel, BorderLayout.NORTH);
						centerNorthPanel.setLayout(centerNorthPanelLayout);
						{
							max_exit_successLabel = new JLabel();
							// The right inset of 10 separates each label from its field.
							centerNorthPanel.add(max_exit_successLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
							max_exit_successLabel.setText(IEditZ.z("label.maximum.exit.code"));
						}
						{
							heartbeat_intervalLabel = new JLabel();
							centerNorthPanel.add(heartbeat_intervalLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
							heartbeat_intervalLabel.setText(IEditZ.z("label.heartbeat.interval"));
						}
						{
							// The controller's setProperties replaces this field's text whenever a
							// job's properties are loaded.
							max_exit_successTF = new JTextField(3);
							centerNorthPanel.add(max_exit_successTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							max_exit_successTF.setPreferredSize(new java.awt.Dimension(4, 25));
							max_exit_successTF.setText(IEditZ.z("0"));
						}
						{
							heartbeat_intervalTF = new JTextField(3);
							centerNorthPanel.add(heartbeat_intervalTF, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							heartbeat_intervalTF.setPreferredSize(new java.awt.Dimension(4, 25));
							heartbeat_intervalTF.setText(IEditZ.z("0"));
						}
						{
							// Each help button sits in column 2 of its field's row; the controller
							// attaches its action listener.
							max_exit_successHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
							centerNorthPanel.add(max_exit_successHelpB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						}
						{
							heartbeat_intervalHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
							centerNorthPanel.add(heartbeat_intervalHelpB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						}
					}
					{
						centerSouthPanel = new JPanel();
						GridBagLayout centerSouthPanelLayout = new GridBagLayout();
						// Only the middle column has weight, so all spare width goes to the
						// required-disk-space field, which fills it horizontally. The label and
						// edit button keep their preferred widths.
						centerSouthPanelLayout.columnWeights = new double[] {0.0, 0.1, 0.0};
						centerSouthPanelLayout.columnWidths = new int[] {7, 7, 7};
						centerSouthPanelLayout.rowWeights = new double[] {0.1};
						centerSouthPanelLayout.rowHeights = new int[] {7};
						centerSouthPanel.setPreferredSize(new java.awt.Dimension(571, 39));
						centerSouthPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED, null, null));
						centerSouthPanel.setBackground(new java.awt.Color(255,255,255));
						centerPanel.add(centerSouthPanel, BorderLayout.SOUTH);
						centerSouthPanel.setLayout(centerSouthPanelLayout);
						{
							chk_filesLabel = new JLabel();
							// The left inset of 5 keeps the label off the etched border, and the
							// right inset of 10 separates it from the field.
							centerSouthPanel.add(chk_filesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 10), 0, 0));
							// This label's text is set directly, not through IEditZ.z as the other
							// labels are.
							chk_filesLabel.setText("Required Disk Space");
						}
						{
							chk_filesTF = new JTextField(38);
							centerSouthPanel.add(chk_filesTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
							chk_filesTF.setPreferredSize(new java.awt.Dimension(4, 25));
							// The user cannot type here. The text changes through setText, and the
							// controller's edit button opens a dialog seeded with this text.
							chk_filesTF.setEditable(false);
						}
						{
							chk_filesEditB = new ToolbarButton16("edit", IEditZ.z("edit"));
							centerSouthPanel.add(chk_filesEditB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
						}
					}
					{
						// Added at BorderLayout.CENTER, this section gets whatever height the
						// north (64) and south (39) sections leave in centerPanel.
						centerCenterPanel = new JPanel();
						GridBagLayout centerCenterPanelLayout = new GridBagLayout();
						centerCenterPanelLayout.rowWeights = new double[] {0.1, 0.1};
						centerCenterPanelLayout.rowHeights = new int[] {7, 7};
						// Spare width is split 0.175 to 0.1, so with 110 spare pixels column 0
						// gets about 70 and column 2 about 40. This places the job-load group
						// right of center.
						centerCenterPanelLayout.columnWeights = new double[] {0.175, 0.0, 0.1};
						centerCenterPanelLayout.columnWidths = new int[] {7, 7, 7};
						centerCenterPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED, null, null));
						centerCenterPanel.setBackground(new java.awt.Color(255,255,255));
						centerPanel.add(centerCenterPanel, BorderLayout.CENTER);
						centerCenterPanel.setLayout(centerCenterPanelLayout);
						{
							job_loadLabel = new JLabel();
							centerCenterPanel.add(job_loadLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
							job_loadLabel.setText(IEditZ.z("label.job.load"));
						}
						{
							priorityLabel = new JLabel();
							centerCenterPanel.add(priorityLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
							priorityLabel.setText(IEditZ.z("label.job.priority"));
						}
						{
							job_loadTF = new JTextField(3);
							centerCenterPanel.add(job_loadTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							job_loadTF.setPreferredSize(new java.awt.Dimension(4, 25));
							job_loadTF.setText(IEditZ.z("0"));
						}
						{
							job_loadHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
							centerCenterPanel.add(job_loadHelpB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						}
						{
							priorityTF = new JTextField(3);
							centerCenterPanel.add(priorityTF, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							priorityTF.setPreferredSize(new java.awt.Dimension(4, 25));
							priorityTF.setText(IEditZ.z("0"));
						}
						{
							priorityHelpB = new ToolbarButton16("help2", IEditZ.z("help"));
							centerCenterPanel.add(priorityHelpB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the rest of the build after its stack trace is printed.
			// Components not yet created stay null, their getters return null, and the
			// controller's constructor then fails when it adds listeners to them.
			e.printStackTrace();
		}
	}

	/**
	 * @return Returns the heartbeat_intervalTF.
	 */
	public JTextField getHeartbeat_intervalTF() {
		return heartbeat_intervalTF;
	}

	/**
	 * @return Returns the max_exit_successTF.
	 */
	public JTextField getMax_exit_successTF() {
		return max_exit_successTF;
	}

	/**
	 * @return Returns the job_loadTF.
	 */
	public JTextField getJob_loadTF() {
		return job_loadTF;
	}

	/**
	 * @return Returns the priorityTF.
	 */
	public JTextField getPriorityTF() {
		return priorityTF;
	}

	/**
	 * @return Returns the chk_filesTF.
	 */
	public JTextField getChk_filesTF() {
		// The controller fills this field from setProperties and reads its text when it opens the
		// file-space dialog.
		return chk_filesTF;
	}

	/**
	 * @return Returns the chk_filesEditB.
	 */
	public ToolbarButton16 getChk_filesEditB() {
		// The controller adds its dialog-opening action listener to this button.
		return chk_filesEditB;
	}
    
	/**
	 * The menu shows at the mouse position. isPopupTrigger is checked on both press and release
	 * because platforms differ in which of the two events is the popup trigger.
	 */
	private void setComponentPopupMenu(final java.awt.Component parent, final JPopupMenu menu) {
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
	 * @return Returns the chk_filesLabel.
	 */
	public JLabel getChk_filesLabel() {
		// ResourceTabController never fetches this label, so setJob_type leaves its enabled state
		// unchanged.
		return chk_filesLabel;
	}

	/**
	 * @return Returns the job_loadLabel.
	 */
	public JLabel getJob_loadLabel() {
		return job_loadLabel;
	}

	/**
	 * @return Returns the priorityLabel.
	 */
	public JLabel getPriorityLabel() {
		return priorityLabel;
	}

	/**
	 * @return Returns the heartbeat_intervalLabel.
	 */
	public JLabel getHeartbeat_intervalLabel() {
		return heartbeat_intervalLabel;
	}

	/**
	 * @return Returns the max_exit_successLabel.
	 */
	public JLabel getMax_exit_successLabel() {
		return max_exit_successLabel;
	}

	/**
	 * @return Returns the max_exit_successHelpB.
	 */
	public ToolbarButton16 getMax_exit_successHelpB() {
		return max_exit_successHelpB;
	}

	/**
	 * @return Returns the heartbeat_intervalHelpB.
	 */
	public ToolbarButton16 getHeartbeat_intervalHelpB() {
		return heartbeat_intervalHelpB;
	}

	/**
	 * @return Returns the job_loadHelpB.
	 */
	public ToolbarButton16 getJob_loadHelpB() {
		return job_loadHelpB;
	}

	/**
	 * @return Returns the priorityHelpB.
	 */
	public ToolbarButton16 getPriorityHelpB() {
		// This is the last of the four help buttons. Each one is fetched in the controller's
		// constructor and given its own JobHelpActionListener.
		return priorityHelpB;
	}

}
