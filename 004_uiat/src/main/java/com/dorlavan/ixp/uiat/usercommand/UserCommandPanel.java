/*
 * Edits user commands held in a name-keyed map: a combo box lists the names, and picking one loads
 * that command into the General tab fields and the group tab. Loading copies from the map into the
 * widgets, while saving copies the widget values back into the same UserCommand object and posts
 * it through UIPost with the admin tool's user. The toolbar creates a command in memory, posts the
 * selected one, posts its removal, or opens help. The combo box listener is detached while the
 * list is rebuilt, so loading happens once, for the first sorted name.
 */
package com.dorlavan.ixp.uiat.usercommand;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * User Command Panel.
 */
public class UserCommandPanel extends JPanel 
{
   /**
    * Same object as this, kept so the anonymous listeners can pass the panel to dialogs, where
    * their own this would be the listener.
    */
   private final UserCommandPanel userCommandPanel;
   private final JTabbedPane tabbedPane = new JTabbedPane();
   /**
    * Built from this panel and the tab pane; setUserCommand pushes the loaded command into it and
    * save reads its selected groups back.
    */
   private final UserCommandGroupPanel groupPanel;
   private final AdminTool adminTool;
   /**
    * Holds the commands by name; the combo box items are exactly its keys, sorted, except while
    * setUserCommands rebuilds them.
    */
   private final HashMap<String, UserCommand> userCommandMap = new HashMap<String, UserCommand>();
   private final JComboBox commandNameCB = new JComboBox(new String[]{});
   private final JTextField commandTF = new JTextField("",50);
   private final JTextField inputPromptTF = new JTextField("",50);
   private final JCheckBox confirmationCB = new JCheckBox("Confirmation Dialog",true);
   private final JRadioButton jobCommandRB = new JRadioButton(UIConstants.LABEL_JOB_COMMAND); // default
   /**
    * Fires on any selection change in the name box, including the one caused by removing the
    * selected item.
    */
   private final ActionListener commandNameCBListener = new ActionListener()
   {
      public void actionPerformed(ActionEvent e) 
      {
         // Removing the last command leaves nothing selected, and nothing to load.
         if (commandNameCB.getSelectedItem() != null) setUserCommand((String)commandNameCB.getSelectedItem());
      }
   };
   private final JRadioButton alarmCommandRB = new JRadioButton(UIConstants.LABEL_ALARM_COMMAND); 
   private final JRadioButton contextFreeCommandRB = new JRadioButton(UIConstants.LABEL_CONTEXT_FREE_COMMAND);
   /**
    * Editable, so setUserCommand can show a stored value missing from the list (for example 25)
    * and save will parse whatever is typed.
    */
   private final JComboBox maxSelectionsComboBox = new JComboBox(new String[]{"1","2","3","10","50","100","1000"});
   private final ButtonGroup bg;
   private final JPanel radioPanel;
      
   /**
    * Construct user command panel.
    */
   public UserCommandPanel(AdminTool adminTool)
   {
      super( new FlowLayout(FlowLayout.LEFT) );
      maxSelectionsComboBox.setSelectedItem("50");
      maxSelectionsComboBox.setBackground(Color.white);
      maxSelectionsComboBox.setEditable(true); // other values may be typed in
      bg=new ButtonGroup();
      
      jobCommandRB.setBackground(Color.white);
      alarmCommandRB.setBackground(Color.white);
      contextFreeCommandRB.setBackground(Color.white);
      bg.add(jobCommandRB);
      bg.add(alarmCommandRB);
      bg.add(contextFreeCommandRB);
      // No listener is attached yet at this point, so this only marks the job button selected; the
      // max selections box starts enabled anyway.
      jobCommandRB.doClick(); // make job command default
      
      radioPanel=new JPanel(new GridBagLayout());
      GridBagConstraints gbcR = new GridBagConstraints();
      gbcR.insets = new Insets(2,10,2,10);
      gbcR.weightx = 1.0;
      gbcR.weighty = 1.0;
      gbcR.anchor = GridBagConstraints.CENTER;
      gbcR.fill = GridBagConstraints.NONE;
      gbcR.gridx = 0;
      gbcR.gridy = 0;
      gbcR.gridwidth = 1;
      gbcR.gridheight = 1;
      radioPanel.add(jobCommandRB,gbcR);
      
      GridBagConstraints gbcR1 = new GridBagConstraints();
      gbcR1.insets=new Insets(2,10,2,10);
      gbcR1.weightx=1.0;
      gbcR1.weighty=1.0;
      gbcR1.anchor = GridBagConstraints.CENTER;
      gbcR1.fill = GridBagConstraints.NONE;
      gbcR1.gridx = 1;
      gbcR1.gridy = 0;
      gbcR1.gridwidth = 1;
      gbcR1.gridheight = 1;
      radioPanel.add(alarmCommandRB,gbcR1);
      
      GridBagConstraints gbcR2 = new GridBagConstraints();
      gbcR2.insets=new Insets(2,10,2,10);
      gbcR2.weightx=1.0;
      gbcR2.weighty=1.0;
      gbcR2.anchor = GridBagConstraints.CENTER;
      gbcR2.fill = GridBagConstraints.NONE;
      gbcR2.gridx = 2;
      gbcR2.gridy = 0;
      gbcR2.gridwidth = 1;
      gbcR2.gridheight = 1;
      radioPanel.add(contextFreeCommandRB,gbcR2);
      radioPanel.setBackground(Color.white);
      radioPanel.setBorder(new EtchedBorder());
      
      this.adminTool = adminTool;
      // Assigned before groupPanel, which receives it as its owner.
      this.userCommandPanel = this;
      this.groupPanel = new UserCommandGroupPanel(userCommandPanel,tabbedPane);
		TitledBorder tb = new TitledBorder(new LineBorder(Color.black),
					     UIConstants.LABEL_USER_COMMAND);
      tb.setTitleColor(Color.black);
      Font f = new JLabel().getFont();
      // Title font matches the default label font's name and style, one point larger.
      tb.setTitleFont(new Font(f.getName(),f.getStyle(),f.getSize()+1));
      JPanel jp = new JPanel(new BorderLayout());
	   jp.setBorder(tb);
      
      JPanel jpNorth = new JPanel( new BorderLayout() );
      
      // Control panel.
      jpNorth.add(new ControlPanel(), BorderLayout.NORTH);
      
      // Command group name panel.
      JPanel nameGroupPanel = new JPanel( new FlowLayout() );
		jpNorth.add(nameGroupPanel, BorderLayout.CENTER);
      JLabel jl = new JLabel(UIConstants.LABEL_USER_COMMAND_NAME);
      jl.setForeground(Color.black);
      nameGroupPanel.add(jl);
      nameGroupPanel.add(commandNameCB);
      nameGroupPanel.setBorder(new EtchedBorder());
      
		JPanel mainPanel = new JPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
      mainPanel.setBackground(Color.white);
		mainPanel.add(new MainPanel());
      
      jp.add(jpNorth, BorderLayout.NORTH);
      // General holds the MainPanel wrapped in a left-aligned panel; the group tab is the
      // UserCommandGroupPanel itself.
      tabbedPane.add("General", mainPanel);
		tabbedPane.add("iXp Group", groupPanel);
      tabbedPane.setBackground(Color.white);
      jp.add(tabbedPane, BorderLayout.CENTER);
      this.add(jp);
      // Added last so building the widgets fires no loads.
      this.commandNameCB.addActionListener(commandNameCBListener);
      this.commandNameCB.setBackground(Color.white);
      // Unlike the other fields, the confirmation flag is written to the selected command at once,
      // without waiting for a post; the programmatic setSelected in setUserCommand fires no
      // ActionEvent, so loading does not trigger this.
      confirmationCB.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ev)
         {
            String s = (String)commandNameCB.getSelectedItem();
            UserCommand uc = userCommandMap.get(s);
            uc.setCommandConfirmation(confirmationCB.isSelected());
         }
      });
   }
   
   /** Main Panel. */
   class MainPanel extends JPanel
   {
      /**
       * Lays out four rows in a grid: type radios, command, input prompt, and max selections with
       * the confirmation box beside it; the text rows span five columns.
       */
      MainPanel()
      {
         super( new GridBagLayout() );
		   this.setBorder(new TitledBorder(new LineBorder(Color.black),
					     "General"));
         GridBagConstraints gbc = new GridBagConstraints();
         gbc.insets = new Insets(10,5,5,5);
         gbc.weightx = 1.0;
         gbc.weighty = 1.0;
         gbc.anchor = GridBagConstraints.EAST;
         gbc.fill = GridBagConstraints.NONE;
         gbc.gridx = 0;
         gbc.gridy = 0;
         gbc.gridwidth = 1;
         gbc.gridheight = 1;
         JLabel jl = new JLabel("Type");
         jl.setForeground(Color.black);
			this.add(jl,gbc);
         
         GridBagConstraints gbc0 = new GridBagConstraints();
         gbc0.insets = new Insets(5,5,5,0);
         gbc0.weightx = 1.0;
         gbc0.weighty = 1.0;
         gbc0.anchor = GridBagConstraints.WEST;
         gbc0.fill = GridBagConstraints.NONE;
         gbc0.gridx = 1;
         gbc0.gridy = 0;
         gbc0.gridwidth = 5;
         gbc0.gridheight = 1;
			this.add(radioPanel,gbc0);
         
         GridBagConstraints gbc1 = new GridBagConstraints();
         gbc1.insets = new Insets(10,5,5,5);
         gbc1.weightx = 1.0;
         gbc1.weighty = 1.0;
         gbc1.anchor = GridBagConstraints.EAST;
         gbc1.fill = GridBagConstraints.NONE;
         gbc1.gridx = 0;
         gbc1.gridy = 1;
         gbc1.gridwidth = 1;
         gbc1.gridheight = 1;
         jl = new JLabel(UIConstants.LABEL_COMMAND);
         jl.setForeground(Color.black);
			this.add(jl,gbc1);
			
			GridBagConstraints gbc2 = new GridBagConstraints();
			gbc2.insets = new Insets(10,5,5,5);
         gbc2.weightx = 1.0;
         gbc2.weighty = 1.0;
         gbc2.anchor = GridBagConstraints.WEST;
         gbc2.fill = GridBagConstraints.NONE;
         gbc2.gridx = 1;
         gbc2.gridy = 1;
         gbc2.gridwidth = 5;
         gbc2.gridheight = 1;
			this.add(commandTF, gbc2);
         
         GridBagConstraints gbc22 = new GridBagConstraints();
         gbc22.insets = new Insets(10,5,5,5);
         gbc22.weightx = 1.0;
         gbc22.weighty = 1.0;
         gbc22.anchor = GridBagConstraints.EAST;
         gbc22.fill = GridBagConstraints.NONE;
         gbc22.gridx = 0;
         gbc22.gridy = 2;
         gbc22.gridwidth = 1;
         gbc22.gridheight = 1;
			jl = new JLabel("Input Prompt");
			jl.setForeground(Color.black);
         this.add(jl,gbc22);
			
			GridBagConstraints gbc221 = new GridBagConstraints();
			gbc221.insets = new Insets(10,5,5,5);
         gbc221.weightx = 1.0;
         gbc221.weighty = 1.0;
         gbc221.anchor = GridBagConstraints.WEST;
         gbc221.fill = GridBagConstraints.NONE;
         gbc221.gridx = 1;
         gbc221.gridy = 2;
         gbc221.gridwidth = 5;
         gbc221.gridheight = 1;
			this.add(inputPromptTF, gbc221);

			GridBagConstraints gbcL = new GridBagConstraints();
			gbcL.insets = new Insets(10,5,5,5);
         gbcL.weightx = 1.0;
         gbcL.weighty = 1.0;
         gbcL.anchor = GridBagConstraints.WEST;
         gbcL.fill = GridBagConstraints.NONE;
         gbcL.gridx = 0;
         gbcL.gridy = 3;
         gbcL.gridwidth = 1;
         gbcL.gridheight = 1;
			jl = new JLabel("Maximum Selections");
			jl.setForeground(Color.black);
         this.add(jl, gbcL);
			
			
			GridBagConstraints gbcC = new GridBagConstraints();
			gbcC.insets = new Insets(10,5,5,5);
         gbcC.weightx = 0.0;
         gbcC.weighty = 1.0;
         gbcC.anchor = GridBagConstraints.WEST;
         gbcC.fill = GridBagConstraints.NONE;
         gbcC.gridx = 1;
         gbcC.gridy = 3;
         gbcC.gridwidth = 1;
         gbcC.gridheight = 1;
			this.add(maxSelectionsComboBox, gbcC);
         
         
         
         GridBagConstraints gbc222 = new GridBagConstraints();
			gbc222.insets = new Insets(10,20,10,20);
         gbc222.weightx = 1.0;
         gbc222.weighty = 1.0;
         gbc222.anchor = GridBagConstraints.WEST;
         gbc222.fill = GridBagConstraints.NONE;
         gbc222.gridx = 2;
         gbc222.gridy = 3;
         gbc222.gridwidth = 1;
         gbc222.gridheight = 1;
         confirmationCB.setBackground(Color.white);
			this.add(confirmationCB, gbc222);
         
			    
         this.setBackground(Color.white);
      }
   }
      
   /** Control Panel. */
   class ControlPanel extends JPanel 
   {
      /**
       * Builds the new, post, remove and help buttons in order, then gives each its icon name and
       * label through UIToolbarButton.
       */
      ControlPanel()
      {
         this.setLayout(new FlowLayout(FlowLayout.LEFT,3,3));
         this.setBorder(new EtchedBorder());
         JButton jb = new JButton();
         jb.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) 
            {
               // A null name means the dialog was cancelled.
               String name = OptionPane.showInternalInputDialog(
                        userCommandPanel, UIConstants.MESSAGE_ENTER_USER_COMMAND_NAME);
               if (name == null) return;
               // Names are compared exactly, so "Deploy" and "deploy" can both exist, and the
               // case-insensitive sort puts them side by side.
               if (userCommandMap.get(name) != null)
               {
                  OptionPane.showInternalErrorDialog(userCommandPanel, name + ":already exists");
                  return;
               }
               // The comment in save maps type 2 to job; the new command exists only locally until
               // it is posted.
               UserCommand uc = new UserCommand(name, 2, ""); // job command
               // Going through setUserCommands rebuilds and re-sorts the combo box so the new name
               // appears in order.
               HashMap m = new HashMap();
               m.putAll(userCommandMap);
               m.put(name,uc);
               setUserCommands(m);
               // Resets the type radios and runs the max selections toggle for the new job
               // command.
               jobCommandRB.doClick();
               // Selecting the name fires the combo listener, which loads the new, empty command
               // into the fields.
               commandNameCB.setSelectedItem(name);
            }
         });
         this.add(jb);
         
         JButton cb = new JButton();
         cb.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) 
            {
               save((String)commandNameCB.getSelectedItem());
            }
         });
         this.add(cb);
         
         JButton cb1 = new JButton();
         cb1.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) 
            {
               postRemove((String)commandNameCB.getSelectedItem());
            }
         });
         this.add(cb1);

         JButton cb2 = new JButton();
         cb2.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e) 
            {
               new UserCommandHelpDialog();
            }
         });
         this.add(cb2);
        
        
        
         UIToolbarButton.makeToolbarButton24( jb,
            "document_new",
            UIConstants.LABEL_CREATE_NEW_USER_COMMAND);
         UIToolbarButton.makeToolbarButton24( cb,
            "disk_blue",
            UIConstants.LABEL_POST);
         UIToolbarButton.makeToolbarButton24( cb1,
            "delete2",
            UIConstants.LABEL_POST_REMOVE);
         UIToolbarButton.makeToolbarButton24( cb2,
            "help2",
            "Help");
         
         // toggle max selection enabled state
         ActionListener al=new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Context-free commands have no selection count, so the box is only editable for
               // job and alarm commands.
               maxSelectionsComboBox.setEnabled(!contextFreeCommandRB.isSelected());
            }
         };
         // doClick fires these listeners, which is why setUserCommand uses doClick rather than
         // setSelected.
         jobCommandRB.addActionListener(al);
         alarmCommandRB.addActionListener(al);
         contextFreeCommandRB.addActionListener(al);
      }
   }
   
   // command related methods
   private void postRemove(String name)
   {
      if (!OptionPane.showInternalConfirmDialog(userCommandPanel,
            "Remove User Command: "+name))
      {
      	return;
      }
      // Posts a remove with the current user and the name; the two nulls and the labels are passed
      // straight to UIPost.
      UIPost.post( adminTool,UserCommand.class,
            "remove", new Object[]{adminTool.getUser(),name},
         UIConstants.LABEL_REMOVING_USER_COMMAND + ":" + name,
         null,
         UIConstants.LABEL_REMOVE_FAILED,
         null);
      // Removing the selected item makes the combo box select another one, which fires the
      // listener and loads that command before the map entry is dropped.
      commandNameCB.removeItem(name);
      userCommandMap.remove(name);
   }
   
   private void save(String name)
   {
      // Looked up before validation, but only used after the command text is found non-blank.
      UserCommand uc = userCommandMap.get(name);
      String s = this.commandTF.getText();
      // Blank or all-whitespace command text is refused with an error dialog and nothing is
      // changed.
      if (s == null || s.trim().length() == 0)
      {
         OptionPane.showInternalErrorDialog(this, "Command required");
         return;
      }
      // No selected name, or a name not in the map, returns without a message.
      if (uc == null)
      {
         return;
      }
      // These setters change the object held in userCommandMap directly, so the local copy
      // reflects the edits before and regardless of the post.
      uc.setCommand(commandTF.getText());
			uc.setInputPrompt(inputPromptTF.getText());
      uc.setCommandConfirmation(confirmationCB.isSelected());
      // types: 1 alarm, 2 job, 3 context free
      if (alarmCommandRB.isSelected())
      {
          uc.setType(1);
      }
      else if (contextFreeCommandRB.isSelected())
      {
          uc.setType(3);
      }
      else
      {
          uc.setType(2);
      }
      try
      {
          // Example: " 10 " is trimmed and stored as 10, an empty entry becomes 50, and "abc"
          // throws NumberFormatException, which is caught below so the old maximum is kept and the
          // post still goes ahead.
          s=(String)maxSelectionsComboBox.getSelectedItem();
          if (s==null || s.length()==0)
          {
              s="50";    
          }
          uc.setMaxSelections(Integer.parseInt(s.trim()));
      }
      catch (ThreadDeath td)
      {
          // ThreadDeath is rethrown so a stopped thread is not swallowed by the catch-all below.
          throw td;
      }
      catch (Throwable cause)
      {
          cause.printStackTrace(); // e.g. a typed-in value that is not a number
      }
      // Group membership comes from the group tab's current selection at the moment of posting.
      uc.setGroupSet(groupPanel.getSelectedGroups());
      // createOrReplace posts the whole edited command with the current user; the same object is
      // both stored locally and sent.
      UIPost.post( adminTool,UserCommand.class,
         "createOrReplace", new Object[]{adminTool.getUser(),uc},
         UIConstants.LABEL_POSTING_USER_COMMAND + ":" + name,
         null,
         UIConstants.LABEL_POST_FAILED,
         null);
      
   }
      
   /**
    * Returns null when nothing is selected, or when the selected name has no map entry.
    */
   UserCommand getCurrentUserCommand()
   {
   	String s = (String)commandNameCB.getSelectedItem();
       if (s == null) {
           return null;
       }
       return userCommandMap.get(s);
   }
   
   /**
    * Expects userCommandName to be a key of userCommandMap; loads text, prompt, type,
    * confirmation, max selections and groups in that order.
    */
   private void setUserCommand(String userCommandName)
   {
      UserCommand uc = this.userCommandMap.get(userCommandName);
      this.commandTF.setText(uc.getCommand());
			this.inputPromptTF.setText(uc.getInputPrompt());
      // Any type other than the alarm and context-free constants is shown as a job command.
      if (uc.getType() == UserCommand.ALARM_COMMAND)
      {
          this.alarmCommandRB.doClick();
      }
      else if (uc.getType() == UserCommand.CONTEXT_FREE_COMMAND)
      {
          this.contextFreeCommandRB.doClick();
      }
      else
      {
          this.jobCommandRB.doClick();
      }
      this.confirmationCB.setSelected(uc.getCommandConfirmation());
      // Stored as a string to match the combo box items, so 50 selects the listed "50".
      maxSelectionsComboBox.setSelectedItem(""+uc.getMaxSelections());
      this.groupPanel.userCommandSet(uc);
   }
   
   /**
    * Replaces the whole map with a copy of m; the caller's map is not kept, so later edits to it
    * do not reach this panel.
    */
   public void setUserCommands(HashMap<String, UserCommand> m)
   {
   	this.userCommandMap.clear();
      this.userCommandMap.putAll(m);
      // Detached so removeAllItems and the addItem calls, where the first item added is
      // auto-selected, do not load a command once per change.
      this.commandNameCB.removeActionListener(commandNameCBListener);
      this.commandNameCB.removeAllItems();
      String[] names = new String[this.userCommandMap.size()];
      int i = 0;
      for (Iterator<String> it = this.userCommandMap.keySet().iterator(); it.hasNext();)
      {
         names[i++] = it.next();
      }
      // Example: keys "beta", "Alpha", "gamma" are listed as Alpha, beta, gamma, and Alpha is
      // loaded.
      Arrays.sort(names, new IgnoreCaseComparator());
      for (String s : names)
      {
      	this.commandNameCB.addItem(s);
      }
      this.commandNameCB.addActionListener(commandNameCBListener);
      // An empty map leaves the fields showing whatever was last loaded.
      if (names.length > 0)
      {
      	// The first added item is already selected in the combo box, so this load matches the
      	// shown selection.
      	this.setUserCommand(names[0]);
      }
   }
   
   /**
    * Accepts a Hashtable whose values are UserCommand objects; each key is turned into a name with
    * toString.
    */
   public void setUserCommands(Hashtable h)
   {
       HashMap m = new HashMap();
       final Enumeration enumKeys = h.keys();
       while (enumKeys.hasMoreElements())
       {
            Object key = enumKeys.nextElement();
            // Any value that is not a UserCommand throws ClassCastException here, before the panel
            // is touched.
            UserCommand userCommand = (UserCommand)h.get(key);
            m.put(key.toString(), userCommand);
       }
       setUserCommands(m);
   }

    /**
     * Gives other code the admin tool passed to the constructor.
     */
    public AdminTool getAdminTool()
    {
        return this.adminTool;
    }
}
