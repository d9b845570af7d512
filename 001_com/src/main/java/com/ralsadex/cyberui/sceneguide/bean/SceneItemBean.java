package com.ralsadex.cyberui.sceneguide.bean;

import com.ralsadex.cyberui.sceneguide.ISceneGuideAction;

import java.util.List;

/**
 * One guide of the config: its id, the page (event type) it applies to, its pictures, and how
 * many times it is shown at most. The event told when it ends is set when it is shown.
 */
public class SceneItemBean implements ISceneGuideAction {
    private int id;
    private int eventType;
    private int tipsNum;
    private List<String> guideUrls;
    private int notifyEventType;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    public int getTipsNum() {
        return tipsNum;
    }

    @Override
    public List<String> getGuideUrls() {
        return guideUrls;
    }

    @Override
    public int getNotifyEventType() {
        return notifyEventType;
    }

    public void setNotifyEventType(int notifyEventType) {
        this.notifyEventType = notifyEventType;
    }

    @Override
    public String toString() {
        return "SceneItemBean{id=" + id + ", eventType=" + eventType + ", tipsNum=" + tipsNum + "}";
    }
}
