package com.dorlavan.ixp.uiat;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.ui.login.LoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * One admin tool per test JVM, started the way its main does (Application with the code base URL)
 * and logged in as ixpAdmin through the LoginDialog. Message dialogs the tool opens are read and
 * closed by a watcher, so an action can run to its end.
 */
public final class AdminToolSession {

	/**
	 * Set once the first login has finished; every later call to get returns this same tool.
	 */
	private static Application tool;
	/** The dialogs shown since the last action, as "title: text". */
	public static final List<String> MESSAGES = java.util.Collections.synchronizedList(new ArrayList<String>());
	/** Dialogs are answered only while the tool logs in or runs an action of a test. */
	private static volatile boolean answering;
	/**
	 * Panes already answered. The watcher polls every 200 ms, so a dialog still showing is not
	 * answered twice. Weak keys let closed panes be collected.
	 */
	private static final java.util.Map<Component, Boolean> HANDLED = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<Component, Boolean>());
	/** What the next input dialogs are answered. */
	public static final java.util.Queue<String> ANSWERS = new java.util.concurrent.ConcurrentLinkedQueue<String>();

	private AdminToolSession() {
	}

	/**
	 * Starts the tool and logs in on the first call only. It is synchronized so concurrent tests
	 * share one tool.
	 */
	public static synchronized Application get() throws Exception {
		if (tool != null) {
			return tool;
		}
		TestServer.admin();
		// Answering must be on before the tool starts, since dialogs can appear during start-up
		// and login.
		answering = true;
		// Polls every 200 ms until it is interrupted. As a daemon, it never keeps the JVM alive.
		Thread closer = new Thread("dialog closer") {
			public void run() {
				while (true) {
					if (answering) {
						closeMessageDialogs();
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
		// A one-slot array lets the anonymous thread hand back the constructed Application.
		final Application[] started = new Application[1];
		// The constructor gets its own thread and is joined only after Login is pressed, because
		// it may wait on the login dialog.
		Thread main = new Thread("admin tool") {
			public void run() {
				started[0] = new Application(new String[] { TestServer.BASE + "/ixp/" });
			}
		};
		main.setDaemon(true);
		main.start();
		final LoginDialog login = waitFor(new Callable<LoginDialog>() {
			public LoginDialog call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof LoginDialog && w.isShowing()) {
						return (LoginDialog) w;
					}
				}
				return null;
			}
		});
		// JPasswordField is tested first because it is itself a JTextField; every text field gets
		// ixpAdmin.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<Component> all = components(login);
				for (Component c : all) {
					if (c instanceof JPasswordField) {
						((JPasswordField) c).setText("ixpAdmin");
					} else if (c instanceof JTextField) {
						((JTextField) c).setText("ixpAdmin");
					}
				}
				for (Component c : all) {
					if (c instanceof AbstractButton && "Login".equals(((AbstractButton) c).getText())) {
						((AbstractButton) c).doClick();
					}
				}
			}
		});
		// Waits at most 120 s for the constructor to return.
		main.join(120000);
		tool = started[0];
		// set once loginComplete has loaded the admin data into the tabs
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Boolean.TRUE.equals(field(tool, "loginComplete")) ? Boolean.TRUE : null;
			}
		});
		// the message of the day, if any, is shown after that
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joining the thread named login means the message of the day has been shown, and
			// closed by the watcher, before answering stops.
			if ("login".equals(t.getName())) {
				t.join();
			}
		}
		// An empty task: once it has run, every event queued before it has been handled.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// Gives the watcher, polling every 200 ms, two more rounds for anything that just
		// appeared.
		Thread.sleep(500);
		answering = false;
		return tool;
	}

	/** A panel or controller the tool holds in a field of its own. */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField sees only a class's own fields, so the search walks up the chain. A
		// subclass field hides one of the same name in a superclass.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs an action of a tab's controller on the event thread, as its button would. */
	public static void act(Runnable action) throws Exception {
		// Cleared first so that MESSAGES and errors() cover only this action.
		MESSAGES.clear();
		answering = true;
		try {
			// Returns when the action ends. A modal dialog it opens blocks until the watcher
			// thread closes it. Unused answers are dropped so they cannot reach the next action.
			SwingUtilities.invokeAndWait(action);
		} finally {
			answering = false;
			ANSWERS.clear();
		}
	}

	/** Presses the button with this tool tip in the panel, on the event thread; dialogs it opens are closed. */
	public static void click(Container panel, String toolTip) throws Exception {
		// Takes the first button, depth first, whose tool tip or label matches.
		for (Component c : components(panel)) {
			if (c instanceof AbstractButton && (toolTip.equals(((AbstractButton) c).getToolTipText())
					|| toolTip.equals(((AbstractButton) c).getText()))) {
				click((AbstractButton) c);
				return;
			}
		}
		throw new AssertionError("no button " + toolTip);
	}

	public static void click(final AbstractButton b) throws Exception {
		act(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** The error dialogs shown since the last click. */
	public static String errors() {
		StringBuilder b = new StringBuilder();
		synchronized (MESSAGES) {
			for (String m : MESSAGES) {
				// Only dialogs titled "Error…" count, joined without separators, so "" means none.
				if (m.startsWith("Error")) {
					b.append(m);
				}
			}
		}
		return b.toString();
	}

	public static String read(String file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(TestServer.HOME, file)), "UTF-8");
	}

	public static <T> T waitFor(Callable<T> condition) throws Exception {
		// 600 tries 200 ms apart, about 120 s. A null result means "not yet".
		for (int i = 0; i < 600; i++) {
			T t = condition.call();
			if (t != null) {
				return t;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Pre-order: each child is followed by its descendants. The container itself is not included.
	 */
	public static List<Component> components(Container c) {
		List<Component> all = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container) {
				all.addAll(components((Container) child));
			}
		}
		return all;
	}

	private static void closeMessageDialogs() {
		for (Window w : Window.getWindows()) {
			// The login dialog is left for get to fill in.
			if (w instanceof JDialog && w.isShowing() && !(w instanceof LoginDialog)) {
				for (Component c : components(((JDialog) w).getContentPane())) {
					// put returns null only the first time a pane is seen. Only the first pane of
					// a dialog is answered.
					if (c instanceof JOptionPane && HANDLED.put(c, Boolean.TRUE) == null) {
						answer((JDialog) w, (JOptionPane) c);
						break;
					}
				}
			}
		}
	}

	/** An input gets the next answer, a form's fields the answers after, a question yes, a message is closed. */
	private static void answer(final JDialog d, final JOptionPane pane) {
		// The record holds the message plus the text of any fields. A dialog titled "Error" with
		// message "x" is logged as "Error: x", and errors() counts it.
		StringBuilder text = new StringBuilder(String.valueOf(pane.getMessage()));
		for (Component t : components(pane)) {
			if (t instanceof JTextComponent) {
				text.append(' ').append(((JTextComponent) t).getText());
			}
		}
		MESSAGES.add(d.getTitle() + ": " + text);
		System.out.println("dialog " + d.getTitle() + ": " + text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// OK_OPTION and YES_OPTION are both 0, so a question is answered yes.
				Object value = JOptionPane.OK_OPTION;
				if (pane.getWantsInput()) {
					String answer = ANSWERS.poll();
					// With no answer queued, the input is cancelled.
					if (answer == null) {
						value = JOptionPane.CANCEL_OPTION;
					} else {
						pane.setInputValue(answer);
					}
				} else if (pane.getMessage() instanceof Container) {
					// Form fields take queued answers in component order, until the answers run
					// out.
					for (Component f : components((Container) pane.getMessage())) {
						if (f instanceof JTextField && !ANSWERS.isEmpty()) {
							((JTextField) f).setText(ANSWERS.poll());
						}
					}
				}
				pane.setValue(value);
				// Hiding the dialog ends its modal wait, so the action that opened it can go on.
				d.setVisible(false);
			}
		});
	}
}
