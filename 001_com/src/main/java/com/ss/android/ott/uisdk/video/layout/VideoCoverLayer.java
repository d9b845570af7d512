/*
 * Shows a full-size black cover over a video, with an optional cover image, an "about to play"
 * caption and a looping progress-style icon that slides along a track while fading in and out.
 * Callers use show() for a static cover, or showIfVisible() to start the animated loading state,
 * and hide() to stop it. The animation's duration, icon sizes and track range depend on whether
 * the attached BaseVideoLayer reports full screen, checked each time. Caption text can also arrive
 * as a message from SeekAccurateHandler, delivered through handleMsg.
 */
package com.ss.android.ott.uisdk.video.layout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ixigua.utility.AnimationUtils;
import com.ss.android.ott.uisdk.bean.StreamBean;
import com.ss.android.ott.uisdk.helper.SeekAccurateHandler;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.widget.AsyncImageView;
import com.ss.android.ott.uisdkadapter.R;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.layer.stub.BaseVideoLayer;
import com.ss.android.videoshop.mediaview.LayerHostMediaLayout;

public class VideoCoverLayer extends LinearLayout implements WeakHandler.IHandler {
    private TextView mAboutToPlayView;
    private ImageView mBackgroundIcon;
    private ImageView mForegroundIcon;
    private AsyncImageView mCoverImage;
    private View mCoverView;
    /**
     * Registered with SeekAccurateHandler in the constructor; messages sent through it arrive in
     * handleMsg.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    private RelativeLayout mContentLayout;
    private TextView mTitleView = null;
    private Interpolator mInterpolator;
    private ObjectAnimator mAnimator;
    private BaseVideoLayer mLayer = null;
    private ValueAnimator mValueAnimator;
    /**
     * Last URL passed to the cover image, kept so the same URL is not set again.
     */
    private String mCoverUrl;
    private StreamBean mStreamBean = null;
    /**
     * When true, the icon animator is never built or started, so hide() skips cancelling it.
     */
    private boolean mSkipAnimation;
    /**
     * Set when the show animation runs and cleared by hide(); showIfVisible() does nothing while
     * it is true.
     */
    private boolean mAnimationStarted;

    public VideoCoverLayer(Context context, boolean skipAnim) {
        super(context);
        mSkipAnimation = skipAnim;
        SeekAccurateHandler.registerHandler(getContext(), mHandler);
        initViews();
    }

    /**
     * Without a layer (the two-argument constructor) isFullScreen() is always false, so the
     * windowed sizes and track are used.
     */
    public VideoCoverLayer(BaseVideoLayer baseVideoLayer,Context context, boolean skipAnim) {
        this(context,skipAnim);
        mLayer = baseVideoLayer;
    }

    //开启播放动画
    private void startShowAnimation() {
        mAnimationStarted = true;
        setVisibility(VISIBLE);
        UIUtils.setViewVisibility(mContentLayout, VISIBLE);
        // Full screen uses a longer track and a longer loop (1000 ms against 600 ms), with both
        // icons sized to match.
        if (!mSkipAnimation) {
            int duration = 0;
            if (isFullScreen()) {
                duration = 1000;
                mForegroundIcon.getLayoutParams().width = ScreenUtils.scaleByTwo(48f);
                mForegroundIcon.getLayoutParams().height = ScreenUtils.scaleByTwo(5f);
                mBackgroundIcon.getLayoutParams().width = ScreenUtils.scaleByTwo(500f);
                mBackgroundIcon.getLayoutParams().height = ScreenUtils.scaleByTwo(4f);
            } else {
                duration = 600;
                mBackgroundIcon.getLayoutParams().width = ScreenUtils.scaleByTwo(320f);
                mBackgroundIcon.getLayoutParams().height = ScreenUtils.scaleByTwo(3f);
                mForegroundIcon.getLayoutParams().width = ScreenUtils.scaleByTwo(40f);
                mForegroundIcon.getLayoutParams().height = ScreenUtils.scaleByTwo(4f);
            }

            setupIconAnimator(duration);
            mAnimator.start();
        }

        // isSeries() is checked first, so mStreamBean is non-null when its title is read.
        if(isSeries() && !isFullScreen()){
            mTitleView.setText(mStreamBean.getTitle());
            UIUtils.setViewVisibility(mTitleView,VISIBLE);
        }else {
            UIUtils.setViewVisibility(mTitleView,GONE);
        }
    }

    /**
     * Starts the show animation only if the parent is on screen and it has not already started;
     * the start is posted so it runs on the view's message queue.
     */
    public void showIfVisible() {
        if (isParentVisible()){
            if(isAnimationStarted()) return;
            post(new Runnable() {
                @Override
                public void run() {
                    startShowAnimation();
                }
            });
        }
    }

    private boolean isAnimationStarted(){
        return mAnimationStarted;
    }

    /**
     * Clears the started flag so a later showIfVisible() can run the animation again.
     */
    public void hide() {
        setVisibility(GONE);
        if (!mSkipAnimation) {
            AnimationUtils.cancelAnimator(mValueAnimator);
            AnimationUtils.cancelAnimator(mAnimator);
        }
        mAnimationStarted = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancelling and the animators are dropped, so a later
        // setupIconAnimator() builds a fresh one.
        if (mValueAnimator != null) {
            mValueAnimator.removeAllUpdateListeners();
            AnimationUtils.cancelAnimator(mValueAnimator);
            mValueAnimator = null;
        }

        if (mAnimator != null) {
            mAnimator.removeAllUpdateListeners();
            AnimationUtils.cancelAnimator(mAnimator);
            mAnimator = null;
        }
    }

    private void setupIconAnimator(int duration) {
        // The track range is set again on every call, so it follows a switch to or from full
        // screen.
        if (mAnimator == null) {
            if(!isFullScreen()){
                mAnimator = ObjectAnimator.ofFloat(mForegroundIcon,
                        "translationX", ScreenUtils.scaleByTwo(80f), ScreenUtils.scaleByTwo(200f));
            }
            else {
                mAnimator = ObjectAnimator.ofFloat(mForegroundIcon,
                        "translationX", ScreenUtils.scaleByTwo(115f), ScreenUtils.scaleByTwo(335f));
            }

        }
        if (!isFullScreen()) {
            mAnimator.setFloatValues(ScreenUtils.scaleByTwo(80f), ScreenUtils.scaleByTwo(200f));
        } else {
            mAnimator.setFloatValues(ScreenUtils.scaleByTwo(115f), ScreenUtils.scaleByTwo(335f));
        }
        // With s as ScreenUtils.scaleByTwo and s taken as proportional, the windowed track runs
        // s(80) to s(200): alpha is 0 at s(80), 1 at the midpoint s(140) and 0 again at s(200), so
        // halfway through the first half, at 110 before scaling, (110-80)/60 gives 0.5. The
        // full-screen track does the same over s(115), s(225) and s(335).
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // fade in over the first half of the track, fade out over the second half
                if(!isFullScreen()){
                    float t = (float) animation.getAnimatedValue();
                    if (t <= ScreenUtils.scaleByTwo(140f)) {
                        float alpha = (t - ScreenUtils.scaleByTwo(80f)) / ScreenUtils.scaleByTwo(60f);
                        mForegroundIcon.setAlpha(alpha);
                    } else {
                        float alpha = 1 - (t - ScreenUtils.scaleByTwo(140f)) / ScreenUtils.scaleByTwo(60f);
                        mForegroundIcon.setAlpha(alpha);
                    }
                }else {
                    float t = (float) animation.getAnimatedValue();
                    if (t <= ScreenUtils.scaleByTwo(225f)) {
                        float alpha = (t - ScreenUtils.scaleByTwo(115f)) / ScreenUtils.scaleByTwo(110f);
                        mForegroundIcon.setAlpha(alpha);
                    } else {
                        float alpha = 1 - (t - ScreenUtils.scaleByTwo(225f)) / ScreenUtils.scaleByTwo(110f);
                        mForegroundIcon.setAlpha(alpha);
                    }
                }
            }
        });
        mAnimator.setDuration(duration);
        // The interpolator built in initViews eases in and out, so the icon slows at both ends of
        // each pass.
        mAnimator.setInterpolator(mInterpolator);
        // RESTART with INFINITE repeat makes the icon jump back to the track start after each pass
        // and loop until cancelled.
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Visibility is judged from the parent ViewGroup; with no parent the result is false.
     */
    private boolean isParentVisible() {
        if (getParent() != null) {
            if ((Object) this instanceof LayerHostMediaLayout) {
                return isViewVisible(this);
            } else if (getParent() instanceof ViewGroup) {
                return isViewVisible((ViewGroup) getParent());
            }
        }
        return false;
    }


    private boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        // isShown() fails if this view or any ancestor is not visible; getGlobalVisibleRect() then
        // requires some part to be on screen.
        if (!view.isShown()) {
            return false;
        }

        try {
            final Rect currentViewRect = new Rect();
            final boolean partialyVisible = view.getGlobalVisibleRect(currentViewRect);
            return partialyVisible;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty URL hides both the image and the overlay view; a new URL is loaded only when it
     * differs from the last one.
     */
    public void setUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            UIUtils.setViewVisibility(mCoverImage, GONE);
            UIUtils.setViewVisibility(mCoverView, GONE);
        } else {
            if (!TextUtils.equals(url, mCoverUrl)) {
                mCoverImage.setUrl(url);
                mCoverUrl = url;
            }
            UIUtils.setViewVisibility(mCoverImage, VISIBLE);
            UIUtils.setViewVisibility(mCoverView, VISIBLE);
        }
    }

    public void setStreamBean(StreamBean streamBean){
        mStreamBean = streamBean;
    }


    /**
     * An empty title shows a loading message; otherwise the title follows a fixed "about to play"
     * prefix.
     */
    public void setTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            mAboutToPlayView.setText("正在加载中...");
        } else {
            mAboutToPlayView.setText("即将播放" + title);
        }
    }

    /**
     * Unlike setUrl, this also makes the layer visible and hides the content layout, so the
     * caption, track and title are not shown. hideCoverView only controls the overlay view above a
     * non-empty image.
     */
    public void show(String url, boolean hideCoverView) {
        if (StringUtils.isEmpty(url)) {
            UIUtils.setViewVisibility(mCoverImage, GONE);
            UIUtils.setViewVisibility(mCoverView, GONE);
        } else {
            if (!TextUtils.equals(url, mCoverUrl)) {
                mCoverImage.setUrl(url);
                mCoverUrl = url;
            }
            UIUtils.setViewVisibility(mCoverImage, VISIBLE);
            if (hideCoverView) {
                UIUtils.setViewVisibility(mCoverView, GONE);
            } else {
                UIUtils.setViewVisibility(mCoverView, VISIBLE);
            }
        }
        setVisibility(View.VISIBLE);
        UIUtils.setViewVisibility(mContentLayout, GONE);
    }

    public void showCoverImage() {
        UIUtils.setViewVisibility(mCoverView, VISIBLE);
    }

    public void hideCoverImage() {
        UIUtils.setViewVisibility(mCoverView, GONE);
    }


    private void initViews() {
        inflate(getContext(), R.layout.layout_layer_video_cover, this);
        mBackgroundIcon = (ImageView) findViewById(R.id.view_back_ground);
        mForegroundIcon = (ImageView) findViewById(R.id.icon_fore_ground);
        mAboutToPlayView = (TextView) findViewById(R.id.about_to_play);
        mCoverImage = (AsyncImageView) findViewById(R.id.video_cover_image);
        mCoverView = findViewById(R.id.image_cover);
        mContentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        mTitleView = (TextView) findViewById(R.id.tv_lv_title);
        // A title already pending in SeekAccurateHandler is shown at once, followed by the
        // about-to-play string resource.
        if (SeekAccurateHandler.getPendingTitle() != null) {
            mAboutToPlayView.setText(SeekAccurateHandler.getPendingTitle() + " " + getResources().getString(R.string.about_to_play));
        }
        // Cubic Bezier control points (0.42, 0) and (0.58, 1) give a symmetric ease-in-out curve.
        mInterpolator = PathInterpolatorCompat.create(0.42f, 0.f, 0.58f, 1.0f);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.color.black_100);
        // The layer starts hidden until show() or showIfVisible() makes it visible.
        setVisibility(View.GONE);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only messages with this what code are handled; obj is assumed to be a String title.
        if (msg.what == 101010) {
            String title = (String) msg.obj;
            mAboutToPlayView.setText(title + " " + getResources().getString(R.string.about_to_play));
        }
    }

    /**
     * False when there is no layer, no state inquirer, or the inquirer reports windowed mode.
     */
    private boolean isFullScreen(){
        boolean mIsFullScreen = false;
        if(mLayer!=null){
            VideoStateInquirer videoStateInquirer = mLayer.getVideoStateInquirer();
            if(videoStateInquirer!=null && videoStateInquirer.isFullScreen())
                mIsFullScreen = true;
        }
        return mIsFullScreen;
    }

    /**
     * Counts as a series when the business model has a nonzero episode_id or album_id, or
     * videoType is 2; a null bean or model counts as not a series.
     */
    public boolean isSeries(){
        return mStreamBean!=null && mStreamBean.businessModel!=null
                && (mStreamBean.businessModel.episode_id!=0 || mStreamBean.businessModel.album_id!=0 || mStreamBean.businessModel.videoType == 2);
    }
}
