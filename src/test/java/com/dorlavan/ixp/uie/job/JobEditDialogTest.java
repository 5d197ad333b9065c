/*
 * Drives the desktop client's job editor end to end against the test server: a command job is
 * inserted and deleted, a box with a child is deleted as a box, a job's description is updated and
 * its command overridden and the override removed, the text edit dialog is used, and the help
 * window is opened. Job names start from NAME, which holds the server port. Database state is
 * checked with count queries, server state through getAutorepMinusQ, and waitFor polls until each
 * change shows. Actions that open further dialogs run through Desktop.later, so the test thread
 * stays free to press those dialogs' buttons.
 */
package com.dorlavan.ixp.uie.job;

import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.iedit.remote.IEditJobUtil;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.uie.Desktop;
import com.dorlavan.ixp.uie.job.basic.BasicTabView;
import com.dorlavan.ixp.uie.job.basic.BoxChooserDialogView;
import com.dorlavan.ixp.uie.job.util.JobTextEditDialog;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * D21: a command job made in the job editor is inserted through jil, then deleted; a box made
 * there with a child is deleted as a box; a job's attribute is updated, overridden and the
 * override deleted; the editor's help opens.
 */
public class JobEditDialogTest {

	private static final String NAME = "t" + TestServer.PORT + "_job";

	@After
	public void close() throws Exception {
		Desktop.closeDialogs();
		// The selection is cleared on the event thread, so the next test's editor does not load a
		// job the last test selected.
		SwingUtilities.invokeAndWait(() -> Desktop.login().getUIContext().setSelected(new String[0]));
	}

	private static int jobs() throws Exception {
		return count("SELECT count(*) FROM job WHERE job_name = ?", NAME);
	}

	private static int count(String sql, String name) throws Exception {
		// The query returns a single value as text, parsed here as an int.
		return Integer.parseInt(TestServer.standin(sql, name));
	}

	@Test
	public void insertsAndDeletesACommandJob() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Window w = Desktop.window("Job Editor");
		JobView view = DesktopClient.waitFor(() -> DesktopClient.find(w, JobView.class, null));
		JMenuItem command = null;
		// Searches every menu of the editor's menu bar for "Command Job"; with several matches the
		// last one is used.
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
		// The proposed JIL names the job only once the typed name has been taken.
		DesktopClient.waitFor(() -> view.getJilTextAreaPanel().getProposedJilText().contains("insert_job: " + NAME));
		Desktop.later(() -> view.getSaveB().doClick());
		Desktop.press(Desktop.window("Confirm"), "Yes");
		assertEquals(1, (int) DesktopClient.waitFor(() -> jobs() == 1 ? 1 : null));
		Desktop.closeDialogs();

		// once the server has reloaded its jobs, the job selected in the main window loads into
		// the open editor
		DesktopClient.waitFor(() -> {
			try {
				// getAutorepMinusQ throws IxpException until the server has reloaded its jobs;
				// null keeps waitFor polling.
				return TestServer.call(Job.class, "getAutorepMinusQ", TestServer.admin(), NAME + "^ACE");
			} catch (IxpException e) {
				return null;
			}
		});
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Desktop.window("Job Editor");
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { NAME + "^ACE" }));
		// Delete is enabled only once the selected job has loaded into the editor.
		DesktopClient.waitFor(() -> view.getDeleteB().isEnabled());
		Desktop.later(() -> view.getDeleteB().doClick());
		Desktop.press(Desktop.window("Confirm"), "Yes");
		assertEquals(0, (int) DesktopClient.waitFor(() -> jobs() == 0 ? 0 : null));
	}

	/** Opens the editor and starts a new job of that type (a menu item of its Add New Job menu). */
	private static JobView newJob(IxpUI ui, String type, String name) throws Exception {
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Window w = Desktop.window("Job Editor");
		JobView view = DesktopClient.waitFor(() -> DesktopClient.find(w, JobView.class, null));
		for (Component m : DesktopClient.find(view, JMenuBar.class, null).getComponents()) {
			for (Component i : ((JMenu) m).getMenuComponents()) {
				// Every item whose text matches is clicked, each through Desktop.later.
				if (i instanceof JMenuItem && type.equals(((JMenuItem) i).getText())) {
					Desktop.later(((JMenuItem) i)::doClick);
				}
			}
		}
		Window input = Desktop.window("Input");
		SwingUtilities.invokeAndWait(() -> DesktopClient.find(input, JTextField.class, null).setText(name));
		Desktop.press(input, "OK");
		DesktopClient.waitFor(() -> view.getJilTextAreaPanel().getProposedJilText().contains("insert_job: " + name));
		return view;
	}

	/** Presses Save and confirms; waits for the job to be in the DB as the query counts it. */
	private static void save(JobView view, String sql, String name) throws Exception {
		Desktop.later(() -> view.getSaveB().doClick());
		Desktop.press(Desktop.window("Confirm"), "Yes");
		// The count must be exactly 1 before the dialogs are closed.
		DesktopClient.waitFor(() -> count(sql, name) == 1 ? 1 : null);
		Desktop.closeDialogs();
	}

	/** Opens the editor on the job selected in the main window, once the server knows the job. */
	private static JobView select(IxpUI ui, String name) throws Exception {
		DesktopClient.waitFor(() -> autorepQ(name));
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		Window w = Desktop.window("Job Editor");
		JobView view = DesktopClient.find(w, JobView.class, null);
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { name + "^ACE" }));
		BasicTabView basic = DesktopClient.find(view, BasicTabView.class, null);
		// The job has loaded once the basic tab shows its name and Delete is enabled.
		DesktopClient.waitFor(() -> name.equals(basic.getJobNameTF().getText()) && view.getDeleteB().isEnabled());
		return view;
	}

	/** Types into the field as a user does: the editor takes only edits of the focused field. */
	private static void type(JTextField f, String text) throws Exception {
		// Focus may not move at once, so the request is repeated until the field reports focus.
		DesktopClient.waitFor(() -> {
			SwingUtilities.invokeAndWait(f::requestFocusInWindow);
			return f.hasFocus();
		});
		SwingUtilities.invokeAndWait(() -> f.setText(text));
	}

	private static String autorepQ(String name) throws Exception {
		try {
			// Returns autorep -q output for name^ACE, or null while the server does not know the
			// job.
			return ((ExecResult) TestServer.call(Job.class, "getAutorepMinusQ", TestServer.admin(), name + "^ACE")).getOutput();
		} catch (IxpException e) {
			return null;
		}
	}

	@Test
	public void deletesABoxWithItsChild() throws Exception {
		IxpUI ui = Desktop.login();
		String box = NAME + "_box", child = NAME + "_child";
		// The box counts only when its row has job_type 'b'.
		save(newJob(ui, "Box", box), "SELECT count(*) FROM job WHERE job_name = ? AND job_type = 'b'", box);
		// The box chooser lists only boxes the server knows, so this waits for the box to appear.
		DesktopClient.waitFor(() -> autorepQ(box));
		JobView view = newJob(ui, "Command Job", child);
		// the box is picked in the editor's box chooser
		Desktop.later(() -> DesktopClient.find(view, BasicTabView.class, null).getBox_nameFindB().doClick());
		BoxChooserDialogView chooser = DesktopClient.waitFor(() -> DesktopClient.find(
			Desktop.window(IEditZ.z("title.box.chooser.dialog")), BoxChooserDialogView.class, null));
		// it opens on the boxes of its "*" search
		assertTrue(chooser.getList().getModel().getSize() > 0);
		// The search is the box name followed by *, and the first result is chosen once the list
		// has entries.
		SwingUtilities.invokeAndWait(() -> chooser.getSearchExprTF().setText(box + "*"));
		Desktop.later(() -> chooser.getRefreshB().doClick());
		DesktopClient.waitFor(() -> chooser.getList().getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> chooser.getList().setSelectedIndex(0));
		Desktop.later(() -> chooser.getOkayB().doClick());
		DesktopClient.waitFor(() -> box.equals(DesktopClient.find(view, BasicTabView.class, null).getBox_nameTF().getText()));
		// The child counts only when its box_joid joins to a job row, that is, when it was saved
		// inside a box.
		save(view, "SELECT count(*) FROM job j JOIN job b ON b.joid = j.box_joid WHERE j.job_name = ?", child);

		select(ui, box);
		// Delete Box removes the box and its child; the child's count is checked only once the box
		// has gone.
		Desktop.later(() -> view.getDeleteBoxB().doClick());
		Desktop.press(Desktop.window("Confirm"), "Yes");
		DesktopClient.waitFor(() -> count("SELECT count(*) FROM job WHERE job_name = ?", box) == 0 ? 0 : null);
		assertEquals(0, count("SELECT count(*) FROM job WHERE job_name = ?", child));
	}

	@Test
	public void updatesAJobThenOverridesItAndDeletesTheOverride() throws Exception {
		IxpUI ui = Desktop.login();
		String name = NAME + "_upd";
		String over = "SELECT count(*) FROM overjob o JOIN job j ON j.joid = o.joid WHERE j.job_name = ?";
		// The job is inserted through submitJIL rather than the editor; the output is the failure
		// message when the exit value is not 0. It is deleted in finally, whatever the outcome.
		ExecResult r = (ExecResult) TestServer.call(IEditJobUtil.class, "submitJIL", TestServer.admin(), "ACE",
			"insert_job: " + name + " job_type: c\ncommand: /bin/true\nmachine: localhost\n", "", name);
		assertEquals(r.getOutput(), 0, r.getExitValue());
		try {
			JobView view = select(ui, name);
			BasicTabView basic = DesktopClient.find(view, BasicTabView.class, null);
			type(basic.getDescriptionTF(), "edited in " + name);
			save(view, "SELECT count(*) FROM job WHERE job_name = ? AND description LIKE 'edited in %'", name);
			// Waits until the autorep output holds the new text, then checks that it appears
			// quoted on the description line.
			assertTrue(DesktopClient.waitFor(() -> {
				String q = autorepQ(name);
				return q != null && q.contains("edited in " + name) ? q : null;
			}).contains("description: \"edited in " + name + "\""));

			select(ui, name);
			Desktop.later(() -> view.getOverrideButton().doClick());
			// In override mode the command field becomes editable for the override value.
			DesktopClient.waitFor(() -> basic.getCommand_watch_fileTF().isEnabled() ? 1 : null);
			type(basic.getCommand_watch_fileTF(), "/bin/false");
			// The override counts once an overjob row for this job holds /bin/false as its
			// command.
			save(view, over + " AND o.command = '/bin/false'", name);

			select(ui, name);
			Desktop.later(() -> view.getOverrideButton().doClick());
			// Delete Override is enabled only when the selected job has an override.
			DesktopClient.waitFor(() -> view.getDeleteOverrideButton().isEnabled());
			Desktop.later(() -> view.getDeleteOverrideButton().doClick());
			Desktop.press(Desktop.window("Confirm"), "Yes");
			assertEquals(0, (int) DesktopClient.waitFor(() -> count(over, name) == 0 ? 0 : null));
		} finally {
			TestServer.call(IEditJobUtil.class, "deleteJob", TestServer.admin(), "ACE", name);
		}
	}

	@Test
	public void textEditIsTakenOnATypedLineBreakOnly() throws Exception {
		Desktop.login();
		String[] edited = new String[1];
		// getEditedText returns only when the dialog closes, so it runs through Desktop.later and
		// hands its result back through the array.
		Desktop.later(() -> edited[0] = JobTextEditDialog.getEditedText(null, "Basic: description", "description", "one\rtwo"));
		Window w = Desktop.window("Edit");
		JTextArea area = DesktopClient.find(w, JTextArea.class, null);
		// a typed character leaves it open, though the text already holds a line break
		SwingUtilities.invokeAndWait(() -> area.append("!"));
		assertTrue(w.isShowing());
		// Enter takes the edit, without its line break
		SwingUtilities.invokeAndWait(() -> area.append("\n"));
		// The appended "!" is kept, the typed line break is dropped, and the carriage return
		// already in the text stays; waitFor polls until a result is set.
		assertEquals("one\rtwo!", DesktopClient.waitFor(() -> edited[0]));
	}

	@Test
	public void helpOpensWithItsRows() throws Exception {
		IxpUI ui = Desktop.login();
		Desktop.later(() -> UIBridge.launchJobEditUI(ui));
		JobView view = DesktopClient.find(Desktop.window("Job Editor"), JobView.class, null);
		assertTrue(view.getHelpB().isShowing());
		Desktop.later(() -> view.getHelpB().doClick());
		// a row a toolbar button, named in the client's own strings
		String labels = labels(Desktop.window(IEditZ.z("help.job")));
		for (String row : new String[] { "help_job_delete", "help_job_delete_box", "help_job_add_override",
				"help_job_remove_override", "help_job_help" }) {
			assertTrue(row, labels.contains("|" + IEditZ.z(row) + "|"));
		}
	}

	private static String labels(Container c) {
		// Builds "|a|b|" from every JLabel in the tree. A nested container's string is added
		// without its leading bar, so each label sits between bars and contains("|x|") matches
		// whole labels only.
		String s = "|";
		for (Component k : c.getComponents()) {
			// JLabel is itself a Container, so it is tested first and a label's children are not
			// searched.
			s += k instanceof JLabel ? ((JLabel) k).getText() + "|" : k instanceof Container ? labels((Container) k).substring(1) : "";
		}
		return s;
	}
}
