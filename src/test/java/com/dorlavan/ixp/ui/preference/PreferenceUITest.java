package com.dorlavan.ixp.ui.preference;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.ui.ixpj.Application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Preferences: Save posts the preferences and UI properties to CorePreferenceUtil.save (D5). */
public class PreferenceUITest {

	@Test
	public void savedPreferencesReachTheServerHome() throws Exception {
		Application app = get();
		String value = "" + System.currentTimeMillis();
		app.setProperty(".prop.test.saved", value);
		SwingUtilities.invokeLater(() -> PreferenceUI.getInstance(app).save(app));
		waitFor(() -> {
			try (Stream<Path> files = Files.walk(Paths.get(TestServer.HOME, "dat", "user", "ixpAdmin"))) {
				return files.filter(Files::isRegularFile).anyMatch(f -> {
					try {
						return new String(Files.readAllBytes(f)).contains(".prop.test.saved=" + value);
					} catch (Exception e) {
						return false;
					}
				});
			}
		});
	}
}
