/*
 * Plain holder for a single mutable title string set at construction.
 */
package com.ralsadex.mllauncher.mlscene.addwidget.widgetlist.bean;

public class HeadItemBean {
    public String title;

    public HeadItemBean(String title) {
        this.title = title;
    }
}
