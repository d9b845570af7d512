/*
 * Null-tolerant equality check: two nulls are equal, one null is not.
 */
package com.ralsadex.cyber.location;

public class Utils {
	
	public static boolean equals(final Object a, final Object b) {
        return ((a == b) || ((a != null) && a.equals(b)));
    }

}
