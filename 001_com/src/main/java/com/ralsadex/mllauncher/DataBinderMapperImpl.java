/*
 * Maps layout resource ids and root-view tags to the generated binding classes of this module's
 * four data-binding layouts. getDataBinder turns a resource id into a small local constant, checks
 * the root view's tag against the expected string, and constructs the matching BindingImpl.
 * getLayoutId and convertBrIdToString answer the reverse lookups from static tables. Unknown
 * layouts produce null, and collectDependencies supplies the mappers for layouts from the library
 * and the mlcommon module.
 */
package com.ralsadex.mllauncher;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mllauncher.databinding.MlMainActivityChangeSysBindingImpl;
import com.ralsadex.mllauncher.databinding.MlMainActivityPersonalizedThemeBindingImpl;
import com.ralsadex.mllauncher.databinding.MlMainItemBeginnerGuideLastItemBindingImpl;
import com.ralsadex.mllauncher.databinding.MlMainItemBeginnerGuideNormalItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * stand for an unknown layout.
   */
  private static final int LAYOUT_MLMAINACTIVITYCHANGESYS = 1;

  private static final int LAYOUT_MLMAINACTIVITYPERSONALIZEDTHEME = 2;

  private static final int LAYOUT_MLMAINITEMBEGINNERGUIDELASTITEM = 3;

  private static final int LAYOUT_MLMAINITEMBEGINNERGUIDENORMALITEM = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_main_activity_change_sys, LAYOUT_MLMAINACTIVITYCHANGESYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_main_activity_personalized_theme, LAYOUT_MLMAINACTIVITYPERSONALIZEDTHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_main_item_beginner_guide_last_item, LAYOUT_MLMAINITEMBEGINNERGUIDELASTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_main_item_beginner_guide_normal_item, LAYOUT_MLMAINITEMBEGINNERGUIDENORMALITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only a view whose layout is one of the four reaches this point; an untagged root is
      // rejected with a RuntimeException instead of being bound.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MLMAINACTIVITYCHANGESYS: {
          // The tag must match exactly, for example layout/ml_main_activity_change_sys_0 for the
          // change-sys layout; a known layout with any other tag throws IllegalArgumentException
          // instead of returning null.
          if("layout/ml_main_activity_change_sys_0".equals(tag)) {
            return new MlMainActivityChangeSysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_main_activity_change_sys is invalid. Received: " + tag);
        }
        case  LAYOUT_MLMAINACTIVITYPERSONALIZEDTHEME: {
          if("layout/ml_main_activity_personalized_theme_0".equals(tag)) {
            return new MlMainActivityPersonalizedThemeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_main_activity_personalized_theme is invalid. Received: " + tag);
        }
        case  LAYOUT_MLMAINITEMBEGINNERGUIDELASTITEM: {
          if("layout/ml_main_item_beginner_guide_last_item_0".equals(tag)) {
            return new MlMainItemBeginnerGuideLastItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_main_item_beginner_guide_last_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MLMAINITEMBEGINNERGUIDENORMALITEM: {
          if("layout/ml_main_item_beginner_guide_normal_item_0".equals(tag)) {
            return new MlMainItemBeginnerGuideNormalItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_main_item_beginner_guide_normal_item is invalid. Received: " + tag);
        }
      }
    }
    // An id not in the lookup table gives 0, which fails the check above and ends here with null.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null; since the switch has no cases, a known layout with a
    // tagged first view also ends in null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns the layout resource id for a root tag, or 0 for a null or unrecognised tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for an id with no entry, so unknown ids give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 matches the two mappers added: the data binding base adapters and the mlcommon
    // module's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralsadex.mllauncher.mlcommon.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds ids 0 to 8 with their property names; as a nested class, its table is built on the first
   * call to convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isCurrentSysNew");
      sKeys.put(2, "isError");
      sKeys.put(3, "isLoading");
      sKeys.put(4, "isSelected");
      sKeys.put(5, "newSysDes");
      sKeys.put(6, "normalDes");
      sKeys.put(7, "normalTitle");
      sKeys.put(8, "oldSysDes");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings getDataBinder compares against, each paired with its layout
     * resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/ml_main_activity_change_sys_0", R.layout.ml_main_activity_change_sys);
      sKeys.put("layout/ml_main_activity_personalized_theme_0", R.layout.ml_main_activity_personalized_theme);
      sKeys.put("layout/ml_main_item_beginner_guide_last_item_0", R.layout.ml_main_item_beginner_guide_last_item);
      sKeys.put("layout/ml_main_item_beginner_guide_normal_item_0", R.layout.ml_main_item_beginner_guide_normal_item);
    }
  }
}
