/*
 * Shows a picker of apps in rows of five and, when one is clicked, asks WidgetOperateImpl to add a
 * 1*1 component for that app at the x,y position given in the launching intent. onCreate builds
 * the top-level adapter, then initData reads the intent extras and picks a data source by appType.
 * For HOT_APP, a network hot-app list fills the rows behind a loading view with retry; for the
 * other types, AppsViewModel's load-state LiveData triggers the observer, which fills the rows
 * from the system or user app list. The click listener resolves the app, builds the component and,
 * after the add callback, broadcasts a result and finishes; on success it also reports BI and
 * updates per-scene usage counts on the logic thread.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.sizelist;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.MlLoadingView;
import com.ralsadex.mllauncher.mlcommon.data.AppDatabase;
import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo;
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao;
import com.ralsadex.mllauncher.mlcommon.data.dto.ActionUrl;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentType;
import com.ralsadex.mllauncher.mlcommon.data.dto.HotAppBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Resource;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps.AppsViewModel;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps.HeadBean;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps.MainPresenterSelector;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps.NormalItemPresenter;
import com.ralsadex.mllauncher.mlscene.addwidget.sizelist.apps.OnItemListener;
import com.ralsadex.mllauncher.mlscene.toast.ToastView;
import com.ralsadex.mllauncher.mlwidget.CheckAppExistUtil;
import com.ralsadex.mllauncher.mlwidget.widgetoperate.IWidgetAddOperateListener;
import com.ralsadex.mllauncher.mlwidget.widgetoperate.WidgetOperateImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WidgetSizeListAppsActivity extends FragmentActivity {
    /**
     * Set only by the observer, for SYS_APP or MY_APP; stays null for any other non-hot appType,
     * which then shows the empty-state group.
     */
    private List<ApplicationInfo> applicationInfos;
    private VerticalGridView verticalGridView;
    private ArrayObjectAdapter mAdapter;
    private Group groupNoInstalledAppsViews;
    private AppsViewModel appsViewModel;
    private HotAppViewModel hotAppViewModel;
    /**
     * Grid position read from the "key_x"/"key_y" extras (default 0) and passed unchanged to
     * addWidget.
     */
    private int x;
    private int y;
    /**
     * Supplies the two header titles and the BI title; the hot-app path finishes the activity when
     * it is null.
     */
    private ComponentType componentType;
    /**
     * entryName and entryLocate are read from the intent only to be forwarded to reportBI.
     */
    private String entryName;
    private String entryLocate;
    private Intent intent;
    private int appType;
    private MlLoadingView mlLoadingView;
    private ToastView toastView;
    /**
     * Used only from syncAppStageInfo, which runs off the UI thread through
     * ThreadUtils.post2Logic.
     */
    private AppStageInfoDao mAppStageInfoDao;

    public static final String KEY_COMPONENT = "component";
    public static final String KEY_COMPONENT_ENTRY_NAME = "entryColumnName";
    public static final String KEY_COMPONENT_ENTRY_LOCATE = "entryColumnLocate";
    public static final String KEY_APP_TYPE = "appType";
    /**
     * Any appType other than HOT_APP goes through AppsViewModel; a value outside these three takes
     * that path but leaves applicationInfos null.
     */
    public static final int SYS_APP = 0;
    public static final int MY_APP = 1;
    public static final int HOT_APP = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ml_main_activity_widget_size_list_apps);

        mAppStageInfoDao = AppDatabase.Companion.getInstance(getApplicationContext()).appStageInfoDao();


        verticalGridView = findViewById(R.id.verticalGridView);
        groupNoInstalledAppsViews = findViewById(R.id.group_no_installed_apps);

        // Top-level list: an optional HeadBean header, then ListRow items that each hold up to
        // five ApplicationInfo entries; the selector is given both item kinds.
        mAdapter = new ArrayObjectAdapter(new MainPresenterSelector());
        verticalGridView.setAdapter(new ItemBridgeAdapter(mAdapter));

        // Must run after mAdapter exists, because both data paths write their rows into it.
        initData();
    }

    @SuppressLint("WrongConstant")
    private void initData() {
        intent = getIntent();
        x = intent.getIntExtra("key_x", 0);
        y = intent.getIntExtra("key_y", 0);
        componentType = getIntent().getParcelableExtra(KEY_COMPONENT);
        entryName = getIntent().getStringExtra(KEY_COMPONENT_ENTRY_NAME);
        entryLocate = getIntent().getStringExtra(KEY_COMPONENT_ENTRY_LOCATE);
        appType = getIntent().getIntExtra(KEY_APP_TYPE, SYS_APP);

        // mlLoadingView is looked up only on the hot-app path, so it stays null for system and
        // user apps.
        if (appType != HOT_APP) {
            appsViewModel = new ViewModelProvider(this).get(AppsViewModel.class);
            appsViewModel.getAppLoadState().observe(this, observer);
            appsViewModel.loadApp();
        } else {
            hotAppViewModel = new ViewModelProvider(this).get(HotAppViewModel.class);
            mlLoadingView = findViewById(R.id.loading_view);
            mlLoadingView.setVisibility(View.VISIBLE);
            mlLoadingView.setErrorTextString(getResources().getString(R.string.ml_main_network_error_text));
            // The retry runnable re-requests the list; the result comes back through the same
            // LiveData observed in initDataFormHotApp, so no new observer is added.
            mlLoadingView.setErrorRunnable(() -> hotAppViewModel.getHotAppList());
            initDataFormHotApp();
        }


    }

    private void initDataFormHotApp() {
        // Checked before any observer is registered, so a missing component closes the picker
        // without a network request.
        if (componentType == null) {
            finish();
            return;
        }

        hotAppViewModel.getNetHotAppList().observe(this, hotAppList -> {
            // A null result or any error code other than 1000 shows the error view and leaves the
            // existing rows as they are.
            if (hotAppList == null || hotAppList.getErrorCode() != 1000) {
                mlLoadingView.error();
                return;
            }

            // Clearing first keeps a retry or a repeated emission from stacking a second header
            // and duplicate rows.
            mAdapter.clear();
            mlLoadingView.success();
            String leftTitle = "";
            String rightTitle = "";
            // A title list with fewer than two entries, or none, throws here; the catch keeps
            // whatever was read, so the header may have an empty right or both titles empty.
            try {
                leftTitle = componentType.getTitle().get(0);
                rightTitle = componentType.getTitle().get(1);
            } catch (Exception e) {
                // nothing do here
            }
            mAdapter.add(new HeadBean(leftTitle, rightTitle));

            // 获取热门应用ApplicationInfo集合信息
            List<HotAppBean> hotApps = hotAppList.getHotApps();
            Log.d("dcs", "hotAppViewModel onChanged " + hotApps.size());

            //计算需要填充的行数
            int rows = (hotApps.size() + 4) / 5;
            int index = 0;
            for (int i = 0; i < rows; i++) {
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                int j = 0;
                while (index < hotApps.size() && j < 5) {
                    HotAppBean hotAppBean = hotApps.get(index);
                    // An entry that fails the check is skipped but still uses one of the row's
                    // five slots, so a row can end up shorter than five, or even empty.
                    if (checkIfAppinfoAvailable(hotAppBean)) {
                        arrayObjectAdapter.add(convertToApplicationInfo(hotAppBean.getPackageName(), hotAppBean.getDownloadType(), hotAppBean.getAppName()));
                    }
                    j++;
                    index++;
                }
                mAdapter.add(new ListRow(arrayObjectAdapter));
            }
        });

        // Issued after the observer is registered; the response arrives through getNetHotAppList.
        hotAppViewModel.getHotAppList();

    }

    /**
     * An entry is usable only when package name, app name and download type are all non-null,
     * since convertToApplicationInfo needs all three.
     */
    private boolean checkIfAppinfoAvailable(HotAppBean  bean) {
        if (bean.getPackageName() == null
        || bean.getAppName() == null
        || bean.getDownloadType() == null) {
            return false;
        }
        return true;
    }

    /**
     * Builds a display item with an empty class name; the click handler later replaces it with a
     * resolved launcher activity when the package is installed.
     */
    private ApplicationInfo convertToApplicationInfo(String packageName, String downloadType, String appName) {
        ApplicationInfo item = new ApplicationInfo();
        // The title is set before the ComponentName, so the title is kept even if building the
        // ComponentName throws.
        try {
            item.title = appName;
            item.componentName = new ComponentName(packageName, "");
        } catch (Exception e) {
            // nothing to do
        }
        try {
            // A non-numeric value falls back to 2: "abc" gives 2, while "-1" gives -1, which the
            // click handler treats as the installed-app case.
            item.downloadType = Integer.parseInt(downloadType);
        } catch (Exception e) {
            item.downloadType = 2;
        }
        return item;
    }

    /**
     * Adds one use of this app to the current scene's display title, or to an empty title when
     * there is no current scene. Records are keyed by package and class name: adding the same app
     * twice in scene "Home" first inserts [Home:1], then updates it to [Home:2].
     */
    private void syncAppStageInfo(ApplicationInfo info) {
        Scene scene = Scene.Companion.getCurrentScene();
        String stageTitle = "";
        if (scene != null) {
            stageTitle = scene.getDisplayTitle();
        }
        AppStageInfo appStageInfo = mAppStageInfoDao.query(info.componentName.getPackageName(), info.componentName.getClassName());
        if (appStageInfo != null) {
            ArrayList<StageInfo> stageInfoList = appStageInfo.getStageInfoList();
            appendStageInfo(stageInfoList, stageTitle);
            mAppStageInfoDao.update(appStageInfo);
        } else {
            AppStageInfo appStageInfoNew = new AppStageInfo(info.componentName.getPackageName(), info.componentName.getClassName(), new ArrayList<>());
            ArrayList<StageInfo> stageInfoList = appStageInfoNew.getStageInfoList();
            stageInfoList.add(new StageInfo(stageTitle, 1));
            mAppStageInfoDao.insert(appStageInfoNew);
        }

    }

    /**
     * Mutates the list in place, and the caller then persists it: the first entry whose name
     * matches gets its count raised by one; otherwise a new entry with count 1 is appended.
     */
    private void appendStageInfo(ArrayList<StageInfo> stageInfoList, String stageTitle) {
        for (StageInfo item : stageInfoList) {
            if (item.getStageName().equals(stageTitle)) {
                item.setCount(item.getCount() + 1);
                return;
            }
        }
        // stage was not in the list yet
        stageInfoList.add(new StageInfo(stageTitle, 1));
    }


    private final Observer<Boolean> observer = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // Only a true load state builds rows; false or a later false emission changes nothing.
            if (aBoolean) {
                if (appType == SYS_APP) {
                    applicationInfos = appsViewModel.getSystemAppList();
                } else if (appType == MY_APP) {
                    applicationInfos = appsViewModel.getUserAppList();
                }
                String leftTitle = "";
                String rightTitle = "";
                if (componentType != null) {
                    try {
                        leftTitle = componentType.getTitle().get(0);
                        rightTitle = componentType.getTitle().get(1);
                    } catch (Exception e) {
                        // nothing to do
                    }
                    // Unlike the hot-app path, the header is added only when componentType is
                    // present, and the adapter is not cleared first.
                    mAdapter.add(new HeadBean(leftTitle, rightTitle));
                }

                // An empty or missing list still keeps the header, if one was added, and shows the
                // no-installed-apps group instead of rows.
                if (applicationInfos == null || applicationInfos.isEmpty()) {
                    groupNoInstalledAppsViews.setVisibility(View.VISIBLE);
                    return;
                }
                groupNoInstalledAppsViews.setVisibility(View.GONE);
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                // The first row takes apps 0 to 4, or fewer when the list is shorter.
                for (int i = 0; i < 5; i++) {
                    if (i <= applicationInfos.size() - 1) {
                        arrayObjectAdapter.add(applicationInfos.get(i));
                    }
                }
                mAdapter.add(new ListRow(arrayObjectAdapter));


                arrayObjectAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                // Later rows close at indexes 9, 14, 19 and so on (i % 5 == 4); a new empty
                // adapter is started after each.
                for (int i = 5; i < applicationInfos.size(); i++) {
                    arrayObjectAdapter.add(applicationInfos.get(i));
                    if (i % 5 == 4) {
                        mAdapter.add(new ListRow(arrayObjectAdapter));
                        arrayObjectAdapter = new ArrayObjectAdapter(new NormalItemPresenter(onItemListener));
                    }
                }

                // Adds the unfinished tail row: 12 apps give rows 0-4 and 5-9 plus a tail of
                // 10-11, since 12 % 5 = 2; 10 apps give no tail, so no empty row; 3 apps never
                // reach the second loop.
                if (applicationInfos.size() > 5 && applicationInfos.size() % 5 != 0) {
                    mAdapter.add(new ListRow(arrayObjectAdapter));
                }

            }
        }
    };

    private OnItemListener onItemListener = new OnItemListener() {
        @Override
        public void onClick(ApplicationInfo applicationInfo) {
            ApplicationInfo appInfo = applicationInfo;
            // For downloadType -1 the plain package name is checked; if it is missing, a 2000 ms
            // toast says the app was uninstalled, and nothing is added.
            if (applicationInfo.downloadType  == -1
            && !CheckAppExistUtil.checkApkExist(WidgetSizeListAppsActivity.this, applicationInfo.getPackageName())) {
                if (toastView == null) {
                    toastView = new ToastView(WidgetSizeListAppsActivity.this);
                }
                toastView.setContent(2, applicationInfo.title + "已经被卸载");
                toastView.show(WidgetSizeListAppsActivity.this, 2000);
                return;
            }
            // 检验应用是否已经安装
            if (applicationInfo.downloadType != -1
                    && CheckAppExistUtil.checkApkExist(WidgetSizeListAppsActivity.this, applicationInfo.getComponentName().getPackageName())) {
                Log.d("dcs", "onClick: 应用已经安装，构建正确的applicationInfo");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final PackageManager packageManager = getBaseContext().getPackageManager();

                List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);

                for (ResolveInfo resolveInfo : apps) {
                    if (resolveInfo.activityInfo.packageName.equals(applicationInfo.getComponentName().getPackageName())) {
                        appInfo = new ApplicationInfo(packageManager, resolveInfo, null);
                        Log.d("dcs", "onChanged: resolveInfo.activityInfo.packageName: " + resolveInfo.activityInfo.packageName);
                        Log.d("dcs", "onChanged: resolveInfo.activityInfo.name: " + resolveInfo.activityInfo.name);
                    }

                }
            }


            ArrayList<String> paKey = new ArrayList<String>();
            List<Resource> resources = new ArrayList<>();
            // The package field takes getPackageName() for downloadType -1 and the component's
            // package otherwise; the class name and download type come from the possibly
            // re-resolved appInfo.
            resources.add(new Resource(buildActionUrl(appInfo),
                    appInfo.iconRes, null, null,
                    null, null, null,
                    null, null,null, null,
                    appInfo.downloadType == -1 ? appInfo.getPackageName(): appInfo.getComponentName().getPackageName(), 0, null,
                    null,null,null,paKey,
                    0, null, appInfo.getComponentName().getClassName(), null, null, 0,
                    appInfo.downloadType,null));
            List<Integer> location = new ArrayList<>();
            location.add(0);
            location.add(0);
            location.add(1);
            location.add(1);
            Component fakeComponent = new Component(
                    0, 1,
                    9, 0, 10003,
                    "1*1", location, 0, resources,
                    1, false);

            // appInfo is reassigned above, so the anonymous callback needs this final copy to
            // capture it.
            final ApplicationInfo finalItem = appInfo;

            // 添加该Component到对于的位置上
            WidgetOperateImpl.getWidgetOperate().addWidget(WidgetSizeListAppsActivity.this, x, y, fakeComponent, new IWidgetAddOperateListener() {
                @Override
                public void onOperateResult(boolean isSuccess, Component mComponent, int errorCode) {
                    // Runs whether or not the add succeeded, so the picker broadcasts and closes
                    // either way; only success reports BI and updates stage counts.
                    sendResult();
                    if (isSuccess) {
                        reportBI(fakeComponent);
                        ThreadUtils.post2Logic(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the logic thread so the database read and write in
                                // syncAppStageInfo stay off the UI thread.
                                syncAppStageInfo(finalItem);
                            }
                        });
                    }
                }
            });

        }
    };

    private void sendResult() {
        // LocalBroadcastManager delivers this only to receivers registered in this process for
        // this exact action string, spelling included.
        Intent resultIntent = new Intent("aciton_size_list_ok");
        LocalBroadcastManager.getInstance(WidgetSizeListAppsActivity.this).sendBroadcast(resultIntent);

        finish();
    }


    private ActionUrl buildActionUrl(ApplicationInfo info) {
        // Targets the component's class as an "activity" in its package; the two middle strings
        // are left empty.
        ActionUrl actionUrl = new ActionUrl(
                info.componentName.getClassName(), "activity",
                "", "",
                null, info.componentName.getPackageName());
        return actionUrl;
    }

    private void reportBI(Component widget) {
        // Skipped when there is nothing to describe, since the title and the widget fields below
        // are required.
        if (widget == null || componentType == null) {
            return;
        }
        try {
            Log.i("jdoe", "reportBI: \n componentType " + componentType.toString() + "\n widget " + widget.toString() );
            // The first value is the current scene's position in the full scene list, or "-1" if
            // indexOf does not find it. A null scene list, a missing title or an empty resource
            // list throws and is caught below, so a failed report only prints a stack trace.
            BIReporter.report_3EF6CB9469(String.valueOf(Objects.requireNonNull(Scene.Companion.getAllScenes()).indexOf(Scene.Companion.getCurrentScene())),
                    entryName,
                    entryLocate,
                    String.valueOf(widget.getCardStyle()),
                    String.valueOf(widget.getComponentType()),
                    componentType.getTitle().get(0),
                    String.valueOf(widget.getComponentId()),
                    String.valueOf(widget.getVersion()),
                    widget.getComponentContentId(""),
                    widget.getResources().get(0).getResName()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // appsViewModel is null on the hot-app path; that path's lambda observer is bound to this
        // activity's lifecycle, so LiveData drops it on destroy.
        if (appsViewModel != null) {
            appsViewModel.getAppLoadState().removeObserver(observer);
        }
    }
}
