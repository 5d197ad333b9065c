/*
 * Runs find dialogs against the server and compares the sorted job names they list, and checks
 * that each find item of the job editor's Find menu opens a window with the expected title. The
 * helper found opens a dialog through its launcher, fills name, expression and type, searches,
 * collects the first column until it is non-empty, and closes the window in every case.
 */
package com.dorlavan.ixp.uie.find;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.relay.FindRelay;
import com.dorlavan.ixp.uie.Desktop;
import com.dorlavan.ixp.uie.job.FindMenu;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Component;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D6: a find dialog queries the server with its expressions and lists the jobs found. */
public class FindJobTest {

	/** The job names a find dialog lists for a job name, an expression and a job type. */
	private static String found(Runnable launcher, String name, String expression, String type) throws Exception {
		Window w = ClientWindows.shows(launcher, "Find");
		try {
			FindJobView view = ClientWindows.find(w, FindJobView.class).get(0);
			// All fields are set and Search clicked in one event-thread task, so the search sees
			// every input.
			SwingUtilities.invokeAndWait(() -> {
				view.getJobNameTF().setText(name);
				view.getExpressionTF().setText(expression);
				view.getJobTypeCB().setSelectedItem(type);
				view.getSearchB().doClick();
			});
			JTable table = ClientWindows.find(view, JTable.class).get(0);
			// A TreeSet sorts and drops duplicate names, so the result string is stable, e.g.
			// [ace_cmd, ace_cmd1, ace_cmd2] whatever the row order.
			Set<String> found = new TreeSet<String>();
			// The table is reread on each poll until it has at least one row; an empty result
			// keeps the wait going.
			ClientWindows.waitFor(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					found.add(String.valueOf(table.getValueAt(i, 0)));
				}
				return !found.isEmpty();
			});
			return found.toString();
		} finally {
			// Closing in finally keeps a failed search from leaving its dialog open.
			ClientWindows.close(w);
		}
	}

	@Test
	public void findByMachineListsTheJobsRunOnIt() throws Exception {
		assertEquals("[ace_cmd, ace_cmd1, ace_cmd2]", found(FindRelay::launchFindJobByMachineDialog, "ace_cmd", "local", "<ALL>"));
	}

	@Test
	public void findByTypeFileWatcherListsTheFileWatcherOnly() throws Exception {
		// The name ace* with the type File Watcher narrows the result to ace_fw alone.
		assertEquals("[ace_fw]", found(FindRelay::launchFindJobByJob_typeDialog, "ace*", "", "File Watcher"));
	}

	@Test
	public void eachFindItemOfTheJobEditorOpensItsOwnSearch() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Window editor = Desktop.window("Job Editor");
		FindMenu menu = ClientWindows.find(editor, FindMenu.class).get(0);
		// Maps each menu item's text to the title of the window it opens; LinkedHashMap keeps the
		// items tried in this order, and some titles come from IEditZ.z.
		Map<String, String> titles = new LinkedHashMap<String, String>();
		titles.put("Find By Job Type", "Find Job By Type");
		titles.put("Find By Description", IEditZ.z("find.job.by.description"));
		titles.put("Find By Command", IEditZ.z("find.job.by.command"));
		titles.put("Find By Watch File", "Find Job By Watch File");
		titles.put("Find By Machine", IEditZ.z("find.job.by.machine"));
		titles.put("Find By Owner", IEditZ.z("find.job.by.owner"));
		try {
			for (Map.Entry<String, String> search : titles.entrySet()) {
				JMenuItem item = null;
				// The last item with matching text wins; a missing item fails the assert with the
				// item text as message.
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenuItem && search.getKey().equals(((JMenuItem) c).getText())) {
						item = (JMenuItem) c;
					}
				}
				assertNotNull(search.getKey(), item);
				// Each window is closed before the next item is tried.
				ClientWindows.close(ClientWindows.shows(item::doClick, search.getValue()));
			}
		} finally {
			Desktop.closeDialogs();
		}
	}
}
