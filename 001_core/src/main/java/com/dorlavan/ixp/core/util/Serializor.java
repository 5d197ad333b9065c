/*
 * Converts objects to and from byte arrays through the project's compressed or transfer object
 * streams, and deep-copies objects through standard Java serialization. It also retires files by
 * renaming them to a .sav backup.
 */
package com.dorlavan.ixp.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializor{

	public static final String SAVE_SUFFIX = ".sav";

	/**
	 * Keeps one backup instead of removing the file: an existing filename.sav is deleted and the
	 * file is renamed in its place. A missing file is left alone, and the rename result is not
	 * checked.
	 */
	public static void delete(String filename) throws IOException{
       		IxpLog.out.println("delete() " + filename);
		File saveFile = new File(filename + SAVE_SUFFIX);
		File file = new File(filename);
		if(!file.exists()) return;	
		boolean b = true;
		if(saveFile.exists()){			
			b = saveFile.delete();
		}
		
        IxpLog.out.println("return from delete(): " + b);
        file.renameTo(new File(filename + SAVE_SUFFIX));	    
	}


	public static byte[] object2Bytes(Object o) throws IOException{
		return object2Bytes(o, 16*1024);
	}	
	
	/**
	 * estimatedLength only sizes the starting buffer, which grows as needed; a null object yields
	 * null.
	 */
	public static byte[] object2Bytes(Object o, int estimatedLength) throws IOException{
		if(o == null) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(estimatedLength);
		CompressedObjectOutputStream oos = new CompressedObjectOutputStream(baos);
		oos.writeObject(o);
		oos.close();
		byte[] out = baos.toByteArray();
		baos = null;
		oos = null;
		return out;
	}

	public static byte[] object2XfrBytes(Object o, int estimatedLength) throws IOException{
		if(o == null) return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(estimatedLength);
		XfrOutputStream oos = XfrOutputStream.getInstance(baos);
		oos.writeObject(o);
		oos.close();
		byte[] out = baos.toByteArray();
		baos = null;
		oos = null;
		return out;
	}
    	
	/**
	 * Reverses object2Bytes through the matching compressed stream; null gives null.
	 */
	public static Object bytes2Object(byte[] b) throws IOException, ClassNotFoundException{
		if(b == null) return null;
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		CompressedObjectInputStream ois = new CompressedObjectInputStream(bais);
		Object ret = ois.readObject();
		ois.close();
		return ret;
	}

	
	/**
	 * Round-trips o through standard Java serialization, so every object in its graph must be
	 * Serializable or NotSerializableException is thrown.
	 */
	public static Object deepClone(Object o) throws IOException, ClassNotFoundException {
		IxpLog.currentTimeMillis();
		
        ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        ObjectOutputStream oos = new  ObjectOutputStream(baos);
        oos.writeObject(o);
        baos.close();
        oos.close();
 
        // Bytes are taken after oos.close() has flushed the object stream; closing the
        // ByteArrayOutputStream first has no effect.
        byte[] b = baos.toByteArray();
    
        java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(b);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object ret = ois.readObject();
        bais.close();
        ois.close();
		
		return ret;
	}
	

	
}
