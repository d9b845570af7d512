/*
 * Pairs one subject resource bean with the position data of its category: the category name and
 * size, the category index, the item's index within its category, and its index across all items.
 * Values are stored as given. SubjectRecyclerAdapter reads only the resource bean, and it skips
 * image loading when that bean is null.
 */
package com.ralsadex.subject.data.entity;

import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;

public class LabelItemAdapterBean {

    private SubjectResourceBean subjectResourceBean;
    private String categoryName;
    private int categorySize;
    private int categoryIndex;
    private int indexInCategory;
    private int indexInAll;
    /**
     * Argument order is bean, category name, category size, category index, index in category,
     * then index in all. The compiler cannot catch a swap among the adjacent int positions, so
     * call sites have to follow this order exactly.
     */
    public LabelItemAdapterBean(SubjectResourceBean bean, String name, int categorysize,int index,int inindex, int allIndex){

        subjectResourceBean = bean;
        categoryName = name;
        categorySize = categorysize;
        categoryIndex = index;
        indexInCategory = inindex;
        indexInAll = allIndex;
    }

    public SubjectResourceBean getSubjectResourceBean() {
        return subjectResourceBean;
    }

    public void setSubjectResourceBean(SubjectResourceBean subjectResourceBean) {
        this.subjectResourceBean = subjectResourceBean;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCategorySize() {
        return categorySize;
    }

    public void setCategorySize(int categorySize) {
        this.categorySize = categorySize;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public int getIndexInCategory() {
        return indexInCategory;
    }

    public void setIndexInCategory(int indexInCategory) {
        this.indexInCategory = indexInCategory;
    }

    public int getIndexInAll() {
        return indexInAll;
    }

    public void setIndexInAll(int indexInAll) {
        this.indexInAll = indexInAll;
    }
}
