/*
 * Drives the Update Job and Override Job JIL dialogs from a job's right-click menu, then reads the
 * job back from the server to check that the posted attribute arrived. post opens the dialog,
 * appends one attribute line below the header and presses Post; take then waits for the server's
 * reply dialog and dismisses it, so each server read comes after the reply. Each test's finally
 * block calls IxpDaemon.updateJIL directly to put the job back, so later tests see it unchanged
 * even when an assertion fails.
 */
package com.dorlavan.ixp.ui;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D10: Job Control > Update Job / Override Job > JIL post the edited statement through IxpDaemon.updateJIL. */
public class UpdateJobDialogTest {

	/**
	 * Job key in the name^ACE form that both the popup selection and the server calls take.
	 */
	private static final String JOB = "ace_fw^ACE";

	@Test
	public void updateJobChangesTheJobsJil() throws Exception {
		try {
			post(UIConstants.UPDATE_JOB_T, "update_job: ace_fw", "description: \"updated by the JIL dialog\"");
			// Blocks until a dialog with this text shows and then answers it, so the read below
			// happens only after the update was reported.
			take("Insert/Updating Job: ace_fw");
			String jil = ((ExecResult) TestServer.call(Job.class, "getAutorepMinusQ", TestServer.admin(), JOB)).getOutput();
			assertTrue(jil, jil.contains("description: \"updated by the JIL dialog\""));
		} finally {
			// Restores the original description even when the assertion above fails.
			TestServer.call(IxpDaemon.class, "updateJIL", TestServer.admin(), JOB, false, "update_job: ace_fw\ndescription: \"Waits for the trigger file\"\n");
		}
	}

	@Test
	public void overrideJobAddsAnOverride() throws Exception {
		try {
			post("Override Job", "override_job: ace_fw", "command: /bin/echo overridden");
			take("for Job: ace_fw");
			String o = ((ExecResult) TestServer.call(Job.class, "getAutorepMinusO", TestServer.admin(), JOB)).getOutput();
			assertTrue(o, o.contains("command: /bin/echo overridden"));
		} finally {
			// Deletes the override again; this call passes true where the restore in the update
			// test passes false.
			TestServer.call(IxpDaemon.class, "updateJIL", TestServer.admin(), JOB, true, "override_job: ace_fw delete\n");
		}
	}

	/** Opens the menu's JIL dialog on the job, adds the attribute below its header and posts it. */
	private static void post(String menu, String header, String attribute) throws Exception {
		get();
		// The menu path is Job Control, then the Update Job or Override Job item, then JIL.
		click(item(popup(JOB), UIConstants.JOB_CONTROL_T, menu, "JIL"));
		Window w = windowWith(header);
		// Polls until an editable text area already holds the header, since the window can show
		// before its text is filled in.
		JTextArea edit = waitFor(() -> {
			for (JTextArea t : ClientWindows.find(w, JTextArea.class)) {
				if (t.isEditable() && t.getText().startsWith(header)) {
					return t;
				}
			}
			return null;
		});
		// Appends on the event thread and waits, so the attribute is in place before Post is
		// clicked.
		SwingUtilities.invokeAndWait(() -> edit.append(attribute + "\n"));
		// click runs the press later on the event thread, so a modal reply dialog cannot block the
		// test.
		click(find(w, AbstractButton.class, UIConstants.POST_T));
	}
}
