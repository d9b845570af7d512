/*
 * Converts between byte arrays and hex text; the byte-to-hex direction always writes upper-case
 * digits, and the digest helpers use it for their output.
 */
package com.ralsadex.ff.component.utils.common;

public final class ConvertUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ConvertUtils() {
    }

    /** "0aFF" gives {0x0a, 0xff}; an odd length is read with a leading 0. */
    public static byte[] hexString2Bytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return new byte[0];
        }
        if ((hex.length() & 1) == 1) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Integer.parseInt throws NumberFormatException on a pair that is not hex, such as
            // "zz".
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Shifting a negative byte right brings in sign bits, which the 0x0f mask removes:
            // byte 0xAB (-85) shifted by 4 is 0xFFFFFFFA, which is masked to 0xA, so 'A' then 'B'.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
