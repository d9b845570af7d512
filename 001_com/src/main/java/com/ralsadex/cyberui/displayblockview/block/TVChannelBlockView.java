/*
 * Shows a TV input-source block: a video window on the left and a vertical, scrollable list of
 * input sources on its right, fed by a per-view TvViewModel. onBind inflates the layout, registers
 * listeners and observes the model, and each emitted item list sizes the window, rebuilds the row
 * beans, scrolls to the restored source and schedules an exposure report. Exposure runs through
 * one delayed runnable that is re-posted on resume, scroll idle and page activation and cancelled
 * on pause, scrolling or page deactivation. Two sets remember what was already reported and are
 * cleared whenever the block leaves full view or the page pauses. Activity lifecycle callbacks,
 * clicks and network changes are forwarded to the window view.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.util.BlockReportUtil;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.TVSourceViewAdapterBean;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvItem;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvStateRestore;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvViewModel;
import com.ralsadex.cyberui.displayblockview.tvwindow.TvWindowUtils;
import com.ralsadex.cyberui.displayblockview.view.TVSourceCellLayout;
import com.ralsadex.cyberui.displayblockview.view.TVSourceView;
import com.ralsadex.cyberui.displayblockview.view.TVSourceViewPresenter;
import com.ralsadex.cyberui.displayblockview.view.TVWindowCellLayout;
import com.ralsadex.cyberui.displayblockview.view.TVWindowView;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.tv.ISourceListChangeListener;
import com.ralsadex.cyberui.tv.SourceItem;
import com.ralsadex.cyberui.tv.SourceManager;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.tvmanager.TTvCommonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own ViewModelStoreOwner so the TvViewModel lives in this view's store, as a
 * LifecycleObserver for the host's ON_PAUSE, and as an application activity-callback listener only
 * while attached to a window.
 */
public class TVChannelBlockView extends BlockView implements PageStateObserver,
        Application.ActivityLifecycleCallbacks, ViewModelStoreOwner, LifecycleObserver {
    private final String TAG = "TVChannelBlockView";
    private Context mContext = null;
    private TVWindowView mTVWindowView = null;
    private TVWindowCellLayout mCellLayout;
    private VerticalGridView mSourceRecyclerView;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Backing list for the source adapter, rebuilt on every model emission; adapter position i is
     * index i here, which getPosBySourceType and the exposure pass rely on.
     */
    private final ArrayList<TVSourceViewAdapterBean> mSourceViewDataList = new ArrayList<>();

    /**
     * At most this many rows share the list height; longer lists keep that row height and scroll.
     */
    private final int sourceVisibleCountMax = 5;
    /**
     * Cached bounds of the video window cell, recomputed only when layout changes and reapplied on
     * every layout pass.
     */
    private final Rect mDrawRect = new Rect();

    /**
     * Delays in milliseconds passed to postDelayed by exposeInnerData.
     */
    private final int EXPOSE_DATA_DELAY_SHORT = 1000;
    private final int EXPOSE_DATA_DELAY_LONG = 2500;

    /**
     * Full list changes are ignored; a plug or unplug only toggles the green dot on the first
     * attached row whose source type equals sourceId.
     */
    private final ISourceListChangeListener mSourceListChangeListener =
            new ISourceListChangeListener() {
                @Override
                public void onSourceListChange(ArrayList<SourceItem> sourceList) {
                }

                @Override
                public void onSourceInsertChange(int sourceId, boolean isInsert) {
                    Logger.v(TAG, "onSourceInsertChange sourceId:" + sourceId + " insert:" + isInsert);
                    if (mSourceRecyclerView == null) {
                        return;
                    }
                    // Only rows that currently have a child view are checked, so a row scrolled
                    // out of the grid is not updated here.
                    int count = mSourceRecyclerView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = mSourceRecyclerView.getChildAt(i);
                        if (child instanceof TVSourceCellLayout) {
                            TVSourceView sourceView = ((TVSourceCellLayout) child).getTVSourceView();
                            if (sourceView == null) {
                                continue;
                            }
                            int type = sourceView.getSourceType();
                            if (sourceId == type) {
                                sourceView.showGreenDot(isInsert);
                                break;
                            }
                        }
                    }
                }
            };

    /**
     * Runs on each model emission: counts items of type -2 (which turn on video in the window) and
     * names starting with "AV". The window is set up before the list because initRecyclerView
     * reads tvW through getTVDisplayFocusRect, and scrollToLastPos needs the freshly filled
     * mSourceViewDataList. With names "HDMI1","AV1" avCount is 1, so the AV row is shown as plain
     * "AV"; with "AV1","AV2" both names stay as they are.
     */
    private final Observer<List<TvItem>> mObserver = list -> {
        int size = list.size();
        boolean hasVod = false;
        int avCount = 0;
        for (int i = 0; i < size; i++) {
            TvItem tvItem = list.get(i);
            if (tvItem.getType() == -2) {
                hasVod = true;
            }
            // getName() is dereferenced directly, so every item must carry a non-null name.
            if (tvItem.getName().startsWith("AV")) {
                avCount++;
            }
        }
        initTvWindowView(hasVod, avCount);
        initRecyclerView(list, avCount);
        scrollToLastPos();
        if (bean != null && bean.getPageBean() != null) {
            exposeInnerData(true, EXPOSE_DATA_DELAY_LONG);
        }
    };

    /**
     * Reports a click on the window itself at sub-block position 0, with the window's state text
     * as content and a resource picked by the window's current source type.
     */
    private final View.OnClickListener mTvWindowOnClickListener = view -> {
        Logger.d(TAG, "TvWindowOnClick");

        int curSourceType = mTVWindowView.getCurSourceType();
        SubBlockInfo subBlockInfo = new SubBlockInfo();
        subBlockInfo.setSubBlockName("信源窗");
        subBlockInfo.setSubBlockPos(0);
        subBlockInfo.setSubBlockContent(mTVWindowView.getStateDescription_2());
        BlockReportUtil.reportBlockViewClick(bean,
                findResourceBySourceType(curSourceType),
                getExtraString(), subBlockInfo,
                getVenusExposedContent(), getVenusClickContent(), getExtraClickContent());
    };

    /**
     * Row sizes set by computeLayoutValue; sourceitemHLast also takes the integer-division
     * remainder so the last row fills the height exactly.
     */
    private int sourceitemW = 0;
    private int sourceitemH = 0;
    private int sourceitemHLast = 0;

    @Override
    protected void addAllCornerView() {
        // 本block无角标展示
    }

    @Override
    public boolean avoidOuterExposed() {
        // 拦截外部聚焦上报逻辑
        return true;
    }

    @Override
    public boolean needChildPadding() {
        return true;
    }

    /**
     * Width of the video area without focus padding; set in initTvWindowView and
     * computeLayoutValue and read by getTVDisplayFocusRect, so it is 0 until the first data
     * emission.
     */
    private int tvW = 0;

    /**
     * The context is cast to Activity, so the view must be created with an activity. The focus
     * padding is read from the nine-patch before any layout math, and the resource list is
     * reordered before init so everything later sees the new order.
     */
    public TVChannelBlockView(Context context, BlockBean bean) {
        super(context);
        Logger.v(TAG, "init");
        mMainActivity = (Activity) context;
        mFocusDrawable = (NinePatchDrawable) ResourceManager.getInstance().getDrawable(R.drawable.focus_rect_tv);
        mFocusDrawable.getPadding(mFocusPadding);
        setBlockBean(bean);
        shuffleResource(bean);
        init(context);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClickable(false);
        enableFocusScale = false;
    }

    /**
     * Randomises the bean's own resource list in place when it has more than one entry, so the new
     * order is visible to every other holder of this bean.
     */
    private void shuffleResource(BlockBean blockBean) {
        if (blockBean != null) {
            List<BlockResourceBean> list = blockBean.getResourceBean();
            if (list != null && list.size() > 1) {
                Collections.reverse(list);
                Collections.shuffle(list);
            }
        }
    }

    /**
     * Store owned by this view; the TvViewModel obtained in init is scoped to it.
     */
    private final ViewModelStore modelStore = new ViewModelStore();

    @Override
    public ViewModelStore getViewModelStore() {
        return modelStore;
    }

    private TvViewModel mModel;

    private void init(Context context) {
        mContext = context;
        // The model key is this instance's hashCode, so each block view instance gets its own
        // model.
        mModel = TvViewModel.Companion.obtainTvViewModel(String.valueOf(hashCode()), this);
    }

    /**
     * Forces the reported-item sets empty and cancels any pending exposure, so the next resume
     * reports every visible row again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        Logger.d(TAG, "onStop");
        checkClearReportedRecord(true);
        exposeInnerData(false, 0);
    }

    /**
     * Emptying both sets lets the next exposure pass report every fully visible row and the window
     * again; without force it only happens when the block is not fully on screen.
     */
    private void checkClearReportedRecord(boolean forceClear) {
        if (forceClear || !isFullVisible()) {
            Logger.d(TAG, "checkClearReportedRecord");
            mExportedItems.clear();
            mWindowExportedStr.clear();
        }
    }

    /**
     * Moves the speech corner right by the left focus padding and lowers its bottom offset by the
     * bottom padding, so it sits inside the visible frame rather than on the focus glow.
     */
    @Override
    protected void adjustSpeechCornerOffset(int baseOffsetLeft, int baseOffsetBottom) {
        super.adjustSpeechCornerOffset(baseOffsetLeft + getFocusPadding().left,
                baseOffsetBottom - getFocusPadding().bottom);
    }

    /**
     * Schedules exposure with the long delay, giving the page time to settle after the activity
     * resumes.
     */
    @Override
    public void onMainActivityOnResume(String groupId) {
        super.onMainActivityOnResume(groupId);
        exposeInnerData(true, EXPOSE_DATA_DELAY_LONG);
    }

    /**
     * Looks up the window views from the inflated layout, so it only works after onBind has added
     * tv_channel_widget.
     */
    private void initTvWindowView(boolean hasVod, int avCount) {
        mCellLayout = findViewById(R.id.tvCellLayout);
        mCellLayout.setHomeMainActivity(getHomeMainActivity());
        mTVWindowView = findViewById(R.id.tvwindowview);
        mTVWindowView.setBlockBean(bean);
        mTVWindowView.setFocusAndPaddingRect(mFocusPadding, null);

        // Content area inside the focus padding; the same formula appears in computeLayoutValue.
        int width = getBaseLayoutParams().right() - getBaseLayoutParams().left()
                - mFocusPadding.left - mFocusPadding.right;
        int height = getBaseLayoutParams().bottom() - getBaseLayoutParams().top()
                - mFocusPadding.top - mFocusPadding.bottom;

        // Takes 720/864 of the content width, capped at 16:9 of the height. Example: content
        // 864x410 gives 720 and a cap of 728, so tvW is 720; with content 864x360 the cap is 640,
        // so tvW is 640.
        tvW = getVideoPlayWidth(width * 720 / 864, height); // 小窗与信源的占比
        mTVWindowView.setWH(tvW, height);
        mTVWindowView.setonTvWindowClickListener(mTvWindowOnClickListener);
        mTVWindowView.setHasVideoData(hasVod);
        // Passes true when at most one AV source exists, the same case in which AV rows are
        // renamed to "AV".
        mTVWindowView.setOneAV(avCount <= 1);
        // Called last so the window binds with size, listener and flags already set.
        mTVWindowView.onBind();
    }

    /**
     * Places the clip background and the grid to the right of the window's focus rect, installs a
     * fresh adapter, then fills it with one bean per model item.
     */
    private void initRecyclerView(List<TvItem> list, int avCount) {
        Rect rect = getTVDisplayFocusRect();
        ImageView clipView = findViewById(R.id.source_bg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The background starts where the window's focus frame ends, minus its right padding, so
        // it butts against the visible window edge.
        layoutParams.leftMargin = rect.right - mFocusPadding.right;
        layoutParams.topMargin = mFocusPadding.top;
        layoutParams.rightMargin = mFocusPadding.right;
        layoutParams.bottomMargin = mFocusPadding.bottom;
        clipView.setLayoutParams(layoutParams);

        mSourceRecyclerView = findViewById(R.id.source_recycler_view);
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The grid starts a further padding width to the left so its cells' focus frames overlap
        // the background edge.
        layoutParams.leftMargin = rect.right - mFocusPadding.right * 2;
        layoutParams.topMargin = mFocusPadding.top; //使得recycleview与整个focus边距相等
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = mFocusPadding.bottom;
        Logger.i(TAG, "layout margin l:" + layoutParams.leftMargin
                + " t:" + layoutParams.topMargin
                + " r:" + layoutParams.rightMargin
                + " b:" + layoutParams.bottomMargin);
        mSourceRecyclerView.setLayoutParams(layoutParams);
        // Fixed size and unclipped children let focused rows draw their frame beyond the cell
        // bounds.
        mSourceRecyclerView.setHasFixedSize(true);
        mSourceRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mSourceRecyclerView.setClipChildren(false);

        // 设置Adapter
        TVSourceViewPresenter presenter = new TVSourceViewPresenter();
        ArrayObjectAdapter objectAdapter = new ArrayObjectAdapter(presenter);
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(objectAdapter);

        mSourceRecyclerView.setAdapter(adapter);
        // getOnScrollListener hands back one shared listener instance.
        mSourceRecyclerView.addOnScrollListener(getOnScrollListener());

        // Must run before the loop because each bean copies sourceitemW and sourceitemH.
        computeLayoutValue(list.size());
        Logger.i(TAG, "sourceitemW " + sourceitemW + ",sourceitemH " + sourceitemH);

        // 将信源列表加入到recyclerView
        mSourceViewDataList.clear();
        for (int i = 0; i < list.size(); i++) {
            TvItem item = list.get(i);
            String sourceName = item.getName();
            String itemname = sourceName;
            // AV names collapse to "AV" only when there is at most one AV item; the collapsed name
            // is then what getSourceTypeByName resolves.
            if (sourceName.startsWith("AV")) {
                if (avCount <= 1) {
                    itemname = "AV";
                }
            }
            // Every row except the last draws a split line.
            boolean isshowSplitLine = i != list.size() - 1;
            TVSourceViewAdapterBean itemdata = new TVSourceViewAdapterBean(bean, isshowSplitLine, itemname,
                    getSourceTypeByName(itemname));
            itemdata.setLayoutW(sourceitemW);
            itemdata.setLayoutH(sourceitemH);
            itemdata.setLeft(mFocusPadding.left);
            itemdata.setTvChannelView(this);
            // Type -2 rows are flagged as video and carry -2 as their source type so later lookups
            // by -2 find them.
            if (item.getType() == -2) {
                itemdata.setVideo(true);
                itemdata.setSourceType(-2);
            }
            if (item.getType() == -4) {
                itemdata.setSourceType(-4);
            }
            // 最后一项高度处理
            if (i == list.size() - 1 && list.size() <= sourceVisibleCountMax) {
                // Only when every row fits on screen does the last row get the height with the
                // remainder; in a scrolling list all rows keep the same height.
                itemdata.setLayoutH(sourceitemHLast);
            }
            mSourceViewDataList.add(itemdata);
        }

        // Replaces the adapter's contents wholesale; no diff callback is given.
        objectAdapter.setItems(mSourceViewDataList, null);
    }

    public TVWindowView getTvWindowView() {
        return mTVWindowView;
    }

    /**
     * Restores the list to the row matching the last saved window state; an unknown state or
     * missing row scrolls to position 0.
     */
    private void scrollToLastPos() {
        int state = TvStateRestore.Companion.checkAndFetchLastState(bean);
        int pos = getPosByState(state);
        mSourceRecyclerView.scrollToPosition(pos);
    }

    /**
     * State 2 maps to the -2 row, state 1 to the -4 row and state 3 to the type of the last saved
     * input; any other state searches for type 0.
     */
    private int getPosByState(int state) {
        int sourceType = 0;
        if (state == 2) {
            sourceType = -2;
        } else if (state == 1) {
            sourceType = -4;
        } else if (state == 3) {
            sourceType = SourceManager.getInstance().getCurrentSourceType(TTvCommonManager.getInstance(mContext).getLastestSavedSource());
        }
        return getPosBySourceType(sourceType);
    }

    /**
     * indexOf(null) yields -1 when no row matches, and max turns that into 0, so callers always
     * get a valid first-row position.
     */
    private int getPosBySourceType(int sourceType) {
        TVSourceViewAdapterBean target = getItemBeanBySourceType(sourceType);
        return Math.max(mSourceViewDataList.indexOf(target), 0);
    }

    /**
     * Linear search returning the first bean with that source type, or null when there is none.
     */
    private TVSourceViewAdapterBean getItemBeanBySourceType(int sourceType) {
        int size = mSourceViewDataList.size();
        for (int i = 0; i < size; i++) {
            TVSourceViewAdapterBean viewAdapterBean = mSourceViewDataList.get(i);
            if (viewAdapterBean.getSourceType() == sourceType) {
                return viewAdapterBean;
            }
        }
        return null;
    }

    /**
     * Order matters: the lifecycle observer and the inflated layout come first, then the source
     * listener, then the items observer, and loadItems last so mObserver finds the views it looks
     * up. The context is cast to LifecycleOwner for observe, so it must be one.
     */
    @Override
    public void onBind() {
        super.onBind();
        Logger.v(TAG, "TVChannelBlockView onBind in");
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().addObserver(this);
        }
        // The layout is added at the full drawing-rect size of the block, not the padded content
        // size.
        View layout = inflate(mContext, R.layout.tv_channel_widget, null);
        final BaseBlockView.LayoutParams lp = new BaseBlockView.LayoutParams(getBaseLayoutParams().getDrawingRect().width(), getBaseLayoutParams().getDrawingRect().height());
        addView(layout, lp);
        SourceManager.getInstance().addSourceListChangeListener(mSourceListChangeListener);
        mModel.getItems().observe(((LifecycleOwner) getContext()), mObserver);
        mModel.loadItems(bean);
    }

    /**
     * Undoes each registration made in onBind and unbinds the window if it was ever created.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
        Logger.v(TAG, "onUnBind");
        SourceManager.getInstance().removeSourceListChangeListener(mSourceListChangeListener);
        if (mTVWindowView != null) {
            mTVWindowView.onUnBind();
        }
        mModel.getItems().removeObserver(mObserver);
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().removeObserver(this);
        }
    }

    /**
     * Does nothing before the first data emission, since mCellLayout is only looked up then.
     */
    public void tvWindowRequestFocus() {
        if (mCellLayout != null) {
            mCellLayout.requestFocus();
        }
    }

    public void checkTvWindowValidity() {
        if (mTVWindowView != null) {
            mTVWindowView.checkTvWindowValidity();
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Logger.v(TAG, "focusSearch, focused = " + focused + ", direction = " + direction);
        return super.focusSearch(focused, direction);
    }

    /**
     * Focus arriving from above or below goes straight to the video window cell; other directions,
     * or a missing cell, use default focus handling.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Logger.v(TAG, "requestFocus");
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            // 上下进入时焦点落到小窗view
            if (mCellLayout != null) {
                return mCellLayout.requestFocus();
            }
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void callHideTV() {
        if (mTVWindowView != null) {
            mTVWindowView.hideTvView();
        }
    }

    /**
     * Matches the name case-insensitively against each source's common name. If nothing matches,
     * names starting with "AV" yield 5 and everything else, null included, yields 1; for example
     * "hdmi1" resolves to the type of a source named "HDMI1".
     */
    private int getSourceTypeByName(String sourceName) {
        List<SourceItem> list = SourceManager.getInstance().getAllSourceList();
        Logger.v(TAG, "getSourceTypeByName sourceName:" + sourceName + " list:" + list);
        for (int i = 0; i < list.size(); i++) {
            SourceItem item = list.get(i);
            if (sourceName != null && sourceName.equalsIgnoreCase(item.getSourceCommonName())) {
                return item.getSourceType();
            }
        }
        if (sourceName != null && sourceName.startsWith("AV")) {
            Logger.v(TAG, "startsWith 'AV', default return TVSourceConst.SOURCE_AV1;");
            return 5;
        }
        return 1;
    }

    /**
     * Window width plus both focus paddings over the full block height, capped to 16:9 of that
     * height. Example: tvW 720 with padding 20 and 20 gives 760; a height of 450 caps at 800, so
     * the rect is 760x450.
     */
    public Rect getTVDisplayFocusRect() {
        int w = mFocusPadding.left + tvW + mFocusPadding.right;
        int h = getBaseLayoutParams().bottom() - getBaseLayoutParams().top();
        if (w > h * (16f / 9f)) {
            w = (int) (h * (16f / 9f));
        }
        return new Rect(0, 0, w, h);
    }

    /**
     * Returns the smaller of the offered width and 16:9 of the height, so the video never grows
     * wider than that ratio.
     */
    private int getVideoPlayWidth(int w, int h) {
        int ratioWidth = (int) (h * (16f / 9f));
        return Math.min(w, ratioWidth);
    }

    /**
     * Moves focus out of the block only when the down key is pressed on the last source row;
     * otherwise the grid handles the key and moves between rows itself.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.v(TAG, "keyAction:" + event.getAction());
        // 处理信源栏按下事件，焦点移动到下边卡点
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                View currentFocusedView = findFocus();
                if (currentFocusedView instanceof TVSourceCellLayout) {
                    if (mSourceRecyclerView.getSelectedPosition()
                            == mSourceRecyclerView.getAdapter().getItemCount() - 1) {
                        // 焦点在最后一项时跳转到下个卡点
                        View nextView = FocusFinder.getInstance()
                                .findNextFocus((ViewGroup) getRootView(), mSourceRecyclerView, View.FOCUS_DOWN);
                        if (nextView != null) {
                            nextView.requestFocus();
                            // Consuming the event stops the grid from handling the same key press.
                            return true;
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Splits the content height evenly over at most five rows. Example: height 410 with 3 sources
     * gives rows of 136 and a last row of 136 + 410 % 136 = 138, filling 410 exactly; with 7
     * sources rows are 82 and the grid scrolls.
     */
    private void computeLayoutValue(int newSourceCount) {
        int width = getBaseLayoutParams().right() - getBaseLayoutParams().left() - mFocusPadding.left - mFocusPadding.right;
        int height = getBaseLayoutParams().bottom() - getBaseLayoutParams().top() - mFocusPadding.top
                - mFocusPadding.bottom;

        tvW = getVideoPlayWidth(width * 720 / 864, height);

        Logger.i("ZZZ", "tvW " + tvW + ",totalWidth " + width + ",height " + height);

        // Rows take whatever width the window leaves.
        sourceitemW = width - tvW;
        if (newSourceCount > sourceVisibleCountMax) {
            // 屏幕源列表只占有sourceVisibleCountMax的总sourcelist,多出来的用UI可滚动
            sourceitemH = height / sourceVisibleCountMax;
        } else {
            sourceitemH = height / newSourceCount;
        }
        sourceitemHLast = sourceitemH + height % sourceitemH;
        Logger.v(TAG, "computeLayoutValue....., getCanDisplayHeight() = " + getCanDisplayHeight()
                + ", sourceitemH = " + sourceitemH + ", sourceitemHLast = " + sourceitemHLast);
    }


    /**
     * Lays the window cell out at its computed rect on every pass, overriding wherever the
     * inflated layout placed it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (changed) {
            mDrawRect.set(getTVDisplayFocusRect());
            Logger.v(TAG, "onLayout l:" + l + " t:" + t + " r:" + r + " b:" + b + " rect:" + mDrawRect);
        }
        if (mCellLayout != null) {
            mCellLayout.layout(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom);
        }
    }

    /**
     * Clicks go to the window once it exists; before that the base block handles them.
     */
    @Override
    public void onClick(View v) {
        Logger.v(TAG, "onClick");
        if (mTVWindowView != null) {
            mTVWindowView.onClick(v);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    /*********************** lifeCycle Callback*********************/

    @Override
    public void onNetworkStateChanged(boolean isNetworkAvailable) {
        // Forwards the change to the window view once it exists.
        super.onNetworkStateChanged(isNetworkAvailable);
        if (mTVWindowView != null) {
            mTVWindowView.onNetworkStateChanged(isNetworkAvailable);
        }
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();

        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (mTVWindowView != null) {
            mTVWindowView.destoryOnRemoved();
        }
    }

    @Override
    public void destory() {
        // Destroys the window view along with the block.
        super.destory();
        if (mTVWindowView != null) {
            mTVWindowView.destory();
        }
    }

    @Override
    public void onVScrollState(int lastState) {
        if (mTVWindowView != null) {
            mTVWindowView.onVScrollState(lastState);
        }
        if (lastState == RecyclerView.SCROLL_STATE_IDLE) {
            exposeInnerData(true, EXPOSE_DATA_DELAY_SHORT);
        } else {
            exposeInnerData(false, 0);
        }
        checkClearReportedRecord(false);
    }

    @Override
    public void onPageVisiableChanged(boolean isPageVisiable) {
    }

    @Override
    public void onPageActiveChanged(boolean isPageActive) {
        if (mTVWindowView != null) {
            mTVWindowView.onPageActiveChanged(isPageActive);
        }
        checkClearReportedRecord(true);
        exposeInnerData(isPageActive, EXPOSE_DATA_DELAY_SHORT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContextUtil.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * The activity passed to the constructor; callbacks from any other activity are ignored below.
     */
    private final Activity mMainActivity;

    @Override
    public void onActivityPaused(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        if (mTVWindowView != null) {
            mTVWindowView.onActivityPaused();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        if (mTVWindowView != null) {
            mTVWindowView.onActivityResumed();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        if (mTVWindowView != null) {
            mTVWindowView.onActivityStarted();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mMainActivity != activity) {
            return;
        }
        if (mTVWindowView != null) {
            mTVWindowView.onActivityStopped();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    /**
     * The position follows the window state: 3 uses the window's current source row, 1 the -4 row
     * and 2 the -2 row, and any other state leaves 0. Without a window the info carries only the
     * name.
     */
    @Override
    protected SubBlockInfo getBaseSubBlockInfo() {
        SubBlockInfo subBlockInfo = new SubBlockInfo();
        subBlockInfo.setSubBlockName("信源窗");
        if (mTVWindowView != null) {
            int curState = mTVWindowView.getCurrentState();
            subBlockInfo.setSubBlockContent(mTVWindowView.getStateDescription_2());
            int pos = 0;
            switch (curState) {
                case 3: //信源
                    pos = getPosBySourceType(mTVWindowView.getCurSourceType());
                    break;
                case 1: // 业务信源
                    pos = getPosBySourceType(-4);
                    break;
                case 2:
                    pos = getPosBySourceType(-2);
                    break;
            }
            subBlockInfo.setSubBlockPos(pos);
        }

        return subBlockInfo;
    }


    /**
     * Position is 1-based, matching the exposure keys; an unknown type gives position 1 and empty
     * content.
     */
    public SubBlockInfo generateItemSubBlockInfo(int sourceType) {
        final SubBlockInfo subBlockInfo = new SubBlockInfo();
        subBlockInfo.setSubBlockName("信源窗");
        subBlockInfo.setSubBlockPos(getPosBySourceType(sourceType) + 1);
        // The lookup runs twice, once for the null check and once for the name.
        subBlockInfo.setSubBlockContent(getItemBeanBySourceType(sourceType) == null ? "" : getItemBeanBySourceType(sourceType).getName());
        return subBlockInfo;
    }

    /**
     * Reports only the window entry, with its position forced to 0 whatever the window state.
     */
    @Override
    protected List<SubBlockInfo> getExposedSubBlockInfo() {
        final List<SubBlockInfo> infoList = new ArrayList<>();
        final SubBlockInfo baseBlockInfo = getBaseSubBlockInfo();
        baseBlockInfo.setSubBlockPos(0);
        infoList.add(baseBlockInfo);
        return infoList;
    }

    /**
     * Debounces exposure: each call removes the pending runnable before posting again, so only the
     * last request's delay counts. Example: an idle scroll posts at 1000 ms; a resume 500 ms later
     * replaces it, and the report runs 2500 ms after the resume. A false flag, missing bean or
     * preloaded page only cancels.
     */
    private void exposeInnerData(boolean isExpose, int delayshort) {
        if (!isExpose || bean == null || bean.getPageBean().isPreloaded()) {
            if (mInnerExposedDataRunnable != null) {
                removeCallbacks(mInnerExposedDataRunnable);
            }
            return;
        }
        if (mInnerExposedDataRunnable == null) {
            mInnerExposedDataRunnable = new InnerExposedDataRunnable();
        } else {
            removeCallbacks(mInnerExposedDataRunnable);
        }
        postDelayed(mInnerExposedDataRunnable, delayshort);
    }

    //------------------------- 数据上报相关 --------------

    private InnerExposedDataRunnable mInnerExposedDataRunnable;
    /**
     * 已经上报过的item名称
     */
    private final Set<String> mExportedItems = new HashSet<>();

    /**
     * Source types of the window already reported since the last clear.
     */
    private final Set<Integer> mWindowExportedStr = new HashSet<>();

    /**
     * The window switches source first; the click report then uses the item's 1-based row position
     * and the shown name. It assumes the window exists, which holds once rows have been built.
     */
    public void onItemClick(TVSourceView tvSourceView, int sourceType, TVSourceViewAdapterBean adapterBean, String itemName) {
        mTVWindowView.onItemClick(tvSourceView, sourceType, adapterBean, itemName);
        final SubBlockInfo subBlockInfo = generateItemSubBlockInfo(sourceType);
        subBlockInfo.setSubBlockContent(itemName);
        BlockReportUtil.reportBlockViewClick(bean,
                findResourceBySourceType(sourceType),
                getExtraString(), subBlockInfo,
                getVenusExposedContent(), getVenusClickContent(), getExtraClickContent());
    }

    /**
     * Only types -4 and -2 map to a resource: -4 to the bean's business data and -2 to the
     * window's current rotating video; any other type returns null.
     */
    private BlockResourceBean findResourceBySourceType(int sourceType) {
        BlockResourceBean resourceBean = null;
        if (sourceType == -4) {
            resourceBean = TvWindowUtils.Companion.findBusinessData(bean);
        } else if (sourceType == -2
                && mTVWindowView.getCurrentRotateResource() != null) {
            resourceBean = (BlockResourceBean) mTVWindowView.getCurrentRotateResource().getResourceBean();
        }
        return resourceBean;
    }

    /**
     * Returns the context as owner only when it is a ComponentActivity; otherwise onBind and
     * onUnBind skip the lifecycle observer.
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        if (context instanceof ComponentActivity) {
            return (LifecycleOwner) context;
        }
        return null;
    }

    /**
     * Same idle and cancel rule as onVScrollState, applied to scrolling inside the source grid.
     */
    private RecyclerView.OnScrollListener getOnScrollListener() {
        if (mOnScrollListener == null) {
            mOnScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        exposeInnerData(true, EXPOSE_DATA_DELAY_SHORT);
                    } else {
                        exposeInnerData(false, 0);
                    }
                }
            };
        }
        return mOnScrollListener;
    }

    /**
     * Collects rows that became fully visible and not yet reported, turns each into an info string
     * and sends them to the BI report API in size-limited batches.
     */
    private class InnerExposedDataRunnable implements Runnable {
        // 需要上报的item position 以及 对应的信源类型
        Map<Integer, Integer> mItemSourceTypeMaps = new HashMap<>();

        @Override
        public void run() {
            if (!isFullVisible()) {
                Logger.d(TAG, "tv channel not full return");
                return;
            }
            updateDescriptionMaps(); // 存入到集合

            Logger.d(TAG, "updateDescriptionMaps mItemSourceTypeMaps size:" + mItemSourceTypeMaps.size());

            if (mItemSourceTypeMaps.isEmpty()) {
                Logger.d(TAG, "InnerExposedDataRunnable map null");
                return;
            }
            // 生成 exposedContent 与 subBlockContent, 超过长度上限拆分上报
            BlockLayout.ExposedBaseInfo exposedBaseInfo = getExposedBaseInfo();
            if (exposedBaseInfo == null) {
                Logger.d(TAG, "InnerExposedDataRunnable exposedBaseInfo null");
                return;
            }
            // excontent joins item infos with "|" and report_str joins event objects with "&", so
            // both hold the same number of entries per batch.
            StringBuilder excontent = new StringBuilder();
            StringBuilder report_str = new StringBuilder();

            List<String> reportStrList = new ArrayList<>();
            List<String> exconTentStrList = new ArrayList<>();

            try {
                for (Map.Entry<Integer, Integer> entry : mItemSourceTypeMaps.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    String childInfo = getItemExposedinfo(entry.getKey(), entry.getValue());
                    // Defaults to "0"; only -2 and -4 entries carry a resource report string.
                    String eventObj = "0";
                    if (entry.getValue() != null) {
                        if (entry.getValue() == -2) {
                            if (mTVWindowView != null && mTVWindowView.getCurrentRotateResource() != null) {
                                eventObj = ((BlockResourceBean) mTVWindowView.getCurrentRotateResource().getResourceBean()).getReport_str();
                            }
                        } else if (entry.getValue() == -4) {
                            BlockResourceBean resourceBean = TvWindowUtils.Companion.findBusinessData(TVChannelBlockView.this.bean);
                            if (resourceBean != null) {
                                eventObj = resourceBean.getReport_str();
                            }
                        }
                    }
                    Logger.v(TAG, "InnerExposedDataRunnable child info:" + childInfo + " entry.getValue():" + entry.getValue());
                    int len = excontent.length();
                    int len2 = report_str.length();
                    // Entries whose info is empty are skipped in both builders, keeping the two
                    // strings aligned.
                    if (childInfo != null && childInfo.length() > 0) {
                        // 单次曝光内容超过上限，需新的队列上报
                        if (len > 180 || len2 > 180) {
                            exconTentStrList.add(excontent.toString());
                            reportStrList.add(report_str.toString());
                            excontent = new StringBuilder();
                            report_str = new StringBuilder();

                        }
                        if (excontent.length() > 0) {
                            excontent.append("|");
                            report_str.append("&");
                        }
                        excontent.append(childInfo);
                        report_str.append(eventObj);
                    }
                }
            } catch (Exception e) {
                // Any failure while building drops the whole pass without reporting.
                Logger.v(TAG, Log.getStackTraceString(e));// 数据源有被移除风险,规避crash
                return;
            }
            // The batch still open after the loop is always added, so there is at least one report
            // per pass.
            exconTentStrList.add(excontent.toString());
            reportStrList.add(report_str.toString());
            for (int i = 0; i < exconTentStrList.size(); i++) {
                excontent = new StringBuilder(exconTentStrList.get(i));
                report_str = new StringBuilder(reportStrList.get(i));
                Logger.d(TAG, "InnerExposedDataRunnable excontenttempstr : " + excontent);
                Logger.d(TAG, "InnerExposedDataRunnable report_strtempstr : " + report_str);
                // Sends one report per batch; everything except the two joined strings is the same
                // for each batch.
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JU0UG4YE7",
                        25,
                        exposedBaseInfo.tabID,
                        exposedBaseInfo.columnsID,
                        exposedBaseInfo.columnsname,
                        exposedBaseInfo.columnsposition,
                        exposedBaseInfo.tabsecondid,
                        exposedBaseInfo.tabsecondname,
                        exposedBaseInfo.tabsecondIndex,
                        exposedBaseInfo.columnsSecondID,
                        exposedBaseInfo.columnssecondname,
                        exposedBaseInfo.columnssecondposition,
                        exposedBaseInfo.templateid,
                        exposedBaseInfo.tabnote,
                        exposedBaseInfo.tabname,
                        exposedBaseInfo.tabindex,
                        excontent.toString(), report_str.toString(), "", "", "",
                        exposedBaseInfo.changcol,
                        exposedBaseInfo.column_type,
                        exposedBaseInfo.layout_type,
                        VodCpManager.getInstance().getCurrentCpName(),
                        exposedBaseInfo.venus_content,
                        exposedBaseInfo.displayType);
            }
        }

        /**
         * Rebuilds the map from scratch. A row counts when its view holder is bound, its local
         * visible rect exists, its top is not clipped (or it has focus) and the whole height is
         * visible. Rows are deduplicated by name through mExportedItems.
         */
        private void updateDescriptionMaps() {
            mItemSourceTypeMaps.clear();

            if (mSourceRecyclerView == null || mSourceRecyclerView.getAdapter() == null) {
                return;
            }

            int itemCount = mSourceRecyclerView.getAdapter().getItemCount();
            final Rect rect = new Rect();
            for (int i = 0; i < itemCount; i++) {
                // findViewHolderForAdapterPosition returns null for rows without a bound view, so
                // off-screen rows are skipped.
                final ItemBridgeAdapter.ViewHolder vh = (ItemBridgeAdapter.ViewHolder) mSourceRecyclerView.findViewHolderForAdapterPosition(i);
                if (vh != null) {
                    boolean isVisible = vh.itemView.getLocalVisibleRect(rect);
                    Logger.v(TAG, "InnerExposedDataRunnable "
                            + i + ",rect:" + rect
                            + " vh:" + vh.itemView.getHeight()
                            + " focus:" + vh.itemView.hasFocus()
                            + " visible:" + isVisible);
                    // 完整可见（或有焦点）的item才上报
                    if (isVisible && (rect.top >= 0 || vh.itemView.hasFocus())
                            && rect.height() >= vh.itemView.getHeight()) {
                        // Adapter count and data list can briefly differ; this stops before
                        // indexing past the list.
                        if (i >= mSourceViewDataList.size()) {
                            // 数据源可能被移除，这里规避crash
                            break;
                        }
                        TVSourceViewAdapterBean item = mSourceViewDataList.get(i);
                        if (!mExportedItems.contains(item.getName())) {
                            mItemSourceTypeMaps.put(i + 1, item.getSourceType());
                            mExportedItems.add(item.getName());
                        }
                    }
                }
            }

            // The window entry at key 0 is added only alongside at least one new row, and only
            // once per source type until the records are cleared.
            if (!mItemSourceTypeMaps.isEmpty() && mTVWindowView != null) {
                if (!mWindowExportedStr.contains(mTVWindowView.getCurSourceType())) {
                    mWindowExportedStr.add(mTVWindowView.getCurSourceType()); // 拼缓存避免重复上报
                    mItemSourceTypeMaps.put(0, mTVWindowView.getCurSourceType());
                }
            }
        }


        /**
         * Builds one item's info string. The source name is the business url for -4, the rotating
         * video id for -2 and the manager's name for other types, and rows (position above 0) get
         * a title or vod prefix. Returns empty when there is no bean.
         */
        private String getItemExposedinfo(int itemposition, int totalSourceType) {
            String sourcename = "empty";
            BlockResourceBean resource = null;
            if (totalSourceType == -4) {
                resource = TvWindowUtils.Companion.findBusinessData(bean);
                String bussiness = "";
                if (resource != null) {
                    bussiness = resource.getMainTitle();
                }
                if (resource != null) {
                    // The window entry (position 0) uses the bare url; rows prefix it with the
                    // business main title and "_".
                    sourcename = itemposition == 0 ? resource.url : bussiness + "_" + resource.url;
                }
            } else {
                if (totalSourceType != -2) {
                    sourcename = SourceManager.getInstance().getSourceName(totalSourceType);
                } else {
                    // Assumes the window exists whenever a -2 entry is reported.
                    PIPVideoController.MediaResource currentResource = mTVWindowView.getCurrentRotateResource();
                    resource = currentResource == null ? null : (BlockResourceBean) currentResource.getResourceBean();
                    if (currentResource != null) {
                        sourcename = itemposition == 0 ? currentResource.getVideoId() :
                                getResources().getString(R.string.tvwindow_vod) + "_" + currentResource.getVideoId();
                    }
                }
            }
            String exlayoutxy = "0";
            String excontent = "";
            String ocl = "";
            String IsRecommend = "";
            String ptype = "";
            String opackage = "0";
            if (bean != null) {
                // Coordinates are written as "{a,b,c,d}" only when exactly four values exist;
                // otherwise "0" stays.
                if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
                    exlayoutxy = "{" + bean.getLayout_xy()[0] + "," + bean.getLayout_xy()[1] + "," + bean.getLayout_xy()[2] + "," + bean.getLayout_xy()[3] + "}";
                }
                IsRecommend = bean.getIsrecommend();
                ocl = bean.getAlgo_type();
                ptype = bean.getSource_type();

                // The package comes from the resource, or from its action when none is found; with
                // no resource it becomes an empty string.
                try {
                    String packageName = resource != null ? BlockResourceBeanUtil.getPackageName(resource) : null;
                    if (packageName != null && !packageName.isEmpty()) {
                        opackage = packageName;
                    } else {
                        opackage = (resource != null && resource.getActionBean() != null) ? resource.getActionBean().getAction() : "";
                    }
                } catch (Exception e) {
                    Logger.e(TAG, Logger.getStackTraceString(e));
                }
                List<SubBlockInfo> subBlockInfos = new ArrayList<>();
                SubBlockInfo subBlockInfo = new SubBlockInfo();
                subBlockInfo.setSubBlockName("信源窗");
                subBlockInfo.setSubBlockPos(itemposition);
                subBlockInfo.setSubBlockContent(sourcename);
                subBlockInfos.add(subBlockInfo);
                try {
                    // The content is a JSON array with this single sub-block; a serialisation
                    // failure leaves it empty.
                    excontent = GsonUtils.getGson().toJson(subBlockInfos);
                    subBlockInfos.clear();
                } catch (Exception e) {
                    Logger.v(TAG, Log.getStackTraceString(e));
                    excontent = "";
                }
                if (resource != null) {
                    // 注意 部分字段的顺序
                    String oid = String.valueOf(resource.getId());
                    String videoid = resource.getVid();
                    String licensid = resource.getLicence_id();
                    String statisType = resource.getStatis_type();
                    return generateExposedStr(exlayoutxy, oid, videoid, licensid, IsRecommend, ocl, ptype
                            , statisType
                            , opackage, excontent);
                } else {
                    // 注意 部分字段的顺序
                    return generateExposedStr(exlayoutxy, "", "", "", IsRecommend, ocl, ptype, "", opackage, excontent);
                }
            }


            // Reached only without a bean; run skips empty strings, so such entries produce
            // nothing in the report.
            return "";
        }
    }
}
