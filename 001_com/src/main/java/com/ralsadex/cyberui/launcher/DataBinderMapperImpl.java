/*
 * Serves as this module's data-binding mapper, and it binds no layouts itself. The layout lookups
 * are empty, so both getDataBinder overloads return null and getLayoutId returns 0. Its real work
 * is turning the BR ids declared in BR back into names. collectDependencies lists the seven other
 * modules' mappers, which handle their own layouts.
 */
package com.ralsadex.cyberui.launcher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Has no entries, so every lookup falls back to SparseIntArray's default of 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means this module owns the layout. With the empty table, the tag check below
    // never runs.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Null tells the caller that this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before views[0] would be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the "not found" id, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // For ids 0 to 22 this returns names such as 1 to "day". Any other id is not in the
    // SparseArray and yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 7 matches the seven mappers added below, in this order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralsadex.cyberui.DataBinderMapperImpl());
    result.add(new com.ralsadex.cyberui.modechange.DataBinderMapperImpl());
    result.add(new com.ralsadex.mlauncher.apps.DataBinderMapperImpl());
    result.add(new com.ralsadex.mlauncher.mlstatusbar.DataBinderMapperImpl());
    result.add(new com.ralsadex.mlauncher.subject.DataBinderMapperImpl());
    result.add(new com.ralsadex.mllauncher.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys and names here mirror the constants in BR one for one.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(23);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "day");
      sKeys.put(2, "desc");
      sKeys.put(3, "guideViewShowState");
      sKeys.put(4, "hasSubscribe");
      sKeys.put(5, "infoTextValue");
      sKeys.put(6, "isCurrentSysNew");
      sKeys.put(7, "isError");
      sKeys.put(8, "isLoading");
      sKeys.put(9, "isSelected");
      sKeys.put(10, "isSuccess");
      sKeys.put(11, "isSystemApp");
      sKeys.put(12, "month");
      sKeys.put(13, "newSysDes");
      sKeys.put(14, "normalDes");
      sKeys.put(15, "normalTitle");
      sKeys.put(16, "oldSysDes");
      sKeys.put(17, "onClickListener");
      sKeys.put(18, "progress");
      sKeys.put(19, "status");
      sKeys.put(20, "title");
      sKeys.put(21, "titleText");
      sKeys.put(22, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Left empty, which is why getLayoutId only ever returns 0.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
