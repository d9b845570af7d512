/*
 * Keeps the private GuidData record in the external-storage file from
 * getGuidPrivateSdcardFilePath(true). It serializes with formatGuidData and returns the raw text
 * for parseGuidData.
 */
package com.tencent.ktsdk.common.guid;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;

import java.io.File;

public class PrivateSdcardLayer extends PrivateGuidLayer {

    @Override
    public String getName() {
        return "TvGuidCacheLayerPrivateSdcard";
    }

    @Override
    protected void saveNewGuid(GuidData val) {
        // Serialized with formatGuidData, unlike the common sdcard layer, which uses
        // formatGuidInfo.
        final String valStr = TvGuidUtils.formatGuidData(val, this);
        if (TextUtils.isEmpty(valStr)) {
            CommonLog.error(getName(), "### saveToLayerInNewGuidCase guidInfo empty.");
            return;
        }
        String privateGuidPath = TvGuidUtils.getGuidPrivateSdcardFilePath(true);
        // With no path there is no write and no error log.
        if (!TextUtils.isEmpty(privateGuidPath)) {
            TvGuidUtils.saveFileContent(new File(privateGuidPath), valStr);
            CommonLog.debug(getName(), "### saveToLayerInNewGuidCase:" + valStr);
        }
    }

    @Override
    protected String readGuidString() {
        // Stays empty when the path is missing, so parseGuid receives an empty string rather than
        // null.
        String value = "";
        String privateGuidPath = TvGuidUtils.getGuidPrivateSdcardFilePath(true);
        if (!TextUtils.isEmpty(privateGuidPath)) {
            value = TvGuidUtils.readFileContent(new File(privateGuidPath));
            CommonLog.debug(getName(), "### getStringFromGuidCacheLayer:" + value);
        }
        return value;
    }

}
