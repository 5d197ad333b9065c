/*
 * Builds the right-click popup menus for jobs and alarms in the console, choosing entries from the
 * current user's privileges, the selection and the job's instance settings. One public constructor
 * serves a selection of job or alarm name pairs, a package-private one serves job name pairs with
 * Hide and job user commands, and one takes a single Job and adds filters, job information, log
 * files and calendars. Every constructor calls setAccess first, so the two access flags are set
 * before the user-command sections are decided. Menu actions run later, when clicked, and read the
 * fields captured during construction. setVisible updates one static flag that isMenuActive
 * reports.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.StringInternor;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpMenuItem;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NameInstancePair;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.UserCommandMenuItem;
import com.dorlavan.ixp.ui.WhiteMenu;
import com.dorlavan.ixp.ui.defer.RunDataFrameMonitor;
import com.dorlavan.ixp.ui.zoom.ZoomFitMenuItem;
import com.dorlavan.ixp.ui.zoom.ZoomIcon;
import com.dorlavan.ixp.ui.zoom.ZoomInMenuItem;
import com.dorlavan.ixp.ui.zoom.ZoomMenuItem;
import com.dorlavan.ixp.ui.zoom.ZoomOutMenuItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class JobPopup extends JPopupMenu{
   
   /**
    * Shared by every JobPopup instance and holds the value last passed to setVisible on any of
    * them, so hiding one popup clears it even while another is showing.
    */
   private static boolean MENU_ACTIVE = false;
   
	/**
	 * Set only by the single-job constructor; the pair-based constructors leave it null.
	 */
	private Job job;

   private IxpUI ixpUI;
   /**
    * Also set only in the single-job constructor, where the filter, expand, collapse and hide
    * items pass it to IxpMenuItem.perform.
    */
   private IxpJUI ixpJUI;
   
   /**
    * The job's full name, captured at construction; the navigation items build their Navigation
    * from it when clicked.
    */
   private String fullName;
   /**
    * setAccess fills both access flags before any menu is built, and they decide whether the
    * user-command submenus appear.
    */
   private boolean hasJobUserCommandAccess; 
   private boolean hasAlarmUserCommandAccess;

   /**
    * Passes false for stripUtil, so the popup also gets the send-event and alarm-command sections.
    */
   public JobPopup(IxpUI ui,NameInstancePair[] pairs,boolean isAlarm){
      this(ui,pairs,isAlarm,false);
   }
   
   /**
    * When stripUtil is true the popup stops after Select in Console, leaving only the heading and
    * that item.
    */
   public JobPopup(IxpUI ixpUI,NameInstancePair[] pairs,boolean isAlarm,boolean stripUtil){
      this.ixpUI = ixpUI;
      setAccess();
      setBackground(Color.white);
      
      JLabel label = null;
      String selection = UIConstants.LABEL_SELECTED_ALARMS;
      if(!isAlarm){
         selection = UIConstants.LABEL_SELECTED_JOBS;
      }
      // pairs must hold at least one element; a single pair shows its full name, while three pairs
      // show the selection label followed by ":3".
      if(pairs.length>1){
         label = new JLabel(selection+":"+pairs.length);
      }else{
         label = new JLabel(pairs[0].getFullName());
      }
      label.setForeground(Color.black);
      add(label);
      add(new JSeparator());
      
      // The click handler copies each pair's full name, in order, into a new array and makes that
      // the console's selection.
      add(new IxpMenuItem(ixpUI,"Select in Console"){
         public void perform(){
            String[] objectNames = new String[pairs.length];
            for(int i=0;i<objectNames.length;i++){
               objectNames[i] = pairs[i].getFullName();
            }
            ixpUI.getUIContext().setSelected(objectNames);            
         }
      });
      
      if(stripUtil){
         return;
      }
      
      add(new JSeparator());

      // Send Event is offered only for a single pair whose full name contains "^"; a multi-item
      // selection or a name without it skips the menu.
      boolean hasSend = true;
      if(pairs.length>1){
         hasSend=false;
      }else{
         if(!pairs[0].getFullName().contains("^")){
            hasSend=false;
         }
      }
      if(hasSend){
         add(new SendEventMenu(ixpUI,pairs));
      }
      
      // Without alarm user-command access the popup ends here, after the optional send-event menu.
      if(!hasAlarmUserCommandAccess){
         return;
       }
      // Snapshot of all user commands, sorted with String.compareTo on the name, so the order is
      // case-sensitive alphabetical.
      UserCommand[] userCommands = ixpUI.getUIContext().getUserCommandHT().values().toArray(new UserCommand[0]);
      Arrays.sort(userCommands, new Comparator<UserCommand>() {
          public int compare(UserCommand uc1, UserCommand uc2) {
              return uc1.getName().compareTo(uc2.getName());
          }
      });

      // type 1: alarm user commands
      ArrayList<UserCommand> match = new ArrayList<UserCommand>();
      // Only ALARM_COMMAND entries are kept; if none match, the method returns before adding the
      // separator, so no empty submenu or trailing separator appears.
      for(UserCommand cmd:userCommands){
         if(cmd.getType()==UserCommand.ALARM_COMMAND){
            match.add(cmd);
         }
      }
      if(match.size()==0){
         return;
      }
      add(new JSeparator());
      WhiteMenu alarmMenu = new WhiteMenu("Alarm User Command");
      for(UserCommand cmd:match){
         alarmMenu.add(new UserCommandMenuItem(ixpUI,cmd));
      }
      add(alarmMenu);
   }
   
   /**
    * Builds a popup from job name pairs with Hide, then a send-event menu or a placeholder, then
    * job user commands when allowed; like the other constructor, it needs a non-empty pairs array
    * for the heading.
    */
   JobPopup(IxpUI ixpUI,NameInstancePair[] pairs){
      this.ixpUI = ixpUI;
      setAccess();
      setBackground(Color.white);
      
      JLabel label = null;
      if(pairs.length>1){
         label = new JLabel(UIConstants.LABEL_SELECTED_JOBS+":"+pairs.length);
      }else{
         label = new JLabel(pairs[0].getFullName());
      }
      label.setForeground(Color.black);
      add(label);
      add(new JSeparator());
      
      // Builds one Navigation per pair, using the same code as the single-job Hide item, and
      // passes them together to perform with no job.
      add(new IxpMenuItem(ixpUI,"Hide"){
         public void perform(){
            Navigation[] navigations = new Navigation[pairs.length];
            for(int i=0;i<navigations.length;i++){
               navigations[i] = new Navigation(pairs[i].getFullName(),2147483643);
            }
            super.perform(IxpJUI.getInstance(ixpUI),null,navigations,false);
         }
      });

      Site site = IxpJUI.getInstance(ixpUI).getSite();
      
      // Placeholder whose perform does nothing; its label tells the user why sendevent is missing.
      IxpMenuItem sendEvent2 = new IxpMenuItem(ixpUI,"External Jobs Selected: sendevent not available"){
         public void perform(){
         }
      };
      boolean hasExternal = false;
      // Each pair is looked up by full name in the site; names that do not resolve to a Job are
      // ignored, and the scan stops at the first job on an external instance.
      for(NameInstancePair pair:pairs){
         Manageable manageable = site.getByName(pair.getFullName());
         if(manageable instanceof Job){
            Job job = (Job)manageable;
            if(job.getInstance().isExternal()){
               hasExternal=true;
               break;
            }
         }
      }
      // One external job is enough to replace the whole send-event menu with the placeholder.
      if(hasExternal){
         add(sendEvent2);
      }else{
         add(new SendEventMenu(ixpUI,pairs));
      }
      // Copies the command table into an array and sorts it with Arrays.sort, which relies on
      // UserCommand's natural ordering rather than the name comparator used for alarms; only
      // JOB_COMMAND entries are added, so the submenu can be empty.
      if(hasJobUserCommandAccess) {
         JMenu jobMenu = new JMenu(UIConstants.LABEL_USER_COMMAND);
         HashMap<String,UserCommand> map = ixpUI.getUIContext().getUserCommandHT();
         int i=0;
         UserCommand[] commands = new UserCommand[map.size()];
         for(Iterator<UserCommand> it=map.values().iterator(); it.hasNext(); ){
            commands[i] = it.next();
            i++;
         }
         Arrays.sort(commands);
         // type 2: job user commands
         for(UserCommand cmd:commands){
            if(cmd.getType()==UserCommand.JOB_COMMAND){
               jobMenu.add(new UserCommandMenuItem(ixpUI,cmd));
            }
         }
         add(jobMenu);
      }
   }
   
   /**
    * Single-job popup, in this order: full name, condition lines, send event, the new-filter and
    * update-filter menus, user commands, job information, expand and collapse for jobs that
    * contain others, then Hide. Log Files and Calendars go inside the job information menu
    * afterwards.
    */
   public JobPopup(IxpUI ixpUI,Job job){
      this.job = job;
      this.ixpUI = ixpUI;
      
      setAccess();
      
      setBackground(Color.white);

      ixpJUI = IxpJUI.getInstance(ixpUI);

      fullName = job.getFullName();
      // The AUTOSERV value of the job's instance, used below only as the machine argument of the
      // calendar read-access checks.
      String machine = getJob().getInstance().getAUTOSERV();

      String jobName = getJob().getName();
      
      // The job-detail privilege gates both Retrieve JIL and the whole Log Files submenu.
      boolean showJobDetail = ixpUI.getUIContext().hasJobDetailPrivilege();
      
      JLabel fnL = new JLabel(fullName);
      fnL.setForeground(Color.black);
      fnL.setBackground(Color.white);
      add(fnL); 

      add(new JSeparator());
      
      String condText = job.getConditionForUI(StringInternor.getCachedStringInternor());
      
      // Blank condition text adds nothing; otherwise each condition gets its own label in a font
      // two points smaller than the heading, followed by a separator.
      if(condText.trim().length()>0){
         String[] tokens = getConditionLines(condText);
         Font font = fnL.getFont();
         Font condFont = new Font(font.getName(),font.getStyle(),font.getSize()-2);
         for(String token:tokens){
            JLabel l = new JLabel(token);
            l.setBackground(Color.white);
            l.setForeground(Color.black);
            l.setFont(condFont);
            add(l);
         }
         add(new JSeparator());
      }

      // The Zoom menu's own action does nothing; its items do the zooming, with a separator
      // between the fit, in, out and 100% group and the fixed percentages.
      JMenu zoomMenu = new JMenu(new AbstractAction("Zoom",ZoomIcon.ZOOM_ICON){
         public void actionPerformed(ActionEvent ae){
         }
      });
      zoomMenu.setBackground(Color.white);
      zoomMenu.add(new ZoomFitMenuItem(ixpUI));
      zoomMenu.add(new ZoomInMenuItem(ixpUI));
      zoomMenu.add(new ZoomOutMenuItem(ixpUI));
      zoomMenu.add(new ZoomMenuItem(ixpUI,ZoomIcon.NO_ZOOM_ICON,100));
      zoomMenu.add(new JSeparator());
      zoomMenu.add(new ZoomMenuItem(ixpUI,10));
      zoomMenu.add(new ZoomMenuItem(ixpUI,25));
      zoomMenu.add(new ZoomMenuItem(ixpUI,50));
      zoomMenu.add(new ZoomMenuItem(ixpUI,75));
      zoomMenu.add(new ZoomMenuItem(ixpUI,90));
      
      // Jobs on external instances get no send-event menu; the single pair is built from the job
      // name and the instance name.
      if(!job.getInstance().isExternal()){
         NameInstancePair pair = new NameInstancePair(job.getJob_name(),job.getInstance().getName());
         add(new SendEventMenu(ixpUI,new NameInstancePair[]{pair}));
      }
      
      // The new-filter items pass the job and true to perform, while the update-filter items below
      // pass only the Navigation; within each menu the items differ only in the navigation code
      // given with fullName.
      JMenu filterMenu = new JMenu(UIConstants.NEW_FILTER_T);
      IxpMenuItem fmiFocus = new IxpMenuItem(ixpUI,UIConstants.FOCUS_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,getJob(),new Navigation(fullName,2147483641),true);
         }
      };
      filterMenu.add(fmiFocus);
      IxpMenuItem fmiCp = new IxpMenuItem(ixpUI,UIConstants.CRITICAL_PATH_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,getJob(),new Navigation(fullName,2147483640),true);
         }
      };
      filterMenu.add(fmiCp);
      IxpMenuItem fmiRecursiveCp = new IxpMenuItem(ixpUI,UIConstants.RECURSIVE_CRITICAL_PATH_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,getJob(),new Navigation(fullName,2147483639),true);
         }
      };
      filterMenu.add(fmiRecursiveCp);
      IxpMenuItem fmiTc = new IxpMenuItem(ixpUI,UIConstants.TRANSITIVE_CLOSURE_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,getJob(),new Navigation(fullName,2147483638),true);
         }
      };
      filterMenu.add(fmiTc);
      add(filterMenu);

      JMenu filterMenu2 = new JMenu(UIConstants.UPDATE_FILTER_T);
      IxpMenuItem fmi2Focus = new IxpMenuItem(ixpUI,UIConstants.FOCUS_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,new Navigation(fullName,2147483641));
         }
      };
      filterMenu2.add(fmi2Focus);
      IxpMenuItem fmi2Cp = new IxpMenuItem(ixpUI,UIConstants.CRITICAL_PATH_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,new Navigation(fullName,2147483640));
         }
      };
      filterMenu2.add(fmi2Cp);
      IxpMenuItem fmi2RecursiveCp = new IxpMenuItem(ixpUI,UIConstants.RECURSIVE_CRITICAL_PATH_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,new Navigation(fullName,2147483639));
         }
      };
      filterMenu2.add(fmi2RecursiveCp);
      IxpMenuItem fmi2Tc = new IxpMenuItem(ixpUI,UIConstants.TRANSITIVE_CLOSURE_FILTER_T){
         public void perform(){
            super.perform(ixpJUI,new Navigation(fullName,2147483638));
         }
      };
      filterMenu2.add(fmi2Tc);
      add(filterMenu2);
      
      JMenu jobInfo = new JMenu(UIConstants.JOB_INFORMATION_T);
      // Retrieve JIL is added only with the job-detail privilege, while Retrieve Autorep and View
      // Run Data are always added.
      IxpMenuItem jimiJil = new IxpMenuItem(ixpUI,UIConstants.RETRIEVE_JIL_T){
         public void perform(){
            performGetJILDefinition(getJob(),getJob().getInstance().getName());
         }
      };
      if(showJobDetail){
         jobInfo.add(jimiJil);
      }
      IxpMenuItem jimiAutoRep = new IxpMenuItem(ixpUI,UIConstants.RETRIEVE_AUTOREP_T){
         public void perform(){
            performGetAutorep(getJob());
         }
      };
      jobInfo.add(jimiAutoRep);
      jobInfo.add(new IxpMenuItem(ixpUI,UIConstants.VIEW_RUN_DATA_T){
    	  public void perform(){
    	      // Marks the run-data monitor active before the deferred launch of the run data frame
    	      // for this job.
    	      RunDataFrameMonitor.setActive(true);
              DeferredLaunchor.launchRunDataFrame(ixpUI, job);
    	  }
      });
      
      // Built as in the pair constructor: natural-order sort, and only JOB_COMMAND entries.
      if(hasJobUserCommandAccess) {
         JMenu jobMenu = new JMenu(UIConstants.LABEL_USER_COMMAND);
         HashMap<String,UserCommand> map = ixpUI.getUIContext().getUserCommandHT();
         int i=0;
         UserCommand[] commands = new UserCommand[map.size()];
         for(Iterator<UserCommand> it=map.values().iterator(); it.hasNext(); ){
            commands[i] = it.next();
            i++;
         }
         Arrays.sort(commands);
         // type 2: job user commands
         for(UserCommand cmd:commands){
            if(cmd.getType()==UserCommand.JOB_COMMAND){
               jobMenu.add(new UserCommandMenuItem(ixpUI,cmd));
            }
         }
         add(jobMenu);
      }
      
      // Job information is shown only for jobs on non-external instances; the Log Files and
      // Calendars submenus added to it later in this constructor still appear, because they become
      // children of the same menu object.
      if(!job.getInstance().isExternal()){
         add(jobInfo);
      }
      add(new JSeparator());
      
      // Expand, Expand All and Collapse appear only when the job contains other jobs.
      if(job.getContainedJobs()>0){
         add(new IxpMenuItem(ixpUI,UIConstants.EXPAND_T){
            public void perform(){
               super.perform(ixpJUI,new Navigation(fullName,2147483646));
            }
         });
         add(new IxpMenuItem(ixpUI,UIConstants.EXPAND_ALL_T){
            public void perform(){
               super.perform(ixpJUI,new Navigation(fullName,2147483645));
            }
         }); 
         add(new IxpMenuItem(ixpUI,UIConstants.COLLAPSE_T){
            public void perform(){
               super.perform(ixpJUI,new Navigation(fullName,2147483644));
            }
         });
      }
      
      add(new IxpMenuItem(ixpUI,UIConstants.HIDE_T){
         public void perform(){
            super.perform(ixpJUI,new Navigation(fullName,2147483643));
         }
      });
      
      boolean isReadLog = ixpUI.getUser().getJobLogReadAggregate();
      boolean isReadScript = ixpUI.getUser().getJobScriptReadAggregate();
      // Regex checks on the configured version string: "11.3.6" sets both flags, "11.3.1" sets
      // only is11_3, and "12.0" sets neither.
      boolean is11_3 = job.getInstance().getConfiguredAutosysVersion().matches("11\\.3.*");
      boolean is11_3_5 =  job.getInstance().getConfiguredAutosysVersion().matches("11\\.3\\.(5|6).*");

      // The Log Files submenu needs a job type other than 98, a site run-log status other than
      // "DISABLED", and the job-detail privilege.
      if(job.getJob_type()!=98 && !job.getSite().getRunlogStatus().equals("DISABLED") && showJobDetail) {
         JMenu fileMenu = new JMenu("Log Files"){
            // Fills the menu's bounds white before normal painting, so the menu face is white.
            public void paint(Graphics g){
               g.setColor(Color.white);
               g.fillRect(0,0,getWidth(),getHeight());
               super.paint(g);
            }
        };
        fileMenu.setBackground(Color.white);
               
          // Each listener gets a numeric code that picks which file it fetches; Standard Out and
          // Standard Error need job type 99 and log-read access.
          if (job.getJob_type()==99 && isReadLog) {
            JMenuItem it = new JMenuItem("Standard Out");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 1));
            fileMenu.add(it);
            it = new JMenuItem("Standard Error");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 2));
            fileMenu.add(it);
         }
                 
         // Standard In and Command Script are left out when the version matches 11.3.
         if (!is11_3 && job.getJob_type()==99 && isReadLog) {
            JMenuItem it = new JMenuItem("Standard In");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 5));
              fileMenu.add(it);
         }
               
         if (isReadLog) {       
            JMenuItem it = new JMenuItem("Profile");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 3));
            fileMenu.add(it);
            it = new JMenuItem("Autoremote Log");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 4));
            fileMenu.add(it);
         }
        
         if (!is11_3 && job.getJob_type()==99 && isReadScript) {   
            JMenuItem it = new JMenuItem("Command Script");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 6));
                fileMenu.add(it);
         }
         // The Spool File item is always created for 11.3.5 or 11.3.6, but it is added only with
         // script-read access.
         if (is11_3_5) {
            JMenuItem it = new JMenuItem("Spool File");
            it.setBackground(Color.white);
            it.addActionListener(new LogFileActionListener(ixpUI, job, 7));
            if (isReadScript)
               fileMenu.add(it);
         }
                 
          // With neither log-read nor script-read access the submenu is never attached, even
          // though it was built.
          if(isReadLog || isReadScript){
            jobInfo.add(fileMenu);   
          }
      }
      User u = ixpUI.getUser();

      String run_cal = job.getRun_calendarName();
      String ex_cal = job.getExclude_calendarName();
      
      // A calendar counts only when its name is non-empty and the user has read access to it on
      // the AUTOSERV machine; with neither calendar, no Calendars submenu is added.
      boolean hasRun = run_cal.length()>0 && UGUtil.hasCalendarReadAccess(u,machine,run_cal);
      boolean hasEx = ex_cal.length()>0 && UGUtil.hasCalendarReadAccess(u,machine,ex_cal);

      if(hasRun||hasEx) {
         JMenu cmdMenu = new JMenu("Calendars"){
            public void paint(Graphics g){
               g.setColor(Color.white);
               g.fillRect(0,0,getWidth(),getHeight());
               super.paint(g);
            }
        };          
        cmdMenu.setBackground(Color.white);
               
        if (hasRun) {   
          JMenuItem it = new JMenuItem("Run Calendar");
          it.setBackground(Color.white);
          it.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              // When clicked, the handler reads the calendar name from the job again and passes
              // the instance name as the machine argument.
              showCalendar(ixpUI, job.getInstance().getName(), job.getRun_calendarName());
            }
          });
          cmdMenu.add(it);
        }
        if (hasEx) {    
          JMenuItem it = new JMenuItem("Exclude Calendar");
          it.setBackground(Color.white);
          it.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              showCalendar(ixpUI, job.getInstance().getName(), job.getExclude_calendarName());
            }
          });
          cmdMenu.add(it);
        }
        jobInfo.add(cmdMenu);   
      }   
      
   }
    
	private Job getJob(){
		return job;
	}
    
   //Returns text broken up into word-wrapped chunks of
   //less than 50 chars per line
   static String[] getTextLines(String text){
      String trimmed = text.trim();
      
      Vector<String> tokens = new Vector<String>();
      StringBuffer buf = new StringBuffer();
      for(int i=0;i<trimmed.length();i++){
         buf.append(trimmed.charAt(i));
         if(trimmed.charAt(i)==' ' || i==trimmed.length()-1){
            if(tokens.size()==0){
               tokens.add(buf.toString());
            }else{
               String next = buf.toString();
               String last = tokens.get(tokens.size()-1);
               if(next.length()+last.length()<50){
                  tokens.setElementAt(last+next,tokens.size()-1);
               }else{
                  tokens.addElement(next);
               }
            }
            buf = new StringBuffer();
         }
      }
      
      String[] rtn = new String[tokens.size()];
      for(int i=0;i<tokens.size();i++){
         rtn[i] = tokens.get(i).trim();
      }
      return rtn;
   }
   
   //Returns condition text split into one line per condition,
   //breaking after each ") ", not wrapped
   static String[] getConditionLines(String text){
      // Splits after every ") ", so "s(a) and s(b)" gives "s(a)" and "and s(b)". The remainder is
      // always added, so blank input yields one empty string.
      String trimmed = text.trim();
      ArrayList<String> tokens = new ArrayList<String>();
      StringBuffer buf = new StringBuffer();
      for(int i=0;i<trimmed.length();i++){
         char c = trimmed.charAt(i);
         buf.append(trimmed.charAt(i));
         String check = buf.toString().toLowerCase();
         if(check.endsWith(") ")){
            tokens.add(buf.toString().trim());
            buf.setLength(0);
         }
      }
      tokens.add(buf.toString().trim());
      return tokens.toArray(new String[0]);
   }
    
   /**
    * Fetches the calendar through UIPost, with the user, machine and name as arguments to
    * getCalendar; a null result means not found and shows an error dialog instead of opening a
    * view.
    */
   public static void showCalendar(IxpUI ixpUI, String machine, String name) {
      IEditCalendar cal = (IEditCalendar)UIPost.post(ixpUI,IEditCalendarUtil.class, "getCalendar", new Object[]{ixpUI.getUser(),machine,name}, "Retrieving Calendar", null, null, null);
      if (cal == null) {
        OptionPane.showInternalErrorDialog(ixpUI, "Calendar not found:" + name);
      } else {
        try {
          // The viewer class is loaded by name when this runs, and its static
          // launch(String,String) is invoked with a null receiver. Any failure, such as a missing
          // class or method or an exception inside launch, is printed and reported in an error
          // dialog.
          Class cl = Class.forName("com.dorlavan.ixp.uie.calendarview.ViewCalendarUI");
          cl.getMethod("launch", new Class[]{String.class,String.class}).invoke(null,machine,name);
        } catch(Exception z) {
          z.printStackTrace();
          OptionPane.showInternalErrorDialog(ixpUI, "Could not launch calendar dialog");
        }
      }
   }
   
    
   /**
    * Shows or hides the popup first, then records the same state in the shared static flag.
    */
   public void setVisible(boolean b){
      super.setVisible(b);
      MENU_ACTIVE=b;
   }   
   
   public static boolean isMenuActive(){
      return MENU_ACTIVE;
   }
   
   /**
    * Reads the user from the IxpUI singleton and stores the two flags that the constructors check
    * before adding user-command menus.
    */
   private void setAccess(){
      User user = IxpUI.getInstance().getUser();
      hasJobUserCommandAccess= UGUtil.hasJobUserCommandAccess(user);
      hasAlarmUserCommandAccess = user.getAlarmCommandAggregate();
   }

}
