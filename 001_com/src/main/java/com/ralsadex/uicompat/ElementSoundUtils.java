/*
 * Maps a small set of sound ids to platform sound effects and plays them through AudioManager. Ids
 * 0 to 4 go to the standard key-click and focus-navigation effects. Ids 10 to 16 go to extra
 * effects, but only when a global setting (a system setting before API 17) reads 1; otherwise they
 * fall back to effect 0, the standard key click. The extra ids are shifted by an offset read from
 * a system property. The offset, the AudioManager and the setting value are cached in static
 * fields on first use and never re-read, so later changes in the same process are not seen.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.ralsadex.uicompat.util.SystemPropertiesUtils;

/**
 * 播放按键声音的工具类
 *
 * SystemPropertiesUtils.getInt("ro.tcl.keypress_sound_offset", 0) 如果配置，偏移的num相加
 */
public class ElementSoundUtils {
    private static final String TAG = ElementSoundUtils.class.getSimpleName();
    private static final String ADD_SOUND_KEY = "tcl_keypress_sound_support";
    private static final int TCL_FX_KEYPRESS_ERROR = 10;
    private static final int TCL_FX_KEYPRESS_MSG_WIN_POP = 11;
    private static final int TCL_FX_KEYPRESS_EDGE_BOUND = 12;
    private static final int TCL_FX_KEYPRESS_SUCCEED = 13;
    private static final int TCL_FX_KEYPRESS_DELETE = 14;
    private static final int TCL_FX_KEYPRESS_SWITCH = 15;
    private static final int TCL_FX_KEYPRESS_CONFIRM = 16;

    // Element中声音类型标记
    public static final int ELEMENT_DIALOG_TIPS = TCL_FX_KEYPRESS_MSG_WIN_POP;
    public static final int ELEMENT_ERROR_TIPS = TCL_FX_KEYPRESS_ERROR;
    public static final int ELEMENT_EDGE_BOUND_TIPS = TCL_FX_KEYPRESS_EDGE_BOUND;
    public static final int ELEMENT_FINISH_TIPS = TCL_FX_KEYPRESS_SUCCEED;
    public static final int ELEMENT_DELETE_TIPS = TCL_FX_KEYPRESS_DELETE;
    public static final int ELEMENT_SWITCH_TIPS = TCL_FX_KEYPRESS_SWITCH;
    public static final int ELEMENT_CONFIRM_TIPS = TCL_FX_KEYPRESS_CONFIRM;

    /**
     * Added to each extra effect id. It is read only in the same block that first obtains
     * mAudioManager, so it stays 0 until playSound has run once.
     */
    private static int mOffset;
    /**
     * -1 means the setting has not been read yet. Any other value is the stored setting, and only
     * 1 enables the extra effects.
     */
    private static int mSoundVersion = -1;
    private static AudioManager mAudioManager;
    /**
     * Reads the setting once (default 0) and caches it. A stored value such as 2 is kept and
     * returns false on every later call. Unlike playSound, this method is not synchronized.
     */
    public static boolean hadNewSound(Context context) {
        if (mSoundVersion != -1 ) {
            return mSoundVersion == 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSoundVersion = Settings.Global.getInt(context.getContentResolver(), ADD_SOUND_KEY, 0);
        } else {
            mSoundVersion = Settings.System.getInt(context.getContentResolver(), ADD_SOUND_KEY, 0);
        }
        return mSoundVersion == 1;
    }

    public static synchronized boolean playSound(Context context, int id) {
        // The service lookup and the setting query both use the application context rather than
        // the caller's context.
        context = context.getApplicationContext();
        if (context == null) {
            return false;
        }
        // Lazy one-time setup; the offset is read together with the service so both are fixed from
        // this point on.
        if (mAudioManager == null) {
            mOffset = SystemPropertiesUtils.getInt("ro.tcl.keypress_sound_offset", 0);
            Log.d(TAG, "playSound mOffset: " + mOffset);
            mAudioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // If getSystemService returned null, nothing is cached, and the next call retries both the
        // offset and the service lookup.
        if (mAudioManager == null) {
            Log.e(TAG, "playSound error mAudioManager is null");
            return false;
        }
        boolean hadNewSound = hadNewSound(context);
        int effectSoundId;
        // 0~4 映射到系统默认的音效
        switch (id) {
            case 0:
                effectSoundId = AudioManager.FX_KEY_CLICK;
                break;
            case 1:
                effectSoundId = AudioManager.FX_FOCUS_NAVIGATION_LEFT;
                break;
            case 2:
                effectSoundId = AudioManager.FX_FOCUS_NAVIGATION_UP;
                break;
            case 3:
                effectSoundId = AudioManager.FX_FOCUS_NAVIGATION_RIGHT;
                break;
            case 4:
                effectSoundId = AudioManager.FX_FOCUS_NAVIGATION_DOWN;
                break;
            // The public ids equal the private effect ids, so a caller's id can be a case label.
            // Example: offset 100 and setting 1 turn id 14 into effect 114; with setting 0 it
            // becomes effect 0.
            case ELEMENT_DIALOG_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_MSG_WIN_POP + mOffset : 0;
                break;

            case ELEMENT_ERROR_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_ERROR + mOffset : 0;
                break;
            case ELEMENT_EDGE_BOUND_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_EDGE_BOUND + mOffset : 0;
                break;
            case ELEMENT_FINISH_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_SUCCEED + mOffset : 0;
                break;
            case ELEMENT_DELETE_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_DELETE + mOffset : 0;
                break;
            case ELEMENT_SWITCH_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_SWITCH + mOffset : 0;
                break;
            case ELEMENT_CONFIRM_TIPS:
                effectSoundId = hadNewSound ? TCL_FX_KEYPRESS_CONFIRM + mOffset : 0;
                break;
            // Ids 5 to 9 and any other unlisted value play nothing and report false.
            default:
                Log.e(TAG, "playSound not find id" + id);
                return false;
        }
        // Failures from the audio service are logged and turned into a false return instead of
        // reaching the click handler.
        try {
            mAudioManager.playSoundEffect(effectSoundId);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "playSound error: " + e.toString());
            e.printStackTrace();
            return false;
        }
    }
}
