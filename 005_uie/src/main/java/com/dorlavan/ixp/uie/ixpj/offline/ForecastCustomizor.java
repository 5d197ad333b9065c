/*
 * Builds a tabbed Swing dialog that collects forecast settings and hands them to a
 * ForecastToolBar, mostly as string properties written by each control's listener. Its inner
 * panels write into fields of the dialog and read them back. Their constructors replace
 * placeholder combos with the real ones. Three job lists stay empty until setSite fills them from
 * a site's job tree. The update methods then rebuild the read-only preview fields from the current
 * selections. Pressing OK hides the dialog and calls the toolbar's doRestart, so the forecast
 * restarts with whatever was set.
 */
package com.dorlavan.ixp.uie.ixpj.offline;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.simulator.Forecastor;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.NumberComboBox;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.sendeventdialog.SETimeListener;
import com.dorlavan.ixp.uie.sendeventdialog.SendeventTimePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Fields here are shared between the dialog and its inner panels. Each combo starts as a one-item
 * placeholder holding "" so the preview builders can run before a tab's constructor swaps in the
 * real combo.
 */
class ForecastCustomizor extends IxpDialog {
	JTabbedPane tabbedPane = new JTabbedPane();
	ForecastToolBar forecastToolBar;

	/**
	 * Sorted names of the UI context's filters, filled in the constructor before the tabs exist,
	 * because FilterEntry copies them into its combo when it is built.
	 */
	String[] filterNames = new String[0];

	SendeventTimePanel seTimePanel;
	JobListArea seJobListArea;
	JList seList = new JList(), endStatusList = new JList();
	/**
	 * Backing lists for the three summary lists. Each is handed, with its JList, to both an
	 * AddPanel and an InfoListArea, which share it.
	 */
	ArrayList seV = new ArrayList(), endStatusV = new ArrayList();
	/**
	 * Read-only sendevent preview rebuilt by updateCurrentSendevent and passed to the sendevent
	 * AddPanel.
	 */
	JTextField currentSendEvent = new JTextField("", 100);
	JComboBox eventCombo = new JComboBox(new String[] { "" });
	JobListArea endStatusJobListArea;
	JTextField currentEndStatus = new JTextField("", 100);
	JComboBox endStatusCombo = new JComboBox(new String[] { "" });

	JList runTimeList = new JList();
	ArrayList runTimeV = new ArrayList();
	JobListArea runTimeJobListArea;
	JTextField currentRunTime = new JTextField("", 100);
	JComboBox runTimeCombo = new JComboBox(new String[] { "" });
	/**
	 * Assigned run time, in the same "00h00m00s" shape that updateAssignedRunTime produces by
	 * joining the three combo items.
	 */
	JTextField assignedRunTimeTF = new JTextField("00h00m00s", 10);

	/**
	 * RunTimeInputPanel replaces these with combos whose items all have the form of two digits and
	 * a unit letter.
	 */
	JComboBox hCombo = new JComboBox(new String[] { "" });
	JComboBox mCombo = new JComboBox(new String[] { "" });
	JComboBox sCombo = new JComboBox(new String[] { "" });

	/**
	 * DialPanel replaces these start-time pickers when the Time Settings tab is built.
	 */
	JComboBox yearCombo = new JComboBox(new String[] { "" });
	JComboBox monthCombo = new JComboBox(new String[] { "" });
	JComboBox dayCombo = new JComboBox(new String[] { "" });
	JComboBox hourCombo = new JComboBox(new String[] { "" });
	JComboBox minuteCombo = new JComboBox(new String[] { "" });

	ForecastCustomizor(IxpJUI forecastUI, ForecastToolBar forcastToolBar) {
		super(forecastUI.getIxpUI(), "Forecast Configuration");
		seTimePanel = new SendeventTimePanel(forecastUI);
		// Chooses day-first or month-first order from the default locale's date pattern by
		// comparing where 'd' and 'm' first appear. For example, "dd/MM/yy" lowercases to
		// "dd/mm/yy", with d at 0 before m at 3, which gives "DD/MM/YYYY"; "M/d/yy" gives
		// "MM/DD/YYYY".
		String df = ((SimpleDateFormat) SimpleDateFormat.getDateInstance())
				.toPattern().toLowerCase();
		if (df.indexOf('d') < df.indexOf('m'))
			df = "DD/MM/YYYY";
		else
			df = "MM/DD/YYYY";
		seTimePanel.setSendeventDateFormatString(df);
		// Any change made in the time panel rebuilds the sendevent preview.
		seTimePanel.setListener(new SETimeListener() {
			public void seTimeUpdate() {
				updateCurrentSendevent();
			}
		});
		currentSendEvent.setFont(new Font("courier", Font.PLAIN, 12));
		currentSendEvent.setBackground(Color.white);
		currentSendEvent.setEditable(false);

		seList.setFont(new Font("courier", Font.PLAIN, 12));
		{
			// All three job lists are built on the same UI context and stay empty until setSite
			// calls updateList on them.
			UIContext ixpContext = forecastUI.getIxpUI().getUIContext();
			seJobListArea = new JobListArea(ixpContext, forecastUI);
			seJobListArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateCurrentSendevent();
				}
			});
			currentEndStatus.setFont(new Font("courier", Font.PLAIN, 12));
			currentEndStatus.setBackground(Color.white);
			currentEndStatus.setEditable(false);
			endStatusList.setFont(new Font("courier", Font.PLAIN, 12));
			endStatusJobListArea = new JobListArea(ixpContext, forecastUI);
			endStatusJobListArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateCurrentEndStatus();
				}
			});
			// The run-time list gets its listener inside RunTimePanel, because that listener also
			// needs fields local to that panel.
			runTimeJobListArea = new JobListArea(ixpContext, forecastUI);
		}
		Filter[] filters = forecastUI.getIxpUI().getUIContext().getFilters();
		filterNames = new String[filters.length];
		for (int i = 0; i < filters.length; i++) {
			filterNames[i] = filters[i].getName();
		}
		Arrays.sort(filterNames);

		// Must be set before the tabs are created, because their constructors use forecastToolBar;
		// PropertyPanel, for one, reads its starting value with getProperty.
		this.forecastToolBar = forcastToolBar;
		getContentPane().setLayout(new BorderLayout());
		// Each tab constructor replaces some shared combo fields. The previews are therefore only
		// meaningful after all six tabs exist.
		tabbedPane.add(new TimePanel(), "Time Settings");
		tabbedPane.add(new EPLatencyPanel(), "EP Latencies");
		tabbedPane.add(new LogPanel(), "Log Files");
		tabbedPane.add(new RunTimePanel(), "Run Times");
		tabbedPane.add(new EndStatusPanel(), "End Statuses");
		tabbedPane.add(new FutureSendeventPanel(), "Sendevents");
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		JButton okayButton = new JButton(UIConstants.OKAY_T);
		okayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog first, then asks the toolbar to restart the forecast with the
				// properties gathered here.
				ForecastCustomizor.this.getInstance().setVisible(false);
				forecastToolBar.doRestart();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okayButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Joins the selected job, the selected event and the time argument from the time panel. It
	 * runs whenever any of the three changes, and again after setSite refills the job list.
	 */
	private void updateCurrentSendevent() {
		String ss = "sendevent  -J " + seJobListArea.getSelectedItem() + " -E "
				+ eventCombo.getSelectedItem() + " " + seTimePanel.getTimeArg();
		currentSendEvent.setText(ss);
	}

	/**
	 * Preview is the selected job followed by the chosen end status. It is refreshed from both the
	 * job list and the end-status combo.
	 */
	private void updateCurrentEndStatus() {
		String ss = endStatusJobListArea.getSelectedItem() + " "
				+ endStatusCombo.getSelectedItem();
		currentEndStatus.setText(ss);
	}

	/**
	 * Preview is the selected job followed by the assigned run-time text.
	 */
	private void updateCurrentRunTime() {
		String ss = runTimeJobListArea.getSelectedItem() + " "
				+ assignedRunTimeTF.getText();
		currentRunTime.setText(ss);
	}

	/**
	 * Concatenates the three combo items; for example, "01h", "30m" and "05s" give "01h30m05s". It
	 * then refreshes the run-time preview so both fields stay in step.
	 */
	private void updateAssignedRunTime() {
		String ss = "" + hCombo.getSelectedItem() + mCombo.getSelectedItem()
				+ sCombo.getSelectedItem();
		assignedRunTimeTF.setText(ss);
		updateCurrentRunTime();
	}

	/**
	 * Returns this dialog; the OK listener uses it to hide the dialog.
	 */
	private ForecastCustomizor getInstance() {
		return this;
	}

	/**
	 * Stacks the start-time, duration and refresh-period panels in three rows at the top of the
	 * tab.
	 */
	class TimePanel extends JPanel {
		TimePanel() {
			setLayout(new BorderLayout());
			JPanel grid = new JPanel(new GridLayout(3, 1));
			grid.add(new StartTimePanel());
			grid.add(new DurationPanel());
			grid.add(new RefreshPanel());
			add(grid, BorderLayout.NORTH);
			TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
					Color.black), "Time Settings");
			namePanelBorder.setTitleColor(Color.black);
			setBorder(namePanelBorder);

		}

		class StartTimePanel extends JPanel {

			/**
			 * These two formats convert between a month number and its full name in the default
			 * locale, in both directions, through int2Month and month2Int.
			 */
			SimpleDateFormat sdfInt = new SimpleDateFormat("M");
			SimpleDateFormat sdfName = new SimpleDateFormat("MMMMMMMMMMMMMM");

			/**
			 * Format for the echo label. It stays month-first unless the locale's date pattern
			 * puts the day first, using the same test as the dialog constructor.
			 */
			private DateFormat shortFormat = new SimpleDateFormat(
					"MM/dd/yyyy HH:mm");

			private JLabel timeLabel;

			StartTimePanel() {
				super(new BorderLayout());
				String df = ((SimpleDateFormat) SimpleDateFormat
						.getDateInstance()).toPattern().toLowerCase();
				if (df.indexOf('d') < df.indexOf('m'))
					shortFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				// The label shows the current time until the user changes a combo.
				timeLabel = new JLabel("" + shortFormat.format(new Date()),
						JLabel.LEFT);
				add(new DialPanel(), BorderLayout.NORTH);
				timeLabel.setForeground(Color.black);
				add(timeLabel, BorderLayout.SOUTH);
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), "Forecast Start Time");
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
			}

			class DialPanel extends JPanel {
				DialPanel() {
					// The listed years are fixed, but the combo is editable, so another year can
					// be typed and is then parsed in setTimeLabel.
					String[] years = { "2010", "2011", "2012", "2013", "2014",
							"2015", "2016" };
					yearCombo = new JComboBox(years);
					yearCombo.setEditable(true);
					yearCombo.setPreferredSize(new Dimension(60, 20));

					String[] months = new String[12];
					for (int i = 0; i < 12; i++) {
						// Month items are full names made by int2Month, so that month2Int can turn
						// the chosen name back into a number.
						months[i] = StartTimePanel.this.int2Month("" + (i + 1));
					}
					monthCombo = new JComboBox(months);
					monthCombo.setEditable(true);
					monthCombo.setPreferredSize(new Dimension(90, 20));

					String[] days = new String[31];
					for (int i = 0; i < 31; i++) {
						days[i] = "" + (i + 1);
					}
					dayCombo = new NumberComboBox(days);
					dayCombo.setEditable(true);
					dayCombo.setPreferredSize(new Dimension(60, 20));

					String[] hours = new String[24];
					for (int i = 0; i < 24; i++) {
						hours[i] = "" + i;
					}
					hourCombo = new NumberComboBox(hours);
					hourCombo.setEditable(true);
					hourCombo.setPreferredSize(new Dimension(60, 20));

					String[] minutes = new String[60];
					for (int i = 0; i < 60; i++) {
						minutes[i] = "" + i;
					}
					minuteCombo = new NumberComboBox(minutes);
					minuteCombo.setEditable(true);
					minuteCombo.setPreferredSize(new Dimension(60, 20));

					setLayout(new FlowLayout(FlowLayout.LEFT));
					this.add(yearCombo);
					this.add(monthCombo);
					this.add(dayCombo);
					this.add(hourCombo);
					this.add(minuteCombo);

					// Preselects the current date and time. The listener is attached only
					// afterwards, so this preset neither calls setTimeLabel nor pushes a start
					// time to the toolbar.
					Date date = new Date();
					Calendar cal = new GregorianCalendar();
					cal.setTime(date);
					yearCombo.setSelectedItem("" + cal.get(Calendar.YEAR));
					monthCombo.setSelectedItem(int2Month(""
							+ (1 + cal.get(Calendar.MONTH))));
					dayCombo
							.setSelectedItem("" + cal.get(Calendar.DAY_OF_MONTH));
					hourCombo.setSelectedItem("" + cal.get(Calendar.HOUR_OF_DAY));
					minuteCombo.setSelectedItem("" + cal.get(Calendar.MINUTE));

					ActionListener tl = new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							setTimeLabel();
						}
					};
					yearCombo.addActionListener(tl);
					monthCombo.addActionListener(tl);
					dayCombo.addActionListener(tl);
					hourCombo.addActionListener(tl);
					minuteCombo.addActionListener(tl);
				}

				/**
				 * Reads the five combos into a calendar that starts at the current instant, so its
				 * seconds and milliseconds keep their current values. On success the toolbar gets
				 * the start time in epoch milliseconds and the label shows it. A parse failure,
				 * such as typed text or a month name that month2Int cannot read, resets the label
				 * to now without updating the start time. In both cases the label text is stored
				 * as the forecastStartTime property.
				 */
				private void setTimeLabel() {
					try {
						Calendar cal = new GregorianCalendar();
						cal.set(Calendar.YEAR, Integer
								.parseInt((String) yearCombo.getSelectedItem()));
						String month = (String) monthCombo.getSelectedItem();
						// Calendar months are zero-based, so the month number "3" is set as 2. If
						// month2Int returns "", parseInt throws and the catch block handles it.
						cal.set(Calendar.MONTH, Integer
								.parseInt(StartTimePanel.this
										.month2Int(month)) - 1);
						// GregorianCalendar is lenient by default, so an impossible day rolls over
						// instead of failing; day 31 of a 30-day month becomes the 1st of the next
						// month.
						cal
								.set(Calendar.DAY_OF_MONTH, Integer
										.parseInt((String) dayCombo
												.getSelectedItem()));
						cal
								.set(Calendar.HOUR_OF_DAY, Integer
										.parseInt((String) hourCombo
												.getSelectedItem()));
						cal
								.set(Calendar.MINUTE, Integer
										.parseInt((String) minuteCombo
												.getSelectedItem()));
						forecastToolBar.setForecastStartTime(cal.getTime()
								.getTime());
						timeLabel.setText(""
								+ StartTimePanel.this.shortFormat.format(cal
										.getTime()));
					} catch (Exception e) {
						e.printStackTrace(IxpLog.err);
						timeLabel
								.setText(""
										+ StartTimePanel.this.shortFormat
												.format(new Date()));
					}
					forecastToolBar.setProperty("forecastStartTime", timeLabel
							.getText());
				}

			}

			/**
			 * Parses a full month name and formats it as a number without a leading zero; the
			 * March name gives "3". It logs the error and returns "" if parsing fails.
			 */
			private String month2Int(String s) {
				String r = "";
				try {
					Date date = sdfName.parse(s);
					r = sdfInt.format(date);
				} catch (Exception e) {
					e.printStackTrace(IxpLog.err);
				}
				return r;
			}

			/**
			 * The reverse of month2Int: turns a number string into the full month name, or "" if
			 * parsing fails.
			 */
			private String int2Month(String s) {
				String r = "";
				try {
					Date date = sdfInt.parse(s);
					r = sdfName.format(date);
				} catch (Exception e) {
					e.printStackTrace(IxpLog.err);
				}
				return r;
			}

		}

		class DurationPanel extends JPanel {
			private JComboBox durationCombo;

			DurationPanel() {
				String[] items = { "1", "2", "4", "8", "12", "24", "48" };
				durationCombo = new JComboBox(items);
				durationCombo.setEditable(true);
				// The default "4" is selected before the listener is attached, so
				// forecastDurationHours is written only when the user changes the combo. Typed
				// values are passed on unchecked.
				durationCombo.setSelectedItem("4");
				durationCombo.setPreferredSize(new Dimension(60, 20));
				durationCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String s = (String) durationCombo.getSelectedItem();
						forecastToolBar.setProperty("forecastDurationHours", s);
					}
				});
				setLayout(new BorderLayout());
				JPanel labelPanel = new JPanel(new FlowLayout(
						FlowLayout.LEFT));

				labelPanel.add(durationCombo);
				add(labelPanel, BorderLayout.NORTH);
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), "Forecast Duration (Hours)");
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
			}
		}

		class RefreshPanel extends JPanel {
			private JComboBox refreshCombo;

			RefreshPanel() {
				String[] items = { "10", "30", "60", "120", "300", "600",
						"1800", "3600" };
				refreshCombo = new JComboBox(items);
				refreshCombo.setEditable(true);
				// As with the duration, the default "60" is selected before the listener exists,
				// so secondsPerRefresh is written only after a user change.
				refreshCombo.setSelectedItem("60");
				refreshCombo.setPreferredSize(new Dimension(60, 20));
				refreshCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String s = (String) refreshCombo.getSelectedItem();
						forecastToolBar.setProperty("secondsPerRefresh", s);
					}
				});
				setLayout(new BorderLayout());
				JPanel labelPanel = new JPanel(new FlowLayout(
						FlowLayout.LEFT));
				labelPanel.add(refreshCombo);
				add(labelPanel, BorderLayout.NORTH);
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), "Seconds Per Refresh");
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
			}
		}
	}

	class LogPanel extends JPanel {
		LogPanel() {
			setLayout(new BorderLayout());
			JPanel grid = new JPanel(new GridLayout(3, 1));
			// The two text entries store their trimmed text under the eventLog and runLog
			// properties. The third row chooses the filter that is set on Forecastor.
			grid.add(new LogEntry("eventLog", "Event Log"));
			grid.add(new LogEntry("runLog", "Run Log"));
			grid.add(new FilterEntry());
			add(grid, BorderLayout.NORTH);
			TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
					Color.black), "Log Files");
			namePanelBorder.setTitleColor(Color.black);
			setBorder(namePanelBorder);
		}

		class LogEntry extends JPanel {
			LogEntry(final String name, String title) {
				final JTextField tf = new JTextField("", 25);
				setLayout(new FlowLayout(FlowLayout.LEFT));
				add(tf);
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), title);
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
				// Every insert or removal writes the trimmed text under the property named by
				// name. The toolbar therefore always holds the field's current text, including ""
				// after the field is cleared.
				tf.getDocument().addDocumentListener(new DocumentListener() {
					public void changedUpdate(DocumentEvent e) {
						forecastToolBar.setProperty(name, tf.getText().trim());
					}

					public void insertUpdate(DocumentEvent e) {
						changedUpdate(e);
					}

					public void removeUpdate(DocumentEvent e) {
						changedUpdate(e);
					}
				});

			}
		}

		class FilterEntry extends JPanel {

			/**
			 * Initialised from filterNames, which the dialog constructor has already filled. The
			 * combo is editable, so names not in the list can be typed.
			 */
			private JComboBox filterCombo = new JComboBox(filterNames);

			FilterEntry() {
				filterCombo.setEditable(true);
				// Shows the no-filter name at first; the listener is added later, so this initial
				// choice is not applied.
				filterCombo.setSelectedItem(Filter.NO_FILTER.getName());
				filterCombo.setPreferredSize(new Dimension(160, 20));
				filterCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String s = (String) filterCombo.getSelectedItem();
						// A null or blank entry means no filter. Any other name is resolved
						// through FilterUI. Either way the result goes to Forecastor through a
						// static call, not through the toolbar properties used by the other
						// settings.
						if (s == null || s.trim().length() == 0) {
							Forecastor.setPrintFilter(Filter.NO_FILTER);
						} else {
							Filter f = FilterUI.getInstance(ixpUI).getFilter(s);
							Forecastor.setPrintFilter(f);
						}
					}
				});
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), "Log Filter");
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
				setLayout(new FlowLayout(FlowLayout.LEFT));
				add(filterCombo);
			}
		}
	}

	class EPLatencyPanel extends JPanel {
		/**
		 * propNames and titles are parallel arrays: entry i of each forms one panel. The loop runs
		 * over titles.length, so both arrays must keep the same length, and their eight entries
		 * fill the 4 by 2 grid.
		 */
		String[] propNames = { "setDoneStatusTimeMillis",
				"vmstatTimeMillis", "startJobTimeMillis",
				"setStatusTimeMillis", "xinstanceSendeventTimeMillis",
				"setStartingTimeMillis", "readEventTimeMillis",
				"setRunningTimeMillis" };

		String[] titles = { "Job Completion", "VM Stat",
				"Remote Agent Connect", "Set DB Status", "X-Instance sendevent",
				"Set DB Starting Status", "Read DB Event", "Set DB Running Status" };

		EPLatencyPanel() {
			TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
					Color.black), "EP Latencies (In Milliseconds)");
			namePanelBorder.setTitleColor(Color.black);
			setBorder(namePanelBorder);
			setLayout(new GridLayout(4, 2));
			for (int i = 0; i < titles.length; i++) {
				add(new PropertyPanel(propNames[i], titles[i]));
			}

		}

		class PropertyPanel extends JPanel {
			private JComboBox combo;

			PropertyPanel(final String name, String title) {
				String[] items = { "0", "50", "100", "200", "400", "500",
						"800", "1000", "1500", "2000", "2500" };
				combo = new JComboBox(items);
				combo.setEditable(true);
				combo.setPreferredSize(new Dimension(60, 20));
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), title);
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
				// Each combo starts at the toolbar's current value for its property, and a value
				// outside the list still shows because the combo is editable. The listener comes
				// after this, so the initial value is not written back.
				String s = forecastToolBar.getProperty(name);
				combo.setSelectedItem(s);
				combo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String s = (String) combo.getSelectedItem();
						forecastToolBar.setProperty(name, s);
					}
				});
				setLayout(new FlowLayout(FlowLayout.LEFT));
				add(combo);
			}
		}

	}

	/**
	 * Fills all three job lists from the site's job tree. An extra "" entry is added before
	 * sorting; "" sorts before every other string, so it lands at index 0 and a list can hold no
	 * job. The map gives each name its sorted index: jobs B and A give ["", "A", "B"], with A at
	 * 1. A repeated name keeps its last index.
	 */
	void setSite(Site site) {
		Job[] js = site.getJobTree();
		String[] jns = new String[js.length + 1];
		for (int i = 0; i < js.length; i++) {
			jns[i] = js[i].getFullName();
		}
		jns[js.length] = "";
		Arrays.sort(jns);
		HashMap jm = new HashMap();
		for (int i = 0; i < jns.length; i++) {
			jm.put(jns[i], new Integer(i));
		}
		// Each preview is refreshed right after its list is refilled, so it never shows a job from
		// an earlier site.
		seJobListArea.updateList(jns, jm);
		updateCurrentSendevent();

		endStatusJobListArea.updateList(jns, jm);
		updateCurrentEndStatus();

		runTimeJobListArea.updateList(jns, jm);
		updateCurrentRunTime();

	}

	class EndStatusPanel extends JPanel {
		EndStatusPanel() {
			setLayout(new BorderLayout());
			TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
					Color.black), "Simulated FAILURE and TERMINATED");
			namePanelBorder.setTitleColor(Color.black);
			setBorder(namePanelBorder);
			{
				// The end-status controls are a job list, a FAILURE or TERMINATED choice, and an
				// AddPanel. The AddPanel receives the preview field, the backing list and the
				// "endStatus." prefix. The list of entries fills the rest of the tab.
				JPanel grid = new JPanel(new GridLayout(3, 1));
				grid.add(endStatusJobListArea);
				JPanel comboPanel = new JPanel(new FlowLayout(
						FlowLayout.LEFT));
				TitledBorder pb = new TitledBorder(new LineBorder(Color.black),
						"Assigned End Status");
				pb.setTitleColor(Color.black);
				comboPanel.setBorder(pb);
				// Replaces the placeholder combo; changing the choice refreshes the end-status
				// preview.
				endStatusCombo = new JComboBox(new String[] { "FAILURE",
						"TERMINATED" });
				endStatusCombo.setPreferredSize(new Dimension(300, 20));
				endStatusCombo.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						updateCurrentEndStatus();
					}
				});
				comboPanel.add(endStatusCombo);
				grid.add(comboPanel);
				grid.add(new AddPanel("End Status", endStatusV, "endStatus.",
						endStatusList, currentEndStatus, forecastToolBar));
				add(grid, BorderLayout.NORTH);
			}
			add(new InfoListArea("Simulated End Statuses", endStatusList,
					endStatusV, getIxpUI()), BorderLayout.CENTER);
		}
	}

	class RunTimePanel extends JPanel {
		RunTimePanel() {
			setLayout(new BorderLayout());
			TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
					Color.black), "Simulated Run Time");
			namePanelBorder.setTitleColor(Color.black);

			JPanel grid = new JPanel(new GridLayout(4, 1));
			grid.add(runTimeJobListArea);

			// Read-only display of the selected job's current average run time, filled by the
			// job-list listener below.
			final JTextField currentRunTimeTF = new JTextField("00h00m00s", 10);
			currentRunTimeTF.setForeground(Color.black);
			currentRunTimeTF.setBackground(Color.white);
			currentRunTimeTF.setEditable(false);

			JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
			TitledBorder namePanelBorder2 = new TitledBorder(new LineBorder(
					Color.black), "Current Average Run Time");
			jp.setBorder(namePanelBorder2);
			namePanelBorder2.setTitleColor(Color.black);
			jp.add(currentRunTimeTF);
			grid.add(jp);
			// Declared final so the job-list listener can call update on it.
			final RunTimeInputPanel runTimeInputPanel = new RunTimeInputPanel();
			grid.add(runTimeInputPanel);
			grid.add(new AddPanel("Run Time", runTimeV, "runTime.",
					runTimeList, currentRunTime, forecastToolBar));
			add(grid, BorderLayout.NORTH);

			add(new InfoListArea("Simulated Run Times", runTimeList, runTimeV,
					getIxpUI()), BorderLayout.CENTER);
			// On a new job choice, the listener refreshes the preview first. It then looks the
			// name up in the toolbar's site and loads that job's average run time into the combos
			// and the current-average field. Any exception, such as a failed lookup or cast, is
			// caught and only its message printed, so the preview may change while the other
			// fields do not.
			runTimeJobListArea.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						updateCurrentRunTime();
						String salName = (String) runTimeJobListArea
								.getSelectedItem();
						Job sal = (Job) forecastToolBar.getSite().getByName(
								salName);
						runTimeInputPanel.update(sal);
						String runTimeInputPanelString = Forecastor
								.runTimeToString(sal.getAvg_runtime());
						currentRunTimeTF.setText(runTimeInputPanelString);
					} catch (Exception e2) {
						IxpLog.out.println(e2.getMessage());
					}
				}
			});
		}

		class RunTimeInputPanel extends JPanel {
			RunTimeInputPanel() {
				setLayout(new FlowLayout(FlowLayout.LEFT));
				TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
						Color.black), "Assigned Run Time");
				namePanelBorder.setTitleColor(Color.black);
				setBorder(namePanelBorder);
				assignedRunTimeTF.setForeground(Color.black);
				assignedRunTimeTF.setBackground(Color.white);
				assignedRunTimeTF.setEditable(false);

				add(assignedRunTimeTF);
				{
					// Items run from "00h" to "99h". Values below 10 get a leading zero so every
					// item has three characters, matching the slices taken in update.
					String[] items = new String[100];
					for (int i = 0; i < items.length; i++) {
						if (i < 10)
							items[i] = "0" + i + "h";
						else
							items[i] = "" + i + "h";
					}
					hCombo = new JComboBox(items);
					hCombo.setPreferredSize(new Dimension(70, 20));
					hCombo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							updateAssignedRunTime();
						}
					});
					add(hCombo);
				}
				{
					// Minute items run from "00m" to "59m", each with three characters, in the
					// same way as the hours.
					String[] items = new String[60];
					for (int i = 0; i < items.length; i++) {
						if (i < 10)
							items[i] = "0" + i + "m";
						else
							items[i] = "" + i + "m";
					}
					mCombo = new JComboBox(items);
					mCombo.setPreferredSize(new Dimension(70, 20));
					mCombo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							updateAssignedRunTime();
						}
					});
					add(mCombo);
				}
				{
					// Second items run from "00s" to "59s", each with three characters.
					String[] items = new String[60];
					for (int i = 0; i < items.length; i++) {
						if (i < 10)
							items[i] = "0" + i + "s";
						else
							items[i] = "" + i + "s";
					}
					sCombo = new JComboBox(items);
					sCombo.setPreferredSize(new Dimension(70, 20));
					sCombo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							updateAssignedRunTime();
						}
					});
					add(mCombo);
					add(sCombo);
				}
			}

			/**
			 * Cuts the run-time string into three 3-character fields, expecting the "00h00m00s"
			 * shape; "01h30m05s" gives "01h", "30m" and "05s". Each selection fires
			 * updateAssignedRunTime. A field that is not among a combo's items leaves that
			 * non-editable combo unchanged. A string shorter than nine characters throws, and the
			 * job-list listener catches it.
			 */
			void update(Job sal) {
				String s = Forecastor.runTimeToString(sal.getAvg_runtime());
				String hours = s.substring(0, 3);
				String mins = s.substring(3, 6);
				String secs = s.substring(6, 9);
				hCombo.setSelectedItem(hours);
				mCombo.setSelectedItem(mins);
				sCombo.setSelectedItem(secs);
			}
		}
	}

	/** Lets the user pick a single Autosys instance or all of them. */
	class InstancePanel extends JPanel {
		/**
		 * Offers only the all-instances entry until setSite rebuilds the combo.
		 */
		JComboBox instanceCombo = new JComboBox(new String[] { "All Instances" });
		JPanel wrapper = new JPanel(new FlowLayout());
		/**
		 * The value that accept tests; "All Instances" means no restriction.
		 */
		String currentSelection = "All Instances";

		InstancePanel() {
			setLayout(new BorderLayout());
			instanceCombo.setPreferredSize(new Dimension(80, 20));
			TitledBorder namePanelBorder = new TitledBorder(new LineBorder(
					Color.black), "Autosys Instances");
			namePanelBorder.setTitleColor(Color.black);
			wrapper.setBorder(namePanelBorder);
			wrapper.add(instanceCombo);
			add(wrapper, BorderLayout.NORTH);
		}

		/**
		 * Resolves each of the user's job-read filter names and skips any that FilterUI does not
		 * find. The site is narrowed first by INSTANCE_ONLY and then by those filters. If
		 * filtering throws, the old combo stays. Otherwise the combo is rebuilt with the instance
		 * names and "All Instances" last, and currentSelection changes only when the user picks
		 * from the new combo.
		 */
		public void setSite(Site instance) {
			User user = ixpUI.getUIContext().getUser();
			ArrayList as = new ArrayList();
			String[] filterNames = user.getJobReadFilterNames();
			for (int i = 0; i < filterNames.length; i++) {
				String filterName = filterNames[i];
				Filter f = FilterUI.getInstance(ixpUI).getFilter(filterName);
				if (f != null)
					as.add(f);
			}
			Filter[] userFilters = new Filter[as.size()];
			for (int i = 0; i < userFilters.length; i++) {
				userFilters[i] = (Filter) as.get(i);
			}

			Site filteredSite;
			try {
				filteredSite = instance
						.getFilteredSite(new Filter[] { Filter.INSTANCE_ONLY })
						.getFilteredSite(userFilters);
			} catch (IxpException e) {
				IxpLog.out.println("unexpected");
				e.printStackTrace(IxpLog.err);
				return;
			}

			Instance[] instanceArray = filteredSite.getInstanceArray();
			String[] instanceNames = new String[instanceArray.length + 1];
			for (int i = 0; i < instanceArray.length; i++) {
				instanceNames[i] = instanceArray[i].getName();
			}
			instanceNames[instanceArray.length] = "All Instances";
			wrapper.remove(instanceCombo);
			instanceCombo = new JComboBox(instanceNames);
			instanceCombo.setPreferredSize(new Dimension(80, 20));
			wrapper.add(instanceCombo);
			instanceCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					currentSelection = (String) instanceCombo
							.getSelectedItem();
				}
			});
		}

		/**
		 * Accepts every instance when "All Instances" is selected; otherwise accepts only the
		 * instance whose name equals the selection exactly.
		 */
		public boolean accept(Instance instance) {
			String name = instance.getName();
			if (currentSelection.equals("All Instances"))
				return true;
			else
				return name.equals(currentSelection);
		}

	}

	class FutureSendeventPanel extends JPanel {
		FutureSendeventPanel() {
			// Places the time panel, job list, event choice and AddPanel above the list of future
			// sendevents, which shares seV and seList.
			setLayout(new BorderLayout());
			add(new InfoPanel(), BorderLayout.NORTH);
			add(new InfoListArea("Future Sendevents", seList, seV,
					getIxpUI()), BorderLayout.CENTER);

		}

		class InfoPanel extends JPanel {
			InfoPanel() {
				setLayout(new BorderLayout());
				add(seTimePanel, BorderLayout.NORTH);
				JPanel selectionPanel = new JPanel();
				selectionPanel.setLayout(new GridLayout(3, 1));
				selectionPanel.add(seJobListArea);
				selectionPanel.add(new EventArea());
				// The AddPanel receives the sendevent preview and the "command." prefix, along
				// with the shared list and its backing list.
				selectionPanel.add(new AddPanel("Future Sendevent", seV,
						"command.", seList, currentSendEvent, forecastToolBar));
				add(selectionPanel, BorderLayout.SOUTH);
			}

			class EventArea extends JPanel {
				EventArea() {
					super(new FlowLayout(FlowLayout.LEFT));
					TitledBorder pb = new TitledBorder(new LineBorder(
							Color.black), "Events");
					pb.setTitleColor(Color.black);
					setBorder(pb);
					String[] events = { "STARTJOB", "FORCE_STARTJOB",
							"KILLJOB", "JOB_ON_HOLD", "JOB_OFF_HOLD",
							"JOB_ON_ICE", "JOB_OFF_ICE" };
					// The events are sorted before display, so FORCE_STARTJOB is the first item
					// and the combo's initial choice.
					Arrays.sort(events);
					// Replaces the placeholder combo; any change rebuilds the sendevent preview.
					eventCombo = new JComboBox(events);
					eventCombo.setPreferredSize(new Dimension(300, 20));
					eventCombo.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							updateCurrentSendevent();
						}
					});
					add(eventCombo);
				}
			}
		}
	}
}
