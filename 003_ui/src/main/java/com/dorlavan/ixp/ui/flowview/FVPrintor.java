/*
 * Prints a flow view by cutting its total size into page-sized rectangles, row by row, and passing
 * them to a PrinterJob through an anonymous Pageable and Printable. For each page, that region of
 * the chart is painted into an off-screen image, which is drawn 20 units in from the corner with a
 * border and a row and column caption. The page list printV is filled once in the constructor and
 * read by index from the print callbacks, so page indexes follow its row-major order.
 */
package com.dorlavan.ixp.ui.flowview;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Properties;

/** To print a given FlowView */
public class FVPrintor {

    // A list of Rectangle of pages
    private final ArrayList printV = new ArrayList();
    private PrintJob printJob;
    private FlowView pertChart;

    static void print(IxpUI ixpUI, FlowView gv) {
        // Construction does all the work, including showing the print dialog. Any failure except
        // ThreadDeath is logged and shown in an error dialog; ThreadDeath is rethrown so that
        // thread termination proceeds.
        try {
            new FVPrintor(gv);
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable th) {
            th.printStackTrace(IxpLog.err);
            OptionPane.showInternalErrorDialog(ixpUI, th.getClass().getName() + ":" + th.getMessage());
        }
    }

    private FVPrintor(FlowView gv) {
        pertChart = gv;
        Dimension pd = gv.getTotalSize();
        Dimension printSize = getPrintDimension();
        int numberOfPages = 0;

        // Tiles start at 0 and step by the print size, so a partial last row or column still gets
        // a full-size page. Example: a total of 1200 by 800 with a 572 by 732 print size gives x
        // at 0, 572 and 1144 and y at 0 and 732, which makes six pages.
        for (int y = 0; y < (int) pd.getHeight(); y = y + (int) printSize.getHeight()) {
            for (int x = 0; x < (int) pd.getWidth(); x = x + (int) printSize.getWidth()) {
                numberOfPages++;
                /* we have page property, make rectangle */
                Rectangle rect = new Rectangle(x, y, (int) printSize.getWidth(), (int) printSize.getHeight());
                printV.add(rect);
            }
        }
        Properties mpys = new Properties();
        final int numberOfPages_f = numberOfPages;

        PrinterJob printJob = PrinterJob.getPrinterJob();
        /* set the printable impl */
        Printable printable = new Printable() {

            public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {

                Rectangle rec = (Rectangle) printV.get(pageIndex);
                // Row and column come from dividing the page origin by the page size, counted from
                // 1. In the example above, page index 4 at (572, 732) is row 2, column 2.
                int row = (int) (rec.getY()) / (int) (rec.getHeight()) + 1;
                int column = (int) (rec.getX()) / (int) (rec.getWidth()) + 1;
                String title = UIConstants.LABEL_ROW + "=" + row + " " + UIConstants.LABEL_COLUMN + "=" + column;
                printOne(graphics, pageIndex, title);
                pertChart.getIxpUI().showStatus(UIConstants.LABEL_PAGE + ":" + ((pageIndex) + 1) + "/" + printV.size());
                // Every index is reported as existing; the page count is bounded by the Pageable
                // instead.
                return Printable.PAGE_EXISTS;
            }
        };
        /* set the pageable impl */
        Pageable pageable = new Pageable() {

            public int getNumberOfPages() {
                return numberOfPages_f;
            }

            public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {

                PageFormat pf = new PageFormat();
                Paper paper = new Paper();
                // The imageable area is set to the whole sheet, with no printer margin.
                paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
                paper.setSize(paper.getWidth(), paper.getHeight());
                pf.setPaper(paper);
                return pf;
            }

            public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
                return printable;
            }
        };
        printJob.setPageable(pageable);

        // Printing runs only if the user confirms the dialog, but the completion status is shown
        // either way.
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException ex) {
                OptionPane.showInternalErrorDialog(IxpUI.getInstance(), ex.getMessage());
            }
        }
        pertChart.getIxpUI().showStatus(UIConstants.LABEL_PRINT_COMPLETE);
    }

    /**
     * Prints a given page
     */
    private void printOne(Graphics g, int pageid, String title) {
        Rectangle rect = (Rectangle) printV.get(pageid);


        // The page's region of the chart is painted into an image of exactly that size.
        BufferedImage bimage = new BufferedImage((int) rect.getWidth(), (int) rect.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        try {

            pertChart.paintImage(rect, bimage);
        } finally {
            // Print mode is switched off even when paintImage throws.
            pertChart.getIxpUI().getUIContext().setPrintMode(false);
        }
        /*
         * The real printing happens
         */
        int dx = 20, dy = 20;
        g.drawImage(bimage, dx, dy + 0, null);
        g.setColor(Color.black);
        Dimension printSize = getPrintDimension();

        // The border sits one unit outside the image, and the caption goes 15 units below its
        // bottom edge.
        g.drawRect(dx - 1, dy - 1, (int) printSize.getWidth() + 1, (int) printSize.getHeight() + 1);
        g.drawString(title, dx + 0, dy + (int) printSize.getHeight() + 15);
    }

    // Get frame
    private static Frame getFrame(Component com) {
        // Walks up the parent chain and returns the first Frame found, or null when the chain ends
        // without one.
        if (com == null) {
            return null;
        }
        if (com instanceof Frame) {
            return (Frame) com;
        } else {
            return getFrame(com.getParent());
        }
    }

    /*
     * Get print dimension for the default Paper
     */
    public static Dimension getPrintDimension() {
        // Takes 40 off the width and 60 off the height of a default Paper; for the standard 612 by
        // 792 sheet this gives 572 by 732.
        Paper paper = new Paper();
        return new Dimension(((int) paper.getWidth() - 40), ((int) paper.getHeight() - 60));
    }
}
