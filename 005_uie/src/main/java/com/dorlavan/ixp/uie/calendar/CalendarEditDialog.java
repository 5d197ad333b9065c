/*
 * Hosts the calendar editor view of a CalendarPanelController in a dialog titled Calendar Editor.
 * launch positions the dialog relative to the main panel, calls stopPerformed on the IxpJUI
 * instance and launchDefaultCalendarEditor on the controller, then shows the dialog. stopPerformed
 * is called again each time the dialog is shown. When the dialog closes and the IxpJUI instance is
 * not offline, setRefreshActive is called on its info bar. The view's status label is handed to
 * IEditPost once, at construction.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridgeIF;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.IEditPost;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * A dialog hosting the Calendar editor.
 */
public class CalendarEditDialog extends IxpDialog implements UIBridgeIF
{
	CalendarPanelController calController;
	
	public void launch() 
	{
		setRelativeComponent( IxpUI.getInstance().getMainPanel() );	
		IxpJUI.getInstance(ixpUI).stopPerformed();
		// The editor is prepared before setVisible, so its content is in place when the dialog
		// appears.
		calController.launchDefaultCalendarEditor();
		this.setVisible(true);
	}
	
	public CalendarEditDialog()
	{
		super( IxpUI.getInstance(), "Calendar Editor" ); 
		
		getDialog().addComponentListener(new ComponentListener() {
			public void componentHidden(ComponentEvent arg0) {				
			}
			public void componentMoved(ComponentEvent arg0) {				
			}
			public void componentResized(ComponentEvent arg0) {				
			}
			public void componentShown(ComponentEvent arg0) {
				// Runs on every showing of the dialog, including one that doesn't go through
				// launch.
				IxpJUI.getInstance(ixpUI).stopPerformed();
			}			
		});
		
		getDialog().addWindowListener(new WindowListener() {

			public void windowActivated( WindowEvent e ) { 
			}

			// windowClosed fires only after the dialog has been disposed. Merely hiding it does
			// not trigger this.
			public void windowClosed( WindowEvent e ) {
				IxpJUI instance = IxpJUI.getInstance(ixpUI);
				if ( instance.isOffLine() == false)
				{
				  instance.getInfoBar().setRefreshActive();
				}				
			}

			public void windowClosing( WindowEvent e ) { 
			}

			public void windowDeactivated( WindowEvent e ) {
			}

			public void windowDeiconified( WindowEvent e ) {
			}

			public void windowIconified( WindowEvent e ) {
			}

			public void windowOpened( WindowEvent e ) {
			}			
		});		
		
		calController = new CalendarPanelController(IxpUI.getInstance());
		this.getContentPane().setLayout( new BorderLayout() );
		this.getContentPane().add( calController.getView() );
		// The dialog's preferred size is copied from the view's current width and height, not from
		// the view's preferred size.
		this.setPreferredSize( new Dimension(calController.getView().getWidth(),calController.getView().getHeight()) );
		
		// Registers the editor's status label with IEditPost.
		IEditPost.addLabel(calController.getView().getStatusLabel());				
	}

	/**
	 * Raises the underlying dialog window above other windows.
	 */
	public void toFront() 
	{
	   getDialog().toFront();
	}
}
