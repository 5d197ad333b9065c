package com.dorlavan.ixp.uie.report.util;

/**
 * Objects that should be displayed differently in the table and in the CSV file
 * implement this interface
 */
public interface CSVDataIF 
{
    /**
     * CSVUtil writes this value instead of toString() for cells that implement the interface.
     */
    public String getCSVValue();
}
