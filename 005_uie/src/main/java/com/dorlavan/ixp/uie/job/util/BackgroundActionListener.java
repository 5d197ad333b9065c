/*
 * Hands each action event to a new thread, so subclass code in backgroundActionPerformed runs off
 * the Swing event thread; actionPerformed is final.
 */
package com.dorlavan.ixp.uie.job.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class BackgroundActionListener implements ActionListener{
	
	public abstract void backgroundActionPerformed(final ActionEvent ae);
	
	public final void actionPerformed(final ActionEvent ae) {
		Runnable r = new Runnable() {
			public void run() {
				backgroundActionPerformed(ae);
			}
		};
		(new Thread(r)).start();
	}
}
