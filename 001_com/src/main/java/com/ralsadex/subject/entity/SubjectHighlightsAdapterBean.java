/*
 * Pairs a SubjectResourceBean with two integers, a size and an index, in a mutable holder whose
 * setters change each field on its own.
 */
package com.ralsadex.subject.entity;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;

public class SubjectHighlightsAdapterBean {
    private SubjectResourceBean subjectResourceBean;
    private int resSize;
    private int indexInRes;

    /**
     * Stores all three values as passed; nothing checks that the bean is non-null or that
     * indexInRes is below resSize.
     */
    public SubjectHighlightsAdapterBean(SubjectResourceBean subjectResourceBean, int resSize, int indexInRes) {
        this.subjectResourceBean = subjectResourceBean;
        this.resSize = resSize;
        this.indexInRes = indexInRes;
    }

    public SubjectResourceBean getSubjectResourceBean() {
        return subjectResourceBean;
    }

    public void setSubjectResourceBean(SubjectResourceBean subjectResourceBean) {
        this.subjectResourceBean = subjectResourceBean;
    }

    public int getResSize() {
        return resSize;
    }

    public void setResSize(int resSize) {
        this.resSize = resSize;
    }

    public int getIndexInRes() {
        return indexInRes;
    }

    /**
     * The caller must keep the index consistent with resSize, since neither setter checks the
     * other field.
     */
    public void setIndexInRes(int indexInRes) {
        this.indexInRes = indexInRes;
    }
}
