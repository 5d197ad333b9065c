/*
 * Builds a calendar help dialog and displays it immediately. It contains an InfoPanel of help rows
 * under a header with a 48x48 date-time icon, and an OK button that hides and disposes the dialog.
 * The title and button text come from IEditZ.z with the keys help.calendar and okay. The
 * constructor ends by calling setVisible(true), so creating the dialog is enough to show it,
 * placed relative to the component p.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.infopanel.HelpRowDataZ;
import com.dorlavan.ixp.uie.infopanel.InfoPanel;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A dialog that provides help info to the user about the Calendar feature.
 */
public class CalendarHelpDialog extends IxpDialog
{
	public CalendarHelpDialog(IxpUI ixpUI, JComponent p )
	{
		super(ixpUI,IEditZ.z("help.calendar"));
		
		final JButton okB = new JButton(IEditZ.z("okay"));
		okB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides the dialog, then disposes it to release its window resources.
				CalendarHelpDialog.this.setVisible(false);
				CalendarHelpDialog.this.dispose();
			}
		});		
		
		JPanel container = new JPanel( new BorderLayout(0,0) );
		JPanel p1 = new JPanel();
		p1.add(okB);
		p1.setBorder(new EtchedBorder());
		container.add(p1, "South");		

		// Rows appear in list order. The first three rows are text-only keys; each of the others
		// pairs a key with a 24x24 icon from IconFactory.
		ArrayList<HelpRowDataZ> a = new ArrayList<HelpRowDataZ>();
		a.add( new HelpRowDataZ("help_calendar_calendar"   		    	                ));	
		a.add( new HelpRowDataZ("help_calendar_autoserv"   		    	                ));	
		a.add( new HelpRowDataZ("help_calendar_year"   				                    ));
		a.add( new HelpRowDataZ("help_calendar_add"   				                    ,IconFactory.getIcon("document_new","24x24")));
		a.add( new HelpRowDataZ("help_calendar_copy" 				                    ,IconFactory.getIcon("copy","24x24")));
		a.add( new HelpRowDataZ("help_calendar_save" 				                    ,IconFactory.getIcon("disk_blue","24x24")));
		a.add( new HelpRowDataZ("help_calendar_save_as" 				                ,IconFactory.getIcon("save_as","24x24")));
		a.add( new HelpRowDataZ("help_calendar_clear" 				                    ,IconFactory.getIcon("eraser","24x24")));
		a.add( new HelpRowDataZ("help_calendar_delete" 				                    ,IconFactory.getIcon("delete2","24x24")));
		a.add( new HelpRowDataZ("help_calendar_find" 				                    ,IconFactory.getIcon("find","24x24")));
		a.add( new HelpRowDataZ("help_calendar_reload" 				                    ,IconFactory.getIcon("replace2","24x24")));
		a.add( new HelpRowDataZ("help_calendar_generate"                                ,IconFactory.getIcon("calculator","24x24")));
		a.add( new HelpRowDataZ("help_calendar_fast_backward"                           ,IconFactory.getIcon("navigate_left2","24x24")));
		a.add( new HelpRowDataZ("help_calendar_backward"                                ,IconFactory.getIcon("navigate_left","24x24")));
		a.add( new HelpRowDataZ("help_calendar_forward"                                 ,IconFactory.getIcon("navigate_right","24x24")));
		a.add( new HelpRowDataZ("help_calendar_fast_forward"                            ,IconFactory.getIcon("navigate_right2","24x24")));
		a.add( new HelpRowDataZ("help_calendar_help"                                    ,IconFactory.getIcon("help2","24x24")));
		
		// The same title text is used for both the panel name and its header, and the header adds
		// a 48x48 icon.
		InfoPanel ip = new InfoPanel(IEditZ.z("help.calendar"),a);
		ip.setHeader(IEditZ.z("help.calendar"),IconFactory.getIcon("date-time","48x48"));
		
		container.add(ip,"Center");

		getContentPane().add(container);

		// The size and relative position are set before setVisible, so the dialog opens at 650 by
		// 370, placed against p.
		setPreferredSize(new Dimension(650,370));
		setRelativeComponent(p);
		setVisible(true);
	}
}
