/*
 * Holds the eight launch values of a topic page, the same set that SubjectActivity reads from its
 * intent extras. They are set only in the constructor and read back through getters, and toString
 * prints all of them.
 */
package com.ralsadex.cyberui.subject;

/**
 * 专题启动参数信息
 */
public class SubjectStartInfo {
    private int topicId;//专题id
    private int templateId;
    private int blockId;
    private int tabId;
    private int topicStyle;//专题样式
    private String tabNote;
    private String subjectName;
    private String fromParams;//专题跳转时携带参数

    /**
     * The five int parameters share one type, so passing them in the wrong order still compiles;
     * the strings are stored as given, including null.
     */
    public SubjectStartInfo(int topicId, int templateId, int blockId, int tabId,
                            int topicStyle, String tabNote, String subjectName, String fromParams) {
        this.topicId = topicId;
        this.templateId = templateId;
        this.blockId = blockId;
        this.tabId = tabId;
        this.topicStyle = topicStyle;
        this.tabNote = tabNote;
        this.subjectName = subjectName;
        this.fromParams = fromParams;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getBlockId() {
        return blockId;
    }

    public int getTabId() {
        return tabId;
    }

    public int getTopicStyle() {
        return topicStyle;
    }

    public String getTabNote() {
        return tabNote;
    }

    public String getSubjectName() {
        return subjectName;
    }


    public String getFromParams() {
        return fromParams;
    }


    /**
     * Wraps the three string fields in single quotes, so an empty value appears as ''.
     */
    @Override
    public String toString() {
        return "SubjectStartInfo{" +
                "topicId=" + topicId +
                ", templateId=" + templateId +
                ", blockId=" + blockId +
                ", tabId=" + tabId +
                ", topicStyle=" + topicStyle +
                ", tabNote='" + tabNote + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", fromParams='" + fromParams + '\'' +
                '}';
    }
}
