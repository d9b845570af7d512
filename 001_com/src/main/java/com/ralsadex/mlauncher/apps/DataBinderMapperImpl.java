/*
 * Maps this module's three data-bound layouts to their binding classes. A layout resource id is
 * first turned into a local id from 1 to 3, then the root view's tag is checked against the
 * expected "layout/<name>_0" text before the matching binding is built. It also turns tags back
 * into layout ids and local property ids into names, and lists the mappers of two other modules so
 * their layouts resolve as well.
 */
package com.ralsadex.mlauncher.apps;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralsadex.mlauncher.apps.databinding.MlAppsActivityAppsBindingImpl;
import com.ralsadex.mlauncher.apps.databinding.MlAppsAppOptionsMenuDialogBindingImpl;
import com.ralsadex.mlauncher.apps.databinding.MlAppsConfirmDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for an unknown key.
     */
    private static final int LAYOUT_MLAPPSACTIVITYAPPS = 1;

    private static final int LAYOUT_MLAPPSAPPOPTIONSMENUDIALOG = 2;

    private static final int LAYOUT_MLAPPSCONFIRMDIALOG = 3;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_apps_activity_apps, LAYOUT_MLAPPSACTIVITYAPPS);
  INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_apps_app_options_menu_dialog, LAYOUT_MLAPPSAPPOPTIONSMENUDIALOG);
  INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ml_apps_confirm_dialog, LAYOUT_MLAPPSCONFIRMDIALOG);
}

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Zero means the layout is not one of these three, and null is returned.
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root carries no tag cannot be matched to a binding variant, so
            // it fails at once.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_MLAPPSACTIVITYAPPS: {
                    // Only the _0 variant tag is accepted; any other tag for this layout throws.
                    if ("layout/ml_apps_activity_apps_0".equals(tag)) {
                        return new MlAppsActivityAppsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ml_apps_activity_apps is invalid. Received: " + tag);
                }
                case  LAYOUT_MLAPPSAPPOPTIONSMENUDIALOG: {
                    if ("layout/ml_apps_app_options_menu_dialog_0".equals(tag)) {
                        return new MlAppsAppOptionsMenuDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ml_apps_app_options_menu_dialog is invalid. Received: " + tag);
                }
                case  LAYOUT_MLAPPSCONFIRMDIALOG: {
                    if ("layout/ml_apps_confirm_dialog_0".equals(tag)) {
                        return new MlAppsConfirmDialogBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ml_apps_confirm_dialog is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root layouts take the tag from the first view; none of these three is built this
        // way, so the result is null after the tag check.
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
        if (tag == null) {
            return 0;
        }
        // Reverse lookup from tag to layout resource id; an unknown tag gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for an id with no entry in InnerBrLookup.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Adds the base adapters mapper and the mlcommon module's mapper so bindings from those
        // modules resolve through this one.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.ralsadex.mllauncher.mlcommon.DataBinderMapperImpl());
        return result;
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

        static {
            sKeys.put("layout/ml_apps_activity_apps_0", R.layout.ml_apps_activity_apps);
      sKeys.put("layout/ml_apps_app_options_menu_dialog_0", R.layout.ml_apps_app_options_menu_dialog);
      sKeys.put("layout/ml_apps_confirm_dialog_0", R.layout.ml_apps_confirm_dialog);
    }
}
    private static class InnerBrLookup {
        /**
         * Names for local property ids 0 to 6, read only by convertBrIdToString.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(7);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "infoTextValue");
            sKeys.put(2, "isError");
            sKeys.put(3, "isLoading");
            sKeys.put(4, "isSystemApp");
            sKeys.put(5, "onClickListener");
            sKeys.put(6, "titleText");
        }
    }
}
