/*
 * Builds the main iXp workspace: a tree, a console table and a flow view in nested split panes, an
 * info bar, and a menu bar whose items switch filters, change flow-view layout settings, run
 * commands and enter or leave offline simulation. Site data arrives through a DataRetriever that
 * startPerformed creates and fans out to the views and to this panel. runNow either asks the info
 * bar for a refresh or, when offline, filters the loaded offline site itself and pushes it to each
 * view and to the simulator. The first siteUpdate call finishes the setup that needs a site and an
 * enclosing window, and start and stop of retrieval are serialized on one static lock.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.simulator.Forecastor;
import com.dorlavan.ixp.core.simulator.TZMgr;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RefreshInvocation;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameListener;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.PasswordDialogRelay;
import com.dorlavan.ixp.ui.StartStopListener;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.UserCommandMenuItem;
import com.dorlavan.ixp.ui.WhiteCheckBoxMenuItem;
import com.dorlavan.ixp.ui.WhiteMenu;
import com.dorlavan.ixp.ui.WhiteMenuItem;
import com.dorlavan.ixp.ui.WhiteRadioButtonMenuItem;
import com.dorlavan.ixp.ui.autoserv.UIAutoservContext;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.flowview.FlowView;
import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.ui.infobar.InfoBar;
import com.dorlavan.ixp.ui.infobar.InfoBarStarter;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmListener;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrRelay;
import com.dorlavan.ixp.ui.ixpj.console.ConsoleTable;
import com.dorlavan.ixp.ui.ixpj.listener.IxpJUIWindowFocusListener;
import com.dorlavan.ixp.ui.ixpj.offline.ForecastRelay;
import com.dorlavan.ixp.ui.ixpj.tree.Tree;
import com.dorlavan.ixp.ui.preference.PreferenceListener;
import com.dorlavan.ixp.ui.preference.PreferenceUI;
import com.dorlavan.ixp.ui.relay.CLIRelay;
import com.dorlavan.ixp.ui.relay.FindRelay;
import com.dorlavan.ixp.ui.relay.GlobalVariableRelay;
import com.dorlavan.ixp.ui.relay.HelpRelay;
import com.dorlavan.ixp.ui.util.IdleUsageMonitor;
import com.dorlavan.ixp.ui.util.ListChooser;
import com.dorlavan.ixp.ui.util.UIUGUtil;
import com.sun.security.auth.module.NTSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The panel implements several listener interfaces so that the data retriever, the preference
 * dialog, the name-selection context and the alarm manager can all call back into one object,
 * which then updates its menus and views.
 */
public class IxpJUI extends JPanel
implements
PreferenceListener,
StartStopListener,
SiteListener,
NameListener,
AlarmListener{

	/**
	 * Holds the panel built by the first getInstance call; the constructor also keeps a reference
	 * to itself in the instance field, which menu callbacks pass on.
	 */
	private static IxpJUI singleton=null;
	/**
	 * The first call constructs the panel with the given ixpUI, and every later call returns that
	 * same panel and ignores its argument. The method is synchronized, so two threads racing on
	 * the first call still get a single panel.
	 */
	public static synchronized IxpJUI getInstance(IxpUI ixpUI){
		if(singleton != null){
			return singleton;
		}
		singleton=new IxpJUI(ixpUI);
		return singleton;
	}

    /**
     * Its text and enabled state are rewritten on every siteUpdate from the current filter's undo
     * string; the constructor disables it until then.
     */
    private final WhiteMenuItem undoMI=new WhiteMenuItem(UIConstants.LABEL_UNDO);
	/**
	 * Because a Swing component has only one parent, adding mainPanel here in the constructor
	 * moves it out of this panel, so this wrapper becomes the panel's content: mainPanel in the
	 * centre, the status message panel below.
	 */
	private final JPanel appWrapper=new JPanel(new BorderLayout());

    /**
     * Filled by updateReportNames and attached under the Report menu during the first siteUpdate.
     */
    private final WhiteMenu runReportMenu=new WhiteMenu("Process Report");
	/**
	 * The field-level custom sendevent item; the offline toggle disables and re-enables this one,
	 * not the same-named local item built for the CLI menu.
	 */
	private final WhiteMenuItem sendeventMI=new WhiteMenuItem(UIConstants.LABEL_CUSTOM_SENDEVENT);
	/**
	 * Tables sit on top of the flow view in this pane, and the tree sits to the left of it in
	 * leftRightPane; both are assigned in the constructor.
	 */
	private final JSplitPane upDownPane;
	private final JSplitPane leftRightPane;

	/**
	 * Does nothing while offline, so a retriever never starts feeding live data over the simulated
	 * site. Otherwise it clears the simulator's site and starts retrieval unpaused.
	 */
	public void startPerformed(){
		if(offLine){return;}
		Forecastor.setSECURE_SITE(null); //turn off simulator
		startPerformed(false);
	}
	/**
	 * Static and shared with stopPerformed, so a stop can never run between creating a new
	 * retriever and starting it, and two restarts never overlap.
	 */
	private static final Object startLock=new Object();
	/**
	 * Stops any current retriever, builds a fresh one, registers every consumer and starts it. A
	 * stop failure is logged rather than allowed to block the restart, while ThreadDeath is
	 * rethrown so a thread being stopped still terminates. With pauseRequested true the info bar
	 * is not switched to active, which lets the reload-filter item restart in the state the user
	 * left it.
	 */
	public void startPerformed(boolean pauseRequested){
		synchronized(startLock){
			try{
				// Null only before the first start; afterwards it always holds the last retriever
				// created, even after it has been stopped.
				if(dataRetriever != null){
					dataRetriever.stopPerformed();
				}
			}catch(ThreadDeath t){
				throw t;
			}catch(Throwable t){
				t.printStackTrace(IxpLog.err);
			}
			dataRetriever=new DataRetriever(ixpUI,infoBar,pauseRequested);
	   		// Listeners are added before start() so all of them are registered before the
	   		// retriever begins; this panel itself is one of them, so siteUpdate below runs for
	   		// each retrieved site.
	   		dataRetriever.addListener(flowView);
			dataRetriever.addListener(table);
			dataRetriever.addListener(AlarmMgrRelay.getInstance());
			dataRetriever.addListener(GlobalVariableRelay.getInstance(ixpUI));
			dataRetriever.addListener(OverrideUI.getInstance(ixpUI,null));
			dataRetriever.addListener(tree);
			dataRetriever.addListener(this);
			dataRetriever.addListener(infoBar);
			dataRetriever.addListener(controlFPanel);
			dataRetriever.start();
			// Clears the cancel flag that stopPerformed raises.
			infoBar.setCancelRequested(false);
			if(!pauseRequested){
				infoBar.setRefreshActive();
			}
			// The 100 ms pause happens while still holding startLock, so a stop issued right after
			// a start waits at least that long.
			try{Thread.sleep(100);}catch(Exception ignored){}
		}
	}
	/**
	 * Set to false inside the first siteUpdate call and never reset, so the one-time setup there
	 * runs once.
	 */
	private boolean firstSiteUpdate=true;

	/**
	 * Pauses the forecast relay before taking the lock, then stops the current retriever and marks
	 * the info bar paused with cancel requested. dataRetriever is left in place, so the next
	 * startPerformed stops it again before replacing it.
	 */
	public void stopPerformed(){
		forecastRelay.doPause();
		synchronized(startLock){
			try{
				if(dataRetriever != null){
					dataRetriever.stopPerformed();
				}
			}catch(ThreadDeath t){
				throw t;
			}catch(Throwable t){
				t.printStackTrace(IxpLog.err);
			}
			infoBar.setRefreshPaused();
			infoBar.setCancelRequested(true);
			try{Thread.sleep(10);}catch(Exception ignored){}
			this.repaint();
		}
	}

	/**
	 * Offline, it rebuilds the view locally from offLineSite: collects every job-read filter the
	 * user and the user's groups name, asks the site for a secured filtered copy, and hands that
	 * copy to each view, to this panel and to the simulator. Online, it only asks the info bar to
	 * refresh once or resume.
	 */
	public void runNow(){
		if(offLine){
			ixpUI.setCursor(new Cursor(Cursor.WAIT_CURSOR),false);
			UIContext uiContext=ixpUI.getUIContext();
			User user=uiContext.getUser();
			Filter filter=uiContext.getFilter();
			// Turns off run purging on the current filter before the secure copy is built from it.
			filter.setPurgeRuns(false);
			ArrayList al=new ArrayList();
			user.getJobReadFilterNames();
			// A set removes duplicate filter names, e.g. user filters A and B plus a group's B and
			// C give one lookup each for A, B and C; names FilterUI cannot resolve are skipped.
			HashSet<String> hs=new HashSet<String>();
			String filterNames[]=user.getJobReadFilterNames();
			for(String filterName:filterNames){
				hs.add(filterName);
			}
			Iterator iter=user.getGroupList().iterator();
			while(iter.hasNext()){
				Group g=(Group)iter.next();
				filterNames=g.getJobReadFilterNames();
				for(String filterName:filterNames){
					hs.add(filterName);
				}
			}
			for(String filterName:hs){
				Filter f=FilterUI.getInstance(ixpUI).getFilter(filterName);
				if(f!=null){
					al.add(f);
				}
			}
			Filter f[]=(Filter[])al.toArray(new Filter[0]);
			Site secureSite=null;
			// Starts from the unfiltered offline site, so if getSecureFilteredSite throws, the
			// full offline site is what gets shown.
			secureSite=offLineSite;
			try{
				secureSite=offLineSite.getSecureFilteredSite(user,f,filter);
				secureSite.processStepForFilteredSite();
				// The filtered copy shares the offline site's string internor.
				secureSite.setStringInternor(offLineSite.getStringInternor());
			}catch(IxpException e){
				e.printStackTrace();
			}
			Site refinedSite=secureSite;

			// Every consumer receives the same filtered site, in the order alarm manager, flow
			// view, tree, table, global variables and then this panel.
			AlarmMgrRelay.getInstance().siteUpdate(refinedSite);
			flowView.siteUpdate(refinedSite);
			tree.siteUpdate(refinedSite);
			table.siteUpdate(refinedSite);

			GlobalVariableRelay.getInstance(ixpUI).siteUpdate(refinedSite);
			siteUpdate(refinedSite);

			// The simulator works on exactly the site the views show.
			Forecastor.setSECURE_SITE(refinedSite); //activate simulation

			ixpUI.repaint();
			// The extra validate of the flow view runs only when the java.version property
			// contains the character 5.
			if(IxpLog.getProperty("java.version").contains("5")){
				flowView.validate();
			}
			ixpUI.setCursor(new Cursor(Cursor.DEFAULT_CURSOR),false);
		}else{
            // Online refreshes go through the info bar rather than directly through the retriever.
            infoBar.runOnceOrResume();
		}
	}

    /**
     * Delegates with notify false; the two-argument form never reads notify.
     */
    public void siteUpdate(Site site){
		siteUpdate(site,false);
	}
	/**
	 * On the first call it performs setup that needs a loaded site and a window; on every call it
	 * stores the site, notifies the autoserv context, drops selected names the site no longer has,
	 * retires a leftover offline site once online, and refreshes the undo item.
	 */
	public void siteUpdate(Site site,boolean notify){
		// SwingUtilities.getWindowAncestor(this) is dereferenced at the end of this block, so the
		// panel must already be inside a window when the first site arrives.
		if(firstSiteUpdate){
			UIAutoservContext.updateInstanceData();
			this.site=site;

			firstSiteUpdate=false;
			//add as preference listener
			PreferenceUI.getInstance(ixpUI).addListener(this);
			// The frame title changes only for a non-null site with a non-empty name.
			if((site!=null) && site.getName().length()>0){
				ixpUI.getFrame().setTitle("iXp: "+site.getName());
			}
			ixpUI.getUIContext().addNameListener(this);
			AlarmMgrRelay.getInstance().addListener(this);
			alarmManagerOnTopCB.setSelected(ixpUI.getUIContext().getAlarmManagerOnTop());

			// Missing preference means the alarm button is shown; each toggle is saved back and
			// the info bar told to re-read it.
			boolean flag=ixpUI.getBooleanProperty(".prop.ixpjui.display.alarm.button", true);
			displayAlarmButtonCB.setSelected(flag);
			displayAlarmButtonCB.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    ixpUI.setProperty(".prop.ixpjui.display.alarm.button", ""+displayAlarmButtonCB.isSelected());
                    infoBar.setDisplayAlarmButton();
                }
            });
			infoBar.initFilterComboBox();


			// Report names are ordered with prepared reports first, as returned, then user reports
			// sorted by natural string order, e.g. prepared Z and A with user reports d and b give
			// Z, A, b, d. Any failure is logged and leaves the run-report menu empty.
			try{
				ArrayList al=new ArrayList();
				RunReport rr[]=RunReport.getPreparedReports();
				for(RunReport r:rr){
					al.add(r.getName());
				}
				final RunReport userReports[]=ixpUI.getUIContext().getReports();
				ArrayList t=new ArrayList();
				for(RunReport userReport:userReports){
					t.add(userReport.getName());
				}
				Collections.sort(t);
				al.addAll(t);
				String reportNames[]=(String[])al.toArray(new String[0]);
				updateReportNames(reportNames);
			}catch(ThreadDeath t){
				throw t;
			}catch(Throwable t){
				t.printStackTrace();
			}

			setBorder(new EmptyBorder(0,0,0,0));
			// Runs on every property change of the pane, not only divider moves. It stores the
			// divider position, re-sends the current site and selection to table, flow view and
			// tree, and then reapplies the saved zoom: Fit refits, anything else is pushed to the
			// zoom combo box.
			upDownPane.addPropertyChangeListener(
				new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent pce){
						getIxpUI().getStringProperty(".prop.ixpjui.upDownPane.dividerLocation", "-1");
						String newVal=""+upDownPane.getDividerLocation();
                        getIxpUI().setProperty(".prop.ixpjui.upDownPane.dividerLocation", ""+upDownPane.getDividerLocation());
                        String selArray[]=null;
                        // If the context is not ready and throws NullPointerException, selArray
                        // stays null and the views get the site with no selection.
                        try{
							selArray=getIxpUI().getUIContext().getSelected();
                        }catch(java.lang.NullPointerException nullPtrEx){
                        }

						notifySplitPaneChange(table,getSite(),selArray);
						notifySplitPaneChange(flowView,getSite(),selArray);
						notifySplitPaneChange(tree,getSite(),selArray);
						String zoomCB=ixpUI.getStringProperty(".prop.ixpjui.flowview.zoom","Fit");
						if(zoomCB.equals(UIConstants.LABEL_FIT)){
							flowView.zoomFit();
						}else{
							IxpJUI.getInstance(ixpUI).updateZoomCB(zoomCB);
						}
					}
				}
			);
			// Same as the vertical pane's listener, except that after saving the position it skips
			// the view refresh when the divider has not moved from its last location, and it does
			// not touch the zoom.
			leftRightPane.addPropertyChangeListener(
				new PropertyChangeListener(){
					public void propertyChange(PropertyChangeEvent pce){
						getIxpUI().getStringProperty(".prop.ixpjui.leftRightPane.dividerLocation", "-1");
						String newVal=""+leftRightPane.getDividerLocation();
                        getIxpUI().setProperty(".prop.ixpjui.leftRightPane.dividerLocation", ""+leftRightPane.getDividerLocation());
                        String selArray[]=null;
                        try{
							selArray=getIxpUI().getUIContext().getSelected();
                        }catch(java.lang.NullPointerException nullPtrEx){}
						if(leftRightPane.getDividerLocation() == leftRightPane.getLastDividerLocation()){return;}

						notifySplitPaneChange(table,getSite(),selArray);
						notifySplitPaneChange(flowView,getSite(),selArray);
						notifySplitPaneChange(tree,getSite(),selArray);
					}
				}
			);
			// The tree's divider is re-synced both before and after the saved split positions are
			// applied.
			tree.updateDividerLocation();
			// Both pane listeners are already registered, so applying the saved position fires
			// them, which saves the value back and refreshes the views; 300 is used when nothing
			// was saved.
			int upDownPaneLocation = getIxpUI().getIntProperty(".prop.ixpjui.upDownPane.dividerLocation", 300);
			upDownPane.setDividerLocation(upDownPaneLocation);
			// A saved hide flag presses the same info bar button that the Display Flow View item
			// presses; otherwise only the tooltip is set.
			if(getIxpUI().getBooleanProperty(".prop.ixpjui.flowview.hide",false)){
			    infoBar.getFvDisplayButton().doClick();
			}else{
                infoBar.getFvDisplayButton().setToolTipText("Hide Flow View");
			}
			// Defaults to 600, not the 500 the constructor set.
			int leftRightPaneLocation = getIxpUI().getIntProperty(".prop.ixpjui.leftRightPane.dividerLocation", 600);
			leftRightPane.setDividerLocation(leftRightPaneLocation);
			leftRightPane.setDividerSize(8);
			tree.updateDividerLocation();
			// The report and definition menus are populated here rather than in MenuBar, so they
			// stay empty until the first site arrives.
			WhiteMenuItem editReportDefinitionMI = new WhiteMenuItem("Edit Report Definition");
			reportMenu.add(editReportDefinitionMI);
			reportMenu.add(runReportMenu);
			editReportDefinitionMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						DeferredLaunchor.launchReportUI(ixpUI);
					}
				}
			);
			// Both the calendar item and the Definition menu's mnemonic depend on calendar read
			// access.
			if(UGUtil.hasAnyCalendarReadAccess(ixpUI.getUser())){
				WhiteMenuItem calendarMI=new WhiteMenuItem("Edit Calendars");
				definitionMenu.setMnemonic('D');
				definitionMenu.add(calendarMI);
				calendarMI.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							UIBridge.launchCalendarUI(getIxpUI());
						}
					}
				);
			}
			WhiteMenuItem editJobsMI=new WhiteMenuItem("Edit Jobs");
			definitionMenu.add(editJobsMI);
			editJobsMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						UIBridge.launchJobEditUI(getIxpUI());
					}
				}
			);


            FilterUI filterUI=FilterUI.getInstance(ixpUI);
			String adminFilterNames[]=filterUI.getAdminFilterNames();
			int indexx=0;
			// Needs a non-null window ancestor, as noted above.
			SwingUtilities.getWindowAncestor(this).addWindowFocusListener(new IxpJUIWindowFocusListener(ixpUI));
			UIUGUtil.init();
		}
		// Everything from here runs on every update.
		this.site=site;
		Site sitex=site;
		UIAutoservContext.siteUpdateNotify(site);
		ArrayList al=new ArrayList();
		// Keeps only selected names the new site can resolve, e.g. selected A, B, C with B gone
		// leaves A, C and writes that back to the context; when nothing is dropped the selection
		// is left untouched.
		String[] selArray=ixpUI.getUIContext().getSelected();
		for(String sel:selArray){
			if(sitex.getByName(sel) != null){
				al.add(sel);
			}else{
				System.out.println("siteUpdate():unexpected null:"+sel);
			}
		}
		if(al.size() != selArray.length){
			selArray=new String[al.size()];
			for(int i=0; i<selArray.length; i++){
				selArray[i]=(String)al.get(i);
			}
			ixpUI.getUIContext().setSelected(selArray);
		}
		repaint();
		// Back online with an offline site still held: the field is cleared first, so the site is
		// retired by exactly one thread, and retire runs after a 10 second sleep on that separate
		// thread, never on the calling thread.
		if(!offLine && !(offLineSite==null)){
			final Site retiringSite=offLineSite;
			offLineSite=null;
			new Thread(){
				public void run(){
					try{
						sleep(10000);
						IxpLog.out.println("retiring offline site");
						retiringSite.retire();
					}catch(Exception e){e.printStackTrace();}
				}
			}.start();
		}
		// The undo item shows the filter's undo description and is enabled; a null description or
		// any error resets it to the default label and disables it.
		try{
			UIContext uic=ixpUI.getUIContext();
			User user=uic.getUser();
			String undoNavigationDescription=uic.getFilter().getUndoString(user);
			if(undoNavigationDescription==null){
				undoMI.setText(UIConstants.LABEL_UNDO);
				undoMI.setEnabled(false);
			}else{
				undoMI.setText(undoNavigationDescription);
				undoMI.setEnabled(true);
			}
		}catch(ThreadDeath t){
			throw t;
		}catch(Throwable t){
			t.printStackTrace(IxpLog.err);
			undoMI.setText(UIConstants.LABEL_UNDO);
			undoMI.setEnabled(false);
		}
	}

	/**
	 * Registers this panel with ixpUI; getInstance does not call it, so callers do so after
	 * obtaining the panel.
	 */
	public void launch(){
		ixpUI.addListener(this);
	}


	/**
	 * Construction order matters: low-bandwidth overrides, the instance field, user commands, the
	 * forecast relay and the views must all exist before MenuBar is built, because MenuBar reads
	 * those properties and fields.
	 */
	private IxpJUI(IxpUI ixpUI){
		super(new BorderLayout(0,0));
        undoMI.setEnabled(false);
		// Low-bandwidth users get run and alarm retrieval switched off before MenuBar reads these
		// properties to set its check boxes.
		if(ixpUI.getUIContext().getUser().getLowBandOption()){
			ixpUI.setProperty(".prop.ixpjui.retrieveRunData","false");
			ixpUI.setProperty(".prop.ixpjui.retrieveAlarmData","false");
		}
		instance=this;
		this.ixpUI=ixpUI;
		// Clears the shared cached string internor; going back online does the same.
		StringInternor.setCachedStringInternor(null);
		// The command submenus are field initializers, which run before this body, so they exist
		// when user commands are sorted into them.
		setUserCommands(ixpUI.getUIContext().getUserCommandHT());
		// Must be set before new MenuBar() below, whose constructor ends by calling
		// forecastRelay.setVisible(false).
		this.forecastRelay=ForecastRelay.getInstance();
		tree=new Tree(this,ixpUI);
		flowView=new FlowView(ixpUI);
		table=new ConsoleTable(this,ixpUI);
		infoBar=new InfoBar(ixpUI,this);

		JPanel mainPanel=new JPanel(new BorderLayout(0,0));
		mainPanel.add(new MenuBar(),BorderLayout.NORTH);

		// continuousLayout is false in both panes, so the views are resized when a divider drag is
		// released rather than during it.
		upDownPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,false, table, flowView);
		upDownPane.setBackground(Color.white);
		leftRightPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,false, tree, upDownPane);
		upDownPane.setOneTouchExpandable(true);
		// These starting positions are replaced by the saved ones on the first siteUpdate.
		upDownPane.setDividerLocation(300);
		upDownPane.setDividerSize(8);
		leftRightPane.setOneTouchExpandable(true);
		leftRightPane.setDividerLocation(500);
		leftRightPane.setDividerSize(8);
		mainPanel.add(leftRightPane,BorderLayout.CENTER);

		mainPanel.add(infoBar,BorderLayout.SOUTH);
		this.add(mainPanel, BorderLayout.CENTER);
		// This reparents mainPanel from this panel into appWrapper, and appWrapper then takes its
		// place.
		appWrapper.add(mainPanel, BorderLayout.CENTER);
		appWrapper.add(infoBar.getStatusMessagePanel(), BorderLayout.SOUTH);
		this.add(appWrapper, BorderLayout.CENTER);
		IdleUsageMonitor.start();

		this.setVisible(true);
	}


	public FlowView getFlowView(){
		return flowView;
	}


	/**
	 * Builds every menu into the shared menuBar field, gating items on the user's rights and
	 * restoring check and radio states from saved properties, then lays out a strip with the menus
	 * on the left, the find panel in the middle and user and server labels on the right, and adds
	 * that strip to itself.
	 */
	class MenuBar extends JMenuBar{
		public MenuBar(){
			setBorder(new EtchedBorder());
			User user=IxpUI.getInstance().getUser();
			//file
			WhiteMenu userCommandM=new  WhiteMenu(UIConstants.LABEL_USER_COMMAND);
			// The User Command menu appears only with command access, and each of its submenus
			// only with its own matching right.
			if(UGUtil.hasUserCommandAccess(user)){
				fileMenu.add(userCommandM);
			}
			if(UGUtil.hasJobUserCommandAccess(user)){
				userCommandM.add(jobCommandM);
			}
			if(user.getAlarmCommandAggregate()){
				userCommandM.add(alarmCommandM);
			}
			if(user.getContextFreeCommandAggregate()){
				userCommandM.add(contextFreeCommandM);
			}

			// CLI items are gated one by one on rights, and the whole CLI menu is added only when
			// the user's CLI authentication policy is enabled.
			WhiteMenu runCliM=new WhiteMenu("CLI");
			WhiteMenuItem autorepMI=new WhiteMenuItem("autorep");
			autorepMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						CLIRelay.invoke("ixAutorep");
					}
				}
			);
			runCliM.add(autorepMI);

			WhiteMenuItem autostatusMI=new WhiteMenuItem("autostatus");
			autostatusMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						CLIRelay.invoke("ixAutostatus");
					}
				}
			);
			runCliM.add(autostatusMI);

			WhiteMenuItem jobDependsMI=new WhiteMenuItem("job_depends");
			jobDependsMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						CLIRelay.invoke("ixJob_depends");
					}
				}
			);
			runCliM.add(jobDependsMI);

			if(UGUtil.hasJobControlAccess(user)){
				// This local shadows the field only inside this block; the field item is the one
				// added to the File menu further down.
				WhiteMenuItem sendeventMI=new WhiteMenuItem("sendevent");
				sendeventMI.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							CLIRelay.invoke("ixSendevent");
						}
					}
				);
				runCliM.add(sendeventMI);
			}

			if(UGUtil.hasJobModifyAccess(user)){
				WhiteMenuItem jilMI=new WhiteMenuItem("jil");
				jilMI.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							CLIRelay.invokeJIL();
						}
					}
				);
				runCliM.add(jilMI);
			}

			if(UGUtil.hasAnyCalendarReadAccess(user)){
				WhiteMenuItem autocal_ascMI=new WhiteMenuItem("autocal_asc");
				autocal_ascMI.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							CLIRelay.invokeAutocal_asc();
						}
					}
				);
				runCliM.add(autocal_ascMI);
			}
			if(user.isCliAuthenticationPolicyEnabled()){
				fileMenu.add(runCliM);
			}

			WhiteMenuItem print=new WhiteMenuItem(UIConstants.PRINT_T);
			print.setMnemonic(UIConstants.PRINT_MNEMONIC_T);
			fileMenu.add(print);
			print.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						flowView.print();
					}
				}
			);
			// Saves the current filter only when it reports needing a post, and always saves
			// preferences.
			WhiteMenuItem postSession=new WhiteMenuItem(UIConstants.POST_SESSION_T);
			postSession.setMnemonic(UIConstants.POST_SESSION_MNEMONIC_T);
			postSession.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FilterUI filterUI=FilterUI.getInstance(getIxpUI());
						PreferenceUI prefUI=PreferenceUI.getInstance(getIxpUI());
						if(filterUI.getCurrentFilter().needsPost()){
							filterUI.save();
						}
						prefUI.save(getIxpUI());
					}
				}
			);
			fileMenu.add(postSession);

			WhiteMenuItem jilExportMI=new WhiteMenuItem("Save View as JIL");
			jilExportMI.setMnemonic('J');
			jilExportMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						ViewToJil.perform();
					}
				}
			);
			fileMenu.add(jilExportMI);
			// The saved time zone replaces the JVM-wide default while the menu is built, falling
			// back to the current default when none is saved.
			String defaultTimeZone=TimeZone.getDefault().getID();
			final String tz=ixpUI.getStringProperty(".prop.timezone",defaultTimeZone);
			TimeZone.setDefault(TimeZone.getTimeZone(tz));
            final WhiteMenuItem timeZoneMI=new WhiteMenuItem("Set Time Zone ("+tz+")");
			timeZoneMI.setMnemonic('Z');
			timeZoneMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						// The chooser lists all zone IDs alphabetically with tz preselected, the
						// value read when the menu was built. Cancel returns null and changes
						// nothing; a choice sets the JVM default, updates the label, saves the
						// property and re-runs the view.
						String sa[]=TimeZone.getAvailableIDs();
						Arrays.sort(sa);
						Object o=JOptionPane.showInputDialog(	ixpUI.getContentPane(),
																"Select Time Zone",
																"Time Zone Selection",
																JOptionPane.INFORMATION_MESSAGE,
																null,
																sa,
																tz);
						if(o != null){
							String newTz=(String)o;
							TimeZone.setDefault(TimeZone.getTimeZone(newTz));
							timeZoneMI.setText("Set Time Zone ("+TimeZone.getDefault().getID()+")");
							ixpUI.setProperty(".prop.timezone",newTz);
							runNow();
						}
					}
				}
			);
			fileMenu.add(timeZoneMI);

			// Each press switches between offline simulation and online retrieval, reinitializing
			// the time zone manager against the server's client servlet in both directions.
			offlineMI.setMnemonic(UIConstants.GO_OFFLINE_MNEMONIC_T);
			// Startup is always online.
			offLine=false;
			offlineMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						TZMgr.initForClient(ixpUI.getCodeBase()+"servlet/client");
						infoBar.getRefreshButton().setEnabled(true);
		            	// Going online: clears the flow view's shape cache and the cached
		            	// internor, detaches and hides the simulator, and re-enables sendevent and
		            	// refresh. Retrieval is only marked active here.
		            	if(offLine){
							offLine=false;
							flowView.unsetLastShapeCRC();
							StringInternor.setCachedStringInternor(null);
				            offlineMI.setText(UIConstants.GO_OFFLINE_T);
				            forecastRelay.setSite(null);
							infoBar.getRefreshButton().setEnabled(true);
				            forecastRelay.setVisible(false);
							sendeventMI.setEnabled(true);
				            infoBar.setRefreshActive();
		    			}else{
		    				// Going offline: one active instance is used directly; with several,
		    				// the user picks one and cancelling aborts; with zero or one, a
		    				// confirmation is asked, and with zero the instance name stays XXX.
		    				String instanceNames[]=getSite().getActiveInstanceSet().toArray(new String[0]);
		    				String modelInstanceName="XXX";
		    				if(instanceNames.length==1){
		    					modelInstanceName=instanceNames[0];
		    				}
		    				if(instanceNames.length>1){
		    					String s=(String)JOptionPane.showInputDialog(	getIxpUI().getDesktopPane(),
		    																	"Select CA Workload Automation AE Instance to simulate   ",
		    																	"Go Offline",
		    																	JOptionPane.QUESTION_MESSAGE,
		    																	null,
		    																	instanceNames,
		    																	instanceNames[0]);
		    					if(s==null){
		    						return;
		    					}
		    					modelInstanceName=s;
		    				}else{
								if(!OptionPane.showInternalConfirmDialog(ixpUI,UIConstants.OFFLINE_CONFIRM_T)){return;}
		    				}
							// Once offLine is true, startPerformed() returns at once, so nothing
							// restarts live retrieval over the simulated site.
							offLine=true;
				            offlineMI.setText(UIConstants.GO_ONLINE_T);
				            InfoBarStarter offline=new InfoBarStarter(infoBar.getProgressBar(),UIConstants.LABEL_GOING_OFFLINE);
							// Queues the same progress runnable 1000 times with values from 0 to
							// 99, since i/10 is integer division.
							for(int i=0; i<1000; i++){
	  							offline.setValue(i/10);
								try{SwingUtilities.invokeLater(offline);}
								catch(Exception ee){
									ee.printStackTrace(IxpLog.err);
								}
							}
							stopPerformed();
							infoBar.setRefreshPaused();
							offLine=true;
							// Requests the offline site for the chosen instance, passing the
							// current site's internor timestamp; if building the invocation throws
							// IxpException, UIPost receives a null invocation.
							RefreshInvocation refreshInvocation=null;
							try{
								Long l=new Long(getSite().getStringInternor().getTimeStamp());
								refreshInvocation=new RefreshInvocation(
																ixpUI,
																IxpDaemon.class,
																"getOfflineSite",
																new Object[]{
																	modelInstanceName,
																	l
																}
								);
				            }catch(IxpException ee){
				            }
							flowView.unsetLastShapeCRC();
					        // Elapsed load time is logged with job, run and memory counts.
					        long start=IxpLog.currentTimeMillis();
							offLineSite=(Site)UIPost.post(ixpUI,
													   refreshInvocation,
													   modelInstanceName,
													   null,
													   UIConstants.LOAD_SITE_FAILED_T,
													   null);
					        long dur=IxpLog.currentTimeMillis()-start;
							// A failed load returns to online mode and restarts retrieval.
							if(offLineSite==null){
								offLine=false;
								offlineMI.setText(UIConstants.GO_OFFLINE_T);
								startPerformed();
								return;
							}
							IxpLog.out.println(	"offline:"+
												"jobs "+offLineSite.getJobs().length+":"+
												"runs "+offLineSite.getRunCount()+":"+
												dur+" ms:"+
												"memory "+
												Runtime.getRuntime().freeMemory()/1024+"k/"+
												Runtime.getRuntime().totalMemory()/1024+"k"
							);

							ixpUI.setCursor(new Cursor(Cursor.WAIT_CURSOR),false);
                            ixpUI.showStatus("Initializing Simulator");
		                    forecastRelay.setSite(offLineSite);
                            ixpUI.showStatus("");
							ixpUI.setCursor(new Cursor(Cursor.DEFAULT_CURSOR),false);
		                    // The simulator toolbar is created and appended to the menu bar only
		                    // on the first offline switch; later switches reuse it.
		                    if(forecastRelay.getToolBar()==null){
		                    	forecastRelay.initialize();
		                    	forecastRelay.setSite(offLineSite);
		                        menuBar.add(forecastRelay.getToolBar());
		                    }
		                    forecastRelay.setVisible(true);
				            InfoBarStarter offlineLabel=new InfoBarStarter(infoBar.getProgressBar(), UIConstants.LABEL_OFFLINE);
		  					offlineLabel.setValue(100);
							try{SwingUtilities.invokeLater(offlineLabel);}
							catch(Exception ee){
								ee.printStackTrace(IxpLog.err);
							}
							// Offline mode disables the field sendevent item and the refresh
							// button, then runNow renders the simulated site.
							sendeventMI.setEnabled(false);
							infoBar.getRefreshButton().setEnabled(false);
							runNow();
		    			}
	            	}
			    }
			);
			fileMenu.add(offlineMI);
			// Low-bandwidth users cannot go offline.
			if(user.getLowBandOption()){
			    offlineMI.setEnabled(false);
			}
			WhiteMenuItem changePassword=new WhiteMenuItem(UIConstants.LABEL_CHANGE_PASSWORD);
			changePassword.setMnemonic(UIConstants.MNEMONIC_CHANGE_PASSWORD);
			changePassword.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						User user=getIxpUI().getUser();
						PasswordDialogRelay.changePassword(getIxpUI(),false,true,user);
					}
				}
			);
			fileMenu.add(changePassword);
			// The custom sendevent dialog is offered only with job control access.
			if(UGUtil.hasJobControlAccess(user)){
				sendeventMI.setMnemonic(UIConstants.MNEMONIC_CUSTOM_SENDEVENT);
				sendeventMI.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent ae){
							DeferredLaunchor.launchSendeventDialog(instance,ixpUI);
						}
					}
				);
				fileMenu.add(sendeventMI);
			}
			// Restores the original filter and restarts retrieval, keeping the paused or running
			// state the user had, after clearing the flow view's shape cache.
			reloadFilterMI.setMnemonic('R');
			reloadFilterMI.addActionListener(
				new ActionListener(){
				    public void actionPerformed(ActionEvent ae){
					    	FilterUI.getInstance(ixpUI).setOriginalFilter();
					    	boolean wPaused=isRefreshPaused();
							stopPerformed();
							flowView.unsetLastShapeCRC();
							startPerformed(wPaused);
				    }
				}
			);
			fileMenu.add(reloadFilterMI);

			fileMenu.add(new JSeparator());

			// The check box starts from the saved property, with true when none is saved; toggling
			// saves the new value and re-runs the view.
			boolean refreshRunData=ixpUI.getBooleanProperty(".prop.ixpjui.retrieveRunData",true);
			final WhiteCheckBoxMenuItem rrdMI=new WhiteCheckBoxMenuItem(UIConstants.LABEL_RETRIEVE_RUN_DATA,refreshRunData);
			rrdMI.setFocusPainted(false);

			rrdMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						getIxpUI().setProperty(".prop.ixpjui.retrieveRunData",""+rrdMI.isSelected());
						runNow();
					}
				}
			);
			fileMenu.add(rrdMI);

			// The listener is attached either way, but the item is shown only to users who can
			// read job or instance alarms.
			boolean refreshAlarmData=ixpUI.getBooleanProperty(".prop.ixpjui.retrieveAlarmData",true);
			retrieveAlarmDataMI.setSelected(refreshAlarmData);
			retrieveAlarmDataMI.setFocusPainted(false);

			retrieveAlarmDataMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						getIxpUI().setProperty(".prop.ixpjui.retrieveAlarmData",""+retrieveAlarmDataMI.isSelected());
						runNow();
					}
				}
			);
			if(user.getJobAlarmReadAggregate() || user.getInstanceAlarmReadAggregate()){
				fileMenu.add(retrieveAlarmDataMI);
			}
			fileMenu.add(new JSeparator());

			// Exit terminates the JVM only after confirmation.
			WhiteMenuItem exit=new WhiteMenuItem("Exit");
			exit.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						if(OptionPane.showInternalConfirmDialog(ixpUI,"Exit iXp ? ")){
							System.exit(0);
						}
					}
				}
			);
			fileMenu.add(exit);

			//help
			WhiteMenuItem about=new WhiteMenuItem("About");
			// The guides are opened in the browser from the server's code base; failures are only
			// logged.
			WhiteMenuItem graphicsHelp=new WhiteMenuItem("Graphics Help");
			WhiteMenuItem viewUserManual=new WhiteMenuItem("View User Manual");
			WhiteMenuItem viewAdminGuide=new WhiteMenuItem("View Admin Guide");
			about.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						DeferredLaunchor.launchAboutDialog(ixpUI);
					}
				}
			);
			graphicsHelp.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						HelpRelay.showGraphicsHelp();
					}
				}
			);

			viewUserManual.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						try{OptionPane.launchBrowser(ixpUI,ixpUI.getCodeBase().toString()+"ug.pdf");}
						catch(IxpException ee){ee.printStackTrace();}
					}
				}
			);
			viewAdminGuide.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						try{OptionPane.launchBrowser(ixpUI,ixpUI.getCodeBase().toString()+"ag.pdf");}
						catch(IxpException ee){ee.printStackTrace();}
					}
				}
			);
			helpMenu.add(about);
			helpMenu.add(new JSeparator());
			helpMenu.add(graphicsHelp);
			helpMenu.add(new JSeparator());
			helpMenu.add(viewUserManual);
			helpMenu.add(viewAdminGuide);

			WhiteMenuItem editPreferences=new WhiteMenuItem(UIConstants.EDIT_PREFERENCES_T);
			editPreferences.setMnemonic(UIConstants.EDIT_PREFERENCES_MNEMONIC_T);
            // Undo reverts the filter's last navigation and re-runs the view; the next siteUpdate
            // rewrites this item's text.
            undoMI.setMnemonic('U');
			editMenu.add(undoMI);
            undoMI.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent ae){
                        UIContext uic=ixpUI.getUIContext();
                        uic.getFilter().undoNavigation();
                        runNow();
                    }
                }
            );
			editMenu.add(editPreferences);
			editPreferences.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						PreferenceUI prefUI=PreferenceUI.getInstance(ixpUI);
						prefUI.setVisible(true);
					}
				});

			WhiteMenuItem editFilters=new WhiteMenuItem(UIConstants.EDIT_FILTERS_T);
			editFilters.setMnemonic(UIConstants.EDIT_FILTERS_MNEMONIC_T);
			editMenu.add(editFilters);
			editFilters.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FilterUI filterUI=FilterUI.getInstance(ixpUI);
						filterUI.setVisible(true);
					}
				});
			// Migrate Menu
			JSeparator js1=new JSeparator();
			// The Migrate menu is added to the bar further down only when migration is configured,
			// enabled and allowed for the user.
			migrateMenu.add(js1);
			WhiteMenuItem editMigrations=new WhiteMenuItem("Edit Migrations ...");
			editMigrations.setMnemonic('J');
			editMigrations.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						UIBridge.launchMigrateUI();
					}
				});
			migrateMenu.add(editMigrations);


			WhiteMenuItem findByName=new WhiteMenuItem(UIConstants.FIND_BY_NAME_T);
			findByName.setMnemonic(UIConstants.FIND_BY_NAME_MNEMONIC_T);
			viewMenu.add(findByName);
			findByName.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						DeferredLaunchor.launchNameChooser(ixpUI);
					}
				}
			);

            WhiteMenu findByMenu=getFindByMenu();
			viewMenu.add(findByMenu);

			viewMenu.add(new JSeparator());
			viewMenu.add(adminFilterMI);
			// Lists admin filters with exact duplicates removed and sorted ignoring case. A
			// cancelled choice changes nothing; otherwise the selection is cleared so old names
			// don't carry over, the filter is switched and the view re-run.
			adminFilterMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){

		                FilterUI filterUI=FilterUI.getInstance(ixpUI);
						String adminFilterNames[]=filterUI.getAdminFilterNames();

						TreeSet<String> filterTreeSet=new TreeSet<String>();
						for(String filterName:adminFilterNames){
							filterTreeSet.add(filterName);
						}
						ArrayList<String> filterList=new ArrayList<String>();
						filterList.addAll(filterTreeSet);
						Collections.sort(filterList,new IgnoreCaseComparator());
						String sel=ListChooser.getSelection(	"Select Shared Filter",
																"Filter",
																filterList);
						if(sel==null){return;}
						ixpUI.getUIContext().setSelected(null);
						ixpUI.getUIContext().setFilterName(sel);
						filterUI.setFilter(sel);
						runNow();
					}
				}
			);

			// Same flow as the admin filter chooser, using group filter names.
			viewMenu.add(groupFilterMI);
			groupFilterMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FilterUI filterUI=FilterUI.getInstance(ixpUI);
						String groupFilterNames[]=filterUI.getGroupFilterNames();

						TreeSet<String> filterTreeSet=new TreeSet<String>();
						for(String filterName:groupFilterNames){
							filterTreeSet.add(filterName);
						}
						ArrayList<String> filterList=new ArrayList<String>();
						filterList.addAll(filterTreeSet);
						Collections.sort(filterList,new IgnoreCaseComparator());
						String sel=ListChooser.getSelection(	"Select Group Filter",
																"Filter",
																filterList);
						if(sel==null){return;}
						ixpUI.getUIContext().setSelected(null);
						ixpUI.getUIContext().setFilterName(sel);
						filterUI.setFilter(sel);
						runNow();
					}
				}
			);
			// Same flow again for personal filters, leaving out the NO_FILTER entry.
			viewMenu.add(personalFilterMI);
			personalFilterMI.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						FilterUI filterUI=FilterUI.getInstance(ixpUI);
						String filterNames[]=filterUI.getUserFilterNames();

						TreeSet<String> filterTreeSet=new TreeSet<String>();
						for(String filterName:filterNames){
							if(!filterName.equals(Filter.NO_FILTER.getName())){
								filterTreeSet.add(filterName);
							}
						}
						ArrayList<String> filterList=new ArrayList<String>();
						filterList.addAll(filterTreeSet);
						Collections.sort(filterList,new IgnoreCaseComparator());

						String selectedFilterName=ListChooser.getSelection(	"Select Personal Filter",
																"Filter",
																filterList);
						if(selectedFilterName==null){return;}
						ixpUI.getUIContext().setSelected(null);
						ixpUI.getUIContext().setFilterName(selectedFilterName);
						filterUI.setFilter(selectedFilterName);
						runNow();
					}
				}
			);
			viewMenu.add(new JSeparator());

			WhiteMenuItem hideSelectedJobsMI=new WhiteMenuItem("Hide Selected Jobs");
			hideSelectedJobsMI.addActionListener(
			    new ActionListener(){
			        public void actionPerformed(ActionEvent ae){
			            UIBridge.launchHideJobUI();
			        }
			    }

			);
			viewMenu.add(hideSelectedJobsMI);
			viewMenu.add(new JSeparator());
			WhiteMenuItem viewGlobalVariables=new WhiteMenuItem(UIConstants.LABEL_VIEW_GLOBAL_VARIABLES);
			viewGlobalVariables.setMnemonic(UIConstants.MNEMONIC_VIEW_GLOBAL_VARIABLES);
			if(UGUtil.hasAnyGlobalReadAccess(user)){
				viewMenu.add(viewGlobalVariables);
			}
			viewGlobalVariables.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						GlobalVariableRelay.getInstance(ixpUI).launch();
					}
				}
			);
			WhiteMenuItem jobOverrides=new WhiteMenuItem("Job Overrides");
			jobOverrides.setMnemonic('O');
			viewMenu.add(jobOverrides);
			jobOverrides.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						OverrideUI.getInstance(ixpUI,getSite()).setVisible(true);
					}
				}
			);
			IxpUI menuUi=ixpUI;
			// Builds one navigation for every job in the tree whose job type is 98, at any level,
			// and applies them together.
			IxpMenuItem expand=new IxpMenuItem(menuUi,"Expand"){
				public void perform(){
					ArrayList al=new ArrayList();
					for(Job j:getSite().getJobTree()){
						if(j.getJob_type()==98){
							al.add(new Navigation(j.getFullName(),2147483646));
						}
					}
					Navigation navigation[]=new Navigation[al.size()];
					for(int i=0; i<navigation.length; i++){
						navigation[i]=(Navigation)al.get(i);
					}
					perform(instance,navigation);
				}
			};
			expand.setMnemonic('E');
			viewMenu.add(expand);
			// Like Expand but only for level-0 jobs of type 98. A confirmation is asked only when
			// the site has more than 2000 secured jobs and one of those jobs contains more than
			// 1000: 2500 jobs with a 1200-job box asks, 1500 jobs never asks.
			IxpMenuItem expandAll=new IxpMenuItem(menuUi,"Expand All"){
				public void perform(){
					ArrayList al=new ArrayList();
					Site site=getSite();
					Job tree[]=site.getJobTree();
					boolean largeBox=false;
					for(Job j:tree){
						if(j.getJob_type()==98){
							if(j.isLevel0()){
								al.add(new Navigation(j.getFullName(),2147483645));
								if(j.getContainedJobs() > 1000){
									largeBox=true;
								}
							}
						}
					}
					if(site.getSecureJobCount()>2000 && largeBox){
						if(!OptionPane.showInternalConfirmDialog(ixpUI,"One or more boxes in view contains more than 1,000 jobs. Continue?")){
							return;
						}
					}
					Navigation navigation[]=new Navigation[al.size()];
					for(int i=0; i<navigation.length; i++){
						navigation[i]=(Navigation)al.get(i);
					}
					perform(instance,navigation);
				}
			};
			expandAll.setMnemonic('A');
			viewMenu.add(expandAll);
			// Navigates from every level-0 job regardless of type, with the same large-site
			// confirmation as Expand All.
			IxpMenuItem transitiveClosure=new IxpMenuItem(menuUi,"Transitive Closure"){
				public void perform(){
					ArrayList al=new ArrayList();
					Site site=getSite();
					Job tree[]=site.getJobTree();
					boolean largeBox=false;
					for(Job j:tree){
						if(j.isLevel0()){
							al.add(new Navigation(j.getFullName(),2147483638));
							if(j.getContainedJobs() > 1000){
								largeBox=true;
							}
						}
					}
					if(site.getSecureJobCount()>2000 && largeBox){
						if(!OptionPane.showInternalConfirmDialog(ixpUI,"One or more boxes in view contains more than 1,000 jobs. Continue?")){
							return;
						}
					}
					Navigation navigation[]=new Navigation[al.size()];
					for(int i=0; i<navigation.length; i++){
						navigation[i]=(Navigation)al.get(i);
					}
					perform(instance,navigation);
				}
			};
			transitiveClosure.setMnemonic('T');
			viewMenu.add(transitiveClosure);
			// Presses the info bar's flow-view button, so the menu and the button share one
			// toggle.
			treeLayoutMenu.add(displayFlowViewCB);
			displayFlowViewCB.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						infoBar.getFvDisplayButton().doClick();
					}
				}
			);
			treeLayoutMenu.add(new JSeparator());
			// Drag-n-drop pauses refresh and turns arrow routing off and disables it while active;
			// turning it off re-enables routing only for the top-to-bottom layout, leaves it
			// unchecked, restores the mouse listener and resumes refresh.
			final WhiteCheckBoxMenuItem dndCB=new WhiteCheckBoxMenuItem("Enable Drag-n-Drop", false);
			dndCB.setFocusPainted(false);
			dndCB.addActionListener(
			  new ActionListener(){
			      public void actionPerformed(ActionEvent ae){
			          if(dndCB.isSelected()){
				      	  infoBar.getDnDButton().setVisible(true);
				      	  infoBar.setRefreshPaused();
                          enableArrowRoutingCB.setSelected(false);
                          enableArrowRoutingCB.setEnabled(false);
                          FlowView.setDndEnabled(true);
                          flowView.getPertDA().removeRTMouseListener();
			          }else{
				      	  infoBar.getDnDButton().setVisible(false);
                          String jfl=ixpUI.getStringProperty(JOB_FLOW_LAYOUT_PROP,TOP_TO_BOTTOM);
                          if(jfl.equals(TOP_TO_BOTTOM)){
                              enableArrowRoutingCB.setEnabled(true);
                          }
                          FlowView.setDndEnabled(false);
                          flowView.getPertDA().addRTMouseListener();
				      	  infoBar.setRefreshActive();

			          }
			      }
			  }
			);

			// Only toggles the flow view's print grid and repaints; nothing is saved.
			final WhiteCheckBoxMenuItem showPrintGridCB=new WhiteCheckBoxMenuItem(UIConstants.SHOW_PRINT_GRID_T, false);
			showPrintGridCB.setFocusPainted(false);
			showPrintGridCB.addActionListener(
				new ActionListener(){
				  public void actionPerformed(ActionEvent ae){
					  if(showPrintGridCB.isSelected()){
						  flowView.setShowPrintGrid(true);
					  }else{
						  flowView.setShowPrintGrid(false);
					  }
					  flowView.repaint();
				  }
				}
			);
			treeLayoutMenu.add(showPrintGridCB);

			// The check state is initialized from the UI context in the first siteUpdate; toggling
			// updates both the context and the alarm manager window.
			alarmManagerOnTopCB.setFocusPainted(false);
			alarmManagerOnTopCB.addActionListener(
				new ActionListener(){
				  public void actionPerformed(ActionEvent ae){
					  if(alarmManagerOnTopCB.isSelected()){
						  ixpUI.getUIContext().setAlarmManagerOnTop(true);
						  AlarmMgrRelay.getInstance().setAlwaysOnTop(true);
					  }else{
						  ixpUI.getUIContext().setAlarmManagerOnTop(false);
						  AlarmMgrRelay.getInstance().setAlwaysOnTop(false);
					  }
				  }
				}
			);
			viewMenu.add(new JSeparator());
			// Alarm-related view items appear only to users who can read job or instance alarms.
			if(user.getJobAlarmReadAggregate() || user.getInstanceAlarmReadAggregate()){
			    viewMenu.add(displayAlarmButtonCB);
			    viewMenu.add(new JSeparator());
			    viewMenu.add(alarmManagerOnTopCB);
			    viewMenu.add(new JSeparator());
			}

			// Starts from the saved property, locked when none is saved; toggling changes the
			// table only and saves nothing here.
			boolean flag=ixpUI.getBooleanProperty(".prop.Table.lockNameColumns",true);
			final WhiteCheckBoxMenuItem lockNameColsMI=new WhiteCheckBoxMenuItem("Lock Job Name Column",flag);
			lockNameColsMI.setFocusPainted(false);
			lockNameColsMI.addActionListener(
			  new ActionListener(){
			      public void actionPerformed(ActionEvent ae){
			          if(lockNameColsMI.isSelected()){
			              table.lockColumns();
			          }else{
			              table.unlockColumns();
			          }
			      }
			  }
			);
			viewMenu.add(lockNameColsMI);
			viewMenu.add(new JSeparator());

            //arrows
			String jfl=ixpUI.getStringProperty(JOB_FLOW_LAYOUT_PROP,TOP_TO_BOTTOM);
			// Any saved value other than left-to-right selects top-to-bottom.
			ixpUI.getUIContext().setJobFlowLayout(jfl);
			arrowsRight.setFocusPainted(false);
			arrowsDown.setFocusPainted(false);
			final ButtonGroup bg=new ButtonGroup();
			bg.add(arrowsRight);
			bg.add(arrowsDown);
			treeLayoutMenu.add(new JSeparator());
			treeLayoutMenu.add(arrowsRight);
			treeLayoutMenu.add(arrowsDown);
			if(jfl.equals(LEFT_TO_RIGHT)){
				arrowsRight.setSelected(true);
			}else{
				arrowsDown.setSelected(true);
			}
			// Switching to left-to-right always turns arrow routing off. When the layout changes,
			// the horizontal and vertical spacings are swapped, e.g. 40 and 20 become 20 and 40,
			// so spacing follows the rotated flow, and preference listeners are notified.
			arrowsRight.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						enableArrowRoutingCB.setSelected(false);
						enableArrowRoutingCB.setEnabled(false);
						ixpUI.getUIContext().setRouteArrows(false);
						if(ixpUI.getUIContext().getJobFlowLayout().equals(LEFT_TO_RIGHT)){
							return;
						}
						flowView.unsetLastShapeCRC();
				        int horizontalSpacing=ixpUI.getUIContext().getHorizontalSpacing();
				        int verticalSpacing=ixpUI.getUIContext().getVerticalSpacing();
				        ixpUI.getUIContext().setHorizontalSpacing(verticalSpacing);
				        ixpUI.getUIContext().setVerticalSpacing(horizontalSpacing);
						ixpUI.getUIContext().setJobFlowLayout(LEFT_TO_RIGHT);
						PreferenceUI prefUI=PreferenceUI.getInstance(ixpUI);
						prefUI.updateNotify();
					}
				}
			);
			// Switching to top-to-bottom re-enables the routing check box and, when the layout
			// changes, swaps the spacings the same way.
			arrowsDown.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						enableArrowRoutingCB.setEnabled(true);
						if(ixpUI.getUIContext().getJobFlowLayout().equals(TOP_TO_BOTTOM)){
							return;
						}
						flowView.unsetLastShapeCRC();
				        int horizontalSpacing=ixpUI.getUIContext().getHorizontalSpacing();
				        int verticalSpacing=ixpUI.getUIContext().getVerticalSpacing();
				        ixpUI.getUIContext().setHorizontalSpacing(verticalSpacing);
				        ixpUI.getUIContext().setVerticalSpacing(horizontalSpacing);
						ixpUI.getUIContext().setJobFlowLayout(TOP_TO_BOTTOM);
						PreferenceUI prefUI=PreferenceUI.getInstance(ixpUI);
						prefUI.updateNotify();
					}
				}
			);
			arrowsRight.setEnabled(true);
			arrowsDown.setEnabled(true);

    		// Any job-name option saves all four flags, so exactly the selected one is stored
    		// true, then updates the flow view and re-runs the view.
    		ActionListener prefListener=new ActionListener(){
    			public void actionPerformed(ActionEvent ae){
			        ixpUI.setProperty(".prop.ixpjui.flowview.show.job.names",""+treeShowJobNamesRB.isSelected());
			        ixpUI.setProperty(".prop.ixpjui.flowview.truncate.job.names",""+treeTruncateJobNamesRB.isSelected());
			        ixpUI.setProperty(".prop.ixpjui.flowview.hide.job.names",""+treeHideJobNamesRB.isSelected());
			        ixpUI.setProperty(".prop.ixpjui.flowview.keep.first.eight",""+keepFirstEightRB.isSelected());
				    flowView.preferenceUpdate();
		            runNow();
    			}
    		};

            treeShowJobNamesRB.addActionListener(prefListener);
            treeTruncateJobNamesRB.addActionListener(prefListener);
            treeHideJobNamesRB.addActionListener(prefListener);
            keepFirstEightRB.addActionListener(prefListener);
    		final ButtonGroup jobNameRBG = new ButtonGroup();
			jobNameRBG.add(treeShowJobNamesRB);
			jobNameRBG.add(treeTruncateJobNamesRB);
			jobNameRBG.add(treeHideJobNamesRB);
			jobNameRBG.add(keepFirstEightRB);
			treeLayoutMenu.add(new JSeparator());
			treeLayoutMenu.add(treeShowJobNamesRB);
			treeLayoutMenu.add(treeTruncateJobNamesRB);
			treeLayoutMenu.add(keepFirstEightRB);
			treeLayoutMenu.add(treeHideJobNamesRB);

			// In a button group, setSelected(false) has no effect and setSelected(true) takes
			// over, so after this and the next block the saved flags resolve in the order show,
			// keep-first-eight, hide, truncate; e.g. keep-first-eight and hide both true gives
			// keep-first-eight, none true gives truncate.
			boolean flag2=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.show.job.names",false);
			if(flag2){
			    treeShowJobNamesRB.setSelected(true);
			}else{
				boolean flag1=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.job.names",false);
				if(flag1){
    	            treeHideJobNamesRB.setSelected(true);
				}else{
    	            treeTruncateJobNamesRB.setSelected(true);
				}
			}

			flag2=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.job.names",false);
            treeHideJobNamesRB.setSelected(flag2);
			flag2=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.keep.first.eight",false);
            keepFirstEightRB.setSelected(flag2);
            flag2=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.show.job.names",false);
            treeShowJobNamesRB.setSelected(flag2);

			treeLayoutMenu.add(new JSeparator());

			// Arrow options save all three flags and rebuild the flow view's arrows without
			// re-running the view.
			final ButtonGroup completionArrowsBG = new ButtonGroup();
			completionArrowsBG.add(treeShowArrowsRB);
			completionArrowsBG.add(treeHideOutOfBoxArrowsRB);
			completionArrowsBG.add(treeHideAllArrowsRB);

			ActionListener completionArrowsListener=new ActionListener(){
				public void actionPerformed(ActionEvent ae){
			        ixpUI.setProperty(".prop.ixpjui.flowview.show.all.arrows",""+treeShowArrowsRB.isSelected());
			        ixpUI.setProperty(".prop.ixpjui.flowview.hide.outofbox.arrows",""+treeHideOutOfBoxArrowsRB.isSelected());
			        ixpUI.setProperty(".prop.ixpjui.flowview.hide.all.arrows",""+treeHideAllArrowsRB.isSelected());
					 flowView.getSnapshot().buildArrows();
					 flowView.repaint();
				}
			};
            treeShowArrowsRB.addActionListener(completionArrowsListener);
            treeHideOutOfBoxArrowsRB.addActionListener(completionArrowsListener);
            treeHideAllArrowsRB.addActionListener(completionArrowsListener);
			treeLayoutMenu.add(treeShowArrowsRB);
			treeLayoutMenu.add(treeHideOutOfBoxArrowsRB);
			treeLayoutMenu.add(treeHideAllArrowsRB);

			// The hide-icons flag is pushed to the UI context at startup; toggling updates the
			// context and re-runs the view.
			boolean hideIcons=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.icons",false);
			treeHideIconsCB.setSelected(hideIcons);
			ixpUI.getUIContext().setHideFlowviewIcons(hideIcons);
			treeHideIconsCB.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent ae){
					ixpUI.getUIContext().setHideFlowviewIcons(treeHideIconsCB.isSelected());
					flowView.preferenceUpdate();
					runNow();
				}
			});
			treeLayoutMenu.add(new JSeparator());
			treeLayoutMenu.add(treeHideIconsCB);

			// Saved flags resolve as hide out-of-box first, then hide all, else show all, and are
			// written back so exactly one flag is true; with nothing saved this selects Show
			// Arrows, despite the out-of-box item's initial true.
			flag2=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.outofbox.arrows",false);
			if(flag2){
			    treeHideOutOfBoxArrowsRB.setSelected(true);
			}else{
				flag2=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.hide.all.arrows",false);
				if(flag2){
	                treeHideAllArrowsRB.setSelected(true);
				}else{
	                treeShowArrowsRB.setSelected(true);
				}
			}
			ixpUI.setProperty(".prop.ixpjui.flowview.show.all.arrows",""+treeShowArrowsRB.isSelected());
			ixpUI.setProperty(".prop.ixpjui.flowview.hide.outofbox.arrows",""+treeHideOutOfBoxArrowsRB.isSelected());
			ixpUI.setProperty(".prop.ixpjui.flowview.hide.all.arrows",""+treeHideAllArrowsRB.isSelected());

			treeLayoutMenu.add(new JSeparator());
			treeLayoutMenu.add(enableArrowRoutingCB);
			// The saved routing flag goes to the UI context and the check box; toggling updates
			// the context and re-runs the view.
			boolean routeArrows=ixpUI.getBooleanProperty(".prop.ixpjui.flowview.arrow.routing",false);
			ixpUI.getUIContext().setRouteArrows(routeArrows);
			enableArrowRoutingCB.setSelected(routeArrows);
			enableArrowRoutingCB.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						ixpUI.getUIContext().setRouteArrows(enableArrowRoutingCB.isSelected());
					    flowView.preferenceUpdate();
					    runNow();
					}
				}
			);
			enableArrowRoutingCB.setEnabled(true);
            // Routing is offered only for the top-to-bottom layout.
            if(!ixpUI.getUIContext().getJobFlowLayout().equals(TOP_TO_BOTTOM)){
				enableArrowRoutingCB.setEnabled(false);
            }

			viewMenu.add(treeLayoutMenu);
			fileMenu.setMnemonic(UIConstants.FILE_MNEMONIC_T);
			editMenu.setMnemonic(UIConstants.EDIT_MNEMONIC_T);
			viewMenu.setMnemonic(UIConstants.VIEW_MNEMONIC_T);
			reportMenu.setMnemonic('R');

			fileMenu.setBorder(new EmptyBorder(0,0,0,0));
			editMenu.setBorder(new EmptyBorder(0,0,0,0));
			// Menus are added in bar order; Migrate, when allowed, comes just before Help.
			menuBar.add(fileMenu);
			menuBar.add(editMenu);
			menuBar.add(viewMenu);
			menuBar.add(reportMenu);
			menuBar.add(definitionMenu);
			if(ixpUI.getUIContext().getMigrationConfig() != null){
				if(ixpUI.getUIContext().getMigrationConfig().isMigrationEnabled()){
					if(ixpUI.getUser().getMigrationCreateAggregate()){
						menuBar.add(migrateMenu);
					}
				}
			}
			menuBar.add(helpMenu);

			JPanel p=new JPanel(new BorderLayout());
			p.setBorder(new EtchedBorder());
			p.add(menuBar,BorderLayout.WEST);
			// The JIL owner is computed once, while the menu bar is built.
			IxpJUI.setJilOwner();
			String userName=ixpUI.getUser().getName();
			// An unknown local host leaves the machine part empty, giving a label of the form
			// name@.
			String machine="";
			try{
				machine=InetAddress.getLocalHost().getHostName();
			}catch(UnknownHostException hostEx){
			}
			JLabel loginCanvas=new JLabel(userName+"@"+machine);
			loginCanvas.setHorizontalAlignment(JLabel.RIGHT);
			JPanel p2=new JPanel(new FlowLayout());
			p2.add(loginCanvas);
			// Shows the code base host with its full URI as tooltip; any failure here is logged
			// and these labels are left out.
			try{
				final URL codeBase=ixpUI.getCodeBase();
				String hostname=codeBase.getHost();

				JLabel lockLabel=new JLabel(PngFactory.getIcon("chain","24x24"));
				JLabel localhostLabel=new JLabel(hostname+" ");
				localhostLabel.setToolTipText(codeBase.toURI().toString());
				p2.add(lockLabel);
				p2.add(localhostLabel);
			}catch(Exception e){
				IxpLog.out.println(e.getMessage());
			}
			JPanel controlAreaWrapper=new JPanel(new BorderLayout(0,0));
			controlAreaWrapper.add(controlFPanel,BorderLayout.WEST);
			p.add(p2,BorderLayout.EAST);
			p.add(controlAreaWrapper,BorderLayout.CENTER);
			add(p,BorderLayout.NORTH);
			// The simulator stays hidden until the first offline switch.
			forecastRelay.setVisible(false);
		}
	}
	private final ForecastRelay forecastRelay;
	private final WhiteMenuItem offlineMI=new WhiteMenuItem(UIConstants.GO_OFFLINE_T);
	/**
	 * Receives retrieved sites as a retriever listener and sits in the middle of the menu strip;
	 * requestControlFFocus focuses its find field.
	 */
	private final ControlFPanel controlFPanel=new ControlFPanel();
	/**
	 * Replaced on each startPerformed and guarded by startLock.
	 */
	private DataRetriever dataRetriever;
	/**
	 * The inner menu bar that holds the menus and, once offline mode is first used, the simulator
	 * toolbar.
	 */
	private final JMenuBar menuBar=new JMenuBar();
	private final JMenu fileMenu=new JMenu(UIConstants.FILE_T);
	private final JMenu viewMenu=new JMenu(UIConstants.VIEW_T);
	private final JMenu editMenu=new JMenu(UIConstants.EDIT_T);
	private final JMenu helpMenu=new JMenu("Help");
	private final JMenu reportMenu=new JMenu("Report");
	private final JMenu definitionMenu=new JMenu("Definition");
	private final JMenu migrateMenu=new JMenu("Migrate");
	private final WhiteMenu treeLayoutMenu=new WhiteMenu("Flow View");
	private final WhiteMenuItem adminFilterMI=new WhiteMenuItem("Find Admin Filter");
	private final WhiteMenuItem groupFilterMI=new WhiteMenuItem("Find iXp Group Filter");
	private final WhiteMenuItem personalFilterMI=new WhiteMenuItem("Find Personal Filter");
	/**
	 * Package-visible and returned by getReloadFilterMI.
	 */
	final WhiteMenuItem reloadFilterMI=new WhiteMenuItem("Reload Original Filter");
	/**
	 * These submenus are filled by setUserCommands and nested under the User Command menu
	 * according to the user's rights.
	 */
	WhiteMenu jobCommandM=new WhiteMenu(UIConstants.LABEL_JOB_COMMAND);
	WhiteMenu alarmCommandM=new  WhiteMenu(UIConstants.LABEL_ALARM_COMMAND);
	WhiteMenu contextFreeCommandM=new  WhiteMenu(UIConstants.LABEL_CONTEXT_FREE_COMMAND);

	{
		// Job and alarm commands stay disabled until nameSelected or alarmSelected reports at
		// least one selection; context-free commands are always enabled.
		jobCommandM.setEnabled(false);
		alarmCommandM.setEnabled(false);
	}

	final private InfoBar infoBar;
	/**
	 * Starts checked; its listener presses the info bar's flow-view button.
	 */
	final WhiteCheckBoxMenuItem displayFlowViewCB=new WhiteCheckBoxMenuItem("Display Flow View",true);
	final WhiteRadioButtonMenuItem treeShowJobNamesRB=new WhiteRadioButtonMenuItem("Show Job Names",false);
	final WhiteRadioButtonMenuItem treeTruncateJobNamesRB=new WhiteRadioButtonMenuItem("Truncate Job Names",true);
	final WhiteRadioButtonMenuItem keepFirstEightRB=new WhiteRadioButtonMenuItem("Keep First 8 Letters",false);
	final WhiteRadioButtonMenuItem treeHideJobNamesRB=new WhiteRadioButtonMenuItem("Hide Job Names",false);
	final WhiteRadioButtonMenuItem treeShowArrowsRB=new WhiteRadioButtonMenuItem("Show Arrows",false);
	final WhiteRadioButtonMenuItem treeHideOutOfBoxArrowsRB=new WhiteRadioButtonMenuItem("Hide Out-of-box Arrows",true);
	final WhiteRadioButtonMenuItem treeHideAllArrowsRB=new WhiteRadioButtonMenuItem("Hide All Arrows",false);
	final WhiteCheckBoxMenuItem treeHideIconsCB=new WhiteCheckBoxMenuItem("Hide Icons",false);

	final WhiteCheckBoxMenuItem alarmManagerOnTopCB=new WhiteCheckBoxMenuItem("Alarm Manager on Top",false);
	final WhiteCheckBoxMenuItem displayAlarmButtonCB=new WhiteCheckBoxMenuItem("Display Alarm Button",true);

    private final FlowView flowView;

	private final Tree tree;
	/**
	 * Same object as this panel, stored in the constructor and passed to menu actions that need
	 * it.
	 */
	private final IxpJUI instance;
    private final IxpUI ixpUI;
    private final ConsoleTable table;
	/**
	 * Grouped in MenuBar so exactly one layout is selected; disableTranspose greys both out.
	 */
	WhiteRadioButtonMenuItem arrowsRight=new WhiteRadioButtonMenuItem("Stream Jobs Left to Right");
	WhiteRadioButtonMenuItem arrowsDown=new WhiteRadioButtonMenuItem("Stream Jobs Top to Bottom");
	/**
	 * Disabled whenever the layout is left-to-right or drag-n-drop is on.
	 */
	final WhiteCheckBoxMenuItem enableArrowRoutingCB=new WhiteCheckBoxMenuItem("Enable Arrow Routing",false);

	/**
	 * Initial state comes from the saved property in MenuBar.
	 */
	final WhiteCheckBoxMenuItem retrieveAlarmDataMI=new WhiteCheckBoxMenuItem("Retrieve Alarm Data",false);

	public IxpUI getIxpUI(){
		return ixpUI;
	}
	public ConsoleTable getTable(){
		return table;
	}
	public Tree getTree(){
		return tree;
	}

	/**
	 * Property key and its two values for the job flow layout; any other stored value is treated
	 * as top-to-bottom.
	 */
	private static final String JOB_FLOW_LAYOUT_PROP = ".prop.ixpjui.jobFlowLayout";
	private static final String TOP_TO_BOTTOM = "top-to-bottom";
	private static final String LEFT_TO_RIGHT = "left-to-right";

	/**
	 * True between a successful offline switch and the next online switch; it blocks
	 * startPerformed and routes runNow to the local path.
	 */
	private boolean offLine;
	/**
	 * The site loaded for simulation; kept after going online until the next siteUpdate retires it
	 * in the background.
	 */
	private Site offLineSite;
	/**
	 * Latest site passed to siteUpdate; menu actions and the split-pane listeners read it through
	 * getSite().
	 */
	private Site site;

	/**
	 * Enables or disables only the File, Edit, View and Help menus; the report, definition and
	 * migrate menus and the panel's own enabled flag are left unchanged.
	 */
	public void setEnabled(boolean arg){
		fileMenu.setEnabled(arg);
		editMenu.setEnabled(arg);
		viewMenu.setEnabled(arg);
     	helpMenu.setEnabled(arg);

	}

    /**
     * Deferred with invokeLater so the focus request runs on the Swing event thread after pending
     * events.
     */
    public void requestControlFFocus(){
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
        	    controlFPanel.getFindTF().requestFocus();
            }
        });
    }

  	/**
  	 * Sets the JIL owner to user@domain when running on Windows and NTSystem reports a non-empty
  	 * domain, otherwise user@host. The host is empty if the local name lookup fails, and any error
  	 * while reading the domain is printed before falling back.
  	 */
  	private static void setJilOwner(){
		IxpUI ixpUI=IxpUI.getInstance();
		String owner=ixpUI.getUser().getName();
		String host="";
		try{
			host=InetAddress.getLocalHost().getHostName();
		}catch(UnknownHostException e){}
		try{
			String domain="";
            if(IxpLog.getProperty("os.name").startsWith("Win")){
                NTSystem nts=new NTSystem();
                domain=nts.getDomain();
            }
			if(domain!=null && domain.length()>0){
				ixpUI.getUIContext().setJilOwner(owner+"@"+domain);
				return;
			}
		}catch(ThreadDeath t){
			throw t;
		}catch(Throwable t){
			System.out.println("error determining domain:"+t.getMessage());
		}
		ixpUI.getUIContext().setJilOwner(owner+"@"+host);
	}

	/**
	 * Reapplies the saved time zone as the JVM default, keeping the current default when none is
	 * saved.
	 */
	void resetTimeZone(){
		String tz=TimeZone.getDefault().getID();
		TimeZone.setDefault(TimeZone.getTimeZone(ixpUI.getStringProperty(".prop.timezone", tz)));
	}

	public void setStatusMessage(String msg) {
		infoBar.setStatusMessage(msg);
	}
	/**
	 * Refreshes the alarm manager's preferences and then re-runs the view.
	 */
	public void preferenceUpdate() {
	    AlarmMgrRelay.getInstance().preferenceUpdate();
	    runNow();
	}
	public void nameSelected(String[] name) {
	    nameSelected(name, false);
    }
    /**
     * Enables job commands when at least one name is selected; notify is not used.
     */
    public void nameSelected(String[] name, boolean notify) {
		jobCommandM.setEnabled(name.length>=1);
	}
	/**
	 * Enables alarm commands when at least one alarm is selected.
	 */
	public void alarmSelected(Alarm[] alm){
		alarmCommandM.setEnabled(alm.length>=1);
	}
	public boolean isRefreshPaused(){
		return infoBar.isRefreshPaused();
	}
	/**
	 * Sorts the commands by their natural order and appends each to the alarm, context-free or job
	 * submenu by type; any type other than alarm or context-free lands in the job menu. Existing
	 * items are not removed first.
	 */
	public void setUserCommands(HashMap<String,UserCommand> userCommandHT){
		int indexx=0;
		UserCommand uc[]=new UserCommand[userCommandHT.size()];
		Iterator iter=userCommandHT.values().iterator();
		while(iter.hasNext()){
			UserCommand c=(UserCommand)iter.next();
			uc[indexx]=c;
			indexx++;
		}
		Arrays.sort(uc);
		for(UserCommand userCommand:uc){
			if(userCommand.getType()==UserCommand.ALARM_COMMAND){
				alarmCommandM.add(new UserCommandMenuItem(ixpUI,userCommand));
			}else if(userCommand.getType()==UserCommand.CONTEXT_FREE_COMMAND){
				contextFreeCommandM.add(new UserCommandMenuItem(ixpUI,userCommand));
			}else{
				jobCommandM.add(new UserCommandMenuItem(ixpUI,userCommand));
			}
		}
    }
	/**
	 * Acts as a set of listeners currently being notified; only notifySplitPaneChange adds and
	 * removes entries.
	 */
	private static HashMap<SiteListener,SiteListener> notifyHT=new HashMap<SiteListener,SiteListener>();
	/**
	 * Re-sends a site and the selection to one view after a split-pane change. It returns at once
	 * while a retriever refresh is in progress, for a null site, or when that same listener is
	 * already being notified, which stops an update that moves a divider from recursing. A
	 * NullPointerException from the view is swallowed, and the guard entry is always removed in
	 * finally.
	 */
	public static synchronized void notifySplitPaneChange(SiteListener siteListener, Site site, String selArray[]){
		if(DataRetriever.refreshInProgress()){return;}
		if(notifyHT.get(siteListener) != null){return;}
		if(site==null){return;}
		try{
			notifyHT.put(siteListener,siteListener);
	  		siteListener.siteUpdate(site, true);
			if(selArray != null && selArray.length > 0){
				((NameListener)siteListener).nameSelected(selArray, true);
			}
		}catch(NullPointerException npex){
		}finally{
			notifyHT.remove(siteListener);
		}
	}
	public Site getSite(){
		return site;
	}

	public boolean isOffLine(){
		return offLine;
	}

	/**
	 * Rebuilds the run-report menu from scratch; each item keeps its own report name for
	 * processReport.
	 */
	public void updateReportNames(String[] reportNames){
		runReportMenu.removeAll();
		for(final String name:reportNames){
			WhiteMenuItem wmi=new WhiteMenuItem(name);
			wmi.addActionListener(
				new ActionListener(){
					public void actionPerformed(ActionEvent ae){
						DeferredLaunchor.processReport(ixpUI,name);
					}
				}
			);
		    runReportMenu.add(wmi);
		}
	}
    /**
     * Greys out both layout choices without changing the current layout.
     */
    public void disableTranspose(){
        arrowsRight.setEnabled(false);
        arrowsDown.setEnabled(false);
    }

	public boolean isZoomFit(){
		return infoBar.isZoomFit();
	}

	public JComboBox getZoomCB(){
		return infoBar.getZoomCB();
	}
    public WhiteCheckBoxMenuItem getRetrieveAlarmDataMI() {
        return retrieveAlarmDataMI;
    }
	public WhiteMenuItem getReloadFilterMI(){
		return reloadFilterMI;
	}
	public void updateZoomCB(String str){
		infoBar.updateZoomCB(str);
	}

	public void updateAlarmButton(int alarmCount, java.awt.Color bg, java.awt.Color fg){
		infoBar.updateAlarmButton(alarmCount, bg, fg);
	}
	public WhiteCheckBoxMenuItem getDisplayAlarmButtonCB(){
		return displayAlarmButtonCB;
	}

	public WhiteMenuItem getOfflineMI() {
		return offlineMI;
	}
	public InfoBar getInfoBar(){
	    return infoBar;
	}
    public JSplitPane getUpDownPane(){
        return upDownPane;
    }
	public WhiteCheckBoxMenuItem getDisplayFlowViewCB(){
	    return displayFlowViewCB;
	}
    /**
     * Each Find Job By item opens the matching FindRelay dialog; separators group type and
     * description, command and watch file, owner and machine.
     */
    private WhiteMenu getFindByMenu(){
        WhiteMenu findByM=new WhiteMenu("Find Job By ...");
        final WhiteMenuItem findJobByJob_typeMI = new WhiteMenuItem("Job Type");
        findJobByJob_typeMI.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent ae){
			    FindRelay.launchFindJobByJob_typeDialog();
			}
		});
        final WhiteMenuItem findJobByDescriptionMI = new WhiteMenuItem("Description");
        findJobByDescriptionMI.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent ae){
			    FindRelay.launchFindJobByDescriptionDialog();
			}
		});
        final WhiteMenuItem findJobByCommandMI = new WhiteMenuItem("Command");
        findJobByCommandMI.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent ae){
			    FindRelay.launchFindJobByCommandDialog();
			}
		});
        final WhiteMenuItem findJobByWatch_fileMI = new WhiteMenuItem("Watch File");
        findJobByWatch_fileMI.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent ae){
			    FindRelay.launchFindJobByWatch_fileDialog();
			}
		});
        final WhiteMenuItem findJobByOwnerMI = new WhiteMenuItem("Owner");
        findJobByOwnerMI.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent ae){
			    FindRelay.launchFindJobByOwnerDialog();
			}
		});
        final WhiteMenuItem findJobByMachineMI = new WhiteMenuItem("Machine");
        findJobByMachineMI.addActionListener(new ActionListener (){
			public void actionPerformed(ActionEvent ae){
			    FindRelay.launchFindJobByMachineDialog();
			}
		});

        findByM.add(findJobByJob_typeMI);
        findByM.add(findJobByDescriptionMI);
        findByM.add(new JSeparator());
        findByM.add(findJobByCommandMI);
        findByM.add(findJobByWatch_fileMI);
        findByM.add(new JSeparator());
        findByM.add(findJobByOwnerMI);
        findByM.add(findJobByMachineMI);
        return findByM;
    }

    public JSplitPane getLeftRightPane(){
        return leftRightPane;
    }
}
