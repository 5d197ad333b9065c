/*
 * Builds a Swing form that lays out a job's basic parameters and exposes its widgets for other
 * code to fill and wire. The constructor marks the job type field read-only and then calls initGUI
 * once, which builds the whole nested panel tree. The tree has a titled header, a north grid
 * (instance combo, job name, box name, owner) and a center grid (description, condition, watch
 * file, machine, group, application), with a job type strip above the center grid. Labels mostly
 * take their text from IEditZ.z key lookups. Most buttons start disabled until the setEnabled
 * override switches each field, label and button row together.
 */
package com.dorlavan.ixp.uie.job.basic;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Every child component is held in a field so that the getters and setEnabled can reach it after
 * initGUI has run. The panel itself uses a left-aligned FlowLayout with no gaps, so mainPanel sits
 * flush in the top-left corner.
 */
public class BasicTabView extends javax.swing.JPanel {
	private JPanel mainPanel;
	private JPanel descriptionPanel;
	private JPanel jobTypePanel;
	private JLabel basicLabel;
	private JPanel centerPanel;
	private JPanel headerPanel;
	private JPanel centerWrapperPanel;
	private JPanel northWrapperPanel;
	private JPanel northPanel;
	private JLabel jobNameLabel;
    private ToolbarButton16 jobNameHelpB;
    private ToolbarButton16 ownerHelpB;
    private ToolbarButton16 commandEditB;
	private ToolbarButton16 conditionEditB;
	private ToolbarButton16 descriptionEditB;
	private JTextField ownerTF;
	private JLabel ownerLabel;
	private JTextField jobNameTF;
	private JComboBox instanceCB;
	private ToolbarButton16 helpB;
	private JLabel box_nameLabel;
	private JTextField box_nameTF;
	private ToolbarButton16 box_nameFindB;
	/**
	 * Unlike the other components, the job type label and field are created when the object is
	 * initialized, before the constructor body runs. This is why the constructor can set the field
	 * read-only before initGUI places it.
	 */
	private final JLabel jobTypeLabel = new JLabel("Job Type");
	private final JTextField jobTypeTF = new JTextField(10);
	private JLabel command_watch_fileLabel;
	private JLabel conditionLabel;
	private JTextField command_watch_fileTF;
	private JTextField conditionTF;
	private JTextField descriptionTF;
	private JTextField machineTF;
	private JTextField groupTF;
	private JTextField applicationTF;
	private JLabel machineLabel;
	private JLabel groupLabel;
	private JLabel applicationLabel;
	private JLabel descriptionLabel;
	private ToolbarButton16 machineFindB;
	private ToolbarButton16 applicationFindB;
	private ToolbarButton16 groupFindB;

	
	/**
	 * The field must be made read-only before initGUI, because initGUI never touches its
	 * editability; setEnabled does not change it either.
	 */
	public BasicTabView() {
		super();
		jobTypeTF.setEditable(false);
		initGUI();
	}
	
	/**
	 * Each nested block builds one container and then its children, matching the component tree.
	 * Inside BorderLayout parents the position string decides placement, not the order of adding,
	 * so headerPanel still lands at the top although it is built last.
	 */
	private void initGUI() {
		try {
			// The outer preferred size of 585x377 leaves a margin around mainPanel, whose
			// preferred size is 575x335.
			this.setPreferredSize(new java.awt.Dimension(585, 377));
			java.awt.FlowLayout thisLayout = new java.awt.FlowLayout();
			thisLayout.setAlignment(java.awt.FlowLayout.LEFT);
			thisLayout.setHgap(0);
			thisLayout.setVgap(0);
			this.setLayout(thisLayout);
			this.setBackground(new java.awt.Color(255, 255, 255));
			{
				mainPanel = new JPanel();
				this.add(mainPanel);
				java.awt.BorderLayout mainPanelLayout = new java.awt.BorderLayout();
				mainPanel.setBackground(new java.awt.Color(255, 255, 255));
				mainPanel.setPreferredSize(new java.awt.Dimension(575, 335));
				mainPanel.setLayout(mainPanelLayout);
				{
					centerPanel = new JPanel();
					java.awt.BorderLayout centerPanelLayout = new java.awt.BorderLayout();
					centerPanel.setLayout(centerPanelLayout);
					mainPanel.add(centerPanel, "Center");
					centerPanel.setPreferredSize(new java.awt.Dimension(575, 276));
					centerPanel.setBackground(new java.awt.Color(255, 255, 255));
					centerPanel.setSize(575, 276);
					{
						centerWrapperPanel = new JPanel();
						centerPanel.add(centerWrapperPanel, "Center");
						java.awt.BorderLayout centerWrapperPanelLayout = new java.awt.BorderLayout();
						centerWrapperPanel.setPreferredSize(new java.awt.Dimension(571, 140));
						centerWrapperPanel.setLayout(centerWrapperPanelLayout);
						centerWrapperPanel.setBackground(new java.awt.Color(255, 255, 255));
						// An etched border type of 1 is EtchedBorder.LOWERED. The null highlight
						// and shadow colors mean both are derived from the component's background.
						centerWrapperPanel.setBorder(BorderFactory.createEtchedBorder(1, null, null));
						centerWrapperPanel.setSize(571, 140);
						// Because the wrapper is not opaque, its own white background is never
						// painted, and centerPanel's white shows through instead.
						centerWrapperPanel.setOpaque(false);
						{
							descriptionPanel = new JPanel();
							// The grid has labels in column 0, fields in column 1 and buttons in
							// column 2. Only column 1 has a nonzero weight, so it takes all extra
							// width. Rows 0 to 5 hold description, condition, watch file, machine,
							// group and application. Rows 4 and 5 lie beyond the four-entry row
							// arrays, so they get only their components' own heights and weights.
							java.awt.GridBagLayout descriptionPanelLayout = new java.awt.GridBagLayout();
							descriptionPanelLayout.columnWeights = new double[] {0.0, 1.0, 0.0};
							descriptionPanelLayout.columnWidths = new int[] {7, 7, 7};
							descriptionPanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1, 0.1};
							descriptionPanelLayout.rowHeights = new int[] {7, 7, 7, 7};
							descriptionPanel.setLayout(descriptionPanelLayout);
							centerWrapperPanel.add(descriptionPanel, "Center");
							descriptionPanel.setPreferredSize(new java.awt.Dimension(567, 123));
							descriptionPanel.setBackground(new java.awt.Color(255, 255, 255));
							descriptionPanel.setBorder(BorderFactory.createEtchedBorder(1, null, null));
							descriptionPanel.setSize(567, 123);
							{
								command_watch_fileLabel = new JLabel();
								// This label keeps its literal text, while most other labels in
								// this grid replace theirs with an IEditZ.z lookup.
								descriptionPanel.add(command_watch_fileLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
								command_watch_fileLabel.setText("Watch File");
							}
							{
								conditionLabel = new JLabel();
								descriptionPanel.add(conditionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
								conditionLabel.setText("Condition");
								// The literal set just above is overwritten at once, so the
								// looked-up value for the key is what is displayed.
								conditionLabel.setText(IEditZ.z("label.condition"));
							}
							{
								command_watch_fileTF = new JTextField(40);
								descriptionPanel.add(command_watch_fileTF, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
								command_watch_fileTF.setSize(334, 23);
								// A preferred width of 4 overrides the 40-column width. With
								// HORIZONTAL fill in the weighted column, the field's width
								// therefore comes from the column, not from its own size. The
								// setSize call above is replaced by the layout as well.
								command_watch_fileTF.setPreferredSize(new java.awt.Dimension(4, 23));
								// The field starts disabled; only setEnabled(true) turns it on,
								// together with its label and edit button.
								command_watch_fileTF.setEnabled(false);
							}
							{
								conditionTF = new JTextField(40);
								descriptionPanel.add(conditionTF, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
								conditionTF.setSize(334, 23);
								conditionTF.setPreferredSize(new java.awt.Dimension(4, 23));
								
							}
							{
								descriptionLabel = new JLabel();
								descriptionPanel.add(descriptionLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
								descriptionLabel.setText("Description");
								descriptionLabel.setText(IEditZ.z("label.description"));
							}
							{
								descriptionTF = new JTextField(40);
								descriptionPanel.add(descriptionTF, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
								descriptionTF.setPreferredSize(new java.awt.Dimension(334, 23));
							}
							{
								// All edit and find buttons in this grid start disabled, and
								// setEnabled later decides their state.
								descriptionEditB = new ToolbarButton16( "edit",IEditZ.z("edit"));
								descriptionPanel.add(descriptionEditB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								descriptionEditB.setEnabled(false);
							}
							{
								machineLabel = new JLabel();
								descriptionPanel.add(machineLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
								machineLabel.setText("Machine");
								machineLabel.setText(IEditZ.z("label.machine"));

							}
							{
								machineTF = new JTextField(38);
								descriptionPanel.add(machineTF, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
								machineTF.setSize(334, 23);
								machineTF.setPreferredSize(new java.awt.Dimension(4, 23));
								machineTF.setEnabled(false);
							}
							{
								// The machine row follows the same pattern as the condition and
								// description rows: setEnabled toggles the field, the find button
								// and the label together.
								machineFindB = new ToolbarButton16( "find",IEditZ.z("find"));
								descriptionPanel.add(machineFindB, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								machineFindB.setEnabled(false);
							}
							{
								groupLabel = new JLabel();
								descriptionPanel.add(groupLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
								groupLabel.setText(IEditZ.z("label.group"));
							}
							{
								groupTF = new JTextField(38);
								descriptionPanel.add(groupTF, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
								groupTF.setSize(334, 23);
								groupTF.setPreferredSize(new java.awt.Dimension(5, 23));
								groupTF.setEnabled(false);
								
							}
							{
								// This button and applicationFindB are turned off again by
								// setEnabled, whatever flag it receives.
								groupFindB = new ToolbarButton16( "find",IEditZ.z("find"));
								descriptionPanel.add(groupFindB, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								groupFindB.setEnabled(false);
							}
							{
								applicationLabel = new JLabel();
								descriptionPanel.add(applicationLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
								applicationLabel.setText(IEditZ.z("label.application"));
							}
							{
								applicationTF = new JTextField(38);
								descriptionPanel.add(applicationTF, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
								applicationTF.setSize(334, 23);
								applicationTF.setPreferredSize(new java.awt.Dimension(4, 23));
								applicationTF.setEnabled(false);
							}
							{
								applicationFindB = new ToolbarButton16( "find",IEditZ.z("find"));
								descriptionPanel.add(applicationFindB, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								applicationFindB.setEnabled(false);
							}
							{
								conditionEditB = new ToolbarButton16( "edit",IEditZ.z("edit"));
								descriptionPanel.add(conditionEditB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								conditionEditB.setEnabled(false);
							}
							{
								commandEditB = new ToolbarButton16( "edit",IEditZ.z("edit"));
								descriptionPanel.add(commandEditB, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								commandEditB.setEnabled(false);
							}
						}	
							//center, north
                        jobTypePanel = new JPanel();
                        centerWrapperPanel.add(jobTypePanel, "North");
                        jobTypePanel.setLayout(new FlowLayout());
                        jobTypePanel.setBackground(Color.white);
						jobTypePanel.setBorder(BorderFactory.createEtchedBorder(1, null, null));
						jobTypePanel.add(jobTypeLabel);
						jobTypePanel.add(jobTypeTF);
					}
					{
						// Placed North in centerPanel, this wrapper sits above centerWrapperPanel.
						// A plain JPanel's default FlowLayout centers northPanel inside it.
						northWrapperPanel = new JPanel();
						centerPanel.add(northWrapperPanel, "North");
						northWrapperPanel.setBorder(BorderFactory.createEtchedBorder(1, null, null));
						northWrapperPanel.setBackground(new java.awt.Color(255, 255, 255));
						northWrapperPanel.setPreferredSize(new java.awt.Dimension(571, 107));
						{
							northPanel = new JPanel();
							northWrapperPanel.add(northPanel);
							java.awt.GridBagLayout northPanelLayout = new java.awt.GridBagLayout();
							// The columns are: 0 for the instance combo, 1 for labels, 2 for
							// fields and 3 for buttons. Column 2's weight of 0.9 is the only
							// nonzero one, so the fields take the extra width.
							northPanelLayout.columnWeights = new double[] {0.0, 0.0, 0.9, 0};
							northPanelLayout.columnWidths = new int[] {7, 7, 7, 7};
							northPanelLayout.rowWeights = new double[] {0.1, 0.1, 0.1};
							northPanelLayout.rowHeights = new int[] {7, 7, 7};
							northPanel.setLayout(northPanelLayout);
							northPanel.setPreferredSize(new java.awt.Dimension(548, 89));
							northPanel.setBackground(new java.awt.Color(255, 255, 255));
							{
								jobNameLabel = new JLabel();
								northPanel.add(jobNameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
								jobNameLabel.setText("Job Name");
								jobNameLabel.setText(IEditZ.z("label.job.name"));	
							}
							{
								jobNameTF = new JTextField(34);
								northPanel.add(jobNameTF, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
								jobNameTF.setSize(334, 23);
								jobNameTF.setPreferredSize(new java.awt.Dimension(10, 23));
								jobNameTF.setMinimumSize(new java.awt.Dimension(10, 25));
								// The job name field is read-only, and setEnabled changes only
								// whether it is enabled. Its text can therefore only change
								// through code using getJobNameTF.
								jobNameTF.setEditable(false);
							}
							{
								// The model starts with no items, so the combo is empty until code
								// using getInstanceCB fills it.
								DefaultComboBoxModel instanceCBModel = 
									new DefaultComboBoxModel(
										new String[] { });
								instanceCB = new JComboBox();
								northPanel.add(instanceCB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								instanceCB.setModel(instanceCBModel);
								instanceCB.setPreferredSize(new java.awt.Dimension(50, 23));
								instanceCB.setSize(50, 23);
							}
							{
								helpB = new ToolbarButton16( "help2",IEditZ.z("help"));
								// This button shares cell (1,0) with jobNameLabel, and its
								// 440-pixel left inset pushes it to the right of that cell. It
								// starts hidden, and setEnabled never changes its visibility, so
								// it stays invisible unless a caller shows it through getHelpB.
								northPanel.add(helpB, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(0, 440, 0, 0), 0, 0));
								helpB.setVisible(false);
							}
							{
								box_nameLabel = new JLabel();
								northPanel.add(box_nameLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								box_nameLabel.setText("Box Name");
								box_nameLabel.setText(IEditZ.z("label.box.name"));
							}
							{
								box_nameTF = new JTextField(34);
								northPanel.add(box_nameTF, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
								box_nameTF.setPreferredSize(new java.awt.Dimension(4, 23));
								// The box name field is read-only like the job name field, so its
								// text is set only from code.
								box_nameTF.setEditable(false);
							}
							{
								// This is the only button in either grid that starts neither
								// disabled nor hidden.
								box_nameFindB = new ToolbarButton16( "find",IEditZ.z("search"));
								northPanel.add(box_nameFindB, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
							}
							{
								ownerLabel = new JLabel();
								// getOwnerLabel simply returns the field assigned on the line
								// above, so this adds the same label object.
								northPanel.add(getOwnerLabel(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								ownerLabel.setText("Owner");
							}
							{
								// No column count is given here. The preferred width of 8 and
								// HORIZONTAL fill in column 2 therefore decide the field's size.
								ownerTF = new JTextField();
								northPanel.add(getOwnerTF(), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
								ownerTF.setPreferredSize(new java.awt.Dimension(8, 23));
								ownerTF.setEnabled(false);							
							}
							{
								ownerHelpB = new ToolbarButton16( "help2",IEditZ.z("help"));
								northPanel.add(ownerHelpB, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								ownerHelpB.setEnabled(false);
							}
							{
								jobNameHelpB = new ToolbarButton16( "help2",IEditZ.z("help"));
								northPanel.add(jobNameHelpB, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
								jobNameHelpB.setEnabled(false);
							}
						}
					}
				}
			}
			{
				headerPanel = new JPanel();
				mainPanel.add(headerPanel, "North");
				java.awt.FlowLayout headerPanelLayout = new java.awt.FlowLayout();
				headerPanelLayout.setAlignment(FlowLayout.LEFT);
				headerPanel.setLayout(headerPanelLayout);
				// The header's preferred width of 613 is larger than mainPanel's 575. BorderLayout
				// gives a North child the container's full width, though, so only its height of 56
				// takes effect.
				headerPanel.setPreferredSize(new java.awt.Dimension(613, 56));
				headerPanel.setBackground(new java.awt.Color(255, 255, 255));
				headerPanel.setBorder(BorderFactory.createEtchedBorder(1, null, null));
				{
					basicLabel = new JLabel();
					headerPanel.add(basicLabel);
					basicLabel.setText(IEditZ.z("title.basic.parameters"));
					basicLabel.setIcon(IconFactory.getIcon("form_green","32x32"));
					basicLabel.setPreferredSize(new java.awt.Dimension(158, 44));
					// The icon is drawn to the left of the text with a 10-pixel gap, inside a
					// label fixed at 158x44.
					basicLabel.setIconTextGap(10);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every getter returns the live component built in initGUI, not a copy, so callers read and
	 * write values and attach listeners directly.
	 */
	public JTextField getJobNameTF() {
		return jobNameTF;
	}

	public JTextField getBox_nameTF() {
		return box_nameTF;
	}

	public ToolbarButton16 getHelpB() {
		return helpB;
	}

	public ToolbarButton16 getBox_nameFindB() {
		return box_nameFindB;
	}

	public JTextField getCommand_watch_fileTF() {
		return command_watch_fileTF;
	}

	public JTextField getConditionTF() {
		return conditionTF;
	}

	public JTextField getDescriptionTF() {
		return descriptionTF;
	}

	public JTextField getMachineTF() {
		return machineTF;
	}

	public JTextField getApplicationTF() {
		return applicationTF;
	}

	public JTextField getGroupTF() {
		return groupTF;
	}

	public ToolbarButton16 getMachineFindB() {
		return machineFindB;
	}

	public ToolbarButton16 getApplicationFindB() {
		return applicationFindB;
	}

	public ToolbarButton16 getGroupFindB() {
		return groupFindB;
	}

	public JComboBox getInstanceCB() {
		return instanceCB;
	}
	
		/**
		 * The panel's own enabled flag is never updated, because super.setEnabled is not called.
		 * Most fields, labels and buttons follow the flag e. jobTypeTF is not touched, and the
		 * instance combo is not touched either. For example, setEnabled(true) enables the
		 * description, condition and watch file fields and their edit buttons, but the group and
		 * application find buttons remain disabled and hidden.
		 */
		@Override
	public void setEnabled(boolean e) {
		jobNameTF.setEnabled(e);
		jobNameHelpB.setEnabled(e);
		jobNameLabel.setEnabled(e);
		box_nameTF.setEnabled(e);
		box_nameFindB.setEnabled(e);
		box_nameLabel.setEnabled(e);
		machineTF.setEnabled(e);
		machineFindB.setEnabled(e);
		machineLabel.setEnabled(e);
		applicationTF.setEnabled(e);
		// Whatever e is, the application and group fields become read-only, and their find buttons
		// are disabled and hidden. This holds even though their labels and fields follow e.
		applicationTF.setEditable(false);
		applicationFindB.setEnabled(false);
		applicationFindB.setVisible(false);
		applicationLabel.setEnabled(e);
		groupTF.setEnabled(e);
		groupTF.setEditable(false);
		groupFindB.setEnabled(false);
		groupFindB.setVisible(false);
		groupLabel.setEnabled(e);
		command_watch_fileTF.setEnabled(e);
		commandEditB.setEnabled(e);
		command_watch_fileLabel.setEnabled(e);
		conditionTF.setEnabled(e);
		conditionEditB.setEnabled(e);
		conditionLabel.setEnabled(e);
		descriptionTF.setEnabled(e);
		descriptionEditB.setEnabled(e);
		descriptionLabel.setEnabled(e);
		jobTypeLabel.setEnabled(e);
		// Only the enabled state changes here; helpB keeps the visibility set in initGUI.
		helpB.setEnabled(e);
		ownerTF.setEnabled(e);
		ownerHelpB.setEnabled(e);
		ownerLabel.setEnabled(e);
	}	
	
	/**
	 * The menu is shown on both press and release when the event is the popup trigger. This is
	 * needed because which mouse event counts as the trigger differs between platforms.
	 */
	private void setComponentPopupMenu(final java.awt.Component parent, final javax.swing.JPopupMenu menu) { 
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
	public JLabel getOwnerLabel() {
		return ownerLabel;
	}
	public JTextField getOwnerTF() {
		return ownerTF;
	}

	
	/**
	 * Unlike the other getters this one has no modifier, so only classes in the same package can
	 * reach the description edit button.
	 */
	ToolbarButton16 getDescriptionEditB() {
		return descriptionEditB;
	}

	public ToolbarButton16 getConditionEditB() {
		return conditionEditB;
	}

	public ToolbarButton16 getCommandEditB() {
		return commandEditB;
	}

	public ToolbarButton16 getOwnerHelpB() {
		return ownerHelpB;
	}

	public ToolbarButton16 getJobNameHelpB() {
		return jobNameHelpB;
	}

	public JLabel getCommand_watch_fileLabel() {
		return command_watch_fileLabel;
	}

	public JLabel getMachineLabel() {
		return machineLabel;
	}

	public JLabel getDescriptionLabel() {
		return descriptionLabel;
	}

	public JLabel getBox_nameLabel() {
		return box_nameLabel;
	}

	/**
	 * The field was made read-only in the constructor, so callers fill it with setText rather than
	 * through user input.
	 */
	public JTextField getJobTypeTF() {
		return jobTypeTF;
	}

	public JLabel getApplicationLabel() {
		return applicationLabel;
	}

	public JLabel getGroupLabel() {
		return groupLabel;
	}
}
