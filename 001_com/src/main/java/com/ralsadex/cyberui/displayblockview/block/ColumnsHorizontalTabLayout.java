/*
 * Shows a row of column tabs as a horizontal leanback grid inside a block layout. On first bind
 * the grid is added and filled from the bean's second-level tab list through a ColumnPresenter and
 * an ItemBridgeAdapter. A selection change highlights the new tab, reports the tab id to the
 * bean's data-changed listener, and posts a delayed runnable. That runnable fires the activity's
 * hands-free scroll callback only if the same tab is still selected when it runs. Key interception
 * shakes the end tabs and moves focus down to the next row. Unbinding clears the selection and
 * removes the grid, so the next bind rebuilds it.
 */
package com.ralsadex.cyberui.displayblockview.block;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.leanback.SimpleHorizontalGridView;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.IVoiceCornerView;
import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.desc.IChildrenBlockView;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.view.ColumnPresenter;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.templatedata.beandesc.OnDescribableListener;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.util.ColumnsTabBeanUtil;
import com.ralsadex.uicompat.TCLNavigationItem;

import java.util.List;

public class ColumnsHorizontalTabLayout extends BlockView implements
        IChildrenBlockView, OnDescribableListener<ColumnsTabBean> {

    private final static String TAG = "ColumnsTabView";
    private ColumnsBlockBean columnsBlockBean;
    private SimpleHorizontalGridView horizontalGridView;

    private ArrayObjectAdapter arrayObjectAdapter;
    private List<ColumnsTabBean> columnsTabBeans;

    /**
     * -1 means nothing is selected yet, so a first selection at position 0 still counts as a
     * change in the selection listener; onUnBind resets it to -1.
     */
    private int mCurrentIndex = -1;

    /**
     * Height in pixels used by generateLayoutParams, together with a fixed width of 1920.
     */
    private int mHeight = 70;

    /**
     * Both animations are created on first use and then reused for every later press.
     */
    private Animation rightanimation;
    private Animation leftanimation;

    /**
     * Item view of the currently selected tab, kept so its middle-focus state can be cleared when
     * another tab is selected.
     */
    private View currentView;

    /**
     * Created once and reused, so removeCallbacks in notifyChanged cancels the post that is still
     * pending.
     */
    private UpdateHandFreeStateRunnable mUpdateHandFreeStateRunnable;
    /**
     * Kept in a field so onUnBind can remove the same listener instance that setAdapter
     * registered.
     */
    private OnChildViewHolderSelectedListener onChildViewHolderSelectedListener;

    public ColumnsHorizontalTabLayout(Context context) {
        super(context);

        init();
    }

    /**
     * If the bean is not a ColumnsBlockBean, columnsBlockBean stays null and setAdapter returns
     * early, leaving the grid empty.
     */
    public ColumnsHorizontalTabLayout(Context context, BlockBean blockBean) {
        super(context);

        init();
        setBlockBean(blockBean);
        if (blockBean instanceof ColumnsBlockBean) {
            columnsBlockBean = (ColumnsBlockBean) blockBean;
        }
    }


    /**
     * The grid is created here but not added as a child; onBind adds it. Clipping is turned off so
     * shaken or scaled tabs can draw past the grid's bounds and its 120 px left padding.
     */
    private void init() {

        enableFocusScale = false;
        horizontalGridView = new SimpleHorizontalGridView(getContext());
        horizontalGridView.setHorizontalSpacing(20);
        horizontalGridView.setPadding( 120, 0,20, 0);
        horizontalGridView.setClipChildren(false);
        horizontalGridView.setClipToPadding(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Builds the whole presenter and adapter chain on every call; onBind calls it only right after
     * adding the grid. A null bean or a null tab list leaves the grid without an adapter.
     */
    public void setAdapter() {
        Log.v(TAG, "setAdapter");
        if (columnsBlockBean == null
            || columnsBlockBean.getSecondTabBeans() == null) {
            return;
        }
        ColumnPresenter columnPresenter = new ColumnPresenter();
        columnPresenter
            .setIOnClickListener(
                new ColumnPresenter.IListener() {
                    @Override
                    public void onClick(View view) {

                        if (horizontalGridView != null) {
                            horizontalGridView.requestFocus();
                            // Uses the adapter position of the clicked view, so recycled tabs
                            // off screen do not shift the index.
                            int index = horizontalGridView.getChildAdapterPosition(view);
                            if (index != -1) {
                                horizontalGridView.setSelectedPosition(index);
                            }
                        }
                    }

                    // indexOf gives -1 for a tab not in the list; 0 is returned only when the bean
                    // or its list is null.
                    @Override
                    public int getPosition(ColumnsTabBean tabBean) {
                        if (columnsBlockBean != null
                            && columnsBlockBean.getSecondTabBeans()
                            != null) {
                            return
                                columnsBlockBean.getSecondTabBeans()
                                                .indexOf(
                                                    tabBean);
                        }

                        return 0;
                    }

                    // A focused tab makes the whole grid opaque, and losing focus dims it back to
                    // the 0.7 alpha also set after setup.
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        Log.v(TAG, "onFocusChange: hasFocus " + hasFocus);
                        if (horizontalGridView != null) {
                            if (hasFocus) {
                                horizontalGridView.setAlpha(1.0f);
                            } else {
                                horizontalGridView.setAlpha(0.7f);

                            }
                        }
                    }
                });
        arrayObjectAdapter = new ArrayObjectAdapter(columnPresenter);
        columnsTabBeans = columnsBlockBean.getSecondTabBeans();
        // The adapter is filled from the same list object kept in columnsTabBeans, which onExecute
        // searches by indexOf.
        arrayObjectAdapter.addAll(0, columnsTabBeans);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(
            arrayObjectAdapter);
        horizontalGridView.setGravity(Gravity.CENTER_VERTICAL);
        horizontalGridView.setAdapter(itemBridgeAdapter);
        // The listener is created once and set again on each call, so a rebuilt adapter keeps the
        // same instance that onUnBind removes.
        if (onChildViewHolderSelectedListener == null) {
            onChildViewHolderSelectedListener = new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(
                    RecyclerView parent,
                    RecyclerView.ViewHolder child,
                    int position,
                    int subposition) {
                    super.onChildViewHolderSelected(parent, child, position,
                        subposition);
                    Log.v(TAG, "position " + position + ",mCurrentIndex " + mCurrentIndex +
                        ",subposition " + subposition);
                    // Reselecting the current position does nothing, so no highlight change,
                    // listener notification or delayed post happens.
                    if (position != mCurrentIndex) {
                        if (currentView != null && currentView instanceof TCLNavigationItem) {
                            Log.v(TAG, "currentView item title " +
                                ((TCLNavigationItem) currentView).getTextView().getText().toString());
                            ((TCLNavigationItem) currentView).setMiddleFocusStatus(false);
                        }
                        if (child != null && child.itemView != null) {

                            if (child.itemView instanceof TCLNavigationItem) {
                                ((TCLNavigationItem) child.itemView).setMiddleFocusStatus(true);
                            }
                            currentView = child.itemView;
                        }
                        // Must be updated before notifyChanged, which looks up the tab at this
                        // index to get its id.
                        mCurrentIndex = position;
                        notifyChanged();
                    }

                }
            };
        }
        horizontalGridView.setOnChildViewHolderSelectedListener(
            onChildViewHolderSelectedListener);
        horizontalGridView.setAlpha(0.7f);


        // Returns true only when a DOWN press moved focus to another row; the end-of-row shakes
        // return false, so the grid still handles those keys itself.
        horizontalGridView.setOnKeyInterceptListener(event -> {
            Log.v(TAG,
                "onInterceptKeyEvent event.getKeyCode() " + event.getKeyCode()
                    + ",event.getAction " + event.getAction());

            // A right press on the last tab shakes it; for example, with 5 tabs and position 4
            // selected, 4 equals itemCount - 1.
            if (event.getAction() == KeyEvent.ACTION_DOWN && horizontalGridView
                .getLayoutManager() != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && horizontalGridView.getSelectedPosition()
                == horizontalGridView.getLayoutManager().getItemCount() - 1) {
                View view = horizontalGridView.getLayoutManager().findViewByPosition(
                    horizontalGridView.getSelectedPosition());
                if (view != null) {
                    startRightAnimation(view);
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && horizontalGridView
                .getLayoutManager() != null && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                && horizontalGridView.getSelectedPosition() == 0) {
                View view = horizontalGridView.getLayoutManager().findViewByPosition(
                    horizontalGridView.getSelectedPosition());
                if (view != null) {
                    startLeftAnimation(view);
                }
            }
            // If no next row takes focus, false is returned and the grid handles the DOWN key
            // normally.
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                boolean result = requestFocusNexRow(FOCUS_DOWN, null);
                Log.v(TAG,"onInterceptKeyEvent requestFocusNexRow "+result);
                if (result) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Besides collecting describable tabs, registers this view as each ColumnsTabBean's listener
     * so their callbacks reach onExecute.
     */
    @Override
    public void getDescribable(List<Describable> list) {
        super.getDescribable(list);
        if (arrayObjectAdapter != null) {
            for (int i = 0; i < arrayObjectAdapter.size(); i++) {
                Object object = arrayObjectAdapter.get(i);
                if (object instanceof Describable) {
                    list.add(((Describable) object));
                }
                if (object instanceof ColumnsTabBean) {
                    ((ColumnsTabBean) object).setDescribableListener(this);
                }
            }
        }
    }

    /**
     * Moves the view 0 to 8 px right. A repeat count of 2 with REVERSE gives three 150 ms passes
     * (out, back, out). Interpolator, duration and repeat settings are reapplied on every call.
     */
    private void startRightAnimation(View view) {
        if (view != null) {
            if (rightanimation == null) {
                rightanimation = new TranslateAnimation(0, 8, 0, 0);
            }
            rightanimation.setInterpolator(new OvershootInterpolator());
            rightanimation.setDuration(150);

            rightanimation.setRepeatCount(2);

            rightanimation.setRepeatMode(Animation.REVERSE);

            view.startAnimation(rightanimation);
        }
    }

    /**
     * Same shake as on the right, but it travels between +8 and -8 px so the view swings both
     * ways.
     */
    private void startLeftAnimation(View view) {
        if (view != null) {
            if (leftanimation == null) {
                leftanimation = new TranslateAnimation(8, -8, 0, 0);
            }

            leftanimation.setInterpolator(new OvershootInterpolator());
            leftanimation.setDuration(150);

            leftanimation.setRepeatCount(2);

            leftanimation.setRepeatMode(Animation.REVERSE);

            view.startAnimation(leftanimation);
        }
    }

    /**
     * The grid is added only when it is not already a child; after onUnBind removes all views, the
     * next bind adds it again and rebuilds the adapter.
     */
    @Override
    public void onBind() {
        super.onBind();

        Log.v("ColumnsTabView", "onBind mCurrentIndex " + mCurrentIndex);
        if (horizontalGridView != null && indexOfChild(horizontalGridView) == -1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(horizontalGridView, layoutParams);
            setAdapter();
        }
    }

    /**
     * Starts the row search from this view's parent and reports true only when the neighbouring
     * row actually accepts focus.
     */
    public boolean requestFocusNexRow(int direction, Rect previouslyFocusedRect) {
        View newFocus = findNextRow(direction, (View) getParent());
        if (newFocus != null) {
            Log.v(TAG, "newFocus.requestFocus " + newFocus.getClass());
            if (newFocus.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs only when the bean has a data-changed listener; position comes from the grid, which is
     * backed by the same list, so get(mCurrentIndex) matches the selected tab. The removeCallbacks
     * and postDelayed pair debounces fast selection: selecting tab 1 and then tab 2 within 500 ms
     * cancels the first post, so only the run recorded for 2 happens.
     */
    private void notifyChanged() {
        if (columnsBlockBean != null && columnsBlockBean.getDataChangedListener() != null) {
            columnsBlockBean.getDataChangedListener().notifyBlockDataChanged(
                columnsBlockBean.getSecondTabBeans().get(mCurrentIndex)
                                .getId());

            if (mUpdateHandFreeStateRunnable == null) {
                mUpdateHandFreeStateRunnable = new UpdateHandFreeStateRunnable(getContext(),
                    () -> mCurrentIndex, getHomeMainActivity());
            }
            mUpdateHandFreeStateRunnable.setLastPosition(mCurrentIndex);
            horizontalGridView.removeCallbacks(mUpdateHandFreeStateRunnable);
            horizontalGridView.postDelayed(mUpdateHandFreeStateRunnable, 500);
        }
    }

    /**
     * Left and right try to move to the neighbouring row, passing the focused rect only for left.
     * Up and down always focus the grid and report success without checking the grid's own result.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Log.v(TAG, "requestFocus " + direction);
        if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            boolean result = requestFocusNexRow(direction,
                direction == FOCUS_LEFT ? previouslyFocusedRect : null);
            Log.v(TAG,"requestFocus requestFocusNexRow "+result);
            if (result) {
                return true;
            }
        }

        if ((direction == FOCUS_UP || direction == FOCUS_DOWN)) {
            if(horizontalGridView!=null){
                horizontalGridView.requestFocus();
                return true;
            }
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Steps one child up or down from the current row inside that row's parent. getChildAt returns
     * null for an out-of-range index, so the first row with FOCUS_UP (index -1) yields null. A row
     * view with no parent also yields null.
     */
    private View findNextRow(int direction, View view) {
        View currentRowView = findRowView(view, false);
        View nextRowView = null;
        if (currentRowView.getParent() != null) {
            Log.v(TAG, "findNextRow: currentRowView " + currentRowView);
            ViewGroup viewGroup = (ViewGroup) currentRowView.getParent();
            Log.v(TAG, "findNextRow: parentView " + viewGroup);
            int count = viewGroup.getChildCount();
            int index = viewGroup.indexOfChild(currentRowView);
            Log.v(TAG, "findNextRow: count is " + count);
            Log.v(TAG, "findNextRow: currentRowView index is " + index);
            if (direction == FOCUS_LEFT || direction == FOCUS_UP) {
                index--;
            } else if (direction == FOCUS_RIGHT || direction == FOCUS_DOWN) {
                index++;
            }

            Log.v(TAG, "nextRowView index is " + index);
            nextRowView = viewGroup.getChildAt(index);
        }
        Log.v(TAG, "findNextRow: nextRowView is " + nextRowView);
        return nextRowView;
    }

    /**
     * Walks up the parents. The first RecyclerView ancestor sets lastResult and the climb
     * continues from it; the view whose parent is the next RecyclerView up is returned. With fewer
     * than two such ancestors, the root view of the hierarchy is returned instead.
     */
    private View findRowView(View view, boolean lastResult) {
        if (view.getParent() != null) {
            if (view.getParent() instanceof RecyclerView) {
                if (!lastResult) {
                    return findRowView((View) view.getParent(), true);
                } else {
                    return view;
                }
            }

            return findRowView((View) view.getParent(), lastResult);
        }

        return view;
    }

    /**
     * Removing every child detaches the grid, which makes the next onBind add it again and
     * recreate its adapter.
     */
    @Override
    public void onUnBind() {
        super.onUnBind();
        if (horizontalGridView != null) {
            if (onChildViewHolderSelectedListener != null) {
                horizontalGridView
                    .removeOnChildViewHolderSelectedListener(onChildViewHolderSelectedListener);
            }
        }
        currentView = null;
        mCurrentIndex = -1;
        removeAllViews();
    }

    /**
     * Size is fixed at 1920 by mHeight pixels whatever the bean holds.
     */
    @Override
    public BaseBlockView.LayoutParams generateLayoutParams(BlockBean bean) {
        return new ColumnLayoutParams(1920, mHeight);
    }

    /**
     * Whatever visibility is passed, the voice corner is hidden after the base class has applied
     * it.
     */
    @Override
    public void setSpeechCornerIndexVisiable(int visibility) {
        super.setSpeechCornerIndexVisiable(visibility);
        Log.i(TAG, "setSpeechCornerIndexVisiable " + visibility);
        if(getVoiceCornerHelper() != null) {
            getVoiceCornerHelper().setVisible(View.GONE);
        }
    }

    @Override
    protected boolean isSingleImmersionItemView(BlockView blockView) {
        return false;
    }

    @Override
    public BlockLayout.ExposedBaseInfo getExposedBaseInfo() {
        return null;
    }

    /**
     * Reached through the describable listener set in getDescribable. Selecting the matching tab
     * triggers the selection listener as a normal move would; for a tab not in the list, only
     * focus moves to the grid.
     */
    @Override
    public void onExecute(ColumnsTabBean tabBean) {
        if (horizontalGridView != null && columnsTabBeans != null) {
            Log.v(TAG, "onExecute: tabBean " + ColumnsTabBeanUtil.getStringTitle(tabBean));
            horizontalGridView.requestFocus();
            int index = columnsTabBeans.indexOf(tabBean);
            Log.v(TAG, "onExecute: index " + index);
            if (index != -1) {
                horizontalGridView.setSelectedPosition(index);
            }
        }
    }

    @Override
    public boolean isSelf() {
        return true;
    }

    @Override
    public void addFullVisible(List<IVoiceCornerView> list) {
    }

    @Override
    public boolean isAddDescribable() {
        return true;
    }

    /**
     * Lays the block out as a full rectangle from (0, 0) to (width, height), with the child the
     * same size and zero padding.
     */
    public static class ColumnLayoutParams extends BaseBlockView.LayoutParams {
        private Rect mPadding = new Rect(0, 0, 0, 0);

        public ColumnLayoutParams(int widthPx, int heightPx) {
            super(widthPx, heightPx);
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public int childWidth() {
            return width();
        }

        @Override
        public Rect getPadding() {
            return mPadding != null ? mPadding : new Rect(0, 0, 0, 0);
        }

        @Override
        public int childHeight() {
            return height();
        }

        @Override
        public int right() {
            return width;
        }

        @Override
        public int bottom() {
            return height;
        }

        @Override
        public int left() {
            return 0;
        }

        @Override
        public int top() {
            return 0;
        }

    }

    /**
     * Deferred check that compares the position recorded when it was posted with the live index
     * from the callback.
     */
    public static class UpdateHandFreeStateRunnable implements Runnable {

        protected Context mContext;
        protected int mLastPosition;
        protected CurrentIndexCallback mCurrentIndexCallback;
        protected IHomeMainActivity mHomeMainActivity;

        public UpdateHandFreeStateRunnable(Context context,
            CurrentIndexCallback currentIndexCallback,
            IHomeMainActivity iHomeMainActivity) {
            mContext = context;
            mCurrentIndexCallback = currentIndexCallback;
            mHomeMainActivity = iHomeMainActivity;
        }

        public void setLastPosition(int lastPosition) {
            mLastPosition = lastPosition;
        }

        /**
         * For example, recorded 2 and current 2 fires the activity callback, but recorded 2 and
         * current 3 only logs. The callback is skipped when the activity does not implement the
         * scroll-listener interface.
         */
        @Override
        public void run() {
            if (mCurrentIndexCallback != null
                && mCurrentIndexCallback.getCurrentIndex() == mLastPosition) {
                if (mHomeMainActivity instanceof IBindScrollListenerAction) {
                    ((IBindScrollListenerAction) mHomeMainActivity).onHandFreeScrollStateChanged();
                }
            } else {
                Logger.d(TAG,"has bean change tab...");
            }
        }
    }

    /**
     * Supplies the live selected index at run time; notifyChanged passes a lambda that reads
     * mCurrentIndex.
     */
    public interface CurrentIndexCallback {
        int getCurrentIndex();
    }
}
