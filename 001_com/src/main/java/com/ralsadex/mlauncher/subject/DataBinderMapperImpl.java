/*
 * Resolves this module's data-binding layouts. A layout resource id is mapped to a small internal
 * number, the root view's tag is checked, and the matching binding class is built. getLayoutId
 * goes the other way, from tag string to resource id, and convertBrIdToString turns a variable id
 * back into its name. Ids not known here yield null or 0, and collectDependencies lists four other
 * mappers.
 */
package com.ralsadex.mlauncher.subject;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivityCheckUpdateBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivitySubjectCollectionBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivitySubjectDetailBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectActivityTopListBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectConfirmDialogBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectNetworkStatusLayoutBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectPlayerErrorBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectPlayerProgressBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectPlayerVideoPosterBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectRecommendActivityBindingImpl;
import com.ralsadex.mlauncher.subject.databinding.MlSubjectUpdateLoadViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: every lookup table is static and filled once in a static initializer.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * only mean the layout does not belong to this module.
   */
  private static final int LAYOUT_MLSUBJECTACTIVITYCHECKUPDATE = 1;

  private static final int LAYOUT_MLSUBJECTACTIVITYSUBJECTCOLLECTION = 2;

  private static final int LAYOUT_MLSUBJECTACTIVITYSUBJECTDETAIL = 3;

  private static final int LAYOUT_MLSUBJECTACTIVITYTOPLIST = 4;

  private static final int LAYOUT_MLSUBJECTCONFIRMDIALOG = 5;

  private static final int LAYOUT_MLSUBJECTNETWORKSTATUSLAYOUT = 6;

  private static final int LAYOUT_MLSUBJECTPLAYERERROR = 7;

  private static final int LAYOUT_MLSUBJECTPLAYERPROGRESS = 8;

  private static final int LAYOUT_MLSUBJECTPLAYERVIDEOPOSTER = 9;

  private static final int LAYOUT_MLSUBJECTRECOMMENDACTIVITY = 10;

  private static final int LAYOUT_MLSUBJECTUPDATELOADVIEW = 11;

  /**
   * Maps each of the 11 R.layout ids to its internal number, which getDataBinder switches on.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_activity_check_update, LAYOUT_MLSUBJECTACTIVITYCHECKUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_activity_subject_collection, LAYOUT_MLSUBJECTACTIVITYSUBJECTCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_activity_subject_detail, LAYOUT_MLSUBJECTACTIVITYSUBJECTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_activity_top_list, LAYOUT_MLSUBJECTACTIVITYTOPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_confirm_dialog, LAYOUT_MLSUBJECTCONFIRMDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_network_status_layout, LAYOUT_MLSUBJECTNETWORKSTATUSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_player_error, LAYOUT_MLSUBJECTPLAYERERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_player_progress, LAYOUT_MLSUBJECTPLAYERPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_player_video_poster, LAYOUT_MLSUBJECTPLAYERVIDEOPOSTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_recommend_activity, LAYOUT_MLSUBJECTRECOMMENDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_subject_update_load_view, LAYOUT_MLSUBJECTUPDATELOADVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout from another module the lookup gives 0, the whole block is skipped, and the
    // method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag cannot be matched to a layout variant, so this fails with a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MLSUBJECTACTIVITYCHECKUPDATE: {
          // The tag must equal the exact string for layout variant 0. For example, layoutId
          // R.layout.ml_subject_activity_check_update gives 1, and a tag of
          // "layout/ml_subject_activity_check_update_0" builds
          // MlSubjectActivityCheckUpdateBindingImpl. Any other tag throws IllegalArgumentException
          // naming the tag received.
          if("layout/ml_subject_activity_check_update_0".equals(tag)) {
            return new MlSubjectActivityCheckUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_activity_check_update is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTACTIVITYSUBJECTCOLLECTION: {
          if("layout/ml_subject_activity_subject_collection_0".equals(tag)) {
            return new MlSubjectActivitySubjectCollectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_activity_subject_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTACTIVITYSUBJECTDETAIL: {
          if("layout/ml_subject_activity_subject_detail_0".equals(tag)) {
            return new MlSubjectActivitySubjectDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_activity_subject_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTACTIVITYTOPLIST: {
          if("layout/ml_subject_activity_top_list_0".equals(tag)) {
            return new MlSubjectActivityTopListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_activity_top_list is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTCONFIRMDIALOG: {
          if("layout/ml_subject_confirm_dialog_0".equals(tag)) {
            return new MlSubjectConfirmDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_confirm_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTNETWORKSTATUSLAYOUT: {
          if("layout/ml_subject_network_status_layout_0".equals(tag)) {
            return new MlSubjectNetworkStatusLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_network_status_layout is invalid. Received: " + tag);
        }
        // Same pattern: R.layout.ml_subject_player_error maps to 7, and only the tag
        // layout/ml_subject_player_error_0 yields MlSubjectPlayerErrorBindingImpl.
        case  LAYOUT_MLSUBJECTPLAYERERROR: {
          if("layout/ml_subject_player_error_0".equals(tag)) {
            return new MlSubjectPlayerErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_player_error is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTPLAYERPROGRESS: {
          if("layout/ml_subject_player_progress_0".equals(tag)) {
            return new MlSubjectPlayerProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_player_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTPLAYERVIDEOPOSTER: {
          if("layout/ml_subject_player_video_poster_0".equals(tag)) {
            return new MlSubjectPlayerVideoPosterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_player_video_poster is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTRECOMMENDACTIVITY: {
          if("layout/ml_subject_recommend_activity_0".equals(tag)) {
            return new MlSubjectRecommendActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_recommend_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MLSUBJECTUPDATELOADVIEW: {
          if("layout/ml_subject_update_load_view_0".equals(tag)) {
            return new MlSubjectUpdateLoadViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ml_subject_update_load_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, since every case inside
    // the switch either returns or throws.
    return null;
  }

  /**
   * Variant for layouts whose content is several top-level views; only the first view's tag is
   * checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // As in the single-view case, a known layout with an untagged first view throws.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout with a tag the method still ends in null;
      // none of this module's layouts is built from several root views here.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers see one not-found result.
    if (tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is filled on first use of that class. For example,
    // "layout/ml_subject_confirm_dialog_0" returns R.layout.ml_subject_confirm_dialog, while a tag
    // ending in another variant number returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id with no entry in InnerBrLookup, such as a negative id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the mappers of the base adapters library and three other modules, so their layouts can
    // be resolved alongside these; each call makes a new instance of each.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.ralsadex.mlauncher.apps.DataBinderMapperImpl());
    result.add(new com.ralsadex.mllauncher.DataBinderMapperImpl());
    result.add(new com.ralsadex.mllauncher.mlcommon.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so its table is built by class initialization only when
   * convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    /**
     * Keys 0 to 21 hold the names of the matching BR constants; for example, 17 gives
     * onClickListener.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(22);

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
    }
  }

  /**
   * Built on first use like InnerBrLookup; only getLayoutId reads it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

    static {
      // Each key is the exact tag checked in getDataBinder, so a tag accepted there also resolves
      // here to the same resource id.
      sKeys.put("layout/ml_subject_activity_check_update_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_activity_check_update);
      sKeys.put("layout/ml_subject_activity_subject_collection_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_activity_subject_collection);
      sKeys.put("layout/ml_subject_activity_subject_detail_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_activity_subject_detail);
      sKeys.put("layout/ml_subject_activity_top_list_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_activity_top_list);
      sKeys.put("layout/ml_subject_confirm_dialog_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_confirm_dialog);
      sKeys.put("layout/ml_subject_network_status_layout_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_network_status_layout);
      sKeys.put("layout/ml_subject_player_error_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_player_error);
      sKeys.put("layout/ml_subject_player_progress_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_player_progress);
      sKeys.put("layout/ml_subject_player_video_poster_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_player_video_poster);
      sKeys.put("layout/ml_subject_recommend_activity_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_recommend_activity);
      sKeys.put("layout/ml_subject_update_load_view_0", com.ralsadex.mlauncher.subject.R.layout.ml_subject_update_load_view);
    }
  }
}
