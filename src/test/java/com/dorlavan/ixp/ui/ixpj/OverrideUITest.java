/*
 * Works the Job Overrides dialog of the desktop client: it lists the site's overrides, shows one
 * with View Override and removes one with Delete Override. The delete test first creates its own
 * override on ace_fw through IxpDaemon.updateJIL and waits for a refresh to list it. In finally it
 * sends the delete JIL, so the server is left without that override whatever the outcome.
 */
package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;

import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job overrides: the site's overrides listed, View Override shows Job.getAutorepMinusO, Delete Override (D9). */
public class OverrideUITest {

	@Test
	public void viewTheOverrideOfAJob() throws Exception {
		Application app = get();
		SwingUtilities.invokeLater(() -> OverrideUI.getInstance(app, site()).setVisible(true));
		JDialog d = dialog(UIConstants.LABEL_JOB_OVERRIDES);
		JList<?> list = find(d.getContentPane(), JList.class, null);
		// ace_cmd^ACE is expected first in the list. The text that View Override shows must hold
		// the /bin/date -u command and the job name.
		assertEquals("ace_cmd^ACE", list.getModel().getElementAt(0));
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		click(find(d.getContentPane(), AbstractButton.class, "View Override"));
		String jil = take("/bin/date -u");
		assertTrue(jil, jil.contains("ace_cmd"));
		click(find(d.getContentPane(), AbstractButton.class, "Close"));
	}

	@Test
	public void deleteAnOverrideOfAJob() throws Exception {
		Application app = get();
		// an override of its own, on a job whose overrides no other test reads
		TestServer.call(IxpDaemon.class, "updateJIL", TestServer.admin(), "ace_fw^ACE", true, "override_job: ace_fw\ncommand: /bin/true\n");
		try {
			waitFor(() -> {
				IxpJUI.getInstance(app).runNow();
				Thread.sleep(1000);
				return Arrays.asList(site().getOverrides()).contains("ace_fw^ACE");
			});
			SwingUtilities.invokeLater(() -> OverrideUI.getInstance(app, site()).setVisible(true));
			JDialog d = dialog(UIConstants.LABEL_JOB_OVERRIDES);
			JList<?> list = find(d.getContentPane(), JList.class, null);
			SwingUtilities.invokeAndWait(() -> list.setSelectedValue("ace_fw^ACE", false));
			click(find(d.getContentPane(), AbstractButton.class, "Delete Override"));
			take("Delete override for Job: ace_fw^ACE");
			String out = take("ace_fw");
			assertTrue(out, out.contains("Deleting Override for Job: ace_fw"));
			click(find(d.getContentPane(), AbstractButton.class, "Close"));
			// After the dialog's delete, the server's getAutorepMinusO output for ace_fw must be
			// empty once trimmed.
			assertEquals("", ((ExecResult) TestServer.call(Job.class, "getAutorepMinusO", TestServer.admin(), "ace_fw^ACE")).getOutput().trim());
		} finally {
			// Runs in finally, so the override is removed even when the test fails before the
			// dialog deletes it.
			TestServer.call(IxpDaemon.class, "updateJIL", TestServer.admin(), "ace_fw^ACE", true, "override_job: ace_fw delete\n");
		}
	}
}
