/*
 * Binds a block's data to an inflated poster view hosted inside this focusable BlockView, and
 * keeps that poster's image, titles and corner labels in step with focus, config and time. onBind
 * registers with the refresh manager and runs initView, which inflates the poster, loads its
 * image, applies titles and builds the corners in that order; onUnBind cancels image tasks and
 * unregisters. The shown resource is cached in mBlockResourceBean: with several timed resources,
 * it is the one whose effective period contains now, else the one with the smallest non-zero time
 * difference, else the default. Period timers, mResourceBeanMap and onTclPosterRefresh swap the
 * resource when a period fires. A config callback sets mSupportWhiteBar and reapplies titles, and
 * each focus change recomputes titles and corner visibility.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.app.Activity;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.util.BlockReportUtil;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.utils.TclPoseterManager;
import com.ralsadex.cyberui.displayblockview.block.utils.ViewUtilsKt;
import com.ralsadex.cyberui.displayblockview.view.FocusView_TwoText;
import com.ralsadex.cyberui.image.glide.GlideApp;
import com.ralsadex.cyberui.main.ConfigLoadCallback;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.middleware.widget.RoundedDrawable;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.CornerBean;
import com.ralsadex.ff.component.utils.common.MapUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.uicompat.poster.TCLPoster;

import java.util.HashMap;
import java.util.Map;

/**
 * description: TCLPoster 控件集成类，实现 TCLPoster 控件和 BlockView 的绑定
 */
public class TCLPosterBlockView extends BlockView implements ImageLoadingListener, TclPoseterManager.ITclPosterRefreshListener  {
    private static final String TAG = TCLPosterBlockView.class.getSimpleName();

    /**
     * Side text views, created only for the overlay display type by setFocusTextView. The two-text
     * one is used when subtitleConfig is 2, the single-text one when it is 1, and the title one
     * when only a main title exists; removeText detaches them and sets them back to null.
     */
    private FocusView_TwoText mFocusViewTwoText, mFocusViewText, mFocusViewTextTitle;

    /**
     * In-flight image loader handles keyed by their NonViewAware id: initImage adds one per URL
     * load and onUnBind cancels every stored handle.
     */
    public SparseArray<NonViewAware> mImageLoaderTaskAware = new SparseArray<>();
    /**
     * Null until initPoster inflates it, and set back to null when onBlockDataChanged sees a new
     * display type; most methods return early or skip work while it is null.
     */
    private CustomTCLPoster mPoster;
    /**
     * False until the config callback runs; it becomes true only when the config's
     * support_white_bar value equals "yes", and a null config keeps it false.
     */
    private boolean mSupportWhiteBar;
    /**
     * Assigned only inside getBlockResource, when the multi-resource timed path is taken.
     */
    private TclPoseterManager mTclPoseterManager;
    /**
     * Maps an effective-period string to the resource that did not contain the current time when
     * the resource was chosen. onTclPosterRefresh looks up the period that fired here; the map is
     * cleared on data change and in destory.
     */
    private Map<String, BlockResourceBean> mResourceBeanMap = new HashMap<>();
    /**
     * Cached result of getBlockResource; null means the next getSingleResouce call recomputes it.
     */
    private BlockResourceBean mBlockResourceBean = null;
    private int mIndex;

    /**
     * Created lazily by setSpeechCornerIndexVisiable once a poster exists, so getVoiceCornerHelper
     * can return null before that.
     */
    private VoiceCornerHelper mFakeVoiceCornerHelper;
    /**
     * Last visibility requested for the AI corner; setIndex reapplies it after changing the corner
     * text, so a later index change keeps the current visibility.
     */
    int mCornerVisibility = View.GONE;

    /**
     * Descendant focus is blocked so the block itself takes focus and forwards the state to
     * mPoster. Clipping is off because the poster is taller than the block: initPoster adds two
     * title lines below the image.
     */
    public TCLPosterBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setClipChildren(false);
        setClipToPadding(false);
        setNeedBorder(false);//海报 不需要边缘处理
        setNeedShimmerView(false);//海报 不需要闪光灯效果
        setNeedGlowAnim(false);//海报 不需要流星呼吸效果


    }
    /**
     * Reused rectangle for the full-visibility check in onTclPosterRefresh, which avoids
     * allocating one per refresh.
     */
    private Rect mRect = new Rect();

    /**
     * Forwards the focus state to the poster, then recomputes titles and the visibility of corners
     * 1, 2 and 4 from the current resource. If an ancestor RecyclerView still has pending adapter
     * updates, requestLayout is posted to run after this callback instead of being called during
     * focus handling.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Logger.d(TAG, "onFocusChanged " + gainFocus + " mPoster:" + mPoster);
        if (mPoster != null) {
            mPoster.setFocusState(gainFocus);
            setPosterTitle(gainFocus);
            setCornerVisibilityOnFocusChanged(mPoster.findCornerView(1), getSingleResouce().getCorner(1), gainFocus);
            setCornerVisibilityOnFocusChanged(mPoster.findCornerView(2), getSingleResouce().getCorner(2), gainFocus);
            setCornerVisibilityOnFocusChanged(mPoster.findCornerView(4), getSingleResouce().getCorner(4), gainFocus);
            final RecyclerView parent = findParentRecyclerView();
            Logger.d(TAG, "parent:" + parent);
            if (parent != null && parent.hasPendingAdapterUpdates()) {
                parent.post(() -> {
                    parent.requestLayout();
                    Logger.d(TAG, "onFocusChanged parent.requestLayout()");
                });
            }
        }
    }

    /**
     * 当焦点改变的时候，设置标题。比如获取焦点的时候，是显示两个文字标题。失去焦点的时候，显示一个主标题。
     *
     * @param gainFocus 是否获得焦点
     */
    private void setPosterTitle(boolean gainFocus) {
        // Three branches. Both titles with a non-zero subtitleConfig outside theme 4 use the
        // two-title rules; a main title alone uses the single-title rules; with no main title
        // nothing changes.
        BlockResourceBean singleResouce = getSingleResouce();
        String mainTitle = singleResouce.getMainTitle();
        String sencondTitle = singleResouce.getSencondTitle();
        int subtitleConfig = singleResouce.getSubtitleConfig();
        if (!TextUtils.isEmpty(mainTitle) && !TextUtils.isEmpty(sencondTitle) && subtitleConfig != 0 && !ThemeUtils.sIsTheme4) {
            if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM) {
                // subtitleConfig 1 shows the subtitle only while focused (empty otherwise), and 2
                // shows it always; other non-zero values leave the content text untouched.
                if (subtitleConfig == 1) {
                    mPoster.setContentString(gainFocus ? sencondTitle : "");
                } else if (subtitleConfig == 2) {
                    mPoster.setContentString(sencondTitle);
                }
                mPoster.setTitleString(mainTitle);
                mPoster.setContentTextColor(gainFocus ? getResources().getColorStateList(R.color.element_text_color_ui5_focus) : getResources().getColorStateList(R.color.element_text_color_disable));
            } else if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT) {
                // Here both titles appear only when focused and the white bar is supported. For
                // example, focused without white-bar support sets both to empty strings.
                mPoster.setContentString(gainFocus && mSupportWhiteBar ? sencondTitle : "");
                mPoster.setTitleString(gainFocus && mSupportWhiteBar ? mainTitle : "");
                mPoster.setContentTextColor(gainFocus ? getResources().getColorStateList(R.color.element_text_color_ui5_focus) : getResources().getColorStateList(R.color.element_text_color_disable));
            } else if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT) {

                mPoster.setContentString(gainFocus && mSupportWhiteBar ? sencondTitle : "");
                mPoster.setTitleString(gainFocus && mSupportWhiteBar ? mainTitle : "");

                // The side views are the inverse of the in-poster titles. Focused with white-bar
                // support shows the poster titles and hides the side views; in every other case
                // the poster titles are empty and the side views are visible.
                if (mFocusViewTwoText != null) {
                    mFocusViewTwoText.setVisibility(gainFocus && mSupportWhiteBar ? GONE : VISIBLE);
                }
                if (mFocusViewText != null) {
                    mFocusViewText.setVisibility(gainFocus && mSupportWhiteBar ? GONE : VISIBLE);
                }
            }

        } else if(!TextUtils.isEmpty(mainTitle)){//只有主标题
            if(bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT){
                mPoster.setTitleString(gainFocus && mSupportWhiteBar ? mainTitle : "");
            }else if(bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM){
                //Theme4.0居下
                if (ThemeUtils.sIsTheme4){
                    mPoster.setTitleString(gainFocus && mSupportWhiteBar ? mainTitle : "");
                }else {
                    mPoster.setTitleString(mainTitle);
                }
            }else if(bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT){
                mPoster.setTitleString(gainFocus && mSupportWhiteBar ? mainTitle : "");
               if (mFocusViewTextTitle != null) {
                    mFocusViewTextTitle.setVisibility(gainFocus && mSupportWhiteBar ? GONE : VISIBLE);
                }
            }else {
                //只有主标题，但又没有支持白边，所以隐藏
                mPoster.setTitleString(mSupportWhiteBar ? mainTitle : "");
            }
        }
    }

    /**
     * Mirrors super's result onto the poster right away, so a refused request leaves the poster
     * unfocused even if onFocusChanged does not run.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        final boolean result = super.requestFocus(direction, previouslyFocusedRect);
        Logger.d(TAG, "requestFocus:" + result);
        if (mPoster != null) {
            mPoster.setFocusState(result);
        }
        return result;
    }


    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();
        Logger.d(TAG, "onBlockDataChanged");
        // Read before the cache is cleared, because after the next lines getSingleResouce returns
        // the new resource and the old type would be lost.
        int oldDisplayType = mBlockResourceBean.getDisplay_type();
        // Dropping the bitmap lets onLoadingComplete accept the next image without the sameAs
        // short-circuit, and lets onNetworkStateChanged reload it.
        mBackGroundBitMap = null;
        mBlockResourceBean = null;
        mResourceBeanMap.clear();
        BlockResourceBean currentResouce = getSingleResouce();
        if (currentResouce != null) {
            // A changed display type needs a different layout, so the side views and poster are
            // detached and nulled, and initView inflates a fresh one. With the same type the
            // poster is reused, and only titles are cleared when the new main title is empty.
            if (oldDisplayType != currentResouce.getDisplay_type()) {
                Logger.d(TAG, "displayType change old:" + oldDisplayType + " new:" + currentResouce.getDisplay_type());
                removeText();
                ViewUtilsKt.removeViewFromParent(mPoster);
                mPoster = null;
            }else {
                //主标题为空时重置标题
                if(TextUtils.isEmpty(currentResouce.getMainTitle())){
                    resetTitle();
                }
            }
        }
        initView();
    }

    /**
     * Empties and hides all three side views and the poster's own titles. setFocusTextView later
     * makes a reused view visible again if titles return.
     */
    private void resetTitle() {
        if (mFocusViewTwoText != null) {
            mFocusViewTwoText.setTextTitle(null, null);
            mFocusViewTwoText.setVisibility(GONE);
        }
        if (mFocusViewText != null) {
            mFocusViewText.setTextTitle(null, null);
            mFocusViewText.setVisibility(GONE);
        }
        if (mFocusViewTextTitle != null) {
            mFocusViewTextTitle.setTextTitle(null, null);
            mFocusViewTextTitle.setVisibility(GONE);
        }
        if (mPoster != null) {
            mPoster.resetTitle();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean netConnect) {
        super.onNetworkStateChanged(netConnect);
        Logger.d(TAG, "onNetworkStateChanged connect:" + netConnect);
        // Work is posted to run on the UI thread. The image reloads only when no background bitmap
        // has arrived yet, while corners are always rebuilt, since their backgrounds are loaded
        // from URLs.
        if (netConnect) {
            post(() -> {
                if(mBackGroundBitMap == null){
                    initImage();
                }
                initCorner();
            });
        }
    }

    @Override
    public BlockResourceBean getSingleResouce() {
        // The cache is filled only on a non-null result; when getBlockResource returns null, every
        // call recomputes it.
        if (mBlockResourceBean != null) {
            return mBlockResourceBean;
        }
        mBlockResourceBean = getBlockResource();
        return mBlockResourceBean;
    }

    @Override
    public BlockResourceBean getCurrentResouce() {
        // Same cached resource as getSingleResouce, so both names always agree.
        return getSingleResouce();
    }

    /**
     * 根据生效时间获取当前有效的BlockResourceBean
     */
    private BlockResourceBean getBlockResource() {
        BlockResourceBean currentBlockResourceBean = null;
        // Default is the entry at getResourceIndex, taken only when the list is non-empty; with no
        // list it stays null.
        BlockResourceBean defaultBlockResourceBean = bean != null && bean.getResourceBean() != null && bean.getResourceBean().size() > 0
                ? bean.getResourceBean().get(getResourceIndex()) : null;

        // The timed selection runs only with two or more resources and a display type the manager
        // supports; otherwise the default is returned directly.
        if (bean != null && bean.getResourceBean() != null && bean.getResourceBean().size() > 1
                && TclPoseterManager.getInstance().isSupportRefreshDisplayType(bean.getDisplayType())) {
            mTclPoseterManager = TclPoseterManager.getInstance();
            boolean isContainTime = false;
            long minTime = 0L;
            BlockResourceBean nearestBlockResourceBean = null;
            long timeDifference;

            // Resources without an effective period are only logged and skipped. The first one
            // with a period tells the manager that a time-refresh block exists, guarded so the
            // notification is sent once.
            for (BlockResourceBean blockResourceBean : bean.getResourceBean()) {
                String effectivePeriod = blockResourceBean.getEffective_period();
                if (!StringUtils.isEmpty(effectivePeriod)) {
                    if (!mTclPoseterManager.isTimeRefreshBlock()) {
                        mTclPoseterManager.notifyTimeRefreshBlock();
                    }
                    if (Logger.isPrintLog()) {
                        Logger.d(TAG, "getBlockResourceBean effectivePeriod : " + effectivePeriod + ", blockResourceBean.title = " + blockResourceBean.getMainTitle() + ", getDisplayType = " + bean.getDisplayType());
                    }
                    boolean checkTimeResult = TimeUtil.isContainsTime(effectivePeriod);
                    // The loop does not stop at a match, so when several periods contain the
                    // current time, the last one in list order wins. Matching resources get no
                    // timer or map entry.
                    if (checkTimeResult) {
                        isContainTime = true;// 如果当前时间在某个资源的时间范围内，则显示该资源
                        currentBlockResourceBean = blockResourceBean;
                    } else {
                        timeDifference = TimeUtil.getTimeDifference(effectivePeriod);
                        // A zero difference is never chosen, and minTime 0 means nothing has been
                        // picked yet. For example, differences of 3600000 then 600000 pick the
                        // second; 600000 then 0 keeps the first.
                        if ((minTime > timeDifference || minTime == 0L) && timeDifference != 0L) {
                            minTime = timeDifference;
                            nearestBlockResourceBean = blockResourceBean;
                        }
                        // Each non-matching period gets a timer, and its resource is stored so
                        // onTclPosterRefresh can switch to it when that period fires.
                        mTclPoseterManager.addTimer(effectivePeriod);
                        mResourceBeanMap.put(effectivePeriod, blockResourceBean);
                    }
                } else {
                    Logger.d(TAG, "getBlockResourceBean effectivePeriod is null , blockResourceBean = " + blockResourceBean.toString());
                }
            }

            // Priority: a resource covering now, then the nearest by time difference, then the
            // default from the resource index.
            if (isContainTime) {
                return currentBlockResourceBean;
            } else if (nearestBlockResourceBean != null) {
                return nearestBlockResourceBean;
            }
        }
        return defaultBlockResourceBean;
    }

    @Override
    public void destory() {
        // The bitmap is recycled only if it is not already recycled, then dropped. The side views
        // are removed, but mPoster stays attached.
        super.destory();
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
        removeText();
        mResourceBeanMap.clear();
        mBlockResourceBean = null;
    }

    @Override
    public void drawBackGroundBitmap(Canvas canvas, Bitmap bitmap, Rect rect) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The block keeps scale 1.0 and hands size-based scaling to the poster, so the scale is
        // not applied twice.
        setScaleValue(1.0f);
        if (mPoster != null)
            mPoster.setScaleValue(BlockViewUtils.getScaleBySize(getWidth(), getHeight()));
    }

    @Override
    public void setIndex(int index) {
        // The index is stored first so the posted action reads the latest value. For example,
        // index 3 sets the AI corner text to "3" and then reapplies mCornerVisibility.
        mIndex = index;
        if (mPoster != null) {
            mPoster.post(() -> {
                mPoster.setAICornerText(mIndex + "");
                mPoster.getAICorner().setVisibility(mCornerVisibility);
            });
        }
        if (mFakeVoiceCornerHelper != null) {
            mFakeVoiceCornerHelper.setIndex(mIndex);
        }
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return mFakeVoiceCornerHelper;
    }

    @Override
    public void setSpeechCornerIndexVisiable(int visibility) {
        // Stored even when no poster exists yet, so setIndex can apply it later. The voice helper
        // is created only once a poster exists.
        mCornerVisibility = visibility;
        if (mPoster != null) {
            mPoster.getAICorner().setVisibility(visibility);
            mPoster.getAICorner().bringToFront();
            if(mFakeVoiceCornerHelper == null)
            mFakeVoiceCornerHelper = new VoiceCornerHelper(this);
        }
    }

    private void initPoster() {
        // Inflation happens only once per poster. A null resource returns before inflation, which
        // leaves mPoster null so later init steps return early.
        if (mPoster == null) {
            Logger.d(TAG, "getDisplayType = " + bean.getDisplayType() + " getResourceBean size = " + bean.getResourceBean().size());
            BlockResourceBean blockResourceBean = getSingleResouce();
            if (blockResourceBean == null) {
                Logger.d(TAG, "initPoster resource null return");
                return;
            }
            String mainTitle = blockResourceBean.getMainTitle();
            String sencondTitle = blockResourceBean.getSencondTitle();
            int subtitleConfig = blockResourceBean.getSubtitleConfig();
            Logger.d(TAG, "initPoster subtitleConfig : " + subtitleConfig);
            setPoster(mainTitle, sencondTitle, subtitleConfig);

            mPoster.setBorderCircleRadius(ThemeUtils.getRadius());
            mPoster.setFocusable(false);//焦点给到BlockView

            mPoster.setImageViewDrawable(com.ralsadex.cyberui.middleware.util.ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
            // 因为这里整个Poster的大小应该是图片下面再加上titlewithcontent的高度。
            int height = (int) (bean.height() + TCLPoster.getTitleWithContentTwoLineHeight(getContext()));
            // For example, a 400 by 225 block with title height H gets a 400 by (225 + H) poster;
            // initImage later fixes the image view itself at 400 by 225.
            this.addView(mPoster, new FrameLayout.LayoutParams((int) bean.width(), height));

            // Only the overlay type uses the side text views.
            if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT) {
                setFocusTextView();
            }
        }
        // Clip flags and the config request run on every initView, for a new or a reused poster
        // alike.
        mPoster.setClipChildren(false);
        mPoster.setClipToPadding(false);
        // The callback stores mSupportWhiteBar and reruns initTitleAndDescription, so titles
        // applied before it arrives use the previous flag value, which starts as false.
        CA.of(MainApi.class).getConfigBean(mConfigLoadCallback);
    }

    private void setFocusTextView() {
        BlockResourceBean blockResourceBean = getSingleResouce();
        String mainTitle = blockResourceBean.getMainTitle();
        String sencondTitle = blockResourceBean.getSencondTitle();
        int subtitleConfig = blockResourceBean.getSubtitleConfig();
        // The side views are sized from the base layout's child dimensions, not from the bean.
        int childWidth = getBaseLayoutParams().childWidth();
        int childHeight = getBaseLayoutParams().childHeight();

        // The same conditions as setPosterTitle's two-title branch, so each view created here is
        // the one that method later shows or hides. A reused view gets its text reset and is made
        // visible again, undoing resetTitle.
        if (!TextUtils.isEmpty(mainTitle) && !TextUtils.isEmpty(sencondTitle) && subtitleConfig != 0 && !ThemeUtils.sIsTheme4) {
            if (subtitleConfig == 2) {
                if (mFocusViewTwoText == null) {
                    mFocusViewTwoText = new FocusView_TwoText(getContext(), mainTitle, sencondTitle, mPoster, childWidth, childHeight);
                } else {
                    mFocusViewTwoText.setTextTitle(mainTitle, sencondTitle);
                    mFocusViewTwoText.setVisibility(VISIBLE);
                }
            }
            if (subtitleConfig == 1) {
                if (mFocusViewText == null) {
                    mFocusViewText = new FocusView_TwoText(getContext(), mainTitle, mPoster, childWidth, childHeight);
                } else {
                    mFocusViewText.setTextTitle(mainTitle);
                    mFocusViewText.setVisibility(VISIBLE);
                }
            }
        } else if (!TextUtils.isEmpty(mainTitle)){
            if (mFocusViewTextTitle == null) {
                mFocusViewTextTitle = new FocusView_TwoText(getContext(), mainTitle, mPoster, childWidth, childHeight);
            }else {
                mFocusViewTextTitle.setTextTitle(mainTitle);
                mFocusViewTextTitle.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 根据主副标题、副标题配置和展示类型选择poster布局
     *
     * @param mainTitle      主标题
     * @param secondTitle    副标题
     * @param subtitleConfig 副标题配置，0 时使用默认布局
     */
    private void setPoster(String mainTitle, String secondTitle, int subtitleConfig) {
        // Decision order: subtitleConfig 0 or theme 4 uses the default layout; a missing main or
        // second title also does; otherwise the display type picks the layout. For example, the
        // overlay type with both titles and config 1 inflates the description layout, but with an
        // empty second title it falls back to the overlay layout.
        Logger.d(TAG, "initPoster getMainTitle : " + mainTitle + " , getSencondTitle : " + secondTitle + " , getDisplayType = " + bean.getDisplayType());
        if (subtitleConfig == 0 || ThemeUtils.sIsTheme4) {
            //Theme4.0 优先选择仅显示主标题布局
            setDefaultPoster();
            return;
        }
        if (TextUtils.isEmpty(mainTitle) || TextUtils.isEmpty(secondTitle)) {
            //主标题或副标题为空
            setDefaultPoster();
            return;
        }
        switch (bean.getDisplayType()) {
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT://上下镜
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT://浮层
                mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_description, null);
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM://下镜
                mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_description, null);
                break;
            case BlockConfig.DISPLAY_TYPE_VENUS_WHITE_BAR://白边样式
                mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_venus_white_bar, null);
                break;
            case BlockConfig.DISPLAY_TYPE_COL_YONGDAO://常规实现
                mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster, null);
                break;
            default:
                setDefaultPoster();
                break;
        }
    }


    private void setDefaultPoster() {
        // Default choice: white-bar type keeps its white-bar layout, overlay gets the overlay
        // layout, bottom outside theme 4 gets the description layout, and any other case gets the
        // plain poster layout.
        if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_VENUS_WHITE_BAR) {//白边样式
            mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_venus_white_bar, null);
        } else if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT) {
            mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_overlay, null);
        } else if (bean.getDisplayType() == BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM && !ThemeUtils.sIsTheme4) {//替换为下镜，仅显示主标题
            mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster_description, null);
        } else {
            mPoster = (CustomTCLPoster) LayoutInflater.from(getContext()).inflate(R.layout.tcl_poster, null);
        }
    }

    private void initImage() {
        // Without a poster there is no image view to size or fill.
        if(mPoster==null) {
            return;
        }
        ViewGroup.LayoutParams imageLayoutParams = mPoster.getImageView().getLayoutParams();
        // The image view gets exactly the block size, while the poster itself is taller to hold
        // the titles.
        imageLayoutParams.width = (int) bean.width();
        imageLayoutParams.height = (int) bean.height();
        mPoster.getImageView().setLayoutParams(imageLayoutParams);
        // The placeholder is set before loading, so a previous resource's image is not shown while
        // the new one loads.
        mPoster.setImageViewDrawable(com.ralsadex.cyberui.middleware.util.ResourceManager.getInstance().getDrawable(R.drawable.poster_default));
        BlockResourceBean blockResourceBean = getSingleResouce();
        if (blockResourceBean == null) {
            Logger.d(TAG, "initImage resource null return");
            return;
        }
        if(!TextUtils.isEmpty(blockResourceBean.getType()) && "drawableId".endsWith(blockResourceBean.getType())){
            final Drawable drawable = com.ralsadex.cyberui.middleware.util.ResourceManager.getInstance().getDrawable(blockResourceBean.getDrawableResId());
            mPoster.setImageViewDrawable(drawable);
        }else {
            // The decode target matches the image view size. The load reports back to this
            // listener, and its handle is kept so onUnBind can cancel it.
            ImageSize targetSize = new ImageSize((int) (imageLayoutParams.width / 1.0f), (int) (imageLayoutParams.height / 1.0f));
            NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(blockResourceBean.getUrl(), targetSize, DisplayViewUtil.getNullDisplayOption(), this);
            mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
        }
    }

    private final ConfigLoadCallback mConfigLoadCallback = new ConfigLoadCallback() {
        @Override
        public void onConfigLoaded(Object result) {
            ConfigBean bean = (ConfigBean) result;
            // A null config or any value other than "yes" disables white-bar titles.
            mSupportWhiteBar = null != bean && TextUtils.equals(bean.getSupport_white_bar(), "yes");
            initTitleAndDescription();
            if (mPoster != null) {
                // The title changes above can alter the poster's look, so focus state is re-sent
                // using the current focus.
                mPoster.setFocusState(hasFocus());
            }
        }
    };

    private void initTitleAndDescription() {
        // Base titles for the unfocused state; setPosterTitle overrides them on focus changes.
        // Returns early if there is no resource or no poster.
        BlockResourceBean blockResourceBean = getSingleResouce();
        if (blockResourceBean == null) {
            Logger.d(TAG, "initTitleAndDescription resource null return");
            return;
        }
        if (mPoster == null) {
            Logger.d(TAG, "initTitleAndDescription poster null return");
            return;
        }
        String mainTitle = blockResourceBean.getMainTitle();
        String sencondTitle = blockResourceBean.getSencondTitle();
        int subtitleConfig = blockResourceBean.getSubtitleConfig();
        Logger.d(TAG, "initTitleAndDescription SupportWhiteBar : " + mSupportWhiteBar + ", subtitleConfig = " + subtitleConfig);
        switch (bean.getDisplayType()) {
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT://上下镜
                // Only subtitleConfig 0 sets a title here; other configs for this type are handled
                // by setPosterTitle.
                if (subtitleConfig == 0) {
                    mPoster.setTitleString(mSupportWhiteBar ? blockResourceBean.getMainTitle() : "");
                }
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_BOTTOM://下镜
                if (!ThemeUtils.sIsTheme4) {
                    // The subtitle is written only for config 2 with a non-empty main title, and
                    // the content uses the same disabled colour setPosterTitle applies when
                    // unfocused.
                    if (subtitleConfig == 2) {
                        if (!TextUtils.isEmpty(mainTitle))
                            mPoster.setContentString(blockResourceBean.getSencondTitle());
                    }
                    mPoster.setContentTextColor(getResources().getColorStateList(R.color.element_text_color_disable));
                    mPoster.setTitleString(blockResourceBean.getMainTitle());
                }
                break;
            case BlockConfig.DISPLAY_TYPE_VENUS_WHITE_BAR://白边样式
            case BlockConfig.DISPLAY_TYPE_COL_YONGDAO://常规实现
                //仅仅显示主标题
                mPoster.setTitleString(mSupportWhiteBar ? blockResourceBean.getMainTitle() : "");
                break;
            case BlockConfig.DISPLAY_TYPE_BACKGROUD_SHOWTEXT_WITHBACK_LEFT://浮层
                if (ThemeUtils.sIsTheme4){
                    //Theme4.0 浮层：支持白边时下镜，否则居中显示
                    mPoster.setTitleLayoutGravityFocused(mSupportWhiteBar ? 0 : 1);
                    if (mSupportWhiteBar){
                        mPoster.setTitleTextColor(getResources().getColorStateList(R.color.element_description_ui5_text_color_select));
                    }
                } else {
                    // The condition is the reverse of the two-title layout choice in setPoster, so
                    // this handles posters inflated with the overlay layout.
                    if (TextUtils.isEmpty(mainTitle) || TextUtils.isEmpty(sencondTitle) || subtitleConfig == 0) {
                        // 主副标题不全或未配置副标题时，不支持白边则居中
                        mPoster.setTitleLayoutGravityFocused(mSupportWhiteBar ? 0 : 1);
                        // 当支持白边时，改为纯文本样式
                        if (mSupportWhiteBar) {
                            mPoster.setTitleTextColor(getResources().getColorStateList(R.color.element_description_ui5_text_color_select));
                        }
                    } else {
                        mPoster.setTitleTextColor(getResources().getColorStateList(R.color.element_tcl_poster_title_text_color_ui5_select));
                        mPoster.setContentTextColor(getResources().getColorStateList(R.color.element_text_color_ui5_focus));
                    }
                }

                // Creates or refreshes the side views after the title colours are set; any display
                // type not listed in the switch gets no base titles.
                setFocusTextView();
                break;
        }
    }


    private void initCorner() {
        // Text size and colour come from the shared corner config and apply to all three corners.
        int textSize = ConfigBean.getCornerTextSize();
        int textColor = Color.parseColor(ConfigBean.getCornerTextColor());
        CornerBean leftTopCorner = getCornerBean(1);
        CornerBean rightTopCorner = getCornerBean(2);
        CornerBean rightBottomCorner = getCornerBean(4);
        // Positions 1, 2 and 4 are rebuilt, named here as left-top, right-top and right-bottom;
        // position 3 is not configured by this method.
        applyCornerConfig(1, leftTopCorner, textSize, textColor);
        applyCornerConfig(2, rightTopCorner, textSize, textColor);
        applyCornerConfig(4, rightBottomCorner, textSize, textColor);
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    protected void addAllCornerView() {
        Logger.d(TAG, "this:" + this);
    }


    @Override
    public void onBind() {
        super.onBind();
        // The listener is registered before initView so refreshes can reach this block. onUnBind
        // removes it.
        registerListener();
        initView();
    }

    private void registerListener() {
        // Passes the bean along with this listener, and onUnBind removes the same listener.
        TclPoseterManager.getInstance().checkNeedRefreshListener(bean, this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Order matters: initPoster must run first because the other steps return early while
        // mPoster is null. If the block already holds focus, the focused titles are applied at
        // once instead of waiting for a focus change.
        initPoster();
        initImage();
        initTitleAndDescription();
        initCorner();
        if(hasFocus() && mPoster != null){
            setPosterTitle(true);
            mPoster.setFocusState(this.isFocused());
        }
    }

    @Override
    public void onUnBind() {
        super.onUnBind();
        // Every stored handle is cancelled, so no late image arrives for a block that has been
        // unbound.
        for (int i = 0; i < mImageLoaderTaskAware.size(); i++) {
            NonViewAware nonViewAware = mImageLoaderTaskAware.valueAt(i);
            if(nonViewAware!=null)ImageLoaderUtil.cancelDisplayTask(nonViewAware);
        }
        TclPoseterManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        Logger.d(TAG, "onLoadingFailed : url = " + url + ", FailReason type = " + failReason.getType());
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap bitmap) {
        // A null or already-recycled bitmap is ignored.
        if (bitmap == null)
            return;
        if (bitmap.isRecycled())
            return;
        // When the block no longer wants bitmaps, the delivered one is recycled at once instead of
        // being kept.
        if (!isLoadBitmap){
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }

        // Only the current resource's URL is accepted. For example, if a refresh switches from
        // resource A to B before A's image finishes, A's bitmap does not match and is dropped.
        if (TextUtils.equals(url, getSingleResouce().url)) {
            // A bitmap with identical pixels to the current one does not replace the drawable.
            if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled() && mBackGroundBitMap.sameAs(bitmap)) {
                Logger.d(TAG, "bg same, no need reset");
                return;
            }
            mBackGroundBitMap = bitmap;
            if (null != mPoster)
                mPoster.setImageViewDrawable(new RoundedDrawable(mBackGroundBitMap, ThemeUtils.getRadius(), 0));
            onBackGroundBitmapChanged();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    private int findCornerBg(int cornerPos) {
        // Any position outside 1 to 4 keeps the score background set here.
        int cornerBg = R.drawable.element_tcl_poster_score_background;
        switch (cornerPos) {
            case 1:
                cornerBg = R.drawable.element_tcl_poster_score_background;
                break;
            case 2:
                cornerBg = R.drawable.element_tcl_poster_score_background;
                break;
            case 3:
                cornerBg = R.drawable.element_tcl_poster_ai_corner_background;
                break;
            case 4:
                cornerBg = R.drawable.element_tcl_poster_episodes_background;
                break;
        }
        return cornerBg;
    }

    /**
     * Each call first blanks any existing view at this position: empty text, wrap-content size, no
     * background, GONE. A null corner bean therefore leaves the position hidden.
     */
    private void applyCornerConfig(int pos, CornerBean cornerBean, int textSize, int textColor) {
        if(mPoster==null) {
            Logger.d(TAG, "applyCornerConfig poster null return");
            return;
        }
        TextView targetCornerView = mPoster.findCornerView(pos);
        if (targetCornerView != null) {
            targetCornerView.setText("");
            ViewGroup.LayoutParams lp = targetCornerView.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                targetCornerView.setLayoutParams(lp);
            }
            targetCornerView.setBackgroundResource(0);
            targetCornerView.setVisibility(GONE);
        }


        if (cornerBean == null) return;
        if (targetCornerView == null) {
            // The view is created only when the bean has something to show.
            targetCornerView = mPoster.findCornerViewMayCreate(pos);
        }
        boolean hasText = !TextUtils.isEmpty(cornerBean.getText());
        // The default background appears only when there is text, so an image-only corner gets
        // just its loaded background.
        targetCornerView.setBackgroundResource(!hasText ? 0 : findCornerBg(pos));
        targetCornerView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        targetCornerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        targetCornerView.setTextColor(textColor);
        targetCornerView.setText(cornerBean.getText());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetCornerView.getLayoutParams();
        // The margin is 8 px on the two edges at the view's corner when styleNearEdge is non-zero,
        // else 0. For example, position 4 with styleNearEdge 1 gets right 8 and bottom 8.
        int margin = cornerBean.getStyleNearEdge() == 0 ? 0 : 8;
        switch (pos) {
            case 1: {
                lp.setMargins(margin, margin, 0, 0);
            }
            break;
            case 2: {
                lp.setMargins(0, margin, margin, 0);
            }
            break;
            case 3: {
                lp.setMargins(margin, 0, 0, margin);
            }
            break;
            case 4: {
                lp.setMargins(0, 0, margin, margin);
            }
            break;
        }
        targetCornerView.setLayoutParams(lp);
        targetCornerView.bringToFront();
        // A final copy so the Glide callback below can capture the view.
        TextView finalTargetCorner = targetCornerView;
        // Visibility follows the display-on-focus rule using the block's current focus.
        setCornerVisibilityOnFocusChanged(targetCornerView, cornerBean, hasFocus());
        // Without a background URL, the corner keeps the styling set above.
        if (TextUtils.isEmpty(cornerBean.getBgUrl())) return;
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                finalTargetCorner.setBackground(resource);
                // Size comes from the drawable's intrinsic size. With text, each side is the max
                // of that and the current layout value; wrap-content is -2, so a 120 by 40
                // drawable still yields 120 by 40.
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                ViewGroup.LayoutParams layoutParams = finalTargetCorner.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (!TextUtils.isEmpty(finalTargetCorner.getText())) {
                    width = Math.max(resource.getIntrinsicWidth(), layoutParams.width);
                    height = Math.max(resource.getIntrinsicHeight(), layoutParams.height);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                finalTargetCorner.setLayoutParams(layoutParams);
            }
        };
        // A destroyed Activity is swapped for the application context, because Glide rejects loads
        // started with a destroyed Activity.
        GlideApp.with(safeContext())
                .asDrawable()
                .load(cornerBean.getBgUrl())
                .into(target);
    }

    private Context safeContext(){
        // Only a destroyed Activity is replaced; any other context is returned unchanged.
        Context context = getContext();
        if(context instanceof Activity){
            if(((Activity) context).isDestroyed()){
                context = context.getApplicationContext();
            }
        }
        return context;
    }


    private void setCornerVisibilityOnFocusChanged(View cornerView, CornerBean cornerBean, boolean isFocus) {
        if (cornerView != null && cornerBean != null) {
            // displayOnFocus 0 means always visible, 1 means visible only while focused, and any
            // other value hides the corner. For example, 1 while unfocused gives GONE.
            boolean isVisible = cornerBean.getDisplayOnFocus() == 0 || (isFocus && cornerBean.getDisplayOnFocus() == 1);
            cornerView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    private void removeText() {
        // Each view is detached and nulled so setFocusTextView creates a fresh one for the next
        // layout.
        if (mFocusViewTwoText != null) {
            ViewUtilsKt.removeViewFromParent(mFocusViewTwoText);
            mFocusViewTwoText = null;
        }
        if (mFocusViewText != null) {
            ViewUtilsKt.removeViewFromParent(mFocusViewText);
            mFocusViewText = null;
        }
        if(mFocusViewTextTitle != null){
            ViewUtilsKt.removeViewFromParent(mFocusViewTextTitle);
            mFocusViewTextTitle = null;
        }
    }

    private RecyclerView findParentRecyclerView() {
        // Walks up the parent chain and returns the first RecyclerView ancestor, or null if there
        // is none.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) {
            parent = parent.getParent();
        }
        return parent != null && parent instanceof RecyclerView ? (RecyclerView) parent : null;
    }

    @Override
    public void onTclPosterRefresh(String effectivePeriod) {
        Logger.d(TAG, "onTclPosterRefresh mBlockResourceBean :" + mBlockResourceBean);
        BlockResourceBean blockResourceBean = null;
        // With no cached resource there is nothing to compare against, so the selection is rerun
        // and the whole view is rebuilt.
        if (mBlockResourceBean == null) {
            mBlockResourceBean = getSingleResouce();
            mBackGroundBitMap = null;
            initView();
            return;
        }
        // The resource stored for the period that fired is the one this block switches to.
        if (!MapUtils.isEmpty(mResourceBeanMap) && mResourceBeanMap.containsKey(effectivePeriod)) {
            blockResourceBean = mResourceBeanMap.get(effectivePeriod);
        }
        // A key that is present with a null value falls back to a full reselection, which also
        // registers timers and map entries again.
        if (blockResourceBean == null && mResourceBeanMap.containsKey(effectivePeriod)) {
            blockResourceBean = getBlockResource();
        }
        // A rebuild happens only when a different object was chosen. Clearing the bitmap lets the
        // new image apply, and the content is reported only if the block is fully visible.
        if (mBlockResourceBean != null && blockResourceBean != null && mBlockResourceBean != blockResourceBean) {
            Logger.d(TAG, "onTclPosterRefresh resourceBean :" + blockResourceBean);
            mBlockResourceBean = blockResourceBean;
            mBackGroundBitMap = null;
            initView();
            if (BlockViewUtils.isFullVisible(this, mRect))
                BlockReportUtil.reportBlockViewContent(this);
        }
    }
}
