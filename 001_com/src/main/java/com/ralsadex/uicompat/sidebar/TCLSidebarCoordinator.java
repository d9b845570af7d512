/*
 * Groups the sidebar children of this LinearLayout into a chain, so that each sidebar's click or
 * focus is reported along with the focused positions of every sidebar up to it. When there are
 * more sidebars than maxVisible, it shows only a sliding window of them, with animated indicators
 * at either end. After inflation, onFinishInflate gathers the sidebars, wires their listeners to
 * the outer ones, then hides the extra sidebars and adds the indicators. D-pad left and right
 * presses shift the window by toggling visibility. focusSearch, push and pop move focus between
 * neighbouring children by index, where the left indicator, once added, takes child index 0.
 */
package com.ralsadex.uicompat.sidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

public class TCLSidebarCoordinator extends LinearLayout {
    private static final String TAG = TCLSidebarCoordinator.class.getSimpleName();

    /**
     * Used when the layout omits the max-visible attribute; with 2, the third sidebar onward
     * starts hidden.
     */
    private static final int DEFAULT_MAX_VISIBLE = 2;
    /**
     * Sidebars in layout order, filled once by collectSidebarChildren; list indices differ from
     * child indices once the left indicator sits at position 0.
     */
    private List<TCLSidebar> sidebarChildren;
    private OnItemClickListener onItemClickListener;
    private OnItemFocusedListener onItemFocusedListener;
    /**
     * Created only when sidebars outnumber maxVisible, so both stay null otherwise; focusSearch
     * checks that to pick its index bounds.
     */
    private LottieAnimationView leftIndicator;
    private LottieAnimationView rightIndicator;
    /**
     * dispatchKeyEvent uses maxVisible - 1 as the distance from the focused child to the child it
     * hides when scrolling.
     */
    private int maxVisible;
    /**
     * Lottie asset names read from attributes; when empty or null the indicator is added with no
     * animation set.
     */
    private String leftIndicatorPath;
    private String rightIndicatorPath;

    public TCLSidebarCoordinator(Context context) {
        this(context, null);
    }

    public TCLSidebarCoordinator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLSidebarCoordinator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Read in the constructor so maxVisible and the paths are ready before onFinishInflate
        // uses them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCLSidebarCoordinator);

        maxVisible = typedArray.getInt(R.styleable.TCLSidebarCoordinator_tcl_sidebar_coordinator_max_visible, DEFAULT_MAX_VISIBLE);
        leftIndicatorPath = typedArray.getString(R.styleable.TCLSidebarCoordinator_tcl_sidebar_coordinator_left_indicator);
        rightIndicatorPath= typedArray.getString(R.styleable.TCLSidebarCoordinator_tcl_sidebar_coordinator_right_indicator);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners and hiding need the filled list, so collection must come first.
        collectSidebarChildren();
        setupItemClick();
        setupItemFocused();
        addIndicators();
    }

    /**
     * Only direct sidebar children are kept; other children are skipped but still count in child
     * indices used elsewhere.
     */
    private void collectSidebarChildren() {
        if (sidebarChildren == null) {
            sidebarChildren = new ArrayList<>();
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TCLSidebar) {
                sidebarChildren.add((TCLSidebar) child);
            }
        }
    }

    private void setupItemClick() {
        if (sidebarChildren == null) {
            return;
        }

        for (int i = 0; i < sidebarChildren.size(); i++) {
            final int index = i;
            // Each listener captures its sidebar's list index; the clicked position argument is
            // ignored and each sidebar's current focus is read instead.
            sidebarChildren.get(i).setOnItemClickListener(position -> {
                if (onItemClickListener != null) {
                    // For index 1 of four sidebars, this holds the focus of sidebars 0 and 1
                    // (length 2), and newForSelected gets length 2 for sidebars 2 and 3, zeros
                    // until the listener fills them.
                    int[] previousForSelected = new int[index + 1];
                    for (int j = 0; j <= index; j++) {
                        previousForSelected[j] = sidebarChildren.get(j).currentFocus();
                    }
                    int[] newForSelected = new int[sidebarChildren.size() - previousForSelected.length];
                    // The listener writes into newForSelected; on true, sidebars before the
                    // clicked one turn their focused item into a selection and each later sidebar
                    // selects the position written for it.
                    boolean result = onItemClickListener.onItemClick(previousForSelected, newForSelected);
                    if (result) {
                        for (int j = 0; j < index; j++) {
                            sidebarChildren.get(j).makeFocusedToSelected();
                        }
                        for (int j = 0; j < newForSelected.length; j++) {
                            // previousForSelected.length is index + 1, so newForSelected[0] goes
                            // to the sidebar just after the clicked one.
                            sidebarChildren.get(previousForSelected.length + j).select(newForSelected[j]);
                        }
                    }
                    // Without an outer listener the click is reported to the sidebar as not
                    // handled.
                    return result;
                }
                return false;
            });
        }
    }

    private void setupItemFocused() {
        if (sidebarChildren == null) {
            return;
        }

        for (int i = 0; i < sidebarChildren.size(); i++) {
            final int index = i;
            sidebarChildren.get(i).setOnItemFocusedListener(position -> {
                if (onItemFocusedListener != null) {
                    int[] previousForFocused = new int[index + 1];

                    for (int j = 0; j <= index; j++) {
                        previousForFocused[j] = sidebarChildren.get(j).currentFocus();
                    }

                    onItemFocusedListener.onItemFocused(previousForFocused);
                }
            });
        }
    }

    private void addIndicators() {
        // With maxVisible sidebars or fewer, nothing is hidden and no indicators are created.
        if (sidebarChildren == null || sidebarChildren.size() <= maxVisible) {
            return;
        }

        // For five sidebars and maxVisible 2, sidebars 2, 3 and 4 start GONE.
        for (int i = maxVisible; i < sidebarChildren.size(); i++) {
            sidebarChildren.get(i).setVisibility(GONE);
        }

        addLeftIndicatorView();
        addRightIndicatorView();
    }

    private void addRightIndicatorView() {
        rightIndicator = new LottieAnimationView(getContext());
        // Indicators are square, sized from one dimension resource, and not focusable, so D-pad
        // focus passes over them.
        int size = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_coordinator_indicator_size);
        LayoutParams params = new LayoutParams(size, size);
        rightIndicator.setFocusable(false);
        if (!TextUtils.isEmpty(rightIndicatorPath)) {
            rightIndicator.setAnimation(rightIndicatorPath);
        }
        rightIndicator.setRepeatCount(LottieDrawable.INFINITE);
        rightIndicator.playAnimation();
        addView(rightIndicator, params);
    }

    private void addLeftIndicatorView() {
        leftIndicator = new LottieAnimationView(getContext());
        int size = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_coordinator_indicator_size);
        LayoutParams params = new LayoutParams(size, size);
        leftIndicator.setFocusable(false);
        if (!TextUtils.isEmpty(leftIndicatorPath)) {
            leftIndicator.setAnimation(leftIndicatorPath);
        }
        leftIndicator.setRepeatCount(LottieDrawable.INFINITE);
        leftIndicator.playAnimation();
        leftIndicator.setVisibility(GONE);
        // Inserting at 0 shifts every sidebar's child index up by one; focusSearch's lower bound
        // of 1 accounts for this.
        addView(leftIndicator, 0, params);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {
                int currentFocus = currentHasFocusedChild();
                View nextChild = getChildAt(currentFocus + 1);
                // Scrolls only when the child to the right is a hidden sidebar: with maxVisible 2,
                // focus on child 2 and child 3 hidden, child 1 is hidden, the left indicator
                // shows, child 3 appears, and the right indicator hides if it sits directly after
                // child 3.
                if (nextChild instanceof TCLSidebar && nextChild.getVisibility() == GONE) {
                    View preUnableChild = getChildAt(currentFocus - (maxVisible - 1));
                    preUnableChild.setVisibility(GONE);
                    leftIndicator.setVisibility(VISIBLE);
                    if (indexOfChild(rightIndicator) == indexOfChild(nextChild) + 1) {
                        rightIndicator.setVisibility(GONE);
                    }
                    nextChild.setVisibility(VISIBLE);
                    // Consuming the press keeps default dispatch from also handling it.
                    return true;
                }

            } else if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {
                int currentFocus = currentHasFocusedChild();
                View preChild = getChildAt(currentFocus - 1);
                if (preChild instanceof TCLSidebar && preChild.getVisibility() == GONE) {
                    // Mirrors the right case: the child maxVisible - 1 to the right is hidden, and
                    // the left indicator hides once the revealed sidebar sits directly after it.
                    View nextUnableChild = getChildAt(currentFocus + (maxVisible - 1));
                    nextUnableChild.setVisibility(GONE);
                    rightIndicator.setVisibility(VISIBLE);
                    if (indexOfChild(leftIndicator) == indexOfChild(preChild) - 1) {
                        leftIndicator.setVisibility(GONE);
                    }
                    preChild.setVisibility(VISIBLE);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        int currentHasFocusedChild = currentHasFocusedChild();

        if (direction == View.FOCUS_LEFT) {
            // The bound is 1 when the left indicator occupies index 0, keeping focus off it; a -1
            // from currentHasFocusedChild fails this and falls through.
            if (currentHasFocusedChild > (leftIndicator == null ? 0 : 1)) {
                View currentView = getChildAt(currentHasFocusedChild);
                // Weak focus is turned off only when moving left out of a sidebar.
                if (currentView instanceof TCLSidebar) {
                    ((TCLSidebar) currentView).setEnableWeakFocus(false);
                }
                return getChildAt(currentHasFocusedChild - 1);
            }
        } else if (direction == View.FOCUS_RIGHT) {
            // The bound skips the right indicator: with six children including both indicators,
            // focus moves right only from index 3 or lower, reaching at most index 4.
            if (currentHasFocusedChild < (getChildCount() - (rightIndicator == null ? 1 : 2))) {
                return getChildAt(currentHasFocusedChild + 1);
            }
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * Returns the first direct child containing focus, or -1; the result is a child index, not a
     * sidebar list index.
     */
    private int currentHasFocusedChild() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).hasFocus()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing when no child has focus, the focused child is not a sidebar, or it is the last
     * sidebar.
     */
    public void push() {
        int indexOfCurrentChild = currentHasFocusedChild();
        if (indexOfCurrentChild < 0) {
            return;
        }

        View currentChild = getChildAt(indexOfCurrentChild);
        if (!(currentChild instanceof TCLSidebar)) {
            return;
        }

        TCLSidebar currentSidebarChild = (TCLSidebar) currentChild;
        // The child index is mapped to a list index because indicators shift child positions.
        int indexOfSideChild = sidebarChildren.indexOf(currentSidebarChild);
        if (indexOfSideChild < 0) {
            return;
        }

        if (indexOfSideChild == sidebarChildren.size() - 1) {
            return;
        }

        // Notified only after the next sidebar has taken focus.
        if (sidebarChildren.get(indexOfSideChild + 1).requestFocus()) {
            currentSidebarChild.focusLost();
        }
    }

    /**
     * Returns focus to the previous sidebar only if it is visible, so it never reveals a hidden
     * one; the first sidebar cannot pop.
     */
    public void pop() {
        int indexOfCurrentChild = currentHasFocusedChild();
        if (indexOfCurrentChild < 0) {
            return;
        }

        View theCurrentChild = getChildAt(indexOfCurrentChild);
        if (!(theCurrentChild instanceof TCLSidebar)) {
            return;
        }

        TCLSidebar currentSidebarChild = (TCLSidebar) theCurrentChild;
        int indexOfSideChild = sidebarChildren.indexOf(currentSidebarChild);
        if (indexOfSideChild <= 0) {
            return;
        }

        TCLSidebar preSideChild = sidebarChildren.get(indexOfSideChild - 1);
        if (preSideChild.getVisibility() != VISIBLE) {
            return;
        }
        // Unlike push, focusLost runs whether or not requestFocus succeeds.
        currentSidebarChild.setEnableWeakFocus(false);
        preSideChild.requestFocus();
        currentSidebarChild.focusLost();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusedListener(OnItemFocusedListener onItemFocusedListener) {
        this.onItemFocusedListener = onItemFocusedListener;
    }

    /**
     * @param focused This array save position to be focused by item. Array length start with 1.
     * @param selected This array save position to be selected by Item. the array length is maybe 0.
     * @return Then click result.
     */
    public interface OnItemClickListener {
        boolean onItemClick(int[] focused, int[] selected);
    }

    /**
     * @param focused This array save position to be focused by item. Array length start with 1.
     */
    public interface OnItemFocusedListener {
        void onItemFocused(int[] focused);
    }
}
