/*
 * Declares the view and presenter pair for the install list. The presenter loads data from a
 * context, a lifecycle owner and an InstallNecessaryViewModel, and exposes a selection listener
 * whose type is nested in InstallListPresenterImpl. The view takes the shortcut list, shows a
 * background bitmap and resets it.
 */
package com.ralsadex.cyberui.application.contract;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.cyberui.application.bean.InstallListBean;
import com.ralsadex.cyberui.application.management.InstallNecessaryViewModel;
import com.ralsadex.cyberui.application.presenterImpl.InstallListPresenterImpl;

import java.util.List;

public interface IInstallListContract {
    interface IInstallListView {
        void notifyDataChanged(List<InstallListBean.ShortcutsBean> subjectBeanList);

        void showBackGround(Bitmap bitmap);

        void resetBackground();
    }

    interface IInstallListPresenter {

        void loadData(Context context, LifecycleOwner lifecycleOwner, InstallNecessaryViewModel installRequiredViewModel);

        InstallListPresenterImpl.ViewHolderSelectedListener getViewHolderSelectedListener();

    }
}
