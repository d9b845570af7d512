/*
 * Positions block child views at bounds precomputed in their layout params, steers D-pad focus
 * among those children and across neighbouring BlockLayouts, and passes lifecycle, visibility,
 * scroll and voice-hint calls on to each child's block view. mchild records children added through
 * addView(View) in order, and focus search and the yongdao checks read it, with index 0 treated as
 * the first block. Exposure reporting has two stages. On an idle scroll, onExposedData marks which
 * children lie fully inside the visible band and posts an ExposedDataRunnable after a
 * cloud-configured stay time. A later pass, a settling scroll or UnBind cancels that pending
 * runnable, and when it does run it batches the children's exposure strings into BI reports.
 */
package com.ralsadex.cyberui.block.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.desc.IBlockViewEvent;
import com.ralsadex.cyberui.block.desc.IChildrenBlockView;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.flow.IFLowRowView;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WeakHandler;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.util.observer.PageStateObserver;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlockLayout extends FrameLayout implements IBlockViewEvent {

    static final boolean debug = false;
    private final static String TAG = "cyber.BlockLayout";

    /**
     * Scratch rect that focusSearch fills with the focused view's focused rect, in that view's own
     * coordinates, before handing it to another BlockLayout's requestFocusWrapper.
     */
    private Rect rect = new Rect();

    /**
     * Rect passed to BlockViewUtils.isFullVisible in the yongdao checks; nothing else in this
     * class reads it.
     */
    private Rect mVisibleRect = new Rect();
    /**
     * Starts true; when set, children whose tab layout type is 1 count as fully visible in
     * getFullVisiableViews and showIndexView.
     */
    public boolean isFullVisable = true;
    /**
     * When true, focus entering this layout with a plain downward move goes straight to the first
     * recorded child instead of the nearest one.
     */
    private boolean isNeedResetPosttion = false;
    /**
     * Filled only by addView(View) and emptied only by removeAllViews, so children added or
     * removed by other ViewGroup methods are not reflected here.
     */
    private List<View> mchild = new ArrayList<>();
    /**
     * Insets trimmed from this layout's top and bottom before each visibility test; zero on all
     * sides until setChildPadding is called.
     */
    private Rect mChildPadding = new Rect(0, 0, 0, 0);
    /**
     * Last non-null previously focused rect; its left edge is the x anchor for up/down focus
     * entry, so a later call with a null rect still aims at the last known column.
     */
    private Rect preFocusedRect = new Rect(0, 0, 0, 0);

    public BlockLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BlockLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public BlockLayout(@NonNull Context context) {
        this(context, null);
        init(context);
    }

    @Override
    public String toString() {
        return "BlockLayout: " + getLayoutParams();
    }

    public boolean isNeedResetPosttion() {
        return isNeedResetPosttion;
    }

    public void setNeedResetPosttion(boolean needResetPosttion) {
        this.isNeedResetPosttion = needResetPosttion;
    }

    /**
     * Returns null instead of throwing when the list is empty or position is outside 0..size-1.
     */
    public View getChildeView(int position) {
        if (mchild != null && mchild.size() > 0 && position >= 0 && position < mchild.size()) {
            return mchild.get(position);
        }
        return null;
    }

    /**
     * Copies the rect so later changes to the caller's object do not shift the insets used by the
     * visibility checks.
     */
    public void setChildPadding(Rect padding) {
        mChildPadding = new Rect(padding);
    }

    // for gridlayout view focusable
    private void init(Context context) {
        // Children take focus before this layout, but the layout can still be focused itself;
        // clipping is turned off so children may draw past its bounds.
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);

        // Handler on the main looper that delays ExposedDataRunnable by the configured stay time.
        mHandler = new NoLeakHandler(context.getMainLooper(), this);
        this.setWillNotDraw(true);
    }

    /**
     * Read only by focusSearch, to decide whether a left move off the leftmost block jumps to the
     * content-refresh button.
     */
    private IHomeMainActivity mHomeMainActivity;

    public void setHomeMainActivity(IHomeMainActivity activity) {
        this.mHomeMainActivity = activity;
    }

    /**
     * Lays out only IBlockView children that carry BaseBlockView.LayoutParams, each at that
     * param's left/top/right/bottom; other children are not positioned by this method, and
     * FrameLayout gravity is ignored because super.onLayout is not called.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // 遍历所有的子view 按照要求设置大小和位置
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof IBlockView) {
                // 取出 处理好的数据 然后直接layout
                IBlockView view = (IBlockView) getChildAt(i);
                if (view.getLayoutParams() instanceof BaseBlockView.LayoutParams) {
                    BaseBlockView.LayoutParams lparam =
                            (BaseBlockView.LayoutParams) view.getLayoutParams();

                    view.layout(lparam.left(), lparam.top(), lparam.right(), lparam.bottom());
                }
            }
        }
    }

    /**
     * After the default handling it computes, only for the log, the index of the focused view's
     * parent among this layout's children; this is -1 when focused is null or its parent is not a
     * direct child.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        int selectedPosition = -1;
        if (focused != null) {
            selectedPosition = indexOfChild((View) focused.getParent());
        }

        Log.v(TAG, "requestChildFocus child parent:" + child + " focused:" + (focused) + " root:" + child.getRootView() + " selectedPosition:" + selectedPosition);

    }

    /**
     * Euclidean distance truncated to int; from (0,0) to (30,40) it gives 50.
     */
    private int calcDistance(int viewLeft, int viewTop, int focusLeft, int focusTop) {
        return (int) Math.sqrt(Math.pow((focusLeft - viewLeft), 2) + Math.pow((focusTop - viewTop), 2));
    }

    /**
     * Chooses the child that gets focus when focus enters from outside: each child's anchor corner
     * is measured against a reference point that depends on direction, and the nearest child wins.
     * Ties keep the earlier child because the comparison is strict. Example: moving down with
     * previous left 300 and two children at top 0 with lefts 0 and 400, the distances are 300 and
     * 100, so the second child wins.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        Log.v(TAG, "requestFocus direction:" + direction + " previouslyFocusedRect:" + previouslyFocusedRect + " isNeedResetPosition:" + isNeedResetPosttion + " size:" + mchild.size());

        if (isNeedResetPosttion && direction == FOCUS_DOWN) {
            if (mchild != null && mchild.size() > 0) {
                View child = mchild.get(0);
                if (child != null) {
                    child.requestFocus(direction, previouslyFocusedRect);
                    return true;
                }
            }
        }
        // A null rect keeps the stored one, so the column anchor survives entries that pass no
        // rect.
        if (previouslyFocusedRect != null) this.preFocusedRect = previouslyFocusedRect;
        int vLeft = preFocusedRect.left;
        int distance = Integer.MAX_VALUE;
        View minView = null;

        // With no recorded children the method falls through to FrameLayout's default focus
        // handling.
        if (mchild != null && mchild.size() > 0) {
            minView = mchild.get(0);
            for (int i = 0; i < mchild.size(); i++) {
                int dis = 0;
                // For any other direction code dis stays 0 for every child, so the first child is
                // chosen.
                if (direction == View.FOCUS_UP) {
                    // from bottom
                    dis = calcDistance(mchild.get(i).getLeft(), mchild.get(i).getBottom(), vLeft, getHeight());
                } else if (direction == View.FOCUS_DOWN) {
                    // from top
                    dis = calcDistance(mchild.get(i).getLeft(), mchild.get(i).getTop(), vLeft, 0);

                } else if (direction == View.FOCUS_LEFT) {
                    // from right
                    dis = calcDistance(mchild.get(i).getLeft(), mchild.get(i).getTop(), getWidth(), getHeight());
                } else if (direction == View.FOCUS_RIGHT) {
                    // from left
                    dis = calcDistance(mchild.get(i).getLeft(), mchild.get(i).getTop(), 0, 0);
                }

                if (dis < distance) {
                    minView = mchild.get(i);
                    distance = dis;
                }
            }
            Log.v(TAG, "child minView:" + minView + " distance:" + distance);
            if (minView != null) {
                return minView.requestFocus(direction, previouslyFocusedRect);
            }
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Only logs; it forwards nothing to the children.
     */
    public void onStrResumeCompleted() {
        Log.v(TAG, ",,,,,,, onStrResumeCompleted in ,,,,,,,,");
    }

    /**
     * Forwards the key to every IBlockView child; getBlockView() must be non-null here because it
     * is not checked.
     */
    public void onMainActivityOnResume(String key) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof IBlockView)
                ((IBlockView) view).getBlockView().onMainActivityOnResume(key);
        }

    }

    /**
     * Pauses each child whose block view exists, then clears the full-visible flags so the next
     * idle pass treats visible children as newly visible.
     */
    public void pause() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof IBlockView) {
                if (((IBlockView) view).getBlockView() != null) {
                    ((IBlockView) this.getChildAt(i)).getBlockView().pause();
                }
            }
        }
        // 不可见状态不获取最新的全屏可见数据
        OnInVisible();
    }

    /**
     * Every child must be an IBlockView with a non-null block view, because neither is checked
     * before the call.
     */
    public void resume() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {

            ((IBlockView) this.getChildAt(i)).getBlockView().resume();
        }
    }

    public void onActivityVisible(boolean visible) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);
            if (view instanceof IBlockView) {
                ((IBlockView) view).getBlockView().onActivityVisible(visible);
            }
        }
    }

    /**
     * Casts every child to IBlockView without a type check, so each child must be one; only a null
     * child is skipped.
     */
    private void OnVisible() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            IBlockView child = (IBlockView) getChildAt(i);
            if (child != null) {
                child.getBlockView().OnVisible();
            }
        }
    }

    /**
     * Clears the full-visible flag only on BlockView children. That flag drives
     * getFullVisiableViews, showIndexView and the needReset rule in onExposedData.
     */
    private void OnInVisible() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof IBlockView) {
                IBlockView blockView = (IBlockView) view;
                if (blockView.getBlockView() instanceof BlockView) {
                    blockView.getBlockView().setFullVisibleState(false);
                }
            }
        }
    }

    /**
     * Block views that observe page state hear active = !hidden; hiding also clears the visible
     * flags, while unhiding leaves them to the next exposure or update pass.
     */
    public void onHiddenChanged(boolean hidden) {
        Log.v(TAG, "onHiddenChanged hidden:" + hidden);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view != null && view instanceof IBlockView) {
                IBlockView blockView = (IBlockView) view;
                if (blockView.getBlockView() instanceof PageStateObserver) {
                    ((PageStateObserver) blockView.getBlockView()).onPageActiveChanged(!hidden);
                }
            }
        }

        if (hidden) {
            OnInVisible();
        }
    }

    /**
     * Calls onUnBind, destory and destoryOnRemoved on each child in that order, then cancels the
     * pending exposure report so it cannot run after teardown; every child must be an IBlockView.
     */
    public void UnBind() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            IBlockView child = (IBlockView) getChildAt(i);
            if (child != null) {
                child.getBlockView().onUnBind();
                child.getBlockView().destory();
                child.getBlockView().destoryOnRemoved();
            }
        }
        if (mHandler != null) mHandler.removeCallbacks(mExposedDataRunnable);
    }

    /**
     * Maps the point in result, given in descendant's local space, up through each ancestor's
     * transform matrix and its offset minus its scroll. The walk stops once the next parent is a
     * VerticalGridView, so the result is in that grid's coordinate space, and after at most about
     * 50 ancestors. Example: starting at {0,0}, a descendant at left 10, top 20 whose parent sits
     * at top 300 inside the grid gives {10,320}.
     */
    private void getDescendantCoordRelativeToSelf(View descendant, int[] result) {

        float[] mPoint = {result[0], result[1]};

        descendant.getMatrix().mapPoints(mPoint);

        mPoint[0] += descendant.getLeft();
        mPoint[1] += descendant.getTop();
        int depth = 0;
        ViewParent viewParent = descendant.getParent();
        while (viewParent instanceof View) {
            final View view = (View) viewParent;

            view.getMatrix().mapPoints(mPoint);
            mPoint[0] += (view.getLeft() - view.getScrollX());
            mPoint[1] += (view.getTop() - view.getScrollY());
            viewParent = view.getParent();
            if (viewParent instanceof VerticalGridView) {
                break;
            }
            depth += 1;
            if (depth > 50) break;
        }
        result[0] = Math.round(mPoint[0]);
        result[1] = Math.round(mPoint[1]);
    }

    /**
     * Rewrites horizontal moves at row edges: RIGHT from the rightmost block becomes DOWN, and
     * LEFT from the leftmost becomes UP, or returns the content-refresh button when that feature
     * is on. The default search then runs with the rewritten direction. A target in another
     * BlockLayout is chosen by that layout's requestFocusWrapper, and the method falls back to a
     * search in the original direction when no layout claims the target.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        int dir = direction;
        if (direction == View.FOCUS_RIGHT && focused instanceof IBlockView) {
            if (((IBlockView) focused).getBlockView() instanceof BlockView) {
                if (((IBlockView) focused).getBlockView().isRightmost()) {
                    dir = View.FOCUS_DOWN;
                }
            }
        } else if (direction == View.FOCUS_LEFT && focused instanceof IBlockView) {
            if (((IBlockView) focused).getBlockView() instanceof BlockView) {
                if (((IBlockView) focused).getBlockView().isLeftmost()) {
                    if (mHomeMainActivity != null && mHomeMainActivity.enableRefreshPageContent() && getContext() instanceof Activity) {
                        BlockBean bean = ((BlockView) ((IBlockView) focused).getBlockView()).bean;
                        // Falls back to tab position "0" when the bean or its tab is missing.
                        String tabposition = "0";
                        if (bean != null && bean.getmTab() != null) {
                            tabposition = String.valueOf(bean.getmTab().getPosition());
                        }
                        View searchFocus = RefreshContentGuideUtil.INSTANCE.getContentRefreshBt(tabposition, (Activity) getContext(), mHomeMainActivity);
                        return searchFocus;
                    }
                    dir = View.FOCUS_UP;
                }
            }
        }

        View superFocus = super.focusSearch(focused, dir);
        // When the default search finds nothing, focus stays where it is.
        if (superFocus == null) return null;

        // The search returned the focused view itself; at the matching edge that is kept as the
        // answer instead of looking further.
        if (focused.hashCode() == superFocus.hashCode()) {
            if (direction == FOCUS_LEFT && focused instanceof IBlockView) {
                if (((IBlockView) focused).getBlockView().isLeftmost()) {
                    return superFocus;
                }
            }
            if (direction == FOCUS_RIGHT && focused instanceof IBlockView) {
                if (((IBlockView) focused).getBlockView().isRightmost()) {
                    return superFocus;
                }
            }
        }

        // The rect is in the focused view's own coordinates and becomes the target layout's
        // preFocusedRect.
        focused.getFocusedRect(rect);

        // direction != dir holds only when the edge rewrite happened, so only wrapped moves let a
        // flow row pick its column.
        if (superFocus.getParent() instanceof IFLowRowView && direction != dir) {
            return ((IFLowRowView) superFocus.getParent()).findColumnFocus(dir);
        }
        BlockLayout blockLayout = findParentBlockLayout(superFocus);
        if (blockLayout == null) {
            return super.focusSearch(focused, direction);
        }

        // The target is inside this same layout, so the default choice is used unchanged.
        if (hashCode() == blockLayout.hashCode()) return superFocus;

        View wrapperView = blockLayout.requestFocusWrapper(direction, dir, rect);
        if (wrapperView != null) return wrapperView;


        return super.focusSearch(focused, direction);
    }

    /**
     * Returns the view it focused, or null. Besides the reset case it handles only the two wrapped
     * moves produced by focusSearch (LEFT turned UP, RIGHT turned DOWN); for any other move it
     * returns null so the caller falls back.
     */
    public View requestFocusWrapper(int direction, int dir, Rect previouslyFocusedRect) {

        // direction is the original move, so a RIGHT wrapped into DOWN does not trigger the reset
        // path.
        if (isNeedResetPosttion && direction == FOCUS_DOWN) {
            if (mchild != null && mchild.size() > 0) {
                View child = mchild.get(0);
                if (child != null) {
                    child.requestFocus(direction, previouslyFocusedRect);
                    return child;
                }
            }
        }
        if (previouslyFocusedRect != null) this.preFocusedRect = previouslyFocusedRect;
        if (direction == View.FOCUS_LEFT && dir == View.FOCUS_UP) {
            return findTopRightFocusView(direction, dir);
        }
        if (direction == View.FOCUS_RIGHT && dir == View.FOCUS_DOWN) {
            return findBottomLeftFocusView(direction, dir);
        }

        return null;
    }

    /**
     * Picks the child whose top-left corner is nearest this layout's origin and focuses it with
     * the original direction. Example: children at (0,0) and (400,0) give distances 0 and 400, so
     * the first child wins.
     */
    private View findBottomLeftFocusView(int direction, int dir) {
        int distance = Integer.MAX_VALUE;
        View minView = null;

        if (mchild != null && mchild.size() > 0) {
            minView = mchild.get(0);
            for (int i = 0; i < mchild.size(); i++) {
                int dis = 0;
                // nearest child to the top-left corner
                dis = calcDistance(mchild.get(i).getLeft(), mchild.get(i).getTop(), 0, 0);
                if (dis < distance) {
                    minView = mchild.get(i);
                    distance = dis;
                }
            }
            if (minView != null) {
                minView.requestFocus(direction, preFocusedRect);
                return minView;
            }
        }

        return null;
    }

    /**
     * Picks the child whose bottom-left corner is farthest from the origin and focuses it with the
     * rewritten direction dir, unlike findBottomLeftFocusView. Starting at Integer.MIN_VALUE means
     * the first child always qualifies. Example: bottom-left corners at (0,200) and (400,200) give
     * 200 and 447, so the second child wins.
     */
    private View findTopRightFocusView(int direction, int dir) {

        int distance = Integer.MIN_VALUE;
        View minView = null;

        if (mchild != null && mchild.size() > 0) {
            minView = mchild.get(0);
            for (int i = 0; i < mchild.size(); i++) {
                int dis = 0;
                // farthest child bottom-left point from the top-left corner
                dis = calcDistance(mchild.get(i).getLeft(), mchild.get(i).getBottom(), 0, 0);
                if (dis > distance) {
                    minView = mchild.get(i);
                    distance = dis;
                }
            }
            if (minView != null) {
                minView.requestFocus(dir, preFocusedRect);
                return minView;
            }
        }

        return null;
    }

    /**
     * Checks the view itself first, then walks up through ViewGroup parents; returns null when the
     * chain reaches a parent that is not a ViewGroup before any BlockLayout is found.
     */
    private BlockLayout findParentBlockLayout(View superFocus) {

        if (superFocus instanceof BlockLayout) return (BlockLayout) superFocus;
        else if (superFocus.getParent() instanceof ViewGroup) {
            return findParentBlockLayout((View) superFocus.getParent());
        }

        return null;
    }

    /**
     * Same mapping as the two-argument form, but it stops before adding self's own offset, giving
     * descendant's position in self's space. If self is not an ancestor, the walk continues to the
     * root or about 50 levels. onExposedData calls it with the RecyclerView as self and this
     * layout as descendant.
     */
    private void getDescendantCoordRelativeToSelf(View self, View descendant, int[] result) {

        float[] mPoint = {result[0], result[1]};

        descendant.getMatrix().mapPoints(mPoint);

        mPoint[0] += descendant.getLeft();
        mPoint[1] += descendant.getTop();
        ViewParent viewParent = descendant.getParent();
        int depth = 0;
        while (viewParent instanceof View && viewParent != self) {
            final View view = (View) viewParent;

            view.getMatrix().mapPoints(mPoint);
            mPoint[0] += (view.getLeft() - view.getScrollX());
            mPoint[1] += (view.getTop() - view.getScrollY());
            viewParent = view.getParent();
            depth += 1;
            if (depth > 50) break;
        }
        result[0] = Math.round(mPoint[0]);
        result[1] = Math.round(mPoint[1]);
    }

    /**
     * Tests this layout's on-screen box, with the right edge pulled in by 120 and the top and
     * bottom inset by the padding, against x 0..1920 and y 0..1080. Example: a layout at (100,900)
     * sized 1700×200 has bottom 1100 and fails; with a bottom padding of 30 the bottom is 1070 and
     * the right edge is 1680, so it passes.
     */
    public boolean isChildFullVisibleState() {
        int host[] = new int[2];
        getLocationOnScreen(host);
        int top = host[1];
        int left = host[0];
        int bottom = host[1] + getHeight() - 0;
        int right = host[0] + getWidth() - 120;

        if (mChildPadding != null) {
            top += mChildPadding.top;
            bottom -= mChildPadding.bottom;
        }

        if (top < 0 || bottom > 1080 || left < 0 || right > 1920) {
            return false;
        }

        return true;
    }

    /**
     * Holder for the report fields of one block. ExposedDataRunnable reads the tab and column
     * fields, report_str, changcol, column_type, layout_type, venus_content and displayType from
     * the first child's instance.
     */
    public static class ExposedBaseInfo {
        /**
         * 新上报需要字段
         */
        public String tabID = "";
        public String columnsID = "";
        public String columnsname = "";
        public String columnsposition = "";
        public String columnsSecondID = "";
        public String columnssecondname = "";
        public String columnssecondposition = "";
        public String templateid = "";
        public String tabnote = "";
        public String tabname = "";
        public String tabindex = "";
        public String tabsecondid = "";

        public String tabsecondname = "";
        public String tabsecondIndex = "";

        public String isrecommend = "0";
        public String recommendtype = "0";

        public String algo_type = "0";
        public String source_type = "0";

        public String statis_title = "0";
        public String statis_type = "0";
        public String vid = "0";
        public String licence_id = "0";
        public String fromlauncheruuid = "0";

        public String changcol = "-1";
        public String report_str = "0";

        public String column_type = "";

        public String layout_type = "0";
        public String venus_content = "";

        // 组件类型 云平台字段
        public String displayType = "";

        /**
         * Joins every field in declaration order with commas and no quoting, so a value that
         * contains a comma cannot be split back out unambiguously.
         */
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(tabID).append(",");
            stringBuilder.append(columnsID).append(",");
            stringBuilder.append(columnsname).append(",");
            stringBuilder.append(columnsposition).append(",");
            stringBuilder.append(columnsSecondID).append(",");
            stringBuilder.append(columnssecondname).append(",");
            stringBuilder.append(columnssecondposition).append(",");
            stringBuilder.append(templateid).append(",");
            stringBuilder.append(tabnote).append(",");
            stringBuilder.append(tabname).append(",");
            stringBuilder.append(tabindex).append(",");
            stringBuilder.append(tabsecondid).append(",");
            stringBuilder.append(tabsecondname).append(",");
            stringBuilder.append(tabsecondIndex).append(",");
            stringBuilder.append(isrecommend).append(",");
            stringBuilder.append(recommendtype).append(",");
            stringBuilder.append(algo_type).append(",");
            stringBuilder.append(source_type).append(",");
            stringBuilder.append(statis_title).append(",");
            stringBuilder.append(statis_type).append(",");
            stringBuilder.append(vid).append(",");
            stringBuilder.append(licence_id).append(",");
            stringBuilder.append(fromlauncheruuid).append(",");
            stringBuilder.append(changcol).append(",");
            stringBuilder.append(report_str).append(",");
            stringBuilder.append(column_type).append(",");
            stringBuilder.append(layout_type).append(",");
            stringBuilder.append(venus_content).append(",");
            stringBuilder.append(displayType);
            return stringBuilder.toString();
        }
    }

    /**
     * The child argument is ignored; any call runs a full idle exposure pass with no RecyclerView
     * and no reset.
     */
    @Override
    public void onYongDaoExposed(IBlockView child) {
        onExposedData(null, RecyclerView.SCROLL_STATE_IDLE, false);
    }

    /**
     * Collects voice-corner targets among BlockView children that want a corner and count as
     * visible by their own full-visible flag, by tab layout type 1 with isFullVisable, or by the
     * whole layout passing isChildFullVisibleState. IChildrenBlockView blocks add their own
     * sub-views instead of themselves.
     */
    public List<IVoiceCornerView> getFullVisiableViews() {
        List<IVoiceCornerView> childs = new ArrayList<>();

        boolean isChildFullVisible = isChildFullVisibleState();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (!(getChildAt(i) instanceof IBlockView)) continue;
            if (!(((IBlockView) getChildAt(i)).getBlockView() instanceof BlockView)) continue;
            IBlockView view = (IBlockView) getChildAt(i);

            if (view == null) continue;
            int layoutType = 0;

            // Any exception while reading the layout type is printed and leaves layoutType at 0.
            try {
                if (view.getBlockView() != null && view.getBlockView().getBlockBean() != null && view.getBlockView().getBlockBean().getmTab() != null) {
                    layoutType = view.getBlockView().getBlockBean().getmTab().getLayoutType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (view.getBlockView() == null) continue;

            if (!view.getBlockView().needVoiceCorner()) continue;

            // && binds tighter than ||, so this reads as own flag OR (type 1 AND isFullVisable) OR
            // whole layout visible.
            if (view.getBlockView().getFullVisibleState() || 1 == layoutType && isFullVisable || isChildFullVisible) {
                if (view.getBlockView() instanceof IChildrenBlockView) {
                    ((IChildrenBlockView) view.getBlockView()).addFullVisible(childs);
                } else {
                    childs.add(view);
                }
            }
        }

        // Collections.sort is stable, so entries with equal positions keep child order.
        Collections.sort(childs, new RankComparator());
        return childs;
    }


    /**
     * Any message other than the two key events is ignored.
     */
    public void onVoiceMessage(String message) {
        if ("voiceKeyDown".equals(message)) {
            showIndexView();
        } else if ("voiceKeyUp".equals(message)) {
            hideIndexView();
        }
    }

    /**
     * Uses the same three-way visibility test as getFullVisiableViews but skips the
     * needVoiceCorner check, showing the index on visible BlockView children and hiding it on the
     * rest; exceptions while reading the layout type are swallowed.
     */
    public void showIndexView() {
        Log.i(TAG, "showIndexView");
        boolean isChildFullVisible = isChildFullVisibleState();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);

            if (view == null) continue;
            if (!(view instanceof IBlockView)) continue;
            IBlockView blockView = (IBlockView) view;

            if (blockView.getBlockView() instanceof BlockView) {
                int layoutType = 0;
                try {
                    if (blockView.getBlockView() != null && blockView.getBlockView().getBlockBean() != null && blockView.getBlockView().getBlockBean().getmTab() != null) {
                        layoutType = blockView.getBlockView().getBlockBean().getmTab().getLayoutType();
                    }
                } catch (Exception e) {
                }

                if (blockView.getBlockView().getFullVisibleState() || 1 == layoutType && isFullVisable || isChildFullVisible) {
                    blockView.getBlockView().setSpeechCornerIndexVisiable(VISIBLE);
                } else {
                    blockView.getBlockView().setSpeechCornerIndexVisiable(GONE);
                }
            }
        }
    }

    public void hideIndexView() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.getChildAt(i);

            if (view == null) continue;
            if (!(view instanceof IBlockView)) continue;
            IBlockView blockView = (IBlockView) view;

            if (blockView.getBlockView() instanceof BlockView) {
                blockView.getBlockView().setSpeechCornerIndexVisiable(GONE);
            }
        }
    }

    /**
     * Sorts ascending by bean position, so positions 3 and 1 compare as 2 and the second entry
     * goes first. A pair where either side is not an IBlockView with a bean compares as equal.
     */
    public class RankComparator implements Comparator<IVoiceCornerView> {

        @Override
        public int compare(IVoiceCornerView o1, IVoiceCornerView o2) {
            if (o1 != null && o1 instanceof IBlockView && ((IBlockView) o1).getBlockView().getBlockBean() != null) {
                if (o2 != null && o2 instanceof IBlockView && ((IBlockView) o2).getBlockView().getBlockBean() != null) {
                    // 越小排在越前，rank相同时，排序是升序排列
                    return ((IBlockView) o1).getBlockView().getBlockBean().getPosition() - ((IBlockView) o2).getBlockView().getBlockBean().getPosition();
                } else return 0;
            } else return 0;
        }
    }

    private Handler mHandler;
    /**
     * The single pending report; each idle pass replaces it, so only the latest pass can fire.
     */
    private ExposedDataRunnable mExposedDataRunnable;

    /**
     * Takes a copy of the child list at post time so later view changes do not alter the batch.
     */
    private class ExposedDataRunnable implements Runnable {

        List<IBlockView> mChilds;

        public ExposedDataRunnable(List<IBlockView> childs) {
            mChilds = new ArrayList<>();
            mChilds.clear();
            mChilds.addAll(childs);
        }

        /**
         * Strips one trailing occurrence of last; "a|b|" with "|" becomes "a|b", and a null or
         * empty origin is returned unchanged.
         */
        private String removeLastChar(String origin, String last) {
            if (origin != null && origin.length() > 0 && (last.equals(origin.substring(origin.length() - 1)))) {
                origin = origin.substring(0, origin.length() - 1);
            }
            return origin;
        }

        /**
         * Uses the first child's base info for all shared report fields. Each child adds its
         * exposure string followed by "|" and its report_str followed by "&". A child with empty
         * info adds nothing but still has canReport cleared, while a child with null base info is
         * skipped without clearing it. Any exception stops the whole run before anything is
         * reported, even though earlier children already had their flags cleared.
         */
        @Override
        public void run() {
            Log.v(TAG, "exposed child count:" + mChilds.size());

            if (mChilds == null || mChilds.size() <= 0) return;
            IBlockView view = mChilds.get(0);
            if (view == null) return;
            ExposedBaseInfo baseInfo = view.getBlockView().getExposedBaseInfo();
            if (baseInfo == null) return;

            StringBuilder exposedinfo = new StringBuilder();
            StringBuilder venusContent = new StringBuilder();

            List<String> exposeds = new ArrayList<>();
            List<String> venuss = new ArrayList<>();

            try {
                for (IBlockView child : mChilds) {
                    if (child != null) {

                        String info = child.getBlockView().getExposedinfo();
                        ExposedBaseInfo exposedBaseInfo = child.getBlockView().getExposedBaseInfo();

                        Log.v(TAG, "exposed child info:" + info);
                        Log.d(TAG, "exposed child  run: exposedBaseInfo " + baseInfo);

                        if (exposedBaseInfo == null) continue;

                        int expoLentgh = exposedinfo.length();
                        int venLentgh = venusContent.length();

                        if (info != null && info.length() > 0) {
                            // split the report into chunks once either buffer grows past 180 chars
                            if (expoLentgh > 180 || venLentgh > 180) {
                                exposeds.add(exposedinfo.toString());
                                venuss.add(venusContent.toString());
                                exposedinfo = new StringBuilder();
                                venusContent = new StringBuilder();
                            }
                            exposedinfo.append(info).append("|");


                            venusContent.append(exposedBaseInfo.report_str).append("&");
                        }

                        child.getBlockView().getBlockBean().setCanReport(false);
                    }
                }
            } catch (Exception e) {
                return;
            }
            // The remaining buffers always become the last chunk, so at least one report is sent,
            // even one with empty strings when no child had info.
            exposeds.add(exposedinfo.toString());
            venuss.add(venusContent.toString());

            int size = exposeds.size();
            for (int i = 0; i < size; i++) {
                String expoinfo = exposeds.get(i);
                String venusStr = venuss.get(i);
                expoinfo = removeLastChar(expoinfo, "|");
                venusStr = removeLastChar(venusStr, "&");

                Log.d(TAG, "report_str : " + baseInfo.report_str);
                Log.d(TAG, "changcol : " + baseInfo.changcol);

                // Sends one report per chunk, with the fixed event key and the number 25, the
                // chunk's two strings, three empty strings and the current CP name.
                CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                        "3JU0UG4YE7",
                        25,
                        baseInfo.tabID,
                        baseInfo.columnsID,
                        baseInfo.columnsname,
                        baseInfo.columnsposition,
                        baseInfo.tabsecondid,
                        baseInfo.tabsecondname,
                        baseInfo.tabsecondIndex,
                        baseInfo.columnsSecondID,
                        baseInfo.columnssecondname,
                        baseInfo.columnssecondposition,
                        baseInfo.templateid,
                        baseInfo.tabnote,
                        baseInfo.tabname,
                        baseInfo.tabindex,
                        expoinfo,
                        venusStr,
                        "", "", "",
                        baseInfo.changcol,
                        baseInfo.column_type,
                        baseInfo.layout_type,
                        VodCpManager.getInstance().getCurrentCpName(),
                        baseInfo.venus_content,
                        baseInfo.displayType);
            }
        }
    }


    /**
     * Created once and reused, so the remove-then-add in onExposedData refers to the same instance
     * and never registers the listener twice.
     */
    public RecyclerView.OnScrollListener getOnScrollListener() {
        if (onScrollListener == null) {
            onScrollListener = new ScrollListener(this);
        }
        return onScrollListener;
    }

    RecyclerView.OnScrollListener onScrollListener;

    /**
     * Holds the layout weakly so a grid that keeps this listener does not keep the layout alive;
     * when scrolling settles to idle it runs an exposure pass.
     */
    private static class ScrollListener extends RecyclerView.OnScrollListener {

        WeakReference<BlockLayout> weakReference;

        public ScrollListener(BlockLayout wr) {
            weakReference = new WeakReference<>(wr);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (weakReference.get() != null) weakReference.get().onExposedData(null, RecyclerView.SCROLL_STATE_IDLE, false);
            }
        }
    }

    /**
     * Passes needforceResetYongdao as false.
     */
    public void onExposedData(RecyclerView recyclerView, int scrollState, boolean needReset) {
        onExposedData(recyclerView, scrollState, needReset, false);
    }

    /**
     * On idle it builds the list of children to report and replaces the pending runnable with a
     * delayed one. On settling it cancels the pending runnable and may clear the yongdao report
     * flags. A dragging state matches neither branch, so any pending report still fires.
     */
    public void onExposedData(RecyclerView recyclerView, int scrollState, boolean needReset, boolean needforceResetYongdao) {

        int count = getChildCount();

        Log.v(TAG, "onExposedData scrollState:" + scrollState + " this:" + this);

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

            List<IBlockView> childs = new ArrayList<>();
            // 全部可见的进行上报
            int[] host = new int[2];

            // Without a RecyclerView the visible band defaults to 0..1080.
            int parentTop = 0;
            int parentBottom = 1080;


            // Yongdao layouts consider only their first child. If that child's bean may not
            // report, the method returns before the handler step, so an earlier pending report is
            // neither cancelled nor replaced.
            if (isYongdao()) {
                View child = getChildAt(0);
                if (child instanceof IBlockView && ((IBlockView) child).getBlockView() instanceof BlockView) {
                    if (!((IBlockView) child).getBlockView().getBlockBean().isCanReport()) {
                        return;
                    } else if (BlockViewUtils.isFullVisible(this, mVisibleRect)) { //  设置永道为完全可见并且可以上报
                        childs.add((IBlockView) child);
                    }
                }
                // Re-registers the listener on a HorizontalGridView parent so that when a
                // horizontal scroll settles, another pass runs; remove-then-add keeps a single
                // registration.
                View parent = (View) getParent();
                if (parent instanceof HorizontalGridView) { // 设置一个监听listener完全滚动到位取上报。
                    HorizontalGridView gridView = (HorizontalGridView) parent;
                    gridView.removeOnScrollListener(getOnScrollListener());
                    gridView.addOnScrollListener(getOnScrollListener());
                }

            } else {
                // Without a RecyclerView, this layout's top is taken in the nearest
                // VerticalGridView's space and compared with 0..1080.
                if (recyclerView == null) {
                    parentBottom = 1080;
                    getDescendantCoordRelativeToSelf(this, host);
                } else {
                    // With a RecyclerView, this layout's position relative to the RecyclerView is
                    // compared with the RecyclerView's own top and bottom.
                    getDescendantCoordRelativeToSelf(recyclerView, this, host);
                    parentTop = recyclerView.getTop();
                    parentBottom = recyclerView.getBottom();
                }

                int top = host[1];
                int bottom = host[1] + getHeight() - 0;
                if (mChildPadding != null) {
                    top += mChildPadding.top;
                    bottom -= mChildPadding.bottom;
                }

                // The whole padded layout is inside the band, so every BlockView child counts as
                // visible. With needReset only children that just turned visible are reported;
                // without it every visible child not opting out is reported.
                if (top >= parentTop && bottom <= parentBottom) {
                    for (int i = 0; i < count; i++) {
                        View child = getChildAt(i);
                        if (child == null || (!(child instanceof IBlockView))) continue;

                        IBlockView blockChild = (IBlockView) child;
                        if (!(blockChild.getBlockView() instanceof BlockView)) continue;

                        if (blockChild == null) continue;

                        if (!blockChild.getBlockView().getFullVisibleState()) {
                            blockChild.getBlockView().setFullVisibleState(true);
                            if (needReset && !blockChild.avoidOuterExposed()) {
                                childs.add(blockChild);
                            }
                        }

                        if (!needReset && blockChild.getBlockView().getFullVisibleState() && !blockChild.avoidOuterExposed()) {
                            childs.add(blockChild);
                        }
                    }
                } else {
                    // The layout straddles the band, so each child is tested on its own. Example:
                    // with the layout top at 900, a child at offset 100 with height 200, bottom
                    // padding 20 and band 0..1080, the child spans 1000..1180 and is out; a child
                    // at offset 0 spans 900..1080 and is in.
                    for (int i = 0; i < count; i++) {
                        View child = getChildAt(i);
                        if (child == null || (!(child instanceof IBlockView)) || !(((IBlockView) child).getBlockView() instanceof BlockView))
                            continue;

                        IBlockView blockChild = (IBlockView) getChildAt(i);

                        if (blockChild == null) continue;

                        int childtop = top + blockChild.getTop();
                        int childbottom = childtop + blockChild.getHeight() - mChildPadding.bottom;

                        if (childtop >= parentTop && childbottom <= parentBottom) {
                            if (!blockChild.getBlockView().getFullVisibleState()) {
                                blockChild.getBlockView().setFullVisibleState(true);

                                if (needReset && !blockChild.avoidOuterExposed()) {
                                    childs.add(blockChild);
                                }
                            }

                            if (!needReset && !blockChild.avoidOuterExposed() && blockChild.getBlockView().getFullVisibleState()) {
                                childs.add(blockChild);
                            }


                        } else {
                            // Leaving the band clears the flag, so re-entering counts as newly
                            // visible under needReset.
                            blockChild.getBlockView().setFullVisibleState(false);
                        }

                    }
                }

            }

            // The runnable is replaced even when childs is empty; that runnable returns at once,
            // so an empty pass still cancels the previous pending report.
            if (mHandler != null) {
                mHandler.removeCallbacks(mExposedDataRunnable);
                mExposedDataRunnable = new ExposedDataRunnable(childs);
                if (childs.size() > 0 && childs.get(0) != null) {
                    if (childs.get(0).getBlockView().getBlockBean() != null)
                        if (childs.get(0).getBlockView().getBlockBean().getmTab() != null)
                            Log.v(TAG, "posttabname  name:" + childs.get(0).getBlockView().getBlockBean().getmTab().getName());
                }
                // 获取管理器要求的停留上报时长。
                long stayTime = CloudConfigUtils.getExposedStayTime();
                Logger.d(TAG, "onExposedData: stay time " + stayTime);
                mHandler.postDelayed(mExposedDataRunnable, stayTime);
            }

        } else if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
            // A settling fling cancels the pending report before it can fire.
            if (mHandler != null) {
                mHandler.removeCallbacks(mExposedDataRunnable);
                resetYongdaoFlag(needforceResetYongdao);

            }
        }

    }

    /**
     * When the layout is yongdao and the reset is forced, or the parent is no longer fully
     * visible, it clears the report flags on the first child's group items so they can be reported
     * again. Exceptions from clearReportFlag are logged and swallowed.
     */
    private void resetYongdaoFlag(boolean needforceResetYongdao) {
        View parent = (View) getParent();
        if (parent == null) return;

        if (isYongdao() && (needforceResetYongdao || !BlockViewUtils.isFullVisible(parent,
                mVisibleRect))) { // 滚动破坏永道上报的效果，滚动时候取消上报（既移动过去立刻切换可能出现上报不准的情况）
            // isYongdao has already confirmed that the first recorded child is a BaseBlockView,
            // which this cast relies on.
            BaseBlockView baseBlockView = (BaseBlockView) mchild.get(0);
            BlockBean blockBeans = baseBlockView.getBlockBean();

            Log.d(TAG, "resetYongdaoFlag blockBeans:" + blockBeans);
            GroupItems items = blockBeans.getGroupItem();

            try {
                items.clearReportFlag();
            } catch (Exception e) {
                Logger.w(TAG, Logger.getStackTraceString(e, 5));
            }

        }
    }

    /**
     * True only when the first recorded child is a BaseBlockView whose bean's tab has layout type
     * 1; that bean and tab must be non-null, since neither is checked.
     */
    private boolean isYongdao() {
        if (mchild.isEmpty()) return false;
        View child = mchild.get(0);

        if (child instanceof BaseBlockView && ((BaseBlockView) child).getBlockBean().getmTab().getLayoutType() == 1) {
            return true;
        }

        return false;
    }

    /**
     * Runs the exposure pass first, then passes the scroll state to every IBlockView child.
     */
    public void onVScrollState(RecyclerView recyclerView, int scrollState, boolean needReset) {

        onExposedData(recyclerView, scrollState, needReset);

        int childCount = getChildCount();

        Log.i(TAG, "onScrollState " + scrollState);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || (!(child instanceof IBlockView))) continue;

            IBlockView childView = (IBlockView) getChildAt(i);

            if (childView == null) continue;

            Log.i(TAG, "onScrollState IBlockView " + scrollState);


            childView.getBlockView().onVScrollState(scrollState);
        }
    }

    /**
     * Same as the three-argument form but with needReset fixed at true, so only children that just
     * turned visible are reported.
     */
    public void onVScrollState(RecyclerView recyclerView, int scrollState) {

        onExposedData(recyclerView, scrollState, true);

        int childCount = getChildCount();

        Logger.i(TAG, "onScrollState " + scrollState);

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || (!(child instanceof IBlockView))) continue;

            IBlockView childView = (IBlockView) getChildAt(i);

            if (childView == null) continue;

            childView.getBlockView().onVScrollState(scrollState);
        }
    }

    /**
     * Only this overload records the child; ViewGroup's other addView overloads do not route
     * through it, so their children never reach mchild.
     */
    @Override
    public void addView(View child) {
        super.addView(child);

        mchild.add(child);
    }

    /**
     * Only this removal path clears mchild; removeView and the other removal methods leave it
     * unchanged.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mchild.clear();
    }

    /**
     * Uses the same band geometry as the non-yongdao branch of onExposedData but only updates
     * full-visible flags, never reporting or touching the handler, and does nothing for non-idle
     * states.
     */
    public void updateFullVisibleState(RecyclerView recyclerView, int scrollState) {
        int count = this.getChildCount();

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            Log.v(TAG, "onScrollStatea RecyclerView.SCROLL_STATE_IDLE");

            int[] host = new int[2];

            int parentTop = 0;
            int parentBottom = 1080;

            if (recyclerView == null) {
                parentBottom = 1080;
                getDescendantCoordRelativeToSelf(this, host);
            } else {
                getDescendantCoordRelativeToSelf(recyclerView, this, host);
                parentTop = recyclerView.getTop();

                parentBottom = recyclerView.getBottom();
            }

            int top = host[1];
            int bottom = host[1] + getHeight() - 0;
            if (mChildPadding != null) {
                top += mChildPadding.top;
                bottom -= mChildPadding.bottom;
            }

            if (top >= parentTop && bottom <= parentBottom) {
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child == null || (!(child instanceof IBlockView))) continue;

                    IBlockView blockChild = (IBlockView) child;
                    if (!(blockChild.getBlockView() instanceof BlockView)) continue;

                    if (blockChild == null) continue;

                    if (!blockChild.getBlockView().getFullVisibleState()) {
                        blockChild.getBlockView().setFullVisibleState(true);
                    }
                }

            } else {
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child == null || (!(child instanceof IBlockView)) || !(((IBlockView) child).getBlockView() instanceof BlockView))
                        continue;

                    IBlockView blockChild = (IBlockView) getChildAt(i);

                    if (blockChild == null) continue;

                    int childtop = top + blockChild.getTop();
                    int childbottom = childtop + blockChild.getHeight() - mChildPadding.bottom;

                    if (childtop >= parentTop && childbottom <= parentBottom) {
                        if (!blockChild.getBlockView().getFullVisibleState()) {
                            blockChild.getBlockView().setFullVisibleState(true);
                        }


                    } else {
                        blockChild.getBlockView().setFullVisibleState(false);
                    }

                }
            }
        }
    }


    /**
     * Holds the layout through WeakHandler; handleMessage does nothing because this class only
     * posts runnables through the handler.
     */
    public static class NoLeakHandler extends WeakHandler<BlockLayout> {
        public NoLeakHandler(BlockLayout other) {
            super(other);
        }

        public NoLeakHandler(Looper looper, BlockLayout other) {
            super(other);
        }

        @Override
        protected void handleMessage(BlockLayout other, Message message) {
        }
    }
}
