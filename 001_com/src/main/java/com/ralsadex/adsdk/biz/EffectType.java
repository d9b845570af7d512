/*
 * Three string constants naming effect variants one to three.
 */
package com.ralsadex.adsdk.biz;

public final class EffectType {
    public static final String EFFECT1 = "effect1";
    public static final String EFFECT2 = "effect2";
    public static final String EFFECT3 = "effect3";
}
