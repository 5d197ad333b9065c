package com.dorlavan.ixp.uie.report;

/**
 * The interface implemented by classes which help with the
 * sorting and filtering of report data (e.g., filters get applied
 * when column arrays are computed).
 */
public interface IEditReportSortHelper
{
    /**
     * @param row the visible (viewed) row.
     * @return the actual row in the corresponding table model.
     */
    int getLogicalRow(int row);
}
