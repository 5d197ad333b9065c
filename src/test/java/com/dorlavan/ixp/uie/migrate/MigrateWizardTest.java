package com.dorlavan.ixp.uie.migrate;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.migrate.MigrateExclusionDetail;
import com.dorlavan.ixp.core.migrate.MigrateRollback;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWChecklistUI;
import com.dorlavan.ixp.uie.migrate.wizard.exclusion.MWExclusionTableModel;
import com.dorlavan.ixp.uie.migrate.wizard.util.MWRollbackUtil;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * D22: the migration wizard takes the jobs in view (the seed's, on ACE), less the file watcher left out on the
 * exclusions card, to the instance TGT through its jil, globals and calendars; then rolls back.
 */
public class MigrateWizardTest {

	/**
	 * The port in the name keeps the filter, package and job names apart for test servers running
	 * on other ports.
	 */
	private static final String NAME = "t" + TestServer.PORT + "_mig";

	/**
	 * The package folder under dat/migrate is named after this, so next() looks for the card files
	 * there.
	 */
	private static final String PACKAGE = System.getProperty("user.name") + "-" + NAME;

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
		// the target's database is shared: nothing is left on it, even after a failure
		if (!targetJobs().isEmpty()) {
			TestServer.call(MigrateRollback.class, "performRollback", TestServer.admin(), PACKAGE, true, true, true);
		}
		// the exclusions changed the view's filter: back to all jobs
		IxpUI ui = Desktop.login();
		// The filter is changed on the event thread, as the test itself does when it sets the
		// view.
		SwingUtilities.invokeAndWait(() -> {
			ui.getUIContext().setFilterName(Filter.NO_FILTER.getName());
			FilterUI.getInstance(ui).setFilter(Filter.NO_FILTER.getName());
		});
	}

	/** The jobs of the target instance, from its stand-in database. */
	private static TreeSet<String> targetJobs() throws Exception {
		// A TreeSet keeps the names sorted, so the test compares the whole set as one fixed
		// string.
		TreeSet<String> names = new TreeSet<>();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/tgtdb", "ixp", "ixp");
				ResultSet rs = c.createStatement().executeQuery("SELECT job_name FROM job")) {
			while (rs.next()) {
				names.add(rs.getString(1));
			}
		}
		return names;
	}

	/** Next, once enabled; the card that follows has done its server work when the file is there. */
	private static void next(MigrateWizard wizard, String file) throws Exception {
		// This is the file written by the card that follows the Next press, not by the card now
		// shown.
		File f = new File(TestServer.HOME, "dat/migrate/" + PACKAGE + "/" + file);
		DesktopClient.waitFor(() -> wizard.getNextB().isEnabled());
		DesktopClient.click(wizard.getNextB());
		DesktopClient.waitFor(f::exists);
	}

	@Test
	public void migratesAJobStreamAndRollsItBack() throws Exception {
		IxpUI ui = Desktop.login();
		// the wizard acts on the scheduler as the O/S user (CLIID), who has an iXp account
		Desktop.cliUser();
		// the view: the seed's jobs (other tests add jobs of their own)
		AttributeFilter view = new AttributeFilter(NAME, ui.getUser().getName());
		// Only ace_* jobs are in the view, so the wait below can count exactly the seed's 5.
		view.setJob_names(new NameMatch[] { new NameMatch("ace_*") });
		SwingUtilities.invokeAndWait(() -> {
			try {
				FilterUI.getInstance(ui).addFilter(view);
			} catch (IxpException e) {
				// A checked exception cannot leave the Runnable, so it is wrapped; invokeAndWait
				// then throws it to the test as an InvocationTargetException.
				throw new IllegalStateException(e);
			}
			ui.getUIContext().setFilterName(NAME);
			FilterUI.getInstance(ui).setFilter(NAME);
		});
		// the target is offered once the daemon has loaded it and the view is refreshed (an open
		// wizard pauses the refresh)
		DesktopClient.waitFor(() -> {
			// The refresh is run on the event thread at each poll, and the sleep gives it time
			// before the tree is read.
			SwingUtilities.invokeAndWait(IxpJUI.getInstance(ui)::runNow);
			Thread.sleep(900);
			// The 5 jobs here are the 5 rows the exclusions card must show.
			return DesktopClient.site().getActiveInstanceSet().contains("TGT") && DesktopClient.site().getJobTree().length == 5;
		});
		// The private static field is the only handle the test has on the wizard that the launch
		// creates.
		Field active = MigrateWizard.class.getDeclaredField("s_activeInstance");
		active.setAccessible(true);
		// a wizard another test closed as a bare window is closed as the wizard closes itself
		if (active.get(null) != null) {
			SwingUtilities.invokeAndWait(((MigrateWizard) active.get(null))::dispose);
		}
		Desktop.later(UIBridge::launchMigrateUI);
		Window w = Desktop.window("Migrate Job Stream");
		// This is read only after the window shows, so it holds the new wizard.
		MigrateWizard wizard = (MigrateWizard) active.get(null);
		Desktop.press(w, "Create Migration Package from View");
		Window prompt = Desktop.window("Create Job Stream Migration");
		SwingUtilities.invokeAndWait(() -> DesktopClient.find(prompt, JTextField.class, null).setText(NAME));
		Desktop.press(prompt, "OK");

		// exclusions card: once its related jobs are found, the file watcher is left out as its
		// check box does
		MWExclusionTableModel model = wizard.getExclusionTable().getModel();
		// (as the user sees the package's checklist close)
		DesktopClient.waitFor(() -> wizard.getNextB().isEnabled() && !MWChecklistUI.isCheckListBusy());
		assertEquals(5, model.getRowCount());
		// After Next the table is filled again with new details and still has 5 rows, so a new
		// object in row 0 shows the reload is done.
		MigrateExclusionDetail first = model.get(0);
		DesktopClient.click(wizard.getNextB());
		DesktopClient.waitFor(() -> model.getRowCount() == 5 && model.get(0) != first);
		// The details change on the event thread, and the table is told so that it shows the
		// excluded check box.
		SwingUtilities.invokeAndWait(() -> {
			for (MigrateExclusionDetail d : model.getDetailList()) {
				if (d.getJobName().equals("ace_fw")) {
					d.setReason("excluded manually");
					d.setExcluded(true);
				}
			}
			model.fireTableDataChanged();
		});
		next(wizard, "preconversion.exclude");
		next(wizard, "postconversion.exclude");
		next(wizard, "rollback.jil");
		AbstractButton migrate = DesktopClient.find(w, AbstractButton.class, "Migrate Now");
		DesktopClient.waitFor(migrate::isEnabled);
		DesktopClient.click(migrate);
		DesktopClient.answer("is complete", null);
		// Of the 5 jobs, ace_fw was excluded, so 4 reach the target, in sorted order.
		assertEquals("[ace_box, ace_cmd, ace_cmd1, ace_cmd2]", targetJobs().toString());

		// These are the same three rollback flags that close() passes if jobs are left behind.
		Desktop.later(() -> MWRollbackUtil.attemptRollback(wizard, true, true, true));
		DesktopClient.answer("Attempt rollback?", null);
		assertTrue(DesktopClient.waitFor(() -> targetJobs().isEmpty()));
	}
}
