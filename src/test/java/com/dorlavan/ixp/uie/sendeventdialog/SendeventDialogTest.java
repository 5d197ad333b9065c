package com.dorlavan.ixp.uie.sendeventdialog;

import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.DeferredLaunchor;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Window;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D11: the sendevent dialog builds its command from the selected job and the chosen event. */
public class SendeventDialogTest {

	@Test
	public void theCommandFollowsTheSelectedJobAndEvent() throws Exception {
		IxpUI ui = ClientWindows.loggedIn();
		// the views select a job by its full name, name^instance
		String job = IxpJUI.getInstance(ui).getSite().getByName("ACE", "ace_cmd").getFullName();
		SwingUtilities.invokeAndWait(() -> ui.getUIContext().setSelected(new String[] { job }));
		Window w = ClientWindows.shows(() -> DeferredLaunchor.launchSendeventDialog(IxpJUI.getInstance(ui), ui), "Sendevent");
		try {
			StandardEventPanel standard = ClientWindows.find(w, StandardEventPanel.class).get(0);
			assertEquals("sendevent -J " + job + " -E FORCE_STARTJOB", preview(w));
			SwingUtilities.invokeAndWait(() -> standard.combo.setSelectedItem("KILLJOB"));
			assertEquals("sendevent -J " + job + " -E KILLJOB", preview(w));
		} finally {
			ClientWindows.close(w);
		}
	}

	private static String preview(Window w) {
		for (JTextArea t : ClientWindows.find(w, JTextArea.class)) {
			if (t.getText().startsWith("sendevent ")) {
				return t.getText().trim();
			}
		}
		return null;
	}
}
