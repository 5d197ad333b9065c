/*
 * Declares a package-private class with no fields or methods.
 */
package com.dorlavan.ixp.core.util;

class LongArrayCacheOld {
}
