/*
 * Produces and compares base-36 codes derived from a token. format takes a CRC32 of the token plus
 * a fixed suffix and a static running value, replaces each with the next probable prime above it,
 * multiplies the two and adds a constant. The running value advances on every call, so the same
 * token gives different codes each time. complete removes the constant from two codes and returns
 * true only when they share a factor other than one and neither value divides the other.
 */
package com.dorlavan.ixp.core.util;

import java.math.BigInteger;
import java.util.zip.CRC32;

public class Memory {
	private static long last = System.currentTimeMillis();

	/**
	 * The search starts at num+1, so the result is strictly greater than num even when num is
	 * itself prime.
	 */
	private static long getNextProbablePrime(long num) {
		BigInteger big1 = new BigInteger(""+num);
		BigInteger big2;
		int incr = 1;

		while (true) {
			big2 = big1.add(new BigInteger(""+incr));
			if (big2.isProbablePrime(10))
				break;
			incr++;
		}

		return big2.longValue();
	}

	public static synchronized String format(String token) {
		String timestamp = token+"EXCO, Example Software Company, Ltd.";
		CRC32 crc32 = new CRC32();
		crc32.update(timestamp.getBytes());

		long crc = crc32.getValue();
		crc = Math.abs(crc);

		crc = getNextProbablePrime(crc);
		// last starts at the class-load time and is replaced by its next prime on every call,
		// which is why format is synchronized.
		last = getNextProbablePrime(last);

		BigInteger big1 = new BigInteger(""+crc);
		BigInteger big2 = new BigInteger(""+last);
		BigInteger big4 = new BigInteger(9576890767L+"");

		BigInteger result3 = big1.multiply(big2);
		BigInteger result = result3.add(big4);

		// convert to base 36
		String tmp = result.toString(36);

		return tmp.toUpperCase();
	}

	// need to check if this confirmation code could have been
	// generated from the same information
	public static boolean complete(String code1, String code2) {
		long constant = 9576890767L;

		BigInteger result_one = new BigInteger(code1, 36);
		BigInteger result_two = new BigInteger(code2, 36);

		result_one = result_one.subtract(new BigInteger(constant+""));
		result_two = result_two.subtract(new BigInteger(constant+""));

		BigInteger gcd = result_one.gcd(result_two);

		// A gcd of one means the two values share no prime factor.
		if (gcd.equals(BigInteger.ONE))
			return false;

		// if the gcd of the two is one of them, then they are the same bigger value
		if (gcd.equals(result_one))
			return false;
		if (gcd.equals(result_two))
			return false;

		return true;
	}

	public static final void main(String[] args) throws Exception {
		String s = "z.0=abcdef";
		String[] toks = s.split("\\=");
		System.out.println(toks[0]);
		System.out.println(toks[1]);

		System.out.println(complete("892K30S72BFA90", "892K30UAR5F712"));

		for (int i=0; i<0; i++) {
			String f1 = format("mydAdmin"+i);
			String f2 = format("mydAdmin"+i);
			System.out.println(f1+":"+f2+":"+complete(f1, f2)+":"+complete(f1, f1));
		}
		System.out.println(format("ixpAdmin"));
	}
}
