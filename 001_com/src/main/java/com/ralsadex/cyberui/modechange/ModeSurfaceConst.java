/*
 * Gathers the intent actions, extra keys and value strings used when a mode change is requested or
 * reported.
 */
package com.ralsadex.cyberui.modechange;

public class ModeSurfaceConst {

  public static final String MODE_CHANGE_ACTION = "com.ralsadex.cyberui.modechange";
  public static final String MODE_GUIDE_ACTION = "com.ralsadex.cyberui.modelguide";
  public static final String MODE_CHANGE_SERVICE_ACTION = "com.ralsadex.cyberui.modechange.service";

  public static final String WALLEVE_PACKAGE_NAME = "com.ralsadex.walleve";

  /**
   * These keys are written to and read from intent extras, so sender and receiver must spell them
   * the same; changing a value breaks any side still using the old key.
   */
  public static final String MODE_CHANGE_FROM_PACKAGE_EXTRA = "frompkg";
  public static final String MODE_CHANGE_FUN_TYPE_EXTRA = "funType";
  public static final String MODE_CHANGE_MODE_NAME_EXTRA = "modeName";
  public static final String MODE_CHANGE_QUERY_ID_EXTRA = "queryId";
  public static final String MODE_CHANGE_NEED_LOCK_EXTRA = "needLock";

  public static final String TROM_MODE_CHANGE_SRC_MODE = "src_mode"; // 原模式
  public static final String TROM_MODE_CHANGE_DEST_MODE = "dest_mode"; // 目标模式
  public static final String TROM_BUNDLE_MODE_CHANGE_EXIT_MODE = "exit_mode";

  /**
   * This is "standard", unlike ModeTag.STANDARD in ModeConst, so the two are not interchangeable.
   */
  public static final String MODE_CHANGE_STANDARD_MODE = "standard";
  public static final String CHANGE_MODE_TYPE = "changeMode";
  public static final String CHANGE_MODE_GUIDE_TYPE = "changeModeGuide";

  public static final String MODEL_EXTRA = "model";
  public static final String IS_EXIT_MODE = "isExitMode";
  public static final String IS_WALLEVE = "isWalleve";
}
