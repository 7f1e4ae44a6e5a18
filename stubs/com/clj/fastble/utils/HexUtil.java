/* Stand-in for FastBle's HexUtil: bytes as lower-case hex, two digits a byte, no separators. */
package com.clj.fastble.utils;

public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String formatHexString(byte[] data) {
        // Null input throws here and an empty array gives an empty string, while FastBle's
        // formatHexString returns null for both.
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }
}
