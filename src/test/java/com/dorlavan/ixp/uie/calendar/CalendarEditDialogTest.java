/*
 * Drives the desktop client's calendar editor. A date calendar holding today is made in ACE and
 * saved, copied under a second name and saved, then both are deleted. After each step the test
 * polls the calendar table's row count for that name. A second test checks that the dependent jobs
 * table gets its model on the event thread. @After closes the dialogs left open.
 */
package com.dorlavan.ixp.uie.calendar;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.iedit.data.IEditCalendar;
import com.dorlavan.ixp.ui.IxpDialog;
import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Window;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** D20: a calendar made in the calendar editor is inserted into the scheduler, copied, then removed. */
public class CalendarEditDialogTest {

	/**
	 * The server port in the name keeps each test server's calendar names apart.
	 */
	private static final String NAME = "t" + TestServer.PORT + "_cal";

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
	}

	private static int days(String name) throws Exception {
		// Each date of a calendar is counted as one row, so a calendar holding one day counts 1
		// and a deleted one counts 0.
		return Integer.parseInt(TestServer.standin("SELECT count(*) FROM calendar WHERE name = ?", name));
	}

	/** Answers the name the editor asks for, and waits until the calendar of that name is the current one. */
	private static void name(CalendarPanelController controller, String name) throws Exception {
		Window input = Desktop.window("Input");
		SwingUtilities.invokeAndWait(() -> DesktopClient.find(input, JTextField.class, null).setText(name));
		Desktop.press(input, "OK");
		// Later steps act on the current calendar, so this waits until the named one is current.
		DesktopClient.waitFor(() -> controller.getCurrentCalendar() != null && name.equals(controller.getCurrentCalendar().getName()));
	}

	/** Opens the calendar editor from a logged-in desktop client. */
	private static CalendarPanelController open() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> UIBridge.launchCalendarUI(ui));
		Desktop.window("Calendar Editor");
		// Returns the controller once the top dialog is the calendar editor; null keeps waitFor
		// polling.
		return DesktopClient.waitFor(() -> IxpDialog.getTopDialog() instanceof CalendarEditDialog
				? ((CalendarEditDialog) IxpDialog.getTopDialog()).calController : null);
	}

	/** Picks the calendar of that name in the editor's calendar list. */
	private static void select(CalendarPanelController controller, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JComboBox<?> calendars = controller.getView().getCalendarCB();
			// Every item is scanned and each match selected, so with duplicate names the last one
			// wins.
			for (int i = 0; i < calendars.getItemCount(); i++) {
				if (name.equals(((IEditCalendar) calendars.getItemAt(i)).getName())) {
					calendars.setSelectedIndex(i);
				}
			}
		});
	}

	@Test
	public void insertsAndRemovesACalendar() throws Exception {
		CalendarPanelController controller = open();
		// two instances (ACE, TGT): the calendar's instance is picked
		SwingUtilities.invokeAndWait(() -> controller.getView().getInstanceCB().setSelectedItem("ACE"));
		Desktop.later(() -> controller.getView().getNewDateCalendarMI().doClick());
		name(controller, NAME);
		// Midnight today, so the calendar holds exactly one date.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		SwingUtilities.invokeAndWait(() -> controller.addDate(day.getTime()));
		Desktop.later(() -> controller.getView().getSaveB().doClick());
		// Save shows a Detail window, which must be confirmed before the row appears.
		Desktop.press(Desktop.window("Detail"), "OK");
		assertEquals(1, (int) DesktopClient.waitFor(() -> days(NAME) == 1 ? 1 : null));

		// a copy under a new name is saved as a new calendar
		Desktop.later(() -> controller.getView().getCopyB().doClick());
		name(controller, NAME + "c");
		Desktop.later(() -> controller.getView().getSaveB().doClick());
		Desktop.press(Desktop.window("Detail"), "OK");
		assertEquals(1, (int) DesktopClient.waitFor(() -> days(NAME + "c") == 1 ? 1 : null));

		// The copy is deleted first, then the original.
		for (String name : new String[] { NAME + "c", NAME }) {
			select(controller, name);
			// Delete acts on the current calendar, so the selection must have become current
			// first.
			DesktopClient.waitFor(() -> name.equals(controller.getCurrentCalendar().getName()));
			Desktop.later(() -> controller.getView().getDeleteB().doClick());
			Desktop.press(Desktop.window("Confirm"), "Yes");
			assertEquals(0, (int) DesktopClient.waitFor(() -> days(name) == 0 ? 0 : null));
		}
	}

	@Test
	public void dependentJobsFillTheirTableOnTheEventThread() throws Exception {
		CalendarPanelController controller = open();
		JTable jobs = ClientWindows.find(controller.getView(), JTable.class).stream()
			.filter(t -> t.getClass().getEnclosingClass() == CalendarPanelView.class).findFirst().get();
		AtomicBoolean offThread = new AtomicBoolean();
		// compareAndSet from false only, so one model change off the event thread marks the flag
		// for good.
		jobs.addPropertyChangeListener("model", e -> offThread.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));
		SwingUtilities.invokeAndWait(() -> controller.getView().getInstanceCB().setSelectedItem("ACE"));
		select(controller, "ace_workdays");
		// ace_box runs on ace_workdays
		DesktopClient.waitFor(() -> jobs.getModel().getRowCount() == 1 ? 1 : null);
		assertFalse(offThread.get());
	}
}
