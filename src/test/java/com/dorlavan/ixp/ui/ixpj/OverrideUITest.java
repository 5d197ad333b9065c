package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job overrides: the site's overrides listed, View Override shows Job.getAutorepMinusO (D9). */
public class OverrideUITest {

	@Test
	public void viewTheOverrideOfAJob() throws Exception {
		Application app = get();
		SwingUtilities.invokeLater(() -> OverrideUI.getInstance(app, site()).setVisible(true));
		JDialog d = dialog(UIConstants.LABEL_JOB_OVERRIDES);
		JList<?> list = find(d.getContentPane(), JList.class, null);
		assertEquals("ace_cmd^ACE", list.getModel().getElementAt(0));
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		click(find(d.getContentPane(), AbstractButton.class, "View Override"));
		String jil = take("/bin/date -u");
		assertTrue(jil, jil.contains("ace_cmd"));
		click(find(d.getContentPane(), AbstractButton.class, "Close"));
	}
}
