/*
 * Tracks the device's current and previous CP name and passes changes on to registered listeners.
 * The first listener registration installs a content observer through DeviceCpTypeUtil. After
 * that, each observer callback updates the cached old/current pair, notifies every listener and
 * saves the new value to the VOD shared preferences. Until the observer is registered, the getters
 * read the values straight from DeviceCpTypeUtil instead of from the cache. getStartCpName reads
 * the saved value once, from before its first call, and then overwrites it with the current CP.
 */
package com.ralsadex.cyberui.middleware.cp;

import android.content.Context;
import android.database.ContentObserver;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.ff.component.utils.compat.DeviceCpTypeUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VodCpManager {
    private final static String TAG = "VodCpManager";
    public static final String DEFAULT_LOCAL_CP_NAME = "-1";
    public static final String DEFAULT_CP_TX = "vodtx";
    // cp名称的key
    public static final String KEY_LAUNCHER_CP_NAME = "cp_name";
    private static volatile VodCpManager sInstance;
    /**
     * Set when the observer registration is attempted and cleared again if registerObserver
     * throws, so the next listener registration retries it; it stays false if the context was
     * null.
     */
    private volatile boolean isRegisterSDKChange = false;
    /**
     * Copy-on-write set, so observer callbacks can iterate while listeners are added or removed; a
     * listener added twice is notified only once.
     */
    private final Set<VodCpChangeListener> mListenerSet = new CopyOnWriteArraySet<>();
    private String mCurrentCpName;
    private String mOldCpName;
    /**
     * Holds the CP saved before the first getStartCpName call; null means it has not been read
     * yet.
     */
    private String startCpNameFromSp = null;

    /**
     * Double-checked lazy singleton; sInstance is volatile, so other threads see the fully built
     * instance.
     */
    public static VodCpManager getInstance() {
        if (sInstance == null) {
            synchronized (VodCpManager.class) {
                if (sInstance == null) {
                    sInstance = new VodCpManager();
                }
            }
        }

        return sInstance;
    }

    private VodCpManager() {
    }

    /**
     * Installs the CP observer and seeds the cached pair; it is called only under the lock in
     * registerCpChangeListener while the flag is still unset.
     */
    private void registerCpChange() {
        Logger.i(TAG, "start register sdk cp observer");
        Context context = ContextUtil.getContext().getApplicationContext();
        if (context == null) {
            Logger.i(TAG, "context is null,not register cp change listener");
            return;
        }

        isRegisterSDKChange = true;
        try {
            DeviceCpTypeUtil.registerObserver(context, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    String cpForVodt = DeviceCpTypeUtil.getCp(context.getApplicationContext());
                    Logger.i(TAG, "vod cp change: " + cpForVodt);
                    // Shifts the pair: the cached current value becomes old, so a change from A to
                    // B reports (A, B) to listeners.
                    mOldCpName = mCurrentCpName;
                    mCurrentCpName = cpForVodt;
                    Logger.i(TAG, "after set cp: old: " + mOldCpName + ", current: " + mCurrentCpName);
                    if (!mListenerSet.isEmpty()) {
                        for (VodCpChangeListener listener : mListenerSet) {
                            listener.cpChange(mOldCpName, mCurrentCpName);
                        }
                    }
                    // Saved after the listeners run, so the stored CP follows the latest observed
                    // change.
                    saveSpCp(mCurrentCpName);

                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "register cp change observer error: " + Logger.getStackTraceString(e));
            isRegisterSDKChange = false;
        }
        // The cache is seeded even when observer registration failed; in that case the flag is
        // false, so the getters keep reading live values.
        mCurrentCpName = DeviceCpTypeUtil.getCp(context.getApplicationContext());
        mOldCpName = DeviceCpTypeUtil.getLastCp(context.getApplicationContext());
        Logger.i(TAG, "current cp name is: " + mCurrentCpName);
    }

    private String getOriginCurrentCp() {
        return DeviceCpTypeUtil.getCp(ContextUtil.getContext().getApplicationContext());
    }

    private String getOriginLastCp() {
        return DeviceCpTypeUtil.getLastCp(ContextUtil.getContext().getApplicationContext());
    }

    private void saveSpCp(String cp) {
        SpUtl.writeVodSp(KEY_LAUNCHER_CP_NAME, cp);
    }


    public void registerCpChangeListener(VodCpChangeListener listener) {
        registerCpChangeListener(listener, false);
    }

    /**
     * With notifyCurrent true, the new listener is called at once with the cached pair, which may
     * still be unset if registration returned early on a null context.
     */
    public void registerCpChangeListener(VodCpChangeListener listener, Boolean notifyCurrent) {
        if (listener == null) {
            Logger.i(TAG, "listener is null,not add");
            return;
        }
        // Checked twice so that concurrent first registrations install only one observer.
        if (!isRegisterSDKChange) {
            synchronized (this) {
                if (!isRegisterSDKChange) {
                    registerCpChange();
                }
            }
        }
        mListenerSet.add(listener);
        if (notifyCurrent) {
            listener.cpChange(mOldCpName, mCurrentCpName);
        }
    }

    public void unregisterCpChangeListener(VodCpChangeListener listener) {
        if (listener == null) {
            Logger.i(TAG, "listener is null, not need unregister it");
            return;
        }
        mListenerSet.remove(listener);
    }

    /**
     * Once the observer is registered this returns the cached CP; before that it re-reads and
     * caches the live value on every call.
     */
    public String getCurrentCpName() {
        if (!isRegisterSDKChange) {
            mCurrentCpName = getOriginCurrentCp();
        }
        return mCurrentCpName;
    }

    public String getPreCpName() {
        if (!isRegisterSDKChange) {
            mOldCpName = getOriginLastCp();
        }
        // A missing or literal "null" previous CP falls back to the current CP.
        if (mOldCpName == null || "null".equalsIgnoreCase(mOldCpName)) {
            mOldCpName = getCurrentCpName();
        }
        return mOldCpName;
    }

    /**
     * Returns the CP saved before the first call, or "-1" when nothing was stored.
     */
    public String getStartCpName() {
        if (startCpNameFromSp == null) {
            startCpNameFromSp = SpUtl.readVodCp(KEY_LAUNCHER_CP_NAME, DEFAULT_LOCAL_CP_NAME);
            // The current CP is stored only after the old value has been captured, and later calls
            // keep returning that captured value.
            saveSpCp(getCurrentCpName());
        }

        return startCpNameFromSp;
    }
}
