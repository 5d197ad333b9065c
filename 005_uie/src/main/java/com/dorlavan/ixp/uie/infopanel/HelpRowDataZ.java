/*
 * A help row whose label is IEditZ.z applied to the file name and whose text comes from that
 * name's text file; the one-argument form also loads a 128x128 icon through IconFactory.
 */
package com.dorlavan.ixp.uie.infopanel;

import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;
import com.dorlavan.ixp.uie.util.IEditZ;

import javax.swing.Icon;

public class HelpRowDataZ extends HelpRowData
{
    public HelpRowDataZ(final String fname)
    {
        super(IconFactory.getIcon(fname, "128x128"), IEditZ.z(fname),
                TextFileFactory.getText(fname));
    }

    public HelpRowDataZ(final String fname, final Icon icon)
    {
        super(icon, IEditZ.z(fname),
                TextFileFactory.getText(fname));
    }
}
