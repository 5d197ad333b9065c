/*
 * Dialog that lists the global variables fetched for the current user, filters them by a name
 * pattern and shows the jobs related to the selected global. siteUpdate rebuilds the whole view:
 * it fetches GlobalVariableSet.getGVSet through a StaticInvocation, stores the result in gvSet,
 * filters and sorts it, restores a selection and fills the job list. Selecting a global reloads
 * the job list from gvSet. Selecting a job pushes that name into the UI context's selection. Set
 * and Delete buttons, shown only with matching access, post setGlobal or deleteGlobal to IxpDaemon
 * after confirmation, using the static singleton as the parent of their prompts.
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.group.UGUtil;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.bridge.UIBridgeIF;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.SiteListener;
import com.dorlavan.ixp.ui.util.ConsoleLog;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GlobalVariableUI 
  extends IxpDialog 
  implements SiteListener, UIBridgeIF
{
	private IxpUI ixpUI;
  private final JList jobList = new JList();
  private final JList globalList = new JList();
  private JButton setGlobalB = new JButton( UIConstants.LABEL_SET_GLOBAL );
  private JButton deleteGlobalB = new JButton("Delete");

  JButton filterButton = new JButton();
  JTextField searchField = new JTextField( "*", 15 );

  /**
   * Replaced as a whole on every siteUpdate. The globals selection handler reads job names from
   * whichever set is current at that moment.
   */
  GlobalVariableSet gvSet = new GlobalVariableSet();
  private String detailSelection = "";  
  
  public GlobalVariableUI()
  {
    // Both the dialog owner and ixpUI come from the IxpUI instance that exists at construction
    // time.
    super( IxpUI.getInstance(), UIConstants.LABEL_GLOBAL_VARIABLES );
  	// Assigned before the panels are built. The Set and Delete handlers use
  	// GlobalVariableUI.singleton as their dialog parent, so they always point at the most recently
  	// constructed instance.
  	singleton = this;
		this.ixpUI = IxpUI.getInstance();
    
      getContentPane().setPreferredSize(new Dimension(400,500));
      getContentPane().setLayout( new BorderLayout() );
      getContentPane().add( new ControlPanel(this), "South" );
      getContentPane().add( new MainArea(), "Center" );
      jobList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Replacing the list data clears the selection and fires this listener with null. That case
      // is ignored instead of being pushed to the context.
      jobList.addListSelectionListener( new ListSelectionListener() {
        public void valueChanged( ListSelectionEvent event ) {
          String jobName = (String)( jobList.getSelectedValue() );
          if (jobName == null) {
            return;
          }
          getIxpUI().getUIContext().setSelected( new String[] {jobName} );  
        }
      });
      filterButton.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent event ) {
        	    // The site is fetched here, but siteUpdate reads the search text and refetches the
        	    // globals itself.
        	    Site site = IxpJUI.getInstance(ixpUI).getSite();
              siteUpdate( site, true );  
          }
        }
      );
      
      searchField.addActionListener(new ActionListener() {
          public void actionPerformed( ActionEvent event ) {
            // Pressing Enter in the search field runs the same refresh as the filter button.
            filterButton.doClick();
          }
        });
      // a double click on a global opens the "set value" prompt
      globalList.addMouseListener(
          new MouseListener() {

              // A double click routes through the Set button, so its selection check and prompts
              // apply. Only the empty no-op methods below complete the interface.
              public void mouseClicked( MouseEvent event ) {
                if (event.getClickCount() == 2) {
                    setGlobalB.doClick();
                }
              }

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			} 
            }
      );
  }

  
  /**
   * Refreshes before showing. siteUpdate does not read its site argument, so null is accepted.
   * Refresh errors are printed and the dialog still opens; ThreadDeath is rethrown so thread
   * termination is not swallowed.
   */
  public void setVisible( boolean isVisible ) {
    if ( isVisible ) {
      try {
        siteUpdate( null, true );
      } catch ( ThreadDeath throwable ) {
        throw throwable;
      } catch ( Throwable throwable ) {
        throwable.printStackTrace();
      }
    }
    super.setVisible( isVisible );
  }  
  
  class MainArea extends JPanel {
    MainArea() {
      setLayout( new BorderLayout() );
      // Filter row on top, globals in the middle and related jobs at the bottom.
      add( new SelectionArea(), "North" );
      add( new GlobalListArea(), "Center" );
      add( new JobListArea(), "South" );
    }
  }
  
  class SelectionArea extends JPanel {
    SelectionArea() {
      setLayout(new FlowLayout(FlowLayout.LEFT, 8, 2));
      setBorder( new EtchedBorder() );
      UIToolbarButton.makeToolbarButton24( filterButton, "find", "Filter");
      add( new JLabel("Global Name"), "West" );
      add( searchField, "Center" );
      add( filterButton, "East" ); 
    }
  }  
  
  class GlobalListArea extends JPanel {
    GlobalListArea() {	
      setLayout( new BorderLayout() );
      TitledBorder titledBorder = 
        new TitledBorder( new LineBorder( Color.black ), 
                          UIConstants.LABEL_GLOBAL_VARIABLES );
      titledBorder.setTitleColor( Color.black );
      
      JScrollPane jscPane = new JScrollPane( globalList );
      
      jscPane.setBackground( Color.white );
      globalList.setBackground( Color.white );
      
      globalList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      globalList.addListSelectionListener( new ListSelectionListener() {
        public void valueChanged( ListSelectionEvent event ) {
          // Null arrives when the list is replaced or cleared. Job names are looked up by full
          // name and sorted ignoring case.
          GlobalVariable selectedGVar = (GlobalVariable)( globalList.getSelectedValue() );
          if ( selectedGVar == null ) {        	
            return;
          }
          String jobs[] = gvSet.getJobNamesByGlobal(selectedGVar.getFullName() );
          Arrays.sort( jobs, new IgnoreCaseComparator());
          jobList.setListData( jobs );
        }
      });
      
      jscPane.setBorder( titledBorder );
      add( jscPane, "Center" );
    }
  }
  class JobListArea extends JPanel {
    JobListArea() {
      setLayout( new BorderLayout() );
      TitledBorder titledBorder = 
        new TitledBorder( new LineBorder( Color.black ), 
                          UIConstants.LABEL_RELATED_JOBS );
      titledBorder.setTitleColor( Color.black );
      JScrollPane jscPane = new JScrollPane( jobList ); 
      jscPane.setBorder( titledBorder );
      jscPane.setBackground( Color.white );
      add( jscPane, "Center" );
    }
  }
  
  private class ControlPanel extends JPanel {
    ControlPanel(final GlobalVariableUI gui) {
      super( new FlowLayout() );
      JButton closeButton = new JButton( "Close" ); 
      closeButton.setFocusPainted(false);
      setGlobalB.setFocusPainted(false);
      deleteGlobalB.setFocusPainted(false);
      
      closeButton.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent actionEvent ) {
          gui.setVisible( false );
        }
      });
      
      setGlobalB.addActionListener( new ActionListener() {
        public void actionPerformed( ActionEvent actionEvent ) {
          GlobalVariable globalVar = (GlobalVariable)( globalList.getSelectedValue() );
          
          if ( globalVar == null ) {
            // Prompts are parented to the static singleton's content pane rather than to an
            // outer-instance reference.
            OptionPane.showInternalErrorDialog( GlobalVariableUI.singleton.getContentPane(), "No items selected" );
            return;
          }
          
          String newValue = OptionPane.showInternalInputDialog(GlobalVariableUI.singleton.getContentPane(), "Enter new value for " + globalVar.getName()+":");
          // A cancelled input prompt returns null and ends the action without posting anything.
          if (newValue == null) {
              return;
          }
	      // The check is trimmed but case-sensitive: " DELETE " is refused, while "delete" passes.
	      if (newValue.trim().equals("DELETE")) {
              OptionPane.showInternalErrorDialog( GlobalVariableUI.singleton.getContentPane(), "Invalid reserved word: DELETE"); 
	          return;
	      }
          
          // This text is used only for the confirmation prompt; the daemon call below sends the
          // untrimmed value. For name X and value 5 it reads sendevent -E SET_GLOBAL -G "X=5".
          String sendEventString = "sendevent -E SET_GLOBAL -G \"" +
            globalVar.getName() + "=" + newValue + "\"";
          if (OptionPane.showInternalConfirmDialog(GlobalVariableUI.singleton.getContentPane(), sendEventString)) {
              String instanceName = globalVar.getInstanceName();
              // UIPost.post receives the progress and failure message texts. The arguments are the
              // user, the variable's instance name, its short name and the value, followed by two
              // empty strings.
              Boolean result = (Boolean) UIPost.post(getIxpUI(), IxpDaemon.class, "setGlobal",
                      new Object[] { ixpUI.getUser(), instanceName, globalVar.getName(), newValue, "", ""},
                      UIConstants.CALLING_SENDEVENT_T, null,
                      UIConstants.SENDEVENT_FAILED_T, null);
              
              if (result == null) {
                  return;
              }
          }
        }
      });
      
      deleteGlobalB.addActionListener( new ActionListener() {
          public void actionPerformed( ActionEvent actionEvent ) {
            GlobalVariable globalVar = (GlobalVariable)( globalList.getSelectedValue() );
            
            if ( globalVar == null ) {
              OptionPane.showInternalErrorDialog( GlobalVariableUI.singleton.getContentPane(), "No items selected" );
              return;
            }
            
            if (OptionPane.showInternalConfirmDialog(GlobalVariableUI.singleton.getContentPane(), "Delete Global Variable:" + globalVar.getName())) {
                String instanceName = globalVar.getInstanceName();
                // Deletion uses the same instance-name and short-name pair as setGlobal, after a
                // separate confirmation.
                Boolean result = (Boolean) UIPost.post(getIxpUI(), IxpDaemon.class, "deleteGlobal",
                        new Object[] { ixpUI.getUser(), instanceName, globalVar.getName()},
                        UIConstants.CALLING_SENDEVENT_T, null,
                        UIConstants.SENDEVENT_FAILED_T, null);
                
                if (result == null) {
                    return;
                }
            }
          }
        });
      
      // Access is checked once, when the panel is built. A user with neither right sees only
      // Close, and the double-click shortcut then clicks a button that is not on screen.
      if (UGUtil.hasAnyGlobalUpdateAccess( ixpUI.getUser())) {
        add( setGlobalB );
      }
      if (UGUtil.hasAnyGlobalDeleteAccess( ixpUI.getUser())) {
        add(deleteGlobalB);
      }
      add( closeButton );     
    }
  }

  /**
   * Site notifications are dropped while the dialog is hidden; setVisible(true) refreshes on show
   * instead.
   */
  public void siteUpdate( Site site ) {
    if ( !isVisible() ) {
      return;
    }
    siteUpdate(site, false);
  }

  public void siteUpdate( Site site, boolean reloadGlobal ) {
      
      // Starts empty, so a failed fetch leaves the dialog showing no globals rather than the
      // previous ones.
      GlobalVariableSet globalVariableSet = new GlobalVariableSet();

      try {
          long start = System.currentTimeMillis();

          globalVariableSet = (GlobalVariableSet)
        	  new StaticInvocation(ixpUI, GlobalVariableSet.class, "getGVSet", new Object[] { ixpUI.getUser()}).post();

          // Elapsed time covers only the remote fetch, not the filtering and list rebuild.
          ConsoleLog.println("globals refreshed:" + (System.currentTimeMillis() -start) + "ms");
      } catch ( ThreadDeath throwable ) {
          throw throwable;
      } catch ( Throwable throwable ) {
        throwable.printStackTrace();
      }

    gvSet = globalVariableSet;

    GlobalVariable[] globalsArray = gvSet.getAll();
    // The current selection is captured by full name before the list is replaced, so the matching
    // object can be found among the newly fetched ones.
    GlobalVariable selectedValue = (GlobalVariable) globalList.getSelectedValue();
    String selectedFullName = "";
    if (selectedValue != null) {
        selectedFullName = selectedValue.getFullName();
    }
     
    // a selection stored elsewhere takes precedence once, then is cleared
	String persistedSelection =  IxpUI.getInstance().getStringProperty("last.selected.global", "");
    // A selection stored under last.selected.global overrides the on-screen one for a single
    // refresh, because the property is cleared right after being read.
    if (persistedSelection.length() != 0) {
        selectedFullName = persistedSelection;
        IxpUI.getInstance().setProperty("last.selected.global", "");
    } 
     
    // Both the pattern and each name are lowercased, so the filter ignores case.
    NameMatch filter = new NameMatch(searchField.getText().toLowerCase());
    
    ArrayList globals = new ArrayList();
    for (int index = 0; index < globalsArray.length; index++) {
    	if (filter.accept(globalsArray[index].getName().toLowerCase())) {
        	globals.add(globalsArray[index]);
            // Matching is by full name, so the freshly fetched object replaces the stale one from
            // the previous list.
            if (globalsArray[index].getFullName().equals(selectedFullName)) {
                selectedValue = globalsArray[index];
             }
        }
    }
    
    // Sorted by full name ignoring case: "alpha", "Beta" and "gamma" keep that order regardless of
    // capitalization.
    Collections.sort(globals,  new Comparator<GlobalVariable>() {
        public int compare( GlobalVariable gv1, GlobalVariable gv2) {
            return gv1.getFullName().toLowerCase().compareTo(gv2.getFullName().toLowerCase());
        }

    });
	globalList.setListData(globals.toArray( new GlobalVariable[0]));

  	// The job list follows the restored selection; with no selection it is emptied.
  	if (selectedValue != null) {
  		globalList.setSelectedValue(selectedValue, true);
  		String jobNames[] = gvSet.getJobNamesByGlobal( selectedValue.getFullName() );
  		Arrays.sort( jobNames, new IgnoreCaseComparator() );
	    jobList.setListData( jobNames );
	} else {
	    jobList.setListData( new String[0] );
	}
      
  }

  public void launch() {
    setVisible( true );
  }  
  
  public void toFront() {
  }  
  
  /**
   * Set by each constructor call, not through a factory method as in the chooser dialogs.
   */
  private static GlobalVariableUI singleton = null;
  
  
}
