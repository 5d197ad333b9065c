/*
 * Saves a hide-job rule set named h11_rules from the Hide Selected Jobs dialog, reopens the dialog
 * to select and remove it, and checks each step with HideJobSelection.getAll on the server. It
 * also checks that the info bar's refresh is no longer paused once the dialog is gone. Buttons are
 * found by tool tip and the rule set combo box by its items, both by depth-first search.
 */
package com.dorlavan.ixp.uie.hidejob;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.TestServer;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.bridge.UIBridge;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.Component;
import java.awt.Container;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Hide Selected Jobs: a rule set saved and removed through HideJobSelection.save/remove (D7). */
public class HideJobDialogTest {

	/**
	 * Depth-first search for a button whose tool tip equals tip; the first match in component
	 * order wins, and null means none.
	 */
	private static AbstractButton tip(Container c, String tip) {
		for (Component child : c.getComponents()) {
			// Calling equals on tip makes buttons without a tool tip simply not match.
			if (child instanceof AbstractButton && tip.equals(((JComponent) child).getToolTipText())) {
				return (AbstractButton) child;
			}
			AbstractButton b = child instanceof Container ? tip((Container) child, tip) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Finds the combo box by its items rather than its place: the first one listing h11_rules, so
	 * it works only after that rule set is saved.
	 */
	private static javax.swing.JComboBox<?> ruleSets(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof javax.swing.JComboBox) {
				javax.swing.JComboBox<?> cb = (javax.swing.JComboBox<?>) child;
				for (int i = 0; i < cb.getItemCount(); i++) {
					if ("h11_rules".equals(cb.getItemAt(i))) {
						return cb;
					}
				}
			}
			javax.swing.JComboBox<?> cb = child instanceof Container ? ruleSets((Container) child) : null;
			if (cb != null) {
				return cb;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static boolean saved(String name) throws Exception {
		// The result of getAll is cast to a TreeSet of selections, hence the unchecked warning
		// suppressed on the method.
		for (HideJobSelection s : (TreeSet<HideJobSelection>) TestServer.call(HideJobSelection.class, "getAll", TestServer.admin())) {
			if (s.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void saveAndRemoveARuleSet() throws Exception {
		get();
		SwingUtilities.invokeLater(UIBridge::launchHideJobUI);
		JDialog d = dialog("Hide Selected Jobs");
		// The rule set name is then supplied through answer to the prompt that Save opens.
		click(tip(d.getContentPane(), "Save"));
		answer("Enter name for rule set", "h11_rules");
		waitFor(() -> saved("h11_rules"));
		// the saved rule set is listed when the dialog opens again
		click(find(d.getContentPane(), AbstractButton.class, "Cancel"));
		// The first dialog must be hidden before the second opens, so the reopened one lists the
		// saved rule set.
		waitFor(() -> !d.isShowing());
		SwingUtilities.invokeLater(UIBridge::launchHideJobUI);
		JDialog d2 = dialog("Hide Selected Jobs");
		javax.swing.JComboBox<?> ruleSets = ruleSets(d2.getContentPane());
		// Selecting h11_rules on the event thread makes Remove act on it.
		SwingUtilities.invokeAndWait(() -> ruleSets.setSelectedItem("h11_rules"));
		click(tip(d2.getContentPane(), "Remove"));
		// The confirmation names the rule set, which shows the selection took effect.
		take("Remove rule set h11_rules?");
		waitFor(() -> !saved("h11_rules"));
		click(find(d2.getContentPane(), AbstractButton.class, "Cancel"));
		assertFalse(saved("h11_rules"));
		// refresh was paused while the dialog showed, and runs again once it is closed
		waitFor(() -> !d2.isShowing());
		assertFalse(IxpJUI.getInstance(IxpUI.getInstance()).getInfoBar().isRefreshPaused());
	}
}
