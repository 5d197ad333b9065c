/*
 * Lets the user pick one calendar from a copy of the given list, optionally narrowed by a wildcard
 * name filter. getSelection builds the dialog, shows it, and reads result once setVisible(true)
 * returns. result is assigned only by the OK handler when an entry is selected, so Cancel or
 * closing the window yields null. Enter in the filter field and a double click on an entry go
 * through doClick, so they run exactly the same listeners as the Find and OK buttons.
 */
package com.dorlavan.ixp.uie.calendar;

import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * A dialog used to select a single calendar from a user provided list.
 */
public class CalendarChooser extends IxpDialog
{
	/**
	 * Allow the user to choose a calendar (from a list of calendars).
	 * 
	 * @param frameTitle the dialog title
	 * @param labelText the text shown before the filter field
	 * @param list the calendars to choose from
	 * @return the selected calendar, or null if none
	 */
	public static IEditCalendar getSelection(String frameTitle,String labelText,ArrayList<IEditCalendar> list)
	{
		CalendarChooser cc = new CalendarChooser(frameTitle,labelText,list);
		cc.setVisible(true);
		// Stays null unless OK was pressed with an entry selected.
		return cc.getResult();
	}

	private final JLabel          userLabel;
	/**
	 * The filter starts as *, and a Find with * left unchanged keeps every calendar the matcher
	 * accepts for that pattern.
	 */
	private final JTextField      exprTF      = new JTextField("*",15);
	private final JButton         applyB      = new JButton("Find");
	private final JList           nameJList   = new JList();
	private final JButton         okB         = new JButton("OK");
	private final JButton         cancelB     = new JButton("Cancel");
	private IEditCalendar         result      = null;
	private final IxpUI           ixpUI       = IxpUI.getInstance();
	
	/**
	 * A separate list holding the caller's calendars. Later changes to the caller's list don't
	 * reach the dialog, and every Find filters from the full set.
	 */
	private final ArrayList<IEditCalendar> calendarList = new ArrayList<IEditCalendar>();

	private CalendarChooser(String frameTitle,String labelText, ArrayList<IEditCalendar> list)
	{
		super(IxpUI.getInstance(),frameTitle);		
		
		calendarList.clear();
		calendarList.addAll(list);

		userLabel = new JLabel(labelText,SwingConstants.RIGHT);
		Dimension d = userLabel.getPreferredSize();
		// Keeps the label at least 40 pixels wide, so a short or empty label still leaves a gap
		// before the field.
		d.width = Math.max(d.width, 40);
		userLabel.setPreferredSize(d);

		Container c = this.getContentPane();
		c.setLayout(new BorderLayout());

		//
		// == create the north panel;
		//
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p1.add(userLabel);
		p1.add(exprTF);
		p1.add(applyB);
		c.add(p1, java.awt.BorderLayout.NORTH);
		//
		// == create the center list;
		//
		nameJList.setBorder(new EtchedBorder());
		nameJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Every calendar is listed until the first Find replaces the data.
		nameJList.setListData(calendarList.toArray());
		nameJList.setCellRenderer(new CalendarListCellRenderer());

		JScrollPane sp = new JScrollPane(nameJList);
		sp.setPreferredSize(new Dimension(200,400));
		c.add(sp, BorderLayout.CENTER);
		//
		// == create the south panel;
		//
		final JPanel p3 = new JPanel(new FlowLayout());
		p3.add(okB);
		p3.add(cancelB);
		c.add(p3, java.awt.BorderLayout.SOUTH);

		// Packs after all components are added, so the dialog takes their preferred sizes,
		// including the 200 by 400 list area.
		this.getDialog().pack();
		//
		// == Set up the listeners
		//
		applyB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				apply();
			}

		});
		
		exprTF.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Enter in the field clicks Find instead of calling apply directly, so both routes
				// run the same code.
				applyB.doClick();
			}

		});

		cancelB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				CalendarChooser.this.getDialog().setVisible(false);
				CalendarChooser.this.getDialog().dispose();
			}
		});

		okB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With nothing selected, the error is shown and the dialog stays open for another
				// choice.
				if (nameJList.getSelectedValue() == null)
				{
					OptionPane.showInternalErrorDialog(ixpUI,"No item selected");
					return;
				}

				result = (IEditCalendar)nameJList.getSelectedValue();
				CalendarChooser.this.getDialog().setVisible(false);
				CalendarChooser.this.getDialog().dispose();

			}
		});

		nameJList.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The first click of a double click has already selected the entry, so OK finds a
				// selection to return.
				if (e.getClickCount()==2)
				{
					okB.doClick();
				}
			};
		});
	}

	/**
	 * Filter the list using the user supplied expression.
	 */
	private void apply()
	{
		// Trims the input, rejects an empty string, appends * if there is none, then keeps the
		// calendars whose lowercased names the NameMatch accepts. For example, "Hol" becomes
		// "Hol*" and then "hol*" before matching.
		String str = exprTF.getText().trim();
		
		if (str.length()==0)
		{
			OptionPane.showInternalErrorDialog(ixpUI,"Empty expression");
			return;
		}
		
		// A * is appended only when the text has none anywhere, so "*day" is used as typed while
		// "day" becomes "day*".
		if (str.indexOf('*')<0)
			str = str + '*';

		// Both the pattern and each name are lowercased, so matching ignores case.
		NameMatch f = new NameMatch(str.toLowerCase());		
		
		ArrayList<IEditCalendar> tmp = new ArrayList<IEditCalendar>();
		for(int i=0;i<calendarList.size();i++)
		{
			IEditCalendar c = calendarList.get(i);
			if (f.accept(c.getName().toLowerCase()))
				tmp.add(c);
		}
		// Replaces the list data with the matches. No matches gives an empty list, and any earlier
		// selection is cleared along with the old model.
		nameJList.setListData(tmp.toArray());				
		nameJList.repaint();
	}

	/** Returns the calendar selected (null if none) */
	public IEditCalendar getResult()
	{
		return this.result;
	}	
}
