package com.dorlavan.ixp.uie.report.util;

import com.dorlavan.ixp.uie.report.IEditReportTableModel;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.Container;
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

/**
 * Writes CSV out from Table Model.
 */
public class CSVUtil extends JPanel
{
    /*****************************************************************************************************************
        UI
    ***************************************************************************************************************/
    /**
     * Displays a JFileChooser with title:"CSV:table title" and .csv appended to the table title.
     * Defaults to the chooser's current directory
     * @param table JTable to build CSV from
     * @param tableTitle title of table
     */
    public static void saveTable(JTable table, String tableTitle)
    {
        saveTable(table.getModel(), tableTitle);
    }
    
    /**
     * Displays a JFileChooser with title:"CSV:table title" and .csv appended to the table title.
     * Defaults to the chooser's current directory
     * @param tableModel Table Model to build CSV from
     * @param tableTitle title of table
     */
    public static void saveTable(TableModel tableModel, String tableTitle)
    {
        // Spaces become hyphens so the title can be used in the proposed filename.
        tableTitle = tableTitle.replace(" ", "-");
        String lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
        
        JFileChooser jFileChooser = null;
        // The following code begins the changes so that the file chooser appears without rendering issues. 
        try
        {
            // The system look and feel is active only while the chooser is constructed; it is then
            // restored to the cross-platform one.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        //end change.   
        
        jFileChooser = new JFileChooser();
        
        // The following code resets so that the file trees can be used properly. 
        try
        {
            // This restores the cross-platform look and feel, whatever look and feel was set
            // before this call.
            UIManager.setLookAndFeel(lookAndFeel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
       // end change.
        
        jFileChooser.setDialogTitle("CSV:" + tableTitle);
    
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(new Date());
        // Proposed name: a title "My Runs" on a date such as 2024-03-05 gives
        // "My-Runs-2024-03-05.csv" in the chooser's current directory.
        String fileName = jFileChooser.getCurrentDirectory()
            + File.separator + tableTitle + "-" + dateString + ".csv";
        
        // create a default "proposed" filename for the CSV file
        File file = new File(fileName);
        jFileChooser.setSelectedFile(file);

        // show the Save dialog
        if (jFileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        File newFile = jFileChooser.getSelectedFile();
        Container parent = jFileChooser.getParent();
        // An existing file is overwritten only after the user confirms with OK.
        if (newFile.exists())
        {
            int selectedOption = JOptionPane.showConfirmDialog(jFileChooser, 
                (newFile.getName() +":"+ IEditZ.z("file.already.exists.overwrite")), "confirm", JOptionPane.OK_CANCEL_OPTION);
            if (selectedOption != JOptionPane.OK_OPTION)
            {
                return;
            }
        }
        try
        {
            output(newFile.getAbsolutePath(), tableModel);
        }
        catch(IOException ioe)
        {
            JOptionPane.showMessageDialog(parent, ioe.getMessage(), "", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**************************************************************************************************************
        Creating the CSV file
    **************************************************************************************************************/
    public static void output(String file, TableModel tableModel) throws IOException
    {
        IEditReportTableModel model = null;
        
        // cast the table model if possible...
        if (tableModel instanceof IEditReportTableModel)
        {
            model = (IEditReportTableModel) tableModel;
        }
        
        int rowCount = tableModel.getRowCount();
        int columnCount = tableModel.getColumnCount();

        // rows written to the file
        String[] rows = new String[rowCount];
        
        File exportFile = new File(file);
        // The writer is not closed if a cell throws, and the FileWriter uses the platform default
        // charset.
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(exportFile));
        for (int i = 0; i < rowCount; i++)
        {     
            // write the column headers before the first row
            if(i==0)
            {
                // Headers are written only inside the row loop, so an empty model produces an
                // empty file with no header line.
                writeColumnNames(tableModel, bufferedWriter, columnCount);
            }
            StringBuffer row = new StringBuffer();
            for (int j = 0; j < columnCount; j++)
            {
                String modelValue;
                
                // map the (sorted) visible row to the model row
                int row2 = i;
                if (model != null)
                {
                    // Only report models can translate sorted rows; any other TableModel is read
                    // in its own order.
                    row2 = model.getLogicalRow(i);    
                }
                
                Object valueIndexed = tableModel.getValueAt(row2, j);
                
                // get value from table  
                if(valueIndexed == null || valueIndexed.toString() == null)
                {
                    modelValue = "";
                }
                else
                {
                    // check to see if it's a CSV type value
                    if (valueIndexed instanceof CSVDataIF)
                    {
                        modelValue = ((CSVDataIF) valueIndexed).getCSVValue();
                    }
                    else
                    {
                        modelValue = valueIndexed.toString();
                    }
                }

                // add comma (not for first) and value to string builder
                if (j != 0)
                {
                    row.append(',');
                }
                // Every value is quoted, and any embedded quotes are doubled, so commas and quotes
                // inside a value stay within one field.
                row.append(wrapString(modelValue));
            }

            // write string builder to buffered writer
            rows[i] = row.toString();
            bufferedWriter.write(rows[i]);
            bufferedWriter.newLine();
        }
        bufferedWriter.close();
    }

    /** Writes  the column headers to table */
    private static void writeColumnNames(TableModel tableModel, BufferedWriter bufferedWriter, int columnCount)
    throws IOException
    {
        StringBuffer row = new StringBuffer();    
        for(int i=0;i<columnCount;i++)          
        {
            String value = tableModel.getColumnName(i);  
            if (i != 0)                           
            {
                row.append(',');
            }
            row.append('\"');
            // Column names are quoted but, unlike cell values, their embedded quotes are not
            // doubled.
            row.append(value);
            row.append('\"');                                                                
        }
        
        // The following writes the column headers into the csv file. 
        String columnHeaders = row.toString();
        row.delete(0,columnHeaders.length());
        bufferedWriter.write(columnHeaders);
        bufferedWriter.newLine();
    }
    
    /**************************************************************************************************************
        Basic value clean up
    **************************************************************************************************************/
    /** Wraps the value in quotes, doubling any embedded quotes */
    private static String wrapString(String modelValue)
    {
        StringBuffer wrappedModelValueBuffer = new StringBuffer();
  
        for (int i = 0; i < modelValue.length(); i++)
        {
            wrapCharacter(wrappedModelValueBuffer, modelValue.charAt(i));
        }

        // "a\"b" becomes "\"a\"\"b\"".
        return '\"' + wrappedModelValueBuffer.toString() + '\"';
    }
    
    private static void wrapCharacter(StringBuffer wrappedModelValueBuffer, char modelValueCharacter)
    {
        // doubles "s in string
        if (modelValueCharacter == '\"')
        {
            wrappedModelValueBuffer.append('\"');
            wrappedModelValueBuffer.append('\"');
        }
        else
        {           
            wrappedModelValueBuffer.append(modelValueCharacter);
        }
    }
}
