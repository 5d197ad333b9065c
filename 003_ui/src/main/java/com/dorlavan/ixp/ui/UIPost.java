/*
 * Runs a static invocation from the UI with a wait cursor, status-line updates and optional
 * success or error dialogs, returning the call's result or the caller's fail value. The overloads
 * narrow step by step: argument types are taken from the arguments' runtime classes, a
 * StaticInvocation is built from them, and the last overload posts it and reports the outcome.
 * When the fail value is a UIPostThrowableBucket, the caught throwable is stored in it so the
 * caller can inspect the cause.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.exception.IxpSecurityException;
import com.dorlavan.ixp.core.util.CommException;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.login.LoginBusyBox;

import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class UIPost {

	private static final Cursor WAIT_CURSOR = Cursor.
		getPredefinedCursor(Cursor.WAIT_CURSOR);

public static Object post(IxpUI ixpUI, Class c, String methodName, 
		Object[] obs, 
		String displayText, String successMessage, 
		String errorMessage) {
	return post(ixpUI, c, methodName, obs, displayText, successMessage, 
			errorMessage, null);
}

public static Object post(IxpUI ixpUI, Class c, String methodName, 
	Object[] obs, 
	String displayText, String successMessage, 
	String errorMessage, Object failValue) {
	// Types come from each argument's runtime class, so a null element throws NullPointerException
	// here; callers needing declared types that differ from the runtime classes use the overload
	// that takes them explicitly.
	Class[] classes = new Class[obs.length];
	for (int i=0; i<classes.length; i++)
		classes[i] = obs[i].getClass();


	return post(ixpUI, c, methodName, obs, classes, displayText, 
			successMessage, 
			errorMessage, failValue);
}

public static Object post(IxpUI ixpUI, Class c, String methodName, 
		Object[] obs, Class[] classes, 
		String displayText, String successMessage, 
		String errorMessage, Object failValue) {
	try {
		StaticInvocation g = new StaticInvocation(ixpUI, c, methodName,
			obs, classes);
		return post(ixpUI, g, displayText, successMessage,
				errorMessage, failValue);
	} catch (IxpException e) {
		// A failure to build the invocation returns failValue and shows no dialog.
		IxpLog.out.println("unexpected exception:"+e.getClass().getName()+
				":"+e.getMessage());
		e.printStackTrace(IxpLog.err);
		if (failValue instanceof UIPostThrowableBucket)
			((UIPostThrowableBucket)failValue).setThrowable(e);
		return failValue;
	}

}

public static Object post(IxpUI ixpUI, StaticInvocation g, 
	String displayText, String successMessage, 
	String errorMessage, Object failValue) {

	// The cursor is set on whichever window has focus now, and the finally block restores the
	// default cursor on that same window even when the call throws.
	Window w = KeyboardFocusManager.
                	getCurrentKeyboardFocusManager().
                	getActiveWindow();
        if (w != null)
        	w.setCursor(WAIT_CURSOR);

	Object result = failValue;
	try {
		IxpLog.currentTimeMillis();
		g.setListener(new PL(ixpUI, displayText));
		ixpUI.repaint();

		result = g.post();
		// The success dialog only appears after post returns without throwing.
		if (successMessage != null)
			OptionPane.showInternalMessageDialog(ixpUI, successMessage);

		if (displayText != null && displayText.length() > 0)
			ixpUI.showStatus(displayText+":Complete");
		else	ixpUI.showStatus("Complete");
		


	} catch (Exception e) {
		Throwable throwable = e;
		
		// A CommException wraps the real failure, so its inner throwable is what gets logged,
		// stored in the bucket and appended to the error dialog text; security exceptions skip the
		// stack trace.
		if (e instanceof CommException) {
			CommException commException = (CommException)e;
			throwable = commException.getThrowable();
		}
		if (!(throwable instanceof IxpSecurityException))
			throwable.printStackTrace(IxpLog.err);

		if (failValue instanceof UIPostThrowableBucket)
			((UIPostThrowableBucket)failValue).setThrowable(throwable);

		if (errorMessage != null) {
			LoginBusyBox.notifyError();
			OptionPane.showInternalErrorDialog(ixpUI, errorMessage+
				':'+throwable.getMessage());
		}
		// On failure the status is cleared and result is still failValue.
		ixpUI.showStatus("");


	} finally {
		if (w != null)
			w.setCursor(Cursor.getDefaultCursor());
	}
	return result;
}

}
