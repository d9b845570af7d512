/*
 * Shows a vertical list of rows whose items are block layouts or flow holders, and keeps their
 * exposure reporting, voice-corner numbering and tab-switch animation state in step with
 * scrolling, visibility and hands-free changes. Most operations first collect the on-screen item
 * holders through getVisiableViewHolders, then dispatch each holder to a block-layout or flow
 * callback through traversalBlockViewHolder. The shared list mSorables is cleared and refilled by
 * several of these passes, and the views in it are numbered from 1 in traversal order. The voice
 * entry points onExecutePosition and onQueryPosition then read that list. Tab-switch animations
 * drive animationState, notify the registered ITabSwitchedListener, schedule page preloading and
 * trigger a delayed hidden-state pass.
 */
package com.ralsadex.cyberui.corepage.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.leanback.WrapperVerticalGridView;
import androidx.leanback.app.WrapperRowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenter;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.flow.IFlowViewHolder;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.middleware.base.widget.interpolator.MViscousFluidInterpolator;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends WrapperRowsSupportFragment {

    public static final int ContainerListAlignTop_CyberSubject = 212;
    public static final int ContainerListAlignTop_JiJian = 128;
    private static final String TAG = "MainFragment";
    private static final String HISTORY_FRAGMENT = "historyFragment";

    /**
     * Read again from the fragment arguments in onCreate, so a value given to the one-argument
     * constructor is replaced whenever arguments are present.
     */
    boolean isHistoryFragment = false;
    private String mTabNameTag = "";
    private IHomeMainActivity mHomeMainActivity;
    /**
     * Carries the delayed hidden-state pass and the preload task, both of which must be removed
     * from this handler when the fragment pauses, stops, detaches or starts an exit animation.
     */
    private Handler mHandler = new Handler();
    Runnable preloadRunnable = null;
    /**
     * Hands-free state as a string: "1" turns voice corners on in every pass, and "0" makes
     * handleMessage forward voice messages to the items.
     */
    private String mHandFreeState = "0";

    /**
     * The started states use the same values, 0 and 8, that onCreateAnimator passes to setEnter,
     * so the listener's enter field maps directly onto them.
     */
    private final int ANIMATION_init = -1;
    private final int ANIMATION_SHOW_STARTED = 0;
    private final int ANIMATION_HIDE_STARTED = 8;
    private int animationState = ANIMATION_init;
    private ITabSwitchedListener mITabSwitchedListener = null;
    /**
     * A single final instance is always handed to the superclass, so a new selection listener only
     * swaps the delegate inside it.
     */
    private final ItemViewSelectedWrapper mItemViewSelectedWrapper = new ItemViewSelectedWrapper();
    private Animator mLastAnim;
    private boolean isAnimator = false;
    /**
     * Voice-corner targets in the order they were collected; position i holds the view numbered i
     * + 1, and onExecutePosition and onQueryPosition depend on that order.
     */
    private List<IVoiceCornerView> mSorables = new ArrayList<>();
    /**
     * The pending hidden-state pass; notifyHiddenChanged replaces it so that only the most recent
     * request runs.
     */
    private Runnable mRunnable = null;
    /**
     * One-shot flag that onHiddenChanged consumes when the fragment is next shown.
     */
    private boolean isHomeKeyNeedRequestLayout = false;

    /**
     * Mirror of the frozen state pushed to the grid, kept here so that unFrozen can skip the call
     * when nothing is frozen.
     */
    private boolean freeze = false;

    public MainFragment() {

    }

    public MainFragment(boolean isHistoryFragment) {
        this.isHistoryFragment = isHistoryFragment;
    }

    /**
     * Stores the flag in the arguments bundle rather than in the field, so onCreate can read it
     * back whenever the framework recreates the fragment from its arguments.
     */
    public static MainFragment getInstance(boolean isHistoryFragment) {
        MainFragment mainFragment = new MainFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(HISTORY_FRAGMENT, isHistoryFragment);
        mainFragment.setArguments(arguments);
        mainFragment.setEnableCustomizedViewCache(false);
        return mainFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHistoryFragment = bundle.getBoolean(HISTORY_FRAGMENT);
        }
        // The default top alignment is applied only while it is still 0, so a value set earlier,
        // for example by updateHadTab, is kept: 144 in single-tab mode for a non-history page,
        // otherwise 320.
        if (mContainerListAlignTop == 0) {
            if (TemporaryTemplateManager.INSTANCE() != null && TemporaryTemplateManager.INSTANCE().isSingleTabMode() && !isHistoryFragment) {
                mContainerListAlignTop = 144;
            } else {
                mContainerListAlignTop = 320;
            }
        }
    }

    public void setTabNameTag(String tag) {
        this.mTabNameTag = tag;
    }

    public String getTabNameTag() {
        return this.mTabNameTag;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v(TAG, "onCreateView");
        View rootView = super.onCreateView(layoutInflater, container, savedInstanceState);
        if (getVerticalGridView() != null) {
            // The grid's top padding equals the alignment chosen in onCreate, with a fixed bottom
            // padding of 80.
            getVerticalGridView().setPadding(0, mContainerListAlignTop, 0, 80);
            getVerticalGridView().setFocusDrawingOrderEnabled(true);
        }
        if (null != container) {
            // Making the container unfocusable leaves focus to the rows inside the grid.
            container.setFocusable(false);
        }

        Logger.v(TAG, "view:" + rootView + ",,,container:" + container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners are bound after super.onViewCreated so the grid already exists; the vertical
        // grid is assumed non-null at this point.
        setListener();
        getVerticalGridView().setVerticalSpacing(0);
    }

    /**
     * Subclass hooks take priority; if a hook returns null, the host activity supplies the
     * listener, but only when it implements IBindScrollListenerAction; otherwise nothing is bound.
     */
    private void setListener() {
        //垂直方向滑动监听器的设定
        if (getOnScrollListener() != null) {
            setOnScrollListener(getOnScrollListener());
        } else {
            if (mHomeMainActivity instanceof IBindScrollListenerAction) {
                setOnScrollListener(((IBindScrollListenerAction) mHomeMainActivity).getOnScrollListener());
            }
        }

        //item选中监听器的设定
        if (getOnChannelItemSelectListener() != null) {
            setOnItemViewSelectedListener(getOnChannelItemSelectListener());
        } else {
            if (mHomeMainActivity instanceof IBindScrollListenerAction) {
                setOnItemViewSelectedListener(((IBindScrollListenerAction) mHomeMainActivity).getOnChannelItemSelectListener());
            }
        }
    }

    @Override
    public void setOnItemViewSelectedListener(BaseOnItemViewSelectedListener listener) {
        // Plain OnItemViewSelectedListener instances are routed through the shared wrapper, while
        // other BaseOnItemViewSelectedListener types go to the superclass unchanged.
        if (listener instanceof OnItemViewSelectedListener) {
            mItemViewSelectedWrapper.setListener((OnItemViewSelectedListener) listener);
            listener = mItemViewSelectedWrapper;
            super.setOnItemViewSelectedListener(listener);
        } else {
            super.setOnItemViewSelectedListener(listener);
        }
    }

    /**
     * Hook for subclasses; the default null makes setListener fall back to the host activity.
     */
    protected OnItemViewSelectedListener getOnChannelItemSelectListener() {
        return null;
    }

    protected RecyclerView.OnScrollListener getOnScrollListener() {
        return null;
    }

    /**
     * Walks every attached row of the vertical grid and each attached item in that row's
     * horizontal grid, returning every item holder it reaches, full or partial. For block layouts
     * it also sets isFullVisable as a side effect. Rows are assumed to be ListRowPresenter rows;
     * an exception in one row abandons the rest of that row but keeps the holders already added.
     */
    public List<ItemBridgeAdapter.ViewHolder> getVisiableViewHolders() {
        List<ItemBridgeAdapter.ViewHolder> viewHolderList = new ArrayList<ItemBridgeAdapter.ViewHolder>();
        VerticalGridView grid = getVerticalGridView();
        if (grid != null) {
            int cg = grid.getChildCount();
            StringBuilder builder = new StringBuilder();
            builder.append("getVisiableViewHolders count:");
            builder.append(cg);
            for (int k = 0; k < cg; ++k) {
                try {
                    ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder((ViewGroup) grid.getChildAt(k));
                    ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) ((ListRowPresenter) viewHolder.getPresenter()).getRowViewHolder(viewHolder.getViewHolder());
                    HorizontalGridView itemsRowView = rowViewHolder.getGridView();
                    int cg2 = itemsRowView.getChildCount();
                    builder.append(" childCount:");
                    builder.append(cg2);
                    for (int t = 0; t < cg2; t++) {
                        ItemBridgeAdapter.ViewHolder itemViewHolder = (ItemBridgeAdapter.ViewHolder) itemsRowView.getChildViewHolder(itemsRowView.getChildAt(t));
                        // Flow holders are returned as they are; every other item holder is
                        // treated as a BlockLayoutPresenter holder.
                        if (itemViewHolder.getViewHolder() instanceof IFlowViewHolder) {
                            viewHolderList.add(itemViewHolder);
                        } else {
                            BlockLayoutPresenter.ViewHolder blViewHolder = (BlockLayoutPresenter.ViewHolder) itemViewHolder
                                    .getViewHolder();
                            if (blViewHolder != null) {
                                BlockLayout layout = blViewHolder.getBlockLayout();
                                if (layout != null && layout.getChildCount() > 0) {
                                    // Each pass first marks the layout as fully visible, and only
                                    // the layoutType 1 checks below can clear the flag, so it
                                    // always reflects the latest call.
                                    layout.isFullVisable = true;
                                    View baseblock = layout.getChildeView(0);
                                    // The value stays -1 when the lookup throws, which routes the
                                    // item to the branch that does no geometry check.
                                    int tab_type = -1;
                                    try {
                                        tab_type = ((IBlockView) baseblock).getBlockView().getBlockBean().getmTab().getLayoutType();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (tab_type == 1) {
                                        //layoutType为1的模块做屏幕坐标计算，列表首尾item另做左右边距判断
                                        int[] location = new int[2];
                                        itemsRowView.getChildAt(t).getLocationOnScreen(location);
                                        int top = location[1];
                                        int left = location[0];
                                        int buttom = location[1] + itemsRowView.getChildAt(t).getHeight();
                                        int right = location[0] + itemsRowView.getChildAt(t).getWidth();
                                        if (itemsRowView.getChildAt(t) instanceof BlockLayout) {
                                            if (((BlockLayout) itemsRowView.getChildAt(t)).getChildAt(0) != null
                                                    && ((BlockLayout) itemsRowView.getChildAt(t)).getChildAt(0).getLayoutParams() instanceof BaseBlockView.LayoutParams) {
                                                // When the layout's first child carries
                                                // BaseBlockView layout params, the vertical bounds
                                                // shrink to that block's padded area: top moves down
                                                // by the padding top, and bottom becomes top plus
                                                // the block height.
                                                BaseBlockView.LayoutParams params = (BaseBlockView.LayoutParams) ((BlockLayout) itemsRowView.getChildAt(t)).getChildAt(0).getLayoutParams();
                                                top += params.getPadding().top;
                                                buttom = top + params.height();
                                            }
                                        }
                                        // The item must sit inside y 0..1080 and x 0..1920 in screen
                                        // coordinates, with a horizontal edge tolerance for the first
                                        // and last item. Otherwise it is still returned but marked
                                        // not fully visible.
                                        if (top >= 0 && buttom <= 1080 && ((left >= 0 && right <= 1920) || t == 0 || t == (cg2 - 1))) {
                                            if (t == 0 || t == (cg2 - 1)) {
                                                // Edge items get 105 pixels of slack on each side.
                                                // Example: left = -100 and width 500 gives 5 >= 0
                                                // and 295 <= 1920, so the item counts as fully
                                                // visible; left = -200 gives -95 < 0 and, with a
                                                // width below 1920, the layout is marked not fully
                                                // visible.
                                                if (left + 105 >= 0 && left + itemsRowView.getChildAt(t).getWidth() - 105 <= 1920) {
                                                    viewHolderList.add(itemViewHolder);
                                                } else if (itemsRowView.getChildAt(t).getWidth() >= 1920) {
                                                    viewHolderList.add(itemViewHolder);
                                                } else {
                                                    layout.isFullVisable = false;
                                                    viewHolderList.add(itemViewHolder);
                                                }
                                            } else {
                                                viewHolderList.add(itemViewHolder);
                                            }
                                        } else {
                                            layout.isFullVisable = false;
                                            viewHolderList.add(itemViewHolder);
                                        }
                                    } else {
                                        viewHolderList.add(itemViewHolder);
                                    }
                                } else {
                                    viewHolderList.add(itemViewHolder);
                                }
                            } else {
                                viewHolderList.add(itemViewHolder);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.v(TAG, builder.toString());
        }
        return viewHolderList;
    }

    /**
     * Only an ArrayObjectAdapter is emptied; any other adapter type is left untouched.
     */
    public void removeAllItems() {
        if (getAdapter() != null && getAdapter() instanceof ArrayObjectAdapter) {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) getAdapter();
            if (adapter != null) {
                adapter.removeItems(0, adapter.size());
            }
        }
    }

    /**
     * Tears down the content of the visible items: block layouts are unbound before their children
     * are removed, and flow holders release themselves.
     */
    public void releaseBlockLayout() {

        List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        Logger.v(TAG, "releaseBlockLayout viewholders:" + viewHolders);
        traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(final BlockLayoutPresenter.ViewHolder vh) {
                vh.getBlockLayout().UnBind();
                Logger.v(TAG, "removeAllViews childCount:" + vh.getBlockLayout().getChildCount());
                vh.getBlockLayout().removeAllViews();
            }

            @Override
            public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                Logger.v(TAG, "flow removeAllViews");
                vh.releaseSelf();
            }
        });
    }

    /**
     * Resets each row's horizontal grid (selection 0, scrolled to the start, no saved state) and
     * detaches its adapter and layout manager, then does the same for the outer grid. Unlike
     * getVisiableViewHolders, nothing here catches a row that is not a ListRowPresenter row.
     */
    public void releaseRecyclerView() {
        VerticalGridView grid = getVerticalGridView();
        if (grid != null) {
            int cg = grid.getChildCount();
            Logger.v(TAG, "releaseRecyclerView:" + cg);
            for (int k = 0; k < cg; ++k) {
                ItemBridgeAdapter.ViewHolder viewHolder = (ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder((ViewGroup) grid.getChildAt(k));
                ListRowPresenter.ViewHolder rowViewHolder = (ListRowPresenter.ViewHolder) ((ListRowPresenter) viewHolder.getPresenter()).getRowViewHolder(viewHolder.getViewHolder());
                HorizontalGridView itemsRowView = rowViewHolder.getGridView();
                if (itemsRowView != null) {
                    itemsRowView.setSelectedPosition(0);
                    itemsRowView.scrollTo(0, 0);
                    itemsRowView.setSaveEnabled(false);
                    itemsRowView.setAdapter(null);
                    itemsRowView.setLayoutManager(null);
                    itemsRowView.removeAllViews();
                }
            }
            grid.setAdapter(null);
            grid.setLayoutManager(null);
            grid.removeAllViews();
        }
    }

    @Override
    public void onStart() {
        Logger.v(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.v(TAG, "onAttach");
        super.onAttach(activity);
        // The preload task asks the host activity to preload pages; it is posted when an enter
        // animation ends and removed on exit animation, onStop and onDetach.
        preloadRunnable = new Runnable() {
            @Override
            public void run() {
                if (mHomeMainActivity != null) {
                    mHomeMainActivity.preloadPages();
                } else {
                    Logger.e(TAG, "onAttach: mHomeMainActivity == null");
                }
            }
        };
    }


    @Override
    public void onPause() {
        Logger.v(TAG, "onPause");
        super.onPause();
        // Cancels a pending hidden-state pass so it cannot run while the fragment is paused.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        traversalBlockViewHolder(getVisiableViewHolders(), new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                BlockLayout layout = vh.getBlockLayout();
                if (layout != null) {
                    // Block layouts report exposure with the settling scroll state and the extra
                    // true argument, the same call notifyHiddenChangedInternal makes for a hidden
                    // page; flow holders drop their pending exposure tasks.
                    layout.onExposedData(null, RecyclerView.SCROLL_STATE_SETTLING, false, true);
                }
            }

            @Override
            public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                vh.removeExposedRunnable(true);
            }
        });
    }

    @Override
    public void onResume() {
        Logger.v(TAG, "onResume isHidden:" + isHidden());
        super.onResume();
        // Schedules the delayed hidden-state pass, which re-reads isHidden() when it finally runs.
        notifyHiddenChanged(isHidden());
    }

    @Override
    public void onStop() {
        Logger.v(TAG, "onStop");
        super.onStop();
        if (preloadRunnable != null) {
            mHandler.removeCallbacks(preloadRunnable);
        }
    }

    @Override
    public void onDetach() {
        Logger.v(TAG, "onDetach");
        super.onDetach();
        if (preloadRunnable != null) {
            mHandler.removeCallbacks(preloadRunnable);
            // Nulling the task here also stops the end of a later animation from posting a
            // preload.
            preloadRunnable = null;
        }
    }

    public boolean isAnimator() {
        return isAnimator;
    }

    public void setAnimator(boolean animator) {
        isAnimator = animator;
    }

    /**
     * Any previous animation is stopped first. nextAnim 0 uses the superclass animator; a positive
     * resource id is inflated and wired to this fragment's listeners; a failed inflation or any
     * other value falls back to the superclass. An exit transition with a resource also cancels a
     * pending preload.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Logger.v(TAG, "onCreateAnimator enter:" + enter + " nextAnim:" + nextAnim + " transit:" + transit);
        stopLastAnim();
        if (nextAnim == 0) {
            mLastAnim = super.onCreateAnimator(transit, enter, nextAnim);
            return mLastAnim;
        } else if (!enter) {// 退出时立即停止预加载
            if (preloadRunnable != null) {
                mHandler.removeCallbacks(preloadRunnable);
            }
        }


        if (nextAnim > 0) {
            try {
                Animator anim = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
                Log.d(TAG, "onCreateAnimator: anim " + anim);
                MwrapperAnimatorListenerAdapter listener = generateAnimatorListenerAdapter();
                // Entering maps to 0 (ANIMATION_SHOW_STARTED) and exiting to 8
                // (ANIMATION_HIDE_STARTED), which the listener later stores as animationState.
                listener.setEnter(enter ? 0 : 8);
                anim.addListener(listener);

                ValueAnimator valueAnimator = null;
                // Progress is reported from the animator itself when it is a ValueAnimator; for an
                // AnimatorSet, only its first child is used, and only if that child is a
                // ValueAnimator.
                if (anim instanceof ValueAnimator) {
                    valueAnimator = (ValueAnimator) anim;

                } else if (anim instanceof AnimatorSet) {
                    if (((AnimatorSet) anim).getChildAnimations().size() > 0) {
                        Animator animator = ((AnimatorSet) anim).getChildAnimations().get(0);
                        if (animator instanceof ValueAnimator) {
                            valueAnimator = (ValueAnimator) animator;
                        }
                    }
                }

                if (valueAnimator != null) {
                    Logger.v(TAG, "addUpdateListener");
                    ValueAnimator.AnimatorUpdateListener updateListener = generateAnimatorUpdateListener();
                    valueAnimator.removeUpdateListener(updateListener);
                    valueAnimator.addUpdateListener(updateListener);
                }

                // Interpolator type 2 from the local feature config forces the viscous-fluid
                // interpolator, unless one is already set, and replaces the duration with the
                // configured page scroll duration.
                if (LocalFeatureConfig.getHorizontalPageInterpolatorType() == 2) {
                    if (anim.getInterpolator() == null || !(anim.getInterpolator() instanceof MViscousFluidInterpolator)) {
                        anim.setInterpolator(new MViscousFluidInterpolator());
                    }
                    anim.setDuration(LocalFeatureConfig.getHorizontalPageScrollerDuration());
                }
                mLastAnim = anim;
                return anim;
            } catch (Exception e) {
                Logger.v(TAG, "onCreateAnimator exception");
            }
        }
        mLastAnim = super.onCreateAnimator(transit, enter, nextAnim);
        return mLastAnim;
    }

    /**
     * end() runs before the listeners are removed, so the previous animation's end handling still
     * happens before it is detached and replaced.
     */
    private void stopLastAnim() {
        if (mLastAnim != null) {
            mLastAnim.end();
            mLastAnim.removeAllListeners();
            if (mLastAnim instanceof ValueAnimator) {
                ((ValueAnimator) mLastAnim).removeAllUpdateListeners();
            }
        }
    }

    private MwrapperAnimatorListenerAdapter generateAnimatorListenerAdapter() {
        return new MwrapperAnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.v(TAG, "onAnimationCancel " + getView());
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // isAnimator is set on start and cleared on end even when the view is gone, but
                // animationState and the start callback are updated only while the view exists.
                isAnimator = true;
                if (getView() != null) {
                    Logger.v(TAG, "onAnimationStart enter:" + enter + " visibility:" + getView().getVisibility() + " view:" + getView());
                    if (enter == 0) {// 进入下个tab
                        animationState = ANIMATION_SHOW_STARTED;
                    } else {// 退出当前tab
                        animationState = ANIMATION_HIDE_STARTED;
                    }
                    if (mITabSwitchedListener != null) {
                        mITabSwitchedListener.onTabSwitchedStart(animationState == ANIMATION_HIDE_STARTED);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimator = false;
                if (getView() != null) {
                    Logger.v(TAG, "onAnimationEnd animationState:" + animationState + " view:" + getView() + " visible:" + getView().getVisibility());
                    // Ends the parent's view transition for this view, so a view held by the
                    // transition is not kept in its parent after the animation.
                    ViewParent vp = getView().getParent();
                    if (vp instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) vp;
                        vg.endViewTransition(getView());
                    }
                    if (animationState == ANIMATION_SHOW_STARTED) {// 当前tab动画结束
                        if (mITabSwitchedListener != null) {
                            mITabSwitchedListener.onTabSwitchedCompleted(false);
                        }
                    }
                }
                // After a show animation, preloading is re-posted with no delay, so it runs on a
                // later pass of the main loop rather than inside this callback.
                if (animationState == ANIMATION_SHOW_STARTED && preloadRunnable != null) {
                    mHandler.removeCallbacks(preloadRunnable);
                    mHandler.postDelayed(preloadRunnable, 0);
                }
                // The scheduled pass reads isHidden() when it runs, so this argument only appears
                // in the log.
                notifyHiddenChanged(animationState == ANIMATION_HIDE_STARTED);
            }
        };
    }

    private ValueAnimator.AnimatorUpdateListener generateAnimatorUpdateListener() {
        return new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator != null && mITabSwitchedListener != null) {
                    // Reports hiding whenever the state is not ANIMATION_SHOW_STARTED, including
                    // the initial -1. The animated value is cast to Float, so the animator must
                    // animate float values.
                    mITabSwitchedListener.onTabSwitching((animationState != ANIMATION_SHOW_STARTED),
                            (Float) valueAnimator.getAnimatedValue(),
                            valueAnimator.getAnimatedFraction(),
                            valueAnimator.getDuration());
                }
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.v(TAG, "isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Must be set before onViewCreated for setListener to fall back to the activity's listeners;
     * it is also handed to the TemporaryTemplateManager singleton when that exists.
     */
    public void setHomeMainActivity(IHomeMainActivity activity) {
        this.mHomeMainActivity = activity;
        if (TemporaryTemplateManager.INSTANCE() != null) {
            TemporaryTemplateManager.INSTANCE().setHomeMainActivity(mHomeMainActivity);
        }
    }

    /**
     * Forwards selection events to the current delegate and drops them while no delegate is set.
     */
    private class ItemViewSelectedWrapper implements OnItemViewSelectedListener {

        private OnItemViewSelectedListener mListener;

        public void setListener(OnItemViewSelectedListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            notifyItemSelected(itemViewHolder, item, rowViewHolder, row);
        }

        private void notifyItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (mListener == null) {
                return;
            }
            mListener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
        }
    }

    private interface TraversalViewHolderHandler {

        void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh);

        void onTraversalFlowViewHolder(IFlowViewHolder vh);
    }

    /**
     * Null or empty lists do nothing, and null holders are skipped. The block-layout type is
     * tested first, so a holder that is both types only reaches the block callback; holders of any
     * other type are ignored.
     */
    private void traversalBlockViewHolder(List<ItemBridgeAdapter.ViewHolder> viewHolders, TraversalViewHolderHandler handler) {
        if (viewHolders != null && viewHolders.size() > 0) {
            for (int i = 0; i < viewHolders.size(); i++) {
                ItemBridgeAdapter.ViewHolder viewHolder = viewHolders.get(i);
                if (viewHolder != null) {
                    if (viewHolder.getViewHolder() instanceof BlockLayoutPresenter.ViewHolder) {
                        BlockLayoutPresenter.ViewHolder vh = (BlockLayoutPresenter.ViewHolder) viewHolder.getViewHolder();
                        handler.onTraversalBlockLayoutViewHolder(vh);
                    } else if (viewHolder.getViewHolder() instanceof IFlowViewHolder) {
                        IFlowViewHolder vh = (IFlowViewHolder) viewHolder.getViewHolder();
                        handler.onTraversalFlowViewHolder(vh);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds mSorables for the visible items. Block layouts report exposure as settling when
     * hidden and as idle when shown; flow holders start or cancel their exposure tasks. The grid
     * argument is only used for logging, and when no holders are visible, mSorables keeps its
     * previous contents.
     */
    private void notifyHiddenChangedInternal(final boolean hidden, final VerticalGridView grid) {
        Logger.v(TAG, "notifyHiddenChangedInternal count:" + grid.getChildCount() + " handFreeState:" + mHandFreeState);
        final List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        if (viewHolders != null && viewHolders.size() > 0) {
            if (mSorables != null && mSorables.size() != 0) {
                mSorables.clear();
            }
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null) {
                        if (hidden) {
                            layout.onExposedData(null, RecyclerView.SCROLL_STATE_SETTLING, false, true);
                        } else {
                            layout.onExposedData(null, RecyclerView.SCROLL_STATE_IDLE, false);
                        }
                        // Voice corners show only for fully visible items while the feature is
                        // enabled; a layout that is not fully visible, or any layout while the
                        // feature is off, has its index view hidden.
                        if (isVoiceCornerFunctionEnable() && layout.isFullVisable) {
                            List<IVoiceCornerView> tmpV = layout.getFullVisiableViews();
                            if (tmpV != null && tmpV.size() > 0) {
                                mSorables.addAll(tmpV);
                            }
                            layout.showIndexView();
                        } else {
                            layout.hideIndexView();
                        }
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                    if (!hidden) {
                        vh.startExposedRunnable();
                    } else {
                        vh.removeExposedRunnable(true);
                    }
                    boolean isShowVoiceCorner = isVoiceCornerFunctionEnable() && vh.isFullVisible();
                    if (isShowVoiceCorner) {
                        mSorables.addAll(vh.getFullVisibleViews());
                    }
                    vh.showVoiceCorner(isShowVoiceCorner);
                }
            });
            // Numbering follows traversal order: two fully visible layouts with 3 and 2 views get
            // indices 1 to 3 and 4 to 5.
            for (int i = 0; i < mSorables.size(); i++) {
                mSorables.get(i).setIndex(i + 1);
            }
            Logger.v(TAG, "notifyHiddenChangedInternal sortable size:" + mSorables.size());
        }
    }

    private boolean isVoiceCornerFunctionEnable() {
        // Enabled either by hands-free state "1" or, while this fragment is shown, by the voice
        // key being held down.
        return "1".equals(mHandFreeState) || (!isHidden() && WalleveUtils.isVoiceDown());
    }

    /**
     * Stores the state, then recollects and renumbers the voice-corner targets. With "1", only
     * fully visible block layouts show their index view, and the others are left as they were; any
     * other state hides every block index view and every flow corner.
     */
    public void setHandfreeState(String state) {
        mHandFreeState = state;
        final List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        if (viewHolders != null && viewHolders.size() > 0) {
            if (mSorables != null && mSorables.size() != 0) {
                mSorables.clear();
            }
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null) {
                        if ("1".equals(mHandFreeState)) {
                            if (layout.isFullVisable) {
                                List<IVoiceCornerView> tmpV = layout.getFullVisiableViews();
                                if (tmpV != null && tmpV.size() > 0) {
                                    mSorables.addAll(tmpV);
                                }
                                layout.showIndexView();
                            }
                        } else {
                            layout.hideIndexView();
                        }
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                    Logger.v(TAG, "setHandfreeState flow mHandFreeState = " + mHandFreeState + " visible = " + vh.isFullVisible());
                    if ("1".equals(mHandFreeState) && vh.isFullVisible()) {
                        mSorables.addAll(vh.getFullVisibleViews());
                    }
                    vh.showVoiceCorner(("1".equals(mHandFreeState) && vh.isFullVisible()));
                }
            });
            if (mSorables != null && mSorables.size() > 0) {
                for (int i = 0; i < mSorables.size(); i++) {
                    if (mSorables.get(i) != null) {
                        mSorables.get(i).setIndex(i + 1);
                    }
                }
                Logger.v(TAG, "setHandfreeState mSorables.size():" + mSorables.size());
            }
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newScrollState) {
        // Passes dy 0, so this overload always clears the frozen state.
        onScrollStateChanged(recyclerView, newScrollState, 0);
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newScrollState, int dy) {
        Logger.v(TAG, "onScrollStateChanged newState:" + newScrollState);
        Logger.v(TAG, "mHandFreeState:" + mHandFreeState);
        // Freezing happens only for a downward scroll (dy > 0) that is still moving; an idle state
        // or dy <= 0 unfreezes.
        setFrozen(dy > 0 && newScrollState != RecyclerView.SCROLL_STATE_IDLE);

        final List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        if (viewHolders != null && viewHolders.size() > 0) {
            if (mSorables != null && mSorables.size() != 0) {
                mSorables.clear();
            }
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null) {
                        layout.onVScrollState(recyclerView, newScrollState);
                        // Index views change only when hands-free is "1" and scrolling has
                        // stopped; during scrolling, block layouts keep their current index views
                        // while flow corners are hidden.
                        if ("1".equals(mHandFreeState) && newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (layout.isFullVisable) {
                                List<IVoiceCornerView> tmpV = layout.getFullVisiableViews();
                                if (tmpV != null && tmpV.size() > 0) {
                                    mSorables.addAll(tmpV);
                                }
                                layout.showIndexView();
                            } else {
                                layout.hideIndexView();
                            }
                        }
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                    Logger.v(TAG, "onScrollStateChanged flow mHandFreeState = " + mHandFreeState + " visible = " + vh.isFullVisible());
                    // Exposure tasks run only once scrolling is idle; the call without an argument
                    // is used here, unlike the hide and pause paths, which pass true.
                    if (newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        vh.startExposedRunnable();
                    } else {
                        vh.removeExposedRunnable();
                    }
                    if ("1".equals(mHandFreeState) && vh.isFullVisible()) {
                        if (newScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                            mSorables.addAll(vh.getFullVisibleViews());
                        }
                    }
                    vh.showVoiceCorner(("1".equals(mHandFreeState) && vh.isFullVisible()) && newScrollState == RecyclerView.SCROLL_STATE_IDLE);
                }
            });

            if (mSorables != null && mSorables.size() > 0) {
                for (int i = 0; i < mSorables.size(); i++) {
                    if (mSorables.get(i) != null) {
                        mSorables.get(i).setIndex(i + 1);
                    }
                }
                Logger.v(TAG, "onScrollStateChanged mSorables.size():" + mSorables.size());
            }
        }
    }

    /**
     * Replays an idle vertical scroll state, 0, to every visible block layout using the current
     * grid; flow holders are skipped.
     */
    public void notifyRowScrollStateChanged() {
        Log.i(TAG, "notifyScrollStateChanged");

        final List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        if (viewHolders != null && viewHolders.size() > 0) {
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null && getVerticalGridView() != null) {
                        layout.onVScrollState(getVerticalGridView(), 0, false);
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                }
            });
        }
    }

    /**
     * Acts only while hands-free is "1"; in any other state it still clears mSorables, when
     * holders are visible, and leaves it empty without hiding any index views or corners.
     */
    public void onHandFreeStateChanged() {
        Log.i(TAG, "onHandFreeStateChanged");
        final List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        if (viewHolders != null && viewHolders.size() > 0) {
            if (mSorables != null && mSorables.size() != 0) {
                mSorables.clear();
            }
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null && "1".equals(mHandFreeState)) {
                        if (layout.isFullVisable) {
                            List<IVoiceCornerView> tmpV = layout.getFullVisiableViews();
                            if (tmpV != null && tmpV.size() > 0) {
                                mSorables.addAll(tmpV);
                            }
                            layout.showIndexView();
                        } else {
                            layout.hideIndexView();
                        }
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                    Logger.v(TAG, "onHandFreeStateChanged flow visible = " + vh.isFullVisible());
                    if ("1".equals(mHandFreeState)) {
                        if (vh.isFullVisible()) {
                            mSorables.addAll(vh.getFullVisibleViews());
                        }
                        vh.showVoiceCorner(vh.isFullVisible());
                    }
                }
            });
            for (int i = 0; i < mSorables.size(); i++) {
                mSorables.get(i).setIndex(i + 1);
            }
            Logger.v(TAG, "onHandFreeStateChanged mSorables.size():" + mSorables.size());
        }
    }

    /**
     * Uses the "num" extra, or 0 when it is absent or reading it throws, and clicks the first
     * collected view whose voice-corner helper reports that index, focusing it first.
     */
    public void onExecutePosition(Intent intent) {
        Logger.v(TAG, "Xiri: onExecutePosition");
        int idx = 0;
        try {
            idx = intent.getIntExtra("num", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Xiri: the position == " + idx);
        for (IVoiceCornerView view : mSorables) {
            if (view == null || view.getVoiceCornerHelper() == null) {
                continue;
            }
            if (view.getVoiceCornerHelper().getIndex() == idx) {
                view.getVoiceCornerHelper().requestFocusOn();
                view.clickEntry();
                break;
            }
        }
    }

    /**
     * Only the number of collected views matters: each entry is keyed by its 1-based index with x
     * and y set to 0. With 3 views the result holds keys "1", "2" and "3", each shaped like
     * {"x":0,"y":0,"index":1}.
     */
    public String onQueryPosition() {
        Logger.v(TAG, "Xiri: onQueryPosition mSorables.size()：" + mSorables.size());
        JSONObject positions = new JSONObject();
        int i = 0;
        for (int size = mSorables.size(); i < size; i++) {
            JSONObject frame = new JSONObject();
            try {
                frame.put("x", 0);
                frame.put("y", 0);
                frame.put("index", i + 1);
                positions.put(String.valueOf(i + 1), frame);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, "Xiri:" + positions.toString());
        return positions.toString();
    }

    public void handleMessage(final String message) {
        Logger.d(TAG, "Xiri: handleMessage message:" + message + ", fragment: " + this + ", mTabNameTag: " + mTabNameTag);
        final List<ItemBridgeAdapter.ViewHolder> viewHolders = getVisiableViewHolders();
        // The voice-key-down message rebuilds the list from fully visible items in any hands-free
        // state but does not show corners; for any other message the existing list is only
        // renumbered.
        if ("voiceKeyDown".equals(message)) {
            mSorables.clear();
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null && layout.isFullVisable) {
                        List<IVoiceCornerView> tmpV = layout.getFullVisiableViews();
                        if (tmpV != null && tmpV.size() > 0) {
                            mSorables.addAll(tmpV);
                        }
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                    if (vh != null && vh.isFullVisible()) {
                        mSorables.addAll(vh.getFullVisibleViews());
                    }
                }
            });
        }
        for (int i = 0; i < mSorables.size(); i++) {
            mSorables.get(i).setIndex(i + 1);
        }
        Logger.v(TAG, "mSorables.size():" + mSorables.size());
        // Voice messages are forwarded to every visible item only while hands-free is "0".
        if ("0".equals(mHandFreeState)) {
            traversalBlockViewHolder(viewHolders, new TraversalViewHolderHandler() {
                @Override
                public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                    if (vh == null) {
                        return;
                    }
                    BlockLayout layout = vh.getBlockLayout();
                    if (layout != null) {
                        layout.onVoiceMessage(message);
                    }
                }

                @Override
                public void onTraversalFlowViewHolder(IFlowViewHolder vh) {
                    if (vh != null) {
                        vh.onVoiceMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Debounces hidden-state updates: each call cancels the pending pass and schedules a new one
     * 1200 ms later, and nothing is scheduled while the grid is null.
     */
    private void notifyHiddenChanged(final boolean hidden) {
        final VerticalGridView grid = getVerticalGridView();
        Logger.v(TAG, "notifyHiddenChanged hidden:" + hidden + "," + grid);
        if (grid != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = () -> {
                notifyHiddenChangedInternal(isHidden(), grid);
            };
            mHandler.postDelayed(mRunnable, 1200);
        }
    }

    public void setHomeKeyNeedRequestLayout(boolean hidden) {
        isHomeKeyNeedRequestLayout = hidden;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.v(TAG, "onHiddenChanged:" + hidden + " selectedPosition:" + getSelectedPosition() + " this:" + getVerticalGridView());
        try {
            // Every hide or show resets the row selection to the first row.
            if (getSelectedPosition() != 0) {
                setSelectedPosition(0);
            }

            VerticalGridView grid = getVerticalGridView();
            // The relayout flag is consumed only when the fragment becomes visible with a grid;
            // hiding leaves it set for the next show.
            if (isHomeKeyNeedRequestLayout && !hidden && grid != null) { //显示当前fragment，且是减负首页Key触发的显示需要重新布局
                isHomeKeyNeedRequestLayout = false;
                Logger.v("devHomeRequestLayout", "onHiddenChanged, targetFragment gridview.requestLayout(); 3333333");
                grid.requestLayout();
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.v(TAG, "onDestroyView");
        // The tab-switch listener must be registered again after the view is recreated, because
        // the animation callbacks check it for null.
        if (mITabSwitchedListener != null) {
            mITabSwitchedListener = null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.v(TAG, "onActivityCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "onDestroy");
        // Empties the row adapter when the fragment is destroyed, if it is an ArrayObjectAdapter.
        removeAllItems();
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        // Only changes the grid when the value actually differs from its current extra layout
        // space.
        if (getVerticalGridView() != null
                && getVerticalGridView().getExtraLayoutSpace() != extraLayoutSpace) {
            Logger.v(TAG, "setExtraLayoutSpace,space:" + extraLayoutSpace);
            getVerticalGridView().setExtraLayoutSpace(extraLayoutSpace);
        }
    }

    public void setOnTabSwitchedListener(ITabSwitchedListener listener) {
        this.mITabSwitchedListener = listener;
    }

    /**
     * Holds the direction of the animation it listens to: -1 until set, then 0 for entering or 8
     * for exiting.
     */
    class MwrapperAnimatorListenerAdapter extends AnimatorListenerAdapter {
        int enter = -1;

        public void setEnter(int enter) {
            this.enter = enter;
        }
    }

    /**
     * 设置滚动是否停止
     */
    private void setFrozen(boolean freeze) {
        this.freeze = freeze;
        // The flag is stored even when the grid is not a WrapperVerticalGridView, in which case
        // nothing is pushed to the view.
        if (getVerticalGridView() != null && getVerticalGridView() instanceof WrapperVerticalGridView) {
            ((WrapperVerticalGridView) getVerticalGridView()).setFrozen(freeze);
        }
    }

    /**
     * 判断当前滚动是否停止
     */
    private boolean isFrozen() {
        return freeze;
    }

    /**
     * 解除滚动停止
     */
    public void unFrozen() {
        if (isFrozen()) {
            setFrozen(false);
        }
    }

    /**
     * Forwards a scroll state to each visible block layout so it can recompute full visibility;
     * flow holders are ignored.
     */
    public void updateFullVisibleState(final RecyclerView recyclerView, final int newScrollState) {
        traversalBlockViewHolder(getVisiableViewHolders(), new TraversalViewHolderHandler() {
            @Override
            public void onTraversalBlockLayoutViewHolder(BlockLayoutPresenter.ViewHolder vh) {
                BlockLayout layout = vh.getBlockLayout();
                if (layout != null) {
                    layout.updateFullVisibleState(recyclerView, newScrollState);
                }
            }

            @Override
            public void onTraversalFlowViewHolder(IFlowViewHolder vh) {

            }
        });
    }

    public void updateHadTab(boolean isChild) {
        // Single-tab mode on a non-history page gives 240 for a child page and
        // ContainerListAlignTop_JiJian (128) otherwise; all other cases give 320 for a child page
        // and 240 otherwise. The result is applied at once through setAlignment.
        if (TemporaryTemplateManager.INSTANCE() != null && TemporaryTemplateManager.INSTANCE().isSingleTabMode() && !isHistoryFragment) {
            Log.d(TAG, "updateHadTab isChild isSingleTabMode");
            mContainerListAlignTop = isChild ? 240 : ContainerListAlignTop_JiJian;
        } else {
            mContainerListAlignTop = isChild ? 320 : 240;
        }
        Log.d(TAG, "updateHadTab isChild " + isChild + ",mContainerListAlignTop " + mContainerListAlignTop);
        setAlignment(mContainerListAlignTop);
    }
}
