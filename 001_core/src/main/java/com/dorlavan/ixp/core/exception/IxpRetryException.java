/*
 * IxpException subtype that declares no fields or constructors.
 */
package com.dorlavan.ixp.core.exception;

public class IxpRetryException extends IxpException
 {
 }
