package com.dorlavan.ixp.uie.util.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Holds the document and writer of a PDF export while it is being written.
 */
public class PDFContext {

	/**
	 * Both fields are null until they are set. Nothing here checks that they belong to the same
	 * export.
	 */
	private Document document;
	private PdfWriter writer;

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public PdfWriter getWriter() {
		return writer;
	}

	public void setWriter(PdfWriter writer) {
		this.writer = writer;
	}

}
