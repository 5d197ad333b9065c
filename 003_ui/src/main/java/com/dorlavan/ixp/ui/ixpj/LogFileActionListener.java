/*
 * Fetches a job's log file without blocking the Swing event thread. actionPerformed shows a status
 * message and starts a worker thread. That thread calls RemoteFileMgr.getLogFile through
 * StaticInvocation with the user, the job's full name, the file type and, when one was given, the
 * run data. The result's text appears in a multiline dialog and any failure in an error dialog.
 * Both dialogs are queued with SwingUtilities.invokeLater so they are built on the event thread.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.remotefile.RemoteFileData;
import com.dorlavan.ixp.core.remotefile.RemoteFileMgr;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class LogFileActionListener implements ActionListener {
	private final IxpUI ixpUI;
	private final Job job;
	/**
	 * Boxed once here because it travels inside the Object[] argument array of the remote call.
	 */
	private final Integer fileType;
	private final RunData runData;
		
	public LogFileActionListener(IxpUI ixpUI,
			Job job,
			int fileType) {
		this.ixpUI = ixpUI;
		this.job = job;
		this.fileType = new Integer(fileType);
		// Null makes actionPerformed send only three arguments: user, job name and file type.
		runData = null;
	} 
	public LogFileActionListener(IxpUI ixpUI,
			Job job,
			RunData runData,
			int fileType) {
		this.ixpUI = ixpUI;
		this.job = job;
		this.fileType = new Integer(fileType);
		this.runData = runData;
	} 
	
	public void actionPerformed(ActionEvent ae) {
		try {
			ixpUI.showStatus("Retrieving log file for " + job.getFullName());
			Runnable r = new Runnable() {
				public void run() {
					String s2 = "";
					try {
						Object[] objs = new Object[]{
								ixpUI.getUser(),
								job.getFullName(),
							fileType
						};
						// With run data present the remote call receives four arguments instead of
						// three, the run data coming last.
						if (null != runData) {
							objs = new Object[]{
									ixpUI.getUser(),
									job.getFullName(),
								fileType,
								runData
							};
						}
						RemoteFileData data = (RemoteFileData) new StaticInvocation(
								ixpUI, RemoteFileMgr.class, "getLogFile",
								objs).post();
						System.out.println(data.getHeader());
						s2 = data.toString();
					} catch (Exception e) {
						e.printStackTrace();
						final String s3 = e.getMessage();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								OptionPane.showInternalErrorDialog(ixpUI,s3);
							}
						});
						return;
					}
					
					final String s2Final = s2;
					
					// Unlike the dialogs, this status update is made directly from the worker
					// thread rather than through invokeLater.
					ixpUI.showStatus("Retrieving log file for " + job.getFullName() + ":complete");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							OptionPane.showInternalMultilineDialog(ixpUI,s2Final,"View Log File",null);	
						}
					});
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			OptionPane.showInternalErrorDialog(ixpUI,e.getMessage());
		}
	}
}
