/*
 * Holds the administrator user name as a public string constant.
 */
package com.dorlavan.ixp.core.user;

public class User {
	public final static String IXP_ADMIN = "ixpAdmin";
}
