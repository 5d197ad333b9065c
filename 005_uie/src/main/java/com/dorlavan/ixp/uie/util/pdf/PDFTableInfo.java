/*
 * Pairs a table model with optional relative column widths for table2pdf; with null widths,
 * PdfPTable keeps equal columns.
 */
package com.dorlavan.ixp.uie.util.pdf;

import javax.swing.table.TableModel;

public class PDFTableInfo {

	private TableModel tableModel;
	private int[] cellWidths;

	public int[] getCellWidths() {
		return cellWidths;
	}

	public void setCellWidths(int[] cellWidths) {
		this.cellWidths = cellWidths;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(TableModel tableModel) {
		this.tableModel = tableModel;
	}

}
