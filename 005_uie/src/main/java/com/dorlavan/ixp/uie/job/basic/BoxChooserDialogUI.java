/*
 * Shows a dialog that searches jobs by a typed name expression and lets the user pick one. The
 * constructor builds a BoxChooserDialogView and hooks its OK, Cancel and Refresh buttons, Enter in
 * the search field and double-clicks in the list. refresh widens the expression with wildcards,
 * fetches a JobChooserInfo through getJobChooserInfo and fills the list; setVisible runs refresh
 * before showing. After the dialog closes, the caller reads getJobName and isCancel, which only
 * the handlers set.
 */
package com.dorlavan.ixp.uie.job.basic;

import com.dorlavan.ixp.core.job.JobChooserInfo;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class BoxChooserDialogUI extends IxpDialog {

	private IxpUI ixpUI;

	private BoxChooserDialogView dialogView;

	/**
	 * Name picked by OK or double-click; it stays null until then, and getJobName turns that null
	 * into an empty string.
	 */
	private String jobName;

	private Object allNames[] = new Object[0];

	/**
	 * Set only by the Cancel button; OK and double-click close the dialog with it still false.
	 */
	private boolean isCancel = false;

	private JList list;

	private JTextField searchExprTF;

	private User user;

	/**
	 * Becomes true on the first Refresh click and is never reset, so from then on an empty search
	 * field gives an error instead of a silent clear.
	 */
	private boolean refreshClick = false;

	
	
	public BoxChooserDialogUI(
		IxpUI ixpUI, 
		String title
	) {
			
		super( ixpUI, title );
		
		this.ixpUI = ixpUI;
		user = ixpUI.getUser();
		refreshClick = false;

		dialogView = new BoxChooserDialogView();

		searchExprTF = dialogView.getSearchExprTF();
		list = dialogView.getList();	


		this.getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( dialogView );
		getContentPane().setBackground( new Color(255, 255, 255) );
		getContentPane().setPreferredSize( new Dimension( 302, 458 ) );


		dialogView.getOkayB().addActionListener( 
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {

					// Only the first selected value becomes the job name, even when the list
					// allows several selections; with none selected an error is shown and the
					// dialog stays open.
					int  idx[] = getList().getSelectedIndices();
					Object[] values = new Object[idx.length];
	

					for ( int i=0; i < values.length; i++ ) {
						values[i] = getList().getModel().getElementAt( idx[i] );
					}	
					
					if ( values == null || values.length == 0 ) {
				
						OptionPane.showInternalErrorDialog( 
							dialogView, 
							IEditZ.z( "error.no.items.selected" )
						);
						
						return;
					} else {	
						String  str = (String)values[0];
										
						jobName = str;	
					}	
					dispose();
				}
			}
		);


		dialogView.getCancelB().addActionListener(
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {
					isCancel = true;	
					dispose();
				}
			}
		);	

		dialogView.getRefreshB().addActionListener(
			new ActionListener() { 
					 
				public void actionPerformed( ActionEvent event ) {

					refreshClick = true;
					refresh();

				}
			}
		);	

	
		searchExprTF.addActionListener(
			new ActionListener() {
		
				public void actionPerformed(ActionEvent event) {
				
					refresh();	
				}	
			}
		);


		MouseAdapter listMouseListener = new MouseAdapter() {
    
			public void mouseClicked(MouseEvent e) {

				// The first click of a double-click has already selected the row, so
				// getSelectedValue returns the clicked name.
				if (e.getClickCount() == 2) {

					getList().locationToIndex(e.getPoint());
					String  str = (String)getList().getSelectedValue();
					
					if ( str == null || str.length() == 0 ) {
						return;
					} else {	
						jobName = str;	
					}	
					dispose();

				}	
			}	
		};

		list.addMouseListener( listMouseListener );
	}


	public boolean isCancel() {
		return isCancel;
	}


	private JList getList() {
		return list;
	}


	public String getJobName() {

		if ( jobName == null )
			return new String( "" );

		return jobName;	
	}



	public void setVisible(boolean flag) {

		if ( flag ) {

			// The dialog is modal, so the list, focus and default button are set before it shows.
			// A dialog already cancelled is neither loaded nor shown again.
			if ( isCancel == true )
    			return;	

			refresh();

			searchExprTF.requestFocus();
    		
			getRootPane().setDefaultButton( dialogView.getOkayB() );

   			super.setVisible( flag );

		} else {
			
			super.setVisible( flag );
		}

	}



	public void dispose() {

		try {
			System.runFinalization();
			System.gc();
		} catch( Exception e ) {
		}

		super.dispose();
	}


	/**
	 * Overrides the multiple-interval mode the view sets, so a caller wanting one pick calls this
	 * before setVisible.
	 */
	public void setSingleSelection() {

		list.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

	}



	/**
	 * Posts a getJobChooserInfo request through IEditPost with the user, the definition registered
	 * in ContextMgr under job.definition.autoserv and the search expression; the result is cast to
	 * JobChooserInfo and may be null.
	 */
	public JobChooserInfo getJobChooserInfo( User user, String boxSelection ) {
		
		Object obj = null;

		String definition = 
			(String)
			ContextMgr.getRegisteredObject( "job.definition.autoserv" );

		obj = (JobChooserInfo)IEditPost.post( 
			this.ixpUI, 
			JobChooserInfo.class,
			"getJobChooserInfo", 
			new Object[] { 
				user, 
				definition,
				boxSelection
			}, 
			"Find Jobs", 
			null,
			IEditZ.z("error"),
			null 
		);

		return (JobChooserInfo)obj;

	}



	private void refresh() {

		JobChooserInfo jobChooserInfo = null;

		String boxSelection = (dialogView.getSearchExprTF().getText()).trim();

		if ( boxSelection != null && boxSelection.length() > 0 ) {

			// Wildcards are appended before the search: abc becomes abc*, ab* becomes ab*^*, and a
			// text holding both * and ^ is sent as typed.
			if ( boxSelection.indexOf( '*' ) == -1 )   
				boxSelection +=  new String( "*" );
			else {
				if ( boxSelection.indexOf( '^' ) == -1 ) 
					boxSelection +=  new String( "^*" );
			}


			jobChooserInfo = getJobChooserInfo( user, boxSelection );

			if ( jobChooserInfo != null ) {

				// When no names match, an error is shown and the list cleared; otherwise the list
				// is filled from the box list.
				if ( jobChooserInfo.getAllNamesList().size() == 0 ) {
	
					OptionPane.showInternalErrorDialog( dialogView, 
						IEditZ.z("error.no.jobs.found.for.given.search.expression")
					);
		
					list.setListData( new Object[0] );
					return;
				}


				list.setListData( jobChooserInfo.getAllBoxList().toArray() );


			} else {
		
				list.setListData( new Object[0] );
			}

		} else {
			
			// After a Refresh click an empty field shows an error and leaves the list as it was;
			// before any click it just empties the list.
			if ( refreshClick == true ) {
				if ( boxSelection == null || boxSelection.length() == 0 ) {
					OptionPane.showInternalErrorDialog( 
						dialogView, 
						IEditZ.z("enter.job.expression")
					);
					return;
				}
			}
			list.setListData( new Object[0] );
		}

	}


}
