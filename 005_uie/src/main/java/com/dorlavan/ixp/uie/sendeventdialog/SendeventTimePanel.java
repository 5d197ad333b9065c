/*
 * Builds the time (-T) part of a sendevent command. A Now checkbox and a label sit above an inner
 * dial of year, month, day, hour and minute combos. Editing the dial clears Now and formats the
 * chosen moment into the label, using the date pattern plus " HH:mm" in the site's time zone. The
 * label is then the source for getDate and the -T strings. Ticking Now resets the dial to the
 * current site time. A registered SETimeListener is told through seTimeUpdate after time changes,
 * and each setVisible call resets the panel to the current time.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.NumberComboBox;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class SendeventTimePanel extends JPanel {
	
	/**
	 * Date part of the label's pattern; it is set through setSendeventDateFormatString before any
	 * format is built.
	 */
	private String       sendeventDateFormatString    = null;
	/**
	 * sdfInt and sdfName convert between a month number and a full month name in the default
	 * locale; four or more M letters give the full name.
	 */
	SimpleDateFormat sdfInt = new SimpleDateFormat("M");
	SimpleDateFormat sdfName = new SimpleDateFormat("MMMMMMMMMMMMMM");

	/**
	 * Uses the outer nowCB, listener, timeLabel, ixpJUI and sendeventTimePanelInstance, so the
	 * outer constructor must set ixpJUI and sendeventTimePanelInstance before creating it.
	 */
	class DialPanel extends JPanel
	{
	  private JComboBox yearCombo;
	  private JComboBox monthCombo;
	  private NumberComboBox dayCombo;
	  private NumberComboBox hourCombo;
	  private NumberComboBox minuteCombo;

	  /**
	   * Looks up the zone through the global IxpJUI instance and falls back to the JVM default
	   * when there is no UI or site. Only setTimeLabel uses it; the rest of the dial uses the
	   * outer lookup with the stored ixpJUI.
	   */
	  private TimeZone getSiteTimeZone()
	  {
	    TimeZone siteTimeZone = TimeZone.getDefault();
	    IxpJUI ixpjui = IxpJUI.getInstance(IxpUI.getInstance());
	    if(ixpjui == null) { return siteTimeZone; }

	    Site site = ixpjui.getSite();
	    if(site == null) { return siteTimeZone; }

	    return site.getTimeZone();
	  }

	  DialPanel()
	  {
	    // The year list is fixed, but the combo is editable, so any year can be shown or typed.
	    String[] years = {"2010","2011","2012","2013","2014"};

	    yearCombo = new JComboBox(years);
	    yearCombo.setEditable(true);
	    yearCombo.setPreferredSize(new Dimension(60,20));
	    yearCombo.setBackground(Color.white);
	    
	    String[] months = new String[12];
	    // In an English locale, "1" becomes "January".
	    for(int i=0;i<months.length;i++) months[i] = int2Month(""+(i+1));
	    monthCombo = new JComboBox(months);
	    monthCombo.setEditable(true);
	    monthCombo.setPreferredSize(new Dimension(90,20));
	    monthCombo.setBackground(Color.white);
	   
	    String[] days = new String[31];
	    for(int i=0;i<days.length;i++) days[i] = ""+(i+1);
	    dayCombo = new NumberComboBox(days);
	    dayCombo.setEditable(true);
	    dayCombo.setPreferredSize(new Dimension(60,20));
	    dayCombo.setBackground(Color.white);
	    
	    String[] hours = new String[24];
	    for(int i=0;i<hours.length;i++) hours[i] = ""+i;
	    hourCombo = new NumberComboBox(hours);
	    hourCombo.setEditable(true);
	    hourCombo.setPreferredSize(new Dimension(60,20));
	    hourCombo.setBackground(Color.white);
	    
	    String[] minutes = new String[60];
	    for(int i=0;i<minutes.length;i++) minutes[i] = ""+i;
	    minuteCombo = new NumberComboBox(minutes);
	    minuteCombo.setEditable(true);
	    minuteCombo.setPreferredSize(new Dimension(60,20));
	    minuteCombo.setBackground(Color.white);
	    
	    setLayout(new FlowLayout(FlowLayout.LEFT));
	    add(yearCombo);
	    add(monthCombo);
	    add(dayCombo);
	    add(hourCombo);
	    add(minuteCombo);
	    
	    //selecting Now resets the dial to the current site time
	    nowCB.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e)
	      {
	        // Setting the combos below fires the dial listener, which clears Now, so the state is
	        // saved here and restored afterwards to keep the box ticked.
	        boolean b = nowCB.isSelected();
	        if(nowCB.isSelected())
	        {
	          Date now = new Date();
	          Calendar cal = new GregorianCalendar();
	          cal.setTimeZone(sendeventTimePanelInstance.getSiteTimeZone(ixpJUI));
	          cal.setTime(now);
	          yearCombo.setSelectedItem(""+cal.get(Calendar.YEAR));
	          monthCombo.setSelectedItem(int2Month(""+(1+cal.get(Calendar.MONTH))));
	          dayCombo.setSelectedItem(""+cal.get(Calendar.DATE));
	          hourCombo.setSelectedItem(""+cal.get(Calendar.HOUR_OF_DAY));
	          minuteCombo.setSelectedItem(""+cal.get(Calendar.MINUTE));
	        }
	        nowCB.setSelected(b);
	        if(listener!=null) listener.seTimeUpdate();
	      }
	    });
	    
	    // This first fill happens before the dial listener is added. So it neither clears Now nor
	    // calls setTimeLabel, which needs timeLabel and sendeventFormat, and the outer constructor
	    // has not yet created them.
	    Date now = new Date();
	    Calendar cal = new GregorianCalendar();
	    cal.setTimeZone(sendeventTimePanelInstance.getSiteTimeZone(ixpJUI));
	    cal.setTime(now);
	    yearCombo.setSelectedItem(""+cal.get(Calendar.YEAR));
	    monthCombo.setSelectedItem(int2Month(""+(1+cal.get(Calendar.MONTH))));
	    dayCombo.setSelectedItem(""+cal.get(Calendar.DATE));
	    hourCombo.setSelectedItem(""+cal.get(Calendar.HOUR_OF_DAY));
	    minuteCombo.setSelectedItem(""+cal.get(Calendar.MINUTE));
	    
	    // Shared by all five combos: a hand-picked value means a specific time, so the label is
	    // reformatted from the dial.
	    ActionListener al = new ActionListener()
	    {
          public void actionPerformed(ActionEvent ae)
          {
            if(nowCB.isSelected()) nowCB.setSelected(false); // deselect now
            setTimeLabel();
          }
      };
      yearCombo.addActionListener(al);
      monthCombo.addActionListener(al);
      dayCombo.addActionListener(al);
      hourCombo.addActionListener(al);
      minuteCombo.addActionListener(al);
	  }

	  /**
	   * Starts from now in the site zone and overwrites year, month, day, hour and minute from the
	   * combos. The calendar is lenient, so day 31 in a 28-day February rolls over into March. A
	   * new sendeventFormat is built each time, so a changed date pattern takes effect here, and
	   * getDate parses with that same pattern. Any failure, such as a blank or non-numeric entry,
	   * puts the current time in the label instead. The listener is notified either way.
	   */
	  public void setTimeLabel()
      {
        try{
          Calendar cal = new GregorianCalendar(getSiteTimeZone());
          cal.setTime(new Date());
          cal.set(Calendar.YEAR, Integer.parseInt(((String)yearCombo.getSelectedItem()).trim()));
          String month = (String)monthCombo.getSelectedItem();
          cal.set(Calendar.MONTH, Integer.parseInt(month2Int(month))-1);
          cal.set(Calendar.DATE, Integer.parseInt((String)dayCombo.getSelectedItem()));
          cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String)hourCombo.getSelectedItem()));
          cal.set(Calendar.MINUTE, Integer.parseInt((String)minuteCombo.getSelectedItem()));
          
          sendeventFormat = new SimpleDateFormat(sendeventDateFormatString+" HH:mm");
          sendeventFormat.setTimeZone(sendeventTimePanelInstance.getSiteTimeZone(ixpJUI));
          timeLabel.setText(""+sendeventFormat.format(cal.getTime()));
          if(listener!=null) listener.seTimeUpdate();
        }
        catch(Exception e)
        {
          e.printStackTrace(IxpLog.err);
          timeLabel.setText(""+sendeventFormat.format(new Date()));
          if(listener!=null) listener.seTimeUpdate();
        }
      }
	  
	  /**
	   * setSelected fires no action event, so only the box is ticked; the dial, the label and the
	   * label's enabled state are left alone.
	   */
	  public void forceToNow()
	  {
	    nowCB.setSelected(true);
	  }

	  void setToNow()
	  {
	    forceToNow();
	  }
	  
	  /**
	   * Each setSelectedItem fires the dial listener, which clears Now and rewrites the label,
	   * before the listener is told once more at the end.
	   */
	  void setToTime(Date d){
	    Calendar cal = new GregorianCalendar();
	    cal.setTimeZone(sendeventTimePanelInstance.getSiteTimeZone(ixpJUI));
	    cal.setTime(d);
	    yearCombo.setSelectedItem(""+cal.get(Calendar.YEAR));
	    monthCombo.setSelectedItem(int2Month(""+(1+cal.get(Calendar.MONTH))));
	    dayCombo.setSelectedItem(""+cal.get(Calendar.DATE));
	    hourCombo.setSelectedItem(""+cal.get(Calendar.HOUR_OF_DAY));
	    minuteCombo.setSelectedItem(""+cal.get(Calendar.MINUTE));
	    if(listener!=null) listener.seTimeUpdate();
	  }
	  
	  /**
	   * Enables only the combos; the outer setEnabled also covers Now.
	   */
	  public void setEnabled(boolean isEnabled){
	    yearCombo.setEnabled(isEnabled);
	    monthCombo.setEnabled(isEnabled);
	    dayCombo.setEnabled(isEnabled);
	    hourCombo.setEnabled(isEnabled);
	    minuteCombo.setEnabled(isEnabled);
	  }
	}

	public void setToTime(Date d){dialPanel.setToTime(d);}
  public void setToNow() {dialPanel.setToNow();}
  /**
   * Turns a full month name into its number as text, e.g. "March" to "3". An unparsable name is
   * logged and gives "", which makes setTimeLabel fall back to the current time.
   */
  private String month2Int(String month)
  {
    try{ 
      Date d = sdfName.parse(month);
      return sdfInt.format(d);
    }
    catch(Exception e){e.printStackTrace(IxpLog.err); return "";}
  }
  
  /**
   * The inverse of month2Int: parses the number as a month and formats its full name, logging and
   * returning "" on failure.
   */
  private String int2Month(String n)
  {
    try{
      Date d = sdfInt.parse(n);
      return sdfName.format(d);
    }
    catch(Exception e){e.printStackTrace(IxpLog.err); return "";}
    
  }
  
  public void setEnabled(boolean isEnabled){
    nowCB.setEnabled(isEnabled);
	dialPanel.setEnabled(isEnabled);
  }

  private final IxpJUI ixpJUI;
  private final JLabel serverTimeLabel=new JLabel("",JLabel.LEFT);
  /**
   * Replaced by setTimeLabel and by setVisible(boolean, IxpJUI); getDate parses the label with
   * whichever format is current.
   */
  private DateFormat sendeventFormat;
  private final JLabel timeLabel;
  /**
   * Lets the inner dial reach the outer getSiteTimeZone(IxpJUI).
   */
  private final SendeventTimePanel sendeventTimePanelInstance;
  private SETimeListener listener=null;
  /**
   * Starts ticked; while it is ticked, getTimeArgPlus and getTimeArgOnly return an empty string.
   */
  private JCheckBox nowCB=new JCheckBox("Now",true);
  private DialPanel dialPanel=null;

  /**
   * Parses the label back with sendeventFormat, so seconds are lost; on a parse failure the
   * message is logged and the current time is returned.
   */
  public Date getDate(){
    try{ return sendeventFormat.parse(timeLabel.getText()); }
    catch(Exception e){IxpLog.out.println("SETimePanel.getDate():"+e.getMessage());return new Date();}
  }
  
  public void setListener(SETimeListener l){listener=l;}

  /**
   * Always quotes the label text, whatever the Now state, giving -T followed by the quoted date
   * and HH:mm.
   */
  public String getTimeArg(){return "-T \""+timeLabel.getText()+"\"";}
  public String getTimeArgPlus(){
	    return nowCB.isSelected()?"":getTimeArg();
 }
  public String getTimeArgOnly(){return nowCB.isSelected()?"":timeLabel.getText();}
  public SendeventTimePanel(IxpJUI jui) {this(true,jui);}

  /**
   * Expects letters such as MM/DD/YYYY. If a lowercase d comes before the first lowercase m, the
   * whole pattern becomes DD/MM/YYYY. indexOf gives -1 for a missing letter, so "MM/DD/YYYY" (-1
   * vs -1) is kept and ends as MM/dd/yyyy, while "dd/mm/yyyy" (0 vs 3) ends as dd/MM/yyyy. The
   * existing sendeventFormat is not rebuilt here.
   */
  public void setSendeventDateFormatString(String format) {
    
    //lowercase m means minutes to SimpleDateFormat, so month letters are forced to uppercase
	  String tempFormat = format;
	  if(tempFormat.indexOf('d')<tempFormat.indexOf('m')) {		  
		  tempFormat = "DD/MM/YYYY"; //use default forward slash option
	  }
	   // D and Y are lowered because to SimpleDateFormat they mean day in year and week year,
	   // while d and y mean day in month and year.
	   sendeventDateFormatString =  tempFormat.replace('m', 'M').replace('D', 'd').replace('Y','y');
  }
  
  
  /**
   * The order matters. The date pattern, ixpJUI and the self-reference are set before DialPanel is
   * built, because its constructor reads them. sendeventFormat and timeLabel come afterwards,
   * because only later dial events use them. When displayBorder is false, the titled border is
   * left off.
   */
  public SendeventTimePanel(boolean displayBorder, IxpJUI jui) {
    super(new FlowLayout(FlowLayout.LEFT));
     
    setSendeventDateFormatString("MM/DD/YYYY");
    ixpJUI=jui;
    sendeventTimePanelInstance=this;
    dialPanel=new DialPanel();    
    serverTimeLabel.setBorder(new EmptyBorder(5,5,5,5));

    sendeventFormat=new SimpleDateFormat(sendeventDateFormatString+" HH:mm");
    sendeventFormat.setTimeZone(getSiteTimeZone(jui));
    timeLabel = new JLabel(sendeventFormat.format(new Date()),JLabel.LEFT);
    timeLabel.setForeground(Color.black);
    // Greys out the label while Now is ticked, since getTimeArgPlus then drops the -T argument.
    nowCB.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e)  {
        timeLabel.setEnabled(!nowCB.isSelected());
      }
    });

    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(nowCB,BorderLayout.WEST);
    topPanel.add(timeLabel,BorderLayout.CENTER);
    JPanel timePanel = new JPanel(new BorderLayout());
    timePanel.add(topPanel,BorderLayout.NORTH);
    timePanel.add(dialPanel,BorderLayout.CENTER);
    add(timePanel);

    TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black),"Time (-T)"); //$NON-NLS-1$
    titledBorder.setTitleColor(Color.black);
    if(displayBorder)
    	this.setBorder(titledBorder);
  }

  /**
   * Reformats the label from the dial as it stands; it does nothing before the dial exists.
   */
  public void resetTimeDial()
  {
    if(dialPanel != null)
      dialPanel.setTimeLabel();
  }

  @Override
  public void setVisible(boolean b)
  {
    // Without a UI object only visibility changes, and no reset happens.
    if(ixpJUI==null){ super.setVisible(b); return; }
    SimpleDateFormat sdf=new SimpleDateFormat(sendeventDateFormatString+" HH:mm");
    sdf.setTimeZone(getSiteTimeZone(ixpJUI));
    serverTimeLabel.setText("iXp Server Time: "+sdf.format(new Date())+" "+" "+getSiteTimeZone(ixpJUI).getID());
    setVisible(b,ixpJUI);
  }

  /**
   * Rebuilds the format in the given UI's site zone. It then fills the dial with now, which clears
   * Now through the dial listener, and ticks Now again. Each call therefore leaves the panel on
   * the current time with Now set, before visibility is applied and the listener is notified.
   */
  public void setVisible(boolean b, IxpJUI jui)
  {
    sendeventFormat = new SimpleDateFormat(sendeventDateFormatString+" HH:mm");
    sendeventFormat.setTimeZone(getSiteTimeZone(jui));

    setToTime(new Date());
    setToNow();
    nowCB.setVisible(b);
    super.setVisible(b);

    if(listener!=null) listener.seTimeUpdate();
    
  }

  /**
   * Returns the site zone from the given UI, or the JVM default when the UI or its site is null.
   */
  private TimeZone getSiteTimeZone(IxpJUI jui)
  {
    TimeZone siteTimeZone = TimeZone.getDefault();
    if(jui == null) { return siteTimeZone; }
    IxpUI.getInstance();

    Site site = jui.getSite();
    if(site == null) { return siteTimeZone; }

    return site.getTimeZone();
  }
}
