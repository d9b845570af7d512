/*
 * Implements the download-platform component, mostly by forwarding each call and its package-name
 * key to the MultiAppFilter singleton, which holds all per-package download state. Store app-info
 * queries go to a new StoreQueryAppInfo, and T2 buffer clearing goes to
 * DownloadWindowDataManagerProxy. Media-info lookup builds a JSON request, posts it synchronously
 * and parses the reply itself. This class keeps no fields besides its log tag, so any required
 * order between the init, listener and start calls is enforced, or not, inside MultiAppFilter.
 */
package com.ralsadex.cyberui.downloadplatform;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.appmarket2.StoreQueryAppInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.multi.MultiAppFilter;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.t2.DownloadWindowDataManagerProxy;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPlatformApiImpl implements DownloadPlatformApi {

    /**
     * The tag resolves to "Launcher_DownloadPlatformApiImpl".
     */
    private static final String TAG = "Launcher_" + DownloadPlatformApiImpl.class.getSimpleName();

    /**
     * Only logs. The other methods do not depend on any setup done here, because they reach
     * MultiAppFilter through getInstance on each call.
     */
    @Override
    public void attach(Application application, Map<String, String> args) {
        Log.d(TAG, "attach: ");
    }

    @Override
    public void detach() {
        Log.d(TAG, "detach: ");
    }

    @Override
    public void initSimpleDownloadView(Context context, String packageName) {
        MultiAppFilter.getInstance().initSimpleDownloadView(context, packageName);
    }

    @Override
    public void initContext(Context context, String packageName) {
        MultiAppFilter.getInstance().initContext(context, packageName);
    }

    @Override
    public void initFullInfoDownloadView(Context context, String packageName) {
        MultiAppFilter.getInstance().initFullInfoDownloadView(context, packageName);
    }

    @Override
    public void initDownloadCommonParams(String appName, String packageName, String fileSize,
            int appCurrentVersionId, int appId, int supportDeviceType,
            boolean isImmersivePanelEntry) {
        MultiAppFilter.getInstance().initDownloadCommonParams(appName, packageName, fileSize,
                appCurrentVersionId, appId, supportDeviceType, isImmersivePanelEntry);
    }

    @Override
    public void setDownloadCallBackListener(IDownloadPlatformResultListener listener, String packageName) {
        MultiAppFilter.getInstance().setDownloadCallBackListener(listener, packageName);
    }

    @Override
    public void setProgressCallBackListener(DownloadProgressCallBack callBack, String packageName) {
        MultiAppFilter.getInstance().setProgressCallBackListener(callBack, packageName);
    }

    @Override
    public void setMiniLauncherDownloadCallbackListener(MiniLauncherDownloadCallback listener, String packageName) {
        MultiAppFilter.getInstance().setMiniLauncherDownloadCallbackListener(listener, packageName);
    }

    @Override
    public void setDownloadDialogStateListener(DownloadDialogStateListener listener, String packageName) {
        MultiAppFilter.getInstance().setDownloadDialogStateListener(listener, packageName);
    }

    @Override
    public void initDownloadFullParams(MediaInfoBean mediaInfoBean, String packageName) {
        MultiAppFilter.getInstance().initDownloadFullParams(mediaInfoBean, packageName);
    }

    /**
     * The public name maps to MultiAppFilter's notifyStartDownLoadAndShowDialog. The params and
     * listeners registered earlier for the same packageName are looked up there, not here.
     */
    @Override
    public void startDownLoadAndShowDialog(String packageName) {
        MultiAppFilter.getInstance().notifyStartDownLoadAndShowDialog(packageName);
    }

    /**
     * A fresh StoreQueryAppInfo is created for every query. Results arrive through appCallback
     * rather than a return value.
     */
    @Override
    public void queryAppInfo(Context context, List<String> pkgNames, QueryAppInfoCallback appCallback) {
        new StoreQueryAppInfo().getAppInfo(context, pkgNames, appCallback);
    }

    /**
     * Answers with MultiAppFilter.appIsDownloading for the package.
     */
    @Override
    public boolean queryAppIsInstalling(String packageName) {
        return MultiAppFilter.getInstance().appIsDownloading(packageName);
    }

    /**
     * Cold-boot clearing. The warm-boot variant below calls a different proxy method.
     */
    @Override
    public void clearT2PlatformBuffer(Context context) {
        DownloadWindowDataManagerProxy.cleanBufferByColdboot(context);
    }

    @Override
    public void clearT2PlatformBufferByWarmBoot(Context context) {
        DownloadWindowDataManagerProxy.cleanT2PlatformBufferByWarmBoot(context);
    }

    /**
     * The POST runs synchronously, so the calling thread waits for the server response.
     */
    @Override
    public MediaInfoBean getMediaInfoRequestInfo(String vid, String licenceId, String resId, String resSource) {
        JSONObject request = new JSONObject();
        try {
            // TextUtils.isEmpty treats null and "" alike, so every key is always present. For
            // example, vid = null is sent as "vid":"" instead of dropping the key, which
            // JSONObject.put with a null value would do.
            request.put("vid", TextUtils.isEmpty(vid) ? "" : vid);
            request.put("licenceId", TextUtils.isEmpty(licenceId) ? "" : licenceId);
            request.put("resId", TextUtils.isEmpty(resId) ? "" : resId);
            request.put("resSource", TextUtils.isEmpty(resSource) ? "" : resSource);
            String resp = HttpUtils.postHttpSync(request, Const.ServerUrl.GET_MEDIA_INFO_URL);
            Log.d(TAG, "resp : " + resp);
            MediaInfoBean mediaInfoBean = GsonFormatUtil.getResultFromJsonString(resp, MediaInfoBean.class);
            // Each bean returned from here has NewView set to true, as initDownloadFullParams
            // expects.
            mediaInfoBean.setNewView(true);
            return mediaInfoBean;
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            Log.e(TAG, "get media info err : " + jsonEx.getMessage());
            return null;
        }
    }

}
