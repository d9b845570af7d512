/*
 * Contract for a source of tab beans and of the Fragment page for each bean, delivered through a
 * callback.
 */
package com.ralsadex.cyberui.application.arch;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

public interface IPageCreator<T> {

  List<T> createTabBean(Context context);

  void createPage(T tBean, Callback callback);

  interface Callback {

    /**
     * 页面创建完成回调
     *
     * @param fragment 创建好的fragment
     */
    void onPageCreated(Fragment fragment);
  }
}
