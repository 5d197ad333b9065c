/*
 * Declares no members; all behaviour comes unchanged from its superclass Ixp_de.
 */
package com.dorlavan.ixp.core.token;

public class Ixp_de_CH extends Ixp_de {

}
