/*
 * Builds the start-up configuration (InitConfig) for the ktsdk shell module from one of two fixed
 * credential sets chosen by a version code. createBuilder maps 15 to the NanChuan set and 13 to
 * the WeiLai set. It passes five constructor values plus the MTA key to InitConfig.Builder, then
 * sets the log and debug flags and builds. Any other code throws. A shared instance is reachable
 * through INSTANCE(), though the public constructor also allows new ones.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

public class UniFactory {
  private static final int LICENCE_WEILAI = 13;    //微来版本
  private static final int LICENCE_NANCHUAN = 15; //南传版本

  private static final UniFactory INSTANCE = new UniFactory();
  private final String TAG = UniFactory.class.getSimpleName();

  public UniFactory() {
  }

  public static UniFactory INSTANCE() {
    return INSTANCE;
  }

  public InitConfig createBuilder(int baseVersionCode) {
    //硬编码
    InitConfig.Builder builder;
    // For example, createBuilder(13) selects WeiLai, giving PT "TCL" and channel "10035".
    switch (baseVersionCode) {
      case LICENCE_NANCHUAN:
        Log.v(TAG, "build nanchuan config");
        builder = new InitConfig.Builder(
                NanChuanConfig.PT,
                NanChuanConfig.PR,
                NanChuanConfig.CHANNEL,
                NanChuanConfig.LICENSE,
                NanChuanConfig.APP_KEY
        );
        builder.setMtaAppKey(NanChuanConfig.MTA_APP_KEY);
        break;
      case LICENCE_WEILAI:
        Log.v(TAG, "build weilai config");
        builder = new InitConfig.Builder(
                WeiLaiConfig.PT,
                WeiLaiConfig.PR,
                WeiLaiConfig.CHANNEL,
                WeiLaiConfig.LICENSE,
                WeiLaiConfig.APP_KEY
        );
        builder.setMtaAppKey(WeiLaiConfig.MTA_APP_KEY);
        break;
      default:
        // There is no fallback set, so callers must pass 13 or 15.
        throw new IllegalStateException("Uni 构建失败 ");
    }

    // Applied to both sets alike; debug output then follows Logger.isPrintSdkLog().
    builder.setLogClose(false);
    builder.setDebugEnable(Logger.isPrintSdkLog());

    return builder.build();
  }

  /**
   * Interface fields are implicitly public static final, so each set is a group of compile-time
   * constants.
   */
  private interface WeiLaiConfig {
    String PT = "TCL";
    String PR = "LAUNCHER";
    String CHANNEL = "10035";
    String MTA_APP_KEY = "<WEILAI_MTA_APP_KEY>";
    String LICENSE = "ICNTV";
    String APP_KEY = "<WEILAI_APP_KEY>";
  }

  private interface NanChuanConfig {
    String PT = "TCLSNM";
    String PR = "LAUNCHER";
    String CHANNEL = "10066";
    String MTA_APP_KEY = "<NANCHUAN_MTA_APP_KEY>";
    String LICENSE = "SNM";
    String APP_KEY = "<NANCHUAN_APP_KEY>";
  }
}
