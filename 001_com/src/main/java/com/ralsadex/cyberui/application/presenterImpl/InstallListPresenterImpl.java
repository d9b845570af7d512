/*
 * Presents the install-necessary list. It observes the view model's app data, hands the shortcut
 * list to the view, and loads a full-screen background for whichever row gets selected. Two fields
 * carry state between these paths. The observer stores shortcuts, which the selection listener
 * reads. loadBackground sets currentUrl, which the image callbacks check before touching the view.
 * Until loadData has delivered a non-null list, selecting a row loads nothing.
 */
package com.ralsadex.cyberui.application.presenterImpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.R;
import com.ralsadex.cyberui.application.bean.InstallListBean;
import com.ralsadex.cyberui.application.contract.IInstallListContract;
import com.ralsadex.cyberui.application.management.InstallNecessaryViewModel;
import com.ralsadex.cyberui.downloadplatform.DownloadPlatformApi;
import com.ralsadex.cyberui.downloadplatform.QueryAppInfoCallback;
import com.ralsadex.cyberui.downloadplatform.StoreAppInfo;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.ff.component.utils.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InstallListPresenterImpl implements IInstallListContract.IInstallListPresenter, ImageLoadingListener {
    private static final String TAG = InstallListPresenterImpl.class.getSimpleName();

    /**
     * Most uses check this for null before calling it, because the view may be absent when a
     * callback arrives.
     */
    private IInstallListContract.IInstallListView installNecessaryView;
    /**
     * URL of the most recent background request. Image callbacks compare against it, so a slow
     * load for an earlier selection cannot replace the current background.
     */
    private String currentUrl;
    /**
     * Last list received from the view model. It stays null until a bean with a non-null shortcut
     * list arrives, and is read by every selection listener this presenter hands out.
     */
    private List<InstallListBean.ShortcutsBean> shortcuts;

    public InstallListPresenterImpl(IInstallListContract.IInstallListView installNecessaryView) {
        this.installNecessaryView = installNecessaryView;
    }

    @Override
    public void loadData(Context context, LifecycleOwner lifecycleOwner, InstallNecessaryViewModel viewModel) {
        // Runs for each emission while the lifecycle owner is active. A null bean counts as a
        // failed load and only shows the network toast. A bean whose shortcut list is null keeps
        // the previous list and view contents.
        viewModel.mutableAppData.observe(lifecycleOwner, installListBean -> {
            if (installListBean != null) {
                shortcuts = installListBean.getShortcuts();
                if (shortcuts != null) {
                    if (installNecessaryView != null) {
                        installNecessaryView.notifyDataChanged(shortcuts);
                    }
                }
            } else {
                if (context != null) {
                    ToastUtils.showShort(context.getString(R.string.fai_net_not_connect_tip));
                }
            }
        });
        // The observer is attached before the request is issued, so the result of this request is
        // delivered to it.
        viewModel.requestData();
    }

    private void queryAppStoreInfo(Context context, List<InstallListBean.ShortcutsBean> shortcuts) {
        List<String> packages = new ArrayList<>();
        for (int j = 0; j < shortcuts.size(); j++) {
            final InstallListBean.ShortcutsBean shortcutsBean = shortcuts.get(j);
            packages.add(shortcutsBean.getAction_url().getPackage_name());
        }
        final DownloadPlatformApi downloadPlatformApi = CA.of(DownloadPlatformApi.class);
        downloadPlatformApi.queryAppInfo(context, packages, new QueryAppInfoCallback() {
            @Override
            public void queryAppInfo(List<StoreAppInfo> storeAppInfos) {
                if (storeAppInfos != null && storeAppInfos.size() == shortcuts.size()) {
                    for (int i = 0; i < storeAppInfos.size(); i++) {
                        StoreAppInfo storeAppInfo = storeAppInfos.get(i);
                    }
                    if (installNecessaryView != null) {
                        installNecessaryView.notifyDataChanged(shortcuts);
                    }
                }
            }
        });
    }

    @Override
    public ViewHolderSelectedListener getViewHolderSelectedListener() {
        // Each call returns a new inner listener, but all of them read the same presenter-level
        // shortcuts and currentUrl.
        return new ViewHolderSelectedListener();
    }

    public class ViewHolderSelectedListener extends OnChildViewHolderSelectedListener {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            // Positions outside the list load nothing. With 3 shortcuts, position 3 or -1 (no
            // selection) is ignored, and only 0 to 2 load a background.
            if (shortcuts != null && position >= 0 && position < shortcuts.size()) {
                loadBackground(shortcuts.get(position).getBackground_url());
            }
        }
    }

    private void loadBackground(String url) {
        // A row with no background URL clears the background instead of starting a load.
        if (TextUtils.isEmpty(url)) {
            installNecessaryView.resetBackground();
            return;
        }
        // Recorded before the load starts, so any result that arrives later for a previous URL
        // fails the equality checks in the callbacks.
        currentUrl = url;
        // The presenter itself is the loading listener, so the four callbacks below receive every
        // result of this call.
        ImageLoaderUtil.ImageLoaderLoadImage(url, DisplayViewUtil.getNullDisplayOption(), this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only a failure for currentUrl resets the background.
        if (installNecessaryView != null && TextUtils.equals(imageUri, currentUrl)) {
            installNecessaryView.resetBackground();
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // imageUri is the requested url. Results for a selection that has since changed are dropped.
        if (imageUri.equals(currentUrl)) {
            // A recycled bitmap can no longer be drawn, so only a live one is passed to the view.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (installNecessaryView != null) {
                    installNecessaryView.showBackGround(bitmap);
                }
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
