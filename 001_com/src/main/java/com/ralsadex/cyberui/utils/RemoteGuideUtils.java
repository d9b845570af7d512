/*
 * Manages a one-time remote guide image. downloadGuide hashes the image URL into a file name,
 * skips it if that name was already shown, clears the guide directory and has Glide fetch the
 * image; the callback copies it into the directory and records it as the pending name. showGuide
 * later reads the pending name, lays the image over the screen in a popup and reports the display.
 * When the popup is dismissed, the pending name becomes the saved name that isGuideShown compares
 * against. The static popup field is shared by showGuide, dismissGuide and isGuideShowing.
 */
package com.ralsadex.cyberui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.image.glide.GlideApp;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;

import java.io.File;

public class RemoteGuideUtils {
    public static final String TAG = "RGUtils";
    /**
     * One preferences file holds both keys: FUTURE_FILE_NAME is the downloaded image waiting to be
     * shown, SAVED_FILE_NAME the last one whose popup was dismissed.
     */
    private static final String GUIDE_PREFERENCE = "guide_preference";
    private static final String FUTURE_FILE_NAME = "future_file_name";
    private static final String SAVED_FILE_NAME = "saved_file_name";

    /**
     * Holds the single guide popup; showGuide will not build a second while this one is showing,
     * and dismissGuide clears it.
     */
    private static PopupWindow sGuidePopupWindow;

    public static void downloadGuide(String guideImageUrl) {
        if (TextUtils.isEmpty(guideImageUrl)) {
            return;
        }
        Log.v(TAG, "downloadGuide guideImageUrl = " + guideImageUrl);
        // The resulting name serves both as the cached file's name and as the value checked
        // against the saved name.
        String fileName = Md5Utils.getUrlMd5(guideImageUrl);
        Log.v(TAG, "downloadGuide fileName = " + fileName);
        // 检查guide是否已经展示过
        if (isGuideShown(fileName)) {
            Log.v(TAG, "guide has shown ! url = " + guideImageUrl);
            return;
        }
        // 清除本地保存的其他image
        resetGuideImageDir();
        // 缓存guide图片
        diskCacheImage(guideImageUrl, fileName);
    }

    /**
     * Scans every block of every tab and returns true at the first matching display type.
     */
    public static boolean checkTempHasTvWindow(TemplateData templateData) {
        TabData[] tabs = templateData.getTabs();
        for (TabData td : tabs) {
            BlockData[] blocks = td.getBlocks();
            for (BlockData bd : blocks) {
                // 51、52 为电视窗口类型的block
                if (bd.getDisplayType() == 51 ||
                        bd.getDisplayType() == 52) {
                    Log.v(TAG, "checkTempHasTvWindow success");
                    return true;
                }
            }
        }
        return false;
    }

    public static void showGuide(Activity activity, View view) {
        Log.v(TAG, "showGuide");
        if (sGuidePopupWindow != null && sGuidePopupWindow.isShowing()) {
            Log.v(TAG, "showGuide return");
            return;
        }
        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(GUIDE_PREFERENCE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String futureFileName = sp.getString(FUTURE_FILE_NAME, "");
        // An empty pending name makes this path the guide directory itself, which fails the isFile
        // check, so nothing is shown until a download has completed.
        File file = new File(Const.LocalRes.DIR_GUIDE_IMG + futureFileName);
        Log.v(TAG, "file = " + file.getAbsolutePath());
        if (!file.exists() || !file.isFile()) {
            return;
        }

        Log.v(TAG, "Exist");
        // Neither focusable nor touchable, so key and touch input keep reaching the activity
        // beneath while the image covers the screen.
        sGuidePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sGuidePopupWindow.setFocusable(false);
        sGuidePopupWindow.setTouchable(false);
        sGuidePopupWindow.setOutsideTouchable(false);
        sGuidePopupWindow.setBackgroundDrawable(null);
        AppCompatImageView imageView = new AppCompatImageView(activity);
        sGuidePopupWindow.setContentView(imageView);
        // Any dismissal, through dismissGuide or otherwise, clears the pending name and stores it
        // as shown, so downloadGuide skips this URL afterwards and showGuide finds no file.
        sGuidePopupWindow.setOnDismissListener(() -> {
            sp.edit()
                    .putString(FUTURE_FILE_NAME, "")
                    .putString(SAVED_FILE_NAME, futureFileName)
                    .apply();
        });
        // A y offset of minus the anchor's height moves the popup's top from below the anchor up
        // to the anchor's top.
        sGuidePopupWindow.showAsDropDown(view, 0, -view.getHeight());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        // report show remote config image event
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("31DE9BCAFA",
                4, TimeUtil.getCurrentDate(), PlatformInfo.getInstance().sys_version, PlatformInfo.getInstance().app_version, futureFileName);
    }

    public static void dismissGuide() {
        Log.v(TAG, "dismissGuide");
        if (sGuidePopupWindow != null && sGuidePopupWindow.isShowing()) {
            sGuidePopupWindow.dismiss();
            sGuidePopupWindow = null;
        }
    }

    public static boolean isGuideShowing() {
        return sGuidePopupWindow != null && sGuidePopupWindow.isShowing();
    }

    public static boolean isGuideShown(String fileName) {
        SharedPreferences sharedPreferences = ContextUtil.getContext().getSharedPreferences(GUIDE_PREFERENCE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String oldFileName = sharedPreferences.getString(SAVED_FILE_NAME, "");
        return TextUtils.equals(oldFileName, fileName);
    }

    /**
     * Deletes every entry of the guide directory, or creates the directory if it is missing, so it
     * is empty before the next download is copied in.
     */
    public static void resetGuideImageDir() {
        File imagePath = new File(Const.LocalRes.DIR_GUIDE_IMG);
        if (imagePath.exists()) {
            File[] files = imagePath.listFiles();
            if (files != null) {
                for (File innerFile : files) {
                    Log.d(TAG, "innerFile : " + innerFile.getAbsolutePath());
                    FileUtils.deleteFile(innerFile);
                }
            }
        } else {
            imagePath.mkdirs();
        }
    }

    public static void diskCacheImage(String targetUrl, final String fileName) {
        Log.v(TAG, "diskCacheImage sourceUrl = " + targetUrl + " fileName = " + fileName);
        if (TextUtils.isEmpty(targetUrl)) {
            Log.v(TAG, "diskCacheImage targetUrl is null");
            return;
        }
        // downloadOnly fetches into Glide's disk cache and hands back the cached File; preload
        // starts the request without any view target.
        GlideApp.with(ContextUtil.getContext()).downloadOnly().load(targetUrl).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                Log.v(TAG, "diskCacheImage failed " + Log.getStackTraceString(e));
                // Returning false leaves Glide's default handling in place; on failure the pending
                // name is not updated, but the directory was already cleared, so an older pending
                // name now points to a deleted file and showGuide returns early.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // 下载完成后，将缓存文件复制到guide目录下
                Log.v(TAG, "onResourceReady resource = " + resource.getAbsolutePath() + " fileName = " + fileName);
                FileUtils.copy(resource.getAbsolutePath(), Const.LocalRes.DIR_GUIDE_IMG + fileName);
                // The pending name is recorded only after the copy, so showGuide looks for the
                // file under this name.
                markFutureImage(fileName);
                return false;
            }
        }).preload();
    }

    private static void markFutureImage(String fileName) {
        Log.v(TAG, "markFutureImage fileName = " + fileName);
        // commit writes synchronously, so the pending name is stored before the download callback
        // returns.
        ContextUtil.getContext().getSharedPreferences(GUIDE_PREFERENCE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS)
                .edit().putString(FUTURE_FILE_NAME, fileName).commit();
    }
}
