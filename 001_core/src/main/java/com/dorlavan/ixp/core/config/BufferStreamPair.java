package com.dorlavan.ixp.core.config;

import java.io.ByteArrayInputStream;

/**
 * This class maintains a cache of a byte buffer and a ByteArrayInputStream
 * that wraps that buffer. For each thread, one such buffer/stream pair can
 * be retrieved from the cache. The cache is used to avoid allocating
 * and garbage collecting byte buffers that are used during
 * read/write operations to/from files. Plus: The ByteBuffer/stream pair
 * can be reset, therefore, can be reused within the same thread without
 * allocating from the heap.
 */
class BufferStreamPair {

	/**
	 * A requested length above this gets a one-off pair that is not cached; every cached buffer
	 * has exactly this length.
	 */
	static final int MAX_LENGTH = 100 * 1024;

	/**
	 * Holds the cached pair of each live thread; a pair is released when its thread ends.
	 */
	private static final ThreadLocal<BufferStreamPair> BSP_LOCAL = new ThreadLocal<BufferStreamPair>();

	final byte[] buffer;
	final ByteArrayInputStream stream;

	/**
	 * Returns a BufferStreamPair. If the buffer length requested
	 * (the length of file being read)
	 * is within the MAX_LENGTH cache limit, the buffer/stream pair is
	 * retrieved from the cache. If the length of the file being read
	 * exceeds the MAX_LENGTH cache limit, a new, temporary,
	 * buffer/stream pair is returned.
	 */
	static final BufferStreamPair getBufferStreamPair(int bufferLengthRequested) {
		if (bufferLengthRequested > MAX_LENGTH) {
			// file length exceeds cache size. create new bsp that will be
			// gc'd after use.
			return new BufferStreamPair(bufferLengthRequested);
		}
		// The cached pair is held per thread, so no other thread can see or reuse it.
		BufferStreamPair bsp = null;
		bsp = BSP_LOCAL.get();
		if (bsp != null) {
			// for the current thread, bsp is found. return the reset stream
			// as well.
			bsp.stream.reset();
			return bsp;
		} else {
			// create a new bsp instance, @ maxBufLength and keep it for this thread.
			// from now on there will be no more calls to the allocator
			// for new byte[] in the context of the current thread.
			// all successive read(b,offset,length) methods can call
			// stream.reset()
			bsp = new BufferStreamPair();
			BSP_LOCAL.set(bsp);
			return bsp;
		}
	}

	// this constructor allocates a buffer with MAX length
	private BufferStreamPair() {
		this(MAX_LENGTH);
	}

	// this constructor allocates a buffer with given length
	private BufferStreamPair(int length) {
		// The stream wraps the whole buffer, so its count is the buffer length, not the number of
		// bytes the caller filled.
		this.buffer = new byte[length];
		this.stream = new ByteArrayInputStream(buffer);
	}

}
