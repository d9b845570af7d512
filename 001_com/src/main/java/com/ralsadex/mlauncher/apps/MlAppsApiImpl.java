/*
 * Answers app card queries by matching the requested cards against the installed app list and
 * attaching icon data from MlmainApi. The callback of each list query is kept in a map so that,
 * whenever the app observer reports a non-empty app list, every kept request is answered again
 * with fresh data; removeCallback ends this. attach must run first to register the observer and
 * open the stage-info table, which onAppCardRemove updates on one background thread.
 */
package com.ralsadex.mlauncher.apps;

import android.app.Application;

import com.google.gson.Gson;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.apputil.core.callback.AppsSimpleCallbacks;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase;
import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo;
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao;
import com.ralsadex.mllauncher.mlcommon.data.dto.IconBean;
import com.ralsadex.mllauncher.mlcommon.utils.AppRecordFormat;
import com.ralsadex.mllauncher.mlmain.AppIconInfoCallback;
import com.ralsadex.mllauncher.mlmain.MlmainApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MlAppsApiImpl implements MlAppsApi {
    private static final String TAG = "MlAppsApiImpl";
    private Application mApplication;

    /**
     * One stored request per callback; a ConcurrentHashMap lets the observer iterate it while
     * entries are added or removed.
     */
    private Map<AppsCardInfoCallback, FetchAppsInfoHolder> mHolderMap = new ConcurrentHashMap<>();

    public static final String MEDIA_CENTER_PACKAGE_NAME = "com.ralsadex.ui_mediaCenter";
    /**
     * Component string in package/class form: the media center package followed by its main
     * activity class.
     */
    public static final String MEDIA_CENTER = MEDIA_CENTER_PACKAGE_NAME + "/" + MEDIA_CENTER_PACKAGE_NAME + ".main.MainActivity";
    public static final String BLUE_TOOTH = "com.ralsadex.ui_mediaCenter/com.ralsadex.ui_mediaCenter.bluetooth_player.BlueToothAloneHelp";

    /**
     * One worker thread runs the database updates in submission order, so two removals for the
     * same app cannot interleave their read and write.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    private AppStageInfoDao mAppStageInfoDao;

    /**
     * Pairs the cards a caller asked for with its callback so the request can be replayed when the
     * app list changes.
     */
    private class FetchAppsInfoHolder {
        private List<AppsCardBean> mPackageNameList = new ArrayList<>();
        private AppsCardInfoCallback mCallback;

        public FetchAppsInfoHolder(List<AppsCardBean> packageNameList, AppsCardInfoCallback cb) {
            mPackageNameList = packageNameList;
            mCallback = cb;
        }
    }

    @Override
    public void attach(Application application, Map<String, String> settingMap) {
        Logger.i(TAG, "attach: ");
        mApplication = application;
        // Registering here is what lets onAppsChanged replay stored requests.
        CA.of(IAppUtilApi.class).appObserver().registerSimpleCallback(mAppsSimpleCallbacks);
        mAppStageInfoDao = AppDatabase.Companion.getInstance(application).appStageInfoDao();
    }

    @Override
    public void detach() {
        // Stored requests are discarded; their callbacks get no further replays.
        CA.of(IAppUtilApi.class).appObserver().unregistgerSimpleCallback(mAppsSimpleCallbacks);
        mHolderMap.clear();
    }

    @Override
    public void getCardBgResUrl(AppsCardBean appsCardBean, SingleCardBgResUrlCallback singleCardBgResUrlCallback) {
        // A null callback or null card returns without any response.
        if (singleCardBgResUrlCallback == null) {
            return;
        }

        if (appsCardBean == null) {
            return;
        }

        CA.of(MlmainApi.class)
                .getAppIconInfo(null, new AppIconInfoCallback() {
                    @Override
                    public void onSuccess(Map<String, String> settingMap) {
                        // The value is looked up by the card's package name; a missing key gives
                        // null.
                        singleCardBgResUrlCallback.onResult(settingMap
                                .get(AppRecordFormat.getPackageName(appsCardBean)));
                    }

                    @Override
                    public void onError(String errMsg) {
                        singleCardBgResUrlCallback.onResult(null);
                    }
                });

    }

    @Override
    public void getCardAppBean(AppsCardBean appsCardBean, AppsCardInfoCallback cb) {
        // A single card goes through the list path, so its callback is also stored for replay.
        List<AppsCardBean> appsCardBeans = new ArrayList<>();
        appsCardBeans.add(appsCardBean);
        getCardAppBeanList(appsCardBeans, cb);
    }

    @Override
    public void getAppInfo(String packageName, AppsCardInfoCallback cb) {
        List<AppsCardBean> data = new ArrayList<>();
        // Unlike the card queries, this one answers once and stores nothing.
        CA.of(MlmainApi.class).getAppInfo(null, new AppIconInfoCallback() {
            @Override
            public void onSuccess(Map<String, String> settingMap) {
                // Each map value is JSON text parsed into an IconBean; only the entry for this
                // exact package is used.
                String info = settingMap.get(packageName);
                if (info != null) {
                    IconBean iconBean = new Gson().fromJson(info, IconBean.class);
                    AppsCardBean appsCardBean = new AppsCardBean(iconBean.getIcon(), iconBean.getName(),
                            iconBean.getPackageName(), "", iconBean.getSize());
                    data.add(appsCardBean);
                }
                // With no match the empty list is sent through onError, so a miss and a failure
                // both reach the callback with an empty list.
                if (data.size() == 0) {
                    onError(null);
                } else {
                    cb.onResponse(data);
                }
            }

            @Override
            public void onError(String errMsg) {
                cb.onResponse(data);
            }
        });
    }

    /**
     * Only the first request for a callback is kept; a later call with the same callback and a
     * different card list leaves the earlier list in place.
     */
    private void saveHolder(AppsCardInfoCallback cb, List<AppsCardBean> appsCardBeans) {
        if (mHolderMap.get(cb) == null) {
            mHolderMap.put(cb, new FetchAppsInfoHolder(
                    appsCardBeans, cb));
        }
    }

    @Override
    public void getCardAppBeanList(List<AppsCardBean> appsCardBeans, AppsCardInfoCallback cb) {
        Logger.i(TAG, "getCardAppBeanList: "
                + CA.of(IAppUtilApi.class).appObserver().isAllAppsLoading());
        /**
         * 判断是否正在加载应用列表中
         * 如果正在加载中，缓存起来
         */
        if (CA.of(IAppUtilApi.class).appObserver().isAllAppsLoading()) {
            // While the app list is loading nothing is sent now; the stored request is answered
            // from onAppsChanged once the list arrives.
            Logger.i(TAG, "getCardAppBeanList: undo");
            saveHolder(cb, appsCardBeans);
        } else {
            List<ApplicationInfo> allAppList = CA.of(IAppUtilApi.class).getAllAppList(0, false);
            // A missing or empty list triggers a reload and waits for onAppsChanged, as above.
            if (allAppList == null || allAppList.size() == 0) {
                Logger.i(TAG, "getCardAppBeanList: reload");
                CA.of(IAppUtilApi.class).reloadApp(mApplication, true);
                saveHolder(cb, appsCardBeans);
            } else {
                Logger.i(TAG, "getCardAppBeanList: loadAppInfo");
                // Answers now and still stores the request, so the same callback is called again
                // on each later change of the app list.
                loadAppInfo(appsCardBeans, cb);
                saveHolder(cb, appsCardBeans);
            }
        }
    }

    /**
     * 当应用卡片移除时，将对应场景中的数量减一，一旦数量为0，就从记录中删除该场景，并保存到数据库。
     */
    @Override
    public void onAppCardRemove(AppsCardBean appsCardBean, String sceneName) {
        Logger.i(TAG, "onAppCardRemove: " + appsCardBean + ":" + sceneName);
        mSingleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The record is keyed by the card's package and activity names; with none stored
                // there is nothing to update.
                AppStageInfo appStageInfo =
                        mAppStageInfoDao.query(appsCardBean.getPackageName(), appsCardBean.getActivityName());

                if (appStageInfo == null) {
                    return;
                }

                ArrayList<StageInfo> stageInfoList = appStageInfo.getStageInfoList();
                int currentIndex = -1;
                int size = stageInfoList.size();

                for (int i = 0; i < size; i++) {
                    StageInfo stageInfo = stageInfoList.get(i);
                    if (stageInfo.getStageName().equals(sceneName)) {
                        stageInfo.setCount(stageInfo.getCount() - 1);
                        // Count 3 becomes 2 and the scene stays; count 1 becomes 0, currentIndex
                        // points at it and the scene is dropped. Only the first scene with this
                        // name is changed.
                        currentIndex = stageInfo.getCount() <= 0 ? i : -1;
                        break;
                    }
                }

                if (currentIndex != -1) {
                    stageInfoList.remove(currentIndex);
                }

                // The record is written back even when no scene matched, leaving it unchanged.
                mAppStageInfoDao.insert(appStageInfo);
            }
        });
    }

    @Override
    public void removeCallback(AppsCardInfoCallback cb) {
        // Stops replays for this callback; a response already under way may still arrive.
        mHolderMap.remove(cb);
    }

    private void loadAppInfo(List<AppsCardBean> packageNameList, AppsCardInfoCallback callback) {
        // Reads the list with the second flag true, unlike the check in getCardAppBeanList.
        List<ApplicationInfo> allAppList = CA.of(IAppUtilApi.class).getAllAppList(0, true);
        List<AppsCardBean> data = new ArrayList<>();

        /**
         * 当allAppList为null时，直接回调空列表
         */
        if (allAppList == null) {
            // A missing list still answers, with an empty list.
            callback.onResponse(data);
        } else {
            CA.of(MlmainApi.class).getAppIconInfo(null, new AppIconInfoCallback() {
                @Override
                public void onSuccess(Map<String, String> settingMap) {
                    //这里是请求的APP卡片列表
                    for (AppsCardBean appsCardBean : packageNameList) {
                        //这里是所有APP应用列表
                        for (ApplicationInfo applicationInfo : allAppList) {
                            // Result order follows the requested cards; a card matching several
                            // installed entries adds one bean per match, and unmatched cards are
                            // left out.
                            if (AppRecordFormat.equals(appsCardBean, applicationInfo)) {
                                // The icon data is taken by package name and may be null.
                                String base64Image = settingMap
                                        .get(AppRecordFormat.getPackageName(appsCardBean));
                                AppsCardBean appsCardInfoBean =
                                        new AppsCardBean(base64Image,
                                                applicationInfo.title.toString(),
                                                applicationInfo.getPackageName(),
                                                applicationInfo.getComponentName().getClassName());
                                data.add(appsCardInfoBean);
                            }
                        }
                    }
                    Logger.i(TAG, "loadAppInfo -> onSuccess，data size: " + data.size());
                    callback.onResponse(data);
                }

                @Override
                public void onError(String errMsg) {
                    Logger.i(TAG, "loadAppInfo -> onError");
                    //这里是请求的APP卡片列表
                    for (AppsCardBean appsCardBean : packageNameList) {
                        //这里是所有APP应用列表
                        for (ApplicationInfo applicationInfo : allAppList) {
                            if (AppRecordFormat.equals(appsCardBean, applicationInfo)) {
                                // On icon failure the same matches are sent without icon data.
                                AppsCardBean appsCardInfoBean =
                                        new AppsCardBean(null,
                                                applicationInfo.title.toString(),
                                                applicationInfo.getPackageName(),
                                                applicationInfo.getComponentName().getClassName());
                                data.add(appsCardInfoBean);
                            }
                        }
                    }
                    callback.onResponse(data);
                }
            });
        }
    }

    private final AppsSimpleCallbacks mAppsSimpleCallbacks = new AppsSimpleCallbacks() {
        @Override
        public void onAppsChanged(List<ApplicationInfo> appsList, int changeFlags) {
            // Only a non-empty reported list replays stored requests; an empty one leaves them
            // unanswered until a later change.
            Logger.i(TAG, "onAppsChanged: " + appsList.size() + " : " + mHolderMap.size());
            //应用列表变化时，重新为所有缓存的回调加载数据
            if (appsList.size() > 0) {
                for (FetchAppsInfoHolder fetchAppsInfoHolder : mHolderMap.values()) {
                    loadAppInfo(fetchAppsInfoHolder.mPackageNameList, fetchAppsInfoHolder.mCallback);
                }
            }
        }

        @Override
        public void onAppRemoved(String packageName) {
        }
    };
}
