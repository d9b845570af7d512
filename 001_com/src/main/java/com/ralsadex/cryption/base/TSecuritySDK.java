/*
 * Static entry point for the cryption package. init must run first, because it sets up the
 * key-store utilities that later calls reach through getInstance. setStoreInterface hands a
 * customer key-store helper to that same instance, and createBuilder makes parameter builders
 * reflectively.
 */
package com.ralsadex.cryption.base;

import android.content.Context;

import com.ralsadex.cryption.base.keystore.BaseKeyStoreUtils;
import com.ralsadex.cryption.base.keystore.TKeyStoreStoreHelperInterface;

public final class TSecuritySDK {

    /**
     * SDK初始化
     *
     * @param context
     */
    public static void init(Context context) {
        BaseKeyStoreUtils.init(context);
    }

    /**
     * 设置对接客户密钥的接口
     *
     * @param TKeyStoreStoreHelperInterface
     */
    public static void setStoreInterface(TKeyStoreStoreHelperInterface TKeyStoreStoreHelperInterface) {
        BaseKeyStoreUtils.getInstance().setStoreInterface(TKeyStoreStoreHelperInterface);
    }

    /**
     * 创建加解密参数
     *
     * @param classBuilder 参数生成器类型
     * @param <T>          参数类型
     * @return 加解密参数
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseBuilder> T createBuilder(Class<T> classBuilder) {
        T builder = null;
        try {
            // This needs an accessible no-argument constructor. On failure the stack trace is
            // printed and null is returned, so callers must check the result.
            builder = classBuilder.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return builder;
    }
}
