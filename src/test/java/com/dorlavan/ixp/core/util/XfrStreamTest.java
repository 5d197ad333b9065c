/*
 * Sends an ExecResult2 through XfrOutputStream and XfrInputStream and checks the byte counts. It
 * then pins ExecResult2's externalized layout: the exit value, a UTF string, a length and that
 * many raw bytes, with a negative length refused.
 */
package com.dorlavan.ixp.core.util;

import static org.junit.Assert.*;

import com.dorlavan.ixp.core.ExecResult2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class XfrStreamTest {

	@Test
	public void streamsCarryAnObjectAndCountItsBytes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XfrOutputStream xos = XfrOutputStream.getInstance(bytes, true);
		xos.writeObject(new ExecResult2(3, "line one\r\nline two"));
		xos.close();
		// After close every byte is in the buffer, so the written count must equal its size.
		assertEquals(bytes.size(), xos.getBytesWritten());

		XfrInputStream xis = XfrInputStream.getInstance(new ByteArrayInputStream(bytes.toByteArray()));
		ExecResult2 back = (ExecResult2) xis.readObject();
		assertTrue(xis.isCLICall());
		assertEquals(3, back.getExitValue());
		// The CRLF written comes back as a bare LF.
		assertEquals("line one\nline two", back.getOutput());
		assertTrue(xis.getBytesRead() > 0 && xis.getBytesRead() <= bytes.size());
	}

	@Test
	public void execResultKeepsItsWireLayout() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		new ExecResult2(7, "out").writeExternal(oos);
		oos.close();
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(7, ois.readInt());
		// The UTF string is skipped; its value is not checked.
		ois.readUTF();
		// 3 is the byte length of "out".
		assertEquals(3, ois.readInt());
		byte[] out = new byte[3];
		ois.readFully(out);
		assertEquals("out", new String(out));
	}

	@Test(expected = InvalidObjectException.class)
	public void execResultRefusesANegativeLength() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		// A hand-built stream with the same layout, its length set to -1.
		oos.writeInt(0);
		oos.writeUTF("v");
		oos.writeInt(-1);
		oos.close();
		new ExecResult2().readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}
}
