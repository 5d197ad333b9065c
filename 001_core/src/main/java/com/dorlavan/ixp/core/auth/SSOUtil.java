/*
 * Class with no members beyond the implicit default constructor.
 */
package com.dorlavan.ixp.core.auth;

public class SSOUtil {
}
