package com.tencent.qqlive.tvkplayer.moduleupdate.updater;

import java.io.FileNotFoundException;

/**
 * 模块更新接口
 *
 */
public interface UpdateManager {
    /**
     * 更新信息监听器
     */
    interface UpdateListener {
        /**
         * 通知更新信息
         *
         * @param updatedtModuleName 更新过的模块信息
         */
        void updateInfo(final String updatedtModuleName);
    }

    /**
     * 添加升级监听器
     *
     * @param listener 升级监听器实例
     */
    void addUpdateListener(UpdateListener listener);

    /**
     * 删除升级监听器
     *
     * @param updatorIdentify 升级监听器实例
     */
    void removeUpdateListener(UpdateListener updatorIdentify);

    /**
     * 设置模块配置信息
     *
     * @param key   配置项
     * @param value 配置项对应的值
     * @throws IllegalArgumentException 参数错误时抛出
     */
    void setModuleConfig(String key, String value) throws IllegalArgumentException;

    /**
     * 获取模块的路径
     *
     * @param moduleName 模块的名称
     * @return 模块所在的路径
     */
    String getModulePath(String moduleName) throws FileNotFoundException;

    /**
     * 获取指定版本模块所在的路径
     *
     * @param moduleName    模块的名称
     * @param moduleVersion 模块的版本号
     * @return 该版本模块所在的路径
     * @throws FileNotFoundException 如果不存在抛出
     */
    String getModuleVersionPath(String moduleName, String moduleVersion) throws FileNotFoundException;
}
