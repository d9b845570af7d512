/*
 * Downloads the launcher's layout and content templates on a background thread and decides whether
 * they differ from the cached copy. When they do, it writes them to the next cache directory and
 * broadcasts a Template_Update intent. onCreate starts the worker thread, registers a connectivity
 * and device-login receiver, and posts a getAndLoadCyberData task; onStartCommand can also post a
 * forced task and a disk-space check. Each task calls loadCyberDataFromServer, which checks
 * platform flags and system properties, then resolves domain, launcher id and licence and requests
 * layout then content. It compares both results tab by tab and block by block, and on some exits
 * stops the service and may kill the process. Retry counters, flags and the diagnostic message
 * string are instance fields shared by these tasks, which all run one at a time on the single
 * sWorker thread.
 */
package com.ralsadex.cyberui.data.manager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsadex.adsdk.core.MSystemProperties;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.DomainManager;
import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.corepage.data.ITemplateRepo;
import com.ralsadex.cyberui.corepage.data.TemplateRepoImpl;
import com.ralsadex.cyberui.corepage.util.CyberDataManager;
import com.ralsadex.cyberui.data.request.GetTabsRequest;
import com.ralsadex.cyberui.entry.DomainList;
import com.ralsadex.cyberui.launcherupdate.VideoAppList;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.ImageCacheConfig;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.config.MachineInfoBean;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.KVStorage.BlockKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.middleware.util.subscriber.OpenSortUtil;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.templatedata.appbean.LauncherIdBean;
import com.ralsadex.cyberui.templatedata.singletabbean.TabsBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.ConfigBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.cyberui.utils.RemoteGuideUtils;
import com.ralsadex.ff.component.animer.immersive.ImmersiveData;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpFileUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Background service that fetches layout and content templates from the server. It compares them
 * with the cached ones and, when they differ, writes the new ones to the next cache directory and
 * broadcasts com.ralsadex.cyberui.Template_Update. All loading runs on the sWorker thread.
 */
public class CyberService extends Service {

    /**
     * Package name that GetIDSFromAction looks for, either as an action's package name (ignoring
     * case) or inside its action string; sendVideosToVOD also uses it as the explicit target
     * package of the video-id broadcast.
     */
    public static String VOD_PACKAGENAMR = "com.ralsadex.vod";
    /**
     * Map key whose value GetIDSFromMap collects as a video id; the match ignores case.
     */
    public static String VOD_VIDEOID = "videoId";
    /**
     * Second map key collected by GetIDSFromMap, treated the same way as VOD_VIDEOID.
     */
    public static String VOD_COVERID = "cover_id";

    /**
     * Static so that the static getUpdateTPCount can log with it as well.
     */
    private static final String tag = "cyber.CyberService";
    /**
     * Diagnostic text for one load run: reset to empty when loadCyberDataFromServer starts,
     * appended to at each exit, passed to quitSelf for logging, and written to err_msg.txt by
     * getAndLoadCyberData after the run. The initial text is only seen if nothing has run yet.
     */
    private String mTemplateUpdateMesg = "Soryy hasn't start loadCyberDataFromServer";

    private String jsonPath = "";
    /**
     * Filled only by prepareLauncherId when the launcher id request returns error_code 1000, then
     * sent as the launcher_id extra of the update broadcast; it stays empty when no id was fetched
     * by this instance.
     */
    private String launcherId = "";

    /**
     * Raised in every getAndLoadCyberData constructor and lowered at the end of its run, so it
     * counts tasks created but not yet finished; it is static and shared by every instance of the
     * service.
     */
    protected static int runnableTaskCount = 0;
    // 最大尝试次数
    private int httpTryTimes = 0;

    /**
     * Set by the showProgress start extra; the next task to run copies it into its own toast flag
     * and clears it, so it affects one run only.
     */
    private boolean isShowTemplateResult = false;
    /**
     * Set by the messagebox start extra and only ever set to true here; it makes
     * getLayoutReqFormBody send push_flag "1" instead of "2".
     */
    private boolean isFromMessageBox = false;
    /**
     * Seconds to wait before re-asking for the layout when the server reports no change while the
     * stored template came from the asset files; read from cloud config on create and on FORCE
     * starts.
     */
    private int httpAssertTryDelayTime = 0;
    /**
     * Number of remaining asset-template retries; each scheduled retry lowers it by one, and
     * retries stop once it reaches zero.
     */
    private int httpAssertTryTimes = 0;

    /**
     * Intent extra key read in onStartCommand and echoed unchanged in the Template_Update
     * broadcast.
     */
    public static final String RELOAD_BY_CP_CHANGE = "reloadByCpChange";
    /**
     * When true, a new layout that lacks the tab needed by the current or boot-default mode is
     * still applied, and the matching mode reset is sent after the update broadcast instead of
     * returning early.
     */
    private boolean reloadTemlateByCp = false;

    /**
     * Bound to the main looper because loading runs on sWorker and Toast must be shown from a
     * thread with a looper.
     */
    private final Handler toastHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once a layout response arrives; a non-forced task then skips loading, while a forced
     * task clears it first so it always loads.
     */
    private boolean isUpdateTemplateLoaded = false;
    // 后台工作线程
    protected static Handler sWorker;

    /**
     * Runs one whole update pass and returns false on every abort or failure. It returns true when
     * the new layout lacks the active mode's tab (without a CP reload), when the server reports
     * the layout unchanged, or when new files were written and broadcast. It blocks on synchronous
     * HTTP calls and Thread.sleep, and its only caller here is getAndLoadCyberData running on
     * sWorker.
     */
    public boolean loadCyberDataFromServer(Context context, boolean showProgressTips) {


        // The repository reads the cached layout and content JSON, falls back to the asset JSON,
        // and writes new files to the cache directory chosen further down.
        BlockKVStorage kvStorage = new BlockKVStorage(context);
        AppConfigKVStorage storage = new AppConfigKVStorage(this);
        ITemplateRepo repo = new TemplateRepoImpl(LauncherApp.getInstance().getApplicationContext(),
                kvStorage, storage);

        // Cleared first so the message written to err_msg.txt after this run describes only this
        // run.
        mTemplateUpdateMesg = "";
        // Platform switch for content updates. quitSelf stops the service and, when no activity is
        // alive in the process, kills it; with progress tips on it first sleeps 5000 ms so the
        // toast can still be read.
        if (!PlatformInfo.getInstance().getIsNeedUpdateContent()) {
            Log.d(tag, "config no need to update content ,so return ;");
            mTemplateUpdateMesg += "config no need to update content ,so return ;\n";
            showToast(context, "config no need to update content, return;", showProgressTips);
            quitSelf(mTemplateUpdateMesg,showProgressTips?5000:-1);
            return false;
        } else {
            Log.d(tag, "PlatformInfo getIsNeedUpdateContent: 允许更新内容");
        }

        // The system property defaults to "true", so only an explicit other value blocks the
        // update.
        if (!isNeedUpdate()) {
            Log.d(tag, "Property IS_NEED_UPDATE is false, so return;");
            mTemplateUpdateMesg += "Property IS_NEED_UPDATE is false, so return;\n";
            showToast(context, "Property IS_NEED_UPDATE is false, return;", showProgressTips);
            quitSelf(mTemplateUpdateMesg,showProgressTips?5000:-1);
            return false;
        } else {
            Log.d(tag, "MSystemProperties : 允许更新内容");
        }

        try {
            Log.d(tag, "loadCyberDataFromServer start!!!");

            // Returns without calling quitSelf, so the service keeps running and its connectivity
            // receiver can start another attempt once the network comes back.
            if (!CommonUtil.is_network_available(context)) {
                Log.d(tag, "network unavailable so return ;");
                mTemplateUpdateMesg += "network unavailable so return ;\n";
                showToast(context, "network unavailable, return;", showProgressTips);
                return false;
            }

            // Marks lastUpdataSuccess true before any request is made; commit writes
            // synchronously.
            SharedPreferences sp = context.getSharedPreferences("conf", Context.MODE_PRIVATE);
            sp.edit().putBoolean("lastUpdataSuccess", true).commit();
            mTemplateUpdateMesg += "network available so start update ;\n";
            showToast(context, "network available, start update;", showProgressTips);

            // PlatformInfo.check must pass before any template request is sent; otherwise the run
            // ends here with false.
            if (!PlatformInfo.getInstance().check()) {
                Log.d(tag, "platform info not valid, give up load cyber data;");
                mTemplateUpdateMesg += "platform info not valid, give up load cyber data;\n";
                return false;
            }

            // Stays null unless the signature shortcut below is used, and it is only saved after a
            // successful cache write.
            String tabsSignature = null;
            ConfigBean configBean = ConfigBeanUtil.getConfigInfoByLocal(this);
            // The tab-signature shortcut applies only when the local config has template_refresh
            // 0. The stored signature is sent to the server, and an equal, non-empty reply means
            // the tabs are unchanged, so the run ends before any layout request. Example: stored
            // "abc" and server "abc" returns false here; server "abd" continues and "abd" is saved
            // at the end.
            if (configBean != null && configBean.getTemplate_refresh() == 0) {
                String signature = storage.get("tabs_signature");
                Log.d(tag, "signature:" + signature);
                tabsSignature = getTabsSignature(signature);
                if (!StringUtils.isEmpty(signature) && !StringUtils.isEmpty(tabsSignature)
                        && signature.equals(tabsSignature)) {
                    Log.d(tag, "tabs no change");
                    mTemplateUpdateMesg += " tabs no change \n";
                    return false;
                }
            } else {
                Log.d(tag, "configBean：" + configBean);
            }

            Log.d(tag, "tabsSignature：" + tabsSignature);

            // Parsed from a string; a missing value parses to false.
            boolean isAssert = Boolean.parseBoolean(storage.get("app_config_template_is_assert"));
            Logger.d(tag, "从AppConfigKVStorage中获取到isAssert : " + isAssert);

            // A usable cache needs both the layout and the content; if either is missing, both are
            // read from the asset JSON and the asset flag is saved as true.
            TemplateBean curTemplate = repo.readLayoutByJson();
            TemplateData curTemplateData = repo.readContentByJson();
            // 标记是否使用Assert模板
            if (curTemplate != null && curTemplateData != null) {
                // Carries the persisted asset flag onto the cached template so later checks can
                // tell where the current layout came from.
                curTemplate.setIsAssert(isAssert);
            } else {
                String layoutStr = repo.readAssertJson(ITemplateRepo.Type.LAYOUT);
                String contentStr = repo.readAssertJson(ITemplateRepo.Type.CONTENT);
                curTemplate = GsonFormatUtil.getResultFromJsonString(layoutStr, TemplateBean.class);
                curTemplateData = GsonFormatUtil.getResultFromJsonString(contentStr, TemplateData.class);
                curTemplate.setIsAssert(true);
                storage.save("app_config_template_is_assert", String.valueOf(true));
                Log.d(tag, "无缓存，读取Assert");
            }

            Log.d(tag, "getCurrCyberData template is assert " + curTemplate.isAssert());
            Log.d(tag, "start load cyber data from server, current: " + curTemplate);
            mTemplateUpdateMesg += "start load cyber data from server, current: " + curTemplate + ";\n";

            // 获取环境地址
            loadLauncherId(context);
            // Domain lookup: the first domain in the list is stored in the persistent domain
            // property only if the server answers. When it differs from the value stored before,
            // the API root is rebuilt and a domain-update broadcast tells other components.
            DomainManager.getInstance().LoadDomainFromServer(this, new DomainManager.DomainListener() {
                @Override
                public void onLoadingComplete(Object result, DomainList list) {
                    Log.d(tag, "DomainManager onLoadingComplete");
                    String temp = DomainManager.getInstance().getFirstDomainAddress(list);
                    Log.d(tag, "DomainManager temp:" + temp);
                    if (temp != null) {
                        boolean reachable = NetworkUtil.isServerReachable(temp);
                        Log.d(tag, "DomainManager reachable:" + reachable);
                        if (reachable) {
                            Log.d(tag, "MSystemProperties CONFIGURE_DOMAIN_ADDRESS:" + temp);
                            // The old value is read before the overwrite so the comparison below
                            // can tell whether the domain really changed; the default is "" so a
                            // missing property reads as empty.
                            String oldDomain = MSystemProperties.getInstance().get("persist.sys.cyberui.nanxin.url", "");
                            MSystemProperties.getInstance().set("persist.sys.cyberui.nanxin.url", temp);
                            // An empty old value also counts as different, so the first domain
                            // ever found also triggers the API root update and broadcast.
                            if (oldDomain != null && !oldDomain.equals(temp)) {
                                // The new root is the domain followed by "/api/" and API_VERSION,
                                // so domain H gives H/api/ followed by the version.
                                Const.LocalRes.modifyAPI_ROOT(temp + "/api/" + Const.ServerUrl.API_VERSION);
                                Intent intent = new Intent();
                                intent.setAction("androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // FLAG_RECEIVER_INCLUDE_BACKGROUND
                                    intent.addFlags(0x01000000);
                                }
                                CyberService.this.sendBroadcast(intent);
                            }
                        }
                    }
                }

                @Override
                public void onLoadingFailed() {
                    Log.d(tag, "DomainManager onLoadingFailed");
                }
            });

            // Fetches machine info before the layout request; its result only affects the licence
            // cache, not the control flow here.
            requestLicence();
            // Empty buffer handed to postHttpSync, which may append a key to it; its length is
            // checked later before both request keys are stored.
            StringBuffer key1 = new StringBuffer("");
            // Layout request built from the current template's id, publish time and type plus the
            // platform fields, so the server can answer relative to what is cached.
            String layoutJsonStr = HttpUtils.postHttpSync(getLayoutReqFormBody(curTemplate, isFromMessageBox), Const.ServerUrl.GET_LAYOUT, key1);
            Log.v(tag, "layoutJsonStr:" + layoutJsonStr);
            Log.i(tag, "layoutKeyBuffer:" + key1.toString());
            // A null response uses the retry budget. With httpTryTimes 2 the first failure retries
            // in 10 s and leaves 1, the second retries and leaves 0, and the third falls into the
            // domain reset below.
            if (layoutJsonStr == null) {
                Log.d(tag, "get json fail, layoutJsonStr = null, httpTryTimes:" + httpTryTimes);
                mTemplateUpdateMesg += "get laoutjson null so return;\n";
                if (httpTryTimes > 0) {
                    Log.d(tag, "--------zboyj doGet fail, will try again 10s later...");
                    showToast(context, "get layout fail, return, try 10s later, httpTryTimes: " + httpTryTimes, showProgressTips);

                    // Posted as forced so that isUpdateTemplateLoaded, still false at this point,
                    // cannot stop the retry anyway.
                    sWorker.postDelayed(new getAndLoadCyberData(true, showProgressTips), 10 * 1000);
                    httpTryTimes--;
                } else {
                    showToast(context, "get layout fail, return, httpTryTimes: " + httpTryTimes, showProgressTips);
                    Log.d(tag, "ServerUrl.SERVER:" + Const.ServerUrl.SERVER + ",,,API_ROOT:" + Const.ServerUrl.API_ROOT);
                    // Out of retries with a custom API root: the stored domain is cleared and the
                    // root goes back to the default https server, so the next request after the
                    // domain-update broadcast goes to the default host.
                    if (!Const.ServerUrl.API_ROOT.equals("https://" + Const.ServerUrl.SERVER)) {
                        MSystemProperties.getInstance().set("persist.sys.cyberui.nanxin.url", "");
                        Const.LocalRes.modifyAPI_ROOT("https://" + Const.ServerUrl.SERVER);
                        Intent intent = new Intent();
                        intent.setAction("androidtcl.intent.action.DOMAIN_ADDRESS_UPDATE");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // FLAG_RECEIVER_INCLUDE_BACKGROUND
                            intent.addFlags(0x01000000);
                        }
                        sendBroadcast(intent);
                    }
                }
                return false;
            }
            //标识已经加载过更新后的模板的flag
            isUpdateTemplateLoaded = true;
            // Starts as the cached template id and is replaced by the new layout's id when that
            // parses; the content request below is made for this id.
            int templateId = curTemplate.getId();
            TemplateBean newTemplate = GsonFormatUtil.getResultFromJsonString(layoutJsonStr, TemplateBean.class);
            // Set only during a CP reload; it asks for the boot-default mode reset after the
            // update broadcast.
            boolean bootDefaultTabMode = false;
            // Set only during a CP reload; it asks for the current mode change after the update
            // broadcast.
            boolean needChangeBootDefaultMode = false;
            if (newTemplate != null) {
                // 开机默认模式为用户设置的默认模式
                boolean isBootModeUserOperate = SettingsManager.isBootModeUserOperate();
                Log.i(tag, "priority:" + newTemplate.getPriority() + " isBootModeUserOperate:" + isBootModeUserOperate);
                // Only when the user has not set the boot mode himself does the server priority
                // choose it: priority 0 gives boot mode 1 (written only if different) and priority
                // 1 gives boot mode 2; other priorities leave it as it is.
                if(!isBootModeUserOperate){
                    int priority = newTemplate.getPriority();
                    if(priority == 0){
                        if (SettingsManager.getBootMode() != 1) {
                            SettingsManager.setBootMode(1,false);
                        }
                    } else if(priority == 1){
                        SettingsManager.setBootMode(2,false);
                    }
                }

                templateId = newTemplate.getId();
                Log.d(tag, "----------- bean.getId() = " + newTemplate.getId());
                // 接口返回template_id=-1且error_code=1000时，视为布局无变化
                if (-1 == newTemplate.getId() && 1000 == newTemplate.getErrorCode()) {
                    // The layout endpoint signals "unchanged" with template id -1 and error code
                    // 1000; nothing new is written on this path.
                    Log.d(tag, "Check error_code == 1000 && template_id == -1, layout no change!");
                    mTemplateUpdateMesg += "Check error_code == 1000 && template_id == -1;\n";
                    mTemplateUpdateMesg += "layout no change so return;\n";
                    // 请求不到，且现在内存中模板是assert模板，则继续获取assert模板
                    if (curTemplate != null && isAssert && httpAssertTryTimes > 0 && httpAssertTryDelayTime > 0) {
                        // When the persisted asset flag was true and the cloud retry count and
                        // interval are both positive, the load is retried as a forced task after
                        // the interval. Example: count 3 and interval 60 give up to three reruns
                        // 60 s apart before showNoChanged runs.
                        Log.d(tag, "template is null so assert template will try again "
                                + httpAssertTryDelayTime + "s later..." + "httpAssertTryTimes " + httpAssertTryTimes);
                        sWorker.postDelayed(new getAndLoadCyberData(true, showProgressTips),
                                httpAssertTryDelayTime * 1000);
                        httpAssertTryTimes--;
                        return false;
                    } else {
                        // showNoChanged raises the update counter, stops the service and returns
                        // true.
                        return showNoChanged(context, showProgressTips);
                    }
                }

                String currentTabMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
                // tabModeCheck is true when the active mode needs a tab the new layout lacks.
                // Without a CP reload the run returns here and leaves the cache untouched; with
                // one it goes on and switches the mode after the broadcast.
                if (tabModeCheck(currentTabMode, newTemplate)) {
                    Log.d(tag,"check currentTabMode return");
                    if (!reloadTemlateByCp) {
                        return true;
                    } else {
                        needChangeBootDefaultMode = true;
                    }
                }

                String bootDefaultModeTemp = CA.of(SettingApi.class).getBootDefaultMode();
                // The same check for the boot-default mode, skipped when that mode is "default".
                if (!TextUtils.equals(bootDefaultModeTemp,"default")
                        && tabModeCheck(bootDefaultModeTemp,newTemplate)) {
                    Log.d(tag,"check bootDefaultMode return");
                    if (!reloadTemlateByCp) {
                        return true;
                    } else {
                        bootDefaultTabMode = true;
                    }
                }
            } else {
                // A layout that fails to parse is reported, but the content request still runs
                // with the cached template id; the run stops at the layout validity check further
                // down, before any cache file is written.
                Log.d(tag, "bean == null");
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("38CA6571C0",
                                3, "", String.valueOf(curTemplate.getId()), "请求失败");
            }

            // --------------- content begin-------------------
            int waitTime = getWaitTimeOfConfigInfo(context);
            // Optional delay in milliseconds taken from configbean.json before the content
            // request; a missing file or a negative value means no wait.
            if (waitTime > 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            StringBuffer key2 = new StringBuffer("");
            // Content is requested for templateId, so a parsed new layout and its content stay
            // paired; key2 works like key1.
            String contentJsonStr = HttpUtils.postHttpSync(genContentReqFormBody(templateId), Const.ServerUrl.GET_CONTENT, key2);
            Log.i(tag, "contentKeyBuffer:" + key2.toString());
            TemplateData newTemplateData = GsonFormatUtil.getResultFromJsonString(contentJsonStr, TemplateData.class);
            // Missing or invalid content uses the same 10-second retry budget as the layout
            // request. Once it is exhausted and the content parsed but failed its check with an id
            // other than -1, a separate check-failure report is sent.
            if ((newTemplateData == null || !newTemplateData.check())) {
                Log.d(tag, "data == null or check err 00");
                mTemplateUpdateMesg += "data == null or check err so return\n";

                if (httpTryTimes > 0) {
                    Log.d(tag, "--------zboyj data == null or check err, will try again 10s later...");
                    showToast(context, "get content fail or check err, return, try 10s later, httpTryTimes: " + httpTryTimes, showProgressTips);

                    sWorker.postDelayed(new getAndLoadCyberData(true, showProgressTips), 10 * 1000);
                    httpTryTimes--;
                } else {
                    showToast(context, "get content fail or check err, return, httpTryTimes: " + httpTryTimes, showProgressTips);
                    if ((newTemplateData != null && !newTemplateData.check()) && newTemplateData.getId() != -1) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("jsontype", "content");
                        hashMap.put("templateId", String.valueOf(newTemplateData.getId()));
                        CA.of(IReportApi.class).getBIReportApi().customErrorReport("checkTempalteFailed", hashMap);
                    }
                }
                // This failure report is sent on every content failure, whether or not a retry was
                // scheduled.
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("38CA6571C0",
                                3, "", String.valueOf(curTemplate.getId()),
                                "请求失败",
                                "TemplateData net 加载失败");
                return false;
            }
            // An invalid layout is only reported here; the return comes after curTemplate has been
            // prepared below.
            if (newTemplate != null && !newTemplate.check()) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("jsontype", "layout");
                hashMap.put("templateId", String.valueOf(newTemplate.getId()));
                CA.of(IReportApi.class).getBIReportApi().customErrorReport("checkTempalteFailed", hashMap);
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("38CA6571C0",
                                3, "", String.valueOf(curTemplate.getId()),
                                "请求失败");
            }
            // Success report carrying both the new and the cached template ids.
            if (newTemplate != null) {
                CA.of(IReportApi.class).getBIReportApi()
                        .formatParamsAndReport("38CA6571C0",
                                3, String.valueOf(newTemplate.getId()),
                                String.valueOf(curTemplate.getId()),
                                "请求成功");
            }

            // Joins the cached content into curTemplate and rebuilds its tab data before it is
            // compared with newTemplate.
            TemplateBeanUtil.setData(curTemplateData, curTemplate);
            curTemplate.makeupData();
            TemplateBeanUtil.initTotalTabs(curTemplate);

            /*
             * 请求到的layout json无效时，不往下继续执行下去了
             * 这样在没成功请求到新的template时，上一次的template也不会被删除掉
             */
            if (newTemplate == null || !newTemplate.check()) {
                Log.d(tag, "bean check failed layout and content no change!");
                mTemplateUpdateMesg += "layout and content no change so return\n";
                showToast(context, "layout and content no change! return", showProgressTips);
                return false;
            }

            // layoutChanged means files must be rewritten, tabChanged adds the istabChanged extra
            // to the broadcast, and contentChanged records changed block data; each of them is
            // only ever set to true.
            boolean layoutChanged = false;
            boolean tabChanged = false;
            boolean contentChanged = false;

            // With open sort enabled, a different tab order counts as both a tab change and a
            // layout change, even if isChanged below reports nothing.
            if (OpenSortUtil.getSystemOpenSort()) {
                if (!checkSortTab(newTemplate, curTemplate)) {
                    Log.d(tag, "layoutChanged open sort changed");
                    tabChanged = true;
                    layoutChanged = true;
                }
            }

            // The detailed comparison runs only when isChanged reports a difference or the sort
            // check already found one; otherwise the run ends with no change.
            if (newTemplate.isChanged(curTemplate) || layoutChanged) {
                Log.d(tag, "layout or content changed!");
                mTemplateUpdateMesg += "layout or content changed;\n";
                // A different number of tabs is enough to mark both tab and layout changes and
                // skip the finer checks.
                if (!layoutChanged && newTemplate.getTabs().size() != curTemplate.getTabs().size()) {
                    Log.d(tag, "layoutChanged tab 变化");
                    Log.d(tag, "bean.getTabs().size():" + newTemplate.getTabs().size() + "curTemplate.getTabs().size():" + curTemplate.getTabs().size());
                    mTemplateUpdateMesg += "currTemplateBean tabsize=" + curTemplate.getTabs().size()
                            + ";newTempalte tabsize =" + newTemplate.getTabs().size()
                            + ";\n";
                    tabChanged = true;
                    layoutChanged = true;
                }
                if (!layoutChanged) {
                    // Missing waterfall orders on either side, or orders of different length,
                    // count as a layout change.
                    List<String> tabdlist = newTemplate.getWaterfallOrder();
                    List<String> oldtabidlist = curTemplate.getWaterfallOrder();
                    if (tabdlist == null || oldtabidlist == null || tabdlist.size() != oldtabidlist.size()) {
                        Log.d(tag, "layoutChanged waterfallOrder tab changed");
                        layoutChanged = true;
                    }

                    if (!layoutChanged) {
                        // For each waterfall position the first tab id is resolved in both
                        // templates; a missing tab, a renamed tab, a sub-tab order appearing, a
                        // different sub-tab count, or a sub-tab that cannot be resolved or was
                        // renamed marks the layout changed.
                        int waterfallOrderCount = tabdlist.size();
                        // 1.把current中的tab以id来检索
                        for (int m = 0; m < waterfallOrderCount; m++) {
                            int[] tabids = TemplateBeanUtil.getWaterfallOrderByIndex(m, newTemplate);
                            // Only the first id of each waterfall entry is resolved; a missing tab
                            // stops the scan at once.
                            TabBean newtab = TemplateBeanUtil.getTabById(tabids[0], newTemplate);
                            if (newtab == null) {
                                Log.d(tag, "layoutChanged tab 变化");
                                layoutChanged = true;
                                break;
                            }

                            for (int k = 0; k < waterfallOrderCount; k++) {
                                int[] tabids2 = TemplateBeanUtil.getWaterfallOrderByIndex(m, curTemplate);
                                TabBean oldtab = TemplateBeanUtil.getTabById(tabids2[0], curTemplate);

                                // 若tab名字没变化，再看sub
                                if (oldtab != null) {
                                    // Tab names are compared exactly here, while the per-name
                                    // grouping further down uses HashMap keys.
                                    if (newtab.getName().equals(oldtab.getName())) {
                                        if (newtab.getSub_tab_order() != null) {
                                            // The new tab has a sub-tab order and the old one does
                                            // not, which counts as a change.
                                            if (oldtab.getSub_tab_order() == null) {
                                                // 1.sub_tab_order有 tab无
                                                Log.d(tag, "layoutChanged " + "new is sub_tab_order");
                                                layoutChanged = true;
                                                break;
                                            } else {

                                                // sub_tab_order都不为空 比较
                                                // sub_tab_order
                                                List<String> subtabdlist = newtab
                                                        .getSub_tab_order();
                                                List<String> oldsubtabids = oldtab
                                                        .getSub_tab_order();
                                                // 1.比较sub_tab_order size
                                                if (subtabdlist.size() != oldsubtabids.size()) {
                                                    // Sub-tab order lists of different length count as a
                                                    // change before any id is resolved.
                                                    Log.d(tag, "layoutChanged sub_tab_order size changed");
                                                    layoutChanged = true;
                                                    break;
                                                } else {
                                                    // 2.比较id 是否一样
                                                    int sitsize = subtabdlist.size();
                                                    for (int si = 0; si < sitsize; si++) {

                                                        int[] subtabids = TabBeanUtil
                                                                .getSubTabOrderByIndex(si, newtab);
                                                        int[] oldsubtabid = TabBeanUtil
                                                                .getSubTabOrderByIndex(si, oldtab);
                                                        // Either sub-tab entry failing to parse counts as a
                                                        // change.
                                                        if (subtabids == null || oldsubtabid == null) {
                                                            Log.d(tag, "layoutChanged sub_tab_order tab changed");
                                                            layoutChanged = true;
                                                            break;
                                                        } else {
                                                            TabBean subtab = TemplateBeanUtil
                                                                    .getTabById(
                                                                            TabBeanUtil
                                                                                    .getSubTabOrderByIndex(
                                                                                            si,
                                                                                            newtab)[0],
                                                                            newTemplate);
                                                            TabBean oldsubtab = TemplateBeanUtil
                                                                    .getTabById(
                                                                            TabBeanUtil
                                                                                    .getSubTabOrderByIndex(
                                                                                            si,
                                                                                            oldtab)[0],
                                                                            curTemplate);
                                                            // A sub-tab id that has no tab in its own template
                                                            // counts as a change.
                                                            if (subtab == null || oldsubtab == null) {
                                                                Log.d(tag, "layoutChanged sub_tab_order tab changed");
                                                                layoutChanged = true;
                                                                break;
                                                            }

                                                            // Sub-tabs at the same position are compared by
                                                            // exact name.
                                                            if (!subtab.getName().equals(
                                                                    oldsubtab.getName())) {
                                                                Log.d(tag, "layoutChanged sub_tab_order tab changed");
                                                                layoutChanged = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    continue;
                                                }

                                            }

                                        }
                                        continue;

                                    } else {
                                        layoutChanged = true;
                                        break;
                                    }
                                } else {
                                    Log.d(tag, "layoutChanged new tab not found in old");
                                    layoutChanged = true;
                                    break;
                                }

                            }

                            if (layoutChanged) {
                                break;
                            }
                        }
                    }

                    if (!layoutChanged) {
                        // getBeanMap groups tabs by name, so tabs are matched across templates by
                        // name and then by their position within the same-name group.
                        Map<String, List<TabBean>> maps = getBeanMap(newTemplate);

                        Map<String, List<TabBean>> currentTemplateMaps = getBeanMap(curTemplate);

                        Iterator<String> keys = maps.keySet().iterator();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            List<TabBean> bc = maps.get(key);
                            List<TabBean> cbc = currentTemplateMaps.get(key);
                            // A tab name missing from the cached template is treated as a changed
                            // arrangement.
                            if (bc == null || cbc == null) {
                                // 没有的tab也认为改变了编排
                                mTemplateUpdateMesg += "tab " + key
                                        + " cant found in currenttemplate,so layoutChanged true\n";
                                tabChanged = true;
                                layoutChanged = true;
                                break;
                            }
                            // A different number of tabs under the same name counts as a tab
                            // change.
                            if (bc.size() != cbc.size()) {
                                Log.d(tag, "layoutChanged tab size 变化");
                                mTemplateUpdateMesg += "tab size had changed,so layoutChanged true\n";
                                tabChanged = true;
                                layoutChanged = true;
                                break;
                            }

                            int itemc = bc.size();
                            for (int i = 0; i < itemc; i++) {
                                TabBean e = bc.get(i);
                                TabBean currentTab = cbc.get(i);
                                // A null tab at the same index on either side counts as a layout
                                // change only; tabChanged is not set here.
                                if (e == null || currentTab == null) {
                                    layoutChanged = true;
                                    break;
                                }
                                Log.d(tag, "newTab.getLayout_signature() = "
                                        + e.getLayout_signature());
                                Log.d(tag, "currentTab.getLayout_signature() = "
                                        + currentTab.getLayout_signature());
                                // 栏目sign不一样则认为布局变化
                                if (TextUtils.isEmpty(e.getLayout_signature()) || !e.getLayout_signature().equalsIgnoreCase(
                                        currentTab.getLayout_signature())) {
                                    // An empty new signature counts as a change even when the
                                    // cached one is empty too; otherwise the signatures are
                                    // compared ignoring case.
                                    tabChanged = true;
                                    layoutChanged = true;
                                    Log.d(tag, "layout has changed!, tab_id: " + currentTab.getId());
                                    break;
                                }
                                // 永到栏目视为布局变化
                                if (e != null && e.getLayoutType() == 1) {
                                    tabChanged = true;
                                    layoutChanged = true;
                                    Log.d(tag, "tab is yongdao, layout has changed!, tab_id: "
                                            + currentTab.getId());
                                    break;
                                }

                                // 进行blocks对比
                                if (layoutChanged || e.getBlocks() == null
                                        || currentTab.getBlocks() == null) {
                                    // When either side has no block list, block checks are skipped
                                    // for this tab and the next tab is compared.
                                    continue;
                                }

                                // A different block count within the tab counts as a layout
                                // change.
                                if (e.getBlocks().size() != currentTab.getBlocks().size()) {
                                    Log.d(tag, "layoutChanged  block数量变化");
                                    layoutChanged = true;
                                    break;
                                }
                                int bssize = e.getBlocks().size();
                                for (int ks = 0; ks < bssize; ks++) {
                                    BlockBean block = e.getBlocks().get(ks);
                                    // Every new block needs a non-empty layout signature; an empty
                                    // one counts as a change.
                                    if (TextUtils.isEmpty(block.getLayout_signature())) {
                                        Log.d(tag,
                                                "block.getLayout_signature(): "
                                                        + block.getLayout_signature());
                                        layoutChanged = true;
                                        break;
                                    }

                                    // Blocks are matched by position; a missing cached block or a
                                    // different signature counts as a change.
                                    BlockBean currentBlock = currentTab.getBlocks().get(ks);
                                    if (currentBlock == null
                                            || !block.getLayout_signature().equals(currentBlock.getLayout_signature())) {
                                        Log.d(tag, "currentblock is null");
                                        layoutChanged = true;
                                        break;
                                    }

                                    // For a tab named FAI (any case), only block signatures are
                                    // compared; display type and data changes are ignored.
                                    if (e.getName().equalsIgnoreCase("FAI")) {
                                        Log.v(tag,
                                                "this tab is FAI,need not compare changed.");
                                        continue;
                                    }

                                    // 新增DisplayType变化changed标识
                                    BlockData data = newTemplateData.findBlockWithId(block.getId());
                                    // The new block data is looked up in the new content by block
                                    // id and checked against the cached block's display type.
                                    if (currentBlock.isDisplayTypeChanged(data)) {
                                        Log.d(tag, "isDisplayTypeChanged layoutChanged");
                                        layoutChanged = true;
                                        break;
                                    }
                                    // Changed block data sets both flags, so it leads to a rewrite
                                    // and a broadcast just like a layout change.
                                    boolean isNewData = BlockBeanUtil.isNewData(data, currentBlock.getData());
                                    if (isNewData) {
                                        Log.d(tag, "data contentChanged true");
                                        contentChanged = true;
                                        layoutChanged = true;
                                        break;
                                    }
                                }// end blocks

                                if (layoutChanged) {
                                    break;
                                }

                            }

                            if (layoutChanged) {
                                break;
                            }

                            Log.d(tag, "tabChanged:" + tabChanged);
                        } // end while
                    } // end if
                    // Every check passed, so nothing is written and the cache stays as it is.
                    if (!layoutChanged && !contentChanged) {
                        Log.d(tag, "layout and content no change!");
                        mTemplateUpdateMesg += "layout and content no change so return\n";
                        showToast(context, "layout and content no change! return", showProgressTips);
                        return false;
                    }
                }
            } else {
                // 没做改变
                Log.d(tag, "layout and content no change!");
                mTemplateUpdateMesg += "layout and content no change so return\n";
                showToast(context, "layout and content no change! return", showProgressTips);
                return false;
            }

            // Content validity is checked again right before download and write.
            if (!newTemplateData.check()) {
                Log.d(tag, "data == null or check err");
                mTemplateUpdateMesg += "data == null or check err so return\n";
                showToast(context, "data == null or check err, return;", showProgressTips);
                return false;
            }

            // 下载i18n.json
            String i18nUrl = newTemplateData.getI18nUrl();
            Log.d(tag, "I18n url : " + i18nUrl);
            // The i18n file is downloaded before the consistency check; its bytes are written to
            // the new cache directory together with the JSON.
            byte[] i18nJsonCache = HttpFileUtil.ReceiveFileFromServer(i18nUrl);
            // Layout and content must match each other; a mismatch is reported and the run ends
            // before anything is written.
            if (!CyberDataManager.getInstance().checkJson(newTemplate, newTemplateData)) {
                Log.d(tag, "!!! invalid json data !!!");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("jsontype", "layoutAndContent is not Match");
                hashMap.put("templateId", String.valueOf(newTemplateData.getId()));
                CA.of(IReportApi.class).getBIReportApi().customErrorReport("checkTempalteFailed", hashMap);
                mTemplateUpdateMesg += "  invalid json data so return\n";
                showToast(context, "invalid json data, return;", showProgressTips);
                return false;
            }

            Log.d(tag, "valid json data");
            mTemplateUpdateMesg += "valid json data \n";

            // Failures in collecting video ids are caught so they cannot stop the cache write.
            try {
                Log.d(tag, "will get vod videos.");
                getVodIDLists(context, newTemplate, newTemplateData);
            } catch (Exception ex) {
                Log.d(tag, "get vod videos error");
                ex.printStackTrace();
            }

            // 判断临时窗口引导所需图片是否下载
            if(RemoteGuideUtils.checkTempHasTvWindow(curTemplateData) &&
                    !RemoteGuideUtils.checkTempHasTvWindow(newTemplateData)){
                // The guide image is downloaded only when the cached content had a TV window and
                // the new content has none.
                RemoteGuideUtils.downloadGuide(newTemplate.getSource_pop_img());
            }

            //当模板和内容发生变化时，才会清除专题缓存
            if (layoutChanged || contentChanged) {
                // Topic caches are cleared only for an update that found a layout or content
                // change.
                CyberDataManager.clearSubjectCache(context);
            }

            // 开始写缓存
            Log.d(tag, "CyberService开始缓存网络数据");
            // The new files go into the directory from getNextCacheDir, and setNextCacheDir runs
            // only after every write and bookkeeping step below, so an exception in between
            // returns through the catch before that call.
            File cacheDir = CyberDataManager.getNextCacheDir();
            Log.d(tag, "cacheDir : " + cacheDir);
            // Writes the raw layout and content response strings as received, not the parsed
            // beans.
            repo.writeTemplateJsonToDisk(cacheDir, layoutJsonStr, contentJsonStr);

            repo.writeLanguageToDisk(cacheDir, i18nJsonCache, i18nUrl);

            // Removes any single_tab entry in the target directory so it starts without one left
            // from earlier use.
            FileUtils.deleteFile(new File(cacheDir, "single_tab"));

            // 重置isAssert为false
            storage.save("app_config_template_is_assert", String.valueOf(false));
            // The tabs signature is stored only when it was fetched; it is null when
            // template_refresh is not 0, and the stored value is then kept.
            if(!StringUtils.isEmpty(tabsSignature)){
                storage.save("tabs_signature", tabsSignature);
            }

            mTemplateUpdateMesg += "Template json cache ready to" + jsonPath + "\n";

            // Records the new template type so later layout requests send it as template_type.
            CyberDataManager.getInstance().saveCurrentTemplateType(context, newTemplate.getTemplateType());

            // Both request keys are stored together only when both are non-empty; otherwise the
            // stored pair is left as it was.
            if (key1.length() > 0 && key2.length() > 0) {
                CommonUtil.writelayoutAndContentSP(context, key1.toString(), key2.toString());
            }

            // Image cache cleanup errors are logged and ignored.
            try {
                ImageLoaderUtil.ClearImageLoaderDirtyFile(context);
            } catch (Exception tp) {
                Log.d(tag, "ClearImageLoaderDirtyFile error");
                tp.printStackTrace();
            }

            CyberDataManager.setNextCacheDir();
            Log.d(tag, "sleep......begin.........");
            // Half-second pause after the directory switch and before the update broadcast.
            Thread.sleep(500);

            Log.d(tag, "sleep......end.........");

            Log.d(tag, "loadCyberData......" + jsonPath);
            if (!layoutChanged && !contentChanged) {
                Log.d(tag, "--------zboyj ---------layoutChanged == contentChanged == false");
                showToast(context, "layout and content no change!", showProgressTips);
            } else {
                // 需要重置tab模式时，发送指令
                if (needChangeBootDefaultMode) {
                    // Deferred mode resets from the CP reload path run before the broadcast so
                    // receivers see the new mode.
                    CA.of(ModeChangeApi.class).changeMode(this,"",false);
                }
                if (bootDefaultTabMode) {
                    CA.of(SettingApi.class).setBootDefaultMode(this,"");
                }

                try {
                    // Adds one to the system-property update counter that onCreate compares with
                    // the cloud limit. Example: with limit 3 and count 2 a load starts; after this
                    // success the count is 3, so the next onCreate quits at once.
                    int tpcount = getUpdateTPCount(context) + 1;
                    Log.i(tag, "getUpdateTPCount:" + tpcount);
                    MSystemProperties.getInstance().set("sys.cyberui.is_create_updatetp", String.valueOf(tpcount));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The broadcast carries the launcher id and the old and new template ids, so
                // receivers can tell what was replaced.
                Intent intentUpdate = new Intent();
                intentUpdate.setAction("com.ralsadex.cyberui.Template_Update");
                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentUpdate.putExtra("launcher_id", launcherId);
                intentUpdate.putExtra("template_id_old", String.valueOf(curTemplate.getId()));
                intentUpdate.putExtra("template_id_new", String.valueOf(newTemplate.getId()));
                intentUpdate.putExtra(RELOAD_BY_CP_CHANGE,reloadTemlateByCp);
                // Set together with the other extras so the receiver reloads the layout instead of
                // keeping what is on screen.
                if (layoutChanged || contentChanged) {
                    intentUpdate.putExtra("layoutChanged", true);
                    Log.d(tag, "--------zboyj ---------layoutChanged = true, isMD5Same = " + true);
                }

                // Sent only when tab identity, order, count or signature changed.
                if (tabChanged) {
                    intentUpdate.putExtra("istabChanged", true);
                }
                intentUpdate.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // FLAG_RECEIVER_INCLUDE_BACKGROUND
                    intentUpdate.addFlags(0x01000000);
                }
                // Explicit flags include stopped packages and, on O and later, background
                // receivers, as in the other broadcasts here.
                sendBroadcast(intentUpdate);
                Log.d(tag, "--------zboyj ---------template Changed, sendBroadcast to LauncherModel over.");
                showToast(context, "template Changed, sendBroadcast, update 10s later.", showProgressTips);
            }
            // -------------layout content request end-----------------

        } catch (Exception e) {
            // Any exception ends the run with false; the full stack trace goes into the diagnostic
            // message, and quitSelf is not called on this path.
            e.printStackTrace();
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String msg = writer.toString();
            mTemplateUpdateMesg += msg;
            Log.d(tag, msg);
            showToast(context, "Exception, return; e = " + e.toString(), showProgressTips);
            return false;
        }

        // Successful end: the service stops, after 5 seconds when progress tips are on.
        mTemplateUpdateMesg+="loadCyberDataFromServer sucuessfully end\n";
        quitSelf(mTemplateUpdateMesg,showProgressTips?5000:-1);
        return true;
    }

    private static interface TraversalTempDataListener {
        public void onTraversal(BlockData block, BlockResourceBean res);
    }

    private void traversalTempDataBlock(TemplateData contentData, TraversalTempDataListener listener) {
        if (null == contentData) {
            return;
        }

        TabData[] tabs = contentData.getTabs();
        for (TabData tab : tabs) {
            BlockData[] blocks = tab.getBlocks();
            if ((blocks != null) && (blocks.length > 0)) {
                if (blocks != null) {
                    for (int i = 0; i < blocks.length; ++i) {
                        BlockData block = blocks[i];
                        if (block.getResource() != null) {
                            for (BlockResourceBean r : block.getResource()) {
                                if (listener != null) {
                                    listener.onTraversal(block, r);
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 比较新旧模板的瀑布流tab顺序是否一致
     */
    private boolean checkSortTab(TemplateBean bean, TemplateBean currTemplateBean) {
        // Returns true only if both templates have the same waterfall count and tab count and, at
        // every order position, the first tab ids resolve to tabs with equal names; a null entry,
        // a parse failure or a missing tab returns false.
        int waterfallOrderCount = bean.getWaterfallOrderCount();
        int currentOrderCount = currTemplateBean.getWaterfallOrderCount();
        if (waterfallOrderCount != currentOrderCount) {
            Log.v(tag,
                    "checkSortTab: bean.getWaterfallOrderCount() != currTemplateBean.getWaterfallOrderCount() ");
            return false;
        }
        // Tab lists are checked for null before their sizes are compared.
        List<TabBean> beanTabs = bean.getTabs();
        List<TabBean> currTemplateBeanTabs = currTemplateBean.getTabs();
        if (beanTabs == null || currTemplateBeanTabs == null) {
            Log.v(tag,
                    "checkSortTab: beanTabs == null || currTemplateBeanTabs == null");
            return false;
        }

        int size = beanTabs.size();
        int currentSize = currTemplateBeanTabs.size();
        if (size != currentSize) {
            Log.v(tag, "checkSortTab: size != currentSize");
            return false;
        }

        // Order lists that are missing or of different length make this loop skip its comparisons.
        for (int m = 0; m < currentOrderCount; m++) {
            List<String> currentWaterfallOrder = currTemplateBean.getWaterfallOrder();
            List<String> waterfallOrder = bean.getWaterfallOrder();
            if (currentWaterfallOrder == null || waterfallOrder == null || currentWaterfallOrder.size() != waterfallOrder.size()) {
                continue;
            }
            int count = waterfallOrder.size();
            for (int i = 0; i < count; i++) {
                try {
                    // Each order entry is a comma-separated string of tab ids; only the first id
                    // is compared.
                    String tabIdsStr = waterfallOrder.get(i);
                    String currentTabIdsStr = currentWaterfallOrder.get(i);
                    if (tabIdsStr == null
                            || currentTabIdsStr == null) {
                        Log.v(tag,
                                "checkSortTab: tabIdsStr == null || currentTabIdsStr == null");
                        return false;
                    }
                    // Example: "12,13" against "20,21" compares new tab 12 with cached tab 20 by
                    // name.
                    String[] tabIds = tabIdsStr.split(",");
                    String[] currentTabIds = currentTabIdsStr.split(",");
                    if (tabIds == null || tabIds.length == 0) {
                        Log.v(tag,
                                "checkSortTab: tabIdsStr == null || currentTabIdsStr == null");
                        return false;
                    }
                    // A non-numeric id throws NumberFormatException, which the catch below turns
                    // into false.
                    int tabId = Integer.parseInt(tabIds[0].trim());
                    int currentTabId = Integer.parseInt(currentTabIds[0].trim());

                    TabBean tabBean = TemplateBeanUtil.getTabById(tabId, bean);
                    TabBean currTabBean = TemplateBeanUtil.getTabById(currentTabId, currTemplateBean);
                    if (tabBean == null
                            || currTabBean == null
                            || !TextUtils.equals(currTabBean.getName(), tabBean.getName())) {
                        Log.v(tag,
                                "checkSortTab: currTabBean.getName() != newTabBean.getName()");
                        return false;
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    Log.v(tag, "checkSortTab: Exception " + exp.getMessage());
                    return false;
                }
            }
        }

        return true;
    }

    private void appendImmersiveList(List<ImmersiveData> immersiveList, BlockData blockData,BlockResourceBean res){
        if(blockData.getDisplayType() == BlockConfig.DISPLAY_TYPE_IMMERSION_HORIZONTAL && res != null && res.getPicture_urls() != null){
            ImmersiveData immersiveData = new ImmersiveData("",res.getVideo_url(),res.getPicture_urls());
            immersiveList.add(immersiveData);
        }
    }

    /**
     * Posts machine info synchronously; a reply with error_code 1000 is cached raw under "licence"
     * in the ml_status preferences with apply, and any other reply leaves the cached licence as it
     * is.
     */
    private void requestLicence() {
        String jsonStr = HttpUtils.postHttpSync(GenerateHttpUrlManager.getMachineInfoReqFormBody(),
                Const.ServerUrl.GET_MACHINE_INFO_URL, null);
        MachineInfoBean machineInfoBean = GsonFormatUtil.getResultFromJsonString(jsonStr, MachineInfoBean.class);
        Logger.d(tag, "requestLicence() -> machineInfoBean: " + machineInfoBean);
        if (machineInfoBean != null && machineInfoBean.getError_code() == 1000) {
            Logger.d(tag, "requestLicence() -> save cache!");
            ContextUtil.getContext().getSharedPreferences("ml_status", Context.MODE_PRIVATE)
                    .edit().putString("licence", jsonStr).apply();
        }
    }

    private void appendSubjectMaps(Map<Integer, Integer> mapTmp, BlockResourceBean res) {
        BlockActionBean actionBean = res.getActionBean();
        if (actionBean != null && "topic".equals(actionBean.getBehavior())) {
            int topicId = 0;
            int topicStyle = 0;
            topicId = Integer.parseInt(actionBean.getAction());
            List<Map<String, String>> extMap = actionBean.getExtramap();
            for (Map<String, String> e : extMap) {
                if ("topic_style".equals(e.get("key"))) {
                    topicStyle = Integer.parseInt(e.get("value"));
                }
            }
            if (topicId > 0 && topicStyle > 0) {
                mapTmp.put(topicId, topicStyle);
            }
        }
    }

    /**
     * No-op when show is false; the message is copied into the posted runnable, so the worker
     * thread does not wait for it.
     */
    private void showToast(final Context ctx, final String msg, final boolean show) {
        if (show) {
            toastHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * An unchanged layout still counts toward the update limit, then the service stops and true is
     * returned.
     */
    private boolean showNoChanged(Context context, boolean showProgressTips) {
        try {
            int tpcount = CyberService.getUpdateTPCount(context) + 1;
            Log.i(tag, "getUpdateTPCount:" + tpcount);
            MSystemProperties.getInstance().set("sys.cyberui.is_create_updatetp", String.valueOf(tpcount));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showToast(context, "layout no change, return;", showProgressTips);
        quitSelf(mTemplateUpdateMesg,showProgressTips?5000:-1);
        return true;
    }

    /**
     * Collects video ids from the tab group shown at power-on and sends them to the video package.
     * The start position is the first waterfall entry whose first tab has power_on_default set, or
     * position 0 if none has it.
     */
    private void getVodIDLists(Context context, TemplateBean bean, TemplateData data) {
        Log.v(tag, "get videos begin.");
        String videos = "";
        if (bean == null || data == null) {
            return;
        }

        try {
            int tabcountAll = bean.getWaterfallOrderCount();

            Log.v(tag, "tabscount :" + tabcountAll);
            int tabStartIndex = 0;
            // The scan stops at the first position whose first tab is marked for power-on.
            for (int i = 0; i < tabcountAll; i++) {
                int[] tabids = TemplateBeanUtil.getWaterfallOrderByIndex(i,
                        bean);
                if (tabids.length > 0) {
                    TabBean tabBean0 = TemplateBeanUtil.getTabById(
                            tabids[0], bean);
                    // A tab id with no tab throws here; the catch below ends collection, and
                    // whatever was gathered so far is still sent.
                    if (tabBean0.getPower_on_default()) {
                        tabStartIndex = i;
                        break;
                    }
                }
            }
            int[] tabidsSelected = TemplateBeanUtil.getWaterfallOrderByIndex(
                    tabStartIndex, bean);
            int waterfallOrderSize = tabidsSelected.length;
            // Every tab id of the selected entry is looked up in the content, not only the first
            // one.
            for (int k = 0; k < waterfallOrderSize; k++) {
                Log.v(tag, "tabids[k]:" + tabidsSelected[k]);

                TabData curTabData = null;
                curTabData = data
                        .findTabWithId(tabidsSelected[k]);
                if (curTabData != null) {

                    BlockData[] blocks = curTabData.getBlocks();
                    if (blocks.length > 0) {
                        for (BlockData block : blocks) {
                            if (block != null) {
                                List<BlockResourceBean> blockResourceBeans = block.getResource();
                                if (blockResourceBeans.size() > 0) {
                                    for (BlockResourceBean res : blockResourceBeans) {
                                        // Both the main and the default action of each resource
                                        // add ids, each followed by a comma.
                                        videos += GetIDSFromAction(res.getActionBean());
                                        videos += GetIDSFromAction(res.getDefaultActionBean());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            Log.v(tag, "videos get ended");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Removes the trailing comma: "v1,c2," becomes "v1,c2".
        if (videos != null && videos.length() > 0) {
            videos = videos.substring(0, videos.length() - 1);
        }

        Log.v(tag, "videos=" + videos);
        // The broadcast is sent even when no ids were found, and then carries an empty string.
        sendVideosToVOD(videos);
    }

    /**
     * Explicit broadcast to the video package with the ids as a comma-separated string; failures
     * are logged only.
     */
    private void sendVideosToVOD(String videos) {
        try {
            Intent intentUpdate = new Intent();
            intentUpdate.setAction("com.ralsadex.cyberui.tovodids");
            intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentUpdate.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // FLAG_RECEIVER_INCLUDE_BACKGROUND
                intentUpdate.addFlags(0x01000000);
            }
            intentUpdate.setPackage(VOD_PACKAGENAMR);
            intentUpdate.putExtra("videoids", videos);
            sendBroadcast(intentUpdate);
            Log.v(tag, "send com.ralsadex.cyberui.tovodids end");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only actions aimed at the video package, either by package name (ignoring case) or by an
     * action string that contains it, add ids; ids come from both the extra and the bundle maps.
     */
    private String GetIDSFromAction(BlockActionBean action) {
        String videos = "";
        if (action != null) {
            try {
                String packageName = action.getPackagename();
                String actionName = action.getAction();

                if ((packageName != null && (packageName
                        .equalsIgnoreCase(VOD_PACKAGENAMR))) ||
                        (actionName != null && actionName.contains(VOD_PACKAGENAMR))) {
                    videos += GetIDSFromMap(action.getExtramap());
                    videos += GetIDSFromMap(action.getBundlemap());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return videos;
    }

    /**
     * Each map is one key/value entry with "key" and "value" fields; matching entries add their
     * value followed by a comma.
     */
    private String GetIDSFromMap(List<Map<String, String>> maps) {
        String videos = "";
        if (maps != null) {
            try {
                if (maps.size() > 0) {
                    for (Map<String, String> map : maps) {
                        if (map != null) {
                            String key = map.get("key");
                            String value = map.get("value");
                            if ((key != null)) {
                                if ((VOD_COVERID.equalsIgnoreCase(key)
                                        || VOD_VIDEOID.equalsIgnoreCase(key))) {
                                    videos += (value + ",");
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return videos;
    }

    private String initUpdatePath(Context context) {

        String updatePath = MSystemProperties.getInstance().get("persist.sys.cyberui.curr_path", "");

        String curr_resource_path = "";

        if ("".equals(updatePath)) {
            curr_resource_path = "template1/";
        } else {
            if ("template1/".equals(updatePath)) {
                curr_resource_path = "template2/";
            } else {
                curr_resource_path = "template1/";
            }
        }

        Log.d(tag, "initUpdatePath=========>curr_resource_path=====" + curr_resource_path);

        return curr_resource_path;
    }

    /**
     * Asks the tabs endpoint whether the tab set changed since lastSignature, using the same
     * sort-dependent layout flag as the layout request; returns null when no data comes back.
     */
    private String getTabsSignature(String lastSignature){
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        String flag;
        if(OpenSortUtil.getSystemOpenSort()) {
            flag = platformInfo.protocol_flag_layout_pro;
        } else {
            flag = platformInfo.protocol_flag_layout_pro_close_sort;
        }
        GetTabsRequest getTabsRequest = new GetTabsRequest(lastSignature, flag);
        TabsBean tabsBean = getTabsRequest.getData();
        if (tabsBean == null) {
            return null;
        }
        return tabsBean.getTab_signature();
    }

    private void setCurrPath(String updatePath) {

        Log.d(tag, "setCurrPath ..........begin.." + updatePath);
        MSystemProperties.getInstance().set("persist.sys.cyberui.curr_path", updatePath);
        Log.d(tag, "getUpdatePath .........end..." + MSystemProperties.getInstance().get("persist.sys.cyberui.curr_path", ""));
    }

    // 从API获取launcherId
    public void loadLauncherId(Context context) {
        // The launcher id is requested again only when the request parameters differ from those
        // saved last time, or when the platform still holds the fixed id compared in the condition
        // below.
        HashMap<String, String> launcherParams = GenerateHttpUrlManager
                .generatLauncherIdReqParams();
        HashMap<String, String> lastLauncherParams = SpUtl.readParamsFromSharePerefence(context, "launcherid_params");
        if (!launcherParams.equals(lastLauncherParams) || "5ca5b073e99746d9b459688a2e3ed09d".equals(PlatformInfo.getInstance().launcher_id)) {
            prepareLauncherId(context);
            // The parameters are saved after the attempt whether or not a new id was obtained.
            SpUtl.saveParamsToSharePreference(context, launcherParams, "launcherid_params");
        }
    }

    /**
     * Synchronous launcher id request; only error_code 1000 updates PlatformInfo and launcherId,
     * and any parse error or null reply is caught and logged.
     */
    private void prepareLauncherId(final Context context) {
        Map<String, String> formBody = GenerateHttpUrlManager.generatLauncherIdReqForm();
        String result = HttpUtils.postHttpSync(formBody, Const.ServerUrl.GET_LAUNCHERID,null);

        try {
            LauncherIdBean bean = GsonFormatUtil.getResultFromJsonString(result, LauncherIdBean.class);
            if (bean.error_code != 1000) {
                return;
            }
            PlatformInfo.getInstance().setLauncherId(context, bean.launcher_id);
            launcherId = bean.launcher_id;
            Log.d(tag, "getlauncherId: " + bean.launcher_id);
        } catch (Exception e) {
            Log.d(tag, "ERROR" + e.getMessage());
        }

    }

    /**
     * Builds the layout request form from PlatformInfo and the cached template; the flag depends
     * on open sort and push_flag depends on isPush.
     */
    private Map<String, String> getLayoutReqFormBody(TemplateBean cb, boolean isPush) {
        HashMap<String, String> map = new HashMap<String, String>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        map.put("language", platformInfo.language);
        map.put("dnum", platformInfo.dnum);
        map.put("project_id", platformInfo.getProjectIdString());
        Log.i(tag, "areaId = "+platformInfo.areaId);
        // A non-empty areaId is appended to client_type: type "tv" with area "5" is sent as
        // "tv_5".
        if (!TextUtils.isEmpty(platformInfo.areaId)) {
            map.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);
        } else {
            map.put("client_type", platformInfo.client_type);
        }
        map.put("resolution", platformInfo.resolution);
        map.put("app_version", platformInfo.app_version);
        map.put("sys_version", platformInfo.sys_version);
        map.put("mac", platformInfo.mac);
        map.put("launcher_id", platformInfo.launcher_id);
        if (OpenSortUtil.getSystemOpenSort()) {
            map.put("flag", platformInfo.protocol_flag_layout_pro);
        } else {
            map.put("flag", platformInfo.protocol_flag_layout_pro_close_sort);
        }
        map.put("flag_all", "1");

        map.put("zone", platformInfo.areazone);

        map.put("video_provider", platformInfo.getVideoCP());
        if (isPush) {
            map.put("push_flag", "1");
        } else {
            map.put("push_flag", "2");
        }

        // These entries are added in order, so an exception stops the remaining ones from being
        // added while the fields already put stay in the map.
        try {
            map.put("signature", CommonUtil.getSignature(ContextUtil.getContext(), "com.ralsadex.cyberui"));
            map.put("publish_time", String.valueOf(cb.getPublishTime()));
            map.put("template_id", String.valueOf(cb.getId()));
            // 新增template_type
            map.put("template_type", String.valueOf(cb.getTemplateType()));
            map.put("other_apps", VideoAppList.getJsonStringFromVideoList(ContextUtil.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes the launcher id currently held by PlatformInfo back through setLauncherId.
        PlatformInfo.getInstance().setLauncherId(this, platformInfo.launcher_id);
        return map;
    }

    /**
     * 内容请求参数
     */
    private Map<String, String> genContentReqFormBody(int tid) {
        // Unlike the layout form, this carries the content flag, the theme package version and the
        // template id chosen from the layout response, but no template-derived fields or
        // signature.
        HashMap<String, String> map = new HashMap<String, String>();
        PlatformInfo platformInfo = PlatformInfo.getInstance();
        map.put("launcher_id", platformInfo.launcher_id);
        map.put("template_id", String.valueOf(tid));
        Log.i(tag, "areaId = "+platformInfo.areaId);
        if (!TextUtils.isEmpty(platformInfo.areaId)) {
            map.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);
        } else {
            map.put("client_type", platformInfo.client_type);
        }
        map.put("flag", platformInfo.protocol_flag_content);
        map.put("flag_all", "1");
        map.put("app_version", platformInfo.app_version);
        map.put("sys_version", platformInfo.sys_version);
        map.put("theme_pkgversion", platformInfo.theme_pkgversion);
        map.put("language", platformInfo.language);
        map.put("zone", platformInfo.areazone);
        map.put("dnum", platformInfo.dnum);
        map.put("mac", platformInfo.mac);
        map.put("video_provider", platformInfo.getVideoCP());
        return map;
    }

    /**
     * 初始化全局资源
     */
    public void initGlobalResource(Context contxt) {
        // Called from onCreate before any load task is posted, so the managers are set up before a
        // load runs.
        CyberDataManager.getInstance().init(contxt);
        I18nManager.getInstance().init(contxt);
    }

    /**
     * 是否需要刷新模板
     */
    public boolean isNeedUpdate() {
        // Only the exact string "true" allows updates; a missing property uses that default.
        String strIsNeedUpdate = MSystemProperties.getInstance().get("sys.cyberui.is_need_update", "true");
        return strIsNeedUpdate.equals("true");
    }

    /**
     * 每次成功请求到新模板时就需要+1
     */
    public static int getUpdateTPCount(Context context) {
        // A missing property reads as "0"; a non-numeric value returns 0 through the catch.
        try {
            String updateTPCount = MSystemProperties.getInstance().get("sys.cyberui.is_create_updatetp", "0");
            Log.i(tag, "getUpdateTPCount:" + updateTPCount);
            return Integer.valueOf(updateTPCount);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    private void preloadSubjectJson() {
        Log.d(tag, "preloadSubjectJson");
        // 清除专题JSON
        File subjectCacheDir2 = new File(Const.LocalRes.DIR_SUBJECT);
        if (!subjectCacheDir2.exists()) {
            subjectCacheDir2.mkdirs();
        }

        File[] subjectJsonFiles = subjectCacheDir2.listFiles();
        if (subjectJsonFiles != null) {
            for (File file : subjectJsonFiles) {
                Log.d(tag, "file: " + file.getAbsolutePath());
                FileUtils.deleteFile(file);
            }
        }
    }

    /**
     * Worker task that runs one load pass and writes its diagnostic message to a file.
     */
    class getAndLoadCyberData implements Runnable {
        private boolean mForceUpdate = false;
        private boolean showProgressTips = false;

        public getAndLoadCyberData(boolean forceUpdate) {
            this(forceUpdate, false);
        }

        /**
         * The task counter is raised when the task is constructed, not when it starts running.
         */
        public getAndLoadCyberData(boolean forceUpdate, boolean showProgressTips) {
            runnableTaskCount++;
            this.mForceUpdate = forceUpdate;
            this.showProgressTips = showProgressTips;
        }

        @Override
        public void run() {

            Log.v(tag, "getCyberDataFromServer into.........");
            // A pending showProgress request switches on toasts for this task and is used up.
            if (isShowTemplateResult) {
                showProgressTips = isShowTemplateResult;
                isShowTemplateResult = false;
            }
            if (mForceUpdate) {
                isUpdateTemplateLoaded = false;
            }
            // Non-forced tasks do nothing once a layout has been loaded; forced ones have just
            // cleared that flag, so they always load.
            if (!isUpdateTemplateLoaded || mForceUpdate) {
                Logger.d(tag, "!isUpdateTemplateLoaded || mForceUpdate is true");
                loadCyberDataFromServer(CyberService.this, showProgressTips);
                try {
                    if (!TextUtils.isEmpty(mTemplateUpdateMesg)) {
                        // Overwrites the file on each run, so it holds only the last run's
                        // message.
                        String path = "/data/data/com.ralsadex.cyberui/err_msg.txt";
                        FileWriter writer = new FileWriter(path, false);
                        try {
                            writer.write(mTemplateUpdateMesg);
                        } finally {
                            writer.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.v(tag, "getCyberDataFromServer end.........");
            runnableTaskCount--;
        }

    }

    /**
     * Returns true when the mode is mini, child or music_mode and the layout has neither of that
     * mode's two tab names; any other mode returns false. Example: child mode with a tab whose
     * name contains "少儿" returns false.
     */
    private boolean tabModeCheck(String currentMode, TemplateBean bean) {
        //兜底，处理确保儿童后台栏目存在
        if (currentMode.equalsIgnoreCase("mini")) {
            // Mode names are compared ignoring case.
            Log.i(tag, "mini mode is on, will check has minitab.");
            if (!findtab(bean, "mini") && !findtab(bean, "长辈专区")) {
                Log.i(tag, "can not finded minitab, will return.");
                return true;
            }
        } else if (currentMode.equalsIgnoreCase("child")) {
            Log.i(tag, "child mode is on, will check has childtab.");
            if (!findtab(bean, "child") && !findtab(bean, "少儿")) {
                Log.i(tag, "can not finded childtab, will return.");
                return true;
            }
        } else if (currentMode.equalsIgnoreCase("music_mode")) {
            Log.i(tag, "music mode is on, will check has music tab.");
            if(!findtab(bean,"music_mode") && !findtab(bean,"音乐")){
                Log.i(tag, "can not finded music tab, will return.");
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan of the tabs; "少儿" is matched as a substring of a tab name, every other name must
     * be equal ignoring case.
     */
    private boolean findtab(TemplateBean bean, String tabname) {
        boolean find = false;
        int count = bean.getTabs().size();
        Log.i(tag, "will find tab:" + tabname);
        for (int i = 0; i < count; i++) {
            if (tabname.equalsIgnoreCase("少儿")) {
                if (bean.getTabs().get(i).getName().contains(tabname)) {
                    Log.i(tag, "finded tab.");
                    find = true;
                    break;
                }
            } else {
                if (bean.getTabs().get(i).getName().equalsIgnoreCase(tabname)) {
                    Log.i(tag, "finded tab.");
                    find = true;
                    break;
                }
            }
        }
        return find;
    }

    /**
     * Groups tabs by name while keeping their order; two tabs both named "Home" give one list of
     * two entries under "Home".
     */
    private Map<String, List<TabBean>> getBeanMap(TemplateBean bean){
        List<TabBean> tabBeanList = bean.getTabs();
        Map<String, List<TabBean>> maps = new HashMap<>();
        for (TabBean tabBean : tabBeanList) {
            List<TabBean> subBeans;
            if (maps.get(tabBean.getName()) == null) {
                subBeans = new ArrayList<>();
            } else {
                subBeans = maps.get(tabBean.getName());
            }
            subBeans.add(tabBean);
            maps.put(tabBean.getName(), subBeans);
        }
        return maps;
    }

    /**
     * Keeps one worker thread per process in the static sWorker, so loads and retries queued by
     * any service instance run one at a time; a new thread is started only when none exists or the
     * old one has died.
     */
    private void initWorkerThread() {
        // One worker a process: receivers post to sWorker also while no service runs.
        if (sWorker != null && sWorker.getLooper().getThread().isAlive()) {
            return;
        }
        // The HandlerThread must be started before its looper can be taken for the Handler.
        HandlerThread thread = new HandlerThread("launcher-CyberService");
        thread.start();
        sWorker = new Handler(thread.getLooper());
    }

    /**
     * Reads wait_getcontent from the local configbean.json; a missing or empty file, a parse
     * failure or a negative value gives 0, and the result is used as milliseconds for
     * Thread.sleep.
     */
    private int getWaitTimeOfConfigInfo(final Context context) {
        int waitTime = 0;
        String filepath = Const.LocalRes.DIR_JSON + "configbean.json";
        Log.v(tag, "configpath:" + filepath);
        String jsonStr = FileUtils.file2String(filepath);
        Log.v(tag, "jsonStr:" + jsonStr);
        ConfigBean configbean = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                configbean = GsonFormatUtil.getResultFromJsonString(jsonStr, ConfigBean.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (configbean != null) {
            int wait_getcontent = configbean.getWait_getcontent();
            if (wait_getcontent >= 0) {
                waitTime = wait_getcontent;
            }
        }
        return waitTime;
    }

    /**
     * Sleeps delayTime milliseconds on the calling thread when it is positive, then stops the
     * service. The process is killed as well unless an activity is alive in it, so code after this
     * call in the same task may not run.
     */
    private void quitSelf(String rss, int delayTime){
        Log.v(tag,"--quitSelf,rss: "+rss+"--quitSelf end");
        Log.v(tag,"quitSelf,delayTime: "+delayTime);
        if(delayTime>0) {
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        stopSelf();
        // 同一进程内有Activity时不结束进程
        if (ContextUtil.getActivity() == null) {
            // Kills this process through its own pid.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            Log.v(tag, "there has activity in this process," + ContextUtil.getActivity());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Network or device-login events refresh dnum and schedule a non-forced load 2 s later with a
     * fresh retry budget of two; that load is skipped if a layout was already loaded.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(tag, "onReceive 1 intent=" + intent);
            if (intent == null)
                return;
            String action = intent.getAction();
            // The login action is compared ignoring case, the connectivity action exactly.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    || "android.intent.action.deviceloginsuccess".equalsIgnoreCase(action)) {
                PlatformInfo.getInstance().updateDnum();
                Log.d(tag, "isInitialStickyBroadcast: " + isInitialStickyBroadcast());
                // The sticky connectivity broadcast delivered at registration is ignored, so
                // registering alone does not queue a second load next to the one from onCreate.
                if (!isInitialStickyBroadcast() && CommonUtil.is_network_available(context)) {
                    Log.d(tag, "============>receive   ConnectivityManager.CONNECTIVITY_ACTION");
                    httpTryTimes = 2;
                    sWorker.postDelayed(new getAndLoadCyberData(false), 2000);
                }
            }
        }
    };

    /**
     * Called from onCreate; the same receiver is unregistered in onUnbind and onDestroy.
     */
    public void registerBroadcast() {
        Log.d(tag, "onStart.........");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("android.intent.action.deviceloginsuccess");
        registerReceiver(mReceiver, mFilter);
    }

    /**
     * The worker must exist before anything is posted, and global resources are set up before the
     * first load runs.
     */
    @Override
    public void onCreate() {
        initWorkerThread();
        initGlobalResource(this);
        registerBroadcast();
        Log.d(tag, "onCreate start loadData from server.........");
        int maxUpdateTimes = CloudConfigUtils.getUpdateTemplateLimit();
        // Loads start only while the update counter is below the cloud limit; otherwise the
        // service stops and may kill the process.
        if (CyberService.getUpdateTPCount(CyberService.this) < maxUpdateTimes) {
            httpTryTimes = 2;
            httpAssertTryTimes = CloudConfigUtils.getTemplateRetryFrequency();
            httpAssertTryDelayTime = CloudConfigUtils.getTemplateRetryInterval();
            sWorker.postDelayed(new getAndLoadCyberData(false), 1000);
        } else {
            Log.d(tag, "on Create service, max update template count is >= 3, will return");
            // The message text says 3, but the limit compared is the value returned by
            // CloudConfigUtils.getUpdateTemplateLimit.
            quitSelf("on Create service, max update template count is >= 3", -1);
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(tag, "onStartCommand: " + (intent == null ? "intent == null" : "RECEIVER_VALUE == " + intent.getStringExtra("type")));
        if(intent!=null) {
            // Each start overwrites the CP reload flag, so a start without the extra clears it.
            reloadTemlateByCp = intent.getBooleanExtra(RELOAD_BY_CP_CHANGE,false);
            Logger.i(tag, "onStartCommand reload template by cp: " + reloadTemlateByCp);
            if (intent.getBooleanExtra("showProgress", false)) {
                Log.v(tag, "onStartCommand,showProgress: true");
                isShowTemplateResult = true;
            }
            if (intent.getBooleanExtra("messagebox", false)) {
                isFromMessageBox = true;
            }
            // A FORCE start resets both retry budgets and posts a forced load without delay, which
            // runs after tasks already queued on sWorker.
            if ("FORCE".equals(intent.getStringExtra("type"))) {
                Log.v(tag, "onStartCommand,getAndLoadCyberData");
                httpTryTimes = 2;
                httpAssertTryTimes = CloudConfigUtils.getTemplateRetryFrequency();
                httpAssertTryDelayTime = CloudConfigUtils.getTemplateRetryInterval();
                sWorker.post(new getAndLoadCyberData(true, isShowTemplateResult));
            }
        }
        // Each start also queues the disk-space check, which updates the image cache size
        // property.
        if(sWorker != null) {
            sWorker.post(new Runnable() {
                @Override
                public void run() {
                    readDataMemory(CyberService.this);
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Picks the image cache size from the free space of the data partition: over 6 GiB gives the
     * max size, over 1 GiB the medium size, and anything less the min size. Example: 3 GiB free
     * gives the medium size.
     */
    private void readDataMemory(Context context){

        // Sizes are computed with long arithmetic; the 1024 L literals keep the thresholds from
        // overflowing int.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize = stat.getBlockSize();

        long totalBlocks = stat.getBlockCount();

        long availableBlocks = stat.getAvailableBlocks();

        Log.v(tag, "getDataDirectory blockSize:"+blockSize+",blockCount:"+totalBlocks+",totalSize:"+(totalBlocks*blockSize/1024)+"KB");

        long availableSize=blockSize * availableBlocks;
        Log.v(tag, "getDataDirectory availCount：:"+availableBlocks+",availableSize:"+(availableSize/1024)+"KB");

        ImageCacheConfig.ImageCache imageCache = CloudConfigUtils.getImageCacheConfig();
        Log.d(tag,"imageCache: " + imageCache);
        String cacheSize;
        if(availableSize > 6*1024*1024*1024L){
            cacheSize = imageCache.getCacheMax();
        } else if(availableSize > 1*1024*1024*1024L){
            cacheSize = imageCache.getCacheMedium();
        } else {
            cacheSize = imageCache.getCacheMin();
        }
        String lastCacheSize = MSystemProperties.getInstance().get("persist.sys.cyberui.cachesize","");
        // The property is written only when the chosen size differs from the stored one or none is
        // stored.
        if(TextUtils.isEmpty(lastCacheSize) || !cacheSize.equals(lastCacheSize)){
            MSystemProperties.getInstance().set("persist.sys.cyberui.cachesize",cacheSize);
        }
    }

    /**
     * Also unregisters the receiver; the exception is caught because a receiver that is already
     * unregistered makes unregisterReceiver throw.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(tag, "onUnbind() called");
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Unregisters the receiver in case onUnbind did not; a second unregistration throws and is
     * caught here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(tag, "onDestroy() called");
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
