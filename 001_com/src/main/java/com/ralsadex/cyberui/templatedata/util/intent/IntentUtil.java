/*
 * Turns a BlockActionBean into an Intent and checks whether that Intent can be handled.
 * generateIntent sets action, package, component and flags according to the bean's behavior. It
 * then sends both extra lists through parserIntentExTraData: extramap entries go straight into the
 * RealIntent, while bundlemap entries go into a RealBundle that is merged afterward. A string
 * extra keyed "cyberui_mimetype" is stored in the static mMimeType instead of becoming an extra,
 * so data and type are set only after both lists are parsed. checkResourceInstall builds the same
 * Intent and asks the package manager whether an activity or service target exists.
 */
package com.ralsadex.cyberui.templatedata.util.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntentUtil {

    private static final String TAG = IntentUtil.class.getSimpleName();

    private static final String VALUE_TYPE_STRING = "string";
    private static final String VALUE_TYPE_FLOAT = "float";
    private static final String VALUE_TYPE_INT = "int";
    private static final String VALUE_TYPE_BOOL = "boolean";
    private static final String VALUE_TYPE_LONG = "long";
    private static final String VALUE_TYPE_JSON = "json";

    /**
     * Keys read from each extra map, one typed extra per map.
     */
    public static final String MAP_TYPE = "type";
    public static final String MAP_KEY = "key";
    public static final String MAP_VALUE = "value";

    private static final String KEY_MIMETYPE = "cyberui_mimetype";

    /**
     * Cleared at the start of each generateIntent and set only by a string extra keyed
     * "cyberui_mimetype" of that call.
     */
    private static String mMimeType = null;

    /**
     * Returns null only for a null bean. Behavior is compared case-insensitively. Any behavior
     * other than "activity", "broadcast" or "service" still yields an Intent with extras, data and
     * type, but with no action, package, component or flag.
     */
    public static Intent generateIntent(BlockActionBean blockActionBean) {
        RealIntent mIntent = null;
        if (blockActionBean != null) {
            mIntent = new RealIntent();
            mMimeType = null;
            if ("activity".equalsIgnoreCase(blockActionBean.getBehavior())) {
                String mAction = blockActionBean.getAction();
                String mPackageName = blockActionBean.getPackagename();
                Log.v(TAG,"mAction = " + mAction +", mPackageName = " +mPackageName);
                Log.v(TAG,"this here BlockActionBean.BEHAVIOR_TYPE_ACTIVITY");

                // The flag is skipped when the package is "com.ralsadex.cyberui" or the action
                // exactly equals one of the four listed strings (case-sensitive, untrimmed). For
                // example, action "com.ralsadex.cyberui.action.WEB" with any other package gets no
                // NEW_TASK, because a single match is enough.
                if (!("com.ralsadex.cyberui".equals(mPackageName)) && !("com.ralsadex.cyberui.RECENTS".equals(mAction))
                && !("com.ralsadex.cyberui.action.WEB".equals(mAction)) && !("com.ralsadex.cyberui.application".equals(mAction)) && !("com.ralsadex.action.subject.label".equals(mAction))) {
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log .v("newtaskk","addflags Intent.FLAG_ACTIVITY_NEW_TASK");
                } else {
                    Log .v("newtaskk","no addflags Intent.FLAG_ACTIVITY_NEW_TASK");
                }

                // A package restricts the Intent to that package. A component is set only when an
                // activity name is given or found by the launcher lookup.
                if (!TextUtils.isEmpty(mPackageName)) {
                    mIntent.setPackage(mPackageName);
                    String mActivityName = blockActionBean.getActivityname();
                    // When neither an activity name nor an action is given, the package's launcher
                    // activity is looked up. If the lookup fails, no component is set.
                    if (TextUtils.isEmpty(mActivityName) && TextUtils.isEmpty(mAction)) {
                        mActivityName = getActivityNameFromPackage(ContextUtil.getContext(),mPackageName);
                    }
                    if(!TextUtils.isEmpty(mActivityName)) {
                        mIntent.setComponent(new ComponentName(mPackageName, mActivityName));
                    }
                }

                // This check trims the action and ignores case, unlike the flag check above. It
                // undoes any component set earlier and points the Intent at the context's own
                // package with no explicit component.
                if (mAction != null && "com.ralsadex.action.subject.label".equalsIgnoreCase(mAction.trim())) {
                    mIntent.setComponent(null);
                    mIntent.setPackage(ContextUtil.getContext().getPackageName());
                    Log.v(TAG,",,, is label, set mIntent.getPackage() = "+mIntent.getPackage());
                }

                // The action is applied last and trimmed, so " X " becomes "X". A null or empty
                // action leaves the Intent without one.
                if (!TextUtils.isEmpty(mAction)) {
                    mIntent.setAction(mAction.trim());
                }
            } else if ("broadcast".equalsIgnoreCase(blockActionBean.getBehavior()) || "service".equalsIgnoreCase(blockActionBean.getBehavior())) {

                // Broadcast and service intents get no NEW_TASK flag and no launcher lookup. A
                // component needs both a package and an activity name.
                String mAction = blockActionBean.getAction();
                if (!TextUtils.isEmpty(mAction)) {
                    mIntent.setAction(mAction.trim());
                }
                String mPackageName = blockActionBean.getPackagename();
                if (!TextUtils.isEmpty(mPackageName)) {
                    mIntent.setPackage(mPackageName);
                }
                String mActivityName = blockActionBean.getActivityname();
                Log.v(TAG,"mAction = " + mAction +", mPackageName = " +mPackageName +" ,mActivityName = " +mActivityName);
                if (!TextUtils.isEmpty(mPackageName)) {
                    mIntent.setPackage(mPackageName);
                    if(!TextUtils.isEmpty(mActivityName)) {
                        mIntent.setComponent(new ComponentName(mPackageName, mActivityName));
                    }
                }
            }
            // RealIntent.getBundle returns null, so the first pass writes extras directly and
            // skips putExtras. The second pass fills a fresh RealBundle and merges it, so a
            // bundlemap key overwrites the same key from extramap.
            parserIntentExTraData(mIntent, blockActionBean.getExtramap(), mIntent);
            parserIntentExTraData(mIntent, blockActionBean.getBundlemap(), new RealBundle());
            // Data is cleared, then set only when a URI or mime type exists. With only a mime
            // type, setDataAndType sets the type and leaves the data null. If both lists carry the
            // mime key, the bundlemap value wins because it is parsed second.
            mIntent.setData(null);
            String uri = blockActionBean.getUri();
            if (!TextUtils.isEmpty(uri) || !TextUtils.isEmpty(mMimeType)) {
                mIntent.setDataAndType(uri != null?Uri.parse(uri): null, mMimeType);
            }
        }
        return mIntent;
    }


    /**
     * Resolves the MAIN/LAUNCHER intent for the package and returns the class name of the first
     * activity in the result list. It returns null when the context is null, when getPackageInfo
     * throws because the package is not installed (caught below), or when no launcher activity
     * exists.
     */
    private static String getActivityNameFromPackage(Context context, String packageName) {
        if (null != context) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, 0);

                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pi.packageName);

                List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

                if (null != apps && apps.size() > 0) {
                    ResolveInfo info = apps.iterator().next();
                    if (null != info) {
                        return info.activityInfo.name;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each map holds "type", "key" and "value", with type matched case-insensitively. Entries with
     * an empty field or unknown type are skipped. A parse failure skips only its own entry.
     */
    private static void parserIntentExTraData(Intent intent, List<Map<String, String>> extraDataList, IExtra iExtra) {
        if(intent != null && extraDataList != null && iExtra != null) {
            try {
                Iterator iterator = extraDataList.iterator();
                while (iterator.hasNext()) {
                    Map<String, String> extraData = (Map<String, String>) iterator.next();
                    try {
                    if (extraData != null) {
                        String mType = extraData.get(MAP_TYPE);
                        String mKey = extraData.get(MAP_KEY);
                        String mValue = extraData.get(MAP_VALUE);
                        // The value is replaced with the literal "json" only so that the
                        // empty-value check passes. The real JSON text is read again from the map
                        // at the Gson call.
                        if (VALUE_TYPE_JSON.equalsIgnoreCase(mType)) {
                            mValue = VALUE_TYPE_JSON;
                        }
                        if (!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mKey) && !TextUtils.isEmpty(mValue)) {
                           if (VALUE_TYPE_STRING.equalsIgnoreCase(mType)) {
                               if(KEY_MIMETYPE.equalsIgnoreCase(mKey)) {
                                   mMimeType = mValue;
                                   Log.v(TAG,"mMimeType ="+mValue);
                               } else {
                                   iExtra.putString(mKey, mValue);
                               }
                            } else if (VALUE_TYPE_FLOAT.equalsIgnoreCase(mType)) {
                                // Bad numeric text throws into the inner catch. For example, int
                                // value "1.5" or long value "12L" makes the parse fail, so no
                                // extra is written for that key.
                                iExtra.putFloat(mKey, Float.parseFloat(mValue));
                            } else if (VALUE_TYPE_INT.equalsIgnoreCase(mType)) {
                                iExtra.putInt(mKey, Integer.parseInt(mValue));
                            } else if (VALUE_TYPE_BOOL.equalsIgnoreCase(mType)) {
                                // parseBoolean never throws. Only "true", in any case, gives true,
                                // so "yes" or "1" become false.
                                iExtra.putBoolean(mKey, Boolean.parseBoolean(mValue));
                            } else if (VALUE_TYPE_LONG.equalsIgnoreCase(mType)) {
                                iExtra.putLong(mKey, Long.parseLong(mValue));
                            } else if (VALUE_TYPE_JSON.equalsIgnoreCase(mType)) {
                                Gson gson = new Gson();
                                // The object is flattened one level with every value quoted, e.g.
                                // {"a":"1","b":"2"} stays {"a":"1","b":"2"}. A number or object
                                // value is written as Gson parsed it, e.g. 1 becomes "1.0".
                                Map mapValue = gson.fromJson(extraData.get("value"), HashMap.class);
                                String jsonValue = "{";
                                // Keys come out in HashMap iteration order, not source order. A
                                // null or empty parse result writes no extra for this key.
                                if (mapValue != null && !mapValue.isEmpty()) {
                                    Iterator mValueIterator = mapValue.keySet().iterator();

                                    while(mValueIterator.hasNext()) {
                                        String valueKey = (String)mValueIterator.next();
                                        jsonValue = jsonValue + "\"" + valueKey + "\":\"" + mapValue.get(valueKey) + "\"";
                                        if (mValueIterator.hasNext()) {
                                            jsonValue = jsonValue + ",";
                                        }
                                    }
                                    jsonValue = jsonValue + "}";
                                    iExtra.putString(mKey, jsonValue);
                                }
                            }
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(iExtra.getBundle() != null) {
                    intent.putExtras(iExtra.getBundle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves with flags 0. Returns null when an argument is null or no activity matches;
     * checkResourceInstall counts a non-null result with activityInfo as installed.
     */
    public static ResolveInfo getActivityResolveInfoExist(Context context,Intent intent) {
        if (intent != null && context != null) {
            PackageManager mPackageManager = context.getPackageManager();
            //Judge whether there are competent handle jumps
            return mPackageManager.resolveActivity(intent, 0);
        }
        return null;
    }

    /**
     * generateIntent is called here too, so the shared mime type is reset and may be set again.
     * Activities must resolve. Services pass when no package is set or AppUtils returns a match.
     * Broadcasts always pass. A null bean, a null context or any other behavior gives false.
     */
    public static boolean checkResourceInstall(BlockActionBean blockActionBean) {
        if (blockActionBean != null && blockActionBean != null && ContextUtil.getContext() != null) {
            Intent mIntent = IntentUtil.generateIntent(blockActionBean);
            Log.v(TAG,"checkResourceInstall: mIntent " +mIntent);
            if (mIntent != null) {
                if ("activity".equalsIgnoreCase(blockActionBean.getBehavior())) {
                    ResolveInfo resolveInfo = IntentUtil.getActivityResolveInfoExist(ContextUtil.getContext(), mIntent);
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        Log.v(TAG, "checkResourceInstall resolvePackageName="+resolveInfo.activityInfo.packageName);
                        return true;
                    } else {
                        Log.v(TAG, "checkResourceInstall resolveActivity: Activity not exist...");
                        return false;
                    }
                } else if ("service".equalsIgnoreCase(blockActionBean.getBehavior())) {
                    // Without a package no lookup is made and the check passes.
                    if (TextUtils.isEmpty(mIntent.getPackage()) || (AppUtils.getResovleInfo(ContextUtil.getContext(),mIntent,"service") != null)) {
                        Log.v(TAG,"checkResourceInstall BEHAVIOR_TYPE_SERVICE ");
                        return true;
                    } else {
                        Log.v(TAG,"checkResourceInstall resolveInfo "+ mIntent.getPackage() +" not exist");
                        return false;
                    }
                } else if("broadcast".equalsIgnoreCase(blockActionBean.getBehavior())){
                    Log.v(TAG,"checkResourceInstall BEHAVIOR_TYPE_BROADCAST");
                    return true;
                }
            }
        }
        Log.v(TAG,"checkResourceInstall return false");
        return false;
    }

}
