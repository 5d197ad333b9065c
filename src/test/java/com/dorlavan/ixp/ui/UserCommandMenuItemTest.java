/*
 * Creates user commands on the server as admin, clicks a UserCommandMenuItem built for each, and
 * returns the text of the window Desktop.shown reports after the click. One command takes no
 * selection; the other runs after ace_cmd^ACE is selected and reads the job's name and status from
 * the environment. Every created name is kept so that the class teardown removes it, closes
 * dialogs and clears the selection.
 */
package com.dorlavan.ixp.ui;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.uie.Desktop;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** D18: a user command from its menu item runs on the server, for the selected jobs or context-free. */
public class UserCommandMenuItemTest {

	/**
	 * Names that run created, in creation order; each is added before its click, so teardown
	 * removes it even if the click fails.
	 */
	private static final List<String> CREATED = new ArrayList<>();
	private static IxpUI ui;

	@BeforeClass
	public static void login() throws Exception {
		ui = Desktop.login();
	}

	@AfterClass
	public static void remove() throws Exception {
		for (String name : CREATED) {
			TestServer.call(UserCommand.class, "remove", TestServer.admin(), name);
		}
		Desktop.closeDialogs();
		// Clears the selection made for the job command, so later classes start with nothing
		// selected.
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[0]));
	}

	private static String run(String name, int type, String command) throws Exception {
		UserCommand uc = new UserCommand(name, type, command);
		// Turns command confirmation off before the command is stored.
		uc.setCommandConfirmation(false);
		TestServer.call(UserCommand.class, "createOrReplace", TestServer.admin(), uc);
		CREATED.add(name);
		// Taken before the click, so shown(t0) can pick out the window the click produces.
		long t0 = System.currentTimeMillis();
		Desktop.later(() -> new UserCommandMenuItem(ui, uc).doClick());
		return Desktop.shown(t0);
	}

	@Test
	public void contextFreeAndJobCommandsRunOnTheServer() throws Exception {
		// The output must carry the user name the client logged in as, expanded on the server.
		assertTrue(run("h12_ctx", 3, "echo ctx-$IXP_USERCOMMAND_USER_NAME").contains("ctx-ixpAdmin"));
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { "ace_cmd^ACE" }));
		// Waits just over a second after the selection changes, before the job command is clicked.
		Thread.sleep(1100);
		String out = run("h12_job", 2, "echo job-$IXP_USERCOMMAND_JOB_NAME-$IXP_USERCOMMAND_JOB_STATUS");
		// Expects the selected job's name and its FAILURE status, both read from environment
		// variables.
		assertTrue(out, out.contains("job-ace_cmd-FAILURE"));
	}
}
