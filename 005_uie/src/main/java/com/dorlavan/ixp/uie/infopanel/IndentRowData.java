/*
 * Marker type: InfoPanel checks for it to pick the bordered picture layout; its label is always
 * empty.
 */
package com.dorlavan.ixp.uie.infopanel;

import javax.swing.Icon;

public class IndentRowData extends HelpRowData
{
    public IndentRowData(final String fname, final Icon icon)
    {
        super(fname, icon);
    }
}
