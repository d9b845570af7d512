/*
 * Runs the whole fetch in doInBackground. A kept file is read and checked first; otherwise the url
 * is fetched synchronously, checked against the md5, written to the path and decoded.
 * doInBackground records why it failed in errorCode, and onPostExecute reads that field after the
 * background step has finished to choose between onSuccess and onFailure.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Fetches a logo image. Arguments: url, md5 ("": not checked), local path ("": not kept), id. A
 * kept file whose md5 matches is used without a download; a download whose md5 differs fails.
 * The listener is called on the main thread.
 */
public class LogoDownloader extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = "TVKPlayer[TVKLogoDownloader]";

    public interface LogoDownloadListener {
        void onSuccess(Bitmap bitmap);

        void onFailure(int errorCode);
    }

    private final LogoDownloadListener listener;
    /**
     * 1: no url and no usable kept file; 2: no data or md5 mismatch; 3: the bytes don't decode; 4:
     * an exception was thrown.
     */
    private int errorCode = 0;

    public LogoDownloader(Context context, LogoDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // A missing argument becomes null, which TextUtils.isEmpty treats like "".
        String url = params.length > 0 ? params[0] : null;
        String md5 = params.length > 1 ? params[1] : null;
        String path = params.length > 2 ? params[2] : null;
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.isFile()) {
                    byte[] data = readFile(file);
                    // A kept file with a wrong md5 is ignored and the download below overwrites
                    // it.
                    if (md5Matches(data, md5)) {
                        return decode(data);
                    }
                }
            }
            if (TextUtils.isEmpty(url)) {
                errorCode = 1;
                return null;
            }
            // Blocking with a 15000 ms timeout, on AsyncTask's worker thread.
            ITVKHttpProcessor.HttpResponse response = TVKHttpManager.getInstance().getSync(url, null, 15000);
            byte[] data = response.mData;
            // A mismatched download is never written to the path.
            if (data == null || !md5Matches(data, md5)) {
                errorCode = 2;
                return null;
            }
            // Written after the md5 check but before decoding, so a verified file that fails to
            // decode is still kept.
            if (!TextUtils.isEmpty(path)) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(data);
                }
            }
            Bitmap bitmap = decode(data);
            if (bitmap == null) {
                errorCode = 3;
            }
            return bitmap;
        } catch (Exception e) {
            Logger2.info(TAG, "download " + url + ": " + e);
            // Covers network, file and digest errors alike.
            errorCode = 4;
            return null;
        }
    }

    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] readFile(File file) throws IOException {
        // The whole file is read into memory; its length is cast to int.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return data;
    }

    /**
     * An empty or null md5 skips the check.
     */
    private static boolean md5Matches(byte[] data, String md5) throws Exception {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Each byte gives two hex digits; a negative byte is formatted unsigned (-1 gives
            // "ff"). The comparison below ignores case, so an upper-case md5 also matches.
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(md5);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onSuccess(bitmap);
        } else {
            listener.onFailure(errorCode);
        }
    }
}
