package com.iqiyi.android.qigsaw.core.splitdownload;

/** Stand-in for the plug-in loader's (Qigsaw's) download request: a split's file, where from, where to. */
public class DownloadRequest {
    private final String url;
    private final String fileDir;
    private final String fileName;
    private final String moduleName;

    public DownloadRequest(String url, String fileDir, String fileName, String moduleName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.moduleName = moduleName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
