/*
 * Handles a click on an ad by opening the target the ad describes and then reporting the click.
 * Either constructor copies two target descriptions (a primary and a default) and the click-report
 * addresses out of the ad data. run() either shows a picture or launches something through a
 * fallback chain: an explicit component, then an action intent or broadcast, then a view intent
 * for the URI. When a primary step fails or has nothing to use, a matching chain runs on the
 * default target, which ends in an error toast. The picture path downloads on a background task
 * while a loading dialog is open, then shows the image in a dialog.
 */
package com.ralsadex.adsdk.click;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ralsadex.ad.R;
import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.click.dialog.AdPictureDialog;
import com.ralsadex.adsdk.click.dialog.TCLProgressDialog;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdClickTpm;
import com.ralsadex.adsdk.info.AdUploadInfo;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.jsonInfo.ActionUrl;
import com.ralsadex.adsdk.jsonInfo.DefaultActionUrl;
import com.ralsadex.adsdk.plugin.AdPlugin;

import java.util.ArrayList;
import java.util.Map;

/**
 * Subclass of ClickEvent with run() as its entry point. Fields are set once in a constructor and
 * only read afterwards, except loadingDialog and isShowPictureDialog, which the picture path
 * updates.
 */
public class TCLClickEvent extends ClickEvent {
    private static final String TAG = "TCLClickEvent";

    /**
     * Target and report data taken from the ad. mActionType selects the picture path in run() and
     * gates the view-intent step in startActivityByUrl().
     */
    protected int mActionType;
    protected String mClickm;
    protected ArrayList<AdClickTpm> mClicktpmList;
    protected String mClicktpm;
    protected AdUploadInfo mClickpaAdUploadInfo;
    protected ArrayList<AdUploadInfo> mClickpbAdUploadInfoList;

    private Context mContext;

    protected AdPlugin mAdPlugin;
    /**
     * User agent sent with the mClicktpm and mClicktpmList reports. The other reports carry an
     * empty UA or the UA stored in their own upload info.
     */
    private String mHuanUA = "";

    /**
     * Primary jump target: when it is null, run() shows the error toast and reports nothing.
     * mDefaultActionUrlBean is the fallback target used through clickDefault().
     */
    private ActionUrl mActionUrlBean;
    private DefaultActionUrl mDefaultActionUrlBean;
    private TCLProgressDialog loadingDialog;
    /**
     * True while the picture is still wanted. startPicture() sets it and dismissing the loading
     * dialog clears it, so a user who closes the loader before the download finishes gets neither
     * the image nor an error.
     */
    private boolean isShowPictureDialog = true;

    /**
     * Keys read from each extras entry. For example, {key: "id", type: "string", value: "42"} adds
     * the String extra id=42.
     */
    private static String KEY = "key";
    private static String TYPE = "type";
    private static String VALUES = "value";

    /* 支持的跳转类型 */
    public static class ActionType {
        /* 应用类型 */
        static int APP = 1;
        /* 短视频类型 */
        static int MEDIA = 3;
        /* 图片 */
        static int PICTURE = 2;
        /* h5 */
        static int H5 = 3;
    }

    /**
     * When the ad has no ClickEventBean, mActionType stays 0 and both target beans stay null, so
     * run() shows the error toast. A null context falls back to AdUtil.getContext().
     */
    public TCLClickEvent(Context context, AdsInfo adsInfo, AdPlugin adPlugin, String UA) {
        if (adsInfo != null && adsInfo.ClickEventBean != null) {
            this.mActionType = adsInfo.ClickEventBean.getActionType();
            SelfLog.show(TAG, "mActionType= " + mActionType);
            if (adsInfo.ClickEventBean.getActionUrl() != null) {
                mActionUrlBean = adsInfo.ClickEventBean.getActionUrl();
                SelfLog.show(TAG, "mActionUrlBean= " + mActionUrlBean);
            }

            if (adsInfo.ClickEventBean.getDefaultActionUrl() != null) {
                mDefaultActionUrlBean = adsInfo.ClickEventBean.getDefaultActionUrl();
                SelfLog.show(TAG, "mDefaultActionUrlBean= " + mDefaultActionUrlBean);
            }
        }
        if (context != null) {
            mContext = context;
        } else {
            mContext = AdUtil.getContext();
        }

        this.mClickm = adsInfo.mClickm;
        // Holds the same list objects as adsInfo rather than copies, so clickReport() sees their
        // contents at the time it runs.
        this.mClicktpmList = adsInfo.mClicktpmList;
        this.mClicktpm = adsInfo.mClicktpm;
        this.mClickpaAdUploadInfo = adsInfo.mClickpaAdUploadInfo;
        this.mClickpbAdUploadInfoList = adsInfo.mClickpbAdUploadInfoList;

        this.mAdPlugin = adPlugin;
        this.mHuanUA = UA;
    }

    /**
     * Same setup as the AdsInfo constructor, reading the same values through the AdsContent
     * getters.
     */
    public TCLClickEvent(Context context, AdsContent adsContent, AdPlugin adPlugin, String UA) {
        if (adsContent != null && adsContent.getClickEventBean() != null) {
            this.mActionType = adsContent.getClickEventBean().getActionType();
            SelfLog.show(TAG, "mActionType= " + mActionType);
            if (adsContent.getClickEventBean().getActionUrl() != null) {
                mActionUrlBean = adsContent.getClickEventBean().getActionUrl();
                SelfLog.show(TAG, "mActionUrlBean= " + mActionUrlBean);
            }

            if (adsContent.getClickEventBean().getDefaultActionUrl() != null) {
                mDefaultActionUrlBean = adsContent.getClickEventBean().getDefaultActionUrl();
                SelfLog.show(TAG, "mDefaultActionUrlBean= " + mDefaultActionUrlBean);
            }
        }
        if (context != null) {
            mContext = context;
        } else {
            mContext = AdUtil.getContext();
        }

        this.mClickm = adsContent.getAdClickm();
        this.mClicktpmList = adsContent.getAdClickTpmList();
        this.mClicktpm = adsContent.getAdClicktpm();
        this.mClickpaAdUploadInfo = adsContent.getmAdClickpaAdUploadInfo();
        this.mClickpbAdUploadInfoList = adsContent.getmAdClickbList();

        this.mAdPlugin = adPlugin;
        this.mHuanUA = UA;
    }

    /**
     * The error path returns before clickReport(), so a click without a primary target is never
     * reported. On the picture path the report is sent straight away, before the background
     * download has finished.
     */
    @Override
    public void run() {
        if (mActionUrlBean == null) {
            showError();
            return;
        }

        // Only type 2 with a non-empty URI shows a picture. A picture type without a URI falls
        // through to the launch chain.
        if (mActionType == ActionType.PICTURE && !TextUtils.isEmpty(mActionUrlBean.uri)) {
            startPicture(mActionUrlBean.uri);
        } else {
            startActivityByPackage();
        }
        clickReport();
    }

    /**
     * Creates a new loading dialog for each click. Its dismiss listener is the only thing that
     * clears isShowPictureDialog, and that includes the dismissal made in onPostExecute.
     */
    private void startPicture(String uri) {
        isShowPictureDialog = true;
        loadingDialog = new TCLProgressDialog(mContext);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPictureDialog = false;
            }
        });
        loadingDialog.show();

        new PictureDecoder().execute(uri);
    }

    /**
     * First step of the chain. If the package is installed and an activity name is given, it
     * starts that exact component with the optional action, data URI and extras. An uninstalled
     * package or an empty activity name moves on to startActivityByAction().
     */
    private void startActivityByPackage() {
        SelfLog.show(TAG, "startActivityByPackage");

        PackageInfo packageInfo = null;
        try {
            SelfLog.show(TAG, "mActionUrlBean.toString()= " + mActionUrlBean.toString());
            // getPackageInfo throws NameNotFoundException when the package is not installed. That
            // exception is caught here, so packageInfo stays null and the chain continues.
            packageInfo = mContext.getPackageManager().getPackageInfo(mActionUrlBean.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SelfLog.show(TAG, "packageInfo " + packageInfo);

        try {
            if (packageInfo != null) {
                if (!TextUtils.isEmpty(mActionUrlBean.activityName)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mActionUrlBean.packageName, mActionUrlBean.activityName));
                    if (!TextUtils.isEmpty(mActionUrlBean.action)) {
                        intent.setAction(mActionUrlBean.action);
                    }
                    if (!TextUtils.isEmpty(mActionUrlBean.uri)) {
                        intent.setData(Uri.parse(mActionUrlBean.uri.trim()));
                    }
                    // An activity started from a context that is not an Activity needs NEW_TASK,
                    // and mContext may come from AdUtil.getContext().
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mActionUrlBean.extraMap != null && mActionUrlBean.extraMap.size() > 0) {
                        for (Map<String, String> param : mActionUrlBean.extraMap) {
                            String key = param.get(KEY);
                            String type = param.get(TYPE);
                            String value = param.get(VALUES);

                            SelfLog.show(TAG, "key=" + key);
                            SelfLog.show(TAG, "type=" + type);
                            SelfLog.show(TAG, "value=" + value);

                            // Each value is added as a String extra, and the type entry is only
                            // logged.
                            intent.putExtra(key, value);
                        }
                    }
                    mContext.startActivity(intent);
                } else {
                    startActivityByAction();
                }

            } else {
                startActivityByAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            clickDefault();
        }
    }

    /**
     * Mirrors startActivityByPackage() for the default target but has no catch around
     * startActivity. An exception thrown there reaches clickDefault(), which shows the error
     * toast.
     */
    private void startDefaultActivityByPackage() {
        SelfLog.show(TAG, "startDefaultActivityByPackage");
        if (mDefaultActionUrlBean == null) {
            showError();
            return;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(mDefaultActionUrlBean.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SelfLog.show(TAG, "packageInfo " + packageInfo);
        if (packageInfo != null) {
            if (!TextUtils.isEmpty(mDefaultActionUrlBean.activityName)) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(mDefaultActionUrlBean.packageName, mDefaultActionUrlBean.activityName));
                if (!TextUtils.isEmpty(mDefaultActionUrlBean.action)) {
                    intent.setAction(mDefaultActionUrlBean.action);
                }
                if (!TextUtils.isEmpty(mDefaultActionUrlBean.uri)) {
                    intent.setData(Uri.parse(mDefaultActionUrlBean.uri.trim()));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mDefaultActionUrlBean.extraMap != null && mDefaultActionUrlBean.extraMap.size() > 0) {
                    for (Map<String, String> param : mDefaultActionUrlBean.extraMap) {
                        String key = param.get(KEY);
                        String type = param.get(TYPE);
                        String value = param.get(VALUES);

                        SelfLog.show(TAG, "key=" + key);
                        SelfLog.show(TAG, "type=" + type);
                        SelfLog.show(TAG, "value=" + value);

                        intent.putExtra(key, value);
                    }
                }
                mContext.startActivity(intent);
            } else {
                startDefaultActivityByAction();
            }

        } else {
            startDefaultActivityByAction();
        }
    }

    /**
     * Second step, which needs a non-empty action. The intent is limited to packageName when one
     * is given. With no action, the chain moves on to startActivityByUrl().
     */
    private void startActivityByAction() {
        SelfLog.show(TAG, "startActivityByAction");

        try {
            SelfLog.show(TAG, "mActionUrlBean.action= " + mActionUrlBean.action);

            if (!TextUtils.isEmpty(mActionUrlBean.action)) {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(mActionUrlBean.packageName)) {
                    intent.setPackage(mActionUrlBean.packageName);
                }
                intent.setAction(mActionUrlBean.action);
                if (!TextUtils.isEmpty(mActionUrlBean.uri)) {
                    intent.setData(Uri.parse(mActionUrlBean.uri.trim()));
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mActionUrlBean.extraMap != null && mActionUrlBean.extraMap.size() > 0) {
                    for (Map<String, String> param : mActionUrlBean.extraMap) {
                        String key = param.get(KEY);
                        String type = param.get(TYPE);
                        String value = param.get(VALUES);

                        SelfLog.show(TAG, "key=" + key);
                        SelfLog.show(TAG, "type=" + type);
                        SelfLog.show(TAG, "value=" + value);

                        intent.putExtra(key, value);
                    }
                }
                // The comparison is exact and case-sensitive. Only behavior "broadcast" sends the
                // intent with sendBroadcast; anything else, including empty, starts it as an
                // activity.
                if (TextUtils.isEmpty(mActionUrlBean.behavior) == false && mActionUrlBean.behavior.equals("broadcast")) {
                    mContext.sendBroadcast(intent);
                } else {
                    mContext.startActivity(intent);
                }
            } else {
                startActivityByUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            clickDefault();
        }
    }

    /**
     * Second default step. It is reached only after startDefaultActivityByPackage() has checked
     * mDefaultActionUrlBean for null. A failure here ends in the error toast, with no further
     * fallback.
     */
    private void startDefaultActivityByAction() {
        SelfLog.show(TAG, "startDefaultActivityByAction");

        try {
            if (!TextUtils.isEmpty(mDefaultActionUrlBean.action)) {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(mDefaultActionUrlBean.packageName)) {
                    intent.setPackage(mDefaultActionUrlBean.packageName);
                }
                intent.setAction(mDefaultActionUrlBean.action);
                if (!TextUtils.isEmpty(mDefaultActionUrlBean.uri)) {
                    intent.setData(Uri.parse(mDefaultActionUrlBean.uri.trim()));
                }
                if (mDefaultActionUrlBean.extraMap != null && mDefaultActionUrlBean.extraMap.size() > 0) {
                    for (Map<String, String> param : mDefaultActionUrlBean.extraMap) {
                        String key = param.get(KEY);
                        String type = param.get(TYPE);
                        String value = param.get(VALUES);

                        SelfLog.show(TAG, "key=" + key);
                        SelfLog.show(TAG, "type=" + type);
                        SelfLog.show(TAG, "value=" + value);

                        intent.putExtra(key, value);
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (TextUtils.isEmpty(mDefaultActionUrlBean.behavior) == false && mDefaultActionUrlBean.behavior.equals("broadcast")) {
                    mContext.sendBroadcast(intent);
                } else {
                    mContext.startActivity(intent);
                }
            } else {
                startDefaultActivityByUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Third step: a non-empty URI is opened with ACTION_VIEW only when mActionType is 3. Both H5
     * and MEDIA equal 3, so either type reaches this path. Any other type, or an empty URI, goes
     * to the default target.
     */
    private void startActivityByUrl() {
        SelfLog.show(TAG, "startActivityByUrl");

        try {
            if (!TextUtils.isEmpty(mActionUrlBean.uri)) {
                if (mActionType == ActionType.H5) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(mActionUrlBean.uri.trim()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mActionUrlBean.extraMap != null && mActionUrlBean.extraMap.size() > 0) {
                        for (Map<String, String> param : mActionUrlBean.extraMap) {
                            String key = param.get(KEY);
                            String type = param.get(TYPE);
                            String value = param.get(VALUES);

                            SelfLog.show(TAG, "key=" + key);
                            SelfLog.show(TAG, "type=" + type);
                            SelfLog.show(TAG, "value=" + value);

                            intent.putExtra(key, value);
                        }
                    }
                    mContext.startActivity(intent);
                } else {
                    clickDefault();
                }
            } else {
                clickDefault();
            }
        } catch (Exception e) {
            e.printStackTrace();
            clickDefault();
        }
    }

    /**
     * Last default step: it opens the URI with ACTION_VIEW whatever the action type. With an empty
     * URI it does nothing, so the user sees neither a launch nor a toast.
     */
    private void startDefaultActivityByUrl() {
        SelfLog.show(TAG, "startDefaultActivityByUrl");

        try {
            if (!TextUtils.isEmpty(mDefaultActionUrlBean.uri)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mDefaultActionUrlBean.uri.trim()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mDefaultActionUrlBean.extraMap != null && mDefaultActionUrlBean.extraMap.size() > 0) {
                    for (Map<String, String> param : mDefaultActionUrlBean.extraMap) {
                        String key = param.get(KEY);
                        String type = param.get(TYPE);
                        String value = param.get(VALUES);

                        SelfLog.show(TAG, "key=" + key);
                        SelfLog.show(TAG, "type=" + type);
                        SelfLog.show(TAG, "value=" + value);

                        intent.putExtra(key, value);
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Entry to the default chain for every primary failure. The catch here handles exceptions that
     * startDefaultActivityByPackage() does not catch itself, such as one from its startActivity
     * call.
     */
    private void clickDefault() {
        SelfLog.show(TAG, "clickDefault");
        try {
            startDefaultActivityByPackage();
        } catch (Exception e) {
            e.printStackTrace();
            showError();
        }
    }

    /**
     * Sends at most one first-party report: mClickm if set, otherwise the stored upload info with
     * its own cookie and UA. Both of these pass false as the last argument. Third-party reports
     * come from the first source that has data: the single mClicktpm, else each non-empty entry of
     * mClicktpmList, else each non-empty URL in mClickpbAdUploadInfoList. These pass true. For
     * example, an empty mClicktpm and a list of three entries with one blank gives two reports.
     */
    private void clickReport() {
        SelfLog.show(TAG, "clickReport");

        if (!TextUtils.isEmpty(mClickm)) {
            mAdPlugin.uploadClick(mClickm, "", "", false);
        } else if (mClickpaAdUploadInfo != null) {
            mAdPlugin.uploadClick(mClickpaAdUploadInfo.getmUrl(), mClickpaAdUploadInfo.getmCookie(),
                    mClickpaAdUploadInfo.getmUA(), false);
        }

        if (!TextUtils.isEmpty(mClicktpm)) {
            mAdPlugin.uploadClick(mClicktpm, "", mHuanUA, true);
        } else if (mClicktpmList != null && mClicktpmList.size() > 0) {
            for (int i = 0; i < mClicktpmList.size(); i++) {
                if (!TextUtils.isEmpty(mClicktpmList.get(i).getAdClicktpm())) {
                    mAdPlugin.uploadClick(mClicktpmList.get(i).getAdClicktpm(), "", mHuanUA, true);
                }
            }
        } else if (mClickpbAdUploadInfoList != null && mClickpbAdUploadInfoList.size() > 0) {
            for (int i = 0; i < mClickpbAdUploadInfoList.size(); i++) {
                if (!TextUtils.isEmpty(mClickpbAdUploadInfoList.get(i).getmUrl())) {
                    mAdPlugin.uploadClick(mClickpbAdUploadInfoList.get(i).getmUrl(), mClickpbAdUploadInfoList.get(i).getmCookie(),
                            mClickpbAdUploadInfoList.get(i).getmUA(), true);
                }
            }
        }
    }

    /**
     * Short toast with the jump-error string resource. It is the only failure feedback the click
     * gives the user.
     */
    private void showError() {
        Toast.makeText(mContext, mContext.getString(R.string.click_event_jump_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the picture in doInBackground and shows it in onPostExecute. isDone and bitmap
     * carry the result from the first method to the second.
     */
    class PictureDecoder extends AsyncTask<String, Void, Void> {
        private Bitmap bitmap;
        private boolean isDone;

        @Override
        public Void doInBackground(String... urls) {
            // Each download reuses one fixed file in the app's files directory, and any previous
            // copy is deleted before the download starts.
            String pictureName = "tcl_click_event_picture.jpg";
            String path = mContext.getFilesDir().getAbsolutePath() + "/" + pictureName;
            AdUtil.deleteOneFile(path);

            SelfLog.show(TAG, path + " PictureDecoder ~~~~~~~ " + urls[0]);

            isDone = AdUtil.downLoadPicture(urls[0], path);
            // Skips decoding when the user already dismissed the loader during the download.
            if (isDone && isShowPictureDialog) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // mContext must be an Activity here, because it is cast to read the screen size the
            // image dialog is given.
            if (isDone && bitmap != null && isShowPictureDialog) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                new AdPictureDialog(mContext, displayMetrics.widthPixels, displayMetrics.heightPixels, bitmap).show();
            } else if (isShowPictureDialog) {
                showError();
            }

            // Dismissing the loader runs the listener that clears isShowPictureDialog. It comes
            // after the checks above, so it cannot stop this click's image dialog from showing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }
}
