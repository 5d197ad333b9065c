/*
 * Message names the instance and the detail, for example connection disabled:prod:timeout.
 */
package com.dorlavan.ixp.core.exception;

public class IxpDbDisabledException extends IxpException
 {
	public IxpDbDisabledException(final String instanceName,final String info)
	 {
		super("connection disabled:"+instanceName+":"+info);
	 }
 }
