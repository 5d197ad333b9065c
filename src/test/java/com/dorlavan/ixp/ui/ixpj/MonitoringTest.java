/*
 * Checks that the site loaded from the server reaches the console table, the tree and the flow
 * view, and that refresh can be paused and resumed. The console must list five distinct jobs. The
 * tree's node names must include ace_box and ACE. The flow view's icons for the box and for
 * sibling jobs must not overlap.
 */
package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/** Monitoring: the site from the server reaches the console and the tree; pause and play (D2). */
public class MonitoringTest {

	/**
	 * Collects names depth-first. A node holding a Manageable contributes its getName, and any
	 * other user object contributes String.valueOf. Every node must be a DefaultMutableTreeNode,
	 * or the cast fails.
	 */
	private static void names(TreeModel m, Object node, Set<String> into) {
		Object o = ((javax.swing.tree.DefaultMutableTreeNode) node).getUserObject();
		into.add(o instanceof com.dorlavan.ixp.core.Manageable ? ((com.dorlavan.ixp.core.Manageable) o).getName() : String.valueOf(o));
		for (int i = 0; i < m.getChildCount(node); i++) {
			names(m, m.getChild(node, i), into);
		}
	}

	@Test
	public void theSiteReachesConsoleAndTree() throws Exception {
		IxpJUI ui = IxpJUI.getInstance(get());
		JTable console = find(ui.getTable(), JTable.class, null);
		Set<String> jobs = waitFor(() -> {
			Set<String> s = new HashSet<>();
			for (int i = 0; i < console.getRowCount(); i++) {
				s.add(ui.getTable().getJobAtIndex(i).getName());
			}
			// Returning null keeps waitFor polling until the console holds exactly five distinct
			// job names.
			return s.size() == 5 ? s : null;
		});
		assertTrue(jobs.contains("ace_cmd2"));
		JTree tree = find(ui.getTree(), JTree.class, null);
		Set<String> nodes = new HashSet<>();
		names(tree.getModel(), tree.getModel().getRoot(), nodes);
		assertTrue(nodes.toString(), nodes.contains("ace_box") && nodes.contains("ACE"));
		// the flow view lays out the box and its jobs apart, not all on one spot
		java.util.Map<String, com.dorlavan.ixp.ui.flowview.FVIcon> icons = waitFor(() -> ui.getFlowView().getSnapshot() != null
				&& ui.getFlowView().getSnapshot().getIconHT().containsKey("ace_cmd2^ACE") ? ui.getFlowView().getSnapshot().getIconHT() : null);
		assertFalse(icons.get("ace_box^ACE").getBounds().intersects(icons.get("ace_cmd^ACE").getBounds())
				|| icons.get("ace_cmd1^ACE").getBounds().intersects(icons.get("ace_cmd2^ACE").getBounds()));
	}

	@Test
	public void pauseAndPlay() throws Exception {
		IxpJUI ui = IxpJUI.getInstance(get());
		// The pause is asserted at once after stopPerformed returns on the event thread. The
		// resume is polled with waitFor instead.
		SwingUtilities.invokeAndWait(ui::stopPerformed);
		assertTrue(ui.isRefreshPaused());
		SwingUtilities.invokeAndWait(ui::startPerformed);
		waitFor(() -> !ui.isRefreshPaused());
	}
}
