/*
 * A sortable grid of subscription cells in six columns, wrapped in a frame that draws direction
 * arrows while sorting. Key events on this layout drive two modes. MENU opens the grid's edit
 * mode. The confirm key toggles sort mode, but only when sorting is allowed and edit mode is off.
 * Entering sort mode creates four arrow images on first use and shows each one only where the
 * selected cell has a suitable neighbour. The grid reports moves, resets and commits through
 * IDataChangeListener; this layout forwards each to the outer listener, animates the arrows after
 * a move and snaps them to the new cell once the animation ends. The openSort flag is shared by
 * the key handling, the arrow callbacks and the animation listener, and every path that leaves
 * sort mode also hides the arrows and notifies the sort-state listener.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.middleware.util.KeyEventUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.subscriber.R;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;

/**
 * 可排序订阅Layout
 */
public class SubscriberLayout extends FrameLayout {

    private static final String TAG = "SubscribeLayout";

    /**
     * Created in init and added as the first child; the arrows are added later on top of it.
     */
    public SortSubscriberRecyclerView contentView;

    /**
     * Used both as the grid's column count and in the neighbour arithmetic of the edit checks, so
     * changing it changes both consistently.
     */
    public static final int SPAN_COUNT = 6;

    /**
     * Null until the first entry into sort mode, when checkAndAdd creates them.
     */
    private ImageView leftArrow, rightArrow, topArrow, bottomArrow;

    /**
     * Images applied by onDownShow, one per direction.
     */
    private Drawable mDownLeftDrawable;

    private Drawable mDownRightDrawable;

    private Drawable mDownTopDrawable;

    private Drawable mDownBottomDrawable;

    /**
     * Images applied by onUpShow; they also serve as each arrow's first image in checkAndAdd.
     */
    private Drawable mUpLeftDrawable;

    private Drawable mUpRightDrawable;

    private Drawable mUpTopDrawable;

    private Drawable mUpBottomDrawable;

    /**
     * True while sort mode is active; arrow callbacks and the end-of-animation step do nothing
     * when it is false.
     */
    private boolean openSort = false;

    /**
     * Set by updateFocus; when false, the confirm key no longer toggles sort mode.
     */
    private boolean canSort = true;

    private SortSubscriberRecyclerView.IDataChangeListener listener;

    private OnSortStateChangedListener sortStateChangedListener;

    public SubscriberLayout(Context context) {
        this(context, null);
    }

    public SubscriberLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscriberLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contentView = new SortSubscriberRecyclerView(context);
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        contentView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        contentView.setLayoutManager(manager);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setListener(new SortSubscriberRecyclerView.IDataChangeListener() {
            @Override
            public void notifyChange(int from, int to) {
                if (listener != null) {
                    listener.notifyChange(from, to);
                    move(from, to);
                }
            }

            @Override
            public void reset(int keyCode) {
                openSort = false;
                contentView.setOpenSort(false);
                if (sortStateChangedListener != null) {
                    sortStateChangedListener.onStateChanged(openSort);
                }
                hideArrow();
                if (listener != null) listener.reset(keyCode);
            }

            @Override
            public void removeItem(int position) {
                if (listener != null) {
                    listener.removeItem(position);
                }
            }

            @Override
            public void commit() {
                if (listener != null) {
                    listener.commit();
                }
            }
        });
        contentView.setDownShowListener(new SortSubscriberRecyclerView.IArrowDownShowListener() {
            @Override
            public void onDownShow(int keyCode) {
                // Only the four direction keys change an arrow, and only during sort mode; arrows
                // not yet created are skipped by changeArrow.
                Log.i(TAG,"onDownShow "+ keyCode);
                if (openSort) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        changeArrow(leftArrow, mDownLeftDrawable);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        changeArrow(rightArrow, mDownRightDrawable);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        changeArrow(topArrow, mDownTopDrawable);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        changeArrow(bottomArrow, mDownBottomDrawable);
                    }
                }
            }

            @Override
            public void onUpShow(int keyCode) {
                Log.i(TAG,"onUpShow "+ keyCode);
                if (openSort) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        changeArrow(leftArrow, mUpLeftDrawable);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        changeArrow(rightArrow, mUpRightDrawable);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        changeArrow(topArrow, mUpTopDrawable);
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        changeArrow(bottomArrow, mUpBottomDrawable);
                    }
                }
            }
        });
        addView(contentView);
        // Drawables load after the grid is added but before any arrow exists, since arrows are
        // created only on the first setOpenSort.
        mDownLeftDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_up_left);
        mDownRightDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_up_right);
        mDownTopDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_up_up);
        mDownBottomDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_up_down);
        mUpLeftDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_left);
        mUpRightDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_right);
        mUpTopDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_up);
        mUpBottomDrawable = ResourceManager.getInstance().getDrawable(R.drawable.ic_subcriber_move_down);
    }

    private void changeArrow(ImageView arrow, Drawable drawable){
        if(arrow != null) {
            arrow.setImageDrawable(drawable);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.v(TAG, "dispatchKeyEvent " + event);
        // Only key-down events are inspected; key-up and other actions go straight to the default
        // path.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && !contentView.isEdit() && !openSort) {
                contentView.openEdit();
                return true;
            } else if (KeyEventUtil.isConfirmKey(event.getKeyCode())) {
                Log.v(TAG,"canSort = "+canSort+",contentView.isEdit()= "+contentView.isEdit());
                // If the grid is in edit mode or sorting is disabled, confirm falls through to the
                // normal dispatch.
                if(canSort&&!contentView.isEdit()) {
                    if (!openSort) {
                        // Handled events return early, skipping the generic key sound and the
                        // normal dispatch, so only this sound plays.
                        TCLSoundUtils.playSound(getContext(), 16);
                        setOpenSort();
                        return true;
                    } else {
                        TCLSoundUtils.playSound(getContext(), 16);
                        sortCommit();
                        return true;
                    }
                }
            }
        }
        TCLSoundUtils.playKeyEventSound(getContext(), event);
        return super.dispatchKeyEvent(event);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        contentView.setAdapter(adapter);
    }

    /**
     * Controls two things at once: whether confirm may toggle sorting, and whether the grid and
     * its cells can take focus.
     */
    public void updateFocus(boolean focus) {
        Log.i(TAG,"updateFocus "+focus);
        canSort = focus;
        contentView.updateFocus(focus);
		contentView.setFocusable(focus);
    }

    public void sortCommit() {
        // The flag is cleared before listeners run, so any callback that reads openSort() already
        // sees false.
        openSort = false;
        contentView.setOpenSort(false);
        if (sortStateChangedListener != null) {
            sortStateChangedListener.onStateChanged(openSort);
        }
        hideArrow();
        if (listener != null) listener.commit();
    }

    private void hideArrow() {
        if (leftArrow != null) {
            leftArrow.setVisibility(GONE);
        }
        if (rightArrow != null) {
            rightArrow.setVisibility(GONE);
        }
        if (topArrow != null) {
            topArrow.setVisibility(GONE);
        }
        if (bottomArrow != null) {
            bottomArrow.setVisibility(GONE);
        }
    }

    public boolean openSort() {
        return openSort;
    }

    /**
     * The arrows are created, shown and positioned only when the grid reports a selected position
     * other than -1; otherwise the mode still switches on and listeners are told.
     */
    public void setOpenSort() {
        Log.v(TAG, "setOpenSort");
        openSort = true;
        contentView.setOpenSort(true);
        if (sortStateChangedListener != null) {
            sortStateChangedListener.onStateChanged(openSort);
        }
        int selectedPosition = contentView.getSelectPosition();
        Log.v(TAG, "setOpenSort selectPosition " + selectedPosition);
        if (selectedPosition != -1) {
            checkAndAdd();
            showArrow(selectedPosition);
            showLocation(selectedPosition);
        }
    }

    /**
     * Cell coordinates are relative to the grid, which is added at this frame's origin, and are
     * used directly as arrow positions. Arrows are 48 pixels square, so 24 centres them. Example:
     * a cell at left 100, top 200 and height 120 puts the left arrow at x = 100 - 48 - 6 = 46 and
     * y = 200 + 60 - 24 = 236.
     */
    private void showLocation(int selectedPosition) {
        if (selectedPosition == -1) {
            return;
        }
        View currentView = contentView.getLayoutManager().findViewByPosition(selectedPosition);
        Log.v(TAG, "currentLocation x " + currentView.getLeft() + " , y " + currentView.getTop());
        Log.v(TAG, "currentView width " + currentView.getMeasuredWidth() + " , height " + currentView.getMeasuredHeight());
        if (leftArrow.getVisibility() == VISIBLE) {
            Log.v(TAG, "showLocation leftArrow VISIBLE");
            Log.v(TAG, "leftArrow width " + leftArrow.getMeasuredWidth() + " , height " + leftArrow.getMeasuredHeight());
            leftArrow.setX(currentView.getLeft() - 48 - 6);
            leftArrow.setY(currentView.getTop() + (currentView.getMeasuredHeight() / 2) - 24);
        }
        if (rightArrow.getVisibility() == VISIBLE) {
            Log.v(TAG, "showLocation rightArrow VISIBLE");
            Log.v(TAG, "rightArrow width " + rightArrow.getMeasuredWidth() + " , height " + rightArrow.getMeasuredHeight());
            rightArrow.setX(currentView.getRight() + 6);
            rightArrow.setY(currentView.getTop() + (currentView.getMeasuredHeight() / 2) - 24);
        }
        if (topArrow.getVisibility() == VISIBLE) {
            Log.v(TAG, "showLocation topArrow VISIBLE");
            Log.v(TAG, "topArrow width " + topArrow.getMeasuredWidth() + " , height " + topArrow.getMeasuredHeight());
            topArrow.setX(currentView.getLeft() + (currentView.getMeasuredWidth() / 2) - 24);
            topArrow.setY(currentView.getTop() - 48);
        }
        if (bottomArrow.getVisibility() == VISIBLE) {
            Log.v(TAG, "showLocation bottomArrow VISIBLE");
            Log.v(TAG, "bottomArrow width " + bottomArrow.getMeasuredWidth() + " , height " + bottomArrow.getMeasuredHeight());
            bottomArrow.setX(currentView.getLeft() + (currentView.getMeasuredWidth() / 2) - 24);
            bottomArrow.setY(currentView.getBottom());
        }
    }

    /**
     * Each arrow's visibility depends on its edit check, and showLocation then moves only the
     * visible ones.
     */
    private void showArrow(int selectedPosition) {
        leftArrow.setVisibility(leftEdit(selectedPosition) ? VISIBLE : GONE);
        rightArrow.setVisibility(rightEdit(selectedPosition) ? VISIBLE : GONE);
        topArrow.setVisibility(topEdit(selectedPosition) ? VISIBLE : GONE);
        bottomArrow.setVisibility(bottomEdit(selectedPosition) ? VISIBLE : GONE);
    }

    /**
     * Only checks that an item exists one row down, not that it is laid out or focusable. Example
     * with 14 items: position 7 gives 13 < 14, true; position 8 gives 14 < 14, false.
     */
    public boolean bottomEdit(int selectedPosition) {
        return selectedPosition + SPAN_COUNT < contentView.getAdapter().getItemCount();
    }

    /**
     * Needs the cell one row up to exist, to be laid out (findViewByPosition returns non-null) and
     * to be focusable.
     */
    private boolean topEdit(int selectedPosition) {
        return (selectedPosition - SPAN_COUNT >= 0) && contentView.getLayoutManager().findViewByPosition(selectedPosition - SPAN_COUNT) != null
                && contentView.getLayoutManager().findViewByPosition(selectedPosition - SPAN_COUNT).hasFocusable();
    }

    /**
     * (position + 1) % 6 == 0 marks the last column: position 5 gives 6 % 6 = 0, so it has no
     * right arrow even if item 6 exists.
     */
    public boolean rightEdit(int selectedPosition) {
        return (selectedPosition + 1 < contentView.getAdapter().getItemCount()) && (selectedPosition + 1) % SPAN_COUNT != 0 && contentView.getLayoutManager().findViewByPosition(selectedPosition + 1) != null
                && contentView.getLayoutManager().findViewByPosition(selectedPosition + 1).hasFocusable();
    }

    /**
     * position % 6 == 0 marks the first column; for example, position 6 starts the second row and
     * gets no left arrow.
     */
    private boolean leftEdit(int selectedPosition) {
        return (selectedPosition - 1 >= 0) && (selectedPosition) % SPAN_COUNT != 0 && contentView.getLayoutManager().findViewByPosition(selectedPosition - 1) != null
                && contentView.getLayoutManager().findViewByPosition(selectedPosition - 1).hasFocusable();
    }

    /**
     * Each arrow is created once, 48 by 48 pixels, starting with its Up image. It stays hidden
     * until showArrow decides it is visible.
     */
    private void checkAndAdd() {
        if (leftArrow == null) {
            leftArrow = new ImageView(getContext());
            LayoutParams params =
                    new LayoutParams(48, 48);
            leftArrow.setImageDrawable(mUpLeftDrawable);
            addView(leftArrow, params);
            leftArrow.setVisibility(GONE);
        }
        if (rightArrow == null) {
            rightArrow = new ImageView(getContext());
            LayoutParams params =
                    new LayoutParams(48, 48);
            rightArrow.setImageDrawable(mUpRightDrawable);
            addView(rightArrow, params);
            rightArrow.setVisibility(GONE);
        }
        if (topArrow == null) {
            topArrow = new ImageView(getContext());
            LayoutParams params2 =
                    new LayoutParams(48, 48);
            topArrow.setImageDrawable(mUpTopDrawable);
            addView(topArrow, params2);
            topArrow.setVisibility(GONE);
        }
        if (bottomArrow == null) {
            bottomArrow = new ImageView(getContext());
            LayoutParams params2 =
                    new LayoutParams(48, 48);
            bottomArrow.setImageDrawable(mUpBottomDrawable);
            addView(bottomArrow, params2);
            bottomArrow.setVisibility(GONE);
        }
    }

    /**
     * True when the grid or one of its descendants has focus.
     */
    public boolean hadFocus() {
        return contentView.hasFocus();
    }

    /**
     * A jump of more than one position counts as a row change and shifts every arrow vertically by
     * 120; otherwise they shift horizontally by 288. Example: from 3 to 9 moves Y by +120, and
     * from 4 to 3 moves X by -288. The arrows must already exist.
     */
    public void move(int from, int to) {
        int i = Math.abs(to - from);
        AnimatorSet animatorSet = new AnimatorSet();
        if (i > 1) {
            int offset = to > from ? 120 : -120;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(leftArrow, "Y", leftArrow.getY(), leftArrow.getY() + offset)
                    , ObjectAnimator.ofFloat(rightArrow, "Y", rightArrow.getY(), rightArrow.getY() + offset)
                    , ObjectAnimator.ofFloat(topArrow, "Y", topArrow.getY(), topArrow.getY() + offset)
                    , ObjectAnimator.ofFloat(bottomArrow, "Y", bottomArrow.getY(), bottomArrow.getY() + offset)
            );
        } else {
            int offset = to > from ? 288 : -288;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(leftArrow, "X", leftArrow.getX(), leftArrow.getX() + offset)
                    , ObjectAnimator.ofFloat(rightArrow, "X", rightArrow.getX(), rightArrow.getX() + offset)
                    , ObjectAnimator.ofFloat(topArrow, "X", topArrow.getX(), topArrow.getX() + offset)
                    , ObjectAnimator.ofFloat(bottomArrow, "X", bottomArrow.getX(), bottomArrow.getX() + offset)
            );
        }
        animatorSet.setDuration(250);
        // Uses ValueAnimator's default interpolator.
        animatorSet.setInterpolator(new ValueAnimator().getInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // If sort mode ended during the 250 ms, the arrows were already hidden and are
                // left as they are.
                if (!openSort) {
                    return;
                }
                // Recomputes visibility and position from the grid's actual selection, so the
                // arrows end exactly on the selected cell whatever the fixed offsets did.
                int selectedPosition = contentView.getSelectPosition();
                showArrow(selectedPosition);
                showLocation(selectedPosition);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    public interface OnSortStateChangedListener {
        /**
         * Called with the new value each time sort mode is entered, committed or reset.
         */
        void onStateChanged(boolean openSort);
    }

    /**
     * This listener also gates the move animation, because notifyChange animates only when it is
     * set.
     */
    public void setListener(SortSubscriberRecyclerView.IDataChangeListener listener) {
        this.listener = listener;
    }

    public void setOnSortStateChangedListener(
            OnSortStateChangedListener sortStateChangedListener) {
        this.sortStateChangedListener = sortStateChangedListener;
    }
}
