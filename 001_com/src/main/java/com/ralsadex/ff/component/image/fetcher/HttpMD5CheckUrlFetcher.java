/*
 * Opens an HttpURLConnection to the model's URL and reads the whole body into memory, feeding each
 * chunk to an MD5 digest as it goes. It then compares the hex digest with the one the URL carries
 * before handing Glide a ByteArrayInputStream. A non-2xx status, an I/O or digest failure, or a
 * mismatch ends in onLoadFailed. cancel() only sets a flag that the read loop checks, and
 * cleanup() disconnects the connection that loadData opened, so it has work only after loadData.
 * The disk cache strategy given at construction only chooses the data source that is reported.
 */
package com.ralsadex.ff.component.image.fetcher;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralsadex.ff.component.image.model.MD5CheckUrl;
import com.ralsadex.ff.component.utils.common.ConvertUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Fetches an image and hands it on only when its bytes have the MD5 digest its URL names (or
 * when the URL names none); a mismatch fails the load, so a broken image is never cached.
 */
public class HttpMD5CheckUrlFetcher implements DataFetcher<InputStream> {

    private final MD5CheckUrl url;
    private final int timeoutMs;
    private final DiskCacheStrategy diskCacheStrategy;
    /**
     * cancel() writes this flag from another thread while loadData reads it on the loading thread,
     * hence volatile.
     */
    private volatile boolean cancelled;
    private HttpURLConnection connection;

    public HttpMD5CheckUrlFetcher(MD5CheckUrl url, int timeoutMs, DiskCacheStrategy diskCacheStrategy) {
        this.url = url;
        this.timeoutMs = timeoutMs;
        this.diskCacheStrategy = diskCacheStrategy;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            // Integer division groups statuses by hundreds: 200 and 204 give 2 and go on, while
            // 304 gives 3 and fails.
            if (code / 100 != 2) {
                callback.onLoadFailed(new HttpException(connection.getResponseMessage(), code));
                return;
            }
            // The body is buffered whole so it can be checked before any byte reaches Glide, and
            // memory use grows with the image size.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                // The flag is tested before each read, so a cancel stops the loop after at most
                // the chunk already being read.
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    md5.update(buf, 0, n);
                }
            }
            // A cancelled load returns without calling either callback.
            if (cancelled) {
                return;
            }
            String expected = url.getMd5();
            // bytes2HexString writes upper-case hex, which is why the comparison below ignores
            // case, so a lower-case digest in the URL still matches.
            String actual = ConvertUtils.bytes2HexString(md5.digest());
            // A null or empty expected digest skips the check, and any body is accepted.
            if (expected != null && !expected.isEmpty() && !expected.equalsIgnoreCase(actual)) {
                callback.onLoadFailed(new IOException("md5 " + actual + " is not " + expected + " for " + url));
                return;
            }
            callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
        } catch (IOException | NoSuchAlgorithmException e) {
            // Wrapping NoSuchAlgorithmException means both kinds of failure reach the callback as
            // an IOException.
            callback.onLoadFailed(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    @Override
    public void cleanup() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /** Remote, unless the request keeps no data on disk. */
    @Override
    public DataSource getDataSource() {
        return diskCacheStrategy == DiskCacheStrategy.NONE ? DataSource.LOCAL : DataSource.REMOTE;
    }
}
