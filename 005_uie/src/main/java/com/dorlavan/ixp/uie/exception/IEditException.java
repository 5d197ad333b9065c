package com.dorlavan.ixp.uie.exception;

import com.dorlavan.ixp.core.exception.IxpException;

/**
 *
 * Generic Iedit exception
 */
public class IEditException extends IxpException {
	/**
	 * Construct with a message
	 */
	public IEditException(String message) {
		// Only the message is kept here; there is no cause to chain.
		super(message);
	}

	/**
	 * Construct with a cause
	 */
	public IEditException(Throwable cause) {
		// The cause is passed up unchanged so the original failure stays available.
		super(cause);
	}


}
