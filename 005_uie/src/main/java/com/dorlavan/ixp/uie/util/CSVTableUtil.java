/*
 * Exports any TableModel to a comma-separated file. saveTable asks for a target with a file
 * chooser and confirms before replacing an existing file. It hands the chosen path to output,
 * which writes a quoted header of column names followed by one line per row with every cell
 * quoted. Write failures from output are shown in an error box rather than thrown to the caller.
 */
package com.dorlavan.ixp.uie.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

public class CSVTableUtil extends JPanel {
	public static void saveTable(JTable jTable,String title) {
		saveTable(jTable.getModel(), title);
	}

	public static void saveTable(TableModel jTableModel,String TableType) {
		// The chooser is built while the system look and feel is active so it takes that
		// appearance, then the cross-platform look and feel is set again; a failed switch is only
		// printed.
		String sJavaLookandFeel = UIManager.getCrossPlatformLookAndFeelClassName();

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception ex) { ex.printStackTrace(); }

		JFileChooser jFileChooser = new JFileChooser();

		try {
			UIManager.setLookAndFeel(sJavaLookandFeel);
		}
		catch (Exception ex) {	ex.printStackTrace(); }

		jFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		jFileChooser.setDialogTitle("CSV:"+TableType);

		// The suggested file sits in the chooser's starting directory and is named from the table
		// type and the current date, so type Orders gives Orders-yyyy-MM-dd.csv.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date jDate = new java.util.Date();
		String pszDate = formatter.format(jDate);

		String pszDirectory = jFileChooser.getCurrentDirectory() + File.separator+TableType+"-"+pszDate+".csv";
		File jFileInit = new File(pszDirectory);

		jFileChooser.setSelectedFile(jFileInit);

		int result = jFileChooser.showSaveDialog(null);
		if (result == JFileChooser.APPROVE_OPTION)	{
			File jFile = jFileChooser.getSelectedFile();

			if	(jFile.exists())	{
				String szMessage = jFile.getName();
				szMessage += ":";
				szMessage += "file.already.exists.overwrite";
				int nSelected = JOptionPane.showConfirmDialog(jFileChooser, szMessage, "confirm", JOptionPane.OK_CANCEL_OPTION); 

				// Any answer but OK, including closing the confirm box, abandons the save.
				if	(nSelected != JOptionPane.OK_OPTION)
					return;
			}

			try	{
				CSVTableUtil.output(jFile.getAbsolutePath(),jTableModel);
			}
			catch (IOException jEx)	{
				JOptionPane.showMessageDialog(null,jEx.getMessage(),"",JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public static void output(String FileName,TableModel jTableModel) throws IOException {    
		int nRows = jTableModel.getRowCount();    
		int nColumns = jTableModel.getColumnCount();    
		String[] rgRows = new String[nRows];        
		BufferedWriter jBufferedWriter;    
		
		File jFile = new File(FileName);        
		jBufferedWriter = new BufferedWriter(new FileWriter(jFile)); 
		
		            
		// The header is written inside the row loop just before row 0, so a model with no rows
		// yields an empty file with no header line.
		for (int x = 0; x < nRows; x++) {
			if	(x == 0)	{
				CSVTableUtil.writeColumnNames(jTableModel,jBufferedWriter,nColumns);
			}
				
			StringBuffer buf = new StringBuffer();
			for (int y = 0; y < nColumns; y++) {	       		
				Object oObj = jTableModel.getValueAt(x, y);	                            
				// A null cell becomes an empty quoted field, so every line has the same number of
				// fields.
				String sAppend = "";			
				if	(oObj != null 
					&&	oObj.toString() != null)	{
					sAppend = oObj.toString();
				}					

				// output line items comma delimited
				if(y != 0) {
					buf.append(',');                    		                  
				}
				String sWrapped = CSVTableUtil.wrapString(sAppend);
				buf.append(sWrapped);
			}
			rgRows[x] = buf.toString();        		
			
			jBufferedWriter.write(rgRows[x]);
			jBufferedWriter.newLine();		
		}
		jBufferedWriter.close();
	}

	private static void writeColumnNames(TableModel jTableModel,BufferedWriter jBufferedWriter,int totcols) throws IOException{
		StringBuffer buf = new StringBuffer();

		for (int x = 0; x < totcols; x++) {
			String sColumnName = jTableModel.getColumnName(x);
			if(x != 0) 	                    	
				buf.append(',');
			buf.append('"');
			buf.append(sColumnName);
			buf.append('"');                
		}
	
		String sHeader = buf.toString();
		buf.delete(0,sHeader.length());
		jBufferedWriter.write(sHeader);
		jBufferedWriter.newLine();
	}

	/**
	 * Each field is wrapped in double quotes and each embedded quote is doubled, so say "hi"
	 * becomes "say ""hi""".
	 */
	private static String wrapString(String s) {
		StringBuffer jBuffer = new StringBuffer();
		int nLength = s.length();
		for (int x=0; x < nLength; x++) {
			CSVTableUtil.wrapCharacter(jBuffer,s.charAt(x));
		}
		return '"'+jBuffer.toString()+'"';
	}

	private static void wrapCharacter(StringBuffer jBuffer,char c) {
		if(c=='"') {
			jBuffer.append('"');
			jBuffer.append('"');
		}
		else
			jBuffer.append(c);
	}
}
