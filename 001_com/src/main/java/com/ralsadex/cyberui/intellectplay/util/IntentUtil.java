/*
 * Builds Intents from template BlockActionBean descriptions and checks whether their targets exist
 * on the device. generateIntent sets package, component and action according to the behavior
 * string. It then parses extramap entries straight into the intent and bundlemap entries into a
 * RealBundle that is merged in, and finally sets data and MIME type. The MIME type travels from
 * the parser back to generateIntent through the static mMimeType, which is state shared by all
 * calls. checkResourceInstall builds an intent this way and resolves it.
 */
package com.ralsadex.cyberui.intellectplay.util;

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
import com.ralsadex.cyberui.intellectplay.bean.RecommendResourceBean;
import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntentUtil {
    private static final String TAG = IntentUtil.class.getSimpleName();
    /**
     * Each extras entry is a map with these three keys: the extra name, its value as text, and the
     * type name that decides how the value is parsed.
     */
    public static final String MAP_KEY = "key";
    public static final String MAP_VALUE = "value";
    public static final String MAP_TYPE = "type";
    /**
     * A string entry with this key, compared ignoring case, becomes the intent's MIME type instead
     * of an extra.
     */
    private static final String KEY_MIMETYPE = "cyberui_mimetype";
    private static final String VALUE_TYPE_STRING = "string";

    private static final String VALUE_TYPE_FLOAT = "float";
    private static final String VALUE_TYPE_BOOL = "boolean";
    private static final String VALUE_TYPE_INT = "int";
    private static final String VALUE_TYPE_LONG = "long";
    private static final String VALUE_TYPE_JSON = "json";

    /**
     * Cleared at the start of each generateIntent. It is set only when a string extra keyed
     * cyberui_mimetype is parsed for that intent.
     */
    private static String mMimeType = null;

    /**
     * Returns null for a null bean. Behavior is matched ignoring case. A behavior that is none of
     * activity, broadcast or service still gets extras, data and type, but no package, component
     * or action.
     */
    public static Intent generateIntent(BlockActionBean actionBean) {
        if (actionBean != null) {
            RealIntent mIntent = new RealIntent();
            // Reset before parsing so that a MIME type picked up by an earlier call cannot be
            // applied to this intent.
            mMimeType = null;
            if ("activity".equalsIgnoreCase(actionBean.getBehavior())) {
                String mAction = actionBean.getAction();
                String mPackageName = actionBean.getPackagename();
                Log.v(TAG, "mAction = " + mAction + ", mPackageName = " + mPackageName);
                Log.v(TAG, "this here BlockActionBean.BEHAVIOR_TYPE_ACTIVITY");
                // NEW_TASK is added unless the target is this app's own package or one of the
                // listed in-app actions. These comparisons are exact, while the label check below
                // trims and ignores case. Example: package com.other.app with action VIEW gets the
                // flag.
                boolean needAddFlags = !"com.ralsadex.cyberui".equals(mPackageName) && !"com.ralsadex.cyberui.RECENTS".equals(mAction) &&
                        !"com.ralsadex.cyberui.action.WEB".equals(mAction)
                        && !"com.ralsadex.cyberui.application".equals(mAction)
                        && !"com.ralsadex.action.subject.label".equals(mAction);
                if (needAddFlags) {
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Log.v("newtaskk", "addflags Intent.FLAG_ACTIVITY_NEW_TASK");
                } else {
                    Log.v("newtaskk", "no addflags Intent.FLAG_ACTIVITY_NEW_TASK");
                }
                if (!TextUtils.isEmpty(mPackageName)) {
                    mIntent.setPackage(mPackageName);
                    String mActivityName = actionBean.getActivityname();
                    // The package's launcher activity is looked up only when the bean names
                    // neither an activity nor an action. If that lookup returns null, the intent
                    // keeps just the package.
                    if (TextUtils.isEmpty(mActivityName) && TextUtils.isEmpty(mAction)) {
                        mActivityName = getActivityNameFromPackage(ContextUtil.getContext(), mPackageName);
                    }
                    if (!TextUtils.isEmpty(mActivityName)) {
                        mIntent.setComponent(new ComponentName(mPackageName, mActivityName));
                    }
                }
                // label entries are routed to this app's own package
                if (mAction != null && ("com.ralsadex.action.subject.label".equalsIgnoreCase(mAction.trim()))) {
                    // Clears any component set above, so the target is chosen by the action within
                    // this app's package.
                    mIntent.setComponent(null);
                    String mPacckages = ContextUtil.getContext().getPackageName();
                    mIntent.setPackage(mPacckages);
                    Log.v(TAG, ",,, is label, set mIntent.getPackage() = " + mIntent.getPackage());
                }

                if (!TextUtils.isEmpty(mAction)) {
                    mIntent.setAction(mAction.trim());
                }
            } else if ("broadcast".equalsIgnoreCase(actionBean.getBehavior())
                    || "service".equalsIgnoreCase(actionBean.getBehavior())) {
                // fixme: might need consider whether should has data and type?
                // not only action
                String mAction = actionBean.getAction();
                if (!TextUtils.isEmpty(mAction)) {
                    mIntent.setAction(mAction.trim());
                }
                String mPackageName = actionBean.getPackagename();
                if (!TextUtils.isEmpty(mPackageName)) {
                    mIntent.setPackage(mPackageName);
                }
                String mActivityName = actionBean.getActivityname();
                Log.v(TAG, "mAction = " + mAction + ", mPackageName = " + mPackageName + " ,mActivityName = " + mActivityName);
                // A component is set only when both package and activity name are given. With only
                // a package, resolution falls to the action and package.
                if (!TextUtils.isEmpty(mPackageName)) {
                    mIntent.setPackage(mPackageName);
                    if (!TextUtils.isEmpty(mActivityName)) {
                        mIntent.setComponent(new ComponentName(mPackageName, mActivityName));
                    }
                }
            }
            // extramap entries are written straight into mIntent, whose getBundle returns null, so
            // no merge follows. bundlemap entries are gathered in a fresh RealBundle and merged by
            // putExtras, so a bundlemap key replaces the same extramap key.
            parserIntentExTraData(mIntent, actionBean.getExtramap(), mIntent);
            parserIntentExTraData(mIntent, actionBean.getBundlemap(), new RealBundle());
            // setDataAndType is used because setData and setType each clear the other. With
            // neither a uri nor a MIME type the intent ends with no data. Example: no uri and a
            // MIME type of video/mp4 give null data with that type.
            mIntent.setData(null);
            String mUri = actionBean.getUri();
            if (!TextUtils.isEmpty(mUri) || !TextUtils.isEmpty(mMimeType)) {
                mIntent.setDataAndType(mUri != null ? Uri.parse(mUri) : null, mMimeType);
            }
            return mIntent;
        }
        return null;
    }

    /**
     * Finds the package's launcher activity, taking the first match when there are several. A null
     * context, an unknown package, or no launcher activity (next on an empty list throws) each end
     * in null.
     */
    private static String getActivityNameFromPackage(Context context, String packageName) {
        if (context != null) {
            ResolveInfo resolveInfo = null;
            PackageInfo info = null;
            try {
                PackageManager pm = context.getPackageManager();
                info = pm.getPackageInfo(packageName, 0);
                Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                resolveIntent.setPackage(info.packageName);
                List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(resolveIntent, 0);
                resolveInfo = resolveInfoList.iterator().next();
                if (resolveInfo != null) {
                    return resolveInfo.activityInfo.name;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Applies typed key/value/type entries to iextra, skipping entries with an empty type, key or
     * value. A parse exception is caught per entry, so one bad entry is skipped and the remaining
     * entries and the bundle merge still happen.
     */
    private static void parserIntentExTraData(Intent mIntent, List<Map<String, String>> extramap, IExtra iextra) {
        if (mIntent != null && extramap != null && iextra != null) {
            try {
                for (Map<String, String> mExtra : extramap) {
                    try {
                    if (mExtra != null) {
                        String mValueType = mExtra.get(MAP_TYPE);
                        String mKey = mExtra.get(MAP_KEY);
                        // For json entries the value is replaced by the literal "json", so the
                        // emptiness check below never rejects them. The raw text is read again
                        // from the map when parsing, and Gson returns null for null or empty text,
                        // so such an entry adds nothing.
                        String mValue = "json".equalsIgnoreCase(mValueType) ? "json" : mExtra.get(MAP_VALUE);
                        if (!TextUtils.isEmpty(mValueType) && !TextUtils.isEmpty(mKey) && !TextUtils.isEmpty(mValue)) {
                            if (VALUE_TYPE_STRING.equalsIgnoreCase(mValueType)) {
                                // The MIME key is checked before putString, so it never becomes an
                                // extra. If several entries carry it, the last one parsed wins.
                                if(KEY_MIMETYPE.equalsIgnoreCase(mKey)) {
                                    mMimeType = mValue;
                                    Log.v(TAG,"mMimeType ="+mValue);
                                } else {
                                    iextra.putString(mKey, mValue);
                                }
                            } else if (VALUE_TYPE_FLOAT.equalsIgnoreCase(mValueType)) {
                                // A value that does not parse, such as int "12a", throws here, and
                                // the per-entry catch skips just that entry.
                                iextra.putFloat(mKey, Float.parseFloat(mValue));
                            } else if (VALUE_TYPE_INT.equalsIgnoreCase(mValueType)) {
                                iextra.putInt(mKey, Integer.parseInt(mValue));
                            } else if (VALUE_TYPE_BOOL.equalsIgnoreCase(mValueType)) {
                                // parseBoolean never throws: "TRUE" in any case gives true, and
                                // any other text gives false.
                                iextra.putBoolean(mKey, Boolean.parseBoolean(mValue));
                            } else if (VALUE_TYPE_LONG.equalsIgnoreCase(mValueType)) {
                                iextra.putLong(mKey, Long.parseLong(mValue));
                            } else if (VALUE_TYPE_JSON.equalsIgnoreCase(mValueType)) {
                                Gson gson = new Gson();
                                // The target map is untyped at runtime, so Gson stores JSON
                                // numbers as Double and nested objects as maps. {"a":1} therefore
                                // becomes the string {"a":"1.0"}, and an empty object adds
                                // nothing.
                                Map<String, String> paramsMap = gson.fromJson(mExtra.get("value"), HashMap.class);
                                if (paramsMap != null && !paramsMap.isEmpty()) {
                                    iextra.putString(mKey, createJson(paramsMap));
                                }
                            }
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only a RealBundle returns a bundle here. For a RealIntent the puts have already
                // landed in the intent.
                if (iextra.getBundle() != null) {
                    mIntent.putExtras(iextra.getBundle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a flat JSON object string in the map's iteration order, with every value quoted as
     * text and a comma only between entries. Example: {a=x, b=2.0} gives {"a":"x","b":"2.0"}.
     */
    private static String createJson(Map<String, String> paramsMap) {
        Set<String> mSet = paramsMap.keySet();
        StringBuilder jsonString = new StringBuilder();
        jsonString.append("{");
        for (Iterator<String> keyIterator = mSet.iterator(); keyIterator.hasNext(); ) {
            String key = keyIterator.next();
            // The value is read as Object through a raw Map because Gson may have stored
            // non-String values. Assigning them to String would insert a cast that throws
            // ClassCastException.
            Object value = ((Map<?, ?>) paramsMap).get(key);
            jsonString.append("\"" + key + "\":\"" + value + "\"");
            if (keyIterator.hasNext()) {
                jsonString.append(",");
            }
        }
        jsonString.append("}");
        return jsonString.toString();
    }

    /**
     * Returns the best matching activity for the intent, or null when none matches or either
     * argument is null.
     */
    public static ResolveInfo getActivityResolveInfoExist(Context context, Intent mIntent) {
        if (mIntent != null && context != null) {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.resolveActivity(mIntent, 0);
        }
        return null;
    }

    /**
     * An activity resource counts as installed only when an activity resolves. A service counts
     * when its intent has no package or when AppUtils finds a service for it, and a broadcast
     * always counts. Other behaviors, or a null resource, action bean, context or intent, give
     * false.
     */
    public static boolean checkResourceInstall(RecommendResourceBean resource) {
        boolean isInstalled = false;
        if (resource != null) {
            BlockActionBean actionData = resource.getActionBean();
            // The context check matters because generateIntent reads ContextUtil.getContext() for
            // the launcher lookup and for the label package.
            if (actionData != null && ContextUtil.getContext() != null) {
                Intent mIntent = generateIntent(actionData);
                Log.v(TAG, "checkResourceInstall: mIntent " + mIntent);
                if (mIntent != null) {
                    if ("activity".equalsIgnoreCase(actionData.getBehavior())) {
                        ResolveInfo resolveInfo = IntentUtil.getActivityResolveInfoExist(ContextUtil.getContext(), mIntent);
                        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                            isInstalled = true;
                            Log.v(TAG, "checkResourceInstall resolvePackageName=" + resolveInfo.activityInfo.packageName);
                        } else {
                            isInstalled = false;
                            Log.v(TAG, "checkResourceInstall resolveActivity: Activity not exist...");
                            return false;
                        }
                    } else if ("service".equalsIgnoreCase(actionData.getBehavior())) {
                        String mPackageName = mIntent.getPackage();
                        if (!TextUtils.isEmpty(mPackageName)) {
                            ResolveInfo resolveInfo = AppUtils.getResovleInfo(ContextUtil.getContext(), mIntent, "service");
                            if (resolveInfo == null) {
                                isInstalled = false;
                                Log.v(TAG, "checkResourceInstall resolveInfo " + mPackageName + " not exist");
                                return false;
                            } else {
                                isInstalled = true;
                                Log.v(TAG, "checkResourceInstall BEHAVIOR_TYPE_SERVICE ");
                            }
                        } else {
                            // A service intent without a package is not resolved here and is
                            // counted as installed.
                            isInstalled = true;
                            Log.v(TAG, "checkResourceInstall BEHAVIOR_TYPE_SERVICE ");
                        }
                    } else if (("broadcast".equalsIgnoreCase(actionData.getBehavior()))) {
                        isInstalled = true;
                        Log.v(TAG, "checkResourceInstall BEHAVIOR_TYPE_BROADCAST");
                    }
                }
            }
        }
        if (!isInstalled) {
            Log.v(TAG, "checkResourceInstall return false");
        }
        return isInstalled;
    }
}
