/*
 * Collects keys, actions and mode tags shared across the mode-change feature, plus the location of
 * the cached mode config file.
 */
package com.ralsadex.cyberui.modechange;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

public class ModeConst {

  public static final String MODE_CONFIG_TYPE = "3";

  public static final String MODE_SLIDE_MENU = "launcher_menu";
  public static final String MODE_BLOCK = "launcher_block";

  public static final String LAST_MODE_INTO_TIME = "entry_into_force_time";

  public static final String MODE_CHANGE_DATA = "mode_change_data";

  public static final String IS_LAUNCHER_EXTRA = "isLauncher";
  public static final String FROM_PACKAGENAME_EXTRA = "fromPackageName";
  public static final String TROM_MODE_CHANGE_ACTION = "com.ralsadex.intent.action.multimodemanager.MODE_SWITCH_HOME";

  // 儿童模式拦截器管控标识
  public static final String CHILD_MODE_INTERCEPTOR_CONTROL_ID = "com.ralsadex.cyberui_interceptor_1";

  /**
   * Builds the path under the app cache directory; for example, a cache dir of /data/cache gives
   * /data/cache/mode_config.json. With no context available yet, callers get an empty string.
   */
  public static final String getModeConfigPath() {
    if (ContextUtil.getContext() != null) {
      return ContextUtil.getContext().getCacheDir() + "/mode_config.json";
    }
    return "";
  }

  /**
   * Constants declared in an annotation type are implicitly public static final, so they serve as
   * plain string tags.
   */
  public @interface ModeTag {
    String STANDARD = "";
    String CHILD = "child";
    String MUSIC = "music_mode";
    String CLOSE = "default";
    String MINI = "mini";
  }
}
