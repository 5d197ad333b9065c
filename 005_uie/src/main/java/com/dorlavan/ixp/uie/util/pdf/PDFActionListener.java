/*
 * Callback that lets a caller add content to an opened PDF through its document and writer.
 */
package com.dorlavan.ixp.uie.util.pdf;

import com.lowagie.text.DocumentException;

public interface PDFActionListener {

	public void documentStarted(PDFContext context)
			throws DocumentException;

}
