/*
 * Drives the right-click menus of the desktop client through the statically imported DesktopClient
 * helpers. popup gives the menu for an object name, item walks a submenu path within it, click
 * presses the item and take waits for shown text containing a string. Jobs are named
 * name^instance, while a bare instance or site name gets a menu of its own kind. Tests that change
 * server state, such as the ice status or the filter in use, restore it in a finally block so
 * later tests see the site unchanged.
 */
package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.job.JobStatus;

import javax.swing.JPopupMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/** The right-click menus and what their items fetch from the server (D3, D10, D12). */
public class JobPopupTest {

	@BeforeClass
	public static void login() throws Exception {
		DesktopClient.get();
	}

	@Test
	public void eachKindOfObjectGetsItsMenu() throws Exception {
		assertTrue(popup("ace_cmd^ACE") instanceof JobPopup);
		assertTrue(popup("ACE") instanceof InstancePopup);
		assertTrue(popup(site().getName()) instanceof SitePopup);
	}

	@Test
	public void retrieveJilShowsTheDefinitionWithTheOverrideNote() throws Exception {
		// ace_cmd carries an override on the server, the one OverrideUITest expects first in its
		// list, so its retrieved JIL must include the override note.
		click(item(popup("ace_cmd^ACE"), UIConstants.JOB_INFORMATION_T, UIConstants.RETRIEVE_JIL_T));
		String jil = take("insert_job: ace_cmd");
		assertTrue(jil, jil.contains("OVERRIDE in effect for ace_cmd"));
	}

	@Test
	public void retrieveAutorepShowsTheJobDetail() throws Exception {
		click(item(popup("ace_cmd^ACE"), UIConstants.JOB_INFORMATION_T, UIConstants.RETRIEVE_AUTOREP_T));
		// The override note is taken first, and the autorep text taken after it is expected to
		// contain FA.
		take("override in effect for ace_cmd");
		String rep = take("ace_cmd");
		assertTrue(rep, rep.contains("FA"));
	}

	@Test
	public void sendeventChangesTheStatusShownAtTheNextRefresh() throws Exception {
		// Taking ace_fw off ice must show INACTIVE in the site. runNow forces a refresh, and the
		// one-second sleep gives it time before the status is read again.
		JPopupMenu menu = popup("ace_fw^ACE");
		click(item(menu, UIConstants.JOB_CONTROL_T, UIConstants.JOB_OFF_ICE_T));
		take("sendevent -J ace_fw -E JOB_OFF_ICE");
		try {
			waitFor(() -> {
				IxpJUI.getInstance(get()).runNow();
				Thread.sleep(1000);
				return "INACTIVE".equals(JobStatus.getStatusString(((Job) site().getByName("ACE", "ace_fw")).getStatus()));
			});
		} finally {
			// Putting the job back on ice runs in finally, so a failed wait still restores it. The
			// wait that follows checks that ON_ICE is shown again.
			click(item(popup("ace_fw^ACE"), UIConstants.JOB_CONTROL_T, UIConstants.JOB_ON_ICE_T));
			take("sendevent -J ace_fw -E JOB_ON_ICE");
		}
		waitFor(() -> {
			IxpJUI.getInstance(get()).runNow();
			Thread.sleep(1000);
			return "ON_ICE".equals(JobStatus.getStatusString(((Job) site().getByName("ACE", "ace_fw")).getStatus()));
		});
	}

	@Test
	public void transitiveClosureFilterShowsTheJobsItDependsOnAndIsSaved() throws Exception {
		try {
			// The filter counts as applied once its name starts with ixpAdmin_, ace_fw has left
			// the site and ace_cmd2 remains. ace_cmd1 must stay too, as a job that ace_cmd2
			// depends on.
			click(item(popup("ace_cmd2^ACE"), UIConstants.NEW_FILTER_T, UIConstants.TRANSITIVE_CLOSURE_FILTER_T));
			waitFor(() -> get().getUIContext().getFilterName().startsWith("ixpAdmin_")
					&& site().getByName("ACE", "ace_fw") == null && site().getByName("ACE", "ace_cmd2") != null);
			assertNotNull(site().getByName("ACE", "ace_cmd1"));
			// Save in the filter editor: Filter.save writes it to the server home
			String name = get().getUIContext().getFilterName();
			javax.swing.SwingUtilities.invokeLater(() -> com.dorlavan.ixp.ui.filterui.FilterUI.getInstance(get()).save());
			waitFor(() -> {
				// The save is confirmed by any file under the server home's dat directory whose
				// name contains the filter name. Try-with-resources closes the walk stream on each
				// poll.
				try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(java.nio.file.Paths.get(com.dorlavan.ixp.TestServer.HOME, "dat"))) {
					return files.anyMatch(f -> f.getFileName().toString().contains(name));
				}
			});
		} finally {
			// Switching back to NO_FILTER on the event thread and refreshing brings ace_fw back,
			// which the final wait checks.
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				get().getUIContext().setFilterName(com.dorlavan.ixp.core.filter.Filter.NO_FILTER.getName());
				com.dorlavan.ixp.ui.filterui.FilterUI.getInstance(get()).setFilter(com.dorlavan.ixp.core.filter.Filter.NO_FILTER.getName());
				IxpJUI.getInstance(get()).runNow();
			});
			waitFor(() -> site().getByName("ACE", "ace_fw") != null);
		}
	}
}
