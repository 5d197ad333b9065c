/*
 * Declares no members; all behaviour comes unchanged from its superclass Ixp_it.
 */
package com.dorlavan.ixp.core.token;

public class Ixp_it_IT extends Ixp_it {

}
