/*
 * Holds one mutable static provider string that any code can read or reassign.
 */
package com.ss.android.ott.ottplayersdk.settings;

public class ProviderConfig {
    public static String provider = "wasu";
}
