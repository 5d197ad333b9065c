/*
 * Produces random eight-character passwords from a SecureRandom: three capital letters, one symbol
 * taken from between '!' and '-', then four digits.
 */
package com.dorlavan.ixp.uiat.user.general;

import java.security.SecureRandom;
import java.util.Random;

public class RandomPassword {

	private static Random rand = new SecureRandom();

	public static String getAutosysPassword() {

		char[] chars = new char[8];
		chars[0] = getRandomChar('A', 'Z');
		chars[1] = getRandomChar('A', 'Z');
		chars[2] = getRandomChar('A', 'Z');
		chars[3] = getRandomChar('!', '-');
		chars[4] = getRandomChar('0', '9');
		chars[5] = getRandomChar('0', '9');
		chars[6] = getRandomChar('0', '9');
		chars[7] = getRandomChar('0', '9');
		return new String(chars);
	}

	/**
	 * Returns a char from 'from' up to but not including 'to', so ('0','9') yields '0' to '8'.
	 * Equal bounds make nextInt(0) throw.
	 */
	private static char getRandomChar(char from, char to) {
		int range = to - from;
		int rdm = rand.nextInt(range);
		int ch = rdm + from;
		return (char) ch;
	}
}
