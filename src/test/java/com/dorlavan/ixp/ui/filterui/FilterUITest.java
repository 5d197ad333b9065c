package com.dorlavan.ixp.ui.filterui;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Edit Filters and the filter menus of the main window (D4). */
public class FilterUITest {

	/**
	 * The port in the name keeps this filter apart from filters saved by runs on other ports.
	 */
	private static final String NAME = "t" + TestServer.PORT + "_cmds";

	/** True when the view shows the job in and not the job out (seeded ACE jobs). */
	private static boolean shows(String in, String out) {
		// Checks both that one job is shown and that the other is not; "no_such_job" never exists,
		// so with it only the first job counts.
		return site().getByName("ACE", in) != null && site().getByName("ACE", out) == null;
	}

	@After
	public void allJobs() throws Exception {
		// Back to no filter, then a refresh; the wait below makes the next test start with every
		// seeded job shown.
		SwingUtilities.invokeAndWait(() -> {
			get().getUIContext().setFilterName(Filter.NO_FILTER.getName());
			FilterUI.getInstance(get()).setFilter(Filter.NO_FILTER.getName());
			IxpJUI.getInstance(get()).runNow();
		});
		waitFor(() -> shows("ace_fw", "no_such_job") && site().getByName("ACE", "ace_cmd1") != null);
	}

	@Test
	public void personalFilterNarrowsTheViewIsSavedReloadedAndFoundAgain() throws Exception {
		Application app = get();
		FilterUI ui = FilterUI.getInstance(app);
		AttributeFilter f = new AttributeFilter(NAME, app.getUser().getName());
		f.setJob_names(new NameMatch[] { new NameMatch("ace_cmd*") });
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Wrapped because the Runnable cannot throw checked exceptions; invokeAndWait
				// hands it back inside an InvocationTargetException.
				ui.addFilter(f);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Okay makes it the main window's filter
		click(ui.getOkayButton());
		// "ace_cmd*" matches ace_cmd1 but not ace_fw.
		waitFor(() -> NAME.equals(app.getUIContext().getFilterName()) && shows("ace_cmd1", "ace_fw"));
		// Save: Filter.save writes it to the server home
		click(ui.getSaveB());
		waitFor(() -> {
			try (Stream<java.nio.file.Path> files = Files.walk(Paths.get(TestServer.HOME, "dat"))) {
				// Any file under dat whose name contains the filter's name counts; try closes the
				// walk's stream.
				return files.anyMatch(p -> p.getFileName().toString().contains(NAME));
			}
		});
		// an unsaved edit, then Reload Original Filter puts back the saved one
		SwingUtilities.invokeAndWait(() -> {
			((AttributeFilter) ui.getCurrentFilter()).setJob_names(new NameMatch[] { new NameMatch("ace_fw") });
			IxpJUI.getInstance(app).runNow();
		});
		waitFor(() -> shows("ace_fw", "ace_cmd1"));
		click(menu(UIConstants.FILE_T, "Reload Original:" + NAME));
		waitFor(() -> shows("ace_cmd1", "ace_fw"));
		// back to all jobs; Find Personal Filter and Find Admin Filter offer it again
		for (String find : new String[] { "Find Personal Filter", "Find Admin Filter" }) {
			// Called inside the loop, so each Find starts from no filter and must apply the saved
			// filter again.
			allJobs();
			click(menu(UIConstants.VIEW_T, find));
			JDialog d = waitFor(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Select ")) {
						return (JDialog) w;
					}
				}
				return null;
			});
			// false: the list is not scrolled to the selected value.
			SwingUtilities.invokeAndWait(() -> find(d, JList.class, null).setSelectedValue(NAME, false));
			click(find(d, JButton.class, "OK"));
			waitFor(() -> NAME.equals(app.getUIContext().getFilterName()) && shows("ace_cmd1", "ace_fw"));
		}
	}

	@Test
	public void aFilterMadeInEditFiltersNarrowsTheView() throws Exception {
		Application app = get();
		String name = NAME + "_new";
		click(menu(UIConstants.EDIT_T, UIConstants.EDIT_FILTERS_T));
		JDialog d = dialog(UIConstants.FILTERUI_TITLE_T);
		// New Filter, then an expression on the Job Name tab, then Okay
		click(waitFor(() -> {
			for (JButton b : ClientWindows.find(d, JButton.class)) {
				if ("New Filter".equals(b.getToolTipText())) {
					return b;
				}
			}
			return null;
		}));
		answer("Filter name", name);
		waitFor(() -> name.equals(FilterUI.getInstance(app).getCurrentFilter().getName()));
		// the editor, with its OK, Cancel and Save, fits a 1,280-pixel screen
		org.junit.Assert.assertTrue(String.valueOf(d.getWidth()), d.getWidth() <= 1280);
		for (javax.swing.JPanel tab : ClientWindows.find(d, javax.swing.JPanel.class)) {
			// Matched by simple class name.
			if (tab.getClass().getSimpleName().equals("JobNameTab")) {
				click(find(tab, JButton.class, UIConstants.INSERT_T));
			}
		}
		answer(UIConstants.ENTER_EXPRESSION_T, "ace_cmd*");
		click(FilterUI.getInstance(app).getOkayButton());
		waitFor(() -> !d.isShowing() && name.equals(app.getUIContext().getFilterName()) && shows("ace_cmd1", "ace_fw"));
	}

	@Test
	public void hideCollapseAndExpandChangeTheViewAndUndoRestoresIt() throws Exception {
		Application app = get();
		// Hide on a job: a writable copy of the filter that leaves it out
		click(item(popup("ace_fw^ACE"), UIConstants.HIDE_T));
		// The writable copy's name starts with the user's name and "_".
		waitFor(() -> app.getUIContext().getFilterName().startsWith(app.getUser().getName() + "_") && shows("ace_cmd1", "ace_fw"));
		// Collapse on the box: its jobs leave the view; Expand brings them back
		click(item(popup("ace_box^ACE"), UIConstants.COLLAPSE_T));
		waitFor(() -> shows("ace_box", "ace_cmd1"));
		click(item(popup("ace_box^ACE"), UIConstants.EXPAND_T));
		waitFor(() -> shows("ace_cmd1", "ace_fw"));
		// Undo takes back the last two steps one at a time
		for (String[] step : new String[][] { { "ace_box", "ace_cmd1" }, { "ace_cmd1", "ace_fw" } }) {
			// Fetched on each pass, since the undo string names the step to undo and so changes
			// after each undo.
			String undo = app.getUIContext().getFilter().getUndoString(app.getUser());
			click(menu(UIConstants.EDIT_T, undo));
			waitFor(() -> shows(step[0], step[1]));
		}
		// A third undo takes back the Hide and leaves every job shown.
		click(menu(UIConstants.EDIT_T, app.getUIContext().getFilter().getUndoString(app.getUser())));
		waitFor(() -> shows("ace_fw", "no_such_job"));
	}
}
