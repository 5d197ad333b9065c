/*
 * Checks that the alarm manager shows an alarm row written straight into the PostgreSQL alarm
 * table, then acknowledges and closes it. The row is inserted in state 43, and the test expects
 * the table to hold 44 after Acknowledge and 45 after Close. remove runs before and after each
 * test, so the row never outlives a run. update drives the manager window, from picking the row to
 * confirming the prompt, and then polls the database for the state that button should produce.
 */
package com.dorlavan.ixp.uie.ixpj.alarmmgr;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.infobar.InfoBar;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** D17: the alarm manager lists an alarm and acknowledges, then closes it in the scheduler's database. */
public class AlarmMgrTest {

	/**
	 * The delete in remove, the insert and the state query all key on this value, so only this
	 * run's row is touched.
	 */
	private static final String EOID = "TA" + TestServer.PORT; // this run's own alarm in the shared database

	/**
	 * Opens a new connection on each call; every caller closes it with try-with-resources.
	 */
	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:postgresql://localhost/aedb", "ixp", "ixp");
	}

	/**
	 * Running on both sides of the test closes open dialogs and deletes any row left by an earlier
	 * failed run, so the insert starts from a table without this run's alarm.
	 */
	@Before
	@After
	public void remove() throws Exception {
		Desktop.closeDialogs();
		try (Connection c = db(); PreparedStatement s = c.prepareStatement("DELETE FROM alarm WHERE eoid = ?")) {
			s.setString(1, EOID);
			s.executeUpdate();
		}
	}

	@Test
	public void acknowledgesAndClosesTheSelectedAlarm() throws Exception {
		IxpUI ui = Desktop.login();
		// Epoch seconds; the alarm and state times are set 60 seconds before this.
		long now = System.currentTimeMillis() / 1000;
		try (Connection c = db(); PreparedStatement s = c.prepareStatement("INSERT INTO alarm (eoid, joid, alarm, alarm_time, state, "
				+ "state_time, event_comment, run_num, ntry, evt_num, machine) VALUES (?, 5, 503, ?, 43, ?, 'h12 test alarm', 3, 1, 0, 'localhost')")) {
			s.setString(1, EOID);
			s.setLong(2, now - 60);
			s.setLong(3, now - 60);
			s.executeUpdate();
		}
		// the alarm button of the main window's info bar
		JButton alarms = button(DesktopClient.find(ui.getContentPane(), InfoBar.class, null));
		Desktop.later(alarms::doClick);
		Window mgr = Desktop.window(UIConstants.LABEL_ALARM_MANAGER);
		// The order matters: Close is asserted after Acknowledge, and each call returns only once
		// the database holds the state it expects.
		assertEquals(44, update(mgr, UIConstants.LABEL_ACKNOWLEDGE));
		assertEquals(45, update(mgr, UIConstants.LABEL_CLOSE));
	}

	/**
	 * Depth-first search of the component tree for the first button whose text starts with
	 * "Alarms:"; String.valueOf turns a null text into "null" rather than throwing, and the method
	 * returns null if no button matches.
	 */
	private static JButton button(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && String.valueOf(((JButton) k).getText()).startsWith("Alarms:")) {
				return (JButton) k;
			}
			JButton b = k instanceof Container ? button((Container) k) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Selects the alarm's row, presses the button, answers the response prompt; the state the database then holds. */
	private static int update(Window mgr, String button) throws Exception {
		JTable table = DesktopClient.find(mgr, JTable.class, null);
		// A one-element array, because the lambda below cannot assign a local variable but can
		// change an array element.
		long[] polls = { 0 };
		int row = DesktopClient.waitFor(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				// Column 2 of the model is matched against "ace_fw", so the row found does not
				// depend on how the view sorts.
				if ("ace_fw".equals(table.getModel().getValueAt(r, 2))) {
					return r;
				}
			}
			// the server reads new alarms once a cycle; the client's refresh button every 5 s
			if (++polls[0] % 50 == 0) {
				SwingUtilities.invokeLater(() -> IxpJUI.getInstance(IxpUI.getInstance()).runNow());
			}
			return null;
		});
		// invokeAndWait makes sure the selection is in place before the button is pressed.
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
		Desktop.press(mgr, button);
		Window prompt = DesktopClient.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof Dialog && "Alarm".equals(((Dialog) w).getTitle())) {
					return w;
				}
			}
			return null;
		});
		Desktop.press(prompt, "OK");
		int expected = button.equals(UIConstants.LABEL_CLOSE) ? 45 : 44;
		return DesktopClient.waitFor(() -> {
			try (Connection c = db(); PreparedStatement s = c.prepareStatement("SELECT state FROM alarm WHERE eoid = ?")) {
				s.setString(1, EOID);
				try (ResultSet rs = s.executeQuery()) {
					// Gives null while the row is missing or still in another state, so waiting
					// goes on until the expected state shows.
					return rs.next() && rs.getInt(1) == expected ? expected : null;
				}
			}
		});
	}
}
