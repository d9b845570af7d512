/*
 * Declares the status bar component: the two init overloads set up the status bar for an activity
 * or a fragment, and getStatusBarView returns the view for layouts where it has to be added by
 * hand.
 */
package com.ralsadex.mlauncher.mlstatusbar;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(
    impl = "com.ralsadex.mlauncher.mlstatusbar.MlstatusbarApiImpl",
    initiatorDependsOn = "com.ralsadex.mlauncher:middleware",
    initiatorName = "com.ralsadex.mlauncher:mlstatusbar")
public interface MlstatusbarApi extends IComponent {

  /**
   * 系统状态栏需要手动添加到fragment的布局中
   */
  void init(FragmentActivity activity);

  /**
   * 系统状态栏需要手动添加到fragment的布局中
   */
  void init(Fragment fragment);

  /**
   * 获取状态栏view。如果fragment的布局方式不方便添加，可使用此方法
   */
  View getStatusBarView(Context context);
}
