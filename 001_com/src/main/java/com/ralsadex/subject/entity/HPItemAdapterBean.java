/*
 * Carries one poster item for HPItemAdapter: the resource to display plus where it sits among
 * categories, all set by the constructor and changeable through setters without checks.
 * HPItemAdapter reads the resource for the poster, title, play count and score, the category name
 * and size for the TOP heading, and the index within the category, where only 0 shows that
 * heading.
 */
package com.ralsadex.subject.entity;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;

public class HPItemAdapterBean {
    /**
     * A null resource makes SetData stop before touching any view, and it also clears the holder's
     * current resource, so pending image loads for the row are dropped.
     */
    private SubjectResourceBean SubjectResourceBean;
    private String CategoryName;
    private int CategorySize;
    private int CategoryIndex;
    private int IndexInCategory;
    private int IndexInAll;

    public HPItemAdapterBean(SubjectResourceBean bean, String categoryName, int categorySize, int categoryIndex, int indexInCategory, int indexInAll){
        SubjectResourceBean = bean;
        CategoryName = categoryName;
        CategorySize = categorySize;
        CategoryIndex = categoryIndex;
        IndexInCategory = indexInCategory;
        IndexInAll = indexInAll;
    }

    public SubjectResourceBean getSubjectResourceBean() {
        return SubjectResourceBean;
    }

    public void setSubjectResourceBean(SubjectResourceBean mpPlayletBean) {
        SubjectResourceBean = mpPlayletBean;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public int getCategorySize() {
        return CategorySize;
    }

    public void setCategorySize(int categorySize) {
        CategorySize = categorySize;
    }

    public int getCategoryIndex() {
        return CategoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        CategoryIndex = categoryIndex;
    }

    public int getIndexInCategory() {
        return IndexInCategory;
    }

    public void setIndexInCategory(int indexInCategory) {
        IndexInCategory = indexInCategory;
    }

    public int getIndexInAll() {
        return IndexInAll;
    }

    public void setIndexInAll(int indexInAll) {
        IndexInAll = indexInAll;
    }
}
