/*
 * Implements the status bar component by passing each call to the object that
 * StatusBarParentView.Companion.getInstance returns for the application context.
 */
package com.ralsadex.mlauncher.mlstatusbar;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class MlstatusbarApiImpl implements MlstatusbarApi {
  @Override
  public void init(FragmentActivity activity) {
    StatusBarParentView.Companion.getInstance(activity.getApplicationContext())
        .init(activity);
  }

  @Override
  public void init(Fragment fragment) {
    // A fragment with no context is skipped, so the context chain below never runs on null.
    if (fragment.getContext()!=null)
    StatusBarParentView.Companion.getInstance(fragment.getContext().getApplicationContext())
        .init(fragment);
  }

  @Override
  public View getStatusBarView(Context context) {
    // The instance itself is handed back as the View.
    return StatusBarParentView.Companion.getInstance(context.getApplicationContext());
  }

  @Override
  public void attach(Application application, Map<String, String> config) {

  }

  @Override
  public void detach() {

  }
}
