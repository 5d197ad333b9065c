package com.dorlavan.ixp.core.watcher;

public interface WatcherEntry{
	/**
	 * Epoch when the entry was created.
	 */
	public long getCreated();
}
