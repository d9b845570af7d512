/*
 * Glide calls loadData on its worker thread. The OkHttp call runs synchronously and the whole body
 * is buffered. Its MD5, in hex, is compared without regard to case against the digest the URL
 * carries. Each outcome reaches the callback once, as a byte stream or as a failure. cancel may
 * come from another thread, so the current call is kept in a volatile field.
 */
package com.ralsadex.cyberui.image.glide.okhttp.md5;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralsadex.ff.component.image.model.MD5CheckUrl;
import com.ralsadex.ff.component.utils.common.ConvertUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches an MD5CheckUrl through OkHttp and hands the image on only when its bytes have the
 * digest the URL names (or when it names none), so that a broken download is never cached.
 */
public class Md5OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final Call.Factory client;
    private final MD5CheckUrl url;
    private final DiskCacheStrategy diskCacheStrategy;
    /**
     * loadData sets this before it executes the call, and cancel reads it; it stays null until the
     * first load.
     */
    private volatile Call call;

    public Md5OkHttpStreamFetcher(Call.Factory client, MD5CheckUrl url, DiskCacheStrategy diskCacheStrategy) {
        this.client = client;
        this.url = url;
        this.diskCacheStrategy = diskCacheStrategy;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        call = client.newCall(new Request.Builder().url(url.toString()).build());
        // try-with-resources closes the response and its body on every path, including the early
        // failure returns.
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
                return;
            }
            // The digest needs every byte before any can be passed on, so the body is read into
            // memory, and Glide gets a stream over that copy.
            byte[] bytes = body.bytes();
            String expected = url.getMd5();
            // A null or empty expected digest skips the check and accepts the bytes as they came.
            if (expected != null && !expected.isEmpty()) {
                String actual = ConvertUtils.bytes2HexString(MessageDigest.getInstance("MD5").digest(bytes));
                if (!expected.equalsIgnoreCase(actual)) {
                    callback.onLoadFailed(new IOException("md5 " + actual + " is not " + expected + " for " + url));
                    return;
                }
            }
            callback.onDataReady(new ByteArrayInputStream(bytes));
        } catch (IOException | NoSuchAlgorithmException e) {
            // A NoSuchAlgorithmException is wrapped, so every failure reaches Glide as an
            // IOException.
            callback.onLoadFailed(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /**
     * Nothing to release: loadData closes the response, and the stream it hands on is in memory.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reports LOCAL under DiskCacheStrategy.NONE and REMOTE otherwise, and Glide's strategy
        // decides from this whether to cache the fetched data.
        return diskCacheStrategy == DiskCacheStrategy.NONE ? DataSource.LOCAL : DataSource.REMOTE;
    }
}
