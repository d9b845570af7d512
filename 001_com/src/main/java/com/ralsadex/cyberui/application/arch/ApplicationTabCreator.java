/*
 * Supplies the application screen's tabs and builds the page for each one. createTabBean returns a
 * fixed list of three tabs, each bound to a Fragment class with no path. createPage then
 * instantiates that class reflectively and passes the result to the callback synchronously.
 */
package com.ralsadex.cyberui.application.arch;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.fragment.AllApplicationFragment;
import com.ralsadex.cyberui.application.fragment.AppRecommendFragment;
import com.ralsadex.cyberui.application.fragment.ApplicationManageFragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationTabCreator implements IPageCreator<ApplicationTabBean> {

  private static final String TAG_MY_APPLICATION = "MY_APPLICATION";
  private static final String TAG_APPLICATION_RECOMMEND = "APPLICATION_RECOMMEND";
  private static final String TAG_APPLICATION_MANAGEMENT = "APPLICATION_MANAGEMENT";

  @Override
  public List<ApplicationTabBean> createTabBean(Context context) {
    // Insertion order is the tab order, each title string is reused as the tab note, and the tags
    // are fixed constants that do not depend on locale.
    List<ApplicationTabBean> tabBeans = new ArrayList<>();
    tabBeans.add(new ApplicationTabBean(context.getString(R.string.all_app_title),
        TAG_MY_APPLICATION, context.getString(R.string.all_app_title), AllApplicationFragment.class,
        null));
    tabBeans.add(new ApplicationTabBean(context.getString(R.string.all_app_recommend),
        TAG_APPLICATION_RECOMMEND, context.getString(R.string.all_app_recommend),
        AppRecommendFragment.class, null));
    tabBeans.add(new ApplicationTabBean(context.getString(R.string.app_management_title),
        TAG_APPLICATION_MANAGEMENT, context.getString(R.string.app_management_title),
        ApplicationManageFragment.class, null));
    return tabBeans;
  }

  @Override
  public void createPage(ApplicationTabBean tabBean, Callback callback) {
    // The callback runs on the calling thread before this method returns, and it receives null if
    // the bean has no class or instantiation throws.
    Fragment fragment = newFragment(tabBean.getFragmentClass());
    if (callback != null) {
      callback.onPageCreated(fragment);
    }
  }

  private Fragment newFragment(Class<?> fragmentClass) {
    if (fragmentClass != null && Fragment.class.isAssignableFrom(fragmentClass)) {
      try {
        Constructor<?> constructor = fragmentClass.getDeclaredConstructor();
        // Opens the no-argument constructor even when it is not public, so a fragment class only
        // needs to declare one.
        constructor.setAccessible(true);
        return (Fragment) constructor.newInstance();
      } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
