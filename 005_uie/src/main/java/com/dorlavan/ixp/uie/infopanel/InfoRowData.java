/*
 * Immutable icon, label and text for one InfoPanel row. Rows compare by label through
 * String.compareTo, so sorting puts uppercase letters before lowercase.
 */
package com.dorlavan.ixp.uie.infopanel;

import javax.swing.Icon;

public class InfoRowData implements Comparable<InfoRowData>
{
    private final Icon icon;
    private final String label;
    private final String text;

    public InfoRowData(final Icon icon, final String label, final String text)
    {
        this.icon = icon;
        this.text = text;
        this.label = label;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getText()
    {
        return text;
    }

    public String getLabel()
    {
        return label;
    }

    public int compareTo(final InfoRowData ird)
    {
        return this.label.compareTo(ird.label);
    }
}
