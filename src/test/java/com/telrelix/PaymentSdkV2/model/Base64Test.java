/*
 * CompressNumber(n, bits) writes n in base 2^bits, most significant digit first, using lower-case
 * letters from 10, upper-case from 36, "+" for 62 and "/" for 63. For 4 and 5 bits it matches
 * Java's hex and base-32 text, and -1 comes out as sixteen "f", so negatives are written as
 * unsigned.
 */
package com.telrelix.PaymentSdkV2.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64Test {
    @Test
    public void compressNumberWritesRadixPowerOfTwoDigits() {
        assertEquals("0", Base64.CompressNumber(0, 6));
        assertEquals("A", Base64.CompressNumber(36, 6));
        assertEquals("+", Base64.CompressNumber(62, 6));
        assertEquals("10", Base64.CompressNumber(64, 6));
        // 36 * 64 + 10 = 2314 splits into the digits 36 ("A") and 10 ("a").
        assertEquals("Aa", Base64.CompressNumber(36 * 64 + 10, 6));
        assertEquals("//", Base64.CompressNumber(4095, 6));
        long n = 100312345678901L;
        assertEquals(Long.toHexString(n), Base64.CompressNumber(n, 4));
        assertEquals(Long.toString(n, 32), Base64.CompressNumber(n, 5));
        assertEquals(Long.toHexString(-1L), Base64.CompressNumber(-1L, 4));
    }
}
