/*
 * Declares an empty class with no fields or methods.
 */
package com.dorlavan.ixp.core.util;

public class StringArrayCache
{
	
}
