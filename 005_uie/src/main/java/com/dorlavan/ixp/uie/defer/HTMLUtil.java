package com.dorlavan.ixp.uie.defer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class HTMLUtil {

	/**
	 * Get the JTabale data in HTML format.
	 * 
	 * @param p_Table the Table.
	 * @param p_Title the title forn the table data. 
	 * @return The table data.
	 */
	public static String getTableData(JTable p_Table, 
									  String p_Title) {
		
		return HTMLUtil.getTableData(p_Table.getModel(), p_Title);
		
	}
	
	/**
	 * Get the JTabale data in HTML format.
	 * 
	 * @param p_TM the Table Model.
	 * @param p_Title the title forn the table data. 
	 * @return The table data.
	 */
	public static String getTableData(TableModel p_TM, 
									  String p_Title) {
		
		// The date is built from the local clock at call time, so the same table model gives a
		// different heading on another day.
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1 ); // 0 based month
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// Month, day and year are not zero padded, e.g. 3 February 2024 gives "2-3-2024".
		String date = month + "-" + day + "-" + year;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintStream hqStream = new PrintStream(os);
		hqStream.println("<html>");
		hqStream.println("<head>");
		hqStream.println("<title>Table Data</title>");
		hqStream.println("</head>");
		hqStream.println("<body>");
		hqStream.println("<h4>" + p_Title + "/" + date + "/" + "</h4>");
		hqStream.println("<table border=1 bgcolor=#FFFFE0 cellpadding=2 cellspacing=0 align=left>");
		// The colgroup always declares five columns at fixed percentages, whatever the model's
		// column count.
		hqStream.println("<colgroup> <col width=15%></col><col width=15%></col><col width=10%></col><col width=15%></col><col width=45%></col></colgroup>");
	    int rows = p_TM.getRowCount();
	    int cols = p_TM.getColumnCount();
	    for (int r = 0; r < rows; r++) {
		// The header row is written only before the first data row, so a model with no rows yields
		// a table with no header.
		if (r == 0) {
		    hqStream.println("<tr>");
		    for (int j = 0; j < cols; j++) {
		    	hqStream.println("<td>" + p_TM.getColumnName(j) + "</td>");
		    }
		    hqStream.println("</tr>");
		}
		hqStream.println("<tr>");
		for (int c = 0; c < cols; c++) {
		    Object obj = p_TM.getValueAt(r, c);
		    String field = null;
		    // A null value, a null toString or an empty string all end up as the empty literal,
		    // which the next check turns into "--".
		    if (obj == null || obj.toString() == null || obj.toString().length() == 0)
			field = "";
		    else
			field = obj.toString();
		    if (field == "")
			        field = "--";
		    hqStream.println("<td>" + field + "</td>");
		}
		hqStream.println("</tr>");
	    };
	    hqStream.println("</table>");
	    hqStream.println("</body>");
	    hqStream.println("</html>");
	    // Closing the PrintStream flushes it; the buffered bytes stay readable from os after
	    // close.
	    hqStream.close();
	    try {
	    	os.close();
	    }
	    catch(IOException ioe) {
	    	ioe.printStackTrace();
	    }
		// Bytes are decoded with the platform default charset, matching the one PrintStream used
		// to encode them.
		return os.toString();
	}
	
}
