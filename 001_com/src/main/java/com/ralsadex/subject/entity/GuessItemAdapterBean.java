/*
 * Pairs one subject resource with two counters, the total size of a resource list and this
 * resource's index in it, kept as mutable fields behind plain getters and setters.
 */
package com.ralsadex.subject.entity;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;

public class GuessItemAdapterBean {
    private SubjectResourceBean SubjectResourceBean;
    private int ResSize;//资源总大小
    private int IndexInRes;//资源列表中index

    /**
     * Stores all three arguments as given, without checking that the index lies inside the size or
     * that the resource is non-null.
     */
    public GuessItemAdapterBean(SubjectResourceBean SubjectResourceBean, int resSize, int indexInRes) {
        this.SubjectResourceBean = SubjectResourceBean;
        ResSize = resSize;
        IndexInRes = indexInRes;
    }

    public SubjectResourceBean getSubjectResourceBean() {
        return SubjectResourceBean;
    }

    public void setSubjectResourceBean(SubjectResourceBean resourceBean) {
        this.SubjectResourceBean = resourceBean;
    }

    public int getResSize() {
        return ResSize;
    }

    public void setResSize(int resSize) {
        ResSize = resSize;
    }

    public int getIndexInRes() {
        return IndexInRes;
    }

    public void setIndexInRes(int indexInRes) {
        IndexInRes = indexInRes;
    }
}
