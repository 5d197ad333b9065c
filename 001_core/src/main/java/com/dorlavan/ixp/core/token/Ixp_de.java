/*
 * Declares no members; all behaviour comes unchanged from its superclass Ixp.
 */
package com.dorlavan.ixp.core.token;

public class Ixp_de extends Ixp {

}
