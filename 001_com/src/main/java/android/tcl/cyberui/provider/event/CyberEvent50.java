/*
 * Defines the V50 event vocabulary: action strings built on one prefix, Bundle keys, error codes,
 * and static helpers that fill an Event and post it through an EventPublisher. Most helpers
 * allocate an Event with a Bundle, put one value under the key the receiver reads, and post
 * without a callback. requestTabFocus carries no bundle and may pass a callback. putObject copies
 * an arbitrary value into a Bundle according to its runtime type, and CyberEvent51 extends the
 * class with more actions.
 */
package android.tcl.cyberui.provider.event;

import android.os.Bundle;
import android.os.Parcelable;
import android.tcl.cyberui.provider.util.LogUtil;

import java.io.Serializable;

public class CyberEvent50 {
    private static final String TAG = CyberEvent50.class.getSimpleName();

    public static final String PACKAGE_NAME = "com.ralsadex.cyberui";
    /**
     * Each action below is this prefix plus a name; CyberEvent51 uses its own prefix, so its
     * actions cannot collide with these.
     */
    private static final String ACTION_PREFIX = PACKAGE_NAME + ".action.V50.";
    public static final String ACTION_REQUEST_TAB_FOCUS = ACTION_PREFIX + "REQUEST_TAB_FOCUS";
    public static final String ACTION_RELOAD_FRAGMENT = ACTION_PREFIX + "RELOAD_FRAGMENT";
    public static final String ACTION_FRAGMENT_ANIM_START = ACTION_PREFIX + "FRAGMENT_ANIM_START";
    /**
     * Unlike its neighbours, its suffix has no FRAGMENT_ part, so receivers must compare against
     * this constant rather than build the string themselves.
     */
    public static final String ACTION_FRAGMENT_ANIM_UPDATE = ACTION_PREFIX + "ANIM_UPDATE";
    public static final String ACTION_FRAGMENT_ANIM_END = ACTION_PREFIX + "FRAGMENT_ANIM_END";
    public static final String ACTION_REQUEST_TAB_START_ANIM = ACTION_PREFIX + "REQUEST_TAB_START_ANIM";
    @Deprecated
    public static final String ACTION_TAB_IGNORE_NEXT_FOCUS_CHANGED = ACTION_PREFIX + "TAB_IGNORE_NEXT_FOCUS_CHANGED";
    public static final String ACTION_REQUEST_SCREEN_SAVER = ACTION_PREFIX + "REQUEST_SCREEN_SAVER";
    public static final String ACTION_SET_STATUS_BAR = ACTION_PREFIX + "SET_STATUS_BAR";

    /**
     * The stored string differs from the constant's name, so readers must use the constant.
     */
    public static final String KEY_ANIM_ENTER = "KEY_ANIMATOR_ENTER";
    public static final String KEY_ANIM_FRACTION = "KEY_ANIM_FRACTION";
    public static final String KEY_ANIMATED_VALUE = "KEY_ANIMATED_VALUE";
    public static final String KEY_ANIM_DURATION = "KEY_ANIM_DURATION";
    public static final String KEY_IGNORE = "KEY_IGNORE";
    public static final String KEY_ANIMATOR_RES = "KEY_ANIMATOR_RES";
    public static final String KEY_SCREEN_SAVER_ENABLE = "KEY_SCREEN_SAVER_ENABLE";
    public static final String KEY_IS_SHOW = "KEY_IS_SHOW";

    public static final int ERR_UNKNOWN = -1;
    /**
     * The error codes below are small offsets from this base and are not declared in numeric
     * order; ERR_UNKNOWN alone lies outside that range.
     */
    protected static final int ERR_BASE = 0xf0050000;

    /**
     * error callback
     */
    public static final String KEY_ERROR_INFO = "KEY_ERROR_INFO";
    public static final int ERR_BAD_PARAMS = ERR_BASE + 9;
    //factory class couldn't found or create
    public static final int ERR_FACTORY_CLASS = ERR_BASE + 2;
    //fragment class couldn't found or create
    public static final int ERR_FRAGMENT_CLASS = ERR_BASE + 3;
    //class name info is null
    public static final int ERR_NAME_INFO = ERR_BASE + 5;
    //couldn't instantiate
    public static final int ERR_FRAGMENT_INSTANTIATE = ERR_BASE + 4;
    //class not load
    public static final int ERR_WIDGET_NOT_LOAD = ERR_BASE + 6;

    public static final int ERR_REQUEST_TAB_FOCUS = ERR_BASE + 1;
    public static final int ERR_FRAGMENT_NOT_DEF = ERR_BASE + 17;
    public static final int ERR_WIDGET_NOT_DEF = ERR_BASE + 16;

    public static final int ERR_DEPRECATED = ERR_BASE + 7;
    public static final int ERR_INVALID_PARAMS = ERR_BASE + 8;


    /**
     * Default the [screen saver] is enable.
     */
    public static final boolean DEFAULT_SCREEN_SAVER_ENABLE = true;

    /**
     * Posts with no callback, so neither success nor failure is reported back.
     */
    public static void requestTabFocus(EventPublisher publisher) {
        requestTabFocus(publisher, null);
    }

    public static void requestTabFocus(EventPublisher publisher, EventCallback callback) {
        // The event has no bundle, because tab focus takes no parameters.
        publisher.postEvent(Event.alloc(CyberEvent50.ACTION_REQUEST_TAB_FOCUS), callback);
    }

    public static void requestScreenSaverEnable(EventPublisher publisher, boolean enable) {
        Event event = Event.alloc(CyberEvent50.ACTION_REQUEST_SCREEN_SAVER, true);
        event.getBundle().putBoolean(KEY_SCREEN_SAVER_ENABLE, enable);
        publisher.postEvent(event);
    }

    /**
     * Kept for old callers; it only forwards to requestTabStartAnim, posting the same action with
     * the same resource.
     */
    @Deprecated
    public static void requestHideTab(EventPublisher publisher, int returnAnimRes) {
        requestTabStartAnim(publisher, returnAnimRes);
    }

    /**
     * The resource id is stored as an int under KEY_ANIMATOR_RES for the receiver to read.
     */
    public static void requestTabStartAnim(EventPublisher publisher, int returnAnimRes) {
        Event event = Event.alloc(CyberEvent50.ACTION_REQUEST_TAB_START_ANIM, true);
        event.getBundle().putInt(KEY_ANIMATOR_RES, returnAnimRes);
        publisher.postEvent(event);
    }

    @Deprecated
    public static void requestTabIgnoreNextFocusChanged(EventPublisher publisher, boolean ignore) {
        Event event = Event.alloc(CyberEvent50.ACTION_TAB_IGNORE_NEXT_FOCUS_CHANGED, true);
        event.getBundle().putBoolean(KEY_IGNORE, ignore);
        publisher.postEvent(event);
    }

    public static void setStatusBar(EventPublisher publisher, boolean isShow) {
        Event event = Event.alloc(CyberEvent50.ACTION_SET_STATUS_BAR, true);
        event.getBundle().putBoolean(KEY_IS_SHOW, isShow);
        publisher.postEvent(event);
    }

    /**
     * The checks run in order and the first match wins. A value that is both Parcelable and
     * Serializable goes in as Parcelable, and String is caught before the general Serializable
     * branch. Types without their own branch, such as Boolean, fall through to Serializable. A
     * null value matches nothing and is only logged, which leaves the key unset. For example, a
     * Float 0.5 animated value is stored with putFloat.
     */
    public static void putObject(Bundle bundle, String key, Object value) {
        if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            LogUtil.e(TAG, "un support value: " + value);
        }
    }
}
