/*
 * Lays out a horizontal row of three FlowItemView cards for one FlowListBean.FlowGroup, with one
 * card widened and the other two narrow, and moves the wide slot to whichever card keeps focus for
 * a moment. bind hands the group's first three resources to the cards and restores the wide card
 * from the group's default index. Focus changes feed a delayed runnable that drives two shared
 * width animators, and the spread animator writes the new wide index back into the group. The row
 * also turns focus moves off its ends into vertical moves, forwards voice-corner, visibility and
 * network events to the cards, and sends click, focus, exposure and video-completion reports
 * through IReportApi. Exposure reports are posted with a delay on a main-looper Handler, and a
 * can-exposed flag on the group lets one report through until removeExposed sets it again.
 */
package com.ralsadex.cyberui.displayblockview.block.flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.block.weight.flow.IFLowRowView;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.FlowListBean;
import com.ralsadex.cyberui.templatedata.templatebean.FlowResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.util.BlockResourceBeanUtil;
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;
import com.ralsadex.ui.wallpaper.WallPaperApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own focus listener and video-completion listener for the three cards, so every
 * focus change and finished video inside the row comes back here.
 */
public class FlowRowView extends LinearLayout implements IFLowRowView, View.OnFocusChangeListener, FlowItemView.IVideoCompletedListener {
    public static final String TAG = "FlowRowView";
    /**
     * Width of the expanded card; with 116 px outer margins, two 40 px gaps and two narrow cards,
     * the row spans 116+464+40+680+40+464+116 = 1920 px.
     */
    private static final int MAX_ITEM_WIDTH = 680;
    private static final int MIN_ITEM_WIDTH = 464;
    public static final int ROW_HEIGHT = 462;
    /**
     * Resting height of each card; onFocusChange adds 72 px on focus, making 454 px, and takes the
     * 72 px away again on blur.
     */
    private final static int ITEM_HEIGHT = 382;//px

    /**
     * Delay before the focused card starts widening; a focus move inside this window cancels the
     * pending expansion, so only the card where focus stops expands.
     */
    private static final int ANIM_DELAY_TIME = 600;
    private static final int ITEM_ANIM_DURATION = 450;
    /**
     * Created lazily by getContractAnimator and reused for every collapse, so only one card can be
     * collapsing at a time.
     */
    private ObjectAnimator mContractAnimator;

    /**
     * Created lazily by getSpreadAnimator and reused for every expansion; its start listener
     * records which card is wide.
     */
    private ObjectAnimator mSpreadAnimator;

    private IHomeMainActivity mHomeMainActivity;

    private FlowListBean.FlowGroup mFlowGroup;

    /**
     * Scratch rect for the focused card's bounds, filled in focusSearch and passed to
     * BlockLayout.requestFocusWrapper.
     */
    private Rect mRect = new Rect();
    /**
     * Column id used in every report from this row; reportFlowItemFocused also stores it in the
     * static BlockView.mColumnsId to mark that the flow column already has focus.
     */
    public static final int DEFAULT_FLOW_COLUMN_ID = -1000;
    /**
     * The card that currently has, or is animating to, the wide width; resetWidth and AnimRunnable
     * swap it.
     */
    private FlowItemView mExpendView;
    /**
     * Scratch rect filled by BlockViewUtils.isFullVisible when the visibility of startView is
     * checked.
     */
    Rect mVisibleRect = new Rect();

    /**
     * Made on first use from the main looper by removeExposed or reportFlowExposed, so the delayed
     * exposure work always runs on the UI thread.
     */
    private Handler mHandler;

    /**
     * Single reusable runnable that holds the card to expand next; onFocusChange sets its view and
     * posts it after ANIM_DELAY_TIME.
     */
    private class AnimRunnable implements Runnable {
        private View view;

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Collapses the previous wide card before expanding the new one, so the two run
            // together and the row width stays about the same; contract returns early when
            // mExpendView is null.
            contract(mExpendView);
            mExpendView = (FlowItemView) view;
            spread(mExpendView);
        }
    }

    /**
     * One instance reused for every post, so removeCallbacks in onFocusChange can cancel whichever
     * expansion is still pending.
     */
    private final AnimRunnable mAnimRunnable = new AnimRunnable();
    private FlowItemView startView;
    private FlowItemView centerView;
    private FlowItemView endView;

    public FlowRowView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        // Turning off clipping lets cards draw outside this row's bounds while they grow 72 px
        // taller on focus or widen during animation.
        setClipChildren(false);
        setClipToPadding(false);
        setPadding(0, 26, 0, 0);
        setGravity(Gravity.TOP);
        setOrientation(HORIZONTAL);
        // The row itself is focusable, but descendants get first chance, so focus lands on a card
        // when one can take it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        initView(context);
    }

    private void initView(Context context) {
        startView = new FlowItemView(context);
        centerView = new FlowItemView(context);
        endView = new FlowItemView(context);
        // All three cards start narrow; resetWidth widens one of them once a group is bound.
        LayoutParams mItemStartParams = new LayoutParams(MIN_ITEM_WIDTH, ITEM_HEIGHT);
        mItemStartParams.setMarginStart(116);
        addView(startView, mItemStartParams);
        LayoutParams mItemCenterParams = new LayoutParams(MIN_ITEM_WIDTH, ITEM_HEIGHT);
        mItemCenterParams.setMarginStart(40);
        addView(centerView, mItemCenterParams);
        LayoutParams mItemEndParams = new LayoutParams(MIN_ITEM_WIDTH, ITEM_HEIGHT);
        mItemEndParams.setMarginStart(40);
        mItemEndParams.setMarginEnd(116);
        addView(endView, mItemEndParams);
    }

    @Override
    public void bind(Object item) {
        // The cast needs a FlowGroup, and the three get calls need at least three groups; any
        // fewer throws IndexOutOfBoundsException.
        this.mFlowGroup = (FlowListBean.FlowGroup) item;
        startView.bind(mFlowGroup.getGroups().get(0));
        centerView.bind(mFlowGroup.getGroups().get(1));
        endView.bind(mFlowGroup.getGroups().get(2));
        Log.v(TAG, "bind item = " + item + " view count = " + getChildCount() + " mExpendView:" + mExpendView);
        // Listeners are attached only in bind and cleared in unBind, so an unbound row does not
        // react to focus or report finished videos.
        startView.setOnFocusChangeListener(this);
        centerView.setOnFocusChangeListener(this);
        endView.setOnFocusChangeListener(this);
        startView.setVideoCompletedListener(this);
        centerView.setVideoCompletedListener(this);
        endView.setVideoCompletedListener(this);
        // Runs after binding so the wide slot matches the new group's default index rather than
        // whatever the previous group left.
        resetWidth();
    }

    public void setHomeMainActivity(IHomeMainActivity mHomeMainActivity) {
        this.mHomeMainActivity = mHomeMainActivity;
    }

    private void resetWidth() {
        // getDefaultExpendIndex must name a child from 0 to 2; any other index gives null and the
        // later getLayoutParams call fails.
        FlowItemView expendView = (FlowItemView) getChildAt(mFlowGroup.getDefaultExpendIndex());
        // When the row is reused for a group whose wide index differs, the old wide card is first
        // reset to 464 px so only one card stays wide.
        if (mExpendView != null && mExpendView != expendView) {
            LayoutParams params = (LayoutParams) mExpendView.getLayoutParams();
            params.width = MIN_ITEM_WIDTH;
            mExpendView.setLayoutParams(params);
        }
        LayoutParams params = (LayoutParams) expendView.getLayoutParams();
        params.width = MAX_ITEM_WIDTH;
        expendView.setLayoutParams(params);
        mExpendView = expendView;
    }

    @Override
    public void unBind() {
        Log.v(TAG, "unBind");
        startView.unBind();
        centerView.unBind();
        endView.unBind();
        startView.setOnFocusChangeListener(null);
        centerView.setOnFocusChangeListener(null);
        endView.setOnFocusChangeListener(null);
        startView.setVideoCompletedListener(null);
        centerView.setVideoCompletedListener(null);
        endView.setVideoCompletedListener(null);
    }

    @Override
    public List<IVoiceCornerView> getAllCornerViews() {
        List<IVoiceCornerView> list = new ArrayList<>();
        list.add(startView);
        list.add(centerView);
        list.add(endView);
        return list;
    }

    @Override
    public void showVoiceCorner(boolean show) {
        startView.showVoiceCorner(show);
        centerView.showVoiceCorner(show);
        endView.showVoiceCorner(show);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        int searchDirection;
        // Right from the last card becomes a downward search, so focus leaves for the row below
        // instead of stopping at the row's end.
        if (focused == endView && direction == View.FOCUS_RIGHT) {
            searchDirection = View.FOCUS_DOWN;
        } else if (focused == startView && direction == View.FOCUS_LEFT) {
            // Without a home activity or an Activity context, left from the first card falls back
            // to searching upward.
            if (mHomeMainActivity == null || !(getContext() instanceof Activity)) {
                searchDirection = View.FOCUS_UP;
            } else {
                String columnsPosition = "";
                if (mFlowGroup != null && mFlowGroup.getPageBean() != null) {
                    columnsPosition = String.valueOf(mFlowGroup.getPageBean().mColumnsPosition);
                }

                // Otherwise focus goes straight to the content-refresh button for this column
                // position; the position is "" when the group or its page is missing, and the
                // result is returned without the rewrite below.
                View arrowView = RefreshContentGuideUtil.INSTANCE.getContentRefreshBt(columnsPosition, (Activity) getContext(), mHomeMainActivity);
                return arrowView;
            }
        } else {
            return super.focusSearch(focused, direction);
        }
        // Captures the card's bounds before the search so a BlockLayout target can pick the child
        // nearest the card the user left.
        focused.getFocusedRect(mRect);
        View next = super.focusSearch(focused, searchDirection);
        View newNext = null;
        if (next != null) {
            // The plain search only finds some view; the target's container chooses the real entry
            // child from the original and rewritten directions.
            if (next.getParent() instanceof BlockLayout) {
                newNext = ((BlockLayout) next.getParent()).requestFocusWrapper(direction, searchDirection, mRect);
            } else if (next.getParent() instanceof FlowRowView && (next.getParent() != this)) {
                newNext = ((FlowRowView) next.getParent()).findColumnFocus(searchDirection);
            }
        }
        // Keeps the raw search result when neither container offers a better child.
        if (newNext != null) {
            next = newNext;
        }
        return next;
    }

    @Override
    public View findColumnFocus(int direction) {
        // Moving down enters at the start card; any other direction enters at the end card.
        return direction == View.FOCUS_DOWN ? startView : endView;
    }

    @Override
    public boolean isFullVisible() {
        // Checks only the first card, so the row counts as fully visible when startView is.
        return BlockViewUtils.isFullVisible(startView, mVisibleRect);
    }

    @Override
    public void reportFlowItemClick(View flowItemView) {
        // Nothing is reported when the group or its page is missing or when the view is not a
        // FlowItemView.
        if (mFlowGroup != null && mFlowGroup.getPageBean() != null) {
            if (!(flowItemView instanceof FlowItemView)) {
                return;
            }
            PageBean pageBean = mFlowGroup.getPageBean();
            FlowResourceBean resource = ((FlowItemView) flowItemView).getBlockResource();


            String columnsID = String.valueOf(DEFAULT_FLOW_COLUMN_ID);
            String columnsTitle = mFlowGroup.getColumnTitle();
            String columnsPosition = String.valueOf(pageBean.mColumnsPosition);
            String rowIndex = mFlowGroup.getRowIndex() + "";
            // indexOf uses the group's list, so the click position is, for example, "{2,1}" for
            // the middle card of row 2, and the column is -1 when the resource is not in the list.
            String itemIndex = mFlowGroup.getGroups().indexOf(resource) + "";
            String itemPosition = "{" + rowIndex + "," + itemIndex + "}";
            String videoID = String.valueOf(resource.getId());
            // Falls back to the speech title when the main title is null or empty.
            String videoName = TextUtils.isEmpty(resource.getMainTitle()) ? resource.getSpeechTitle() : resource.getMainTitle();
            String templateID = String.valueOf(pageBean.getmTemplateID());
            // Cards with no short-video parameter report an empty action rather than failing.
            String shortVideoParamsAction = resource.getShortVideoParam() == null ? "" : resource.getShortVideoParam().getAction();
            String isRecommend = resource.getIsRecommend();
            String recommendType = resource.getRecommendType();
            String algoType = resource.getAlgoType();
            String sourceType = resource.getSourceType();
            String statis_title = resource.getStatis_title();
            String statis_type = resource.getStatis_type();
            String patternType = resource.getVid();
            String liveID = resource.getLicence_id();
            String uuid = PlatformInfo.getInstance().uuid;
            String report_str = resource.getReport_str();


            String parentID;
            String parentName;
            String tabName;
            String tabPosition;
            String child_tabID;
            String child_tabName;
            String child_tabPosition;
            // Child pages fill the tab and child-tab fields from parent and child ids and names;
            // top-level pages leave the three child fields empty.
            if (pageBean.isChild()) {
                tabName = String.valueOf(pageBean.getParentId());
                tabPosition = pageBean.getParentName();
                parentID = pageBean.getTabNote();
                parentName = String.valueOf(pageBean.getTabIndex());
                child_tabID = String.valueOf(pageBean.getMainKeyTabID());
                child_tabName = pageBean.getMainKeyTabName();
                child_tabPosition = String.valueOf(pageBean.getChildIndex());
            } else {
                tabName = String.valueOf(pageBean.getMainKeyTabID());
                tabPosition = pageBean.getMainKeyTabName();
                parentID = pageBean.getTabNote();
                parentName = String.valueOf(pageBean.getTabIndex());
                child_tabID = "";
                child_tabName = "";
                child_tabPosition = "";
            }

            // Arguments are positional, so their order must match what formatParamsAndReport
            // expects for this event id; the empty strings and "0", "-1", "0" keep the slots in
            // place.
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3JK9JD4OA3",
                    38,
                    tabName,
                    tabPosition,
                    parentName,
                    columnsID,
                    columnsTitle,
                    columnsPosition,
                    child_tabID,
                    child_tabName,
                    child_tabPosition,
                    "",
                    "",
                    "",
                    itemPosition,
                    "",
                    videoID,
                    videoName,
                    templateID,
                    shortVideoParamsAction,
                    parentID,
                    isRecommend,
                    recommendType,
                    algoType,
                    sourceType,
                    statis_title,
                    statis_type,
                    patternType,
                    liveID,
                    uuid,
                    report_str,
                    "",
                    "",
                    "",
                    "",
                    "0",
                    "-1",
                    "0",
                    VodCpManager.getInstance().getCurrentCpName(),
                    ""
            );
        }
    }


    @Override
    public void reportFlowItemFocused(View view) {
        // The static column id acts as a latch: after one focus report it holds -1000 and later
        // focus events skip reporting until other code changes it.
        if (BlockView.mColumnsId == DEFAULT_FLOW_COLUMN_ID){
            return;
        }
        if (mFlowGroup != null && mFlowGroup.getPageBean() != null) {
            if (!(view instanceof FlowItemView)) {
                return;
            }
            // The latch is set before reporting, and only after the null and type checks pass.
            BlockView.mColumnsId = DEFAULT_FLOW_COLUMN_ID;
            PageBean pageBean = mFlowGroup.getPageBean();
            String columnsID = String.valueOf(DEFAULT_FLOW_COLUMN_ID);
            String columnsTitle = mFlowGroup.getColumnTitle();
            String templateID = String.valueOf(pageBean.getmTemplateID());
            String columnsPosition = String.valueOf(pageBean.mColumnsPosition);
            String tabName;
            String tabPosition;
            String parentID;
            String parentName;
            // Child pages report parent and main-key tab values; top-level pages leave parentID
            // and parentName empty.
            if (pageBean.isChild()) {
                tabName = String.valueOf(pageBean.getParentId());
                tabPosition = pageBean.getParentName();
                parentID = String.valueOf(pageBean.getMainKeyTabID());
                parentName = pageBean.getMainKeyTabName();
            } else {
                tabName = String.valueOf(pageBean.getMainKeyTabID());
                tabPosition = pageBean.getMainKeyTabName();
                parentID = "";
                parentName = "";
            }

            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3JKAICURD7",
                    21,
                    tabName,
                    tabPosition,
                    columnsID,
                    columnsTitle,
                    templateID,
                    columnsPosition,
                    parentID,
                    parentName,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "0",
                    "-1",
                    "0",
                    VodCpManager.getInstance().getCurrentCpName(),
                    ""
            );
        }
    }

    @Override
    public void removeExposed(boolean isFinish) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Removing every callback and message with a null token cancels any exposure report still
        // waiting out its one-second delay.
        mHandler.removeCallbacksAndMessages(null);
        // Re-arms exposure when the page is finishing or the row is no longer fully visible, so
        // the next reportFlowExposed can send again; a row that stays fully visible stays
        // disarmed.
        if (isFinish || !isFullVisible()) {
            mFlowGroup.setCanExposed(true);
        }
    }

    @Override
    public void reportFlowExposed() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // Waiting one second means a row that is scrolled past quickly is checked again after the
        // delay and not reported if it is no longer fully visible.
        mHandler.postDelayed(() -> {
            Log.v(TAG, "reportFlowExposed mFlowGroup = " + mFlowGroup);
            if (mFlowGroup == null || mFlowGroup.getPageBean() == null) {
                return;
            }
            // Visibility is checked again after the delay, using the start card.
            if (!isFullVisible()) {
                return;
            }
            // The flag is cleared before building the report, so repeated calls while the row
            // stays visible send nothing until removeExposed sets it again.
            if (mFlowGroup.isCanExposed()) {
                mFlowGroup.setCanExposed(false);
            } else {
                Logger.d(TAG, "skip expose");
                return;
            }
            PageBean pageBean = mFlowGroup.getPageBean();
            TabBean tabBean = pageBean.getTabBean();
            StringBuilder infoBuilder = new StringBuilder();
            StringBuilder reportStrBuilder = new StringBuilder();
            List<String> infoList = new ArrayList<>();
            List<String> reportStrList = new ArrayList<>();
            List<FlowResourceBean> resourceList = new ArrayList<>();
            // Resources are read from the cards in left-to-right order, not from the group list.
            resourceList.add(startView.getBlockResource());
            resourceList.add(centerView.getBlockResource());
            resourceList.add(endView.getBlockResource());

            for (int i = 0; i < resourceList.size(); i++) {
                FlowResourceBean flowResourceBean = resourceList.get(i);
                String buildInfo = buildResourceReportInfo(flowResourceBean);

                // Groups are flushed into the lists once either builder passes 180 characters
                if (!TextUtils.isEmpty(buildInfo)) {
                    // The check runs before appending, so a group can exceed 180: with three
                    // 100-character entries the builder holds 101, then 202, then flushes those
                    // two and starts a new group for the third, giving two reports.
                    if (infoBuilder.length() > 180 || reportStrBuilder.length() > 180) {
                        infoList.add(infoBuilder.toString());
                        reportStrList.add(reportStrBuilder.toString());
                        infoBuilder = new StringBuilder();
                        reportStrBuilder = new StringBuilder();
                    }
                    // Info entries are joined with "|" and report strings with "&"; the trailing
                    // separator of each group is trimmed below.
                    infoBuilder.append(buildInfo).append("|");
                    reportStrBuilder.append(flowResourceBean.getReport_str()).append("&");
                }
            }
            // The last builder is always flushed, so the loop below sends at least one report per
            // exposure.
            infoList.add(infoBuilder.toString());
            reportStrList.add(reportStrBuilder.toString());
            for (int i = 0; i < infoList.size(); i++) {
                String info = infoList.get(i);
                String reportStr = reportStrList.get(i);
                // Removes only one trailing separator and leaves separators between entries in
                // place.
                if (TextUtils.equals(info.substring(info.length() - 1), "|")) {
                    info = info.substring(0, info.length() - 1);
                }
                if (TextUtils.equals(reportStr.substring(reportStr.length() - 1), "&")) {
                    reportStr = reportStr.substring(0, reportStr.length() - 1);
                }
                // Reports -1 as the tab id when the page has no TabBean.
                int tabID = tabBean != null ? tabBean.getId() : -1;
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                        "3JU0UG4YE7",
                        26,
                        String.valueOf(tabID),
                        String.valueOf(DEFAULT_FLOW_COLUMN_ID),
                        mFlowGroup.getColumnTitle(),
                        String.valueOf(pageBean.mColumnsPosition),
                        pageBean.isChild() ? String.valueOf(pageBean.getParentId()) : "",
                        pageBean.isChild() ? pageBean.getMainKeyTabName() : "",
                        pageBean.isChild() ? String.valueOf(pageBean.getChildIndex()) : "",
                        "",
                        "",
                        "",
                        String.valueOf(pageBean.getmTemplateID()),
                        pageBean.getTabNote(),
                        pageBean.isChild() ? pageBean.getParentName() : pageBean.getMainKeyTabName(),
                        String.valueOf(pageBean.getTabIndex()),
                        info,
                        PlatformInfo.getInstance().uuid,
                        reportStr,
                        "",
                        "",
                        "",
                        "0",
                        "-1",
                        "0",
                        VodCpManager.getInstance().getCurrentCpName(),
                        "",
                        ""
                );
            }
        }, 1000L);
    }

    @Override
    public void onActivityVisible(boolean activityVisible) {
        // Null checks guard calls made before initView has created the cards.
        if (startView != null){
            startView.onActivityVisible(activityVisible);
        }

        if (centerView != null){
            centerView.onActivityVisible(activityVisible);
        }

        if (endView != null){
            endView.onActivityVisible(activityVisible);
        }

    }

    @Override
    public void onNetworkChanged(boolean isGone) {
        // Network changes go to each card, which decides how to react when connectivity is gone.
        if(startView != null){
            startView.onNetworkChanged(isGone);
        }
        if(centerView != null){
            centerView.onNetworkChanged(isGone);
        }
        if(endView != null){
            endView.onNetworkChanged(isGone);
        }
    }

    /**
     * Appends one resource's info and report string, first moving the current contents
     * into the lists once either builder passes 180 characters.
     */
    private void mergeExContentStr(StringBuilder infoBuilder, StringBuilder reportStrBuilder, List<String> infoList, List<String> reportStrList, String info, String reportStr) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        if (infoBuilder.length() > 180 || reportStrBuilder.length() > 180) {
            infoList.add(infoBuilder.toString());
            reportStrList.add(reportStrBuilder.toString());
            infoBuilder = new StringBuilder();
            reportStrBuilder = new StringBuilder();
        }
        infoBuilder.append(info).append("|");
        reportStrBuilder.append(reportStr).append("&");
    }

    /**
     * Builds "{row,col}_id_vid_licenceId_isRecommend_algoType_sourceType_statisType_action".
     */
    private String buildResourceReportInfo(FlowResourceBean flowResourceBean) {
        // action stays null if the lookup below throws, and is then appended as the text "null".
        String action = null;
        StringBuilder builder = new StringBuilder();
        if (flowResourceBean != null) {
            try {
                // A non-empty package name takes precedence; otherwise the short-video action is
                // used, or "" when there is none.
                String packageName = BlockResourceBeanUtil.getPackageName(flowResourceBean);
                if (!TextUtils.isEmpty(packageName)) {
                    action = packageName;
                } else {
                    action = (flowResourceBean.getShortVideoParam() == null) ? "" : flowResourceBean.getShortVideoParam().getAction();

                }
            } catch (Exception e) {
                // A failed lookup is logged and the info string is still built with the remaining
                // fields.
                Log.e(TAG, Log.getStackTraceString(e));
            }
            // {row,col}
            builder.append("{" + mFlowGroup.getRowIndex() + "," + mFlowGroup.getGroups().indexOf(flowResourceBean) + "}");
            builder.append("_");
            builder.append(flowResourceBean.getId());
            builder.append("_");
            builder.append(flowResourceBean.getVid());
            builder.append("_");
            builder.append(flowResourceBean.getLicence_id());
            builder.append("_");
            builder.append(flowResourceBean.getIsRecommend());
            builder.append("_");
            builder.append(flowResourceBean.getAlgoType());
            builder.append("_");
            builder.append(flowResourceBean.getSourceType());
            builder.append("_");
            builder.append(flowResourceBean.getStatis_type());
            builder.append("_");
            builder.append(action);

        }
        Log.v(TAG, "buildResourceReportInfo info = " + builder);
        // Returns "" for a null resource, which the exposure loop skips.
        return builder.toString();

    }

    /**
     * 关于动画的焦点
     * 这里注意一下  瀑布流的动画是前后一起收缩的
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.v(TAG, "expendView = " + mExpendView + " v = " + v + " hasFocus = " + hasFocus);

        // Running width animators are jumped to their end values first, so a new focus change
        // never starts from a half-animated width.
        if (mContractAnimator != null && mContractAnimator.isRunning()) {
            mContractAnimator.end();
        }
        if (mSpreadAnimator != null && mSpreadAnimator.isRunning()) {
            mSpreadAnimator.end();
        }

        // Cancels an expansion still waiting its 600 ms, so quick focus moves do not widen cards
        // the user only passed over.
        removeCallbacks(mAnimRunnable);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        int height = params.height;
        // Height changes right away with no animation: a card gains 72 px when focused and loses
        // the same 72 px when blurred, so a focus and blur pair returns it to 382 px.
        if (hasFocus) {
            height += 72;
        } else {
            height -= 72;
        }
        params.height = height;
        v.setLayoutParams(params);

        // Only gaining focus schedules an expansion and a wallpaper update; losing focus only
        // shrinks the height.
        if (hasFocus) {
            mAnimRunnable.setView(v);
            postDelayed(mAnimRunnable, ANIM_DELAY_TIME);
            // The cast assumes only FlowItemView children register this listener, as bind does.
            FlowItemView view = (FlowItemView) v;
            checkToPickColor(view);
        }
    }

    /**
     * 设置换色逻辑
     */
    private void checkToPickColor(FlowItemView view) {
        Log.v(TAG, "checkToPickColor");
        // When palette colouring is disabled the default wallpaper is restored instead of one
        // taken from the focused card.
        if (!ThemeUtils.isPaletteColorEnable()) {
            setDefaultWallPaper();
            return;
        }
        view.runPaletteWallPaper();
    }

    /**
     * 恢复默认背景图
     */
    private void setDefaultWallPaper() {
        // An empty tab name is passed to the wallpaper manager together with the constant 3.
        CA.of(WallPaperApi.class).managerApi().setWallPaperByTabName(getContext(), "", 3);
    }

    @Override
    public void onVideoCompleted(FlowResourceBean bean, long totalPlayedTime) {
        // Nothing is reported for a group with no page.
        PageBean pageBean = mFlowGroup.getPageBean();
        if (pageBean == null) {
            return;
        }
        TabBean tabBean = pageBean.getTabBean();

        String parentID;
        String parentName;
        String tabName;
        String tabPosition;
        String child_tabID;
        String child_tabName;
        // Child pages fill parentName and the two child-tab fields; top-level pages send them
        // empty.
        if (pageBean.isChild()) {
            tabName = String.valueOf(pageBean.getParentId());
            tabPosition = pageBean.getParentName();
            parentID = String.valueOf(pageBean.getTabIndex());
            parentName = String.valueOf(pageBean.getMainKeyTabID());
            child_tabID = pageBean.getMainKeyTabName();
            child_tabName = String.valueOf(pageBean.getChildIndex());
        } else {
            tabName = String.valueOf(pageBean.getMainKeyTabID());
            tabPosition = pageBean.getMainKeyTabName();
            parentID = String.valueOf(pageBean.getTabIndex());
            parentName = "";
            child_tabID = "";
            child_tabName = "";
        }

        // Column index comes from the group list, so a finished video on the end card of row 0
        // gives "{0,2}".
        String itemPosition = "{" + mFlowGroup.getRowIndex() + "," + mFlowGroup.getGroups().indexOf(bean) + "}";
        // Uses the package name when present and otherwise the action string; getActionBean must
        // not return null here.
        String packagename = bean.getActionBean().getPackagename();
        String new_package_name = packagename == null ? bean.getActionBean().getAction() : packagename;
        String tabNote = tabBean != null ? tabBean.getTab_note() : "";
        int tabPos = tabBean != null ? tabBean.getPosition() : -1;
        // The played time and the "flowVideo" tag travel in fixed argument slots after the page
        // and resource fields.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                "30B7588BF7",
                29,
                tabName,
                tabNote,
                tabPosition,
                parentID,
                String.valueOf(DEFAULT_FLOW_COLUMN_ID),
                mFlowGroup.getColumnTitle(),
                String.valueOf(tabPos),
                String.valueOf(pageBean.getmTemplateID()),
                itemPosition,
                bean.getType(),
                String.valueOf(bean.getId()),
                bean.getName(),
                new_package_name,
                bean.getIsRecommend(),
                bean.getRecommendType(),
                bean.getAlgoType(),
                bean.getSourceType(),
                bean.getStatis_title(),
                bean.getStatis_type(),
                bean.getVid(),
                bean.getLicence_id(),
                bean.getReport_str(),
                parentName,
                child_tabID,
                child_tabName,
                String.valueOf(totalPlayedTime),
                "flowVideo",
                "",
                VodCpManager.getInstance().getCurrentCpName()
        );
    }

    /**
     * Adds all three cards when any part of the row is on screen, because getGlobalVisibleRect
     * returns false only when none of it is.
     */
    public void getVisableDescribableViews(List<Describable> children) {
        Rect r = new Rect();
        if (getGlobalVisibleRect(r)) {
            children.add(startView);
            children.add(centerView);
            children.add(endView);
        }

    }


    public void contract(FlowItemView view) {
        if (view == null) {
            Log.v(TAG, "no need contract view null");
            return;
        }
        // The shared animator is retargeted, so a collapse still running on another card would
        // move to this one; onFocusChange ends running animators before this is reached.
        ObjectAnimator contractAnimator = getContractAnimator();
        contractAnimator.setTarget(view);
        // Animates from the card's current drawn width, so a card caught mid-spread collapses
        // smoothly from where it is.
        contractAnimator.setIntValues(view.getWidth(), MIN_ITEM_WIDTH);
        contractAnimator.start();
    }

    public void spread(View view) {
        if (view == null) {
            Log.v(TAG, "no need spread view null");
            return;
        }
        // Same shared-animator rule as contract: the single spread animator is pointed at the new
        // card each time.
        ObjectAnimator spreadAnimator = getSpreadAnimator();
        spreadAnimator.setTarget(view);
        // Animates toward 680 px; the interpolator's 1.2 control value can briefly carry the width
        // past its end value.
        spreadAnimator.setIntValues(view.getWidth(), MAX_ITEM_WIDTH);
        spreadAnimator.start();
    }


    public FlowListBean.FlowGroup getFlowGroup() {
        return mFlowGroup;
    }

    private ObjectAnimator getSpreadAnimator() {
        if (mSpreadAnimator == null) {
            // Property "Width" makes ObjectAnimator call a setWidth(int) setter on whatever target
            // is set later; the null target and 0 are replaced before each start.
            mSpreadAnimator = ObjectAnimator.ofInt(null, "Width", 0);
            mSpreadAnimator.setInterpolator(new EaseCubicInterpolator(0.11f, 1.2f, 0.55f, 1));
            mSpreadAnimator.setDuration(ITEM_ANIM_DURATION);
            mSpreadAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Reads the target from the animator because the listener is shared by every
                    // spread.
                    FlowItemView target = (FlowItemView) mSpreadAnimator.getTarget();
                    if (target == null) {
                        return;
                    }
                    Log.v(TAG, "spread onAnimationStart hasFocus = " + target.hasFocus() + " w = " + target.getWidth());
                    ViewGroup flowGroupView = (ViewGroup) target.getParent();
                    // Saves the wide card's index in the group so a later bind and resetWidth
                    // restore the same card; a target that is not a child gives -1, stored as 0.
                    mFlowGroup.setDefaultExpendIndex(Math.max(0, indexOfChild(target)));
                    // Asks the row to lay out again as the spread begins.
                    flowGroupView.requestLayout();
                }
            });
        }
        return mSpreadAnimator;
    }


    private ObjectAnimator getContractAnimator() {
        if (mContractAnimator == null) {
            // Uses the same interpolator and duration as the spread animator so both cards move in
            // step; it needs no listener because only the spread records state.
            mContractAnimator = ObjectAnimator.ofInt(null, "Width", 0);
            mContractAnimator.setInterpolator(new EaseCubicInterpolator(0.11f, 1.2f, 0.55f, 1));
            mContractAnimator.setDuration(ITEM_ANIM_DURATION);
        }
        return mContractAnimator;
    }

}
