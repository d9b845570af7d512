/*
 * Page contexts implement this to turn row data and position into report beans.
 */
package com.ralsadex.cyberui.subject.expose.base;

/**
 * 对应的界面，得实现的接口
 */
public interface IExposedContext<T, R extends BaseExposeBean> {
    /**
     * 这里的类型,在每个页面手动写入
     */
    String getExposePageType();

    R getExposedBean(T itemData, String position);
}
