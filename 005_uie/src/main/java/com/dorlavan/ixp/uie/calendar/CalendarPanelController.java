/*
 * Drives a Swing calendar-editing panel: it loads the calendars of the selected instance from the
 * server, lists them in a combo box, and draws a grid of month components whose selected days
 * mirror the chosen calendar's dates. The constructor wires every toolbar button, menu item and
 * combo box to handlers that change shared state (year, start month, rows and columns, the
 * selected-dates list) and then call setAllCalendarView or createAllCalendarMonthsView to rebuild
 * the grid. Dates picked in the grid are gathered back by getSelectedDates before navigation or
 * saving, and classic calendars are saved through insert or update calls. Many updates detach the
 * calendar combo listener while refilling or reselecting, so that a programmatic selection does
 * not trigger a server reload. The selection model, renderers and dialogs that receive this
 * controller share its calendar sets and the selectedDatesAL list.
 */
package com.dorlavan.ixp.uie.calendar;

import com.imagine.component.calendar.CalendarComponent;
import com.imagine.component.calendar.skins.CalendarSkin;
import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar.CalendarType;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditConstants;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.calendar.cycle.CycleCreatePanel;
import com.dorlavan.ixp.uie.calendar.cycle.CyclePanel;
import com.dorlavan.ixp.uie.calendar.generator.CalendarGeneratorDialog;
import com.dorlavan.ixp.uie.job.util.BackgroundActionListener;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Besides owning the panel's handlers, the controller is itself the action listener of the
 * instance combo box; see actionPerformed below.
 */
public class CalendarPanelController implements ActionListener {

	/**
	 * Placeholder item put in the calendar combo when no calendars are loaded; getDatesForCalendar
	 * compares against it by identity so it never reaches the server.
	 */
	private final static IEditCalendar NO_CALENDAR = new IEditCalendar();
	/**
	 * Pattern for the month title labels above each grid cell: full month name followed by the
	 * four-digit year.
	 */
	private final static SimpleDateFormat MONTH_YEAR_FORMAT = new SimpleDateFormat(
			"MMMM yyyy");
	private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd-MMM-yyyy");
	/**
	 * Always true, so the instance-combo handler is gated only by the event source.
	 */
	private final boolean processInstanceCBEvents = true;
	private CalendarPanelView calendarPanelView;
	/**
	 * Number of months in the grid: 3, 6 or 12, chosen by the month-view combo and turned into
	 * rows and columns by setAllCalendarView.
	 */
	private int monthInView = 3;
	/**
	 * Year shown by the grid; setAllCalendarView and the navigation handlers read it from the
	 * thumbnail year combo.
	 */
	private int year;
	/**
	 * Grid shape in months; totalMonths is recomputed as row * col before every rebuild, since the
	 * field initializer only sees the initial 3 x 1.
	 */
	private int col = 3;
	private int row = 1;
	/**
	 * Numeric copy of the year combo's entries, indexed like the combo; the fast-forward and
	 * fast-backward handlers index it with the combo index, so setTotalYears must run whenever the
	 * year list changes.
	 */
	private static int totalYears[];
	private int totalMonths = row * col;
	/**
	 * Replaced on every rebuild with one component per displayed month; getSelectedDates reads the
	 * day selections back from it.
	 */
	private CalendarComponent[] calComponentsArray = new CalendarComponent[totalMonths];
	private JLabel[] monthTitleL = new JLabel[totalMonths];
	private final int monthHt = 148; // height of CC blk
	private final int monthWt = 210; // weight of CC blk

	/**
	 * Preferred sizes computed by findDimensions from row, col and the fixed month block size.
	 */
	private int diaWt, diaHt;
	private int calWt, calHt;

	/**
	 * Border and title colour of the month being built; setAllCalendarProperties sets it and
	 * createAllCalendarMonthsView reads it afterwards for that month's label, so that order
	 * matters.
	 */
	private Color color;
	/**
	 * Filled from CycleCreatePanel in createNewCalendar and passed on to the generator dialog for
	 * new cycles.
	 */
	private boolean repeatCycle = false;
	/**
	 * Zero-based month indexes; endMonth is exclusive and may exceed 11, in which case the extra
	 * months fall in the following year.
	 */
	private int currentMonth;
	private int startMonth;
	private int endMonth;
	private boolean firstLaunch = true;
	/**
	 * Month component handed to the thumbnail renderers; null makes the next rebuild fall back to
	 * the first month in the grid.
	 */
	private CalendarComponent selectedMonthCC = null;
	/**
	 * Package-visible statics, so one value is shared by every controller instance and by other
	 * classes in this package.
	 */
	static boolean isMonthSelected = true;
	static boolean SEL_CHANGE = false;
	static int monthNumber = 0;
	/**
	 * Set true by the four navigation buttons and false when the calendar selection or initial
	 * view is rebuilt.
	 */
	private boolean nav_flag = false;
	/**
	 * Second copy of the dates gathered from the grid by getSelectedDates.
	 */
	private final ArrayList<Date> selDateAL = new ArrayList<Date>();
	/**
	 * Calendars offered in the combo box, ordered and de-duplicated by CalendarComparator; it also
	 * holds new, unsaved calendars that allCalendarSet lacks.
	 */
	private final TreeSet<IEditCalendar> calendarHM = new TreeSet<IEditCalendar>(
			new CalendarComparator());
	/**
	 * Calendars known on the server; delete and save consult it to decide whether the server must
	 * be told, and it is replaced wholesale by setAllCalendarSet.
	 */
	private TreeSet<IEditCalendar> allCalendarSet = new TreeSet<IEditCalendar>(
			new CalendarComparator());
	/**
	 * Instances the user may read calendars from; setCalendarsAL ignores any other instance name.
	 */
	private final TreeSet<String> secureAutoservSet = new TreeSet<String>();
	/**
	 * Dates of the current calendar as shown in the grid; the same list object is handed to
	 * CustomCalendarTableCellRendererProvider, so in-place changes appear after a repaint.
	 */
	private final ArrayList<Date> selectedDatesAL = new ArrayList<Date>();
	/**
	 * Raw list loaded from the server for the current instance; setCalendarHM copies it into the
	 * two sets.
	 */
	private final ArrayList<com.dorlavan.ixp.core.iedit.data.IEditCalendar> calendarAL = new ArrayList<com.dorlavan.ixp.core.iedit.data.IEditCalendar>();
	private IxpUI ixpUI;

	/**
	 * Name and time of the last date fetch, used by getDatesForCalendar to skip a server call for
	 * 20 seconds.
	 */
	private String lastCalendarNameRetrieved = "";
	private long lastCalendarRetrievalTime = 0L;
	/**
	 * Kept in fields so they can be removed and re-added around programmatic combo updates.
	 */
	private final ActionListener comboBoxActionListener;
	private final ActionListener yearComboBoxActionListener;
	/**
	 * Alias of this for use inside the anonymous listeners, where this means the listener.
	 */
	private final CalendarPanelController controller;

	/**
	 * Readable instances in the site's iteration order; fills the instance combo in setInstanceCB.
	 */
	private final ArrayList<String> instanceAL = new ArrayList<String>();

	/**
	 * First year of the year list built by launchDefaultCalendarEditor.
	 */
	int startYear = IEditConstants.startYear;

	public CalendarPanelController(IxpUI ixpUI) {
		super();

		this.ixpUI = ixpUI;
		this.controller = this;

		this.calendarPanelView = new CalendarPanelView();
		// instanceAL is still empty here, so this disables the editing buttons, the calendar combo
		// and the find button until an instance is chosen.
		setToolbarButtons();		
		// Fills totalYears from the view's year list before any navigation handler can index it.
		setTotalYears();

		// Runs when a calendar is picked: reloads its dates from the server (or the recent cache),
		// copies them into selectedDatesAL, rebuilds the grid, and sets read-only state and the
		// toolbar from the user's access.
		comboBoxActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				IEditCalendar calendar =  (IEditCalendar) calendarPanelView.getCalendarCB().getSelectedItem();
				if (calendar == null) {
					return;
				}
				calendarPanelView.initJobTableData(ixpUI);

				ArrayList<String> datesList = getDatesForCalendar(calendar);
				// The calendar's own content is replaced by the fetched strings, which may carry
				// times for a date-and-time calendar.
				calendar.clear();
				for (String dateStr : datesList) {
					calendar.addDateAndTimeAsString(dateStr);
				}

				if (calendar.size() > 0) {
					ArrayList<Date> dateAL = calendar.getDateListForRead();
					selectedDatesAL.clear();
					for (Date date : dateAL) {
						selectedDatesAL.add(date);
					}
				} else {
					selectedDatesAL.clear();
				}

				nav_flag = false;
				// setAllCalendarView reloads selectedDatesAL from the selected calendar and
				// rebuilds every month component.
				setAllCalendarView();
				CustomCalendarTableCellRendererProvider
				.setSelectedDatesAL(selectedDatesAL);
				String autoserv = getCurrentAutoserv();
				boolean canUpdateCalendar = UGUtil.hasCalendarUpdateAccess(
						ixpUI.getUser(), autoserv, calendar.getName());
				// A calendar is shown read-only when it holds times or the user lacks update
				// access for that calendar name; either way the editing buttons are turned off.
				if (calendar.isDateAndTimeCalendar() || canUpdateCalendar == false) {
					calendarPanelView.getReadOnlyLabel().setVisible(true);
					setToolbarButtons(false, autoserv);
				} else {
					calendarPanelView.getReadOnlyLabel().setVisible(false);
					setToolbarButtons(true, autoserv);
				}
				if (calendar.isDateAndTimeCalendar()) {
					getView().getStatusLabel().setText("Note: calendar "
							+ calendar.getName() + " contains dates and times");
				} else {
					getView().getStatusLabel().setText("");
				}
				// Only cycles already on the server get their dates painted by CyclePanel; a new
				// cycle has nothing stored yet.
				if (calendar.getType() == CalendarType.CYCLE && !calendar.isNew()) {
					CyclePanel.paintDates(controller);
				}
				// Extended calendars take their dates from a server-side preview of their
				// definition; a failed preview is only logged, and the cursor is reset here as the
				// preview sets a wait cursor.
				if (calendar.getType() == CalendarType.EXTENDED) {
					try {
						performDefaultPreview();
					} catch (ThreadDeath td) {
						throw td;
					} catch (Throwable tx) {
						System.out
						.println("unable to perform preview:" + calendar.getName());
					} finally {
						ixpUI.setCursor(new Cursor(Cursor.DEFAULT_CURSOR), false);
					}
				}
			} // end actionPerformed
		};

		// The listener is attached before the first build so later user selections load dates; the
		// initial build fills calComponentsArray so getSelectedDates never sees a null component.
		calendarPanelView.getCalendarCB().addActionListener(comboBoxActionListener);
		nav_flag = false;
		setAllCalendarView();

		// .................................................................................
		// Action on forward button
		// .................................................................................
		calendarPanelView.getForwardB().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Each navigation handler first gathers the grid's selected days into
				// selectedDatesAL, since the rebuild below discards the month components holding
				// them.
				nav_flag = true;
				getSelectedDates();
				int yearIndex = calendarPanelView.getThumbnailYearCB()
				.getSelectedIndex();
				int totalItems = calendarPanelView.getThumbnailYearCB()
				.getItemCount();
				totalMonths = row * col;
				// Moves one row of months forward. Example: startMonth 9 with col 3 gives 12,
				// which crosses into the next year and resets to month 0.
				startMonth = startMonth + col;
				endMonth = startMonth + totalMonths;
				// select next year (if auto-forward happens)
				if ((startMonth >= 12) && (yearIndex < totalItems)) {
					yearIndex = yearIndex + 1;
					if (yearIndex == 8) {
						return;
					}
					// Changing the year selection fires yearComboBoxActionListener, which already
					// rebuilds the grid once; the view is then rebuilt again from month 0 of the
					// new year.
					calendarPanelView.getThumbnailYearCB().setSelectedIndex(
							yearIndex);
					year = Integer.parseInt(calendarPanelView
							.getThumbnailYearCB().getItemAt(yearIndex)
							.toString());
					startMonth = 0;
					endMonth = startMonth + totalMonths;
				}
				currentMonth = startMonth;
				monthNumber = currentMonth;
				selectedMonthCC = null;
				// Months beyond 11 in this range still render, because Calendar.set rolls them
				// into the next year in lenient mode.
				createAllCalendarMonthsView(startMonth, endMonth);
			} // Action ends
		});

		// .................................................................................
		// Action on fast-forward button
		// .................................................................................

		calendarPanelView.getFastForwardB().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						nav_flag = true;
						getSelectedDates();
						totalMonths = row * col;
						int yearIndex = calendarPanelView
						.getThumbnailYearCB().getSelectedIndex() + 1;
						int totalItems = calendarPanelView
						.getThumbnailYearCB().getItemCount();
						// startMonth is saved because the year listener fired by setSelectedIndex
						// runs setAllCalendarView, which resets startMonth to the current month's
						// quarter; restoring it keeps the same months of the next year.
						int startMonths = startMonth;
						// On the last year nothing changes and the same months are rebuilt.
						if (yearIndex < totalItems) {
							calendarPanelView.getThumbnailYearCB()
							.setSelectedIndex(yearIndex);

							year = totalYears[yearIndex];
							startMonth = startMonths;
							endMonth = startMonth + totalMonths;
						}
						createAllCalendarMonthsView(startMonth, endMonth);
					}
				});

		// .......................................................................
		// Action on backward button
		// .......................................................................
		calendarPanelView.getBackwardB().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						nav_flag = true;
						getSelectedDates();
						int yearIndex = calendarPanelView
						.getThumbnailYearCB().getSelectedIndex();
						int totalItems = calendarPanelView
						.getThumbnailYearCB().getItemCount();
						totalMonths = row * col;
						// From the first quarter the view moves to the previous year's last
						// quarter (startMonth 9); on the first year of the list it stays put and
						// the same months are rebuilt.
						if (startMonth == 0) {
							if (yearIndex != 0) {
								yearIndex = yearIndex - 1;
								calendarPanelView.getThumbnailYearCB()
								.setSelectedIndex(yearIndex);
								year = Integer
								.parseInt(calendarPanelView
										.getThumbnailYearCB()
										.getItemAt(yearIndex)
										.toString());
								startMonth = 9;
								endMonth = startMonth + totalMonths;
							}
						} else {
							// Steps back one row. Example: startMonth 6 with col 3 gives 3; the 0
							// case is handled above, so the value never goes negative.
							startMonth = startMonth - col;

							endMonth = startMonth + totalMonths;
						}
						currentMonth = startMonth;
						monthNumber = currentMonth;
						selectedMonthCC = null;
						createAllCalendarMonthsView(startMonth, endMonth);

					}
				});
		// .......................................................
		// Action on fast-backward button
		// .......................................................
		calendarPanelView.getFastBackwardB().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent ev) {
						nav_flag = true;
						getSelectedDates();
						totalMonths = row * col;
						int yearIndex = calendarPanelView
						.getThumbnailYearCB().getSelectedIndex() - 1;
						// Same restore as fast-forward: the year listener resets startMonth, so
						// the saved quarter is put back for the previous year.
						int startMonths = startMonth;
						if (yearIndex >= 0) {
							calendarPanelView.getThumbnailYearCB()
							.setSelectedIndex(yearIndex);
							year = totalYears[yearIndex];
							startMonth = startMonths;
							endMonth = startMonth + totalMonths;
						}
						createAllCalendarMonthsView(startMonth, endMonth);
					}
				});
		// .......................................................
		// Action on 3/6/12 months combo box
		// .......................................................
		calendarPanelView.getMonthViewCB().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						String mthToView = calendarPanelView.getMonthViewCB()
						.getSelectedItem().toString();
						String selectedYear = calendarPanelView
						.getThumbnailYearCB().getSelectedItem().toString();
						// Any other label leaves monthInView unchanged.
						if (mthToView.equals(CalendarPanelView.THREE)) {
							monthInView = 3;
						} else if (mthToView.equals(CalendarPanelView.SIX)) {
							monthInView = 6;
						} else if (mthToView
								.equals(CalendarPanelView.TWELVE)) {
							monthInView = 12;
						}
						year = Integer.parseInt(selectedYear);
						setAllCalendarView();
						// Reselecting the year string also notifies the year listener.
						calendarPanelView.getThumbnailYearCB()
						.setSelectedItem(year + "");
					}
				});

		// ..........................................................................
		// Action on year combo box selection
		// ..........................................................................

		yearComboBoxActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				getSelectedDates();
				Object item = calendarPanelView.getThumbnailYearCB()
				.getSelectedItem();
				// A null item (an empty or refilling combo) skips the rebuild, which would
				// otherwise fail parsing the year.
				if (item != null) {
					setAllCalendarView();
				}
			}
		};
		calendarPanelView.getThumbnailYearCB().addActionListener(
				yearComboBoxActionListener);


		// ................................................................................
		// Action on save button
		// ................................................................................
		calendarPanelView.getSaveB().addActionListener(
				new BackgroundActionListener() {
					@Override
					public void backgroundActionPerformed(ActionEvent e) {
						IEditCalendar calendar = (IEditCalendar) calendarPanelView
						.getCalendarCB().getSelectedItem();
						if (calendar == null) {
							OptionPane
							.showInternalErrorDialog(calendarPanelView,
							"No Calendar selected");
							return;
						}
						// Saves into the instance currently selected in the instance combo.
						String autoserv = getCurrentAutoserv();
						saveClassicCalendar(calendar, autoserv);
					}
				});

		// ................................................................................
		// Action on "Save As" button
		// ................................................................................
		calendarPanelView.getSaveAsB().addActionListener(
				new BackgroundActionListener() {
					@Override
					public void backgroundActionPerformed(ActionEvent e) {

						IEditCalendar calendar = (IEditCalendar) calendarPanelView
						.getCalendarCB().getSelectedItem();
						if (calendar == null) {
							OptionPane
							.showInternalErrorDialog(calendarPanelView,
							"No Calendar selected");
							return;
						}
						String oldAutoserv = getCurrentAutoserv();
						IxpJUI ixpJui = IxpJUI.getInstance(ixpUI);
						// Choices are every active instance of the site, not only those in
						// secureAutoservSet; cancelling the dialog returns null.
						String[] instanceNames = ixpJui.getSite()
						.getActiveInstanceSet()
						.toArray(new String[0]);
						String newInstance = (String) JOptionPane
						.showInputDialog(calendarPanelView,
						"Select Autosys Instance",
						"Save As", JOptionPane.QUESTION_MESSAGE, null,
						instanceNames, oldAutoserv);
						if (newInstance == null) {
							return;
						}
						IEditCalendar newcalendar = null;
						try {
							// Looks up the same calendar name on the target instance; a non-null
							// result means it already exists and replacing it needs confirmation.
							// A lookup failure is reported and nothing is saved.
							newcalendar = (IEditCalendar) new StaticInvocation(
									ixpUI,
									IEditCalendarUtil.class,
									"getCalendar",
									new Object[] { ixpUI.getUser(),
											newInstance, calendar.getName() })
											.post();
						} catch (IxpException e1) {
							e1.printStackTrace();
							OptionPane.showInternalErrorDialog(ixpUI,
									"Error accessing " + newInstance + ":"
											+ e1.getMessage());
							return;
						}
						boolean shouldSave = true;
						if (newcalendar != null) {
							shouldSave = false;
						}
						if (!shouldSave)
							if (OptionPane.showInternalConfirmDialog(
									calendarPanelView, "Calendar "
											+ calendar.getName()
											+ " exists in " + newInstance
											+ ". Replace?")) {
								shouldSave = true;
							}
						if (!shouldSave) {
							return;
						}
						// The insert-or-update choice made inside comes from the calendar's own
						// isNew flag, not from the lookup above.
						saveClassicCalendar(calendar, newInstance);
					}
				});

		// ..................................................
		// Action to delete the current calendar
		// ..................................................
		calendarPanelView.getDeleteB().addActionListener(
				new BackgroundActionListener() {
					@Override
					public void backgroundActionPerformed(ActionEvent e) {
						IEditCalendar calendarToRemove = (IEditCalendar) calendarPanelView
						.getCalendarCB().getSelectedItem();
						if (calendarToRemove == null) {
							OptionPane
							.showInternalErrorDialog(calendarPanelView,
							"No Calendar is selected");
							return;
						}
						String calendarName = calendarToRemove.getName();
						if (OptionPane.showInternalConfirmDialog(
								calendarPanelView, "Remove calendar: "
								+ calendarName.toString()
								+ " ?")) {
							// Extended calendars and cycles have their own delete paths; classic
							// calendars go through remove, which asks the server only for
							// calendars it knows.
							if (calendarToRemove.getType() == CalendarType.EXTENDED) {
								removeExtendedCalendar();
							} else if (calendarToRemove.getType() == CalendarType.CYCLE){
								removeCycle();
							} else {
								remove(calendarToRemove);
							}
						}
					}
				});

		// ...........................................................................
		// Action on reload button
		// ...........................................................................
		calendarPanelView.getReloadB().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				String autoserv = getCurrentAutoserv();
				// Refetches the instance's calendars and refills the combo, which selects the
				// first calendar when any were loaded.
				setCalendarsAL(autoserv);
				setCalendarCB();
				IEditCalendar calendar = (IEditCalendar) calendarPanelView
				.getCalendarCB().getSelectedItem();
				calendarPanelView.getCalendarCB().setSelectedItem(
						NO_CALENDAR);
				// With a calendar selected its dates seed selectedDatesAL; with none, the dates
				// are cleared and deleting is disabled.
				if (calendar != null) {
					ArrayList<Date> datesAL = calendar.getDateListForRead();
					selectedDatesAL.clear();
					for (int i = 0; i < datesAL.size(); i++) {
						Date d = datesAL.get(i);
						selectedDatesAL.add(d);
					}
				} else {
					calendarPanelView.getCalendarCB().removeItem(calendar);
					selectedDatesAL.clear();
					calendarPanelView.getDeleteB().setEnabled(false);
				}
				setAllCalendarView();
			}
		});

		// ..................................................................
		// Action to generate dates automatically
		// ................................................................
		calendarPanelView.getGenerateB().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						IEditCalendar currentCalendar = (IEditCalendar) calendarPanelView
						.getCalendarCB().getSelectedItem();
						if (currentCalendar == null) {
							OptionPane
							.showInternalErrorDialog(calendarPanelView,
							"No Calendar is selected");
							return;
						}
						// The dialog receives this controller and works on its current calendar.
						new CalendarGeneratorDialog(controller, false);
					}
				});

		// .....................................................................................
		// Action to copy existing calendar under a new name
		// .......................................................................................
		calendarPanelView.getCopyB().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				String calendarName = OptionPane.showInternalInputDialog(
						calendarPanelView, "Enter Calendar Name ");
				// Cancelling or entering an empty name leaves everything unchanged.
				if (calendarName == null
						|| calendarName.toString().length() == 0) {
					return;
				}
				IEditCalendar selectedCC = (IEditCalendar) calendarPanelView
				.getCalendarCB().getSelectedItem();
				// Only classic calendars can be copied; cycles and extended calendars are refused
				// with a message.
				if (selectedCC.getType() == CalendarType.CYCLE) {
					OptionPane
					.showInternalErrorDialog(calendarPanelView,
					"Cycle:save under construction");
					return;
				}
				if (selectedCC.getType() == CalendarType.EXTENDED) {
					OptionPane
					.showInternalErrorDialog(calendarPanelView,
					"Extended calendar:save under construction");
					return;
				}
				// This copy only tests the name against calendarHM, whose comparator decides what
				// counts as a duplicate.
				IEditCalendar copy = selectedCC.getCopy(calendarName);
				if (calendarHM.contains(copy)) {
					OptionPane.showInternalErrorDialog(calendarPanelView,
							"Calendar already exists:" + calendarName);
					return;
				}
				User user = ixpUI.getUser();
				String instanceName = getCurrentAutoserv();
				if (!UGUtil.hasCalendarUpdateAccess(user, instanceName,
						calendarName)) {
					OptionPane.showInternalErrorDialog(calendarPanelView,
							"Unauthorized calendar name:" + calendarName);
					return;
				}
				IEditCalendar iEditCalendar = (IEditCalendar) calendarPanelView
				.getCalendarCB().getSelectedItem();
				// A fresh copy is added as new and not posted, so a later save inserts it rather
				// than updating.
				IEditCalendar toAdd = iEditCalendar.getCopy(calendarName);
				toAdd.setNew(true);
				toAdd.setPostedOnServer(false);
				calendarHM.add(toAdd);
				// Selecting the copy runs the combo listener, which loads whatever the server
				// holds for the new name; updateCalendarView then replaces that with the source
				// calendar's dates and rebuilds the grid.
				setCalendarCB(toAdd);
				updateCalendarView(selectedCC.getDateListForRead());
				setToolbarButtons(true, instanceName);

			}
		});

		// ..................................................................
		// Action to clear all the selected dates from calendar
		// ..................................................................
		calendarPanelView.getClearB().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				IEditCalendar calendarToRemove = (IEditCalendar) calendarPanelView
				.getCalendarCB().getSelectedItem();
				if (calendarToRemove == null) {
					OptionPane.showInternalErrorDialog(calendarPanelView,
					"No Calendar is selected");
					return;
				}
				if (OptionPane.showInternalConfirmDialog(calendarPanelView,
						"Clear all selected dates of calendar: "
						+ calendarToRemove.getName() + " ?")) {
					// Only the local copy is cleared; saveClassicCalendarX refuses to save a
					// calendar with no dates.
					calendarToRemove.clear();
					selectedDatesAL.clear();
					setAllCalendarView();
					calendarPanelView.validate();
				}
			}
		});

		// .................................................................
		// Action to display the help dialog
		// .................................................................
		calendarPanelView.getHelpB().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				new CalendarHelpDialog(ixpUI,
						calendarPanelView);
			}
		});

		// ..................................................................
		// Action to edit maximun year
		// ..................................................................
		calendarPanelView.getYearEditB().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						String maxYear = OptionPane.showInternalInputDialog(
								calendarPanelView,
						"Enter the maximum year to display ");
						if (maxYear == null
								|| maxYear.toString().length() == 0) {
							return;
						}
						if (!isYearValid(maxYear)) {
							return;
						}

						// The year listener is detached while the year list is rebuilt, so
						// intermediate selections do not rebuild the grid.
						calendarPanelView.getThumbnailYearCB()
						.removeActionListener(
								yearComboBoxActionListener);
						calendarPanelView.setYearCB(maxYear);
						calendarPanelView.getThumbnailYearCB()
						.addActionListener(
								yearComboBoxActionListener);
						calendarPanelView.setDefaultYear();
						// Refreshes totalYears to match the new year list used by fast navigation.
						setTotalYears();
					}
				});

		// .......................................................
		// Action to add new date calendar
		// .....................................................
		calendarPanelView.getNewDateCalendarMI().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						createNewCalendar(CalendarType.CLASSIC);
					}
				});

		// .......................................................
		// Action to add new extended calendar
		// .......................................................
		calendarPanelView.getNewExtendedCalendarMI().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// createNewCalendar returns null when the name prompt is cancelled, so
							// the generator only opens for a calendar that was actually created.
							String calName = createNewCalendar(CalendarType.EXTENDED);
							if (calName != null) {
								new CalendarGeneratorDialog(controller, true);
							}
						} finally {
						}
					}
				});

		// .......................................................
		// Action to add new cycle
		// .......................................................
		calendarPanelView.getNewCycleMI().addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Reset first; createNewCalendar then sets it from the cycle creation
						// panel.
						repeatCycle = false;
						String calName = createNewCalendar(CalendarType.CYCLE);
						if (calName != null) {
							new CalendarGeneratorDialog(controller, true,
									repeatCycle);
						}
					}
				});
		
		calendarPanelView.getFindCalendarB().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				IEditCalendar calendar = CalendarChooser.getSelection("Choose Calendar",
						"Calendar Name",
						new ArrayList<IEditCalendar>(calendarHM));
				if (calendar == null) {
					return;
				}
				// Selecting the chosen calendar runs the combo listener, which loads its dates.
				calendarPanelView.getCalendarCB().setSelectedItem(calendar);
			}
		});

		// The month-count selector is hidden, so the grid keeps its current monthInView, 3 at
		// first.
		calendarPanelView.getMonthViewCB().setVisible(false);
		// ..........................................................
		// Hide 'Cycle' and Extended" menu item when version is 4.x
		// .........................................................
		String instanceName = getCurrentAutoserv();		
		String version = UIAutoservContext.getConfiguredVersion(instanceName);
		if (version.startsWith("4")) {
			calendarPanelView.getNewCycleMI().setVisible(false);
			calendarPanelView.getNewExtendedCalendarMI().setVisible(false);
		} else {
			calendarPanelView.getNewCycleMI().setVisible(true);
			calendarPanelView.getNewExtendedCalendarMI().setVisible(true);
		}
		// Registered last, so the instance selections made during construction do not trigger a
		// reload.
		calendarPanelView.getInstanceCB().addActionListener(this);
	} // End constructor

	/**
	 * Reacts to a new instance selection: reloads that instance's calendars, refills the calendar
	 * combo without per-item reloads, then selects the first calendar so its dates load once.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (calendarPanelView.getInstanceCB().equals(e.getSource())
				&& processInstanceCBEvents) {
			// Detached while the combo is edited below, since removing items can fire this handler
			// again.
			calendarPanelView.getInstanceCB().removeActionListener(this);
			try {
				calendarHM.clear();
				ActionListener[] actionListeners = calendarPanelView
				.getCalendarCB().getActionListeners();
				// Takes the first action listener registered on the calendar combo and detaches it
				// during the refill; the finally block puts it back.
				ActionListener listener = actionListeners[0];

				calendarPanelView.getCalendarCB().removeActionListener(
						listener);
				try {
					// special processing for instance set
					calendarPanelView.getCalendarCB().removeAllItems();
					if(getCurrentAutoserv().length()>0){
						int itemCount = calendarPanelView.getInstanceCB()
						.getItemCount();
						// look for empty strings (removed instance)
						for (int ii = 0; ii < itemCount; ++ii) {
							Object obj = calendarPanelView
							.getInstanceCB().getItemAt(ii);
							if ((obj == null)
									|| ((String) obj).length() == 0) {
								calendarPanelView.getInstanceCB()
								.removeItem(obj);
							}
						}
					}
					setCalendarsAL(getCurrentAutoserv());
					setCalendarCB();
				} finally {
					calendarPanelView.getCalendarCB().addActionListener(
							listener);
					setToolbarButtons();
				}
				// Selecting with the listener back in place loads the first calendar's dates.
				Object obj = calendarPanelView.getCalendarCB()
				.getItemAt(0);
				if (obj != null) {
					calendarPanelView.getCalendarCB().setSelectedItem(
							obj);
				}
				// ..........................................................
				// Hide 'Cycle' and Extended" menu item when version is 4.x
				// .........................................................
				String version = UIAutoservContext
				.getConfiguredVersion(getCurrentAutoserv());
				if (version.startsWith("4")) {
					calendarPanelView.getNewCycleMI().setVisible(
							false);
					calendarPanelView.getNewExtendedCalendarMI()
					.setVisible(false);
				} else {
					calendarPanelView.getNewCycleMI().setVisible(true);
					calendarPanelView.getNewExtendedCalendarMI()
					.setVisible(true);
				}
			} finally {
				calendarPanelView.getInstanceCB().addActionListener(this);
			}
		}
	}

	/**
	 * Accepts at most four characters, each an ASCII digit, forming a year not earlier than the
	 * current one; each rejection shows the same message. Example: "99" passes the character check
	 * but fails as a year below the current one.
	 */
	public boolean isYearValid(String yearStr) {

		boolean valid = true;
		if (yearStr.length() > 4) {
			OptionPane.showInternalMessageDialog(calendarPanelView,
			"Invalid Year value." );
			return false;
		}
		for (int i = 0; i < yearStr.length(); i++) {
			char ch = yearStr.charAt(i);
			if (ch <= 'a' && ch >= 'z') {
				valid = false;
				break;
			} else if (ch <= 'A' && ch >= 'Z') {
				valid = false;
				break;
			} else if (ch < '0' || ch > '9') {
				valid = false;
				break;
			} else
				valid = true;
		}
		if (!valid) {
			OptionPane.showInternalMessageDialog(calendarPanelView,
			"Invalid Year value." );
			return false;
		} else {
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			int enteredYear = Integer.parseInt(yearStr);
			if (enteredYear < currentYear) {
				OptionPane.showInternalMessageDialog(calendarPanelView,
				"Invalid Year value." );
				return false;
			}
		}
		return true;
	}

	public IEditCalendar getCurrentCalendar() {
		return (IEditCalendar) calendarPanelView.getCalendarCB().getSelectedItem();
	}

	

	/**
	 * set the calendars array list using the specified autoserv
	 * 
	 * @param instance
	 */
	public void setCalendarsAL(String instance) {
		// Returns silently for a missing name or an instance without read access, leaving the
		// current lists as they were.
		if (instance == null || instance.length() <= 0
				|| (!secureAutoservSet.contains(instance))) {
			return;
		}
		try {
			User user = ixpUI.getUser();
			TreeMap<String, ArrayList<IEditCalendar>> calendarMap = new TreeMap<String, ArrayList<IEditCalendar>>();
			if (instance != null && instance.trim()
					.length() > 0) {
				long start = System.currentTimeMillis();
				// The server answers with lists of calendars keyed by instance name; only the list
				// for this instance is used.
				calendarMap = (TreeMap<String, ArrayList<IEditCalendar>>) IEditPost
						.post(ixpUI, IEditCalendarUtil.class,
								"getAllCalendars", new Object[] { user,
										instance }, "Load Calendars", null,
								"Fail", null);
				System.out.println("calendars loaded:"
						+ instance
						+ ":"
						+ (System.currentTimeMillis() - start)
						+ "ms");
			}
			calendarAL.clear();
			Map<String, ArrayList<com.dorlavan.ixp.core.iedit.data.IEditCalendar>> calendarMap2 = new TreeMap<String, ArrayList<com.dorlavan.ixp.core.iedit.data.IEditCalendar>>(
					calendarMap);

			ArrayList<IEditCalendar> tmpAL = calendarMap2
			.get(instance);

			if (tmpAL != null) {
				for (IEditCalendar ccToAdd : tmpAL) {

					calendarAL.add(ccToAdd);
				}
			}
			calendarPanelView.getCalendarCB().setEnabled(true);
			calendarPanelView.getFindCalendarB().setEnabled(true);
			// Rebuilds calendarHM and allCalendarSet from calendarAL, so both then match the
			// server's list.
			setCalendarHM();
		}

			catch(Exception e){
				e.printStackTrace();
			}
		
	}

	/**
	 * set the autoserv combo box (to be used in initial display after login)
	 */
	public void setInstanceCB() {
		// Rebuilds the instance combo from the readable active instances and preselects one from
		// the UI context's selection when possible.
		Site site = IxpJUI.getInstance(ixpUI).getSite();
		secureAutoservSet.clear();
		instanceAL.clear();
		calendarPanelView.getInstanceCB().removeAllItems();
		// .........................................................
		// Add autoservs in the site that are secured for read access
		// .........................................................
		Set<String> instanceSet = site.getActiveInstanceSet();
		String autoserv = "";

		for (String currInstance : instanceSet) {
			if (UGUtil.hasInstanceCalendarReadAccess(ixpUI
					.getUser(), currInstance)) {
				secureAutoservSet.add(currInstance);
				instanceAL.add(currInstance);
			}
		}
		// ..............................................................
		// First get autoserv name from selected instance
		// ........................................................

		ArrayList<String> selectedInstances = new ArrayList<String>(Arrays.asList(ixpUI.getUIContext()
		.getSelected()));

		for (String selInstance : selectedInstances) {
			// A selected context item whose last three characters name a readable instance selects
			// that instance; when exactly one instance is readable, the three-character suffix of
			// the first long enough item is taken as it is.
			if (selInstance.length() >= 3) {
				String temp = selInstance
				.substring(selInstance.length() - 3);

				if (secureAutoservSet.contains(temp)
						|| secureAutoservSet.size() == 1) {
					autoserv = temp;
					break;
				}
			}
		}

		try {
			// The controller's listener is detached while filling, so no calendars load here;
			// launchDefaultCalendarEditor loads them afterwards.
			calendarPanelView.getInstanceCB().removeActionListener(this);

			for (String entry : instanceAL) {
				calendarPanelView.getInstanceCB().addItem(entry);
			}
			// With a single readable instance and no match, the combo keeps its first added item
			// selected, as JComboBox selects the first element added to an empty model.
			if (autoserv != null && autoserv.length() > 0) {
				calendarPanelView.getInstanceCB()
				.setSelectedItem(autoserv);
			} else if (secureAutoservSet.size() > 1) {
				// With several instances and no match, a null placeholder at the top leaves
				// nothing selected so the user must choose; actionPerformed strips it later.
				calendarPanelView.getInstanceCB().insertItemAt(null, 0);
				calendarPanelView.getInstanceCB().setSelectedItem(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			calendarPanelView.getInstanceCB().addActionListener(this);
		}
	}

	/**
	 * delete a calendar
	 * 
	 * @param calendarToRemove
	 */
	private void remove(IEditCalendar calendarToRemove) {
		// Wrapper that prints any failure except ThreadDeath, so a delete error never escapes the
		// button handler.
		try {
			removeX(calendarToRemove);
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable tx) {
			tx.printStackTrace();
		} finally {
			System.out.println("calendar remove completed");
		}
	}

	private void removeX(IEditCalendar calendarToRemove) {
		User user = ixpUI.getUser();
		// Only calendars known on the server are deleted there; a new, unsaved calendar is just
		// dropped from the local sets.
		if(allCalendarSet.contains(calendarToRemove)) {
			ExecResult result = (ExecResult) IEditPost.post(ixpUI, IEditCalendarUtil.class,
					"deleteCalendar", new Object[] {user, getCurrentAutoserv(), calendarToRemove.getName()}, 
					IEditZ.z("status.remove.calendar") + ": " + calendarToRemove.getName(), null, 
					IEditZ.z("error.remove.calendar.failed"), null);
			// A null result is only logged and leaves the calendar in the lists.
			if(result == null) {
				System.out.println("error encountered when removing calendar:" + calendarToRemove.getName());
				return;
			}

			// A non-zero exit value shows the server's output and keeps the calendar listed; only
			// a zero exit removes it locally.
			if (result.getExitValue() != 0) {
				System.out.println("non-zero exit encountered when removing calendar:" + calendarToRemove.getName());
				OptionPane.showInternalErrorDialog(calendarPanelView, "Error removing calendar: " + calendarToRemove.getName() + ":" + result.getOutput());
			} else {
				OptionPane.showInternalInformationDialog(calendarPanelView, "Calendar removed: " + calendarToRemove.getName(), result.getOutput());
				System.out.println("Calendar removed:" + calendarToRemove.getName());

				calendarHM.remove(calendarToRemove);
				allCalendarSet.remove(calendarToRemove);
				setCalendarCB();
				setAllCalendarView();
			}
		} else {
			OptionPane.showInternalMessageDialog(calendarPanelView, "Calendar removed: " + calendarToRemove.getName());
			System.out.println("Calendar removed:" + calendarToRemove.getName());
			calendarHM.remove(calendarToRemove);
			allCalendarSet.remove(calendarToRemove);
			setCalendarCB();
			setAllCalendarView();
		}
	}

	/**
	 * save classic calendar
	 * 
	 * @param ccToSave
	 */
	private void saveClassicCalendar(IEditCalendar ccToSave,
			String instance) {
		// Wrapper that prints any failure except ThreadDeath.
		try {
			saveClassicCalendarX(ccToSave, instance);
			System.out.println("calendar save completed");
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable tx) {
			tx.printStackTrace();
		}
	}

	/**
	 * save classic calendar (exception version)
	 * 
	 * @param ccToSave
	 * @param instance
	 */
	private void saveClassicCalendarX(IEditCalendar ccToSave,
			String instance) {
		// Only classic calendars are saved here.
		if (ccToSave.getType() != CalendarType.CLASSIC) {
			OptionPane.showInternalErrorDialog(ixpUI,
			"internal error:invalid calendar type:"
			+ ccToSave.getType());
			return;
		}
		// Gathers the grid's current selections so the saved dates are what the user sees.
		getSelectedDates();
		ArrayList<Date> selDates = getSelectedDatesAL();
		if (selDates.size() == 0) {
			OptionPane.showInternalErrorDialog(calendarPanelView,
					"No dates selected in calendar: "
					+ ccToSave.getName());
			return;
		}

		// The calendar is rewritten as date-only entries, so any times it held are dropped.
		ccToSave.clear();
		for(Date date : getSelectedDatesAL()) {
			ccToSave.addDateOnly(date);
		}
		// Removing and re-adding refreshes the entry in the comparator-ordered set, replacing an
		// older object that compares equal.
		calendarHM.remove(ccToSave);
		calendarHM.add(ccToSave);

		ExecResult er = null;
		// New calendars are inserted and existing ones updated, decided by the isNew flag.
		if (ccToSave.isNew()) {
			er = (ExecResult) IEditPost.post(
					ixpUI,
					IEditCalendarUtil.class,
					"insertCalendar",
					new Object[] { ixpUI.getUser(), instance,
							ccToSave },
							IEditZ.z("status.posting.calendar") + ": "
							+ ccToSave.getName(), null,
							IEditZ.z("error.post.calendar.failed"), null);

		} else {
			er = (ExecResult) IEditPost.post(
					ixpUI,
					IEditCalendarUtil.class,
					"updateCalendar",
					new Object[] { ixpUI.getUser(), instance,
							ccToSave },
							IEditZ.z("status.posting.calendar") + ": "
							+ ccToSave.getName(), null,
							IEditZ.z("error.post.calendar.failed"), null);

		}

		// A null result is only logged and the calendar keeps its new and unposted flags.
		if (er == null) {
			System.out
			.println("error encountered when saving calendar:"
					+ ccToSave.getName());
			return;
		}
		// Once any result came back, the calendar counts as posted and not new, whatever its exit
		// value.
		ccToSave.setPostedOnServer(true);
		ccToSave.setNew(false);
		if (er.getExitValue() != 0) {
			System.out
			.println("non-zero exit encountered when removing calendar:"
					+ ccToSave.getName());
			OptionPane.showInternalErrorDialog(calendarPanelView,
					er.getOutput());
		} else {
			System.out.println("Calendar saved:" + ccToSave.getName());
			OptionPane.showInternalInformationDialog(calendarPanelView,
					"Calendar saved: " + ccToSave.getName(),
					er.getOutput());
		}
		// Adding it to allCalendarSet makes later deletes go to the server.
		allCalendarSet.add(ccToSave);
		// Reselecting the saved calendar with the listener detached avoids reloading it from the
		// server.
		calendarPanelView.getCalendarCB().removeActionListener(
				comboBoxActionListener);
		try {
			setCalendarCB(ccToSave);
		} finally {
			calendarPanelView.getCalendarCB().addActionListener(
					comboBoxActionListener);
		}
	}

	/**
	 * create new calendar function
	 * 
	 * @param ct
	 * @return
	 */
	private String createNewCalendar(CalendarType ct) {
		// The combo listener is detached so selecting the new, empty calendar does not fetch dates
		// from the server.
		calendarPanelView.getCalendarCB().removeActionListener(
				comboBoxActionListener);
		try {
			return createNewCalendar(null, ct);
		} finally {
			calendarPanelView.getCalendarCB().addActionListener(
					comboBoxActionListener);
		}
	}

	/**
	 * create new calendar function
	 * 
	 * @param parent
	 * @param ct
	 * @return
	 */
	private String createNewCalendar(String parent, CalendarType ct) {
		String newName = null;
		if (ct == CalendarType.CYCLE) {
			CycleCreatePanel ccp = new CycleCreatePanel();
			newName = ccp.getName();
			repeatCycle = ccp.repeat();
		} else {
			newName = OptionPane
			.showInternalInputDialog(calendarPanelView,
			"Enter Calendar Name");
		}
		// Cancelling or entering an empty string ends creation with null and no message.
		if (newName == null) {
			return null;
		}
		if (newName.length() == 0) {
			return null;
		}

		// A name of only spaces reports an error and prompts again; each retry is a recursive call
		// that ends when the user cancels or gives a usable name.
		newName = newName.trim();
		if (newName.length() == 0) {
			OptionPane.showInternalErrorDialog(calendarPanelView,
			"Calendar name is required");
			return createNewCalendar(parent, ct);
		}

		IEditCalendar template = new IEditCalendar();
		template.setName(newName);
		template.setType(ct);
		// Duplicates are checked against allCalendarSet, the server-known calendars, through its
		// comparator.
		if (allCalendarSet.contains(template)) {
			OptionPane.showInternalErrorDialog(calendarPanelView,
					"Calendar already exists:" + newName);
			return createNewCalendar(parent, ct);
		}
		User user = ixpUI.getUser();
		String autoServ = getCurrentAutoserv();
		// The user needs update access for this calendar name on the current instance; otherwise
		// the prompt repeats.
		if (!UGUtil.hasCalendarUpdateAccess(user, autoServ, newName)) {
			OptionPane.showInternalErrorDialog(calendarPanelView,
					"Unauthorized calendar name:" + newName);
			return createNewCalendar(parent, ct);
		}
		calendarPanelView.setTableModel(false);
		// The new calendar starts empty, new and unposted, so a later save inserts it.
		IEditCalendar toAdd = new IEditCalendar();
		toAdd.clear();
		toAdd.setName(newName);
		toAdd.setAutoserv(autoServ);
		toAdd.setType(ct);
		toAdd.setPostedOnServer(false);
		toAdd.setNew(true);
		calendarHM.add(toAdd);
		// Refills the combo with the new calendar included, then selects it explicitly.
		setCalendarCB();
		try {
			calendarPanelView.getCalendarCB()
			.setSelectedItem(toAdd);
		} finally {
		}
		setToolbarButtons(true, autoServ);
		calendarPanelView.getReadOnlyLabel().setVisible(false);
		calendarPanelView.validate();
		calendarPanelView.repaint();
		// Rebuilds the grid for the new calendar, which has no dates yet.
		setAllCalendarView();
		return toAdd.getName();
	}

	/**
	 * Merges the selected days of every month component into both lists, skipping duplicates and
	 * keeping grid order; each component carries the CustomCalendarSelectionModel set in
	 * setAllCalendarProperties.
	 */
	private void getSelectedDates() {
		selDateAL.clear();
		selectedDatesAL.clear();
		String dateStr = "";
		for (CalendarComponent cc : calComponentsArray) {
			CustomCalendarSelectionModel model = (CustomCalendarSelectionModel) cc
			.getCalendarSelectionModel();
			for (Date d : model.getSelectedDatesArray()) {
				if (!selDateAL.contains(d)) {
					selDateAL.add(d);
				}
				if (!selectedDatesAL.contains(d)) {
					selectedDatesAL.add(d);
				}
			}
		}
	}

	private JLabel getMonthTitleL(int index) {
		return monthTitleL[index];
	}

	/**
	 * True when the component's month and year equal today's.
	 */
	private boolean isCurrentMonth(CalendarComponent addCC) {
		Date localDate = addCC.getDate();
		Calendar genCalendar = Calendar.getInstance();
		genCalendar.setTime(localDate);
		Calendar currentCalendar = Calendar.getInstance();
		if ((genCalendar.get(Calendar.MONTH) == currentCalendar
				.get(Calendar.MONTH))
				&& (genCalendar.get(Calendar.YEAR) == currentCalendar
						.get(Calendar.YEAR))) {
			return true;
		}
		return false;
	}

	/**
	 * Recursively hides every combo box inside a calendar component, plus any component of the one
	 * class named below, so only the day grid remains.
	 */
	private static void pruneTree(JComponent parent) {
		Component[] comps = parent.getComponents();
		for (Component c : comps) {
			if (c instanceof JComboBox) {
				c.setVisible(false);
			} else {
				String name = c.getClass().getName();
				if (name
						.equals("com.imagine.component.calendar.try.try.try.else")) { // bogus
					// imagine
					// class
					// !!!!
					c.setVisible(false);
				}
				if (c instanceof JComponent) {
					pruneTree((JComponent) c);
				}
			}
		}
	}

	/**
	 * Example: 3 columns by 1 row gives calWt 630 and calHt 148; the outer width adds 20 and the
	 * thumbnail panel width, the height adds header and toolbar heights.
	 */
	private void findDimensions() {
		calWt = col * monthWt;
		calHt = row * monthHt;
		diaHt = calendarPanelView.getHeaderPanelHeight() + calendarPanelView.getToolbarPanelHeight() + calHt;
		diaWt = 20 + calendarPanelView.getThumbnailPanelWidth() + calWt;
	}

	public CalendarPanelView getView() {
		return calendarPanelView;
	}

	public void setCalendarCB() {
		setCalendarCB(null);
	}

	/**
	 * set calendar combo box contents and selected item
	 * 
	 * @param toSelect
	 *            calender object to select
	 */
	public void setCalendarCB(IEditCalendar toSelect) {
		// An empty set leaves only the NO_CALENDAR placeholder in the combo.
		if (calendarHM == null) {
			return;
		}
		if (calendarHM.isEmpty()) {
			calendarPanelView.getCalendarCB().removeAllItems();
			calendarPanelView.getCalendarCB().addItem(NO_CALENDAR);
			calendarPanelView.getCalendarCB().setSelectedItem(NO_CALENDAR);
			return;
		}

		boolean wasConnected = true;
		// The combo listener is detached only if the combo had any listener at all, so callers
		// that already detached it get no re-attach here.
		ActionListener listeners[] = calendarPanelView.getCalendarCB().getActionListeners();

		if (listeners.length == 0) {
			wasConnected = false;
		}
		if (wasConnected) {
			calendarPanelView.getCalendarCB().removeActionListener(
					comboBoxActionListener);
		}
		try {
			calendarPanelView.getCalendarCB().removeAllItems();
			for (IEditCalendar calendar : calendarHM) {
				calendarPanelView.getCalendarCB().addItem(calendar);
			}
		} finally {
			if (wasConnected) {
				calendarPanelView.getCalendarCB().addActionListener(
						comboBoxActionListener);
			}
		}
		IEditCalendar tmp = null;

		// The selection depends on calendarAL, the server list: with none loaded NO_CALENDAR is
		// requested, otherwise toSelect or the first item. With the listener attached this
		// selection loads the calendar's dates.
		if (calendarAL.size() == 0) {
			calendarPanelView.getCalendarCB().setSelectedItem(NO_CALENDAR);
		} else if (toSelect == null) {
			calendarPanelView.getCalendarCB().setSelectedIndex(0);
			tmp = calendarAL.get(0);
		} else {
			calendarPanelView.getCalendarCB().setSelectedItem(toSelect);
		}
	}

	/**
	 * Replaces allCalendarSet with the given set itself; a null set is ignored, and an empty one
	 * is stored but leaves the combo untouched.
	 */
	public void setAllCalendarSet(TreeSet<IEditCalendar> completeSet) {
		if (completeSet == null) {
			return;
		}
		this.allCalendarSet = completeSet;
		if (this.allCalendarSet.isEmpty()) {
			return;
		}
		IEditCalendar[] calArr = allCalendarSet
		.toArray(new IEditCalendar[0]);
		Arrays.sort(calArr, new CalendarComparator());
		calendarPanelView.getCalendarCB().removeActionListener(
				comboBoxActionListener);
		try {
			calendarPanelView.getCalendarCB().removeAllItems();
			for (IEditCalendar calendar : calArr) {
				calendarPanelView.getCalendarCB().addItem(calendar);
			}
		} finally {
			calendarPanelView.getCalendarCB().addActionListener(
					comboBoxActionListener);
		}

		// Selecting index 0 runs the reattached listener, which loads the first calendar.
		calendarPanelView.getCalendarCB().setSelectedIndex(0);
	}

	/**
	 * Convert calendarAL to calendarHM
	 */
	private void setCalendarHM() {
		// Both sets are cleared and refilled from calendarAL, skipping null entries.
		calendarHM.clear();
		allCalendarSet.clear();
		if (calendarAL == null) {
		} else {
			if (calendarAL.size() <= 0) {
			} else {
				for (IEditCalendar cc : calendarAL) {
					if (cc == null) {
						continue;
					}
					allCalendarSet.add(cc);
					calendarHM.add(cc);
				}
			}
		}
	}

	/**
	 * display the months in view for the selected year
	 */

	public void setAllCalendarView() {
		// Every call resets the view to the quarter holding the current month; monthNumber then
		// moves to the month of the calendar's first date, if it has one.
		currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		monthNumber = currentMonth;
		year = Integer.parseInt(calendarPanelView.getThumbnailYearCB()
				.getSelectedItem().toString());
		calendarPanelView.getThumbnailYearCB().setSelectedItem(
				String.valueOf(year));
		IEditCalendar selectedCC = (IEditCalendar) calendarPanelView
		.getCalendarCB().getSelectedItem();
		selectedDatesAL.clear();
		if (selectedCC != null && selectedCC != null) {
			selectedDatesAL.addAll(selectedCC
					.getDateListForRead());
		}

		if (selectedDatesAL.size() > 0) {

			Date date = selectedDatesAL.get(0);
			Calendar cal = Calendar.getInstance();

			cal.setTime(date);

			monthNumber = cal.get(Calendar.MONTH);
		}
		// Example: the current month index 7 falls in the third quarter, so startMonth becomes 6.
		if (currentMonth < 3) {
			startMonth = 0;
		} else {
			if (currentMonth < 6) {
				startMonth = 3;
			} else {
				if (currentMonth < 9) {
					startMonth = 6;
				} else {
					if (currentMonth < 12) {
						startMonth = 9;
					}
				}
			}
		}

		// Example: a 6-month view opened in month index 10 starts at 9 and ends at 15, showing
		// three months of the next year.
		if (monthInView == 3) {
			// To display 3 months at a time on the screen,we should have one
			// row.
			col = 3; // maximim 3 cols
			row = 1; // 1 row handles 3 months
		} else if (monthInView == 6) {
			// To display 6 months at a time on the screen,we should have two
			// row.
			col = 3; // maximim 3 cols
			row = 2; // 2 rows handles 6 months
		} else if (monthInView == 12) {
			// for 12-month view
			startMonth = 0;
			col = 3;
			row = 4;
		}

		totalMonths = row * col;
		endMonth = startMonth + totalMonths;
		findDimensions();
		// Sizes must be computed before the rebuild, which uses them for preferred sizes.
		createAllCalendarMonthsView(startMonth, endMonth);

	}

	/**
	 * Every entry of the view's year list must parse as an integer.
	 */
	private void setTotalYears() {
		ArrayList<String> yearsAL = calendarPanelView.getYearsAL();
		totalYears = new int[yearsAL.size()];
		int index = 0;
		for (String yearStr : yearsAL) {
			totalYears[index] = Integer.parseInt(yearStr);
			index++;
		}
	}

	/***
	 * To create all month view according to the user input
	 */
	private void createAllCalendarMonthsView(int startMonth,
			int endMonth) {

		// Replaces the component and label arrays, so references to older month components no
		// longer match the grid.
		SEL_CHANGE = false;
		calComponentsArray = new CalendarComponent[totalMonths];
		monthTitleL = new JLabel[totalMonths];
		calendarPanelView.getCalendarPanel().removeAll();
		// Grid of row by col cells with a 12-pixel horizontal gap.
		calendarPanelView.getCalendarPanel().setLayout(
				new GridLayout(row, col, 12, 0));
		calendarPanelView.getCalendarPanel().setPreferredSize(
				new Dimension(calWt, calHt));
		calendarPanelView.getCalViewPanel().setPreferredSize(
				new Dimension(diaWt, diaHt));
		calendarPanelView.getCalendarPanel().validate();
		calendarPanelView.getCalViewPanel().validate();

		CustomCalendarTableCellRendererProvider
		.setSelectedDatesAL(selectedDatesAL);
		int increment = 0;
		for (int ii = startMonth; ii < endMonth;) {
			Calendar cal = Calendar.getInstance();
			// Hour and minute are set to zero, while seconds and milliseconds keep the current
			// time's values; a month index above 11 rolls into the next year.
			cal.set(year, ii, 1, 0, 0);
			Date currentDate = new Date(cal.getTimeInMillis());
			calComponentsArray[increment] = new CalendarComponent(currentDate);
			// Properties come before the label because they set the colour the label uses.
			setAllCalendarProperties(calComponentsArray[increment], ii);
			pruneTree(calComponentsArray[increment]);
			JPanel calendarGridSpacer = new JPanel(new BorderLayout(0, 0));
			calendarPanelView.getCalendarPanel().add(calendarGridSpacer);
			calendarGridSpacer.setBackground(Color.white);
			monthTitleL[increment] = new JLabel(MONTH_YEAR_FORMAT.format(currentDate),
					javax.swing.SwingConstants.CENTER);
			calendarGridSpacer.add(monthTitleL[increment], BorderLayout.NORTH);
			monthTitleL[increment].setForeground(color);

			JPanel p1 = new JPanel(new BorderLayout(0, 0));
			p1.add(calComponentsArray[increment]);
			calendarGridSpacer.add(p1, BorderLayout.CENTER);
			p1.setBackground(Color.white);
			ii++;
			increment++;
		}
		// When the current month was not among those built, the first month in the grid becomes
		// the thumbnail's reference.
		if (selectedMonthCC == null) {
			selectedMonthCC = calComponentsArray[0]; // set first
			// ccc for thumbnail
			isMonthSelected = false;
		}
		// All three thumbnail columns get renderers built around the same selected month.
		calendarPanelView.getThMonthTable()
		.getColumn("0")
		.setCellRenderer(
				new CalendarThumbnailTableCellRenderer(selectedMonthCC,
						controller));

		calendarPanelView.getThMonthTable()
		.getColumn("1")
		.setCellRenderer(
				new CalendarThumbnailTableCellRenderer(selectedMonthCC,
						controller));

		calendarPanelView.getThMonthTable()
		.getColumn("2")
		.setCellRenderer(
				new CalendarThumbnailTableCellRenderer(selectedMonthCC,
						controller));

		calendarPanelView.getThumbnailMonthsPanel().validate();
		calendarPanelView.getThumbnailMonthsPanel().repaint();
		// The panel is put back into its wrapper and the scroll pane's viewport on each rebuild.
		calendarPanelView.getCalPanelWrapper().add(calendarPanelView.getCalendarPanel());
		calendarPanelView.getScrollPane().add(calendarPanelView.getCalPanelWrapper());
		calendarPanelView.getScrollPane().setViewportView(
				calendarPanelView.getCalPanelWrapper());
		calendarPanelView.getCalendarPanel().repaint();
		calendarPanelView.getScrollPane().repaint();
		calendarPanelView.getCalViewPanel().repaint();
		calendarPanelView.validate();
		calendarPanelView.repaint();
	}

	/***************************************************************************
	 * This method initialize the properties for calendar component.
	 * 
	 * @param addCC
	 *            Name of the calendar component.
	 * @param month
	 *            Value of the month for which we have to set the properties for
	 *            calendar.
	 **************************************************************************/
	private void setAllCalendarProperties(CalendarComponent addCC, int month) {
		// Hides days of neighbouring months so each component shows only its own month.
		addCC.setCalendarProperty(
				CalendarComponent.SHOW_EXTRA_MONTH_DAYS, new Boolean(
						false));
		// Highlight values when mouse-over
		addCC.setCalendarProperty(CalendarComponent.SHOW_HOVER,
				new Boolean(false));
		// A first day of week of 1 is Sunday in java.util.Calendar numbering.
		addCC.setCalendarProperty(CalendarComponent.FIRST_DAY_OF_WEEK,
				new Integer(1));
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.CELL_TEXT_COLOR, Color.black);
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.WEEKEND_CELL_TEXT_COLOR,
				new Color(180, 180, 180));
		// The second weekend text colour replaces the one set just above.
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.WEEKEND_CELL_TEXT_COLOR,
				new Color(140, 140, 140));
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.CELL_FILL_COLOR, Color.white);
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.SELECTED_CELL_FILL_COLOR,
				new Color(0, 200, 0));
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.SELECTED_CELL_TEXT_COLOR, Color.black);
		Font f1 = (Font) addCC.getCalendarSkin().getSkinProperty(
				CalendarSkin.CELL_FONT);
		// Builds a copy of the cell font at the same size, used for both weekday and weekend
		// cells.
		Font f2 = new Font(f1.getName(), f1.getStyle(), f1.getSize()
				- 0);
		addCC.getCalendarSkin().setSkinProperty(CalendarSkin.CELL_FONT, f2);
		addCC.getCalendarSkin().setSkinProperty(
				CalendarSkin.WEEKEND_CELL_FONT, f2);
		// Each month gets its own selection model, told its month index, which can exceed 11 for
		// months rolled into the next year.
		addCC.setCalendarSelectionModel(new CustomCalendarSelectionModel(
				ixpUI, controller, month));
		addCC.setEnabled(false);
		// highlight the current month
		if (isCurrentMonth(addCC)) {
			color = Color.black;
			selectedMonthCC = addCC;
			isMonthSelected = true;
		} else {
			color = new Color(140, 140, 140);
		}
		addCC.setBorder(new LineBorder(color));
		addCC
		.setCalendarRendererProvider(new CustomCalendarTableCellRendererProvider());
	}

	/**
	 * get the dates list for the selected calendar
	 * 
	 * @return
	 */
	public ArrayList<Date> getSelectedDatesAL() {
		// Returns the live list also held by the renderer provider, not a copy.
		return selectedDatesAL;
	}

	/**
	 * Remove this date from the calendar and set selected
	 * 
	 * @param date
	 */
	public void removeDate(Date date) {
		// Keeps selectedDatesAL and the selected calendar in step, then repaints.
		selectedDatesAL.remove(date);
		IEditCalendar cal = (IEditCalendar) calendarPanelView
		.getCalendarCB().getSelectedItem();
		cal.removeDate(date);
		doRepaint();
	}

	/**
	 * add this date to the calendar and set selected
	 * 
	 * @param date
	 */
	public void addDate(Date date) {
		// The date is appended without a duplicate check.
		selectedDatesAL.add(date);
		IEditCalendar cal = (IEditCalendar) calendarPanelView
		.getCalendarCB().getSelectedItem();
		cal.addDateOnly(date);
		doRepaint();
	}

	/**
	 * Republishes the shared date list to the renderer provider before repainting, so cell colours
	 * follow the latest selection.
	 */
	void doRepaint() {
		CustomCalendarTableCellRendererProvider
		.setSelectedDatesAL(selectedDatesAL);
		calendarPanelView.getCalendarPanel().repaint();
		calendarPanelView.getScrollPane().repaint();
		calendarPanelView.getCalViewPanel().repaint();
		calendarPanelView.validate();
		calendarPanelView.repaint();
	}

	/**
	 * Chooses the toolbar state from the user's calendar update access on the current instance;
	 * with no instance every editing control is turned off.
	 */
	private void setToolbarButtons() {
		if (instanceAL.size() > 0) {
			String currentAutoserv = getCurrentAutoserv();
			if ((currentAutoserv != null) && (currentAutoserv.length() > 0)) {
				if (UGUtil.hasInstanceCalendarUpdateAccess(ixpUI.getUser(),
						currentAutoserv)) {
					setToolbarButtons(true, currentAutoserv);
				} else {
					setToolbarButtons(false, currentAutoserv);
				}
				return;
			}
		}
		setToolbarButtons(false, null);
	}

	/**
	 * Sets the editing buttons from active, overrides them all to off when no instance is chosen,
	 * lets instance-wide update access decide Copy and the new-calendar menu, and finally
	 * restricts cycles and extended calendars to Generate and Delete.
	 */
	private void setToolbarButtons(boolean active, String currentAutoserv) {
		User user = ixpUI.getUser();
		calendarPanelView.getNewCalendarMenuBar().setEnabled(true);
		if (!active) {
			// Help is enabled here only on the inactive path.
			calendarPanelView.getHelpB().setEnabled(true);
		}
		calendarPanelView.getCopyB().setEnabled(active);
		calendarPanelView.getSaveB().setEnabled(active);
		calendarPanelView.getSaveAsB().setEnabled(active);
		calendarPanelView.getDeleteB().setEnabled(active);
		calendarPanelView.getClearB().setEnabled(active);
		calendarPanelView.getReloadB().setEnabled(active);
		calendarPanelView.getGenerateB().setEnabled(active);

		if ((currentAutoserv == null) || (currentAutoserv.length() == 0)) {
			calendarPanelView.getNewCalendarMenu().setEnabled(false);
			calendarPanelView.getCalendarCB().setEnabled(false);
			calendarPanelView.getFindCalendarB().setEnabled(false);
			calendarPanelView.getCopyB().setEnabled(false);
			calendarPanelView.getSaveB().setEnabled(false);
			calendarPanelView.getSaveAsB().setEnabled(false);
			calendarPanelView.getDeleteB().setEnabled(false);
			calendarPanelView.getClearB().setEnabled(false);
			calendarPanelView.getReloadB().setEnabled(false);
			calendarPanelView.getGenerateB().setEnabled(false);

			return;
		}
		boolean hasInstanceCalendarUpdateAccess = UGUtil
		.hasInstanceCalendarUpdateAccess(user, currentAutoserv);
		if (hasInstanceCalendarUpdateAccess) {
			// Copy follows instance-wide update access, so it can be on while the rest of the
			// toolbar is off for a read-only calendar.
			calendarPanelView.getCopyB().setEnabled(true);
		}
		calendarPanelView.getNewCalendarMenu().setEnabled(
				hasInstanceCalendarUpdateAccess);

		Object selected = calendarPanelView.getCalendarCB().getSelectedItem();
		if (null != selected) {
			calendarPanelView.getCopyB().setEnabled(
					hasInstanceCalendarUpdateAccess);
		}
		IEditCalendar currCalendar = (IEditCalendar) calendarPanelView
		.getCalendarCB().getSelectedItem();
		if (currCalendar == null) {
			return;
		}

		// Disable toolbar
		if (currCalendar.getType() == CalendarType.CYCLE) {
			calendarPanelView.getGenerateB().setEnabled(true);
			calendarPanelView.getClearB().setEnabled(false);
			calendarPanelView.getCopyB().setEnabled(false);
			calendarPanelView.getSaveAsB().setEnabled(false);
			calendarPanelView.getSaveB().setEnabled(false);
			calendarPanelView.getReloadB().setEnabled(false);
		}
		if (currCalendar.getType() == CalendarType.EXTENDED) {
			calendarPanelView.getGenerateB().setEnabled(true);
			calendarPanelView.getClearB().setEnabled(false);
			calendarPanelView.getCopyB().setEnabled(false);
			calendarPanelView.getSaveAsB().setEnabled(false);
			calendarPanelView.getSaveB().setEnabled(false);
			calendarPanelView.getReloadB().setEnabled(false);
		}
	}

	/**
	 * method to launch a default calendar editor (for menu/button)
	 */
	public void launchDefaultCalendarEditor() {
		// Order matters: instances first, then that instance's calendars, then the combo, whose
		// selection loads the first calendar's dates.
		calendarPanelView.getCalendarPanel().removeAll();
		calendarHM.clear(); // clear cc hash map - will be repopulated by
		// setCalendarsAL() method (below)
		setInstanceCB();
		setCalendarsAL(getCurrentAutoserv());
		setCalendarCB();
		calendarPanelView.setDefaultStatusLabel();
		if (getCurrentCalendar() != null) {
			if (getCurrentCalendar().isDateAndTimeCalendar()) {
				getView().getStatusLabel().setText("Note: calendar "
						+ getCurrentCalendar().getName()
						+ " contains dates and times");
			} else {
				getView().getStatusLabel().setText("");
			}
		}
		// reset
		calendarPanelView.setDefaultMonthInViewCB();
		// Resets the year list to fifteen years from startYear and refreshes totalYears to match.
		calendarPanelView.setYearCB(startYear, startYear + 14);
		setTotalYears(); // Establish list of years available
		calendarPanelView.setDefaultYear();
	}

	private boolean isFirstLaunch() {
		return firstLaunch;
	}

	private void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public int getMonthInView() {
		return monthInView;
	}

	/**
	 * Names are compared ignoring case, so two cycles differing only in case appear once.
	 */
	TreeSet<String> getCycleNameSet() {
		TreeSet<String> cycleNameSet = new TreeSet<String>(
				new IgnoreCaseComparator());
		for (IEditCalendar calendar : calendarHM) {
			if (calendar.getType() == CalendarType.CYCLE) {
				cycleNameSet.add(calendar.getName());
			}
		}
		return cycleNameSet;
	}

	/**
	 * Holds every calendar that is not a cycle, classic and extended alike.
	 */
	TreeSet<String> getDateAndExtendedCalendarNameSet() {
		TreeSet<String> nameSet = new TreeSet<String>(
				new IgnoreCaseComparator());
		for (IEditCalendar calendar : calendarHM) {
			CalendarType calType = calendar.getType();
			if (calType != CalendarType.CYCLE) {
				nameSet.add(calendar.getName());
			}
		}
		return nameSet;
	}

	/**
	 * Returns the trimmed instance name, or an empty string when nothing is selected; callers
	 * treat the empty string as no instance.
	 */
	public String getCurrentAutoserv() {
		if (calendarPanelView.getInstanceCB().getSelectedItem() == null) {
			return "";
		}
		return calendarPanelView.getInstanceCB().getSelectedItem()
		.toString().trim();
	}

	/**
	 * Returns the live set, so callers' changes affect the combo's next refill.
	 */
	public TreeSet<IEditCalendar> getCalendarHM() {
		return calendarHM;
	}

	/**
	 * With peform true the extended calendar's definition is deleted on the server; with false
	 * only the local, unsaved entry is dropped. Either way it is removed from both sets and the
	 * view is rebuilt.
	 */
	private void removeExtendedCalendar(boolean peform) {
		IEditCalendar toRemove = (IEditCalendar) calendarPanelView
		.getCalendarCB().getSelectedItem();
		final String calNameStr = toRemove.getName();
		if (peform) {
			UIPost.post(ixpUI, IEditCalendarUtil.class,
					"deleteExtendedCalendarDefinition", new Object[] {
						ixpUI.getUser(), getCurrentAutoserv(),
						calNameStr }, "Removing " + calNameStr, null,
						"Removing " + calNameStr + " failed");
		}
		calendarHM.remove(toRemove);
		allCalendarSet.remove(toRemove);
		setCalendarCB();
		setAllCalendarView();
	}

	private void removeExtendedCalendar() {
		removeExtendedCalendar(true);
	}

	public void removeUnsavedExtendedCalendar() {
		removeExtendedCalendar(false);
	}

	/**
	 * The server is asked to delete the cycle only when it is known there; local removal and the
	 * rebuild happen in both cases.
	 */
	private void removeCycle() {
		IEditCalendar toRemove = (IEditCalendar) calendarPanelView
		.getCalendarCB().getSelectedItem();
		final String cycNameStr = toRemove.getName();
		if (allCalendarSet.contains(toRemove)) {
			UIPost.post(ixpUI, IEditCalendarUtil.class, "deleteCycle",
					new Object[] { ixpUI.getUser(), getCurrentAutoserv(),
						cycNameStr }, "Removing " + cycNameStr, null,
						"Removing " + cycNameStr + " failed");
		}
		calendarHM.remove(toRemove);
		allCalendarSet.remove(toRemove);
		setCalendarCB();
		setAllCalendarView();
	}

	/**
	 * Asks the server whether the current calendar or cycle exists on the current instance; when
	 * the call fails, the error is shown and true is returned.
	 */
	public boolean selectedCalendarExists() {
		String instance = getCurrentAutoserv();
		String calendar = getCurrentCalendar().getName();
		CalendarType ctype = getCurrentCalendar().getType();
		IxpUI ixpUI = IxpUI.getInstance();
		boolean exists = true;
		try {
			exists = (Boolean) new StaticInvocation(ixpUI,
					IEditCalendarUtil.class, "calendarOrCycleExists",
					new Object[] { ixpUI.getUser(), instance, calendar,
						ctype }).post();
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable tx) {
			tx.printStackTrace();
			OptionPane.showInternalErrorDialog(getView(),
			"Unable to connect to iXp Server");
		}
		return exists;
	}

	/**
	 * Reuses the calendar's local date strings when the same name was fetched less than 20000 ms
	 * ago and the calendar already holds dates. Example: reselecting one calendar 5 seconds after
	 * loading it makes no server call.
	 */
	private ArrayList<String> getDatesForCalendar(IEditCalendar calendar) {
		if ((lastCalendarNameRetrieved.equals(calendar.getName()))
				&& System.currentTimeMillis() - lastCalendarRetrievalTime < 20000L
				&& calendar.getDateAsStringSet().size() > 0) {
			System.out.println("reuse calendar:" + calendar.getName());
			ArrayList<String> datesList = new ArrayList<String>();
			datesList.addAll(calendar.getDateAsStringSet());
			return datesList;
		}
		long start = System.currentTimeMillis();
		String autoserv = getCurrentAutoserv();
		// No instance selected, or the placeholder calendar, yields an empty list without a server
		// call.
		if (autoserv.length() == 0) {
			return new ArrayList<String>();
		}
		if (calendar == NO_CALENDAR) {
			return new ArrayList<String>();
		}
		try {
			ArrayList<String> result = (ArrayList<String>) UIPost.post(
					ixpUI,
					IEditCalendarUtil.class,
					"getDatesForSingleCalendar",
					new Object[] { ixpUI.getUser(), autoserv,
							calendar.getName() },
							"Loading calendar:" + calendar.getName(), null,
							"Unable to load calendar:"
							+ calendar.getName(), new ArrayList<String>());
			return result;
		} finally {
			// The cache key and time are recorded even when the fetch fails.
			lastCalendarNameRetrieved = calendar.getName();
			lastCalendarRetrievalTime = System.currentTimeMillis();
			System.out.println("calendar:"
					+ autoserv
					+ ":"
					+ calendar.getName()
					+ ":"
					+ (System.currentTimeMillis() - start)
					+ "ms");
		}
	}

	public void updateCalendarView(ArrayList<Date> datesAL) {
		// Registers the list with ContextMgr under a fixed key before applying it.
		ContextMgr.registerObject("selected.dates.arraylist", datesAL);
		IEditCalendar calendar = getCurrentCalendar();
		// The current calendar is rewritten as date-only entries from the list, the shared date
		// list is refilled, and the grid rebuilt.
		calendar.clear();
		for (Date date : datesAL) {
			calendar.addDateOnly(date);
		}
		getSelectedDatesAL().clear();
		getSelectedDatesAL().addAll(datesAL);
		setAllCalendarView();
	}

	/**
	 * Sends an extended-calendar definition to the server, replaces the current calendar's date
	 * strings with the preview it returns, and rebuilds the grid; failures are shown to the user
	 * and the cursor is always restored.
	 */
	public void performPreviewFromProps(LinkedHashMap<String, String> props) {
		IxpUI ixpUI = IxpUI.getInstance();
		IxpJUI uix = IxpJUI.getInstance(ixpUI);
		User user = ixpUI.getUser();
		String instanceName = getCurrentAutoserv();
		String calendarName = getCurrentCalendar().getName();
		uix.setStatusMessage("Retrieving preview:" + calendarName + " ... ");
		ixpUI.setCursor(new Cursor(Cursor.WAIT_CURSOR), false);
		try {
			TreeSet<String> previewSet = (TreeSet<String>) UIPost.post(ixpUI,
					IEditCalendarUtil.class, "previewExtendedCalendar",
					new Object[] { user, instanceName, props },
					"Building preview for " + calendarName, null,
					"Building preview for " + calendarName + " failed");

			getCurrentCalendar().getDateAsStringSet().clear();
			getCurrentCalendar().getDateAsStringSet().addAll(previewSet);
			System.out.println("preview:" + calendarName + ":"
					+ previewSet.size());
			setAllCalendarView();
			uix.setStatusMessage("Retrieving preview:" + calendarName
					+ " ... Complete");
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable tx) {
			uix.setStatusMessage("");
			tx.printStackTrace();
			OptionPane.showInternalErrorDialog(getView(),
					"Unable to perform preview:" + calendarName + "\n"
					+ tx.getMessage());
		} finally {
			ixpUI.setCursor(new Cursor(Cursor.DEFAULT_CURSOR), false);
		}
	}

	/**
	 * retrieveDefinition returns an empty map on failure, so a preview is still requested with no
	 * definition keys.
	 */
	private void performDefaultPreview() throws IxpException {
		LinkedHashMap<String, String> props = retrieveDefinition();
		performPreviewFromProps(props);
	}

	/**
	 * Wrapper that shows any failure except ThreadDeath and falls back to an empty map.
	 */
	private LinkedHashMap<String, String> retrieveDefinition() {
		try {
			return retrieveDefinitionx();
		} catch (ThreadDeath td) {
			throw td;
		} catch (Throwable tx) {
			tx.printStackTrace();
			OptionPane.showInternalErrorDialog(getView(),
					"Unable to retrieve extended calendar definition:\n"
					+ tx.getMessage());
			return new LinkedHashMap<String, String>();
		}
	}

	private LinkedHashMap<String, String> retrieveDefinitionx()
	throws IxpException {
		String instanceName = getCurrentAutoserv();
		String calendarName = getCurrentCalendar().getName();
		IxpUI ixpUI = IxpUI.getInstance();
		StaticInvocation si = new StaticInvocation(ixpUI,
				IEditCalendarUtil.class, "getExtendedCalendarDefinition",
				new Object[] { ixpUI.getUser(), instanceName, calendarName });

		// The eight known keys are seeded with empty values in a fixed order; server values
		// overwrite them in place, keeping that order, and any other keys are appended.
		LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
		props.put("extended_calendar", "");
		props.put("workday", "");
		props.put("non_workday", "");
		props.put("holiday", "");
		props.put("holcal", "");
		props.put("cyccal", "");
		props.put("adjust", "");
		props.put("condition", "");

		Properties rprops = (Properties) si.post();

		for (Object obj : rprops.keySet()) {
			String key = obj.toString();
			// Every value is trimmed; a missing value becomes an empty string.
			String value = rprops.getProperty(key, "").trim();
			props.put(key, value);
		}
		return props;
	}
}
