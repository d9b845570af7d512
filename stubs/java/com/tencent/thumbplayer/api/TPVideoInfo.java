/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.util.ArrayList;
import java.util.List;

/** What the engine's downloader needs to know of a source: its file id and download parameters. */
public class TPVideoInfo {
    private String fileId = "";
    private List<TPDownloadParamData> downloadParamList = new ArrayList<>();

    public String getFileId() {
        return fileId;
    }

    public List<TPDownloadParamData> getDownloadParamList() {
        return downloadParamList;
    }

    public static class Builder {
        private final TPVideoInfo info = new TPVideoInfo();

        public Builder fileId(String fileId) {
            info.fileId = fileId;
            return this;
        }

        public Builder downloadParamList(List<TPDownloadParamData> list) {
            info.downloadParamList = list;
            return this;
        }

        public TPVideoInfo build() {
            return info;
        }
    }
}
