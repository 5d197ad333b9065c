/*
 * Declares no members; all behaviour comes unchanged from its superclass Ixp_en.
 */
package com.dorlavan.ixp.core.token;

public class Ixp_en_US extends Ixp_en {

}
