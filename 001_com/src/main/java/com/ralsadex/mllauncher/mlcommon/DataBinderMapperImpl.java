/*
 * Builds data-binding objects for this module's one layout, ml_mlcommon_loading_view. A layout id
 * is first turned into a local code, then the view's tag is checked, and only then is the binding
 * constructed; tags and BR ids can also be mapped back to layout ids and names. Unknown ids get
 * null or 0 as the answer, so the framework can fall through to other mappers, such as the one
 * collectDependencies adds.
 */
package com.ralsadex.mllauncher.mlcommon;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mllauncher.mlcommon.databinding.MlMlcommonLoadingViewBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the mlcommon layouts to their binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_MLMLCOMMONLOADINGVIEW = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_mlcommon_loading_view, LAYOUT_MLMLCOMMONLOADINGVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an id it does not hold, so local codes start at 1 and the
    // test below lets layouts from other modules fall through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if(localizedLayoutId == LAYOUT_MLMLCOMMONLOADINGVIEW) {
        // The tag must name this layout with variant 0; a view carrying any other tag was inflated
        // from something else and is rejected.
        if("layout/ml_mlcommon_loading_view_0".equals(tag)) {
          return new MlMlcommonLoadingViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for ml_mlcommon_loading_view is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return "layout/ml_mlcommon_loading_view_0".equals(tag) ? R.layout.ml_mlcommon_loading_view : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id with no entry, so any id other than 0, 7 or 8 maps to
    // null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.isError, "isError");
      sKeys.put(BR.isLoading, "isLoading");
    }
  }
}
