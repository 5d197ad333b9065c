/*
 * Empty class with no members of its own.
 */
package com.dorlavan.ixp.core;

public class IEditRemote{
}
