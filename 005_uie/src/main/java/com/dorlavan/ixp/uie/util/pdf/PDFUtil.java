/*
 * Writes a Swing TableModel to a landscape letter PDF. The document gets a PDFHeaderFooter page
 * event, an optional PDFActionListener may draw first and may end the file there, and then the
 * table follows with a repeated header row and striped body rows. Logo images are read from the
 * class path and cached in a static map keyed by size and name. paintPanel lays out a Swing panel
 * and paints it onto a full page of a document supplied through a PDFContext.
 */
package com.dorlavan.ixp.uie.util.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.dorlavan.ixp.uie.exception.IEditException;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.report.IEditReportTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class PDFUtil {
	private static final Logger LOGGER = Logger.getLogger(PDFUtil.class);
	
	public static final Font BOLD_FONT = new Font(Font.TIMES_ROMAN, 7, Font.BOLD);
	public static final Font PLAIN_FONT = new Font( Font.TIMES_ROMAN, 7,
			Font.BOLD);
	public static final Font DEFAULT_FONT = BOLD_FONT;
	/**
	 * A one-point, gray, borderless cell for callers to use as a horizontal rule.
	 */
	public static final PdfPCell SEPARATOR;
	private static final HashMap  IMAGE_MAP;
	
	private static final Color HEADER_COLOR;   
	private static final Color EVEN_ROW_COLOR; 
	private static final Color  ODD_ROW_COLOR ;
     
	static{
		SEPARATOR  = new PdfPCell();
		SEPARATOR.setBorderWidth(0);
		SEPARATOR.setFixedHeight(1);
		SEPARATOR.setBackgroundColor(Color.GRAY);
		IMAGE_MAP = new HashMap();
		
		HEADER_COLOR   = Color.white;
		EVEN_ROW_COLOR = new Color( 190,190,240);
		ODD_ROW_COLOR = new Color( 230,230,230);
	}

	public static void main( String [] args ) {
	}

	/**
	 * Packs loose arguments into the info beans and calls table2pdf with no listener, so only the
	 * table is written.
	 */
	private static final void table2pdf ( String file, 
            TableModel table, String userName, String reportType,
            String title, int [] cellWidths
               ) throws IEditException {
	      PDFTableInfo tableInfo = new PDFTableInfo();
	      tableInfo.setTableModel(table);
	      tableInfo.setCellWidths(cellWidths);

	      PDFHeaderInfo headerInfo = new PDFHeaderInfo();
	      headerInfo.setUserName(userName);
	      headerInfo.setReportName(title);
	      headerInfo.setReportType(reportType);

	      PDFActionListener actionListener = null;
	      boolean closeAfterStart 	       = false;
	      
	      table2pdf(file, tableInfo, headerInfo, actionListener , closeAfterStart);
	 }
	
	/**
	 * DocumentException and IOException, including a file that cannot be opened, are wrapped in
	 * IEditException, and the finally block closes the document. closeAfterStart has an effect
	 * only when a listener is given.
	 */
	public static final void table2pdf ( final String file, 
            PDFTableInfo tableInfo, PDFHeaderInfo headerInfo, 
               PDFActionListener actionListener
               , boolean closeAfterStart
               ) throws IEditException {
       Document document ;
       
       TableModel tableModel = tableInfo.getTableModel();
       int []     cellWidths = tableInfo.getCellWidths();
       
       String userName  = headerInfo.getUserName();
       String reportType= headerInfo.getReportType();
       String reportName   = headerInfo.getReportName();

       // create the document and a writer that listens to the document
        document = new Document( PageSize.LETTER.rotate(),
                    30,30,60,30);
        try {
        	 PdfWriter writer = PdfWriter.getInstance(document, 
        			 new FileOutputStream(file));
              // The page event is registered before open() so the first page also gets its header
              // and footer. The 60-point top margin set above leaves room for the header.
              writer.setPageEvent(new PDFHeaderFooter(
            		  		userName, 
            		  		reportType, 
            		  		reportName));
             document.open();
             
             // The listener sees the open document before any table content, so whatever it adds
             // comes first. Its exceptions are printed and ignored.
             if (actionListener != null) {
            	 PDFContext context = new PDFContext();
            	 context.setDocument(document);
            	 context.setWriter(writer);
            	 try {
            		 actionListener.documentStarted(context);
            	 } catch(Throwable t) {
            		 t.printStackTrace();
            	 }
            	 
            	 if (closeAfterStart ) {
            		 document.close();
   	                LOGGER.info(file + " created");
   	                return;
            	 }
             }

             // cellWidths are relative weights with one entry per column; a length mismatch makes
             // setWidths throw a DocumentException.
             PdfPTable table = new PdfPTable(tableModel.getColumnCount());
             if (cellWidths != null ) {
                  table.setWidths( cellWidths ) ;
             }
              
             table.setWidthPercentage(100); // full width between the margins
             // Default-cell settings apply only to cells added after they are set. The border of 2
             // and the white background therefore reach only the header row, and the border drops
             // to 1 before the body.
             table.getDefaultCell().setPadding(3);
             table.getDefaultCell().setBorderWidth(2);
             table.getDefaultCell().setHorizontalAlignment(
                  Element.ALIGN_LEFT);
             table.getDefaultCell().setBackgroundColor(
            		 HEADER_COLOR);
             for (int i = 0; i < tableModel.getColumnCount(); i++) {
                  Paragraph paragraph = new Paragraph( 
                       tableModel.getColumnName(i), 
                       DEFAULT_FONT);
                  table.addCell(paragraph);
             }
             
             IEditReportTableModel reportModel = null ;
             // A report model maps each displayed row to its underlying row, so the PDF follows
             // the view's order.
             if ( tableModel instanceof IEditReportTableModel ) {
            	 reportModel = ( IEditReportTableModel ) tableModel ;
             }
             // Marks the first row as a header that repeats at the top of each page the table
             // spans.
             table.setHeaderRows(1);
             table.getDefaultCell().setBorderWidth(1);
             int nCols = tableModel.getColumnCount() ;
             int logRow;
             int nRows = tableModel.getRowCount() ;
             for (int i = 0; i < nRows; i++) {
                  // Stripes follow the output row index i, not the logical row, so colours
                  // alternate even when rows are remapped; row 0 uses EVEN_ROW_COLOR.
                  if (i % 2 == 0)
                        table.getDefaultCell().setBackgroundColor(EVEN_ROW_COLOR) ;
                  else
                        table.getDefaultCell().setBackgroundColor(ODD_ROW_COLOR) ;
                  for (int j = 0; j < nCols; j++) {
                	  if ( reportModel != null ) {
                		  logRow = reportModel.getLogicalRow(i) ;
                	  } else {
                		  logRow = i ;
                	  }
                	  
                       Object val=tableModel.getValueAt(logRow,j);
                       // Phrase and PdfPTable values are added as they are, keeping their own
                       // fonts and layout. Any other value becomes text in DEFAULT_FONT.
                       if (val instanceof Phrase) {
                    	   table.addCell((Phrase)val);
                       }
                       else if ( val instanceof PdfPTable ) {
                            table.addCell( (PdfPTable) val ) ;
                       }
                       else {
                            // A null cell value is written as an empty cell.
                            Paragraph paragraph = new Paragraph( val == null ? "" : val.toString() , 
                                 DEFAULT_FONT);
                            table.addCell(paragraph);
                       }
                  }
             }
             

                  document.add(table);
           } catch (DocumentException ex) {
              throw new IEditException(ex);
           } catch ( IOException ex2) {
              throw new IEditException(ex2);
           } finally {
              if ( document != null ) {
                   document.close();
              }
           }
           
           LOGGER.info(file + " created");
	}
	
    /**
     * The cache key is "size_name", for example "16x16_logo16", and the image is scaled to half
     * its natural size. A missing or unreadable resource prints a stack trace and returns null
     * without caching, so a later call tries again.
     */
    public static Image  getImage ( String name, String  size  )
    {
	  IconFactory.getIcon(name, size ) ;
	  String mapKey = "" + size + "_" + name ;
	  Image image = (Image)IMAGE_MAP.get( mapKey ) ;
	  if ( image != null ) {
		  return image ;
	  }
	  
        URL imageURL =PDFUtil.class.getClassLoader().
           getResource( "com/dorlavan/idash/cli/icon/" + size + "/plain/" +  name + ".png" ) ;
        try {
           image = Image.getInstance(imageURL ) ;
           image.scalePercent(50) ;
          
           IMAGE_MAP.put(mapKey, image) ;
           return (  image ) ;
        }
        catch ( Exception lse ) {
           lse.printStackTrace() ;
           return null ;
        }
    }
	   
    /**
     * Puts the panel in a frame so pack() lays out its children at width by height, then paints it
     * through a Graphics2D backed by a page-sized template. The template is placed at the page
     * origin, and a new page follows so later content does not overlap it.
     */
    public static void paintPanel ( PDFContext context, JPanel panel, int width, int height)
    	throws DocumentException {
    	
        Document document = context.getDocument();
        PdfWriter writer = context.getWriter();
        int pageWidth = (int)document.getPageSize().getWidth();
        int pageHeight = (int) document.getPageSize().getHeight();
    	
   	  PdfContentByte cb = writer.getDirectContent();
        PdfTemplate template = cb.createTemplate(pageWidth , pageHeight);
        template.setWidth( pageWidth );
        template.setHeight( pageHeight );
        Graphics2D g2 = template.createGraphics( pageWidth, pageHeight, new DefaultFontMapper() );
         
        panel.setBorder( new EmptyBorder( new Insets( 50, 25, 25, 25) ) );
        panel.setPreferredSize( new Dimension( width , height) ) ;
        panel.setBackground( Color.WHITE );
        JFrame frame = new JFrame();
        frame.setBounds(0, 0, width, height);
        frame.getContentPane().add(panel);
        frame.pack();
        panel.paint( g2) ;
        // Disposing finishes the drawing into the template before the template is placed on the
        // page.
        g2.dispose();
        
        cb.addTemplate(template, 0,0);
	    
	    document.newPage();
    }
}
