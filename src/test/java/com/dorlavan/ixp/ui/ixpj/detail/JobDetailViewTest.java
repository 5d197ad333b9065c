/*
 * Selecting ace_cmd2^ACE through the UI context must make the detail view show the job's command
 * and description from the server. The view is found inside the tree component's hierarchy, and
 * the command text is polled because the detail arrives after the selection.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.ui.ixpj.Application;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/** Detail panel: selecting a job fetches JobDetail.getSecureJobDetail through JobDetailInvocation (D12). */
public class JobDetailViewTest {

	@Test
	public void selectingAJobShowsItsDetail() throws Exception {
		Application app = get();
		SwingUtilities.invokeAndWait(() -> app.getUIContext().setSelected(new String[] { "ace_cmd2^ACE" }));
		JobDetailView view = waitFor(() -> find(IxpJUI.getInstance(app).getTree(), JobDetailView.class, null));
		waitFor(() -> find(view.getCommandTAP(), JTextComponent.class, null).getText().contains("sleep 300"));
		assertTrue(find(view.getDescriptionTAP(), JTextComponent.class, null).getText().contains("Second step of ace_box"));
	}
}
