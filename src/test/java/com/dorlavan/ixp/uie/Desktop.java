package com.dorlavan.ixp.uie;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxCmd;
import com.dorlavan.ixp.core.auth.CLIID;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.group.Group;
import com.dorlavan.ixp.core.group.GroupMgr;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.Memory;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The shared logged-in desktop client (DesktopClient) and the look-ups the tests of its dialogs
 * need: windows by title, their buttons and messages, and the text the client hands to a browser.
 */
public final class Desktop {

	/**
	 * Makes the account and group once per JVM; read and set under the class lock.
	 */
	private static boolean cliUser;

	private Desktop() {
	}

	public static IxpUI login() {
		return DesktopClient.get();
	}

	/**
	 * The CLI dialogs identify the O/S user (CLIID): as at a site, the administrator gives that
	 * user an iXp account and a group that reads the jobs first.
	 */
	public static synchronized void cliUser() throws Exception {
		if (!cliUser) {
			User admin = TestServer.admin();
			// Named after the JVM's O/S user, the user that CLIID identifies.
			User u = new User(admin, System.getProperty("user.name"));
			u.setDescription("CLI user of the tests");
			u.setEmailAddress("");
			u.setAccountStatus("Active");
			u.setAccountType("User");
			u.setJobOwnerExpressionsProperty("*");
			// createOrReplaceUser, so a rerun against the same server overwrites the account.
			TestServer.call(User.class, "createOrReplaceUser", admin, u, Memory.format("Cli4User!"), admin);
			// its rights to the jobs come from a group
			Group g = new Group("h12_cli");
			g.setDescription("");
			g.setEmailAddress("");
			g.setJobOwnerExpressionsProperty("*");
			// NO_FILTER for reading and for detail, so the group sees every job.
			g.setJobReadFilterNames(Filter.NO_FILTER.getName());
			g.setJobDetailFilterNames(Filter.NO_FILTER.getName());
			g.addUser(u.getName());
			TestServer.call(GroupMgr.class, "saveGroupAndUpdateUsers", admin, g);
			// the daemon takes up users and groups once a cycle
			DesktopClient.waitFor(() -> {
				try {
					return ((ExecResult) TestServer.call(IxCmd.class, "ixAutorep", new CLIID(), "ACE", "-J ace_box -q"))
						.getOutput().contains("insert_job");
				} catch (IxpException e) {
					return false;
				}
			});
			// Set only after the wait returns, so if the wait throws, the next call tries again.
			cliUser = true;
		}
	}

	/** The showing window whose title starts with the given text. */
	public static Window window(String title) throws Exception {
		return DesktopClient.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// Only Dialogs and Frames have titles; any other window never matches.
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
				// A prefix match: the first showing window in Window.getWindows order wins.
				if (w.isShowing() && t != null && t.startsWith(title)) {
					return w;
				}
			}
			return null;
		});
	}

	/** Presses the button with that text in the window, on the event thread, without waiting. */
	public static void press(Window w, String text) throws Exception {
		DesktopClient.click(DesktopClient.find(w, AbstractButton.class, text));
	}

	/** The message of the option pane (error, confirm, message dialogs) shown in the window. */
	public static String message(Window w) {
		// Uses the first JOptionPane in the window. String.valueOf turns a non-text message into
		// its toString.
		return String.valueOf(DesktopClient.find(w, JOptionPane.class, null).getMessage());
	}

	/** Text the client wrote for the browser (OptionPane.showInternalMultilineDialog) since the time given. */
	public static String shown(long since) throws Exception {
		return DesktopClient.waitFor(() -> {
			// Only files starting ixp_ in the client's temp dir count.
			File[] files = new File(OptionPane.getTempDir()).listFiles((d, n) -> n.startsWith("ixp_"));
			File newest = null;
			// listFiles gives null when the directory is missing; that is treated as no files.
			for (File f : files == null ? new File[0] : files) {
				// Keeps the newest non-empty file modified at or after since.
				if (f.lastModified() >= since && f.length() > 0 && (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
			return newest == null ? null : new String(Files.readAllBytes(newest.toPath()));
		});
	}

	/** Closes the client's dialogs left open by a test. */
	public static void closeDialogs() throws Exception {
		// Disposed on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	/** Runs the action on the event thread without waiting (it may open a modal dialog). */
	public static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}
}
