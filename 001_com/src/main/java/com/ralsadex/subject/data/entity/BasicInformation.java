/*
 * Holds one process-wide set of page context values that any caller can set and read: a launcher
 * id, a version, topic, template, block and tab ids, a tab note and a subject name. getInstance
 * creates the object on its first call and returns that same object on every later call. The
 * fields start empty or zero. They are public, so they can also be written directly without the
 * setters, and version is reachable only that way.
 */
package com.ralsadex.subject.data.entity;

import android.util.Log;

public class BasicInformation {
    public static final String TAG = "SituationsInfo";
    private static BasicInformation mInstance;


    public String launcher_id = "";
    public String version = "";
    public int topicId = 0;
    public int templatedId = 0;
    public int blockId = 0;
    public int tabId = 0;

    public String tabnote = "";

    public String subjectname = "";


    public static BasicInformation getInstance() {
        if (mInstance == null) {
            synchronized (BasicInformation.class) {
                if (mInstance == null) {
                    mInstance = new BasicInformation();
                }
            }
        }
        return mInstance;
    }

    public void setLauncherID(String id) {
        this.launcher_id = id;
    }

    public String getLauncherID() {
        // Reading the launcher id or the block id also logs the current value under the
        // SituationsInfo tag.
        Log.d(TAG, "loadLauncherId == " + launcher_id);
        return launcher_id;
    }

    public void setBlockID(int id) {
        this.blockId = id;
    }

    public int getBlockID() {
        Log.d(TAG, "blockId == " + blockId);
        return blockId;
    }

    public String getTabnote() {
        return tabnote;
    }
    public void setTabnote(String id) {
        this.tabnote = id;
    }

    public String getSubjectname() {
        return subjectname;
    }
    public void setSubjectname(String id) {
        this.subjectname = id;
    }

    public void setTopicID(int id) {
        this.topicId = id;
    }

    public int getTopicID() {
        return topicId;
    }

    public void setTemplateID(int id) {
        this.templatedId = id;
    }

    public int getTemplateID() {
        return templatedId;
    }

    public void setTabID(int id) {
        this.tabId = id;
    }

    public int getTabID() {
        return tabId;
    }
}
