/*
 * Report payload for one subject row, holding the row's resource bean, the template and topic ids,
 * and several descriptive strings, with no setters. Instances are made only through Builder, whose
 * string setters turn null or empty input into an empty string, so the string getters never return
 * null. SubjectExposedReportUtil.uploadExposedData reads every getter to build one report.
 */
package com.ralsadex.cyberui.subject.expose.subject.data;

import android.text.TextUtils;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.base.BaseExposeBean;

public class SubjectExposeBean extends BaseExposeBean {

    /**
     * 专题名称,如"热门"
     */

    private String subjectname;
    /**
     * Taps名称,如"为儿童精选"-子专题
     */

    private String tabnote;
    /**
     * B端内容来源
     */

    private String videosource;
    /**
     * Sent unchanged as one field of the BI report.
     */
    private String fromParams;

    /**
     * 实体:资源数据Bean实体类
     */
    private SubjectResourceBean itemBean;

    /**
     * 专题资源模板ID
     */

    private int templatedId;

    /**
     * 专题ID
     */

    private int topicId;

    /**
     * Sent unchanged in the report next to fromParams, and defaults to an empty string.
     */
    private String reportStr;

    /**
     * Private, so the only way to get an instance is Builder.build, which copies the builder's
     * current values.
     */
    private SubjectExposeBean(Builder builder) {
        itemBean = builder.itemBean;
        templatedId = builder.templatedId;
        topicId = builder.topicId;
        subjectname = builder.subjectName;
        tabnote = builder.tabNote;
        videosource = builder.videoSource;
        fromParams = builder.fromParams;
        reportStr = builder.reportStr;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SubjectResourceBean getItemBean() {
        return itemBean;
    }

    public int getTemplatedId() {
        return templatedId;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getTabnote() {
        return tabnote;
    }

    public String getVideosource() {
        return videosource;
    }

    public String getFromParams() {
        return fromParams;
    }

    public String getReportStr() {
        return reportStr;
    }

    /**
     * Ints left unset stay 0 and an unset itemBean stays null. uploadExposedData calls getResId on
     * the item bean, so a bean built without itemBean throws NullPointerException there.
     */
    public static class Builder {
        private SubjectResourceBean itemBean;
        private int templatedId;
        private int topicId;
        private String subjectName = "";
        private String tabNote = "";
        private String videoSource = "";
        private String fromParams = "";
        private String reportStr = "";


        public Builder itemBean(SubjectResourceBean itemBean) {
            this.itemBean = itemBean;
            return this;
        }


        public Builder templatedId(int templatedId) {
            this.templatedId = templatedId;
            return this;
        }

        public Builder topicId(int topicId) {
            this.topicId = topicId;
            return this;
        }

        public Builder subjectName(String subjectName) {
            this.subjectName = safeCheckString(subjectName);
            return this;
        }

        public Builder tabNote(String tabNote) {
            this.tabNote = safeCheckString(tabNote);
            return this;
        }

        public Builder videoSource(String videoSource) {
            this.videoSource = safeCheckString(videoSource);
            return this;
        }

        public Builder fromParams(String fromParams) {
            this.fromParams = safeCheckString(fromParams);
            return this;
        }
        public Builder reportStr(String reportStr) {
            this.reportStr = safeCheckString(reportStr);
            return this;
        }

        /**
         * TextUtils.isEmpty treats null and "" alike, so both become "". Any other string,
         * including whitespace only, passes through.
         */
        private String safeCheckString(String str) {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            return str;
        }

        /**
         * Each call makes a new bean from the current values, so one builder can be changed and
         * built again without altering the fields of beans already built.
         */
        public SubjectExposeBean build() {
            return new SubjectExposeBean(this);
        }

    }


}
