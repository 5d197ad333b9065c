/*
 * Records the time of the latest mouse motion or key event as whole seconds in a static field.
 * getTimestamp turns it back into milliseconds, so other code can tell how long the user has been
 * idle. The same AWT listener also reacts to Control+C by calling UIContext.setClipboard when the
 * clipboard text begins with "[". On a Control+F press it asks the job view for find focus. start
 * must be called once before any activity is recorded; until then the timestamp stays at class
 * load time.
 */
package com.dorlavan.ixp.ui.util;

import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIContext;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;

import java.awt.AWTEvent;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Simple class to monitor user activity for disabling idle timer.
 */
public class IdleUsageMonitor {
	// timestamp
	private static int timestamp=(int)(System.currentTimeMillis()/1000);
	/**
	 * Non-null only once start has run; serves as the started flag.
	 */
	private static Object monitor=null;
	
	/**
	 * Starts monitoring user activity.
	 */
	public synchronized static void start() {
		// Repeated calls are ignored, so the listener is never registered twice.
		if(monitor!=null) {
			return;
		}
		monitor=new Object();
		AWTEventListener listener=new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				timestamp=(int)(System.currentTimeMillis()/1000);
				// check if control-C or control-F was hit
				if (event instanceof KeyEvent) {
					KeyEvent keyEvent=(KeyEvent)event;
					if(!keyEvent.isControlDown()) {
						return;
					}
					if(KeyEvent.getKeyText(keyEvent.getKeyCode()).equals("C")) {
						// check if clipboard content starts with [
						try {
							// variables
							Transferable transferable=Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
							// A clipboard without string content throws
							// UnsupportedFlavorException, which is caught below and only printed.
							String string=transferable.getTransferData(new DataFlavor(String.class,null)).toString();
							if(string.startsWith("[")) {
								UIContext.setClipboard();
							}
						} catch (HeadlessException e) {
							e.printStackTrace();
						} catch (UnsupportedFlavorException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if(KeyEvent.getKeyText(keyEvent.getKeyCode()).equals("F")) {
						// Control+F produces both a pressed and a released event with key text
						// "F"; only the pressed one requests focus, so each keystroke asks once.
						if (!keyEvent.paramString().contains("KEY_PRESSED")) {
							return;
						}
						IxpJUI.getInstance(IxpUI.getInstance()).requestControlFFocus();
					}
				}
			}};
		// Only motion events are in the mask, so a click without movement does not refresh the
		// timestamp.
		Toolkit.getDefaultToolkit().addAWTEventListener(listener,AWTEvent.MOUSE_MOTION_EVENT_MASK);
		Toolkit.getDefaultToolkit().addAWTEventListener(listener,AWTEvent.KEY_EVENT_MASK);
	}
	
	/**
	 * Return the last timestamp.
	 * @return long timestamp
	 */
	public static long getTimestamp() {
		// Scales the stored seconds back to milliseconds with one-second granularity, for example
		// 12 becomes 12000.
		return((long)timestamp)*1000;
	}
	// end of class
}
