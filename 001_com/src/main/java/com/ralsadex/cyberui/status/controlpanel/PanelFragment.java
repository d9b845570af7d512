/*
 * Shows the control panel as a single-row leanback grid built from a user part, a normal-block
 * part and a list of function entities. Each part reports ready data through a callback set up in
 * onCreate, and updateDataNew then rebuilds the adapter on the main-thread handler. The presenters
 * send clicks and long focus back to the parts in list order, and a click that a part handles
 * hides the panel through the host. The host calls setHidden to save or restore focus and to
 * rebuild content whose size has changed. dispatchKeyEvent handles rebounds at the row's ends and
 * feeds the secret-key manager.
 */
package com.ralsadex.cyberui.status.controlpanel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean;
import com.ralsadex.cyberui.status.controlpanel.data.entity.UserNotLoginEntity;
import com.ralsadex.cyberui.status.controlpanel.data.entity.function.BasePanelFunctionEntity;
import com.ralsadex.cyberui.status.controlpanel.ui.part.PanelBasePart;
import com.ralsadex.cyberui.status.controlpanel.ui.part.PanelNormalPart;
import com.ralsadex.cyberui.status.controlpanel.ui.part.PanelUserPart;
import com.ralsadex.cyberui.status.controlpanel.ui.presenter.MenuPresenter;
import com.ralsadex.cyberui.status.controlpanel.ui.presenter.PanelFunctionPresenter;
import com.ralsadex.cyberui.status.controlpanel.ui.presenter.UserInfoPresenter;
import com.ralsadex.cyberui.status.controlpanel.ui.presenter.UserNotLoginPresenter;
import com.ralsadex.cyberui.status.controlpanel.util.DescribableClickListener;
import com.ralsadex.cyberui.status.controlpanel.util.ReportUtils;
import com.ralsadex.cyberui.status.controlpanel.util.SecretKeyManager;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:控制面板 Fragment
 */
public class PanelFragment extends Fragment
        implements ViewTreeObserver.OnGlobalFocusChangeListener, DescribableClickListener {
    private static final String TAG = PanelFragment.class.getSimpleName();

    /**
     * The host passed here is the only way the panel closes itself, through doFinish.
     */
    public static PanelFragment newInstance(IHomeMainActivity iHomeMainActivity) {
        return new PanelFragment(iHomeMainActivity);
    }


    /**
     * Main-looper handler; adapter rebuilds and focus steps are posted here, so they run in
     * posting order.
     */
    private android.os.Handler mUiHandler;
    private HorizontalGridView mGridView;
    /**
     * Last view that held focus inside the grid, kept while hidden so setHidden(false) can restore
     * it.
     */
    private View mCurFocus;
    private RelativeLayout mRootView;
    private final ItemBridgeAdapter mBridgeAdapter = new ItemBridgeAdapter();
    private ArrayObjectAdapter mAdapter;
    private DiffCallback<Object> mDiffCallback;
    private final IHomeMainActivity iHomeMainActivity;
    private UserNotLoginEntity mUserNotLoginEntity = null;
    private MemberUserInfo mUserInfo = new MemberUserInfo();
    /**
     * Normal blocks as last taken from the normal part; findInitFocusablePosition matches its
     * first element by identity.
     */
    private List<PanelBlockBean> mPanelItemDataList;
    /**
     * Passed to PanelFunctionPresenter by reference in initPresenter; its entries sit between the
     * user entries and the normal blocks.
     */
    private final ArrayList<BasePanelFunctionEntity> mPanelFunctionDataList = new ArrayList<>();
    /**
     * Guards registerModelChange so the mode observer is added once even when the view is created
     * again.
     */
    private boolean isRegisterModelChange = false;
    private String mCurrentMode = null;
    private SecretKeyManager mSecretKeyManager;
    private PanelUserPart mUserInfoPart;
    private PanelNormalPart mNormalPart;
    /**
     * Filled in onCreate with the user part first and the normal part second; click and long-focus
     * dispatch stop at the first part that returns true, so this order sets priority.
     */
    private final List<PanelBasePart> mPanelPartList = new ArrayList<>();

    /**
     * The fragment manager uses this one when it restores the fragment; the restored panel has no
     * host to close it.
     */
    public PanelFragment() {
        this(null);
    }

    public PanelFragment(IHomeMainActivity iHomeMainActivity) {
        this.iHomeMainActivity = iHomeMainActivity;
    }


    /**
     * Scans the adapter for the object identical (==) to the first normal block and returns its
     * index, or -1 when the adapter or block list is missing or empty. With two function entities
     * and a logged-out user, the adapter is [notLogin, userInfo, f0, f1, n0, n1] and the result is
     * 4.
     */
    private int findInitFocusablePosition() {
        if (mAdapter != null && mPanelItemDataList != null && !mPanelItemDataList.isEmpty()) {
            for (int i = 0; i < mAdapter.size(); i++) {
                Object element = mAdapter.get(i);
                if (element instanceof PanelBlockBean) {
                    PanelBlockBean itemBean = (PanelBlockBean) element;
                    if (mPanelItemDataList.get(0) == itemBean) {
                        Logger.i(TAG, "findInitFocusablePosition position is " + i);
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Callback from the normal part when its data is ready; takes the non-forced list (false).
     */
    private void loadNormalComplete() {
        if (mNormalPart != null) {
            mPanelItemDataList = mNormalPart.getShowDataList(false);
        }
        updateDataNew();
        // Posted after the post inside updateDataNew, so setItems has already run and the position
        // lookup sees the new items.
        mUiHandler.post(() -> {
            if (mAdapter == null || mPanelItemDataList == null || mPanelItemDataList.isEmpty() || mGridView == null) {
                return;
            }
            int initFocusablePosition = findInitFocusablePosition();
            if (initFocusablePosition >= 0) {
                Logger.i(TAG, "first normal block in all block position is " + initFocusablePosition);
                mGridView.requestFocus();
                mGridView.setSelectedPosition(initFocusablePosition);
            } else {
                Logger.i(TAG, "no normal block view find,horizontal grid view request focus");
                mGridView.requestFocus();
            }
        });
    }

    /**
     * Builds a new adapter on every view creation and picks a presenter by item type; an item of
     * any other type gets no presenter.
     */
    private void initPresenter() {
        mAdapter = new ArrayObjectAdapter();
        mBridgeAdapter.setAdapter(mAdapter);
        mGridView.setAdapter(mBridgeAdapter);
        MenuPresenter menuPresenter =
                new MenuPresenter(mPanelItemDataList == null ? Collections.emptyList() : mPanelItemDataList,
                        this::blockGetFocusLong,
                        this::doItemOnClick);
        UserNotLoginPresenter userNotLoginPresenter =
                new UserNotLoginPresenter(this::blockGetFocusLong, this::doItemOnClick);
        UserInfoPresenter userInfoPresenter =
                new UserInfoPresenter(this::blockGetFocusLong, this::doItemOnClick);
        PanelFunctionPresenter functionPresenter =
                new PanelFunctionPresenter(mPanelFunctionDataList, this::blockGetFocusLong, this::doItemOnClick);
        PresenterSelector presenterSelector = new PresenterSelector() {
            @Nullable
            @Override
            public Presenter getPresenter(Object item) {
                if (item instanceof PanelBlockBean) {
                    return menuPresenter;
                }
                if (item instanceof MemberUserInfo) {
                    return userInfoPresenter;
                }
                if (item instanceof UserNotLoginEntity) {
                    return userNotLoginPresenter;
                }
                if (item instanceof BasePanelFunctionEntity) {
                    return functionPresenter;
                }
                return null;
            }
        };
        mAdapter.setPresenterSelector(presenterSelector);
    }

    /**
     * Rebuilds the row by prepending, so the final order is not-logged-in entity, user info,
     * function entities, then normal blocks. Example: three normal blocks, one function, a
     * logged-in user and a matching mode give [user, f, n0, n1, n2], size 5. shouldShowSize must
     * count with the same rules.
     */
    private void updateDataNew() {
        mUiHandler.post(() -> {
            Logger.v(TAG,
                    "updateDataNew: normal blocks size:" + (mPanelItemDataList == null ? "null" :
                            mPanelItemDataList.size()));
            List<Object> showList = new ArrayList<>();
            if (mPanelItemDataList != null) {
                showList.addAll(0, mPanelItemDataList);
                for (PanelBlockBean itemBean : mPanelItemDataList) {
                    // Each normal block reports describable clicks back to describableClick.
                    itemBean.setDescribableClickListener(PanelFragment.this);
                }
            }
            showList.addAll(0, mPanelFunctionDataList);
            if (isNormalOrGameModel() && mUserInfo != null) {
                showList.add(0, mUserInfo);
            }
            // Shown only for a user who is not logged in, and placed ahead of user info because it
            // is added at index 0 last.
            if (isNormalOrGameModel() && mUserInfo != null && !mUserInfo.getIsLogIn() && mUserNotLoginEntity != null) {
                showList.add(0, mUserNotLoginEntity);
            }
            Logger.v(TAG, "updateDataNew: before setItems: " + showList.size());
            mAdapter.setItems(showList, mDiffCallback);
            Logger.i(TAG, "update end,list size is " + showList.size() + ",,,adapter size is " + mAdapter.size());
        });
    }

    /**
     * The observer posts each mode to the main handler, stores it and forwards it to every part;
     * the row itself is not rebuilt here, and the next setHidden(false) size check picks up the
     * change.
     */
    private void registerModelChange() {
        if (isRegisterModelChange) {
            return;
        }
        CA.of(ModeChangeApi.class).registerModeChangeObserver(
                mode -> mUiHandler.post(
                        () -> {
                            Logger.i(TAG, "model changed,old model is " + mCurrentMode + ",new model is " + mode);
                            mCurrentMode = mode;
                            for (PanelBasePart part : mPanelPartList) {
                                if (part != null) {
                                    part.modeChange(mCurrentMode);
                                }
                            }
                        }
                )
        );
        isRegisterModelChange = true;
    }

    /**
     * The first part whose clickItem returns true consumes the click and the panel is hidden; if
     * no part handles it, the panel stays open.
     */
    private void doItemOnClick(Object itemBean) {
        Logger.d(TAG, "doItemOnClick() called with: itemBean = [" + itemBean + "]");
        for (PanelBasePart part : mPanelPartList) {
            if (part != null && part.clickItem(itemBean)) {
                doFinish();
                break;
            }
        }
    }

    /**
     * Same first-match dispatch as clicks, but it never closes the panel.
     */
    private void blockGetFocusLong(Object itemBean) {
        for (PanelBasePart part : mPanelPartList) {
            if (part != null && part.getFocusLong(itemBean)) {
                break;
            }
        }
    }

    /**
     * True when the current mode equals one of two fixed mode strings; a null mode matches
     * neither, and the user entries are then left out.
     */
    private boolean isNormalOrGameModel() {
        return TextUtils.equals(mCurrentMode, "") || TextUtils.equals(mCurrentMode, "游戏");
    }

    private void reportPanelFragmentShow() {
        ReportUtils.INSTANCE.reportShowPanel(mCurrentMode);
    }

    private void doFinish() {
        if (iHomeMainActivity != null) {
            iHomeMainActivity.hidePanel();
        }
    }

    /**
     * Counts the items updateDataNew would show, using the forced (true) normal list. Example:
     * three normal blocks, two functions and a logged-out user in a matching mode give 3 + 2 + 1 +
     * 1 = 7. As a side effect, it fills an empty block list from the normal part.
     */
    private int shouldShowSize() {
        int showSize = 0;
        if (mNormalPart != null) {
            if (mPanelItemDataList == null || mPanelItemDataList.isEmpty()) {
                mPanelItemDataList = mNormalPart.getShowDataList(true);
            }
            showSize += mNormalPart.getShowDataList(true).size();
        }
        showSize += mPanelFunctionDataList.size();
        if (isNormalOrGameModel() && mUserInfo != null) {
            showSize += 1;
        }
        if (isNormalOrGameModel() && mUserInfo != null && !mUserInfo.getIsLogIn() && mUserNotLoginEntity != null) {
            showSize += 1;
        }
        Logger.v(TAG, "shouldShowSize: " + showSize);
        return showSize;
    }


    /**
     * true saves the focused grid view and drops the background; false restores the background,
     * rebuilds when the normal part asks or the adapter size differs from shouldShowSize, restores
     * focus, then reports the show.
     */
    public void setHidden(boolean hidden) {
        Logger.v(TAG, "setHidden: hidden = [" + hidden + "], mCurFocus = " + mCurFocus);
        if (hidden) {
            View focusItem = null;
            if (mGridView != null) {
                focusItem = mGridView.findFocus();
            }
            // Keeps the earlier saved view when nothing in the grid is focused now.
            mCurFocus = focusItem == null ? mCurFocus : focusItem;
            if (mRootView != null) {
                mRootView.setBackground(null);
            }
        } else {
            if (mRootView != null) {
                mRootView.setBackgroundResource(R.drawable.bg_panel);
            }
            int dataSize = 0;
            if (mAdapter != null) {
                dataSize = mAdapter.size();
            }
            if ((mNormalPart != null && mNormalPart.needShowDataAgain()) || (dataSize != shouldShowSize())) {
                Logger.i(TAG, "need show data again");
                mPanelItemDataList = mNormalPart.getShowDataList(true);
                updateDataNew();
            }
            int position = -1;
            // findFocus can return a view nested inside a grid child; only a direct child carries
            // RecyclerView.LayoutParams, which getChildAdapterPosition needs.
            if (mGridView != null && mCurFocus != null && mCurFocus.getLayoutParams() != null
                    && mCurFocus.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                position = mGridView.getChildAdapterPosition(mCurFocus);
            }
            Logger.i(TAG, "set hidden child position is:" + position);
            if (mGridView != null) {
                // -1 means the saved view is no longer a child of the grid, so the code falls back
                // to focusing the grid.
                if (mCurFocus != null && position != -1) {
                    mGridView.setSelectedPosition(position);
                    mCurFocus.requestFocus();
                } else {
                    mGridView.requestFocus();
                    // Posted after any update from updateDataNew, so the lookup sees the filled
                    // adapter.
                    mUiHandler.post(() -> {
                        int initFocusablePosition = findInitFocusablePosition();
                        if (initFocusablePosition >= 0 && mGridView != null) {
                            mGridView.scrollToPosition(initFocusablePosition);
                            Logger.v(TAG, "setHidden find init position:" + initFocusablePosition);
                        }
                    });
                }
            }
            reportPanelFragmentShow();
        }
    }

    /**
     * Acts on key-down only and needs the view and secret-key manager created first. Example with
     * five items: RIGHT at position 4 feeds the secret-key manager, plays the right-side rebound
     * and consumes the key; LEFT at 0 plays the left-side rebound and consumes it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int gridFocusPosition = mGridView.getSelectedPosition();
            Logger.i(TAG, "focus position is " + gridFocusPosition + ", adapter size is " + mAdapter.size());
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if ((gridFocusPosition > -1)
                        && (gridFocusPosition < mAdapter.size() && gridFocusPosition == mAdapter.size() - 1)) {
                    Logger.i(TAG, "right animator");
                    mSecretKeyManager.dispatchKeyEvent(event);
                    BlockAnimUtil.rebound(mGridView.getFocusedChild(), 2);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if ((gridFocusPosition > -1) && (gridFocusPosition < mAdapter.size() && gridFocusPosition == 0)) {
                    Logger.i(TAG, "left animator");
                    BlockAnimUtil.rebound(mGridView.getFocusedChild(), 0);
                    return true;
                }
            }
            // Any other key-down while the last item is selected also goes to the secret-key
            // manager, yet false is returned so the key still reaches the grid.
            if (gridFocusPosition == mAdapter.size() - 1) {
                Logger.i(TAG, "deal secret key");
                mSecretKeyManager.dispatchKeyEvent(event);
            }
        }
        return false;
    }

    /**
     * Refetches only on becoming available; the part then calls loadNormalComplete, which
     * refreshes the row.
     */
    public void onNetworkStateChanged(boolean networkAvailable) {
        Logger.d(TAG, "onNetworkStateChanged: " + networkAvailable);
        if (networkAvailable && mNormalPart != null) {
            mNormalPart.requestServerData();
        }
    }

    /**
     * Appends, without clearing, every adapter item that is Describable, in row order; needs the
     * adapter from onCreateView.
     */
    public void getDescribable(List<Describable> describableList){
        for (int i = 0; i < mAdapter.size(); i++) {
            Object element = mAdapter.get(i);
            if (element instanceof Describable) {
                describableList.add((Describable) element);
            }
        }
    }

    /**
     * Reads the current tab mode before creating the parts, since both take it at construction.
     * The user callback stores the user entities and rebuilds the row. The normal request starts
     * here, before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        mUiHandler = new android.os.Handler(Looper.getMainLooper());
        mCurrentMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
        mUserInfoPart = new PanelUserPart(mCurrentMode, (memberUserInfo, userNotLoginEntity) -> {
            mUserInfo = memberUserInfo;
            mUserNotLoginEntity = userNotLoginEntity;
            updateDataNew();
            return null;
        });
        mNormalPart = new PanelNormalPart(getViewModelStore(), mCurrentMode, () -> {
            loadNormalComplete();
            return null;
        });
        mNormalPart.requestData();
        mPanelPartList.add(mUserInfoPart);
        mPanelPartList.add(mNormalPart);
    }

    /**
     * initPresenter needs mGridView to be found first; the parts bind to the view lifecycle, so
     * they stop with the view rather than the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View view = inflater.inflate(com.ralsadex.cyberui.status.R.layout.fragment_panel, container, false);
        mRootView = view.findViewById(com.ralsadex.cyberui.status.R.id.rl_root);
        FrameLayout gridContainer = view.findViewById(com.ralsadex.cyberui.status.R.id.grid_container);
        mGridView = view.findViewById(com.ralsadex.cyberui.status.R.id.rv_menu_list);
        mGridView.setHasFixedSize(true);
        mGridView.setHorizontalSpacing(2);
        mGridView.setNumRows(1);
        mGridView.setAnimateChildLayout(false);
        initPresenter();
        if (mUserInfoPart != null) {
            getViewLifecycleOwner().getLifecycle().addObserver(mUserInfoPart);
        }
        if (mNormalPart != null) {
            mNormalPart.observerData(getViewLifecycleOwner());
        }
        mRootView.setBackgroundResource(R.drawable.bg_panel);
        // Focus changes in the whole tree reach onGlobalFocusChanged, which can close the panel.
        gridContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Items match whenever their classes match, so each position is paired with the same type;
        // contents match only for the same object. A new MemberUserInfo instance therefore counts
        // as a changed item and is rebound with the new item as payload.
        mDiffCallback = new DiffCallback<Object>() {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return oldItem.getClass() == newItem.getClass();
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                return oldItem == newItem;
            }

            @Nullable
            @Override
            public Object getChangePayload(@NonNull Object oldItem, @NonNull Object newItem) {
                return newItem;
            }
        };
        // Safe to reach again on view recreation because of the registration flag.
        registerModelChange();
        if (getContext() != null) {
            mSecretKeyManager = new SecretKeyManager(getContext());
            mSecretKeyManager.addMenuInfoSecretKey();
        } else {
            Logger.i(TAG, "create secret key manager error,context is null");
        }
        reportPanelFragmentShow();
    }


    /**
     * Records the focused view inside the grid; when the fragment is visible and focus has left
     * the grid, the panel is hidden. While hidden, losing focus changes nothing, so the view saved
     * by setHidden(true) stays.
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        View focusView = null;
        if (mGridView != null) {
            focusView = mGridView.findFocus();
        }
        mCurFocus = focusView == null ? mCurFocus : focusView;
        Logger.i(TAG, "focus view is:" + focusView);
        if (!isHidden() && focusView == null) {
            Logger.i(TAG, "curFocus is null,so finish this");
            doFinish();
        }
    }

    /**
     * The container is found again by id because no reference to it was kept; the listener is
     * removed before super tears down the view.
     */
    @Override
    public void onDestroyView() {
        View view = getView();
        if (view != null) {
            View gridContainer = view.findViewById(com.ralsadex.cyberui.status.R.id.grid_container);
            if (gridContainer != null) {
                gridContainer.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
            }
        }
        super.onDestroyView();
    }

    /**
     * Null items are dropped; others take the same path as a presenter click.
     */
    @Override
    public void describableClick(Object itemBean) {
        Logger.i(TAG, "describableClick:" + itemBean);
        if (itemBean == null) {
            return;
        }
        doItemOnClick(itemBean);
    }
}
