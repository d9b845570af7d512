/*
 * Initializes the player SDK and tells a waiting listener whether it finished in time. The
 * constructor checks for a licence and either posts initSdk to the logic thread or defers it until
 * a remote licence fetch calls back. initSdk hands the licence config to UniSDKShell, whose
 * library-load callback initializes the player and marks init as over. checkInitOver registers one
 * listener and arms a 30-second timeout on a main-looper handler; the listener gets success when
 * loading finishes, or an error if the timeout fires first.
 */
package com.ralsadex.cyberui.widget.block.media.tencent;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.InitConfig;

/**
 * 初始化sdk相关
 */
public class TencentUniSDKUtil {
    public static String TAG = "TencentUniSDKUtil";
    private static final int NO_LICENCE = -1;
    /**
     * Volatile so the load callback's write is seen by the caller and main threads. It stays false
     * if the libraries fail to load.
     */
    private volatile boolean isInitOver = false;
    //设置30s timeout
    private int mSleepTime = 30 * 1000;
    private Context mContext;
    private boolean mInitSuccess;

    private static TencentUniSDKUtil mTencentUniSDKUtil;

    protected TencentUniSDKUtil(Context application) {
        this.mContext = application;
        Log.d(TAG, "create.");
        //拉一次licence  确保能拉到
        int licence = LicenceConfig.INSTANCE.fetchLicence();
        // With no cached licence, init waits for the remote fetch callback. initSdk checks the
        // licence again and returns if it is still missing.
        if (licence == NO_LICENCE) {
            LicenceConfig.INSTANCE.fetchRemoteLicence(this::runInitSdkThread);
        } else {
            //否则进入初始化流程
            runInitSdkThread();
        }
    }

    private void runInitSdkThread() {
        ThreadUtils.post2Logic(() -> this.initSdk());
    }


    public static TencentUniSDKUtil getInstance(Application application) {
        if (mTencentUniSDKUtil == null) {
            synchronized (TencentUniSDKUtil.class) {
                if (mTencentUniSDKUtil == null) {
                    mTencentUniSDKUtil = new TencentUniSDKUtil(application);
                }
            }
        }
        return mTencentUniSDKUtil;
    }

    private final int START_LOADING = 0;
    private final int END_LOADING = 1;

    private void initSdk() {
        //没有licence  不用初始化
        if (LicenceConfig.INSTANCE.fetchLicence() == NO_LICENCE) return;
        //已经初始化就不用重复初始化
        if (mInitSuccess) return;
        try {
            //加个catch 避免导致主程序死亡
            InitConfig initConfig = UniFactory.INSTANCE().createBuilder(LicenceConfig.INSTANCE.fetchLicence());
            mInitSuccess = UniSDKShell.init(mContext, initConfig,
                    new UniSDKShell.DynamicLibsLoadCallBack() {
                        @Override
                        public void libsLoadFinished() {
                            try {
                                boolean succ = TvTencentSdk.getInstance().initPlayerSdk();
                                Log.d(TAG, "initPlayerSdk == " + succ);
                            } catch (Exception e) {
                                Logger.w(TAG, e.getMessage());
                            }
                            isInitOver = true;
                            // Clears a pending timeout (what 0 is START_LOADING) so the listener
                            // gets no error after loading finished; END_LOADING then delivers
                            // success on the main thread.
                            mMainHandler.removeMessages(0);
                            mMainHandler.sendEmptyMessage(END_LOADING);
                        }

                        @Override
                        public void libsLoadFailed(int arg0, String arg1) {
                            // Only logged: isInitOver stays false, so a waiting listener receives
                            // an error when its timeout fires.
                            Log.v(TAG, "libsLoadFailed : arg0 " + arg0 + " , message : " + arg1);
                        }
                    });
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }


    /**
     * Replaces any earlier listener. If init is already over, success is called at once on the
     * caller's thread. Otherwise any earlier timeout is reset and a new one is armed, and the
     * second isInitOver check drops it if loading finished meanwhile.
     */
    public void checkInitOver(IUniSDKShellInitListener listner) {
        this.listner = listner;
        if (isInitOver) {
            listner.success();
        } else {
            if (mMainHandler.hasMessages(START_LOADING)) {
                mMainHandler.removeMessages(START_LOADING);
            }
            mMainHandler.sendEmptyMessageDelayed(START_LOADING, mSleepTime);
            if (isInitOver) {
                mMainHandler.removeMessages(START_LOADING);
            }
        }
    }

    // 判断是否能够获取到licence  防止获取不到
    public boolean isLicenceRight( int licence) {
        return LicenceConfig.INSTANCE.isLicenceRight(licence);
    }

    private IUniSDKShellInitListener listner = null;

    public interface IUniSDKShellInitListener {
        void success();

        void error(String msg);
    }

    /**
     * Built on the main looper, so message-driven listener calls run on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == START_LOADING) {
                if (isInitOver) {
                    if (listner != null) {
                        listner.success();
                    }
                } else {
                    if (listner != null) {
                        listner.error("alredy waiting " + mSleepTime / 1000 + "s,faild");
                        // Dropping the listener after an error stops a later END_LOADING from also
                        // reporting success.
                        listner = null;
                    }
                }
            } else if (msg.what == END_LOADING) {
                if (listner != null) {
                    listner.success();
                }
            }
            super.handleMessage(msg);
        }
    };

    public void releaseListener() {
        listner = null;
    }
}
