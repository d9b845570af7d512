/*
 * Sets up and wraps the Universal Image Loader singleton: initImageLoader configures the memory
 * and disk caches once, and the other methods load, display, cancel, pause or resume images
 * through that same instance. The screen size captured at init is kept in mImageSize and used as
 * the target size for loads that give none, so initImageLoader must run before those loads.
 * ClearImageLoaderDirtyFile removes files from the disk cache directory that its journal no longer
 * lists.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageLoaderSharedUtil;
import com.ralsadex.cyberui.middleware.base.data.ConfigFile;
import com.ralsadex.cyberui.middleware.base.data.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageLoaderUtil {

    private static final String TAG = "ImageLoaderUtil";
    private static ImageSize mImageSize;

    /**
     * Being synchronized together with the isInited check means concurrent callers set up the
     * loader only once; any later call returns at once.
     */
    public static synchronized void initImageLoader(Context context) {
        Log.v("lhr", "initImageLoader");
        if (ImageLoader.getInstance().isInited()) {
            Log.v(TAG, "iamgeloader has init");
            return;
        }
        TracesUtil.beginSection("initImageLoader");
        ImageLoaderSharedUtil.init(context);
        // Default disk cache limit in bytes, 500 × 1024 × 1024 = 500 MiB. A non-empty
        // persist.sys.cyberui.cachesize property replaces it, and a value that does not parse as
        // an integer, such as "500M", leaves the default in place.
        int cacheSize = 524288000;
        String sizeProp = MSystemProperties.getInstance().get("persist.sys.cyberui.cachesize", "");
        if (!TextUtils.isEmpty(sizeProp)) {
            try {
                cacheSize = Integer.valueOf(sizeProp);
            }catch (Exception e) {

            }
        }

        Log.v(TAG, "cacheSize "+cacheSize);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The full screen width and height, e.g. 1920 × 1080, become the default decode size for
        // later loads.
        mImageSize = new ImageSize(metrics.widthPixels, metrics.heightPixels);
        try {
            // The memory cache is capped at 2097152 bytes (2 MiB) and keeps one size per image.
            // Queued tasks run newest first (LIFO), so the most recently requested images load
            // before older ones.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.MAX_PRIORITY)
                    .threadPoolSize(ConfigFile.IMAGELOADER_THREAD_NUM)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new UsingFreqLimitedMemoryCache(2097152))
                    .diskCache(new LruDiskCache(new File(Const.LocalRes.getImageCacheDir()),
                            new HashCodeFileNameGenerator(), cacheSize))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);
            ImageLoader.getInstance().handleSlowNetwork(true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "imageloader init failed");
        }
        TracesUtil.endSection();
    }

    /**
     * Pauses the loader while a key is held down and resumes it on key up, e.g. during key-driven
     * scrolling. Other actions do nothing, and nothing happens before init.
     */
    public static void dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        try {
            if (!ImageLoader.getInstance().isInited()) {
                Log.i(TAG, "ImageLoader is not inited.");
                return;
            }
            if (action == KeyEvent.ACTION_DOWN) {
                ImageLoader.getInstance().pause();
            } else if (action == KeyEvent.ACTION_UP) {
                ImageLoader.getInstance().resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight through to the loader; unlike the load methods below, it applies no defaults
     * for null arguments.
     */
    public static void ImageLoaderDisplayImage(String imageUri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener imageLoadingListener) {

        ImageLoader.getInstance().displayImage(imageUri, imageView, options, imageLoadingListener);
    }

    /**
     * imageLoader加载图片
     *
     * @param imageUri 图片地址
     * @param options  选项
     * @param listener 加载过程回调
     */
    public static NonViewAware ImageLoaderLoadImage(String imageUri, DisplayImageOptions options, ImageLoadingListener listener) {
        Log.v("ImageLoaderUtils", "taskQueue.size()  satrt");
        if (options == null) {
            options = DisplayImageOptions.createSimple();
        }
        // Loads without a view: NonViewAware gives the target size and crop scaling, and the
        // returned object can be handed to cancelDisplayTask to stop the load.
        NonViewAware imageAware = new NonViewAware(imageUri, mImageSize, ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(imageUri, imageAware, options, listener, null);
        return imageAware;
    }

    public static NonViewAware ImageLoaderLoadImage(String imageUri, ImageSize imageSize, DisplayImageOptions options, ImageLoadingListener listener) {
        // A null size falls back to the screen size captured at init, and null options fall back
        // to the library's simple defaults.
        if (imageSize == null) {
            imageSize = mImageSize;
        }
        if (options == null) {
            options = DisplayImageOptions.createSimple();
        }
        NonViewAware imageAware = new NonViewAware(imageUri, imageSize, ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(imageUri, imageAware, options, listener, null);
        return imageAware;
    }

    public static void cancelDisplayTask(NonViewAware imageAware) {
        try {
            ImageLoader.getInstance().cancelDisplayTask(imageAware);
        } catch (Exception e) {
            Logger.w(TAG, Logger.getStackTraceString(e));
        }
    }

    public static void cancelDisplayTask(ImageView imageView) {
        try {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        } catch (Exception e) {
            Logger.w(TAG, Logger.getStackTraceString(e));
        }
    }

    /**
     * imageLoader清理,防止出现文件名不在journal里，但实际却占用磁盘空间的文件。
     * 缓存超出上限时，获取该文件夹下所有文件名列表，存在journal文件中的key就除去，其余的文件（journal文件除外）删除
     *
     * @param mcontext
     */
    public static void ClearImageLoaderDirtyFile(Context mcontext) {
        Log.d(TAG, "begin ClearImageLoaderDirtyFile.");
        String cachePath = Const.LocalRes.getImageCacheDir();
        String jounralFile = cachePath + "/journal";
        List<String> localList = new ArrayList<String>();
        long localFileSize = 0;
        try {
            // Every regular file whose name lacks "journ" counts toward the total size, and its
            // name minus the last two characters is taken as its cache key, e.g. "123456.0"
            // becomes "123456". If listFiles returns null, the exception is caught, the total
            // stays 0 and nothing is deleted.
            File[] testList = new File(cachePath).listFiles();
            for (int j = 0; j < testList.length; j++) {
                if ((testList[j].isDirectory() == false)
                        && (testList[j].getName().contains("journ") == false)) {

                    localFileSize += testList[j].length();
                    localList.add(testList[j].getName().substring(0, testList[j].getName().length() - 2));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "localFile size=" + localFileSize + ", file count=" + localList.size());
        // Cleanup runs only when the total exceeds the configured maximum plus its allowed excess.
        // Without a journal file there is no key list, and the method returns.
        if (localFileSize > (Const.IMAGE_CACHR_MAXSIZE + Const.IMAGE_EXCEED_MAXSIZE)) {
            File fjounral = new File(jounralFile);
            if (fjounral.exists() == false) {
                return;
            }
            Set<String> myjounralEntry = new HashSet<String>();
            try {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(fjounral), Charset.forName("US-ASCII")));
                String sline = null;
                String key = null;
                while ((sline = reader.readLine()) != null) {
                    // Each journal line yields a key through FileUtils.SearchKeybyLine; empty
                    // results are skipped so they never match a file.
                    key = FileUtils.SearchKeybyLine(sline);
                    if (key.length() > 0) {
                        myjounralEntry.add(key);
                    }
                }
                Log.d(TAG, "EntryFile count=" + myjounralEntry.size());
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String filename = null;
            // Keys listed in the journal are kept. For each remaining key, the file named key +
            // ".0" is deleted and its length added to the logged total.
            localList.removeAll(myjounralEntry);
            Log.d(TAG, "delete local file count:" + localList.size());
            long deleteSize = 0;
            for (int w = 0; w < localList.size(); w++) {
                filename = localList.get(w);
                Log.d(TAG, "delete:" + filename);

                File tmp = new File(cachePath + "/" + filename + ".0");
                deleteSize += tmp.length();
                tmp.delete();
            }
            Log.d(TAG, "delete total size :" + deleteSize);
        }else{
            Log.d(TAG, "the cache dir is normal.");
        }
        Log.d(TAG, "end ClearImageLoaderDirtyFile.");
    }

}
