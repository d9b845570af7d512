/*
 * Stores the common guid record as a media-store file, located by display name, MIME type and
 * relative path. These three values are fetched lazily from TvGuidUtils on first use and kept in
 * fields. The same values then serve as query arguments both to read the file and to check for it
 * before writing.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

public class CommonMediaStoreLayer extends CommonGuidLayer {

    private String displayName = "";
    private String mimeType = "";
    private String relativePath = "";

    /**
     * 功能描述：按需加载多媒体文件的名称、类型与相对路径
     */
    private void loadMediaStoreInfo() {
        // Each value is fetched again only while it is still empty, so a lookup that returned
        // empty is retried on the next call.
        if (TextUtils.isEmpty(displayName)) {
            displayName = TvGuidUtils.getMediaFileName(false);
            CommonLog.debug(getName(), "### getMediaStoreInfo DISPLAY_NAME:" + displayName);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = TvGuidUtils.getJpegMimeType();
            CommonLog.debug(getName(), "### getMediaStoreInfo MIME_TYPE:" + mimeType);
        }
        if (TextUtils.isEmpty(relativePath)) {
            relativePath = TvGuidUtils.getMediaRelativePath();
            CommonLog.debug(getName(), "### getMediaStoreInfo RELATIVE_PATH:" + relativePath);
        }
    }

    @Override
    public String getName() {
        return "TvGuidCacheLayerCommonMediaStore";
    }

    @Override
    protected void saveNewGuid(GuidInfoCommon val) {
        final String valStr = TvGuidUtils.formatGuidInfo(val);
        // An empty serialized record is logged as an error and not written.
        if (TextUtils.isEmpty(valStr)) {
            CommonLog.error(getName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        loadMediaStoreInfo();
        String[] whereArgs = {displayName, mimeType, relativePath};
        // An existing file is left untouched, so a new guid never replaces one already present
        // here. The row is selected by the same three columns that readGuidString uses.
        if (TvGuidUtils.isAndroidQFileExists(TvGuidUtils.mediaProjectionColumns, "_display_name=? and mime_type=? and relative_path=?", whereArgs)) {
            CommonLog.info(getName(), "### saveToLayerInNewGuidCase file exist return.");
        } else {
            CommonLog.info(getName(), "### saveToLayerInNewGuidCase:" + valStr);
            TvGuidUtils.saveAndroidQFile(valStr, displayName, mimeType, relativePath);
        }
    }

    @Override
    protected String readGuidString() {
        String value;
        loadMediaStoreInfo();
        String[] selectionArgs = {displayName, mimeType, relativePath};
        // The raw text is passed unchanged to parseGuid through loadGuid.
        value = TvGuidUtils.getAndroidQFileString(TvGuidUtils.mediaProjectionColumns, "_display_name=? and mime_type=? and relative_path=?", selectionArgs);
        CommonLog.info(getName(), "### getStringFromGuidCacheLayer:" + value);
        return value;
    }

}
