/*
 * Loads the audit data of ixpAdmin into the audit panel on the Swing event thread, then flattens
 * the panel's table model into text and checks that some cell holds LOGIN.
 */
package com.dorlavan.ixp.uiat.audit;

import static com.dorlavan.ixp.uiat.AdminToolSession.*;
import static org.junit.Assert.*;

import javax.swing.table.TableModel;

import org.junit.Test;

public class AuditPanelTest {

	@Test
	public void theAuditOfTheAdminHoldsItsLogin() throws Exception {
		final AuditPanel panel = get().getAuditPanel();
		// invokeAndWait returns only after selectData has run on the event thread, so the table
		// model is read after the load.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.selectData("ixpAdmin");
			}
		});
		assertEquals("", errors());
		TableModel model = (TableModel) field(panel, "tableModel");
		StringBuilder all = new StringBuilder();
		for (int r = 0; r < model.getRowCount(); r++) {
			for (int c = 0; c < model.getColumnCount(); c++) {
				// Cells are joined with | and rows with newlines, and the whole text is the
				// failure message.
				all.append(model.getValueAt(r, c)).append('|');
			}
			all.append('\n');
		}
		assertTrue(all.toString(), all.toString().contains("LOGIN"));
	}
}
