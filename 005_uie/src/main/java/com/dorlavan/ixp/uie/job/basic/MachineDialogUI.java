/*
 * Shows a dialog for choosing a job's machines, split into an included and a not-included list.
 * The constructor seeds the included set from the comma-separated text in the controller's machine
 * field and the not-included set from IEditContext's machine set minus those names, then hands
 * both to the controller through setMachinesAL. The Add, Remove and New handlers read the two
 * JLists back, change them as TreeSets ordered by IgnoreCaseComparator and write them back sorted.
 * OK joins the included names into the machine field, registers a machine= string in ContextMgr
 * and passes the final sets on before closing.
 */
package com.dorlavan.ixp.uie.job.basic;

import com.dorlavan.ixp.core.util.IgnoreCaseComparator;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditContext;
import com.dorlavan.ixp.uie.job.util.JobHelpActionListener;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MachineDialogUI extends IxpDialog {

	private IxpUI ixpUI;

	private MachineDialogView dialogView;


	public MachineDialogUI(
		JComponent component,
		IxpUI ixpUI, 
		String dialogTitle,
		final BasicTabController basicController
	) {

		super( ixpUI, dialogTitle );
	
		setRelativeComponent( component );
	
		this.ixpUI = ixpUI;
			
		dialogView = new MachineDialogView();


		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( dialogView );
		getContentPane().setBackground( new Color(255, 255, 255) );
		getContentPane().setPreferredSize( new Dimension( 579, 314 ) );

		// The current field text decides which machines start out included.
		String selMachineName = basicController.getView().getMachineTF().getText().trim();


		// List that will be sent to basicController
		TreeSet<String> machinesIncluded = new TreeSet<String>( new IgnoreCaseComparator() );
		TreeSet<String> machinesNotIncluded = new TreeSet<String>( new IgnoreCaseComparator() );

		// Treeset with all known machine names
		machinesNotIncluded = (TreeSet)showMachineList( basicController );
		System.out.println( "MachineDialogUI(1):machines=" + machinesNotIncluded.size() );
		machinesIncluded.clear();


		// There are one or more machine names to be displayed
		if ( selMachineName.length() != 0 ) {

			// More than one machine in field, add to included array list, 
			// and remove from not included array list if machine name is already there
			if ( selMachineName.indexOf( "," ) != -1 ) {

				// Each piece is trimmed before use; for a, b the names are a and b, and a trailing
				// comma adds nothing because split drops trailing empty strings.
				String[] machineNames = selMachineName.split( "," );

				for ( String name: machineNames ) {
					name = name.trim();
					machinesIncluded.add( name );
					machinesNotIncluded.remove( name );
				}
			
			// only one machine, add to included array list
			} else {

				// The whole field text is one name here; it was already trimmed above.
				machinesIncluded.add( selMachineName );
				machinesNotIncluded.remove( selMachineName );
			}
		}
		

		System.out.println( "MachineDialogUI(2):included=" + machinesIncluded.size() +
						":not included=" + machinesNotIncluded.size() );

		basicController.setMachinesAL( machinesIncluded, machinesNotIncluded );


		dialogView.getHelpB().addActionListener( new JobHelpActionListener( 
				basicController.getView(), "Basic: machine", "machine" )
		);


		dialogView.getAddB().addActionListener( 
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {  	

					// Moves each selected not-included name into the included set. The lists are
					// set from the TreeSets, then read back and sorted again with the same
					// comparator. Example: selecting hostB among hostA, hostB, hostC leaves hostA
					// and hostC there and adds hostB to the included list.
					ListModel model = dialogView.getMachinesNotIncludedList().getModel();	
					int  inValues[] = dialogView.getMachinesNotIncludedList().getSelectedIndices();


					// Get array list : "machines included" and "machines not included" 
					TreeSet<String> machinesIncluded = getMachinesIncludedArrayList();
					TreeSet<String> machinesNotIncluded = getMachinesNotIncludedArrayList();


					// Get machine name to be added, add to machines included array list
					for ( int inValue : inValues ) {
						machinesIncluded.add( 
							model.getElementAt( inValue ).toString().trim() 
						);
						machinesNotIncluded.remove( model.getElementAt(inValue) );
					} 


					// Set the machines included array list to machines included JList
					dialogView.getMachinesIncludedList().setListData( machinesIncluded.toArray() );

					// Set the machines not included array list to machines not included JList
					dialogView.getMachinesNotIncludedList().setListData( machinesNotIncluded.toArray() );	

					String [] machinesIncludedArray = getMachinesIncludedArray();
					String [] machinesNotIncludedArray = getMachinesNotIncludedArray();

					Arrays.sort( machinesIncludedArray, new IgnoreCaseComparator() );
					dialogView.getMachinesIncludedList().setListData( machinesIncludedArray );
					
					Arrays.sort( machinesNotIncludedArray, new IgnoreCaseComparator() );
					dialogView.getMachinesNotIncludedList().setListData( machinesNotIncludedArray );
				}
			}
		);


		dialogView.getRemoveB().addActionListener( 
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {

					// Mirror of Add: selected included names move to the not-included set, and
					// both lists are rewritten in sorted order.
					ListModel model = dialogView.getMachinesIncludedList().getModel();	
					int  inValues[] = dialogView.getMachinesIncludedList().getSelectedIndices();


					// Get array list : "machines included" and "machines not included" 
					TreeSet<String> machinesIncluded = getMachinesIncludedArrayList();
					TreeSet<String> machinesNotIncluded = getMachinesNotIncludedArrayList();


					// Get machine name to be removed, remove from machines included array list
					for ( int inValue : inValues ) { 
						machinesNotIncluded.add( model.getElementAt(inValue).toString().trim() );
						machinesIncluded.remove( model.getElementAt(inValue) );
					}	


					// Set the machines not included array list to machines not included JList
					dialogView.getMachinesNotIncludedList().setListData( machinesNotIncluded.toArray() );
					
					// Set the machines included array list to machines included JList
					dialogView.getMachinesIncludedList().setListData( machinesIncluded.toArray() );


					String [] machinesIncludedArray = getMachinesIncludedArray();
					String [] machinesNotIncludedArray = getMachinesNotIncludedArray();

					Arrays.sort( machinesIncludedArray, new IgnoreCaseComparator() );
					dialogView.getMachinesIncludedList().setListData( machinesIncludedArray );
					
					Arrays.sort( machinesNotIncludedArray, new IgnoreCaseComparator() );
					dialogView.getMachinesNotIncludedList().setListData( machinesNotIncludedArray );
				}
			}
		);


		dialogView.getNewB().addActionListener( 
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {

					String instanceName = OptionPane.showInternalInputDialog( 
							dialogView, 
							"Enter Machine Name" 
					);


					// Cancelling the input dialog gives null and a blank entry gives nothing to
					// add; both leave the lists untouched.
					if ( instanceName == null )
						return;

					if ( instanceName.trim().length() == 0 )
						return;


					// Get array list : "machines included" and "machines not included" 
					TreeSet<String> machinesIncluded = getMachinesIncludedArrayList();
					TreeSet<String> machinesNotIncluded = getMachinesNotIncludedArrayList();


					// Make sure this machine name does not already exist
					boolean duplicate = false;
					// Both checks use equals on the untrimmed input, so they are case-sensitive; a
					// name that passes but, once trimmed, compares equal to an entry under
					// IgnoreCaseComparator is absorbed by the TreeSet add and the list stays the
					// same.
					for ( String name : machinesIncluded ) {
						if ( instanceName.equals( name ) ) {
							duplicate = true;
							break;
						}
					}

					if ( duplicate ) {

						OptionPane.showInternalErrorDialog( 
							dialogView, 
							IEditZ.z("error.duplicate.values.not.allowed") + 
							": " + 
							instanceName 
						);

						return;
					}


					for ( String name : machinesNotIncluded ) {
						if ( instanceName.equals( name ) ) {
							duplicate = true;
							break;
						}
					}

					if ( duplicate ) {

						OptionPane.showInternalErrorDialog( 
							dialogView, 
							IEditZ.z("error.duplicate.values.not.allowed") + 
							": " + 
							instanceName 
						);

						return;
					}


					// Add this machine name to machines included array list
					machinesIncluded.add( instanceName.trim() );


					// Set the machines included array list to machines included JList
					dialogView.getMachinesIncludedList().setListData( machinesIncluded.toArray() );
		
					// The new name appears only in the included list; the not-included list is not
					// rewritten.
					String [] machinesIncludedArray = getMachinesIncludedArray();
					Arrays.sort( machinesIncludedArray, new IgnoreCaseComparator() );
					dialogView.getMachinesIncludedList().setListData( machinesIncludedArray );
				}
			}
		);


		dialogView.getMachinesIncludedList().addListSelectionListener(			
			new ListSelectionListener() {

				public void valueChanged( ListSelectionEvent selectionEvent ) {

					// Selecting in one list clears the other, so at most one of Add and Remove is
					// enabled; the clearSelection call fires the other list's listener with no
					// selection, which disables that list's button.
					if ( dialogView.getMachinesIncludedList().getSelectedIndex() == -1 ) {
						dialogView.getRemoveB().setEnabled( false );
					} else {
						dialogView.getAddB().setEnabled( false );
						dialogView.getRemoveB().setEnabled( true );
						dialogView.getMachinesNotIncludedList().clearSelection();
					}
				}
			}
		);


		dialogView.getMachinesNotIncludedList().addListSelectionListener(			
			new ListSelectionListener() {

				public void valueChanged( ListSelectionEvent selectionEvent ) {

					if ( dialogView.getMachinesNotIncludedList().getSelectedIndex() == -1 ) {
						dialogView.getAddB().setEnabled( false );
					} else {
						dialogView.getAddB().setEnabled( true );
						dialogView.getRemoveB().setEnabled( false );
						dialogView.getMachinesIncludedList().clearSelection();
					}
				}
			}
		);


		dialogView.getOkayB().addActionListener( 
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {	

					// Names are joined with a trailing comma and cut at the last one: a and b give
					// a,b, then a,b. An empty list leaves the empty string; if the first name
					// trims to empty, as an empty name then b giving ,b, the leading comma is
					// dropped too, leaving b.
					String [] machinesArray = getMachinesIncludedArray();

					String formattedString = "";
					for ( String name : machinesArray ) {
						formattedString += ( name.trim() + "," );
					}

					int idx = formattedString.lastIndexOf( ',' );

					if ( idx != -1 ) {
						if ( formattedString.indexOf( ',' ) == 0 )
							formattedString = formattedString.substring( 1, idx );
						else
							formattedString = formattedString.substring( 0, idx );
					}


					basicController.getView().getMachineTF().setText( formattedString );


					// Save the new machine name to context mgr
					String machine = basicController.getView().getMachineTF().getText().trim();
					String keyValueStr = "";
	
					// An empty field is registered as machine=null; otherwise as machine= followed
					// by the field text, such as machine=a,b.
					if ( machine.length() == 0 ) {
						machine = "null";
						keyValueStr = "machine=" + machine;
					} else {
						keyValueStr = "machine=" + machine;
					}

					ContextMgr.registerObject( "key.value.string", keyValueStr );


					// The sets are read back from the JLists, so they hold every Add, Remove and
					// New change made while the dialog was open.
					TreeSet<String> machinesIncluded = getMachinesIncludedArrayList();
					TreeSet<String> machinesNotIncluded = getMachinesNotIncludedArrayList();

					// Set the machines included and displayed, 
					basicController.setMachinesAL( 	machinesIncluded, machinesNotIncluded );
					dispose();
				}
			}
		);


		dialogView.getCancelB().addActionListener( 
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {	
					dispose();
				}
			}
		);

	}



	/**
	 * Returns the machine set held by IEditContext.
	 */
	private TreeSet<String> showMachineList( final BasicTabController basicController ) {

		String instanceName = "";

		if ( basicController.getView().getInstanceCB().getSelectedItem() != null )
			instanceName = basicController.getView().getInstanceCB().getSelectedItem().toString();	

		return IEditContext.getMachineSet();
	}



	/**
	 * Builds a TreeSet ordered by IgnoreCaseComparator from the included JList, skipping null
	 * entries and storing each element's toString; names the comparator treats as equal collapse
	 * into one.
	 */
	private TreeSet<String> getMachinesIncludedArrayList() {

		TreeSet<String> list = new TreeSet<String>( new IgnoreCaseComparator() );

		ListModel machinesIncludedModel = dialogView.getMachinesIncludedList().getModel();

		for ( int i=0; i < machinesIncludedModel.getSize(); i++ ) {
			if ( machinesIncludedModel.getElementAt(i) != null )
				list.add( machinesIncludedModel.getElementAt(i).toString() );
		}

		return list;
	}



	private TreeSet<String> getMachinesNotIncludedArrayList() {

		TreeSet<String> list = new TreeSet<String> ( new IgnoreCaseComparator() );

		ListModel machinesNotIncludedModel = dialogView.getMachinesNotIncludedList().getModel();

		for ( int i=0; i < machinesNotIncludedModel.getSize(); i++ ) {
			if ( machinesNotIncludedModel.getElementAt(i) != null )
				list.add( machinesNotIncludedModel.getElementAt(i).toString() );
		}

		return list;
	}



	/**
	 * Casts each element to String, so the model must hold only Strings; each setListData call in
	 * this class passes String arrays or TreeSet<String> contents.
	 */
	private String[] getMachinesIncludedArray() {

		ListModel listModel = dialogView.getMachinesIncludedList().getModel();	
		String[] machinesArray = new String[listModel.getSize()];

		for ( int i=0; i < listModel.getSize(); i++ )
			machinesArray[i] = (String)listModel.getElementAt(i);

		return machinesArray;
	}



	private String[] getMachinesNotIncludedArray() {

		ListModel listModel = dialogView.getMachinesNotIncludedList().getModel();	
		String[] machinesArray = new String[listModel.getSize()];

		for ( int i=0; i < listModel.getSize(); i++ )
			machinesArray[i] = (String)listModel.getElementAt(i);

		return machinesArray;
	}


	
	/**
	 * Exposes the view's lists so callers can read the choices.
	 */
	public JList getMachinesIncludedList() {
		return dialogView.getMachinesIncludedList();
	}


	public JList getMachinesNotIncludedList() {
		return dialogView.getMachinesNotIncludedList();
	}



}
