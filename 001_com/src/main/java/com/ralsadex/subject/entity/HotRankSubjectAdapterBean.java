/*
 * Wraps one subject resource together with the size of the resource list it came from and its
 * index in that list. The adapter reads only the resource, through getSubjectResourceBean. The
 * class has plain getters and setters with no checks.
 */
package com.ralsadex.subject.entity;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;

public class HotRankSubjectAdapterBean {
    private int ResSize;
    private int IndexInRes;
    private SubjectResourceBean SubjectResourceBean;

    /**
     * Stores the values without checking that the index lies below the size.
     */
    public HotRankSubjectAdapterBean(SubjectResourceBean subjectResourceBean, int size, int index) {
        SubjectResourceBean = subjectResourceBean;
        ResSize = size;
        IndexInRes = index;
    }

    public SubjectResourceBean getSubjectResourceBean() {
        return SubjectResourceBean;
    }

    public void setSubjectResourceBean(SubjectResourceBean subjectResourceBean) {
        SubjectResourceBean = subjectResourceBean;
    }

    public int getResSize() {
        return ResSize;
    }

    public void setResSize(int ResSize) {
        this.ResSize = ResSize;
    }

    public int getIndexInRes() {
        return IndexInRes;
    }

    public void setIndexInRes(int IndexInRes) {
        this.IndexInRes = IndexInRes;
    }

}
