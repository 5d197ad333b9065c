package com.dorlavan.ixp.uie.defer;

import static org.junit.Assert.*;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.ClientWindows;
import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.ixpj.DesktopClient;
import com.dorlavan.ixp.ui.ixpj.tree.Tree;
import com.dorlavan.ixp.uie.Desktop;

import java.awt.Window;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** D6: Find By Name, from the client's View menu, selects the chosen job in the client's views. */
public class NameChooserUITest {

	@Test
	public void choosingANameSelectsThatJob() throws Exception {
		Application app = ClientWindows.loggedIn();
		JMenuItem findByName = DesktopClient.menu(UIConstants.VIEW_T, UIConstants.FIND_BY_NAME_T);
		// (its busy box shows first)
		Desktop.later(findByName::doClick);
		Window w = Desktop.window(UIConstants.NAMECHOOSERUI_TITLE_T);
		JTextField expression = ClientWindows.find(w, JTextField.class).get(0);
		JList list = ClientWindows.find(w, JList.class).get(0);
		// it opens on the names of its "*" filter
		assertTrue(list.getModel().getSize() > 0);
		SwingUtilities.invokeAndWait(() -> {
			expression.setText("ace_cmd1");
			expression.postActionEvent();
		});
		// names as job^instance, those that start with the expression
		for (int i = 0; i < list.getModel().getSize(); i++) {
			assertTrue(String.valueOf(list.getModel().getElementAt(i)).startsWith("ace_cmd1^"));
		}
		SwingUtilities.invokeAndWait(() -> list.setSelectedValue("ace_cmd1^ACE", false));
		Desktop.press(w, UIConstants.OKAY_T);
		ClientWindows.waitFor(() -> !w.isVisible());
		assertArrayEquals(new String[] { "ace_cmd1^ACE" }, app.getUIContext().getSelected());
		// the job tree follows the selection
		JTree tree = ClientWindows.find(ClientWindows.find(app.getFrame(), Tree.class).get(0), JTree.class).get(0);
		ClientWindows.waitFor(() -> tree.getSelectionPath() != null && "ace_cmd1^ACE".equals(((Manageable)
				((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject()).getFullName()));
	}
}
