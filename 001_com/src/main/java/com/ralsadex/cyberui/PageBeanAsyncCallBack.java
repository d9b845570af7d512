/*
 * Base for template-load results that handles the empty-page case by logging the tab id and, when
 * callbacks were supplied, asking them to reload the template.
 */
package com.ralsadex.cyberui;

import android.util.Log;

import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;

public abstract class PageBeanAsyncCallBack  implements ITemplateProvider.AsyncResult {
    private static final String TAG = "PageBeanAsyncCallBack";
    private LauncherModel.Callbacks callbacks;

    public PageBeanAsyncCallBack(LauncherModel.Callbacks callbacks){
        this.callbacks = callbacks;
    }

    @Override
    public void emptyPage(String tabId) {
        Log.v(TAG, "tab id " + tabId+ " emptyPage");
        if(callbacks != null){
            callbacks.emptyPageReloadTemplate();
        }
    }

}
