package com.dorlavan.ixp.uie.find;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.relay.FindRelay;

import java.awt.Window;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D6: a find dialog queries the server with its expressions and lists the jobs found. */
public class FindJobTest {

	@Test
	public void findByMachineListsTheJobsRunOnIt() throws Exception {
		Window w = ClientWindows.shows(FindRelay::launchFindJobByMachineDialog, "Find");
		try {
			FindJobView view = ClientWindows.find(w, FindJobView.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				view.getJobNameTF().setText("ace_cmd");
				view.getExpressionTF().setText("local");
				view.getJobTypeCB().setSelectedItem("<ALL>");
				view.getSearchB().doClick();
			});
			JTable table = ClientWindows.find(view, JTable.class).get(0);
			Set<String> found = new TreeSet<String>();
			ClientWindows.waitFor(() -> {
				for (int i = 0; i < table.getRowCount(); i++) {
					found.add(String.valueOf(table.getValueAt(i, 0)));
				}
				return !found.isEmpty();
			});
			assertEquals("[ace_cmd, ace_cmd1, ace_cmd2]", found.toString());
		} finally {
			ClientWindows.close(w);
		}
	}
}
