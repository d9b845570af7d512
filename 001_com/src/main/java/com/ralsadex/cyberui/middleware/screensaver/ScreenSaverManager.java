/*
 * Singleton that picks a screen saver backend by platform and decides whether to start or stop it.
 * Each request is combined with the registered judges: any judge returning false forces a stop.
 * The requested switch is remembered, so removing a judge can evaluate it again. The actual start
 * or stop runs on a single background thread, and any request still pending is cancelled.
 */
package com.ralsadex.cyberui.middleware.screensaver;

import android.os.Build;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScreenSaverManager implements ScreenSaverJudge{

    private static final String TAG = "ScreenSaverManager";

    private IScreenSaver mScreenSaver;

    private boolean mSavedScreenSaverSwitch;
    private List<ScreenSaverJudge> mScreenSaverJudges;

    private ScheduledFuture mLastScheduledFuture;
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Created eagerly; the constructor registers the manager itself as a judge, so the saver stays
     * stopped whenever PackageUtil.isTopPackage returns false.
     */
    private static final ScreenSaverManager INSTANCE = new ScreenSaverManager();

    private ScreenSaverManager(){
        addScreenSaverJudge(this);
        initScreenSaver();
    }

    public static ScreenSaverManager getInstance() {
        return INSTANCE;
    }

    public void startScreenSaver(boolean isOn) {
        switchScreenSaver(isOn);
    }

    public void addScreenSaverJudge(ScreenSaverJudge judge){
        if (mScreenSaverJudges == null){
            mScreenSaverJudges = new ArrayList<>();
        }
        // Duplicate judges are ignored, so each one is consulted once.
        if (!mScreenSaverJudges.contains(judge)) {
            mScreenSaverJudges.add(judge);
        }
    }

    /**
     * Re-applies the last requested switch, so removing the only blocking judge can start the
     * saver.
     */
    public void removeScreenSaverJudge(ScreenSaverJudge judge){
        if (mScreenSaverJudges != null) {
            mScreenSaverJudges.remove(judge);
            switchScreenSaver(mSavedScreenSaverSwitch);
        }
    }

    public static boolean useSystem(){
        // True only when the reflective system timer backend was chosen.
        return getInstance().mScreenSaver instanceof SystemScreenSaver;
    }

    /**
     * Example: isOn true with every judge returning true starts the saver; if any judge returns
     * false, finalIsOn is false and stop is called, even though isOn is still saved as true.
     */
    private void switchScreenSaver(boolean isOn){
        boolean needStart = false;
        ScreenSaverJudge finalJudge = null;
        if (mScreenSaverJudges != null){
            // Stops at the first veto, so later judges are not queried.
            for (ScreenSaverJudge judge : mScreenSaverJudges){
                if (!judge.needScreenSaver()){
                    finalJudge = judge;
                    break;
                }
            }
            if (finalJudge == null){
                needStart = true;
            }else {
                Log.v(TAG, "judge = " + finalJudge);
            }
        }else {
            needStart = true;
        }
        mSavedScreenSaverSwitch = isOn;

        boolean finalIsOn = needStart && isOn;

        Log.v(TAG, "isOn:" + isOn + " needStart = " + needStart + " finalIsOn:"+finalIsOn);
        if (mLastScheduledFuture != null) {
            mLastScheduledFuture.cancel(true);
        }
        // With zero delay this runs as soon as the worker is free; cancelling the previous future
        // drops a request that has not run yet.
        mLastScheduledFuture = mExecutorService.schedule(() -> {

            if (mScreenSaver == null){
                initScreenSaver();
            }
            if (finalIsOn) mScreenSaver.startScreenSaver();
            else mScreenSaver.stopScreenSaver();

        }, 0, TimeUnit.MICROSECONDS);
    }

    private void initScreenSaver(){
        // Android R and later toggle the window flag; earlier versions use the reflective system
        // timer when it is present and the local broadcast timer otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mScreenSaver = new AndroidRScreenSaver();
        }else {
            mScreenSaver = SystemScreenSaver.isSaverSupport() ? new SystemScreenSaver() : new LocalScreenSaver();
        }
    }

    @Override
    public boolean needScreenSaver() {
        return PackageUtil.isTopPackage();
    }
}
