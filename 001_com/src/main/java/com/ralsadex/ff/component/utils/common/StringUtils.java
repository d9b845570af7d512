/*
 * No check throws on null: null counts as empty, two nulls are equal, and reverse returns null for
 * null.
 */
package com.ralsadex.ff.component.utils.common;

/** String checks used across the launcher. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isTrimEmpty(String s) {
        // trim removes every character up to and including space, so "  \t" counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        // Lengths are compared first, so "ab" against "abc" fails without comparing characters.
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        // contentEquals compares characters with any CharSequence, so a String equals a
        // StringBuilder that holds the same text.
        return a.toString().contentEquals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String reverse(String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }
}
