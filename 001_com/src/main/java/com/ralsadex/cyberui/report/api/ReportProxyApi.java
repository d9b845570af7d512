/*
 * Single hook that passes an error description string on for upload.
 */
package com.ralsadex.cyberui.report.api;

public interface ReportProxyApi {

    void uploadError(String errorInfo);
}
