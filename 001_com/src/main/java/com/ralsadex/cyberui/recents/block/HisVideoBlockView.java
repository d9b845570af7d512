/*
 * Draws one card in the recents history/favorite row: a poster fetched asynchronously by the image
 * loader, a name bar whose look follows focus, an optional overlay with watch progress and episode
 * texts, and an optional category badge. Both onBind and initUi take the block's first resource
 * and branch on whether it holds a RecentHistoryFavoriteBean. With one, the card shows that video;
 * without one, it becomes the rightmost "all records" card. Poster requests report back to this
 * view's own loader callbacks, which post the bitmap to the handler so onDraw paints it after
 * invalidate. A click either replays the history entry or opens the all-records activity, and then
 * reports the click.
 */
package com.ralsadex.cyberui.recents.block;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.core.data.action.HisFavClickAction;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.base.data.entity.period.VideoPeriodNumEntity;
import com.ralsadex.cyberui.recents.util.CopyBeanUtils;
import com.ralsadex.cyberui.recents.util.DataReportUtils;
import com.ralsadex.cyberui.recents.util.ModeUtil;
import com.ralsadex.cyberui.recents.util.VideoPeriodUtils;
import com.ralsadex.cyberui.templatedata.HisTabTAG;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.uicompat.TCLProgressbar;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TCLThemeUtils;
import com.ralsadex.uicompat.util.TypefaceUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * The view is its own ImageLoadingListener, so every poster request made here comes back through
 * the four loader callbacks at the end of the class.
 */
public class HisVideoBlockView extends BlockView implements ImageLoadingListener {
    private static final String TAG = "cyber.HisVideoBlockView";
    /**
     * 底部焦点区域距离卡片底部的距离
     */
    private static final int TITLE_TO_BOTTOM_POSY = 58;
    /**
     * This is the horizontal counterpart of TITLE_TO_BOTTOM_POSY; at zero it leaves the speech
     * corner's left offset as it is in adjustSpeechCornerOffset.
     */
    private static final int TITLE_TO_LEFT_POSY = 0;
    /**
     * These three views live inside mContentLayout and stay null until createContentLayout
     * inflates it, which is why each checkShow method tests its view first.
     */
    private TCLTextView mUpdatePeriodNumTextView;
    private TCLTextView mWatchPeriodNumTextView;
    private TCLProgressbar mVideoProgressView;

    /**
     * It is final and null, so drawCornerBitmap in onDraw always receives null from here.
     */
    private final Bitmap mCornerBitMap = null;
    /**
     * Holds the first resource, cached by onBind and initUi; onClick and ReportClickEvent read its
     * tab name, so they depend on one of those having run.
     */
    private BlockResourceBean sourcebean;
    /**
     * onClick uses this as the reported title when there is no history entry; onBind resets it to
     * an empty string on the rightmost card after showing the label.
     */
    private String title = null;
    private TCLTextView mVideoNameTextView = null;
    /**
     * Holds the poster request started by initUi, so the next initUi can cancel it and remove it
     * from mImageLoaderTaskAware before it issues a new one.
     */
    private NonViewAware mNonViewAware = null;
    /**
     * Created on the first click on a history entry and reused after that.
     */
    private HisFavClickAction hisFavClick = null;
    /**
     * True when the resource has no history bean; changeTitleTextViewBackground hides the name bar
     * on focus loss only in that case.
     */
    private boolean isRightMost = false;
    private ConstraintLayout mContentLayout;
    /**
     * Holds the poster URL of the current entry; onNetworkStateChanged retries with it while no
     * bitmap has arrived. It is cleared for the rightmost card, on data change and in destory.
     */
    private String mBackUrl = null;
    private ImageView mCornerImageView;
    private final Context mContext;

    /**
     * The border radius is the theme radius plus 3 pixels, so a theme radius of 12 gives 15.
     */
    public HisVideoBlockView(Context context, BlockBean bean) {
        super(context);
        setBlockBean(bean);
        setBorderCircleRadius(ThemeUtils.getRadius() + 3);
        mContext = context;
    }

    /**
     * Binds the block's first resource. An empty list or a null first element returns before any
     * title, poster or overlay is set.
     */
    @Override
    public void onBind() {
        super.onBind();
        List<BlockResourceBean> beanList = bean.getResourceBean();
        Logger.i(TAG, "onBind: resource is:" + beanList.size());
        if (beanList.size() > 0) {
            sourcebean = beanList.get(0);
            if (sourcebean == null) {
                return;
            }
        } else {
            return;
        }
        // The cast expects getVideoMyHistoryOrFav to hold a RecentHistoryFavoriteBean or null; any
        // other type throws ClassCastException.
        RecentHistoryFavoriteBean recentHistoryFavoriteBean =
                (RecentHistoryFavoriteBean) sourcebean.getVideoMyHistoryOrFav();
        Logger.i(TAG, "onBind,video entity is:"
                + (recentHistoryFavoriteBean == null ? "null" : recentHistoryFavoriteBean.getVideoName()));
        if (recentHistoryFavoriteBean != null) {
            isRightMost = false;
            title = recentHistoryFavoriteBean.getVideoName();
            sourcebean.setSpeechTitle(title);
            mBackUrl = recentHistoryFavoriteBean.getVideoImgUrl();
            // Dividing by 1.0F leaves the size unchanged, so the request asks for the full view
            // size; a 249x200 view asks for 249x200. Before layout, getWidth and getHeight return
            // 0.
            ImageSize imageSize =
                    new ImageSize((int) ((float) getWidth() / 1.0F), (int) ((float) getHeight() / 1.0F));
            NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(mBackUrl, imageSize,
                    DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext), this);
            // The request is registered with the base class's task map, but unlike in initUi the
            // handle is not kept in mNonViewAware.
            mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);

            // unFocus is true here, so a video name stays visible even when the card has no focus.
            initFocusView(title, true);

        } else {
            isRightMost = true;
            mBackUrl = null;
            String hisTabName = sourcebean.getHisTabName();
            if (!TextUtils.isEmpty(hisTabName)) {
                // Tab names title2, title6, title8 and title9 get the history-all label; any other
                // non-empty tab name gets the favorites-all label.
                if ("title2".equalsIgnoreCase(hisTabName) || "title6".equalsIgnoreCase(hisTabName)
                        || "title8".equalsIgnoreCase(hisTabName)
                        || "title9".equalsIgnoreCase(hisTabName)) {
                    title = mContext.getResources().getString(R.string.history_all);
                } else {
                    title = mContext.getResources().getString(R.string.favority_all);
                }
                sourcebean.setSpeechTitle(title);
                // unFocus is false, so the all label shows only while the card has focus.
                initFocusView(title, false);
                if (mVideoNameTextView != null) {
                    mVideoNameTextView.setVisibility(View.GONE);
                }
                // The label has already gone to speech and to the name view; emptying title
                // afterwards means onClick reports an empty title for this card.
                title = "";
            }
            if (!TextUtils.isEmpty(sourcebean.getType())) {
                // endsWith is called on the literal, so this matches a type equal to "drawableId"
                // or any suffix of it, such as "Id".
                if ("drawableId".endsWith(sourcebean.getType())) {
                    // Clearing the bitmap makes onDraw fall through to the drawable loaded from
                    // the resource id.
                    mBackGroundBitMap = null;
                    mDefaultNinePosterDrawable =
                            ResourceManager.getInstance().getDrawable(sourcebean.getDrawableResId());
                }
            }
        }

        // When the base class allows the title only on focus and the card is unfocused, the name
        // is hidden whatever initFocusView chose.
        if (mVideoNameTextView != null && canShowOnFocusChangeForTitle() && !gainFocus) {
            mVideoNameTextView.setVisibility(View.GONE);
        }

        // On the rightmost card both calls get null, which removes any overlay and badge left over
        // from earlier data.
        createContentLayout(recentHistoryFavoriteBean);
        setCorner(recentHistoryFavoriteBean);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getPathRect();
        // A recycled bitmap is skipped because drawing it throws; the default drawable is used in
        // that case.
        if ((mBackGroundBitMap != null) && (!mBackGroundBitMap.isRecycled())) {
            drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
        } else if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(rect);
            mDefaultNinePosterDrawable.draw(canvas);
        }
        Rect childRect = getChildRect();
        drawCornerBitmap(mCornerBitMap, canvas, childRect);
        if (bean != null) {
            // rectBottom lifts the focus frame's bottom by the gap between the child rect and the
            // poster rect, which is 61 pixels. For a 300-pixel-high view the frame ends at 239,
            // inset 8 pixels on each side.
            int rectBottom = getHeight() - (getChildRect().bottom - rect.bottom);
            drawfocus(canvas, new Rect(8, 0, getWidth() - 8, rectBottom));
        }
    }

    /**
     * Cuts 67 pixels from the child rect's height and adds 6 back, a net 61, to leave room below
     * the poster; a child height of 261 gives 200. The width is unchanged. Without a bean the full
     * child rect is returned.
     */
    private Rect getPathRect() {
        Rect pathRect = getChildRect();
        if (bean != null) {
            float expandHeightF = 6;
            int expandHeight = (int) expandHeightF;
            int width = pathRect.width();
            pathRect.right = pathRect.left + width;
            int height = (pathRect.height() - 67) + expandHeight;
            pathRect.bottom = pathRect.top + height;
        }
        return pathRect;
    }

    //是否是最右边卡片
    public boolean isRightmost() {
        return isRightMost;
    }

    @Override
    protected void adjustSpeechCornerOffset(int leftOffset, int topOffset) {
        // Moves the speech corner 58 pixels down and not sideways, so offsets (10, 20) become (10,
        // 78).
        int immSpeechViewLeftOffset = leftOffset + TITLE_TO_LEFT_POSY;
        int immSpeechViewTopOffset = topOffset + TITLE_TO_BOTTOM_POSY;
        super.adjustSpeechCornerOffset(immSpeechViewLeftOffset, immSpeechViewTopOffset);
    }

    /**
     * Clears the per-entry state and removes the name view so initUi inflates a fresh one for the
     * new data. If initUi returns early because isLoadBitmap is false, the card stays without a
     * name view.
     */
    @Override
    public void onBlockDataChanged() {
        Logger.v(TAG, "onBlockDataChanged isLoadBitmap:" + isLoadBitmap);
        super.onBlockDataChanged();
        title = null;
        mBackUrl = null;
        if (mVideoNameTextView != null) {
            removeView(mVideoNameTextView);
            mVideoNameTextView = null;
        }
        initUi();
    }

    @Override
    protected void initUi() {
        // Cancels and unregisters the previous poster request first, before the isLoadBitmap
        // check, so this runs on every call.
        if (mNonViewAware != null) {
            ImageLoaderUtil.cancelDisplayTask(mNonViewAware);
            mImageLoaderTaskAware.remove(mNonViewAware.getId());
        }
        // Without isLoadBitmap nothing further is set up, not even super.initUi.
        if (!isLoadBitmap) {
            return;
        }
        super.initUi();
        List<BlockResourceBean> beanList = bean.getResourceBean();
        // Unlike onBind, this handles a null list as well as an empty one, and logs which case
        // occurred.
        if (beanList == null || beanList.isEmpty()) {
            Logger.e(TAG, "initUi resource is " + (beanList != null ? "empty" : "null")
                    + ",can not get info");
            return;
        }
        BlockResourceBean resourceBean = beanList.get(0);
        if (resourceBean == null) {
            Logger.e(TAG, "initUi back_ground is null,can not set info");
            return;
        }
        sourcebean = resourceBean;
        RecentHistoryFavoriteBean recentHistoryFavoriteBean =
                (RecentHistoryFavoriteBean) resourceBean.getVideoMyHistoryOrFav();
        Logger.i(TAG, "initUi: video info is:"
                + (recentHistoryFavoriteBean != null ? recentHistoryFavoriteBean.getVideoName()
                : "null"));
        String focusTitle;
        if (recentHistoryFavoriteBean != null) {
            isRightMost = false;
            String haveValueTitle = recentHistoryFavoriteBean.getVideoName();
            mBackUrl = recentHistoryFavoriteBean.getVideoImgUrl();
            sourcebean.setSpeechTitle(haveValueTitle);
            // Here the size comes from the child area rather than the whole view. The handle is
            // kept in mNonViewAware for the cancel at the top of the next call.
            mNonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(recentHistoryFavoriteBean.getVideoImgUrl(),
                    new ImageSize((int) ((float) getChildWidth()/ 1.0F),
                            (int) ((float) getChildHeight()/ 1.0F)),
                    DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext), this);
            mImageLoaderTaskAware.put(mNonViewAware.getId(), mNonViewAware);
            focusTitle = haveValueTitle;
        } else {
            isRightMost = true;
            String hisTabName = resourceBean.getHisTabName();
            // The label stays empty when the tab name is empty; initFocusView then returns without
            // creating or updating the name view.
            String titleName = "";
            if (!TextUtils.isEmpty(hisTabName)) {
                if ("title2".equalsIgnoreCase(hisTabName) || "title6".equalsIgnoreCase(hisTabName)
                        || "title8".equalsIgnoreCase(hisTabName)
                        || "title9".equalsIgnoreCase(hisTabName)) {
                    titleName = mContext.getResources().getString(R.string.history_all);
                } else {
                    titleName = mContext.getResources().getString(R.string.favority_all);
                }
                sourcebean.setSpeechTitle(titleName);
            }
            if (!TextUtils.isEmpty(resourceBean.getType())) {
                if ("drawableId".endsWith(resourceBean.getType())) {
                    mBackGroundBitMap = null;
                    mDefaultNinePosterDrawable =
                            ResourceManager.getInstance().getDrawable(resourceBean.getDrawableResId());
                }
            }
            focusTitle = titleName;
        }
        // Passing whether a history bean exists keeps a video name always visible and shows the
        // all label only on focus.
        initFocusView(focusTitle, recentHistoryFavoriteBean != null);
        createContentLayout(recentHistoryFavoriteBean);
        setCorner(recentHistoryFavoriteBean);
    }

    /**
     * Creates the name view once, 249 by 64 pixels at the bottom, then sets its text and
     * visibility. It is visible when focused or when unFocus is true; gainFocus false and unFocus
     * false give GONE. An empty title returns early and leaves any existing view with its old
     * text.
     */
    private void initFocusView(String title, boolean unFocus) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (mVideoNameTextView == null) {
            // Inflated with attachToRoot false so the FrameLayout params set below apply before
            // addView.
            mVideoNameTextView = (TCLTextView) LayoutInflater.from(mContext)
                    .inflate(R.layout.recent_history_video_name_text_view, this, false);
            TypefaceUtils.setup(mVideoNameTextView,"NotoSansCJKsc-Regular");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    249,
                    64, Gravity.BOTTOM);
            mVideoNameTextView.setLayoutParams(params);
            addView(mVideoNameTextView);
        }
        mVideoNameTextView.setText(title);
        // This is a non-short-circuit OR of two plain booleans, which gives the same result as ||.
        boolean result = gainFocus | unFocus;
        if (mVideoNameTextView != null) {
            mVideoNameTextView.setVisibility(result ? View.VISIBLE : View.GONE);
        }
        // Applies the focus-dependent background, padding and colour after the visibility; for a
        // focused card it forces VISIBLE again.
        changeTitleTextViewBackground();
    }

    private void changeTitleTextViewBackground() {
        if (mVideoNameTextView != null) {
            // Selection follows focus because TextView marquee scrolls only while the view is
            // selected, so long names scroll only on the focused card.
            mVideoNameTextView.setSelected(gainFocus);
            mVideoNameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // Horizontal padding is 8 pixels only while focused; vertical padding is 12 in both
            // states.
            mVideoNameTextView.setPadding(gainFocus ? 8 : 0, 12,
                    gainFocus ? 8 : 0, 12);
            // Without a bean, only selection, marquee and padding change.
            if (bean != null) {
                if (gainFocus) {
                    int currentTheme;
                    // Theme type 50 picks element_poster_text_background_focus; every other theme
                    // type uses bg_video_history_name.
                    if (TCLThemeUtils.getThemeType(ContextUtil.getContext())
                            != 50) {
                        currentTheme = R.drawable.bg_video_history_name;
                        mVideoNameTextView.setBackgroundResource(currentTheme);
                    } else {
                        currentTheme = R.drawable.element_poster_text_background_focus;
                        mVideoNameTextView.setBackgroundResource(currentTheme);
                    }
                    mVideoNameTextView.setTextColor(ResourceManager.getInstance().getColor(
                            R.color.element_primary_black_90));
                    mVideoNameTextView.setVisibility(View.VISIBLE);// 焦点状态需要显示title区域
                } else {
                    mVideoNameTextView.setBackgroundResource(
                            R.drawable.element_poster_text_background_normal);
                    // Unfocused text is white at alpha 0x80, about half opacity.
                    mVideoNameTextView.setTextColor(Color.parseColor("#80ffffff"));
                    // Only the all card hides its bar on focus loss; video cards keep their name
                    // visible in the normal style.
                    if (isRightMost) {
                        mVideoNameTextView.setVisibility(View.GONE);// 右边更多区域失去焦点需要隐藏title区域
                    }
                }
            }
        }
    }

    /**
     * 设置水印
     */
    private void setCorner(HistoryFavoriteBean hisBean) {
        // Only category id 115 gets a badge. A null or non-numeric id parses to -1 and removes the
        // badge.
        if (hisBean != null && canShowCorner(hisBean)) {
            if (mCornerImageView == null) {
                mCornerImageView = new ImageView(mContext);
                mCornerImageView.setScaleType(ImageView.ScaleType.FIT_START);
                // The badge is 32 pixels high, takes its width from the image, and sits 8 pixels
                // in from the top-left corner.
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        32);
                flp.gravity = Gravity.START;
                flp.leftMargin = 8;
                flp.topMargin = 8;
                mCornerImageView.setLayoutParams(flp);
            }
            // Detaching first avoids the IllegalStateException addView throws for a child that
            // already has a parent; re-adding also places the badge above the children added so
            // far.
            if (mCornerImageView.getParent() != null) {
                ((ViewGroup) mCornerImageView.getParent()).removeView(mCornerImageView);
            }
            addView(mCornerImageView);

            // The guard above already required 115, so the image is set on every pass, including
            // when the view was just created.
            int catId = NumberUtils.toInt(hisBean.getCategoryId(), -1);
            if (catId == 115) {
                mCornerImageView.setImageResource(R.drawable.recent_video_history_child_voice);
            }
        } else {
            destroyCornerView();
        }
    }

    /**
     * changeTitleTextViewBackground reads the inherited gainFocus field, not this parameter, and
     * runs after the base class has handled the focus change.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Logger.i(TAG, "onFocusChanged gainFocus is:" + gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        changeTitleTextViewBackground();
    }

    @Override
    public void destory() {
        super.destory();
        mBackUrl = null;
        if ((mBackGroundBitMap != null) && (!mBackGroundBitMap.isRecycled())) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
    }

    /**
     * Retries the poster only when the network is available, no bitmap is held and a URL is known.
     * After a failed load mBackGroundBitMap stays null, so the next reconnect asks again. The
     * handle is registered but not kept in mNonViewAware.
     */
    @Override
    public void onNetworkStateChanged(boolean available) {
        super.onNetworkStateChanged(available);
        //判断是否需要重新加载海报
        if (available && mBackGroundBitMap == null && !TextUtils.isEmpty(mBackUrl)) {
            ImageSize imageSize =
                    new ImageSize((int) ((float) getChildWidth() / 1.0F),
                            (int) ((float) getChildHeight() / 1.0F));
            NonViewAware nonViewAware = ImageLoaderUtil.ImageLoaderLoadImage(mBackUrl, imageSize,
                    DisplayViewUtil.getPosterDisplayOptionWithoutMd5Verify2(mContext), this);
            mImageLoaderTaskAware.put(nonViewAware.getId(), nonViewAware);
        }
    }

    /**
     * Builds "{a,b,c,d}_-1000_videoId"; a layout of {0,0,249,300} with video id 42 gives
     * "{0,0,249,300}_-1000_42". A layout array not of length 4 leaves the position empty, a
     * missing history bean leaves the id empty, and no bean gives "". The resource list must not
     * be empty, or get(0) throws.
     */
    public String getExposedinfo() {
        StringBuilder sb = new StringBuilder();
        String posXY = "";
        if (bean != null) {
            if (bean.getLayout_xy() != null && bean.getLayout_xy().length == 4) {
                posXY = "{" + bean.getLayout_xy()[0] + "," + bean.getLayout_xy()[1] + "," + bean.getLayout_xy()[2] + "," + bean.getLayout_xy()[3] + "}";
            }
            List<BlockResourceBean> bbeans = bean.getResourceBean();
            BlockResourceBean ib = bbeans.get(0);
            RecentHistoryFavoriteBean myhisBean = (RecentHistoryFavoriteBean) ib.getVideoMyHistoryOrFav();
            String videoid = myhisBean != null ? myhisBean.getVideoId() : "";
            sb.append(posXY).append("_").append("-1000").append("_").append(videoid);
        }
        return sb.toString();
    }

    /**
     * A history entry replays through HisFavClickAction with a copy of the bean, while the all
     * card opens AllRecordActivity. Either way the click is reported and then handed to the base
     * class. For the all card videoId stays "0" and the title is whatever the title field holds.
     */
    @Override
    public void onClick(View view) {
        String titleName = title;
        String videoId = "0";
        BlockResourceBean ib = bean.getResourceBean().get(0);
        RecentHistoryFavoriteBean myhisBean = (RecentHistoryFavoriteBean) ib.getVideoMyHistoryOrFav();
        if (myhisBean != null) {
            titleName = myhisBean.getVideoName();
            videoId = myhisBean.getVideoId();
            // Any exception while building the arguments or starting playback is printed and
            // swallowed, so the report and super.onClick still run.
            try {
                // fromtag is "launcher_" followed by the tab name, so a tab named "Home" gives
                // "launcher_Home".
                String fromtag = "launcher_" + bean.getmTab().getName();
                PlatformInfo platformInfo = PlatformInfo.getInstance();
                String uuid = platformInfo.uuid;
                // The inherited getFromParamsOfClick result travels with the device uuid in the
                // expand map.
                String fromParams = getFromParamsOfClick(myhisBean.getVideoName());
                HashMap<String, String> expand = new HashMap<>();
                expand.put("fromuuid", uuid);
                expand.put("fromparams", fromParams);
                if (hisFavClick == null) {
                    hisFavClick = new HisFavClickAction(mContext);
                }
                hisFavClick.showVideoPlayHis(CopyBeanUtils.copyRecentBean(myhisBean), fromtag, expand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String hisTabName = sourcebean.getHisTabName();
            String hisTabNameTemp = "";
            // Maps the tab name to the display name sent as recentName; tab names not listed here
            // leave it empty.
            if (hisTabName != null && hisTabName.length() > 0) {
                if ("title2".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp = mContext.getResources().getString(R.string.history_video);
                } else if ("title3".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp = mContext.getResources().getString(R.string.history_app);
                } else if ("title4".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp =
                            mContext.getResources().getString(R.string.favority_video);
                } else if ("title6".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp = mContext.getResources().getString(R.string.history_buy);
                } else if ("title7".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp =
                            mContext.getResources().getString(R.string.favority_buy);
                } else if ("title8".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp =
                            mContext.getResources().getString(R.string.history_education);
                } else if ("title9".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp = mContext.getResources().getString(R.string.history_music);
                } else if ("title5".equalsIgnoreCase(hisTabName)) {
                    hisTabNameTemp =
                            mContext.getResources().getString(R.string.favority_channel);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("recentName", hisTabNameTemp);
            // recentTitle carries the raw tab name next to the resolved label.
            intent.putExtra("recentTitle", ib.getHisTabName());

            // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK also allows
            // starting the activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // An explicit component sets both the package and the class of the all-records
            // activity.
            ComponentName cn = new ComponentName("com.ralsadex.cyberui",
                    "com.ralsadex.cyberui.recents.ui.all.AllRecordActivity");
            intent.setComponent(cn);
            mContext.startActivity(intent);
        }

        ReportClickEvent(titleName, videoId);
        super.onClick(view);
    }

    /**
     * Reports the tab index, the tab title resolved from the cached tab name, the clicked title,
     * the content id and the current mode. Any failure, such as a null page bean, is printed and
     * ignored.
     */
    private void ReportClickEvent(String titleid, String contentid) {
        try {
            String dynaId = String.valueOf(bean.getPageBean().getTabIndex());
            String channelId = "";
            if (sourcebean.getHisTabName() != null) {
                channelId = sourcebean.getHisTabName();
            }
            DataReportUtils.reportVideoBlockClick(dynaId,
                    HisTabTAG.getTabtitlebyName(mContext, channelId), titleid, contentid,
                    ModeUtil.getModeNameToReport());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting to mHandler moves the field write and invalidate onto the handler's thread, and
     * onDraw then picks up the bitmap.
     */
    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Logger.i(TAG, "onLoadingComplete:" + imageUri);
        if (loadedImage != null && (!loadedImage.isRecycled())) {
            mHandler.post(() -> {
                mBackGroundBitMap = loadedImage;
                invalidate();
            });
        }
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Failures are only logged; mBackGroundBitMap stays null, so onDraw keeps the default drawable
     * and onNetworkStateChanged can retry.
     */
    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Logger.e(TAG, "onLoadingFailed imageUrl is:" + imageUri + ", reason is:" + failReason);
    }

    @Override public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Returns false for whatever view is passed in.
     */
    protected boolean isSingleImmersionItemView(BlockView view) {
        return false;
    }

    /**
     * When the base class limits the title to focus, shows it on gain and hides it on loss;
     * otherwise visibility stays with initFocusView and changeTitleTextViewBackground.
     */
    @Override
    protected void controlTitleView(boolean gainFocus) {
        super.controlTitleView(gainFocus);
        if (canShowOnFocusChangeForTitle()) {
            if (gainFocus) {
                if (mVideoNameTextView != null) {
                    mVideoNameTextView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mVideoNameTextView != null) {
                    mVideoNameTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    //创建content页面
    private void createContentLayout(RecentHistoryFavoriteBean favoriteBean) {
        // Data type 101 is the only one that gets an overlay; the log treats anything else as not
        // a video history. Removing the overlay in that case stops stale progress from an earlier
        // entry from showing.
        if (favoriteBean == null || favoriteBean.getDataType() != 101) {
            Logger.e(TAG,
                    "createContentLayout: current data is not video history,so do not create content layout");
            if (mContentLayout != null) {
                removeView(mContentLayout);
                mContentLayout = null;
            }
            return;
        }
        // Inflated once and reused. It goes in at index 0, below the name view and badge, and is
        // 61 pixels shorter than the block, the same cut getPathRect applies to the poster.
        if (mContentLayout == null) {
            Logger.i(TAG, "createContentLayout:start create layout view");
            mContentLayout = (ConstraintLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.main_layout_history_video_content, this, false);
            mVideoProgressView = (TCLProgressbar) mContentLayout.findViewById(R.id.progress_video);
            mWatchPeriodNumTextView = mContentLayout.findViewById(R.id.tv_watch_period);
            mUpdatePeriodNumTextView = mContentLayout.findViewById(R.id.tv_update_period);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    (int) bean.width(), (int) bean.height()
                    - 61,
                    Gravity.TOP);
            addView(mContentLayout, 0, params);

        }
        checkShowProgress(favoriteBean);
        checkShowWatchPeriod(favoriteBean);
        checkShowUpdatePeriod(favoriteBean);
    }

    /**
     * For an app name containing the package string checked here, the duration is multiplied by
     * 1000 before it becomes the max, so it shares the position's unit; duration 120 with position
     * 60000 fills half the bar. Because the check passes false, a zero duration is accepted.
     */
    private void checkShowProgress(RecentHistoryFavoriteBean hisBean) {
        if (mVideoProgressView == null) {
            Logger.e(TAG, "checkShowProgress progress view is null,can not set progress");
            return;
        }
        if (hisBean != null && checkTimeIsAvailable(hisBean, false)) {
            String srcApp = TextUtils.isEmpty(hisBean.getSrcApp()) ? "" : hisBean.getSrcApp();
            mVideoProgressView.setVisibility(View.VISIBLE);
            mVideoProgressView.setMax(
                    srcApp.contains("com.ralsadex.qiyiguo") ? hisBean.getDuration() * 1000
                            : hisBean.getDuration());
            mVideoProgressView.setProgress(hisBean.getCurrentPosition());
        } else {
            mVideoProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only for an entry with a video id and a non-empty text from VideoPeriodUtils.
     */
    private void checkShowWatchPeriod(RecentHistoryFavoriteBean entity) {
        if (mWatchPeriodNumTextView == null) {
            return;
        }
        boolean flag = checkIsAvailableVideo(entity);
        if (!flag) {
            mWatchPeriodNumTextView.setVisibility(View.GONE);
            return;
        }
        String result = VideoPeriodUtils.getVideoWatchPeriod(entity);
        Logger.d(TAG, "checkShowWatchPeriod: result is:" + result);
        if (TextUtils.isEmpty(result)) {
            mWatchPeriodNumTextView.setVisibility(View.GONE);
        } else {
            mWatchPeriodNumTextView.setVisibility(View.VISIBLE);
            mWatchPeriodNumTextView.setText(result);
        }
    }

    private void checkShowUpdatePeriod(RecentHistoryFavoriteBean entity) {
        if (mUpdatePeriodNumTextView == null) {
            return;
        }
        // entity is dereferenced before checkIsAvailableVideo runs, which relies on
        // createContentLayout passing a non-null bean.
        VideoPeriodNumEntity periodEntity = entity.getPeriodNumEntity();
        boolean isAvailable =
                checkIsAvailableVideo(entity) && entity.getPeriodNumEntity() != null;
        if (!isAvailable) {
            Logger.e(TAG,
                    "checkShowUpdatePeriod: video info is null or period info is null");
            mUpdatePeriodNumTextView.setVisibility(View.GONE);
            return;
        }
        Logger.i(TAG, "checkShowUpdatePeriod: will set video update info");
        String totalPeriod;
        // When both values are known and equal, the text reads "共" plus the total; with last 40,
        // total 40 and unit u it is "共40u". Different values give "更新至" plus the last, so last 12
        // and total 40 give "更新至12u". If only one value is known, that one is used. If neither is
        // known, the text is empty and the view is hidden.
        if (!TextUtils.isEmpty(periodEntity.getLastPeriod()) && !TextUtils.isEmpty(
                periodEntity.getTotalPeriod())) {
            String unit = periodEntity.getUnit();
            totalPeriod =
                    TextUtils.equals(periodEntity.getLastPeriod(), periodEntity.getTotalPeriod())
                            ? "共" + periodEntity.getTotalPeriod() + unit
                            : "更新至" + periodEntity.getLastPeriod() + unit;

        } else if (!TextUtils.isEmpty(periodEntity.getTotalPeriod())) {
            totalPeriod = "共" + periodEntity.getTotalPeriod() + periodEntity.getUnit();
        } else if (!TextUtils.isEmpty(periodEntity.getLastPeriod())) {
            totalPeriod = "更新至" + periodEntity.getLastPeriod() + periodEntity.getUnit();
        } else {
            totalPeriod = "";
        }

        mUpdatePeriodNumTextView.setVisibility(
                TextUtils.isEmpty(totalPeriod) ? View.GONE : View.VISIBLE);
        mUpdatePeriodNumTextView.setText(totalPeriod);
    }

    /**
     * Valid when the video id is set, the scaled duration is not negative, and the position,
     * clamped at 0, does not exceed it; with judgeDurationDivisor the duration must also be
     * positive. A scaled source with duration 100 and position 120000 compares 100000 against
     * 120000 and fails. A duration above 2147483 wraps around when multiplied by 1000.
     */
    private boolean checkTimeIsAvailable(RecentHistoryFavoriteBean entity,
            boolean judgeDurationDivisor) {
        if (!checkIsAvailableVideo(entity)) {
            Logger.e(TAG,
                    "checkTimeIsAvailable: entity is null or video id is null,time is not available");
            return false;
        }
        int duration = entity.getDuration();
        int currentPosition = entity.getCurrentPosition();
        //若为负数，则进度时间也应为0
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        //奇异果的时长需乘以1000后再与进度比较
        if (!TextUtils.isEmpty(
                entity.getSrcApp()) && entity.getSrcApp().contains("com.ralsadex.qiyiguo")) {
            duration *= 1000;
        }
        //若时长小于零，则不可用 若进度比时长还大，则不可用
        if (duration < 0) {
            Logger.e(TAG, "checkTimeIsAvailable: duration less 0,so not available");
            return false;
        } else if (currentPosition > duration) {
            Logger.e(TAG,
                    "checkTimeIsAvailable: current position more than duration,so not available");
            return false;
        }
        if (judgeDurationDivisor) {
            if (duration > 0) {
                Logger.i(TAG, "checkTimeIsAvailable: time available");
                return true;
            } else {
                Logger.e(TAG,
                        "checkTimeIsAvailable: need division but duration less 0,so not available");
                return false;
            }
        } else {
            Logger.i(TAG, "checkTimeIsAvailable: time available");
            return true;
        }
    }

    /**
     * A null entry and an empty video id both count as unavailable; each overlay part checks this.
     */
    private boolean checkIsAvailableVideo(RecentHistoryFavoriteBean entity) {
        return entity != null && !TextUtils.isEmpty(entity.getVideoId());
    }

    /**
     * 是否显示声控觉角标
     */
    private boolean canShowCorner(HistoryFavoriteBean hisBean) {
        // hisBean must not be null; setCorner checks that before calling.
        return NumberUtils.toInt(hisBean.getCategoryId(), -1) == 115;
    }

    /**
     * Removing the view and dropping the reference makes setCorner build a new one the next time a
     * badge is needed.
     */
    private void destroyCornerView() {
        if (mCornerImageView != null) {
            removeView(mCornerImageView);
            mCornerImageView = null;
        }
    }
}
