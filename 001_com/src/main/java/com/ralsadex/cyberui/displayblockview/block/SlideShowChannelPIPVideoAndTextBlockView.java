/*
 * Shows one block that pairs a picture-in-picture video player with a scrolling text list of the
 * block's resources, and keeps the two in step. onBind inflates the slide widget, places the video
 * controller's view inside its show group and gives both the block's resource list. Picking a text
 * item moves the video to that index, and each video change selects the matching text item, so the
 * pair stays on the same resource. Lifecycle, focus, window, page, scroll and network events are
 * all passed on to the controller.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.displayblockview.view.BaseTVWindowCellLayout;
import com.ralsadex.cyberui.displayblockview.view.SlideViewRecyclerView;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.widget.block.PIPVideoController;

public class SlideShowChannelPIPVideoAndTextBlockView extends BlockView implements PageStateObserver {

    private final String TAG = "cyber.SSCPVATBlockView";

    private Context mContext = null;

    private SlidViewWidgetScroller mSlidViewWidget = null;    //图片容器
    private SlideViewRecyclerView textgroupview = null;        //文字容器


    /**
     * The block bean is set before init and before the controller is built, so the controller is
     * created from the same bean the view holds.
     */
    public SlideShowChannelPIPVideoAndTextBlockView(Context context, BlockBean blockBean) {
        super(context);
        setBlockBean(blockBean);
        init(context);

        mVideoController = PIPVideoControllerWrapper.create(context, blockBean);
        // A transparent player background lets whatever sits under it in the show group show
        // through.
        mVideoController.getView().setBackgroundColor(Color.TRANSPARENT);

        // Clipping is turned off so children may draw beyond the block's bounds; focus scaling of
        // the whole block is disabled as well.
        setClipChildren(false);
        setClipToPadding(false);

        enableFocusScale = false;
    }

    private void init(Context context) {
        mContext = context;

        setFocusable(false);
        // The block itself never takes focus; with FOCUS_AFTER_DESCENDANTS a focus request is
        // offered to its children first.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(R.drawable.slid_poster_default);
        setPadding(0, 0, 0, 0);

    }

    @Override
    protected void adjustSpeechCornerOffset(int offsetX, int offsetY) {
        // The offset is moved right by the left focus padding and down by the bottom focus padding
        // before the base class places the corner.
        super.adjustSpeechCornerOffset(offsetX + getFocusPadding().left, offsetY + getFocusPadding().bottom);
    }


    @Override
    public void onBind() {
        super.onBind();

        // The parent layout must also stop clipping, or content drawn past this block's bounds
        // would be cut off at the parent's edge.
        if (getParent() instanceof BlockLayout) {
            BlockLayout layout = (BlockLayout) getParent();
            layout.setClipChildren(false);
            layout.setClipToPadding(false);
        }


        Rect padding = getBaseLayoutParams().getPadding();

        mSlidViewWidget = (SlidViewWidgetScroller) inflate(mContext, R.layout.slideview_video_scroller, null);    //放服务号图片和视频的父布局
        textgroupview = (SlideViewRecyclerView) mSlidViewWidget.findViewById(R.id.textgroupview);   //TextGroupView 布局
        ((BaseTVWindowCellLayout) mSlidViewWidget.findViewById(R.id.cell_group_view)).setHomeMainActivity(this.getHomeMainActivity());

        mSlidViewWidget.setmDrawableFocusBackGround(mFocusDrawable);
        if (padding != null) {
            mSlidViewWidget.setWidgetPadding(padding);
        }

        // The widget spans the child area plus its padding; for example, a child width of 400 with
        // left and right padding of 10 gives 420.
        int slidviewwidgetwidth = getBaseLayoutParams().childWidth() + padding.left + padding.right;    //自身的宽
        int slidviewwidgetheight = getBaseLayoutParams().childHeight() + padding.top + padding.bottom;    //自身的高

        FrameLayout showGroupView = (FrameLayout) mSlidViewWidget.findViewById(R.id.showgroupview);
        FrameLayout.LayoutParams showgroupviewparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The player view fills the whole show group.
        showGroupView.addView(mVideoController.getView(), showgroupviewparams);
        BaseBlockView.LayoutParams slidviewwidgetparams = new BaseBlockView.LayoutParams(slidviewwidgetwidth, slidviewwidgetheight);

        addView(mSlidViewWidget, slidviewwidgetparams);

        if (bean != null) {
            mSlidViewWidget.setResourceDatas(bean.getResourceBean());
        }

        // The listeners are set before the controller's onBind, so a video change it reports while
        // binding already reaches the text list.
        mVideoController.setVideoChangedListener(mVideoChangedListener);
        mVideoController.setNeedFocus(false);
        mSlidViewWidget.setShowGroupViewAnimatorValid(false);
        textgroupview.addOnItemSelectedListener(mOnItemSelectedListener);
        mVideoController.setCalcPadding(false);
        mVideoController.onBind();

        if (textgroupview != null) {
            // The text list starts on the same resource the controller will play first.
            textgroupview.setFirstResourceDatas(mVideoController.getFirstResourceIndex());
        }
    }

    @Override
    public void onVScrollState(int scrollState) {
        super.onVScrollState(scrollState);
        if (mVideoController != null) {
            mVideoController.onVScrollState(scrollState);
        }
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        // When the slide widget has its final position selected, the last resource of the block is
        // returned without asking the controller; otherwise the item now playing wins, and the
        // base class answers only if no item is playing.
        if (mSlidViewWidget != null && bean != null && bean.getResourceBean() != null) {
            int resourceSize = bean.getResourceBean().size();
            int selectPosition = mSlidViewWidget.getSelectionIndex();
            // the last item is taken directly from the block data
            if (selectPosition == resourceSize - 1)
                return bean.getResourceBean().get(resourceSize - 1);
        }
        Object currentResource = mVideoController.getCurrentResource();    //视频当前播放的item
        if (currentResource != null) {
            return (BlockResourceBean) currentResource;
        }
        return super.getCurrentResouce();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestfocus1 direction:" + direction);
        // Up or down focus moves go to the widget's glow group view whenever it exists; other
        // directions use the normal search.
        if ((direction == View.FOCUS_DOWN || direction == View.FOCUS_UP)
                && mSlidViewWidget != null && mSlidViewWidget.getShowGlowGroupView() != null) {
            mSlidViewWidget.getShowGlowGroupView().requestFocus();
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onUnBind() {
        // Both listeners are cleared, and the controller and widget are unbound, so no callbacks
        // reach this view after unbinding.
        super.onUnBind();
        mVideoController.setVideoChangedListener(null);
        mVideoController.onUnBind();
        if (textgroupview != null) {
            textgroupview.addOnItemSelectedListener(null);
        }
        if (mSlidViewWidget != null) {
            mSlidViewWidget.onUnBind();
        }
    }

    @Override
    public void destoryOnRemoved() {
        super.destoryOnRemoved();
        mVideoController.destroyOnRemoved();
    }

    @Override
    public void destory() {
        super.destory();
        mVideoController.destroy();
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        // This block never counts as a single immersion item view.
        return false;
    }

    @Override
    protected void initUi() {
        super.initUi();
        Log.i(TAG, "---------------- initUi(), this = " + this);
        mVideoController.initUi();
    }

    @Override
    public void onBlockDataChanged() {
        Log.d(TAG, "onBlockDataChanged.");
        super.onBlockDataChanged();
        mVideoController.setBlockBean(bean);
        setPadding(0, 0, 0, 0);
        mVideoController.onBlockDataChanged();
        if (mSlidViewWidget != null) {
            mSlidViewWidget.setResourceDatas(bean.getResourceBean());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mVideoController.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mVideoController.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Left empty, so the base class never updates the focus drawable for this block.
     */
    @Override
    public void updateFocusDrawable() {
    }

    /**
     * Page active and visible changes only matter to the video, so they go straight to the
     * controller.
     */
    @Override
    public void onPageActiveChanged(boolean active) {
        if (mVideoController != null) {
            mVideoController.onPageActiveChanged(active);
        }
    }

    @Override
    public void onPageVisiableChanged(boolean visiable) {
        if (mVideoController != null) {
            mVideoController.onPageVisibleChanged(visiable);
        }
    }

    @Override
    protected boolean isChildFocusSearch() {
        // Focus search runs over the children rather than over the block itself.
        return true;
    }

    /**
     * Maps a selection in the text list to the video: the chosen position becomes the controller's
     * resource index, with 1000 passed as the second argument.
     */
    private final SlidViewWidgetScroller.OnItemSelectedListener mOnItemSelectedListener = new SlidViewWidgetScroller.OnItemSelectedListener() {
        @Override
        public void OnItemSelected(View view, int position) {
            Log.v(TAG, "view:" + view + ",,index:" + position);
            if (mVideoController != null) {
                mVideoController.setResourceIndex(position, 1000);
            }
        }
    };

    /**
     * Maps a video change back to the text list by finding the resource whose id matches the new
     * video id.
     */
    private final PIPVideoController.OnVideoChangedListener mVideoChangedListener = videoId -> {
        Log.v(TAG, "onVideoChanged id:" + videoId);
        if (bean == null || bean.getResourceBean() == null || mSlidViewWidget == null)
            return;

        // The lookup and selection are posted to the widget's message queue so they run on the UI
        // thread after the current work; index ends as the position of the first matching
        // resource, counting null entries.
        mSlidViewWidget.post(() -> {
            int index = 0;
            for (ResourceBean resourceBean : bean.getResourceBean()) {
                if(resourceBean != null && resourceBean.getId() == videoId) {
                    break;
                }
                index++;
            }
            Log.v(TAG, "mSlidViewWidget.hasFocus():"+mSlidViewWidget.hasFocus());
            textgroupview.setSelectedAdapterPosition(index);
        });
    };

    @Override
    public boolean isRightmost() {
        // The block reports itself as rightmost only when the base class says so and the text list
        // currently holds focus; in every other case it returns false.
        boolean isRightmost = super.isRightmost();
        Log.i(TAG, "super.isRightmost " + isRightmost);
        if (isRightmost) {
            if (mSlidViewWidget != null && (mSlidViewWidget.getTextGroupView() != null && mSlidViewWidget.getTextGroupView().hasFocus())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNetworkStateChanged(boolean enable) {
        super.onNetworkStateChanged(enable);
        if (mVideoController != null) {
            mVideoController.onNetworkStateChanged(enable);
        }
    }

    @Override
    public boolean isSelf(){
        // Always true for this block.
        return true;
    }

    /**
     * Assigned once in the constructor and never replaced, so every later call reaches the same
     * controller.
     */
    private final PIPVideoController mVideoController;
}
