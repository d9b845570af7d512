/*
 * Fetches the files of one ImmersiveData. Bitmaps are looked for first in the shared memory cache,
 * then in a disk folder named from the data's hash, and are otherwise downloaded through
 * ImmersiveDownloader. The particle file is looked for on disk, otherwise downloaded, and its path
 * is handed back. Each file is stored under its md5 key, and a disk copy is used only when
 * MD5Util.getFileMD5 matches that key. Download records are kept so that reset can cancel them.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImmersiveDataFetch {
    /**
     * Null unless a memoryCacheSize above zero is configured; when null, the memory lookup is
     * skipped.
     */
    private BitmapMemoryLruCache bitmapMemoryLruCache;
    private ImmersiveData immersiveData;
    /**
     * Every network download this instance has started, kept for reset to cancel.
     */
    private List<SingleDownloadTaskRecord> records;

    /**
     * Receives the data set the result belongs to, together with a decoded Bitmap or a file path.
     */
    public interface FetchDataListener<T> {
        void onFetched(ImmersiveData immersiveData, T t);
    }

    public ImmersiveDataFetch(ImmersiveData immersiveData) {
        if (ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.memoryCacheSize > 0) {
            this.bitmapMemoryLruCache = BitmapMemoryLruCache.getInstance();
        }
        this.immersiveData = immersiveData;
        this.records = new ArrayList<>();
    }

    public void fetchBg(FetchDataListener<Bitmap> fetchDataListener) {
        ImmersiveLog.log("ImmersiveDataFetch", "fetchBg " + this.immersiveData.getBgUrl());
        fetchBitmapData(this.immersiveData.getBgUrl(), this.immersiveData.getBgMd5(), fetchDataListener);
    }

    public void fetchParticle(FetchDataListener<String> fetchDataListener) {
        ImmersiveLog.log("ImmersiveDataFetch", "fetchParticle " + this.immersiveData.getParticleUrl());
        fetchFileData(this.immersiveData.getParticleUrl(), this.immersiveData.getParticleMd5(), fetchDataListener);
    }

    public void fetchFg(int i, FetchDataListener<Bitmap> fetchDataListener) {
        ImmersiveLog.log("ImmersiveDataFetch", "fetchFg " + this.immersiveData.getFgUrl());
        // i must be a valid index into both the url array and the md5 array. For an empty
        // foreground list, getFgMd5 returns null.
        fetchBitmapData(this.immersiveData.getFgUrl()[i], this.immersiveData.getFgMd5()[i], fetchDataListener);
    }

    /**
     * Yields the absolute file path, not the file contents. Nothing is fetched and the listener is
     * never called when the disk cache is not configured or the folder cannot be made.
     */
    private void fetchFileData(final String url, String moudle, final FetchDataListener<String> fetchDataListener) {
        if (ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.diskCacheDir != null && ImmersiveInitiator.immersiveInitiator.diskCacheSize > 0) {
            String savePath = ImmersiveDownloader.getInstance().getSavePath(this.immersiveData);
            if (savePath == null) {
                return;
            }
            // The md5 key doubles as the file name, so each folder holds one copy of each file.
            final File file = new File(savePath, moudle);
            if (file.exists()) {
                // The comparison ignores case, so an upper-case digest still matches a lower-case
                // key.
                if (MD5Util.getFileMD5(file).equalsIgnoreCase(moudle)) {
                    ImmersiveLog.log("ImmersiveDataFetch", "fetchFileData from disk " + url + " " + file.getAbsolutePath());
                    if (fetchDataListener != null) {
                        fetchDataListener.onFetched(this.immersiveData, file.getAbsolutePath());
                        return;
                    }
                    return;
                }
                // Cached file is corrupt, download it again
                file.delete();
            }

            // Only completion reaches the caller. The error, cancel, start and progress callbacks
            // are empty, so a failed download reports nothing.
            SingleDownloadTaskRecord singleDownloadTaskRecord = ImmersiveDownloader.getInstance().downloadSingleData(savePath, url, moudle, new DownloadTaskListener() {
                @Override
                public void onCompleted(DownloadTask downloadTask) {
                    ImmersiveLog.log("ImmersiveDataFetch", "fetchFileData from net onCompleted " + url);
                    if (fetchDataListener != null) {
                        // This is the same path that downloadSingleData writes: the save folder, a
                        // separator, then the key.
                        fetchDataListener.onFetched(ImmersiveDataFetch.this.immersiveData, file.getAbsolutePath());
                        // Trimming runs only after a successful download that had a listener.
                        ImmersiveDataFetch.this.checkDisk();
                    }
                }

                @Override
                public void onError(DownloadTask downloadTask, int errorCode) {

                }

                @Override
                public void onCancel(DownloadTask downloadTask) {

                }

                @Override
                public void onStart(DownloadTask downloadTask) {

                }

                @Override
                public void onDownloading(DownloadTask downloadTask) {

                }
            });
            ImmersiveLog.log("ImmersiveDataFetch", "fetchFileData from net " + url);
            this.records.add(singleDownloadTaskRecord);
        }
    }

    /**
     * The lookup order is memory, disk, then network. This method only reads the memory cache and
     * never stores decoded bitmaps in it.
     */
    private void fetchBitmapData(final String url, String moudle, final FetchDataListener<Bitmap> fetchDataListener) {
        if (this.bitmapMemoryLruCache != null) {
            // Looked up by the md5 key, the same key that serves as the disk file name.
            Bitmap bitmap = this.bitmapMemoryLruCache.get(moudle);
            if (bitmap != null) {
                ImmersiveLog.log("ImmersiveDataFetch", "fetchBitmapData from memory " + url);
                if (fetchDataListener != null) {
                    fetchDataListener.onFetched(this.immersiveData, bitmap);
                    return;
                }
                return;
            }
        }
        // Without a configured disk cache, a memory miss ends the fetch with no callback.
        if (ImmersiveInitiator.immersiveInitiator != null && ImmersiveInitiator.immersiveInitiator.diskCacheDir != null && ImmersiveInitiator.immersiveInitiator.diskCacheSize > 0) {
            String savePath = ImmersiveDownloader.getInstance().getSavePath(this.immersiveData);
            if (savePath == null) {
                return;
            }
            final File file = new File(savePath, moudle);
            if (file.exists()) {
                if (MD5Util.getFileMD5(file).equalsIgnoreCase(moudle)) {
                    ImmersiveLog.log("ImmersiveDataFetch", "fetchBitmapData from disk " + url + " " + file.getAbsolutePath());
                    if (fetchDataListener != null) {
                        // BitmapFactory.decodeFile returns null for a file it cannot decode, and
                        // that null is passed to the listener.
                        fetchDataListener.onFetched(this.immersiveData, BitmapFactory.decodeFile(file.getAbsolutePath()));
                        return;
                    }
                    return;
                }
                // Cached file is corrupt, download it again
                file.delete();
            }

            SingleDownloadTaskRecord singleDownloadTaskRecord = ImmersiveDownloader.getInstance().downloadSingleData(savePath, url, moudle, new DownloadTaskListener() {
                @Override
                public void onCompleted(DownloadTask downloadTask) {
                    ImmersiveLog.log("ImmersiveDataFetch", "fetchBitmapData from net " + url + " " + file.getAbsolutePath());
                    if (fetchDataListener != null) {
                        // Decodes the file the download has just written, then trims the cache
                        // folder.
                        fetchDataListener.onFetched(ImmersiveDataFetch.this.immersiveData, BitmapFactory.decodeFile(file.getAbsolutePath()));
                        ImmersiveDataFetch.this.checkDisk();
                    }
                }

                @Override
                public void onError(DownloadTask downloadTask, int errorCode) {

                }

                @Override
                public void onCancel(DownloadTask downloadTask) {

                }

                @Override
                public void onStart(DownloadTask downloadTask) {

                }

                @Override
                public void onDownloading(DownloadTask downloadTask) {

                }
            });
            this.records.add(singleDownloadTaskRecord);
        }
    }

    public void reset() {
        ImmersiveLog.log("ImmersiveDataFetch", "reset");
        // Cancels every recorded task through the downloader, finished or not, then forgets them
        // all. Files already on disk are left alone.
        for (SingleDownloadTaskRecord singleDownloadTaskRecord : this.records) {
            ImmersiveDownloader.getInstance().cancelDownload(singleDownloadTaskRecord);
        }
        this.records.clear();
    }

    // When the disk cache exceeds its limit, deletes the oldest entry
    private void checkDisk() {
        File file = new File(ImmersiveInitiator.immersiveInitiator.diskCacheDir);
        // Example: with three entries last modified at times 5, 2 and 9, the entry at index 1 is
        // deleted. Each call removes only one entry of the top-level listing, even if the folder
        // stays over diskCacheSize.
        if (file.exists() && file.isDirectory() && FileUtil.getFolderSize(file) > ImmersiveInitiator.immersiveInitiator.diskCacheSize) {
            int oldest = 0;
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (int i = 1; i < listFiles.length; i++) {
                    if (listFiles[i].lastModified() < listFiles[oldest].lastModified()) {
                        oldest = i;
                    }
                }
                ImmersiveLog.log("ImmersiveDataFetch", " checkDisk delete " + listFiles[oldest].getAbsolutePath());
                FileUtil.deleteFolderFile(listFiles[oldest].getAbsolutePath(), true);
            }
        }
    }
}
