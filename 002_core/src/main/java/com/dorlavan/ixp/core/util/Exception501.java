package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

/**
 * Internal exception signalling a 501 response.
 */
class Exception501 extends IxpException {
	/**
	 * Package-private; the message is just the status code text "501".
	 */
	Exception501() {
		super("501");
	}
}
