/*
 * Wraps a lower-level failure as an IxpException whose message prefixes the cause's own message,
 * so cause must be non-null.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

/**
 * Thrown when a communication problem occurs.
 */
public class CommException extends IxpException {
	private final Throwable throwable;

	public CommException(Throwable cause) {
		super("Communication exception:" + cause.getMessage());
		this.throwable = cause;
	}

	@Override
	public Throwable getThrowable() {
		return throwable;
	}
}
