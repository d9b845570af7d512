/*
 * Exposes app lists through a content provider under a fixed authority. query dispatches on the
 * uri path. The "blacklist" path returns a cursor of package and activity names from the
 * blacklist. The "systemapp" path returns the package names of the known apps that the package
 * manager flags as system or updated system apps. The "simple" path and unmatched uris return
 * null. insert, update and delete change nothing.
 */
package com.ralsadex.cyberui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.cyberui.apputil.application.AppObserverManager;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.templatedata.blacklistbean.BlackListAppBean;

import java.util.ArrayList;
import java.util.List;

public class LauncherContentProvider extends ContentProvider {

    private static final String TAG = "LauncherContentProvider";
    final static String PARAMETER_NOTIFY = "notify";
    private static final String AUTHORITY = "com.ralsadex.cyberui.contentprovider";
    private static final String PREINSTALL_PATH = "systemapp";
    /**
     * SIMPLE is registered, but query has no case for it, so that path falls through to null.
     */
    private static final int SIMPLE = 1;
    private static final int OTHER = 2;
    private static final int PREINSTALL_CODE = 3;
    private static UriMatcher uriMatcher;

    static {
        // The matcher is built once when the class loads; uris outside the three registered paths
        // match NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "simple", SIMPLE);
        uriMatcher.addURI(AUTHORITY, "blacklist", OTHER);
        uriMatcher.addURI(AUTHORITY, PREINSTALL_PATH, PREINSTALL_CODE);
    }

    /**
     * Column names used in the returned cursors; the system app cursor has only the package
     * column.
     */
    public static final String FIELD_PACKAGE = "packageName";
    public static final String FIELD_Activity = "activityName";

    /**
     * Nothing is prepared here, and each query reads its data afresh.
     */
    @Override
    public boolean onCreate() {
        return true;
    }


    /**
     * Returns the blacklisted apps or the preinstalled system apps, depending on the uri.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = uriMatcher.match(uri);
        switch (code) {
            case OTHER:
                List<BlackListAppBean> blackList = BlackList.getIntance().getBlackList(getContext());
                // A null or empty blacklist gives null rather than an empty cursor, so callers
                // must handle a null result.
                if (blackList == null || blackList.isEmpty()) {
                    return null;
                }
                MatrixCursor matrixCursor = null;
                // The list size is passed as the cursor's initial row capacity.
                matrixCursor = new MatrixCursor(new String[]{
                        FIELD_PACKAGE,
                        FIELD_Activity
                }, blackList.size());

                for (BlackListAppBean blackListAppBean : blackList) {
                    matrixCursor.addRow(new Object[]{
                            blackListAppBean.package_name,
                            blackListAppBean.activity_name
                    });
                }
                return matrixCursor;
            case PREINSTALL_CODE:
                // Any exception in this branch, such as a null app data list, is printed and leads
                // to a null result.
                try {
                    List<ApplicationInfo> data = AppObserverManager.getInstance().getAllAppsList().data;
                    List<String> preInstallApps = new ArrayList<>();
                    for (ApplicationInfo appInfo : data) {
                        // Each package is looked up with the package manager, and packages that
                        // lookup cannot find count as non-system.
                        if (isSystemApp(ContextUtil.getContext(), appInfo.getPackageName())) {
                            preInstallApps.add(appInfo.getPackageName());
                        }
                    }
                    matrixCursor = new MatrixCursor(new String[]{
                            FIELD_PACKAGE
                    }, preInstallApps.size());
                    for (String preInstallApp : preInstallApps) {
                        matrixCursor.addRow(new Object[]{
                                preInstallApp
                        });
                    }
                    return matrixCursor;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
        }
        return null;
    }

    /**
     * Returns true when either FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set, so a system app that
     * has been updated still counts; an unknown package gives false.
     */
    private static boolean isSystemApp(Context context, String packageName) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if ((((pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0)) || ((pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
            Log.i(TAG, "is_preinstall_app(),true" +
                    "packageName=" + packageName);
            return true;
        }
        Log.i(TAG, "is_preinstall_app(),false" +
                "packageName=" + packageName);
        return false;
    }

    /**
     * Applies the same flag test to the application info of a resolved activity.
     */
    private static boolean isSystemApp(ResolveInfo resolveInfo) {
        if ((((resolveInfo.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0)) || ((resolveInfo.activityInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
            Log.i(TAG, "is_preinstall_app(),true" + ".packageName=" + resolveInfo.activityInfo.applicationInfo.packageName);
            return true;
        }
        Log.i(TAG, "is_preinstall_app(),false" + ".packageName=" + resolveInfo.activityInfo.applicationInfo.packageName);
        return false;
    }

    /**
     * No MIME type is reported for any uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Stores nothing and hands back the given uri unchanged.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return uri;
    }

    /**
     * No rows are ever deleted, and update likewise reports zero rows changed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
