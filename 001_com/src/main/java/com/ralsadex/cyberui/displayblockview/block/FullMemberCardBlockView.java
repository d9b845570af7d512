/*
 * Shows a membership block: a title, a description line, a time line and a row of card slots,
 * followed by a background image painted behind them. onBind builds the views and then observes
 * two LiveData streams on VipCardViewModel. Each user emission requests the vip list, and each vip
 * list refills the card slots with up to limitCount cards plus a fixed "more" card. The background
 * comes either from a local drawable or from an image loader whose completion callback stores the
 * bitmap for onDraw. Card focus callbacks update the description text and the position used by
 * isRightmost.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.DispalyBlockConst;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.bean.VipTypeBean;
import com.ralsadex.cyberui.displayblockview.manager.VipCardViewModel;
import com.ralsadex.cyberui.displayblockview.view.VipCardItemView;
import com.ralsadex.cyberui.middleware.cp.VodCpChangeListener;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.TCollectionUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.status.statusbar.util.MemberUserInfo;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.MemberBlockActionBean;
import com.ralsadex.uicompat.TCLTextView;
import com.ralsadex.uicompat.util.TypefaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the image loader listener for its own background and corner images, and as the focus
 * listener for every card slot it creates.
 */
public class FullMemberCardBlockView extends BlockView
    implements ImageLoadingListener, VipCardItemView.IDataChangedListener {

    /**
     * First entry of the block's resource list, as read by initUi; stays null when that list is
     * empty.
     */
    private BlockResourceBean sourcebean;
    private static final String TAG = "FullMemberCardBlockView";
    private TCLTextView timeContent;
    private TCLTextView desContent;
    private TCLTextView mTitleView;
    private FrameLayout memberGroupView;
    /**
     * Number of real cards shown; the row always has one slot more, which holds the "more" card.
     */
    private int limitCount = 3;
    private int mWidth;
    private static final int PADDING = 40;
    /**
     * Width of one slot, derived in onBind: a child width of 1000 gives mMemberWidth 1000 - 80 =
     * 920 and ITEM_WIDTH 920 / 4 = 230.
     */
    private int ITEM_WIDTH;
    private int mMemberWidth;
    private List<VipTypeBean> validCardList = new ArrayList<>();
    private VipCardViewModel mModel;

    /**
     * Slot position of the last focused card; isRightmost compares it with the last child index.
     */
    private int currentPosition = 0;

    private Context context;
    /**
     * Last user delivered by userObserver, so that a resume can ask for vips without fetching the
     * user again.
     */
    private MemberUserInfo mUserInfo;

    /**
     * Not clickable itself and lets descendants take focus first, so key focus lands on the card
     * slots. Clipping is off so children may draw outside their bounds and into the padding.
     */
    public FullMemberCardBlockView(Context context, BlockBean blockBean) {
        super(context);
        this.setClickable(false);
        this.setBlockBean(blockBean);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        setPadding(0, 24, 0, 0);
        setClipChildren(false);
        setClipToPadding(false);
        this.context = context;
        // NewInstanceFactory builds a plain new model, so each block view holds its own instance,
        // not one taken from a ViewModelStore.
        mModel = new ViewModelProvider.NewInstanceFactory().create(VipCardViewModel.class);
    }

    /**
     * Order matters here: the widths must be set before addVipsViewWrap, because createVipItemView
     * reads ITEM_WIDTH. The views must exist before notifyDataChanged, which skips null views. The
     * observers are attached before getUserInfo, so the first user emission is observed.
     */
    @Override
    public void onBind() {
        super.onBind();

        BaseBlockView.LayoutParams baseLayoutParams = this.getBaseLayoutParams();

        mWidth = baseLayoutParams.childWidth();
        mMemberWidth = mWidth - PADDING * 2;
        ITEM_WIDTH = mMemberWidth / (limitCount + 1);
        addTitleView();
        addDesContent();
        addTimeContent();
        addVipsViewWrap();

        // Placeholder description shown until a vip list arrives; the time line is cleared.
        notifyDataChanged("暂时无法获取会员信息，请稍后重试", null);
        bindViewModel();
        mModel.getUserInfo(context.getApplicationContext());
        VodCpManager.getInstance().registerCpChangeListener(cpChangeListener);
    }

    /**
     * Detaches both observers and the CP listener that onBind attached, so an unbound view gets no
     * more updates.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
        mModel.vips().removeObserver(vipObserver);
        mModel.userInfo().removeObserver(userObserver);
        VodCpManager.getInstance().unregisterCpChangeListener(cpChangeListener);
    }

    /**
     * Any CP change resets the shared DispalyBlockConst.isServerReq flag; both arguments are
     * ignored.
     */
    private final VodCpChangeListener cpChangeListener = new VodCpChangeListener() {
        @Override
        public void cpChange(String s, String s1) {
            DispalyBlockConst.isServerReq = false;
        }
    };

    /**
     * Requires the view's context to be a LifecycleOwner, or the cast throws. LiveData delivers
     * only while that owner is started, and re-delivers the held value when it becomes active.
     */
    private void bindViewModel() {
        LifecycleOwner lifecycleOwner = (LifecycleOwner) getContext();
        mModel.vips().observe(lifecycleOwner, vipObserver);
        mModel.userInfo().observe(lifecycleOwner, userObserver);
    }

    /**
     * Dropping the old bitmap before initUi makes onDraw fall back to the drawable until the new
     * image arrives.
     */
    @Override
    public void onBlockDataChanged() {
        super.onBlockDataChanged();

        mBackGroundBitMap = null;
        initUi();
    }

    /**
     * Sizes and margins here and in the other builders are raw pixels, not dp.
     */
    private void addTitleView() {
        mTitleView = new TCLTextView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = PADDING;
        mTitleView.setLayoutParams(lp);
        mTitleView.setText("会员专区");
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        TypefaceUtils.setup(mTitleView, "NotoSansCJKsc-Medium");
        mTitleView.setTextColor(Color.parseColor("#FFE497"));
        addView(mTitleView);
    }

    /**
     * The group is mMemberWidth wide and 136 px tall, pinned to the bottom centre. With limitCount
     * 3, slot 0 is type 0, slots 1 and 2 are type 1, and slot 3 is type 2, the "more" slot.
     */
    private void addVipsViewWrap() {
        memberGroupView = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(
                mMemberWidth, 136);
        lp.leftMargin = PADDING;
        lp.bottomMargin = PADDING;
        lp.rightMargin = PADDING;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        memberGroupView.setLayoutParams(lp);
        memberGroupView.setClipChildren(false);

        // type: 0 = first card, 1 = common card, 2 = "more" card
        for (int i = 0; i < limitCount + 1; i++) {
            if (i == 0) {
                createVipItemView(memberGroupView, i, 0);
            } else if (i == limitCount) {
                createVipItemView(memberGroupView, i, 2);
            } else {
                createVipItemView(memberGroupView, i, 1);
            }
        }
        addView(memberGroupView);
    }

    /**
     * Slots are laid side by side through left margins inside one FrameLayout: with ITEM_WIDTH 230
     * the margins are 0, 230, 460 and 690. Each slot reports focus back to this view.
     */
    private void createVipItemView(ViewGroup memberGroupView, int position, int type) {
        VipCardItemView child = new VipCardItemView(getContext(), position, type, bean);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ITEM_WIDTH, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = ITEM_WIDTH * position;
        child.setListener(FullMemberCardBlockView.this);
        child.setNeedFocus(false);
        memberGroupView.addView(child, lp);
        Logger.d(TAG, "createVipItemView,position: " + position
            + ", type: " + type + ", layoutParams.leftMargin: " + lp.leftMargin);
    }

    /**
     * Shares the 112 px top margin with the description but is right-aligned, so the two texts sit
     * on one line at opposite edges.
     */
    private void addTimeContent() {
        timeContent = new TCLTextView(getContext());
        timeContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        TCLTextView.setTextViewTypeface(timeContent, "NotoSansCJKsc-Regular");
        timeContent.setTextColor(ResourceManager.getInstance().getColor(R.color.white_4Dffffff));
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = 112;
        lp.rightMargin = PADDING;
        addView(timeContent, lp);
    }

    private void addDesContent() {
        desContent = new TCLTextView(getContext());
        desContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
        TCLTextView.setTextViewTypeface(desContent, "NotoSansCJKsc-Regular");
        desContent.setTextColor(
            ResourceManager.getInstance().getColor(R.color.white_4Dffffff));
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 112;
        lp.leftMargin = PADDING;
        addView(desContent, lp);
    }

    /**
     * Only the first resource is used. A type that is a suffix of "drawableId", including
     * "drawableId" itself, selects a local drawable resource. Any other type loads the URL at the
     * child size through the image loader, with this view as listener, and also starts the corner
     * background.
     */
    @Override
    protected void initUi() {

        super.initUi();

        List<BlockResourceBean> list = bean.getResourceBean();
        if (list != null && list.size() > 0) {
            try {
                sourcebean = list.get(0);
            } catch (Exception e) {
                sourcebean = null;
                e.printStackTrace();
            }
            if (sourcebean == null) {
                return;
            }

            setCornerText(sourcebean);

            Log.i(TAG, "initui=fff==");
            if (!TextUtils.isEmpty(sourcebean.getType()) && "drawableId".endsWith(sourcebean.getType())) {
                mBackGroundBitMap = null;
                mDefaultNinePosterDrawable = ResourceManager.getInstance()
                    .getDrawable(sourcebean.getDrawableResId());
            } else {

                ImageSize imagesize =
                    new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                NonViewAware nvaMainPicture =
                    ImageLoaderUtil.ImageLoaderLoadImage(sourcebean.getUrl(), imagesize,
                        DisplayViewUtil.getNullDisplayOption(), this);
                // Tracks the load task by id in the base class map alongside other pending loads.
                mImageLoaderTaskAware.put(nvaMainPicture.getId(), nvaMainPicture);

                LoadCornerBackground(sourcebean, this);
            }
        }
    }

    /**
     * On reconnect the main picture is requested again only if no bitmap has arrived yet. The
     * corner background is requested again on every reconnect.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        super.onNetworkStateChanged(isConnected);

        if (isConnected) {
            if (mBackGroundBitMap == null) {
                List<BlockResourceBean> list = bean.getResourceBean();
                if (list != null && list.size() > 0) {
                    BlockResourceBean dataBean = list.get(0);
                    ImageSize imagesize =
                        new ImageSize((int) (getChildWidth() / 1.0f), (int) (getChildHeight() / 1.0f));
                    NonViewAware nvaMainPicture =
                        ImageLoaderUtil.ImageLoaderLoadImage(dataBean.getUrl(), imagesize,
                            DisplayViewUtil.getNullDisplayOption(), this);
                    mImageLoaderTaskAware.put(nvaMainPicture.getId(), nvaMainPicture);
                }
            }

            List<BlockResourceBean> list = bean.getResourceBean();
            if (list != null && list.size() > 0) {
                LoadCornerBackground(list.get(0), this);
            }
        }
    }

    /**
     * Observers are removed before bindViewModel, so a resume never leaves them attached twice. A
     * cached user skips the user fetch and goes straight to the vip request.
     */
    @Override
    public void onMainActivityOnResume(String dispatchKeyEventClassName) {
        super.onMainActivityOnResume(dispatchKeyEventClassName);
        Log.d(TAG, "onMainActivityOnResume");
        if (memberGroupView != null) {
            mModel.vips().removeObserver(vipObserver);
            mModel.userInfo().removeObserver(userObserver);
            bindViewModel();
            if (mUserInfo != null) {
                mModel.getVips(mUserInfo);
            } else {
                mModel.getUserInfo(context);
            }
        }
    }

    /**
     * Recycles the background bitmap this view holds and clears the field, so onDraw will not
     * touch a recycled bitmap.
     */
    @Override
    public void destory() {
        super.destory();

        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) {
            mBackGroundBitMap.recycle();
            mBackGroundBitMap = null;
        }
    }

    /**
     * A usable bitmap wins; otherwise the local drawable fills the child rect; with neither, only
     * the base drawing remains.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getChildRect();
        if (mBackGroundBitMap != null && !mBackGroundBitMap.isRecycled()) { // 绘制背景
            drawBackGroundBitmap(canvas, mBackGroundBitMap, rect);
        } else if (mDefaultNinePosterDrawable != null) {
            mDefaultNinePosterDrawable.setBounds(rect);
            mDefaultNinePosterDrawable.draw(canvas);
        }
    }

    /**
     * Failed loads are only reported through the BI report API; the view keeps whatever it was
     * drawing.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        CA.of(IReportApi.class).getBIReportApi()
                .reportImageLoadedError(imageUri, failReason.toString());
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * One callback serves both the background and the corner images, and they are told apart by
     * URI.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!TextUtils.isEmpty(imageUri)) {
            Log.i(TAG, "onLoadingComplete " + imageUri);
            List<BlockResourceBean> list = bean.getResourceBean();
            if (TCollectionUtil.isEmpty(list)) {
                return;
            }
            BlockResourceBean dataBean = list.get(0);
            if (dataBean == null) {
                return;
            }

            // A URI that matches neither the main URL nor the backup URL, ignoring case, is taken
            // as a corner image.
            if (!(imageUri.equalsIgnoreCase(dataBean.getUrl()) ||
                imageUri.equalsIgnoreCase(dataBean.getBackupUrl()))) {
                updateCornerBackground(dataBean, imageUri, loadedImage);
            } else {
                // The old bitmap is recycled only when its pixels differ from the new one.
                if (mBackGroundBitMap != null && !mBackGroundBitMap.sameAs(loadedImage)) {
                    if (!mBackGroundBitMap.isRecycled()) {
                        mBackGroundBitMap.recycle();
                    }
                }
                mBackGroundBitMap = loadedImage;
                // Clearing the drawable makes the bitmap the only background source from now on.
                mDefaultNinePosterDrawable = null;
            }
            // The redraw is posted to mHandler and not run directly inside the loader callback.
            mHandler.post(this::invalidate);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * 更新会员列表
     * @param list 从接口上获取到的会员卡列表
     */
    private void addVipsViewWrap(List<VipTypeBean> list) {
        // A null list leaves the slots and texts as they are. The list is copied before it is
        // walked.
        if (null == list) {
            Log.i(TAG, "addMemberList list null");
            return;
        }
        List<VipTypeBean> vips = new ArrayList<>(list);
        Log.i(TAG, "addMemberList " + vips);
        List<VipTypeBean> newValidCardList = new ArrayList<>();

        // Cards are taken in order until limitCount is reached. An "EduVip" entry expands into one
        // card per sub-item, each a clone named after its sub-item that holds only that sub-item.
        // For example, [EduVip with two sub-items, SVip, X] gives Edu 1, Edu 2 and SVip, and X is
        // dropped. Null entries are skipped and do not count.
        for (VipTypeBean item : vips) {
            if (newValidCardList.size() == limitCount) {
                break;
            }

            if (item == null) {
                Logger.d(TAG, "vipType data is null skip");
                continue;
            }

            if ("EduVip".equalsIgnoreCase(item.getShortName())) {
                List<VipTypeBean.VipListItemBean> vipList = new ArrayList<>(item.getVipList());
                for (VipTypeBean.VipListItemBean detail : vipList) {
                    if (newValidCardList.size() == limitCount) {
                        break;
                    }
                    try {
                        VipTypeBean cloneVipBean = (VipTypeBean) item.clone();
                        cloneVipBean.setName(detail.getName());
                        List<VipTypeBean.VipListItemBean> currentList = new ArrayList<>();
                        currentList.add(detail);
                        cloneVipBean.setVipList(currentList);
                        newValidCardList.add(cloneVipBean);
                    } catch (CloneNotSupportedException e) {
                        Logger.e(TAG, Logger.getStackTraceString(e));
                    }
                }
            } else {
                newValidCardList.add(item);
            }
        }

        Logger.d(TAG, "newValidCardList size : " + newValidCardList.size());

        // The "more" card is always appended last, for the last slot. A size of 1 therefore means
        // no real card came back, and the whole group is hidden.
        newValidCardList.add(buildMoreView());

        // All children were made by createVipItemView at bind, so the cast below holds, and there
        // are limitCount + 1 of them.
        int childCount = memberGroupView.getChildCount();

        Logger.d(TAG, "memberGroupView childCount: " + childCount);

        if (newValidCardList.size() <= 1) {
            memberGroupView.setVisibility(GONE);
        } else {
            memberGroupView.setVisibility(VISIBLE);
            // A vip list replaces the placeholder text and clears the time line.
            notifyDataChanged("", null);
            // Worked case with two cards plus "more" (size 3). Slot 0 maps to index 0 and slot 1
            // to index 1. Slot 2 gets -1 because 2 is not less than 2, so it is hidden. Slot 3
            // maps to index 2, the "more" card.
            for (int i = 0; i < childCount; i++) {
                VipCardItemView child = (VipCardItemView) memberGroupView.getChildAt(i);
                int position = child.getPosition();
                // The last slot shows the "more" card; a common slot with no card left for it is
                // hidden, so with one or two cards the "more" card follows them after a gap.
                int index = position == limitCount ? newValidCardList.size() - 1
                    : position < newValidCardList.size() - 1 ? position : -1;
                child.setVisibility(index >= 0 ? VISIBLE : GONE);
                if (index >= 0) {
                    VipTypeBean item = newValidCardList.get(index);
                    Logger.d(TAG, "item: " +
                        item + ", child.getPosition(): " + position + ", index: " + i);
                    child.update(item);
                } else {
                    Logger.d(TAG, "position error, position: " + position
                        + ", newValidCardList.size: " + newValidCardList.size());
                }
            }
        }
    }

    /**
     * Each new vip list rebuilds the row through addVipsViewWrap.
     */
    final Observer<List<VipTypeBean>> vipObserver = list -> {
        addVipsViewWrap(list);
    };

    final Observer<MemberUserInfo> userObserver = new Observer<MemberUserInfo>() {
        @Override
        public void onChanged(MemberUserInfo user) {
            Logger.d(TAG, "user : " + user);
            // The latest user received is stored for use on resume. Every emission still
            // triggers a fresh vip request.
            mUserInfo = user;
            mModel.getVips(user);
        }
    };

    /**
     * 创建查看更多的卡片
     */
    private VipTypeBean buildMoreView() {
        VipTypeBean moreVipBean = new VipTypeBean();
        moreVipBean.setName("更多会员");
        moreVipBean.setShortName("More");
        moreVipBean.setLauncherFocusImageUrl("");
        moreVipBean.setLauncherUnfocusImageUrl("");
        MemberBlockActionBean action = new MemberBlockActionBean();
        action.setName("会员中心");
        action.setActivityName("com.ralsadex.uservip.activity.VipCenterActivity");
        action.setPackageName("com.ralsadex.usercenter");
        action.setAction("com.ralsadex.usercenter.vipCenter");
        action.setBehavior("activity");
        Map<String, String> props = new HashMap<>();
        props.put("key", "vipCardComboNo");
        props.put("type", "string");
        props.put("value", "00001");
        List<Map<String, String>> list = new ArrayList<>();
        list.add(props);
        action.setExtraMap(list);
        moreVipBean.setAction(action);
        return moreVipBean;
    }

    /**
     * Called on card focus: shows the focused card's remark in the description and leaves the time
     * line untouched.
     */
    public void notifyDataChanged(VipTypeBean data) {
        if (null != desContent && null != data) {
            desContent.setText(data.getRemark());
        }
    }

    /**
     * Either text view may not be built yet, so each one is set only if present; a null timeText
     * clears the time line.
     */
    private void notifyDataChanged(String desText, String timeText) {
        if (timeContent != null) {
            timeContent.setText(timeText);
        }

        if (desContent != null) {
            desContent.setText(desText);
        }
    }

    /**
     * Called by a VipCardItemView when it takes focus. The position is kept only while the group
     * has children, and the description follows the focused card.
     */
    @Override
    public void onCardGainFocus(View view, int position, VipTypeBean tempItem) {
        Log.i(TAG, "notifyDataChanged current position " + currentPosition);
        if (null != memberGroupView && memberGroupView.getChildCount() > 0) {
            currentPosition = position;
        }
        Log.i(TAG, "notifyDataChanged new position " + currentPosition);

        notifyDataChanged(tempItem);
    }

    /**
     * While focus is inside the card row, the block counts as rightmost only when the base class
     * agrees and the focused slot is the last child. With four slots, that means currentPosition
     * 3.
     */
    @Override
    public boolean isRightmost() {
        boolean isRightmost = super.isRightmost();
        Log.i(TAG, "super.isRightmost " + isRightmost);
        if (null != memberGroupView
            && memberGroupView.getChildCount() > 0
            && memberGroupView.hasFocus()) {
            Log.i(TAG, "super.isRightmost currentPosition " + currentPosition);
            return isRightmost && (currentPosition == memberGroupView.getChildCount() - 1);
        }
        return isRightmost;
    }

    /**
     * Child focus search is used only when this block itself cannot take focus.
     */
    @Override
    protected boolean isChildFocusSearch() {
        boolean isFocusable = isFocusable();
        Log.i(TAG, "isFocusable " + isFocusable());
        return !isFocusable;
    }

    /**
     * The click animation starts before the base class handles the click.
     */
    @Override
    public void onClick(View view) {
        BlockAnimUtil.showClickAnimation(this);

        super.onClick(view);
    }

    /**
     * Always false, so this block is never treated as a single-item immersion view.
     */
    @Override
    protected boolean isSingleImmersionItemView(BlockView bv) {
        return false;
    }
}
