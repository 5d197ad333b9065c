/*
 * Callbacks a TableController calls: six record actions triggered from toolbar buttons, whose
 * IxpException the controller shows in an error dialog, and the titles, headers, file name and
 * listener it requests while building HTML and PDF exports.
 */
package com.dorlavan.ixp.uie.table;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.uie.util.pdf.PDFActionListener;

import java.util.ArrayList;

public interface TableControllerDelegate
{

    /**
     * The index for delete, save, copy and edit is the wrapped model's row, as mapped by the
     * controller.
     */
    public abstract void delete(int i)
        throws IxpException;

    public abstract void save(int i)
        throws IxpException;

    public abstract void copy(int i)
        throws IxpException;

    public abstract void edit(int i)
        throws IxpException;

    public abstract void refresh()
        throws IxpException;

    public abstract void create()
        throws IxpException;

    public abstract String getHTMLTitle();

    public abstract ArrayList getHTMLHeader1();

    public abstract ArrayList getHTMLHeader2();

    public abstract String getPDFTitle();

    public abstract String getPDFSubTitle();

    public abstract String getPDFFileName();

    public abstract PDFActionListener getPDFActionListener();
}
