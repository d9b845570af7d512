/*
 * Stores and reads the shared device ID pair (CommDevId) as the text of one MediaStore file. The
 * file is named by a display name, MIME type and relative path that TvDevIdUtils supplies for the
 * non-private case (argument false). get and set only forward to loadFromLayer and save. Both fill
 * the three cached fields first, build the same three-column selection and pass it to
 * TvDevIdUtils, which runs the query or the write. The text written is CommDevId.join() and is
 * read back through CommDevId.parse.
 */
package com.tencent.ktsdk.common.devid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public class AppCommMediaStore implements DataLayer<CommDevId> {
    /**
     * These three fields start empty and are filled on first use by ensureMediaStoreInfo; together
     * they name the single file this layer reads and writes.
     */
    private String displayName = "";
    private String mimeType = "";
    private String relativePath = "";

    @Override
    public CommDevId get() {
        return loadFromLayer();
    }

    @Override
    public void set(CommDevId commDevId) {
        save(commDevId);
    }

    private void ensureMediaStoreInfo() {
        // Each value is fetched only while it is still empty, so a helper that returns an empty
        // string is asked again on the next call.
        if (TextUtils.isEmpty(displayName)) {
            displayName = TvDevIdUtils.getDevIdFileName(false);
            CommonLog.debug(getLayerName(), "### getMediaStoreInfo DISPLAY_NAME:" + displayName);
        }

        if (TextUtils.isEmpty(this.mimeType)) {
            this.mimeType = TvDevIdUtils.getJpegMimeType();
            CommonLog.debug(getLayerName(), "### getMediaStoreInfo MIME_TYPE:" + mimeType);
        }

        if (TextUtils.isEmpty(relativePath)) {
            relativePath = TvDevIdUtils.getPicturesDevIdDir(false);
            CommonLog.debug(getLayerName(), "### getMediaStoreInfo RELATIVE_PATH:" + relativePath);
        }
    }

    public void save(CommDevId commDevId) {
        if (commDevId == null) return;
        if (TextUtils.isEmpty(commDevId.commDevId)) return;

        // isSameAsLayer does a full read of the file, so every save costs at least one query even
        // when nothing is written.
        if (isSameAsLayer(commDevId)) {
            return;
        }

        ensureMediaStoreInfo();
        String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + "=? and " +
                MediaStore.Files.FileColumns.MIME_TYPE + "=? and " +
                MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";

        String[] selectionArgs = new String[]{
                displayName,
                mimeType,
                relativePath};
        // An existing file is not rewritten here: if a file already matches all three criteria,
        // save returns even when its content differs from commDevId.
        if (TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.mediaProjection, selection,
                selectionArgs)) {
            CommonLog.info(getLayerName(), "### saveToLayer file exist return.");
            return;
        }

        CommonLog.info(getLayerName(), "layer: " + getLayerName() + ", saveToLayer: " + commDevId.toString());
        TvDevIdUtils.saveAndroidQFile(
                commDevId.join(),
                displayName,
                mimeType,
                relativePath);
    }

    public CommDevId loadFromLayer() {
        ensureMediaStoreInfo();
        String selection = MediaStore.Files.FileColumns.DISPLAY_NAME + "=? and " +
                MediaStore.Files.FileColumns.MIME_TYPE + "=? and " +
                MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";

        String[] selectionArgs = new String[]{
                displayName,
                mimeType,
                relativePath};

        String devIdStr = TvDevIdUtils.getAndroidQFileString(
                TvDevIdUtils.mediaProjection,
                selection,
                selectionArgs);
        CommonLog.info(getLayerName(), "layer: " + getLayerName() + ", getDataFromLayer: " + devIdStr);
        // parse returns null when the string read back is null or empty, so callers of get must
        // handle null.
        return CommDevId.parse(devIdStr);
    }

    @Override
    public String getLayerName() {
        return "AppCommMediaStore";
    }

    /**
     * Both the ID and its sequence are compared, so a stored pair with a different sequence counts
     * as different; a null layer result also gives false.
     */
    public boolean isSameAsLayer(CommDevId commDevId) {
        if (commDevId == null) return false;
        CommDevId layerCommDevId = loadFromLayer();
        if (!commDevId.equals(layerCommDevId)) return false;
        return true;
    }
}
