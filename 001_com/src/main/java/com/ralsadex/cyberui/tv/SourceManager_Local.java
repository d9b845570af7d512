/*
 * Manages the list of TV input sources shown by the UI. At construction it reads the platform's
 * supported inputs from a JSON config, or uses a default bean, orders them into a fixed type list
 * and builds one SourceItem per type with a display name. A display name comes from a per-input
 * system property resolved against another package's string resources, else from the caller's
 * title resources. Switching an input either launches an app or activity or asks TVManagerLocal to
 * change the hardware input. Plug state is cached on the SourceItems: it is filled by direct
 * queries for the first calls, then by a registered broadcast receiver that also notifies
 * listeners.
 */
package com.ralsadex.cyberui.tv;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.tv.model.SourceBean;
import com.ralsadex.cyberui.tv.model.SourceListBean;
import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMemberServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地TV source管理管理
 */
public class SourceManager_Local implements sourceManagerInterface {
    public static SourceManager_Local instance;
    private String TAG = "SourceManager_Local";
    private Context mContext_local;
    private SourceBean sourceBean;
    /**
     * Display items built in the constructor in the same order as mSourceTypeList. The plug-state
     * helpers rely on index i meaning the same input in both lists.
     */
    private ArrayList<SourceItem> mSourceList = null;
    /**
     * Numeric source types the platform supports, in UI order. getSourceItem, setSourceInsertValue
     * and getSourceInsertValue all key on these values.
     */
    private ArrayList<Integer> mSourceTypeList;
    private final List<ISourceListChangeListener> mListenerList = new ArrayList<ISourceListChangeListener>();
    /**
     * Caller-supplied map from title index to string resource id; only keys 0 to 15 are read.
     */
    private HashMap<Integer, Integer> mTitles = null;
    /**
     * Per-type string resource id for the fallback display name. It starts as a copy of mTitles
     * for keys 0 to 15, and the constructor changes it when only one HDMI or one AV input exists.
     */
    private HashMap<Integer, Integer> mSourceNameList = null;
    /**
     * Set from the config file; stays false if the config cannot be read.
     */
    private boolean isNeedSpecColor = false;
    /**
     * System property key per source constant. A non-empty property value replaces the built-in
     * name via getTvSourceName; constants without an entry, such as SOURCE_CATV, always use the
     * title resource.
     */
    private HashMap<Integer, String> mSourcePropertyNameList = new HashMap<Integer, String>() {
        {
            put(TVSourceConst.SOURCMONI, "persist.sys.atv");
            put(TVSourceConst.SOURCE_DIGITAL, "persist.sys.dtv");
            put(TVSourceConst.SOURCE_USB, "persist.sys.usb");
            put(TVSourceConst.SOURCE_HDMI1, "persist.sys.hdmi1");
            put(TVSourceConst.SOURCE_HDMI2, "persist.sys.hdmi2");
            put(TVSourceConst.SOURCE_HDMI3, "persist.sys.hdmi3");
            put(TVSourceConst.SOURCE_HDMI4, "persist.sys.hdmi4");
            put(TVSourceConst.SOURCE_AV1, "persist.sys.av1");
            put(TVSourceConst.SOURCE_AV2, "persist.sys.av2");
            put(TVSourceConst.SOURCE_VGA, "persist.sys.vga");
            put(TVSourceConst.SOURCE_YPBPR, "persist.sys.ypbpr");
            put(TVSourceConst.SOURCE_TV, "persist.sys.tv");
        }
    };

    /**
     * Maps source constants to hardware input enums for changeSourceTo, getSourceType and
     * isSourceConnected. SOURCE_USB and SOURCE_CATV both map to the storage input. SOURCE_TV has
     * no entry and is resolved at call time from the last service type.
     */
    private HashMap<Integer, EnTCLInputSource> mSystemSourceTypeList = new HashMap<Integer, EnTCLInputSource>() {
        {
            put(TVSourceConst.SOURCMONI, EnTCLInputSource.EN_TCL_ATV);
            put(TVSourceConst.SOURCE_DIGITAL, EnTCLInputSource.EN_TCL_DTV);
            put(TVSourceConst.SOURCE_USB, EnTCLInputSource.EN_TCL_STORAGE);
            put(TVSourceConst.SOURCE_HDMI1, EnTCLInputSource.EN_TCL_HDMI1);
            put(TVSourceConst.SOURCE_HDMI2, EnTCLInputSource.EN_TCL_HDMI2);
            put(TVSourceConst.SOURCE_HDMI3, EnTCLInputSource.EN_TCL_HDMI3);
            put(TVSourceConst.SOURCE_HDMI4, EnTCLInputSource.EN_TCL_HDMI4);
            put(TVSourceConst.SOURCE_AV1, EnTCLInputSource.EN_TCL_AV1);
            put(TVSourceConst.SOURCE_AV2, EnTCLInputSource.EN_TCL_AV2);
            put(TVSourceConst.SOURCE_VGA, EnTCLInputSource.EN_TCL_VGA);
            put(TVSourceConst.SOURCE_YPBPR, EnTCLInputSource.EN_TCL_YPBPR);
            put(TVSourceConst.SOURCE_CATV, EnTCLInputSource.EN_TCL_STORAGE);
        }
    };

    /**
     * Created and registered by initSourceInsertReceiver, which the constructor calls.
     */
    public SourceInsertReceiver sourceInsertReceiver = null;

    public SourceManager_Local(Context ctx, HashMap<Integer, Integer> SourceTitles,
            HashMap<Integer, Integer> titles) {
        mTitles = titles;
        mContext_local = ctx;
        // Must run before the item loop below, because getSourceName depends on the package name
        // chosen here.
        initSourcePackage();// 获取source.apk相关主信源名称所用方法的变量
        // The counter is static and shared by all instances, so a new manager restarts the
        // direct-query phase of isSourceConnectedNew.
        GET_SUM = 0;

        // A key missing from mTitles is stored with a null value, so containsKey is still true for
        // all sixteen keys 0 to 15.
        mSourceNameList = new HashMap<Integer, Integer>() {
            {
                put(0, mTitles.get(0));
                put(1, mTitles.get(1));
                put(2, mTitles.get(2));
                put(3, mTitles.get(3));
                put(4, mTitles.get(4));
                put(5, mTitles.get(5));
                put(6, mTitles.get(6));
                put(7, mTitles.get(7));
                put(8, mTitles.get(8));
                put(9, mTitles.get(9));
                put(10, mTitles.get(10));
                put(11, mTitles.get(11));
                put(12, mTitles.get(12));
                put(13, mTitles.get(13));
                put(14, mTitles.get(14));
                put(15, mTitles.get(15));
            }
        };
        mSourceList = new ArrayList<SourceItem>();

        initSourceInsertReceiver();
        String platformType = null;
        int client_id;
        Log.v(TAG, "start getproject id");
        // The client type and project id select the matching entry in the config file, and also
        // seed the default bean below.
        platformType = PlatformInfo.getInstance().client_type;
        client_id = PlatformInfo.getInstance().projectid;
        Log.v(TAG, "end getproject id == " + client_id);
        try {
            // Any failure here, such as a missing file, a parse error or a null result, is only
            // logged and leaves sourceBean null. The finally block then replaces it with a default
            // bean.
            SourceListBean sourceListBean = JsonUtils.getResultFromJsonFile("/system/etc/cyberui_config.json",
                    SourceListBean.class);
            sourceBean = sourceListBean.getPlatformSupportSource(platformType, client_id);
            isNeedSpecColor = sourceListBean.isNeedSpecialBackColor(platformType);
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        } finally {
            if (sourceBean == null) {
                sourceBean = new SourceBean(platformType, client_id);
                Log.v(TAG, "Cyber.SourceListBean == null ,use default.");
            }
            Log.v(TAG, sourceBean.toString());
            // Types are appended in a fixed UI order: DTV flag gives 1, ATV 0, TV 3, CATV 15, then
            // HDMI 11 to 14, AV 5 and 6, YPbPr 7, USB 2 and VGA 8.
            mSourceTypeList = new ArrayList<Integer>() {
                {
                    if (sourceBean.DTV == 1) {
                        add(1);
                    }
                    if (sourceBean.ATV == 1) {
                        add(0);
                    }
                    if (sourceBean.TV == 1) {
                        add(3);
                    }
                    if (sourceBean.CATV == 1) {
                        add(15);
                    }
                    // HDMI types are added only for the four contiguous patterns starting at
                    // HDMI1. For example, HDMI1=1, HDMI2=0, HDMI3=1 matches none of them and adds
                    // no HDMI type. With a single HDMI input, type 11 takes the title at index 10
                    // instead of its own.
                    if (sourceBean.HDMI1 == 1 && sourceBean.HDMI2 == 0 && sourceBean.HDMI3 == 0
                            && sourceBean.HDMI4 == 0) {
                        add(11);
                        mSourceNameList.put(11, mTitles.get(10));
                    }

                    if (sourceBean.HDMI1 == 1 && sourceBean.HDMI2 == 1 && sourceBean.HDMI3 == 0
                            && sourceBean.HDMI4 == 0) {
                        add(11);
                        add(12);
                    }

                    if (sourceBean.HDMI1 == 1 && sourceBean.HDMI2 == 1 && sourceBean.HDMI3 == 1
                            && sourceBean.HDMI4 == 0) {
                        add(11);
                        add(12);
                        add(13);
                    }

                    if (sourceBean.HDMI1 == 1 && sourceBean.HDMI2 == 1 && sourceBean.HDMI3 == 1
                            && sourceBean.HDMI4 == 1) {
                        add(11);
                        add(12);
                        add(13);
                        add(14);
                    }

                    // Both AV inputs give types 5 and 6. Exactly one of them gives only type 5,
                    // named with the title at index 4, so a lone AV2 is still listed as type 5.
                    if (sourceBean.AV1 == 1 && sourceBean.AV2 == 1) {
                        add(5);
                        add(6);
                    }
                    if ((sourceBean.AV1 == 1 && sourceBean.AV2 == 0)
                            || (sourceBean.AV1 == 0 && sourceBean.AV2 == 1)) {
                        add(5);
                        mSourceNameList.put(5, mTitles.get(4));
                    }
                    if (sourceBean.YPBPR == 1) {
                        add(7);
                    }
                    if (sourceBean.USB == 1) {
                        add(2);
                    }
                    if (sourceBean.VGA == 1) {
                        add(8);
                    }
                }
            };
        }

        // Builds one SourceItem per type. The common name comes from the title resource; the
        // display name comes from getSourceName, which a system property may override.
        for (int i = 0; i < mSourceTypeList.size(); i++) {
            final int sourceType = mSourceTypeList.get(i);
            SourceItem sourceItem = new SourceItem(sourceType);

            if (mContext_local != null) {
                if (mContext_local.getResources().getString(
                        mSourceNameList.get(sourceType)) == null) {
                    // Skipping here makes mSourceList shorter than mSourceTypeList, so later items
                    // no longer share an index with their type.
                    continue;
                }
            }
            if (mContext_local != null) {
                try {
                    sourceItem.setSourceCommonName(mContext_local.getResources().getString(
                            mSourceNameList.get(sourceType)));
                } catch (Resources.NotFoundException e) {
                    // A missing resource only leaves the common name unset; the item is still
                    // named and added below.
                    Logger.e(TAG, "unboxing cause!!!");
                }
            }
            sourceItem.setSourceName(getSourceName(sourceType));
            mSourceList.add(sourceItem);
        }
    }

    @Override
    public ArrayList<SourceItem> getSourceList() {
        // Returns the internal list itself, so holders see later changes to its items, such as
        // connected flags.
        return mSourceList;
    }

    /**
     * Resolves the generic TV source to ATV when the last service type is ATV, and to DTV for any
     * other non-null type. Returns null if no type is known or the manager call fails.
     * NoSuchMethodError is caught separately because it is an Error, not an Exception, and would
     * otherwise escape.
     */
    private EnTCLInputSource getSourceIDIfTv() {
        EnTCLInputSource sourceID = null;
        try {
            TTvCommonManager tTvCommonManager = TTvCommonManager.getInstance(mContext_local);
            EnTCLMemberServiceType svcType = tTvCommonManager.getLastServiceType();
            if (svcType == null) {
                return null;
            }
            Log.v(TAG, "svcType = " + svcType.toString());
            if (svcType == EnTCLMemberServiceType.EN_TCL_ATV) {
                sourceID = EnTCLInputSource.EN_TCL_ATV;
                Log.v(TAG, "EN_TCL_ATV");
            } else {
                Log.v(TAG, "EN_TCL_DTV");
                sourceID = EnTCLInputSource.EN_TCL_DTV;
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceID;
    }

    @Override
    public void changeSource(final int sourceType) {
        // Maps the source constant to a hardware input, then either launches an app for FUSION,
        // CATV and USB or starts the TV activity with the input's ordinal. SOURCE_CATV has no
        // case, so sourceID stays null and only its intent branch runs.
        EnTCLInputSource sourceID = null;
        switch (sourceType) {
            case TVSourceConst.SOURCE_USB:
            case TVSourceConst.SOURCE_FUSION:
                // USB and FUSION first switch the hardware to the storage input asynchronously,
                // before their activity is launched below.
                if (mContext_local != null) {
                    TVManagerLocal.getInstance(mContext_local).setTvSourceASync(EnTCLInputSource.EN_TCL_STORAGE);
                }
                break;
            case TVSourceConst.SOURCMONI:
                sourceID = EnTCLInputSource.EN_TCL_ATV;
                break;
            case TVSourceConst.SOURCE_DIGITAL:
                sourceID = EnTCLInputSource.EN_TCL_DTV;
                break;
            case TVSourceConst.SOURCE_AV1:
                sourceID = EnTCLInputSource.EN_TCL_AV1;
                break;
            case TVSourceConst.SOURCE_AV2:
                sourceID = EnTCLInputSource.EN_TCL_AV2;
                break;
            case TVSourceConst.SOURCE_HDMI1:
                sourceID = EnTCLInputSource.EN_TCL_HDMI1;
                break;
            case TVSourceConst.SOURCE_HDMI2:
                sourceID = EnTCLInputSource.EN_TCL_HDMI2;
                break;
            case TVSourceConst.SOURCE_HDMI3:
                sourceID = EnTCLInputSource.EN_TCL_HDMI3;
                break;
            case TVSourceConst.SOURCE_HDMI4:
                sourceID = EnTCLInputSource.EN_TCL_HDMI4;
                break;
            case TVSourceConst.SOURCE_YPBPR:
                sourceID = EnTCLInputSource.EN_TCL_YPBPR;
                break;
            case TVSourceConst.SOURCE_VGA:
                sourceID = EnTCLInputSource.EN_TCL_VGA;
                break;
            case TVSourceConst.SOURCE_TV:
                // The TV case resolves to ATV or DTV from the last service. If that is unknown,
                // sourceID stays null and the call ends with a log line.
                Log.v(TAG, "SOURCE_TV");
                sourceID = getSourceIDIfTv();
                break;
            default:
                break;
        }

        if (sourceType == TVSourceConst.SOURCE_FUSION) {
            // Explicit launch of the live video launcher; if it fails, startFusionTV retries with
            // an action intent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setComponent(new ComponentName("com.smit.livevideo",
                    "com.smit.livevideo.LauncherActivity"));
            try {
                mContext_local.startActivity(intent);
            } catch (Exception e) {
                startFusionTV();
                e.printStackTrace();
            }
        } else if (sourceType == TVSourceConst.SOURCE_CATV) {

            // Launched by action alone, so whichever activity handles the action is started; a
            // failure is only logged.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction("com.ralsadex.matrix.action.enter_sdtv");

            try {
                mContext_local.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sourceType == TVSourceConst.SOURCE_USB) {
            // 直接跳到usb
            PackageInfo packageInfo = null;
            try {
                // Existence check only: a failed lookup leaves packageInfo null, which selects the
                // generic media center action below.
                packageInfo = mContext_local.getPackageManager().getPackageInfo(
                        "com.ralsadex.mediabrowser",
                        PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
            }
            try {
                Intent intent = null;
                if (packageInfo != null) {
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(new ComponentName("com.ralsadex.mediabrowser",
                            "com.ralsadex.mediabrowser.activity.DeviceListActivity"));
                } else {
                    intent = new Intent(
                            "android.intent.action.mediacenter");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                }
                mContext_local.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (sourceID != null) {
            if (mContext_local != null) {
                // The enum ordinal is the value passed to the TV activity, so the declaration
                // order of EnTCLInputSource matters.
                TVManagerLocal.getInstance(mContext_local).startTvActivity(sourceID.ordinal());
            }
        } else
            Log.d(TAG, "start TV exception---> sourceID == null");
    }

    private void startFusionTV() {
        // Fallback launch by action for the fusion source; a failure is only logged.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setAction("com.smit.livevideo.START_LAUNCHER_ACTIVITY");
        try {
            mContext_local.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the item for a type after refreshing its display name, since its system property may
     * have changed since construction. An unlisted type falls back to the type 3 item, and the
     * result is null only when that item is absent too.
     */
    private SourceItem getSourceItem(int type) {
        Log.v(TAG, "getSourceItem:" + type + " sourceList:" + mSourceList);
        for (SourceItem item : mSourceList) {
            if (item.getSourceType() == type) {
                item.setSourceName(getSourceName(type));
                return item;
            }
        }

        // 找不到时退回到TV项
        for (SourceItem item : mSourceList) {
            if (item.getSourceType() == 3) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void addSourceListChangeListener(ISourceListChangeListener listener) {
        // Duplicates are not filtered, so a listener added twice receives each notification twice.
        mListenerList.add(listener);
    }

    @Override
    public SourceItem getCurrentSource(EnTCLInputSource inputSource) {
        // Translates a hardware input to the listed item; inputs without a case, such as the
        // storage input, give null. Example: EN_TCL_HDMI2 looks up type 12, but on a single-HDMI
        // platform only 11 exists, so the type 3 item is returned if it is listed.
        Log.v(TAG, "getCurrentInputSource = " + inputSource);
        SourceItem sourceItem = null;
        switch (inputSource) {
            case EN_TCL_ATV: {
                sourceItem = getSourceItem(0);
                break;
            }
            case EN_TCL_DTV: {
                sourceItem = getSourceItem(1);
                break;
            }

            case EN_TCL_AV1: {
                sourceItem = getSourceItem(5);
                break;
            }
            case EN_TCL_AV2: {
                sourceItem = getSourceItem(6);
                break;
            }
            case EN_TCL_YPBPR: {
                sourceItem = getSourceItem(7);
                break;
            }
            case EN_TCL_HDMI1: {
                sourceItem = getSourceItem(11);
                break;
            }
            case EN_TCL_HDMI2: {
                sourceItem = getSourceItem(12);
                break;
            }
            case EN_TCL_HDMI3: {
                sourceItem = getSourceItem(13);
                break;
            }
            case EN_TCL_HDMI4: {
                sourceItem = getSourceItem(14);
                break;
            }
            case EN_TCL_VGA: {
                sourceItem = getSourceItem(8);
                break;
            }
            default:
                break;
        }
        return sourceItem;
    }

    /**
     * 是否需要特殊背景色
     */
    @Override
    public boolean isNeedSpecBackColor() {
        return isNeedSpecColor;
    }

    @Override
    public String getSourceName(int sourceType) {
        // Uses the type's system property when it is set, resolved through getTvSourceName, and
        // otherwise the title resource. The result is empty when the type has no property key and
        // no title mapping. It is null when a key exists, its property is unset and no title is
        // mapped.
        String key = mSourcePropertyNameList.get(sourceType);
        String value = "";
        if (key != null && !key.equalsIgnoreCase("")) {
            value = MSystemProperties.getInstance().get(key, null);
        }
        Log.v(TAG, "sourceType:" + sourceType + " key:" + key + " sourceName:" + value);
        if (value != null && !value.equalsIgnoreCase("")) {
            value = getTvSourceName(value);

        } else {
            if (mSourceNameList != null
                    && mSourceNameList.containsKey(sourceType) && mContext_local != null) {
                value = mContext_local.getResources().getString(
                        mSourceNameList.get(sourceType));
            }
        }
        Log.v(TAG, "zbo getSourceName name =" + value);
        return value;
    }

    /**
     * Package whose string resources translate property values. initSourcePackage rewrites it
     * once, and it is empty when neither candidate package is installed.
     */
    private String packName = "com.ralsadex.sourcemananger";

    private void initSourcePackage() {

        // Tries the source manager package first, then settings. An empty name makes
        // getTvSourceName return an empty string for every property value.
        Log.d(TAG, "initSourcePackage name");
        boolean packIsHire = isInstall(mContext_local, packName);

        if (!packIsHire) {
            packName = "com.ralsadex.settings";
            packIsHire = isInstall(mContext_local, packName);
        }
        if (!packIsHire) {
            Log.d(TAG, "source app not installed!");
            packName = "";
        }
    }

    public String getTvSourceName(String name) {

        // Treats the property value as a string resource name in packName. Returns that package's
        // string, or the value unchanged when no such resource exists or the package context
        // cannot be created; with packName empty the result is empty instead.
        if (TextUtils.isEmpty(packName)) {
            return "";
        }
        int id = -1;

        Log.v(TAG, "name  =" + name);
        Context otherContext = null;
        try {
            otherContext = mContext_local.createPackageContext(packName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (otherContext != null) {

            id = otherContext.getResources().getIdentifier(name, "string",
                    packName);
        }
        Log.v(TAG, "id  =" + id);
        // getIdentifier returns 0 for an unknown name, so only a positive id is a real resource.
        if (id > 0) {
            return otherContext.getResources().getString(id);
        }
        Log.d(TAG, "not find resource id");
        return name;
    }

    private boolean isInstall(Context context, String packageName) {

        // Any lookup failure, not only a missing package, counts as not installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Logger.w(TAG, packageName + ' ' + e.getMessage());

        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public EnTCLInputSource getSourceType(int sourceType) {
        // Returns null for constants with no hardware mapping, such as SOURCE_TV.
        return mSystemSourceTypeList.get(sourceType);
    }

    public void changeSourceTo(final int sourceType) {
        // Switches the hardware input asynchronously without launching any activity. For SOURCE_TV
        // the input comes from the last service type and may be null.
        if (mContext_local != null) {
            TVManagerLocal.getInstance(mContext_local).setTvSourceASync(
                    sourceType == TVSourceConst.SOURCE_TV
                            ? getSourceIDIfTv()
                            : mSystemSourceTypeList.get(sourceType));
        }
    }

    /**
     * Counts calls to isSourceConnectedNew across all instances; only the constructor resets it.
     */
    public static int GET_SUM = 0;

    /**
     * 当前输入源是否已连接
     */
    @Override
    public boolean isSourceConnected(int sourceType) {
        // Queries the hardware directly and returns false on any exception. A constant without a
        // mapping passes a null input to the manager.
        boolean isConnect = false;
        try {

            isConnect = TTvCommonManager.getInstance(mContext_local).isInserted(
                    mSystemSourceTypeList.get(sourceType));
            Log.v(TAG, "999999999-0 isConnect = " + isConnect);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isConnect;
    }

    /**
     * Values of the arg1 extra in the shortcut-key broadcast. arg1 equal to PLUG_IN means
     * inserted; any other value is treated as removed.
     */
    public static final int PLUG_IN = 275;
    public static final int PLUG_OUT = 276;

    @Override
    public boolean isSourceConnectedNew(int mSourceType) {
        boolean isConnect = false;
        // Example: with 5 listed sources, the first 10 calls query the hardware and store each
        // result on its item. From the 11th call on, only the cached flag is read, which the
        // broadcast receiver keeps current.
        int MaxSource = mSourceList.size();
        // 前几次直接查询，之后使用缓存的插入状态
        if (GET_SUM < (MaxSource * 2)) {
            isConnect = isSourceConnected(mSourceType);
            setSourceInsertValue(mSourceType, isConnect);
        } else {
            isConnect = getSourceInsertValue(mSourceType);
        }
        Log.v(TAG,
                "use addon get source instert state is : GET_SUM = " + GET_SUM
                        + "--isConnect=" + isConnect);
        GET_SUM++;
        return isConnect;
    }

    public void initSourceInsertReceiver() {
        Log.d(TAG, "source insert receiver");
        // Listens for the shortcut-key action with priority 500, which places this receiver among
        // others for ordered broadcasts. Nothing is registered when the context is null.
        sourceInsertReceiver = new SourceInsertReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.ralsadex.ShortcutKey");
        intent.setPriority(500);
        if (mContext_local != null) {
            mContext_local.registerReceiver(sourceInsertReceiver, intent);
        }

    }

    public void removeSourceListChangeListener(ISourceListChangeListener listener) {
        mListenerList.remove(listener);
    }

    /**
     * Handles only broadcasts whose Type extra is AutoChoose. arg1 is the plug event and arg2 is
     * the ordinal of the changed EnTCLInputSource, checked against the enum bounds before use.
     */
    public class SourceInsertReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "source insert receiver start");

            intent.getExtras();

            boolean isPlugIn = false;
            EnTCLInputSource comeInputsource;
            if ("AutoChoose".equals(intent.getStringExtra("Type"))) {
                // Defaults: a missing arg1 counts as plug in, and a missing arg2 as the first
                // input enum.
                int plugType = intent.getIntExtra("arg1", PLUG_IN);
                int curSource = intent.getIntExtra("arg2", 0);
                EnTCLInputSource[] inputSources = EnTCLInputSource.values();
                if (curSource < 0 || curSource >= inputSources.length) {
                    Log.w(TAG, "unknown input source index: " + curSource);
                    return;
                }
                comeInputsource = inputSources[curSource];
                isPlugIn = (plugType == PLUG_IN) ? true : false;
                Log.d(TAG, "plugType = " + plugType + "--comeInputsource= "
                        + comeInputsource.toString() + "--isPlugIn= " + isPlugIn);

                // The cached flag is updated before the listeners run, so they can read the new
                // state through getSourceInsertValue.
                sourceStateChange(comeInputsource, isPlugIn);

                // Each listener first gets the whole list, then the type of the changed item.
                // Because getCurrentSource may fall back to the type 3 item, an unlisted input is
                // reported as type 3; inputs with no case there send no insert callback.
                for (ISourceListChangeListener listen : mListenerList) {
                    SourceItem item = null;
                    if (null != listen) {
                        listen.onSourceListChange(mSourceList);
                        item = getCurrentSource(comeInputsource);
                        if (item != null) {
                            listen.onSourceInsertChange(
                                    item.getSourceType(),
                                    isPlugIn);
                        }
                    }
                }

            }

        }
    }

    /**
     * 输入源插入状态变化
     * 
     * @param inputsource : 变化的输入源
     * @param isPlugIn : 是否插入
     */
    public void sourceStateChange(EnTCLInputSource inputsource, boolean isPlugIn) {

        Log.v(TAG, "sourceStateChange = " + inputsource);

        // Only inputs that also have a case in getCurrentSource update the cache; the storage
        // input and any others are ignored.
        switch (inputsource) {
            case EN_TCL_ATV: {
                setSourceInsertValue(0, isPlugIn);
                break;
            }
            case EN_TCL_DTV: {
                setSourceInsertValue(1, isPlugIn);
                break;
            }

            case EN_TCL_AV1: {
                setSourceInsertValue(5, isPlugIn);
                break;
            }
            case EN_TCL_AV2: {
                setSourceInsertValue(6, isPlugIn);
                break;
            }
            case EN_TCL_YPBPR: {
                setSourceInsertValue(7, isPlugIn);
                break;
            }
            case EN_TCL_HDMI1: {
                setSourceInsertValue(11, isPlugIn);
                break;
            }
            case EN_TCL_HDMI2: {
                setSourceInsertValue(12, isPlugIn);
                break;
            }
            case EN_TCL_HDMI3: {
                setSourceInsertValue(13, isPlugIn);
                break;
            }
            case EN_TCL_HDMI4: {
                setSourceInsertValue(14, isPlugIn);
                break;
            }
            case EN_TCL_VGA: {
                setSourceInsertValue(8, isPlugIn);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Sets the flag on the first item whose type matches, using the shared index of
     * mSourceTypeList and mSourceList; an unlisted type changes nothing. The i less than sourceSum
     * check keeps the type lookup in range if mSourceList is longer.
     */
    public void setSourceInsertValue(int type, boolean isSourceIn) {
        Log.v(TAG, "setSourceInsertValue type = " + type + "--sourceConnected = " + isSourceIn);
        int sourceSum = mSourceTypeList.size();
        for (int i = 0; i < mSourceList.size(); i++) {
            if (i < sourceSum) {
                int sourcekind = mSourceTypeList.get(i);
                if (sourcekind == type) {
                    mSourceList.get(i).setSourceConnected(isSourceIn);
                    Log.v(TAG, "insert succese ");
                    break;
                }
            }
        }
    }

    /**
     * Reads the flag by the same index matching as setSourceInsertValue; an unlisted type gives
     * false.
     */
    public boolean getSourceInsertValue(int type) {
        boolean bReturn = false;
        int sourceSum = mSourceTypeList.size();
        for (int i = 0; i < mSourceList.size(); i++) {
            if (i < sourceSum) {
                int sourcekind = mSourceTypeList.get(i);
                if (sourcekind == type) {
                    bReturn = mSourceList.get(i).getSourceConnected();
                    Log.v(TAG, "get succese");
                    break;
                }
            }
        }
        Log.v(TAG, "getSourceInsertValue = " + type + "--val =  " + bReturn);
        return bReturn;
    }
}
