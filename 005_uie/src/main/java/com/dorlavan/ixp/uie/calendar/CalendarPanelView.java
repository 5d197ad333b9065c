/*
 * Builds the calendar editor's Swing layout and hands its parts to other code through getters, so
 * that code can attach listeners and fill them. The layout has a header, a toolbar, and a split
 * pane: instance, year and calendar pickers with a dependent-job table on the left, and a
 * scrollable calendar area on the right. initJobTableData is the one data path here: it reads the
 * selected calendar, queries matching jobs on a worker thread, and installs the rows through
 * setTableModel on the event dispatch thread. setYearCB keeps the year drop down and yearsAL in
 * step.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.FilterGroup;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.FastTrackInvocation;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameInstancePair;
import com.dorlavan.ixp.ui.ixpj.JobPopup;
import com.dorlavan.ixp.ui.ixpj.console.ConsoleConstants;
import com.dorlavan.ixp.ui.ixpj.tree.NameComparator;
import com.dorlavan.ixp.uie.IEditConstants;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;
import com.dorlavan.ixp.uie.util.ToolbarButton;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * This class adds Swing components onto a JPanel.
 * The Swing components are used for displaying and editing
 * the calendar entries.
 */
public class CalendarPanelView extends JPanel
{

    private static final long serialVersionUID = 1L;
    
    /** Drop down of month view sizes. */
    private final JComboBox monthViewCB = new JComboBox();
    
	/** Drop down */
	private final JComboBox instanceCB = new JComboBox();
	
	/** Drop down */
	private final JComboBox calendarNameCB = new JComboBox()
		{
			
			private static final long serialVersionUID = 1L;
			
			// Takes the inherited preferred size and pins its width at 280, so the later
			// setPreferredSize(370, 50) in initGUI only affects the height; that preference
			// reports as 280x50.
			public Dimension getPreferredSize()
			{
				Dimension superDim = super.getPreferredSize();
				
				superDim.width = 280;
				
				return superDim;
			}
		};
		
	/**
	 * Search button placed to the right of the calendar-name box in the control grid; it is final,
	 * so the constructor creates and styles it through ToolbarButton16.makeToolbarButton.
	 */
	private final JButton findCalendarB;
	
	/** Drop down */
	private final JComboBox extendedCalendarNameCB = new JComboBox()
	{
		private static final long serialVersionUID = 1L;

		// Same pinning as the calendar-name box: whatever width the inherited calculation gives,
		// layouts see 280 px.
		public Dimension getPreferredSize()
			{
				Dimension superDim = super.getPreferredSize();
				superDim.width = 280;				
				return superDim;
			}
	};
		
	/**
	 * Year strings kept in the same order as yearCB's items; setYearCB(String) reads entry 0 as
	 * the lower bound, so both are rebuilt together by setYearCB(int, int).
	 */
	private final ArrayList<String> yearsAL = new ArrayList<String>();
	
	/** Drop down */
	public JComboBox yearCB;
	
	/** Month view option */
	static String THREE = "3 Month View";
	
	/** Month view option */
	static String SIX = "6 Month View";
	
	/** Month view option */
	static String TWELVE = "12 Month View";
	
	
	// UI components 
	
	private JPanel calPanel;
	
	private JPanel thumbnailPanel;
	
	private JPanel headerPanel;
	
	private JPanel toolbarPanel;
	
	private JPanel thMonthsPanel;
	
	private JPanel navigationPanel;
	
	private JSplitPane centerSplitPane;

	/**
	 * Preferred size of the whole panel; headerPanel reuses this width so the header spans it.
	 */
	private final int width = 1100;

	private final int height = 730;
	
	public static String JAN = "JAN";
	
	public static String FEB = "FEB";
	
	public static String MAR = "MAR";
	
	public static String APR = "APR";
	
	public static String MAY = "MAY";
	
	public static String JUN = "JUN";
	
	public static String JUL = "JUL";
	
	public static String AUG = "AUG";
	
	public static String SEP = "SEP";
	
	public static String OCT = "OCT";
	
	public static String NOV = "NOV";
	
	public static String DEC = "DEC";
	
	private JLabel readOnlyLabel;

	private JPanel jPanel1;
	
	/**
	 * Data for the thumbnail month table: four rows of three months in calendar order, from JAN at
	 * row 0, column 0 to DEC at row 3, column 2.
	 */
	private final String thMonthsNameS[][] =
	{
			{JAN,FEB,MAR},
			{APR,MAY,JUN},
			{JUL,AUG,SEP},
			{OCT,NOV,DEC}
	};
	
	/**
	 * Header values for the month table; only their count matters, three, matching the length of
	 * each row of thMonthsNameS.
	 */
	private final String colNames[] =
		new String[] { "0", "1", "2" };
	
	/**
	 * Model columns of the job table. The fourth column holds the Job object itself; setTableModel
	 * removes it from the view, but the right-click handler still reads it from the model at index
	 * 3.
	 */
	private final String jobTableColNames[] =
		new String[] { "Job name", "Run", "Exclude","hidden_job_data" };
	
	/** Status message area of Calendar Panel */
	private JLabel statusLabel;
	
	private JPanel statusAreaPanel;
	
	private ToolbarButton saveB;
	
	private ToolbarButton saveAsB;
	
	private ToolbarButton deleteB;
	
	private ToolbarButton reloadB;
	
	private ToolbarButton generateB;
	
	private final JMenuItem newDateCalendarMI = new JMenuItem("Date Calendar");
	private final JMenuItem newExtendedCalendarMI = new JMenuItem("Extended Calendar");
	private final JMenuItem newCycleMI = new JMenuItem("Cycle");
	
	private final JMenu newCalendarMenu = new JMenu("");
	
	private final JMenuBar newCalendarMenuBar = new JMenuBar();
	
	private ToolbarButton helpB;
	
	private ToolbarButton copyB;
	
	private ToolbarButton clearB;
	
	// Navigation area.
	
	private ToolbarButton forwardB;
	
	private ToolbarButton fastForwardB;
	
	private ToolbarButton backwardB;
	
	private ToolbarButton fastBackwardB;
	
	public JTable thMonthsTable;
	
	private JTable jobTable;
	
	JScrollPane scrollPane = new JScrollPane();
	
	JPanel calPanelWrapper = new JPanel();
	
	/**
	 * Padding around calPanelWrapper: 5 px above, 20 px below, none at the sides.
	 */
	public final static EmptyBorder EMPTY_BORDER = new EmptyBorder(5, 0, 20, 0);
	
	private ToolbarButton16 yearEditB;
	
	/** First year offered in the year drop down */
	private final int startYear;
	
	/**
	 * Styles the new-calendar menu and the search button, then sets startYear and builds the
	 * layout. The order matters because startYear is final and initGUI reads it through setYearCB.
	 */
	public CalendarPanelView()
	{
		calendarNameCB.setRenderer(new CalendarListCellRenderer());
		calendarNameCB.setMinimumSize(new Dimension(200, 20));
		findCalendarB = new JButton();
		ToolbarButton16.makeToolbarButton(findCalendarB, "find", "Search Calendars");
		
		// initialize start and end year.
		// start year is -2 from current year end year is +12 from current year.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		int y = cal.get(Calendar.YEAR);

		for (int i = y - 2; i <= y + 12; i++)
		{
			yearsAL.add(i + "");
		}
		yearCB = new JComboBox();
		
		// The "new calendar" control is a JMenu inside its own JMenuBar, given an icon, no text,
		// no border and no fill so it looks like the toolbar buttons; clicking it opens the three
		// creation items added below.
		newCalendarMenu.setIcon(IconFactory.getShadowIcon("document_new", "24x24"));
		newCalendarMenu.setPressedIcon(IconFactory.getIcon("document_new", "24x24"));
		newCalendarMenu.setFocusPainted(false);
		newCalendarMenu.setToolTipText("Create New Calendar");
		newCalendarMenu.setContentAreaFilled(false);
		newCalendarMenu.setBackground(Color.WHITE);
		newCalendarMenu.setBorder(new EmptyBorder(0,0,0,0));
		newCalendarMenu.setBorderPainted(false);
		newCalendarMenu.setOpaque(false);
		
		newDateCalendarMI.setIcon(CalendarListCellRenderer.CALENDAR_ICON);
		newDateCalendarMI.setBackground(Color.WHITE);
		
		newExtendedCalendarMI.setIcon(CalendarListCellRenderer.EXTENDED_CALENDAR_ICON);
		newExtendedCalendarMI.setBackground(Color.WHITE);
		
		newCycleMI.setIcon(CalendarListCellRenderer.CYCLE_ICON);
		newCycleMI.setBackground(Color.WHITE);
		
		newCalendarMenu.add(newDateCalendarMI);
		newCalendarMenu.add(newExtendedCalendarMI);
		newCalendarMenu.add(newCycleMI);
		
		newCalendarMenuBar.setBackground(Color.WHITE);
		newCalendarMenuBar.setBorder(new EmptyBorder(0,0,0,0));
		newCalendarMenuBar.setBorderPainted(false);
		newCalendarMenuBar.setOpaque(false);
		newCalendarMenuBar.add(newCalendarMenu);

		// Must be assigned before initGUI runs; initGUI fills the year drop down from startYear to
		// startYear + 7, and would see 0 if called first.
		startYear = IEditConstants.startYear;
		
		initGUI(IxpUI.getInstance());
	}
	
	/**
	 * Creates the Panel for IxpJ master Calendar interface
	 * 
	 * @param ixpUI - <code>IxpUI</code> reference object that 
	 * initiated this panel
	 */
	public void initGUI(IxpUI ixpUI)
	{
		this.setBackground(Color.WHITE);
		
		this.setLayout(new BorderLayout(0, 0));
		
		this.setPreferredSize(new Dimension(width, height));
		
		this.setSize(width, height);
		
		// Header strip, 60 px tall with an etched border, holding the editor title and its 48x48
		// icon.
		headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
		headerPanel.setPreferredSize(new Dimension(width, 60));
		headerPanel.setBorder(new EtchedBorder());
		headerPanel.setBackground(Color.WHITE);
		
		JLabel l = new JLabel("Calendar Editor");
		l.setBackground(Color.WHITE);
		l.setIcon(IconFactory.getIcon("date-time", "48x48"));
		headerPanel.add(l);
		
		this.add(headerPanel, BorderLayout.NORTH);
		
		// mainPanel fills the area below the header: the toolbar goes to its north and the split
		// pane holder to its center.
		JPanel mainPanel = new JPanel(new BorderLayout(0, 0));
		
		this.add(mainPanel, BorderLayout.CENTER);
		
		{
			toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 1, 1));
			
			mainPanel.add(toolbarPanel, BorderLayout.NORTH);
			
			toolbarPanel.setBorder(new EtchedBorder());
			
			toolbarPanel.setBackground(Color.WHITE);
			
			saveB = new ToolbarButton("disk_blue", IEditZ.z("save"));
			
			saveAsB = new ToolbarButton("save_as", "Save On Alternate Instance");
			
			deleteB = new ToolbarButton("delete2", IEditZ.z("remove"));
			
			reloadB = new ToolbarButton("replace2", IEditZ.z("reload"));
			
			generateB = new ToolbarButton("calculator", IEditZ.z("generate"));
			
			helpB = new ToolbarButton("help2", IEditZ.z("help"));
			      
			copyB = new ToolbarButton("copy", IEditZ.z("copy"));
			
			clearB = new ToolbarButton("eraser", IEditZ.z("clear"));
			
			// Toolbar order, left to right: new-calendar menu, copy, save, save as, delete, clear,
			// reload, generate, help, a 141 px spacer, the navigation buttons, a 158 px spacer and
			// the read-only label.
			toolbarPanel.add(newCalendarMenuBar);
			toolbarPanel.add(copyB);
			toolbarPanel.add(saveB);
			toolbarPanel.add(saveAsB);
			toolbarPanel.add(deleteB);
			toolbarPanel.add(clearB);
			toolbarPanel.add(reloadB);
			toolbarPanel.add(generateB);
			toolbarPanel.add(helpB);
			
		}
		
		JPanel splitHolder = new JPanel(new BorderLayout(0, 0));
		
		mainPanel.add(splitHolder, BorderLayout.CENTER);
		
		// The status area is built around a fixed 400x16 label, but initGUI adds it to no
		// container; other code reaches the label through getStatusLabel.
		statusAreaPanel = new JPanel();
		
		FlowLayout flowLayout2 = new FlowLayout(FlowLayout.LEFT, 2, 2);
		
		flowLayout2.setAlignment(FlowLayout.LEFT); 
		
		statusAreaPanel.setLayout(flowLayout2);
		
		statusAreaPanel.setBackground(Color.WHITE);
		
		statusAreaPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		
		statusLabel = new JLabel();
		
		statusAreaPanel.add(statusLabel);
		
		statusLabel.setPreferredSize(new Dimension(400,16));
		
		statusLabel.setIcon(IconFactory.getIcon("refresh", "16x16"));
		
		JPanel toolbarBlankPanel = new JPanel();
		
		toolbarBlankPanel.setBackground(Color.WHITE);
		
		toolbarBlankPanel.setPreferredSize(new Dimension(141, 20));
		
		toolbarPanel.add(toolbarBlankPanel);
		
		JPanel calendarArea = new JPanel(new BorderLayout(5, 0));
		
		{
			// The navigation buttons sit in their own panel inside the toolbar, pushed right by a
			// 120 px empty left border. Their order is fast backward, backward, forward, fast
			// forward.
			navigationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
			
			navigationPanel.setBorder(new EmptyBorder(0, 120, 0, 0));
			
			toolbarPanel.add(navigationPanel);
			
			navigationPanel.setBackground(Color.WHITE);
		
			jPanel1 = new JPanel();
			
			toolbarPanel.add(jPanel1);
			
			jPanel1.setBackground(Color.WHITE);
			
			jPanel1.setPreferredSize(new Dimension(158, 20));
			
			{
				// Created with its text and icon already set; getReadOnlyLabel gives other code
				// access to it.
				readOnlyLabel = new JLabel();
				
				toolbarPanel.add(readOnlyLabel);
				
				readOnlyLabel.setText("Read Only");
				
				readOnlyLabel.setIcon(IconFactory.getIcon("information2", "16x16"));
			}
			
			calendarArea.setBackground(Color.WHITE);
			
			fastBackwardB = new ToolbarButton("navigate_left2", IEditZ.z("fast.backward"));
			
			navigationPanel.add(fastBackwardB);
			
			backwardB = new ToolbarButton("navigate_left", IEditZ.z("backward"));
			
			navigationPanel.add(backwardB);

			forwardB = new ToolbarButton("navigate_right", IEditZ.z("forward"));
			
			navigationPanel.add(forwardB);
			
			fastForwardB = new ToolbarButton("navigate_right2", IEditZ.z("fast.forward"));
			
			navigationPanel.add(fastForwardB);
			
			
			FlowLayout fl= new FlowLayout();
			fl.setVgap(0);
			fl.setHgap(5);
			calPanelWrapper.setLayout(fl);
			calPanelWrapper.setBackground(Color.WHITE);
			
			calPanelWrapper.setBorder(EMPTY_BORDER);
			
			// calPanel ends up with the second GridLayout: one row with 5 px horizontal gaps and
			// no vertical gap. initGUI does not place calPanel inside calPanelWrapper; other code
			// reaches it through getCalendarPanel.
			calPanel = new JPanel(new GridLayout(1, 3, 2, 3));
			
			GridLayout gridLayout = new GridLayout(1, 3);
			
			gridLayout.setHgap(5);
			
			gridLayout.setVgap(0);
			
			calPanel.setLayout(gridLayout);
				
			calPanel.setBackground(Color.WHITE);
						
			scrollPane.add(calPanelWrapper);
			
			
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Makes calPanelWrapper the viewport's view, so scroll bars appear only when the
			// wrapper outgrows the visible area.
			scrollPane.setViewportView(calPanelWrapper);
			calendarArea.add(scrollPane, BorderLayout.CENTER);
			
		}
		
		// One column, two rows. The control row has weight 0 and keeps its height, while the
		// job-table row has weight 1 and takes all extra vertical space.
		GridBagLayout gbLayout = new GridBagLayout();
		
		gbLayout.rowWeights = new double[]{0.0, 1.0};
		
		gbLayout.rowHeights = new int[]{100, 200};
		
		gbLayout.columnWeights = new double[]{1.0};
		
		gbLayout.columnWidths = new int[]{350};
		
		thumbnailPanel = new JPanel(gbLayout);
		
		thumbnailPanel.setPreferredSize(new Dimension(420, 630));
		
		thumbnailPanel.setBackground(Color.WHITE);
		
		thumbnailPanel.setBorder(new EtchedBorder());
		
		thumbnailPanel.setMinimumSize(new Dimension(420, 200));
		
		// The thumbnail side is on the left; its 420 px minimum width keeps the divider from
		// squeezing the pickers and the job table any narrower.
		centerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, thumbnailPanel, calendarArea);
		
		splitHolder.add(centerSplitPane, BorderLayout.CENTER);
		
		{
			// The three month-view choices must exist before setDefaultMonthInViewCB selects
			// TWELVE. initGUI does not place this box in a container; getMonthViewCB exposes it.
			monthViewCB.setBackground(Color.WHITE);
			monthViewCB.addItem(THREE);
			monthViewCB.addItem(SIX);
			monthViewCB.addItem(TWELVE);
		}
		setDefaultMonthInViewCB();
		
		instanceCB.setBackground(Color.WHITE);
		calendarNameCB.setBackground(Color.WHITE);
		yearCB.setBackground(Color.WHITE);
		
		JPanel controlPanel = new JPanel();
		GridBagLayout cbLayout = new GridBagLayout();
		
		// controlPanel has three columns and two rows. Row 0 holds instance, year and the year
		// edit button; row 1 holds the calendar name, spanning two columns, and the find button.
		cbLayout.columnWidths = new int[] { 7, 7, 7 };
		cbLayout.rowHeights = new int[] { 7, 7 };
		cbLayout.columnWeights = new double[] { 0.1, 0.1, 0.1 };
		cbLayout.rowWeights = new double[] { 0.1, 0.1 };
		controlPanel.setBackground(Color.WHITE);
		controlPanel.setLayout(cbLayout);
		controlPanel.setPreferredSize(new Dimension(410, 100));
		controlPanel.setMinimumSize(new Dimension(410, 100));
		
		instanceCB.setBorder(new TitledBorder("Instance:"));
		
		controlPanel.add(instanceCB, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		instanceCB.setPreferredSize(new Dimension(200, 50));
		
		yearCB.setBorder(new TitledBorder("Year:"));
		
		controlPanel.add(yearCB, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		yearCB.setPreferredSize(new Dimension(150, 50));
		
		yearCB.setSize(160, 50);
		
		// Fill the year drop down starting at the configured start year.
		setYearCB(startYear,startYear + 7);
		// Init year edit label button for IEdit.
		yearEditB = new ToolbarButton16("edit", IEditZ.z("edit"));
		// The edit button keeps its natural size (fill NONE, weight 0), so the two drop downs in
		// row 0 share any extra width.
		controlPanel.add(yearEditB, new GridBagConstraints(
				2,	// gridx 
				0,	// gridy 
				1,	// gridwidth
				1,	// gridheight 
				0.0,// weightx 
				0.0,// weighty 
				GridBagConstraints.CENTER,	// anchor
				GridBagConstraints.NONE,			// fill 
				new Insets(0, 0, 0, 0),				// Insets(pad top,lf,bt,rt) 
				0,// ipadx 
				0)// ipady
				);
		yearEditB.setEnabled(true);
				
		calendarNameCB.setBorder(new TitledBorder("Calendar name:"));
		
		controlPanel.add(calendarNameCB, new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		calendarNameCB.setPreferredSize(new Dimension(370, 50));
		
		calendarNameCB.setSize(370, 50);

		// The 15 px top inset drops the find button to the height of the combo box inside the
		// calendar-name titled border.
		controlPanel.add(findCalendarB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
		
		// The GridLayout given here is replaced by BorderLayout two lines down, so the month table
		// fills the panel's center. initGUI adds this panel to no container;
		// getThumbnailMonthsPanel hands it out.
		thMonthsPanel = new JPanel(new GridLayout(3, 4, 3, 0));
		
		thMonthsPanel.setName("thMonthsPanel");
		
		thMonthsPanel.setLayout(new BorderLayout());
		
		thMonthsPanel.setBackground(Color.WHITE);
		
		JPanel jobPanel = new JPanel();
		GridBagLayout gbl_topRightPanel = new GridBagLayout();
		gbl_topRightPanel.rowWeights = new double[]{1.0};
		gbl_topRightPanel.rowHeights = new int[]{7};
		gbl_topRightPanel.columnWeights = new double[]{1.0};
		gbl_topRightPanel.columnWidths = new int[]{7};
		jobPanel.setLayout(gbl_topRightPanel);
		jobPanel.setBackground(Color.WHITE);
		jobPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		// for Jobs table display.
		
		jobPanel.setPreferredSize(new Dimension(400, 510));
		jobPanel.setMinimumSize(new Dimension(10, 400));
		
		// Creates jobTable; setTableModel and initJobTableData both use it, so this call has to
		// run before either of them.
		initJobTableUI(ixpUI,jobPanel);
		
		{		
			// Disabled, with 45 px columns and 17 px rows, so the 4x3 month grid only displays.
			thMonthsTable = new JTable(thMonthsNameS,colNames);
			thMonthsTable.setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.lightGray), new EmptyBorder(new Insets(0,0,0,0))));
			thMonthsTable.setEnabled(false);
			TableColumn column = thMonthsTable.getColumnModel().getColumn(0);
			column.setPreferredWidth(45);
			column = thMonthsTable.getColumnModel().getColumn(1);
			column.setPreferredWidth(45);
			column = thMonthsTable.getColumnModel().getColumn(2);
			column.setPreferredWidth(45);
			thMonthsTable.setRowHeight(17);
			thMonthsPanel.add(thMonthsTable);
			thMonthsTable.setPreferredSize(new Dimension(170,70));
		}
		
		
		
		thMonthsPanel.setSize(210, 204);
		
		// controlPanel sits at the top left without stretching; jobPanel below it fills both
		// directions and takes the extra space.
		thumbnailPanel.add(controlPanel, new GridBagConstraints(0,      // gridx 
				0, 		                        // gridy 
				1, 		                        // gridwidth 
				1, 		                        // gridheight 
				0.0, 	                        // weightx 
				0.0, 	                        // weighty 
				GridBagConstraints.NORTHWEST, 	// anchor 
				GridBagConstraints.NONE, 		// fill 
				new Insets(0, 3, 0, 0), 		// Insets(padtop,lf,bt,rt) 
				0, 		                        // ipadx 
				0));                            // ipady 
		
		thumbnailPanel.add(jobPanel, new GridBagConstraints(0, 
				1, 
				1, 
				1, 
				1.0, 
				1.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.BOTH,
				new Insets(5, 3, 5, 5), // Insets(padtop,lf,bt,rt) 
				1, 1));
		
	}
	
	/**
	 * Creates jobTable with fixed column classes and renderers, a right-click job popup and row
	 * sorting, and wraps it in a scroll pane inside jobPanel. The table starts disabled and gets
	 * its real model only from setTableModel.
	 */
	private void initJobTableUI(final IxpUI ixpUI, final JPanel jobPanel)
	{
		final JScrollPane jobTableWrapperPanel = new JScrollPane();
		CustomBooleanRenderer renderer = new CustomBooleanRenderer();
	    jobTable = new JTable()
        {
        	private static final long serialVersionUID = 1L;

        	// Column classes pick the renderers: column 0 uses the JLabel renderer below, columns
        	// 1 and 2 use CustomBooleanRenderer, and any other index falls back to String.
        	public Class getColumnClass(int col)
        	{
        		switch (col)
        		{
        			case 0:
        				return JLabel.class;
        			case 1:
        				return Boolean.class;
        			case 2:
        				return Boolean.class;
        			case 3:
        			default:
        				return String.class;
        		}
        	}
        	// No cell is editable; the run and exclude flags only reflect what the query returned.
        	public boolean isCellEditable(int row, int column)
	   		{
	   				return false;
	   		}
        };
		jobTable.setDefaultRenderer(Boolean.class, renderer);
        jobTable.setDefaultRenderer(javax.swing.JLabel.class, new DefaultTableCellRenderer()
        {
			private static final long serialVersionUID = 1L;
			public void fillColor(JTable t, javax.swing.JLabel l, boolean isSelected)
        	{
        		if (isSelected)
        		{
        			l.setBackground(t.getSelectionBackground());
        			l.setForeground(t.getSelectionForeground());
        		}
        		else
        		{
        			l.setBackground(t.getBackground());
        			l.setForeground(t.getForeground());
        		}
        	}
            // The cell value is itself a JLabel with the job name and icon, built in
            // initJobTableData. It is returned as the renderer component after being made opaque
            // and colored for the selection state. A value in column 0 that is not a JLabel throws
            // ClassCastException here.
            public java.awt.Component getTableCellRendererComponent( final JTable table, Object value, boolean isSelected, boolean isFocused, final int row, final int column )
            {
               javax.swing.JLabel l = ( javax.swing.JLabel )value;
               l.setOpaque( true );
               fillColor( table, l, isSelected );
               return l;
            }
         });

        jobTable.addMouseListener(new MouseListener()
        {

			
			@Override
			public void mouseReleased(MouseEvent e) 
			{
			}

			@Override
			public void mousePressed(MouseEvent e)
			{
			}

			@Override
			public void mouseExited(MouseEvent e) {}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				// A right-click opens the job popup for the selected rows. If nothing is selected,
				// the row under the pointer is selected first so the popup has a target.
				if(SwingUtilities.isRightMouseButton(e))
				{
					int selectedRows[] = jobTable.getSelectedRows();
					
					if(selectedRows.length == 0)
					{
						java.awt.Point p = e.getPoint();
						int row = jobTable.rowAtPoint(p);
						jobTable.getSelectionModel().setSelectionInterval(row,row);
						selectedRows = new int[]{row};
					}
					 
					Object valueAt;
					Job selectedJob = null;
					// Keyed by full job name, so rows whose jobs share a full name collapse into
					// one popup entry.
					Map<String,NameInstancePair> jobFullNameToInstancePairMap = new HashMap<String, NameInstancePair>();
					for(int row : selectedRows)
					{
						// selected rows are view indices; the table may be sorted
						valueAt = jobTable.getModel().getValueAt(jobTable.convertRowIndexToModel(row),3);
						selectedJob = (Job)valueAt;
						
						String instance = selectedJob.getInstance().getName();
						String jobName = selectedJob.getName();
						jobFullNameToInstancePairMap.put(selectedJob.getFullName(), new NameInstancePair(jobName, instance));
					}
					
					// Copies the map values into an array for JobPopup; the order follows HashMap
					// iteration, not the table order.
					NameInstancePair nameInstPairArr[] = new NameInstancePair[
					                                                          jobFullNameToInstancePairMap.size()];
					int index = 0;
					Iterator<NameInstancePair> iter = jobFullNameToInstancePairMap.values().iterator();
					while(iter.hasNext())
					{
						nameInstPairArr[index] = iter.next();
						index++;
					}
					
					// Nothing to act on, so no popup is shown.
					if(nameInstPairArr.length == 0)
					{
						return;
					}
					
		            JobPopup jobPopup = new JobPopup(ixpUI, nameInstPairArr, false, true);
		           
		            Component src  = (Component) e.getSource();
		            
		            
		            // In application mode, converts the click to the root component's coordinates,
		            // otherwise to ixpUI's, so it can be compared with ixpUI's width and height
		            // below.
		            MouseEvent event = null;			
		            if(ixpUI.isApplication())
		            {
		            	event = SwingUtilities.convertMouseEvent(src, e, null);
		            }
		            else
		            {
		            	event = SwingUtilities.convertMouseEvent(src, e, ixpUI);	
		            }
		            
		            // keep the pop-up menu inside the bounds of the UI.
		           
		            int width = jobPopup.getPreferredSize().width;
		            int height = jobPopup.getPreferredSize().height;
		            
		            int eventX = event.getX();
		            int eventY = event.getY();
		            // Shifts the popup left or up by the amount it would overflow, with 200 px and
		            // 100 px of extra margin. Example: ixpUI width 1000, click x 700, popup width
		            // 250 gives popupX = 1150, so eventX becomes 700 - 150 = 550.
		            int popupX = event.getX() + width+200;
					int popupY = event.getY() + height+100;
					
					if(popupX > ixpUI.getWidth())
					{
						eventX = eventX - (popupX - ixpUI.getWidth());
					}
					if(popupY > ixpUI.getHeight())
					{
						eventY = eventY - (popupY - ixpUI.getHeight());
					}
					
		            // Converts the adjusted point back into jobTable coordinates, because show
		            // places the popup relative to jobTable.
		            Point p = null;
		            if(ixpUI.isApplication())
					{
						p = SwingUtilities.convertPoint(null, eventX, eventY, jobTable);
		            }
					else
					{
						p = SwingUtilities.convertPoint(ixpUI, eventX, eventY, jobTable);
					}
					jobPopup.show(jobTable, p.x, p.y);
				}
			}
        	
        	
        });
        // Clicking a header sorts only the view, which is why the click handler maps view rows to
        // model rows before reading the Job.
        jobTable.setAutoCreateRowSorter(true);
		jobTableWrapperPanel.setViewportView(jobTable);
		jobPanel.add(jobTableWrapperPanel, new GridBagConstraints(0, 
				0,
				1, 
				1,
				0.1, 
				0.1, 
				GridBagConstraints.NORTH, 
				GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 
				0, 0));
		
		jobTableWrapperPanel.setSize(402, 500);
		jobTableWrapperPanel.setPreferredSize(new Dimension(402, 510));
		

		// The table font comes from the UI context; the header uses a bold copy of the same face
		// and size.
		Font font = ixpUI.getUIContext().getTableFont();
		Font boldFont = new Font(font.getName(), 
			Font.BOLD, font.getSize());
		jobTable.setFont(font);
		
		jobTable.getTableHeader().setFont(boldFont);
		jobTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jobTable.setSelectionForeground(Color.BLACK);
		jobTable.setSelectionBackground(ConsoleConstants.SELECTION_BACKGROUND);
		jobTable.setRowHeight(19);
		// Stays disabled until setTableModel(true) installs a populated model.
		jobTable.setEnabled(false);
	}

	/**
	 * Replaces jobTable's model and returns the new empty model for the caller to fill. With found
	 * true, it installs the four named columns, hides the Job column and enables the table.
	 * Otherwise it installs a single header reading "no dependent jobs found" and disables the
	 * table. Because it touches Swing state, callers run it on the event dispatch thread.
	 */
	DefaultTableModel setTableModel(boolean found)
	{
		DefaultTableModel tableModel;
		
		if(found)
		{
			tableModel = new DefaultTableModel(jobTableColNames, 0);
			jobTable.setModel(tableModel);
			// Removes the column from the column model only; the table model still has four
			// columns, so column 3 is still read by index.
			jobTable.getColumnModel().removeColumn(jobTable.getColumnModel().getColumn(3));
			jobTable.getColumnModel().getColumn(0).setPreferredWidth(220);
			jobTable.getColumnModel().getColumn(1).setMaxWidth(50);
			jobTable.getColumnModel().getColumn(2).setMaxWidth(50);
			jobTable.setEnabled(true);
		}
		else
		{
			tableModel = new DefaultTableModel(new String[]{"no dependent jobs found"}, 0);
			jobTable.setModel(tableModel);
			jobTable.setEnabled(false);
		}
		return tableModel;
	}
	/**
	 * Loads the jobs that use the selected calendar and shows them in jobTable. When no calendar
	 * is selected, or it has no name, it shows the placeholder at once. Otherwise the query runs
	 * on a new thread and the method returns right away. synchronized covers only the start of
	 * that thread, not the loading itself.
	 */
	public synchronized void initJobTableData(final IxpUI ixpUI)
	{
		final Object oCalItem = getCalendarCB().getSelectedItem();
		
		if (oCalItem == null 
				|| ((IEditCalendar)oCalItem).getName() == null)
		{
			setTableModel(false);
			return;
		};
	
		// Loading runs on a new worker thread, so the remote query never blocks the event dispatch
		// thread. The table models are replaced and filled on the event dispatch thread.
		new Thread()
		{

			@Override
			public void run()
			{
				long tme = System.currentTimeMillis();
				
				IEditCalendar iCal = (IEditCalendar) oCalItem;
				
				// Fall back to the selected instance when the calendar has none.
				String iName = iCal.getInstanceName();
				if (iName == null)
				{
					iName = getInstanceCB().getSelectedItem().toString();
				}
				NameMatch[] calNm =
					NameMatch.getInstanceArray(iCal.getName());
				NameMatch[] instanceNm =
					NameMatch.getInstanceArray(iName);
				User user = ixpUI.getUIContext().getUser();
				// Shows the "no dependent jobs found" header, on the event dispatch thread.
				final Runnable notFound = new Runnable()
				{
					public void run()
					{
						setTableModel(false);
					}
				};
				Site dSite = null;
				try
				{
					// The filter narrows the query to this calendar and instance for the current
					// user. The same filter object later classifies each returned job through
					// isCalendarOk.
					AttributeFilter atrFilter =
						new AttributeFilter("calendar_filter_internal",
							user.getName());
					atrFilter.setInternorTimeStamp(-1L);
					atrFilter.setLowBand(user.getLowBandOption());
					atrFilter.setPurgeRuns(true);
					atrFilter.setPurgeAlarms(true);
					atrFilter.setCalendarNames(calNm);
					atrFilter.setInstances(instanceNm);
					atrFilter.setGroupSet(null);
					FilterGroup fg = new FilterGroup(null, new Filter[0]);
					FastTrackInvocation fti =
						new FastTrackInvocation(
								ixpUI,
								user,
								atrFilter,
								fg,
								user.getLowBandOption());
					
					// post blocks this worker thread until the query returns. A null Site goes to
					// the else branch below, which logs the failure and shows the placeholder.
					dSite = (Site)fti.post();
					
					if(dSite != null)
					{
						Job dJobs[] = dSite.getJobs();
						
						
						if(dJobs != null && dJobs.length > 0)
						{
							// The rows are collected here; the event dispatch thread installs a fresh
							// model with the four named columns and adds them. Rows therefore
							// accumulate only for this load.
							final Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
							
							/* sort the jobs based on Job names */
				            Arrays.sort(dJobs, NameComparator.getInstance());
				            JLabel jobNameLabel;
				            
				            for(Job job:dJobs)
				            {
				            	jobNameLabel = new JLabel(job.getName()); 
				            	jobNameLabel.setIcon(com.dorlavan.ixp.ui.ixpj.IconFactory.getJobIcon(job));
				            	
				            	// A job is kept if the calendar matches it as a run calendar, an
				            	// exclude calendar or both. For example, a job using it only as
				            	// exclude gives the row (label, false, true, job).
				            	AttributeFilter.CALENDAR_MATCH calMatch = atrFilter.isCalendarOk(job);
				            	
				            	Boolean calRunOk=AttributeFilter.CALENDAR_MATCH.FILTER_MATCH_RUN_CALENDAR.matchesThisOrBoth(calMatch);
				            	Boolean calExcludeOk=AttributeFilter.CALENDAR_MATCH.FILTER_MATCH_EXCLUDE_CALENDAR.matchesThisOrBoth(calMatch);
				            	if (calRunOk || calExcludeOk)
				            	{
				            		Vector<Object> rVector = new Vector<Object>(4);
					            	rVector.add(jobNameLabel);
					            	rVector.add(calRunOk);
					            	rVector.add(calExcludeOk);
					            	rVector.add(job);
					            	rows.add(rVector);
				            	}
				            }
				            SwingUtilities.invokeLater(new Runnable()
				            {
				            	public void run()
				            	{
				            		DefaultTableModel tableModel = setTableModel(true);
				            		for (Vector<Object> rVector : rows)
				            		{
				            			tableModel.addRow(rVector);
				            		}
				            	}
				            });
						}
						else
						{
							SwingUtilities.invokeLater(notFound);
						}
						
						// Timing line in the form instance:calendar:jobCount:elapsedms, where the
						// count is the number returned before the run/exclude check, not the
						// number of rows shown.
						System.out.println("loaded dependent jobs:"+
								iName+":"+
								iCal.getName()+":"+
								(dJobs == null ? 0 : dJobs.length)+":"+
								(System.currentTimeMillis()-tme)+"ms");
					}
					else
					{
						IxpLog.err.println("initJobTableData(): could not load dependent jobs");
						SwingUtilities.invokeLater(notFound);
					}
				}
				catch (IxpException ie)
				{
					// Only the stack trace is logged; the table keeps whatever model it had before
					// this load.
					ie.printStackTrace(IxpLog.err);
				}
				finally
				{
					// Retires the Site whether row building succeeded or threw.
					if(dSite != null)
					{
						dSite.retire();
					}
				}
			}
			
		}.start();
		
		return;
	}
	
	public JScrollPane getScrollPane()
	{
		return this.scrollPane;
	}
	
	public JTable getThMonthTable()
	{
		return this.thMonthsTable;
	}
	
	public ToolbarButton getBackwardB()
	{
		return backwardB;
	}
	
	public ToolbarButton getFastBackwardB()
	{
		return fastBackwardB;
	}
	
	public ToolbarButton getForwardB()
	{
		return forwardB;
	}
	
	public ToolbarButton getFastForwardB()
	{
		return fastForwardB;
	}
	
	public ToolbarButton getSaveB()
	{
		return saveB;
	}
	
	public ToolbarButton getSaveAsB()
	{
		return saveAsB;
	}
	
	public ToolbarButton getDeleteB()
	{
		return deleteB;
	}
	
	public ToolbarButton getReloadB()
	{
		return reloadB;
	}
	
	public ToolbarButton getGenerateB()
	{
		return generateB;
	}
	
	public ToolbarButton getHelpB()
	{
		return helpB;
	}
	
	public ToolbarButton getCopyB()
	{
		return copyB;
	}
	
	public ToolbarButton getClearB()
	{
		return clearB;
	}
	/**
	 * @return Returns the newCalendarMenu.
	 */
	public JMenu getNewCalendarMenu()
	{
		return newCalendarMenu;
	}

	/**
	 * Returns the component's current height, which is 0 until the panel has been laid out; the
	 * other size getters below behave the same way.
	 */
	public int getToolbarPanelHeight()
	{
		return this.toolbarPanel.getHeight();
	}
	
	public int getHeaderPanelHeight()
	{
		return this.headerPanel.getHeight();
	}
	
	public int getNavigationPanelHeight()
	{
		return this.navigationPanel.getHeight();
	}
	
	public int getThumbnailPanelWidth()
	{
		return this.thumbnailPanel.getWidth();
	}
	
	/**
	 * Returns this panel itself, for callers that need the view as a JPanel.
	 */
	public JPanel getCalViewPanel()
	{
		return this;
	}
	
	public JComboBox getInstanceCB()
	{
		return this.instanceCB;
	}
	
	public JComboBox getMonthViewCB()
	{
		return this.monthViewCB;
	}
	
	public JComboBox getThumbnailYearCB()
	{
		return this.yearCB;
	}
	
	public JComboBox getCalendarCB()
	{
		return this.calendarNameCB;
	}
	
	public JPanel getCalendarPanel()
	{
		return this.calPanel;
	}
	
	public JPanel getThumbnailMonthsPanel()
	{
		return this.thMonthsPanel;
	}
	
	public JPanel getNavigationPanel()
	{
		return this.navigationPanel;
	}
	
	public JPanel getCalPanelWrapper()
	{
		return this.calPanelWrapper;
	}
	
	public JLabel getStatusLabel()
	{
		return this.statusLabel;
	}
	
	public ToolbarButton16 getYearEditB()
	{
		return yearEditB;
	}
	
	public void setDefaultStatusLabel()
	{
		statusLabel.setText("");
	}
	
	/**
	 * TWELVE has to be one of the items already, which initGUI ensures by adding the three choices
	 * before calling this method.
	 */
	public void setDefaultMonthInViewCB()
	{
		monthViewCB.setSelectedItem(TWELVE);
	}
	
	/**
	 * Selects the current calendar year as a string. If that year is not in the list, the
	 * non-editable combo keeps its current selection.
	 */
	public void setDefaultYear()
	{
		int defIndex = Calendar.getInstance().get(Calendar.YEAR);
		yearCB.setSelectedItem(String.valueOf(defIndex));
	}	
	
	/**
	 * Returns the last year item, the upper bound of the list, and needs at least one item to be
	 * present.
	 */
	public String getMaxDefaultYear()
	{
		return yearCB.getItemAt(yearCB.getItemCount() - 1).toString();
	}
	
	/**
	 * Rebuilds yearCB and yearsAL together with every year from lowerCB to higherCB, both
	 * inclusive. For example, 2020 and 2027 give eight entries. If higherCB is below lowerCB, both
	 * lists end up empty.
	 */
	public void setYearCB(
	                      int lowerCB,
	                      int higherCB)
	{
		yearCB.removeAllItems();
		yearsAL.clear();
		
		int sy = lowerCB;
		int ey = higherCB;
		
		for (int i = sy; i <= ey; i++)
		{
			String ks = i + "";
			yearCB.addItem(ks);
			yearsAL.add(ks);
		}
		
		yearCB.validate();
	}
	
	/**
	 * Keeps the current lowest year and sets a new upper bound. For example, a list of 2020..2027
	 * with maxBound " 2030 " becomes 2020..2030. A non-numeric bound throws NumberFormatException,
	 * and an empty yearsAL fails on get(0).
	 */
	public void setYearCB(String maxBound)
	{
		int he = 0;
		int lo = 0;
		he = (Integer.parseInt(maxBound.trim()));
		lo = Integer.parseInt(yearsAL.get(0).trim());
		setYearCB(lo, he);
		
	}
	 
	/**
	 * Returns the field itself, so changes made by a caller also change the lower bound that
	 * setYearCB(String) reads.
	 */
	public ArrayList<String> getYearsAL()
	{
		return yearsAL;
	}
	public JLabel getReadOnlyLabel()
	{
		return readOnlyLabel;
	}
	
	public JMenuBar getNewCalendarMenuBar()
	{
		return newCalendarMenuBar;
	}
	
	
	public JMenuItem getNewDateCalendarMI()
	{
		return newDateCalendarMI;
	}
	

	public JMenuItem getNewExtendedCalendarMI()
	{
		return newExtendedCalendarMI;
	}
	
	public JMenuItem getNewCycleMI()
	{
		return newCycleMI;
	}
	
	public JButton getFindCalendarB()
	{
		return findCalendarB;
	}
}
