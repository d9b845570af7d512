/*
 * Shows a home-screen block with the user's recent watch history, switching among an empty-state
 * child, a single large entry, or two stacked entries, each with a bottom title bar. History is
 * read on an IO pool thread by LoadingHistoryTask, and the result is posted back through mHandler
 * into refreshView, which compares it with the mDayHistoryList snapshot. It decides which children
 * to show and where focus goes. Loading starts from onBind, onPageActiveChanged or
 * onMainActivityOnResume, and a ContentObserver registered on the history provider URI reloads on
 * each database change until onUnBind unregisters it. Separately, initUi loads the block
 * background through the image loader, whose callbacks store the bitmap that onDraw and the
 * empty-state child paint.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.HistoryItemView;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NewRecentWatchBlockView extends BlockView implements ImageLoadingListener, PageStateObserver {

    public static String TAG = "NewRecentWatchBlockView";

    /**
     * Child type codes handed to HistoryItemView.setupViewType when each child is created in
     * createBaseView.
     */
    public static final int CHILD_TYPE_NO_WATCH = 1;
    public static final int CHILD_TYPE_ONE_WATCH = 2;
    public static final int CHILD_TYPE_BOTTOM_TITLE = 3;
    /**
     * Five fixed children created once. refreshView switches only their visibility and data, and
     * their tags are read back during focus checks.
     */
    private HistoryItemView noHisView ,topHisView, midHisView,bigHisView,bottomTitle;

    private BlockResourceBean resourceBean;

    /**
     * URIs of background images still in flight: added when loading starts, removed on completion
     * or failure.
     */
    private HashSet<String> mLoadingBitmapList = new HashSet<>();

    /**
     * Number of entries in the last list refreshView accepted. onDraw reads it to choose between
     * painting the background itself and handing it to noHisView.
     */
    private volatile int mCurrentItemCount = 0;

    private FrameLayout mWatchHistoryParent;

    /**
     * Snapshot of the last accepted history list. refreshView compares its size with new results,
     * and getExposedSubBlockInfo reads video ids from it.
     */
    private List<HistoryFavoriteBean> mDayHistoryList = new ArrayList<>();

    private Context mContext = null;

    /**
     * Runs on the IO pool: reads the current tab mode, queries video history for that mode with 2
     * as an argument, and passes the list to onWatchHistoryLoaded on that same worker thread.
     * Subclasses must hop back to the UI thread before touching views.
     */
    private abstract class LoadingHistoryTask extends NamedRunnable {
        public LoadingHistoryTask(String name, Object... args) {
            super(name, args);
        }

        @Override
        protected void execute() {
            String mode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
            List<HistoryFavoriteBean> watchHistories = new VideoHistoryOperateImpl().queryOnlyVideoHistoryWithMode(getContext().getApplicationContext(), 2, mode);
            onWatchHistoryLoaded(watchHistories);
        }

        public abstract void onWatchHistoryLoaded(List<HistoryFavoriteBean> watchHistories);
    }

    public NewRecentWatchBlockView(final Context context, final BlockBean blockBean) {
        super(context);
        initView(context, blockBean);
    }


    /**
     * Builds the fixed view tree: an unclipped FrameLayout sized to the block bean's width and
     * height, holding all five history children. Focus goes to descendants first, and focus
     * scaling is off for the block. The default nine-patch is what onDraw paints until a
     * background bitmap arrives.
     */
    private void initView(final Context context, final BlockBean blockBean) {
        mContext = context;
        setBlockBean(blockBean);
        setClipChildren(false);
        setClipToPadding(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        mWatchHistoryParent = new FrameLayout(context);
        mWatchHistoryParent.setClipChildren(false);
        mWatchHistoryParent.setClipToPadding(false);
        mWatchHistoryParent.setLayoutParams(new FrameLayout.LayoutParams((int) blockBean.width(), (int) blockBean.height()));
        addView(mWatchHistoryParent);
        createBaseView();
        this.enableFocusScale = false;
        mDefaultNinePosterDrawable = ResourceManager.getInstance()
            .getDrawable(getDefaultNineDrawableId());
    }

    /**
     * isDataLoaded turns true after the first posted refreshView call, even if that call returned
     * early because the page was hidden.
     */
    private boolean isTabPageActive = false;
    private boolean isDataLoaded = false;
    /**
     * 是否已注册数据监听器
     */
    private boolean mIsRegisterDataObserver = false;

    /**
     * Created once per view and reused across bind cycles, so a single instance is registered and
     * unregistered.
     */
    private final ContentObserver mHistoryObserver = new HistoryObserver(null, this);

    /**
     * Always queues a fresh history load, but registers the observer only once. The flag prevents
     * duplicate registrations when bind, resume and page-activation calls overlap.
     */
    private void loadAndRegisterData() {
        Logger.i(TAG, "loadAndRegisterData...");
        loadHisData();
        if (!mIsRegisterDataObserver) {
            Uri historyUri = new Uri.Builder().scheme("content")
                    .authority("com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER")
                    .path("/HistoryTableName").build();
            Logger.i(TAG, "loadAndRegisterData: historyUri is:" + historyUri);
            getContext().getContentResolver().registerContentObserver(historyUri,
                    true, mHistoryObserver);
            mIsRegisterDataObserver = true;
        }
    }

    /**
     * Left and right searches start from the block itself rather than the focused child, so
     * horizontal navigation leaves the block instead of moving between its stacked children. Up
     * and down still move between children.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return super.focusSearch(this, direction);
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
    }

    /**
     * A preloaded page skips loading here. Data then comes from a later resume or activation
     * callback.
     */
    @Override
    public void onBind() {
        super.onBind();
        Log.d(TAG, "onBind will loaddata.");
        if (bean!=null&&bean.getPageBean()!=null&&bean.getPageBean().isPreloaded()){
            Log.d(TAG, "is perload will return.");
            return;
        }
        loadAndRegisterData();
    }

    /**
     * Clearing the flag lets the next loadAndRegisterData register the observer again after a
     * rebind.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
        Logger.i(TAG, "onUnBind..");
        getContext().getContentResolver().unregisterContentObserver(mHistoryObserver);
        mIsRegisterDataObserver = false;
    }

    /**
     * The worker thread only queries. refreshView and the isDataLoaded update run through
     * mHandler, after any earlier posted work.
     */
    private void loadHisData() {
        Log.d(TAG, "load his data.");
        ThreadUtils.post2IoThreadPool(new LoadingHistoryTask("RecentWatch") {
            @Override
            public void onWatchHistoryLoaded(final List<HistoryFavoriteBean> watchHistories) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView(watchHistories);
                        isDataLoaded = true;
                    }
                });

            }
        });
    }

    /**
     * Nothing happens when bitmap loading is off. A resource whose type passes the
     * "drawableId".endsWith check uses a local drawable and drops any background bitmap. Otherwise
     * the first resource URL is loaded asynchronously, capped at the child size, and the result
     * arrives in onLoadingComplete. An empty resource list leaves the current background in place.
     */
    @Override
    protected void initUi() {
        if (!isLoadBitmap){
            return;
        }
        super.initUi();
        List<BlockResourceBean> resourceBeans = bean.getResourceBean();
        if(resourceBeans.size() > 0) {
            resourceBean = resourceBeans.get(0);
            if (resourceBean == null) {
                return;
            }
            if (!TextUtils.isEmpty(resourceBean.getType()) && "drawableId".endsWith(resourceBean.getType())) {
                mBackGroundBitMap = null;
                mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(resourceBean.getDrawableResId());
            } else {
                ImageSize maxSize = new ImageSize((int) (getChildWidth() / 1f), (int) (getChildHeight() / 1f));
                NonViewAware aware = ImageLoaderUtil.ImageLoaderLoadImage(resourceBean.getUrl(), maxSize, DisplayViewUtil.getNullDisplayOption(), this);
                // The pending image task is kept in the base class map under its own id.
                mImageLoaderTaskAware.put(aware.getId(),aware);
            }
        }
    }

    /**
     * 保存当前数据的副本.
     */
    private void deepCloneList(List<HistoryFavoriteBean> list) {
            mDayHistoryList.clear();
            for (int i = 0; i < list.size(); i++) {
                HistoryFavoriteBean his = new HistoryFavoriteBean();
                his.setVideoId(list.get(i).getVideoId());
                his.setVideoName(list.get(i).getVideoName());
                his.setCurrentPosition(list.get(i).getCurrentPosition());
                his.setDuration(list.get(i).getDuration());
                mDayHistoryList.add(his);
            }
    }

    /**
     * Nothing is updated while the page is not visible, and a later load has to apply the data. A
     * change in entry count counts as a data change. Equal non-zero counts only refresh item
     * contents without changing visibility or focus, and two empty results in a row return early.
     * Example: a snapshot of 1 entry and a new result of 2 switches from bigHisView to topHisView
     * plus midHisView.
     */
    private void refreshView(List<HistoryFavoriteBean> watchHistories) {
        if (getBlockBean()!=null&&getBlockBean().getPageBean()!=null){
            boolean isVisiable = getBlockBean().getPageBean().isVisiable();
            Log.d(TAG, "refreshView, isVisiable:" + isVisiable);
            if (!isVisiable) {
                return;
            }
        }

        boolean needInvalidate = false;
        boolean hasDataChanged = false;
        if (watchHistories.size() != mDayHistoryList.size()) {
            hasDataChanged = true;
            Log.d(TAG, "watchHistories size:" + watchHistories.size() + " mDayHistoryList size:" + mDayHistoryList.size());
        } else {
            if (watchHistories.size() == 0) {
                Log.d(TAG, "no data changed!");
                return;
            }
        }
        // The snapshot is replaced before the branches run, so the next call compares against this
        // result.
        deepCloneList(watchHistories);
        Log.d(TAG, "10watchHistories size:" + watchHistories.size() + " 10mDayHistoryList size:" + mDayHistoryList.size());
        if (watchHistories != null) {
            mCurrentItemCount = watchHistories.size();
        }

        //数据个数为  0
        if (watchHistories.size() == 0) {
            needInvalidate = true;
            if(hasDataChanged){
                //数据变化
                if (noHisView != null) {
                    noHisView.setVisibility(VISIBLE);
                    // Casting the context to Activity means this path requires the view to be
                    // built with an Activity context. Focus is looked up window-wide to see
                    // whether it sits on one of this block's items.
                    ViewGroup contentView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
                    View exteriorFocus = contentView.findFocus();
                    // Focus moves to noHisView only when another HistoryItemView (not noHisView)
                    // holds it. Focus elsewhere on the page is left alone.
                    if (exteriorFocus instanceof HistoryItemView) {
                        if (exteriorFocus != null && exteriorFocus.getTag() != null && !exteriorFocus.getTag().toString().equalsIgnoreCase("noHisView")) {
                            noHisView.requestLayout();
                            noHisView.requestFocus();
                            if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                                noHisView.setBackgroundImage(mBackGroundBitMap);
                            }
                        }
                    }
                }
                // Every data-bearing child and the title are hidden, so only the empty state stays
                // visible.
                if (topHisView != null)
                    topHisView.setVisibility(GONE);
                if (midHisView != null)
                    midHisView.setVisibility(GONE);
                if (bigHisView != null)
                    bigHisView.setVisibility(GONE);
                if (bottomTitle != null)
                    bottomTitle.setVisibility(GONE);
            }

        }//数据个数为  1
        else if (watchHistories.size() == 1) {
            needInvalidate = true;
            if(hasDataChanged){
                // One entry uses the large single-item child instead of the top and middle pair.
                if (bigHisView != null) {
                    bigHisView.setVisibility(VISIBLE);
                    bigHisView.setHisItemData(watchHistories.get(0));
                }

                if (bottomTitle != null) {
                    bottomTitle.setVisibility(VISIBLE);
                    ViewGroup contentView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
                    View exteriorFocus =  contentView.findFocus();
                    //焦点在其它HistoryItemView上时,移到bottomTitle
                    if(exteriorFocus instanceof  HistoryItemView){
                        if(exteriorFocus != null && exteriorFocus.getTag() != null &&
                                !exteriorFocus.getTag().toString().equalsIgnoreCase("bottomTitle")) {
                            bottomTitle.requestFocus();
                        }
                    }
                }
                if (topHisView != null)
                    topHisView.setVisibility(GONE);
                if (midHisView != null)
                    midHisView.setVisibility(GONE);
                if (noHisView != null)
                    noHisView.setVisibility(GONE);
            }else {
               if(bigHisView != null)
                bigHisView.setHisItemData(watchHistories.get(0));
            }
        }//数据个数为  2
        else if (watchHistories.size() == 2) {
            needInvalidate = true;
            //数据变化
            if(hasDataChanged){
                if (topHisView != null) {
                    topHisView.setVisibility(VISIBLE);
                    topHisView.setHisItemData(watchHistories.get(0));
                }
                if (midHisView != null) {
                    midHisView.setVisibility(VISIBLE);
                    midHisView.setHisItemData(watchHistories.get(1));
                }
                if (bottomTitle != null) {
                    bottomTitle.setVisibility(VISIBLE);
                    ViewGroup contentView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
                    View exteriorFocus =  contentView.findFocus();
                    if(exteriorFocus instanceof  HistoryItemView){
                        if(exteriorFocus != null && exteriorFocus.getTag() != null &&
                                !exteriorFocus.getTag().toString().equalsIgnoreCase("bottomTitle")) {
                            bottomTitle.requestFocus();
                        }
                    }
                }
                if (noHisView != null)
                    noHisView.setVisibility(GONE);
                if (bigHisView != null)
                    bigHisView.setVisibility(GONE);
            }else {
                //数据不变，不触发焦点变化.
                Log.d(TAG, "refreshView data size 2 subview performSubClick:" + topHisView.toString());
                if (topHisView != null)
                    topHisView.setHisItemData(watchHistories.get(0));

                if (midHisView != null)
                    midHisView.setHisItemData(watchHistories.get(1));
            }

        }

        // Redraws happen only when the layout changed. Content-only updates rely on the children
        // redrawing themselves.
        if (!hasDataChanged) {
            needInvalidate = false;
        }

        if (needInvalidate) {
            invalidate();
        }
    }

    /**
     * Adds children in this order: noHisView, topHisView, midHisView, then bigHisView inserted at
     * index 0 so it sits beneath the others, and bottomTitle last. Only noHisView starts visible,
     * so the block shows its empty state until the first refreshView.
     */
    private void createBaseView() {
        boolean needInvalidate = false;
        FrameLayout.LayoutParams childLp;
        //没有观看历史时
        noHisView = createChildView(CHILD_TYPE_NO_WATCH, null, 0,1);
        if(mBackGroundBitMap != null&&!mBackGroundBitMap.isRecycled()) {
            noHisView.setBackgroundImage(mBackGroundBitMap);
        }
        noHisView.setTag("noHisView");
        mWatchHistoryParent.addView(noHisView);

        //创建顶部的ItemView
        //两个条目View(上、下),刷新数据的时候控制View的隐藏.
        topHisView = createChildView(CHILD_TYPE_ONE_WATCH, null, 0,3);
        topHisView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.history_item_first));
        childLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLp.gravity = Gravity.CENTER_HORIZONTAL;
        mWatchHistoryParent.addView(topHisView,childLp);
        topHisView.setTag("topHisView");
        topHisView.setVisibility(GONE);

        //创建底部的ItemView.
        midHisView = createChildView(CHILD_TYPE_ONE_WATCH, null, 1,3);
        midHisView.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.history_item_middle));
        FrameLayout.LayoutParams childLayOut = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLayOut.gravity = Gravity.CENTER;
        // The negative top margin pulls the middle item up by 4 pixels so it overlaps the top
        // item's edge.
        childLayOut.setMargins(0, -4,0,0);
        mWatchHistoryParent.addView(midHisView,childLayOut);
        midHisView.setTag("midHisView");
        midHisView.setVisibility(GONE);

        //只有1个观看历史时的View

        bigHisView = createChildView(CHILD_TYPE_ONE_WATCH, null, 0,2);
        bigHisView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.history_item_first));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mWatchHistoryParent.addView(bigHisView,0,lp);
        bigHisView.setTag("bigHisView");
        bigHisView.setVisibility(GONE);

        //创建底部标题
        bottomTitle = createChildView(CHILD_TYPE_BOTTOM_TITLE, null, 1,1);
        bottomTitle.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.history_item_bottom));
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom.gravity = Gravity.BOTTOM;
        mWatchHistoryParent.addView(bottomTitle,bottom);
        bottomTitle.setTag("bottomTitle");
        bottomTitle.setVisibility(GONE);

        if (mCurrentItemCount == 0) {
            needInvalidate = true;
        }
        if (mCurrentItemCount > 0 && needInvalidate) {
            invalidate();
        }
    }


    /**
     * Configures the new item with the type, this block's bean and the flag. The favorites and pos
     * arguments are not forwarded.
     */
    private HistoryItemView createChildView(final int type, final List<HistoryFavoriteBean> favorites, final int pos,int flag) {
        HistoryItemView hisView = new HistoryItemView(getContext());
        hisView.setupViewType(type,bean, null,flag);
        return hisView;
    }

    /**
     * Once data is loaded and empty, the block paints no background itself. It passes the bitmap
     * to the visible noHisView instead. In every other case (before data arrives, or with entries)
     * it draws the loaded bitmap into the child rect, falling back to the default nine-patch.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect childRect = getChildRect();
        Log.d(TAG, "mCurrentItemCount==" + mCurrentItemCount);
        Log.d(TAG, "isDataLoaded==" + isDataLoaded);
        if (mCurrentItemCount <= 0 && isDataLoaded) {//为空的时候才来初始化
            if (mCurrentItemCount == 0) {
                if (noHisView != null && noHisView.getVisibility() == VISIBLE) {
                    if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled())
                        noHisView.setBackgroundImage(mBackGroundBitMap);
                }
            }
        } else {
            if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                drawBackGroundBitmap(canvas, mBackGroundBitMap, childRect);
            } else if (mDefaultNinePosterDrawable != null) {
                mDefaultNinePosterDrawable.setBounds(childRect);
                mDefaultNinePosterDrawable.draw(canvas);
            }
        }

    }

    /**
     * Success and failure both remove the URI, so the set holds only loads still pending.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        mLoadingBitmapList.add(imageUri);
    }

    /**
     * Failures are forwarded with their reason to the BI report API. The background stays whatever
     * was set before.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        mLoadingBitmapList.remove(imageUri);
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    /**
     * After the normal request, the nearest enclosing HorizontalGridView is also asked to lay out,
     * but only when the direct parent already has a layout pending. This lets the grid pick up
     * size changes from this block.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        HorizontalGridView parent = getHorizontalGridViewParent();
        if (parent != null && getParent() != null) {
            if (getParent().isLayoutRequested())
                parent.requestLayout();
        }
    }

    /**
     * Walks up the parent chain and returns the nearest HorizontalGridView ancestor, or null when
     * the view is detached or has none.
     */
    public HorizontalGridView getHorizontalGridViewParent() {
        ViewParent viewParent = getParent();
        while (viewParent != null) {
            if (viewParent instanceof HorizontalGridView) {
                return (HorizontalGridView) viewParent;
            }
            viewParent = viewParent.getParent();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick...");
    }

    /**
     * The click parameter is ignored, and every click opens the recents screen.
     */
    @Override
    public void click(String getClickParam) {
        clickEntry();
    }

    @Override
    public int getDefaultNineDrawableId() {
        return R.drawable.recent_watch_default;
    }

    @Override
    public boolean isSelf() {
        return true;
    }


    /**
     * When bitmap loading is off, the delivered bitmap is recycled and dropped. A bitmap whose URI
     * matches the first resource URL, ignoring case, replaces the background: the old bitmap is
     * recycled first and the default drawable is cleared, so onDraw switches to the bitmap.
     * Reading resource 0 assumes the resource list is non-empty.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mLoadingBitmapList.remove(imageUri);
        if (!isLoadBitmap){
            if(loadedImage != null&&!loadedImage.isRecycled()) {
                loadedImage.recycle();
            }
            return;
        }
        if(!TextUtils.isEmpty(imageUri)) {
            if (imageUri.equalsIgnoreCase(bean.getResourceBean().get(0).getUrl())) {
                if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                    mBackGroundBitMap.recycle();
                }
                mBackGroundBitMap = loadedImage;
                mDefaultNinePosterDrawable = null;
            }
            Log.d(TAG, "onLoadingComplete== isDataLoaded " + isDataLoaded);
            // With loaded, empty history the bitmap goes only to the visible noHisView and no
            // layout is requested. Otherwise a layout pass is requested so the block redraws with
            // the new background.
            if (isDataLoaded) {
                if (mDayHistoryList.size() == 0) {
                    if (noHisView != null && noHisView.getVisibility() == VISIBLE) {
                        noHisView.setBackgroundImage(mBackGroundBitMap);
                        return;
                    }
                }
                requestLayout();
            }else {
                //在isDataLoaded=false情况下，由于是异步先加载了无收藏;
                //但是后面加载好无收藏背景后，需要重新加载.
                if (noHisView != null && noHisView.getVisibility() == VISIBLE) {
                    noHisView.setBackgroundImage(mBackGroundBitMap);
                }
            }
        }
    }


    /**
     * Always contains one generic entry. With one history item, its video id entry is inserted in
     * front: [video, generic]. With two, both are appended after it: [generic, video0, video1].
     * Counts other than one or two add nothing beyond the generic entry.
     */
    @Override
    protected List<SubBlockInfo> getExposedSubBlockInfo() {
        Log.d(TAG, "getExposedSubBlockInfo");
        if(mDayHistoryList != null) {
            List<SubBlockInfo> subBeans = new ArrayList<>();
            Log.d(TAG, "dayHistoryList.size()=" + mDayHistoryList.size());
            SubBlockInfo subBeanEmpty = new SubBlockInfo();
            subBeanEmpty.setSubBlockName("历史收藏");
            subBeanEmpty.setSubBlockContent("历史收藏");
            subBeans.add(subBeanEmpty);
            if (mDayHistoryList.size() == 1) {
                SubBlockInfo subBean1 = new SubBlockInfo();
                subBean1.setSubBlockName("历史收藏");
                subBean1.setSubBlockContent(mDayHistoryList.get(0).getVideoId());
                subBeans.add(0, subBean1);

            } else if (mDayHistoryList.size() == 2) {
                SubBlockInfo subBean1 = new SubBlockInfo();
                subBean1.setSubBlockName("历史收藏");
                subBean1.setSubBlockContent(mDayHistoryList.get(0).getVideoId());
                subBeans.add(subBean1);

                SubBlockInfo subBean2 = new SubBlockInfo();
                subBean2.setSubBlockName("历史收藏");
                subBean2.setSubBlockContent(mDayHistoryList.get(1).getVideoId());
                subBeans.add(subBean2);

            }
            Log.d(TAG, "subBeans.size()=" + subBeans.size());
            return subBeans;
        }
        return null;
    }

    /**
     * Sends an implicit intent with the recents action from the view's context. startActivity
     * throws if no activity resolves it.
     */
    @Override
    public void clickEntry() {
        Intent intent = new Intent();
        intent.setAction("com.ralsadex.cyberui.RECENTS");
        getContext().startActivity(intent);
    }

    /**
     * Only reports the click event for the sub-block. It starts no navigation.
     */
    public void performSubClick(SubBlockInfo subBlockInfo) {
        Log.d(TAG, "performSubClick");
        tryOnlyReportClickEvent(subBlockInfo);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView immersionBlockView) {
        return false;
    }

    /**
     * Returning to the main activity reloads history and re-registers the observer if needed, but
     * only when the block's page is visible. This also covers preloaded pages skipped in onBind.
     */
    @Override
    public void onMainActivityOnResume(String activityName) {
        super.onMainActivityOnResume(activityName);
        if (getBlockBean()!=null&&getBlockBean().getPageBean()!=null){
            boolean isVisiable = getBlockBean().getPageBean().isVisiable();
            Log.d(TAG, "onresume loaddata isVisiable " + isVisiable);
            if (isVisiable) {
                loadAndRegisterData();
            }
        }
    }

    /**
     * Activation of a preloaded page returns early, so neither data nor isTabPageActive changes.
     * Deactivation only records the state and leaves the observer registered.
     */
    @Override
    public void onPageActiveChanged(boolean isActive) {
        Log.d(TAG, "isActive=" + isActive + ", isTabPageActive" + isTabPageActive);
        if (isActive) {
            if (bean!=null&&bean.getPageBean()!=null&&bean.getPageBean().isPreloaded()){
                Log.d(TAG, "is perload will return.");
                return;
            }
            isTabPageActive = isActive;
                loadAndRegisterData();
        } else {
            isTabPageActive = isActive;
        }

    }

    @Override
    public void onPageVisiableChanged(boolean isVisiable) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }


    /**
     * Static and holding the block only weakly, so the registered observer does not keep a
     * detached view alive. Changes arriving after the view is collected are ignored. With a null
     * handler, onChange may run off the UI thread, which is why it only queues loadHisData.
     */
    private static class HistoryObserver extends ContentObserver {
        private WeakReference<NewRecentWatchBlockView> mNewRecentWatchBlockViewRef;
        public HistoryObserver(Handler handler, NewRecentWatchBlockView blockView) {
            super(handler);
            mNewRecentWatchBlockViewRef = new WeakReference<>(blockView);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.i(TAG, "onChange: data changed");
            NewRecentWatchBlockView blockView = mNewRecentWatchBlockViewRef.get();
            if (blockView != null) {
                blockView.loadHisData();
            }
        }
    }

}
