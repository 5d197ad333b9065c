/*
 * Builds the machine part of a sendevent command from three combos. The first lists instances
 * whose configured version starts with "11.", the second picks MACH_ONLINE or MACH_OFFLINE, and
 * the editable third holds a machine name loaded for the chosen instance. Changing the instance
 * reloads the machine list through a remote static call. Changing the event or the machine runs
 * update(), which writes the -E and -N parts into the owning SendeventDialog and asks it to
 * rebuild the command. change() runs the full refresh in a fixed order, and it runs once by itself
 * on the first setVisible call.
 */
package com.dorlavan.ixp.uie.sendeventdialog;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.iedit.data.machine.IEditMachine;
import com.dorlavan.ixp.core.iedit.remote.IEditMachineUtil;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class SendeventMachinePanel extends JPanel implements SendeventChangerIF{

  private final SendeventDialog  sendeventDialog;
  /**
   * The list is fixed and the combo is not editable, so setDefault can only pick one of these two
   * names.
   */
  private final JComboBox                eventCombo            =new JComboBox(new String[]{"MACH_ONLINE",
                                                                                           "MACH_OFFLINE"});
  /**
   * These starting items do not last: setMachineList calls removeAllItems before adding the names
   * loaded for an instance.
   */
  private final JComboBox                machineCombo          =
      new JComboBox(new String[]{"LENGTHY WIDE MACHINE NAME"});
  /**
   * Its selection decides which instance's machines setMachineList loads.
   */
  private final JComboBox                autoservComboBox;
  /**
   * Kept in a field so that setAutoservComboBox can detach and reattach the same listener while it
   * rebuilds the items.
   */
  private final ActionListener        autoservActionListener;
  /**
   * True until the first setVisible call, which clears it and runs change().
   */
  private boolean                        firstTime;

  

  
  /**
   * Syncs the instance combo with the items selected in the UI and reports whether the machine tab
   * should show. It returns true when nothing is selected, or when at least one selected item
   * names an instance on the site whose version begins with "11.". The instance is selected only
   * while each qualifying name matches the first item's name. For example, items ending in ABC and
   * XYZ, both qualifying, first select ABC and then clear the selection. Each selection change
   * here may fire the instance listener and reload machines.
   */
  public boolean displayMachineTab()
  {
    boolean selectedAutoserviInstances = false;
    IxpUI ixpui = IxpUI.getInstance();
    String[] selectedItems = ixpui.getUIContext().getSelected();
    IxpJUI ixpjui = IxpJUI.getInstance(IxpUI.getInstance());
    Site site = ixpjui.getSite();
    if(selectedItems.length>0)
    {
      boolean isItSameAutoServ=true;
      String autosv = ""; //$NON-NLS-1$
      for(String item:selectedItems)
      {
        // The last three characters of each selected item are taken as the instance name. Items
        // shorter than three characters are taken whole and so name no instance.
        String thisInstanceName = item.substring(Math.max(0, item.length()-3));
        if(autosv.isEmpty())
        {
          autosv = thisInstanceName;
        }
        // A name with no instance on the site is skipped here.
        // setAutoservComboBox checks for null in the same way.
        if(site.getInstance(thisInstanceName)!=null && site.getInstance(thisInstanceName).getConfiguredAutosysVersion().startsWith("11.")){ //$NON-NLS-1$
          // Once a differing name has been seen, isItSameAutoServ stays false, so later matching
          // items cannot select an instance again.
          if(!thisInstanceName.equalsIgnoreCase(autosv)||!isItSameAutoServ) {
            autoservComboBox.setSelectedItem(null);
            isItSameAutoServ=false;
          }
          else
          {
            autoservComboBox.setSelectedItem(thisInstanceName);
          }   
          selectedAutoserviInstances = true;
        }
      }
    }
    else
    {
      // With nothing selected, the instance choice is cleared, but the tab is still reported as
      // displayable.
      autoservComboBox.setSelectedItem(null);
      selectedAutoserviInstances = true;
    }
    
    return selectedAutoserviInstances;
  };
  
  
  /**
   * Typed text counts as the selection, because the key listener copies the editor's text into the
   * selection on each key release.
   */
  public String getMachineName()
  {
    return machineCombo.getSelectedItem().toString();
  }

  public SendeventMachinePanel(SendeventDialog sendeventDialog)
  {
    // Editable so that a machine name outside the loaded list can be typed.
    this.machineCombo.setEditable(true);
    this.machineCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SendeventMachinePanel.this.update();
      }
    });
    // Setting the selected item fires the combo's action event, which runs update(), so the -N
    // argument follows the typing.
    this.machineCombo.getEditor().getEditorComponent().addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {}

      public void keyReleased(KeyEvent e)
      {
        SendeventMachinePanel.this.machineCombo.setSelectedItem(SendeventMachinePanel.this.machineCombo.getEditor().getItem());
      }

      public void keyTyped(KeyEvent e)
      {}
    });
    // Height follows eventCombo's current height so that the two combos line up in the flow
    // layout.
    autoservComboBox = new JComboBox(){
      @Override
      public Dimension getPreferredSize()
      {
        Dimension size = super.getPreferredSize();
        size.height = SendeventMachinePanel.this.eventCombo.getHeight();
        return size;
      }
    };
    autoservComboBox.setBackground(Color.white);
    autoservActionListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SendeventMachinePanel.this.setMachineList();
        
      }
    };
    autoservComboBox.addActionListener(autoservActionListener);
    this.firstTime=true;

    this.sendeventDialog = sendeventDialog;
    setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
    this.add(autoservComboBox);
    TitledBorder titledBorder = new TitledBorder(new LineBorder(Color.black), "Example: sendevent -E MACH_OFFLINE -N mozart"); //$NON-NLS-1$
    titledBorder.setTitleColor(Color.black);
    this.setBorder(titledBorder);

    // Selected before the listener below is added, so this does not run update().
    this.eventCombo.setSelectedItem("MACH_ONLINE");
    this.eventCombo.setBackground(Color.white);
    this.eventCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SendeventMachinePanel.this.update();
      }
    });
    this.add(this.eventCombo);

    this.machineCombo.setPreferredSize(new Dimension(300,
            this.machineCombo.getPreferredSize().height));
    // Accepted even though it is not one of the items, because the combo is editable.
    this.machineCombo.setSelectedItem("define_machine1");
    this.machineCombo.setBackground(Color.white);
    this.add(this.machineCombo);
  }

  
  /**
   * The order matters. It clears the dialog, rebuilds the instance list with its listener
   * detached, loads machines for whatever instance ended up selected, pushes -E and -N, and then
   * rebuilds the command text. Without setMachineList the machine list would stay stale, because
   * setAutoservComboBox suppresses the listener that normally loads it.
   */
  public void change()
  {
    sendeventDialog.clear();
    setAutoservComboBox();
    setMachineList();
    update();
    sendeventDialog.updateCurrentSendevent();
  }
  
  private void setAutoservComboBox()
  {
    IxpUI ixpui = IxpUI.getInstance();
    this.setEnabled(true);
    // Detached so that removeAllItems, addItem and setSelectedItem below do not each start a
    // remote machine load; the finally block reattaches it even if an exception escapes.
    this.autoservComboBox.removeActionListener(this.autoservActionListener);
    try{
      IxpJUI ixpjui = IxpJUI.getInstance(ixpui);
      Site site = ixpjui.getSite();
      String [] instanceNames = site.getActiveInstanceSet().toArray(new String[0]);
  
      this.autoservComboBox.removeAllItems();
  
      for(String instname : instanceNames){
        Instance inst = site.getInstance(instname);
        // The first active name with no instance on the site ends the loop, so the names after it
        // are not added.
        if(inst == null)
          break;
  
        if(inst.getConfiguredAutosysVersion().startsWith("11.")) {
          this.autoservComboBox.addItem(instname);
        }
      }
      IxpUI ixpui1 = IxpUI.getInstance();
      String[] selectedItems = ixpui1.getUIContext().getSelected();
      // Sameness is judged only among names that exist on the site, and a name with no instance
      // clears the selection. An existing name whose version is not "11." still counts toward
      // sameness but is never selected. Two different existing names leave nothing selected.
      if(selectedItems!=null && selectedItems.length!=0){
        boolean isItSameAutoServ = true;
        String autosv = ""; //$NON-NLS-1$
        for(String item:selectedItems){
          String thisInstanceName = item.substring(Math.max(0, item.length()-3));
          if(site.getInstance(thisInstanceName)!=null){
          if(autosv.isEmpty()) {
            autosv = thisInstanceName;
          } else if(!autosv.equalsIgnoreCase(thisInstanceName)){
            isItSameAutoServ=false;
          } 
         
            if(site.getInstance(thisInstanceName).getConfiguredAutosysVersion().startsWith("11.")) //$NON-NLS-1$
              this.autoservComboBox.setSelectedItem(thisInstanceName);
          }
          else
            this.autoservComboBox.setSelectedItem(null);
        }
        if(!isItSameAutoServ){
          this.autoservComboBox.setSelectedItem(null);
        }
      }else{
        this.autoservComboBox.setSelectedItem(null);
      }
    }finally{
      this.autoservComboBox.addActionListener(this.autoservActionListener);
    }
    // Runs with the listener restored; the machine list is reloaded by the caller, change(), right
    // after this.
    update();
     
  }
  /**
   * Clears the machine combo and, if an instance is selected, fetches its machines by a
   * StaticInvocation of IEditMachineUtil.getMachineSetForSendevent with the current user and the
   * instance name. The names are copied out of the returned TreeSet, sorted and added, and the
   * first is selected when the set is non-empty. A null instance leaves the combo empty. An
   * exception is printed and keeps whatever names were already added. The finally block always
   * restores the cursor and reports completion.
   */
  void setMachineList()
  {
    String autoserv = (String) this.autoservComboBox.getSelectedItem();
    this.machineCombo.removeAllItems();
    if(autoserv==null)
      return;
    IxpUI ixpui = IxpUI.getInstance();
    IxpJUI ixpjui = IxpJUI.getInstance(ixpui);
    ixpjui.setStatusMessage(autoserv+":loading machine names");
    ixpui.getContentPane().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    try{
      StaticInvocation staticInvocation = new StaticInvocation(IxpUI.getInstance(),IEditMachineUtil.class,"getMachineSetForSendevent",
          new Object[]{ixpui.getUser(),autoserv});
      TreeSet set = (TreeSet)staticInvocation.post();
      ArrayList list = new ArrayList();
      for(IEditMachine iEditMachine : (TreeSet<IEditMachine>)set)
      {
        list.add(iEditMachine.getName());
      }
      // Replaces the set's own order with a case-insensitive sort on names, so "alpha" comes
      // before "Beta".
      Collections.sort(list, new IgnoreCaseComparator());
      for(String machineName : (ArrayList<String>)list) {
        this.machineCombo.addItem(machineName);
      }
      if(set.size()>0) {
        this.machineCombo.setSelectedIndex(0);
      }

    }catch(Exception e){
      e.printStackTrace();
    }
    finally
    {
      ixpui.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      ixpjui.setStatusMessage(autoserv+":loading machine names:complete");
    }
  }

  /**
   * Writes -E and E from the event combo, then -N and N from the machine combo; a null machine
   * counts as an empty name.
   */
  public void update()
  {
    this.sendeventDialog.setMinusE("-E "+this.eventCombo.getSelectedItem());
    this.sendeventDialog.setE(this.eventCombo.getSelectedItem().toString());
    Object o = this.machineCombo.getSelectedItem();
    if(o==null)
      o = ""; //$NON-NLS-1$
    // A name whose trimmed text holds a space, such as "web 01", is rejected. Resetting the
    // machine to "" fires the combo's action event, which runs update() again with an empty name.
    // Because of the trim, " web01 " passes, and its untrimmed text is what gets stored.
    if (o.toString().trim().contains(" ")) {
      OptionPane.showInternalErrorDialog(this,"Machine name cannot contain spaces");
      this.machineCombo.setSelectedItem("");
      return;
    }
    this.sendeventDialog.setN(o.toString());
    this.sendeventDialog.setMinusN("-N "+o+" ");
    this.sendeventDialog.updateCurrentSendevent();
  }

  public String getAutoserv()
  {
    return this.autoservComboBox.getSelectedItem().toString();
  }

  public String getSelectedItem()
  {
    // Returns the chosen event name, MACH_ONLINE or MACH_OFFLINE.
    return (String) this.eventCombo.getSelectedItem();
  }

  public void setDefault(String event)
  {
    // The event combo is not editable, so a value outside its two items is ignored and the current
    // choice stays.
    this.eventCombo.setSelectedItem(event);
  }

  /**
   * The first call, whether it shows or hides, runs change() after setting visibility; later calls
   * only set visibility.
   */
  @Override
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    if(this.firstTime){
      this.firstTime=false;
      change();
    }
  }
}
