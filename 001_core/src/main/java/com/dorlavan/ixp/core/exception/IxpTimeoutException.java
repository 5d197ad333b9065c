/*
 * IxpException subtype that has only the default constructor.
 */
package com.dorlavan.ixp.core.exception;

public class IxpTimeoutException extends IxpException
 {
 }
