/*
 * Signals an operation only the server side may run; the no-argument form uses the message Server
 * side operation.
 */
package com.dorlavan.ixp.core.exception;

public class IxpServerOperationException extends IxpException
 {
	public IxpServerOperationException()
	 {
		this("Server side operation");
	 }
	
	public IxpServerOperationException(final String info)
	 {
		super(info);
	 }
 }
