/*
 * Adds to PostListener callbacks for a post starting on a named thread and for a future-update
 * count.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.util.PostListener;

public interface PostMonitor extends PostListener {
	void postStarted(String threadName);
	void futureUpdateNotify(int size);
}
