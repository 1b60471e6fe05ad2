/*
 * Encodes a long as text in radix 2^shift, using the symbols in DIGITS.
 */
package com.telrelix.PaymentSdkV2.model;

/**
 * Writes numbers in a radix of 2^shift with 64 digit symbols, so billing data stays short.
 */
public class Base64 {
	private static final char[] DIGITS = ("0123456789abcdefghijklmnopqrstuvwxyz"
			+ "ABCDEFGHIJKLMNOPQRSTUVWXYZ+/").toCharArray();

	/**
	 * The number, taken as unsigned, in radix 2^shift (shift 1..6), most significant digit first.
	 * For example, with shift 6, 64 gives "10" and 4095 gives "//".
	 */
	public static String CompressNumber(long number, int shift) {
		// 64 characters suffice: shift 1 on a full 64-bit value is the longest case.
		char[] buf = new char[64];
		int pos = 64;
		// mask keeps the low shift bits, for example 63 for shift 6. DIGITS has 64 symbols, so
		// shift must stay at most 6.
		long mask = (1L << shift) - 1;
		do {
			buf[--pos] = DIGITS[(int) (number & mask)];
			// >>> shifts in zeros, so a negative number also ends after at most 64/shift steps.
			// The do-while makes zero come out as "0".
			number >>>= shift;
		} while (number != 0);
		return new String(buf, pos, 64 - pos);
	}
}
