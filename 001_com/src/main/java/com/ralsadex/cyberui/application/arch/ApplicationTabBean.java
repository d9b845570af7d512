/*
 * Immutable description of one application tab: its title, tag and note, plus either a Fragment
 * class or, when that is null, a path string.
 */
package com.ralsadex.cyberui.application.arch;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

public class ApplicationTabBean {

  private final String mTitle;
  private final String mTag;
  private final String mTabNote;
  private final Class<?> mFragmentClass;
  private final String mFragmentPath;

  public ApplicationTabBean(String title, String tag, String tabNote, Class<?> fragmentClass,
      String fragmentPath) {
    // Null is allowed so a tab can use a path instead, but a non-null class must be a Fragment
    // subtype.
    if (fragmentClass != null && !Fragment.class.isAssignableFrom(fragmentClass)) {
      throw new RuntimeException("you must specified a fragment class to the parameter.");
    }
    this.mTitle = title;
    this.mTabNote = tabNote;
    this.mTag = tag;
    this.mFragmentClass = fragmentClass;
    this.mFragmentPath = fragmentPath;
  }

  public String getTitle() {
    return this.mTitle;
  }

  public String getTag() {
    return this.mTag;
  }

  public String getTabNote() {
    return this.mTabNote;
  }

  public Class<?> getFragmentClass() {
    return this.mFragmentClass;
  }

  public String getFragmentPath() {
    return this.mFragmentPath;
  }

  /**
   * A class always takes precedence, so a path counts only when the class is null.
   */
  public boolean isPageInPlugin() {
    return mFragmentClass == null && !TextUtils.isEmpty(mFragmentPath);
  }
}
