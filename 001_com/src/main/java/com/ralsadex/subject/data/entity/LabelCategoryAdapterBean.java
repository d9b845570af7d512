/*
 * Plain value holder for one category entry: its name, a size, an index, and the index of its
 * first item in the whole item list. Every value is stored as passed, with no checks.
 * SortRecyclerAdapter shows only the name of each entry.
 */
package com.ralsadex.subject.data.entity;

public class LabelCategoryAdapterBean {

    private String CategoryName;
    private int CategorySize;
    private int CategoryIndex;
    private int FirstItemIndexInAll;

    /**
     * Arguments come in field order. Nothing ties the size or the first-item index to an actual
     * list, so callers must keep them consistent themselves.
     */
    public LabelCategoryAdapterBean(String categoryName,int categorySize,int categoryIndex,int firstItemIndexInAll){

        CategoryName = categoryName;
        CategorySize = categorySize;
        CategoryIndex = categoryIndex;
         FirstItemIndexInAll = firstItemIndexInAll;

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

    public int getFirstItemIndexInAll() {
        return FirstItemIndexInAll;
    }

    public void setFirstItemIndexInAll(int firstItemIndexInAll) {
        FirstItemIndexInAll = firstItemIndexInAll;
    }
}
