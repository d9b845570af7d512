/*
 * Builds the list of mode entries for the mode change screen and publishes it through LiveData.
 * loadData asks ModeChangeDataHelper for the mode configuration. A successful or local-asset
 * result becomes one item per usable shortcut, and the entry matching the current tab mode is
 * marked selected. A failure or an empty result publishes a single coming-soon text item instead.
 * Local-asset results get a trailing loading text item, and remote results with at most one entry
 * get a trailing coming-soon item.
 */
package com.ralsadex.cyberui.modechange.viewmodel;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.R;
import com.ralsadex.cyberui.modechange.bean.ModeConfigBean;
import com.ralsadex.cyberui.modechange.bean.ShortCutBean;
import com.ralsadex.cyberui.modechange.impl.ModeChangeApiImpl;
import com.ralsadex.cyberui.modechange.logic.Modeler;
import com.ralsadex.cyberui.modechange.util.ModeChangeDataHelper;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimodemanager.Mode;

import java.util.ArrayList;
import java.util.List;

public class ModeChangeViewModel extends ViewModel {
    private static final String TAG = ModeChangeViewModel.class.getSimpleName();

    /**
     * Mode items shown in the mode change list.
     *
     * @see BaseModeItem
     */
    public MutableLiveData<List<BaseModeItem>> mModeItemsLiveData;

    public ModeChangeViewModel() {
        mModeItemsLiveData = new MutableLiveData<>();
    }

    public void loadData() {
        // onSuccess and onLocalAsset both end in showData and differ only in the loading flag,
        // while onFail shows just the coming-soon placeholder.
        ModeChangeDataHelper.loadModeData(new ModeChangeDataHelper.IModeConfigCallBack() {
            @Override
            public void onSuccess(ModeConfigBean result) {
                Logger.v(TAG, "onSuccess: ");
                showData(result, false);
            }

            @Override
            public void onFail(String error) {
                Logger.v(TAG, "onFail: " + error);
                showComingSoon();
            }

            @Override
            public void onLocalAsset(ModeConfigBean result) {
                Logger.v(TAG, "onLocalAsset: ");
                showData(result, true);
            }
        });
    }

    private void showData(ModeConfigBean result, boolean isShowLoading) {
        Logger.v(TAG, "showData: isShowLoading " + isShowLoading);
        // A missing bean, a missing shortcut list or an empty list all fall back to the single
        // coming-soon item, with no loading item even for local assets.
        if (result == null || result.getShortcuts() == null || result.getShortcuts().size() <= 0) {
            showComingSoon();
            return;
        }
        List<BaseModeItem> list = new ArrayList<>();
        String currentModeName = ModeChangeApiImpl.getInstance().getModeStateManagerApi().getTabMode();
        transformAdapter(list, result, currentModeName);
        // For a remote result, a list of zero or one mode items gets a coming-soon tail: one valid
        // shortcut gives [mode, coming soon], and two give [mode, mode] with no tail.
        if (isShowLoading) {
            list.add(createStringItem(ContextUtil.getContext().getString(R.string.mode_change_loading_soon_name)));
        } else if (list.size() <= 1) {
            list.add(createStringItem(ContextUtil.getContext().getString(R.string.mode_change_coming_soon_name)));
        }
        mModeItemsLiveData.setValue(list);
    }

    private BaseModeItem createStringItem(String content) {
        // The placeholder carries only a display name; its UID, description and icon are null and
        // background requests do nothing, so it is appended directly and never goes through
        // addMode, which calls methods on the UID.
        BaseModeItem comingSoon = new BaseModeItem() {
            @Override
            public String getModeUID() {
                return null;
            }

            @Override
            public Drawable getIconDrawable(PackageManager packageManager, Mode.ILoadIconCallback iLoadIconCallback) {
                return null;
            }

            @Override
            public String getModeDes() {
                return null;
            }

            @Override
            public String getModeName() {
                return content;
            }

            @Override
            public void getBottomBackground(PackageManager packageManager, Mode.ILoadBackgroundCallback iLoadBackgroundCallback) {

            }

            @Override
            public void getCenterBackground(PackageManager packageManager, Mode.ILoadBackgroundCallback iLoadBackgroundCallback) {

            }

            @Override
            public void getModeBackground(PackageManager packageManager, Mode.ILoadBackgroundCallback iLoadBackgroundCallback) {

            }
        };
        comingSoon.setItemType(2);
        return comingSoon;
    }

    /**
     * Shortcut order is kept; null shortcuts and shortcuts that Modeler.genericMode cannot turn
     * into an item are skipped without notice.
     */
    private void transformAdapter(List<BaseModeItem> list, ModeConfigBean result, String currentModeName) {
        for (ShortCutBean mode : result.getShortcuts()) {
            if (mode != null) {
                Logger.v(TAG, "transformAdapter: shortcut.getModeTag " + mode.getModeTag());
                Modeler modeler = Modeler.genericMode(mode);
                if (modeler != null) {
                    addMode(list, modeler, currentModeName);
                }
            }
        }
    }

    private void showComingSoon() {
        Logger.v(TAG, "showComingSoon: ");
        List<BaseModeItem> list = new ArrayList<>();
        list.add(createStringItem(ContextUtil.getContext().getString(R.string.mode_change_coming_soon_name)));
        mModeItemsLiveData.setValue(list);
    }

    private void addMode(List<BaseModeItem> list, BaseModeItem newMode, String currentModeName) {
        Logger.v(TAG, "addMode: mode " + newMode.getModeUID() + ",currentModeName " + currentModeName);
        // An empty current mode selects only the item whose UID is the empty string; otherwise the
        // match ignores case, so current mode "Game" selects UID "game". Every other item is set
        // unselected explicitly.
        if (TextUtils.isEmpty(currentModeName) && "".equalsIgnoreCase(newMode.getModeUID())) {
            newMode.setSelected(true);
        } else if (newMode.getModeUID().equalsIgnoreCase(currentModeName)) {
            newMode.setSelected(true);
        } else {
            newMode.setSelected(false);
        }
        list.add(newMode);
    }
}
