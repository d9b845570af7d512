/*
 * Holds one shared constant, a retry limit of three.
 */
package com.ralsadex.adsdk.biz;

public class Configs {

    public static final int MAX_RETRY_TIMES = 3;
}
