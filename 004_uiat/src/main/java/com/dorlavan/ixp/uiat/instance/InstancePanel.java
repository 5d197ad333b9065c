/*
 * Lets the user pick, create, copy, save and remove named instances, and edits the selected one
 * through six views shown as tabs. Each instance is held as a Properties set in a sorted map keyed
 * by its upper-cased name. Selecting a name in the combo box, by the user or through addItem or
 * setSelectedItem, runs instanceSelected, which pushes the stored Properties into the views. Save
 * runs post, which pulls the views' fields back into that same Properties object and sends it with
 * UIPost. Each create path must add the map entry before touching the combo box, since the combo
 * box listener reads the map. setInstances fills both the map and the combo box from a table
 * supplied by the caller.
 */
package com.dorlavan.ixp.uiat.instance;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.util.UIToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;


/**
 * InstancePanel displays a tabbed pane of Instance tabs
 */
public class InstancePanel extends JPanel {
	
	// Declare variables
	private final JComboBox autoservComboBox = new JComboBox();
	private final JCheckBox refreshEnabledCheckBox = new JCheckBox("Refresh Enabled");
	private final JCheckBox visibleCheckBox = new JCheckBox("Visible");
	private final JButton newInstanceButton = new JButton();
	private final JButton newExternalInstanceButton = new JButton();
	private final JButton copyInstanceButton = new JButton();
	private final JButton saveButton = new JButton();
	private final JButton removeButton = new JButton();
	private final JButton helpButton = new JButton();
	/**
	 * Maps each instance name to its Properties; as a TreeMap its keys iterate in sorted order, so
	 * setInstances adds combo box items alphabetically.
	 */
	private final TreeMap instanceMap = new TreeMap();
	private final JTabbedPane tabbedPane = new JTabbedPane();
	InstanceGeneralController generalController;
	InstanceCommandLineView commandLineView;
	InstanceEnvironmentView environmentView;
	DatabaseView databaseView;
	InstanceGUIView guiView;
	InstanceJobTypeView jobTypeView = new InstanceJobTypeView();
	IxpUI ixpUI;
	/**
	 * Holds the toolbar and the AUTOSERV row above the tabs; the outer left-aligned FlowLayout
	 * keeps it at its preferred size instead of stretching it.
	 */
	JPanel wrapperPanel = new JPanel(new BorderLayout(0,0));
	/**
	 * This order, database first and job types last, is the order in which post writes fields and
	 * instanceSelected loads them; it differs from the tab order below.
	 */
	private final ArrayList<InstancePanelIF> instancePanelList = new ArrayList<InstancePanelIF>();
	
	public InstancePanel(IxpUI ixpUIref) {
		super(new FlowLayout(FlowLayout.LEFT));
		ixpUI = ixpUIref;
		add(wrapperPanel);
		
		JPanel top = new JPanel(new BorderLayout());
		
		// Create panel to hold autoserv components
		JPanel autoservPanel = new JPanel(new FlowLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,3,3));
		top.add(buttonPanel,BorderLayout.NORTH);
		top.add(autoservPanel,BorderLayout.CENTER);
		wrapperPanel.add(top,BorderLayout.NORTH);
		
		JPanel tabbedPanel = new JPanel(new FlowLayout());
		wrapperPanel.add(tabbedPanel, BorderLayout.CENTER);
		
		tabbedPane.setBackground(Color.white);
		
		tabbedPanel.add(tabbedPane);

		tabbedPanel.setBorder(new EtchedBorder());
		
		tabbedPane.setTabPlacement(JTabbedPane.LEFT);

		generalController = new InstanceGeneralController();
		commandLineView = new InstanceCommandLineView("Command Line");
		environmentView = new InstanceEnvironmentView("Environment");
		databaseView = new DatabaseView();
		guiView = new InstanceGUIView();

		instancePanelList.add(databaseView);
		instancePanelList.add(environmentView);
		instancePanelList.add(generalController);
		instancePanelList.add(commandLineView);
		instancePanelList.add(guiView);
		instancePanelList.add(jobTypeView);
		
		// The General tab holds the controller's view rather than the controller itself;
		// instanceSelected finds that tab by comparing each tab component with getView().
		tabbedPane.addTab("General", this.generalController.getView());
		tabbedPane.addTab("Command Line", commandLineView);
		tabbedPane.addTab("Environment", environmentView);
		tabbedPane.addTab("Database", databaseView);
		tabbedPane.addTab("GUI", guiView);
		tabbedPane.addTab("Job Types", jobTypeView);
		
		TitledBorder wrapperPanelBorder = new TitledBorder(new LineBorder(Color.black), "CA Workload Automation AE Instances");
		wrapperPanelBorder.setTitleColor(Color.black);
		wrapperPanel.setBorder(wrapperPanelBorder);
		
		autoservComboBox.setBackground(Color.white);
		// Empty spacer panels, 80 and then 20 pixels wide and 1 pixel high, pad the AUTOSERV row
		// before its label and before the check boxes.
		autoservPanel.add(new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(80, 1);
			}
		});
		autoservPanel.add(new JLabel("AUTOSERV"));
		autoservPanel.add(autoservComboBox);
		
		autoservPanel.add(new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(20, 1);
			}
		});
		
		autoservPanel.add(refreshEnabledCheckBox);

		autoservPanel.add(visibleCheckBox);
		
		autoservPanel.setBorder(new EtchedBorder());
		
		buttonPanel.add(newInstanceButton);
		buttonPanel.add(newExternalInstanceButton);
		buttonPanel.add(copyInstanceButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(helpButton);

		UIToolbarButton.makeToolbarButton24(newInstanceButton, "document_new", "New Instance");
		UIToolbarButton.makeToolbarButton24(newExternalInstanceButton, "element_add", "New External Instance");
		UIToolbarButton.makeToolbarButton24(copyInstanceButton, "copy", "Copy Instance");
		UIToolbarButton.makeToolbarButton24(saveButton, "disk_blue", "Save");
		UIToolbarButton.makeToolbarButton24(removeButton, "delete2", "Remove");
		UIToolbarButton.makeToolbarButton24(helpButton, "help2", "Help");
		buttonPanel.setBorder(new EtchedBorder());

		
		//Add listeners
		newInstanceButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {				
			String instanceName = OptionPane.showInternalInputDialog(wrapperPanel,UIConstants.MESSAGE_ENTER_INSTANCE_NAME);
			// A null answer from the dialog is treated as cancel, and nothing is added.
			if (instanceName == null) return;
			
			//Always use uppercase for the autoserv name
			instanceName = instanceName.toUpperCase();
			
			// The duplicate check runs after upper-casing, so typing abc is rejected when ABC
			// already exists.
			if (instanceMap.get(instanceName) != null) {
				OptionPane.showInternalErrorDialog(ixpUI, UIConstants.LABEL_INSTANCE_ALREADY_EXISTS);
				return;
			}
			
			tabbedPane.setSelectedComponent(generalController.getView());
			Properties instance = new Properties();
			
			// The entry must exist before addItem or setSelectedItem below, because either can
			// fire the combo box listener, and instanceSelected then calls setProperty on the
			// Properties it looks up.
			instanceMap.put(instanceName,instance);
			
			instance.setProperty("EXTERNAL_INSTANCE","false");
			instance.setProperty("IXP_EXTERNAL_INSTANCE_DESC","");
			
			// The new instance exists only in this panel until Save posts it.
			autoservComboBox.addItem(instanceName);
			autoservComboBox.setSelectedItem(instanceName);
		}});
		
		saveButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {				
			// Saves whichever instance the combo box currently shows.
			String instanceName = (String)autoservComboBox.getSelectedItem();
			post(instanceName);
		}});
		
		removeButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {				
			String instanceName = (String)autoservComboBox.getSelectedItem();
			postRemove(instanceName);
		}});
		
		copyInstanceButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {				
			String instanceName = OptionPane.showInternalInputDialog(ixpUI, UIConstants.MESSAGE_ENTER_INSTANCE_NAME);
			
			if (instanceName == null) return;
			instanceName = instanceName.toUpperCase();
			if (instanceMap.get(instanceName) != null) {
				OptionPane.showInternalErrorDialog(ixpUI, UIConstants.LABEL_INSTANCE_ALREADY_EXISTS);
				return;
			}
			
			// The clone is made from the stored Properties, not from the view fields, which post
			// writes only on Save; edits not yet saved are left out, and selecting the copy
			// reloads the views from it.
			String currentInstanceName = (String)autoservComboBox.getSelectedItem();
			Properties currentInstanceProperties = (Properties)instanceMap.get(currentInstanceName);
			Properties copiedInstance = (Properties)currentInstanceProperties.clone();
			// AUTOSERV is overwritten so the copy carries its own name rather than the source's.
			copiedInstance.put("AUTOSERV", instanceName);
			
			instanceMap.put(instanceName,copiedInstance);
			
			autoservComboBox.addItem(instanceName);
			autoservComboBox.setSelectedItem(instanceName);
		}});
		
		newExternalInstanceButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {
			String instanceName = OptionPane.showInternalInputDialog(ixpUI,"Enter external instance name");
			if (instanceName == null) return;
			instanceName = instanceName.toUpperCase();
			if (instanceMap.get(instanceName) != null) {
				OptionPane.showInternalErrorDialog(ixpUI, UIConstants.LABEL_INSTANCE_ALREADY_EXISTS);
				return;
			}
			Properties instance = new Properties();

			instanceMap.put(instanceName,instance);
			// Unlike a new instance, no IXP_EXTERNAL_INSTANCE_DESC key is set; the true flag alone
			// makes post and instanceSelected treat this instance as external.
			instance.setProperty("EXTERNAL_INSTANCE","true");
			
			autoservComboBox.addItem(instanceName);
			
			revalidate();
			repaint();
			autoservComboBox.setSelectedItem(instanceName);
		}});
		
		// Runs on user choices and on programmatic selection changes, such as the first addItem
		// into an empty box, setSelectedItem, or removal of the selected item.
		autoservComboBox.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {				
			instanceSelected((String)autoservComboBox.getSelectedItem());
		}});

		helpButton.addActionListener( new ActionListener() { public void actionPerformed( ActionEvent evt) {				
			new InstanceHelpDialog();
		}});
	}
	
	/**
	 * Each view writes its fields into the stored Properties in list order, then the two check
	 * boxes are written. For external instances only the General controller writes its fields.
	 * The whole set is sent as createOrReplaceInstance, so the server receives
	 * every key, not just changed ones.
	 */
	private void post(String autoserv) {
		// autoserv must be a key of instanceMap; the Properties object is edited in place, so the
		// map keeps the written values after the post.
		Properties instance = (Properties)instanceMap.get(autoserv);
		// A missing flag reads as false; only the exact text true marks an instance as external.
		boolean external = instance.getProperty("EXTERNAL_INSTANCE","false").equals("true");
		for (InstancePanelIF p : instancePanelList) {
			if (external && p != generalController) continue;
			p.updateInstance(instance);
		}
		
		// Check box states are stored as the text true or false.
		instance.setProperty("IXP_INSTANCE_REFRESH_ENABLED", String.valueOf(refreshEnabledCheckBox.isSelected()));
		instance.setProperty("IXP_INSTANCE_VISIBLE", String.valueOf(visibleCheckBox.isSelected()));
		
		// The call arguments are the current user, the name and the full Properties; the message
		// shown while posting ends with a space and the instance name, for example " ABC".
		UIPost.post(
				ixpUI
			,	Instance.class
			,	"createOrReplaceInstance"
			,	new Object[]{ixpUI.getUser(), autoserv, instance}
			,	UIConstants.LABEL_POSTING_INSTANCE + ' ' + autoserv
			,	null
			,	UIConstants.LABEL_POST_FAILED
			,	null);
	}
	
	private void postRemove(String autoserv) {
		// Nothing is sent or removed unless the user confirms.
		if (!OptionPane.showInternalConfirmDialog(ixpUI, "Remove Instance: " + autoserv)) return;
		
			UIPost.post(
					ixpUI
				,	Instance.class
				,	"removeInstance"
				,	new Object[]{ixpUI.getUser(), autoserv}
				,	UIConstants.LABEL_REMOVING_INSTANCE + ' ' + autoserv
				,	null
				,	UIConstants.LABEL_REMOVE_FAILED
				,	null);
		
			// The map entry goes first because removing the selected combo item moves the
			// selection. The listener then loads another instance that is still in the map, or
			// gets null and returns once the box is empty.
			instanceMap.remove(autoserv);
			autoservComboBox.removeItem(autoserv);
	}

	private void instanceSelected(String autoserv) {
		// Null arrives when the combo box has no selection, for example after its last item is
		// removed.
		if (autoserv == null) return;
		// General is made current first because it is the only tab left enabled for external
		// instances.
		tabbedPane.setSelectedComponent(this.generalController.getView());
		Properties currentInstance = (Properties)instanceMap.get(autoserv);
		// The name is written into the Properties so the views and a later post carry it under the
		// AUTOSERV key.
		currentInstance.setProperty("AUTOSERV", autoserv);
		
		// For external instances only the General tab stays enabled and only its controller is
		// loaded. The refresh and visible check boxes are loaded for every instance below.
		if (currentInstance.getProperty("EXTERNAL_INSTANCE","false").equals("true")) {
			for (int i=0; i< tabbedPane.getTabCount(); i++) {
				if (tabbedPane.getComponentAt(i).equals(this.generalController.getView())) continue;
				tabbedPane.setEnabledAt(i,false);
			}
			generalController.instanceSelected(currentInstance);
		} else {
			// Re-enables tabs that an earlier external selection disabled.
			for (int i=0; i< tabbedPane.getTabCount(); i++) {
				tabbedPane.getComponentAt(i);
				tabbedPane.setEnabledAt(i,true);
			}

			for(InstancePanelIF p : instancePanelList) {
				p.instanceSelected(currentInstance);
			}
		}
		
		// A missing key defaults to checked; Boolean.valueOf ignores case, so TRUE also checks the
		// box and any other text unchecks it.
		String refreshEnabled = currentInstance.getProperty("IXP_INSTANCE_REFRESH_ENABLED","true");
		refreshEnabledCheckBox.setSelected(Boolean.valueOf(refreshEnabled));

		String visible = currentInstance.getProperty("IXP_INSTANCE_VISIBLE","true");
		visibleCheckBox.setSelected(Boolean.valueOf(visible));
	}
	
	public void setInstances(Hashtable autoservs) {
		instanceMap.clear();
		// The map is filled before any addItem, because the first item added to an empty combo box
		// becomes selected and its listener reads the map.
		instanceMap.putAll(autoservs);
		ArrayList<String> instances = new ArrayList<String>();
		// TreeMap iteration already yields sorted names; each one goes both to the combo box and
		// to a list for the UI context.
		for (Object key : instanceMap.keySet()) {
			String ss = key.toString();
			autoservComboBox.addItem(ss);
			instances.add(ss);
		}
		
		Collections.sort(instances);
		
		// The shared UI context receives the names as a sorted String array.
		IxpUI.getInstance().getUIContext().setAutoservs(instances.toArray(new String[0]));
		
	}
}
