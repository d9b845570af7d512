/*
 * Singleton that watches the Settings.Global key "cyberui_tabMode" and passes each change to
 * registered IModeChangeObserver callbacks. Separately, it turns mode configs into filtered Mode
 * lists for IModeChangeConfigListener callbacks. Nothing is watched until init runs with the
 * Application. The observer list is read at change time, so observers registered before or after
 * init are both notified. In the main process without multi-mode manager support, a change also
 * updates a persisted system property and a duration report. When the new mode is not a launcher
 * mode, the launcher exits instead of notifying. The lists are plain ArrayLists with no locking.
 */
package com.ralsadex.cyberui.modechange.impl;

import android.app.Application;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.SharedData;
import com.ralsadex.cyberui.middleware.util.WrapperProcessUtil;
import com.ralsadex.cyberui.modechange.IModeChangeConfigListener;
import com.ralsadex.cyberui.modechange.IModeChangeConfigObserver;
import com.ralsadex.cyberui.modechange.IModeChangeObserver;
import com.ralsadex.cyberui.modechange.Mode;
import com.ralsadex.cyberui.modechange.bean.ModeConfigBean;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.util.ModeManagerUtil;
import com.ralsadex.cyberui.modechange.util.ModeReportProxy;

import java.util.ArrayList;
import java.util.List;

public class ModeChangeObserverManager implements IModeChangeConfigObserver {

    /**
     * Created on first registration. Null is treated as empty. Duplicates are kept, so an observer
     * registered twice is called twice.
     */
    private List<IModeChangeObserver> observerList;
    private List<IModeChangeConfigListener> configObserverList;
    private static ModeChangeObserverManager instance;

    private ModeChangeObserverManager() {
    }

    private static final String TAG = ModeChangeObserverManager.class.getSimpleName();

    /**
     * Each call registers another ContentObserver, so calling init twice doubles every
     * notification. new Handler() binds to the calling thread's Looper, so init must run on a
     * thread that has one.
     */
    public void init(Application application) {
        Log.v(TAG, "init: application " + application);
        if (application != null) {
            Log.v(TAG, "registerContentObserver:");
            application.getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("cyberui_tabMode"), true,
                    new ContentObserver(new Handler()) {
                        @Override
                        public void onChange(boolean selfChange) {
                            super.onChange(selfChange);
                            // The value is re-read from Settings rather than taken from the
                            // callback, and it is null if the key is unset.
                            String currentMode = Settings.Global.getString(
                                    application.getContentResolver(),
                                    "cyberui_tabMode");
                            // The mode state manager is refreshed first so that the isLauncherMode
                            // check below sees the new mode.
                            ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                                    .initModeType();
                            // Only the process whose name equals the package name does the
                            // bookkeeping. Other processes go straight to notifyChanged.
                            if (application != null && application.getPackageName()
                                    .equalsIgnoreCase(
                                            WrapperProcessUtil.getCurrentProcessName())) {
                                if (ModeManagerUtil.isSupportMultiModeManager(application)) {
                                    //忽略
                                } else {
                                    Log.v(TAG, "onChange: currentMode " + currentMode);
                                    // The previous mode is read from the system property (default
                                    // "normal") before it is overwritten with currentMode, so
                                    // durationReport gets both the old and the new value.
                                    String preMode = MSystemProperties.getInstance()
                                            .get("persist.sys.cyberui.tabmode", "normal");
                                    durationReport(preMode, currentMode);
                                    MSystemProperties.getInstance()
                                            .set("persist.sys.cyberui.tabmode", currentMode);
                                    // When the new mode is not a launcher mode, the launcher exits
                                    // and the early return skips notifyChanged, so observers are
                                    // not told.
                                    if (!ModeChangeApiImpl.getInstance().getModeStateManagerApi()
                                            .isLauncherMode()
                                            && (application).getPackageName().equalsIgnoreCase(
                                            WrapperProcessUtil.getCurrentProcessName())) {
                                        CA.of(MainApi.class)
                                                .exitLauncherNoRestart();
                                        return;
                                    }
                                }
                            }

                            notifyChanged(currentMode);
                        }
                    });
        }
    }


    /**
     * Observers are called synchronously, in registration order, on the Handler's thread. They
     * must not register or unregister inside onChange, because the list is iterated directly.
     */
    private void notifyChanged(String currentMode) {
        if (observerList != null) {
            for (IModeChangeObserver observer : observerList) {
                observer.onChange(currentMode);
            }
        }
    }

    /**
     * Reports how many seconds were spent in preMode, then stores the current time as the new
     * entry time. Example: stored 1000, now 1600 reports "600" from preMode to newMode and saves
     * 1600. The first time, the stored value is 0, so only the time is saved. Exceptions are
     * printed and swallowed.
     */
    private void durationReport(String preMode, String currentMode) {
        try {
            SharedData sharedData = new SharedData(ContextUtil.getContext(),
                    "mode_change_data");
            //上次进入时间
            long lastTime = sharedData.readData("entry_into_force_time", 0L);
            String newMode = TextUtils.isEmpty(currentMode) ? "normal"
                    : currentMode;
            Log.v(TAG, "durationReport: lastTime " + lastTime
                    + ",lastMode " + preMode
                    + ",currentMode " + currentMode
                    + ",newMode " + newMode);
            // Seconds, to match the stored entry time.
            long nowTime = System.currentTimeMillis() / 1000;
            if (lastTime > 0) {
                ModeReportProxy.reportModeDurationEvent(preMode, newMode,
                        String.valueOf(nowTime - lastTime));
            }
            sharedData.saveData("entry_into_force_time", nowTime);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static ModeChangeObserverManager getInstance() {
        if (instance == null) {
            synchronized (ModeChangeObserverManager.class) {
                if (instance == null) {
                    instance = new ModeChangeObserverManager();
                }
            }
        }
        return instance;
    }


    public void registerModeChangeObserver(IModeChangeObserver observer) {
        if (observerList == null) {
            observerList = new ArrayList<>();
        }
        observerList.add(observer);
    }

    /**
     * Removing an unknown observer does nothing. Only the first occurrence of a duplicate is
     * removed.
     */
    public void unregisterModeChangeObserver(IModeChangeObserver observer) {
        if (observerList != null && observerList.contains(observer)) {
            observerList.remove(observer);
        }
    }

    @Override
    public void registerModeChangeConfigObserver(IModeChangeConfigListener observer) {
        if (configObserverList == null) {
            configObserverList = new ArrayList<>();
        }
        configObserverList.add(observer);
    }

    @Override
    public void unregisterModeChangeConfigObserver(IModeChangeConfigListener observer) {
        if (configObserverList != null && configObserverList.contains(observer)) {
            configObserverList.remove(observer);
        }
    }

    /**
     * Keeps the shortcuts that pass checkSupportMode, in their original order, and hands the same
     * list to every listener. Nothing is sent when there are no listeners or when the config or
     * its shortcuts are null. An empty shortcut list delivers an empty list.
     */
    public void notifyConfigChanged(ModeConfigBean config) {
        if (configObserverList != null && !configObserverList.isEmpty()) {
            if (config != null && config.getShortcuts() != null) {
                List<Mode> modeList = new ArrayList<>();
                for (ShortCutBean shortcut : config.getShortcuts()) {
                    Log.d(TAG, "notifyConfigChanged: bean " + shortcut);
                    boolean isSupport = ModeChangeHelper.checkSupportMode(shortcut);
                    if (isSupport) {
                        modeList.add(new Mode(shortcut.getModeTag(), shortcut.getModeType(),
                                shortcut.getName()));
                    }
                }
                for (IModeChangeConfigListener listener : configObserverList) {
                    listener.onChange(modeList);
                }
            }
        }
    }

}
