/*
 * Describes a custom guide: target page, image URLs, id and event type to notify.
 */
package com.ralsadex.cyberui.sceneguide;

import java.util.List;

public interface ISceneGuideAction {

    /**
     * 应用在哪个页面
     */
    int getEventType();

    /**
     * 提示图片
     */
    List<String> getGuideUrls();

    /**
     * 提示事件ID
     */
    int getId();

    /**
     * 需要通知的事件类型
     */
    int getNotifyEventType();

}
