/*
 * Admin screen for editing two string pick lists, sendevent comments and alarm responses, each in
 * its own tab on the left of a tabbed pane under a toolbar. Callers load the lists through
 * setSendeventComments and setAlarmResponses. Each tab's Insert and Delete buttons edit its list
 * by copying the model into a Vector, changing it and calling setListData again. Save reads the
 * selected tab, picks the remote PickList method from the tab's name and posts the current items
 * with the session user.
 */
package com.dorlavan.ixp.uiat.picklist;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remote.PickList;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class PickListPanel extends JPanel 
{
  private AdminTool adminTool;
  private PickListTab     currentPickListTab = null;
  /**
   * Tabs sit on the left edge; the save handler reads whichever tab is selected here to decide
   * which list to send.
   */
  private final JTabbedPane tabbedPane         = new JTabbedPane(JTabbedPane.LEFT);
  /**
   * The second constructor argument becomes the tab's name, returned by getName; the save handler
   * compares it to alarm, so changing it changes which remote method is called.
   */
  private PickListTab alarmResponseTab       = new PickListTab("Alarm Response Pick List", "alarm");
  private PickListTab sendeventCommentTab    = new PickListTab("Sendevent Comment Pick List", "sendevent");
  
  public PickListPanel(AdminTool adminTool) 
  {
    super(new FlowLayout( FlowLayout.LEFT,0,0 ));  
    this.adminTool = adminTool;
    
    TitledBorder pickedBorder = new TitledBorder(new LineBorder(Color.black), "Dialog Pick Lists");
    pickedBorder.setTitleColor(Color.black);
    tabbedPane.add("Sendevent Comment", sendeventCommentTab);
    tabbedPane.add("Alarm Response",    alarmResponseTab);
    tabbedPane.setBackground(Color.white);
    
    JPanel tbl_and_buttons_panel = new JPanel(new FlowLayout( FlowLayout.LEFT, 3,3 ));
    JPanel tbl_and_toolbar_panel = new JPanel(new BorderLayout());
    tbl_and_toolbar_panel.add(tabbedPane,                 BorderLayout.CENTER );
    tbl_and_toolbar_panel.add(new PickListToolbarPanel(), BorderLayout.NORTH  );

    tbl_and_buttons_panel.add(tbl_and_toolbar_panel);
    tbl_and_buttons_panel.setBorder(pickedBorder);

    this.add(tbl_and_buttons_panel);
  }

  class PickListToolbarPanel extends JPanel
  {
  PickListToolbarPanel()
  {
    this.setLayout(new FlowLayout( FlowLayout.LEFT, 3,3 ));
    this.setBorder(new EtchedBorder());
    
    JButton b; 
    b = new JButton(); 
    UIToolbarButton.makeToolbarButton24(b,"disk_blue", UIConstants.LABEL_SAVE); 
    b.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) 
    {
      // Only the visible tab is saved: with Alarm Response selected, its name alarm switches
      // taskMethod to setAlarmResponsePickList, and any other name keeps the sendevent method.
      PickListTab pickListTab = (PickListTab)tabbedPane.getSelectedComponent();
      String taskMethod       = "setSendeventCommentPickList";
      Class     taskClass         = PickList.class;
      if ( pickListTab.getName().equals("alarm") ) taskMethod = "setAlarmResponsePickList";
      User user = adminTool.getUIContext().getUser();
      // Invokes the named PickList method with the user and a fresh String array of the tab's
      // items, labels the operation with the tab's name and reports failure with the standard
      // post-failed label.
      UIPost.post( adminTool, taskClass, taskMethod, new Object[] { user,pickListTab.getArray() }, 
      "Saving " + pickListTab.getName() + " pick list", null, UIConstants.LABEL_POST_FAILED, null );
    }
    });
    this.add(b);

    // Each click creates a new help dialog, which shows itself from its own constructor.
    b = new JButton(); UIToolbarButton.makeToolbarButton24(b,"help2", "Help"); add(b); b.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { new PickListHelpDialog(); }});
  }
  }

  /**
   * Each setter replaces the whole list of one tab; nothing is merged with the items already
   * shown.
   */
  public void setAlarmResponses(String[] list) {        alarmResponseTab.setList(list); }
  public void setSendeventComments(String[] list) { sendeventCommentTab.setList(list); }

  public class PickListTab extends JPanel
  {
    protected JButton deleteButton = new JButton(UIConstants.DELETE_T);
    protected JButton insertButton = new JButton(UIConstants.INSERT_T);
    
    /**
     * Starts empty; every setListData call replaces its model wholesale, so the items live only in
     * the current model.
     */
    final JList list = new JList(new String[0]);
    private final String name;

    PickListTab(String title, String name) 
    {
      super(new BorderLayout()); 
      this.setBackground(Color.white);

      this.name = name;
      
      BorderLayout bl = new BorderLayout(); 
      bl.setHgap(20);
      JPanel listAndButtonsPanel = new JPanel( bl );
      listAndButtonsPanel.setBorder(new EmptyBorder(5,5,5,5));
      listAndButtonsPanel.setBackground(Color.white);
      JPanel listPanel = new JPanel(new BorderLayout());
      // attach the list to the scrollpanel so that we can expand/shrink as needed

      list.setEnabled(true);
      // The scroll pane always asks for 300x200 whatever the number or width of the items, so the
      // list scrolls instead of growing the panel.
      JScrollPane scrollPanel = new JScrollPane(list) {    public Dimension getPreferredSize() {   return new Dimension(300, 200);   } };

      listPanel.add(scrollPanel, BorderLayout.CENTER );
      JLabel      listLabel       = new JLabel("Pick List Items");
      listLabel.setForeground(Color.black);
      
      listPanel.setBackground(Color.white);
      listPanel.add(listLabel, BorderLayout.NORTH);
      listAndButtonsPanel.add(listPanel, BorderLayout.CENTER);
      JPanel buttonsPanel = new JPanel(new GridBagLayout());
      buttonsPanel.setBackground(Color.white);
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(5, 0, 10, 10);
      c.weightx = 0.1;
      c.weighty = 0.1;
      c.gridx = 0;
      c.gridy = 0;
      // Insert sits in row 0, anchored to the bottom of its cell, and Delete in row 1, anchored to
      // the top, so with equal weights the pair meets near the vertical middle of the column.
      c.anchor = GridBagConstraints.SOUTH;
      c.fill   = GridBagConstraints.HORIZONTAL;

      insertButton.setFocusPainted(false);
      insertButton.addActionListener(new ActionListener() 
      { public void actionPerformed(ActionEvent e) 
        {
          String item = OptionPane.showInternalInputDialog(tabbedPane, "Enter Pick List Item");
          if ( item == null ) return;
          
          /* only leading and trailing spaces are removed */
          item = item.trim(); 
          // The trimmed text is appended at the end with no check for blanks or duplicates; an
          // all-space entry becomes an empty item.
          Vector listData = getVector();
          listData.addElement(item);
          list.setListData(listData);
        }
      });
      buttonsPanel.add(insertButton, c);
      
      c = new GridBagConstraints();
      c.insets  = new Insets(10, 0, 5, 10);
      c.weightx = 0.1;
      c.weighty = 0.1;
      c.gridx   = 0;
      c.gridy   = 1;
      c.anchor  = GridBagConstraints.NORTH;
      c.fill    = GridBagConstraints.HORIZONTAL;
      deleteButton.setFocusPainted(false);
      deleteButton.addActionListener(new ActionListener() 
      { public void actionPerformed(ActionEvent e) 
        {
          int[] selectedIndices = list.getSelectedIndices();
          if ( selectedIndices.length == 0 )
          {
            // With nothing selected the user gets an error dialog and the list stays unchanged.
            OptionPane.showInternalErrorDialog(adminTool, UIConstants.NO_ITEMS_SELECTED_T);
          }
          else
          {
            Vector listData = getVector();
            // Removes from the highest selected index down so that earlier removals don't shift
            // later targets. With [1, 3] selected, index 3 goes first, then 1; going upwards would
            // remove the item originally at 4 instead of 3.
            for ( int i = selectedIndices.length -1; i >= 0; i--) listData.removeElementAt( selectedIndices[i] );
            list.setListData(listData);
          }
        }
      });
      buttonsPanel.add(deleteButton, c);
      listAndButtonsPanel.add(buttonsPanel, BorderLayout.EAST);
      JPanel listFrame = new JPanel(new FlowLayout());
      TitledBorder pickColBorder = new TitledBorder(new LineBorder(Color.black), title);
      pickColBorder.setTitleColor(Color.black);
      listFrame.setBackground(Color.white);
      listFrame.setBorder(pickColBorder);
      listFrame.add(listAndButtonsPanel);
      add(listFrame,BorderLayout.CENTER);
    }

    public void setList(String[] pickedAttribute )
    {
      list.setListData(pickedAttribute);
    }

    /**
     * Copies the current items into a new array in display order; the cast holds because items
     * come only from setList, insert or delete, all of which supply strings.
     */
    String[] getArray() 
    {
      ListModel model = list.getModel();
      String [] list = new String[model.getSize()];
      for ( int i=0; i<model.getSize(); i++)   list[i] = (String)model.getElementAt(i);
      return list;
    }
    /**
     * Builds a mutable copy of the model's items, which the insert and delete handlers edit and
     * then hand back through setListData.
     */
    private Vector getVector() 
    {
      Vector vector = new Vector();
      ListModel model = list.getModel();
      for ( int i=0; i<model.getSize(); i++)   vector.addElement( model.getElementAt(i) );
      return vector;
    }
    /**
     * Overrides Component.getName to return the key passed to the constructor, alarm or sendevent,
     * which the save handler relies on.
     */
    @Override
    public String getName() {   return this.name;}
    
  }

}
