/*
 * Describes one alarm table column: a display name plus a position and width read from IxpUI
 * integer properties, with constructor arguments passed as the defaults; tuples sort by that
 * position.
 */
package com.dorlavan.ixp.uie.ixpj.alarmmgr;

import com.dorlavan.ixp.ui.IxpUI;

/**
 * Hold information about each column to properly populate the AMT.
 */
public class AMColumnTuple implements Comparable
{
    final String internalName;
    final String columnName;
    final int columnIndex;
    final int width;
    final String propBase;

    AMColumnTuple(final String intName, final String colName, final int defaultIx, final int defaultWidth)
    {
        internalName = intName;
        columnName = colName;
        // For internal name "state" the keys become ".prop.AlarmManager.state.columnIndex" and
        // ".prop.AlarmManager.state.width".
        propBase = ".prop.AlarmManager." + internalName + ".";
        columnIndex = IxpUI.getInstance().getIntProperty(propBase+"columnIndex", defaultIx);
        width = IxpUI.getInstance().getIntProperty(propBase+"width", defaultWidth);
    }

    public int compareTo(final Object o)
    {
        final AMColumnTuple ct = (AMColumnTuple)o;
        // Ascending by columnIndex, so sorting the tuples gives the left-to-right column order.
        return (new Integer(columnIndex)).compareTo(new Integer(ct.columnIndex));
    }
}
