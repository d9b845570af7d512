/*
 * Turns an ad's click data into an action on the device, then reports the click. A constructor
 * copies the landing-page JSON and report targets from an AdsInfo or an AdsContent, parses the
 * main landing page into an AdClickInfo, and adds the default landing-page fields to that same
 * object. run first tries a named activity in an installed package. Failing that, it tries an
 * intent or broadcast built from the action, and then a default chosen by landing-page type:
 * browser view, market page, downloaded picture or video player. It sends the click reports after
 * the launch attempt.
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

import com.ralsadex.ad.info.AdsInfo;
import com.ralsadex.adsdk.click.dialog.AdPictureDialog;
import com.ralsadex.adsdk.click.dialog.TCLProgressDialog;
import com.ralsadex.adsdk.core.AdListener;
import com.ralsadex.adsdk.core.AdUtil;
import com.ralsadex.adsdk.database.SelfLog;
import com.ralsadex.adsdk.info.AdClickExtraInfo;
import com.ralsadex.adsdk.info.AdClickInfo;
import com.ralsadex.adsdk.info.AdClickTpm;
import com.ralsadex.adsdk.info.AdUploadInfo;
import com.ralsadex.adsdk.info.AdsContent;
import com.ralsadex.adsdk.info.DefaultExtraInfo;
import com.ralsadex.adsdk.plugin.AdPlugin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To handle the ad click event for this ad platform.
 */
public class HuanClickEvent extends ClickEvent {
    private static final String TAG = "HuanClickEvent";

    /**
     * Created by parseJson and extended by parseDefaultLdp; every launch branch reads its target
     * from this object.
     */
    protected AdClickInfo mAdClickInfo;
    protected AdsContent mAdsContent;
    protected AdListener mAppAdListener;
    /**
     * Cleared when the wait dialog is dismissed, so a picture that finishes downloading after the
     * user closed that dialog is neither decoded nor shown.
     */
    private boolean isShowPictureDialog = true;
    /**
     * User-agent string sent with the mClicktpm and mClicktpmList reports.
     */
    private String mHuanUA = "";
    protected String mLdp;
    protected String mDefaultLdp;
    protected String mClickm;
    protected ArrayList<AdClickTpm> mClicktpmList;
    protected String mClicktpm;
    protected AdUploadInfo mClickpaAdUploadInfo;
    protected ArrayList<AdUploadInfo> mClickpbAdUploadInfoList;
    /**
     * Used to look up packages, start activities, send broadcasts and find the files directory; it
     * falls back to the SDK-wide context when none is passed.
     */
    private Context mContext;
    protected AdPlugin mAdPlugin;

    /**
     * Reads the AdsInfo public fields. A null adsInfo leaves every landing-page and report field
     * null, so parseJson returns false and mAdClickInfo stays empty.
     */
    public HuanClickEvent(Context context, AdsInfo adsInfo, AdPlugin adPlugin, String userAgent) {
        if (adsInfo != null) {
            mLdp = adsInfo.mLdp;
            mDefaultLdp = adsInfo.mDefaultLdp;
            mClickm = adsInfo.mClickm;
            mClicktpmList = adsInfo.mClicktpmList;
            mClicktpm = adsInfo.mClicktpm;
            mClickpaAdUploadInfo = adsInfo.mClickpaAdUploadInfo;
            mClickpbAdUploadInfoList = adsInfo.mClickpbAdUploadInfoList;
        }

        if (context != null) {
            mContext = context;
        } else {
            mContext = AdUtil.getContext();
        }

        mAdPlugin = adPlugin;


        mHuanUA = userAgent;
        // parseJson must run first because it creates mAdClickInfo, and parseDefaultLdp writes
        // into that object without creating it.
        parseJson();
        parseDefaultLdp();
    }

    /**
     * Same setup as the AdsInfo constructor, but it reads the values through AdsContent getters.
     */
    public HuanClickEvent(Context context, AdsContent adsContent, AdPlugin adPlugin, String userAgent) {
        if (adsContent != null) {
            mLdp = adsContent.getLdp();
            mDefaultLdp = adsContent.getDefaultLdp();
            mClickm = adsContent.getAdClickm();
            mClicktpmList = adsContent.getAdClickTpmList();
            mClicktpm = adsContent.getAdClicktpm();
            mClickpaAdUploadInfo = adsContent.getmAdClickpaAdUploadInfo();
            mClickpbAdUploadInfoList = adsContent.getmAdClickbList();
        }

        if (context != null) {
            mContext = context;
        } else {
            mContext = AdUtil.getContext();
        }

        mAdPlugin = adPlugin;


        mHuanUA = userAgent;
        parseJson();
        parseDefaultLdp();
    }

    @Override
    protected boolean parseJson() {
        // Created before the empty check, so mAdClickInfo is non-null even when there is no
        // landing page; parseDefaultLdp and the launch methods depend on that.
        mAdClickInfo = new AdClickInfo();

        try {
            if (TextUtils.isEmpty(mLdp)) {
                return  false;
            }

            // Text that is not a JSON object throws a JSONException, which is caught below to
            // return false. Fields set before a later key fails keep their values.
            JSONObject mLdpJSONObject = new JSONObject(mLdp);

            if (mLdpJSONObject.has("url")) {
                mAdClickInfo.setmUrl(mLdpJSONObject.getString("url"));
            }

            if (mLdpJSONObject.has("viewtype")) {
                mAdClickInfo.setViewType(mLdpJSONObject.getString("viewtype"));
            }

            if (mLdpJSONObject.has("appid")) {
                mAdClickInfo.setAppid(mLdpJSONObject.getString("appid"));
            }

            if (mLdpJSONObject.has("icon")) {
                mAdClickInfo.setIcon(mLdpJSONObject.getString("icon"));
            }

            if (mLdpJSONObject.has("ldpType")) {
                mAdClickInfo.setLdpType(mLdpJSONObject.getString("ldpType"));
            }

            if (mLdpJSONObject.has("pkg")) {
                mAdClickInfo.setPkg(mLdpJSONObject.getString("pkg"));
            }

            // When both pkg and package are present, package wins because it is read second.
            if (mLdpJSONObject.has("package")) {
                mAdClickInfo.setPkg(mLdpJSONObject.getString("package"));
            }

            if (mLdpJSONObject.has("activity")) {
                mAdClickInfo.setActivity(mLdpJSONObject.getString("activity"));
            }

            if (mLdpJSONObject.has("videoid")) {
                mAdClickInfo.setVideoId(mLdpJSONObject.getString("videoid"));
            }

            if (mLdpJSONObject.has("extend1")) {
                mAdClickInfo.setExtend1(mLdpJSONObject.getString("extend1"));
            }

            if (mLdpJSONObject.has("extend2")) {
                mAdClickInfo.setExtend2(mLdpJSONObject.getString("extend2"));
            }

            if (mLdpJSONObject.has("extend3")) {
                mAdClickInfo.setExtend3(mLdpJSONObject.getString("extend3"));
            }

            if (mLdpJSONObject.has("opentype")) {
                mAdClickInfo.setOpentype(mLdpJSONObject.getString("opentype"));
            }

            if (mLdpJSONObject.has("action")) {

                mAdClickInfo.setAction(mLdpJSONObject.getString("action"));

            }

            if (mLdpJSONObject.has("extra_map")) {

                // A non-array extra_map throws a JSONException, which fails the whole parse,
                // though the fields read above stay set.
                JSONArray mExtraArray = mLdpJSONObject.getJSONArray("extra_map");
                if (mExtraArray != null && mExtraArray.length() > 0) {

                    ArrayList<AdClickExtraInfo> mAdClickExtraInfoList = new ArrayList<AdClickExtraInfo>();
                    for (int i = 0; i < mExtraArray.length(); i++) {
                        // An element that is not an object is logged and still added as a blank
                        // AdClickExtraInfo, so the list keeps one item per array element. For
                        // example, an array of three whose second element is a number gives three
                        // items, the second with no key or value.
                        JSONObject mExtraJSONObject = null;
                        try {
                            mExtraJSONObject = mExtraArray.getJSONObject(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AdClickExtraInfo mAdClickExtraInfo = new AdClickExtraInfo();
                        if (mExtraJSONObject != null && mExtraJSONObject.has("key")) {

                            mAdClickExtraInfo.setKey(mExtraJSONObject.getString("key"));

                        }
                        if (mExtraJSONObject != null && mExtraJSONObject.has("value")) {

                            mAdClickExtraInfo.setValue(mExtraJSONObject.getString("value"));

                        }
                        if (mExtraJSONObject != null && mExtraJSONObject.has("type")) {

                            mAdClickExtraInfo.setType(mExtraJSONObject.getString("type"));

                        }
                        mAdClickExtraInfoList.add(mAdClickExtraInfo);

                    }
                    // These extras are later put on the launch intent under their keys, by both
                    // the explicit and the action-based launch.
                    mAdClickInfo.setmAdClickExtraInfoList(mAdClickExtraInfoList);
                }

            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected boolean parseDefaultLdp(){

        try {
            if (TextUtils.isEmpty(mDefaultLdp)) {
                return  false;
            }
            JSONObject mDefaultLdpJSONObject = new JSONObject(mDefaultLdp);

            if (mDefaultLdpJSONObject.has("activity_name")) {
                mAdClickInfo.setActivityName(mDefaultLdpJSONObject.getString("activity_name"));
            }

            if (mDefaultLdpJSONObject.has("package_name")) {
                mAdClickInfo.setPackageName(mDefaultLdpJSONObject.getString("package_name"));
            }

            if (mDefaultLdpJSONObject.has("behavior")) {
                mAdClickInfo.setBehavior(mDefaultLdpJSONObject.getString("behavior"));
            }

            if (mDefaultLdpJSONObject.has("action")) {
                mAdClickInfo.setDefaultAction(mDefaultLdpJSONObject.getString("action"));
            }

            if (mDefaultLdpJSONObject.has("extra_map")) {

                JSONArray mDefaultExtraArray = mDefaultLdpJSONObject.getJSONArray("extra_map");
                if (mDefaultExtraArray != null && mDefaultExtraArray.length() > 0) {

                    // Same one-item-per-element rule as the main extra_map: elements that are not
                    // objects become blank DefaultExtraInfo items.
                    ArrayList<DefaultExtraInfo> mDefaultExtraInfoList = new ArrayList<DefaultExtraInfo>();
                    for (int i = 0; i < mDefaultExtraArray.length(); i++) {
                        JSONObject mDefaultExtraJSONObject = null;
                        try {
                            mDefaultExtraJSONObject = mDefaultExtraArray.getJSONObject(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        DefaultExtraInfo mDefaultExtraInfo = new DefaultExtraInfo();
                        if (mDefaultExtraJSONObject != null && mDefaultExtraJSONObject.has("key")) {

                            mDefaultExtraInfo.setKey(mDefaultExtraJSONObject.getString("key"));

                        }
                        if (mDefaultExtraJSONObject != null && mDefaultExtraJSONObject.has("value")) {

                            mDefaultExtraInfo.setValue(mDefaultExtraJSONObject.getString("value"));

                        }
                        if (mDefaultExtraJSONObject != null && mDefaultExtraJSONObject.has("type")) {

                            mDefaultExtraInfo.setType(mDefaultExtraJSONObject.getString("type"));

                        }
                        mDefaultExtraInfoList.add(mDefaultExtraInfo);

                    }
                    mAdClickInfo.setmDefaultExtraInfoList(mDefaultExtraInfoList);
                }

            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();

            return false;
        }// end try
    }

    /**
     * Launches first and reports second, so a report is sent only after the launch chain has
     * returned.
     */
    @Override
    public void run() {

        startActivityByPackage();

        //report click

        clickReport();

    }


    /**
     * First step of the launch chain. It builds an explicit intent to pkg and activity, but only
     * when the package is installed and an activity name is given; otherwise it goes straight to
     * startActivityByAction.
     */
    private void startActivityByPackage() {

        PackageInfo mPackageInfo = null;
        try {
            // A package that isn't installed is logged and leaves mPackageInfo null, which routes
            // to the action-based launch below.
            mPackageInfo = mContext.getPackageManager().getPackageInfo(mAdClickInfo.getPkg(), 0);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SelfLog.show(TAG, "packageInfo " + mPackageInfo);
        if (mPackageInfo != null && !TextUtils.isEmpty(mAdClickInfo.getActivity())) {

            Intent intent = new Intent();
            SelfLog.show(TAG, "package " + mAdClickInfo.getPkg());
            SelfLog.show(TAG, "activity " + mAdClickInfo.getActivity());
            SelfLog.show(TAG, "action " + mAdClickInfo.getAction());
            intent.setComponent(new ComponentName(mAdClickInfo.getPkg(), mAdClickInfo.getActivity()));

            // The action and url are optional additions to the explicit component; empty values
            // are left off the intent.
            if (!TextUtils.isEmpty(mAdClickInfo.getAction())) {

                intent.setAction(mAdClickInfo.getAction());

            }

            if (!TextUtils.isEmpty(mAdClickInfo.getmUrl())) {

                intent.setData(Uri.parse(mAdClickInfo.getmUrl().trim()));

            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (mAdClickInfo.getmAdClickExtraInfoList() != null && mAdClickInfo.getmAdClickExtraInfoList().size() > 0) {

                for (int i = 0; i < mAdClickInfo.getmAdClickExtraInfoList().size(); i++) {

                    intent.putExtra(mAdClickInfo.getmAdClickExtraInfoList().get(i).getKey(), mAdClickInfo.getmAdClickExtraInfoList().get(i).getValue());

                }

            }

            // If the explicit start throws, the action-based launch is tried instead, and the
            // listener is not told about this intent.
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                startActivityByAction();
                return;
            }
            if (mAppAdListener != null) {
              mAppAdListener.onActivityStart(intent);
            }
        } else {
            startActivityByAction();
        }

    }

    /**
     * Second step: an implicit intent from the main action, carrying the same url data and extras.
     * With no action, or when sending throws, control passes to clickDefault.
     */
    private void startActivityByAction() {
        try {
            if (!TextUtils.isEmpty(mAdClickInfo.getAction())) {
                Intent intent = new Intent();
                SelfLog.show(TAG, "action " + mAdClickInfo.getAction());
                intent.setAction(mAdClickInfo.getAction());

                if (!TextUtils.isEmpty(mAdClickInfo.getmUrl())) {

                    intent.setData(Uri.parse(mAdClickInfo.getmUrl().trim()));

                }

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (mAdClickInfo.getmAdClickExtraInfoList() != null && mAdClickInfo.getmAdClickExtraInfoList().size() > 0) {

                    for (int i = 0; i < mAdClickInfo.getmAdClickExtraInfoList().size(); i++) {

                        intent.putExtra(mAdClickInfo.getmAdClickExtraInfoList().get(i).getKey(), mAdClickInfo.getmAdClickExtraInfoList().get(i).getValue());

                    }

                }
                // An opentype equal to broadcast sends the intent as a broadcast. Any other value,
                // empty included, starts an activity.
                if (!TextUtils.isEmpty(mAdClickInfo.getOpentype()) && mAdClickInfo.getOpentype().equals("broadcast")) {

                    mContext.sendBroadcast(intent);

                } else {

                    mContext.startActivity(intent);

                }
                if (mAppAdListener != null) {
                    mAppAdListener.onActivityStart(intent);
                }
            } else {
                clickDefault();
            }
        }catch (Exception e) {
            e.printStackTrace();
            clickDefault();
        }

    }

    /**
     * Last step, chosen by ldpType. P opens the url with ACTION_VIEW, S and D go straight to the
     * market detail page, B downloads and shows a picture, and M plays the url as video. P, B and
     * M fall back to the market page on any exception; any other ldpType, null included, does
     * nothing.
     */
    private void clickDefault() {

        if ("P".equals(mAdClickInfo.getLdpType())) {

            try {

                // Calling trim on a null url throws, and the catch turns that into the market-page
                // fallback.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdClickInfo.getmUrl().trim()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                if (mAppAdListener != null) {
                    mAppAdListener.onActivityStart(intent);
                }
            } catch (Exception e){
                    e.printStackTrace();
                    AdUtil.goToMarketDetailPage(mAdClickInfo);
            }
            return;
        }

        if ("S".equals(mAdClickInfo.getLdpType())) {

            SelfLog.show(TAG, "app is not install");
            AdUtil.goToMarketDetailPage(mAdClickInfo);
            return;
        }

        if ("D".equals(mAdClickInfo.getLdpType())) {

            AdUtil.goToMarketDetailPage(mAdClickInfo);
            return;
        }

        if ("B".equals(mAdClickInfo.getLdpType())) {

            try {
                // The flag is reset to true before the wait dialog shows, so a dismissal from an
                // earlier click doesn't suppress this picture; the dialog's dismiss listener is
                // what clears it again.
                TCLProgressDialog mAdWaitDialog = new TCLProgressDialog(mContext);
                isShowPictureDialog = true;
                mAdWaitDialog.setOnDismissListener(mDismissListener);
                mAdWaitDialog.show();
                // The decoder runs in the background and dismisses this wait dialog when it
                // finishes.
                new PictureDecoder(mAdWaitDialog).execute(mAdClickInfo.getmUrl().trim());
            } catch (Exception e){
                    e.printStackTrace();
                    AdUtil.goToMarketDetailPage(mAdClickInfo);
            }

            return;
        }

        if ("M".equals(mAdClickInfo.getLdpType())) {

            try {
                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(mAdClickInfo.getmUrl().trim()), "video/*");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
                if (mAppAdListener != null) {
                    mAppAdListener.onActivityStart(i);
                }
            } catch (Exception e){
                e.printStackTrace();
                AdUtil.goToMarketDetailPage(mAdClickInfo);
            }
        }
    }

    /**
     * Sends two independent reports. The primary one uses mClickm if it is non-empty, else the
     * clickpa upload info with its cookie and UA. The third-party one uses mClicktpm if it is
     * non-empty, else mClicktpmList, else the clickpb list. Primary reports pass false as the last
     * argument; third-party reports pass true.
     */
    private void clickReport() {

        if (!TextUtils.isEmpty(mClickm)) {

            mAdPlugin.uploadClick(mClickm, "","", false);

        } else {

            if (mClickpaAdUploadInfo != null) {

                mAdPlugin.uploadClick(mClickpaAdUploadInfo.getmUrl(), mClickpaAdUploadInfo.getmCookie(), mClickpaAdUploadInfo.getmUA(), false);

            }

        }

        if (!TextUtils.isEmpty(mClicktpm)) {

            // The mClicktpm and mClicktpmList reports carry mHuanUA and no cookie, while clickpb
            // entries carry their own cookie and UA.
            mAdPlugin.uploadClick(mClicktpm, "", mHuanUA, true);

        } else {

            // A non-empty list is chosen even if all its entries are empty. For example, three tpm
            // entries with one empty send two reports and never reach the clickpb list.
            if (mClicktpmList != null && mClicktpmList.size() > 0) {

                for (int i = 0; i < mClicktpmList.size(); i++) {

                    if (!TextUtils.isEmpty(mClicktpmList.get(i).getAdClicktpm())) {

                        mAdPlugin.uploadClick(mClicktpmList.get(i).getAdClicktpm(), "", mHuanUA, true);

                    }
                }

            } else {

                if (mClickpbAdUploadInfoList != null && mClickpbAdUploadInfoList.size() > 0) {

                    for (int i = 0; i < mClickpbAdUploadInfoList.size(); i++) {

                        if (!TextUtils.isEmpty(mClickpbAdUploadInfoList.get(i).getmUrl())) {

                            mAdPlugin.uploadClick(mClickpbAdUploadInfoList.get(i).getmUrl(), mClickpbAdUploadInfoList.get(i).getmCookie(), mClickpbAdUploadInfoList.get(i).getmUA(), true);
                        }
                    }

                }

            }

        }
    }

    /**
     * A class to decode bitmap and display the ad.
     */
    private class PictureDecoder extends AsyncTask<String, Void, Void> {
        /**
         * The wait dialog this task dismisses when it finishes, whether or not a picture was
         * shown.
         */
        private final TCLProgressDialog mAdWaitDialog;
        /**
         * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
         * runs afterwards on the main thread.
         */
        private boolean isDone = false;
        private Bitmap bitmap;

        public PictureDecoder(TCLProgressDialog dialog) {
            this.mAdWaitDialog = dialog;
        }

        @Override
        public Void doInBackground(String... urls) {
            // Every picture is written to the same click_open.jpg in the app's files directory.
            // The old file is deleted first, so a picture from an earlier click isn't left in
            // place.
            String path = mContext.getFilesDir().getAbsolutePath();
            String filePath = path + "/click_open.jpg";
            AdUtil.deleteOneFile(filePath);
            SelfLog.show(TAG, filePath + " PictureDecoder ~~~~~~~ " + urls[0]);
            // Only the first url is used. Decoding is skipped when the download fails or the wait
            // dialog has already been dismissed.
            isDone = AdUtil.downLoadPicture(urls[0], filePath);
            if (isDone && isShowPictureDialog) {
                this.bitmap = BitmapFactory.decodeFile(filePath);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void bd) {
            // The flag is checked again because the user may dismiss the wait dialog while
            // decoding runs. mContext must be an Activity here, since its window manager supplies
            // the screen size.
            if (isDone && bitmap != null && isShowPictureDialog) {
                DisplayMetrics dm = new DisplayMetrics();

                ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

                // The picture dialog gets the full display size in pixels; for example, a 1920 by
                // 1080 display gives w 1920 and h 1080.
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                AdPictureDialog dialog = new AdPictureDialog(mContext, w, h, bitmap);
                dialog.show();
            }

            // Dismissing here fires mDismissListener, which clears isShowPictureDialog after the
            // picture dialog has already been shown.
            if (mAdWaitDialog != null) {
                mAdWaitDialog.dismiss();
            }
        }
    }

    /**
     * Also fires when the user closes the wait dialog early, which is what keeps a pending
     * download from showing its picture.
     */
    DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            isShowPictureDialog = false;
        }

    };
}
