/*
 * Shows a TV block that pairs a slide-show widget, a column of text items with arrow and
 * background drawables, with a picture-in-picture video controller placed in the widget's video
 * area. The constructor loads drawables and colours and creates the controller once; onBind
 * inflates the widget, sizes it from the layout params plus padding, embeds the controller's view,
 * wires two listeners and binds the controller. Picking a text item tells the controller to play
 * that resource, and when the controller changes video itself, its listener maps the resource id
 * back to a list index and moves selection or focus. Scroll, focus, page, network and lifecycle
 * events are passed on to the controller.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.displayblockview.view.BaseTVWindowCellLayout;
import com.ralsadex.cyberui.displayblockview.view.SlidViewWidget;
import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ResourceBean;
import com.ralsadex.cyberui.widget.block.PIPVideoController;

public class SlideShowPIPVideoAndTextBlockView extends BlockView implements PageStateObserver{
    private final String TAG = "cyber.SlideShowPIPVideoAndTextBlockView";
    /**
     * Index last sent to the controller; it is reset to 0 on bind and on data change, and a
     * selection equal to it is ignored.
     */
    private int mCurrentPosition = 0;
    private Context mContext = null;
    /**箭头（拖动条）的图片*/
    private Drawable  mArrowDrawableNormal = null, mArrowDrawableSelected = null;
    /**下面字体的背景图*/
    private Drawable mDrawableTextNormalBackGround = null, mDrawableTextNormalBackGroundFirst = null, mDrawableTextNormalBackGroundLast = null;
    private Drawable mDrawableTextSelectedBackGround = null, mDrawableTextSelectedBackGroundFirst = null, mDrawableTextSelectedBackGroundLast = null;
    private int mNormalTextColor = -1, mSelectedTextColor = -1, mFocusedTextColor = 0xff000000;
    private SlidViewWidget mSlidViewWidget = null;
    /**
     * Created once in the constructor and kept across binds, so unlike mSlidViewWidget it is never
     * null after construction.
     */
    private PIPVideoController   mVideoController = null;

    public SlideShowPIPVideoAndTextBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
        init(context);
        // Built from the constructor's bean; later bean changes reach it through setBlockBean in
        // onBlockDataChanged.
        mVideoController = PIPVideoControllerWrapper.create(context,bean);
        mVideoController.getView().setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);
        setClipToPadding(false);
        // The block itself does not scale on focus; onBind also fixes the glow view's scale at
        // 1.0.
        enableFocusScale = false;
    }

    private void init(Context context){
        this.mContext = context;
        // The block is offered focus before its children, which lets requestFocus below route
        // focus into the widget.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // Normal and selected arrows always use the same drawable, chosen only by whether this is
        // a VIP page.
        if(isVipPage() == true) {
            mArrowDrawableNormal = ResourceManager.getInstance().getDrawable(R.drawable.vip_sildeview_arrow_normal);
            mArrowDrawableSelected = ResourceManager.getInstance().getDrawable(R.drawable.vip_sildeview_arrow_normal);
        } else {
            mArrowDrawableNormal = ResourceManager.getInstance().getDrawable(R.drawable.slideview_arrow);
            mArrowDrawableSelected = ResourceManager.getInstance().getDrawable(R.drawable.slideview_arrow);
        }

        // Each text background comes in first, middle and last forms, for the top, middle and
        // bottom items of the list.
        mDrawableTextNormalBackGround = ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_background_middle);
        mDrawableTextNormalBackGroundFirst = ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_background_top);
        mDrawableTextNormalBackGroundLast = ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_background_bottom);
        mDrawableTextSelectedBackGround = ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_select_background_middle);
        mDrawableTextSelectedBackGroundFirst = ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_select_background_top);
        mDrawableTextSelectedBackGroundLast = ResourceManager.getInstance().getDrawable(R.drawable.tv_ic_select_background_bottom);
        mFocusedTextColor = ColorUtil.getCompatTextFocusColor(ResourceManager.getInstance().getColor(R.color.element_primary_black_90));
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_99ffffff);
        mSelectedTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);
        mDefaultNinePosterDrawable = ResourceManager.getInstance().getDrawable(R.drawable.slid_poster_default);
        setPadding(0,0,0,0);
    }

    @Override
    protected void adjustSpeechCornerOffset(int dx, int dy) {
        // Shifts the corner by the focus padding, e.g. dx 10 with a left focus padding of 6
        // becomes 16.
        super.adjustSpeechCornerOffset(dx + getFocusPadding().left, dy + getFocusPadding().bottom);
    }

    @Override
    public void onBind() {
        super.onBind();
        // Resetting to 0 means that selecting item 0 first does not reach the controller.
        mCurrentPosition = 0;
        Rect outRectPadding = getBaseLayoutParams().getPadding();

        // A fresh widget is inflated on each bind and set up with the drawables and colours loaded
        // in init.
        mSlidViewWidget = (SlidViewWidget)View.inflate(mContext,R.layout.slideview_image_text,null);
        mSlidViewWidget.setArrowType(1);
        // Arguments go selected first, then normal; both hold the same drawable.
        mSlidViewWidget.setmArrowDrawableNormal(mArrowDrawableSelected,mArrowDrawableNormal);
        mSlidViewWidget.setmDrawableTextNormalBackGround(mDrawableTextNormalBackGroundFirst,mDrawableTextNormalBackGround,mDrawableTextNormalBackGroundLast);
        mSlidViewWidget.setmDrawableTextSelectedBackGround(mDrawableTextSelectedBackGroundFirst,mDrawableTextSelectedBackGround,mDrawableTextSelectedBackGroundLast);
        mSlidViewWidget.setmDrawableFocusBackGround(mFocusDrawable);
        int focusedTextColor = mFocusedTextColor;
        mSlidViewWidget.setFocusedTextColor(focusedTextColor);
        mSlidViewWidget.setSelectedTextColor(mSelectedTextColor);
        mSlidViewWidget.setNormalTextColor(mNormalTextColor);


        // The widget is enlarged by the padding so its inner area keeps the layout size, e.g.
        // width 400 with left and right padding of 10 gives 420.
        int width = getBaseLayoutParams().width();
        int height = getBaseLayoutParams().height();
        if(outRectPadding != null){
            mSlidViewWidget.setWidgetPadding(outRectPadding);
            width = width + outRectPadding.left + outRectPadding.right;
            height = height + outRectPadding.top + outRectPadding.bottom;
        }

        BaseTVWindowCellLayout showGroupGlowView = (BaseTVWindowCellLayout)mSlidViewWidget.findViewById(R.id.showgroupglowview);
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(width,height);

        showGroupGlowView.setHomeMainActivity(getHomeMainActivity());
        addView(mSlidViewWidget, layoutParams);
        // Resource data is given to the widget only when a bean exists.
        if(bean != null){
            mSlidViewWidget.setResourceDatas(bean.getResourceBean());
        }
        FrameLayout showgroupviewtmp = (FrameLayout)mSlidViewWidget.findViewById(R.id.showgroupview);
        // The video view is sized to the widget's video area and placed inside its show-group
        // frame.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mSlidViewWidget.getVideoAreaWidth(), mSlidViewWidget.getVideoAreaHeight());
        showgroupviewtmp.addView(mVideoController.getView(), params);

        // This listener is cleared again in onUnBind.
        mVideoController.setVideoChangedListener(mVideoChangedListener);
        // The controller does not take focus, so focus stays within the widget's views.
        mVideoController.setNeedFocus(false);
        mSlidViewWidget.setShowGroupViewAnimatorValid(false);
        mSlidViewWidget.addOnItemSelectedListener(mOnItemSelectedListener);
        if(mSlidViewWidget.getShowGroupGlowView() != null){
            mSlidViewWidget.getShowGroupGlowView().setScaleValue(1.0f);

            mSlidViewWidget.getShowGroupGlowView().setBorderCircleRadius(ThemeUtils.getSmallBorderRadius());

        }

        // The controller is bound last, after its view is attached and its listener is set.
        mVideoController.setCalcPadding(false);
        mVideoController.onBind();
    }

    @Override
    public void onVScrollState(int state) {
        super.onVScrollState(state);
        mVideoController.onVScrollState(state);
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        // Prefers the resource the controller is playing and casts it to BlockResourceBean;
        // otherwise the block's own resource is used.
        if (mVideoController.getCurrentResource() != null){
            return (BlockResourceBean) mVideoController.getCurrentResource();
        } else {
            return super.getCurrentResouce();
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG,"requestfocus1 direction:"+direction);
        // Up, down and right move focus to the video glow view; left moves it to the text item at
        // the current selection.
        if (direction == FOCUS_DOWN || direction == FOCUS_UP || direction == FOCUS_RIGHT) {
            if (mSlidViewWidget != null && mSlidViewWidget.getShowGroupGlowView() != null) {
                mSlidViewWidget.getShowGroupGlowView().requestFocus();
                return true;
            }
        }
        if(direction == FOCUS_LEFT) {
            if(mSlidViewWidget != null && mSlidViewWidget.getTextViewList() != null) {
                Log.i(TAG, "mSlidViewWidget.getSelectionIndex() " + mSlidViewWidget.getSelectionIndex());
                // If the selection index is past the list end, no item gets focus, yet true is
                // still returned.
                if(mSlidViewWidget.getTextViewList().size() > mSlidViewWidget.getSelectionIndex()) {
                    mSlidViewWidget.getTextViewList().get(mSlidViewWidget.getSelectionIndex()).requestFocus();
                }
                return true;
            }
        }
        // Reached only for other directions or when the widget or its views are missing.
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        Log.v(TAG,"onUnBind");
        // The listener is removed before the controller unbinds, so video changes during or after
        // unbind no longer post work to the widget.
        mVideoController.setVideoChangedListener(null);
        mVideoController.onUnBind();
        if(mSlidViewWidget != null){
            mSlidViewWidget.addOnItemSelectedListener(null);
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
    protected void initUi() {
        super.initUi();
        Log.i(TAG, "---------------- initUi(), this = " + this);
        mVideoController.initUi();
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        // This block never counts as a single immersion item.
        return false;
    }

    @Override
    public void onBlockDataChanged() {
        Log.d(TAG,"onBlockDataChanged11111.");
        super.onBlockDataChanged();
        // The controller gets the new bean before its own data-changed call, then the position is
        // reset and the widget is refilled.
        mVideoController.setBlockBean(bean);
        mVideoController.onBlockDataChanged();
        mCurrentPosition = 0;

        if(mSlidViewWidget != null){
            mSlidViewWidget.setResourceDatas(bean.getResourceBean());
        }
        // Keeps the block padding at zero, as init sets it.
        setPadding(0,0,0,0);
    }

    /**
     * Left empty, so this block does no focus-drawable update of its own.
     */
    @Override
    public void updateFocusDrawable() {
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
     * Left empty, so no corner views are added to this block.
     */
    @Override
    protected void addAllCornerView() {

    }

    @Override
    protected boolean isChildFocusSearch() {
        // Returns true, asking for focus search among child views.
        return true;
    }

    @Override
    public void onPageActiveChanged(boolean isActive) {
        // Passed only to the controller, without calling super.
        mVideoController.onPageActiveChanged(isActive);
    }

    @Override
    public void onPageVisiableChanged(boolean isVisable) {
        mVideoController.onPageVisibleChanged(isVisable);
    }

    /***
     * 判断是否是最右边的
     * ***/
    @Override
    public boolean isRightmost() {
        // True only when super reports rightmost and the text column holds focus; while focus is
        // in the video area it returns false.
        boolean rightMost = super.isRightmost();
        Log.i(TAG, "super.isRightmost " + rightMost);
        return rightMost && mSlidViewWidget != null && mSlidViewWidget.getTextGroupView() != null && mSlidViewWidget.getTextGroupView().hasFocus();
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    @Override
    public void onNetworkStateChanged(boolean enable) {
        super.onNetworkStateChanged(enable);
        mVideoController.onNetworkStateChanged(enable);
    }

    /**
     * Keeps the text list in step when the controller changes video by itself.
     */
    private PIPVideoController.OnVideoChangedListener mVideoChangedListener = new PIPVideoController.OnVideoChangedListener() {
        @Override
        public void onVideoChanged(int id) {
            Log.v(TAG,"onVideoChanged id:"+id);
            if(bean != null && bean.getResourceBean() != null && mSlidViewWidget != null){
                // Posted to the widget's queue so the selection change runs on its UI thread after
                // this callback returns.
                mSlidViewWidget.post(new Runnable() {
                    @Override
                    public void run() {
                        // Linear search for the resource with the given id, e.g. ids 5, 8, 9 and
                        // id 8 give index 1; with no match, index ends equal to the list size.
                        int index =0;
                        for (ResourceBean resourceBean : bean.getResourceBean()) {
                            if(resourceBean != null && resourceBean.getId() == id){
                                break;
                            }
                            index ++;
                        }
                        Log.v(TAG,"mSlidViewWidget.hasFocus():"+mSlidViewWidget.hasFocus()+",index "+index);
                        // Without focus in the widget only the selection moves; with focus, the
                        // matching text item takes focus instead.
                        if(!mSlidViewWidget.hasFocus()){
                            mSlidViewWidget.setSelection(index);
                        }else{
                            if(mSlidViewWidget.getTextViewList()!= null){
                                View textview = mSlidViewWidget.getTextViewList().get(index);
                                if(textview != null){
                                    textview.requestFocus();

                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Turns a text-item selection into a resource switch on the controller.
     */
    private SlidViewWidget.OnItemSelectedListener mOnItemSelectedListener = new SlidViewWidget.OnItemSelectedListener(){

        @Override
        public void OnItemSelected(View view, int index) {
            Log.v(TAG,"view:"+view+",,index:"+index);
            Log.v(TAG,"OnItemSelected view:"+view+",,index:"+index);
            if(mSlidViewWidget != null){
                // A repeated selection of the current index is dropped, so the controller is not
                // sent the same index again.
                if(mCurrentPosition == index){
                    return;
                }
                Log.v(TAG,"OnItemSelected setResourceIndex :"+index);
                mVideoController.setResourceIndex(index, 1000);
                // Updated only after the controller is told, so the next selection of this index
                // is skipped.
                mCurrentPosition = index;
            }
        }
    };
}
