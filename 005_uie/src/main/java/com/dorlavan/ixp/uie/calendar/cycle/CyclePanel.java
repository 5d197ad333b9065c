/*
 * Swing panel that edits one cycle calendar as up to 30 start/end date ranges, one CycleEntryPanel
 * row per range. rangeList is the model shared by all operations: reload fetches the definition
 * through IEditCalendarUtil, pads it to 30 pairs, pushes it into the rows with updateFormFromList
 * and then paints the dates into the current calendar. Save runs the other way: the rows are
 * copied into rangeList, posted with saveCycle, and the panel then reloads. The rows call back by
 * index into moveUp, moveDown, delete and updateRange. A year suffix of 1972 on the stored dates
 * marks an annual cycle; it is stripped for display and added back when the definition is viewed.
 */
package com.dorlavan.ixp.uie.calendar.cycle;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.core.iedit.remote.IEditCalendarUtil;
import com.dorlavan.ixp.core.instance.AutoservUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.calendar.CalendarPanelController;
import com.dorlavan.ixp.uie.calendar.CalendarPanelView;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWDisabledCheckBox;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/** Panel to define a cycle */
public class CyclePanel extends JPanel
{
   /** ms in a day */
   private static final long MS_IN_DAY =
      24 /*hour*/ * 60 /*minute*/ * 60 /*second*/ * 1000 /*ms*/;
   /** how to display and parse date */
   private static String s_dateFormat = "MM/dd/yyyy";
   /**
    * Replaces the default date format with one derived from the site's first instance. Any failure
    * other than ThreadDeath is printed and leaves "MM/dd/yyyy" in place. paintDatesx parses every
    * range date with this format.
    */
   static
   {
      try
      {
         IxpUI ixpUI = IxpUI.getInstance();
         Instance firstInstName =
            IxpJUI.getInstance(ixpUI).getSite().getInstanceArray()[0];
         s_dateFormat =
            AutoservUtil.getMassagedSENDEVENT_DATE_FORMAT(ixpUI,
                                                          firstInstName);
      }
      catch (ThreadDeath td)
      {
         // ThreadDeath is rethrown so that the catch of Throwable below does not swallow a thread
         // stop.
         throw td;
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }
   /** the icon */
   private static final ImageIcon XCYCLE_ICON =
	   IconFactory.getIcon("recycle","48x48");
   /**
    * Draws the recycle icon in grayscale. The icon is rendered into a TYPE_BYTE_GRAY image, and
    * that image is then painted at the requested spot.
    */
   private static final Icon CYCLE_ICON = new Icon()
   {
	  public int getIconHeight()
	  {
		 return XCYCLE_ICON.getIconHeight();
	  }

	  public int getIconWidth()
	  {
		 return XCYCLE_ICON.getIconWidth();
	  }

	  public void paintIcon(Component c,Graphics g,int x,int y)
	  {
		 BufferedImage bi = new BufferedImage(XCYCLE_ICON.getIconWidth(),
											  XCYCLE_ICON.getIconHeight(),
											  BufferedImage.TYPE_BYTE_GRAY);
		 Graphics gg = bi.getGraphics();
		 // A new BufferedImage starts out black, so the white fill makes the icon's transparent
		 // areas white instead of black.
		 gg.setColor(Color.white);
		 gg.fillRect(0,0,XCYCLE_ICON.getIconWidth(),XCYCLE_ICON.getIconHeight());
		 gg.drawImage(XCYCLE_ICON.getImage(),0,0,null);
		 gg.dispose();
		 g.drawImage(bi,x,y,null);
	  }
   };
   private static final Icon ADD_ICON =
      IconFactory.getIcon("add2","16x16");
   private static final Icon REMOVE_ICON =
      IconFactory.getIcon("delete2","16x16");
   private static final Icon EDIT_ICON =
      IconFactory.getIcon("edit","16x16");
   /** name of cycle being edited */
   private String cycleName = "";
   /** container for ranges
    * String[0] is start
    * String[1] is end
    */
   private final ArrayList<String[]> rangeList = new ArrayList<String[]>();
   {
      // Pre-fills one empty pair per row so that index-based methods such as moveDown and
      // updateRange can set any index from 0 to 29 without going out of bounds.
      while(rangeList.size() < 30)
      {
         rangeList.add(new String[] {"",""});
      }
   }
   private final JLabel nameLabel = new JLabel();
   private final MWDisabledCheckBox repeatCB =
      new MWDisabledCheckBox("Repeat Every Year",false);
   {
      repeatCB.setBackground(Color.white);
   }
   private final CycleEntryPanel[] cycleEntryPanels =
      new CycleEntryPanel[30];

   private final JPanel entriesPanel;
   {
      entriesPanel = new JPanel(new GridLayout(30,1));
      entriesPanel.setBackground(Color.white);
      entriesPanel.setBorder(new TitledBorder(new LineBorder(Color.black),
                                              "Ranges"));
      for (int i=0; i<30; ++i)
      {
         // Each row gets its own index, which it passes back when it calls this panel.
         cycleEntryPanels[i] = new CycleEntryPanel(this,i);
         CycleEntryPanel cep = cycleEntryPanels[i];
         entriesPanel.add(cep);
         // The first row cannot move up, because moveUp(0) would call moveDown(-1).
         if (i == 0)
         {
            cep.getMoveUpB().setEnabled(false);
         }
         // The last row cannot move down, because moveDown(29) would read index 30.
         if (i == 29)
         {
            cep.getMoveDownB().setEnabled(false);
         }
      }
   }
   private final JButton clearB = new JButton();
   {
      ToolbarButton.makeToolbarButton(clearB,"eraser","Clear");
      clearB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               clear();
            }
         });
   }
   private final JButton reloadB = new JButton();
   {
      ToolbarButton.makeToolbarButton(reloadB,"replace2","Reload");
      reloadB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               reload();
            }
         });
   }
   private final JButton saveB  = new JButton();
   {
      ToolbarButton.makeToolbarButton(saveB,"disk_blue","Save");
      saveB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               save();
            }
         });
   }
   private final JButton saveAsB = new JButton();
   {
      ToolbarButton.makeToolbarButton(saveAsB,"save_as","Save As");
      saveAsB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               saveAs();
            }
         });
   }
   private final JButton copyB = new JButton();
   {
      ToolbarButton.makeToolbarButton(copyB,"copy","Copy");
      copyB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               copy();
            }
         });
   }
   private final JButton viewDefinitionB = new JButton();
   {
      ToolbarButton.makeToolbarButton(viewDefinitionB,
                                      "text_view","View autocal_asc Definition");
      viewDefinitionB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               view();
            }
         });
   }
   private final JButton helpB = new JButton();
   {
      ToolbarButton.makeToolbarButton(helpB,"help2","Help");
   }
   private final JPanel toolbarPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
   {
      toolbarPanel.setBackground(Color.white);
      toolbarPanel.setBorder(new EtchedBorder());
      toolbarPanel.add(saveB);
      toolbarPanel.add(saveAsB);
      toolbarPanel.add(copyB);
      toolbarPanel.add(clearB);
      toolbarPanel.add(reloadB);
      toolbarPanel.add(viewDefinitionB);
   }
   private final CalendarPanelController calendarPanelController;
   private final IxpUI ixpUI;
   private final boolean create;

   public CyclePanel(final IxpDialog cycleEntryDialog,
                     CalendarPanelController calendarPanelController,
                     boolean create,
                     boolean repeat)
   {
      // Instance initializers have already run at this point, so the 30 entry panels exist before
      // setRepeat loops over them.
      super(new BorderLayout(0,0));
      ixpUI = IxpUI.getInstance();
      this.calendarPanelController = calendarPanelController;
      this.create = create;
      setRepeat(repeat);
      JPanel p = new JPanel(new BorderLayout());
      JPanel p2 = new JPanel(new BorderLayout(10,10));
      p2.setBackground(Color.white);
      p2.setBorder(new TitledBorder(new LineBorder(Color.black),"Cycle"));
      JPanel np = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,5));
      np.setBackground(Color.white);
      // The cycle name is taken once from the calendar that is current at construction time; only
      // copy changes it afterwards.
      nameLabel.setText(calendarPanelController.getCurrentCalendar().getName());
      cycleName = nameLabel.getText();
      np.add(nameLabel);
      p2.add(np,BorderLayout.WEST);
      p2.add(repeatCB,BorderLayout.EAST);
      p.add(p2,BorderLayout.NORTH);
      // Fixes the preferred height at 300 so the 30-row grid scrolls instead of stretching the
      // dialog.
      p.add(new JScrollPane(entriesPanel)
         {
            public Dimension getPreferredSize()
            {
               Dimension d = super.getPreferredSize();
               d.height = 300;
               return d;
            }
         },BorderLayout.CENTER);
      add(p,BorderLayout.CENTER);
      JPanel p3 = new JPanel(new BorderLayout());
      p3.setBackground(Color.white);
      JLabel jl = new JLabel("Cycle",CYCLE_ICON,SwingConstants.LEADING);
      jl.setBorder(new CompoundBorder(new EtchedBorder(),
                                      new EmptyBorder(5,5,5,5)));
      p3.add(jl,BorderLayout.NORTH);
      p3.add(toolbarPanel,BorderLayout.SOUTH);
      add(p3,BorderLayout.NORTH);
      p = new JPanel(new FlowLayout(FlowLayout.CENTER,10,10));
      p.setBackground(Color.white);
      p.setBorder(new EtchedBorder());
      final JButton dismissB = new JButton("Dismiss");
      dismissB.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ae)
            {
               // The dialog is hidden first. When a new calendar that does not yet exist on the
               // server is being created, the user chooses between saving it and discarding it.
               // Discarding removes the unsaved calendar and returns without reloading. In every
               // other case reload refetches the ranges, which drops any unsaved edits and
               // repaints the dates.
               cycleEntryDialog.setVisible(false);
               IEditCalendar cal
                  = CyclePanel.this.calendarPanelController.getCurrentCalendar();
               if (CyclePanel.this.create
                   && !CyclePanel.this.calendarPanelController.selectedCalendarExists())
               {
                  if (OptionPane.showInternalConfirmDialog(dismissB,
                                                           "Save " + cal.getName() + "?"))
                  {
                     CyclePanel.this.save();
                  }
                  else
                  {
                     CyclePanel.this.calendarPanelController.removeUnsavedExtendedCalendar();
                     return;
                  }
               }
               CyclePanel.this.reload();
            }
         });
      p.add(dismissB);
      add(p,BorderLayout.SOUTH);
   }
   /** override to reload the cycle when shown */
   public void setVisible(boolean b)
   {
      super.setVisible(b);
      if (b)
      {
         // No reload happens when the current calendar is not a cycle, or when one is being
         // created and there is nothing stored to load yet.
         if (calendarPanelController.getCurrentCalendar().getType()
             != IEditCalendar.CalendarType.CYCLE)
         {
            return;
         }
         if (create)
         {
            return;
         }
         reload();
      }
   }
   /**
    * Clears every row, then copies each pair into the row at the same index, so rangeList must
    * hold at most 30 entries. A start ending in "/1972" marks the cycle as annual, and five
    * characters are cut from both ends of the pair, e.g. "03/15/1972" becomes "03/15".
    */
   private void updateFormFromList()
   {
      for (CycleEntryPanel cep : cycleEntryPanels)
      {
         cep.clear();
      }
      boolean isCycleAnnual = false;
      for (int listIndex=0; listIndex<rangeList.size(); ++listIndex)
      {
         String start = rangeList.get(listIndex)[0];
         String end = rangeList.get(listIndex)[1];
         if (start.endsWith("/1972"))
         {
            isCycleAnnual = true;
            repeatCB.setSelected(true);
            start = start.substring(0,start.length() - 5);
            end = end.substring(0,end.length() - 5);
         }
         cycleEntryPanels[listIndex].setStart(start);
         cycleEntryPanels[listIndex].setEnd(end);
      }
      // The box ends up checked only if some pair carried the suffix. This also decides whether
      // the date choosers are hidden.
      setRepeat(isCycleAnnual);
   }
   private void view()
   {
      OptionPane.showTextDialog(this,"Cycle",getContentFromForm());
   }
   /**
    * Builds the text from the rows rather than from rangeList and skips rows with an empty start.
    * With the repeat box checked, "03/15" and "04/01" become "start_date: 03/15/1972" and
    * "end_date: 04/01/1972".
    */
   private String getContentFromForm()
   {
      String ret = "cycle: " + cycleName + "\n";
      String year = "";
      if (repeatCB.getState()) {year = "/1972";}
      for (CycleEntryPanel cep : cycleEntryPanels)
      {
         if (cep.getStartTime().length() == 0) {continue;}
         ret += "start_date: " + cep.getStartTime() + year + "\n";
         ret += "end_date: " + cep.getEndTime() + year + "\n";
      }
      return ret;
   }
   private void clear()
   {
      for (CycleEntryPanel cep : cycleEntryPanels)
      {
         cep.clear();
      }
   }
   /**
    * Static entry point for painting a cycle without an open panel. It uses
    * getCycleDefinitionIfExists and never shows a dialog.
    */
   public static void paintDates(CalendarPanelController calendarPanelController)
   {
      IxpUI ixpUI = IxpUI.getInstance();
      String autoserv = calendarPanelController.getCurrentAutoserv();
      String cycleName = calendarPanelController.getCurrentCalendar().getName();
      ArrayList rangeList = new ArrayList();
      try
      {
         rangeList = (ArrayList)
            (new StaticInvocation(ixpUI,IEditCalendarUtil.class,
                                  "getCycleDefinitionIfExists",
                                  new Object[] {ixpUI.getUser(),
                                                autoserv,
                                                cycleName})).post();
      }
      catch (IxpException ie)
      {
         // On a load failure the list stays empty, so the return below leaves the calendar's dates
         // untouched.
         System.out.println("unable to load cycle:" + cycleName + ":" + ie.getMessage());
      }
      if (rangeList.size() == 0)
      {
         return;
      }
      else
      {
         System.out.println("cycle:" + autoserv + ":" + cycleName + ":" +
                            rangeList.size());
      }
      try
      {
         // Exceptions from painting are printed rather than passed to the caller.
         paintDates(calendarPanelController,rangeList);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }
   public void reload()
   {
      String autoserv = calendarPanelController.getCurrentAutoserv();
      // The last argument passed to UIPost is an empty list.
      ArrayList inList
            = (ArrayList)UIPost.post(ixpUI,IEditCalendarUtil.class,
                                     "getCycleDefinition",
                                     new Object[] {ixpUI.getUser(),
                                      autoserv,cycleName},
                                     "Loading cycle:" + cycleName,
                                     null,
                                     "Loading cycle:" + cycleName + " failed",
                                     new ArrayList());
      rangeList.clear();
      rangeList.addAll(inList);
      // Pads the list back to 30 pairs so that every row is reset and the index-based methods stay
      // in range.
      while(rangeList.size() < 30)
      {
         rangeList.add(new String[] {"",""});
      }
      updateFormFromList();
      // Repaints the calendar from the freshly loaded ranges.
      paintDates();
   }
   /**
    * Copies all 30 rows in order, blank ones included, so rangeList keeps one pair per row at the
    * same position. No year suffix is added here.
    */
   private void updateListFromForm()
   {
      ArrayList lList = new ArrayList();
      for (CycleEntryPanel cep : cycleEntryPanels)
      {
         String[] sa = new String[2];
         sa[0] = cep.getStartTime();
         sa[1] = cep.getEndTime();
         lList.add(sa);
      }
      rangeList.clear();
      rangeList.addAll(lList);
   }
   CycleEntryPanel[] getCycleEntryPanels()
   {
      return cycleEntryPanels;
   }
   void moveDown(int index)
   {
      {
         // Swaps the pairs at index and index+1 in rangeList, then rebuilds every row from the
         // list. Any row text not yet stored through updateRange is therefore replaced.
         String[] sa = rangeList.get(index);
         String[] sa2 = rangeList.get(index+1);
         rangeList.set(index,sa2);
         rangeList.set(index+1,sa);
      }
      updateFormFromList();
   }
   void moveUp(int index)
   {
      // Moving row i up is the same swap as moving row i-1 down; moveUp(3) swaps rows 2 and 3.
      moveDown(index - 1);
   }
   void delete(int index)
   {
      // The slot is blanked rather than removed, so the list stays at 30 and the rows below keep
      // their positions.
      rangeList.set(index,new String[] {"",""});
      updateFormFromList();
   }
   void updateRange(int index, String start, String end)
   {
      // Only the model changes here; the rows and the calendar painting are not refreshed.
      rangeList.set(index,new String[] {start,end});
   }
   private void save()
   {
      save(calendarPanelController.getCurrentAutoserv());
   }
   private void save(String autoserv)
   {
      IxpUI ixpUI = IxpUI.getInstance();
      User user = ixpUI.getUser();
      // The rows are copied into rangeList first, so what the rows show is what gets saved.
      updateListFromForm();
      Boolean bo = (Boolean)UIPost.post(ixpUI,IEditCalendarUtil.class,"saveCycle",
                                        new Object[] {user,autoserv,cycleName,rangeList},
                                        "Saving " + cycleName,
                                        null,
                                        "Saving " + cycleName + " failed",
                                        null);
      // A null result is treated as a failed save and skips the reload.
      if (bo == null)
      {
         return;
      }
      // reload reads from the controller's current autoserv, not from the autoserv argument, so
      // after saveAs to another instance the panel still shows the current instance's copy.
      reload();
   }
   private void paintDates()
   {
      paintDates(calendarPanelController,rangeList);
   }
   private static void paintDates(final CalendarPanelController calendarPanelController,
                                  final ArrayList<String[]> rangeList)
   {
      final IxpUI ixpUI = IxpUI.getInstance();
      try
      {
         // The wait cursor is set around the painting and restored in finally even when painting
         // throws; other errors are printed.
         ixpUI.setCursor(new Cursor(Cursor.WAIT_CURSOR),false);
         paintDatesx(calendarPanelController,rangeList);
      }
      catch (ThreadDeath td)
      {
         throw td;
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
      finally
      {
         ixpUI.setCursor(new Cursor(Cursor.DEFAULT_CURSOR),false);
      }
   }
   private static void paintDatesx(CalendarPanelController calendarPanelController,
                                   ArrayList<String[]> rangeList)
   throws Exception
   {
      // Turns ranges into day strings of the form yyyyMMdd + "0000" and replaces the current
      // calendar's dates with them.
      ArrayList sets = new ArrayList();
      IEditCalendar cal = calendarPanelController.getCurrentCalendar();
      boolean isCycleAnnual = false;
      if (rangeList.size() > 0)
      {
         String[] sa = rangeList.get(0);
         String fs = sa[0];
         if (fs.trim().length() > 0)
         {
            // Whether the cycle is annual is decided from the first pair's start alone.
            isCycleAnnual = fs.endsWith("1972");
         }
      }
      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
      String currentYear = sdf2.format(new Date());
      // if cycle is annual then replace 1972 with the current year
      ArrayList<String[]> expandedRangeList = new ArrayList<String[]>();
      String start,end;
      if (isCycleAnnual)
      {
         for (String[] sa : rangeList)
         {
            if (sa[0].length() > 0)
            {
               // Each "1972" in a non-empty pair becomes the current year, so an annual cycle is
               // painted for this year only.
               start = sa[0].replace("1972",currentYear);
               end = sa[1].replace("1972",currentYear);
               expandedRangeList.add(new String[] {start,end});
            }
         }
      }
      else
      {
         // Non-annual pairs are copied as they are; blank pairs are skipped in the loop below.
         expandedRangeList.addAll(rangeList);
      }
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
      SimpleDateFormat sdf3 = new SimpleDateFormat(s_dateFormat);
      long ts;
      Date date;
      String dateAsString;
      for (String[] pair : expandedRangeList)
      {
         start = pair[0];
         if (start.trim().length() == 0) {continue;}
         end = pair[1];
         // Start and end are parsed with s_dateFormat, so stored dates must match that format or
         // an exception ends the painting.
         Date dateStart = sdf3.parse(start);
         Date dateEnd = sdf3.parse(end);
         // Fixed-width yyyyMMdd strings sort in date order, so the string comparison below works
         // as a date comparison.
         String stopAt = sdf.format(dateEnd) + "0000";
         // Walks forward one day at a time for at most 365 days. For example, 12/30/2024 to
         // 01/02/2025 yields 202412300000 through 202501020000, four entries. An end before the
         // start stops at the first step with nothing added.
         for (long x = 0; x < 365; ++x)
         {
            ts = dateStart.getTime() + x * MS_IN_DAY;
            date = new Date(ts);
            dateAsString = sdf.format(date) + "0000";
            if (dateAsString.compareTo(stopAt) > 0)
            {
               break;
            }
            sets.add(dateAsString);
         }
      }

      // The calendar's dates are cleared before the new ones are added, so old dates never linger.
      cal.getDateAsStringSet().clear();
      cal.getDateAsStringSet().addAll(sets);
      // The current calendar and the current month-view item are applied again so that the view
      // works from the newly filled dates.
      calendarPanelController.getView().getCalendarCB().setSelectedItem(calendarPanelController.getCurrentCalendar());
      Object x2 = calendarPanelController.getView().getMonthViewCB().getSelectedItem();
      calendarPanelController.getView().getMonthViewCB().setSelectedItem(x2);
   }
   /**
    * Checking the box hides the choosers on every row; unchecking it only clears the box and does
    * not show the choosers again.
    */
   private void setRepeat(boolean isRepeat)
   {
      if (isRepeat)
      {
         repeatCB.setSelected(true);
         for (CycleEntryPanel cep : cycleEntryPanels)
         {
            cep.hideChoosers();
         }
      }
      else
      {
         repeatCB.setSelected(false);
      }
   }
   private void saveAs()
   {
      // Saves the form under the same cycle name to an instance the user picks. Cancelling the
      // prompt or having no calendar selected stops the call.
      IxpUI ixpUI = IxpUI.getInstance();
      CalendarPanelView calendarPanelView = calendarPanelController.getView();
      final IEditCalendar cal =
         (IEditCalendar)calendarPanelView.getCalendarCB().getSelectedItem();
      if (cal == null)
      {
         OptionPane.showInternalErrorDialog(calendarPanelView,"No Calendar selected");
         return;
      }
      // The instance currently selected in the view is offered as the default choice.
      final String startSel = (String)calendarPanelView.getInstanceCB().getSelectedItem();
      final String s = (String)JOptionPane.showInputDialog(calendarPanelView,
         "Select Autosys Instance",
         "Save As",
         JOptionPane.QUESTION_MESSAGE,
         null,
         IxpJUI.getInstance(ixpUI).getSite().getActiveInstanceSet().toArray(new String[0]),
         startSel);
      if (s == null)
      {
         return;
      }
      IEditCalendar icc = null;
      try
      {
         // Checks whether a calendar with this name already exists on the chosen instance. A
         // lookup error is shown and the save is abandoned.
         icc = (IEditCalendar)(new StaticInvocation(ixpUI,IEditCalendarUtil.class,
                                         "getCalendar",
                                         new Object[] {ixpUI.getUser(),s,cal.getName()})).
            post();
      }
      catch (IxpException ie)
      {
         ie.printStackTrace();
         OptionPane.showInternalErrorDialog(ixpUI,"Error accessing " + s + ":" + ie.getMessage());
         return;
      }
      boolean exists = false;
      if (icc != null) { exists = true; }
      // The save goes ahead when the calendar does not exist there, or when the user confirms
      // replacing it.
      if (!exists ||
          OptionPane.showInternalConfirmDialog(calendarPanelView,"Calendar " +
             cal.getName() + " exists in " + s + ". Replace?"))
      {
         save(s);
      }
   }
   private void copy()
   {
      CalendarPanelView calendarPanelView = calendarPanelController.getView();
      // A cancelled or empty name ends the copy.
      String s = OptionPane.showInternalInputDialog(this,"Enter Cycle Name ");
      if (s == null || s.toString().length() == 0)
      {
         return;
      }
      IEditCalendar cal =
         (IEditCalendar)calendarPanelView.getCalendarCB().getSelectedItem();
      IEditCalendar c2 = new IEditCalendar();
      c2.setName(s);
      c2.setType(IEditCalendar.CalendarType.CYCLE);
      // An existing calendar with the same name and type in the controller's collection blocks the
      // copy.
      if (calendarPanelController.getCalendarHM().contains(c2))
      {
         OptionPane.showInternalErrorDialog(this,"Calendar already exists:" + s);
         return;
      }
      User user = IxpUI.getInstance().getUser();
         {
            // The access check uses the selected instance, which may be null when none is
            // selected.
            String inst = null;
            if (calendarPanelView.getInstanceCB().getSelectedItem() != null)
            {
               inst = calendarPanelView.getInstanceCB().getSelectedItem().toString();
            }
            if (!UGUtil.hasCalendarUpdateAccess(user,inst,s))
            {
               OptionPane.showInternalErrorDialog(this,
                                          "Unauthorized calendar name:" + s);
               return;
            }
         }
      // Registers the new calendar, refreshes the calendar list and selects the new entry.
      calendarPanelController.getCalendarHM().add(c2);
      calendarPanelController.setCalendarCB();
      calendarPanelView.getCalendarCB().setSelectedItem(c2);
      // Only the name changes; rangeList and the rows are kept, so the next Save stores the
      // current ranges under the new name.
      cycleName = s;
      nameLabel.setText(cycleName);
   }
}
