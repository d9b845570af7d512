/*
 * Implements the component entry point that builds picture-in-picture video controllers and
 * validates block data. createVideoController and the two check methods accept untyped Objects and
 * downcast them: creation throws on a non-BlockBean, while the checks return false for a wrong
 * type and otherwise defer to DataManager. initSdk gets a media player manager from
 * MediaManagerCreator, initialises it, then registers an activity lifecycle listener on the
 * Application that tells the Tencent player SDK when the app goes to the background.
 * destroyMediaPlayerManager releases the manager through the same creator class.
 */
package com.ralsadex.cyberui.widget.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.PackageUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.widget.block.media.DataManager;
import com.ralsadex.cyberui.widget.block.media.IMediaPlayerManager;
import com.ralsadex.cyberui.widget.block.media.MediaManagerCreator;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.player.KTTV_SDKMgr;

import java.util.Map;

public class PIPBlockComponentImpl implements PIPBlockApi{

    private final static String TAG = PIPBlockComponentImpl.class.getSimpleName();
    /**
     * 创建画中画videoController
     *
     * @param context
     * @param blockBean:需要控制播放的视频区块数据，只能传BlockBean类型
     *                         否则抛出RuntimeException
     * @return
     */
    @Override
    public PIPVideoController createVideoController(Context context, Object blockBean){
        // Rejects anything but a BlockBean, including null, since instanceof is false for null;
        // the exception message names the required class.
        if (!(blockBean instanceof BlockBean)){
            throw new RuntimeException("blockBean must instance of " + BlockBean.class.getName());
        }
        // Each call builds a new controller with its own new PIPVideoBlockView, so every caller
        // gets a separate instance.
        return new PIPVideoControllerImpl(context, (BlockBean) blockBean);
    }

    @Override
    public boolean checkVideoData(Object blockBean) {
        // A null or wrongly typed argument counts as invalid data and returns false rather than
        // throwing, unlike createVideoController.
        if (blockBean instanceof BlockBean){
            return DataManager.checkVideoData((BlockBean) blockBean);
        }
        return false;
    }

    @Override
    public boolean checkResourceData(Object blockResourceBean, int defaultVideoCount, boolean checkEmptyResource) {
        // The video count and empty-resource flag are passed unchanged to DataManager, which alone
        // decides validity for a real BlockResourceBean.
        if (blockResourceBean instanceof BlockResourceBean){
            return DataManager.checkResourceData((BlockResourceBean) blockResourceBean, defaultVideoCount, checkEmptyResource);
        }
        return false;
    }

    @Override
    public void initSdk(Context context, Object licenceConfig) {
        // The application context is cast to Application so the lifecycle listener below can be
        // registered on it.
        final Application application = (Application) context.getApplicationContext();
        // The manager is built on the application context with the licence from
        // LicenceConfig.INSTANCE; if the creator returns null, player initialisation is skipped
        // but the listener is still registered.
        IMediaPlayerManager  mediaManager = MediaManagerCreator.getMediaPlayerManager(
                context.getApplicationContext(), String.valueOf(LicenceConfig.INSTANCE.fetchLicence()), "1",
                null);
        if (mediaManager != null) {
            mediaManager.initMediaPlayer();
        }
        // One listener is registered per initSdk call; of its callbacks, only onActivityStopped
        // does any work.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only stops of BaseActivity screens are checked; the SDK is told the app went to
                // the background when the package PackageUtil.getTopPackage reports differs from
                // this application's package.
                if (activity instanceof BaseActivity) {
                    // Any exception from the package lookup or the SDK call is caught and printed,
                    // so it never propagates out of the lifecycle callback.
                    try {
                        if (!application.getPackageName().equals(PackageUtil.getTopPackage(activity))) {
                            Log.v(TAG, "============== TvTencentSdk.getmInstance().notifyAppToBack(); ======= when onStop: " + this);
                            tencentNotifyAppToBack();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Fetches the player object from the TvTencentSdk singleton on each call and does nothing when
     * it is null.
     */
    private void tencentNotifyAppToBack() {
        KTTV_SDKMgr kttv_sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (kttv_sdkMgr != null) {
            kttv_sdkMgr.notifyAppToBack();
        }
    }

    /**
     * Public counterpart of tencentNotifyAppToBack, with the same null guard on the SDK player
     * object.
     */
    public void tencentNotifyAppToFront() {
        KTTV_SDKMgr kttv_sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (kttv_sdkMgr != null) {
            kttv_sdkMgr.notifyAppToFront();
        }
    }

    /**
     * True only for a ConfigBean whose flow preview value equals exactly "yes"; null or any other
     * type gives false.
     */
    private boolean isFlowPreviewEnable(Object object) {
        if (object instanceof ConfigBean) {
            return TextUtils.equals(((ConfigBean) object).getFlowPreview(), "yes");
        }
        return false;
    }



    @Override
    public void destroyMediaPlayerManager() {
        // Releases the media player manager through MediaManagerCreator, the same class initSdk
        // obtained it from.
        MediaManagerCreator.destoryMediaPlayerManager();
    }

    /**
     * IComponent lifecycle hooks; this implementation keeps no state tied to attach or detach, so
     * both do nothing.
     */
    @Override
    public void attach(Application application, Map<String, String> stringMap) {

    }

    @Override
    public void detach() {

    }
}
