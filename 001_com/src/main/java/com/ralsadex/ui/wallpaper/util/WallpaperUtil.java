/*
 * Manages launcher wallpaper state: it picks built-in default wallpapers by client type, saves and
 * restores the current wallpaper in a shared-preferences file, checks downloaded JSON and image
 * files by MD5, and parses the tab background list. The JSON checks compare a file's MD5 with a
 * value stored through SpUtl, and on a mismatch they wipe related preferences and files, so
 * getWallPaperShare can clear the saved wallpaper as a side effect. Image files live in the cache
 * path from WallpaperManager and are named by the last URL segment. DEFAULT_WALL_PAPER_HASH_CODE
 * collects the bitmap hash codes of default wallpapers as getDrawable loads them.
 */
package com.ralsadex.ui.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.R;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.WallpaperManager;
import com.ralsadex.ui.wallpaper.api.IDataApi;
import com.ralsadex.ui.wallpaper.data.Constant;
import com.ralsadex.ui.wallpaper.data.TabWallPaperBean;
import com.ralsadex.ui.wallpaper.data.TabWallPaperListBean;
import com.ralsadex.ui.wallpaper.data.entity.WallPaperBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class WallpaperUtil implements IDataApi {
    private static final String TAG = "cyber.WallpaperManager";
    /**
     * Keys in the WallPaper preferences file, shared by saveWallPaperShare and getWallPaperShare.
     */
    private static final String WALLPAPER_ID = "wallpaper_id";
    private static final String IMG_URL = "img_url";
    private static final String THUMBNAIL_URL = "thumbnail_url";
    private static final String FROM_TYPE = "from_type";

    private static final String FILE_NORMAL_LAUNCHER_WALL_PAPER = "WallPaper";
    private static final String FILE_VENUS_LAUNCHER_WALL_PAPER = "WallPaper_Venus";
    /**
     * getDrawable adds the hash code of each default wallpaper bitmap it loads, one entry per
     * call, and removeHashCode trims the list; being copy-on-write, it can be iterated while other
     * code adds to it.
     */
    public static final CopyOnWriteArrayList<Integer> DEFAULT_WALL_PAPER_HASH_CODE = new CopyOnWriteArrayList<>();

    /**
     * Returns true only when the file exists and its lowercased MD5 equals the value stored under
     * the wallpaper key. A missing file returns false without clearing anything, while a mismatch
     * or any exception falls through to the cleanup below.
     */
    public static boolean CheckJson(String filePath)
        {
        try {
            File f = new File(filePath);
            if (!f.exists()) {
                Logger.v(TAG, "wallpaper json not exists");
                return false;
            }
            String fileName = filePath;
            String md5_wallpaper = Md5Utils.md5Sum(fileName);
            md5_wallpaper = md5_wallpaper.toLowerCase();
            Log.i(TAG, "CheckJson md5_wallpaper:" + md5_wallpaper);
            String newWallMD5is = SpUtl.readTemplateSP(ContextUtil.getContext(), "wallpaper", "");
            Log.i(TAG, "CheckJson newWallMD5is:" + newWallMD5is);
            if (md5_wallpaper != null && newWallMD5is != null) {
                if (md5_wallpaper.equalsIgnoreCase(newWallMD5is)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }

        // On a mismatch, clears the saved current wallpaper and deletes the JSON file and the
        // whole downloaded wallpaper directory, so a later getWallPaperShare finds no saved
        // wallpaper.
        try {
            clearWallPaperShare(FILE_NORMAL_LAUNCHER_WALL_PAPER);
            FileUtils.delete(filePath);
            String path = Environment.getDataDirectory().getPath() + "/data/" + ContextUtil.getContext().getPackageName() + "/files/WallPaper/";
            File file = new File(path);
            FileUtils.deleteFile(file);
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return false;
    }

    public static void clearWallPaperShare(String fileName) {
        SharedPreferences share = ContextUtil.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.clear();
        // commit writes synchronously, so the cleared values are gone before CheckJson goes on to
        // delete files.
        editor.commit();
    }

    /**
     * Runs the same MD5 test as CheckJson, but reads the expected value under the key named by
     * fileName. A mismatch only clears the tabwallpaper preferences and deletes no files.
     */
    public static boolean checkJsonRSA(String filePath, String fileName) {
        try {
            String md5_wallpaper = Md5Utils.md5Sum(filePath);
            md5_wallpaper = md5_wallpaper.toLowerCase();
            Log.i(TAG, "checkJsonRSA md5_wallpaper:" + md5_wallpaper);
            String newWallMD5is = SpUtl.readTemplateSP(ContextUtil.getContext(), fileName, "");
            Log.i(TAG, "checkJsonRSA newWallMD5 is:" + newWallMD5is);
            if (md5_wallpaper != null && newWallMD5is != null) {
                if (md5_wallpaper.equalsIgnoreCase(newWallMD5is)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        try {
            clearWallPaperShare("tabwallpaper");
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return false;
    }

    //获得正常启动器的默认小图
    public static int getNormalLauncherDefaultSmallId() {
        // -1 survives only if reading the platform info throws, and is then replaced by the
        // generic small image. The first branch compares the client type with case-sensitive
        // equals, while the full-size lookup uses equalsIgnoreCase.
        int defaultRId = -1;
        try {
            String type = PlatformInfo.getInstance().client_type;
            if (!TextUtils.isEmpty(type) && type.trim().equals("TCL-CN-MS838A-C2")) {
                defaultRId = R.drawable.wallpaper_notheme_838c2_small;
            } else if (!TextUtils.isEmpty(type) && type.trim().startsWith("FF")) {
                defaultRId = R.drawable.wallpaper_notheme_ff_small;
            } else {
                defaultRId = R.drawable.wallpaper_notheme_small;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultRId < 0) {
            defaultRId = R.drawable.wallpaper_notheme_small;
        }

        return defaultRId;
    }

    //获得意派启动器的默认小图
    public static int getVenusLauncherDefaultSmallId() {
        return R.drawable.venus_default_wall_paper_small;
    }

    @Override
    public int getDefaultWallpaperID_() {
        return getDefaultWallpaperID();
    }

    @Override
    public List<Integer> getDefaultWallpaperIds() {
        // The list always holds two entries, and both are the same normal-launcher id.
        List<Integer> integers = new ArrayList<>();
        integers.add(getDefaultWallpaperID());
        integers.add(getAnotherWallpaperId());
        return integers;
    }

    @Override
    public void setTabWallPaperAction(ITabWallPaperAction iTabWallPaperAction) {
        WallpaperManager.getInstance().setTabWallPaperAction(iTabWallPaperAction);
    }

    //获得默认壁纸
    public static int getDefaultWallpaperID() {
        return getNormalLauncherDefaultId();
    }

    //获得意派启动器的默认壁纸
    public static int getVenusLauncherDefaultId() {
        return R.drawable.venus_default_wall_paper;
    }

    //获得正常启动器的默认壁纸
    public static int getNormalLauncherDefaultId() {
        // Chooses the full-size default by client type: one exact type (case-insensitive), then
        // any type beginning with FF, else the main wallpaper. If the lookup throws, -1 is
        // replaced by the main wallpaper.
        int defaultRId = -1;
        try {
            String type = PlatformInfo.getInstance().client_type;
            if (!TextUtils.isEmpty(type) && type.trim().equalsIgnoreCase("TCL-CN-MS838A-C2")) {
                defaultRId = R.drawable.wallpaper_notheme_838c2;
            } else if (!TextUtils.isEmpty(type) && type.trim().startsWith("FF")) {
                defaultRId = R.drawable.wallpaper_notheme_ff;
            } else {
                defaultRId = R.drawable.wallpaper_main;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultRId < 0) {
            defaultRId = R.drawable.wallpaper_main;
        }

        return defaultRId;
    }

    //实际id和getNormalLauncherDefaultId一样
    public static int getAnotherWallpaperId() {
        return getNormalLauncherDefaultId();
    }

    @Override
    public TabWallPaperListBean parseTabWallPaperBackGround(String json) {
        String parseJSONFile = Constant.DIR_JSON + "tabwallpaper.json";

        TabWallPaperListBean bean = null;
        try {

            if (json == null) {
                Logger.v(TAG, "json null");
                return bean;
            }
            Logger.v(TAG, "tabwallpaperjson:" + json);


            bean = GsonUtils.fromJson(json, TabWallPaperListBean.class);
            if (bean == null) {
                Logger.v(TAG, "parse return");
                return bean;
            }

            // Error code 1000 with no tab list removes the saved file, but parsing still goes on
            // to check() below.
            if (bean.getError_code() == 1000 && bean.getTabWallPaperBean() == null) {
                Logger.v(TAG, "deleteTabWallPaperJson");
                deleteTabWallPaperJson();
            }

            if (!bean.check()) {
                Logger.v(TAG, "bean check error");
                return null;
            }

            // The flag is set before the match test, so an unchanged list still counts as loaded.
            WallpaperManager.getInstance().setTabBackGroundLoaded(true);
            if ((WallpaperManager.getInstance().getLocalTabWallPaperListBean() != null) && WallpaperManager.getInstance().getLocalTabWallPaperListBean().isMatch(bean)) {
                Logger.v(TAG, "bean match error");
                return null;
            }

            if (bean.getTabWallPaperBean() != null) {
                int count = bean.getTabWallPaperBean().size();
                TabWallPaperBean tabWallPaperBean;
                StringBuilder content = new StringBuilder();
                Logger.v(TAG, "count:" + count);
                for (int i = 0; i < count; i++) {
                    String url = "";
                    tabWallPaperBean = bean.getTabWallPaperBean().get(i);
                    if (tabWallPaperBean != null) {

                        content.append(" tabName:").append(tabWallPaperBean.getTab_name()).append(" url:").append(tabWallPaperBean.getUrl());

                        url = tabWallPaperBean.getUrl();
                        if (url != null) {
                            // With a null listener this is a fire-and-forget load using the shared
                            // wallpaper display options; nothing waits on each image.
                            ImageLoader.getInstance().loadImage(url, (DisplayImageOptions) CA.of(WallPaperApi.class).getWallpaperDisplayOption(), null);
                        }
                    }
                }

                Logger.v(TAG, "content:" + content.toString());
                try {
                    // Blocks the calling thread for one second after queuing the loads and before
                    // the JSON is saved.
                    Thread.sleep(1 * 1000);
                } catch (Exception e) {
                    Logger.v(TAG, e.getMessage());
                }
            }
            // Reached only after all the checks pass, so the file on disk holds the last accepted
            // list.
            FileUtils.saveStringToFile(json, parseJSONFile);

        } catch (Exception e) {
            Logger.v(TAG, e.getMessage());
        }
        return bean;
    }

    public static void deleteTabWallPaperJson() {
        String fileName = Constant.DIR_JSON + "tabwallpaper.json";
        if (FileUtils.isExist(fileName)) {
            FileUtils.delete(fileName);
        }
    }

    //保存当前当前壁纸信息
    public static void saveWallPaperShare(WallPaperBean bean) {
        SharedPreferences share = ContextUtil.getContext().getSharedPreferences(FILE_NORMAL_LAUNCHER_WALL_PAPER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(WALLPAPER_ID, bean.wallpaper_id);
        editor.putString(IMG_URL, bean.img_url);
        editor.putString(THUMBNAIL_URL, bean.thumbnail_url);
        editor.putInt(FROM_TYPE, bean.fromtype);
        editor.apply();
        Logger.v(TAG, "saveWallPaperShare id" + bean.wallpaper_id + " url:" + bean.img_url + " tUrl:" + bean.thumbnail_url + " fType:" + bean.fromtype);
    }

    //读取当前壁纸
    public static WallPaperBean getWallPaperShare() {
        // Returns null when nothing was saved (the source type defaults to -1) or when a network
        // wallpaper's list JSON fails CheckJson.
        WallPaperBean bean = new WallPaperBean();
        String share = FILE_NORMAL_LAUNCHER_WALL_PAPER;

        SharedPreferences sp = ContextUtil.getContext().getSharedPreferences(share, Context.MODE_PRIVATE);
        bean.wallpaper_id = sp.getString(WALLPAPER_ID, "");
        bean.img_url = sp.getString(IMG_URL, "");
        bean.thumbnail_url = sp.getString(THUMBNAIL_URL, "");
        bean.fromtype = sp.getInt(FROM_TYPE, -1);

        Logger.v(TAG, "getWallPaperShare id:" + bean.wallpaper_id + " url:" + bean.img_url + " tUrl:" + bean.thumbnail_url + " fType:" + bean.fromtype);
        // Runs before the type checks, so a mismatching wallpaperlist.json clears the preferences
        // just read even when the saved wallpaper came from a theme or APK. For those types, the
        // bean already read is still returned.
        boolean checkFlag = CheckJson(Constant.DIR_JSON + "wallpaperlist.json");
        if (bean.fromtype == -1) {
            return null;
        }
        if (bean.fromtype == WallPaperBean.FromNetWork && !checkFlag) {
            return null;
        }
        return bean;
    }

    public static String getDownloadWallpaperPath(String Url) {
        String sb = Environment.getDataDirectory().getPath() + "/data/"
                + ContextUtil.getContext().getPackageName() + "/files/WallPaper/";
        File dirFile = new File(sb);
        try {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String dirPath = dirFile.getAbsolutePath();
        if (!dirPath.endsWith("/")) {

            String fileName = Utils.lastPathComponent(Url);
            if (fileName != null) {
                dirPath = dirPath + '/' + fileName;
            }
        }
        return dirPath;
    }

    /**
     * True only when the cached file exists and its MD5 equals the md5= query value of the URL; a
     * file with a different MD5 is deleted. The cache path is joined to the file name directly, so
     * it must end with a separator.
     */
    public static boolean ifFileExist(String Url) {
        boolean flag = false;
        try {
            String image_cache_path = WallpaperManager.getInstance().getImageCachePath();
            if (TextUtils.isEmpty(image_cache_path)) {
                return false;
            }

            String fileName = Utils.lastPathComponent(Url);

            String md5 = Utils.getMd5fromUrl(Url);

            Log.d(TAG, "url:" + Url + " fileName:" + fileName + " md5:" + md5);
            File dirFile = new File(image_cache_path + fileName);
            if (dirFile.exists()) {

                String _md5 = "";
                try {
                    String fileNameAll = image_cache_path + fileName;
                    _md5 = Md5Utils.md5Sum(fileNameAll);
                    _md5 = _md5.toLowerCase();
                } catch (Exception e) {
                    Logger.w(TAG, e.getMessage());
                }
                Logger.v(TAG, "md5_file:" + _md5);

                // If the URL has no md5= value, md5 is null and this comparison throws, which the
                // outer catch turns into false, leaving the file in place.
                if (md5.equalsIgnoreCase(_md5)) {
                    flag = true;
                } else {
                    Logger.v(TAG, "wallpaper md5 is wrong, delete file!!!");
                    dirFile.delete();
                    flag = false;
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        return flag;
    }


    /**
     * Deletes cached files named by the last path segment of each URL, with the query removed;
     * missing files and failed deletes are skipped silently.
     */
    public static void deleteFile(ArrayList<String> fileNameList) {

        Logger.v(TAG, " fileNameList is " + fileNameList);
        String image_cache_path = WallpaperManager.getInstance().getImageCachePath();
        if (TextUtils.isEmpty(image_cache_path)) {
            Logger.v(TAG, " getImageCachePath is null");
            return;
        }

        StringBuilder content = new StringBuilder();
        for (String Url : fileNameList) {
            String fileName = Utils.lastPathComponent(Url);
            content.append(" url:").append(Url).append(" fileName:").append(fileName);

            File dirFile = new File(image_cache_path + fileName);
            if (dirFile.exists()) {
                dirFile.delete();
            }

        }
        Logger.v(TAG, content.toString());

    }

    /**
     * Returns the bare names of the cache directory's entries, or null when listFiles returns null
     * because the path is not a directory or cannot be read.
     */
    public static ArrayList<String> getLocalFileList() {
        String image_cache_path = WallpaperManager.getInstance().getImageCachePath();
        ArrayList<String> fileNamelist = new ArrayList<>();
        File file = new File(image_cache_path);
        File[] tempList = file.listFiles();
        if (tempList == null) {
            return null;
        }
        for (File tempfile : tempList) {
            if (!TextUtils.isEmpty(tempfile.getName())) {
                fileNamelist.add(tempfile.getName());
            }
        }
        return fileNamelist;
    }

    /**
     * Loads an image without a view: a null size defaults to the full screen, null options default
     * to the simple set, and the image is scaled for crop. The NonViewAware target is returned to
     * the caller, and the bitmap arrives through the listener.
     */
    public static NonViewAware ImageLoaderLoadImage(String imageUri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener
            listener) {
        ImageSize imageSize = targetImageSize;
        if (imageSize == null) {
            DisplayMetrics dm = ContextUtil.getContext().getResources().getDisplayMetrics();
            imageSize = new ImageSize(dm.widthPixels, dm.heightPixels);
        }
        if (options == null) {
            options = DisplayImageOptions.createSimple();
        }
        NonViewAware imageAware = new NonViewAware(imageUri, imageSize, ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(imageUri, imageAware, options, listener, null);
        return imageAware;
    }

    @Nullable
    public static Drawable getWallpaper() {
        WallPaperBean bean = getWallPaperShare();
        if (bean != null && bean.fromtype == WallPaperBean.FromTheme) {
            if (TextUtils.equals(bean.wallpaper_id, WallPaperBean.THEME_DEFAULT_VENUS)) {
                return getVenusLauncherDefaultWallpaper();
            } else if (TextUtils.equals(bean.wallpaper_id, WallPaperBean.ThemeDefault)) {
                return getNormalLauncherDefaultWallpaper();
            }
        }

        return getNormalLauncherDefaultWallpaper();
    }

    @Nullable
    public static Drawable getNormalLauncherDefaultWallpaper() {
        return getDrawable(getNormalLauncherDefaultId());
    }

    @Nullable
    public static Drawable getVenusLauncherDefaultWallpaper() {
        return getDrawable(getVenusLauncherDefaultId());
    }

    /**
     * Each load of a default wallpaper id that decodes to a BitmapDrawable records the bitmap hash
     * code, even if the same code was added before.
     */
    public static Drawable getDrawable(int resId) {
        Drawable drawable = ContextUtil.getContext().getResources().getDrawable(resId);
        if ((resId == getNormalLauncherDefaultId() || resId == getVenusLauncherDefaultId()) && drawable instanceof BitmapDrawable) {
            DEFAULT_WALL_PAPER_HASH_CODE.add(((BitmapDrawable) drawable).getBitmap().hashCode());
        }

        return drawable;
    }

    /**
     * remove(Integer) removes by value, while remove(0) removes by index, dropping the oldest
     * entry once more than 10 remain. Each call trims at most one entry, e.g. 13 entries become 12
     * after a miss.
     */
    public static void removeHashCode(Integer hashCode) {
        DEFAULT_WALL_PAPER_HASH_CODE.remove(hashCode);
        if (DEFAULT_WALL_PAPER_HASH_CODE.size() > 10) {
            DEFAULT_WALL_PAPER_HASH_CODE.remove(0);
        }
    }

}
