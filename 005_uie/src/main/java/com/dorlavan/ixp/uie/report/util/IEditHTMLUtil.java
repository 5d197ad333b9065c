package com.dorlavan.ixp.uie.report.util;

import com.dorlavan.ixp.core.util.StringPair;
import com.dorlavan.ixp.uie.report.IEditReportTableModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Creates html of table data. 
 */
public class IEditHTMLUtil
{
    /** Logger */
    private static final Logger LOGGER = Logger.getLogger(IEditHTMLUtil.class.getName());
    
    /** used for the generation time in the header */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    /**
     * Creates the html table. 
     * @param serverUrl for images in html
     * @param tableModel for building table
     * @param userName for the header
     * @param reportType for the header
     * @param reportName for the title
     * @param headerRows1 first header table (StringPair rows)
     * @param headerRows2 second header table (StringPair rows)
     * @param cellWidths column widths, or null
     * @return the html table as a string
     */
    public static String getTableData(String serverUrl, TableModel tableModel, String userName, 
        String reportType, String reportName, ArrayList headerRows1,ArrayList headerRows2, int[] cellWidths)
    {
        // gets the current date
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month =String.valueOf(calendar.get(Calendar.MONTH)+1);
        String day =String.valueOf(calendar.get(Calendar.DATE));
        // This date string is computed but does not appear in the output; the header uses
        // TIME_FORMAT instead.
        String currentDate = month + '-' +day  + '-' + year;
	
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(bos);
                                                
        //prints out the style for the table header
        p.println("<html>");
        p.println("<head>");
        p.println("<title>" + escapeHtml(reportName) + "</title>");

        // When changing font colors/styles etc please to it here. 
        p.println("<style type=\"text/css\">");
        p.println(".td1");
        p.println("{");
        p.println("font: 11pt Arial;");
        p.println("font-family:Arial,Times New Roman,Sans-Serif,Courier New;");
        p.println("text-align:left;");
        p.println("font-weight:bold;");
        p.println("}");
        
        p.println(".td2");
        p.println("{");
        p.println("font: 10pt Arial;");
        p.println("font-family:Arial,Times New Roman,Sans-Serif,Courier New;");
        p.println("text-align:left;");
        p.println("font-weight:normal;");
        p.println("}");
        
        p.println(".td3");
        p.println("{");
        p.println("font: 10pt Arial;");
        p.println("font-family:Arial,Times New Roman,Sans-Serif,Courier New;");
        p.println("text-align:left;");
        p.println("font-weight:normal;");
        p.println("}");
        
        p.println(".td4");
        p.println("{");
        p.println("font: 10pt Arial;");
        p.println("font-family:Arial,Times New Roman,Sans-Serif,Courier New;");
        p.println("text-align:right;");
        p.println("font-weight:bold;");
        p.println("}");
        
        
        p.println("</style>");

        p.println("</head>");
        p.println("<body bgColor=#FFFFFF >");
    	p.println("<font face=Arial >");

    	// The "/servlet/client" segment is removed so that image paths resolve from the server
    	// root.
    	String fixedServerURL = serverUrl.replace("/servlet/client", "");

        p.println("<table align=left>");
    	p.println("<tr>");
        p.println("<td valign=top align=right>" + "<img src=" + fixedServerURL + "/image/iDash-clearlogo-100.jpg" +"></td>");
    	p.println("<td valign=bottom align=left>");
    	// The shared static SimpleDateFormat is not thread-safe, so concurrent calls can corrupt
    	// the timestamp.
    	p.println("<h5>" + escapeHtml(reportType) + "," + 	TIME_FORMAT.format(new Date()) + "</h5>");
    	p.println("</td>");
    	p.println("</tr>");
    	p.println("</table>");
    	
    	p.println("</br>");
    	p.println("</br>");
    	p.println("</br>");
    	p.println("</br>");
        p.println("</br>");
        p.println("<h3 font=Arial align=center>" + escapeHtml(userName) + "</h3>");
        
        setTableHeader(p, headerRows1);
        setTableHeader(p, headerRows2);
    	
        p.println("<table align=left border=1 cellpadding=4 cellspacing=1 width=100%>");
        
        IEditReportTableModel model = null;
        
        // cast the table model if possible...
        if (tableModel instanceof IEditReportTableModel)
        {
            model = (IEditReportTableModel) tableModel;
        }
        
        // gets number of rows in the table to export
        int numberRows = tableModel.getRowCount();
        
        // gets number of columns in the table to export
        int numberColumns = tableModel.getColumnCount();          
        
        // The array is reused for every row; each cell is overwritten before the row is printed.
        String[] valueArray = new String[numberColumns];   // used to export the data for each row into this array. 
        

	    for(int i=0;i<numberRows;i++)       // loops all the rows in the table
	    {
	        // The following writes the column headers into the html table. 
	        if(i==0)
	        {
	            p.println("<tr>");
                if (cellWidths == null)
                {
    	            for(int z=0;z<numberColumns;z++)               
    	            {
    	                // The following get the column names from the table and print them. 
    	                String columnValue = tableModel.getColumnName(z);
    	                p.println("<td class=td1 bgColor=#FFFFFF>"+ escapeHtml(columnValue) + "</td>");
    	            }
                }
                else
    	        {
                    for(int z=0;z<numberColumns;z++)               
                    {
                        // The following get the column names from the table and print them. 
                        String columnValue = tableModel.getColumnName(z);
                        // cellWidths must have at least numberColumns entries, or this throws
                        // ArrayIndexOutOfBoundsException.
                        p.println("<td class=td1 bgColor=#FFFFFF width=" + cellWidths[z] + ">" + escapeHtml(columnValue) + "</td>");
                    }
    	        }
	            p.println("</tr>");
	        }
	        
            p.println("<tr>");
    	    for (int j=0; j<numberColumns; j++)
    	    {
    	        // map the (sorted) visible row to the model row
    	        int row2 = i;
    	        if (model != null)
    	        {
    	            row2 = model.getLogicalRow(i);    
    	        }
		        Object valueObject = tableModel.getValueAt(row2, j);
		        
		        // get value from table  
		        if(valueObject == null || valueObject.toString() == null)
		        {
		           valueArray[j] = "" ;
		        }
		        else
		        {
	                 valueArray[j] = valueObject.toString();
	            }
		        // Blank or whitespace-only cells print as "--" so that empty cells still show in
		        // the table.
		        if (valueArray[j].trim().equals(""))
		        {
		            valueArray[j] = "--";
		        }
    	    }
    	    // Even rows get the tinted td2 style and odd rows the white td3 style, so rows
    	    // alternate in color.
    	    if (i % 2 == 0)
            {
    	        for(int i2=0; i2<valueArray.length; i2++)
                {
                    p.println("<td class=td2 bgcolor=#DDDDFF>" + escapeHtml(valueArray[i2]) + "</td>");
                }
            }
    	    else
    	    {
    	        for(int i2=0; i2<valueArray.length; i2++)
                {
                    p.println("<td class=td3 bgColor=#FFFFFF>" + escapeHtml(valueArray[i2]) + "</td>");
                }
                
    	    }
    	    p.println("</tr>");
    	    
    	}
    	
        p.println("</table>");
        

	    p.println("</body>");
        p.println("</html>");
         
        p.close();
        try
        {
            bos.close();
        }
        catch(IOException ioe)
        {
            LOGGER.error(ioe.getMessage(), ioe);
        }
        // toString() uses the platform default charset, the same one PrintStream used to encode
        // the text.
        return bos.toString();    
    }
    
    /**
     * Prints a header table with one row per StringPair.
     * @param p the stream to print to
     * @param headerRows the StringPair rows (label, value)
     */
    private static void setTableHeader(PrintStream p, ArrayList headerRows) 
    {
        p.println("<table align=center bgColor=#DDDFFF border=1 cellpadding=4 cellspacing=1 width=25%>");
        Iterator it = headerRows.iterator();
        while(it.hasNext())
        {
            // Each element must be a StringPair; any other type throws ClassCastException.
            StringPair pair = (StringPair) it.next();
            String header = pair.getFirst();
            String value = pair.getSecond();
            p.println("<tr>");
            p.println("<td class=td4  width=50%>" + escapeHtml(header) + "</td>");
            p.println("<td class=td2  width=50%>" + escapeHtml(value) + "</td>");
            p.println("</tr>");
        }
        
        p.println("</table>");
        p.println("<br>");
        
    }

    /**
     * Encodes the HTML special characters of the given text.
     * @param text the text to encode
     * @return the encoded text, or null if text is null
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            // Null passes through unchanged, so string concatenation prints it as the text "null".
            return null;
        }
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': buffer.append("&amp;"); break;
                case '<': buffer.append("&lt;"); break;
                case '>': buffer.append("&gt;"); break;
                case '"': buffer.append("&quot;"); break;
                case '\'': buffer.append("&#39;"); break;
                default: buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
