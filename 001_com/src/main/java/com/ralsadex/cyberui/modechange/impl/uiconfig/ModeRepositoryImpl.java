/*
 * Supplies mode items from ModeChangeViewModel. Each call gets a view model, scoped to the owner
 * when it is a ViewModelStoreOwner and otherwise a fresh unscoped instance. It then observes that
 * view model's LiveData and triggers loadData, and results reach iModeListListener. The viewModel
 * field holds whichever instance the latest call used.
 */
package com.ralsadex.cyberui.modechange.impl.uiconfig;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.viewmodel.ModeChangeViewModel;
import com.ralsadex.multimode.changeui.surface.data.BaseModeRepository;

public class ModeRepositoryImpl extends BaseModeRepository {

    private static final String TAG = ModeRepositoryImpl.class.getSimpleName();
    private ModeChangeViewModel viewModel;

    @Override
    public void getModeItemList(LifecycleOwner context,
            IModeListListener iModeListListener) {
        Logger.d(TAG,
                "getModeItemList: context " + context + ",iModeListListener " + iModeListListener);
        // ViewModelProvider returns the same instance for the same store, so repeated calls with
        // one owner share a view model. The fallback instance lives only as long as this field
        // references it.
        if (context instanceof ViewModelStoreOwner) {
            ViewModelStoreOwner viewModelStoreOwner = (ViewModelStoreOwner) context;
            viewModel = new ViewModelProvider(viewModelStoreOwner).get(ModeChangeViewModel.class);
        } else {
            viewModel = new ModeChangeViewModel();
        }

        if (viewModel != null) {
            // Each call replaces the observer bound to context's lifecycle, so updates stop when
            // it is destroyed.
            viewModel.mModeItemsLiveData.removeObservers(context);
            viewModel.mModeItemsLiveData.observe(context, modeItems -> {
                if (iModeListListener != null) {
                    iModeListListener.onModeItemLoadSuccess(modeItems);
                }
            });
            // Loading starts after the observer is attached. LiveData delivers to it only while
            // the owner is at least STARTED.
            viewModel.loadData();
        }

    }
}
