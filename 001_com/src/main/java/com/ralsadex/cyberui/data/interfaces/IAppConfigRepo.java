/*
 * Contract with a single query: whether the current template counts as the assert template.
 */
package com.ralsadex.cyberui.data.interfaces;

public interface IAppConfigRepo {

    /**
     * 当前模板是否是assert模板
     *
     * @return boolean
     */
    boolean isCurrentTemplateAssert();
}
