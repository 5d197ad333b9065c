package com.dorlavan.ixp.uie.calendar.cycle;

import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.BorderLayout;
import java.util.Date;

/** dialog for choosing dates */
public class DateChooserDialog extends IxpDialog
{
	/** singleton */
	private static final DateChooserDialog SINGLETON =
			new DateChooserDialog();

	/** return the selected date
	 * @param initialDate -- if not null, then will be selected if possible
	 * when displayed.
	 * @return Date -- may be null if user escaped out without selecting a date
	 */
	public static Date getSelectedDate(Date initialDate)
	{
		// A single shared dialog is reset before each use, so a selection from the last call is
		// not returned again.
		SINGLETON.dateChooserPanel.clear();
		SINGLETON.dateChooserPanel.init(initialDate);
		// This blocks until the dialog closes when it is modal. The result is whatever the panel
		// holds at that point and may be null.
		SINGLETON.setVisible(true);
		return SINGLETON.dateChooserPanel.getSelectedDate();
	}

	private final DateChooserPanel dateChooserPanel =
		new DateChooserPanel(this);

	/** constructor */
	private DateChooserDialog()
	{
		super(IxpUI.getInstance(),"Select Date");
		getContentPane().add(dateChooserPanel,BorderLayout.CENTER);
	}
}
