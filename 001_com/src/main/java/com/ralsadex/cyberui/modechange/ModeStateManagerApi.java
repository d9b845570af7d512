/*
 * Declares queries and setters for the current tab mode and for which of the music, mini and child
 * modes are available; the setters take a tag string while the matching getters return booleans.
 */
package com.ralsadex.cyberui.modechange;

import android.content.Context;

public interface ModeStateManagerApi {

  void checkTabMode();

  boolean isLauncherMode();

  void setTabMode(Context context, String tabMode);

  /**
   * 判断是否是可启动桌面的tab
   *
   * @param tabMode tab
   * @return true or false
   */
  boolean isLauncherMode(String tabMode);

  String getTabMode();

  boolean isCurrentlyChildMode();

  boolean getHasMusicMode();

  boolean getHasMINImode();

  boolean getHasCHILDmode();

  void setHasCHILDmode(String tag);

  void setHasMINImode(String tag);

  void setHasMusicMode(String tag);

  boolean isSingleTabMode();

  void initModeType();
}
