/*
 * Names the guide's config file and preference, builds the config path under the shared JSON
 * directory, and reads and writes a system property marking whether the main page start is
 * pending.
 */
package com.ralsadex.cyberui.sceneguide.bean;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

public class SceneGuideConst {

   public static final String SCENE_GUIDE_CONFIG = "scene_guide_config.json";
   public static final String SCENE_GUIDE_TIME_SP = "scene_guide_times";
   public static final String SCENE_GUIDE_UI_START = "sys.cyberui.guide.ui.start";

   public static String getConfigPath(){
      return Const.LocalRes.DIR_JSON + SCENE_GUIDE_CONFIG;
   }

   public static boolean isMainPageStart(){
      // An unset property counts as true, until setMainPageHadStart writes false.
      return MSystemProperties.getInstance().get(SCENE_GUIDE_UI_START, "true").equals("true");
   }

   public static void setMainPageHadStart(String isStart) {
      MSystemProperties.getInstance().set(SCENE_GUIDE_UI_START, isStart);
   }

   public static void setMainPageHadStart() {
      setMainPageHadStart("false");
   }
}
