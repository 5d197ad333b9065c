/*
 * Holds one user's UI session state: status colors, fonts and their metrics, flow view spacing,
 * viewing options, filters, reports, user commands and the current job selection. The constructor
 * registers the context with the UI before it finishes filling it in, then loads the user's data,
 * job meta types, font metrics and stored options. Some setters also write their value to an ixpUI
 * property, and the constructor reads those properties back. Other setters, such as spacing, hours
 * and refresh interval, change only memory. A selection goes through setSelected(String[]), which
 * sets flags for a single job, then through setSelected(names, force), which stores the names,
 * adds navigation for jobs missing from the site and notifies each NameListener.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.auth.GUIAuthenticationPolicy;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobType;
import com.dorlavan.ixp.core.migrate.MigrationConfig;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.preference.UIPreference;
import com.dorlavan.ixp.ui.preference.UIPreferenceUtil;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.ui.util.UIUGUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class UIContext {
	private boolean showArrows = true;
	/**
	 * Set only by setSelected(String[]), and only when exactly one name is selected; every other
	 * selection resets it to false.
	 */
	private boolean hasJobDetailPrivilege = false;
	private boolean is45JobType = false;

	/**
	 * True when the single selected name is not found on the site, or is a Job whose type is 99,
	 * 98 or 102.
	 */
	public boolean isIs45JobType() {
		return is45JobType;
	}

	private String[] autoservs = new String[0];
	private final RunReport[] reports;
	private String filterName;
	/**
	 * Maps each selected name to itself, so isSelected and change detection can test membership
	 * without scanning selecteds.
	 */
	private final HashMap selectedHT = new HashMap();
	private HashMap<String, UserCommand>userCommandHT = new HashMap();
	/**
	 * Copy of the last stored selection, kept in the caller's order, duplicates included.
	 */
	private String[] selecteds = new String[0];
	private final UIPreference[] preferences;
	private final User user;
	private final IxpUI ixpUI;
	private int pastHours = 2;
	private int futureHours = 1;
	private int refreshInterval = 5;
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private Font jobNameFont = new Font("Dialog", Font.PLAIN, 12);
	/**
	 * These metrics stay null until the constructor or a font setter computes them from ixpUI.
	 */
	private FontMetrics jobNameFontMetrics;
	private FontMetrics boxNameFontMetrics;
	private Font tableFont = new Font("Dialog", Font.PLAIN, 12);
	private FontMetrics tableFontMetrics;
	private Font textFont = new Font("Courier New", Font.PLAIN, 12);
	private FontMetrics textFontMetrics;
	private Font treeFont = new Font("Dialog", Font.PLAIN, 12);
	private FontMetrics treeFontMetrics;
	private boolean printMode = false;
	/**
	 * Listeners are notified in the order they were added. A listener added twice is notified
	 * twice.
	 */
	private final ArrayList nameListenerV = new ArrayList();
	private boolean truncateJobNames = true;
	private boolean alarmManagerOnTop = false;
	private String jobFlowLayout = "";
	private boolean lockNameColumns = false;
	private final Color consoleBackground = Color.white;
	@SuppressWarnings("unused")
	private final double pertChartScale = 1;
	private String jilOwner = "";
	private boolean instanceMonitorForAll = false;
	/**
	 * Replaced in the constructor by the user's own idle limit in minutes.
	 */
	private int maxIdleUsage = 60;
	private boolean routeArrows = false;
	private boolean hideFlowviewIcons = false;
	private MigrationConfig migrationConfig = null;

	public void addNameListener(NameListener nl) {
		nameListenerV.add(nl);
	}

	public static final Color DEFAULT_COLOR = new Color(204, 204, 255);
	/**
	 * Indexed by status 0 to 16. The constructor fills every slot with DEFAULT_COLOR.
	 */
	private final Color[] colors = new Color[17];

	/**
	 * Print mode overrides every status with DEFAULT_COLOR. A status outside 0 to 16, such as -1
	 * or 17, gets the console background, which is colors[2].
	 */
	public Color getStatusColor(int status) {
		if (printMode)
			return DEFAULT_COLOR;
		if ((status < 0) || (status > ((colors.length) - 1)))
			return getConsoleBackground();
		return colors[status];
	}

	/**
	 * Falls back to white only if setColor(2, null) has cleared the slot, since the constructor
	 * fills every slot.
	 */
	public Color getConsoleBackground() {
		if (colors[2] == null)
			return Color.white;
		return colors[2];
	}

	public void setPrintMode(boolean b) {
		printMode = b;
	}

	/**
	 * An out-of-range status is ignored without error. A null color is stored as given.
	 */
	public void setColor(int status, Color c) {
		if ((status < 0) || (status > ((colors.length) - 1)))
			return;
		colors[status] = c;
	}

	/**
	 * Stored as the string "true" or "false". The constructor reads it back with a default of
	 * true.
	 */
	public void setTruncateJobNames(boolean plainMode) {
		this.truncateJobNames = plainMode;
		ixpUI.setProperty(".prop.ixpjui.truncateJobNames", "" + plainMode);
	}

	public boolean truncateJobNames() {
		return truncateJobNames;
	}

	public void setAlarmManagerOnTop(boolean alarmManagerOnTop) {
		this.alarmManagerOnTop = alarmManagerOnTop;
		ixpUI.setProperty(".prop.ixpjui.alarm.manager.on.top", "" + alarmManagerOnTop);
	}

	public boolean getAlarmManagerOnTop() {
		return alarmManagerOnTop;
	}

	/**
	 * Not cached: the property is read on every call, defaulting to false.
	 */
	public boolean showClosedAlarms() {
		return ixpUI.getBooleanProperty(".prop.AlarmManager.showClosedAlarms", false);
	}

	public void setShowClosedAlarms(boolean b) {
		ixpUI.setProperty(".prop.AlarmManager.showClosedAlarms", "" + b);
	}

	public boolean lockNameColumns() {
		return lockNameColumns;
	}

	public void setLockNameColumns(boolean b) {
		lockNameColumns = b;
		ixpUI.setProperty(".prop.Table.lockNameColumns", "" + b);
	}

	/**
	 * Looks up the current filter name and falls back to FilterUI.DEFAULT_FILTER when the lookup
	 * gives null.
	 */
	public Filter getFilter() {
		Filter rc = FilterUI.getInstance(ixpUI).getFilter(filterName);
		return rc != null ? rc : FilterUI.DEFAULT_FILTER;
	}

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String fname) {
		filterName = fname;
	}

	/**
	 * The stored value is a minimum floor, not an exact value. With verticalSpacing 30, this
	 * returns 50 when arrows are routed and 30 when they are not.
	 */
	public int getVerticalSpacing() {
		return Math.max(routeArrows ? 50 : 20, verticalSpacing);
	}

	/**
	 * Same floor rule: with horizontalSpacing 0, this returns 40 when arrows are routed and 10
	 * when they are not.
	 */
	public int getHorizontalSpacing() {
		return Math.max(routeArrows ? 40 : 10, horizontalSpacing);
	}

	/**
	 * Stored raw and not saved as a property. The routing floor is applied only when the value is
	 * read.
	 */
	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public boolean isRouteArrows() {
		return routeArrows;
	}

	public void setRouteArrows(boolean routeArrows) {
		ixpUI.setProperty(".prop.ixpjui.flowview.arrow.routing", ""
				+ routeArrows);
		this.routeArrows = routeArrows;
	}

	public boolean isHideFlowviewIcons() {
		return hideFlowviewIcons;
	}

	public void setHideFlowviewIcons(boolean hideFlowviewIcons) {
		ixpUI.setProperty(".prop.ixpjui.flowview.hide.icons", ""
				+ hideFlowviewIcons);
		this.hideFlowviewIcons = hideFlowviewIcons;
	}

	/**
	 * Use this rather than setting the field, so that the job-name metrics and the box-name
	 * metrics are both recomputed. For example, a 9pt font gives box metrics for bold 11pt, and a
	 * 14pt font gives bold 14pt.
	 */
	public void setJobNameFont(Font font) {
		jobNameFont = font;
		jobNameFontMetrics = ixpUI.getFontMetrics(font);

		// Box names are drawn in a bold variant of at least 11pt.
		font = new Font(font.getName(), Font.BOLD, Math.max(11, font.getSize()));
		boxNameFontMetrics = ixpUI.getFontMetrics(font);
	}

	public void setTableFont(Font font) {
		tableFont = font;
		tableFontMetrics = ixpUI.getFontMetrics(font);
	}

	public MigrationConfig getMigrationConfig() {
		return migrationConfig;
	}

	public void setMigrationConfig(MigrationConfig migrationConfig) {
		this.migrationConfig = migrationConfig;
	}

	public Font getTableFont() {
		return tableFont;
	}

	public void setTextFont(Font font) {
		textFont = font;
		textFontMetrics = ixpUI.getFontMetrics(font);
	}

	public Font getTextFont() {
		return textFont;
	}

	public void setTreeFont(Font font) {
		treeFont = font;
		treeFontMetrics = ixpUI.getFontMetrics(font);
	}

	public Font getTreeFont() {
		return treeFont;
	}

	public FontMetrics getTableFontMetrics() {
		return tableFontMetrics;
	}

	public Font getJobNameFont() {
		return jobNameFont;
	}

	public FontMetrics getJobNameFontMetrics() {
		return jobNameFontMetrics;
	}

	public FontMetrics getBoxNameFontMetrics() {
		return boxNameFontMetrics;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Needs a UI that can already supply font metrics, because the job-name metrics are computed
	 * first. setUIContext then hands this object to the UI before the filters, colors and fonts
	 * are ready.
	 */
	public UIContext(IxpUI ui, User user) {
		this.user = user;
		this.ixpUI = ui;
		jobNameFontMetrics = ixpUI.getFontMetrics(jobNameFont);
		ui.setUIContext(UIContext.this);
		Filter[] filters = user.getFilters();

		Filter[] groupFilters = user.getGroupFilters();
		// Filters are merged by name, and group filters are put second, so a group filter replaces
		// a personal filter with the same name. The resulting order follows the HashMap, not the
		// user's order.
		final HashMap m = new HashMap();
		for (int i = 0; i < filters.length; i++) {
			m.put(filters[i].getName(), filters[i]);
		}

		for (int i = 0; i < groupFilters.length; i++) {
			m.put(groupFilters[i].getName(), groupFilters[i]);
		}
		this.filters = (Filter[]) m.values().toArray(new Filter[0]);
		FilterUI.getInstance(ui);
		this.reports = user.getReports();
		this.migrationConfig = user.getMigrationConfig();
		// Every status starts at DEFAULT_COLOR, so getStatusColor never returns null unless a
		// caller stores one.
		for (int i = 0; i < colors.length; i++) {
			colors[i] = DEFAULT_COLOR;
		}
		preferences = UIPreferenceUtil.getPreferences(ui, user);
		userCommandHT = user.getUserCommandHT();
		user.makeLight();

    instanceMonitorForAll = user.isInstanceMonitorForAll();
    maxIdleUsage = user.getMaxIdleUsageMinutes();

    // Job meta types are fetched through a StaticInvocation posted via the UI and merged into
    // JobType. Any failure, including a result that is not a Hashtable, is logged to IxpLog.err
    // and construction continues.
    try {
      long start = System.currentTimeMillis();
      Hashtable metaTypesMap;
      Object meta = new StaticInvocation(ui,
          JobType.class, "getMetaTypesMap", new Object[0]).post();

      metaTypesMap = (Hashtable) meta;
      JobType.mergeMaps(metaTypesMap);

      ConsoleLog.println("meta types loaded:"
          + (System.currentTimeMillis() - start) + "ms");
    } catch (Exception e) {

      e.printStackTrace(IxpLog.err);
    }

		// Recomputes the job-name and box-name metrics, then reads the stored options. The
		// defaults are: truncate names on, alarm manager on top off, lock name columns on, and
		// layout "top-to-bottom".
		setJobNameFont(jobNameFont);
		tableFontMetrics = ixpUI.getFontMetrics(tableFont);
		textFontMetrics = ixpUI.getFontMetrics(textFont);
		treeFontMetrics = ixpUI.getFontMetrics(treeFont);
		truncateJobNames = ui.getBooleanProperty(".prop.ixpjui.truncateJobNames",
				true);
		alarmManagerOnTop = ui.getBooleanProperty(
				".prop.ixpjui.alarm.manager.on.top", false);
		lockNameColumns = ui.getBooleanProperty(
				".prop.Table.lockNameColumns", true);
		jobFlowLayout = ui.getStringProperty(".prop.ixpjui.jobFlowLayout",
				"top-to-bottom");
	}

	/**
	 * The merged personal and group filters from the constructor, unless setFiltersForAT has
	 * replaced them.
	 */
	private Filter[] filters;

	/**
	 * Outside an Application UI, only filters whose owner is exactly "ixpAdmin" or " ixp" are
	 * returned, in a new array each call. An Application receives the stored array itself.
	 */
	public Filter[] getFilters() {

		if (!(ixpUI instanceof Application)) {
			ArrayList newFilters = new ArrayList();
			for (int i = 0; i < filters.length; i++) {
				if (filters[i].getOwner().equals("ixpAdmin")
						|| filters[i].getOwner().equals(" ixp"))
					newFilters.add(filters[i]);
			}
			return (Filter[]) newFilters.toArray(new Filter[0]);
		}
		return filters;
	}

	public void setFiltersForAT(Filter[] filters) {
		this.filters = filters;
	}

	public UIPreference[] getPreferences() {
		return preferences;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public int getPastHours() {
		return pastHours;
	}

	public void setPastHours(int pastHours) {
		this.pastHours = pastHours;
	}

	public int getFutureHours() {
		return futureHours;
	}

	public void setFutureHours(int futureHours) {
		this.futureHours = futureHours;
	}

	/**
	 * Returns a copy, so callers cannot change the stored selection. With nothing selected it
	 * returns an empty array.
	 */
	public String[] getSelected() {
		if (selecteds == null)
			return new String[0];
		if (selecteds.length == 0)
			return new String[0];
		return selecteds.clone();
	}

	public boolean isSelected(String key) {
		return selectedHT.get(key) != null;
	}

	/**
	 * Sets the clipboard to the selected jobs. Each selected job name will be
	 * placed on the clipboard with a newline in between and nothing else.
	 */
	public static void setClipboard() {
		// Uses the context of the IxpUI singleton, not whichever instance this is called on.
		setClipboard(IxpUI.getInstance().getUIContext().getSelected());
	}

	/**
	 * Names are joined with the platform line separator, with none after the last name. A name
	 * containing "^" loses its last four characters; for example, "JOB1^XYZ" becomes "JOB1". A
	 * null or empty list puts an empty string on the clipboard. The ownership callbacks do
	 * nothing.
	 */
	private static void setClipboard(final String[] names) {
		String contents = "";
		if (names != null && names.length != 0) {

			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				if (name.contains("^")) {
					name = name.substring(0, name.length() - 4);
				}
				if (contents.length() > 0) {
					contents += System.getProperty("line.separator");
				}
				contents += name;
			}
			StringSelection ss = new StringSelection(contents);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,
					new ClipboardOwner() {

						@Override
						public void lostOwnership(Clipboard clipboard,
								Transferable contents) {
						}

					});
		} else {
			StringSelection ss = new StringSelection("");
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,
					new ClipboardOwner() {

						@Override
						public void lostOwnership(Clipboard clipboard,
								Transferable contents) {
						}

					});
		}
	}

	/**
	 * First sets the single-job flags, then always passes the names to setSelected(names, false)
	 * in the finally block, even when the flag checks throw. If the site lookup fails, is45JobType
	 * stays false.
	 */
	public void setSelected(String[] names) {
		try {
			if (names != null && names.length == 1) {
				// Check job detail access for the single selected job.
				hasJobDetailPrivilege = UIUGUtil.hasJobDetailAccess(names[0]);
				is45JobType = false;
				try {
					IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
					Site site = ixpJUI.getSite();
					Manageable m = site.getByName(names[0]);
					if (m == null) {
						is45JobType = true;
					}
					if (m instanceof Job) {
						int jt = ((Job) m).getJob_type();
						if (jt == 99
								|| jt == 98
								|| jt == 102) {
							is45JobType = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				hasJobDetailPrivilege = false;
				is45JobType = false;
			}

		} catch (ThreadDeath e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			setSelected(names, false);
		}
	}

	/**
	 * A null list is treated as an empty selection. Without force, order is ignored: with {A, B}
	 * stored, passing [B, A] has the same count with every name present, so nothing is stored and
	 * no listener is called.
	 */
	public void setSelected(String[] names, boolean force) {

		if (names == null) {
			setSelected(new String[0], force);
			return;
		}
		boolean changed = force;
		// Without force, the listeners are notified only when the count differs or some name is
		// new. With force, the selection is always stored and the listeners are notified.
		if (!force) {
			if (names.length == selectedHT.size()) {
				for (String key : names) {
					if (selectedHT.get(key) == null) {
						changed = true;
						break;
					}
				}
			} else {
				changed = true;
			}
		}

		if (!changed)
			return;

		// The map and the array are replaced together. The array is a copy, so later changes the
		// caller makes to names do not affect it.
		selectedHT.clear();
		selecteds = names.clone();
		for (int i = 0; i < selecteds.length; i++) {
			selectedHT.put(names[i], names[i]);
		}

		// Runs before the listeners, so missing jobs already have navigation added to the filter
		// when listeners react.
		handleAbsentJobs(names);

		// Each listener gets the stored array itself, not a copy. A failing listener is logged and
		// the rest are still notified; ThreadDeath is rethrown.
		for (int nn = 0; nn < nameListenerV.size(); nn++) {
			NameListener nl = (NameListener) nameListenerV.get(nn);
			try {
				((NameListener) nameListenerV.get(nn)).nameSelected(selecteds);
			} catch (ThreadDeath t) {
				throw t;
			} catch (Throwable t) {
				t.printStackTrace(IxpLog.err);
			}
		}
	}

	/**
	 * For each non-blank name that is not on the site, adds a Navigation with priority 2147483642
	 * to the writable filter. That filter is fetched once, on the first miss. A failure is logged
	 * and the remaining names are still handled. If any navigation was added, runNow is triggered
	 * once at the end.
	 */
	private void handleAbsentJobs(String[] names) {
		IxpUI ixpUI = this.ixpUI;
		if (names == null || names.length == 0)
			return;
		IxpJUI ixpJUI = IxpJUI.getInstance(ixpUI);
		Site site = ixpJUI.getSite();

		boolean added = false;
		Filter filter = null;
		ixpUI.getUser().getName();

		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			if (name == null || name.trim().length() == 0)
				continue;
			Manageable m = site.getByName(name);
			if (m == null) {
				if (filter == null)
					filter = FilterUI.getInstance(ixpUI)
							.getWritableFilter();
				try {
					filter.addNavigation(ixpUI.getUser(), new Navigation(
							name, 2147483642));
					added = true;
				} catch (IxpException e) {
					e.printStackTrace(IxpLog.err);
				}
			}
		}
		if (added)
			ixpJUI.runNow();
	}

	/**
	 * Returns null for an unknown command name.
	 */
	public UserCommand getUserCommand(String commandName) {
		return userCommandHT.get(commandName);
	}

	public boolean showArrows() {
		return showArrows;
	}

	public void setShowArrows(boolean showArrows) {
		this.showArrows = showArrows;
	}

	/**
	 * Returns the live map held by this context, not a copy.
	 */
	public HashMap<String, UserCommand> getUserCommandHT() {
		return userCommandHT;
	}

	public RunReport[] getReports() {
		return reports;
	}

	public String getJobFlowLayout() {
		return jobFlowLayout;
	}

	/**
	 * Saved as a property, so the constructor restores it next time. If nothing is saved, the
	 * default is "top-to-bottom".
	 */
	public void setJobFlowLayout(String jobFlowLayout) {
		this.jobFlowLayout = jobFlowLayout;
		ixpUI.setProperty(".prop.ixpjui.jobFlowLayout", jobFlowLayout);
	}

	/**
	 * Null until a caller sets it.
	 */
	private GUIAuthenticationPolicy guiAuthenticationPolicy = null;

	public void setGUIAuthenticationPolicy(GUIAuthenticationPolicy gap) {
		guiAuthenticationPolicy = gap;
	}

	public GUIAuthenticationPolicy getGUIAuthenticationPolicy() {
		return guiAuthenticationPolicy;
	}

	public String[] getAutoservs() {
		return autoservs;
	}

	public void setAutoservs(String[] autoservs) {
		this.autoservs = autoservs;
	}

	public String getJilOwner() {
		return jilOwner;
	}

	public void setJilOwner(String jilOwner) {
		this.jilOwner = jilOwner;
	}

	public boolean isInstanceMonitorForAll() {
		return instanceMonitorForAll;
	}

	public int getMaxIdleUsage() {
		return maxIdleUsage;
	}

	/**
	 * Changes memory only. The starting value comes from the user in the constructor.
	 */
	public void setMaxIdleUsage(int maxIdleUsage) {
		this.maxIdleUsage = maxIdleUsage;
	}

	/**
	 * Whether the user has job detail access for the single selected job.
	 */
	public boolean hasJobDetailPrivilege() {
		// Updated only by setSelected(String[]); setSelected(names, force) leaves it unchanged.
		return hasJobDetailPrivilege;
	}
}
