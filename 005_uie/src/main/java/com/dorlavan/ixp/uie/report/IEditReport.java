package com.dorlavan.ixp.uie.report;

import com.dorlavan.ixp.core.ServerConfig;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.uie.exception.IEditException;
import com.dorlavan.ixp.uie.report.util.IEditHTMLUtil;
import com.dorlavan.ixp.uie.util.CSVTableUtil;
import com.dorlavan.ixp.uie.util.TypedProperties;
import com.dorlavan.ixp.uie.util.pdf.PDFActionListener;
import com.dorlavan.ixp.uie.util.pdf.PDFHeaderInfo;
import com.dorlavan.ixp.uie.util.pdf.PDFTableInfo;
import com.dorlavan.ixp.uie.util.pdf.PDFUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Used by the PDF utility to generate reports.
 */
public abstract class IEditReport
{
    /** Logger. */
    private static final Logger LOGGER = Logger.getLogger(IEditReport.class);

    /** The map from column names to indexes (into table) */
    private HashMap columnNameToIndexMap = null;

    /**
     * @return the "owner" of the report; for alarms and runs it is the user,
     * for Snapshots it the name of the snapshot, etc.
     */
    public abstract String getOwner();

    /**
     * @return the name of the report, e.g., IxP Alarms, IxP Failures, etc.
     */
    public abstract String getName();

    /**
     * @return the type of the report, e.g., IxP Alarms, IxP Failures, etc.
     */
    public abstract String getReportType();

    /**
     * @return the config properties for this report
     */
    public abstract TypedProperties getProperties();

    /**
     * @return an implementation specific collection of configuration property
     * names. TypedProperties method is called with these names
     * to retrieve values for the corresponding values.
     */
    public abstract ArrayList getConfigPropertyNames();

    /**
     * @return the table model for this report.
     */
    public abstract IEditReportTableModel getBaseTableModel();

    /**
     * @return the table model for this report, to be used by the PDF
     * report utility.
     */
    public abstract IEditReportTableModel getPDFTableModel();

    /**
     * @return the table model for this report, to be used by the
     * HTML report utility.
     */
    public abstract IEditReportTableModel getHTMLTableModel();

    /**
     * @return the table model for this report, to be used by the
     * CSV report utility.
     */
    public abstract IEditReportTableModel getCSVTableModel();

    /**
     * @return the header information for this report.
     */
    public ArrayList getHTMLHeader1()
    {
        return new ArrayList();
    }

    /**
     * @return the header information for this report.
     */
    public ArrayList getHTMLHeader2()
    {
        return new ArrayList();
    }

    /**
     * @return the (optional) PDF action listener for this report
     * (see the PDF utility).
     */
    public PDFActionListener getPDFActionListener()
    {
        return null;
    }

    /**
     * @return true if the save made it to the database or if there is no need to save
     * @throws IEditException
     */
    public static Boolean saveReport(User user, String reportName, String userName, TypedProperties properties) throws
        IEditException
    {
        return false;
    }

    /**
     * @return true if the delete made it to the database or if there is no need to delete
     * @throws IEditException
     */
    public static Boolean removeReport(User user, String reportName, String userName) throws
        IEditException
    {
        return false;
    }

    /**
     * @return ArrayList of String (report names)
     * @throws IEditException
     */
    public static ArrayList getReports(User user, String username) throws
        IEditException
    {
        return null;
    }

    /**
     * Throws an exception if the given report's required configuration
     * property names do not exactly match the given propertyNames names list.
     * For now the "order" of the names is not tested.
     */
    public static void checkPropertyNames(IEditReport report, TypedProperties properties)
        throws IEditException
    {
        // The names come from the report's own list; a duplicate there is tolerated, since each
        // name only has to appear among the property keys.
        ArrayList configPropertyNames = report.getConfigPropertyNames();
        // The keys are copied into a list so that contains() can compare them against the required
        // names without depending on the map's key type.
        ArrayList propertyNames = new ArrayList(properties.keySet());

        // test: no missing properties
        for (int i = 0; i < configPropertyNames.size(); i++)
        {
            // Every required name must be a key; the first missing name stops the check with an
            // exception.
            String name = configPropertyNames.get(i).toString();
            if (!propertyNames.contains(name))
            {
                throw new IEditException("Missing required property:" + name);
            }
        }

        // test: no extra properties
        for (int i = 0; i < propertyNames.size(); i++)
        {
            // The reverse pass rejects any key the report does not list, so together the two
            // passes demand the same set of names, with order ignored.
            String name = propertyNames.get(i).toString();
            if (!configPropertyNames.contains(name))
            {
                throw new IEditException("Invalid property:" + name);
            }
        }
    }

    /**
     * @return the PDF table cell widths (for column width limits)
     */
    public int[] getPDFCellWidths()
    {
        return null;
    }

    /**
     * @return the HTML table cell widths (for column width limits)
     */
    public int[] getHTMLCellWidths()
    {
        return null;
    }

    /**
     * Creates a PDF of the default table model contents.
     * TODO: reports should implement a createPDF(User,String,boolean)
     * @param filename the name of the PDF file to be created.
     * @param tableData the data used to populate the table model.
     * @param landscape if true, create a landscape PDF.
     * @throws IEditException if any error occurs
     */
    public void createPDF(String filename, ArrayList tableData, boolean landscape)
        throws IEditException
    {
        IEditReportTableModel model = getPDFTableModel();
        // The caller's rows replace whatever the model held; inflate() is not called on this path.
        model.setData(tableData);

        PDFHeaderInfo headerInfo = new PDFHeaderInfo();
        headerInfo.setUserName(getOwner());
        headerInfo.setReportType(getReportType());
        headerInfo.setReportName(getName());

        PDFTableInfo tableInfo = new PDFTableInfo();
        tableInfo.setCellWidths(getPDFCellWidths());
        tableInfo.setTableModel(model);

        // This variant passes no action listener, even when the report supplies one.
        PDFUtil.table2pdf(filename, tableInfo, headerInfo, null, landscape);
    }

    /**
     *
     * @param user user running report
     * @param filename file to create
     * @param landscape whether file should be landcaped or portrait
     * @throws IEditException thrown if file cannot be created
     */
    public void createPDF(User user, String filename, boolean landscape)
        throws IEditException
    {
        IEditReportTableModel model = getPDFTableModel();

        // Loading the rows for this user must come before the table info is built, because PDFUtil
        // reads the model it is given.
        model.inflate(user);

        PDFHeaderInfo headerInfo = new PDFHeaderInfo();
        headerInfo.setUserName(getOwner());
        headerInfo.setReportType(getReportType());
        headerInfo.setReportName(getName());

        PDFTableInfo tableInfo = new PDFTableInfo();
        tableInfo.setCellWidths(getPDFCellWidths());
        tableInfo.setTableModel(model);

        // Unlike the data-driven overload, this one forwards the report's action listener.
        PDFUtil.table2pdf(filename, tableInfo, headerInfo, getPDFActionListener(), landscape);
    }
    
    /**
     * Creates an HTML table of the default table model contents.
     * TODO: reports should implement createHTML(User,String);
     * @param user logged-in user
     * @param filename the name of the HTML file to be created.
     * @throws IEditException if any error occurs
     */
    public void createHTML(User user, String filename)
        throws IEditException
    {
      
	    IEditReportTableModel model = getHTMLTableModel();
	    // The model is inflated before the HTML is built, because getTableData reads its rows and
	    // columns immediately.
	    model.inflate(user);
	    
	    // The configured URL gets "/idash/" appended; a URL already ending in "/" yields a doubled
	    // slash, as the default does.
	    String baseUrl = ServerConfig.getProperty("idash.server.server.url", "http://localhost:8080/") + "/idash/"; 
	    String html = IEditHTMLUtil.getTableData(baseUrl, model, getOwner(), getReportType(),
	        getName(), getHTMLHeader1(), getHTMLHeader2(), getHTMLCellWidths());
	    
	    try
	    {
	        // getBytes() uses the platform default charset, so non-ASCII text depends on the JVM's
	        // encoding.
	        byte[] output = html.getBytes();
	        String extension = ".html";
	        FileOutputStream fos = null;
	        try {
	           fos = new FileOutputStream(filename);
	           fos.write(output);
	        }
	        finally {
	       	 // The stream is closed even when the write fails; a failure is rethrown below as an
	       	 // IEditException.
	       	 if (fos != null) {
	       		 fos.close();
	       	 }
	        }
	    }
	    catch(Exception e)
	    {
	        LOGGER.error("Cannot write HTML file: " + filename, e);
	        throw new IEditException("Cannot write HTML file: " + filename);
	    }
	}
    
    /**
     * Creates a CSV file for the table data.
     * @param user the logged in user
     * @param filename the name of the file to be created.
     * @throws IEditException if any error occurs
     */
    public void createCSV(User user, String filename)
        throws IEditException
    {
        IEditReportTableModel model = getCSVTableModel();
        model.inflate(user);
        try
        {
            CSVTableUtil.output(filename, model);
        }
        catch(Exception e)
        {
            // An output failure is logged and rethrown, so a caller can tell a failed CSV file
            // from a written one.
            LOGGER.error("Cannot write CSV file: " + filename, e);
            throw new IEditException("Cannot write CSV file: " + filename);
        }
    }

    /**
     * Builds the column name map.
     */
    protected void buildColumnNameMap()
    {
        // The map is rebuilt from scratch, so calling this again picks up a changed column list.
        columnNameToIndexMap = new HashMap();

        // loop through the column names of the table model, assuming they're unique
        ArrayList columnNames = getColumnNames();
        for (int i = 0; i < columnNames.size(); i++)
        {
            String columnName = columnNames.get(i).toString();
            // If two column names are equal, the later index overwrites the earlier one.
            columnNameToIndexMap.put(columnName, new Integer(i));
        }
    }

    /**
     * @return the default list of column names. Note that the order of these
     * names will determine the order inside the column name map, which will
     * in turn determine the index of the column, e.g.:
     * <pre>
     *    [0] Alarm Name
     *    [1] Alarm Type
     *    [2] Run Name
     *    [3] Station
     *    [4] Severity
     * </pre>
     * The index values are from the given column names order.
     * @see #getColumnIndex(int)
     */
    public abstract ArrayList getColumnNames();

    /**
     * @return the list of selected column names. Again, note that
     * the order should be the same as that which is appearing in
     * the list of column names... But not necessarily
     * so if the selected column names are "reordered."
     * @see #getColumnIndex(int)
     */
    public abstract ArrayList getSelectedColumnNameList();

    /**
     * @param position the (visible) column position.
     * @return the column's index in the (hidden) table model.
     * Returns -1 if the column name is not found. Note that
     * this method uses the {@link #columnNameToIndexMap}.
     * @see #getSelectedColumnNameList()
     */
    public int getColumnIndex(int position)
    {
        // The map is built lazily on first lookup and never rebuilt here; subclasses that change
        // getColumnNames must call buildColumnNameMap themselves.
        if (columnNameToIndexMap == null)
        {
            buildColumnNameMap();
        }
        // The position indexes the selected list, which may be reordered, while the returned index
        // comes from the full list; for example, selecting [Station, Alarm Name] makes position 0
        // map to index 3.
        String name = getColumnName(position);

        Integer index = (Integer) columnNameToIndexMap.get(name);
        if (index == null)
        {
            // A selected name that is absent from the full column list yields -1 instead of an
            // exception.
            return -1;
        }
        return (index).intValue();
    }

    /**
     * @param position the (visible) column position.
     * @return the column's name
     */
    public String getColumnName(int position)
    {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return getSelectedColumnNameList().get(position).toString();
    }

    /**
     * @param columnName the column name to look for.
     * @return true if the named column is currently visible (i.e., selected)
     */
    public boolean columnIsVisible(String columnName)
    {
        return getSelectedColumnNameList().contains(columnName);
    }

    /**
     * @return the comparison of the respective report names.
     */
    public int compareTo(Object o)
    {
        IEditReport report = (IEditReport) o;
        // Ordering is by name only; getName() returning null throws here. The class does not
        // declare Comparable, so this is used only where called directly.
        return getName().compareTo(report.getName());
    }
}
