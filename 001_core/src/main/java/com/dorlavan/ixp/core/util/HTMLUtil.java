/*
 * Renders a Swing table model as a standalone HTML page string: a heading with the given source
 * text and the current date, then one table row per model row. The page is printed into an
 * in-memory byte stream and returned as a String using the platform default charset.
 */
package com.dorlavan.ixp.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class HTMLUtil
{
	/**
	 * Only the table's model is rendered, so view-side sorting, filtering or column reordering has
	 * no effect.
	 */
	public static String getTableData(JTable table, String title)
	{
		return getTableData(table.getModel(), title);

	}

	public static String getTableData(TableModel tm, String src)
	{
		Calendar cal = Calendar.getInstance();
		String year = String.valueOf( cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the +1. The heading reads month-day-year without
		// zero padding.
		String month = String.valueOf( cal.get(Calendar.MONTH) +1);
		String date = String.valueOf( cal.get(Calendar.DATE));
		String dt = month +"-" +date +"-" +year;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ps.println("<html>");
		ps.println("<head>");
		ps.println("<title>Table Data</title>");
		ps.println("</head>");
		ps.println("<body>");
		ps.println("<h4>" +src +"/" +dt +"/" +"</h4>");
		ps.println("<table border=1 bgcolor=#FFFFE0 cellpadding=2 cellspacing=0 align=left>");
		ps.println("<colgroup> <col width=15%></col><col width=15%></col><col width=10%></col><col width=15%></col><col width=45%></col></colgroup>");
			int cnt = tm.getRowCount();
			int mcnt = tm.getColumnCount();
			for(int i = 0; i < cnt; i++)
			{
				// The row of column names is written only before the first data row, so a model
				// with no rows produces an empty table with no header.
				if(i==0)
				{
					ps.println("<tr>");
					for(int j = 0; j < mcnt; j++)
					{
						ps.println("<td>" +tm.getColumnName(j) +"</td>");
					}
					ps.println("</tr>");
				}
				ps.println("<tr>");
				for(int j = 0; j < mcnt; j++)
				{
					String value;
					Object obj = tm.getValueAt(i,j);
					// Null cells and cells whose text is empty are both shown as "--".
					if ((obj == null) || (obj.toString()==null) || (obj.toString()).length()==0)
					{
						value = "";
					}
					else
					{value = obj.toString();}
					if(value=="")
					{
						value = "--";
					}
					ps.println("<td>" +value +"</td>");
				}
				ps.println("</tr>");
			}
		ps.println("</table>");
		ps.println("</body>");
		ps.println("</html>");
		ps.close();
		try{baos.close();}catch(IOException e){e.printStackTrace(IxpLog.out);}
		return baos.toString();
	}
}
