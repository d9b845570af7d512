/*
 * A process-wide downloader for immersive data. It maps each ImmersiveData to a cache folder under
 * diskCacheDir named by the data's hash, and queues single-file downloads into that folder through
 * one DownloadClient. Downloads are cancelled through their records. downloadFullData queues every
 * url of a data set with no listener, so that later fetches of the same data can find the files on
 * disk.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.text.TextUtils;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadClient;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.File;

public class ImmersiveDownloader {
    private static volatile ImmersiveDownloader immersiveDownloader = null;
    /**
     * One client, shared by all downloads and cancels.
     */
    private DownloadClient downloadClient;

    public static ImmersiveDownloader getInstance() {
        if (immersiveDownloader == null) {
            synchronized (ImmersiveDownloader.class) {
                if (immersiveDownloader == null) {
                    immersiveDownloader = new ImmersiveDownloader();
                }
            }
        }
        return immersiveDownloader;
    }

    public ImmersiveDownloader() {

        // Turns the shared LogUtils switch off before the client is built.
        LogUtils.getConfig().setLogSwitch(false);

        this.downloadClient = new DownloadClient.Builder().build();
    }

    /**
     * Reads ImmersiveInitiator.immersiveInitiator.diskCacheDir directly, so callers first check
     * that the initiator and the folder are set. Returns null when the folder is missing and
     * cannot be created. Example: data whose hashCode is 42 maps to diskCacheDir/42.
     */
    public String getSavePath(ImmersiveData immersiveData) {
        File file = new File(ImmersiveInitiator.immersiveInitiator.diskCacheDir, String.valueOf(immersiveData.hashCode()));
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            ImmersiveLog.log("ImmersiveDownloader", "getSavePath mkdirs " + mkdirs);
            if (!mkdirs) {
                return null;
            }
        }
        ImmersiveLog.log("ImmersiveDownloader", "getSavePath " + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public void downloadFullData(ImmersiveData immersiveData) {
        ImmersiveLog.log("ImmersiveDownloader", "downloadFullData " + immersiveData);
        // Returns when there is no data or the disk cache is not configured.
        if (immersiveData == null || ImmersiveInitiator.immersiveInitiator == null || ImmersiveInitiator.immersiveInitiator.diskCacheDir == null || ImmersiveInitiator.immersiveInitiator.diskCacheSize <= 0) {
            return;
        }
        String savePath = getSavePath(immersiveData);
        if (savePath == null) {
            return;
        }
        String bgUrl = immersiveData.getBgUrl();
        if (!TextUtils.isEmpty(bgUrl)) {
            downloadSingleData(savePath, bgUrl, immersiveData.getBgMd5(), null);
        }
        String particleUrl = immersiveData.getParticleUrl();
        if (!TextUtils.isEmpty(particleUrl)) {
            downloadSingleData(savePath, particleUrl, immersiveData.getParticleMd5(), null);
        }
        String[] fgUrl = immersiveData.getFgUrl();
        // An empty foreground list stops here; getFgMd5 is null in that case.
        if (fgUrl == null || fgUrl.length == 0) {
            return;
        }
        for (int i = 0; i < fgUrl.length; i++) {
            // Each foreground url pairs with the md5 at the same index.
            downloadSingleData(savePath, fgUrl[i], immersiveData.getFgMd5()[i], null);
        }
    }

    /**
     * The file is saved as saveDirPath/moudle, and moudle is also passed as the expected md5. A
     * null listener is allowed, as downloadFullData shows.
     */
    public SingleDownloadTaskRecord downloadSingleData(String saveDirPath, String url, String moudle, DownloadTaskListener downloadTaskListener) {
        String savePath = saveDirPath + File.separator + moudle;
        SingleDownloadTaskRecord singleDownloadTaskRecord = new SingleDownloadTaskRecord.Builder().url(url).savePath(savePath).updateSize(Integer.MAX_VALUE).md5(moudle).listener(downloadTaskListener).build();
        this.downloadClient.execute(singleDownloadTaskRecord);
        // The returned record is the handle that cancelDownload takes.
        return singleDownloadTaskRecord;
    }

    public void cancelDownload(SingleDownloadTaskRecord singleDownloadTaskRecord) {
        // Cancels by removing the record from the client.
        this.downloadClient.delete(singleDownloadTaskRecord);
    }
}
