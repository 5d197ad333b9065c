package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.login.LoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.RootPaneContainer;
import javax.swing.text.JTextComponent;
import java.util.Arrays;

/**
 * One desktop client per test JVM: the launcher against the test server, logged in as ixpAdmin
 * through its own login dialog, waiting for the first site to reach the main panel.
 */
public final class DesktopClient {

	private static Application app;

	private DesktopClient() {
	}

	/**
	 * Synchronized, so two threads can never start two clients; after the first call, start
	 * returns the same app.
	 */
	public static synchronized Application get() {
		try {
			return start();
		} catch (Exception e) {
			// Unchecked, so callers without a throws clause can use it.
			throw new IllegalStateException(e);
		}
	}

	private static Application start() throws Exception {
		if (app != null) {
			return app;
		}
		TestServer.start();
		// Built on its own thread, so this thread stays free to find and fill the login dialog;
		// app is set only once the constructor returns.
		new Thread(() -> app = new Application(new String[] { "" + TestServer.PORT }), "launcher").start();
		LoginDialog dialog = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof LoginDialog && w.isShowing()) {
					return (LoginDialog) w;
				}
			}
			return null;
		});
		SwingUtilities.invokeAndWait(() -> {
			// With a null text, find gives the first text field, and a JPasswordField is a
			// JTextField too, so the name field must come first in the dialog.
			find(dialog, JTextField.class, null).setText("ixpAdmin");
			find(dialog, JPasswordField.class, null).setText("ixpAdmin");
			find(dialog, AbstractButton.class, "Login").doClick();
		});
		// Waits both for the constructor to return and for a site to reach the main panel.
		waitFor(() -> app != null && IxpJUI.getInstance(app).getSite() != null ? app : null);
		// all jobs, as the filter menus of the main panel choose a filter
		SwingUtilities.invokeAndWait(() -> {
			app.getUIContext().setFilterName(Filter.NO_FILTER.getName());
			FilterUI.getInstance(app).setFilter(Filter.NO_FILTER.getName());
			IxpJUI.getInstance(app).runNow();
		});
		// and then for the refresh to bring in at least one job.
		waitFor(() -> site().getJobTree().length > 0);
		return app;
	}

	public static Site site() {
		return IxpJUI.getInstance(app).getSite();
	}

	/** The condition's value once it is not null (or true), polled for up to 60 s. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		// 600 polls, 100 ms apart: 60 s.
		for (int i = 0; i < 600; i++) {
			T t = condition.call();
			// A Boolean false counts as not yet; any other value that is not null is returned.
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** The first component of the type (and text, for buttons and labels) in c. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		// For an internal frame only its content pane is searched, which skips the components of
		// its title bar.
		for (Component child : c instanceof JInternalFrame ? new Component[] { ((JInternalFrame) c).getContentPane() }
				: c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(text(child)))) {
				return (T) child;
			}
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static String text(Component c) {
		return c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof javax.swing.JLabel ? ((javax.swing.JLabel) c).getText() : null;
	}

	/**
	 * Clicks the button later on the event thread: a modal dialog it opens must not block the test.
	 * A window shown from another thread is showing before its show() has posted COMPONENT_SHOWN,
	 * and a JOptionPane's dialog resets the pane's value on that event; taking the tree lock, which
	 * show() holds until then, puts the click after it.
	 */
	public static void click(AbstractButton b) {
		assertNotNullAndShow(b);
		synchronized (b.getTreeLock()) {
			SwingUtilities.invokeLater(b::doClick);
		}
	}

	private static void assertNotNullAndShow(Object o) {
		if (o == null) {
			throw new AssertionError("not found");
		}
	}

	/** The item of the (sub)menus of a popup or menu with the text path, e.g. "Job Information", "Retrieve JIL". */
	public static JMenuItem item(MenuElement menu, String... path) {
		for (MenuElement e : menu.getSubElements()) {
			// A menu's popup is itself one of its sub-elements, so the search passes through it
			// with the same path.
			if (e instanceof JPopupMenu) {
				JMenuItem i = item(e, path);
				if (i != null) {
					return i;
				}
			} else if (e instanceof JMenuItem && ((JMenuItem) e).getText() != null
					&& ((JMenuItem) e).getText().equals(path[0])) {
				// Each match takes off one element of the path; "Job Control", "Update Job", "JIL"
				// descends three levels.
				return path.length == 1 ? (JMenuItem) e : item(e, Arrays.copyOfRange(path, 1, path.length));
			}
		}
		return null;
	}

	/** The item of the client's menu bar with the text path, e.g. "File", "Print". */
	public static JMenuItem menu(String... path) {
		for (JMenuBar bar : com.dorlavan.ixp.ui.ClientWindows.find(get().getFrame(), JMenuBar.class)) {
			JMenuItem i = item(bar, path);
			if (i != null) {
				return i;
			}
		}
		return null;
	}

	/** The right-click menu of the one selected object, as the views build it. */
	public static JPopupMenu popup(String name) throws Exception {
		JPopupMenu[] p = new JPopupMenu[1];
		SwingUtilities.invokeAndWait(() -> {
			// Selects the object, then builds the popup on the event thread, so the popup is for
			// that object alone.
			app.getUIContext().setSelected(new String[] { name });
			p[0] = ActionPopup.getActionPopup(app, site());
		});
		return p[0];
	}

	/** The showing window that holds a text component whose text contains part. */
	public static Window windowWith(String part) throws Exception {
		// an option pane's dialog first: the dialog that opened it may show the same text
		long t0 = System.currentTimeMillis();
		return waitFor(() -> {
			Window found = null;
			for (Window w : Window.getWindows()) {
				// The main frame is never returned.
				if (w.isShowing() && w != app.getFrame() && text(w, part) != null) {
					if (find(w, JOptionPane.class, null) != null) {
						return w;
					}
					found = w;
				}
			}
			// For the first 5 s only a window with an option pane ends the wait; after that, the
			// last window found that holds the text.
			return System.currentTimeMillis() - t0 > 5000 ? found : null;
		});
	}

	/** The showing dialog with the title. */
	public static javax.swing.JDialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof javax.swing.JDialog && title.equals(((javax.swing.JDialog) w).getTitle())) {
					return (javax.swing.JDialog) w;
				}
			}
			return null;
		});
	}

	/** The text in a dialog that contains part; the dialog is then answered with OK (or closed). */
	public static String take(String part) throws Exception {
		return answer(part, null);
	}

	/**
	 * The text in a dialog that contains part; an input value (when not null) is typed into its
	 * field, then its first button (OK, Yes) is pressed, or a dialog without one is closed.
	 */
	public static String answer(String part, String input) throws Exception {
		Window w = windowWith(part);
		String text = text(w, part);
		JOptionPane p = find(w, JOptionPane.class, null);
		SwingUtilities.invokeAndWait(() -> {
			if (input != null) {
				// The input goes into the first text field of the window.
				JTextField tf = find(w, JTextField.class, null);
				tf.setText(input);
			}
		});
		if (p != null) {
			// Pressed later, so a dialog the button opens cannot block this thread.
			SwingUtilities.invokeLater(firstButton(p)::doClick);
		} else {
			// Without an option pane the window is disposed and nothing is pressed.
			SwingUtilities.invokeLater(w::dispose);
		}
		waitFor(() -> !w.isShowing());
		return text;
	}

	/** The first button with a text (an option pane's OK or Yes; not a combo box's arrow). */
	private static javax.swing.JButton firstButton(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JButton && ((javax.swing.JButton) child).getText() != null
					&& ((javax.swing.JButton) child).getText().length() > 0) {
				return (javax.swing.JButton) child;
			}
			javax.swing.JButton b = child instanceof Container ? firstButton((Container) child) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static String text(Container c, String part) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent && ((JTextComponent) child).getText().contains(part)) {
				return ((JTextComponent) child).getText();
			}
			// String.valueOf turns a label without text into "null" instead of failing.
			if (child instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel) child).getText()).contains(part)) {
				return ((javax.swing.JLabel) child).getText();
			}
			if (child instanceof Container) {
				String t = text((Container) child, part);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
