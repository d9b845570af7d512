/*
 * Keeps the common guid record in an external-storage file whose path comes from
 * getGuidPrivateSdcardFilePath(false). Writes serialize the record with formatGuidInfo, and reads
 * return the raw file text for parseFetchState.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

import java.io.File;

public class CommonSdcardLayer extends CommonGuidLayer {

    @Override
    public String getName() {
        return "TvGuidCacheLayerCommonSdcard";
    }

    @Override
    protected void saveNewGuid(GuidInfoCommon val) {
        final String valStr = TvGuidUtils.formatGuidInfo(val);
        if (TextUtils.isEmpty(valStr)) {
            CommonLog.error(getName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        String privateGuidPath = TvGuidUtils.getGuidPrivateSdcardFilePath(false);
        // When no path is available the write is skipped without an error log.
        if (!TextUtils.isEmpty(privateGuidPath)) {
            TvGuidUtils.saveFileContent(new File(privateGuidPath), valStr);
            CommonLog.debug(getName(), "### saveToLayerInNewGuidCase:" + valStr);
        }
    }

    @Override
    protected String readGuidString() {
        // Stays empty when no path is available, so parseGuid receives an empty string rather than
        // null.
        String value = "";
        String privateGuidPath = TvGuidUtils.getGuidPrivateSdcardFilePath(false);
        if (!TextUtils.isEmpty(privateGuidPath)) {
            value = TvGuidUtils.readFileContent(new File(privateGuidPath));
            CommonLog.debug(getName(), "### getStringFromGuidCacheLayer:" + value);
        }
        return value;
    }

}
