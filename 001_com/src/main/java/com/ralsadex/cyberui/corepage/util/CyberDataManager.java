/*
 * Keeps the template JSON cache of the UI: it checks whether layout.json, content.json and
 * language.zip are cached and whether their MD5 sums match the values saved in template
 * preferences, and validates parsed layout and content beans through BlockHelper. It switches
 * between two cache directories, template1 and template2, named by the persisted property
 * persist.sys.cyberui.curr_path. It also fetches and stores a launcher id over HTTP, preloads
 * images through ImageLoader and keeps flags in the "conf" SharedPreferences. One lazily created
 * instance is shared through getInstance, while the directory and flag helpers are static.
 */
package com.ralsadex.cyberui.corepage.util;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.cyberui.templatedata.appbean.LauncherIdBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CyberDataManager {
    public static final String TAG = "cyber.CyberDataManager";

    private static CyberDataManager mCyberDataManager;

    public static String blockCacheDirName = "/template_cache";

    private CyberDataManager() {
    }

    private boolean hasCyberTemplateInCache = false;

    public boolean hasNewCyberTemplateInCache() {
        return hasCyberTemplateInCache;
    }

    /**
     * Synchronized so two threads calling it at once cannot each create an instance.
     */
    public static synchronized CyberDataManager getInstance() {
        if (mCyberDataManager == null) {
            mCyberDataManager = new CyberDataManager();
        }
        return mCyberDataManager;
    }

    public static boolean sIsCleanCacheAndReloadApp = false;

    /**
     * When all three cached files exist nothing is loaded here; only a missing file leads to
     * loadDefaultCyberData.
     */
    public void init(Context context) {
        boolean isDataInvalid = mCyberDataManager.isDataInvalid();
        if (!isDataInvalid) {
            mCyberDataManager.loadDefaultCyberData(context);
            Log.d(TAG, "load defualt cyber data!");

        } else {
            Log.d(TAG, "load from cache!");
        }
    }

    public boolean isResourcePackageInstalled() {
        return false;
    }

    /**
     * 判断json缓存是否存在
     */
    public boolean isJsonCacheExist(String jsonPath) {
        Log.d(TAG, "isJsonCacheExist jsonPath " + jsonPath);

        // All three files must exist; a missing language.zip alone makes the cache count as
        // absent.
        return FileUtils.isExist(jsonPath + "/" + layoutJsonName)
                && FileUtils.isExist(jsonPath + "/" + contentJsonName)
                && FileUtils.isExist(jsonPath + "/language.zip");
    }

    /**
     * 判度json的缓存是否为新版，不是则删除缓存
     */
    public boolean isJsonCacheCorrect(Context context, String jsonPath) {
        // Each MD5 is taken in its own try, so a failure on one file leaves only that pair null,
        // which then fails the check below.
        String md5_layout = null;
        String newLayoutMD5 = null;
        try {
            md5_layout = Md5Utils.md5Sum(jsonPath + layoutJsonName)
                    .toLowerCase();
            Log.i(TAG, "md5_layout:" + md5_layout);
            newLayoutMD5 = SpUtl.readTemplateSP(context,
                    "layout", "");
            Log.i(TAG, "newLayoutMD5:" + newLayoutMD5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String md5_content = null;
        String newContentMD5 = null;
        try {
            md5_content = Md5Utils.md5Sum(jsonPath + contentJsonName)
                    .toLowerCase();
            Log.i(TAG, "md5_content:" + md5_content);
            newContentMD5 = SpUtl.readTemplateSP(context,
                    "content", "");
            Log.i(TAG, "newContentMD5:" + newContentMD5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored values default to "", which never matches a real sum, so a cache with no
        // saved sums is always deleted. Comparison ignores case.
        if (md5_layout == null || newLayoutMD5 == null
                || !md5_layout.equalsIgnoreCase(newLayoutMD5)
                || !(md5_content != null)
                || !(newContentMD5 != null)
                || !md5_content.equalsIgnoreCase(newContentMD5)) {
            FileUtils.delete(jsonPath + layoutJsonName);
            FileUtils.delete(jsonPath + contentJsonName);
            FileUtils.delete(jsonPath + "/language.zip");
            return false;
        }
        return true;
    }

    /**
     * Errors are printed and swallowed, so a failed delete still lets the caller go on.
     */
    public static void clearSubjectCache(Context context) {
        try {
            FileUtils.deleteDiretoryAndFile(new File(Const.LocalRes.DIR_SUBJECT));
            SpUtl.clearSubjectSP(context);
            Log.i(TAG, "template update, will delete subject cache files.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when content.json, layout.json and language.zip are all present in the cache.
     */
    public boolean isDataInvalid() {
        // 判断cache中存不存在数据
        return FileUtils
                .isExist(Const.LocalRes.getCachedJsonFile(contentJsonName))
                && FileUtils
                .isExist(Const.LocalRes.getCachedJsonFile(layoutJsonName))
                && FileUtils.isExist(Const.LocalRes
                .getCachedJsonFile("/language.zip"));
    }

    /**
     * File names are appended straight onto subPath, so subPath supplies any separator needed
     * between directory and name.
     */
    public void clearCachedCyberData(Context context, String subPath) {
        Log.d(TAG, "pathcccd:" + Const.LocalRes.DIR + subPath + layoutJsonName);
        FileUtils.delete(Const.LocalRes.DIR + subPath
                + layoutJsonName);
        FileUtils.delete(Const.LocalRes.DIR + subPath
                + contentJsonName);
        FileUtils.delete(Const.LocalRes.DIR + subPath
                + "/language.zip");

        FileUtils.delete(Const.LocalRes.DIR + subPath
                + "serialized_bean.txt");
        FileUtils.delete(Const.LocalRes.DIR + subPath
                + "serialized_data.txt");
        File zipdir = new File(Const.LocalRes.DIR + subPath + "languageDir");
        if (zipdir.exists()) {
            Log.d("UnZip_zbo", "clearCachedCyberData zipdir === " + zipdir.getAbsolutePath());
            FileUtils.deleteFile(zipdir);
        }

    }

    public void loadDefaultCyberData(Context context) {
    }

    public void easyMerge(TemplateBean bean, TemplateData data) {

    }

    private boolean launcherIdFetched = false;

    /**
     * The flag is reset first so loadLauncherId only saves params after this call stores an id.
     * Only error_code 1000 stores it; any other code, or a null or unparsable response (the
     * resulting exception is caught), leaves the flag false.
     */
    private void prepareLauncherId(Context context) {

        launcherIdFetched = false;
        String response = HttpUtils.postHttpSync(GenerateHttpUrlManager.generatLauncherIdReqForm(),
                Const.ServerUrl.GET_LAUNCHERID, null);
        try {
            LauncherIdBean bean = GsonFormatUtil
                    .getResultFromJsonString(response, LauncherIdBean.class);
            if (bean.error_code != 1000) {
                return;
            }
            PlatformInfo.getInstance().setLauncherId(context, bean.launcher_id);
            launcherIdFetched = true;
            Log.d(TAG, "getlauncherId: " + bean.launcher_id);
        } catch (Exception e) {
            Log.d(TAG, "ERROR" + e.getMessage());
            return;
        }
    }

    public void loadLauncherId(Context context) {
        HashMap<String, String> paramsNew = GenerateHttpUrlManager.generatLauncherIdReqParams();
        HashMap<String, String> paramsOld = SpUtl.readParamsFromSharePerefence(context,
                "launcherid_params");
        // Fetches again when the request params differ from the saved ones, or when the current id
        // equals this fixed value. The params are saved only when the fetch succeeds.
        if (!paramsNew.equals(paramsOld)
                || "5ca5b073e99746d9b459688a2e3ed09d".equals(
                PlatformInfo.getInstance().launcher_id)) {
            prepareLauncherId(context);
            if (launcherIdFetched) {
                SpUtl.saveParamsToSharePreference(context, paramsNew,
                        "launcherid_params");
            }
        }

    }

    /**
     * 布局层，配置层，数据层 校验
     */
    public boolean checkJson(String bentoPath, String assetPath) {
        // Any parse failure or a throw from checkMatch is caught, written to the error file and
        // turned into false.
        try {
            //bento
            TemplateBean layoutBean = GsonFormatUtil
                    .getResultFromJsonFile(bentoPath, TemplateBean.class);
            //asset
            TemplateData contentBean = GsonFormatUtil
                    .getResultFromJsonFile(assetPath, TemplateData.class);
            //check data
            return layoutBean.check() && contentBean.check() && BlockHelper.checkMatch(layoutBean, contentBean);
        } catch (Exception e) {
            e.printStackTrace();
            saveErrException(e);
            return false;
        }
    }


    /**
     * PrintWriter truncates the file, so only the most recent exception is kept.
     */
    public void saveErrException(Exception e) {
        try {
            PrintWriter writer = new PrintWriter("/data/data/com.ralsadex.cyberui/err_msg.txt", "UTF-8");
            e.printStackTrace(writer);
            writer.close();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Tabs with null blocks are skipped for block resources, but every tab still goes through
     * preloadPic in the second loop.
     */
    public void preloadBlockResources(TemplateData data) {
        for (TabData t : data.getTabs()) {
            if (t.getBlocks() == null) {
                continue;
            }
            for (BlockData b : t.getBlocks()) {
                for (BlockResourceBean r : b.getResource()) {
                    preloadResources(r);
                }
            }
        }
        for (TabData tabData : data.getTabs()) {
            preloadPic(tabData);
        }
    }

    public void preloadPic(TabData tab) {
        if (tab == null) {
            return;
        }
        String displaypic = tab.getDisplayPic();
        String ON_FOCUS = tab.getTabFocusUrl();
        String OFF_FOCUS = tab.getTabNormalUrl();
        String MIDDLE = tab.getTabSelectUrl();
        // Only a display flag of "1", in any case, triggers loading of the normal, focus and
        // select images.
        if ("1".equalsIgnoreCase(tab.getDisplayPic())) {
            Log.v(TAG, "preloadPic()   is_display_pic = "
                    + displaypic
                    + "\n onfocus = " + ON_FOCUS
                    + "\n offfocus = " + OFF_FOCUS);

            // A null listener means the images are only fetched into the loader's cache; no result
            // is delivered here.
            ImageLoader.getInstance().loadImage(
                    OFF_FOCUS, DisplayViewUtil.getDownloadOption(), null);
            ImageLoader.getInstance().loadImage(
                    ON_FOCUS, DisplayViewUtil.getDownloadOption(), null);
            ImageLoader.getInstance().loadImage(
                    MIDDLE, DisplayViewUtil.getDownloadOption(), null);
        }
    }

    /**
     * Only resources whose type is "image" are fetched; other types are ignored.
     */
    public void preloadResources(ResourceBean res) {
        if ("image".equals(res.type)) {
            ImageLoader.getInstance().loadImage(
                    res.url, DisplayViewUtil.getDownloadOption(), null);
        }
    }

    public void saveCurrentTemplateType(Context context, int type) {
        // commit() writes synchronously before returning.
        context.getSharedPreferences("conf", Context.MODE_PRIVATE).edit()
                .putInt("template_type", type).commit();
    }

    /**
     * Defaults to 0 when no type has been saved or after clearCurrentTemplateType.
     */
    public int getCurrentTemplateType(Context context) {
        return context.getSharedPreferences("conf", Context.MODE_PRIVATE)
                .getInt("template_type", 0);
    }

    public void clearCurrentTemplateType(Context context) {
        context.getSharedPreferences("conf", Context.MODE_PRIVATE).edit()
                .remove("template_type").commit();
    }

    /**
     * Defaults to true until cleanFactoryFirstLoadFlag has stored false.
     */
    public static boolean isFactoryFirstLoad(Context context) {

        return context.getSharedPreferences("conf", Context.MODE_PRIVATE)
                .getBoolean("factoryFirstLoad", true);
    }

    public static void cleanFactoryFirstLoadFlag(Context context) {
        try {
            context.getSharedPreferences("conf", Context.MODE_PRIVATE).edit()
                    .putBoolean("factoryFirstLoad", false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFactoryFirstLoadFlag(Context context) {
        try {
            context.getSharedPreferences("conf", Context.MODE_PRIVATE).edit()
                    .putBoolean("factoryFirstLoad", true).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局层，配置层，数据层 校验
     */
    public boolean checkJson(TemplateBean layoutBean, TemplateData contentBean) {
        // Same checks as the path-based overload, for beans already parsed.
        try {
            //check data
            return layoutBean.check() && contentBean.check() && BlockHelper.checkMatch(layoutBean, contentBean);
        } catch (Exception e) {
            e.printStackTrace();
            saveErrException(e);
            return false;
        }
    }


    /**
     * With the property unset this is the base directory itself.
     */
    public static File currentCacheDir() {
        String currPath = MSystemProperties.getInstance().get("persist.sys.cyberui.curr_path", "");
        String cacheDirPath = Const.LocalRes.DIR + currPath;
        return new File(cacheDirPath);
    }

    /**
     * Picks the directory that is not current: an unset or "template2" property gives template1,
     * while "template1" or any other value gives template2. Nothing is persisted here.
     */
    public static File getNextCacheDir() {
        String currPath = MSystemProperties.getInstance().get("persist.sys.cyberui.curr_path", "");
        String cacheDirPath = "";
        if (currPath.equals("") || currPath.equals("template2")) {
            cacheDirPath = Const.LocalRes.DIR + "template1";
        } else {
            cacheDirPath = Const.LocalRes.DIR + "template2";
        }
        File file = new File(cacheDirPath);
        if (!file.exists()) {
            // The block cache subdirectory is created only when the top directory is newly made;
            // an existing directory is returned as is.
            if (file.mkdir()) {
                File cacheDir = new File(file, blockCacheDirName);
                if (!cacheDir.exists()) {
                    cacheDir.mkdir();
                }
            }
        }
        Log.d(TAG, "getNextCacheDir : " + file.getAbsolutePath());
        return file;
    }

    /**
     * Uses the same toggle as getNextCacheDir and stores it, so calling getNextCacheDir before
     * this returns the directory that becomes current. Calling it twice flips back.
     */
    public static void setNextCacheDir() {
        String currPath = MSystemProperties.getInstance().get("persist.sys.cyberui.curr_path", "");
        String cacheDirName = "";
        if (currPath.equals("") || currPath.equals("template2")) {
            cacheDirName = "template1";
        } else {
            cacheDirName = "template2";
        }
        Log.d(TAG, "setNextCacheDir : " + cacheDirName);

        MSystemProperties.getInstance().set("persist.sys.cyberui.curr_path", cacheDirName);
    }

    public static String block_suffix = "_blocks.o";
    public static String templateName = "template.o";
    /**
     * isJsonCacheExist inserts its own "/" before these names, while isJsonCacheCorrect and
     * clearCachedCyberData join them directly to the path.
     */
    public static String contentJsonName = "content.json";
    public static String layoutJsonName = "layout.json";

}
