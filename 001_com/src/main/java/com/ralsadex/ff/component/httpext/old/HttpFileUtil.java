/*
 * Downloads a URL with HttpURLConnection, either into a file or into a byte array. The file
 * variants first delete any stale "<name>.tmp" file, then write the whole body to it, and rename
 * it to the target only if it exists afterwards, returning the target path or null. The variants
 * that take an HttpRequest pass it through HttpDnsUtil first and send a mapped original host name.
 * After a non-200 status or an exception, they retry recursively with the same request whenever
 * canDownLevelHost allows it. The last overload opens the plain URL with none of this handling.
 */
package com.ralsadex.ff.component.httpext.old;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.httpdns.HttpDnsUtil;
import com.ralsadex.httpdns.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads are written to "<localFileName>.tmp" and renamed only after the body has been written.
 * A partial tmp file left by a failed write is deleted before any retry.
 */
public class HttpFileUtil {
    private final static String TAG = HttpFileUtil.class.getSimpleName();

    /**
     * Joins the directory and the file name, adding a slash when needed: "/data/dl" and "a.png"
     * give "/data/dl/a.png". A missing directory is created together with its parents. The File is
     * built before the slash is added, which does not change the directory it names.
     */
    public static String ReceiveFileFromServer(Context context, String url, String filepath, String fileName) {
        File directory = new File(filepath);
        if(!filepath.endsWith("/")) {
            filepath = filepath + "/";
        }
        if(!directory.exists()) {
            directory.mkdirs();
        }

        return ReceiveFileFromServer(context, url, filepath + fileName);
    }

    /**
     * 用于下载文件.
     */
    @Deprecated
    public static String ReceiveFileFromServer(Context context, String url, String localFileName) {
        Log.d(TAG, "localFileName: " + localFileName);
        Log.d(TAG, "url: " + url);
        // Example: "cache/a.zip" is downloaded to "cache/a.zip.tmp" first. A tmp file left by an
        // earlier call is removed, so the existence test after the download reflects only this
        // call.
        String tmpFileName = localFileName + ".tmp";
        File tmpFile = new File(tmpFileName);
        if (tmpFile.exists()) {
            FileUtils.deleteFile(tmpFile);
        }

        return ReceiveFileFromServerReal(HttpRequest.create(url), tmpFileName, localFileName);
    }

    /**
     * Returns localFileName on success, or null once no retry is allowed. Every retry reuses the
     * same tmpFileName.
     */
    public static String ReceiveFileFromServerReal(HttpRequest request, String tmpFileName, String localFileName) {
        try {
            // The intercept call runs before getFullUrl is read, so the connection opens whatever
            // URL HttpDnsUtil leaves in the request. getOriginalHost then decides whether a host
            // header is sent.
            HttpDnsUtil.getInstance().executeHttpRequestIntercept(request);
            URL remoteUrl = new URL(request.getFullUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) remoteUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            String hostTmp = HttpDnsUtil.getInstance().getOriginalHost(remoteUrl.getHost());

            if (!TextUtils.isEmpty(hostTmp)) {
                Log.v(TAG, "addRequestProperty host " + hostTmp);
                urlConnection.addRequestProperty("host", hostTmp);
            }
            // Connect and read each time out after 30 000 ms. A timeout surfaces as an exception
            // and is handled by the catch blocks below.
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream outStream = null;
                boolean written = false;
                try {
                    //get byte from inputStream
                    byte[] data = FileUtils.readInStream(inputStream);
                    //new file and write
                    outStream = new FileOutputStream(tmpFileName);
                    outStream.write(data);
                    outStream.close();
                    // Clearing the reference after a successful close stops the finally block from
                    // closing the stream twice. written turns true only after that close.
                    outStream = null;
                    written = true;
                } finally {
                    if (outStream != null) {
                        try {
                            outStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // After a failed write, the partial file is deleted and the connection
                    // dropped. The exception then propagates to the catch blocks, which may retry.
                    if (!written) {
                        new File(tmpFileName).delete();
                        urlConnection.disconnect();
                    }
                    inputStream.close();
                }

            } else if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                urlConnection.disconnect();
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request, tmpFileName, localFileName);
            }

            urlConnection.disconnect();
            //rename file
            if (FileUtils.isExist(tmpFileName)) {
                new File(tmpFileName).renameTo(new File(localFileName));
                return localFileName;
            }

        } catch (ConnectException e) {
            e.printStackTrace();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request, tmpFileName, localFileName);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request, tmpFileName, localFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request, tmpFileName, localFileName);
            }
        }

        return null;
    }

    public static byte[] ReceiveFileFromServer(String url) {
        return ReceiveFileFromServerReal(HttpRequest.create(url));
    }

    /**
     * Byte-array counterpart of the file download. It returns the whole body or null, uses the
     * same host mapping, timeouts and retry rule, and writes no file.
     */
    private static byte[] ReceiveFileFromServerReal(HttpRequest request) {
        try {
            HttpDnsUtil.getInstance().executeHttpRequestIntercept(request);
            URL remoteUrl = new URL(request.getFullUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) remoteUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            String hostTmp = HttpDnsUtil.getInstance().getOriginalHost(remoteUrl.getHost());

            if (!TextUtils.isEmpty(hostTmp)) {
                Log.v(TAG, "addRequestProperty host " + hostTmp);
                urlConnection.addRequestProperty("host", hostTmp);
            }
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    //get byte from inputStream
                    byte[] data = FileUtils.readInStream(inputStream);

                    inputStream.close();
                    return data;
                } finally {
                    // The connection is dropped here both after a successful read and when reading
                    // throws.
                    urlConnection.disconnect();
                }
            }
            // A non-200 status disconnects first and returns null unless a retry is allowed.
            urlConnection.disconnect();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request);
            }

        } catch (ConnectException e) {
            e.printStackTrace();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request);
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (HttpDnsUtil.getInstance().canDownLevelHost(request)) {
                Log.d(TAG, "Exception ---------canDownLevelHost ");
                return ReceiveFileFromServerReal(request);
            }
        }

        return null;
    }

    /**
     * Plain download with no HttpDnsUtil step, no host header and no retry. Exceptions are only
     * printed, and any failure returns null.
     */
    public static String ReceiveFileFromServer(String url, String localFileName) {
        Log.d(TAG, "localFileName: " + localFileName);
        Log.d(TAG, "url: " + url);
        String tmpFileName = localFileName + ".tmp";
        File tmpFile = new File(tmpFileName);
        if (tmpFile.exists()) {
            FileUtils.deleteFile(tmpFile);
        }
        try {
            URL urlTmp = new URL(url);
            HttpURLConnection urlConnection =
                    (HttpURLConnection) urlTmp.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(30 * 1000);
            urlConnection.setReadTimeout(30 * 1000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream outStream = null;
                try {
                    //get byte from inputStream
                    byte[] data = FileUtils.readInStream(inputStream);
                    //new file and write
                    outStream = new FileOutputStream(tmpFileName);
                    outStream.write(data);
                } finally {
                    // The connection is dropped before the output stream is closed. The input
                    // stream is closed only after the write succeeds.
                    urlConnection.disconnect();
                    if (outStream != null) {
                        outStream.close();
                    }
                }
                inputStream.close();

            }

            // Reached for every status code. A non-200 status writes nothing, so the tmp check
            // below returns null.
            urlConnection.disconnect();
            //rename file
            if (FileUtils.isExist(tmpFileName)) {
                new File(tmpFileName).renameTo(new File(localFileName));
                return localFileName;
            }
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
