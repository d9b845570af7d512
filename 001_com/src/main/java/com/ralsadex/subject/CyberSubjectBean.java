/*
 * Holds one subject page as parsed from a JSON reply, adding a topic id, a title and background
 * entries to the inherited classify data.
 */
package com.ralsadex.subject;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectBgBean;
import com.ralsadex.cyberui.templatedata.templatebean.ClassifyBean;

public class CyberSubjectBean extends ClassifyBean {
    /**
     * -1 stands for no topic id set or parsed, and the title starts empty rather than null.
     */
    private int topic_id = -1;
    private String title = "";
    private SubjectBgBean[] background;

    public void setTopicID(int topicID) {
        topic_id = topicID;
    }

    public int getTopicID() {
        return topic_id;
    }

    public void setSubjectTitle(String title) {
        this.title = title;
    }

    public String getSubjectTitle() {
        return title;
    }

    public SubjectBgBean[] getSubjectBg() {
        return background;
    }

    public void setSubjectBg(SubjectBgBean[] bgs) { this.background = bgs;}
}
