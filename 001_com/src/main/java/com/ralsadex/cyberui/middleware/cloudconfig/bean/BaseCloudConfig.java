/*
 * Wraps one fetched config entry; each subclass turns its raw value into type T.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

/** 云配置 基础类
 */
public abstract class BaseCloudConfig<T> {
    protected NetCloudConfigBean netBean;

    public BaseCloudConfig(NetCloudConfigBean bean) {
        this.netBean = bean;
    }

    public abstract T getData();
}
