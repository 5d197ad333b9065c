/*
 * IxpException subtype whose only constructor passes its message to the superclass.
 */
package com.dorlavan.ixp.core.exception;

public class IxpWarningException extends IxpException
 {
	public IxpWarningException(final String info_)
	 {
		super(info_);
	 }
 }
