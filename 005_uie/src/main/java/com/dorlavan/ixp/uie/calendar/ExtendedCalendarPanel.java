/*
 * Swing panel that edits one extended calendar's scheduling rules, held as an ordered string map
 * that the form, the definition viewer, save and preview all share. updateFormFromProps copies map
 * values into the widgets and updatePropsFromForm copies them back, so each action that reads the
 * map first syncs it from the form. Remote work (fetch, save, look up, generate) goes through
 * IEditCalendarUtil via StaticInvocation or UIPost. The CalendarPanelController supplies the
 * current instance, calendar, name lists and date preview. The map is loaded only when
 * setVisible(true) runs, and save, generate and reload all end by refreshing dates through
 * preview().
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.util.ToolbarButton;
import com.dorlavan.ixp.uie.util.ToolbarButton16;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class ExtendedCalendarPanel extends JPanel {
    
    
    /**
     * Shown beside the "Extended Calendar" title in the masthead built at the end of the
     * constructor.
     */
    private static final Icon HEADER_ICON = IconFactory.getIcon("calendar_up", "48x48");
    private final JLabel nameLabel = new JLabel();
    private final JLabel conditionLabel = new JLabel("Condition");
    private final JButton conditionEditButton;
    private final JTextField conditionTF;
    private final JPanel conditionPanel;
    private final JLabel cycleLabel;
    private final JComboBox cycleCB;
    /**
     * The labels and combos left without a modifier are reachable from the rest of the package,
     * unlike the private widgets.
     */
    JLabel adjustmentLabel;
    private final JTextField adjustmentTF;
    JLabel rescheduleRuleLabel;
    /**
     * Maps each reschedule-rule display text to the code stored under "holiday", with "" for the
     * default rule. Insertion order sets the combo order, and updateFormFromProps looks a code
     * back up to its text, e.g. "W" selects "Schedule on the next workday".
     */
    private final LinkedHashMap <String,String> rescheduleMap;
    JComboBox rescheduleRuleCB;
    JLabel holidayCalendarLabel;
    JComboBox holidayCalendarCB;
    
    JLabel nonWorkdayActionLabel;
    /**
     * Same scheme for the "non_workday" key: display text maps to a code, and "" means scheduling
     * ignores workdays.
     */
    private final LinkedHashMap <String,String> nonWorkdayMap;
    private final JComboBox nonWorkdayActionCB;
    
    JLabel workdayLabel;
    private final JPanel workdayPanel;
    private final JCheckBox suCheckBox;
    private final JCheckBox moCheckBox;
    private final JCheckBox tuCheckBox;
    private final JCheckBox weCheckBox;
    private final JCheckBox thCheckBox;
    private final JCheckBox frCheckBox;
    private final JCheckBox saCheckBox;
    
    private final JButton clearB;
    private final JButton reloadB;
    private final JButton saveB;
    private final JButton saveAsB;
    private final JButton copyB;
    private final JButton viewDefinitionB;
    private final JButton helpB;
    JButton previewB;
    final JButton generateB;
    private final JPanel toolbarPanel;
    
	/**
	 * Rule values keyed by field name, in constructor insertion order, which also sets the line
	 * order of the definition view. retrieveDefinitionx may add keys returned by the server, and
	 * every key is sent on save.
	 */
	private final LinkedHashMap <String,String> extendedCalendarProperties;

    private final CalendarPanelController calendarPanelController;
    
    /**
     * True when the panel edits a calendar that is not yet stored. setVisible then only seeds the
     * name, and Dismiss offers to save or discard it.
     */
    private final boolean create;
    
    
    public ExtendedCalendarPanel(final IxpDialog dialog, final CalendarPanelController calendarPanelController, boolean create) {
       super(new BorderLayout());
       
       this.conditionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.conditionEditButton = new JButton();
       ToolbarButton16.makeToolbarButton(this.conditionEditButton, "edit", "Edit Condition");
       this.conditionTF = new JTextField(30);
       this.conditionPanel = new JPanel(new BorderLayout(0,0));
       this.conditionPanel.setBackground(Color.white);
       this.conditionPanel.add(this.conditionTF, BorderLayout.CENTER);
       this.cycleLabel = new JLabel("Cycle Name");
       this.cycleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.cycleCB = new JComboBox();
       final Dimension d = this.cycleCB.getPreferredSize();
       d.width = Math.max(d.width, 300);
       // Editable so a cycle name missing from the list can be typed. updatePropsFromForm stores
       // whatever the combo holds, and the blank first item means no cycle.
       this.cycleCB.setEditable(true);
       this.cycleCB.addItem("");
       this.cycleCB.setSelectedItem("");
       this.cycleCB.setBackground(Color.white);
       this.adjustmentLabel = new JLabel("Adjustment");
       this.adjustmentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.adjustmentTF = new JTextField();
       this.rescheduleRuleLabel = new JLabel("Reschedule Rule");
       this.rescheduleRuleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.rescheduleMap = new LinkedHashMap<String, String>();
       // The codes must stay distinct, because updateFormFromProps stops at the first entry whose
       // code equals the stored value.
       this.rescheduleMap.put("Do not schedule the job on holidays", "");
       this.rescheduleMap.put("Schedule only on a holiday", "O");
       this.rescheduleMap.put("Schedule anyway, ignoring holidays", "S");
       this.rescheduleMap.put("Schedule on the next day", "N");
       this.rescheduleMap.put("Schedule on the next workday", "W");
       this.rescheduleMap.put("Schedule on the previous workday", "P");
       this.rescheduleRuleCB = new JComboBox();
       for (String s: this.rescheduleMap.keySet()) this.rescheduleRuleCB.addItem(s);
       this.rescheduleRuleCB.setSelectedItem("Do not schedule the job on holidays");
       this.rescheduleRuleCB.setBackground(Color.white);
       this.holidayCalendarLabel = new JLabel("Holiday Calendar");
       this.holidayCalendarLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.holidayCalendarCB = new JComboBox();
       // The blank item lets an empty "holcal" be selected. This combo is not editable, so
       // setSelectedItem with a name missing from the list leaves the previous selection in place.
       this.holidayCalendarCB.addItem("");
       this.holidayCalendarCB.setSelectedItem("");
       this.holidayCalendarCB.setBackground(Color.white);
       this.nonWorkdayActionLabel = new JLabel("Non-Workday Action");
       this.nonWorkdayActionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       this.nonWorkdayMap = new LinkedHashMap<String, String>();
       this.nonWorkdayMap.put("Schedule anyway, ignoring workdays", "");
       this.nonWorkdayMap.put("Schedule only on non-workdays", "O");
       this.nonWorkdayMap.put("Schedule on the next day", "N");
       this.nonWorkdayMap.put("Schedule on the next workday", "W");
       this.nonWorkdayMap.put("Schedule on the previous workday", "P");
       this.nonWorkdayActionCB = new JComboBox();
       for (String s: this.nonWorkdayMap.keySet()) this.nonWorkdayActionCB.addItem(s);
       this.nonWorkdayActionCB.setSelectedItem("Schedule anyway, ignoring workdays");
       this.nonWorkdayActionCB.setBackground(Color.white);
       this.workdayLabel = new JLabel("Workdays");
       this.workdayLabel.setHorizontalAlignment(SwingConstants.RIGHT);
       // The seven day boxes are added in Sunday-to-Saturday order. The "workday" string lists the
       // selected days in that same order.
       this.workdayPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 6,0));
       this.workdayPanel.setBorder(new EtchedBorder());
       this.workdayPanel.setBackground(Color.white);
       this.suCheckBox = new JCheckBox("Su");
       this.moCheckBox = new JCheckBox("Mo");
       this.tuCheckBox = new JCheckBox("Tu");
       this.weCheckBox = new JCheckBox("We");
       this.thCheckBox = new JCheckBox("Th");
       this.frCheckBox = new JCheckBox("Fr");
       this.saCheckBox = new JCheckBox("Sa");
       this.suCheckBox.setBackground(Color.white);
       this.moCheckBox.setBackground(Color.white);
       this.tuCheckBox.setBackground(Color.white);
       this.weCheckBox.setBackground(Color.white);
       this.thCheckBox.setBackground(Color.white);
       this.frCheckBox.setBackground(Color.white);
       this.saCheckBox.setBackground(Color.white);
       this.workdayPanel.add(this.suCheckBox);
       this.workdayPanel.add(this.moCheckBox);
       this.workdayPanel.add(this.tuCheckBox);
       this.workdayPanel.add(this.weCheckBox);
       this.workdayPanel.add(this.thCheckBox);
       this.workdayPanel.add(this.frCheckBox);
       this.workdayPanel.add(this.saCheckBox);
       this.clearB = new JButton();
       ToolbarButton.makeToolbarButton(this.clearB, "eraser", "Clear");
       // Clear only blanks the map and the form. Nothing is sent to the server until Save.
       this.clearB.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
        clearCalendar();
       }
       });
       this.reloadB = new JButton();
       ToolbarButton.makeToolbarButton(this.reloadB, "replace2", "Reload");
       this.reloadB.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e){
                reload();
           }
       });
       this.saveB = new JButton();
       ToolbarButton.makeToolbarButton(this.saveB, "disk_blue", "Save");
       this.saveB.addActionListener(new ActionListener(){

           public void actionPerformed(ActionEvent e){
                save();
           }

       });
       this.saveAsB = new JButton();
       ToolbarButton.makeToolbarButton(this.saveAsB, "save_as", "Save As");
       this.saveAsB.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e){
               saveAs();
           }

       });
       this.copyB = new JButton();
       ToolbarButton.makeToolbarButton(this.copyB, "copy", "Copy");
       // copy() replaces and reselects items in the view's calendar combo. The listener at index 0
       // is taken off for the duration so those changes do not fire it, and finally puts it back
       // even if copy throws. Any further listeners still fire.
       this.copyB.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e){
               ActionListener listeners[] = calendarPanelController.getView().getCalendarCB().getActionListeners();
               if (listeners.length > 0) calendarPanelController.getView().getCalendarCB().removeActionListener(listeners[0]);
               try{

                copy();

               }finally{
               if (listeners.length > 0) calendarPanelController.getView().getCalendarCB().addActionListener(listeners[0]);
                   
               }
           }

       });
       this.viewDefinitionB = new JButton();
       // The action for this button is attached near the end of the constructor, after the layout
       // is built.
       ToolbarButton.makeToolbarButton(this.viewDefinitionB, "text_view", "View autocal_asc Definition");
       this.helpB = new JButton();
       ToolbarButton.makeToolbarButton(this.helpB, "help2", "Help");
       this.previewB = new JButton();
       ToolbarButton.makeToolbarButton(this.previewB, "table_sql_view", "Preview");
       this.previewB.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e){
               preview();
           }

       });
       this.generateB = new JButton();
       ToolbarButton.makeToolbarButton(this.generateB, "windup_key", "Generate");
       this.generateB.addActionListener(new ActionListener(){

           public void actionPerformed(ActionEvent e){ 

              // Generation works from the stored definition, so an unsaved calendar is offered a
              // save first. generate() runs whichever answer is given.
              if (!calendarPanelController.selectedCalendarExists() ) {
                  String calendarName = calendarPanelController.getCurrentCalendar().getName();

                  if (OptionPane.showInternalConfirmDialog(ExtendedCalendarPanel.this.generateB, "Generate will not return any dates unless the Extended Calendar " + calendarName + " is saved. Save?")){
                   save();
                  }
              }
               generate();
           }

       });
       this.toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       this.toolbarPanel.setBackground(Color.white);
       this.toolbarPanel.setBorder(new EtchedBorder());
 
       this.toolbarPanel.add(saveB);
       this.toolbarPanel.add(saveAsB);
       this.toolbarPanel.add(copyB);
       this.toolbarPanel.add(clearB);
       this.toolbarPanel.add(reloadB);
       this.toolbarPanel.add(previewB);
       this.toolbarPanel.add(generateB);
       this.toolbarPanel.add(viewDefinitionB); 
       
 // Every key starts as "" so updateFormFromProps can trim and test each value without meeting a
 // null.
 extendedCalendarProperties = new LinkedHashMap<String, String>();
 extendedCalendarProperties.put("extended_calendar", "");
 extendedCalendarProperties.put("workday", "");
 extendedCalendarProperties.put("non_workday", "");
 extendedCalendarProperties.put("holiday", "");
 extendedCalendarProperties.put("holcal", "");
 extendedCalendarProperties.put("cyccal", "");
 extendedCalendarProperties.put("adjust", "");
 extendedCalendarProperties.put("condition", "");
 this.calendarPanelController = calendarPanelController;
 this.create = create;

 this.setBackground(Color.white);
 JPanel formPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 10));
 formPanel.setBorder(new TitledBorder(new LineBorder(Color.black), "Rules"));
 formPanel.setBackground(Color.white);
 // Holiday calendar choices come from the controller's set of date and extended calendar names,
 // added after the blank item.
 Set <String> holidayCalendarSet = calendarPanelController.getDateAndExtendedCalendarNameSet();
 for (String name: holidayCalendarSet)this.holidayCalendarCB.addItem(name);
  Set <String> cycleNameSet = calendarPanelController.getCycleNameSet();
  for (String name: cycleNameSet)this.cycleCB.addItem(name);
 // Labels go in the left grid and fields in the right, added in pairs so that row i of each
 // matches. Both grids fix seven rows. An eighth pair would make GridLayout open a second column,
 // so the row count must change in both.
 final JPanel rightHandPanel = new JPanel(new GridLayout(7, 1, 0, 12));
 rightHandPanel.setBackground(Color.white);
 // The vertical gaps differ (15 here, 12 on the right), and this panel reports the right panel's
 // height as its own so both columns stretch to the same height and the labels line up.
 JPanel leftHandPanel =new JPanel(new GridLayout(7, 1, 0, 15)){
     public Dimension getPreferredSize(){
         Dimension d = super.getPreferredSize();
         d.height = rightHandPanel.getPreferredSize().height;
         return d;
     }
 }
 ;
 leftHandPanel.setBackground(Color.white);
 formPanel.add(leftHandPanel);
 formPanel.add(rightHandPanel);
 
 leftHandPanel.add(this.conditionLabel);
 rightHandPanel.add(this.conditionPanel);
 leftHandPanel.add(this.cycleLabel);
 rightHandPanel.add(this.cycleCB);
 leftHandPanel.add(this.adjustmentLabel);
 rightHandPanel.add(this.adjustmentTF);
 leftHandPanel.add(this.rescheduleRuleLabel);
 rightHandPanel.add(this.rescheduleRuleCB);
 leftHandPanel.add(this.holidayCalendarLabel);
 rightHandPanel.add(this.holidayCalendarCB);
 leftHandPanel.add(this.nonWorkdayActionLabel);
 rightHandPanel.add(this.nonWorkdayActionCB);
 leftHandPanel.add(this.workdayLabel);
 rightHandPanel.add(this.workdayPanel);
 
 JPanel contentPanel = new JPanel(new BorderLayout());
 contentPanel.setBorder(new EtchedBorder());
 contentPanel.add(formPanel, BorderLayout.CENTER);
 contentPanel.setBackground(Color.white);
 this.add(contentPanel, BorderLayout.CENTER); 
 
 JPanel calendarNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
 calendarNamePanel.setBorder(new TitledBorder(new LineBorder(Color.black), "Calendar"));
 calendarNamePanel.setBackground(Color.white);
 // Initial text only. updateFormFromProps later replaces it with the map's "extended_calendar"
 // value.
 this.nameLabel.setText(calendarPanelController.getCurrentCalendar().getName());
 calendarNamePanel.add(this.nameLabel);
 contentPanel.add(calendarNamePanel, BorderLayout.NORTH);
 JPanel dismissSavePanel = new JPanel(new GridLayout(1,2, 20,0));
 dismissSavePanel.setBackground(Color.white);
 
 // The dialog is hidden first. A new calendar not yet on the server gets a save prompt: No removes
 // the placeholder through the controller and returns without a reload, while Yes saves. Any other
 // path reloads from the server, so unsaved form edits are dropped.
 final JButton dismissB = new JButton("Dismiss");
 dismissB.addActionListener(new ActionListener(){
     public void actionPerformed(ActionEvent e){ 
         dialog.setVisible(false);
         IEditCalendar calendar = calendarPanelController.getCurrentCalendar();
   
         if (create && !calendarPanelController.selectedCalendarExists()){ //saved yet?
             boolean selection = OptionPane.showInternalConfirmDialog(dismissB, "Save " + calendar.getName() + "?");
                if (!selection){
                   calendarPanelController.removeUnsavedExtendedCalendar(); 
                   return;
                } 
                save();
         }
         reload();

         

     }

 }); 
 dismissSavePanel.add(dismissB);

 JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
 buttonPanel.setBackground(Color.white);
 buttonPanel.add(dismissSavePanel);

 this.add(buttonPanel, BorderLayout.SOUTH);
 JPanel mastheadPanel = new JPanel(new BorderLayout());
 mastheadPanel.setBackground(Color.white);
 JLabel header = new JLabel("Extended Calendar", HEADER_ICON, JLabel.LEFT); 
 mastheadPanel.add(header,BorderLayout.NORTH);
 header.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(5, 5, 5, 5)));
 mastheadPanel.add(this.toolbarPanel, BorderLayout.SOUTH);
 
 this.add(mastheadPanel, BorderLayout.NORTH);
 

 // getAutocal_ascFormat syncs the form into the map first, so the dialog shows current unsaved
 // edits, one "key: value" line per entry.
 viewDefinitionB.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent evt){

                String definition = getAutocal_ascFormat();
                OptionPane.showTextDialog(viewDefinitionB, "Extended Calendar", definition);
            }

        });
 
 
 helpB.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent evt){

                OptionPane.showInternalErrorDialog(helpB, "under construction");


            }

        });

    }

 
 /**
  * Each time the panel is shown, the map is set up and then pushed into the form. A new calendar
  * gets only its name, leaving the other values as they were; an existing one is fetched from the
  * server, overwriting any unsaved edits. The privilege check runs last, so it sees the
  * controller's current calendar.
  */
 public void setVisible(boolean visible){
     super.setVisible(visible);
     if (visible){
         if (create)  {
         String calendarName = calendarPanelController.getCurrentCalendar().getName();
         extendedCalendarProperties.put("extended_calendar",calendarName);
         
     }else{
             retrieveDefinition();//initialise props from database
         }
         
         updateFormFromProps();
         setToolbarPrivilege();
     }
 }
 
 /**
  * Syncs the map from the form, then writes one "key: value" line per entry in map order. For
  * example, with Mo and Fr ticked the result holds the line "workday: mo,fr".
  */
 private String getAutocal_ascFormat(){
     updatePropsFromForm();
     StringBuffer sb = new StringBuffer();
      Set <String> keys = extendedCalendarProperties.keySet();
      for (String key: keys){
          sb.append(key + ": " + extendedCalendarProperties.get(key) + "\n");
      }
      return sb.toString();
 }
 
   /**
    * ThreadDeath is rethrown so a stopped thread is not swallowed. Any other failure is printed
    * and shown, and because the map is written only after the remote call returns, it keeps its
    * previous values for the caller to display.
    */
   private void retrieveDefinition() {
      
        try {
            retrieveDefinitionx();
        } catch (ThreadDeath td) {
            throw td;
        } catch (Throwable t) {
            t.printStackTrace();
            OptionPane.showInternalErrorDialog(this, "Unable to retrieve extended calendar definition:\n" + t.getMessage());
        }
    }
   
   /**
    * Posts getExtendedCalendarDefinition with the user, the current instance and the calendar
    * name. Every returned property is trimmed and put into the map: keys the result lacks keep
    * their old values, and new keys are added.
    */
   private void retrieveDefinitionx() throws IxpException {

       String autoserv = calendarPanelController.getCurrentAutoserv();
       String calendarName = calendarPanelController.getCurrentCalendar().getName();

       IxpUI ixpUI = IxpUI.getInstance();

       StaticInvocation invoker = new StaticInvocation(ixpUI, 

                                                         IEditCalendarUtil.class, 

                                                         "getExtendedCalendarDefinition", 

                                                         new Object[] {ixpUI.getUser(), autoserv, calendarName});

       Properties props = (Properties) invoker.post();
     
       for (Object key:props.keySet()){
           String s = key.toString();
           String value = props.getProperty(s, "").trim();
           extendedCalendarProperties.put(s, value);
       }
   }
   
   /**
    * Day boxes are set by substring test, so "mo,we" ticks Mo and We and clears the rest. The two
    * coded combos select the text whose code equals the trimmed value; an unmatched code leaves
    * the combo unchanged.
    */
   private void updateFormFromProps(){
       nameLabel.setText(extendedCalendarProperties.get("extended_calendar"));
     String s = extendedCalendarProperties.get("workday");
     suCheckBox.setSelected(s.contains("su"));
     moCheckBox.setSelected(s.contains("mo"));
     tuCheckBox.setSelected(s.contains("tu"));
     weCheckBox.setSelected(s.contains("we"));
     thCheckBox.setSelected(s.contains("th"));
     frCheckBox.setSelected(s.contains("fr"));
     saCheckBox.setSelected(s.contains("sa"));
     s = extendedCalendarProperties.get("non_workday");
     s = s.trim();
     for (String key: nonWorkdayMap.keySet()){
         String value = nonWorkdayMap.get(key);
         if (value.equals(s)){
             nonWorkdayActionCB.setSelectedItem(key);
             break;
         }
     }
     s = extendedCalendarProperties.get("holiday");
     s = s.trim();
     for (String key: rescheduleMap.keySet()){
         String value = rescheduleMap.get(key);
         if (value.equals(s)){
             rescheduleRuleCB.setSelectedItem(key);
             break;
         }
     }
     s = extendedCalendarProperties.get("holcal");
     s = s.trim();
     // Only names already in the list can be selected here. The editable cycle combo accepts any
     // text.
     holidayCalendarCB.setSelectedItem(s);
     s = extendedCalendarProperties.get("cyccal");
     s = s.trim();
     cycleCB.setSelectedItem(s);
     s = extendedCalendarProperties.get("adjust");
     s = s.trim();
     adjustmentTF.setText(s);
     s = extendedCalendarProperties.get("condition");
     s = s.trim();
     conditionTF.setText(s);
       
   }
   
   /**
    * The name comes from the controller's current calendar rather than from the label. Each ticked
    * day adds ",xx" and the leading comma is then dropped: Mo and Fr give ",mo,fr", which becomes
    * "mo,fr", and no ticks give "". The coded combos store the code mapped to their selected
    * display text.
    */
   private void updatePropsFromForm(){
        String calName = calendarPanelController.getCurrentCalendar().getName().trim();
        extendedCalendarProperties.put("extended_calendar", calName);
        String s = "";
        if (suCheckBox.isSelected()) s +=",su";
        if (moCheckBox.isSelected()) s +=",mo";
        if (tuCheckBox.isSelected()) s +=",tu";
        if (weCheckBox.isSelected()) s +=",we";
        if (thCheckBox.isSelected()) s +=",th";
        if (frCheckBox.isSelected()) s +=",fr";
        if (saCheckBox.isSelected()) s +=",sa";
        if (s.startsWith(",")){
            s = s.substring(1);
        }
        extendedCalendarProperties.put("workday", s);
        extendedCalendarProperties.put("non_workday", nonWorkdayMap.get(nonWorkdayActionCB.getSelectedItem()));
        extendedCalendarProperties.put("holiday", rescheduleMap.get(rescheduleRuleCB.getSelectedItem()));
        extendedCalendarProperties.put("holcal", holidayCalendarCB.getSelectedItem().toString());
        extendedCalendarProperties.put("cyccal", cycleCB.getSelectedItem().toString());
        extendedCalendarProperties.put("adjust", adjustmentTF.getText());
        extendedCalendarProperties.put("condition", conditionTF.getText());
       
   }
   
   /**
    * A user with update access on this instance and calendar keeps every control. Otherwise the
    * editing fields and the Save, Clear, Preview and Generate buttons are disabled, while Save As,
    * Copy, Reload and View stay usable. This class never re-enables them.
    */
   private void setToolbarPrivilege(){
       
       User user = IxpUI.getInstance().getUser();
       String currentAutoserv = calendarPanelController.getCurrentAutoserv();
       String calendarName = calendarPanelController.getCurrentCalendar().getName();

       
       if (UGUtil.hasCalendarUpdateAccess(user, currentAutoserv, calendarName)) return;
    
       saveB.setEnabled(false);
       clearB.setEnabled(false);
       previewB.setEnabled(false);
       generateB.setEnabled(false);
       holidayCalendarCB.setEnabled(false);
       cycleCB.setEnabled(false);
       adjustmentTF.setEnabled(false);
       conditionTF.setEnabled(false);
       nonWorkdayActionCB.setEnabled(false);
       rescheduleRuleCB.setEnabled(false);
       suCheckBox.setEnabled(false);
       moCheckBox.setEnabled(false);
       tuCheckBox.setEnabled(false);
       weCheckBox.setEnabled(false);
       thCheckBox.setEnabled(false);
       frCheckBox.setEnabled(false);
       saCheckBox.setEnabled(false);
   }
   
   /**
    * Fetches the stored definition, repaints the form from it and previews its dates. Any unsaved
    * form edits are lost.
    */
   public void reload(){
    retrieveDefinition();
    updateFormFromProps();
    refreshDates();
   }
   /**
    * Every value is blanked, including "extended_calendar", so the name label empties too. A later
    * updatePropsFromForm puts the name back from the controller.
    */
   public void clearCalendar(){
       LinkedHashMap <String,String> properties = new LinkedHashMap <String, String>();
       Set <String> keys = extendedCalendarProperties.keySet();
       for (String key: keys){
           properties.put(key, "");
       }
       extendedCalendarProperties.putAll(properties);
       updateFormFromProps();
   }
   

   
   /**
    * Saves to the instance the controller currently has selected.
    */
   private void save(){
       String autoserv = calendarPanelController.getCurrentAutoserv();
       save( autoserv);

   }

    /**
     * The map is synced from the form before posting, so what is saved is what the form shows.
     * UIPost reports progress and failure with the given messages. A null result stops here
     * without refreshing dates.
     */
    private void save(final String autoserv) {
        IxpUI ixpUI = IxpUI.getInstance();
        User user = ixpUI.getUser();
        updatePropsFromForm();
        String calName = extendedCalendarProperties.get("extended_calendar");
        
        final Boolean ret =
                (Boolean) UIPost.post(ixpUI, 
                IEditCalendarUtil.class, 
                "saveExtendedCalendarDefinition",
                new Object[]{user, autoserv, extendedCalendarProperties}, 
                "Saving " + calName, 
                null, 
                "Saving " + calName + " failed");
                

        if (ret == null) {
            return;
        }
       refreshDates();
    }
    
 
      /**
       * Dates are refreshed by rerunning the preview from the current form values.
       */
      private void refreshDates(){
          preview();
      }

   
   
   /**
    * Saves the current definition to an instance picked from the site's active instances, with the
    * view's current instance as the default choice. A cancelled choice returns. The calendar name
    * is looked up on the target: a non-null result means it exists there and replacing it needs
    * confirmation, and a failed lookup aborts with an error. The save keeps the same calendar
    * name.
    */
   private void saveAs() {

  
        IxpUI ixpUI = IxpUI.getInstance();

        CalendarPanelView view = calendarPanelController.getView();
        IEditCalendar calendar = (IEditCalendar) view.getCalendarCB().getSelectedItem();
        if (calendar == null){
            
            OptionPane.showInternalErrorDialog(view, "No Calendar selected");
            return;
            
        }
        String instanceName = (String)view.getInstanceCB().getSelectedItem();
       
        String autoserv = (String) JOptionPane.showInputDialog(
            view,
            "Select Autosys Instance",
            "Save As",
            JOptionPane.QUESTION_MESSAGE,
            null,
            IxpJUI.getInstance(ixpUI).getSite().getActiveInstanceSet().toArray(new String[0]),
            instanceName);
       if (autoserv == null) return;
        
        IEditCalendar destCalendar = null;

        try {

            StaticInvocation invoker =

                 new StaticInvocation(ixpUI,

                                      IEditCalendarUtil.class,

                                      "getCalendar",

                                      new Object[] {ixpUI.getUser(), autoserv, calendar.getName()});

            destCalendar =  (IEditCalendar) invoker.post();

        } catch (IxpException e) {
            e.printStackTrace();
            OptionPane.showInternalErrorDialog(ixpUI, "Error accessing " + autoserv + ":" + e.getMessage());

            return;

        }

        //ask whether to replace an existing calendar
        boolean calExists = destCalendar != null;

        if (calExists){
             boolean ret = OptionPane.showInternalConfirmDialog(view, "Calendar " + calendar.getName() + " exists in " + autoserv + ". Replace?");
             if (!ret) return;

        }	        
        save(autoserv); 
    }
   
     /**
      * Posts generateExtendedCalendar for the current calendar and ignores its result. Dates are
      * refreshed afterwards whether the post succeeded or not.
      */
     public void generate() {
        IxpUI ixpUI = IxpUI.getInstance();
        User user = ixpUI.getUser();
        String autoserv = calendarPanelController.getCurrentAutoserv();
        String calendarName = calendarPanelController.getCurrentCalendar().getName();
        UIPost.post(ixpUI, 
                IEditCalendarUtil.class, 
                "generateExtendedCalendar",
                new Object[]{user, autoserv, calendarName}, 
                "Regenerating " + calendarName, 
                null, 
                "Regenerating " + calendarName + " failed");

        refreshDates();


    }
     
   /**
    * Syncs the form into the map first, so the controller previews the unsaved rules rather than
    * the stored ones.
    */
   public void preview(){
 
       updatePropsFromForm();
       calendarPanelController.performPreviewFromProps(extendedCalendarProperties);

   }  
   
    /**
     * Adds a new EXTENDED calendar under a prompted name and keeps the rule values already in the
     * map for it; nothing reaches the server until Save. A null or empty name cancels. A name
     * already present in the controller's calendar collection, judged by IEditCalendar equality,
     * is refused, as is one the user may not update on the selected instance (null when no
     * instance is selected).
     */
    private void copy() {
        
        CalendarPanelView view = calendarPanelController.getView();
        String name = OptionPane.showInternalInputDialog(this, "Enter Extended Calendar Name ");

        if (name == null || name.toString().length() ==0  ) return ; //user cancelled dialog
        
        
        IEditCalendar calendar = (IEditCalendar) view.getCalendarCB().getSelectedItem();

        IEditCalendar newCalendar = new IEditCalendar();

        newCalendar.setName(name);
        newCalendar.setType(IEditCalendar.CalendarType.EXTENDED);
//test calendar name does not already exist

        if (calendarPanelController.getCalendarHM().contains(newCalendar)){
               OptionPane.showInternalErrorDialog(this, "Calendar already exists:" + name);
               return;
        }
        
        //test permission
        User user = IxpUI.getInstance().getUser();
        String instanceName = null;
        if (view.getInstanceCB().getSelectedItem() != null){
           instanceName =    view.getInstanceCB().getSelectedItem().toString();
        }
        boolean hasAccess =  UGUtil.hasCalendarUpdateAccess(user, instanceName, name);
        
        if (!hasAccess){
            OptionPane.showInternalErrorDialog(this, "Unauthorized calendar name:" + name);
            return;
        }

        // The new calendar is added to the collection, the combo is rebuilt and the new entry
        // selected. The caller has detached the combo's first listener, so this selection does not
        // fire it.
        calendarPanelController.getCalendarHM().add(newCalendar);
        calendarPanelController.setCalendarCB();
        view.getCalendarCB().setSelectedItem(newCalendar);
        extendedCalendarProperties.put("extended_calendar", newCalendar.getName());
        updateFormFromProps();
   

    }
   
   

}
