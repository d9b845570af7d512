package com.ralsadex.cyberui.displayblockview.block.immmersion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IChildrenBlockView;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.ImmersionBlockViewHelper;
import com.ralsadex.cyberui.displayblockview.block.immmersion.presenter.ImmersionGridBlockPresenter;
import com.ralsadex.cyberui.displayblockview.block.immmersion.util.ImmersionBlockUtil;
import com.ralsadex.cyberui.displayblockview.block.immmersion.view.SingleImmersionItemView;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.HandfreeStateUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.tab.view.ITabView;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.SubBlockInfo;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.cyberui.widget.block.VideoPlayCallback;
import com.ralsadex.ff.component.animer.immersive.ImmersiveData;
import com.ralsadex.ff.component.animer.immersive.ImmersivePosterAnimationView;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.uicompat.TCLTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as a block view and as a video, page, lifecycle and main-scroll listener; most behaviour
 * depends on the host context supplied through mImmersionViewAction and on bean holding a tab,
 * page and resource list.
 */
public class ImmersionBlockView extends BlockView implements  VideoPlayCallback, PageStateObserver, LifecycleObserver, IChildrenBlockView, IHomeMainActivity.IHomeMainScrollChangedListener {

    private static final String TAG = ImmersionBlockView.class.getSimpleName();

    /**
     * Header views, found in initWidget and filled by onBindTitleImage from the selected resource.
     */
    private TCLTextView mDescription;
    private ImageView mIvLogo;
    private TCLTextView mTitle;
    private TCLTextView mTvSummary;

    /**
     * Row of resources below the header; its selection drives the block, and ImmersionLoopHandler
     * scrolls it directly.
     */
    protected HorizontalGridView mRvBottomBlockList;
    /**
     * Inflated with attachToRoot true, so inflate returns this block itself and the findViewById
     * lookups run over the merged layout.
     */
    private View itemView;

    /**
     * Handle of the last title-image load, passed to ImageLoaderUtil.cancelDisplayTask in
     * onVScrollState.
     */
    private NonViewAware mTitleAware;

    //圈选标识 1代表视频    0代表图片
    private int mCurrentSelectedType;

    /**
     * Backing list of the row; filled from bean.getResourceBean in onBind and refilled in
     * onBlockDataChanged, and its size is where the auto-advance wraps to 0.
     */
    private ArrayObjectAdapter mGridAdapter;

    /**
     * Kept so onUnBind can remove the same instance and bindRecyclerView can put it back on the
     * row.
     */
    private OnChildViewHolderSelectedListener onChildViewHolderSelectedListener;


    /**
     * Only message kind the loop handler acts on; sendLunboMsg removes pending copies first, so at
     * most one is queued.
     */
    private static final int AUTO_MSG = 1;
    /**
     * Created in onBind, so sendLunboMsg and stopLunboMsg must not run before the first bind.
     */
    private ImmersionLoopHandler mImmersionLoopHandler;
    /**
     * Host actions for the PIP video, the mask view and panel visibility; set only when the
     * constructing context implements IImmersionViewAction, and most methods call it without a
     * null check.
     */
    private IImmersionViewAction mImmersionViewAction;
    /**
     * Last scheduled hands-free notification, kept so a newer call can cancel it and only the
     * latest one runs.
     */
    private Runnable onHandFreeScrollStateChangedRunnable;

    private ImmersionBlockView mCurImmBlockView;

    // 记录圈选的index，默认都为0
    private int mSelecetedIndex = 0;

    /**
     * Created once in onAttachedToWindow and reused, so onDetachedFromWindow removes the same
     * instance that was added.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener;

    private ImmersionBlockViewHelper mImmersionBlockViewHelper;

    /**
     * Delay in ms between queueing an auto-advance and the handler moving the row on.
     */
    private static final long DURATION_AUTORUN = 4000;
    /**
     * Delay in ms before the loop start or stop decision after a selection or an idle vertical
     * scroll.
     */
    private static final long DURATION_SENDLUNBO = 100;

    /**
     * Answers false to the base-class query; video here is started by safePlayIndexVideo from
     * page, scroll and selection callbacks.
     */
    @Override
    public boolean enabelOnResumePlayVideo() {
        return false;
    }

    /**
     * Stores the bean, turns off focus scaling and the block's own focusability so focus can pass
     * to descendants such as the row, then inflates and looks up the header views. Listeners,
     * adapter and loop handler are only set up later, in onBind.
     */
    public ImmersionBlockView(final Context context, BlockBean bean) {
        super(context);
        if (context instanceof IImmersionViewAction) {
            mImmersionViewAction = (IImmersionViewAction) context;
        }
        this.bean = bean;
        enableFocusScale = false;
        setFocusable(false);

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        itemView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);
        initWidget();
    }

    /**
     * Looks up views in the inflated layout and sets the main title's typeface; any layout
     * returned by getLayoutRes must contain these ids.
     */
    protected void initWidget() {
        setClipChildren(false);
        setClipToPadding(false);
        //沉浸式下面的一排block
        mRvBottomBlockList = itemView.findViewById(R.id.bottomRv);
        mDescription = itemView.findViewById(R.id.description);
        mIvLogo = itemView.findViewById(R.id.titleImage_logo);
        mTitle = itemView.findViewById(R.id.titleImage_title);
        mTvSummary = itemView.findViewById(R.id.summary);
        mTitle.setTypeface(Typeface.create("NotoSansSC-Medium", Typeface.NORMAL));
    }

    /**
     * Subclasses can override this to inflate another layout, as long as it has the ids used in
     * initWidget.
     */
    protected int getLayoutRes() {
        return R.layout.main_blockview_immersion;
    }

    /**
     * Wires the block: host scroll listener, a new loop handler, the selection listener, an
     * idle-scroll hook, the helper and adapter, then the data, lifecycle observation and a first
     * exposure report. Each bind creates a new handler and adapter, replacing those of an earlier
     * bind.
     */
    @Override
    public void onBind() {
        super.onBind();
        // 监听mainActivity滚动
        IHomeMainActivity mainActivity = getHomeMainActivity();
        if (mainActivity != null) {
            mainActivity.setHomeMainScrollChangedListener(this);
        }

        mImmersionLoopHandler = new ImmersionLoopHandler(this,mImmersionViewAction);

        OnChildViewHolderSelectedListenerImpl onChildViewHolderSelectedListenerImpl = new OnChildViewHolderSelectedListenerImpl();
        onChildViewHolderSelectedListener = onChildViewHolderSelectedListenerImpl;
        mRvBottomBlockList.setOnChildViewHolderSelectedListener(onChildViewHolderSelectedListenerImpl);
        mRvBottomBlockList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //无焦点操作时，磨砂更新
                if (newState == RecyclerView.SCROLL_STATE_IDLE && HandfreeStateUtil.getHandfreeState()) {
                    startHandfreeCheckRunnableDelay();
                }
            }
        });

        mImmersionBlockViewHelper = new ImmersionBlockViewHelper(this);
        mImmersionBlockViewHelper.setBlockBean(bean);

        mGridAdapter = new ArrayObjectAdapter(new ImmersionGridBlockPresenter(mImmersionBlockViewHelper));
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(mGridAdapter);

        mRvBottomBlockList.setAdapter(itemBridgeAdapter);
        // Gap in pixels between row items.
        mRvBottomBlockList.setHorizontalSpacing(40);

        // Items go in at index 0 in bean's list order, so adapter positions match the list indices
        // used by getSelectedResource and by reporting.
        if(bean != null && bean.getResourceBean().size() > 0){
            mGridAdapter.addAll(0,bean.getResourceBean());
        }

        bindRecyclerView();

        // Only a ComponentActivity context yields an owner; otherwise the ON_RESUME, ON_PAUSE and
        // ON_STOP handlers below never run.
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().addObserver(this);
        }
        //首次上报曝光
        startReportExposedDelay(true);
    }

    /**
     * Restarts the 1 s exposure timer, or with false only cancels it; for preloaded pages the
     * timer is left alone. Removing first means a burst of calls leads to a single report 1 s
     * after the last call with true.
     */
    private void startReportExposedDelay(boolean startReport) {
        if(bean!=null && !bean.getPageBean().isPreloaded()){
            //去掉之前曝光定时器，防止曝光累积
            mHandler.removeCallbacks(mExposedRunnable);
            //启动定时器，开始曝光
            if(startReport){
                mHandler.postDelayed(mExposedRunnable,1000);
            }
        }
    }

    private void bindRecyclerView(){
        mRvBottomBlockList.setOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
    }

    /**
     * Schedules another exposure pass on main-activity resume; items still in mReportedResourceSet
     * are skipped unless onPause cleared it.
     */
    @Override
    public void onMainActivityOnResume(String from) {
        super.onMainActivityOnResume(from);
        startReportExposedDelay(true);
    }

    /**
     * Sets the wallpaper for a resource, only for the selected tab. Without a background url the
     * default wallpaper is restored. Otherwise it continues only when the panel is visible or the
     * block is fully visible, and then passes the url, plus immersive data when picture urls
     * exist, to the wallpaper manager.
     */
    private void onBindBackground(BlockResourceBean resourceBean) {
        if (!isSelectedTab()) {
            Log.v(TAG, "isSelectedTab false");
            return;
        }

        Log.d(TAG, "onBindBackground selectedResource = " + resourceBean.toString());
        String url = resourceBean.getBgUrl();
        if (TextUtils.isEmpty(url) || !isSelectedTab()) {
            // Exceptions from the wallpaper API are printed and swallowed, so the selection
            // handling that called this carries on.
            try {
                onSwitchVipInfoBitmap ( null);
                CA.of(WallPaperApi.class).managerApi().setWallPaper(getContext(), WallPaperDrawableData.newBuilder()
                        .sourceFrom(2)
                        .drawable(CA.of(WallPaperApi.class).managerApi().getCurrentDefaultWallpaperDrawable()).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Lets the host refresh the full-visible flag before it is read on the next line.
        checkThenUpdateFullVisibleState();
        if (!mImmersionViewAction.isPanelVisible() && !getFullVisibleState()) {
            return ;
        }
        ImmersiveData immersiveData = null;
        //沉浸式磨砂模式
        if (resourceBean.getPicture_urls() != null) {
            // Empty first argument, then the video url and picture urls; without picture urls
            // immersiveData stays null.
            immersiveData = new ImmersiveData("", resourceBean.getVideo_url(), resourceBean.getPicture_urls());
        }
        CA.of(WallPaperApi.class).managerApi().setWallPaper(getContext(),
                WallPaperDrawableData.newBuilder()
                        .sourceFrom(2)
                        .immersiveData(immersiveData)
                        .url(url)
                        .interceptor(()->{
                            onSwitchVipInfoBitmap(null);
                            checkThenUpdateFullVisibleState();
                            return !getFullVisibleState();
                        })
                        .build());
    }

    /**
     * Fills the header for a resource: a title image if it has one, else the text main title, then
     * the second title and the summary. A null resource returns without touching the views.
     */
    private void onBindTitleImage(BlockResourceBean resourceBean) {
        if(resourceBean == null){
            return;
        }
        adjuestMainTitleLayoutParams(resourceBean);
        String titleImage = resourceBean.getTitleImage();
        if (!TextUtils.isEmpty(titleImage)) {
            mTitle.setVisibility(View.GONE);
            // The text title is hidden at once, and the logo appears only when the load completes
            // and the resource selected by then has the same title-image url, so a late load for
            // an earlier selection is dropped.
            mTitleAware = ImageLoaderUtil.ImageLoaderLoadImage(titleImage, DisplayViewUtil.getNullDisplayOption(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.v(TAG, "onLoadingFailed, failReason==" + failReason.getType());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A recycled bitmap cannot be drawn, so it is not shown.
                    if (loadedImage.isRecycled())
                        return;
                    //只显示当前选中资源的标题图
                    if(TextUtils.equals(getSelectedResource().getTitleImage(), imageUri)){
                        mIvLogo.setVisibility(View.VISIBLE);
                        mIvLogo.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            mIvLogo.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(resourceBean.getMainTitle())){
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(resourceBean.getMainTitle());
                mIvLogo.setVisibility(View.GONE);
            } else {
                mTitle.setText("");
                mTitle.setVisibility(View.GONE);
            }
        }

        if(!TextUtils.isEmpty(resourceBean.getSencondTitle())){
            mDescription.setText(resourceBean.getSencondTitle());
            mDescription.setVisibility(View.VISIBLE);
        } else {
            mDescription.setText("");
            // INVISIBLE rather than GONE keeps the second title's space in the layout.
            mDescription.setVisibility(View.INVISIBLE);
        }

        List<String> actors = resourceBean.getActors();

        // Same emptiness test as adjuestMainTitleLayoutParams, so summary visibility and margins
        // agree.
        if ((actors == null || actors.size() == 0) && TextUtils.isEmpty(resourceBean.getPublishyear()) &&
                TextUtils.isEmpty(resourceBean.getRegions())) {
            mTvSummary.setText("");
            mTvSummary.setVisibility(View.GONE);
        } else {
            // Example: year "2019", region "US" and actors [A, B] give "2019US   A |B": year and
            // region run together, three spaces come before the first actor and " |" before each
            // later one.
            StringBuilder summary = new StringBuilder();
            summary.append(TextUtils.isEmpty(resourceBean.getPublishyear()) ? "" : resourceBean.getPublishyear());
            if (!TextUtils.isEmpty(resourceBean.getRegions())) {
                summary.append(resourceBean.getRegions());
            }
            if (actors != null && actors.size() > 0) {
                for (int i = 0; i < actors.size(); i++) {

                    if (i == 0) {
                        summary.append("   ");
                    } else {
                        summary.append(" |");
                    }

                    summary.append(actors.get(i));
                }
            }
            mTvSummary.setVisibility(View.VISIBLE);
            mTvSummary.setText(summary.toString());
        }
    }


    /**
     * Called on each selection: hides and stops any existing PIP video, then starts playback only
     * when the stored type and checkResourceVideoData with 71 both mark the selected resource as
     * video.
     */
    private void switchImmersionVideo() {
        if (!isSelectedTab()) {
            Log.v(TAG, "switchImmersionVideo return");
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.changeImmerPIPVideoViewVisibility(this,INVISIBLE);
            mImmersionViewAction.getImmerPIPVideoView(this).msgToStopPlayer();
        }
        Log.v(TAG, "isCurrentImageType:" + isCurrentImageType());

        if (!isCurrentImageType() && ImmersionBlockUtil.checkResourceVideoData(getSelectedResource(), 71) && isSelectedTab()) {
            safePlayIndexVideo();
        }
    }
    /**
     * Asks the host to recompute only while the flag is false; a true flag is used as is.
     */
    private void checkThenUpdateFullVisibleState() {
        if (!getFullVisibleState()) {
            IHomeMainActivity activity = getHomeMainActivity();
            if (activity != null) {
                activity.updateBlockFullVisibleState();
            }
        }
    }
    //视频播放操作
    public void safePlayIndexVideo() {
        if (!isSelectedTab()) {
            Logger.v(TAG, "safePlayIndexVideo not cur tab");
            return;
        }

        checkThenUpdateFullVisibleState();
        if (!getFullVisibleState()) {
            Logger.v(TAG, "safePlayIndexVideo not full visible");
            return;
        }

        int curPos = getSelectedPosition();
        if (hasPipVideoViewExist() && !mImmersionViewAction.getImmerPIPVideoView(this).hasDataManager()) {
            mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();
            mImmersionViewAction.resetImmerPIPVideoView(this);
        }
        if (!hasPipVideoViewExist()) {
            mImmersionViewAction.initImmerPIPVideoView(this, bean);
        }

        if (ImmersionBlockUtil.checkResourceVideoData(getSelectedResource(), 71)) {
            PIPVideoController immerPIPVideoView = mImmersionViewAction.getImmerPIPVideoView(this);

            // Reference comparison: when the controller's current media resource is the same
            // object as the one at curPos, playback is just permitted again; otherwise it switches
            // to curPos, passing 1000.
            if (immerPIPVideoView.getMediaResource(immerPIPVideoView.getCurrentMediaResourceIndex())
                    == immerPIPVideoView.getMediaResource(curPos)) { // 跟上次圈选的相同
                mImmersionViewAction.getImmerPIPVideoView(this).setPlayPermission(true);
            } else { // 换了新的资源，切换播放
                mImmersionViewAction.getImmerPIPVideoView(this).setResourceIndex(curPos, 1000);
            }
        }
    }

    /**
     * Writes a fixed size into the params object just passed to super: 1920 wide and 740 minus the
     * tab's vertical screen space high. Example: a space of 40.5 gives 699.5, truncated to 699 by
     * the int cast.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        params.width = 1920;
        params.height = (int)(740.0F - bean.getmTab().getSpaceVOnScreen());
        if (params instanceof BaseBlockView.LayoutParams) {
            setBaseLayoutParams((BaseBlockView.LayoutParams) params);
        }
    }

    /**
     * Caches whether the selected resource passes checkResourceVideoData: 1 for video, 0
     * otherwise. isCurrentImageType and the mask choice read this cache, so it must be refreshed
     * on each selection before they run.
     */
    protected void checkBlockResourceType() {
        if (ImmersionBlockUtil.checkResourceVideoData(getSelectedResource(), 71)) {
            mCurrentSelectedType = 1;
        } else {
            mCurrentSelectedType = 0;
        }
    }

    //返回当前是不是图片类型
    public boolean isCurrentImageType() {
        return mCurrentSelectedType == 0;
    }

    /**
     * On deactivation it tears down the PIP controller, stops the loop, clears the mask and
     * forgets reported items, so the next activation reports them again. On activation of the
     * selected tab it refreshes visibility, schedules the loop for non-video resources after 200
     * ms, rebinds the background and starts or rebuilds the video.
     */
    @Override
    public void onPageActiveChanged(boolean active) {
        Log.d(TAG, "onPageActiveChanged:" + active + "tabname:" + this.bean.getmTab().getName());
        if (!active) {//置为UI不可见
            if (hasPipVideoViewExist()) {
                mImmersionViewAction.getImmerPIPVideoView(this).setForceVisible(false);
                mImmersionViewAction.getImmerPIPVideoView(this).hideLoading();
                mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();//清除视频播放列表
                mImmersionViewAction.resetImmerPIPVideoView(this);
            }
        }

        if (!active) {
            stopLunboMsg();
            setVideoMaskBg(R.drawable.transparent);
            mReportedResourceSet.clear();
        }

        if (!isSelectedTab()) {
            Log.v(TAG, "onPageActiveChanged return");
            return;
        }
        //曝光上报
        startReportExposedDelay(active);
        if (active) {
            IHomeMainActivity activity = getHomeMainActivity();
            if (activity != null) {
                activity.updateBlockFullVisibleState();
            }
            //延迟200ms后，非视频资源开始轮播
            ThreadUtils.postDelayed2UI(new Runnable() {
                @Override
                public void run() {
                    if(!ImmersionBlockUtil.checkResourceVideoData(getSelectedResource(), 71) && getFullVisibleState()){
                        sendLunboMsg();
                    }
                }
            },200);
        }

        if (active) {
            onBindBackground(getSelectedResource());
        }

        // An existing controller is rebuilt rather than reused; without one, safePlayIndexVideo
        // creates it.
        if (active && !isCurrentImageType()) {
            boolean pipVideoViewExist = hasPipVideoViewExist();
            Log.v(TAG, "onPageActiveChanged pipVideoViewExist:" + pipVideoViewExist);
            if(!pipVideoViewExist){
                safePlayIndexVideo();
            }else{
                restartExistVideoView();
            }
        }
    }

    /**
     * Destroys any controller, resets and re-creates it from bean, then plays; safePlayIndexVideo
     * still applies its tab and visibility checks.
     */
    private void restartExistVideoView() {
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();
        }
        //重新创建视频播放列表
        mImmersionViewAction.resetImmerPIPVideoView(this);
        mImmersionViewAction.initImmerPIPVideoView(this, bean);
        safePlayIndexVideo();
    }

    /**
     * Handles vertical page scrolling. The exposure timer runs only when idle, and leaving full
     * visibility forgets reported items; for the selected tab, title loads are cancelled and the
     * mask cleared. With the panel visible the PIP controller is dropped and nothing more happens;
     * otherwise image resources restart or stop the loop, and video resources play when idle and
     * fully visible or are hidden and stopped.
     */
    @Override
    public void onVScrollState(int scrollState) {
        Log.v(TAG, "onVScrollState:" + scrollState);

        super.onVScrollState(scrollState);

        //曝光启动定时器，开始曝光上报
        startReportExposedDelay(scrollState == RecyclerView.SCROLL_STATE_IDLE);

        if (!isFullVisible()) {
            mReportedResourceSet.clear();
        }

        if (!isSelectedTab()) {
            return;
        }

        ImageLoaderUtil.cancelDisplayTask(mTitleAware);//取消显示任务，

        setVideoMaskBg(R.drawable.transparent);
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && isSelectedTab()) {
            if (mImmersionViewAction.isPanelVisible()) {
                onBindBackground(getSelectedResource());
            }
        }
        if (mImmersionViewAction.isPanelVisible()) {
            if (hasPipVideoViewExist()) {
                mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();
            }
            mImmersionViewAction.resetImmerPIPVideoView(this);
            return;
        }

        if (isCurrentImageType()) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                // After DURATION_SENDLUNBO, visibility is checked again before the background is
                // rebound and the next advance queued.
                ThreadUtils.postDelayed2UI(new Runnable() {
                    @Override
                    public void run() {
                        if(getFullVisibleState()){
                            onBindBackground(getSelectedResource());
                            sendLunboMsg();
                        }
                    }
                },DURATION_SENDLUNBO);
            } else {
                stopLunboMsg();
            }
        } else {
            if (hasPipVideoViewExist()) {
                if (getFullVisibleState() && (scrollState == RecyclerView.SCROLL_STATE_IDLE)) {
                    onBindBackground(getSelectedResource());
                    safePlayIndexVideo();
                } else {
                    mImmersionViewAction.changeImmerPIPVideoViewVisibility(this,INVISIBLE);
                    mImmersionViewAction.getImmerPIPVideoView(this).msgToStopPlayer();
                }
            } else {
                if (getFullVisibleState() && !isCurrentImageType() && (scrollState == RecyclerView.SCROLL_STATE_IDLE)) {
                    onBindBackground(getSelectedResource());
                    safePlayIndexVideo();
                }
            }
        }
    }

    /**
     * The PIP view stays hidden while the video loads.
     */
    @Override
    public void startVideoLoading() {
        if (!isSelectedTab()) {
            return;
        }

        if (hasPipVideoViewExist()) {
            mImmersionViewAction.changeImmerPIPVideoViewVisibility(this,INVISIBLE);
        }
    }

    /**
     * Once loading ends it picks the mask for the resource type, shows the PIP view and clears the
     * vip bitmap.
     */
    @Override
    public void stopVideoLoading() {
        if (!isSelectedTab()) {
            return;
        }
        updateImmersionMaskBg();

        if (hasPipVideoViewExist()) {
            mImmersionViewAction.changeImmerPIPVideoViewVisibility(this,VISIBLE);
        }

        onSwitchVipInfoBitmap(null);
    }

    /**
     * After a video ends the mask is cleared, the background rebound and the PIP view set GONE.
     * The loop is then queued if enableLunbo allows it, meaning the row lacks focus and the block
     * is fully visible.
     */
    @Override
    public void onVideoCompleted(int videoItemIndex) {

        if (!isSelectedTab()) {
            return;
        }

        if (isSelectedTab()) {
            setVideoMaskBg(R.drawable.transparent);
            onBindBackground(getSelectedResource());
            if (hasPipVideoViewExist()) {
                mImmersionViewAction.changeImmerPIPVideoViewVisibility(this,GONE);
            }
            bindRecyclerView();
        }

        if (enableLunbo()) {
            Log.v(TAG,"onVideoCompleted enableLunbo");
            sendLunboMsg();
        }
    }
    /**
     * Logs each change before handing it to the base class.
     */
    @Override
    public void setFullVisibleState(boolean fullVisibleState) {
        super.setFullVisibleState(fullVisibleState);
        Log.d(TAG, "setFullVisibleState:" + fullVisibleState);
    }


    @Override
    public boolean getFullVisibleState() {
        return super.getFullVisibleState();
    }

    /**
     * Visible only for the selected tab and only while fully visible.
     */
    @Override
    public boolean isVisiable() {
        if (!isSelectedTab()) {
            return false;
        }
        return getFullVisibleState();
    }

    /**
     * Lets the host set the flag through the immersion interface; onScrollStateChanged uses it to
     * clear the flag.
     */
    @Override
    public void setFullVisibleStatusForImmersion(boolean fullVisibleState) {
        setFullVisibleState(fullVisibleState);
    }

    @Override
    public boolean currentResourceVideoType() {
        return !isCurrentImageType();
    }

    /**
     * Returns the raw selected index, not reduced modulo the list size.
     */
    @Override
    public int getcurrentVideoPosition() {
        return getSelectedPosition();
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    /**
     * Forwarded only to an existing PIP controller, and only for the selected tab.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        if (!isSelectedTab()) {
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).onNetworkStateChanged(isConnected);
        }
    }


    @Override
    public boolean isImmersionBlockView() {
        return true;
    }


    /**
     * Undoes onBind: detaches and destroys the PIP controller, stops the loop, stops lifecycle
     * observation, and removes the row and host scroll listeners. Afterwards
     * onChildViewHolderSelectedListener is null, so bindRecyclerView installs null until the next
     * onBind.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();

        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).setVideoCallback(null);
            mImmersionViewAction.getImmerPIPVideoView(this).onUnBind();
            mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();
            mImmersionViewAction.resetImmerPIPVideoView(this);
        }
        stopLunboMsg();
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().removeObserver(this);
        }
        mRvBottomBlockList.removeOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
        mRvBottomBlockList.setOnChildViewHolderSelectedListener(null);
        mRvBottomBlockList.setOnFocusChangeListener(null);
        onChildViewHolderSelectedListener = null;
        // 取消监听mainActivity滚动
        IHomeMainActivity mainActivity = getHomeMainActivity();
        if (mainActivity != null) {
            mainActivity.setHomeMainScrollChangedListener(null);
        }
    }

    /**
     * Focus that lands on the block itself is passed on to the row, for the selected tab only.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
                               Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!isSelectedTab()) {
            return;
        }
        if (gainFocus && mRvBottomBlockList != null) {
            Log.v(TAG,"gainFocus");
            mRvBottomBlockList.requestFocus();
        }
    }

    /**
     * Forwards window focus to an existing PIP controller and lets the host start or end the
     * poster animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v(TAG, "onWindowFocusChanged position:" + getSelectedPosition() + " focus:" + hasWindowFocus);

        if (!isSelectedTab()) {
            Log.v(TAG, "focus return");
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).onWindowFocusChanged(hasWindowFocus);
        }
        mImmersionViewAction.checkToStartImmersivePosterAnim(hasWindowFocus);
    }

    /**
     * Base cleanup always runs; the PIP controller is only touched when this tab is selected.
     */
    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        if (!isSelectedTab()) {
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();
        }
    }

    /**
     * Same pattern as destoryOnRemoved, but calls destroy on the controller.
     */
    @Override
    public void destory() {
        super.destory();
        if (!isSelectedTab()) {
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).destroy();
        }
    }

    /**
     * Base UI setup always runs; the controller's initUi only for the selected tab.
     */
    @Override
    protected void initUi() {
        super.initUi();
        if (!isSelectedTab()) {
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).initUi();
        }
    }

    /**
     * The exposure timer restarts even for other tabs. For the selected tab the PIP controller is
     * dropped, the header rebound and the adapter refilled from bean. mSelecetedIndex is kept, so
     * getSelectedResource wraps it: an old index of 6 with 4 new resources gives resource 2.
     */
    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        //数据刷新了，重新开启曝光
        startReportExposedDelay(true);
        if (!isSelectedTab()) {
            return;
        }
        if (hasPipVideoViewExist()) {
            mImmersionViewAction.getImmerPIPVideoView(this).destroyOnRemoved();
            mImmersionViewAction.resetImmerPIPVideoView(this);
        }
        //刷新沉浸式
        onBindTitleImage(getSelectedResource());
        mGridAdapter.clear();
        if(bean != null && bean.getResourceBean().size() > 0){
            mGridAdapter.addAll(0,bean.getResourceBean());
        }
    }

    /**
     * Left empty: this block sets the wallpaper itself in onBindBackground.
     */
    @Override
    protected void setDefaultWallPaper() {

    }

    /**
     * Image resources get a transparent mask; video resources get the vip mask when the tab layout
     * type is 3, else the normal mask.
     */
    protected void updateImmersionMaskBg() {
        if (isCurrentImageType()) {
            setVideoMaskBg(R.drawable.transparent);
        } else {
            if (bean.getmTab().getLayoutType() == 3) {
                setVideoMaskBg(R.drawable.main_mask_immersion_vip);
            } else {
                setVideoMaskBg(R.drawable.main_mask_immersion_normal);
            }
        }
    }

    /**
     * True when the host currently holds a PIP controller for this block.
     */
    private boolean hasPipVideoViewExist() {
        return mImmersionViewAction.getImmerPIPVideoView(this) != null;
    }

    /**
     * Hook called with each newly selected resource; empty here.
     */
    protected void onVipResourceChanged(BlockResourceBean resourceBean){
    }



    /**
     * Removing first keeps at most one AUTO_MSG pending, so each call restarts the 4 s wait.
     */
    public void sendLunboMsg() {
        mImmersionLoopHandler.removeMessages(AUTO_MSG);
        mImmersionLoopHandler.sendEmptyMessageDelayed(AUTO_MSG, DURATION_AUTORUN);
    }

    public void stopLunboMsg() {
        mImmersionLoopHandler.removeMessages(AUTO_MSG);
    }

    /**
     * Hook called on each item selection before the type check; empty here.
     */
    protected void checkVipInfoViewFocus(RecyclerView.ViewHolder holder, int position) {

    }

    private boolean isCurrentFullScreenPIPHandler(ImmersionBlockView blockview) {
        return mCurImmBlockView == blockview;
    }

    private void checkToStartImmersivePosterAnim(boolean enter) {
        ImmersivePosterAnimationView immersivePosterAnimationView = (ImmersivePosterAnimationView) getHomeMainActivity().getBackgroundContainer(0);
        if (immersivePosterAnimationView != null) {
            if (enter) {
                ImmerPipBridgeManager.startImmerPosterAnim(immersivePosterAnimationView);
            } else {
                immersivePosterAnimationView.endAnim();
            }
        }
    }

    /**
     * Handler bound to the block through WeakHandler. On AUTO_MSG it checks tab, visibility, panel
     * and enableLunbo, then smooth-scrolls the row to the next index. The scroll changes the
     * selection, and the selection listener then decides whether to queue the next message.
     */
    public static class ImmersionLoopHandler extends WeakHandler<ImmersionBlockView> {
        /**
         * The action sits in a WeakReference; once it is cleared only the panel check is skipped.
         */
        private WeakReference<IImmersionViewAction>   mHomeMainActivityWeakReference;

        public ImmersionLoopHandler(ImmersionBlockView immersionBlockView, IImmersionViewAction action) {
            super(immersionBlockView);
            mHomeMainActivityWeakReference = new WeakReference<>(action);
        }

        @Override
        protected void handleMessage(ImmersionBlockView blockView, Message msg) {
            if (msg.what == AUTO_MSG) {
                if (!blockView.isSelectedTab() || !blockView.getFullVisibleState()) {
                    return;
                }
                IImmersionViewAction weakReference =mHomeMainActivityWeakReference.get();
                if (weakReference != null && weakReference.isPanelVisible()) {
                    return;
                }

                if (!blockView.enableLunbo()) {
                    Log.v(TAG, "immersionBlockView disable Lunbo");
                    return;
                }

                // Example: index 4 in a list of 5 gives 5, which wraps to 0.
                int nextPosition = blockView.mSelecetedIndex + 1;
                if (nextPosition >= blockView.mGridAdapter.size()) {
                    nextPosition = 0;
                }
                Log.e(TAG, "AUTO_MSG curPos:" + blockView.getSelectedPosition() + " totalSize:" + blockView.mGridAdapter.size() + " nextPos:" + nextPosition);
                //需要检查焦点，否则首次不能滚动到第1和第2个位置
                blockView.checkRecyclerViewFocus();

                //滚动
                blockView.mRvBottomBlockList.smoothScrollToPosition(nextPosition);
            }
        }
    }

    /**
     * Any scroll of the main container clears the full-visible flag; updateBlockFullVisibleState
     * computes it again later.
     */
    @Override
    public void onScrollStateChanged(ViewGroup parentView, int state) {
        setFullVisibleStatusForImmersion(false);
    }

    /**
     * Main selection path: stores the position, then for SingleImmersionItemView children
     * refreshes type, header, background, mask and video, schedules the loop decision and the
     * hands-free markers, and restarts the exposure timer.
     */
    public class OnChildViewHolderSelectedListenerImpl extends OnChildViewHolderSelectedListener {

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, final int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            //设置当前选中的位置
            mSelecetedIndex = position;
            Log.v(TAG, "onChildViewHolderSelected pos:" + mSelecetedIndex);

            // Skips a position equal to the item count; a null or non-item child also skips the
            // refresh, but in both cases the index is already stored.
            if (mSelecetedIndex == mRvBottomBlockList.getAdapter().getItemCount()) {
                return;
            }

            if (child != null && child.itemView instanceof SingleImmersionItemView) {

                checkVipInfoViewFocus(child, position);

                // Must come before the calls below that read isCurrentImageType.
                checkBlockResourceType();
                //获取选中的BlockResourceBean
                final BlockResourceBean selecetResourceBean = getSelectedResource();
                onVipResourceChanged(selecetResourceBean);
                //圈选后更新UI
                onBindTitleImage(selecetResourceBean);

                //磨砂
                onBindBackground(selecetResourceBean);

                //切换掩盖层的背景
                setVideoMaskBg(R.drawable.transparent);

                //视频--PIPVideoController
                switchImmersionVideo();
                //非视频只涉及滚动循环--lunboTask
                ThreadUtils.postDelayed2UI(new Runnable() {
                    @Override
                    public void run() {
                        if (!ImmersionBlockUtil.checkResourceVideoData(selecetResourceBean, 71)) {
                            sendLunboMsg();
                            Log.d(TAG, "curPos:" + position + " lastIndex:" + (mRvBottomBlockList.getAdapter().getItemCount() - 1));
                        }else{
                            stopLunboMsg();
                        }
                    }
                },DURATION_SENDLUNBO);

                startHandfreeCheckRunnableDelay();
                //上报曝光
                startReportExposedDelay(true);
            }
        }
    }




    //沉浸式磨砂显示部分
    private void startHandfreeCheckRunnableDelay() {
        // In hands-free mode it debounces a 200 ms call to the activity's
        // onHandFreeScrollStateChanged, cancelling the previous call. In any mode it then hides
        // the voice-corner marker of each row child not visible wide enough; every child is cast
        // to SingleImmersionItemView, so the row must hold only such views.
        IHomeMainActivity phoneLauncherActivity = getHomeMainActivity();
        if (HandfreeStateUtil.getHandfreeState() && phoneLauncherActivity instanceof IBindScrollListenerAction) {
            if (onHandFreeScrollStateChangedRunnable != null) {
                ThreadUtils.cancelUITask(onHandFreeScrollStateChangedRunnable);
            }
            onHandFreeScrollStateChangedRunnable = new Runnable() {
                @Override
                public void run() {
                    IBindScrollListenerAction action = (IBindScrollListenerAction) phoneLauncherActivity;
                    action.onHandFreeScrollStateChanged();
                }
            };
            ThreadUtils.postDelayed2UI(onHandFreeScrollStateChangedRunnable, 200);
        }
        //无焦点操作时，滚动隐藏之前的圈选
        for (int i = 0; i < mRvBottomBlockList.getChildCount(); i++) {
            SingleImmersionItemView childAt = (SingleImmersionItemView) mRvBottomBlockList.getLayoutManager().getChildAt(i);
            if (childAt != null) {
                if (childAt.getVoiceCornerHelper() != null && !getViewFullVisible(childAt)) {
                    childAt.getVoiceCornerHelper().setVisible(View.GONE);
                }
            }
        }
    }

    /**
     * Only puts the stored selection listener back on the row.
     */
    private void checkRecyclerViewFocus() {
        bindRecyclerView();
    }

    /**
     * Adds each row child whose visible width reaches the single-item width.
     */
    @Override
    public void addFullVisible(List<IVoiceCornerView> viewList) {
        for (int i = 0; i < mRvBottomBlockList.getChildCount(); i++) {
            SingleImmersionItemView childAt = (SingleImmersionItemView) mRvBottomBlockList.getLayoutManager().getChildAt(i);
            if (childAt != null && getViewFullVisible(childAt)) {
                viewList.add(childAt);
            }
        }
    }

    //设置圈选的阈值的宽度
    private boolean getViewFullVisible(View view) {
        Rect rect = new Rect();
        double visibleWidth = 0;
        if (view.getGlobalVisibleRect(rect)) {
            //代表可见的宽度
            visibleWidth = rect.width();
        }

        return visibleWidth >= getResources().getDimensionPixelSize(R.dimen.immersion_singleitem_width);
    }

    @Override
    public BlockResourceBean getCurrentResouce() { return getSelectedResource(); }

    //隐藏自身圈选，只显示完全可见子项的圈选
    @Override
    public void setSpeechCornerIndexVisiable(int index) {
        super.setSpeechCornerIndexVisiable(index);
        Log.i(TAG, "setSpeechCornerIndexVisiable " + index);

        if (getVoiceCornerHelper() != null) {
            getVoiceCornerHelper().setVisible(View.GONE);
        }

        for (int i = 0; i < mRvBottomBlockList.getChildCount(); i++) {
            SingleImmersionItemView childAt = (SingleImmersionItemView) mRvBottomBlockList.getLayoutManager().getChildAt(i);
            if (childAt != null && childAt.getVoiceCornerHelper() != null) {
                if (getViewFullVisible(childAt)) {
                    childAt.getVoiceCornerHelper().setVisible(index);
                } else {
                    childAt.getVoiceCornerHelper().setVisible(View.GONE);
                }
            }
        }
    }
    //根据是否有简介调整标题边距
    private void adjuestMainTitleLayoutParams(ResourceBean resourceBean) {
        if ((resourceBean.getActors() == null || resourceBean.getActors().size() == 0)
           && TextUtils.isEmpty(resourceBean.getPublishyear())
           && TextUtils.isEmpty(resourceBean.getRegions())) {
            mTvSummary.setVisibility(GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mDescription.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.immersion_gone_marginbottom_secondtitle);
            mDescription.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams)mTvSummary.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mTvSummary.setLayoutParams(layoutParams);
        } else {
            mTvSummary.setVisibility(VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mDescription.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.immersion_gone_marginbottom);
            mDescription.setLayoutParams(layoutParams);
            layoutParams = (ConstraintLayout.LayoutParams)mTvSummary.getLayoutParams();
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.immersion_summmary_marginbottom);
            mTvSummary.setLayoutParams(layoutParams);
        }
    }

    //获取生命周期owner
    private LifecycleOwner getLifecycleOwner() {
        // ComponentActivity implements LifecycleOwner, so the cast holds; any other context,
        // including a ContextWrapper around an activity, yields null.
        Context context = getContext();
        if (context instanceof ComponentActivity) {
            return (LifecycleOwner) context;
        }

        return null;
    }

    /**
     * On resume the loop restarts only for an image resource on the selected tab.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (!isSelectedTab()) {
            return;
        }
        if (!isCurrentImageType()) {
            return;
        }
        sendLunboMsg();
    }


    /**
     * Clearing lets items be reported again after the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        mReportedResourceSet.clear();
    }

    /**
     * Stops the loop and clears the mask when the activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        setVideoMaskBg(R.drawable.transparent);
        stopLunboMsg();
    }

    /**
     * The loop advances only while the row lacks focus and the block is fully visible, so a
     * focused row is never scrolled by the handler.
     */
    protected boolean enableLunbo(){
        return !mRvBottomBlockList.hasFocus() && getFullVisibleState();
    }

    @Override
    protected void onAttachedToWindow() {
        // The listener is created once, added on each attach and removed on detach, so attach and
        // detach cycles do not stack copies.
        super.onAttachedToWindow();
        if (mOnGlobalFocusChangeListener == null) {
            mOnGlobalFocusChangeListener = (oldFocus, newFocus) -> {
                Log.d(TAG, "onGlobalFocusChanged old:" + oldFocus + " new:" + newFocus);

                if (!getFullVisibleState()) {
                    Log.d(TAG, "not full");
                    return;
                }

                onGlobalFocusChangedWrapper(oldFocus, newFocus);
            } ;
        }
        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    /**
     * When focus leaves a row item for a tab view, the loop is stopped and requeued only for
     * images. When it goes to anything other than another row item, the default immersion
     * wallpaper is set, passing 300.
     */
    protected void onGlobalFocusChangedWrapper(View oldFocus, View newFocus) {
        if (oldFocus instanceof SingleImmersionItemView) {
            if (newFocus instanceof ITabView) {
                stopLunboMsg();
                if(isCurrentImageType()){
                    sendLunboMsg();
                }
            } else if(!(newFocus instanceof SingleImmersionItemView)) {
                CA.of(WallPaperApi.class).managerApi()
                        .setDefaultWallPaperForImmersion(getContext(), 300);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    @Override
    protected void addAllCornerView() {

    }

    /**
     * Answers true to the base class; exposure for this block is sent by reportExposedData.
     */
    @Override
    public boolean avoidOuterExposed() {
        return true;
    }
    @Override
    protected void focusPickColor() {

    }

    /**
     * Hook called with null when the background or video loading changes; empty here.
     */
    protected void onSwitchVipInfoBitmap(Bitmap bitmap) {

    }
    @Override
    public void onPageVisiableChanged(boolean isVisible) {

    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return true;
    }

    //曝光模块部分--start
    private Runnable mExposedRunnable = this::reportExposedData;
    //缓存已上报的资源，避免重复上报
    private final Set<BlockResourceBean> mReportedResourceSet = new HashSet<>();

    /** 消息池大小的限制
    * */
    private static final int MAX_MESSAGE_LENGTH = 180;
    @Override
    protected SubBlockInfo getBaseSubBlockInfo() {
        SubBlockInfo subBlockInfo = new SubBlockInfo();
        subBlockInfo.setSubBlockName("沉浸式");
        subBlockInfo.setSubBlockPos(getSelectedPosition());
        subBlockInfo.setSubBlockContent(getCurrentResouce().getVid());
        return subBlockInfo;
    }

    /**
     * Reports fully visible row items not yet reported. It finds the first and last fully visible
     * children, collects their resources missing from mReportedResourceSet, builds one poster
     * entry and one report string per resource, splits them into chunks and sends one BI report
     * per chunk.
     */
    private void reportExposedData() {
        if(!isSelectedTab()){
            return;
        }
        //非全屏不上报
        if (!getFullVisibleState()) {
            return;
        }
        if(mRvBottomBlockList == null ){
            return;
        }
        if (bean.getResourceBean() == null) {
            return;
        }

        //1.找出首尾完全可见的子项
        int childCount = mRvBottomBlockList.getChildCount();
        Rect rect = new Rect();
        int popIndex = 0;
        // Fully visible means the on-screen rect is at least the view's width and height. If no
        // child qualifies, popIndex and pushPos both stay 0 and only child 0 is examined.
        for (int i = 0; i < childCount; i++) {
            final View view = mRvBottomBlockList.getChildAt(i);
            view.getGlobalVisibleRect(rect);
            //只算完全可见的子项
            if (rect.right - rect.left >= view.getWidth() && rect.bottom - rect.top >= view.getHeight()) {
                popIndex = i;
                break;
            }
        }
        int pushPos = 0;
        for (int i = childCount - 1; i >= 0; i--) {
            final View view = mRvBottomBlockList.getChildAt(i);
            view.getGlobalVisibleRect(rect);
            //只算完全可见的子项
            if (rect.right - rect.left >= view.getWidth() && rect.bottom - rect.top >= view.getHeight()) {
                pushPos = i;
                break;
            }
        }
    //2.一次性取出未上报的资源
    List<BlockResourceBean> resourceList = new ArrayList<>();
        // Resources are marked as reported when collected, before anything is sent.
        for (int i = popIndex; i <= pushPos; i++) {
        final View view = mRvBottomBlockList.getChildAt(i);
        if (view instanceof SingleImmersionItemView) {
            BlockResourceBean resourceBean = ((SingleImmersionItemView) view).getSingleResouce();
            if (!mReportedResourceSet.contains(resourceBean)) {
                mReportedResourceSet.add(resourceBean);
                resourceList.add(resourceBean);
            }
        }
    }

        Logger.d(TAG, "mReportedResourceSet:" + mReportedResourceSet.toString());
        //无数据上报，terminate
        if (resourceList.isEmpty()) {
            Logger.d(TAG, "reportExposedData no need report");
            return;
        }

        StringBuilder posterIdBuilder = new StringBuilder();
        StringBuilder licenceIdBuilder = new StringBuilder();
        //拆分消息池
        List<String> posterIdList = new ArrayList<>();
        List<String> licenceIdList = new ArrayList<>();

        //3.构建上报数据
    for (BlockResourceBean b : resourceList) {
        // indexOf matches by equals, so the first equal resource gives the position, and an absent
        // one gives -1.
        int index = bean.getResourceBean().indexOf(b);
        String posterId = buildResourceReportInfo(b, index);
        if (!TextUtils.isEmpty(posterId)) {
            // The length check runs before appending, so a chunk closes only once it already
            // exceeds 180 characters. Example: at 170 characters a 60-character entry still goes
            // in, making 230, and the next entry starts a new chunk.
            if (posterIdBuilder.length() > MAX_MESSAGE_LENGTH || licenceIdBuilder.length() > MAX_MESSAGE_LENGTH) {//消息池不能无限填充
                posterIdList.add(posterIdBuilder.toString());
                licenceIdList.add(licenceIdBuilder.toString());
                posterIdBuilder = new StringBuilder();
                licenceIdBuilder = new StringBuilder();
            }
            posterIdBuilder.append(posterId);
            posterIdBuilder.append("|");
            licenceIdBuilder.append(b.getReport_str());
            licenceIdBuilder.append("&");
        }
    }
        // The open chunk is always added, so a non-empty resourceList leads to at least one
        // report.
        posterIdList.add(posterIdBuilder.toString());
        licenceIdList.add(licenceIdBuilder.toString());

        BlockLayout.ExposedBaseInfo baseInfo = getExposedBaseInfo();

    for (int i = 0; i < posterIdList.size(); i++) {
        String tempPosterId = posterIdList.get(i);
        String tempLicenceId = licenceIdList.get(i);
        // Trailing separators are removed from each chunk before sending.
        if (TextUtils.equals(tempPosterId.substring(tempPosterId.length() - 1), "|")) {
            tempPosterId = tempPosterId.substring(0, tempPosterId.length() - 1);
        }
        if (TextUtils.equals(tempLicenceId.substring(tempLicenceId.length() - 1), "&")) {
            tempLicenceId = tempLicenceId.substring(0, tempLicenceId.length() - 1);
        }
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "YOUR_REPORT_APP_ID",
                25,
                baseInfo.tabID,
                baseInfo.columnsID,
                baseInfo.columnsname,
                baseInfo.columnsposition,
                baseInfo.tabsecondid,
                baseInfo.tabsecondname,
                baseInfo.tabsecondIndex,
                baseInfo.columnsSecondID,
                baseInfo.columnssecondname,
                baseInfo.columnssecondposition,
                baseInfo.templateid,
                baseInfo.tabnote,
                baseInfo.tabname,
                baseInfo.tabindex,
                tempPosterId,
                tempLicenceId,
                "",
                "",
                "",
                baseInfo.changcol,
                baseInfo.column_type,
                baseInfo.layout_type, VodCpManager.getInstance().getCurrentCpName(), baseInfo.venus_content,
                baseInfo.displayType
        );
    }

}

    /**
     * Builds one underscore-joined entry: the four layout_xy values in braces, then id, vid,
     * licence id, recommend flag, algo type, source type, statistic type, the package name or
     * secondary action, and the sub-block info as JSON. When the package lookup throws,
     * defaultPackageName stays null and is appended as "null"; the result is empty only when bean
     * is null.
     */
    private String buildResourceReportInfo(BlockResourceBean blockResourceBean, int index) {
        StringBuilder infoBuilder = new StringBuilder();
        if (bean != null) {
            String defaultPackageName = null;
            String defaultLocation = "";
            try {
                String packageName = null;
                if (blockResourceBean != null) {
                    packageName = BlockResourceBeanUtil.getPackageName(blockResourceBean);
                }
                if (!TextUtils.isEmpty(packageName)) {
                    defaultPackageName = packageName;
                } else {
                    defaultPackageName = blockResourceBean.getSec_action_url() == null ? "" : blockResourceBean.getSec_action_url().getAction();
                }
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
            }
            ArrayList<SubBlockInfo> subBlockInfos = new ArrayList<>();
            SubBlockInfo defaultSubBlockInfo = new SubBlockInfo();
            defaultSubBlockInfo.setSubBlockName("沉浸式");
            defaultSubBlockInfo.setSubBlockPos(index);
            defaultSubBlockInfo.setSubBlockContent(blockResourceBean.getVid());
            subBlockInfos.add(defaultSubBlockInfo);
            try {
                defaultLocation = GsonUtils.toJson(subBlockInfos);
                subBlockInfos.clear();
            } catch (Exception e) {
                Log.v(TAG, Log.getStackTraceString(e));
            }
            // 位置
            infoBuilder.append("{" + bean.getLayout_xy()[0] + "," + bean.getLayout_xy()[1] + "," + bean.getLayout_xy()[2] + "," + bean.getLayout_xy()[3] + "}");

            // 海报ID
            infoBuilder.append("_");
            infoBuilder.append(blockResourceBean.getId());
            // 视频ID
            infoBuilder.append("_");
            infoBuilder.append(blockResourceBean.getVid());
            // 版权ID
            infoBuilder.append("_");
            infoBuilder.append(blockResourceBean.getLicence_id());
            // 是否推荐
            infoBuilder.append("_");
            infoBuilder.append(bean.getIsrecommend());
            // 算法类型
            infoBuilder.append("_");
            infoBuilder.append(bean.getAlgo_type());
            // 投放方式
            infoBuilder.append("_");
            infoBuilder.append(bean.getSource_type());
            //海报位置统计type
            infoBuilder.append("_");
            infoBuilder.append(blockResourceBean.getStatis_type());

            //cp信息
            infoBuilder.append("_");
            infoBuilder.append(defaultPackageName);

            //子block信息
            infoBuilder.append("_");
            infoBuilder.append(defaultLocation);
        }
        Log.v(TAG,"buildResourceReportInfo info = " + infoBuilder);
        return infoBuilder.toString();
    }
    //曝光模块部分--end

    private BlockResourceBean getSelectedResource() {
        int size = bean.getResourceBean().size();//沉浸式圆形播放循环里，需要处理
        int position = getSelectedPosition() % size;
        return bean.getResourceBean().get(position);
    }

    protected int getSelectedPosition() {
        return mSelecetedIndex ;
    }

    /**
     * Compares the host's current tab id with the id of the tab that owns this block's page;
     * nearly every callback returns early when this is false.
     */
    public boolean isSelectedTab() {
        return CA.of(MainApi.class).currentSelectedTabId(getHomeMainActivity()) == bean.getPageBean().getTabBean().getId();
    }

    /**
     * The mask view comes from the host, and a null view is skipped.
     */
    private void setVideoMaskBg(int resId) {
        View ibmersionMaskView = mImmersionViewAction.getImmersionMaskView(this);
        if (ibmersionMaskView != null) {
            ibmersionMaskView.setBackgroundResource(resId);
        }
    }
}
