/*
 * Base type whose subclasses each take one raw setting string and act on it.
 */
package com.tencent.ktsdk.common.config.item;

public abstract class ConfigItem {

    public abstract void apply(String info);
}
