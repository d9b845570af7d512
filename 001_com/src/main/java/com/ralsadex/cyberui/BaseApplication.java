package com.ralsadex.cyberui;

import android.content.res.Resources;

import androidx.multidex.MultiDexApplication;

/**
 * 创建 Application 基类，主要用于获取父类中 getResources() 方法
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * 获取父类中 getResources() 方法的返回值
     */
    public Resources superGetResources() {
        // Skips any getResources override in a subclass and returns the parent's Resources.
        return super.getResources();
    }
}
