/*
 * A D-pad driven list for a TV-style screen that keeps its selection as an adapter position
 * instead of giving focus to its children, because descendant focus is blocked once the adapter
 * has items. onKeyDown moves that position with row and column arithmetic, hands focus to a
 * neighbouring view at an edge, or plays a rebound when nothing takes it. Every move goes through
 * fireOnSelected, onItemSelectedEx and onItemSelected, which work out where the item will sit, fly
 * a separate frame view there, scroll the list by reflection and fade shade views at the two ends.
 * The frame and shade views are added to this list's parent, and their translations are in that
 * parent's coordinates. Scroll state and visible-range reports go to IBlockList listeners on each
 * scroll and on every lifecycle resume.
 */
package com.ralsadex.cyberui.core.base.widget.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ComponentActivity;
import androidx.leanback.WrapperVerticalGridView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.animer.utils.AnimerUtils;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with a selection focus frame that flies to the selected item
 * Provides two modes: ordinary mode, elastic linkage mode
 */
public class TclRecyclerView extends RecyclerView implements IBlockList, LifecycleObserver {
    /**
     * IBlockList listeners, kept apart from RecyclerView's own scroll listeners; the list is
     * created on the first addOnScrollListener(IBlockList.OnScrollListener) call and stays null
     * until then.
     */
    private List<IBlockList.OnScrollListener> onScrollListeners;
    private final String TAG = "devTclRecyclerView";

    /**
     * the selected adapter position
     */
    private int mSelectedAdapterPosition = 0;
    /**
     * the select focus rect (big) view, which follows the selected position
     */
    private View mSelectedRectView = null;
    /**
     * the select focus rect (big) flying time, which the selected position follows
     */
    private int mSelectedFlyTime = 500;
    /**
     * the select focus rect (big)'s flying interpolator  which the selected position follows
     */
    private Interpolator mSelectedFlyInterpolator = new DecelerateInterpolator();
    /**
     * use elastic linkage moving,elastic,Springback
     * the select focus rect (big) also moving, scrolling the Recyclerview
     */
    private boolean mIsRollWithElastic = false;

    /**
     * Receives onItemSelected with the rect computed by onItemSelected, and onNothingSelected on
     * focus loss, on an empty adapter or on a negative selection.
     */
    private OnItemSelectedListener mOnItemSelectedListener = null;
    /**
     * Called by performItemClick for Enter, D-pad center and a primary mouse button press; when it
     * is null, performItemClick returns false.
     */
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * spacing item decoration
     */
    private TclSpacingItemDecoration mTclSpacingItemDecoration = null;
    /**
     * focus rect size
     */
    private Rect mSelectedRectSize = null;
    /**
     * the focus rect fades in on its next move after focus was gained
     */
    private boolean isOnFocusShow = false;
    /**
     * if select focus rect (big)flying
     */
    private boolean mIsSelectRectFlying = false;
    /**
     * last item selected time/last item selected adapter position
     */
    private long mLastItemSelectedTime = 0, mLastItemSelectedAdaptPosition = -1;
    /**
     * last attached time, used to delay the selection dispatch after gaining focus
     */
    private long mLastAttachedTime = 0;
    /**
     * repeat press has one pressGapTime
     */
    private int mPressGapTime = 0;
    /**
     * last selected rect
     */
    private Rect mLastSelectedRect = null;
    /**
     * When false, overOutAnimator returns before any rebound, so edge presses that find no
     * neighbour do nothing visible.
     */
    private boolean mReboundEnable = true;
    /**
     * Enables Z order in vertical lists: left at a row start goes to the end of the previous row,
     * and right at a row end goes to the start of the next row.
     */
    private boolean isFocusMovedByZ = false;
    /**
     * shade views at the two ends of the list
     */
    //after init,these two view is attach to FrameLayout Parent
    private View mTopShadeView = null, mBottomShadeView = null;
    /**
     * Stays false until initShadeView has attached both shade views; while false, each
     * onItemSelected call tries again, and setShadeView resets it so a new pair gets attached.
     */
    private boolean mHasInitShadeView = false;
    /**
     * the shade size = item size * mShadeScale
     */
    private float mShadeScale = 0.5f;

    /**
     * Only onChanged is overridden, so focusability is re-evaluated after notifyDataSetChanged but
     * not after the item-range notifications, whose default handlers do nothing.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            Logger.d("devTclRecyclerView", "mAdapterDataObserver onChanged");
            // The check is posted, so it reads the adapter's item count on the next pass of the UI
            // thread and not at notification time.
            setFocusableByAdapter();
        }
    };

    /**
     * the adapter mAdapterDataObserver is registered with
     */
    private Adapter mObservedAdapter = null;

    /**
     * 是否是应用中的recyclerview
     */
    private boolean isApplicationRecycler = false;

    /**
     * is over out animator
     */
    private boolean isOverOutAnimator = true;

    public TclRecyclerView(Context context) {
        this(context, null);
    }

    public TclRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The list starts unfocusable so an empty list can't take focus; setFocusableByAdapter turns
     * focus on once items exist.
     */
    public TclRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        Log.i(TAG, "TclRecyclerView(Context context, AttributeSet attrs, int defStyle)");
        init();
    }

    private void init() {
        // This is RecyclerView's own addOnScrollListener (the argument is a
        // RecyclerView.OnScrollListener); it bridges state changes and scroll deltas to the
        // IBlockList listeners.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onScrollListeners != null) {
                    for (int i = onScrollListeners.size() - 1; i >= 0; i--) {
                        onScrollListeners.get(i).onScrollStateChanged(TclRecyclerView.this, newState);
                    }
                }
            }

            // Without @Override this still overrides RecyclerView.OnScrollListener.onScrolled, so
            // every scroll step, however small, recomputes and reports the visible range.
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onViewExposed();
            }
        });
    }

    /**
     * Listeners are walked from the end, so one that removes itself during the callback does not
     * make the loop skip another. It may also run before an adapter is set.
     */
    public void onViewExposed() {
        if (onScrollListeners != null) {
            for (int i = onScrollListeners.size() - 1; i >= 0; i--) {
                // The range is recomputed for each listener; the helpers return -1 for a layout
                // manager that is neither linear nor staggered.
                int firstVisibleItem = getFirstVisiblePos();
                int lastVisibleItem = getLastVisiblePos();
                int visibleItem;

                // A first and last position of 0 are reported as zero visible items; any other
                // range counts inclusively, so positions 3 to 7 give 5.
                if (firstVisibleItem == 0 && lastVisibleItem == 0) {
                    visibleItem = 0;
                } else {
                    visibleItem = lastVisibleItem - firstVisibleItem + 1;
                }
                onScrollListeners.get(i).onScroll(TclRecyclerView.this, firstVisibleItem, visibleItem);
            }
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // The pool change below applies only to view type 0.
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layout).getSpanCount();
            // For grids of 5 or more spans, a full row plus one view of type 0 can be kept for
            // reuse; for example, 6 spans keep 7 views instead of RecyclerView's default 5 per
            // type.
            if (getRecycledViewPool() != null && spanCount >= 5) {
                Log.i(TAG, "mRecyclerView.getRecycledViewPool()!=null");
                getRecycledViewPool().setMaxRecycledViews(0, spanCount + 1);
            }
        }
    }

    /**
     * For grid layouts, the count is padded to full rows and the animation
     * parameters are assigned from the last item backwards.
     */
    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // Applies only with an adapter and a GridLayoutManager; any other case falls back to the
        // default parameters.
        if (getAdapter() != null) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutAnimationController.AnimationParameters animationParameters = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
                if (animationParameters == null) {
                    animationParameters = new GridLayoutAnimationController.AnimationParameters();
                    params.layoutAnimationParameters = animationParameters;
                }
                //列数
                int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                //count padded to full rows
                int rows = count % columns == 0 ? count : (count / columns) * columns + columns;

                animationParameters.count = rows;
                animationParameters.index = index;
                animationParameters.columnsCount = columns;
                animationParameters.rowsCount = rows / columns;

                int invertedIndex = rows - 1 - index;
                animationParameters.column = columns - 1 - (invertedIndex % columns);
                animationParameters.row = animationParameters.rowsCount - 1 - invertedIndex / columns;
                return;
            }
        }
        super.attachLayoutAnimationParameters(child, params, index, count);
    }

    /**
     * @param adapter The new adapter to set, or null to set no adapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the old adapter first, so that adapter's later changes no
        // longer toggle this list's focusability.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
            mObservedAdapter = null;
        }
        super.setAdapter(adapter);
        Logger.d(TAG, "setAdapter adapter:" + adapter);
        if (adapter != null) {
            setFocusableByAdapter();
            // Registration follows the focusability check; that check is posted, so it still sees
            // this new adapter.
            adapter.registerAdapterDataObserver(mAdapterDataObserver);
            mObservedAdapter = adapter;

        }
    }

    /**
     * set isApplicationRecyclerView
     *
     * @param isApplicationRecycler
     */
    public void setIsApplicationRecyclerView(boolean isApplicationRecycler) {
        // When true, losing focus also cancels any pending actionFireOnSelected retry.
        this.isApplicationRecycler = isApplicationRecycler;
    }

    /**
     * @param isOverOutAnimator
     */
    public void setIsoverOutAnimator(boolean isOverOutAnimator) {
        // Only consulted for an up press on the first row of a vertical list; the other edge
        // rebounds ignore it.
        this.isOverOutAnimator = isOverOutAnimator;
    }

    /**
     * set the view focusable only when the adapter has items
     */
    private void setFocusableByAdapter() {
        // Posted so it runs after the current pass on the UI thread and reads whichever adapter is
        // set at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "setFocusableByAdapter getAdapter():" + getAdapter() + " getAdapter() count:" + (getAdapter() == null ? "null" : getAdapter().getItemCount()));
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    setFocusable(false);
                } else {
                    setFocusable(true);
                    // Blocking descendants keeps focus on the list itself, which is why selection
                    // is tracked by mSelectedAdapterPosition. Nothing here restores descendant
                    // focus when the adapter later empties.
                    setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
                }
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Log.i(TAG, "onGenericMotionEvent(MotionEvent event)=" + event);
        // A pointer wheel is turned into D-pad presses: a negative vertical axis value becomes
        // down, and zero or positive becomes up. The event is consumed either way.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    Log.i("fortest::onGenericMotionEvent", "down");
                    onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                } else {
                    Log.i("fortest::onGenericMotionEvent", "up");
                    onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                }
                return true;
            }
        }
        // Matches only when the primary button alone is held; the event is consumed even when no
        // child lies under the pointer.
        if (event.getButtonState() == MotionEvent.BUTTON_PRIMARY) {
            View child = findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                performItemClick(getChildViewHolder(child), getChildAdapterPosition(child), getChildItemId(child));
            }
            return true;
        } else {
            return super.onGenericMotionEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drag moves never reach RecyclerView, so touch dragging can't scroll the list, while down
        // and up still pass through.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) { //consume all MOVE events
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    /**
     * time of the last handled navigation key press
     */
    private static long mLastOnKeyDownTime = 0;


    /**
     * The timestamp field is static, so a press on any TclRecyclerView opens the gap window for
     * all instances.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown code:" + keyCode + " event:" + event.toString());

        // ignore key presses that come faster than mPressGapTime
        long diffTime = (System.currentTimeMillis() - mLastOnKeyDownTime);
        // Any key code that arrives inside the gap is consumed, not only navigation keys; with
        // mPressGapTime at its initial 0 no press is dropped.
        if (diffTime > 0 && diffTime < mPressGapTime) {
            Log.i(TAG, "pressGapTime:" + mPressGapTime);
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The timestamp is updated before the adapter checks, so a press on an empty list
                // still starts a gap window.
                mLastOnKeyDownTime = System.currentTimeMillis();
                Log.i(TAG, "onKeyDown code match lastOnKeyDownTime:" + mLastOnKeyDownTime);
                break;
        }

        if (getAdapter() == null) {
            return super.onKeyDown(keyCode, event);
        }
        boolean handled = false;
        int count = getAdapter().getItemCount();
        if (count == 0) {
            return super.onKeyDown(keyCode, event);
        }

        int columnsNum = 1;
        if (getLayoutManager() instanceof GridLayoutManager) {
            columnsNum = ((GridLayoutManager) this.getLayoutManager()).getSpanCount();
        }
        // The cast requires a LinearLayoutManager or subclass such as GridLayoutManager; any other
        // manager throws ClassCastException here.
        int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
        Log.i(TAG, "count:" + count + " columnsNum:" + columnsNum + " selectedAdapterPosition:" + mSelectedAdapterPosition + " orientation:" + orientation);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (orientation == RecyclerView.VERTICAL) {
                    // In a vertical grid, position divided by span count is the row. With 4
                    // columns, position 6 is in row 1, so up goes to 2; in row 0, focus leaves the
                    // list or the edge rebounds.
                    if (mSelectedAdapterPosition / columnsNum <= 0) {
                        handled = findNextFocusFromSelectedRect(View.FOCUS_UP);
                        if (!handled && isOverOutAnimator) {
                            overOutAnimator(this, 1);
                        }
                    } else {
                        mSelectedAdapterPosition -= columnsNum;
                        handled = true;
                    }
                } else {
                    // In a horizontal grid the spans stack vertically, so position mod span count
                    // is the slot within a column, and slot 0 is the top.
                    if (mSelectedAdapterPosition % columnsNum <= 0) {
                        handled = findNextFocusFromSelectedRect(View.FOCUS_UP);
                    } else {
                        mSelectedAdapterPosition--;
                        handled = true;
                    }
                }
                Log.i(TAG, "key new mSelectedAdapterPosition=" + mSelectedAdapterPosition);
                if (handled) {
                    dispatchOnItemSelected();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (orientation == RecyclerView.VERTICAL) {
                    // The last row is (count-1)/columns. With 10 items in 4 columns that is row 2;
                    // from position 5, down goes to 9, while from position 7 the target 11 is past
                    // the end, so it clamps to the last item, 9.
                    if (mSelectedAdapterPosition / columnsNum >= (count - 1) / columnsNum) {
                        handled = findNextFocusFromSelectedRect(View.FOCUS_DOWN);
                        if (!handled) {
                            overOutAnimator(this, 3);
                        }
                    } else {
                        if (mSelectedAdapterPosition + columnsNum < count) {
                            mSelectedAdapterPosition += columnsNum;
                        } else {
                            mSelectedAdapterPosition = count - 1;
                        }
                        handled = true;
                    }
                } else {
                    // Slot columns-1 is the bottom of a column in a horizontal grid, so down there
                    // hands focus out of the list.
                    if (mSelectedAdapterPosition % columnsNum >= (columnsNum - 1)) {
                        handled = findNextFocusFromSelectedRect(View.FOCUS_DOWN);
                    } else {
                        if (mSelectedAdapterPosition + 1 < count) {
                            mSelectedAdapterPosition++;
                            handled = true;
                        } else {
                            // At the last item of a partly filled column, down jumps to the bottom
                            // of the previous column: with 3 spans and 8 items, position 7 goes to
                            // 7-3+1=5. If that would not be above 0, nothing is handled.
                            if (mSelectedAdapterPosition - columnsNum + 1 > 0) {
                                mSelectedAdapterPosition = mSelectedAdapterPosition - columnsNum + 1;
                                handled = true;
                            }
                        }
                    }
                }
                Log.i(TAG, "key new mSelectedAdapterPosition=" + mSelectedAdapterPosition);
                if (handled) {
                    dispatchOnItemSelected();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.i(TAG, "KeyEvent.KEYCODE_DPAD_LEFT");
                if (orientation == RecyclerView.HORIZONTAL) {
                    // In a horizontal grid, position divided by span count is the column, so left
                    // moves back one whole column; column 0 hands focus out or rebounds.
                    if (mSelectedAdapterPosition / columnsNum > 0) {
                        Log.i(TAG, "KeyEvent.KEYCODE_DPAD_LEFT HORIZONTAL handled=true;");
                        mSelectedAdapterPosition -= columnsNum;
                        handled = true;
                    } else {
                        Log.i(TAG, "KeyEvent.KEYCODE_DPAD_LEFT HORIZONTAL handled=false;");
                        handled = findNextFocusFromSelectedRect(View.FOCUS_LEFT);
                        if (!handled) {
                            overOutAnimator(this, 0);
                        }
                    }
                } else {
                    // In Z order, the second condition lets left wrap from a row start to the
                    // previous row's end: with 4 columns, position 4 goes to 3. Row 0 never wraps.
                    if (mSelectedAdapterPosition % columnsNum > 0 ||
                            (isFocusMovedByZ && mSelectedAdapterPosition > 0 && mSelectedAdapterPosition / columnsNum > 0)
                    ) {
                        Log.i(TAG, "KeyEvent.KEYCODE_DPAD_LEFT V handled=true;");
                        mSelectedAdapterPosition--;
                        handled = true;
                    } else {
                        Log.i(TAG, "KeyEvent.KEYCODE_DPAD_LEFT V handled=false;");
                        handled = findNextFocusFromSelectedRect(View.FOCUS_LEFT);
                        if (!handled) {
                            overOutAnimator(this, 0);
                        }
                    }
                }
                Log.i(TAG, "key new mSelectedAdapterPosition=" + mSelectedAdapterPosition);
                if (handled) {
                    dispatchOnItemSelected();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (orientation == RecyclerView.HORIZONTAL) {
                    // Mirrors down in a vertical grid: a move into a partly filled last column
                    // clamps to count-1.
                    if (mSelectedAdapterPosition / columnsNum < (count - 1) / columnsNum) {
                        if (mSelectedAdapterPosition + columnsNum < count) {
                            mSelectedAdapterPosition += columnsNum;
                        } else {
                            mSelectedAdapterPosition = count - 1;
                        }
                        handled = true;
                    } else {
                        handled = findNextFocusFromSelectedRect(View.FOCUS_RIGHT);
                        if (!handled) {
                            overOutAnimator(this, 2);
                        }
                    }
                } else {
                    if (mSelectedAdapterPosition % columnsNum < (columnsNum - 1)) {
                        // In a partly filled last row, right at the final item jumps to the end of
                        // the previous row unless Z order is on: with 4 columns and 7 items,
                        // position 6 goes to 3.
                        if (mSelectedAdapterPosition + 1 < count) {
                            mSelectedAdapterPosition += 1;
                            handled = true;
                        } else {
                            if (!isFocusMovedByZ) {
                                if (mSelectedAdapterPosition - columnsNum + 1 > 0) {
                                    mSelectedAdapterPosition = mSelectedAdapterPosition - columnsNum + 1;
                                    handled = true;
                                }
                            }
                        }
                    } else if (isFocusMovedByZ && (mSelectedAdapterPosition / columnsNum < count / columnsNum) && (mSelectedAdapterPosition < count - 1)) {
                        // Z order: move from the end of a row to the start of the next one
                        mSelectedAdapterPosition++;
                        handled = true;
                    } else {
                        handled = findNextFocusFromSelectedRect(View.FOCUS_RIGHT);
                    }
                    // This rebound also follows a failed focus search in the branch above, so an
                    // unhandled right press in a vertical list always reaches overOutAnimator.
                    if (!handled) {
                        overOutAnimator(this, 2);
                    }
                }
                Log.i(TAG, "key new mSelectedAdapterPosition=" + mSelectedAdapterPosition);
                if (handled) {
                    dispatchOnItemSelected();
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                int adapterPosition = mSelectedAdapterPosition;
                // Only a bound view holder can be clicked; when the selected item is off screen,
                // the press stays unhandled and falls through to the default key handling.
                RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(adapterPosition);
                if (viewHolder != null) {
                    View view = viewHolder.itemView;
                    performItemClick(viewHolder, adapterPosition, getChildItemId(view));
                    handled = true;
                } else {
                    Log.e(TAG, "dispatchKeyEvent(KeyEvent event), viewHolder==null");
                }
                break;
        }
        if (handled) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // Confirm keys pass a fixed sound id to playSound, while moves let TCLSoundUtils
                // pick a sound from the key event.
                TCLSoundUtils.playSound(getContext(), 16);
            } else {
                TCLSoundUtils.playKeyEventSound(getContext(), event);
            }
        } else {
            // Unhandled keys, including edges where no view took focus, get RecyclerView's default
            // handling.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private boolean findNextFocusFromSelectedRect(int direction) {
        Log.i(TAG, "findNextFocusFromSelectedRect(int direction),findNextFocusFromSelectedRect(int direction),direction=" + direction);
        // The source rect for the focus search is this whole list's visible area in window
        // coordinates, not the selected item's bounds.
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        if (this.mLastSelectedRect == null) {
            this.mLastSelectedRect = new Rect(0, 0, 0, 0);
        }
        // Find User Set Next Focus
        View newFocusView = findUserSetNextFocus(this, this.getRootView(), direction);
        Log.i(TAG, "part 1 newFocusView:" + newFocusView);
        if (newFocusView == null) {
            // find AutoNext Focus
            newFocusView = FocusFinder.getInstance().findNextFocusFromRect((ViewGroup) this.getRootView(), rect, direction);
        }
        Log.i(TAG, "part 2 newFocusView:" + newFocusView);
        if (newFocusView != null) {
            // the rect is the global visible rect, not a local one
            if (newFocusView instanceof WrapperVerticalGridView) {
                Log.i(TAG, "err case , dev mark return false");
                return false;
            }
            // The result of requestFocus is not checked; finding a view is enough to report the
            // press as handled.
            newFocusView.requestFocus(direction, rect);
            if (newFocusView instanceof TextView) {
                Log.i(TAG, "newFocusView.requestFocus(View.FOCUS_UP, rect):" + ((TextView) newFocusView).getText());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Calls View's hidden findUserSetNextFocus by reflection. Any exception, such as a missing or
     * inaccessible method, is printed and gives null, which makes the caller fall back to
     * FocusFinder.
     */
    private static View findUserSetNextFocus(View child2find, View root, int direction) {
        View newFocusView = null;
        try {
            String clspath = "android.view.View";
            Class<?> vclass = Class.forName(clspath);
            Method findUserSetNextFocus = vclass.getDeclaredMethod("findUserSetNextFocus", View.class, Integer.TYPE);
            findUserSetNextFocus.setAccessible(true);
            newFocusView = (View) findUserSetNextFocus.invoke(child2find, root, direction);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFocusView;
    }

    /**
     * Returns true only when a click listener is set, but the accessibility click event is sent
     * for any holder with an item view, with or without a listener.
     */
    public boolean performItemClick(RecyclerView.ViewHolder vh, final int position, long id) {
        boolean result = false;
        if (mOnItemClickListener != null) {
            result = true;
            mOnItemClickListener.onItemClick(this, vh, position, id);
        }

        if (vh != null && vh.itemView != null) {
            vh.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
        return result;
    }

    /**
     * Called when the focus state of a view has changed.
     *
     * @param gainFocus     True if the View has focus; false otherwise.
     * @param direction     The direction focus has moved when requestFocus()
     *                      is called to give this view focus. Values are {@link #FOCUS_UP},
     *                      {@link #FOCUS_DOWN}, {@link #FOCUS_LEFT}, {@link #FOCUS_RIGHT},
     *                      or {@link #FOCUS_BACKWARD} if the focus was transferred via the tab
     *                      key, or 0
     *                      if not applicable.
     * @param previouslyFocusedRect The rectangle (in this View's coordinate system)
     *                              to give a
     *                              finer grained hint about where focus is coming from. May be null
     *                              if there is no hint.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.i(TAG, "onFocusChanged(),gainFocus=" + gainFocus);
        if (gainFocus) {
            if (mSelectedRectView != null) {
                Log.i(TAG, "onFocusChanged(),mSelectedRectView!=null");
                //remove from parent & add to parent for position z
                if (mSelectedRectView.getParent() != null && mSelectedRectView.getParent() != this.getParent()) {
                    ((ViewGroup) mSelectedRectView.getParent()).removeView(mSelectedRectView);
                }
                if (mSelectedRectView.getParent() == null) {
                    //add to parent,give new z index
                    ((ViewGroup) this.getParent()).addView(mSelectedRectView);
                }

                this.mSelectedRectView.setVisibility(View.INVISIBLE);

                //set layout params with gravity=left
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                        this.mSelectedRectSize.right - this.mSelectedRectSize.left - ((View) this.getParent()).getPaddingLeft(),
                        this.mSelectedRectSize.bottom - this.mSelectedRectSize.top - ((View) this.getParent()).getPaddingTop(),
                        Gravity.LEFT);
                this.mSelectedRectView.setLayoutParams(frameLayoutParams);
            } else {
                Log.i(TAG, "mSelectedRectView==null");
            }
            // Makes the next selectRectFlyTo jump and fade in instead of flying from wherever the
            // frame last was.
            this.isOnFocusShow = true;
            // wait until 150ms after attach have passed, otherwise 10ms
            long delayTime = 150;
            long lastWindowAttachedTime = System.currentTimeMillis() - this.mLastAttachedTime;
            // Within 150 ms of attaching, the wait is the remainder: attached 40 ms ago gives 110
            // ms. Later, or when the clock reads earlier than the attach time, the wait is 10 ms.
            if (lastWindowAttachedTime < 150 && lastWindowAttachedTime >= 0) {
                delayTime = 150 - lastWindowAttachedTime;
            } else {
                delayTime = 10;
            }
            Log.i(TAG, "delayTime=" + delayTime);
            // After the delay, the frame is moved to the current selection first and only then
            // shown, so it appears at the item and not at its old place.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TclRecyclerView.this.dispatchOnItemSelected();

                    if (TclRecyclerView.this.mSelectedRectView != null) {
                        TclRecyclerView.this.mSelectedRectView.setVisibility(View.VISIBLE);
                        Log.i(TAG, "onFocusChanged(),mSelectedRectView!=null,mSelectedRectView.setVisibility(View.VISIBLE);");
                    }
                }
            }, delayTime);
        } else {
            if (this.mSelectedRectView != null) {
                Log.i(TAG, "mSelectedRectView.getWidth()" + this.mSelectedRectView.getWidth());
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.mSelectedRectView, "alpha", 1, 0);
                animator.setInterpolator(mSelectedFlyInterpolator);
                animator.setDuration(mSelectedFlyTime);
                animator.start();
                // Reset so that regaining focus on the same item is not swallowed by the duplicate
                // guard in onItemSelectedEx.
                this.mLastItemSelectedAdaptPosition = -1;
            }
            if (isApplicationRecycler) {
                // Only application lists cancel a queued retry here; in other lists a retry
                // already posted still fires after focus is lost.
                this.removeCallbacks(this.actionFireOnSelected);
            }
            if (this.mOnItemSelectedListener != null) {
                this.mOnItemSelectedListener.onNothingSelected(this);
            }
        }
    }

    private void dispatchOnItemSelected() {
        fireOnSelected();
    }

    /**
     * A single shared instance, so removeCallbacks before each postDelayed keeps at most one retry
     * queued.
     */
    private Runnable actionFireOnSelected = new Runnable() {
        @Override
        public void run() {
            fireOnSelected();
        }
    };

    private void fireOnSelected() {
        int selection = this.getSelectedAdapterPosition();
        Log.i(TAG, "fireOnSelected()，selection=" + selection);
        // An empty adapter or a negative selection reports nothing selected and starts no retry.
        if (this.getAdapter() == null || this.getAdapter().getItemCount() <= 0 || selection < 0) {
            if (this.mOnItemSelectedListener != null) {
                this.mOnItemSelectedListener.onNothingSelected(this);
            }
        } else {
            Rect rect = this.onItemSelectedEx(null, selection);
            //rect maybe null
            if (rect == null) {
                Log.e(TAG, "rect==null");
                this.removeCallbacks(actionFireOnSelected);
                this.postDelayed(actionFireOnSelected, 10);
                return;
            }
            if (mOnItemSelectedListener != null) {
                RecyclerView.ViewHolder viewHolder = this.findViewHolderForAdapterPosition(mSelectedAdapterPosition);
                if (viewHolder != null) {
                    Log.i(TAG, "fireOnSelected() viewHolder!=null");
                    this.removeCallbacks(actionFireOnSelected);
                    this.mOnItemSelectedListener.onItemSelected(this, viewHolder, selection,
                            this.getAdapter().getItemId(selection), rect);
                } else {
                    Log.e(TAG, "fireOnSelected() viewHolder==null");
                    //notify the rect now, retry until the view holder is available
                    this.mOnItemSelectedListener.onItemSelected(this, null, selection, 0, rect);
                    this.removeCallbacks(actionFireOnSelected);
                    this.postDelayed(actionFireOnSelected, 10);
                }
            }
        }
    }

    /**
     * Re-runs placement for the current selection once a fly has ended, to correct the frame after
     * the scroll settles.
     */
    Runnable onItemSelectedRunnable = new Runnable() {
        @Override
        public void run() {
            onItemSelectedEx(null, mSelectedAdapterPosition);
        }
    };

    private Rect onItemSelectedEx(View view, int adaptPosition) {
        long limitTimeGap = System.currentTimeMillis() - mLastItemSelectedTime;
        // Same position within mSelectedFlyTime-20 ms is dropped, and the time is not updated, so
        // retries eventually pass. With 500 ms, a repeat at 300 ms returns null; a different
        // position at 300 ms runs now and again at 510 ms.
        if (mLastItemSelectedAdaptPosition == adaptPosition && limitTimeGap > 0 && limitTimeGap < this.mSelectedFlyTime - 20) {
            Log.i(TAG, "onItemSelectedEx(),lastItemSelectedAdaptPosition==adaptPosition&&");
            return null;
        } else if ((limitTimeGap > 0 && limitTimeGap < this.mSelectedFlyTime)
                || Math.abs(TclRecyclerView.this.getTranslationX() - 0) > 0.001F
                || Math.abs(TclRecyclerView.this.getTranslationY() - 0) > 0.001F
        ) {
            // re-run the selection once the current fly has finished
            removeCallbacks(onItemSelectedRunnable);
            postDelayed(onItemSelectedRunnable, mSelectedFlyTime + 10);
        }
        mLastItemSelectedTime = System.currentTimeMillis();
        mLastItemSelectedAdaptPosition = adaptPosition;
        //do the work
        mLastSelectedRect = onItemSelected(view, adaptPosition);
        return mLastSelectedRect;
    }

    /**
     * Moves the selection rect to the item at the given position and scrolls the list so it stays centered.
     *
     * @return the new rect of the selection, or null if it could not be computed
     */
    private Rect onItemSelected(View view, int position) {
        Log.d(TAG, "onItemSelected, position= " + position);

        if (this.getAdapter() == null) {
            return null;
        }

        int count = this.getAdapter().getItemCount();
        int columnsNum = 1;
        if (this.getLayoutManager() instanceof GridLayoutManager) {
            columnsNum = ((GridLayoutManager) this.getLayoutManager()).getSpanCount();
        }
        int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();

        // Both callers in this class pass null, so a sample view from the first visible row is
        // used. Its column matches the selection's: with 4 columns, first visible 8 and selection
        // 13, the sample is 9. If it isn't bound yet the result is null and the caller retries.
        View v = view;
        int viewPosition = position;
        if (v == null || v.getWidth() == 0) {
            Log.i(TAG, "view==null||view.getWidth()==0");
            int firstPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int examplePosition = firstPosition + (mSelectedAdapterPosition % columnsNum);
            Log.i(TAG, "firstPosition=" + firstPosition + " examplePosition=" + examplePosition);
            RecyclerView.ViewHolder viewHolder = this.findViewHolderForAdapterPosition(examplePosition);
            if (viewHolder == null) {
                Log.e(TAG, "viewHolder==null,examplePosition=" + examplePosition);
                return null;
            } else {
                View exampleView = viewHolder.itemView;
                if (exampleView == null) {
                    Log.e(TAG, "exampleView==null");
                    return null;
                } else {
                    v = exampleView;
                    viewPosition = examplePosition;
                }
            }
        }
        int itemWidth;
        int itemHeight;
        int spacing = 0;
        Log.i(TAG, "onItemSelected(View v),view.getX()=" + v.getY());

        //bind big rect width/height with the child view size
        if (this.mSelectedRectView != null) {
            if (this.mSelectedRectSize != null) {
                this.mSelectedRectView.setRight(mSelectedRectSize.width());
                this.mSelectedRectView.setBottom(mSelectedRectSize.height());
            } else {
                this.mSelectedRectView.setRight(v.getWidth());
                this.mSelectedRectView.setBottom(v.getHeight());
            }
            Log.i(TAG, "onItemSelected right:" + this.mSelectedRectView.getRight() + " bottom:" + this.mSelectedRectView.getBottom());
            //如果焦点在这个RecyclerView里，那就显示
            if (this.isFocused()) {
                this.mSelectedRectView.setVisibility(View.VISIBLE);
            }
        }
        // Only the scroll axis pitch includes the decoration's spacing: a 200 px tall item with 20
        // px vertical spacing gives a 220 px pitch in a vertical list.
        if (orientation == RecyclerView.VERTICAL) {
            //must notice the spacing is between two child
            if (getTclSpacingItemDecoration() != null) {
                spacing = getTclSpacingItemDecoration().verticalSpacing;
                Log.i(TAG, "verticalSpacing =" + spacing);
            }
            itemWidth = v.getWidth();
            itemHeight = v.getHeight() + spacing;
        } else {
            if (getTclSpacingItemDecoration() != null) {
                spacing = getTclSpacingItemDecoration().horizontalSpacing;
                Log.i(TAG, "verticalSpacing =" + spacing);
            }
            itemWidth = v.getWidth() + spacing;
            itemHeight = v.getHeight();
        }

        int recyclerViewLength;
        if (orientation == RecyclerView.VERTICAL) {
            recyclerViewLength = this.getHeight();
        } else {
            recyclerViewLength = this.getWidth();
        }
        // item size along the scroll direction, spacing included
        int itemItemWidth = orientation == RecyclerView.VERTICAL ? itemHeight : itemWidth;
        // Shade thickness is pitch times mShadeScale, for example 220 * 0.5 = 110 px.
        if (!this.mHasInitShadeView) {
            this.initShadeView((int) (itemItemWidth * this.mShadeScale));
        }

        Rect result = null;

        // Rows are counted along the scroll axis, so in a horizontal list a row here is a column
        // of items.
        int selectedRow = position / columnsNum;
        int countRow = (count - 1) / columnsNum;

        // With pitch 220, selected row 3 and last row 9, these are 770 and 1430. Their sum is
        // always the full content length, (countRow+1)*pitch = 2200.
        float focusCenterToListTop = itemItemWidth * (selectedRow + 0.5F);
        float focusCenterToListBottom = (countRow - selectedRow + 0.5F) * itemItemWidth;
        Log.i(TAG, "itemHeight:" + itemItemWidth + " columnsNum:" + columnsNum + " count:" + count + " focusCenterToListTop:" + focusCenterToListTop + " focusCenterToListBottom:" + focusCenterToListBottom + "itemHeight:" + itemItemWidth + " recyclerViewHeight:" + recyclerViewLength);

        float flyDistanceX;
        float flyDistanceY;
        // All content fits, so nothing scrolls: the frame goes to the item's own offset minus the
        // current scroll, and both shades fade out.
        if (focusCenterToListTop + focusCenterToListBottom <= recyclerViewLength) {
            Log.i(TAG, "focusCenterToListTop+focusCenterToListBottom<=recyclerViewLength");
            if (orientation == RecyclerView.VERTICAL) {
                //reset imgSelectedRect in global rect
                flyDistanceY = this.getY() + itemItemWidth * selectedRow - this.getScrollY();
                flyDistanceX = this.getX() + v.getX();
                selectRectFlyTo(flyDistanceX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                //record real move x,y
                result = new Rect((int) flyDistanceX, (int) flyDistanceY, (int) flyDistanceX + v.getWidth(), (int) flyDistanceY + v.getHeight());
            } else {
                //reset imgSelectedRect in global rect
                flyDistanceY = this.getY() + v.getY();
                flyDistanceX = this.getX() + itemItemWidth * selectedRow - this.getScrollX();
                selectRectFlyTo(flyDistanceX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                //record real move x,y
                result = new Rect((int) flyDistanceX, (int) flyDistanceY, (int) flyDistanceX + v.getWidth(), (int) flyDistanceY + v.getHeight());
            }

            //add shade
            hideAlpha(this.mTopShadeView);
            hideAlpha(this.mBottomShadeView);
        } else {
            int topItemPosition = 0;
            int topItemOffset = 0;
            // Far from both ends the item is centered. For a 1000 px list and pitch 220, the
            // offset is 500-110=390, so the top row is 3-1=2 with a remaining 170 px. The frame
            // goes to 220*(3-2)+170=390, whose center is 500.
            if (focusCenterToListTop > recyclerViewLength / 2 && focusCenterToListBottom > recyclerViewLength / 2) {
                Log.i(TAG, "itemCenterfromTop>recyclerView.getHeight()/2&&itemCenterfromTop<recyclerView.getHeight()/2");

                topItemOffset = recyclerViewLength / 2 - itemItemWidth / 2;
                topItemPosition = (selectedRow - topItemOffset / itemItemWidth) * columnsNum;
                topItemOffset %= itemItemWidth;
                Log.i(TAG, "topItemOffset=" + (float) topItemOffset);
                Log.i(TAG, "scrollToPositionWithOffset,topItemPosition=" + (float) topItemPosition + ",topItemOffset=" + (float) topItemOffset);
                if (orientation == RecyclerView.VERTICAL) {
                    flyDistanceY =
                            itemItemWidth * (selectedRow - (float) topItemPosition / (float) columnsNum) + topItemOffset + this.getY() - this.getScrollY();
                    flyDistanceX = this.getX() + v.getX();
                    selectRectFlyTo(flyDistanceX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                    result = new Rect((int) flyDistanceX, (int) flyDistanceY, (int) flyDistanceX + v.getWidth(), (int) flyDistanceY + v.getHeight());
                    //fly in
                    this.smoothScrollByViewFlinger(this, 0, -(int) (flyDistanceY - (this.getY() + v.getY() + itemItemWidth * (selectedRow - viewPosition / columnsNum))), this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                } else {
                    flyDistanceY = this.getY() + v.getY();
                    flyDistanceX =
                            itemItemWidth * (selectedRow - (float) topItemPosition / (float) columnsNum) + topItemOffset + this.getX() - this.getScrollX();
                    selectRectFlyTo(flyDistanceX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                    result = new Rect((int) flyDistanceX, (int) flyDistanceY, (int) flyDistanceX + v.getWidth(), (int) flyDistanceY + v.getHeight());
                    this.smoothScrollByViewFlinger(this, -(int) (flyDistanceX - (this.getX() + v.getX() + itemItemWidth * (selectedRow - viewPosition / columnsNum))), 0, this.mSelectedFlyTime,
                            this.mSelectedFlyInterpolator);
                }
                //add shade
                showAlpha(this.mTopShadeView);
                showAlpha(this.mBottomShadeView);
            } else if (focusCenterToListTop <= recyclerViewLength / 2) {
                Log.i(TAG, "itemCenterfromTop <= recyclerViewHeight/2");
                topItemPosition = 0;
                topItemOffset = 0;
                Log.i(TAG, "scrollToPositionWithOffset,topItemPosition=" + topItemPosition + ",topItemOffset=" + topItemOffset);

                if (orientation == RecyclerView.VERTICAL) {
                    //reset imgSelectedRect in global rect
                    flyDistanceY = this.getY() + itemItemWidth * selectedRow - this.getScrollY();
                    flyDistanceX = this.getX() + v.getX();
                    selectRectFlyTo(flyDistanceX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                    result = new Rect((int) flyDistanceX, (int) flyDistanceY, (int) flyDistanceX + v.getWidth(), (int) flyDistanceY + v.getHeight());
                    // fly in
                    this.smoothScrollByViewFlinger(this, 0, -(int) (flyDistanceY - (this.getY() + v.getY() + itemItemWidth * (selectedRow - viewPosition / columnsNum))), this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                } else {
                    flyDistanceX = this.getX() + itemItemWidth * selectedRow - this.getScrollX();
                    flyDistanceY = this.getY() + v.getY();
                    selectRectFlyTo(flyDistanceX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                    result = new Rect((int) flyDistanceX, (int) flyDistanceY, (int) flyDistanceX + v.getWidth(), (int) flyDistanceY + v.getHeight());
                    this.smoothScrollByViewFlinger(this, -(int) (flyDistanceX - (this.getX() + v.getX() + itemItemWidth * (selectedRow - viewPosition / columnsNum))), 0, this.mSelectedFlyTime,
                            this.mSelectedFlyInterpolator);
                }

                //add shade
                hideAlpha(this.mTopShadeView);
                showAlpha(this.mBottomShadeView);
            } else if (focusCenterToListBottom <= recyclerViewLength / 2) {
                Log.i(TAG, "itemCentertoBottom <= recyclerViewHeight/2");
                // Near the end the last row is aligned with the list end. For length 1000, pitch
                // 220, spacing 20 and last row 9: 1000/220=4, so the top row is 9-3=6 and the
                // offset is 1000%220+20=140. Row 8 lands at 220*2+140=580.
                topItemPosition = (countRow - (recyclerViewLength / itemItemWidth - 1)) * columnsNum;
                topItemOffset = (recyclerViewLength % itemItemWidth) + spacing;
                Log.i(TAG, "scrollToPositionWithOffset,topItemPosition=" + (float) topItemPosition + ",topItemOffset=" + (float) topItemOffset);
                if (orientation == RecyclerView.VERTICAL) {
                    float distanceToScrollY =
                            itemItemWidth * (selectedRow - (float) topItemPosition / (float) columnsNum) + topItemOffset + this.getY() - this.getScrollY();
                    flyDistanceX = this.getX() + v.getX();
                    selectRectFlyTo(flyDistanceX, distanceToScrollY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                    result = new Rect((int) flyDistanceX, (int) distanceToScrollY, (int) flyDistanceX + v.getWidth(), (int) distanceToScrollY + v.getHeight());
                    //fly in
                    this.smoothScrollByViewFlinger(this, 0, -(int) (distanceToScrollY - (this.getY() + v.getY() + itemItemWidth * (selectedRow - viewPosition / columnsNum))), this.mSelectedFlyTime, this.mSelectedFlyInterpolator);

                } else {
                    float distanceToScrollX =
                            itemItemWidth * (selectedRow - (float) topItemPosition / (float) columnsNum) + topItemOffset + this.getX() - this.getScrollX();
                    flyDistanceY = this.getY() + v.getY();
                    selectRectFlyTo(distanceToScrollX, flyDistanceY, this.mSelectedFlyTime, this.mSelectedFlyInterpolator);
                    result = new Rect((int) distanceToScrollX, (int) flyDistanceY, (int) distanceToScrollX + v.getWidth(), (int) flyDistanceY + v.getHeight());
                    this.smoothScrollByViewFlinger(this, -(int) (distanceToScrollX - (this.getX() + v.getX() + itemItemWidth * (selectedRow - viewPosition / columnsNum))), 0, this.mSelectedFlyTime,
                            this.mSelectedFlyInterpolator);
                }
                //add shade
                showAlpha(this.mTopShadeView);
                hideAlpha(this.mBottomShadeView);
            }
        }
        // Outside the early returns, every branch sets result, since at least one end is always
        // within half the length when the middle case fails.
        return result;
    }

    private void selectRectFlyTo(float x, float y, int flyTime, Interpolator interpolator) {
        Log.i(TAG, "selectRectFlyTo x:" + x + " y:" + y);
        // A positive translation of the list on either axis leaves the frame where it is; only
        // positive values are checked here, unlike the absolute check in onItemSelectedEx.
        if (mSelectedRectView != null && ((this.getTranslationX() - 0) > 0.001F || (this.getTranslationY() - 0) > 0.001F)) {
            Log.i(TAG, "selectRectFlyTo,mSelectedRectView==null");
        } else if (mSelectedRectView != null) {
            if (this.mSelectedRectSize != null) {
                // mSelectedRectSize's left and top act as insets from the item: a left of -12
                // moves the frame 12 px left of the item so it can enclose it.
                x += this.mSelectedRectSize.left;
                y += this.mSelectedRectSize.top;
            }
            // An unfocused list just places the frame, and no animation runs.
            if (!TclRecyclerView.this.isFocused()) {
                Log.i(TAG, "selectRectFlyTo,!TclRecyclerView.this.isFocused");
                this.mSelectedRectView.setTranslationX(x);
                this.mSelectedRectView.setTranslationY(y);
            } else {
                if (this.isOnFocusShow) {
                    Log.i(TAG, "focusFlyTo,isOnFocusShow=" + this.isOnFocusShow);
                    this.mSelectedRectView.setTranslationX(x);
                    this.mSelectedRectView.setTranslationY(y);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(this.mSelectedRectView, "alpha", 0, 1);
                    animator.setInterpolator(interpolator);
                    animator.setDuration(flyTime);
                    animator.start();
                    this.isOnFocusShow = false;
                } else {
                    //bind fly begin and end
                    AnimatorSet animatorSet = new AnimatorSet();

                    List<Animator> animatorList = new ArrayList<>();

                    ObjectAnimator animatorX =
                            ObjectAnimator.ofFloat(this.mSelectedRectView, "translationX", this.mSelectedRectView.getTranslationX(), x);
                    animatorList.add(animatorX);

                    ObjectAnimator animatorY =
                            ObjectAnimator.ofFloat(this.mSelectedRectView, "translationY", this.mSelectedRectView.getTranslationY(), y);
                    animatorList.add(animatorY);

                    animatorSet.playTogether(animatorList.toArray(new Animator[animatorList.size()]));

                    // The frame flies from its current translation to the target on both axes
                    // together; mIsSelectRectFlying stays true during the fly, and overOutAnimator
                    // and showInitAnimator skip their work while it is true.
                    animatorSet.setInterpolator(interpolator);
                    animatorSet.setDuration(flyTime);

                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            TclRecyclerView.this.mIsSelectRectFlying = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            TclRecyclerView.this.mIsSelectRectFlying = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            TclRecyclerView.this.mIsSelectRectFlying = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animatorSet.start();
                }
            }
        } else {
            Log.i(TAG, "selectRectFlyTo,mSelectedRectView==null");
        }
    }

    /**
     * Scrolls through RecyclerView's private mViewFlinger by reflection so that the given
     * duration and interpolator are used, then plays the elastic effect if enabled.
     */
    private void smoothScrollByViewFlinger(RecyclerView recyclerView, int dx, int dy, int duration, Interpolator interpolator) {
        // Scrolls through RecyclerView's private mViewFlinger with its smoothScrollBy(int, int,
        // int, Interpolator), so the scroll uses the fly time and interpolator. If reflection
        // fails the error is printed, no scroll happens, and the elastic effect below still runs.
        Log.i(TAG, "smoothScrollByViewFlinger(),dx=" + dx + ",dy=" + dy);

        // A zero delta returns before the elastic effect as well.
        if (dx == 0 && dy == 0) {
            return;
        }
        try {
            Field viewFlingerField = RecyclerView.class.getDeclaredField("mViewFlinger");
            viewFlingerField.setAccessible(true);
            Object viewFlinger = viewFlingerField.get(recyclerView);

            //void smoothScrollBy(int dx, int dy, int duration,Interpolator interpolator);
            Method method = viewFlinger.getClass().
                    getDeclaredMethod("smoothScrollBy", Integer.TYPE, Integer.TYPE, Integer.TYPE, Interpolator.class);
            method.setAccessible(true);
            method.invoke(viewFlinger, dx, dy, duration, interpolator);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!this.mIsRollWithElastic) {
            return;
        } else {
            int columnsNum = 1;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                columnsNum = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            }
            ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
            // Elastic rows come from child index among attached views, not adapter position, and
            // the same row grouping is used for horizontal moves.
            int count = recyclerView.getChildCount();
            int showRow = (count - 1) / columnsNum;
            // The elastic effect needs at least two rows of attached children.
            if (showRow == 0) {
                Log.i(TAG, "showRow==0");
                return;
            }
            List<Animator> animatorList = new ArrayList<>();
            Log.i(TAG, "jjj dy=" + dy);
            for (int i = 0; i < count; ++i) {
                View item = recyclerView.getChildAt(i);
                int row = i / columnsNum;
                int col = i % columnsNum;
                if (dy != 0) {
                    float spaceDy = 0;
                    if (dy > 0) {
                        // For dy 100 with showRow 3, rows 0 to 3 get -20, -15, -10 and -5, so
                        // earlier rows lag more; for dy -100 the next branch gives +5 up to +20,
                        // so later rows lag more.
                        spaceDy = (-(showRow - row + 1F) / ((float) showRow + 1F)) * (dy / 5F);
                    } else if (dy < 0) {
                        spaceDy = (-(row + 1F) / ((float) showRow + 1F)) * (dy / 5F);
                    } else {
                        spaceDy = 0;
                    }
                    Log.i(TAG, "jjj spaceDy=" + spaceDy);
                    // Each child moves from its current offset to the lag value and back to 0,
                    // giving the spring-back.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(item, "translationY", item.getTranslationY(), spaceDy, 0);
                    animatorList.add(objectAnimator);
                }

                if (dx != 0) {
                    float spaceDx = 0;
                    if (dx > 0) {
                        spaceDx = (-(showRow - row + 1F) / ((float) showRow + 1F)) * (dx / 5F);
                    } else if (dx < 0) {
                        spaceDx = (-(row + 1F) / ((float) showRow + 1F)) * (dx / 5F);
                    } else {
                        spaceDx = 0;
                    }
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(item, "translationX", item.getTranslationX(), spaceDx, 0);
                    animatorList.add(objectAnimator);
                }
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorList);
            animatorSet.setInterpolator(this.mSelectedFlyInterpolator);
            animatorSet.setDuration(this.mSelectedFlyTime);
            animatorSet.start();
        }
    }

    /**
     * Plays the rebound animation on an edge item.
     *
     * @param orient rebound direction: 0 left, 1 up, 2 right, 3 down
     */
    private void overOutAnimator(RecyclerView recyclerView, int orient) {
        Log.i(TAG, "overOutAnimator(),orient" + orient);
        // No rebound while the frame is flying or when rebound is turned off.
        if (mIsSelectRectFlying) {
            return;
        } else if (!mReboundEnable) {
            return;
        }

        LinearLayoutManager manager = (LinearLayoutManager) this.getLayoutManager();
        // Every caller passes this, so both managers are the same object.
        LinearLayoutManager managerOfParent = (LinearLayoutManager) recyclerView.getLayoutManager();
        int orientationOfParent = managerOfParent.getOrientation();
        int firstPosition = -1;
        // A horizontal list rebounds the first visible item for left and the last visible one
        // otherwise, whatever the selection is.
        if (orientationOfParent == RecyclerView.HORIZONTAL) {
            if (orient == 0) {
                firstPosition = manager.findFirstVisibleItemPosition();
            } else {
                firstPosition = manager.findLastVisibleItemPosition();
            }
        } else {
            if (manager instanceof GridLayoutManager) {
                firstPosition = getSelectedAdapterPosition();

            } else {
                // RecyclerView.VERTICAL equals 1, the up code, so a vertical linear list rebounds
                // only on up or down; left and right leave -1 and return.
                if (orient == VERTICAL || orient == 3) {
                    firstPosition = this.getSelectedAdapterPosition();
                }
            }
        }
        Log.i(TAG, "firstPosition=" + firstPosition);
        if (firstPosition < 0) {
            return;
        } else {
            // The item must be bound; otherwise no rebound plays.
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
            if (viewHolder == null) {
                return;
            } else {
                View itemView = viewHolder.itemView;
                AnimerUtils.rebound(getContext(), itemView, orient);
                return;
            }
        }
    }

    /**
     * Slides the list in from a third of its height or width back to 0; while the translation is
     * positive, selectRectFlyTo leaves the frame in place.
     */
    @Deprecated
    public void showInitAnimator() {
        if (mIsSelectRectFlying) {
            return;
        }
        ObjectAnimator animator = null;

        int orientation = ((LinearLayoutManager) this.getLayoutManager()).getOrientation();
        if (orientation == RecyclerView.VERTICAL) {
            animator = ObjectAnimator.ofFloat(this, "translationY", this.getHeight() / 3, 0);
        } else {
            animator = ObjectAnimator.ofFloat(this, "translationX", this.getWidth() / 3, 0);
        }

        if (animator != null) {
            animator.setInterpolator(this.mSelectedFlyInterpolator);
            animator.setDuration(this.mSelectedFlyTime);
            animator.start();
        }
    }

    /**
     * Posted so the layout animation is scheduled after the current pass; returns whether the task
     * was queued.
     */
    public boolean postScheduleLayoutAnimation() {
        return post(new Runnable() {
            public void run() {
                scheduleLayoutAnimation();
            }
        });
    }

    /**
     * The value is not clamped: a negative one leads to onNothingSelected through fireOnSelected,
     * and any other value moves the frame and scrolls.
     */
    public void setSelectedAdapterPosition(int selectedAdapterPosition) {
        Log.i(TAG, "setSelectedAdapterPosition(int mSelectedAdapterPosition),mSelectedAdapterPosition=" + selectedAdapterPosition);
        this.mSelectedAdapterPosition = selectedAdapterPosition;
        //select rect focus
        this.dispatchOnItemSelected();
    }

    /**
     * Neither moves the frame nor notifies listeners; the next key press starts from this
     * position.
     */
    public void changeOnlySelectedPosition(int selectedAdapterPosition) {
        this.mSelectedAdapterPosition = selectedAdapterPosition;
    }

    /**
     * The view is set before its size, so the frame is already hidden when the size changes.
     */
    public void setSelectedRect(View imgSelectedRect, Rect imgSelectedRectEasingTouchPost) {
        this.setSelectedRectView(imgSelectedRect);
        this.setSelectedRectSize(imgSelectedRectEasingTouchPost);
    }

    public void setFocusMovedByZ(boolean focusMovedByZ) {
        this.isFocusMovedByZ = focusMovedByZ;
    }

    public View getSelectedRectView() {
        return this.mSelectedRectView;
    }

    /**
     * The view must not be null, because it is hidden right away.
     */
    public void setSelectedRectView(View selectedRectView) {
        this.mSelectedRectView = selectedRectView;
        selectedRectView.setVisibility(View.INVISIBLE);
        Log.i(TAG, "setSelectedRectView(),this.mSelectedRectView.setVisibility(View.INVISIBLE);");
    }

    public int getSelectedFlyTime() {
        return this.mSelectedFlyTime;
    }

    /**
     * Also sets the duplicate window in onItemSelectedEx (time minus 20 ms) and the fade, shade
     * and elastic durations; a value of 20 or less makes that window empty, so no repeat is
     * dropped.
     */
    public void setSelectedFlyTime(int seletedFlyTime) {
        this.mSelectedFlyTime = seletedFlyTime;
    }

    public Interpolator getSelectedFlyInterpolator() {
        return this.mSelectedFlyInterpolator;
    }

    /**
     * Shared by the frame fly, fades, reflective scroll and elastic effect.
     */
    public void setSelectedFlyInterpolator(Interpolator selectedFlyInterpolator) {
        this.mSelectedFlyInterpolator = selectedFlyInterpolator;
    }

    /**
     * @return the mIsRollWithElastic
     */
    public boolean isIsRollWithElastic() {
        return this.mIsRollWithElastic;
    }

    /**
     * @param isRollWithElastic the mIsRollWithElastic to set
     */
    public void setIsRollWithElastic(boolean isRollWithElastic) {
        this.mIsRollWithElastic = isRollWithElastic;
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return this.mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public TclSpacingItemDecoration getTclSpacingItemDecoration() {
        return this.mTclSpacingItemDecoration;
    }

    /**
     * The old decoration is removed before the new one is added; onItemSelected reads its spacing
     * to get the item pitch.
     */
    public void setTclSpacingItemDecoration(TclSpacingItemDecoration item) {
        this.removeItemDecoration(this.mTclSpacingItemDecoration);
        this.addItemDecoration(item);
        this.mTclSpacingItemDecoration = item;
    }

    public Rect getSelectedRectSize() {
        return this.mSelectedRectSize;
    }

    /**
     * Left and top are applied as offsets from the item, while width and height size the frame and
     * its layout params.
     */
    public void setSelectedRectSize(Rect selectedRectSize) {
        this.mSelectedRectSize = selectedRectSize;
    }

    public boolean enableRebound() {
        return this.mReboundEnable;
    }

    /**
     * 设置是否允许使用回弹方式来动画显示边界情况
     *
     * @param rebound true回弹，false不允许
     */
    public void setEnableRebound(boolean rebound) {
        this.mReboundEnable = rebound;
    }

    public void setShade(View topShadeView, View bottomShadeView, float shadeScale) {
        this.setShadeView(topShadeView, bottomShadeView);
        this.setShadeScale(shadeScale);
    }

    public float getShadeScale() {
        return this.mShadeScale;
    }

    public void setShadeScale(float shadeScale) {
        this.mShadeScale = shadeScale;
    }

    /**
     * Only the first pair is accepted, and only when both views are non-null. They are hidden at
     * alpha 0 at once and attached by the next selection through initShadeView.
     */
    public void setShadeView(View topShadeView, View bottomShadeView) {
        if (this.mTopShadeView == null && this.mBottomShadeView == null) {
            if (topShadeView != null && bottomShadeView != null) {
                this.mTopShadeView = topShadeView;
                this.mBottomShadeView = bottomShadeView;
                this.mHasInitShadeView = false;
                this.mTopShadeView.setVisibility(View.INVISIBLE);
                this.mTopShadeView.animate().alpha(0).setDuration(0).start();
                this.mBottomShadeView.setVisibility(View.INVISIBLE);
                this.mBottomShadeView.animate().alpha(0).setDuration(0).start();
            }
        }
    }

    /**
     * 删除阴影视图
     */
    public void removeShadeView() {
        // Removes them from this list's parent only. The fields keep their references, so
        // setShadeView won't accept a new pair, and mHasInitShadeView stays true, so they are not
        // re-added.
        if (this.mTopShadeView != null) {
            ((ViewGroup) this.getParent()).removeView(this.mTopShadeView);
        }

        if (this.mBottomShadeView != null) {
            ((ViewGroup) this.getParent()).removeView(this.mBottomShadeView);
        }
    }

    /**
     * 初始化阴影视图
     *
     * @param span
     */
    private void initShadeView(int span) {
        // Moves each shade into this list's parent, pinned to the start or end edge, spanning the
        // full cross size (-1 is MATCH_PARENT) with span as thickness. Params are set only when a
        // shade is newly attached, so a shade already in place keeps its old thickness.
        if (this.mTopShadeView != null && this.mBottomShadeView != null) {
            Log.i(TAG, "initShadeView(),mTopShadeView!=null && mBottomShadeView!=null,span=" + span);
            FrameLayout.LayoutParams layoutParams;
            int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();

            //remove from parent & add to parent for position z
            if (this.mTopShadeView.getParent() != null && this.mTopShadeView.getParent() != this.getParent()) {
                ((ViewGroup) this.mTopShadeView.getParent()).removeView(this.mTopShadeView);
            }
            if (this.mTopShadeView.getParent() == null) {
                if (orientation == RecyclerView.VERTICAL) {
                    layoutParams = new FrameLayout.LayoutParams(-1, span, Gravity.TOP);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(span, -1, Gravity.LEFT);
                }
                this.mTopShadeView.setLayoutParams(layoutParams);
                //add
                ((ViewGroup) this.getParent()).addView(this.mTopShadeView);
            }
            this.mTopShadeView.setVisibility(View.INVISIBLE);

            //remove from parent & add to parent for position z
            if (this.mBottomShadeView.getParent() != null && this.mBottomShadeView.getParent() != this.getParent()) {
                ((ViewGroup) this.mBottomShadeView.getParent()).removeView(this.mBottomShadeView);
            }
            if (this.mBottomShadeView.getParent() == null) {
                if (orientation == RecyclerView.VERTICAL) {
                    layoutParams = new FrameLayout.LayoutParams(-1, span, Gravity.BOTTOM);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(span, -1, Gravity.RIGHT);
                }
                this.mBottomShadeView.setLayoutParams(layoutParams);
                //add
                ((ViewGroup) this.getParent()).addView(this.mBottomShadeView);
            }
            this.mBottomShadeView.setVisibility(View.INVISIBLE);
            // Set only when both shades exist, so with null shades every selection comes back
            // here.
            this.mHasInitShadeView = true;
        } else {
            Log.i(TAG, " ! (mTopShadeView!=null && mBottomShadeView!=null)");
        }
    }

    /**
     * Both helpers leave the view visible; hiding is done by fading alpha to 0 over the fly time.
     */
    private void showAlpha(View view) {
        if (view != null) {
            view.animate().alpha(1F).setDuration(this.mSelectedFlyTime).start();
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideAlpha(View view) {
        if (view != null) {
            view.animate().alpha(0F).setDuration(this.mSelectedFlyTime).start();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged(int w, int h, int oldw, int oldh),w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v(TAG, "onAttachedToWindow");
        //set last attach time, used by onFocusChanged
        this.mLastAttachedTime = System.currentTimeMillis();

        if (getLifecycleOwner() != null) {
            // Removing before adding keeps one registration across repeated attaches.
            getLifecycleOwner().getLifecycle().removeObserver(this);
            getLifecycleOwner().getLifecycle().addObserver(this);
        }

        // Re-evaluated on each attach, since the adapter may have changed while detached.
        setFocusableByAdapter();
    }

    public int getSelectedAdapterPosition() {
        Log.i(TAG, "getSelectedAdapterPosition(int mSelectedAdapterPosition),mSelectedAdapterPosition=" + this.mSelectedAdapterPosition);
        return this.mSelectedAdapterPosition;
    }

    @Override
    public int getFirstVisiblePos() {
        // Linear and grid managers give their first visible position; a staggered grid gives the
        // first span's entry, and other managers give -1.
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) manager;
            //one position per span
            int[] firstPosition = new int[gridLayoutManager.getSpanCount()];
            gridLayoutManager.findFirstVisibleItemPositions(firstPosition);
            return firstPosition[0];
        }
        return -1;
    }

    @Override
    public int getLastVisiblePos() {
        // A staggered grid gives the last span's entry, not the largest position.
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) manager;
            //one position per span
            int[] lastPositions = new int[gridLayoutManager.getSpanCount()];
            gridLayoutManager.findLastVisibleItemPositions(lastPositions);
            return lastPositions[lastPositions.length - 1];
        }
        return -1;
    }

    @Override
    public void addOnScrollListener(IBlockList.OnScrollListener scrollListener) {
        if (onScrollListeners == null) {
            onScrollListeners = new ArrayList<>();
        }
        onScrollListeners.add(scrollListener);
    }

    @Override
    public void removeOnScrollListener(IBlockList.OnScrollListener scrollListener) {
        if (onScrollListeners != null) {
            onScrollListeners.remove(scrollListener);
        }
    }

    /**
     * Only a context that is itself an androidx ComponentActivity counts; a wrapped context
     * returns null, so no lifecycle observer is registered.
     */
    private LifecycleOwner getLifecycleOwner() {
        Context context = getContext();
        if (context instanceof ComponentActivity) {
            return (LifecycleOwner) context;
        }
        return null;
    }

    /**
     * Each resume reports the visible range again, as a scroll would.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        onViewExposed();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v(TAG, "onDetachedFromWindow");
        // Unregisters so a detached list gets no resume callbacks.
        if (getLifecycleOwner() != null) {
            getLifecycleOwner().getLifecycle().removeObserver(this);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
