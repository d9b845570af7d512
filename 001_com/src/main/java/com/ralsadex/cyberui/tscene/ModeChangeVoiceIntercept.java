/*
 * Handles voice commands that switch modes. onQuery returns the command keys with their spoken
 * phrases. When an Intent arrives whose "_scene" extra names the current page and whose "_command"
 * is one of those keys, onExecuteIntercept acts on it. It either starts an activity for the
 * "com.ralsadex.cyberui.modechange" action, or passes the mapped mode name to
 * ModeChangeApi.changeModeService. A true return means the command was consumed.
 */
package com.ralsadex.cyberui.tscene;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.modechange.ModeChangeApi;

import java.util.HashMap;

public class ModeChangeVoiceIntercept implements VoiceIntercept {


    private static final String TAG = ModeChangeVoiceIntercept.class.getSimpleName();

    /**
     * Command keys used both as keys of map and as keys of the onQuery table, so a renamed key
     * must change in both places.
     */
    private static String EXIT_MODE = "_退出模式";
    private static String STANDARD_MODE = "_标准模式";
    private static String CHILD_MODE = "_儿童模式";
    private static String MINI_MODE = "_长辈模式";
    private static String MUSIC_MODE = "_音乐模式";
    private static String GAME_MODE = "_游戏模式";
    private static String CHANGE_MODE = "_切换模式";
    private Context context;
    /**
     * Maps each command key to the mode name sent to changeModeService. The standard and exit keys
     * both map to the empty string. CHANGE_MODE has no entry because it is handled by its own
     * branch.
     */
    private HashMap<String, String> map;

    public ModeChangeVoiceIntercept(Context context) {
        Log.v(TAG, "context " + context);
        this.context = context;
        map = new HashMap<>();
        map.put(STANDARD_MODE, "");
        map.put(EXIT_MODE, "");
        map.put(CHILD_MODE, "child");
        map.put(MINI_MODE, "mini");
        map.put(MUSIC_MODE, "music_mode");
        map.put(GAME_MODE, "game_mode");
    }

    @Override
    public boolean onExecuteIntercept(Intent intent, String pageClassName) {
          Log.v(TAG,"onExecuteIntercept: context "+ context +",pageClassName "+pageClassName);
          try {
              if (intent != null) {
                  Log.v(TAG,"onExecuteIntercept ==> "+intent.getExtras());
                  // Commands are acted on only when the Intent targets this page: "_scene" must
                  // equal pageClassName exactly, and "_command" must be present.
                  if (intent.hasExtra("_scene") && !TextUtils.isEmpty(pageClassName)
                          && pageClassName.equals(intent.getStringExtra("_scene")) && intent.hasExtra("_command")) {
                      String command = intent.getStringExtra("_command");
                      Log.v(TAG, "onExecuteIntercept onExecute()==>command:" + command);
                      if (command == null) {
                          return false;
                      }
                      // CHANGE_MODE is compared ignoring case, while map lookups below need an
                      // exact match. A null context skips this branch and falls through to the map
                      // lookup.
                      if(CHANGE_MODE.equalsIgnoreCase(command) && context != null) {
                          Log.v(TAG,"onExecuteIntercept: change mode page");
                          Intent intent1 = new Intent("com.ralsadex.cyberui.modechange");
                          // If startActivity throws, for instance because no activity handles the
                          // action, the catch below turns it into a false return.
                          context.startActivity(intent1);
                          return true;
                      } else if (map != null && map.containsKey(command)) {
                          Log.v(TAG,"onExecuteIntercept: change mode");
                          CA.of(ModeChangeApi.class).changeModeService(map.get(command),context, true, "launcher", "");
                          return true;
                      }
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
        // Reached for a null Intent, another page's scene, an unknown command or any exception.
        return false;
    }

    //"_标准模式": [ "标准模式","普通模式","正常模式"],"_儿童模式": [ "儿童模式","少儿模式","孩子模式"],"_长辈模式": [ "长辈模式","老人模式","简洁模式","简约模式","简单模式"],
    // "_音乐模式": [ "音乐模式"],"_游戏模式": [ "游戏模式"],"_退出模式": [ "退出儿童模式","退出孩子模式","退出游戏模式","退出音乐模式","退出长辈模式","退出老人模式","退出简洁模式","退出简约模式","退出简单模式"],"_切换模式": [ "切换模式","变换模式","更换模式","改变模式"]
    @Override
    public String onQuery() {

        // Writes the table from the comment above as JSON object members without enclosing braces,
        // ending in a newline. Each key comes from the same constant that onExecuteIntercept
        // checks.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\""+ STANDARD_MODE +"\": [ \""+ "标准模式" +"\",\""+ "普通模式" +"\",\"正常模式\"],");
        stringBuffer.append("\""+ CHILD_MODE +"\": [ \""+ "儿童模式" +"\",\""+ "少儿模式" +"\",\"孩子模式\"],");
        stringBuffer.append("\""+ MINI_MODE +"\": [ \""+ "长辈模式" +"\",\"老人模式\",\"简洁模式\",\"简约模式\",\"简单模式\"],");
        stringBuffer.append("\""+ MUSIC_MODE +"\": [ \""+ "音乐模式" +"\"],");
        stringBuffer.append("\""+ GAME_MODE +"\": [ \""+ "游戏模式" +"\"],");
        stringBuffer.append("\""+ EXIT_MODE +"\": [ \""+ "退出儿童模式" +"\",\"退出孩子模式\",\"退出游戏模式\"," + "\"退出音乐模式\",");
        stringBuffer.append("\"退出长辈模式\",\"退出老人模式\",\"退出简洁模式\",\"退出简约模式\",\"退出简单模式\"],");
        stringBuffer.append("\""+ CHANGE_MODE +"\": [ \""+ "切换模式" +"\",\"变换模式\",\"更换模式\",\"改变模式\"]\n");
        Log.v(TAG,"onQuery: "+ stringBuffer.toString());
        return stringBuffer.toString();
   }
}
