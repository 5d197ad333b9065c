package com.dorlavan.ixp.uie.sendeventdialog;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;

/** D11: the sendevent dialog builds its command from the selected job and the chosen event, and issues it. */
public class SendeventDialogTest {

	/**
	 * The port is in the name, so runs on other ports set different globals.
	 */
	private static final String GLOBAL = "T" + TestServer.PORT + "_GLOBAL";

	@After
	public void closeDialogs() throws Exception {
		// Clears the selection after every test, even a failed one, because the dialog builds its
		// command from it.
		Desktop.closeDialogs();
		SwingUtilities.invokeAndWait(() -> ClientWindows.loggedIn().getUIContext().setSelected(new String[0]));
	}

	@Test
	public void theCommandFollowsTheSelectedJobAndEvent() throws Exception {
		IxpUI ui = ClientWindows.loggedIn();
		// the views select a job by its full name, name^instance
		String job = IxpJUI.getInstance(ui).getSite().getByName("ACE", "ace_cmd").getFullName();
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { job }));
		Window w = ClientWindows.shows(() -> DeferredLaunchor.launchSendeventDialog(IxpJUI.getInstance(ui), ui), "Sendevent");
		try {
			StandardEventPanel standard = ClientWindows.find(w, StandardEventPanel.class).get(0);
			// With no event chosen, the preview uses FORCE_STARTJOB for the selected job.
			assertEquals("sendevent -J " + job + " -E FORCE_STARTJOB", preview(w));
			// Changing the combo on the event thread must change only the event part of the
			// preview.
			SwingUtilities.invokeAndWait(() -> standard.combo.setSelectedItem("KILLJOB"));
			assertEquals("sendevent -J " + job + " -E KILLJOB", preview(w));
		} finally {
			ClientWindows.close(w);
		}
	}

	@Test
	public void setGlobalSetsTheVariableOnTheSelectedJobsInstance() throws Exception {
		IxpUI ui = ClientWindows.loggedIn();
		// The current millis in base 36 gives a short value that differs on each run, so a value
		// left over from earlier cannot satisfy the wait.
		String v = Long.toString(System.currentTimeMillis(), 36);
		// The selected name is written out as name^instance, the same form getFullName gives in
		// the first test.
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { "ace_cmd^ACE" }));
		Window w = ClientWindows.shows(() -> DeferredLaunchor.launchSendeventDialog(IxpJUI.getInstance(ui), ui), "Sendevent");
		try {
			SetGlobalPanel panel = ClientWindows.find(w, SetGlobalPanel.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				ClientWindows.find(w, JTabbedPane.class).get(0).setSelectedComponent(panel);
				ClientWindows.find(panel, JComboBox.class).get(0).setSelectedItem(GLOBAL);
				ClientWindows.find(panel, JComboBox.class).get(1).setSelectedItem(v);
			});
			// The confirmation must quote the global and its value as a single quoted -G argument.
			issue(w, "-G \"" + GLOBAL + "=" + v + "\"");
			// the dialog posts after the confirmation closes
			DesktopClient.waitFor(() -> v.equals(TestServer.standin("SELECT value FROM glob WHERE glo_name = ?", GLOBAL)));
		} finally {
			// The global is set to DELETE through the admin's sendevent whether or not the test
			// passed, and the assertion below checks that its row is gone.
			TestServer.call(Instance.class, "doSendeventGlobal", TestServer.admin(), "ACE", GLOBAL, "-E SET_GLOBAL -G \"" + GLOBAL + "=DELETE\"");
		}
		assertNull(TestServer.standin("SELECT value FROM glob WHERE glo_name = ?", GLOBAL));
	}

	@Test
	public void aCommentWithNoJobGoesToTheInstance() throws Exception {
		IxpUI ui = ClientWindows.loggedIn();
		// Port and time make the comment text unique, so the query below finds only this run's
		// event.
		String comment = "comment of test port " + TestServer.PORT + " at " + System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[0]));
		Window w = ClientWindows.shows(() -> DeferredLaunchor.launchSendeventDialog(IxpJUI.getInstance(ui), ui), "Sendevent");
		try {
			SwingUtilities.invokeAndWait(() -> {
				ClientWindows.find(w, JTabbedPane.class).get(0).setSelectedComponent(ClientWindows.find(w, SendeventCommentPanel.class).get(0));
				ClientWindows.find(ClientWindows.find(w, SendeventCommentArea.class).get(0), JTextField.class).get(0).setText(comment);
			});
			issue(w, "-E COMMENT");
			// The event is looked up with joid 0 and the comment prefixed by "ixpAdmin:", and its
			// code is mapped to a name through intcodes.
			assertEquals("COMMENT", DesktopClient.waitFor(() -> TestServer.standin(
					"SELECT i.text FROM proc_event p JOIN intcodes i ON i.code = p.event WHERE p.joid = 0 AND p.text = ?", "ixpAdmin:" + comment)));
		} finally {
			// Removes the event row even when the assertion failed.
			TestServer.standin("DELETE FROM proc_event WHERE joid = 0 AND text = ? RETURNING text", "ixpAdmin:" + comment);
		}
	}

	/** Presses Issue sendevent, picks instance ACE if the dialog asks which, and confirms the command shown. */
	private static void issue(Window w, String part) throws Exception {
		DesktopClient.click(DesktopClient.find(w, AbstractButton.class, "Issue sendevent"));
		String confirm = DesktopClient.waitFor(() -> {
			for (Window x : Window.getWindows()) {
				// Looks only at showing windows other than the dialog itself, and only at those
				// that contain an option pane.
				JOptionPane p = x != w && x.isShowing() ? DesktopClient.find(x, JOptionPane.class, null) : null;
				if (p != null && String.valueOf(p.getMessage()).startsWith("On instance ACE")) {
					return String.valueOf(p.getMessage());
				}
				// When the dialog asks which instance to use, ACE is chosen and OK pressed; the
				// confirmation is then found on a later poll.
				if (p != null && "Select Autosys Instance".equals(p.getMessage())) {
					SwingUtilities.invokeAndWait(() -> {
						DesktopClient.find(p, JComboBox.class, null).setSelectedItem("ACE");
						DesktopClient.find(p, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
					});
				}
			}
			return null;
		});
		DesktopClient.take("On instance ACE");
		// The confirmation text must include the given part of the command.
		assertTrue(confirm, confirm.contains(part));
	}

	/**
	 * Returns the trimmed text of the first text area that starts with "sendevent ", or null if
	 * there is none.
	 */
	private static String preview(Window w) {
		for (JTextArea t : ClientWindows.find(w, JTextArea.class)) {
			if (t.getText().startsWith("sendevent ")) {
				return t.getText().trim();
			}
		}
		return null;
	}
}
