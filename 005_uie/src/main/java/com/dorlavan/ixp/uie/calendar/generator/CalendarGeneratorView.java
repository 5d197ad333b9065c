/*
 * Builds the calendar generator form as one Swing panel: a header, an add/remove action choice, a
 * frequency combo, a three-tab pane whose pages come from a TabController, a start date and
 * duration range, and apply, okay and dismiss buttons. The panel attaches no listeners of its own;
 * it hands each control out through getters so other code can read selections and wire the
 * buttons. The constructor lays everything out and then sets the start date to today and the
 * duration to five years, so the combo fields are filled by the time it returns unless layout
 * throws.
 */
package com.dorlavan.ixp.uie.calendar.generator;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class CalendarGeneratorView extends JPanel {
    /**
     * Unit labels that serve as the items of the duration unit combo; setDefaultDuration selects
     * YEARS by equality, so that selection only takes when the same text is in the list.
     */
    public static final String DAYS    = IEditZ.z("days")   ;
    public static final String WEEKS   = IEditZ.z("weeks")  ;
    public static final String MONTHS  = IEditZ.z("months") ;
    public static final String YEARS   = IEditZ.z("years")  ;
    
    private JButton okB                = new JButton(IEditZ.z("okay"));    
    private JButton cancelB            = new JButton(IEditZ.z("dismiss"));
    private JButton applyB             = new JButton(IEditZ.z("apply"));
    
    /**
     * Made mutually exclusive by one ButtonGroup during layout, with add selected at start.
     */
    private JRadioButton addRB         = new JRadioButton(IEditZ.z("add"));
    private JRadioButton removeRB      = new JRadioButton(IEditZ.z("remove"));
    
    /**
     * Filled during layout with six choices: selected index 0 is every, 1 to 4 are first to
     * fourth, and 5 is last.
     */
    private JComboBox freqCB           = new JComboBox();
    
    private JTabbedPane tabbedPane     = new JTabbedPane();  
    
    private JComboBox dayOfMonthCB;
    
    private JComboBox startingYearCB;
    private JComboBox startingMonthCB;
    private JComboBox startingDateCB;
    
    private JComboBox duration1CB;
    private JComboBox duration2CB;
    
    private JLabel    nameLabel            = new JLabel();        
    
    /**
     * Initialized before the constructor body runs, which the layout needs because it fetches the
     * three tab pages from this controller.
     */
    private TabController tabController    = new TabController();
    
    public CalendarGeneratorView() {
        initGUI();
    }
    
    private void initGUI() {
        try {
        	setPreferredSize(new Dimension(500, 510));
        	setLayout(new BorderLayout());
        	{        	    
        		/**
        		 * The main panel.
        		 */
        		JPanel mainPanel = new JPanel(new BorderLayout());
        		// BorderLayout with no constraint puts mainPanel in CENTER, so it fills the whole
        		// preferred 500 by 510 area.
        		add(mainPanel);        		
        		/**
        		 * The header panel;
        		 */
        		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,5));
        		headerPanel.setBorder(new EtchedBorder());
        		JLabel label = new JLabel(IEditZ.z("calendar.generator"));
        		label.setIcon(IconFactory.getIcon("calculator","48x48"));
        		headerPanel.add(label);
        		/**
        		 * The body.
        		 */
        		JPanel body = new JPanel(new BorderLayout());
        		/**
        		 * the settings panel.
        		 */
        		JPanel settingsPanel = new JPanel(new BorderLayout());
        		settingsPanel.setBorder(new EtchedBorder());
        		
        		JPanel northPanel   = new JPanel(new BorderLayout());        		
        		JPanel namePanel    = new JPanel(new FlowLayout(FlowLayout.LEADING));
        		namePanel.setBackground(Color.white);
        		namePanel.add(nameLabel);
        		namePanel.setBorder(new TitledBorder(new LineBorder(Color.black),"Calendar"));
        		northPanel.add(namePanel,BorderLayout.NORTH);
        		JPanel actionPanel  = new JPanel(new FlowLayout(FlowLayout.LEADING,5,0));
        		northPanel.add(namePanel,BorderLayout.NORTH);
        		northPanel.add(actionPanel,BorderLayout.SOUTH);
        		
        		JPanel centerPanel = new JPanel(new BorderLayout(20,5));
        		
        		JPanel southPanel   = new JPanel(new FlowLayout(FlowLayout.LEADING,5,0));
        		
        		settingsPanel.add(northPanel,BorderLayout.NORTH);
        		settingsPanel.add(centerPanel,BorderLayout.CENTER);
        		settingsPanel.add(southPanel,BorderLayout.SOUTH);
        		
        		body.add(settingsPanel,BorderLayout.CENTER);

        		/**
        		 * The add remove panel.
        		 */
        		ButtonGroup bg = new ButtonGroup();        		
        		addRB.setFocusPainted(false);
        		removeRB.setFocusPainted(false);
        		bg.add(addRB);
        		bg.add(removeRB);
        		addRB.setSelected(true);
        		
        		/**
        		 * add all the pieces together.
        		 */        		
        		actionPanel.add(addRB);
        		actionPanel.add(removeRB);
        		actionPanel.setBorder(new TitledBorder(new LineBorder(Color.black),IEditZ.z("action")));
        		CalendarGeneratorUtil.setWhiteBackground(actionPanel);        		
        		
        		centerPanel.setBorder(new TitledBorder(new LineBorder(Color.black),IEditZ.z("frequency")));
        		
        		JPanel freqPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,5));
        		
        		freqCB.addItem(IEditZ.z("every"));
        		freqCB.addItem(IEditZ.z("first"));
        		freqCB.addItem(IEditZ.z("second"));
        		freqCB.addItem(IEditZ.z("third"));
        		freqCB.addItem(IEditZ.z("fourth"));
        		freqCB.addItem(IEditZ.z("last"));
        		freqPanel.add(freqCB);
        		CalendarGeneratorUtil.setWhiteBackground(freqPanel);        		
        		centerPanel.add(freqPanel,BorderLayout.NORTH);
        		
        		JPanel tabbedPanel = new JPanel(new BorderLayout(20,5));
        		tabbedPanel.setBorder(new EtchedBorder());
        		dayOfMonthCB = new JComboBox();
          
          JPanel dayOfMonthPanel = new JPanel(); 
          dayOfMonthPanel.add(dayOfMonthCB); 
          CalendarGeneratorUtil.setWhiteBackground(dayOfMonthPanel);          
          // Tab order sets the pane's indices: 0 day of week, 1 date of month, 2 date of year.
          tabbedPane.addTab(CalendarGeneratorUtil.DAY_OF_WEEK,getDayOfWeekView());
          tabbedPane.addTab(CalendarGeneratorUtil.DATE_OF_MONTH,getDateOfMonthView());
          tabbedPane.addTab(CalendarGeneratorUtil.DATE_OF_YEAR,getDateOfYearView());
          tabbedPane.setBackground(Color.white);
          tabbedPanel.setBackground(Color.white);          
          tabbedPanel.add(tabbedPane);
          CalendarGeneratorUtil.setWhiteBackground(tabbedPanel);          
          centerPanel.add(tabbedPanel,BorderLayout.CENTER);        		
        		JPanel rangePanel = new JPanel(new FlowLayout(FlowLayout.LEADING,15,5));
          rangePanel.setBorder(new TitledBorder(new LineBorder(Color.black),IEditZ.z("date.range")));
          
        	JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.LEADING,5,5));
        	startPanel.setBorder(new TitledBorder(new LineBorder(Color.black),IEditZ.z("start")));
        	
        	// setDefaultStartDate assumes these helper-built combos hold plain year strings,
        	// months in calendar order from index 0, and two-digit day strings.
        	startingYearCB  = CalendarGeneratorUtil.getYearCB();
        	startingMonthCB = CalendarGeneratorUtil.getMonthCB();
        	startingDateCB  = CalendarGeneratorUtil.getDateCB();
        	startPanel.add(startingYearCB);
        	startPanel.add(startingMonthCB); 
        	startPanel.add(startingDateCB);
        	CalendarGeneratorUtil.setWhiteBackground(startPanel);          
		    	// The range panel sits below the tabs inside the frequency box; its start and
		    	// duration parts are added to it further down.
		    	centerPanel.add(rangePanel,BorderLayout.SOUTH);
        	settingsPanel.add(centerPanel,BorderLayout.CENTER);
        	
        	/**
        	 * Create the duration panel.
        	 */
        	JPanel durationPanel = new JPanel();
        	durationPanel.setBorder(new TitledBorder(new LineBorder(Color.black),IEditZ.z("duration")));
        	// Counts are two-digit strings so that setDefaultDuration can select "05" by equality.
        	String[] numbers = new String[]{"01","02","03","04","05","06","07","08","09","10"};
        	DefaultComboBoxModel model = new DefaultComboBoxModel(numbers);
        	duration1CB = new JComboBox(model);
        	duration1CB.setSize(50,40);        	
        	duration1CB.setEditable(false);

          String[] units = new String[]{DAYS,WEEKS,MONTHS,YEARS};          
          duration2CB = new JComboBox(units);          
          durationPanel.add(duration1CB);
          // FlowLayout sizes children by preferred size, so this is the width the count combo gets
          // on screen.
          duration1CB.setPreferredSize(new Dimension(47,24));          
          durationPanel.add(duration2CB); 
        	CalendarGeneratorUtil.setWhiteBackground(durationPanel);          
        	// Explicit indices keep the start panel to the left of the duration panel.
        	rangePanel.add(startPanel,0);        	        	
        	rangePanel.add(durationPanel,1);

        		/**
        		 * Create the buttons. 
        		 */
        		okB.setFocusPainted(false);
        		cancelB.setFocusPainted(false);
        		applyB.setFocusPainted(false);
        		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,5,5));
        		buttonPanel.setBorder(new EtchedBorder());
        		// Buttons appear left to right as apply, okay, dismiss.
        		buttonPanel.add(applyB);
        		buttonPanel.add(okB);
        		buttonPanel.add(cancelB);
        		
        		mainPanel.add(headerPanel,BorderLayout.NORTH);
        		mainPanel.add(body,BorderLayout.CENTER);
        		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
      
        		CalendarGeneratorUtil.setWhiteBackground(mainPanel);        		
        		CalendarGeneratorUtil.setWhiteBackground(settingsPanel);        		
        		CalendarGeneratorUtil.setWhiteBackground(centerPanel);        		
        		
        		// Defaults must run after the combos above are created; any earlier and the combo
        		// fields would still be null.
        		setDefaultStartDate();
        		setDefaultDuration();
        	}        	
        } catch (Exception e) {
    	    e.printStackTrace();
        }
    }

	
	/**
	 * Sets the start date combo boxes to the current year,month,day time set. 
	 */
	public void setDefaultStartDate() {
		// Reads today's date in the default time zone. Calendar.MONTH is zero-based and is used
		// directly as the month combo index, e.g. the fifth month gives index 4, so the month list
		// needs twelve items in calendar order or setSelectedIndex throws.
		Calendar cal = Calendar.getInstance();
		int year  = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day   = cal.get(Calendar.DAY_OF_MONTH);
		// On a non-editable combo, setSelectedItem leaves the selection unchanged when the value
		// is not in the list, so an unlisted year is silently ignored.
		startingYearCB.setSelectedItem(year + "");
		startingMonthCB.setSelectedIndex(month);		
		// Days below 10 get a leading zero to match two-digit items: day 7 selects "07", day 15
		// selects "15".
		if (day < 10) {
			startingDateCB.setSelectedItem("0" + day);
		} else {
			startingDateCB.setSelectedItem("" + day);
		}		
	}
	
	/**
	 * Sets the duration (stop date) combo boxes to years and duration of 5.
	 */
	public void setDefaultDuration() {
		// Five of the unit YEARS; as with the start date, each value must equal an existing item
		// or the selection stays as it was.
		duration1CB.setSelectedItem("05");
		duration2CB.setSelectedItem(YEARS);
	}
	
	public JButton getOkB() {
      return okB;
  }

	public JButton getCancelB() {
      return cancelB;
  }

	public JButton getApplyB() {
      return applyB;
  }

	public JComboBox getFreqCB() {
      return freqCB;
  }

	/**
	 * Count part of the duration, "01" to "10".
	 */
	public JComboBox getDurationCB1() {
      return duration1CB;
  }

	/**
	 * Unit part of the duration: DAYS, WEEKS, MONTHS or YEARS.
	 */
	public JComboBox getDurationCB2() {
      return duration2CB;
  }

	public JComboBox getStartingYearCB() {
		return startingYearCB;
	}

	public JComboBox getStartingMonthCB() {
		return startingMonthCB;
	}

	public JComboBox getStartingDateCB() {
		return startingDateCB;
	}

	public JTabbedPane getTabbedPane() {
      return tabbedPane;
  }
	
	/**
	 * These six getters delegate to tabController and return whatever controllers and views it
	 * holds.
	 */
	public DayOfWeekController getDayOfWeekController() {
		return tabController.getDayOfWeekController();
	}

	public DateOfMonthController getDateOfMonthController() {
		return tabController.getDateOfMonthController();
	}

	public DateOfYearController getDateOfYearController() {
		return tabController.getDateOfYearController();
	}
	
	public DayOfWeekView getDayOfWeekView() {
		return tabController.getDayOfWeekView();
	}
	
	public DateOfMonthView getDateOfMonthView() {
		return tabController.getDateOfMonthView();
	}
	
	public DateOfYearView getDateOfYearView() {
		return tabController.getDateOfYearView();
	}	

	public JRadioButton getAddRB() {
      return addRB;
  }

	public JRadioButton getRemoveRB() {
      return removeRB;
  }

	public TabController getTabController() {
      return tabController;
  }
  
  public JLabel getNameLabel() {
      return nameLabel;
  }

	/**
	 * Shows the panel alone in a frame for a quick look; nothing attaches listeners here, so the
	 * buttons do nothing.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().add(new CalendarGeneratorView());
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
