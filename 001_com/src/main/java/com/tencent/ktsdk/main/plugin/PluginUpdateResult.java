/*
 * Holds the outcome of one module's update check and download. checkGroupValid takes newVerCode
 * when updateResult is set and patchPath is non-empty, and localVerCode otherwise.
 */
package com.tencent.ktsdk.main.plugin;

import android.text.TextUtils;

public class PluginUpdateResult {
    // 更新结果
    public boolean updateResult;
    // MD5
    public String md5;
    // 新版本号
    public int newVerCode;
    // 本地路径
    public String localPath;
    // 更新信息
    public String remark;
    // 本地版本号
    public int localVerCode;
    // 升级下载路径
    public String downloadUrl;
    // 最终升级路径
    public String patchPath;
    // 结果码
    public int resultCode;
    // 模块名
    public String moduleName;
    // 错误码
    public int errorCode;
    // 文件大小
    public int fileSize;

    /**
     * 判断是否成功
     */
    public static boolean isValidResult(PluginUpdateResult result) {
        boolean isValid = false;
        if (result != null) {
            // Valid only with a non-empty patchPath, a non-empty md5 and a resultCode of 0; a null
            // result gives false.
            if (!TextUtils.isEmpty(result.patchPath) && !TextUtils.isEmpty(result.md5) && result.resultCode == 0) {
                isValid = true;
            }
        }
        return isValid;
    }

}
