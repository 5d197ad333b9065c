/*
 * Turns text into a reversible hex form by XOR-ing its bytes with a fixed 8-byte salt, and turns
 * that hex back into text for callers with admin privilege.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;

public class CPU {

    private final static String SALT = "CA Ixp";

    /**
     * Obscures the value and returns it as hex text
     */
    public static String eCPU(String ss) {
	// Bytes use the platform default charset, as does the new String built in dCPU.
	final byte[] bb = ss.getBytes();
	final byte[] dd = obscure(bb);

	final byte[] ee = bytes2string(dd);
	final String ff = new String(ee);
	return ff;
    }

    // the caller must have admin privilege; if not, exception
    public static String dCPU(User user, String bb)
	throws IxpException {
	if (!user.getIxpAdminPrivilegeB())
	    throw new IxpException(UIConstants.EXCEPTION_PRIVILEGED_OPERATION);

	final byte[] aa = string2bytes(bb);
	final byte[] cc = obscure(aa);
	final String ee = new String(cc);
	return ee;
    }

    private static byte[] obscure(byte[] bb) {

	// get salt
	final byte[] salt = new byte[8];
	for (int ii=0; ii<8 && ii<SALT.getBytes().length; ii++) {
	    salt[ii] = SALT.getBytes()[ii];
	}

	final byte[] ee = new byte[bb.length];
	for (int ii=0; ii<bb.length; ii++) {
	    final byte bs = bb[ii];
	    final int ss = ii % 8;
	    // Byte i is XOR-ed with salt[i % 8]; applying the same XOR twice restores the input, which
	    // is why both directions call this method.
	    ee[ii] = (byte) (bs ^ salt[ss]);
	}
	return ee;
    }


    private static byte[] bytes2string(byte[] bb) {
	final byte[] ee = new byte[bb.length*2];
	int eepos = 0;
	final int letters = 87;
	final int digs = 48;
	for (int ii=0; ii<bb.length; ii++) {
	    final byte aa = bb[ii];
	    // Adding 128 maps the signed byte into 0..255, and each value becomes two hex digits, high
	    // nibble first; byte 0 gives 128, written as "80".
	    final int cc = aa+128;
	    final int ss1 = cc & 0xf;
	    char s1;
	    if (ss1 < 10)
		s1 = (char)(digs + ss1);
	    else
		s1 = (char)(letters + ss1);

	    final int ss2 = (cc & 0xf0) >> 4;
	    char s2;
	    if (ss2 < 10)
		s2 = (char)(digs + ss2);
	    else
		s2 = (char)(letters + ss2);

	    ee[eepos] = (byte) s2;
	    eepos++;
	    ee[eepos] = (byte) s1;
	    eepos++;
	}
	return ee;
    }

    private static byte[] string2bytes(String aa) throws IxpException {
	// An odd trailing character is ignored; each pair is parsed in base 16 and 128 subtracted,
	// undoing bytes2string, and a non-hex pair raises IxpException.
	final byte[] ee = new byte[aa.length()/2];
	for (int ii=0; ii<ee.length; ii++) {
	    final int pos = ii*2;
	    final String ss = aa.substring(pos, pos + 2);
	    try {
		final int xx = Integer.parseInt(ss, 16);
		ee[ii] = (byte)(xx - 128);
	    } catch (NumberFormatException ee1) {
		throw new IxpException(ee1);
	    }
	}
	return ee;
    }

}
