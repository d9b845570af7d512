/*
 * Contract for views that expose a text description, a click that takes a command, a validity flag
 * and optional multiple explanations; the two default methods do nothing or return false.
 */
package com.ralsadex.cyberui.middleware.widget;

import java.util.List;

public interface Describable {
    /**
     * 获取describe
     *
     * @return 有效的describe
     */
    String description();

    /**
     * 点击
     */
    void click(String cmd);

    /**
     * 是否有效
     *
     * @return btn state
     */
    boolean valid();

    String[] multiExplanation();

    default void getDescribable(List<Describable> list) {
    }

    default boolean isAddDescribable() {
        return false;
    }
}
