/*
 * Opens the run data dialog of ace_cmd^ACE from its popup menu, refreshes, waits for a selected
 * row, and checks that View Detail shows text naming ace_cmd.
 */
package com.dorlavan.ixp.uie.defer;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Run data of a job: Job.getRunData fills the table, View Detail shows getAutorepMinusDByRunNum (D13). */
public class RunDataFrameTest {

	@Test
	public void runsOfAJobAndTheDetailOfOne() throws Exception {
		get();
		click(item(popup("ace_cmd^ACE"), UIConstants.JOB_INFORMATION_T, UIConstants.VIEW_RUN_DATA_T));
		JDialog frame = dialog(UIConstants.LABEL_JOB_RUN_DATA);
		try {
			click(find(frame.getContentPane(), AbstractButton.class, "Refresh"));
			JTable table = find(frame.getContentPane(), JTable.class, null);
			// The wait requires both loaded rows and a selected row before View Detail is pressed.
			waitFor(() -> table.getRowCount() > 0 && table.getSelectedRow() >= 0);
			click(find(frame.getContentPane(), AbstractButton.class, "View Detail"));
			String detail = take("Last Start");
			assertTrue(detail, detail.contains("ace_cmd"));
		} finally {
			// Disposal is queued on the event thread in finally, so the dialog closes even when a
			// check fails.
			SwingUtilities.invokeLater(frame::dispose);
		}
	}
}
