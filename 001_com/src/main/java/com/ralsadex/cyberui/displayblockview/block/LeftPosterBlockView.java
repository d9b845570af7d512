/*
 * Shows a single poster (a CustomTCLPoster) with an image, titles and up to three corner badges,
 * all driven by the block's single resource bean. onBind and onBlockDataChanged both run initView,
 * which builds the poster once, starts an image load with this view as the listener, styles the
 * titles and applies the corner data. The config callback later sets the white-bar flag and
 * restyles the titles. Focus changes update the poster's focus state, the overlay text, the
 * second-title text and the focus-dependent corners. Loaded bitmaps are scaled to the block size,
 * cached in mBackGroundBitMap and shown as a rounded drawable, and onUnBind cancels pending loads.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.view.FocusView_TwoText;
import com.ralsadex.cyberui.image.glide.GlideApp;
import com.ralsadex.cyberui.main.ConfigLoadCallback;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.widget.RoundedDrawable;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.CornerBean;
import com.ralsadex.uicompat.poster.TCLPoster;

/**
 * Implements ImageLoadingListener so initImage can pass itself as the callback; of the four
 * callbacks, only onLoadingComplete does any work.
 */
public class LeftPosterBlockView extends BlockView implements ImageLoadingListener {
    private static final String TAG = LeftPosterBlockView.class.getSimpleName();

    /**
     * Tasks are keyed by task id, and onUnBind walks this map to cancel every task it still holds.
     */
    public SparseArray<NonViewAware> mImageLoaderTaskAware = new SparseArray<NonViewAware>();
    /**
     * Created lazily by initPoster, so the null-guarded methods can run before the first bind;
     * requestFocus and initImage assume it already exists.
     */
    private CustomTCLPoster mPoster;
    private int mIndex;
    /**
     * Holds the visibility of the speech index corner so setIndex can reapply it after updating
     * the text; it starts as GONE.
     */
    int mCornerVisibility = View.GONE;
    /**
     * Created only in setSpeechCornerIndexVisiable once a poster exists; until then
     * getVoiceCornerHelper returns null.
     */
    private VoiceCornerHelper mFakeVoiceCornerHelper;

    private boolean mSupportWhiteBar;
    /**
     * Runs after MainApi delivers the config. The flag is true only when the field equals "yes",
     * so a null bean or any other value gives false. Titles and focus state are then reapplied
     * because the flag changes the title gravity and color.
     */
    private final ConfigLoadCallback mConfigLoadCallback = new ConfigLoadCallback() {
        @Override
        public void onConfigLoaded(Object configBean) {
            ConfigBean bean = (ConfigBean) configBean;
            mSupportWhiteBar = null != bean && TextUtils.equals(bean.getSupport_white_bar(), "yes");
            initTitleAndDescription();
            mPoster.setFocusState(hasFocus());
        }
    };
    /**
     * Hidden while focused and shown otherwise; removeText detaches it and clears the reference.
     */
    private FocusView_TwoText focusView_twotext = null;

    public LeftPosterBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
        // Keeps children from taking focus, so this block is the focus target and passes focus to
        // the poster by hand through setFocusState.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);
        // Turns off the base-class border, shimmer and glow; focus feedback comes from the
        // poster's setFocusState instead.
        setNeedBorder(false);
        setNeedShimmerView(false);
        setNeedGlowAnim(false);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Logger.d(TAG, "onFocusChanged " + gainFocus + " mPoster:" + mPoster);
        if (null != mPoster) {
            mPoster.setFocusState(gainFocus);
            if (focusView_twotext != null) {
                focusView_twotext.setVisibility(gainFocus ? GONE : VISIBLE);
            }
            setPosterTitle(gainFocus);
            // Corner slots 1, 2 and 4 are rechecked on every focus change; slot 3 is not touched
            // here.
            setCornerVisibilityOnFocusChanged(mPoster.findCornerView(1), getSingleResouce().getCorner(1), gainFocus);
            setCornerVisibilityOnFocusChanged(mPoster.findCornerView(2), getSingleResouce().getCorner(2), gainFocus);
            setCornerVisibilityOnFocusChanged(mPoster.findCornerView(4), getSingleResouce().getCorner(4), gainFocus);

            // 有待处理的adapter更新时，请求父RecyclerView重新layout
            RecyclerView parent = findParentRecyclerView();
            Logger.d(TAG, "parent:" + parent);
            if (null != parent) {
                // Acts only while the adapter has pending updates, and posts the layout request
                // instead of issuing it inside the focus callback.
                if (parent.hasPendingAdapterUpdates()) {
                    parent.post(()-> parent.requestLayout());
                }
            }
        }
    }

    /**
     * When both titles are non-empty, focus puts the second title in both the content and title
     * fields, and losing focus clears both. If either title is missing, nothing changes, so the
     * text set by initTitleAndDescription stays.
     */
    private void setPosterTitle(boolean focus) {
        BlockResourceBean resourceBean = getSingleResouce();
        String mainStr = resourceBean.getMainTitle();
        String secStr = resourceBean.getSencondTitle();
        if (mainStr != null && !mainStr.isEmpty()) {
            if (secStr != null && !secStr.isEmpty()) {
                mPoster.setContentString(focus ? secStr : "");
                mPoster.setTitleString(focus ? secStr : "");
            }
        }
    }


    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Copies the outcome onto the poster, so a refused request (false) leaves the poster
        // unfocused; initPoster must have run first.
        boolean result = super.requestFocus(direction, previouslyFocusedRect);
        Logger.d(TAG, "requestFocus:" + result);
        mPoster.setFocusState(result);
        return result;
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        Logger.d(TAG, "onBlockDataChanged");
        // Clearing the cache means the next finished load always replaces the image, and lets
        // onNetworkStateChanged retry because it sees null.
        mBackGroundBitMap = null;
        // Drops the text overlay before the views are rebuilt for the new data.
        removeText();
        initView();
    }

    private void removeText() {
        if (focusView_twotext != null) {
            removeView(focusView_twotext);
            focusView_twotext = null;
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);
        Logger.d(TAG, "onNetworkStateChanged connect:" + isConnected);
        // On reconnect, retries the load only if no bitmap has arrived yet; the check is posted,
        // so it runs later on the UI thread.
        if (isConnected) {
            post(() -> {
                if (mBackGroundBitMap == null) {
                    initImage();
                }
            });
        }
    }

    @Override
    public void destory() {
        super.destory();
        // Recycles the cached bitmap only if it is still live, then nulls it so later checks see
        // no image.
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        removeText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the block itself unscaled and gives the poster a scale computed from the current
        // width and height instead.
        setScaleValue(1.0f);
        if (null != mPoster) {
            mPoster.setScaleValue(BlockViewUtils.getScaleBySize(getWidth(), getHeight()));
        }
    }

    /**
     * Left empty so no background bitmap is painted on this view's canvas; the image appears
     * through the poster's drawable instead.
     */
    @Override
    public void drawBackGroundBitmap(Canvas canvas, Bitmap bitmap, Rect srcRect) {
        // Do nothing
    }

    @Override
    public void setIndex(int index) {
        this.mIndex = index;
        if (null != mPoster) {
            // Posted to the poster's queue and reads mIndex and mCornerVisibility when it runs, so
            // a newer value set before then wins. For example, index 3 shows "3".
            mPoster.post(() -> {
                mPoster.setAICornerText("" + mIndex);
                mPoster.getAICorner().setVisibility(mCornerVisibility);
            });
        }
        if (null != mFakeVoiceCornerHelper) {
            mFakeVoiceCornerHelper.setIndex(mIndex);
        }
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return mFakeVoiceCornerHelper;
    }

    @Override
    public void setSpeechCornerIndexVisiable(int visibility) {
        mCornerVisibility = visibility;
        if (mPoster != null) {
            mPoster.getAICorner().setVisibility(mCornerVisibility);

            // The helper is created once and only after the poster exists; a call made before
            // binding just stores the visibility.
            if (mFakeVoiceCornerHelper == null) {
                mFakeVoiceCornerHelper = new VoiceCornerHelper(this);
            }
        }
    }

    private void initPoster() {
        // The poster and its layout are chosen only once, and later data changes reuse the same
        // poster.
        if (mPoster == null) {
            BlockResourceBean resourceBean = getSingleResouce();
            setPoster(resourceBean,resourceBean.getMainTitle(),resourceBean.getSencondTitle());
            mPoster.setBorderCircleRadius(ThemeUtils.getRadius());
            mPoster.setFocusable(false);

            mPoster.setImageViewDrawable(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
            // Width equals the block width, and height is the block height plus the two-line title
            // height, e.g. 300 + 80 = 380 px, so the text fits under the image.
            addView(mPoster, new FrameLayout.LayoutParams((int) bean.width(),
                    (int) (bean.height() + TCLPoster.getTitleWithContentTwoLineHeight(getContext()))));
        }

        mPoster.setClipChildren(false);
        mPoster.setClipToPadding(false);

        // Config is requested on every initPoster call, so each rebind runs onConfigLoaded again.
        CA.of(MainApi.class).getConfigBean(mConfigLoadCallback);
    }

    private void setPoster(BlockResourceBean resourceBean,String mainTitle,String sencondTitle) {

        Integer subtitleConfig = null;
        Logger.d(TAG, "initPoster getMainTitle : " + mainTitle + " , getSencondTitle : " + sencondTitle + " , getDisplayType = " + bean.getDisplayType());
        // When both titles are present, the description layout is inflated; otherwise the overlay
        // layout is used.
        if (mainTitle != null && !mainTitle.isEmpty() && sencondTitle != null && !sencondTitle.isEmpty()) {
            try {
                subtitleConfig = resourceBean.getSubtitleConfig();
            } catch (Exception e) {
                Logger.e(TAG, "setPosterTitle subtitleConfig is null!");
            }

            Logger.d(TAG, "initPoster subtitleConfig : " + subtitleConfig);
            // Inflated with a null parent so initPoster can add it with its own LayoutParams.
            mPoster =
                    (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_description, null);

        } else {
            mPoster =
                    (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_overlay, null);
        }
    }

    private void initImage() {
        // Sizes the image view to exactly the block size before loading, so the placeholder and
        // the later bitmap fill the same box.
        ViewGroup.LayoutParams imageParams = mPoster.getImageView().getLayoutParams();
        imageParams.width = (int) bean.width();
        imageParams.height = (int) bean.height();
        mPoster.getImageView().setLayoutParams(imageParams);
        // The placeholder goes in first and stays if the resource is null or the load never
        // completes.
        mPoster.setImageViewDrawable(ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
        BlockResourceBean resource = getSingleResouce();

        if (resource == null) {
            Logger.d(TAG, "initImage resource null return");
            return;
        }

        // The local-drawable branch runs when the type is non-empty and "drawableId" ends with it,
        // e.g. the type "drawableId" itself; any other type loads from the URL.
        if (!TextUtils.isEmpty(resource.getType()) && "drawableId".endsWith(resource.getType())) {
            mPoster.setImageViewDrawable(ResourceManager.getInstance().getDrawable(resource.getDrawableResId()));
        } else {
            // The target size is the child width and height truncated to ints.
            ImageSize targetSize = new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
            NonViewAware task = ImageLoaderUtil.ImageLoaderLoadImage(resource.getUrl(), targetSize,
                    DisplayViewUtil.getNullDisplayOption(), this);

            // Stored by id so onUnBind can cancel it; a later task with the same id overwrites the
            // entry.
            mImageLoaderTaskAware.put(task.getId(), task);
        }
    }

    /**
     * Must run after initPoster. If a title is missing, gravity is 0 with white-bar support and 1
     * without, and only the main title is set. If both titles are present, only the colors are
     * set, because setPosterTitle supplies the text on focus.
     */
    private void initTitleAndDescription() {
        BlockResourceBean resource = getSingleResouce();
        String mainStr = resource.getMainTitle();
        String secStr = resource.getSencondTitle();

        if (resource == null) {
            Logger.d(TAG, "initTitleAndDescription resource null return");
            return;
        }

        Logger.d(TAG, "initTitleAndDescription mPoster:" + mPoster + " this:" + this + " title:" + resource.getMainTitle()
                + " supportWhiteBar:" + mSupportWhiteBar);
        if (mainStr == null || mainStr.isEmpty() || secStr == null || secStr.isEmpty()) {
            mPoster.setTitleLayoutGravityFocused(mSupportWhiteBar ? 0 : 1);

             if (mSupportWhiteBar) {
                 mPoster.setTitleTextColor(getResources().getColorStateList(R.color
                        .element_description_ui5_text_color_select));
            }

            mPoster.setTitleString(resource.getMainTitle());

        } else {
            mPoster.setTitleTextColor(
                    getResources().getColorStateList(R.color
                        .element_tcl_poster_title_text_color_ui5_select));
            mPoster.setContentTextColor(getResources().getColorStateList(R.color
                    .element_text_color_ui5_focus));
        }
    }

    private void initCorner() {
        // Corner text size and color come from static ConfigBean values; Color.parseColor throws
        // on a malformed color string, which would stop the corner setup.
        int cornerTextSize = ConfigBean.getCornerTextSize();
        String cornerTextColor = ConfigBean.getCornerTextColor();
        int cornerTextColorInt = Color.parseColor(cornerTextColor);
        // Only slots 1, 2 and 4 receive corner data here.
        CornerBean topLeftCornerBean = getCornerBean(1);
        CornerBean topRightCornerBean = getCornerBean(2);
        CornerBean bottomRightCornerBean = getCornerBean(4);
        applyCornerConfig(1, topLeftCornerBean, cornerTextSize, cornerTextColorInt);
        applyCornerConfig(2, topRightCornerBean, cornerTextSize, cornerTextColorInt);
        applyCornerConfig(4, bottomRightCornerBean, cornerTextSize, cornerTextColorInt);
    }

    /**
     * Adds nothing; the corners live on the poster and are set up by initCorner.
     */
    @Override
    protected void addAllCornerView() {
        Logger.d(TAG, "this:" + this);
    }

    @Override
    public void onBind() {
        super.onBind();
        initView();
    }

    /**
     * The order matters: initPoster creates mPoster, which every later step uses, and the final
     * sync covers a view that is bound while already focused.
     */
    private void initView() {
        initPoster();
        initImage();
        initTitleAndDescription();
        initCorner();
        mPoster.setFocusState(isFocused());
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        // Cancels every held task so that a bitmap for the old data cannot arrive after unbind.
        for (int i = 0; i < mImageLoaderTaskAware.size(); i++) {
            NonViewAware nonViewAware = mImageLoaderTaskAware.valueAt(i);
            if (null!= nonViewAware) {
                ImageLoaderUtil.cancelDisplayTask(nonViewAware);
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Missing or already recycled results are ignored.
        if (null == loadedImage || loadedImage.isRecycled()) {
            return;
        }
        // When the base class's isLoadBitmap flag is false, the result is recycled instead of
        // shown.
        if (!isLoadBitmap) {
            if (!loadedImage.isRecycled()) {
                loadedImage.recycle();
            }
            return;
        }
        BlockResourceBean resource = getSingleResouce();
        // Only a result for the current resource URL is used, so a late result for old data after
        // a rebind is dropped.
        if (TextUtils.equals(imageUri, resource.url)) {
            // Scales to the block size, and Bitmap.sameAs then compares size, config and pixels;
            // if the content matches, the drawable is left as it is.
            Bitmap loadImg = BitmapUtil.createScaledBitmap(loadedImage, bean.width(), bean.height());
            // 比较一下是否相同的，相同的话不用重新设置
            if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled() && mBackGroundBitMap.sameAs(loadImg)) {
                Logger.d(TAG, "bg same, no need reset");
                return;
            }
            mBackGroundBitMap = loadImg;
            if (mPoster != null && mBackGroundBitMap != null) {
                mPoster.setImageViewDrawable(new RoundedDrawable(mBackGroundBitMap, ThemeUtils.getRadius(),0));
            }


        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Maps a slot type to its background: types 1 and 2, and any unknown type, share the score
     * background, 3 gets the AI corner background and 4 the episodes background.
     */
    private int findCornerBg(int type) {
        switch (type) {
            case 1:
                return R.drawable.element_tcl_poster_score_background;
            case 2:
                return R.drawable.element_tcl_poster_score_background;
            case 3:
                return R.drawable.element_tcl_poster_ai_corner_background;
            case 4:
                return R.drawable.element_tcl_poster_episodes_background;
            default:
                return R.drawable.element_tcl_poster_score_background;
        }
    }

    /**
     * An existing view is first reset to empty text, its default background and GONE, so a slot
     * whose bean is now null stays hidden. Only when a bean is present is the view created if
     * needed and filled in.
     */
    private void applyCornerConfig(int type, CornerBean cornerBean, int cornerTextSize, int cornerTextColorInt) {
        TextView textView = mPoster.findCornerView(type);
        if (null != textView) {
            textView.setText("");
            textView.setBackgroundResource(findCornerBg(type));
            textView.setVisibility(GONE);
        }
        if (cornerBean == null) {
            return;
        }

        if (null == textView) {
            textView = mPoster.findCornerViewMayCreate(type);
        }

        textView.setBackgroundResource(findCornerBg(type));

        textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,cornerTextSize);
        textView.setTextColor(cornerTextColorInt);
        textView.setText(cornerBean.getText());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        int styleNearEdge = cornerBean.getStyleNearEdge();
        // Any nonzero edge style becomes an 8 px margin from the two edges of that corner, and
        // zero puts the badge flush. For example, slot 2 with style 3 gets top 8 and right 8.
        styleNearEdge = (0 == styleNearEdge) ? 0 : 8;
        switch (type) {
            case 1:
                lp.setMargins(styleNearEdge, styleNearEdge, 0, 0);
                break;
            case 2:
                lp.setMargins(0, styleNearEdge, styleNearEdge, 0);
                break;
            case 4:
                lp.setMargins(0, 0, styleNearEdge, styleNearEdge);
                break;
            case 3:
                lp.setMargins(styleNearEdge, 0, 0, styleNearEdge);
                break;
            default:
                break;

        }

        textView.setLayoutParams(lp);

        // Initial visibility follows the current focus, using the same rule as onFocusChanged.
        setCornerVisibilityOnFocusChanged(textView, cornerBean, hasFocus());

        if (TextUtils.isEmpty(cornerBean.getBgUrl())) {
            return;
        }

        TextView finalTextView = textView;
        // With a background URL, the loaded drawable replaces the resource background. If the text
        // is empty, the badge takes the drawable's size; otherwise each side takes the larger of
        // the drawable and the current view size, e.g. a 60x30 drawable on an 80x24 view gives
        // 80x30.
        GlideApp.with(textView.getContext())
                .asDrawable()
                .load(cornerBean.getBgUrl())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        finalTextView.setBackground(resource);
                        if (TextUtils.isEmpty(finalTextView.getText())) {
                            finalTextView.setWidth(resource.getIntrinsicWidth());
                            finalTextView.setHeight(resource.getIntrinsicHeight());
                        } else {
                            int width = resource.getIntrinsicWidth() > finalTextView.getWidth() ? resource.getIntrinsicWidth() : finalTextView.getWidth();
                            int height = resource.getIntrinsicHeight() > finalTextView.getHeight() ? resource.getIntrinsicHeight() : finalTextView.getHeight();
                            finalTextView.setWidth(width);
                            finalTextView.setHeight(height);
                        }
                    }
                });
    }

    /**
     * A displayOnFocus of 0 always shows the corner, 1 shows it only while focused, and any other
     * value hides it.
     */
    private void setCornerVisibilityOnFocusChanged(View view, CornerBean bean, boolean hasFocus) {

        if (view == null || bean == null) {
            return;
        }
        boolean visible = false;
        if (bean.getDisplayOnFocus() == 0) {
            visible = true;
        } else if (bean.getDisplayOnFocus() == 1) {
            visible = hasFocus;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks up the parent chain to the nearest RecyclerView ancestor and returns null if there is
     * none, for example when the view is detached.
     */
    private RecyclerView findParentRecyclerView() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        if (parent != null && parent instanceof RecyclerView) {
            return (RecyclerView) parent;
        }
        return null;
    }
}
