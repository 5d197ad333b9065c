/*
 * A message-less IxpException subtype with only a no-argument constructor.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.exception.IxpException;

public class LicenseException extends IxpException {

	public LicenseException() {
		super();
	}
}
