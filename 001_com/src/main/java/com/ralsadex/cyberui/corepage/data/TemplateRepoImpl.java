/*
 * Persists a page template to disk and reads it back, either as raw layout/content JSON files or
 * as Java-serialized objects. On the object path, writeTemplateObjectToDisk splits the block lists
 * out of the layout and content into one BlocksCache file per tab order id. It then serializes
 * what is left as a single TemplateCache file. findCacheByIds and readCacheByObject read those
 * files back, and the JSON files are read through Gson. Two key-value stores are shared state: one
 * records each written object file's modification time, the other the number of object files
 * written.
 */
package com.ralsadex.cyberui.corepage.data;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.corepage.data.po.BlocksCache;
import com.ralsadex.cyberui.corepage.util.CyberDataManager;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.KVStorage.LocalKVStorage;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.StreamUtil;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateCache;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.ff.component.utils.common.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TemplateRepoImpl implements ITemplateRepo {

    /**
     * Log tag used by every log call in this class except one per-order-id trace in
     * writeTemplateObjectToDisk.
     */
    private String tag = "TemplateActionImpl";

    /**
     * Maps each object-cache file name to its lastModified time, filled by doSaveObject and wiped
     * at the start of each object write.
     */
    private LocalKVStorage<String, String> mBlockStorage;
    /**
     * Holds the "app_config_template_cache_size" count written after a full object save, and is
     * also wiped at the start of each object write.
     */
    private LocalKVStorage<String, String> mAppConfigStorage;

    private Context mAppCtx;

    public TemplateRepoImpl(Context appCtx, LocalKVStorage<String, String> block, LocalKVStorage<String, String> config) {
        mBlockStorage = block;
        mAppConfigStorage = config;
        mAppCtx = appCtx;
    }

    @Override
    public boolean writeTemplateJsonToDisk(File cachePath, String layout, String content) {
        Log.d(tag, "writeTemplateJsonToDisk cachePath : " + cachePath);
        final File layoutCacheFile = new File(cachePath, CyberDataManager.layoutJsonName);
        final File contentCacheFile = new File(cachePath, CyberDataManager.contentJsonName);
        final boolean layoutSuc = doSaveJson(layoutCacheFile, layout);
        // The short-circuit means the content file is only written when the layout file was saved,
        // so a failed layout write never leaves a fresh content file next to it.
        final boolean contentSuc = layoutSuc && doSaveJson(contentCacheFile, content);
        return layoutSuc && contentSuc;
    }

    /**
     * 多语言包缓存到本地
     */
    @Override
    public boolean writeLanguageToDisk(File cachePath, byte[] bytes, String filename) {
        FileOutputStream os = null;
        try {
            Log.d(tag, "开始缓存language");
            // The archive is written to a temporary name first, so the existing language.zip is
            // replaced only after the new bytes pass I18nManager.isValidData.
            final File tmpFile = new File(cachePath, "/language.zip.tmp");
            if (tmpFile.exists()) {
                final boolean del = tmpFile.delete();
                if (!del) {
                    Log.e(tag, "缓存文件删除失败");
                }
            }
            os = new FileOutputStream(tmpFile);
            os.write(bytes);

            // 校验数据后替换语言包
            Log.d(tag, "开始解压language");
            final String zipPath = cachePath + "/language.zip";
            if (I18nManager.isValidData(cachePath + "/language.zip.tmp", filename)) {
                final File file = new File(zipPath);
                // The i18n resources are refreshed only when the rename succeeds. The method still
                // returns true when the check or rename fails, because false is returned only for
                // an IOException.
                final boolean rename = new File(cachePath + "/language.zip.tmp").renameTo(file);
                if (rename) {
                    I18nManager.getInstance().updatei18nResource(filename, false);
                    Log.d(tag, "TemplateActionImpl language 缓存成功");
                }
            }
        } catch (IOException e) {
            Log.e(tag, "language 缓存失败：" + e.getMessage());
            return false;
        } finally {
            StreamUtil.close(os);
        }
        return true;
    }

    @Override
    public boolean writeTemplateObjectToDisk(File cachePath, TemplateBean layout, TemplateData content) {
        final File blockCacheDir = new File(cachePath, CyberDataManager.blockCacheDirName);
        final File templateCacheFile = new File(cachePath, CyberDataManager.templateName);

        Log.d(tag, "writeTemplateObjectToDisk cachePath : " + cachePath + " , TemplateBean : " + layout + " , TemplateData : " + content);

        // 清空已有 Cache
        mBlockStorage.clean();
        mAppConfigStorage.clean();

        // The block directory is always left existing and empty, so files for order ids that
        // vanished from the new layout do not survive.
        if (!blockCacheDir.exists()) {
            blockCacheDir.mkdir();
        } else {
            FileUtils.delete(blockCacheDir);
            blockCacheDir.mkdir();
        }

        if (templateCacheFile().exists()) {
            templateCacheFile.delete();
        }

        // Counts every object file written here: one per first-level order id, one per distinct
        // second-level order id, and one for the template file. cacheSize() rebuilds the same
        // number as block files + 1.
        int cachesize = 0;

        // 存一级Tab的
        for (String orderId : layout.getWaterfallOrder()) {

            // builder cache
            final BlocksCache cache = buildCacheByOrderId(layout, content, orderId);

            Log.d("SharedStorage", "Md5Util.stringToMD5 : " + orderId);

            final boolean saved = doSaveObject(new File(blockCacheDir, (Md5Utils.stringToMD5(orderId) + CyberDataManager.block_suffix)), cache);
            cachesize++;

            if (!saved) {
                // An early return leaves the files saved so far on disk and skips storing the
                // cache-size count.
                return false;
            }
        }

        // 存二级Tab的
        final Set<String> set = new HashSet<>();
        for (TabBean tabBean : layout.getTabs()) {
            if (tabBean.getSub_tab_order() != null && tabBean.getSub_tab_order().size() > 0) {
                set.addAll(tabBean.getSub_tab_order());
            }
        }

        for (String orderId : set) {

            // builder cache
            final BlocksCache cache = buildCacheByOrderId(layout, content, orderId);

            final boolean saved = doSaveObject(new File(blockCacheDir, (Md5Utils.stringToMD5(orderId) + CyberDataManager.block_suffix)), cache);
            cachesize++;

            if (!saved) {
                return false;
            }
        }

        Log.d(tag, "二级tab缓存完毕");

        final TemplateCache templateCache = new TemplateCache();
        templateCache.setLayout(layout);
        templateCache.setContent(content);
        final boolean saveFileState = doSaveObject(templateCacheFile, templateCache);
        cachesize++;
        // Stored only when every block file was saved, and even if the template file itself
        // failed.
        mAppConfigStorage.save("app_config_template_cache_size", String.valueOf(cachesize));

        return saveFileState;
    }

    @Override
    public File templateCacheFile() {
        // Resolved against CyberDataManager.currentCacheDir(), not a caller-supplied path.
        return new File(CyberDataManager.currentCacheDir(), CyberDataManager.templateName);
    }

    @Override
    public File languageFile() {
        return new File(CyberDataManager.currentCacheDir(), "language.zip");
    }

    @Override
    public TemplateCache readCacheByObject() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            final File cacheFile = new File(CyberDataManager.currentCacheDir(), CyberDataManager.templateName);
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            return (TemplateCache) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(tag, "readCacheByObject : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(fis);
            StreamUtil.close(ois);
        }
        return null;
    }

    @Override
    public String readAssertJson(Type type) {

        Log.d(tag, "readAssertJson Type : " + type);

        final StringBuilder sb = new StringBuilder();
        InputStream is = null;
        BufferedReader br = null;
        try {
            switch (type) {
                case LAYOUT:
                    is = mAppCtx.getAssets().open(Const.LocalRes.getAssetResourcePath(mAppCtx, CyberDataManager.layoutJsonName));
                    break;
                case CONTENT:
                    is = mAppCtx.getAssets().open(Const.LocalRes.getAssetResourcePath(mAppCtx, CyberDataManager.contentJsonName));
                    break;
                default:
                    break;
            }
            br = new BufferedReader(new InputStreamReader(is));
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(tag, "readAssertJson : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(br);
            StreamUtil.close(is);
        }

        return sb.toString();
    }

    /**
     * For each tab id in orderId, the block beans and block data are copied into the cache, and
     * the tab's own lists are replaced with empty ones. For orderId "3,7", the cache holds the
     * blocks of tabs 3 and 7, and those two tabs are left empty in layout and content.
     */
    private BlocksCache buildCacheByOrderId(TemplateBean layout, TemplateData content, String orderId) {

        final BlocksCache cache = new BlocksCache();

        for (int id : idsByOrderId(orderId)) {

            // A null tab here throws a NullPointerException, which the callers do not catch.
            final TabBean tabBean = TemplateBeanUtil.findTabWithId(id, layout);
            cache.putBlockBean(id, tabBean.blocks);
            tabBean.setBlocks(new ArrayList<>());

            final TabData tabData = content.findTabWithId(id);
            cache.putBlockData(id, tabData.getBlocks());
            tabData.setBlocks(new BlockData[]{});

        }

        return cache;
    }

    /**
     * Returns true only when the object was written and synced. The file name and its lastModified
     * time are then recorded in mBlockStorage.
     */
    private boolean doSaveObject(File cacheFile, Object object) {

        Log.d(tag, "writeTemplateObjectToDisk cacheFile : " + cacheFile + " , Object : " + object);

        FileOutputStream fos = null;
        ObjectOutputStream ops = null;

        try {
            fos = new FileOutputStream(cacheFile);
            ops = new ObjectOutputStream(fos);
            ops.writeObject(object);

            // 确保数据写入磁盘
            ops.flush();
            fos.flush();
            fos.getFD().sync();

            mBlockStorage.save(cacheFile.getName(), String.valueOf(cacheFile.lastModified()));

            return true;
        } catch (IOException e) {
            Log.e(tag, "doSaveObject : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(fos);
            StreamUtil.close(ops);
        }

        return false;
    }

    /**
     * Writes with the platform default charset and returns false on any IOException.
     */
    private boolean doSaveJson(File cacheFile, String json) {

        BufferedWriter cacheWriter = null;

        try {
            cacheWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
            cacheWriter.write(json);
            cacheWriter.flush();
            return true;
        } catch (IOException e) {
            Log.e(tag, "doSaveJson : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(cacheWriter);
        }

        return false;
    }

    /**
     * Parses a comma-separated id list, e.g. "12,34" gives [12, 34]. Spaces or an empty string
     * make Integer.parseInt throw NumberFormatException, which is not caught.
     */
    private int[] idsByOrderId(String orderId) {
        final String[] ids = orderId.split(",");
        final int[] ints = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ints[i] = Integer.parseInt(ids[i]);
        }
        return ints;
    }

    @Override
    public BlocksCache findCacheByIds(String ids) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            final File cacheFile = new File(CyberDataManager.currentCacheDir() + CyberDataManager.blockCacheDirName, Md5Utils.stringToMD5(ids) + CyberDataManager.block_suffix);
            fis = new FileInputStream(cacheFile);
            ois = new ObjectInputStream(fis);
            return (BlocksCache) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(tag, "findCacheByIds : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(fis);
            StreamUtil.close(ois);
        }
        return null;
    }

    @Override
    public TemplateBean readLayoutByJson() {

        final File layoutCacheFile = new File(CyberDataManager.currentCacheDir(), CyberDataManager.layoutJsonName);
        Log.d(tag, "readLayoutByJson path : " + CyberDataManager.currentCacheDir() + " , layoutJsonName : " + CyberDataManager.layoutJsonName);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(layoutCacheFile);
            return GsonFormatUtil.getResultFromInputStream(fis, TemplateBean.class);
        } catch (IOException e) {
            Log.e(tag, "readLayoutByJson : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(fis);
        }
        return null;
    }

    @Override
    public TemplateData readContentByJson() {

        final File contentCacheFile = new File(CyberDataManager.currentCacheDir(), CyberDataManager.contentJsonName);
        Log.d(tag, "readLayoutByJson path : " + CyberDataManager.currentCacheDir() + " , layoutJsonName : " + CyberDataManager.contentJsonName);

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(contentCacheFile);
            return GsonFormatUtil.getResultFromInputStream(fis, TemplateData.class);
        } catch (IOException e) {
            Log.e(tag, "readContentByJson : " + Log.getStackTraceString(e));
        } finally {
            StreamUtil.close(fis);
        }
        return null;
    }

    @Override
    public int cacheSize() {
        final File blockCacheDir = new File(CyberDataManager.currentCacheDir(), CyberDataManager.blockCacheDirName);
        // Adds 1 for the template file counted at write time. For example, 4 block files give 5,
        // and a missing directory gives 0.
        return (blockCacheDir.exists() && blockCacheDir.listFiles() != null) ? blockCacheDir.listFiles().length + 1 : 0;
    }
}
