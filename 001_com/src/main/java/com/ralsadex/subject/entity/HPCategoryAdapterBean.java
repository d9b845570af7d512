/*
 * Holds four values for one category row, set together by the constructor and each readable and
 * writable through plain getters and setters. HPCategoryAdapter reads only the name, which it
 * shows as the row text.
 */
package com.ralsadex.subject.entity;

public class HPCategoryAdapterBean {
    private String CategoryName;
    private int CategorySize;
    private int CategoryIndex;
    private int FirstItemIndexInAll;

    /**
     * Null names and negative numbers are stored as given, with no checks.
     */
    public HPCategoryAdapterBean(String categoryName, int categorySize, int categoryIndex, int firstItemIndexInAll){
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
