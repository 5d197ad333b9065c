/*
 * Page event that runs as each page ends, drawing a two-column header table in the top margin and
 * a footer table in the bottom margin, both as wide as the space between the side margins. The
 * header puts report type and title on the left and user name and current time on the right,
 * between blank spacer rows. The footer shows the logo with a fixed caption and the page number.
 */
package com.dorlavan.ixp.uie.util.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.util.Date;

public class PDFHeaderFooter extends PdfPageEventHelper {
	private static final Image LOGO_IMAGE;

	static{
		// Loaded once through PDFUtil's cache; it is null if the icon resource cannot be read.
		LOGO_IMAGE = PDFUtil.getImage("logo16","16x16"); 
	}

	private final String userName; 
	private final String reportType;
	private final String reportTitle;

	public PDFHeaderFooter(String userName, String reportType, String reportTitle ){
		this.userName = userName;
		this.reportType = reportType;
		this.reportTitle = reportTitle;
	}

	public void onEndPage(PdfWriter writer, Document document) {
		Rectangle rect = document.getPageSize() ;
		PdfPTable headerTable = new PdfPTable(2); // 2
		// columns
		PdfPCell separator = new PdfPCell(new Paragraph(""));
		separator.setBorderWidth( 0);
		separator.setFixedHeight(20);
		headerTable.addCell(separator);
		headerTable.addCell(separator);
		headerTable.addCell(new Paragraph(reportType ,
				PDFUtil.PLAIN_FONT));
		PdfPCell cell = new PdfPCell( new Paragraph(
				userName, PDFUtil.PLAIN_FONT ));
		cell.setHorizontalAlignment(
				Element.ALIGN_RIGHT);
		headerTable.addCell(cell);
		headerTable.addCell(new Paragraph(reportTitle,
				PDFUtil.PLAIN_FONT));
		cell = new PdfPCell(new Paragraph(
				( new Date()).toString(),
				PDFUtil.PLAIN_FONT));
		cell.setHorizontalAlignment(
				Element.ALIGN_RIGHT);
		headerTable.addCell(cell);

		headerTable.addCell(separator);
		headerTable.addCell(separator);
		// The total width must be set before getTotalHeight is read, because the row heights
		// depend on it.
		headerTable.setTotalWidth(
				rect.getWidth() -document.leftMargin()
				-document.rightMargin());
		// writeSelectedRows takes the table's top edge, so adding the height puts the table's
		// bottom on the top-margin line. On the rotated letter page, 612 high with a 60-point
		// margin, a 50-point header spans 552 to 602.
		headerTable.writeSelectedRows(0, -1,
				document.leftMargin(), rect.getHeight()-
				document.topMargin() +
				headerTable.getTotalHeight() ,
				writer.getDirectContent() );

		PdfPTable footerTable = new PdfPTable(2) ;
		// 2
		// columns
		Chunk chunk = new Chunk( LOGO_IMAGE, 0, 0 );
		Phrase phrase = new Phrase() ;
		phrase.add( chunk);
		phrase.add(new Paragraph( "  iDash Report",
				PDFUtil.PLAIN_FONT));
		cell	= new PdfPCell( phrase ) ;
		cell.setBorderWidth( 0 );
		footerTable.addCell( cell);
		cell	= new PdfPCell( new Paragraph(
				"Page " +
				document.getPageNumber()  ,
				PDFUtil.PLAIN_FONT) ) ;
		cell.setBorderWidth( 0 );
		cell.setHorizontalAlignment(
				Element.ALIGN_RIGHT);
		footerTable.addCell( cell) ;
		footerTable.setTotalWidth(rect.getWidth()
				-document.leftMargin()
				-document.rightMargin());
		// The footer's top edge sits on the bottom-margin line, so it is drawn below the body
		// area.
		footerTable.writeSelectedRows(0, -1,
				document.leftMargin(),
				document.bottomMargin() ,
				writer.getDirectContent() );

	}
}
