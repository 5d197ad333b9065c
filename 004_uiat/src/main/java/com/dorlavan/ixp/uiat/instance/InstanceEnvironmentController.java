/*
 * Declares an empty class that has no fields or methods.
 */
package com.dorlavan.ixp.uiat.instance;

public class InstanceEnvironmentController {

}
