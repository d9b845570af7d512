/*
 * Shows a horizontal row of install items over a background image, on a layout and drawables
 * loaded from a split module. `onCreate` creates the presenter, then builds the row, then starts
 * loading through `InstallListPresenterImpl`. The row's items are rendered by
 * `InstallListPresenter` through an `ArrayObjectAdapter`. Results come back through the view
 * callbacks `notifyDataChanged`, `showBackGround` and `resetBackground`. Scroll-state changes of
 * the row are forwarded to each visible item view that has a listener.
 */
package com.ralsadex.cyberui.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.leanback.SimpleHorizontalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.cyberui.application.bean.InstallListBean;
import com.ralsadex.cyberui.application.contract.IInstallListContract;
import com.ralsadex.cyberui.application.management.InstallNecessaryViewModel;
import com.ralsadex.cyberui.application.presenter.InstallListPresenter;
import com.ralsadex.cyberui.application.presenterImpl.InstallListPresenterImpl;
import com.ralsadex.cyberui.application.widget.InstallNecessaryItemView;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;

import java.util.List;

public class InstallListActivityPlugin extends BaseActivity implements IInstallListContract.IInstallListView {

    private ImageView bgIv;
    private InstallListPresenterImpl installListPresenter;
    private ArrayObjectAdapter arrayObjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_necessary_activity);

        InstallNecessaryViewModel mViewModel = new ViewModelProvider.NewInstanceFactory()
                .create(InstallNecessaryViewModel.class);
        // The presenter must exist before `initView`, because `initView` takes the row's selection
        // listener from it.
        installListPresenter = new InstallListPresenterImpl(this);
        initView();

        // Loading starts only after `initView`, so the adapter and background view are already
        // assigned when results arrive.
        installListPresenter.loadData(this, this, mViewModel);
    }

    private void initView() {
        SimpleHorizontalGridView bottomGridView = findViewById(R.id.bottom_rv);
        bgIv = findViewById(R.id.bg_iv);

        // Every element added to this adapter is bound by `InstallListPresenter`;
        // `notifyDataChanged` is the only place that fills it.
        arrayObjectAdapter = new ArrayObjectAdapter(new InstallListPresenter(this));
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        bottomGridView.setAdapter(itemBridgeAdapter);
        bottomGridView.setHorizontalSpacing(40);
        bottomGridView.setOnChildViewHolderSelectedListener(installListPresenter.getViewHolderSelectedListener());
        bottomGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only children currently attached to the `RecyclerView` are visited, so items
                // scrolled out of view never get the state.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childAt = recyclerView.getChildAt(i);
                    // Children of other view types, and item views without a `scrollListener`, are
                    // skipped.
                    if (childAt instanceof InstallNecessaryItemView) {
                        InstallNecessaryItemView installNecessaryItemView = (InstallNecessaryItemView) childAt;
                        if (installNecessaryItemView.scrollListener != null) {
                            installNecessaryItemView.scrollListener.onVScrollState(newState);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void notifyDataChanged(List<InstallListBean.ShortcutsBean> appsListTemp) {
        ThreadUtils.post2UIIfNeed(()-> {
            if (null != arrayObjectAdapter) {
                // New items are inserted at index 0, ahead of what the adapter already holds, so a
                // second call prepends its list rather than replacing the first.
                arrayObjectAdapter.addAll(0, appsListTemp);
            }
        });
    }

    @Override
    public void showBackGround(Bitmap map) {
        // The null checks cover calls made before `initView` has assigned the view.
        if (bgIv != null) {
            bgIv.setImageBitmap(map);
        }
    }

    @Override
    public void resetBackground() {
        if (bgIv != null) {
            // `getResources()` here goes through the override below, so the split's resources are
            // loaded before the drawable is looked up.
            bgIv.setImageDrawable(getResources().getDrawable(R.drawable.install_necessary_bg));
        }
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so layouts and drawables from the installed split resolve
        // both in `onCreate` and in later calls.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
