/*
 * Object output stream whose bytes pass through a DeflaterOutputStream, so the serialized data
 * reaches the target compressed.
 */
package com.dorlavan.ixp.core.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

public class CompressedObjectOutputStream extends ObjectOutputStream{
	public CompressedObjectOutputStream(OutputStream out)throws IOException{
		super(new DeflaterOutputStream(out));
	}
}
