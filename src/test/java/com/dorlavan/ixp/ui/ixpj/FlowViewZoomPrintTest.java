/*
 * Checks the flow view's zoom by painting its drawing area into an image and measuring the
 * non-white bounds against the graph's preferred size at each scale. It checks printing by
 * registering an in-memory PrintService, ImagePrinter, that renders every page of the Pageable it
 * is given. The test then compares the page count with the drawing area tiled by the print page
 * size. zoom runs an action on the event thread and then polls until the flow view reports the
 * expected scale.
 */
package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.ui.flowview.FVDrawingArea;
import com.dorlavan.ixp.ui.flowview.FVPrintor;
import com.dorlavan.ixp.ui.flowview.FlowView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** D2: the flow view's zoom buttons and combo rescale the graph; File > Print prints it in pages. */
public class FlowViewZoomPrintTest {

	/**
	 * Depth-first search for the first JButton whose tooltip equals tip; a button that does not
	 * match is still searched as a container, and the result is null when nothing matches.
	 */
	private static JButton tip(Container c, String tip) {
		for (Component k : c.getComponents()) {
			JButton b = k instanceof JButton && tip.equals(((JButton) k).getToolTipText()) ? (JButton) k
					: k instanceof Container ? tip((Container) k, tip) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/**
	 * The bounds of what the drawing area paints besides its white background, once the drawing area
	 * that a rebuild puts in has been laid out.
	 */
	private static Rectangle painted(FlowView fv) throws Exception {
		// Returns null and so retries while the drawing area has no size, since a rebuild may have
		// installed a new area that is not yet laid out.
		return waitFor(() -> {
			Rectangle[] r = new Rectangle[1];
			SwingUtilities.invokeAndWait(() -> {
				FVDrawingArea da = fv.getPertDA();
				if (da.getWidth() > 0 && da.getHeight() > 0) {
					BufferedImage img = new BufferedImage(da.getWidth(), da.getHeight(), BufferedImage.TYPE_INT_RGB);
					da.paint(img.getGraphics());
					r[0] = bounds(img, 0, 0, img.getWidth(), img.getHeight());
				}
			});
			return r[0];
		});
	}

	/**
	 * Returns the union of 1x1 rectangles over the non-white pixels in the region, ignoring alpha.
	 * For example, pixels at (3,4) and (10,6) give Rectangle(3,4,8,3), and an all-white region
	 * gives an empty Rectangle.
	 */
	private static Rectangle bounds(BufferedImage img, int x0, int y0, int w, int h) {
		Rectangle r = null;
		for (int x = x0; x < x0 + w; x++) {
			for (int y = y0; y < y0 + h; y++) {
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff) {
					r = r == null ? new Rectangle(x, y, 1, 1) : r.union(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return r == null ? new Rectangle() : r;
	}

	private static void zoom(IxpJUI ui, Runnable action, double scale) throws Exception {
		SwingUtilities.invokeAndWait(action);
		// Compares within 1e-9 because the scale is a double.
		waitFor(() -> Math.abs(ui.getFlowView().getScale() - scale) < 1e-9);
	}

	@Test
	public void zoomRescalesTheGraph() throws Exception {
		IxpJUI ui = IxpJUI.getInstance(get());
		FlowView fv = ui.getFlowView();
		waitFor(() -> fv.getSnapshot() != null && fv.getSnapshot().getIconHT().containsKey("ace_cmd2^ACE"));
		Dimension graph = fv.getSnapshot().getPreferredSize();
		zoom(ui, () -> tip(ui.getInfoBar(), "100%").doClick(), 1.0);
		// At 100% the painted width must match the graph's preferred width to within 2 pixels.
		assertEquals(graph.width, painted(fv).width, 2);
		zoom(ui, () -> ui.getZoomCB().setSelectedItem("50%"), 0.5);
		Rectangle half = painted(fv);
		assertEquals(graph.width / 2, half.width, 2);
		assertEquals(graph.height / 2, half.height, 2);
		// Zoom Out from 0.5 must reach 0.4, and Zoom In must come back to exactly 0.5.
		zoom(ui, () -> tip(ui.getInfoBar(), "Zoom Out").doClick(), 0.4);
		zoom(ui, () -> tip(ui.getInfoBar(), "Zoom In").doClick(), 0.5);
		// Fit: the whole graph within the view
		SwingUtilities.invokeAndWait(() -> tip(ui.getInfoBar(), "Fit").doClick());
		// Fit's scale is not known in advance, so the test waits only for it to leave 0.5.
		waitFor(() -> fv.getScale() < 0.5 || fv.getScale() > 0.5);
		Rectangle fit = painted(fv);
		// Both sides must fit inside the view less 19 pixels, and at least one must fill it to
		// within 21. For a view of 800x600 that means width ≤ 781 and height ≤ 581, with width ≥
		// 779 or height ≥ 579.
		assertTrue(fit.width <= fv.getWidth() - 19 && fit.height <= fv.getHeight() - 19);
		assertTrue(fit.width >= fv.getWidth() - 21 || fit.height >= fv.getHeight() - 21);
	}

	/** A printer for the test: renders the pages of the job's Pageable into images. */
	static class ImagePrinter implements PrintService {
		/**
		 * Rendered pages in print order; the test polls the list's size.
		 */
		final List<BufferedImage> pages = new ArrayList<BufferedImage>();

		public String getName() {
			return "test image printer";
		}

		public DocPrintJob createPrintJob() {
			return new DocPrintJob() {
				public void print(Doc doc, PrintRequestAttributeSet a) {
					try {
						Pageable p = (Pageable) doc.getPrintData();
						for (int i = 0; i < p.getNumberOfPages(); i++) {
							PageFormat pf = p.getPageFormat(i);
							BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
							// Fills the whole page first with the graphics' initial colour, so
							// areas the Printable leaves untouched differ from the image's initial
							// black.
							img.getGraphics().fillRect(0, 0, img.getWidth(), img.getHeight());
							p.getPrintable(i).print(img.getGraphics(), pf, i);
							pages.add(img);
						}
					} catch (Exception e) {
						// DocPrintJob.print declares only PrintException, so checked failures are
						// rethrown unchecked.
						throw new IllegalStateException(e);
					}
				}

				public PrintService getPrintService() {
					return ImagePrinter.this;
				}

				public PrintJobAttributeSet getAttributes() {
					return null;
				}

				public void addPrintJobListener(PrintJobListener l) {
				}

				public void removePrintJobListener(PrintJobListener l) {
				}

				public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {
				}

				public void removePrintJobAttributeListener(PrintJobAttributeListener l) {
				}
			};
		}

		public DocFlavor[] getSupportedDocFlavors() {
			// Only service-formatted flavours are offered, and print casts whatever data it gets
			// to Pageable.
			return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };
		}

		public boolean isDocFlavorSupported(DocFlavor f) {
			return f.equals(DocFlavor.SERVICE_FORMATTED.PAGEABLE) || f.equals(DocFlavor.SERVICE_FORMATTED.PRINTABLE);
		}

		public PrintServiceAttributeSet getAttributes() {
			return new HashPrintServiceAttributeSet();
		}

		public <T extends PrintServiceAttribute> T getAttribute(Class<T> c) {
			return null;
		}

		public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {
		}

		public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {
		}

		public Class<?>[] getSupportedAttributeCategories() {
			return new Class<?>[0];
		}

		public boolean isAttributeCategorySupported(Class<? extends Attribute> c) {
			return false;
		}

		public Object getDefaultAttributeValue(Class<? extends Attribute> c) {
			return null;
		}

		public Object getSupportedAttributeValues(Class<? extends Attribute> c, DocFlavor f, AttributeSet a) {
			return null;
		}

		public boolean isAttributeValueSupported(Attribute a, DocFlavor f, AttributeSet s) {
			return false;
		}

		public AttributeSet getUnsupportedAttributes(DocFlavor f, AttributeSet a) {
			return null;
		}

		public ServiceUIFactory getServiceUIFactory() {
			return null;
		}
	}

	@Test
	public void printTilesTheGraphIntoPages() throws Exception {
		IxpJUI ui = IxpJUI.getInstance(get());
		FlowView fv = ui.getFlowView();
		waitFor(() -> fv.getSnapshot() != null);
		ImagePrinter printer = new ImagePrinter();
		// Registered so the runtime's print dialog can list it.
		PrintServiceLookup.registerService(printer);
		zoom(ui, () -> tip(ui.getInfoBar(), "100%").doClick(), 1.0);
		// The drawing area's size at 100%, which is what gets tiled into pages.
		Dimension area = fv.getPertDA().getPreferredSize();
		Dimension page = FVPrintor.getPrintDimension();
		click(menu(UIConstants.FILE_T, UIConstants.PRINT_T));
		// the print dialog of the Java runtime; its Print button prints
		click(find(dialog("Print"), AbstractButton.class, "Print"));
		// Equals the ceiling of (width − 1) / page width, so a last pixel that would start a new
		// page does not count. For example, an area of 1001 with a page of 500 gives (1000 + 499)
		// / 500 = 2 columns.
		int columns = (area.width - 1 + page.width - 1) / page.width;
		int rows = (area.height - 1 + page.height - 1) / page.height;
		waitFor(() -> printer.pages.size() == columns * rows);
		// the first page holds the top left of the graph
		BufferedImage first = printer.pages.get(0);
		// The non-white span found from (20,20) on the first page must be wider than 100 pixels.
		assertTrue(bounds(first, 20, 20, page.width, page.height).width > 100);
		// Leaves the view at Fit rather than at the 100% set for printing.
		SwingUtilities.invokeAndWait(() -> tip(ui.getInfoBar(), "Fit").doClick());
	}
}
