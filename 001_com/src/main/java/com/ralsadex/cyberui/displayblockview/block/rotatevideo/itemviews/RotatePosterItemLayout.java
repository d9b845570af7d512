/*
 * Poster-only item for the rotating video list. It loads a cover image asynchronously, draws it
 * (or a default drawable until it arrives), and shows a playing indicator at its bottom-left.
 * onBind starts the load with this view as the listener. onLoadingComplete moves the bitmap in on
 * the UI thread and redraws, and onUnbind cancels the load and recycles the bitmap. Focus changes
 * set the scale pivot and then drive setPlayingState, which combines focus, selection and the
 * isStarted flag that subclasses control. addChildren must run before the indicator can appear.
 */
package com.ralsadex.cyberui.displayblockview.block.rotatevideo.itemviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.bean.RotateItemBean;
import com.ralsadex.cyberui.middleware.widget.verticalrotate.interfaces.NetStateChanged;
import com.ralsadex.cyberui.report.IReportApi;

/**
 * 只对封面进行了处理，标题不展示
 */
public class RotatePosterItemLayout extends BaseBlockView implements ImageLoadingListener, NetStateChanged {

    private static final String TAG = RotatePosterItemLayout.class.getSimpleName();

    public static final int HEIGHT = 154;

    private View playingAnimationView;

    private AnimationDrawable mPlayingDrawable;

    private FrameLayout maskView;

    private int playingNoteViewWidth = 40;

    private int playingNoteViewHeight = 40;

    private int playingNoteViewBottomMargin = 8;

    protected RotateItemBean mBean;

    /**
     * Counts the item's video as playing. It defaults to true, so here the indicator depends only
     * on focus and selection unless a subclass changes it.
     */
    protected boolean isStarted = true;

    public RotatePosterItemLayout(Context context) {
        this(context, null);
    }

    public RotatePosterItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePosterItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.v(TAG, "RotatePosterItemLayout create");
    }

    @Override
    protected void setScaleValueForCurrentScaleMode(boolean setDefValue) {
        // Only the default request sets a scale. For posters it is always the fixed 1.04, whatever
        // the size.
        if (setDefValue) {
            setScaleValue(RotateItemUtil.getScaleSize(RotateItemUtil.TYPE_POSTER, getWidth(), getHeight()));
        }
    }

    /**
     * Full width and a fixed 154 px height, as FrameLayout params.
     */
    public void setLayoutParams() {
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = RotatePosterItemLayout.HEIGHT;
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void addChildren() {
        // The mask strip is 48 px tall (the 40 px indicator plus 8 px margin) and is hidden until
        // setPlayingState shows it. The indicator sits inside it, 8 px from the left and bottom.
        FrameLayout.LayoutParams maskLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, playingNoteViewWidth + playingNoteViewBottomMargin);
        maskLP.gravity = Gravity.BOTTOM;
        maskView = new FrameLayout(getContext());
        maskView.setVisibility(GONE);
        maskView.setBackgroundResource(R.drawable.mask_black_0_45_80);
        addView(maskView, maskLP);
        FrameLayout.LayoutParams tipLP = new FrameLayout.LayoutParams(playingNoteViewWidth, playingNoteViewHeight);
        tipLP.leftMargin = 8;
        tipLP.bottomMargin = playingNoteViewBottomMargin;
        tipLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
        playingAnimationView = new View(getContext());
        maskView.addView(playingAnimationView, tipLP);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The pivot is set before the base class handles focus. Passing getHeight as scaleUp moves
        // an end item's pivot one full height outside the view.
        RotateItemUtil.updatePivotForFocusAnimer(gainFocus, this, mBean, getHeight());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateItemState(gainFocus, isSelected());
    }

    private void updateItemState(boolean focus, boolean isSelected) {
        Log.i(TAG, "focusScale focused " + focus + ",isSelected " + isSelected + ",url:" + (mBean != null ? mBean.getPosterUrl() : ""));
        focusChange(focus);
        setPlayingState(focus, isSelected);
    }

    /**
     * Started and focused: the mask is shown and the animation, loaded once lazily, is started.
     * Started and selected but not focused: the animation stops and a static frame is shown.
     * Anything else hides the mask and stops the animation. Nothing happens until addChildren has
     * created the views.
     */
    protected void setPlayingState(boolean focus, boolean isViewStarted) {
        if (isStarted && focus) {//获取到焦点，显示播放动画
            if (maskView != null && playingAnimationView != null) {
                maskView.setVisibility(VISIBLE);
                if (mPlayingDrawable == null) {
                    mPlayingDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.playing_red);
                }
                playingAnimationView.setBackground(mPlayingDrawable);
                mPlayingDrawable.start();
            }
        } else if (isStarted && isViewStarted) {
            if (maskView != null && playingAnimationView != null) {
                if (mPlayingDrawable != null) {
                    mPlayingDrawable.stop();
                }
                maskView.setVisibility(VISIBLE);
                //显示静态图
                playingAnimationView.setBackgroundResource(R.drawable.playing_red_static);
            }
        } else {
            if (maskView != null) {
                maskView.setVisibility(GONE);
                if (mPlayingDrawable != null) {
                    mPlayingDrawable.stop();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Pauses the indicator while the window loses focus and resumes it on return, but only
        // when this item itself is focused and the animation exists.
        if (isFocused() && playingAnimationView != null && playingAnimationView.getVisibility() == View.VISIBLE && mPlayingDrawable != null) {
            if (hasFocus) {
                mPlayingDrawable.start();
            } else {
                mPlayingDrawable.stop();
            }
        }
    }

    @Override
    protected boolean isPaletteColorEnable() {
        // Palette colors need a bound bean that allows them, and the base class must allow them
        // too.
        return mBean != null && mBean.isPaletteColorEnable() && super.isPaletteColorEnable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mBackGroundBitMap and mDefaultNinePosterDrawable are inherited fields. A recycled
        // bitmap, such as one left after onUnbind, falls through to the default drawable branch.
        Rect targetRect = getCanDisplayRect();
        if ((mBackGroundBitMap != null) && !mBackGroundBitMap.isRecycled()) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, targetRect);
        } else if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(targetRect);
            mDefaultNinePosterDrawable.draw(canvas);
        }
    }

    private NonViewAware mNonViewAware;

    public void onBind(RotateItemBean bean) {
        // The default poster is reset before the null check, so binding null leaves only the
        // placeholder. The image request uses the view's size at bind time.
        mBean = bean;
        setDefaultPosterDrawable();

        if (bean == null) {
            return;
        }

        mNonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(this.mBean.getPosterUrl(),
                new ImageSize(getWidth(), getHeight()), DisplayViewUtil.getNullDisplayOption(), this);

    }

    public void onUnbind() {
        // Cancels an unfinished load and recycles the current bitmap. The field keeps pointing at
        // the recycled bitmap, which onDraw and onLoadingComplete both check for.
        if (mNonViewAware != null) {
            ImageLoaderUtil.cancelDisplayTask(mNonViewAware);
        }

        if ((mBackGroundBitMap != null) && (!mBackGroundBitMap.isRecycled())) {
            mBackGroundBitMap.recycle();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        Log.v(TAG, "onLoadingStarted " + imageUri);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.v(TAG, "onLoadingFailed " + imageUri);
        // Failures are only logged and reported with the URI and reason, and the placeholder
        // stays.
        CA.of(IReportApi.class).getBIReportApi().reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        Log.v(TAG, "onLoadingComplete " + imageUri);
        // The work is posted to the UI thread. The URI is compared, ignoring case, with the bean
        // bound at that moment, so an image for an earlier bean is not applied after a rebind. The
        // old bitmap is recycled unless its pixels match (sameAs). Then the placeholder is dropped
        // so onDraw uses the image. The load handle is cleared either way.
        if ((loadedImage != null) && (!loadedImage.isRecycled()) && !TextUtils.isEmpty(imageUri)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mBean != null && imageUri.equalsIgnoreCase(mBean.getPosterUrl())) {
                        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
                            if (!mBackGroundBitMap.sameAs(loadedImage)) {
                                mBackGroundBitMap.recycle();
                            }
                        }
                        mBackGroundBitMap = loadedImage;
                        onBackGroundBitmapChanged();
                        mDefaultNinePosterDrawable = null;
                    }

                    invalidate();
                    mNonViewAware = null;
                }
            });
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onNetStateChanged(boolean active) {
        if (mBean == null) {
            return;
        }
        // Reloads only when a bean is bound and the load handle is still set, which means no load
        // has completed since the last request.
        if (active && mNonViewAware != null) {
            mNonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(this.mBean.getPosterUrl(),
                    new ImageSize(getWidth(), getHeight()), DisplayViewUtil.getNullDisplayOption(), this);
        }
    }
}
