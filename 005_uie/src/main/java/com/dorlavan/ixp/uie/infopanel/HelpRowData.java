/*
 * Help rows for InfoPanel: every constructor fills the row's body text with
 * TextFileFactory.getText, which reads the classpath resource text/file/<fname>.txt and returns an
 * empty string if reading fails.
 */
package com.dorlavan.ixp.uie.infopanel;

import com.dorlavan.ixp.ui.icon.PngFactory;
import com.dorlavan.ixp.uie.infopanel.text.TextFileFactory;

import javax.swing.Icon;

public class HelpRowData extends InfoRowData
{
    /**
     * Takes all three parts from one name: the 128x128 PNG icon, the label and the text file.
     */
    private HelpRowData(final String fname)
    {
        super(PngFactory.getIcon(fname, "128x128"), fname,
                TextFileFactory.getText(fname));
    }

    /**
     * Passes values straight through, so subclasses can supply their own icon and label.
     */
    protected HelpRowData(final Icon icon, final String l, final String s)
    {
        super(icon, l,s);
    }

    public HelpRowData(final String label, final String fname)
    {
        super(null, label, TextFileFactory.getText(fname));
    }

    public HelpRowData(final String fname, final Icon icon)
    {
        super(icon, "", TextFileFactory.getText(fname));
    }

    public HelpRowData(final String label, final String fname, final Icon icon)
    {
        super(icon, label, TextFileFactory.getText(fname));
    }
}
