/*
 * Sets global H11_VAR to one on the server, opens the global variables dialog, selects that
 * variable, sets it to two through the dialog, deletes it and closes the dialog. After each change
 * the test polls the server's GlobalVariableSet until the value matches, so the checks wait on the
 * server and not on the dialog.
 */
package com.dorlavan.ixp.uie.defer;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.instance.GlobalVariable;
import com.dorlavan.ixp.core.instance.GlobalVariableSet;
import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.relay.GlobalVariableRelay;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Global variables dialog: set and delete reach IxpDaemon.setGlobal/deleteGlobal (D8). */
public class GlobalVariableUITest {

	/**
	 * Looks the name up in the admin's global variable set; null means no such variable, which the
	 * check after Delete relies on.
	 */
	private static String value(String name) throws Exception {
		GlobalVariableSet set = (GlobalVariableSet) TestServer.call(GlobalVariableSet.class, "getGVSet", TestServer.admin());
		for (GlobalVariable gv : set.getAll()) {
			if (gv.getName().equals(name)) {
				return gv.getValue();
			}
		}
		return null;
	}

	@Test
	public void setAndDeleteAGlobal() throws Exception {
		Application app = get();
		TestServer.call(IxpDaemon.class, "setGlobal", TestServer.admin(), "ACE", "H11_VAR", "one", "", "");
		// Waiting here makes the dialog open on a list that already holds H11_VAR.
		waitFor(() -> "one".equals(value("H11_VAR")));
		SwingUtilities.invokeLater(() -> GlobalVariableRelay.getInstance(app).launch());
		javax.swing.JDialog ui = dialog(UIConstants.LABEL_GLOBAL_VARIABLES);
		// Polls until the dialog's list exists and holds H11_VAR, then selects that row on the
		// event thread; null is returned while the list is missing or lacks the variable.
		JList<?> list = waitFor(() -> {
			JList<?> l = find(ui.getContentPane(), JList.class, null);
			for (int i = 0; l != null && i < l.getModel().getSize(); i++) {
				if (((GlobalVariable) l.getModel().getElementAt(i)).getName().equals("H11_VAR")) {
					// row copies i because the inner lambda needs an effectively final value.
					int row = i;
					SwingUtilities.invokeAndWait(() -> l.setSelectedIndex(row));
					return l;
				}
			}
			return null;
		});
		click(find(ui.getContentPane(), AbstractButton.class, UIConstants.LABEL_SET_GLOBAL));
		// The new value is given as the answer to the prompt; the message taken next must hold the
		// argument -G "H11_VAR=two".
		answer("Enter new value for H11_VAR", "two");
		take("-G \"H11_VAR=two\"");
		waitFor(() -> "two".equals(value("H11_VAR")));

		// Delete acts on the row still selected, H11_VAR, and the poll below waits for the server
		// to drop it.
		click(find(ui.getContentPane(), AbstractButton.class, "Delete"));
		take("Delete Global Variable:H11_VAR");
		waitFor(() -> value("H11_VAR") == null);
		click(find(ui.getContentPane(), AbstractButton.class, "Close"));
		assertNotNull(list);
	}
}
