/*
 * Runs a UIPost.post call while animating registered status labels. With no labels registered the
 * call is delegated directly; otherwise it runs on a new thread while the calling thread spins the
 * label icons until a result arrives, then shows the completion or error dialog itself. Labels are
 * added with addLabel, blanked with clear, and kept in one shared static list.
 */
package com.dorlavan.ixp.uie;

import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.UIPostThrowableBucket;
import com.dorlavan.ixp.uie.icon.IconFactory;

import java.awt.Cursor;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class IEditPost {

	/**
	 * Labels are only ever added to this list, never removed.
	 */
	private static final ArrayList<JLabel> spinLabelList = new ArrayList<JLabel>();

	private final static Cursor WAIT_CURSOR = //
	Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	public static void addLabel(JLabel spinLabel) {
		spinLabelList.add(spinLabel);
		spinLabel.setEnabled(true);
		Font font = spinLabel.getFont();
		// Resets the label to a plain font with the same name and size.
		spinLabel.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
		spinLabel.setText("");
	}

	public static void clear() {
		Iterator iterator = spinLabelList.iterator();
		while (iterator.hasNext()) {
			JLabel spinLabel = (JLabel) iterator.next();
			spinLabel.setText("");
		}
	}

	public static Object post(//
			final com.dorlavan.ixp.ui.IxpUI ixpUI, //
			final Class retClass, //
			final String postMethodName, //
			final Object[] params, //
			final String waitMessage, //
			final String completeMessage, //
			final String errorMessage, //
			final Object errorReturnObject) {

		final UIPostThrowableBucket bucket = new UIPostThrowableBucket();

		// Without labels, UIPost.post receives the caller's messages and error return unchanged.
		if (IEditPost.spinLabelList.size() == 0) {
			Object object = UIPost.post(//
					ixpUI, //
					retClass, //
					postMethodName, //
					params, //
					waitMessage, //
					completeMessage, //
					errorMessage, //
					errorReturnObject);
			return object;
		}

		// Carries the one result from the worker thread; its size leaving 0 marks completion.
		final ArrayList returnList = new ArrayList();

		Runnable task = new Runnable() {
			public void run() {
				// The messages are null so the dialogs come from the calling thread below, and the
				// bucket sits in the error-return slot; a throwable left in it swaps the result
				// for errorReturnObject.
				Object object = UIPost.post(//
						ixpUI, //
						retClass, //
						postMethodName, //
						params, //
						waitMessage, //
						null, //
						null, //
						bucket);
				if (bucket.getThrowable() == null) {
					returnList.add(object);
				} else {
					returnList.add(errorReturnObject);
				}
			}
		};
		Thread t = new Thread(task);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		try {
			try {
				ImageIcon rotateIcon = IconFactory.getIcon("refresh_rotate", "16x16");
				ImageIcon refreshIcon = IconFactory.getIcon("refresh", "16x16");
				Iterator iterator = IEditPost.spinLabelList.iterator();
				while (iterator.hasNext()) {
					JLabel spinLabel = (JLabel) iterator.next();
					spinLabel.setEnabled(true);
					spinLabel.setText(waitMessage);
					int i = 0;
					// animate the label until the background post has delivered a result
					while (returnList.size() == 0) {
						spinLabel.setIcon(rotateIcon);
						IEditPost.doSleep(200);
						spinLabel.setIcon(refreshIcon);
						IEditPost.doSleep(200);
					}
					// A wait message "Initializing X" becomes "Initializing X:Complete"; an empty
					// one is left as is.
					if (waitMessage.length() > 0) {
						spinLabel.setText(waitMessage + ":" + "Complete");
					}
				}
			} catch (ThreadDeath e) {
				throw e;
			} catch (Throwable t2) {
				// Other failures while animating are printed and not rethrown, so the dialog and
				// return steps still run.
				t2.printStackTrace();
				IEditPost.doSleep(200);
			}
			if (bucket.getThrowable() != null) {
				if (errorMessage != null) {
					// The throwable's message is appended after a colon.
					OptionPane.showInternalErrorDialog(ixpUI, errorMessage + ":" + bucket.getThrowable().getMessage());
				}
			} else {
				if (completeMessage != null) {
					OptionPane.showInternalMessageDialog(ixpUI, completeMessage);
				}
			}
			return returnList.get(0);
		} catch (Throwable e) {
			throw e;
		}
	}

	private static void doSleep(long msec) {
		try {
			long currentTimeMillis = System.currentTimeMillis();
			Thread.sleep(msec);
		} catch (InterruptedException e) {
			// Interruption is printed and swallowed, so the waiting loop carries on.
			e.printStackTrace();
		}
	}
}
