package com.dorlavan.ixp.ui;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.login.LoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The windows the desktop client of the test run (ixpj.DesktopClient: one a JVM, as the program
 * keeps its UI in singletons) opens: login dialogs, error dialogs, the dialogs of its launchers.
 */
public final class ClientWindows {

	private ClientWindows() {
	}

	/** The client of this test run, logged in as ixpAdmin through its login dialog. */
	public static Application loggedIn() {
		return com.dorlavan.ixp.ui.ixpj.DesktopClient.get();
	}

	/** Types the name and password into the dialog and presses its Login button. */
	public static void enter(LoginDialog dialog, String name, String password) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// get(0) needs the dialog to hold a password field.
			find(dialog, JPasswordField.class).get(0).setText(password);
			for (JTextField t : find(dialog, JTextField.class)) {
				// JPasswordField extends JTextField, so the password field is found here too and
				// has to be skipped.
				if (!(t instanceof JPasswordField)) {
					t.setText(name);
				}
			}
			button(dialog, "Login").doClick();
		});
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth first, in component order; a match that is also a container is added and searched as
	 * well.
	 */
	public static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(find((Container) k, type));
			}
		}
		return found;
	}

	/** The message of the error dialog UIPost shows, once it is up; the dialog is closed. */
	public static String errorMessage() throws Exception {
		JDialog[] error = new JDialog[1];
		// The one-element array lets the lambda hand back the dialog it found.
		waitFor(() -> (error[0] = dialog("Error")) != null);
		Object message = find(error[0], JOptionPane.class).get(0).getMessage();
		// Disposed, so a later wait for "Error" cannot find the same dialog.
		SwingUtilities.invokeAndWait(error[0]::dispose);
		return String.valueOf(message);
	}

	public static JDialog dialog(String title) {
		Window w = window(title);
		return w instanceof JDialog ? (JDialog) w : null;
	}

	/**
	 * Runs a launcher of the client on the event thread (modal dialogs block it) and gives the
	 * window with the title it opened; fails with the client's message when it shows its error
	 * dialog instead.
	 */
	public static void opens(Runnable launcher, String title) throws Exception {
		close(shows(launcher, title));
	}

	/** As opens, the window left open for the test to use. */
	public static Window shows(Runnable launcher, String title) throws Exception {
		loggedIn();
		// The windows already there, so any new window with a title counts as opened.
		List<Window> before = Arrays.asList(Window.getWindows());
		// invokeLater, because a modal dialog would keep an invokeAndWait call from returning
		// while it is open.
		SwingUtilities.invokeLater(launcher);
		Window[] opened = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
				// A new titled window that is not the expected one also ends the wait, so the test
				// fails with that window's title instead of timing out.
				if (w.isVisible() && (title.equals(t) || "Error".equals(t) || !before.contains(w) && t.length() > 0)) {
					opened[0] = w;
					return true;
				}
			}
			return false;
		});
		if (opened[0] instanceof JDialog && "Error".equals(((JDialog) opened[0]).getTitle())) {
			fail(errorMessage());
		}
		String t = opened[0] instanceof Dialog ? ((Dialog) opened[0]).getTitle() : ((Frame) opened[0]).getTitle();
		// A title that only begins with the expected one passes; any other window is closed before
		// failing, so later tests do not find it.
		if (!t.startsWith(title)) {
			close(opened[0]);
			fail(t);
		}
		return opened[0];
	}

	public static Window window(String title) {
		for (Window w : Window.getWindows()) {
			if (w.isVisible() && (w instanceof Dialog && title.equals(((Dialog) w).getTitle())
					|| w instanceof Frame && title.equals(((Frame) w).getTitle()))) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Runs a call of the client on the event thread and gives its result; fails with the client's
	 * message when it shows its error dialog instead.
	 */
	public static <T> T result(Callable<T> call) throws Exception {
		loggedIn();
		// result[0] holds the value or the exception, and result[1] marks completion, so a call
		// returning null still counts as finished.
		Object[] result = new Object[2];
		SwingUtilities.invokeLater(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				result[0] = e;
			}
			result[1] = Boolean.TRUE;
		});
		// An error dialog also ends the wait, since the call may not return while the dialog is
		// up.
		waitFor(() -> result[1] != null || dialog("Error") != null);
		if (result[1] == null) {
			fail(errorMessage());
		}
		if (result[0] instanceof Exception) {
			throw (Exception) result[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Closes a window a test opened. */
	public static void close(Window w) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			w.setVisible(false);
			w.dispose();
		});
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 300 polls, 200 ms apart: about 60 s.
		for (int i = 0; i < 300; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("timed out; windows: " + Arrays.toString(Window.getWindows()));
	}
}
