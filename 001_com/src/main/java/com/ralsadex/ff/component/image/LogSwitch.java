/*
 * Holds one global logging flag, which open sets to true and close sets to false.
 */
package com.ralsadex.ff.component.image;

public class LogSwitch {

    public static boolean LOGGING = false;

    public static void open() {
        LOGGING = true;
    }

    public static void close() {
        LOGGING = false;
    }
}
