/*
 * Checks that preferences reach files under dat/user/ixpAdmin in the server home. A property with
 * a time-stamped value is set on the application and then saved through PreferenceUI or posted
 * with File > Post Session. saved polls those files for the expected name=value text. The
 * post-session test first adds an attribute filter, selects it and gives it a job-name match, so
 * the posted data must include the filter. The filter selection is reset to NO_FILTER in finally.
 */
package com.dorlavan.ixp.ui.preference;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.Application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Preferences: Save posts the preferences and UI properties to CorePreferenceUtil.save; Post Session
 * (File menu) also posts the current filter when it was edited (D5).
 */
public class PreferenceUITest {

	@Test
	public void savedPreferencesReachTheServerHome() throws Exception {
		Application app = get();
		String value = "" + System.currentTimeMillis();
		app.setProperty(".prop.test.saved", value);
		SwingUtilities.invokeLater(() -> PreferenceUI.getInstance(app).save(app));
		waitFor(() -> saved(".prop.test.saved=" + value));
	}

	@Test
	public void postSessionPostsTheEditedFilterAndThePreferences() throws Exception {
		Application app = get();
		FilterUI ui = FilterUI.getInstance(app);
		// The test server port in the name keeps this filter's name distinct for each port.
		String name = "t" + TestServer.PORT + "_post";
		String value = "" + System.currentTimeMillis();
		app.setProperty(".prop.test.posted", value);
		AttributeFilter filter = new AttributeFilter(name, app.getUser().getName());
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					ui.addFilter(filter);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				app.getUIContext().setFilterName(name);
				filter.setJob_names(new NameMatch[] { new NameMatch("ace_box") });
			});
			click(menu(UIConstants.FILE_T, UIConstants.POST_SESSION_T));
			// The newline after the name makes sure the whole name matched, not a longer name that
			// starts with it.
			waitFor(() -> saved(".name=" + name + "\n") && saved(".job_names=ace_box") && saved(".prop.test.posted=" + value));
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				app.getUIContext().setFilterName(Filter.NO_FILTER.getName());
				ui.setFilter(Filter.NO_FILTER.getName());
			});
		}
	}

	/** True when a file of ixpAdmin's in the server home holds the text. */
	private static boolean saved(String text) throws Exception {
		try (Stream<Path> files = Files.walk(Paths.get(TestServer.HOME, "dat", "user", "ixpAdmin"))) {
			// Only regular files are read. A file that cannot be read counts as not holding the
			// text, so polling goes on.
			return files.filter(Files::isRegularFile).anyMatch(f -> {
				try {
					return new String(Files.readAllBytes(f)).contains(text);
				} catch (Exception e) {
					return false;
				}
			});
		}
	}
}
