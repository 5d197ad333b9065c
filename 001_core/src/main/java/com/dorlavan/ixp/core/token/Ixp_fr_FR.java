/*
 * Declares no members; all behaviour comes unchanged from its superclass Ixp_fr.
 */
package com.dorlavan.ixp.core.token;

public class Ixp_fr_FR extends Ixp_fr {

}
