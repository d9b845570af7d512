/*
 * Starts the launcher process and hands most of the application lifecycle to a THomeApp created by
 * reflection. attachBaseContext sets up the context utility and CA and keeps the base context.
 * onCreate then initialises the middleware and builds the THomeApp. It attaches TPlugin with the
 * saved base context and only then runs the THomeApp's onCreate. Memory, configuration and
 * terminate callbacks are forwarded to that instance. The class also supplies the WorkManager
 * configuration.
 */
package com.ralsadex.cyberui.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.component.arch.CA;
import com.ralsadex.component.arch.utils.CALog;
import com.ralsadex.cyberui.BaseApplication;
import com.ralsadex.cyberui.THomeApp;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.plugin.TPlugin;

import java.lang.reflect.InvocationTargetException;

public class LauncherApplication extends BaseApplication implements Configuration.Provider {
    private static final String TAG = "LauncherApplication";
    private THomeApp mHomeApp;
    private Context mBaseContext;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context has to be attached by super first, before ContextUtil or CA can use
        // this Application.
        super.attachBaseContext(base);
        ContextUtil.init(this, false);
        initCA();
        // Kept so that onCreate can pass the raw base context to TPlugin.
        mBaseContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initCommonComponent();
        // Must run before TPlugin.attachBaseContext and mHomeApp.onCreate, which both rely on this
        // instance.
        mHomeApp = createApp();
        TPlugin.attachBaseContext(mBaseContext, null);
        mHomeApp.onCreate();
        SelfLog.isShow = BuildConfig.DEBUG;
    }

    private THomeApp createApp() {
        try {
            // Looks the class up by name and calls its constructor that takes a BaseApplication,
            // passing this. The field is assigned here, so callers may ignore the return value.
            mHomeApp = (THomeApp) (Class.forName("com.ralsadex.cyberui.launcher.CyberApp").getConstructor(BaseApplication.class).newInstance(this));
        } catch (ClassNotFoundException e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        } catch (NoSuchMethodException e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        } catch (InstantiationException e) {
            Logger.d(TAG, Logger.getStackTraceString(e));
        }
        // Each reflection failure above is only logged, which leaves the field null. This check
        // turns that into a hard stop.
        if (mHomeApp == null) {
            throw new IllegalStateException("Init THomeApp failed, cannot continue!!");
        }
        return mHomeApp;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // This callback and the ones below assume onCreate has already set mHomeApp.
        mHomeApp.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mHomeApp.onTerminate();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mHomeApp.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Resources may be requested before onCreate has built the THomeApp, so it is created on
        // demand here.
        if (mHomeApp == null) {
            createApp();
        }
        return mHomeApp.getResources();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mHomeApp.onLowMemory();
    }

    private void initCA() {
        CA.setDebug(BuildConfig.DEBUG);
        CALog.setLogEnabled(BuildConfig.DEBUG);
        CA.init(this);
    }

    private void initCommonComponent() {
        MiddleWareApiImpl.initModule(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Logs WorkManager messages at INFO level and above and caps the scheduler limit at 120.
        return new Configuration.Builder()
                .setMinimumLoggingLevel(Log.INFO)
                .setMaxSchedulerLimit(120)
                .build();
    }
}
