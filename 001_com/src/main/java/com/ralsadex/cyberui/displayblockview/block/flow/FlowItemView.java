/*
 * Renders one poster card in a horizontal flow row and, while it holds focus, can preview a short
 * video in an embedded picture-in-picture player. bind stores a FlowResourceBean, builds the
 * player controller when previews are allowed, fills the titles and corner badges, and starts an
 * asynchronous poster load whose result arrives in onLoadingComplete. Focus changes resize the
 * card, swap the title colours and grant or revoke play permission. The controller's MediaCallback
 * methods hide the poster, animate the play icon and report watch time through notifyVideoDone.
 * unBind reverses bind, and many methods assume bind has already set the resource.
 */
package com.ralsadex.cyberui.displayblockview.block.flow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.martinrgb.animer.core.interpolator.AndroidNative.AccelerateDecelerateInterpolator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.IVoiceCornerHelper;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.util.FromParamsUtil;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.utils.PIPVideoControllerWrapper;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.middleware.cloudconfig.LicenceConfig;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.widget.AutoRunTextView;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.middleware.widget.WrapperAllCellsGlowLayout;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.CornerBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowResourceBean;
import com.ralsadex.cyberui.widget.block.MediaCallback;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;
import com.ralsadex.uicompat.TCLTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ImageLoadingListener for poster results and MediaCallback for player events.
 * IVoiceCornerView and Describable let voice control find the card by index or title and click it.
 */
public class FlowItemView extends WrapperAllCellsGlowLayout
        implements ImageLoadingListener, View.OnClickListener, MediaCallback, IVoiceCornerView, Describable {
    public static final String TAG = "FlowItemView";
    /**
     * Shows the number set by setIndex; showVoiceCorner toggles its visibility.
     */
    protected TCLTextView mVoiceCorner = null;
    /**
     * Poster bitmap shown by mBgView. This view recycles it in unbindImage; runPaletteWallPaper
     * uses it, and onNetworkChanged treats null as "poster not loaded yet".
     */
    private Bitmap mBgBitmap = null;

    /**
     * Slot codes passed to FlowResourceBean.getCorner; loadCorner maps LT, LB, RT and RB onto the
     * four corner text views.
     */
    protected class CornerGravity {
        public static final int LT = 1;
        public static final int RT = 2;
        public static final int LB = 3;
        public static final int RB = 4;
    }
    /**
     * Voice selection index returned by getIndex and rendered into mVoiceCorner.
     */
    private int cornerIndex;
    /**
     * Poster load tasks keyed by task id; unbindImage walks every entry and cancels each one so
     * late loads stop.
     */
    public SparseArray<NonViewAware> mImageLoaderTaskAware = new SparseArray<>();
    private FlowResourceBean mBlockResource;
    private AppCompatImageView mBgView;
    private TCLTextView mLTCorner;
    private TCLTextView mLBCorner;
    private TCLTextView mRTCorner;
    private TCLTextView mRBCorner;
    private View mTitleBgView;
    private AutoRunTextView mTitleView;
    private AutoRunTextView mTitleDesView;
    /**
     * True between bind and unBind. While false, onLoadingComplete recycles any arriving bitmap
     * instead of showing it.
     */
    private boolean mIsBind;
    /**
     * Created lazily by showVoiceCorner and null before that, so getVoiceCornerHelper can return
     * null.
     */
    private VoiceCornerHelper mFakeVoiceCornerHelper;
    private FrameLayout mVideoContainer;
    private LottieAnimationView mPlayIcon;
    private View mPlayIconBg;
    /**
     * Preview player. It is null when previews are unsupported, before bind, or after
     * destroyVideoController; its play permission starts false and focus toggles it.
     */
    private PIPVideoController mVideoController;
    private IVideoCompletedListener mVideoCompletedListener;
    /**
     * Wall-clock milliseconds when playback visibly began; 0 means playback has not started since
     * the last report.
     */
    private long mStartTime;
    /**
     * Built once on first use and reused afterwards; stopPlayIconScale ends it.
     */
    private ValueAnimator mScaleAnimator;
    private View mTitleGroup;
    private TCLTextView mScoreCorner;
    /**
     * Posted one second after onVideoPreparing and removed on detach, so the exposure is reported
     * only if the view stays attached that long.
     */
    private final Runnable mExposedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mVideoController != null) {
                mVideoController.reportContentExposed();
            }
        }
    };

    public FlowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // Children never take focus, so isFocused and hasFocus in the focus handlers refer to the
        // card itself.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setNeedShimmerView(false);
        // The card handles its own clicks; see onClick.
        setOnClickListener(this);
        setScaleValue(1.08F);
    }

    public FlowItemView(Context context) {
        this(context, null);
    }

    public FlowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and caches child references; every later method relies on
     * these ids being present in that layout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.core_flow_item_view, this, true);
        mBgView = findViewById(R.id.mFlowBg);
        mTitleView = findViewById(R.id.mTitle);
        mTitleDesView = findViewById(R.id.mTitleDes);
        mTitleBgView = findViewById(R.id.mTitleBg);
        mTitleGroup = findViewById(R.id.mTitleGroup);
        mVideoContainer = findViewById(R.id.mVideoContainer);
        mPlayIcon = findViewById(R.id.mPlayIcon);
        mPlayIconBg = findViewById(R.id.mPlayIconBg);
        mVoiceCorner = findViewById(R.id.mVoiceCorner);

        // The voice index badge uses the first face and the four corner badges use the second.
        Typeface voiceCnTypeface = Typeface.create("NotoSansCJKsc-Medium", Typeface.NORMAL);
        Typeface voiceEnTypeface = Typeface.create("NotoSansSC-Medium", Typeface.NORMAL);
        mVoiceCorner.setTypeface(voiceCnTypeface);
        mScoreCorner = findViewById(R.id.mScoreCorner);
        mLTCorner = findViewById(R.id.LTCorner);
        mLBCorner = findViewById(R.id.LBCorner);
        mRTCorner = findViewById(R.id.RTCorner);
        mRBCorner = findViewById(R.id.RBCorner);

        mLTCorner.setTypeface(voiceEnTypeface);
        mLBCorner.setTypeface(voiceEnTypeface);
        mRTCorner.setTypeface(voiceEnTypeface);
        mRBCorner.setTypeface(voiceEnTypeface);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.v(TAG, "onWindowFocusChanged hasWindowFocus = " + hasWindowFocus);
        if (hasWindowFocus && isFocused() && (mVideoController == null)) {
            bindPIPBlockView();
        }
    }

    /**
     * Scrolls the title and subtitle only while the card holds focus. onFocusChanged calls this
     * before branching, so both states are covered.
     */
    public void setTitleMarquee() {
        mTitleView.setMarquee(hasFocus());

        mTitleDesView.setMarquee(hasFocus());
    }

    /**
     * Switches the card between its focused and unfocused look and playback state. Layout params
     * are read first, edited in the branch, then written back together after it. In both states
     * the poster load is requested again and the corners are reloaded, because loadCorner shows
     * focus-only corners just when hasFocus is true. mBlockResource must be non-null here.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Logger.d(TAG, "onFocusChanged gainFocus:" + gainFocus + " title:" + (mBlockResource == null ? "" : mBlockResource.getMainTitle()));

        ViewGroup.LayoutParams bgViewLayoutParams = mTitleBgView.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        RelativeLayout.LayoutParams groupLayoutParams = (RelativeLayout.LayoutParams) mTitleGroup.getLayoutParams();
        setTitleMarquee();
        if (gainFocus) {
            bindPIPBlockView();
            // The icon and its backdrop appear only when supportVideoPlay passes;
            // startPlayIconScale below reads this visibility to decide whether to pulse.
            mPlayIcon.setVisibility((supportVideoPlay() ? View.VISIBLE : View.GONE));
            mPlayIconBg.setVisibility((supportVideoPlay() ? View.VISIBLE : View.GONE));

            // Heights are raw pixels: the focused card is 100 px taller than the unfocused one
            // (482 vs 382), while the title backdrop shrinks from 144 to 104.
            bgViewLayoutParams.height = 104;
            layoutParams.height = 482;

            mTitleView.setTextColor(ResourceManager.getInstance().getColor(R.color.element_primary_black_90));
            mTitleDesView.setTextColor(ResourceManager.getInstance().getColor(R.color.element_primary_black_90));

            groupLayoutParams.setMargins(groupLayoutParams.leftMargin,
                    groupLayoutParams.topMargin,
                    groupLayoutParams.rightMargin,
                    7);
            mTitleBgView.setBackground(getResources().getDrawable(R.drawable.flow_title_select_bg));

            startPlayIconScale();

            // Tells the enclosing row which item is focused; skipped when the parent is any other
            // container.
            if (getParent() instanceof FlowRowView) {
                ((FlowRowView) getParent()).reportFlowItemFocused(this);
            }
        } else {
            // Withdraws play permission and shows the poster again before the play icon is reset
            // to its static drawable.
            unBindPIPBlockView();
            mPlayIcon.setBackground(getResources().getDrawable(R.drawable.ic_play_fg));
            mPlayIcon.setVisibility(View.GONE);
            mPlayIconBg.setVisibility(View.GONE);
            bgViewLayoutParams.height = 144;
            layoutParams.height = 382;

            // Unfocused title colours are white with partial alpha, given as ARGB strings.
            mTitleView.setTextColor(Color.parseColor("#e6ffffff"));
            mTitleDesView.setTextColor(Color.parseColor("#b3ffffff"));

            mTitleBgView.setBackground(getResources().getDrawable(R.drawable.flow_title_un_select_bg));

            groupLayoutParams.setMargins(groupLayoutParams.leftMargin,
                    groupLayoutParams.topMargin,
                    groupLayoutParams.rightMargin,
                    16);
            stopPlayIconScale();
            stopVideoPlayingAnim();
        }
        setLayoutParams(layoutParams);
        mTitleBgView.setLayoutParams(bgViewLayoutParams);
        mTitleGroup.setLayoutParams(groupLayoutParams);

        // The task is stored so unbindImage can cancel it; the bitmap arrives in
        // onLoadingComplete.
        NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(mBlockResource.getHorizontalPoster(), DisplayViewUtil.getNullDisplayOption(), this);
        mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
        loadCorner();
    }

    /**
     * Pulses the play icon backdrop between scale 1 and 1.08. Each leg lasts 300 ms, and REVERSE
     * with INFINITE repeat makes a 600 ms grow-and-shrink cycle until it is stopped. Does nothing
     * while the backdrop is hidden, for example when supportVideoPlay failed.
     */
    private void startPlayIconScale() {
        boolean canStartAnim = mPlayIconBg != null && mPlayIconBg.getVisibility() == View.VISIBLE;
        if (canStartAnim) {
            if (mScaleAnimator == null) {
                mScaleAnimator = ValueAnimator.ofFloat(1F, 1.08F);
                mScaleAnimator.setDuration(300L);
                mScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mScaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mScaleAnimator.addUpdateListener((animation -> {
                    float value = (float) animation.getAnimatedValue();
                    mPlayIconBg.setScaleX(value);
                    mPlayIconBg.setScaleY(value);
                }));
            }

            mScaleAnimator.start();
        }
    }

    private void stopPlayIconScale() {
        if (mScaleAnimator != null) {
            // end() jumps to the final animated value; the reset below still puts the backdrop
            // back to scale 1.
            mScaleAnimator.end();
        }
        if (mPlayIconBg != null) {
            mPlayIconBg.setScaleX(1F);
            mPlayIconBg.setScaleY(1F);
        }
    }

    /**
     * Stops the pulse, then replaces the static play drawable with the looping Lottie asset
     * playing.json at 0.56 scale. Called once the player reports that loading ended.
     */
    private void startVideoPlayingAnim() {
        if (mPlayIcon == null) {
            return;
        }
        stopPlayIconScale();
        mPlayIcon.setBackground(null);
        mPlayIcon.setAnimation("playing.json");
        mPlayIcon.setRepeatCount(LottieDrawable.INFINITE);
        mPlayIcon.setScaleX(0.56F);
        mPlayIcon.setScaleY(0.56F);
        mPlayIcon.playAnimation();
    }

    /**
     * Undoes startVideoPlayingAnim: cancels the Lottie loop, clears its frame, and restores scale
     * 1 and the static play background.
     */
    private void stopVideoPlayingAnim() {
        if (mPlayIcon == null) {
            return;
        }
        mPlayIcon.cancelAnimation();
        mPlayIcon.setImageDrawable(null);
        mPlayIcon.setScaleX(1F);
        mPlayIcon.setScaleY(1F);
        mPlayIcon.setBackground(getResources().getDrawable(R.drawable.ic_play_fg));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending exposure report so it cannot fire after the card leaves the window.
        removeCallbacks(mExposedRunnable);
    }

    /**
     * Hands the loaded poster to the wallpaper API; does nothing before a poster has loaded or
     * after it was recycled.
     */
    public void runPaletteWallPaper() {
        if ((mBgBitmap != null) && !mBgBitmap.isRecycled()) {
            Logger.d(TAG, "runPaletteWallPaper bitmap = " + mBgBitmap);
            WallPaperDrawableData wallPaperDrawableData = WallPaperDrawableData.newBuilder()
                    .bitmap(mBgBitmap)
                    .sourceFrom(3)
                    .build();
            CA.of(WallPaperApi.class).managerApi().setWallPaper(getContext(), wallPaperDrawableData);
        }
    }

    /**
     * Returns true only when PIP is supported, MainApi reports flow preview enabled, the
     * resource's short-video extras carry a licenceId that LicenceConfig accepts, and memory is
     * not low. For example, an extramap entry with key licenceId and value 12 makes LicenceConfig
     * check 12, and a missing value becomes -1. Only the first licenceId entry counts; no such
     * entry means false.
     */
    private boolean supportVideoPlay() {
        if (!PIPVideoControllerWrapper.supportPipVideo()) {
            Logger.d(TAG, "pip is unsupported");
            return false;
        }
        if (!CA.of(MainApi.class).isFlowPreviewEnable()) {
            Log.v(TAG, "remote disable flow preview!");
            return false;
        }
        // Preview is allowed only when the resource's licenceId is permitted
        boolean isVideoSource = false;
        if ((mBlockResource != null) && (mBlockResource.getShortVideoParam() != null)) {
            List<Map<String, String>> extramapList = mBlockResource.getShortVideoParam().getExtramap();
            if (extramapList != null) {
                for (Map<String, String> extramapItem: extramapList) {
                    if (!TextUtils.equals(extramapItem.get("key"), "licenceId")) {
                        continue;
                    }
                    String licenceIdStr = extramapItem.get("value");
                    if (licenceIdStr == null) {
                        licenceIdStr = "-1";
                    }
                    // A value that is not a decimal integer makes parseInt throw
                    // NumberFormatException out of this method.
                    int licenceId = Integer.parseInt(licenceIdStr);
                    isVideoSource = LicenceConfig.INSTANCE.isLicenceRight(licenceId);
                    break;
                }
            }
        }
        // Memory is checked last and only for a licensed source.
        if (isVideoSource) {
            isVideoSource = !MemoryUtil.isLowMemoryForVideo();
        }
        return isVideoSource;
    }

    /**
     * Grants play permission to an existing controller. The controller is created in
     * initVideoController during bind, so this does nothing when none exists.
     */
    private void bindPIPBlockView() {
        if (!supportVideoPlay()) {
            Log.v(TAG, "resource no video info or un support!");
            return;
        }
        if (mVideoController != null) {
            mVideoController.enableTvWinPageActive();
            mVideoController.setPlayPermission(true);
        }
    }

    /**
     * Shows the poster again and withdraws play permission; the controller stays alive for the
     * next focus.
     */
    public void unBindPIPBlockView() {
        Log.v(TAG, "unBindPIPBlockView");

        showBackground(true);

        if (mVideoController != null) {
            mVideoController.setPlayPermission(false);
        }
    }

    /**
     * Wraps mBlockResource in a one-resource BlockBean and asks the wrapper for a controller,
     * which may return null. The new controller is added to mVideoContainer with this view as its
     * MediaCallback. It is set to auto-play without loading network images, and has no play
     * permission until focus arrives.
     */
    private void initVideoController() {
        if (!supportVideoPlay()) {
            Log.v(TAG, "resource no video info or un support!");
            return;
        }
        Log.v(TAG, "bindPIPBlockView");
        if (mVideoController != null) {
            // The old controller is stopped and destroyed before the new controller is attached.
            destroyVideoController();
        }
        BlockBean blockBean = new BlockBean();
        BlockData blockData = new BlockData();
        blockBean.setData(blockData);
        blockData.getResource().add(mBlockResource);
        mVideoController = PIPVideoControllerWrapper.create(getContext(),
                blockBean);
        if (mVideoController != null) {
            // The player fills the container.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoContainer.addView(mVideoController.getView(), layoutParams);
            mVideoController.setMediaCallback(this);
            mVideoController.onBind();
            mVideoController.setForceVisible(false);
            mVideoController.setAutoPlay(true);
            mVideoController.setLoadNetImage(false);
            mVideoController.setPlayPermission(false);
        }
    }

    /**
     * Stops playback before destroying, then empties the container so the next controller's view
     * is the only child.
     */
    private void destroyVideoController() {
        if (mVideoController != null) {
            mVideoController.msgToStopPlayer();
            mVideoController.destroyOnRemoved();
            mVideoContainer.removeAllViews();
            mVideoController = null;
        }
    }

    /**
     * Toggles the poster image view, which is hidden while video frames are shown.
     */
    private void showBackground(boolean isShow) {
        if (mBgView != null) {
            mBgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs layout params already set, for example by the parent, because they are edited in
     * place.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Attaches a resource and fills the card. The argument is cast, so any other type throws
     * ClassCastException, and a null argument throws at the first title getter.
     */
    public void bind(Object object) {
        Log.v(TAG, "bind item = " + object);
        mIsBind = true;
        // This compares object identity. Binding the same instance again skips controller
        // creation unless none exists; a different instance replaces mBlockResource and builds a
        // new controller.
        if ((mBlockResource != object) || (mVideoController == null)) {
            mBlockResource = (FlowResourceBean) object;
            initVideoController();
        }
        mTitleView.setText(mBlockResource.getMainTitle());
        // Cleared first so a subtitle from the previous resource does not remain when the new one
        // has neither a subtitle nor three tags.
        mTitleDesView.setText("");
        if (!TextUtils.isEmpty(mBlockResource.getSencondTitle())) {
            mTitleDesView.setText(mBlockResource.getSencondTitle());
        } else {
            String[] tags = mBlockResource.getTags();
            // Exactly three tags are joined as first, space, second, bar, third: A, B, C gives "A
            // B|C". Any other count leaves the subtitle empty.
            if ((tags != null) && (tags.length == 3)) {
                String tag = tags[0] + " " + tags[1] + "|" + tags[2];
                mTitleDesView.setText(tag);
            }
        }
        loadCorner();
        // The placeholder stays as the background until onLoadingComplete swaps in the real poster
        // and clears it.
        mBgView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
        mBgView.setImageDrawable(null);
        NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(mBlockResource.getHorizontalPoster(), DisplayViewUtil.getNullDisplayOption(), this);
        mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
    }

    /**
     * Reads the corner text size and colour from ConfigBean once and applies them to all four
     * slots; an unparsable colour string makes Color.parseColor throw IllegalArgumentException.
     */
    private void loadCorner() {
        int textSize = ConfigBean.getCornerTextSize();
        int color = Color.parseColor(ConfigBean.getCornerTextColor());
        // A score takes the left-top slot. While a score exists, the LT corner is hidden.
        if (!TextUtils.isEmpty(mBlockResource.getScore())) {
            mScoreCorner.setText(mBlockResource.getScore());
            mScoreCorner.setVisibility(VISIBLE);
            mLTCorner.setVisibility(GONE);
        } else {
            CornerBean lTCorner = mBlockResource.getCorner(FlowItemView.CornerGravity.LT);
            applyCornerConfig(mLTCorner, lTCorner, textSize, color);
            mScoreCorner.setVisibility(GONE);
        }

        CornerBean lBCorner = mBlockResource.getCorner(FlowItemView.CornerGravity.LB);
        CornerBean rTCorner = mBlockResource.getCorner(FlowItemView.CornerGravity.RT);
        CornerBean rBCorner = mBlockResource.getCorner(FlowItemView.CornerGravity.RB);

        applyCornerConfig(mLBCorner, lBCorner, textSize, color);
        applyCornerConfig(mRTCorner, rTCorner, textSize, color);
        applyCornerConfig(mRBCorner, rBCorner, textSize, color);
    }

    /**
     * Fills one badge with its text, styling and a background loaded by Glide, then sets edge
     * margins and visibility. A null corner clears text and background but leaves visibility
     * unchanged. If the view's Activity is finishing, the text is set but the image, margins and
     * visibility steps are skipped.
     */
    private void applyCornerConfig(TCLTextView tccTextView, CornerBean cornerBean, int textSize,
                                   int textColor) {
        if ((tccTextView == null) || (cornerBean == null)) {
            tccTextView.setText("");
            tccTextView.setBackground(null);
            return;
        }
        tccTextView.setTextSize(textSize);
        tccTextView.setTextColor(textColor);
        tccTextView.setText(cornerBean.getText());

        Context context = tccTextView.getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // The target resizes the badge when the drawable arrives. With no text it takes the
        // drawable's intrinsic size; with text each side takes the larger of drawable and current
        // size, so a 60x30 image on an 80x24 badge yields 80x30.
        Glide.with(tccTextView.getContext()).asDrawable()
             .load(cornerBean.getBgUrl()).into(
                new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource,
                                                @Nullable Transition<? super Drawable> transition) {
                        tccTextView.setBackground(resource);
                        if (TextUtils.isEmpty(tccTextView.getText())) {
                            tccTextView.setWidth(resource.getIntrinsicWidth());
                            tccTextView.setHeight(resource.getIntrinsicHeight());
                        } else {
                            int width = (resource.getIntrinsicWidth() > tccTextView.getWidth())
                                    ? resource.getIntrinsicWidth() : tccTextView.getWidth();
                            int height = (resource.getIntrinsicHeight() > tccTextView.getHeight())
                                    ? resource.getIntrinsicHeight() : tccTextView.getHeight();

                            tccTextView.setWidth(width);
                            tccTextView.setHeight(height);
                        }
                    }
                }
        );

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tccTextView.getLayoutParams();
        // styleNearEdge 0 places the badge flush with the card corner; any other value insets it 8
        // px from both edges it touches.
        int margin;
        if (cornerBean.getStyleNearEdge() == 0) {
            margin = 0;
        } else {
            margin = 8;
        }
        // Identity checks pick which two sides get the margin, matching the corner the view
        // occupies.
        if (tccTextView == mLTCorner) {
            layoutParams.setMargins(margin, margin, 0, 0);
        } else if (tccTextView == mLBCorner) {
            layoutParams.setMargins(margin, 0, 0, margin);
        } else if (tccTextView == mRTCorner) {
            layoutParams.setMargins(0, margin, margin, 0);
        } else if (tccTextView == mRBCorner) {
            layoutParams.setMargins(0, 0, margin, margin);
        }
        tccTextView.setLayoutParams(layoutParams);

        // displayOnFocus 0 means always shown, 1 means shown only while the card has focus, and
        // any other value hides the badge.
        int visibility = View.GONE;
        if ((cornerBean.getDisplayOnFocus() == 0) || (hasFocus() && (cornerBean.getDisplayOnFocus() == 1))) {
            visibility = View.VISIBLE;
        }
        tccTextView.setVisibility(visibility);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    /**
     * Shows a finished poster only while the card is bound and the URI still matches the current
     * resource's poster, so a late result for an earlier resource is ignored. After unBind, the
     * arriving bitmap is recycled instead.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        Log.v(TAG, "onLoadingComplete imageUri = " + imageUri
                + " poster = " + mBlockResource.getHorizontalPoster());
        if (!mIsBind) {
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        if ((bitmap != null) && !bitmap.isRecycled()) {
            if (TextUtils.equals(mBlockResource.getHorizontalPoster(), imageUri)) {
                Log.v(TAG, "enter set bg");
                // Kept for wallpaper use and recycled in unbindImage.
                mBgBitmap = bitmap;
                mBgView.setBackgroundDrawable(null);
                mBgView.setImageDrawable(new BitmapDrawable(getResources(), mBgBitmap));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * When the parent is a FlowRowView, reports the click to it and builds from-params from its
     * group; otherwise an empty string is sent. The resource's action then launches with the
     * fromparams extra and the launcher_flow source.
     */
    @Override
    public void onClick(View v) {
        String fromParams = "";
        if (getParent() instanceof FlowRowView) {
            FlowRowView flowRowView = (FlowRowView) getParent();
            flowRowView.reportFlowItemClick(this);
            fromParams = FromParamsUtil.getFromParamsOfClick(flowRowView.getFlowGroup(), mBlockResource);
        }

        BlockResourceAction blockResourceAction = mBlockResource.getAction(v.getContext());

        HashMap<String, String> extras = new HashMap<>();
        extras.put("fromparams", fromParams);
        blockResourceAction.addExtras(extras);

        blockResourceAction.onClick("launcher_flow");
    }

    @Override
    public void onVideoPreparing() {
        Log.v(TAG, "onVideoPreparing");
        // Repeated calls post the runnable again, each one firing one second after its own call.
        postDelayed(mExposedRunnable, 1000);
    }

    /**
     * Player frames are ready: the poster is hidden, the playing animation replaces the pulse, and
     * the start time is recorded.
     */
    @Override
    public void onLoadingEnd() {
        Log.v(TAG, "onLoadingEnd");
        showBackground(false);
        startVideoPlayingAnim();
        stopPlayIconScale();
        // Start of playback. notifyVideoDone subtracts this from the current time, or reports 0
        // when playback never began.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPrepared() {
        Log.v(TAG, "onPrepared");
    }

    /**
     * Completion, error, stop and invalid resource all end in notifyVideoDone, which restores the
     * idle look and reports watch time.
     */
    @Override
    public void onCompleted(int what) {
        Log.v(TAG, "onCompleted");
        notifyVideoDone();
    }

    @Override
    public void onError(int what, int extra) {
        Log.v(TAG, "onError");
        notifyVideoDone();
    }

    @Override
    public void onVideoStop() {
        Log.v(TAG, "onVideoStop");
        notifyVideoDone();
    }

    @Override
    public void onInvalidResource() {
        notifyVideoDone();
    }

    @Override
    public int getIndex() {
        return cornerIndex;
    }

    /**
     * The text update is posted rather than applied in place; the helper, if it was created,
     * receives the same index.
     */
    @Override
    public void setIndex(int index) {
        this.cornerIndex = index;
        if (mFakeVoiceCornerHelper != null) {
            mFakeVoiceCornerHelper.setIndex(index);
        }

        mVoiceCorner.post(() -> mVoiceCorner.setText(String.valueOf(this.cornerIndex)));
    }

    @Override
    public IVoiceCornerHelper getVoiceCornerHelper() {
        return mFakeVoiceCornerHelper;
    }

    /**
     * Launches the resource action directly, without the parent-row report or the fromparams extra
     * that onClick adds.
     */
    @Override
    public void clickEntry() {
        Log.v(TAG, "clickEntry resource = " + mBlockResource);
        BlockResourceAction blockResourceAction = mBlockResource.getAction(getContext());
        blockResourceAction.onClick("launcher_flow");
    }

    public FlowResourceBean getBlockResource() {
        return mBlockResource;
    }

    /**
     * Also creates the voice corner helper on the first call, even when hiding.
     */
    public void showVoiceCorner(boolean isShow) {
        if (mVoiceCorner != null) {
            mVoiceCorner.setVisibility(isShow ? VISIBLE : GONE);
        }
        if (mFakeVoiceCornerHelper == null) {
            mFakeVoiceCornerHelper = new VoiceCornerHelper(this);
        }
    }

    /**
     * mIsBind is cleared first so any poster finishing afterwards is recycled. Playback is then
     * stopped and the controller destroyed before loads are cancelled and the bitmap freed.
     * mBlockResource is kept, so onActivityVisible can bind it again.
     */
    public void unBind() {
        Log.v(TAG, "unBind");
        mIsBind = false;
        unBindPIPBlockView();
        destroyVideoController();
        unbindImage();
    }

    /**
     * The image view drops the bitmap before recycle is called, because drawing a recycled bitmap
     * throws.
     */
    private void unbindImage() {
        for (int i = 0; i < mImageLoaderTaskAware.size(); i++) {
            NonViewAware nonViewAware = mImageLoaderTaskAware.valueAt(i);
            if (nonViewAware != null) {
                ImageLoaderUtil.cancelDisplayTask(nonViewAware);
            }
        }
        if (mBgView != null) {
            mBgView.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
            mBgView.setImageDrawable(null);
        }
        if ((mBgBitmap != null) && !mBgBitmap.isRecycled()) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
    }

    /**
     * Rebinds the stored resource when the activity becomes visible; since unBind destroyed the
     * controller, bind builds a fresh one, and a focused card gets play permission at once. Hiding
     * unbinds fully.
     */
    public void onActivityVisible(boolean vis) {
        Log.v(TAG, "onActivityVisible vis = " + vis);
        if (vis) {
            bind(mBlockResource);
            if (isFocused()) {
                bindPIPBlockView();
            }
        } else {
            unBind();
        }
    }

    /**
     * Re-posts itself to the main thread when called from another thread, then forwards the state
     * to the player and retries the poster load if no bitmap has arrived yet.
     */
    public void onNetworkChanged(boolean connected) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onNetworkChanged(connected);
                }
            });
            return;
        }
        if (mVideoController != null) {
            mVideoController.onNetworkStateChanged(connected);
        }
        if (mBgBitmap == null) {
            NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(mBlockResource.getHorizontalPoster(),
                    DisplayViewUtil.getNullDisplayOption(), this);
            mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
        }
    }

    @Override
    public String description() {
        // Needs a bound resource, since the main title is read directly.
        return mBlockResource.getMainTitle();
    }

    @Override
    public void click(String cmd) {
        // The command string is ignored; every command acts as a click with this view as the
        // source.
        onClick(this);
    }

    @Override
    public boolean valid() {
        return true;
    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    public void setVideoCompletedListener(IVideoCompletedListener videoCompletedListener) {
        mVideoCompletedListener = videoCompletedListener;
    }

    /**
     * Receives the resource and the milliseconds played each time playback ends.
     */
    public interface IVideoCompletedListener {
        void onVideoCompleted(FlowResourceBean resourceBean, long timePlaying);
    }

    /**
     * Runs on the view's message queue. Playback whose frames appeared at 10000 ms and that ends
     * at 15000 ms reports 5000; if onLoadingEnd never ran, mStartTime is 0 and 0 is reported.
     * Resetting mStartTime afterwards makes a second end callback for the same playback report 0.
     */
    public void notifyVideoDone() {
        post(() -> {
            showBackground(true);
            stopVideoPlayingAnim();
            startPlayIconScale();
            if (mVideoController != null) {
                mVideoController.hideLoading();
            }
            if (mVideoCompletedListener != null) {
                long timePlaying = (mStartTime > 0) ? (System.currentTimeMillis() - mStartTime) : 0;
                mVideoCompletedListener.onVideoCompleted(
                        mBlockResource, timePlaying);
            }
            mStartTime = 0;
        });
    }
}
