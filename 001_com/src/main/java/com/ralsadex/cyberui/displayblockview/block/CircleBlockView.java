/*
 * Shows a focusable block as a square, centred image cell inside a glow layout, with an optional
 * title view. The image is meant to be circular, and a placeholder covers it until the image
 * loads. onBind builds the views and sizes them from the cell width less the side padding. initUi
 * then starts an image load that reports back to this class as its listener. onBlockDataChanged
 * resolves the title, including "#" keys, and then calls initUi again. The placeholder drawable
 * used in onBind is set only by updateFocusDrawable, so that call must come first or the
 * placeholder has no background. Focus changes are passed on to the title view and the glow
 * layout.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.CircleCellGlowLayout;
import com.ralsadex.cyberui.displayblockview.view.FocusView_Text;
import com.ralsadex.cyberui.middleware.util.CommonUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;

import java.util.List;

/**
 * Acts as its own ImageLoadingListener, so every load started in initUi reports its result back to
 * this instance.
 */
public class CircleBlockView extends BlockView implements ImageLoadingListener {
    private static final String TAG = "cyber.CircleBlockView";
    private BlockResourceBean sourcebean;
    private int width = 0;
    private int height = 0;
    private String title = null;
    private FocusView_Text mFocusView=null;
    /**
     * This value is added to each side in updateFocusDrawable and taken off twice from the cell
     * width, so a 200 px cell gives a 170 px image.
     */
    private int DEFINED_PADDING = 15;
    private ImageView mPhotoImageView = null;
    private ImageView mFocusImageView = null;
    private CircleCellGlowLayout allCellsGlowLayout = null;
    private ImageView mDefaultBackgroundImageView = null;

    private Drawable mFocusDrawable =  null;
    private Drawable mDefaultDrawable = null;
    private int mNormalTextColor;
    private int mFocusTextColor;

    /**
     * Clipping is turned off so that children reaching past the block bounds are still drawn.
     */
    public CircleBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void addAllCornerView() {

    }

    /**
     * widen the horizontal padding and load the default circle placeholder
     */
    @Override
    public void updateFocusDrawable() {
        // The padding is built on the current values, so each call widens the left and right
        // padding by another 15.
        setPadding(getPaddingLeft() + DEFINED_PADDING, getPaddingTop(), getPaddingRight() + DEFINED_PADDING, getPaddingBottom());
        mDefaultDrawable = ResourceManager.getInstance().getDrawable(R.drawable.poster_default_circle);
    }

    @Override
    public void destory() {
        super.destory();
        // The base class's background bitmap is recycled and cleared so it is not held after the
        // view is destroyed.
        if (mBackGroundBitMap != null) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        title = null;
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView mBenView) {
        return  false;
    }

    @Override
    public void onBind() {
        super.onBind();
        // The parent also has clipping turned off, otherwise children reaching past this block
        // would be cut at the parent's edge.
        if(getParent() instanceof BlockLayout){
            Log.i(TAG, "getParent() instanceof BlockLayout");
            ((BlockLayout)getParent()).setClipChildren(false);
            ((BlockLayout)getParent()).setClipToPadding(false);
        }
        mNormalTextColor = ResourceManager.getInstance().getColor(R.color.white_80ffffff);
        mFocusTextColor = ResourceManager.getInstance().getColor(R.color.white_e6ffffff);

        mPhotoImageView = new ImageView(getContext());
        mDefaultBackgroundImageView = new ImageView(getContext());
        mDefaultBackgroundImageView.setBackground(mDefaultDrawable);
        // The image side is the cell width less both paddings, and the height matches the width,
        // so the content is square; for example 200 - 30 gives 170 x 170.
        int length = getBaseLayoutParams().childWidth();
        width = length - DEFINED_PADDING*2;
        height = width;
        Log.v("FocusView_Text:","width:"+width);
        FrameLayout.LayoutParams  globParms = new FrameLayout.LayoutParams(width, height);
        globParms.gravity = Gravity.CENTER_HORIZONTAL;
        RelativeLayout.LayoutParams imgParms = new RelativeLayout.LayoutParams(width, height);
        imgParms.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        allCellsGlowLayout = new CircleCellGlowLayout(getContext());
        addView(allCellsGlowLayout, globParms);

        // The placeholder is added after the photo, so it sits on top and hides the photo until
        // onLoadingComplete makes it invisible.
        allCellsGlowLayout.addView(mPhotoImageView, imgParms);
        allCellsGlowLayout.addView(mDefaultBackgroundImageView, imgParms);

        // Only the first resource is used. An empty list leaves sourcebean as it was from an
        // earlier call.
        List<BlockResourceBean> resourceBean = bean.getResourceBean();
        if (resourceBean.size() > 0) {
            sourcebean = resourceBean.get(0);
        }
        if (sourcebean == null){
            return;
        }
        title = sourcebean.getMainTitle();
        Log.v(TAG,"initUI title:"+title + ",,bean.getDisplayType():"+bean.getDisplayType()+",,,mFocusView:"+mFocusView);
        // The title view is created at most once, and only when the title is not empty. The cast
        // relies on FocusView_Text already holding FrameLayout layout params after its constructor
        // runs.
        if(mFocusView==null){
            if(!TextUtils.isEmpty(title)){
                mFocusView = new FocusView_Text(getContext() , sourcebean, CircleBlockView.this, false, 4,false, 32);
                mFocusView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams focusLp = (FrameLayout.LayoutParams)mFocusView.getLayoutParams();
                focusLp.width = width;
                mFocusView.setLayoutParams(focusLp);
                mFocusView.setTextColor(mNormalTextColor);
            }
        }
    }

    @Override
    protected void adjustSpeechCornerOffset(int adjustWidth, int adjustHeight) {
        // The vertical offset adds the gap between the cell height and the image side. For
        // example, a cell of width 200 and height 240 gives a 170 px image and a 70 px gap.
        int mContentViewWidth = getBaseLayoutParams().childWidth() - DEFINED_PADDING*2;
        int cornerHeight = Math.abs(getBaseLayoutParams().childHeight() - mContentViewWidth);
        super.adjustSpeechCornerOffset(adjustWidth, adjustHeight+cornerHeight);
    }

    @Override
    protected void drawfocus(Canvas canvas) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (allCellsGlowLayout != null) {
            // Window focus is passed on only while the glow layout itself holds focus.
            if (allCellsGlowLayout.isFocused()) {
                allCellsGlowLayout.focusChange(hasWindowFocus);
            }
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        // Any pending load into the photo is cancelled, so a late result is not shown in an
        // unbound block.
        ImageLoaderUtil.cancelDisplayTask(mPhotoImageView);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        //report the image load error
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri,failReason.toString());
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void initUi() {
        // Nothing loads until isLoadBitmap is set. onNetworkStateChanged sets it when the network
        // connects and then calls this method again.
        if(!isLoadBitmap){
            return;
        }
        super.initUi();
        List<BlockResourceBean> resourceBean = bean.getResourceBean();
        if (resourceBean.size() > 0) {
            sourcebean = resourceBean.get(0);
            if (sourcebean == null){
                return;
            }
            // local drawable resources are not loaded through the image loader
            if (!TextUtils.isEmpty(sourcebean.getType()))
            {
                // A type that forms the end of the string "drawableId", including "drawableId"
                // itself, skips the image loader and clears the background bitmap.
                if ("drawableId".endsWith(sourcebean.getType())) {
                    mBackGroundBitMap = null;
                    return;
                }
            }
            ImageLoaderUtil.ImageLoaderDisplayImage(
                    sourcebean.getUrl(),
                    mPhotoImageView,
                    DisplayViewUtil.getCircleDisplayOption(),
                    this
            );
        }
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        if (bean != null) {
            List<BlockResourceBean> mResourceBeans = bean.getResourceBean();
            if (mResourceBeans.size() > 0) {
                sourcebean = mResourceBeans.get(0);
            }
            if (sourcebean == null){
                return;
            }
            title = sourcebean.getMainTitle();
            // A title starting with "#" is treated as a key for I18nManager. If the lookup is
            // empty, the default title is used, and if that is empty too, the title becomes "".
            if (!TextUtils.isEmpty(title) && title.startsWith("#")) {
                String temp = I18nManager.getInstance().getString(title);
                if (!TextUtils.isEmpty(temp)) {
                    title = temp;
                } else if (!TextUtils.isEmpty(sourcebean.getDefaultTitle())) {
                    title = sourcebean.getDefaultTitle();
                } else {
                    title = "";
                }
                //the resolved title may still be a key, fall back to the default title
                if (title.startsWith("#")) {
                    if (!TextUtils.isEmpty(sourcebean.getDefaultTitle())) {
                        title = sourcebean.getDefaultTitle();
                    } else {
                        title = "";
                    }
                }
            }

            // A non-empty title updates the existing view or creates a new one, and an empty title
            // removes the view.
            if(!TextUtils.isEmpty(title)){
                if(mFocusView!=null){
                    mFocusView.setText(title);
                }else if (mFocusView == null){
                    mFocusView = new FocusView_Text(getContext() , sourcebean, CircleBlockView.this, false, 4,false, 32);
                    mFocusView.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams focusLp = (FrameLayout.LayoutParams)mFocusView.getLayoutParams();
                    focusLp.width = width;
                    mFocusView.setLayoutParams(focusLp);
                    mFocusView.setTextColor(mNormalTextColor);
                }
            }else{
                removeFocusView();
            }
        }
        // Always ends by calling initUi to reload the image, which still returns early while
        // isLoadBitmap is false.
        initUi();
    }

    private void removeFocusView() {
        if (mFocusView != null) {
            // The reference is cleared only when the title view is a direct child. Otherwise the
            // field keeps pointing at it.
            if (indexOfChild(mFocusView) != -1) {
                removeView(mFocusView);
                mFocusView = null;
            }
        }
    }

    @Override
    public void setFocusVisiableFlag(boolean canFocusReturnViewVisiable) {
        super.setFocusVisiableFlag(canFocusReturnViewVisiable);
        if (mFocusImageView != null) {
            if (canFocusReturnViewVisiable) {
                mFocusImageView.setVisibility(View.VISIBLE);
            } else {
                mFocusImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onNetworkStateChanged(boolean networkConnectionState) {
        super.onNetworkStateChanged(networkConnectionState);
        // Only a reconnect matters here; a disconnect leaves isLoadBitmap and the shown image as
        // they are.
        if ( networkConnectionState) {
            isLoadBitmap=true;
            initUi();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawfocus(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.i(TAG, "onFocusChanged "+gainFocus);
        // Focus goes to the title view first, for its text styling, and then to the glow layout.
        if(mFocusView!=null) mFocusView.onFocusHasChaned(gainFocus);
        if (allCellsGlowLayout != null) {
            allCellsGlowLayout.focusChange(gainFocus);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        CommonUtil.showLog(TAG, "onLoadingComplete url =" + imageUri);
        // Null or already recycled bitmaps are ignored, and so are results that arrive while
        // loading is switched off.
        if (bitmap == null ||bitmap.isRecycled()){
            return;
        }
        if(!isLoadBitmap){
            return;
        }
        if (!TextUtils.isEmpty(imageUri))  {
            // The placeholder is hidden only when the loaded URL matches the first resource's URL,
            // ignoring case. A finished load for an older URL therefore leaves it visible.
            if (!bean.getResourceBean().isEmpty() && imageUri.equalsIgnoreCase(
                    bean.getResourceBean().get(0).getUrl())) {
                mDefaultDrawable = null;
                // The visibility change is posted through mHandler instead of being made inside
                // the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDefaultBackgroundImageView != null){
                            mDefaultBackgroundImageView.setVisibility(INVISIBLE);
                        }
                    }
                });
            }
        }
    }

}
