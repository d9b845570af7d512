package com.ralsadex.uicompat.sidebar;

/**
 * 侧边栏选项数据映射接口。
 * @param <T> 侧边栏选项的数据类型。
 */
@SuppressWarnings("unused")
public interface DataMapper<T> {

    /**
     * 提供选项标题。
     */
    String titleOf(T t);

    /**
     * 提供选项描述。
     */
    String descOf(T t);

    /**
     * A disabled item gets a disabled view and the disabled color, even when it is selected.
     */
    boolean isEnabled(T t);

    /**
     * 提供选项标题字体大小。
     */
    float textSize();

    /**
     * 提供选项标题内容对齐方式。
     */
    int gravity();
}
