/*
 * Checks File > Set Time Zone. After a zone is chosen, the console's time scale is redrawn in that
 * zone, while a job's Start Time keeps its instance's zone. choose drives the menu dialog like a
 * user and waits until the menu item's text names the new zone. timeScale captures the strings the
 * Runs header paints, and minutes reduces them to their distinct minute parts. The JVM's original
 * default zone is chosen again in finally.
 */
package com.dorlavan.ixp.ui.ixpj;

import static com.dorlavan.ixp.ui.ixpj.DesktopClient.*;
import static org.junit.Assert.*;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.job.Job;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.DebugGraphics;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.junit.Test;

/**
 * D2: File > Set Time Zone: the console's time scale follows the chosen zone; a job's last start
 * stays in its instance's IXP_INSTANCE_GUI_TIMEZONE (UTC for the stand-in's ACE).
 */
public class TimeZoneTest {

	/**
	 * The item is matched by its text prefix because the text ends with the current zone. Returns
	 * null if no item matches.
	 */
	private static JMenuItem timeZoneItem() {
		for (Component c : ((JMenu) menu(UIConstants.FILE_T)).getMenuComponents()) {
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith("Set Time Zone (")) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	/** Chooses the zone in the menu's dialog, as a user does. */
	private static void choose(String zone) throws Exception {
		click(timeZoneItem());
		JDialog d = dialog("Time Zone Selection");
		SwingUtilities.invokeAndWait(() -> find(d, JList.class, null).setSelectedValue(zone, true));
		click(find(d, javax.swing.JButton.class, "OK"));
		// The choice counts as applied only when the dialog has closed and the item's text names
		// the zone.
		waitFor(() -> !d.isShowing() && timeZoneItem().getText().equals("Set Time Zone (" + zone + ")"));
	}

	/** The texts the Runs column's header (the console's time scale) draws. */
	private static List<String> timeScale(JTable table) throws Exception {
		List<String> texts = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			TableColumn runs = table.getColumn(UIConstants.LABEL_RUNS);
			// Row -1 is the row index JTable's header passes to header renderers.
			Component c = runs.getHeaderRenderer().getTableCellRendererComponent(table, runs.getHeaderValue(), false, false, -1, 0);
			// The renderer component has no size of its own outside a laid-out hierarchy, so it is
			// given one at least 200 pixels wide before painting.
			c.setSize(Math.max(runs.getWidth(), 200), 30);
			BufferedImage img = new BufferedImage(c.getWidth(), 30, BufferedImage.TYPE_INT_RGB);
			((JComponent) c).paint(new DebugGraphics(img.getGraphics()) {
				public void drawString(String s, int x, int y) {
					texts.add(s);
				}
			});
		});
		return texts;
	}

	/** The minutes of the scale's hour marks (texts hh:mm). */
	private static String minutes(List<String> texts) {
		java.util.Set<String> m = new java.util.TreeSet<String>();
		for (String t : texts) {
			if (t.matches("\\d\\d:\\d\\d")) {
				// For a label such as 14:30, substring(2) keeps ":30". The TreeSet drops
				// duplicates and sorts them, so whole hours give "[:00]".
				m.add(t.substring(2));
			}
		}
		return m.toString();
	}

	private static String startTime(JTable table, String name) throws Exception {
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			int col = table.getColumnModel().getColumnIndex(UIConstants.LABEL_START_TIME);
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each row's Start Time value is cast to Job, and the rendered label text of the
				// row with that name is kept. If no row matches, null is returned, which the
				// caller's waitFor treats as not ready.
				if (((Job) table.getValueAt(row, col)).getName().equals(name)) {
					Component c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
					text[0] = ((javax.swing.JLabel) c).getText();
				}
			}
		});
		return text[0];
	}

	@Test
	public void theTimeScaleFollowsTheChosenZone() throws Exception {
		IxpJUI ui = IxpJUI.getInstance(get());
		JTable table = find(ui.getTable(), JTable.class, null);
		String original = TimeZone.getDefault().getID();
		Job job = (Job) site().getByName("ace_cmd^ACE");
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		hhmm.setTimeZone(TimeZone.getTimeZone("UTC"));
		// getLastStart is in seconds, so it is multiplied by 1000 for Date. Formatting it in UTC
		// gives the HH:mm that ace_cmd's Start Time must show whatever zone is chosen.
		String utcStart = hhmm.format(new Date(job.getLastStart() * 1000L));
		try {
			choose("UTC");
			assertEquals("[:00]", minutes(timeScale(table)));
			choose("Asia/Kolkata");
			// Choosing a zone also sets the JVM default zone, which is why the original ID is
			// saved and restored.
			assertEquals("Asia/Kolkata", TimeZone.getDefault().getID());
			// the hours of the scale, whole hours in UTC, read half past in India
			assertEquals("[:30]", minutes(timeScale(table)));
			waitFor(() -> startTime(table, "ace_cmd") != null);
			assertTrue(startTime(table, "ace_cmd"), startTime(table, "ace_cmd").contains(utcStart));
		} finally {
			choose(original);
		}
	}
}
