package com.dorlavan.ixp.ui.ixpj;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.ixpj.console.ConsoleTable;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** D1: after login the console lists the stand-in's jobs. */
public class ConsoleTest {

	@Test
	public void theConsoleShowsTheSeededJobsAfterTheRefresh() throws Exception {
		// logged in through the login dialog, then all jobs chosen as the filter menus choose them
		IxpJUI ui = IxpJUI.getInstance(DesktopClient.get());
		ConsoleTable console = ui.getTable();
		Set<String> names = new TreeSet<String>();
		// Cleared on each poll so only the current rows count; the TreeSet keeps the names sorted
		// for the comparison below.
		ClientWindows.waitFor(() -> {
			names.clear();
			for (int i = 0; i < console.getTable().getRowCount(); i++) {
				names.add(console.getJobAtIndex(i).getName());
			}
			return names.size() == 5;
		});
		assertEquals("[ace_box, ace_cmd, ace_cmd1, ace_cmd2, ace_fw]", names.toString());
	}
}
