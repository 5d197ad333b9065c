/*
 * Object input stream that inflates its source before deserializing, matching
 * CompressedObjectOutputStream.
 */
package com.dorlavan.ixp.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.zip.InflaterInputStream;

public class CompressedObjectInputStream extends ObjectInputStream{
	public CompressedObjectInputStream(InputStream out)throws IOException{
		super(new InflaterInputStream(out));
	}
}
