/*
 * Public static slots for the last request time, response time and URL.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

public class VodState {
  public static long lastRequestTime;
  public static long lastResponseTime;
  public static String lastUrl = "";
}
