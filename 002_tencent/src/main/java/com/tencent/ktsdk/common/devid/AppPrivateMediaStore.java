/*
 * Persists the full AppDevId record (app ID, shared ID and sequence) as the text of one MediaStore
 * file. Its display name and relative path come from TvDevIdUtils for the private case (argument
 * true), which keeps it apart from the file AppCommMediaStore uses. get and set forward to
 * loadFromLayer and save. Both resolve the cached file identity first, query by name, MIME type
 * and path, and convert through AppDevId.join and AppDevId.parse.
 */
package com.tencent.ktsdk.common.devid;

import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public class AppPrivateMediaStore implements DataLayer<AppDevId> {
    /**
     * These stay empty until ensureMediaStoreInfo fills them; every read and write selects by
     * these three values, in this order.
     */
    private String displayName = "";
    private String mimeType = "";
    private String relativePath = "";

    @Override
    public AppDevId get() {
        return loadFromLayer();
    }

    @Override
    public void set(AppDevId appDevId) {
        save(appDevId);
    }

    private void ensureMediaStoreInfo() {
        if (TextUtils.isEmpty(displayName)) {
            displayName = TvDevIdUtils.getDevIdFileName(true);
            CommonLog.debug(getLayerName(), "### getMediaStoreInfo DISPLAY_NAME:" + displayName);
        }

        if (TextUtils.isEmpty(mimeType)) {
            mimeType = TvDevIdUtils.getJpegMimeType();
            CommonLog.debug(getLayerName(), "### getMediaStoreInfo MIME_TYPE:" + mimeType);
        }

        if (TextUtils.isEmpty(relativePath)) {
            relativePath = TvDevIdUtils.getPicturesDevIdDir(true);
            CommonLog.debug(getLayerName(), "### getMediaStoreInfo RELATIVE_PATH:" + relativePath);
        }
    }

    public void save(AppDevId appDevId) {
        // A record is written only when both the app ID and the shared ID are non-empty; the
        // sequence may be empty.
        if (appDevId == null) return;
        if (TextUtils.isEmpty(appDevId.appDevId)) return;
        if (TextUtils.isEmpty(appDevId.commDevId)) return;

        // The stored record is loaded and compared first, so an identical record causes no write;
        // a differing or unreadable one goes on to the existence check.
        if (isSameAsLayer(appDevId)) {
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
        // If the file is already present it is left untouched and this record is not written, even
        // when the two differ.
        if (TvDevIdUtils.isAndroidQFileExists(TvDevIdUtils.mediaProjection, selection,
                selectionArgs)) {
            CommonLog.info(getLayerName(), "### saveToLayer file exist return.");
            return;
        }

        CommonLog.info(getLayerName(), "layer: " + getLayerName() + ", saveToLayer: " + appDevId.toString());
        TvDevIdUtils.saveAndroidQFile(
                appDevId.join(),
                displayName,
                mimeType,
                relativePath);
    }

    public AppDevId loadFromLayer() {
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
        // For stored text "a|b|c" this gives appDevId a, commDevId b and sequence c; null or empty
        // text gives null.
        return AppDevId.parse(devIdStr);
    }

    @Override
    public String getLayerName() {
        return "AppPrivateMediaStore";
    }

    public boolean isSameAsLayer(AppDevId appDevId) {
        if (appDevId == null) return false;
        AppDevId layerAppDevId = loadFromLayer();
        if (!appDevId.equals(layerAppDevId)) return false;
        return true;
    }
}
