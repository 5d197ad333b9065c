package com.dorlavan.ixp.uie.job;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Component;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** D21: a command job made in the job editor is inserted through jil, then deleted. */
public class JobEditDialogTest {

	private static final String NAME = "t" + TestServer.PORT + "_job";

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
		SwingUtilities.invokeAndWait(() -> Desktop.login().getUIContext().setSelected(new String[0]));
	}

	private static int jobs() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/aedb", "ixp", "ixp");
				PreparedStatement s = c.prepareStatement("SELECT count(*) FROM job WHERE job_name = ?")) {
			s.setString(1, NAME);
			try (ResultSet rs = s.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	@Test
	public void insertsAndDeletesACommandJob() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Window w = Desktop.window("Job Editor");
		JobView view = DesktopClient.waitFor(() -> DesktopClient.find(w, JobView.class, null));
		JMenuItem command = null;
		for (Component m : DesktopClient.find(view, JMenuBar.class, null).getComponents()) {
			for (Component i : ((JMenu) m).getMenuComponents()) {
				if (i instanceof JMenuItem && "Command Job".equals(((JMenuItem) i).getText())) {
					command = (JMenuItem) i;
				}
			}
		}
		Desktop.later(command::doClick);
		Window input = Desktop.window("Input");
		SwingUtilities.invokeAndWait(() -> DesktopClient.find(input, JTextField.class, null).setText(NAME));
		Desktop.press(input, "OK");
		DesktopClient.waitFor(() -> view.getJilTextAreaPanel().getProposedJilText().contains("insert_job: " + NAME));
		Desktop.later(() -> view.getSaveB().doClick());
		Desktop.press(Desktop.window("Confirm"), "Yes");
		assertEquals(1, (int) DesktopClient.waitFor(() -> jobs() == 1 ? 1 : null));
		Desktop.closeDialogs();

		// once the server has reloaded its jobs, the job selected in the main window loads into
		// the open editor
		DesktopClient.waitFor(() -> {
			try {
				return TestServer.call(Job.class, "getAutorepMinusQ", TestServer.admin(), NAME + "^ACE");
			} catch (IxpException e) {
				return null;
			}
		});
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Desktop.window("Job Editor");
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { NAME + "^ACE" }));
		DesktopClient.waitFor(() -> view.getDeleteB().isEnabled());
		Desktop.later(() -> view.getDeleteB().doClick());
		Desktop.press(Desktop.window("Confirm"), "Yes");
		assertEquals(0, (int) DesktopClient.waitFor(() -> jobs() == 0 ? 0 : null));
	}
}
