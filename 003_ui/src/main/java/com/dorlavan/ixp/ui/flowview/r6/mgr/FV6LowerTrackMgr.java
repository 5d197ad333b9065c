/*
 * Declares an empty package-private class without any fields or methods.
 */
package com.dorlavan.ixp.ui.flowview.r6.mgr;

class FV6LowerTrackMgr {
}
