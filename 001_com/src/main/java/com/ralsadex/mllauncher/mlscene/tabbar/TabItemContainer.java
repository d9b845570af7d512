/*
 * Shows a row of scene tabs for D-pad navigation, with an optional trailing "add" item and one
 * highlight view that moves under the current tab. Each child is placed by its FrameLayout
 * leftMargin, so widths and margins are computed here rather than by a layout pass. Key presses
 * change the selection, enter a reorder mode that swaps tabs, or fire a hidden key sequence.
 * Delete, add, swap and focus transitions each run on their own ValueAnimator, which rewrites
 * layout params every frame. Results go to an OnTabStatusChangeListener. The left and right edges
 * are faded by masking the drawn children with gradients.
 */
package com.ralsadex.mllauncher.mlscene.tabbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.VectorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.ff.component.animer.utils.TCLSoundUtils;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.anim.LauncherAnimFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lists views and scenesDatas are kept index-aligned (tab i shows scene i), and every method
 * that adds, removes or swaps entries changes both together; the add item is kept outside the
 * views list.
 */
public class TabItemContainer extends FrameLayout {

    /**
     * Text color of a focused tab is opaque black, drawn over the opaque highlight; other tabs use
     * opaque white. ArgbEvaluator blends between the two during transitions.
     */
    private static final int TAB_ITEM_COLOR_FOCUS = 0XFF000000;
    private static final int TAB_ITEM_COLOR_NORMAL = 0XFFFFFFFF;
    /**
     * Both alpha bounds are 1, so every interpolation between them gives 1 and tab text alpha
     * never changes.
     */
    private static final float TAB_ITEM_ALPHA_MIN = 1f;
    private static final float TAB_ITEM_ALPHA_MAX = 1f;
    /**
     * Focused and selected tabs are drawn at 1.25x scale and the other tabs at 1.0x.
     */
    private static final float TAB_ITEM_SCALE_MAX = 1.25f;
    private static final float TAB_ITEM_SCALE_MIN = 1.0f;
    /**
     * Added on each side of the measured text width, so a tab whose text measures 120 px is 200 px
     * wide.
     */
    private static final int TAB_ITEM_PADDING_NORMAL = 40;
    /**
     * Add icon side length in px; the add item frame is three times this, 120 px wide.
     */
    private static final int TAB_ADD_ITEM_SIZE = 40;
    /**
     * Add icon alpha is 0.8 while it is not focused and 1 while it is focused.
     */
    private static final float TAB_ADD_ITEM_ALPHA_MIN = 0.8f;
    private static final float TAB_ADD_ITEM_ALPHA_MAX = 1f;
    /**
     * Highlight alpha is 0.2 when its tab is only selected (container unfocused) and 1 when
     * focused.
     */
    private static final float TAB_BG_ALPHA_MIN = 0.2f;
    private static final float TAB_BG_ALPHA_MAX = 1.0f;
    /**
     * Elevation given to focused items and the highlight; unfocused states use 0.
     */
    private static final int SHADOW = 2;

    /**
     * Width in px of each edge fade band drawn in dispatchDraw.
     */
    private final int fadeSize = 100;
    private static final int ARROW_ICON_SIZE = 48;
    private static final int ARROW_MARGIN_TOP = 16;
    /**
     * The hidden key sequence must be finished within 3000 ms of the first LEFT on the first tab,
     * or cancelBackDoorModeRunnable resets it.
     */
    private static final int BACK_DOOR_MODE_TIME = 3000;
    /**
     * backDoorIndex value at which the hidden sequence is complete and onBackDoorMode fires.
     */
    private static final int BACK_DOOR_MAX_INDEX = 6;
    /**
     * Used with a DST_IN paint: the left band goes from transparent to opaque, so content at the
     * very edge is hidden and fades in; the reverse array fades content out toward the right edge.
     */
    private static final int[] FADE_COLORS = {0x00000000, 0xff000000};
    private static final int[] FADE_COLORS_REVERSE = {0xff000000, 0x00000000};
    /**
     * Length in ms of the window in which key events are dropped after a repeat event gets
     * through.
     */
    private static final int KEY_EVENT_TIME = 100;
    /**
     * Maximum number of scene tabs; the add item exists only while there are fewer.
     */
    public static final int MAX_TAB = 6;

    private static final String TAG = "TabItemContainer";
    /**
     * Static, so the throttle window is shared by every instance of this class in the process.
     */
    private static boolean eatKeyEvent = false;
    /**
     * Used as a delay in ms: the report is sent 1000 ms after the last reportBI call.
     */
    private static final int MESSAGE_BI_FOCUS = 1000 ;

    /**
     * Both paints carry a DST_IN xfermode, so drawing their rects keeps what is already in the
     * layer only where the gradient is opaque.
     */
    private final Paint gradientPaintLeft;
    private final Paint gradientPaintRight;
    private final Rect gradientRectLeft;
    private final Rect gradientRectRight;
    /**
     * Optional outer scroller; without it all scrolling calls do nothing and the scroll offset
     * reads as 0.
     */
    private HorizontalScrollView scrollView;

    /**
     * Placeholder scene for the add item, compared by reference with currentSelectedTab to tell
     * when the add item is selected. It is null while the bar is full and no add item is attached.
     */
    private Scene addScenesData;
    private FrameLayout addItemView;

    /**
     * Visible viewport width, set from outside. It is compared with getWidth() (the full content
     * width) for scrolling and fades.
     */
    private int maxWidth;
    private List<TextView> views;
    private List<Scene> scenesDatas;
    /**
     * Only valid in sort mode: starts as the identity list 0..n-1 and is swapped in step with the
     * tabs, so it ends up holding each new slot's original index.
     */
    private List<Integer> sortedIndex;

    private ArgbEvaluator argbEvaluator;
    /**
     * Each animator field is non-null only from creation until its onAnimationEnd nulls it;
     * canHandleKey and canHandleFocusChange use this to tell that an animation is in progress.
     */
    private ValueAnimator swapAnimator;
    private ValueAnimator focusAnimator;
    private ValueAnimator selectedAnimator;
    private ValueAnimator tranFocusAnimator;
    private ValueAnimator tranSelectedAnimator;
    private ValueAnimator deleteAnimator;
    private ValueAnimator addAnimator;

    private boolean sortMode = false;
    /**
     * Index the moved tab had when sort mode began, reported in onTabEditDone; reset to -1
     * afterwards.
     */
    private int sortedOldIndex = -1;
    private ImageView arrowLeftView;
    private ImageView arrowRightView;
    /**
     * backDoorIndex counts the keys of the hidden sequence matched so far; the parity of the count
     * picks which key is expected next.
     */
    private boolean backDoorMode = false;
    private int backDoorIndex = 0;

    /**
     * Single highlight behind the current tab; helpers copy the tab's layout params onto it so it
     * takes the same position and size.
     */
    private View focusBgView;
    private OnTabStatusChangeListener onTabStatusChangeListener;
    private onSizeChangedListener onSizeChangedListener;
    /**
     * The scene whose tab (or the add item) currently has the highlight; its position is found
     * each time with indexOf.
     */
    private Scene currentSelectedTab;
    /**
     * Created on attach and cleared on detach; BI reports are only scheduled while it exists.
     */
    private Handler handler;

    public void setOnSizeChangedListener(onSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    /**
     * Posted with a 3000 ms delay when the hidden sequence starts and removed whenever the
     * sequence ends early or completes.
     */
    private Runnable cancelBackDoorModeRunnable = new Runnable() {
        @Override
        public void run() {
            resetBackDoorMode();
        }
    };

    /**
     * Does not remove a pending cancelBackDoorModeRunnable; each caller that ends the sequence
     * early removes it first.
     */
    private void resetBackDoorMode() {
        backDoorMode = false;
        backDoorIndex = 0;
    }

    /**
     * Installed on the container itself by setTabs. Every path returns true, so no key event
     * reaches the default handling after this listener.
     */
    private View.OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events are consumed here without action, so each action runs once per press
            // or repeat.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }

            // Outside sort mode any key other than LEFT/RIGHT first jumps running animations to
            // their end state so it acts on settled layout. LEFT/RIGHT, and every key in sort
            // mode, are instead dropped while any animator is live, so repeats cannot start
            // overlapping moves.
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT
                    && !sortMode) {
                endTabAnim();
            } else {
                if (!canHandleKey()) {
                    return true;
                }
            }

            // After these two guards the branches below can call scenesDatas.get(0) without a size
            // check.
            if (scenesDatas == null || scenesDatas.isEmpty()) {
                return true;
            }

            if (currentSelectedTab == null) {
                return true;
            }

            // Hidden key sequence: LEFT on the first tab, then UP, LEFT, UP, LEFT, UP before the timeout
            if (backDoorMode) {
                // Even counts expect LEFT and odd counts expect UP. The first LEFT sets the count
                // to 1, then UP 2, LEFT 3, UP 4, LEFT 5, UP 6, which equals BACK_DOOR_MAX_INDEX.
                // Any other key cancels the sequence and is then handled normally below.
                if (backDoorIndex % 2 == 0) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        backDoorIndex++;
                        return true;
                    } else {
                        removeCallbacks(cancelBackDoorModeRunnable);
                        resetBackDoorMode();
                    }
                } else {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        backDoorIndex++;
                        // On the sixth key the timeout is cancelled and the state reset before the
                        // listener runs, so a second sequence can start from zero.
                        if (backDoorIndex == BACK_DOOR_MAX_INDEX) {
                            removeCallbacks(cancelBackDoorModeRunnable);
                            resetBackDoorMode();
                            if (onTabStatusChangeListener != null) {
                                onTabStatusChangeListener.onBackDoorMode();
                            }
                        }
                        return true;
                    } else {
                        removeCallbacks(cancelBackDoorModeRunnable);
                        resetBackDoorMode();
                    }
                }
            }

            // A held CENTER (repeat count above 0) opens the edit menu as a long press; the first
            // press, with repeat count 0, falls through to the CENTER branch below.
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() && event.getRepeatCount() > 0) {
                handleEditMenu(true);
                return true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (!sortMode) {
                    // From the add item, LEFT moves the highlight back to the last real tab.
                    if (currentSelectedTab == addScenesData) {
                        if (!(scenesDatas.isEmpty() || views.isEmpty())) {
                            currentSelectedTab = scenesDatas.get(scenesDatas.size() - 1);
                            doFocusViewTranAnim(addItemView, views.get(scenesDatas.size() - 1));
                        }
                    } else {
                        int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                        // On the first tab there is no left neighbour, so LEFT instead starts the
                        // hidden key sequence and returns before the key sound.
                        if (indexFocus > 0 && views.size() > indexFocus) {
                            currentSelectedTab = scenesDatas.get(indexFocus - 1); // 更新当前item标签
                            doFocusViewTranAnim(views.get(indexFocus), views.get(indexFocus - 1));
                        } else {
                            if (!backDoorMode) {
                                backDoorMode = true;
                                backDoorIndex = 1;
                                postDelayed(cancelBackDoorModeRunnable, BACK_DOOR_MODE_TIME);
                                return true;
                            }
                        }
                    }
                    // The key sound plays whenever LEFT was not taken by the hidden sequence, even
                    // if the highlight did not move.
                    TCLSoundUtils.playKeyEventSound(getContext(), event);
                } else {
                    // In sort mode LEFT moves the current scene one slot left in all three lists
                    // at once, keeping them index-aligned. currentSelectedTab still refers to the
                    // same scene, so it follows the moved tab.
                    int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                    if (indexFocus > 0 && views.size() > indexFocus) {
                        TextView tv1 = views.get(indexFocus);
                        TextView tv2 = views.get(indexFocus - 1);
                        Collections.swap(scenesDatas, indexFocus, indexFocus - 1);
                        Collections.swap(views, indexFocus, indexFocus - 1);
                        Collections.swap(sortedIndex, indexFocus, indexFocus - 1);
                        // The left neighbour (tv2) is passed first and slides right over the
                        // current tab; the current tab (tv1) slides left by the neighbour's width.
                        swapItemView(tv2, tv1, true);//交换
                        if (onTabStatusChangeListener != null) {
                            onTabStatusChangeListener.onTabSwap(indexFocus, indexFocus - 1);
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (!sortMode) {
                    if (currentSelectedTab != addScenesData) {
                        int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                        // From the last tab RIGHT goes to the add item if one exists; with a full
                        // bar nothing moves but the sound still plays.
                        if (indexFocus != -1 && indexFocus != scenesDatas.size() - 1 &&
                                views.size() > indexFocus + 1) {
                            currentSelectedTab = scenesDatas.get(indexFocus + 1);
                            doFocusViewTranAnim(views.get(indexFocus), views.get(indexFocus + 1));
                        } else if (indexFocus != -1 && addScenesData != null) {
                            currentSelectedTab = addScenesData;
                            doFocusViewTranAnim(views.get(indexFocus), addItemView);
                        }
                        TCLSoundUtils.playKeyEventSound(getContext(), event);
                    }
                } else {
                    int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                    // In sort mode RIGHT is the mirror of LEFT: the current tab is passed first
                    // and slides right by the neighbour's width, while the neighbour slides left
                    // past it.
                    if (indexFocus != scenesDatas.size() - 1 &&
                            views.size() > indexFocus + 1) {
                        TextView tv1 = views.get(indexFocus);
                        TextView tv2 = views.get(indexFocus + 1);
                        Collections.swap(scenesDatas, indexFocus, indexFocus + 1);
                        Collections.swap(views, indexFocus, indexFocus + 1);
                        Collections.swap(sortedIndex, indexFocus, indexFocus + 1);
                        swapItemView(tv1, tv2, false);//交换
                        if (onTabStatusChangeListener != null) {
                            onTabStatusChangeListener.onTabSwap(indexFocus, indexFocus + 1);
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN leaves the tab bar: the listener is told focus is lost before the repeat
                // check, so held DOWN keeps notifying but plays the sound once.
                if (!sortMode) {
                    if (onTabStatusChangeListener != null) {
                        onTabStatusChangeListener.onFocusChange(false);
                    }
                    if (event.getRepeatCount() != 0) {
                        return true;
                    }

                    TCLSoundUtils.playKeyEventSound(getContext(), event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // MENU opens the same edit menu as a long CENTER press, but with longPress false.
                handleEditMenu(false);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // BACK ends sort mode if it is active; otherwise it sends the highlight to the
                // first tab, animating only when it is not already there.
                if (sortMode) {
                    sortDone();
                } else if (currentSelectedTab == addScenesData) {
                    if (views != null && !views.isEmpty()) {
                        doFocusViewTranAnim(addItemView, views.get(0));
                    }
                    currentSelectedTab = scenesDatas.get(0); // 更新当前item标签
                } else {
                    int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                    if (indexFocus > 0 && views != null && !views.isEmpty()) {
                        doFocusViewTranAnim(views.get(indexFocus), views.get(0));
                    }
                    currentSelectedTab = scenesDatas.get(0); // 更新当前item标签
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                // CENTER confirms a reorder, the same as BACK in sort mode.
                if (sortMode) {
                    sortDone();
                } else {
                    if (event.getRepeatCount() != 0) {
                        return true;
                    }
                    TCLSoundUtils.playKeyEventSound(getContext(), event);
                }
            }

            return true;
        }
    };

    public TabItemContainer(Context context) {
        super(context);
        // Children may draw into the padding area, so a tab scaled to 1.25x near the edge is not
        // clipped by the padding.
        setClipToPadding(false);
        setFocusable(true);

        // DST_IN keeps destination pixels scaled by the source alpha, so each gradient rect acts
        // as an alpha mask over the children already drawn.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        gradientPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintLeft.setXfermode(porterDuffXfermode);
        gradientPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaintRight.setXfermode(porterDuffXfermode);
        gradientRectLeft = new Rect();
        gradientRectRight = new Rect();
    }

    /**
     * Only opens outside sort mode, on a real tab with a listener. The listener gets the tab
     * index, the tab count and the highlight view.
     */
    private void handleEditMenu(boolean longPress) {
        if (!sortMode && canEdit() && onTabStatusChangeListener != null) {
            int indexFocus = scenesDatas.indexOf(currentSelectedTab);
            if (indexFocus != -1 && views.size() > indexFocus) {
                onTabStatusChangeListener.onTabEdit(longPress, indexFocus, scenesDatas.size(), focusBgView);
            }
        }
    }

    /**
     * False for the add item, so the add placeholder can never be edited.
     */
    private boolean canEdit() {
        return currentSelectedTab != null && scenesDatas != null && !scenesDatas.isEmpty()
                && currentSelectedTab != addScenesData;
    }

    /**
     * Set on the container and on every tab and add item. It forwards focus changes to the
     * listener, then animates the current item between its selected and focused looks. It is
     * skipped while a delete or add animation runs, because those set the final look themselves.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (scenesDatas == null) {
                return;
            }
            if (onTabStatusChangeListener != null) {
                onTabStatusChangeListener.onFocusChange(hasFocus);
            }

            if (currentSelectedTab == null) {
                return;
            }

            if (!canHandleFocusChange()) {
                return;
            }

            if (hasFocus) {
                if (currentSelectedTab == addScenesData) {
                    doSelectedToFocusAnim(addItemView);
                } else {
                    int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                    doSelectedToFocusAnim(views.get(indexFocus));
                }
            } else {
                if (currentSelectedTab == addScenesData) {
                    doFocusToSelectedViewAnim(addItemView);
                } else {
                    int indexFocus = scenesDatas.indexOf(currentSelectedTab);
                    doFocusToSelectedViewAnim(views.get(indexFocus));
                }
            }
        }
    };

    public void setOnTabChangeListener(OnTabStatusChangeListener onTabStatusChangeListener) {
        this.onTabStatusChangeListener = onTabStatusChangeListener;
    }

    /**
     * Must run once, with a non-empty list, before the other public methods, because it creates
     * the views list, the highlight and the listeners. Tabs are laid out left to right by adding
     * up widths. For example widths 200 and 160 give left margins 0 and 200, and the add item goes
     * at 360.
     */
    public void setTabs(List<Scene> scenesDatas) {
        this.scenesDatas = scenesDatas;
        int left = 0;
        views = new ArrayList<>();
        // Added before any tab, so FrameLayout draws the highlight underneath the tabs.
        focusBgView = new View(getContext());
        focusBgView.setBackgroundResource(R.drawable.ml_main_shape_tab_bar_item_focus);
        // Zero size until selectedCurrentItem below gives it the first tab's layout params.
        LayoutParams focusParams = new LayoutParams(0,0);
        addView(focusBgView,focusParams);

        argbEvaluator = new ArgbEvaluator();
        for (int i = 0; i < scenesDatas.size(); i++) {
            Scene data = scenesDatas.get(i);
            int itemWidth = addItemView(data, left);
            left += itemWidth;
        }
        if (scenesDatas.size() < MAX_TAB) {
            addScenesData = Scene.ADD_DATA;
            addAddItemView(left);
        }
        // The first scene starts selected, but with the unfocused selected look (white text,
        // highlight at alpha 0.2).
        currentSelectedTab = scenesDatas.get(0);
        selectedCurrentItem(views.get(0));
        setOnFocusChangeListener(onFocusChangeListener);
        setOnKeyListener(onKeyListener);
    }

    /**
     * With animated true the move uses the focus-style transition; with false it uses the
     * selected-style one. The listener is then told with both flags false. It does nothing on the
     * first tab or on the add item, whose indexOf is -1.
     */
    public void toLeft(boolean animated) {
        if (scenesDatas == null || currentSelectedTab == null) {
            return;
        }
        int index = scenesDatas.indexOf(currentSelectedTab);
        if (index > 0 && views.size() > index) {
            if (animated) {
                doFocusViewTranAnim(views.get(index), views.get(index - 1));
            } else {
                doSelectViewTranAnim(views.get(index), views.get(index - 1));
            }
            currentSelectedTab = scenesDatas.get(index - 1); // 更新当前item标签
            if (onTabStatusChangeListener != null) {
                onTabStatusChangeListener.onTabSelected(index - 1, currentSelectedTab, views.get(index - 1),
                        false, false);
            }
        }
    }

    /**
     * Stops at the last real tab and never moves onto the add item, unlike the RIGHT key.
     */
    public void toRight(boolean animated) {
        if (scenesDatas == null || currentSelectedTab == null) {
            return;
        }

        int index = scenesDatas.indexOf(currentSelectedTab);
        if (index != -1 && index < scenesDatas.size() - 1 &&
                views.size() > index + 1) {
            if (animated) {
                doFocusViewTranAnim(views.get(index), views.get(index + 1));
            } else {
                doSelectViewTranAnim(views.get(index), views.get(index + 1));
            }
            currentSelectedTab = scenesDatas.get(index + 1); // 更新当前item标签
            if (onTabStatusChangeListener != null) {
                onTabStatusChangeListener.onTabSelected(index + 1, currentSelectedTab, views.get(index + 1),
                        false, false);
            }
        }
    }

    /**
     * Jumps straight to the given scene. It does nothing when that scene is unknown, is already
     * current, or when the add item is current (position -1).
     */
    public void toSenes(Scene scene, boolean animated) {
        if (scenesDatas == null || currentSelectedTab == null) {
            return;
        }
        int index = scenesDatas.indexOf(scene);
        int position = scenesDatas.indexOf(currentSelectedTab);
        if (index != -1 && position != -1 && position != index &&
                views.size() > position && views.size() > index) {
            /*切换item的动画*/
            if (animated) {
                doFocusViewTranAnim(views.get(position), views.get(index));
            } else {
                doSelectViewTranAnim(views.get(position), views.get(index));
            }
            currentSelectedTab = scene; // 更新当前item标签
            if (onTabStatusChangeListener != null) {
                onTabStatusChangeListener.onTabSelected(index, scene, views.get(index), false,
                        false);
            }
        }
    }

    /**
     * Returns false only when the first tab is already current. It also returns true, without
     * doing anything, when there is no selection or no tabs, so callers read false as "already
     * there".
     */
    public boolean toFirst() {
        boolean hasToFirst = true;
        if (currentSelectedTab == null || scenesDatas.isEmpty() || views.isEmpty()) {
            return hasToFirst;
        }
        if (currentSelectedTab == addScenesData) {
            doSelectViewTranAnim(addItemView, views.get(0));
            // The selected-style transition keeps the leaving item's alpha at 0.8 and its scale
            // ends at 1.0; normalAdd then puts the add item straight into its normal look (alpha
            // 1, white).
            normalAdd(addItemView);
        } else {
            int indexFocus = scenesDatas.indexOf(currentSelectedTab);
            if (indexFocus > 0) {
                doSelectViewTranAnim(views.get(indexFocus), views.get(0));
            } else {
                hasToFirst = false;
            }
        }

        if (hasToFirst) {
            currentSelectedTab = scenesDatas.get(0); // 更新当前item标签
            if (onTabStatusChangeListener != null) {
                onTabStatusChangeListener.onTabSelected(0, currentSelectedTab, views.get(0), false, false);
            }
        }
        return hasToFirst;
    }

    /**
     * Removes the scene and its tab from both lists at once, then animates the removal. It returns
     * the removed scene, or null for an out-of-range index. The selection moves to the tab that
     * slides into the gap, or to the new last tab when the last one is deleted.
     */
    public Scene deleteItem(final int indexDelete) {
        if (indexDelete < 0 || scenesDatas == null || views == null || indexDelete >= scenesDatas.size() ||
                indexDelete >= views.size()) {
            return null;
        }

        // Example with four tabs: deleting index 1 gives nextIndex 1 (the tab that was at 2) and
        // focusIndex 2, that tab's position before removal. Deleting index 3 gives 2 for both.
        final boolean isLast = indexDelete == scenesDatas.size() - 1;
        Scene deleteScene = scenesDatas.get(indexDelete);
        final TextView deleteTextView = views.remove(indexDelete);
        scenesDatas.remove(indexDelete);
        final int nextIndex;
        if (isLast) {
            nextIndex = scenesDatas.size() - 1;
        } else {
            nextIndex = indexDelete;
        }
        final int focusIndex;
        if (isLast) {
            focusIndex = scenesDatas.size() - 1;
        } else {
            focusIndex = indexDelete + 1;
        }
        currentSelectedTab = scenesDatas.get(nextIndex);
        final TextView focusView = views.get(nextIndex);
        final List<View> viewsAnim = new ArrayList<>();
        final List<Integer> viewsAnimLeft = new ArrayList<>();
        // Every tab after the deleted one, and the add item, slides left by exactly this width.
        final int dx = deleteTextView.getWidth();
        // Start margins are recorded once so each frame can compute start minus dx*fraction,
        // without adding up rounding from earlier frames.
        for (int childIndex = indexDelete; childIndex < scenesDatas.size(); childIndex++) {
            TextView tmpView = views.get(childIndex);
            viewsAnim.add(tmpView);
            viewsAnimLeft.add(((LayoutParams) tmpView.getLayoutParams()).leftMargin);
        }

        // When the bar was full there was no add item, so it is attached again at the current
        // right edge and grows in during the animation.
        boolean addItemBorn = addScenesData == null;
        if(addItemBorn) {
            addScenesData = Scene.ADD_DATA;
            addAddItemView(getWidth());
        }

        // When the last tab is deleted it also slides left by its own width while shrinking to
        // scale 0.
        if (isLast) {
            viewsAnim.add(deleteTextView);
            viewsAnimLeft.add(((LayoutParams) deleteTextView.getLayoutParams()).leftMargin);
        }

        final LayoutParams deleteParam = (LayoutParams) deleteTextView.getLayoutParams();
        final LayoutParams viewParam = (LayoutParams) focusView.getLayoutParams();
        final int deleteWidth = deleteParam.width;
        // disWidth is the width change of the highlight. For example, deleting a 200 px tab whose
        // successor is 160 px gives -40, so the highlight is 180 px at half way.
        final int disWidth = viewParam.width - deleteWidth;
        final int deleteLeftMargin = deleteParam.leftMargin;
        final int disTran = viewParam.leftMargin - deleteLeftMargin;

        viewsAnim.add(addItemView);
        viewsAnimLeft.add(((LayoutParams) addItemView.getLayoutParams()).leftMargin);

        // Ends any running transition so that only this animator writes layout params from now on.
        endTabAnim();
        final boolean needAddAnim = addItemBorn;
        final boolean last = isLast;
        deleteAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            // Makes sure onTabSelected is sent only once, on the first frame at or past half way.
            boolean notify = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float reFraction = 1.0f - fraction;
                LayoutParams bgView = (LayoutParams) focusBgView.getLayoutParams();
                bgView.width = (int) (deleteWidth + disWidth * fraction);
                // When a middle tab is deleted, its successor slides into the deleted tab's left
                // margin, where the highlight already is, so only the width changes. After
                // deleting the last tab the highlight must also travel left to the previous tab.
                if (last) {
                    bgView.leftMargin = (int) (deleteLeftMargin + disTran * fraction);
                }
                focusBgView.setLayoutParams(bgView);
                deleteTextView.setScaleX(reFraction);
                deleteTextView.setScaleY(reFraction);

                for (int i = 0; i < viewsAnim.size(); i++) {
                    final View viewItem = viewsAnim.get(i);
                    int deltaX = (int) (viewsAnimLeft.get(i) - dx * fraction);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewItem.getLayoutParams();
                    params.leftMargin = deltaX;
                    viewItem.setLayoutParams(params);
                }

                int colorFocus = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_NORMAL,
                        TAB_ITEM_COLOR_FOCUS);
                // The new current tab fades its alpha from 0.2 to 1 and grows from 1.0x to 1.25x
                // while its text color goes from white to black.
                setTabTextStatus(focusView, colorFocus,
                        fraction * (TAB_ITEM_ALPHA_MAX - TAB_BG_ALPHA_MIN) + TAB_BG_ALPHA_MIN,
                        fraction * (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN) + TAB_ITEM_SCALE_MIN, SHADOW);
                // A re-added add item grows its icon from 0 to 40 px and its frame from 0 to 120
                // px over the animation.
                if(needAddAnim) {
                    normalAdd(addItemView);
                    View addIcon = addItemView.getChildAt(0);
                    LayoutParams addIconParams =(LayoutParams) addIcon.getLayoutParams();
                    addIconParams.width = addIconParams.height = (int) (fraction * TAB_ADD_ITEM_SIZE);
                    addIcon.setLayoutParams(addIconParams);

                    LayoutParams addParams =(LayoutParams) addItemView.getLayoutParams();
                    addParams.width = (int) (fraction * TAB_ADD_ITEM_SIZE * 3);
                    addItemView.setLayoutParams(addParams);
                }

                // The second flag tells the listener whether another tab took the deleted tab's
                // slot (false when the last tab was deleted).
                if(!notify && fraction >= 0.5) {
                    if (onTabStatusChangeListener != null) {
                        onTabStatusChangeListener.onTabSelected(focusIndex, currentSelectedTab, focusView, true,
                                !last);
                    }
                    notify = true;
                }
            }
        }
                , new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "deleteAnimator start");

                // The deleted tab first gets the focused look. The highlight then gets a new copy
                // of that tab's params, because focusCurrentItem makes both views share one params
                // object, and changing the shared object each frame would move the deleted tab as
                // well.
                reportBI();
                focusCurrentItem(deleteTextView);
                LayoutParams params = (LayoutParams) deleteTextView.getLayoutParams();
                LayoutParams params1 = new LayoutParams(params.width, params.height);
                params1.leftMargin = params.leftMargin;
                focusBgView.setLayoutParams(params1);
                if(needAddAnim) {
                    View addIcon = addItemView.getChildAt(0);
                    LayoutParams addIconParams =(LayoutParams) addIcon.getLayoutParams();
                    // A re-added add item starts at zero size so the update listener can grow it
                    // from nothing.
                    addIconParams.width = addIconParams.height = 0;
                    addIcon.setLayoutParams(addIconParams);

                    LayoutParams addParams =(LayoutParams) addItemView.getLayoutParams();
                    addParams.width = 0;
                    addItemView.setLayoutParams(addParams);
                }
                // Keeps key focus on the container after the focused child is gone.
                requestFocus();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the child view is removed here; the list entries were already removed when
                // the delete began.
                removeView(deleteTextView);
                focusCurrentItem(focusView);
                if(needAddAnim) {
                    View addIcon = addItemView.getChildAt(0);
                    LayoutParams addIconParams =(LayoutParams) addIcon.getLayoutParams();
                    addIconParams.width = addIconParams.height = TAB_ADD_ITEM_SIZE;
                    addIcon.setLayoutParams(addIconParams);

                    LayoutParams addParams =(LayoutParams) addItemView.getLayoutParams();
                    addParams.width = TAB_ADD_ITEM_SIZE * 3;
                    addItemView.setLayoutParams(addParams);
                }

                // Clearing the field lets keys and focus changes be handled again.
                deleteAnimator = null;
                Log.i(TAG, "deleteAnimator end");
            }
        });
        deleteAnimator.start();
        return deleteScene;
    }

    /**
     * Called from outside to start reordering the tab at start. It adds the arrows around that
     * tab, pushing later items right, and records an identity permutation for sortDone to report.
     */
    public void sortStart(int start) {
        addArrowView(start);
        sortedIndex = new ArrayList<Integer>();
        for (int index = 0; index < scenesDatas.size(); index++) {
            sortedIndex.add(index);
        }
        sortMode = true;
        sortedOldIndex = start;
        scrollTextViewToVisible(start);
    }

    /**
     * Reports the permutation, the moved scene and its old and new positions. It then removes the
     * arrows, which shifts the tabs back to contiguous margins.
     */
    private void sortDone() {
        sortMode = false;
        if (scenesDatas != null) {
            int sortedPosition = scenesDatas.indexOf(currentSelectedTab);
            if (sortedPosition != -1) {
                if (onTabStatusChangeListener != null && sortedIndex != null) {
                    onTabStatusChangeListener.onTabEditDone(sortedIndex, currentSelectedTab,
                            sortedOldIndex, sortedPosition);
                }
                removeArrowView(sortedPosition);
            }
        }
        sortedOldIndex = -1;
    }

    /**
     * The first tab gets only a right arrow and the last only a left one, since it can move only
     * one way; a tab in between gets both. With a single tab, index 0 takes the first branch.
     */
    private void addArrowView(int index) {
        if (index == 0) {
            addRightArrow(index);
        } else if (index == views.size() - 1) {
            addLeftArrow(index);
        } else {
            addLeftArrow(index);
            addRightArrow(index);
        }
    }

    /**
     * The arrow sits at the tab's right edge, and the tabs after it, plus the add item, shift
     * right by 48 px to make room.
     */
    private void addRightArrow(int index) {
        arrowRightView = new ImageView(getContext());
        arrowRightView.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowRightView.setImageResource(R.drawable.ml_main_icon_arrow_tab_right);
        LayoutParams rightParams = new LayoutParams(ARROW_ICON_SIZE, ARROW_ICON_SIZE);
        LayoutParams lp = (LayoutParams) views.get(index).getLayoutParams();
        rightParams.leftMargin = lp.leftMargin + lp.width;
        rightParams.topMargin = ARROW_MARGIN_TOP;
        addView(arrowRightView, rightParams);
        moveViewsToRightOfArrow(index + 1);
    }

    private void addLeftArrow(int index) {
        arrowLeftView = new ImageView(getContext());
        arrowLeftView.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowLeftView.setImageResource(R.drawable.ml_main_icon_arrow_tab_left);
        LayoutParams leftParams = new LayoutParams(ARROW_ICON_SIZE, ARROW_ICON_SIZE);
        // The left arrow takes the tab's current leftMargin, and the tab itself shifts right so
        // that it ends up after the arrow.
        leftParams.leftMargin = ((LayoutParams) views.get(index).getLayoutParams()).leftMargin;
        leftParams.topMargin = ARROW_MARGIN_TOP;
        addView(arrowLeftView, leftParams);
        moveViewsToRightOfArrow(index);
    }

    /**
     * Any add item also shifts, so it stays after the last tab.
     */
    private void moveViewsToRightOfArrow(int start) {
        for (int index = start; index < views.size(); index++) {
            TextView textView = views.get(index);
            LayoutParams lp = (LayoutParams) textView.getLayoutParams();
            lp.leftMargin = lp.leftMargin + ARROW_ICON_SIZE;
            textView.setLayoutParams(lp);
        }
        if (addScenesData != null) {
            LayoutParams lp = (LayoutParams) addItemView.getLayoutParams();
            lp.leftMargin = lp.leftMargin + ARROW_ICON_SIZE;
            addItemView.setLayoutParams(lp);
        }
    }

    /**
     * Tab margins are clamped at 0 so the first tab can never go negative; the add item margin is
     * not clamped.
     */
    private void moveViewsToLeftOfArrow(int start) {
        for (int index = start; index < views.size(); index++) {
            TextView textView = views.get(index);
            LayoutParams lp = (LayoutParams) textView.getLayoutParams();
            lp.leftMargin = lp.leftMargin - ARROW_ICON_SIZE;
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }
            textView.setLayoutParams(lp);
        }
        if (addScenesData != null) {
            LayoutParams lp = (LayoutParams) addItemView.getLayoutParams();
            lp.leftMargin = lp.leftMargin - ARROW_ICON_SIZE;
            addItemView.setLayoutParams(lp);
        }
    }

    /**
     * Each removal shifts only the tabs that were pushed right by that arrow.
     */
    private void removeArrowView(int index) {
        if (arrowLeftView != null) {
            removeLeftArrow(index);
        }
        if (arrowRightView != null) {
            removeRightArrow(index);
        }
    }

    private void removeLeftArrow(int index) {
        moveViewsToLeftOfArrow(index);
        removeView(arrowLeftView);
        arrowLeftView = null;
    }

    /**
     * Only tabs after the arrow's tab were shifted by a right arrow, so shifting starts at
     * index+1.
     */
    private void removeRightArrow(int index) {
        moveViewsToLeftOfArrow(index + 1);
        removeView(arrowRightView);
        arrowRightView = null;
    }

    /**
     * Ignores empty names and bad indexes. The new width is measured text plus 80 px, and every
     * later tab and the add item move by the width change. For example, an old width of 200 and
     * new text of 100 px give 180 and a shift of -20.
     */
    public void renameItem(int index, String name) {
        if(TextUtils.isEmpty(name)) {
            return;
        }

        if (scenesDatas == null || scenesDatas.isEmpty() || views.isEmpty()) {
            return;
        }

        if (index < 0 || index >= scenesDatas.size() || index >= views.size()) {
            return;
        }
        Scene scene = scenesDatas.get(index);
        String oldName = scene.getDisplayTitle();
        scene.setDisplayTitle(name);
        TextView view = views.get(index);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        int oldWidth = layoutParams.width;
        view.setText(name);
        layoutParams.width = (int) (view.getPaint().measureText(
                view.getText().toString()) + 2 * TAB_ITEM_PADDING_NORMAL);
        view.setLayoutParams(layoutParams);
        int deltaX = layoutParams.width - oldWidth;
        for (int i = index + 1; i < views.size(); i++) {
            TextView viewItem = views.get(i);
            LayoutParams params = (LayoutParams) viewItem.getLayoutParams();
            int deltaLeft = params.leftMargin + deltaX;
            params.leftMargin = deltaLeft;
            viewItem.setLayoutParams(params);
        }

        if(addItemView != null) {
            LayoutParams params = (LayoutParams) addItemView.getLayoutParams();
            int deltaLeft = params.leftMargin + deltaX;
            params.leftMargin = deltaLeft;
            addItemView.setLayoutParams(params);
        }

        // Scrolls the renamed tab into view if it now extends past the right edge, then tells the
        // listener the old name.
        scrollTextViewToVisible(index);
        if(onTabStatusChangeListener != null) {
            onTabStatusChangeListener.onTabRenameDone(index, oldName, scene);
        }
    }

    /**
     * Finds a title no current tab uses by appending a counter to the scene name. For example,
     * with "Movie" and "Movie1" taken, seed 0 and 1 collide and "Movie2" is returned. An empty
     * name with seed 0 becomes a fixed fallback name.
     */
    private String buildDisplayName(Scene scene, int seed) {
        String name = scene.getSceneName();
        if(seed > 0) {
            name += seed;
        }

        if(TextUtils.isEmpty(name)) {
            name = "自定义";
        }

        for(Scene scene1 : scenesDatas) {
            if(name.equals(scene1.getDisplayTitle())) {
                return buildDisplayName(scene, seed + 1);
            }
        }
        return name;
    }

    /**
     * Appends the scene, makes it current, and builds its tab where the add item was. The tab then
     * grows from the add item's width while the add item slides right by the new tab's width. When
     * this makes MAX_TAB tabs, the add item shrinks away and is removed.
     */
    public void addTabItem(Scene scene) {
        if(scene == null) {
            return;
        }
        // Needs at least one existing tab and an attached add item, since the add item's params
        // are read below.
        if(scenesDatas == null || scenesDatas.isEmpty() || views.isEmpty()) {
            return;
        }

        String deductionCode =  buildDisplayName(scene, 0);
        Logger.i(TAG, "add tab item .. display name = " + deductionCode);
        scene.setDisplayTitle(deductionCode);

        scenesDatas.add(scene);
        currentSelectedTab = scene;

        LayoutParams addItemLayoutParams = (LayoutParams) addItemView.getLayoutParams();
        int addItemLeftMargin = addItemLayoutParams.leftMargin;
        // addItemView appends the new tab to views, so the last entry of views below is that tab.
        int newTabWidth = addItemView(scene, addItemLeftMargin);
        int addItemWidth = addItemLayoutParams.width;
        final int disWidth = newTabWidth - addItemWidth;
        final TextView newTab = views.get(views.size() - 1);
        final LayoutParams newTabLayoutParams = (LayoutParams) newTab.getLayoutParams();
        // The new tab starts at the add item's width and at scale 0, and both values are animated
        // to their final size.
        newTabLayoutParams.width = addItemWidth;
        newTab.setLayoutParams(newTabLayoutParams);
        newTab.setScaleX(0);
        newTab.setScaleY(0);
        final int scrollX = getCurrentScrollX();
        // True when this add fills the bar, so the add item must disappear.
        final boolean addRemove = scenesDatas.size() == MAX_TAB;

        endTabAnim();
        final LayoutParams finalAddItemLayoutParams = addItemLayoutParams;
        final int finalAddItemLeftMargin = addItemLeftMargin;
        addAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Example: a 200 px new tab over a 120 px add item is 160 px wide at half way,
                // while the add item has moved right by 100 px and the view has scrolled by 100
                // px.
                newTabLayoutParams.width = (int) (addItemWidth + (newTabWidth - addItemWidth) * fraction);
                newTab.setLayoutParams(newTabLayoutParams);
                controlScrollTo((int) (scrollX + newTabWidth * fraction));
                LayoutParams bgParams = (LayoutParams) focusBgView.getLayoutParams();
                bgParams.width = (int) (addItemWidth + disWidth * fraction);
                focusBgView.setLayoutParams(bgParams);
                finalAddItemLayoutParams.leftMargin = finalAddItemLeftMargin + (int) (newTabWidth * fraction);
                addItemView.setLayoutParams(finalAddItemLayoutParams);
                if(addRemove) {
                    View item = addItemView.getChildAt(0);
                    LayoutParams params =(LayoutParams)item.getLayoutParams();
                    float reFraction = 1.0f - fraction;
                    params.width = params.height = (int) (reFraction * TAB_ADD_ITEM_SIZE);
                    item.setLayoutParams(params);

                    LayoutParams layoutParams =(LayoutParams) addItemView.getLayoutParams();
                    layoutParams.width = (int) (reFraction * TAB_ADD_ITEM_SIZE * 3);
                    addItemView.setLayoutParams(layoutParams);
                }
                int color = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_FOCUS,
                        TAB_ITEM_COLOR_NORMAL);
                // The alpha here works out to (1-1)*(1-fraction)+1, which is always 1. The add
                // item scale goes from 1.25x down to 1.0x while its tint fades from black to
                // white.
                setTabAddStatus(addItemView, color,
                        (TAB_ITEM_ALPHA_MAX - TAB_ITEM_ALPHA_MIN) * (1 - fraction)
                                + TAB_ADD_ITEM_ALPHA_MAX,
                        (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN) * (1 - fraction)
                                + TAB_ITEM_SCALE_MIN, SHADOW);
                int colorFocus = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_NORMAL,
                        TAB_ITEM_COLOR_FOCUS);
                // The new tab's scale goes from 0 to 1.25x, since the formula has no minimum term.
                setTabTextStatus(newTab, colorFocus,
                        (TAB_ITEM_ALPHA_MAX - TAB_ITEM_ALPHA_MIN) * fraction + TAB_ITEM_ALPHA_MIN,
                        fraction * TAB_ITEM_SCALE_MAX,
                        SHADOW);
            }
        }
                , new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "addAnimator start");
                // focusAdd makes the highlight share the add item's params, so a new copy is set
                // right after; otherwise the per-frame highlight width changes would also resize
                // the add item.
                focusAdd(addItemView);

                LayoutParams params = new LayoutParams(finalAddItemLayoutParams.width,
                        finalAddItemLayoutParams.height);
                params.leftMargin = finalAddItemLayoutParams.leftMargin;
                focusBgView.setLayoutParams(params);

                if (onTabStatusChangeListener != null) {
                    // Sent at the start with the first flag true, the same as a focus move.
                    onTabStatusChangeListener.onTabSelected(views.size() - 1, currentSelectedTab, newTab,
                            true, false);
                }

                reportBI();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                focusCurrentItem(newTab);
                // With the bar full the add item leaves the container and its placeholder is
                // cleared. The view is kept in addItemView and reused if a later delete adds it
                // back.
                if (addRemove) {
                    removeView(addItemView);
                    addScenesData = null;
                }
                if (onTabStatusChangeListener != null) {
                    onTabStatusChangeListener.onNewSceneAdded(focusBgView, views.size() -1);
                }
                addAnimator = null;
                Log.i(TAG, "addAnimator end");
            }
        });
        addAnimator.start();
    }

    /**
     * Animates the swap of two adjacent tabs whose list entries are already exchanged. The current
     * tab moves by the neighbour's width, and the neighbour jumps over the current tab plus any
     * arrows beside it. For example, a 200 px neighbour and a 150 px current tab with both arrows:
     * the neighbour moves 150+96=246 px and the current tab moves 200 px.
     */
    private void swapItemView(final View vItem1, final View vItem2, final boolean toLeft) {
        LayoutParams layoutParams1 = (LayoutParams) vItem1.getLayoutParams();
        LayoutParams layoutParams2 = (LayoutParams) vItem2.getLayoutParams();
        final float item1Left = layoutParams1.leftMargin;
        final float item2Left = layoutParams2.leftMargin;
        int dxArrow = 0;
        if (arrowLeftView != null) {
            dxArrow = ARROW_ICON_SIZE;
        }
        if (arrowRightView != null) {
            dxArrow += ARROW_ICON_SIZE;
        }

        final int dx = toLeft ? layoutParams2.width + dxArrow : layoutParams2.width;
        final int dw = toLeft ? layoutParams1.width : layoutParams1.width + dxArrow;
        final int scrollX = getCurrentScrollX();
        // The scroll target is measured from the current tab's end position (its start plus or
        // minus its travel), so that tab finishes centred where scrolling allows.
        final int disScroll = toLeft ? calcScrollDistance(vItem2, -dw) : calcScrollDistance(vItem1, dx);
        endTabAnim();
        swapAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                layoutParams1.leftMargin = (int) (item1Left + dx * fraction);
                layoutParams2.leftMargin = (int) (item2Left - dw * fraction);
                vItem1.setLayoutParams(layoutParams1);
                vItem2.setLayoutParams(layoutParams2);

                controlScrollTo((int) (scrollX + disScroll * fraction));
                // The arrows follow the current tab each frame: the left arrow stays 48 px before
                // it and the right arrow at its right edge.
                if (arrowLeftView != null) {
                    LayoutParams lp = (LayoutParams) arrowLeftView.getLayoutParams();
                    if (toLeft) {
                        lp.leftMargin = layoutParams2.leftMargin - ARROW_ICON_SIZE;
                    } else {
                        lp.leftMargin = layoutParams1.leftMargin - ARROW_ICON_SIZE;
                    }
                    arrowLeftView.setLayoutParams(lp);
                }
                if (arrowRightView != null) {
                    LayoutParams lp = (LayoutParams) arrowRightView.getLayoutParams();
                    if (toLeft) {
                        lp.leftMargin = layoutParams2.leftMargin + layoutParams2.width;
                    } else {
                        lp.leftMargin = layoutParams1.leftMargin + layoutParams1.width;
                    }
                    arrowRightView.setLayoutParams(lp);
                }

            }
        }
                , new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "swapAnimator start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rearranges the arrows for the new position. At the first slot the left arrow
                // goes away, and the existing right arrow moves back 48 px, or a right arrow is
                // added. At the last slot the right arrow goes away and a left arrow is ensured.
                // In between, both are ensured, and a new left arrow pushes the right one along by
                // 48 px.
                int index = scenesDatas.indexOf(currentSelectedTab);
                if (index == 0) {
                    removeLeftArrow(index);
                    if (arrowRightView != null) {
                        LayoutParams rightParams = (LayoutParams) arrowRightView.getLayoutParams();
                        if(rightParams != null) {
                            rightParams.leftMargin -= ARROW_ICON_SIZE;
                            arrowRightView.setLayoutParams(rightParams);
                        }
                    } else {
                        addRightArrow(index);
                    }
                } else if (index == scenesDatas.size() - 1) {
                    removeRightArrow(index);
                    if (arrowLeftView == null) {
                        addLeftArrow(index);
                    }
                } else {
                    if (arrowLeftView == null) {
                        addLeftArrow(index);
                        LayoutParams rightParams = (LayoutParams) arrowRightView.getLayoutParams();
                        if(rightParams != null) {
                            rightParams.leftMargin += ARROW_ICON_SIZE;
                            arrowRightView.setLayoutParams(rightParams);
                        }
                    }
                    if (arrowRightView == null) {
                        addRightArrow(index);
                    }
                }
                if (onTabStatusChangeListener != null) {
                    onTabStatusChangeListener.onTabSwapDone(index, views.get(index));
                }
                swapAnimator = null;
                Log.i(TAG, "swapAnimator end");
            }
        });
        swapAnimator.start();
    }

    /**
     * Inflated with a null root, so its layout params come only from the addView call in
     * addItemView.
     */
    private TextView createTextView() {
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.ml_main_item_tab_item_tv, null, false);
        textView.getPaint().setSubpixelText(true);
        textView.getPaint().setLinearText(true);
        return textView;
    }

    /**
     * Appends a tab for the scene at the given left margin with the normal look. It returns the
     * width so callers can place whatever comes next.
     */
    private int addItemView(Scene scene, int left) {
        TextView tv = createTextView();
        tv.setText(scene.getDisplayTitle());

        float width = tv.getPaint()
                .measureText(tv.getText().toString());
        float textWidth = width + 2 * TAB_ITEM_PADDING_NORMAL;
        int textWidthInt = (int) textWidth;
        LayoutParams layoutParams = new LayoutParams(textWidthInt,
                LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = left;
        normalItem(tv);

        tv.setText(scene.getDisplayTitle());
        tv.setOnFocusChangeListener(onFocusChangeListener);
        addView(tv, layoutParams);
        views.add(tv);
        return textWidthInt;
    }

    /**
     * The add item frame and icon are built only the first time and reused after that. Each call
     * adds the frame to the container, so it must not already be attached, or Android's addView
     * throws.
     */
    private void addAddItemView(int left) {
        if (addItemView == null) {
            addItemView = new FrameLayout(getContext());
            ImageView addIcon = new ImageView(getContext());
            addIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            addIcon.setImageResource(R.drawable.ml_main_icon_main_tabbar_add);
            normalAdd(addItemView);
            normalAddImage(addIcon);
            int iconSize = TAB_ADD_ITEM_SIZE;
            final FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(iconSize, iconSize);
            layoutParam.gravity = Gravity.CENTER;
            addItemView.addView(addIcon, layoutParam);
        }
        int textWidthInt = TAB_ADD_ITEM_SIZE * 3;
        LayoutParams layoutParams = new LayoutParams(textWidthInt, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = left;
        addItemView.setOnFocusChangeListener(onFocusChangeListener);
        addView(addItemView, layoutParams);
    }

    /**
     * Delete and add animations set their own final looks, so focus-change animations are not
     * started while either runs.
     */
    private boolean canHandleFocusChange() {
        if (deleteAnimator != null) {
            return false;
        }
        if (addAnimator != null) {
            return false;
        }
        return true;
    }

    private void setTabTextStatus(TextView textView, int currentTextColor, float alpha, float scale,
                                  float elevation) {
        textView.setTextColor(currentTextColor);
        textView.setAlpha(alpha);
        textView.setScaleX(scale);
        textView.setScaleY(scale);
        textView.setElevation(elevation);
    }

    /**
     * Applies the tint, alpha and scale to the icon (the first child) but the elevation to the
     * frame, so the whole item casts the shadow.
     */
    private void setTabAddStatus(FrameLayout addItem, int currentTextColor, float alpha, float scale,
                                 float elevation) {
        if (addItem.getChildCount() != 0) {
            ImageView image = (ImageView) addItem.getChildAt(0);
            setTabAddStatusInner(image, currentTextColor, alpha, scale, elevation);
        }
        addItem.setElevation(elevation);
    }

    private void setTabAddStatusInner(ImageView addItem, int currentTextColor, float alpha, float scale,
                                      float elevation) {
        // The cast requires the add icon drawable to be a VectorDrawable.
        VectorDrawable addImage = (VectorDrawable) addItem.getDrawable();
        addImage.setTint(currentTextColor);
        addItem.setAlpha(alpha);
        addItem.setScaleX(scale);
        addItem.setScaleY(scale);
    }

    /**
     * end() jumps each running animator to its final frame and runs its onAnimationEnd, so layout
     * and looks reach their end state before a new transition reads them. Only running animators
     * are ended.
     */
    private void endTabAnim() {
        if (swapAnimator != null && swapAnimator.isRunning()) {
            swapAnimator.end();
            swapAnimator = null;
        }
        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.end();
            focusAnimator = null;
        }
        if (selectedAnimator != null && selectedAnimator.isRunning()) {
            selectedAnimator.end();
            selectedAnimator = null;
        }

        if (tranFocusAnimator != null && tranFocusAnimator.isRunning()) {
            tranFocusAnimator.end();
            tranFocusAnimator = null;
        }
        if (tranSelectedAnimator != null && tranSelectedAnimator.isRunning()) {
            tranSelectedAnimator.end();
            tranSelectedAnimator = null;
        }

        if (deleteAnimator != null && deleteAnimator.isRunning()) {
            deleteAnimator.end();
            deleteAnimator = null;
        }
        if (addAnimator != null && addAnimator.isRunning()) {
            addAnimator.end();
            addAnimator = null;
        }
    }

    /**
     * A non-null field means a transition is still running, since every end callback clears its
     * own field.
     */
    private boolean canHandleKey() {
        if (swapAnimator != null) {
            return false;
        }
        if (focusAnimator != null) {
            return false;
        }
        if (selectedAnimator != null) {
            return false;
        }
        if (tranFocusAnimator != null) {
            return false;
        }
        if (tranSelectedAnimator != null) {
            return false;
        }
        if (deleteAnimator != null) {
            return false;
        }
        if (addAnimator != null) {
            return false;
        }
        return true;
    }

    /**
     * Turns a selected item into the focused one: the highlight alpha goes from 0.2 to 1 and gains
     * elevation, and text goes from white to black. The scale stays 1.25x. For the add item the
     * icon alpha goes from 0.8 to 1.
     */
    private void doSelectedToFocusAnim(final View focusView) {
        endTabAnim();

        focusAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int colorFocus = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_NORMAL,
                        TAB_ITEM_COLOR_FOCUS);
                focusBgView.setAlpha(TAB_BG_ALPHA_MIN + fraction * (TAB_BG_ALPHA_MAX - TAB_BG_ALPHA_MIN));
                focusBgView.setElevation(SHADOW);

                float alphaFocus = TAB_ITEM_ALPHA_MIN + fraction * (TAB_ITEM_ALPHA_MAX - TAB_ITEM_ALPHA_MIN);

                float addScale = TAB_ADD_ITEM_ALPHA_MIN + fraction * (TAB_ADD_ITEM_ALPHA_MAX -
                        TAB_ADD_ITEM_ALPHA_MIN);

                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    setTabTextStatus(tabView, colorFocus, alphaFocus, TAB_ITEM_SCALE_MAX, SHADOW);
                } else if (focusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) focusView;
                    setTabAddStatus(addItem, colorFocus, addScale, TAB_ITEM_SCALE_MAX, SHADOW);
                }
            }
        }
                , new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "focusAnimator start");
                reportBI();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    focusCurrentItem(tabView);
                } else if (focusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) focusView;
                    focusAdd(addItem);
                }
                focusAnimator = null;
                Log.i(TAG, "focusAnimator end");
            }
        });
        focusAnimator.start();
    }

    /**
     * The reverse of the focus animation: the highlight fades to 0.2 with no elevation, and the
     * text or icon goes back to white. The scale stays 1.25x, so the selected item still looks
     * larger.
     */
    private void doFocusToSelectedViewAnim(final View selectedView) {
        endTabAnim();
        selectedAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                int currentColor = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_FOCUS,
                        TAB_ITEM_COLOR_NORMAL);
                focusBgView.setAlpha(TAB_BG_ALPHA_MAX - fraction
                        * (TAB_BG_ALPHA_MAX - TAB_BG_ALPHA_MIN));
                focusBgView.setElevation(0);

                float alpha = TAB_ITEM_ALPHA_MAX - fraction * (TAB_ITEM_ALPHA_MAX - TAB_ITEM_ALPHA_MIN);
                float addScale = TAB_ADD_ITEM_ALPHA_MAX - fraction * (TAB_ADD_ITEM_ALPHA_MAX
                        - TAB_ADD_ITEM_ALPHA_MIN);
                if (selectedView instanceof TextView) {
                    TextView tabView = (TextView) selectedView;
                    setTabTextStatus(tabView, currentColor, alpha, TAB_ITEM_SCALE_MAX, 0);
                } else if (selectedView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) selectedView;
                    setTabAddStatus(addItem, currentColor, addScale, TAB_ITEM_SCALE_MAX, 0);
                }
            }
        }
                , new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "selectedAnimator start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (selectedView instanceof TextView) {
                    TextView tabView = (TextView) selectedView;
                    selectedCurrentItem(tabView);
                } else if (selectedView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) selectedView;
                    selectedAdd(addItem);
                }
                selectedAnimator = null;
                Log.i(TAG, "selectedAnimator end");
            }
        });
        selectedAnimator.start();
    }

    private void controlScrollTo(int x) {
        if (scrollView != null) {
            scrollView.scrollTo(x, 0);
        }
    }

    private void controlSmoothScrollTo(int x) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(x, 0);
        }
    }

    /**
     * Returns 0 when no scroll view is bound, so scroll math then behaves as if the view were
     * never scrolled.
     */
    private int getCurrentScrollX() {
        if (scrollView != null) {
            return scrollView.getScrollX();
        }
        return 0;
    }

    /**
     * Moves the highlight from one item's position and width to the other's while scrolling toward
     * the target. The leaving item goes from black and 1.25x to white and 1.0x, and the arriving
     * item does the reverse. Indices come from views.indexOf, so the add item gives -1, which is
     * why onTabTranslate is skipped when it takes part.
     */
    private void doFocusViewTranAnim(final View unFocusView, final View focusView) {
        final LayoutParams focusLayoutParams = (LayoutParams) focusView.getLayoutParams();
        final LayoutParams unFocusLayoutParams = (LayoutParams) unFocusView.getLayoutParams();
        final int unFocusLeftMargin = unFocusLayoutParams.leftMargin;
        final int disTran = focusLayoutParams.leftMargin - unFocusLeftMargin;
        final int unFocusWidth = unFocusLayoutParams.width;
        final int disWidth = focusLayoutParams.width - unFocusWidth;
        final int scrollX = getCurrentScrollX();
        final int disScroll = calcScrollDistance(focusView, 0);
        final int unFocusIndex = views.indexOf(unFocusView);
        final int focusIndex = views.indexOf(focusView);
        endTabAnim();
        tranFocusAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                LayoutParams params = (LayoutParams) focusBgView.getLayoutParams();
                params.leftMargin = (int) (unFocusLeftMargin + disTran * fraction);
                params.width = (int) (unFocusWidth + disWidth * fraction);
                focusBgView.setLayoutParams(params);
                controlScrollTo((int) (scrollX + disScroll * fraction));
                int color = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_FOCUS,
                        TAB_ITEM_COLOR_NORMAL);
                float fraction1 = TAB_ITEM_ALPHA_MAX - fraction * (TAB_ITEM_ALPHA_MAX - TAB_ITEM_ALPHA_MIN);
                float fraction2 = TAB_ADD_ITEM_ALPHA_MAX - fraction * (TAB_ADD_ITEM_ALPHA_MAX -
                        TAB_ADD_ITEM_ALPHA_MIN);
                float scale = TAB_ITEM_SCALE_MAX - fraction * (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN);
                // Set when the add item takes part; the translate callback only covers tab-to-tab moves
                boolean isShow = false;
                if (unFocusView instanceof TextView) {
                    TextView tabView = (TextView) unFocusView;
                    setTabTextStatus(tabView, color, fraction1, scale, SHADOW);
                } else if (unFocusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) unFocusView;
                    setTabAddStatus(addItem, color, fraction2, scale, SHADOW);
                    isShow = true;
                }

                int color1 = (int) argbEvaluator.evaluate(fraction, TAB_ITEM_COLOR_NORMAL,
                        TAB_ITEM_COLOR_FOCUS);
                float fraction3 = TAB_ITEM_ALPHA_MIN + fraction * (TAB_ITEM_ALPHA_MAX - TAB_ITEM_ALPHA_MIN);
                float fraction4 = TAB_ADD_ITEM_ALPHA_MIN + fraction * (TAB_ADD_ITEM_ALPHA_MAX -
                        TAB_ADD_ITEM_ALPHA_MIN);
                float scale1 = TAB_ITEM_SCALE_MIN + fraction * (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN);
                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    setTabTextStatus(tabView, color1, fraction3, scale1, SHADOW);
                } else if (focusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) focusView;
                    setTabAddStatus(addItem, color1, fraction4, scale1, SHADOW);
                    isShow = true;
                }

                if (!isShow && onTabStatusChangeListener != null) {
                    onTabStatusChangeListener.onTabTranslate(unFocusIndex, focusIndex,
                            fraction);
                }
            }

        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "tranFocusAnimator start");

                reportBI();

                // A new params object is given to the highlight, because after focusCurrentItem it
                // shares the leaving tab's params. Writing leftMargin each frame would otherwise
                // drag that tab along with the highlight.
                LayoutParams params = new LayoutParams(unFocusLayoutParams.width,
                        unFocusLayoutParams.height);
                params.leftMargin = unFocusLayoutParams.leftMargin;
                focusBgView.setLayoutParams(params);
                // Tabs are reported as selected at the start. The add item is reported only once
                // the move ends, through onAddTabSelected.
                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    if (onTabStatusChangeListener != null) {
                        int index = views.indexOf(focusView);
                        onTabStatusChangeListener.onTabSelected(index, scenesDatas.get(index),
                                tabView, true, false);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    focusCurrentItem(tabView);
                } else if (focusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) focusView;
                    focusAdd(addItem);
                    if (onTabStatusChangeListener != null) {
                        onTabStatusChangeListener.onAddTabSelected();
                    }
                }
                tranFocusAnimator = null;
                Log.i(TAG, "tranFocusAnimator end");
            }
        });
        tranFocusAnimator.start();
    }

    /**
     * Same geometry and scrolling as doFocusViewTranAnim, but for the unfocused state: the text
     * color stays white and no report or onTabSelected is sent, since the public callers notify
     * the listener themselves.
     */
    private void doSelectViewTranAnim(final View unFocusView, final View focusView) {
        final LayoutParams focusLayoutParams = (LayoutParams) focusView.getLayoutParams();
        final LayoutParams unFocusLayoutParams = (LayoutParams) unFocusView.getLayoutParams();
        final int unFocusLeftMargin = unFocusLayoutParams.leftMargin;
        final int disTran = focusLayoutParams.leftMargin - unFocusLeftMargin;
        final int unFocusWidth = unFocusLayoutParams.width;
        final int disWidth = focusLayoutParams.width - unFocusWidth;
        final int scrollX = getCurrentScrollX();
        final int disScroll = calcScrollDistance(focusView, 0);
        final int unFocusIndex = views.indexOf(unFocusView);
        final int focusIndex = views.indexOf(focusView);
        endTabAnim();
        tranSelectedAnimator = LauncherAnimFactory.createAnimator(500, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                LayoutParams params = (LayoutParams) focusBgView.getLayoutParams();
                params.leftMargin = (int) (unFocusLeftMargin + disTran * fraction);
                params.width = (int) (unFocusWidth + disWidth * fraction);
                focusBgView.setLayoutParams(params);
                controlScrollTo((int) (scrollX + disScroll * fraction));
                int color = TAB_ITEM_COLOR_NORMAL;
                float fraction1 = TAB_ITEM_ALPHA_MAX;
                // A leaving add item keeps alpha 0.8 and an arriving one alpha 1 for the whole
                // move.
                float fraction2 = TAB_ADD_ITEM_ALPHA_MIN;
                float scale = TAB_ITEM_SCALE_MAX - fraction * (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN);
                // Set when the add item takes part; the translate callback only covers tab-to-tab moves
                boolean isShow = false;
                if (unFocusView instanceof TextView) {
                    TextView tabView = (TextView) unFocusView;
                    setTabTextStatus(tabView, color, fraction1, scale, SHADOW);
                } else if (unFocusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) unFocusView;
                    setTabAddStatus(addItem, color, fraction2, scale, SHADOW);
                    isShow = true;
                }

                int color1 = TAB_ITEM_COLOR_NORMAL;
                float fraction3 = TAB_ITEM_ALPHA_MAX;
                float fraction4 = TAB_ADD_ITEM_ALPHA_MAX;
                float scale1 = TAB_ITEM_SCALE_MIN + fraction * (TAB_ITEM_SCALE_MAX - TAB_ITEM_SCALE_MIN);
                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    setTabTextStatus(tabView, color1, fraction3, scale1, SHADOW);
                } else if (focusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) focusView;
                    setTabAddStatus(addItem, color1, fraction4, scale1, SHADOW);
                    isShow = true;
                }
                if (!isShow && onTabStatusChangeListener != null) {
                    onTabStatusChangeListener.onTabTranslate(unFocusIndex, focusIndex,
                            fraction);
                }
            }

        }, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(TAG, "tranSelectedAnimator start");
                LayoutParams params = new LayoutParams(unFocusLayoutParams.width, unFocusLayoutParams.height);
                params.leftMargin = unFocusLayoutParams.leftMargin;
                focusBgView.setLayoutParams(params);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (focusView instanceof TextView) {
                    TextView tabView = (TextView) focusView;
                    selectedCurrentItem(tabView);
                } else if (focusView instanceof FrameLayout) {
                    FrameLayout addItem = (FrameLayout) focusView;
                    selectedAdd(addItem);
                }
                tranSelectedAnimator = null;
                Log.i(TAG, "tranSelectedAnimator end");
            }
        });
        tranSelectedAnimator.start();
    }

    /**
     * Returns how far to scroll so the target's centre, shifted by deltaDistance, sits in the
     * middle of the viewport, clamped to the range 0..getWidth()-maxWidth. It returns 0 when the
     * content is narrower than the viewport. Example: viewport 1000, content 2000, scroll 0,
     * target at 1200 and 200 wide gives centre 1300, distance 800, result 800. At 1800 the raw
     * 1400 is clamped to 1000.
     */
    private int calcScrollDistance(View targetView, int deltaDistance) {
        int dx = 0;
        if (getWidth() < maxWidth) {
            return 0;
        }
        LayoutParams params = (LayoutParams) targetView.getLayoutParams();
        int scrollX = getCurrentScrollX();
        int viewCenter = params.leftMargin + params.width / 2;
        int containerRight = maxWidth / 2 + scrollX;
        int distance = viewCenter - containerRight + deltaDistance;
        if (distance < 0 && distance + scrollX < 0) {
            dx = -scrollX;
        } else if (distance > 0 && distance + scrollX + maxWidth > getWidth()) {
            dx = getWidth() - maxWidth - scrollX;
        } else {
            dx = distance;
        }
        return dx;
    }

    private void focusCurrentItem(TextView textView) {
        setTabTextStatus(textView, TAB_ITEM_COLOR_FOCUS, TAB_ITEM_ALPHA_MAX, TAB_ITEM_SCALE_MAX,
                SHADOW);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // The highlight takes the same params object as the tab, so it follows later margin
        // changes on that tab until a transition gives it a copy.
        focusBgView.setLayoutParams(layoutParams);
        focusBgView.setAlpha(TAB_BG_ALPHA_MAX);
        focusBgView.setElevation(SHADOW);
    }

    /**
     * The selected look keeps the 1.25x scale but uses white text, a highlight at 0.2 alpha and no
     * elevation.
     */
    private void selectedCurrentItem(TextView textView) {
        setTabTextStatus(textView, TAB_ITEM_COLOR_NORMAL, TAB_ITEM_ALPHA_MIN, TAB_ITEM_SCALE_MAX, 0);
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        focusBgView.setLayoutParams(layoutParams);
        focusBgView.setAlpha(TAB_BG_ALPHA_MIN);
        focusBgView.setElevation(0);
    }

    private void normalItem(TextView textView) {
        setTabTextStatus(textView, TAB_ITEM_COLOR_NORMAL, TAB_ITEM_ALPHA_MIN, TAB_ITEM_SCALE_MIN, 0);
    }

    private void focusAdd(FrameLayout addItem) {
        setTabAddStatus(addItem, TAB_ITEM_COLOR_FOCUS, TAB_ITEM_ALPHA_MAX, TAB_ITEM_SCALE_MAX, SHADOW);
        ViewGroup.LayoutParams layoutParams = addItem.getLayoutParams();
        focusBgView.setLayoutParams(layoutParams);
        focusBgView.setAlpha(TAB_BG_ALPHA_MAX);
        focusBgView.setElevation(SHADOW);
    }

    private void selectedAdd(FrameLayout addItem) {
        setTabAddStatus(addItem, TAB_ITEM_COLOR_NORMAL, TAB_ADD_ITEM_ALPHA_MAX,
                TAB_ITEM_SCALE_MAX, 0);
        ViewGroup.LayoutParams layoutParams = addItem.getLayoutParams();
        focusBgView.setLayoutParams(layoutParams);

        focusBgView.setAlpha(TAB_BG_ALPHA_MIN);
        focusBgView.setElevation(0);
    }

    private void normalAdd(FrameLayout addItem) {
        setTabAddStatus(addItem, TAB_ITEM_COLOR_NORMAL, TAB_ADD_ITEM_ALPHA_MAX, TAB_ITEM_SCALE_MIN, 0);
    }

    private void normalAddImage(ImageView imageView) {
        setTabAddStatusInner(imageView, TAB_ITEM_COLOR_NORMAL, TAB_ADD_ITEM_ALPHA_MAX,
                TAB_ITEM_SCALE_MIN, 0);
    }

    /**
     * Scrolling during transitions only works once a scroll view has been bound here.
     */
    public void bindScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Width of the visible area; scrolling, the centring maths and the right fade are all measured
     * against it.
     */
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChange(w, h);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the main looper so the delayed report runs on the UI thread with the tab lists.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only pending callbacks are dropped; views and scenesDatas stay in step for reattach.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Only scrolls right, when the tab's right edge is past the viewport. Example: viewport 1000,
     * scroll 0, a tab at 900 that is 200 wide gives div 100 and a smooth scroll to 100. The scroll
     * is posted instead of run inline.
     */
    private void scrollTextViewToVisible(int index) {
        TextView tv = views.get(index);
        LayoutParams lp = (LayoutParams) tv.getLayoutParams();
        int lastScrollX = getCurrentScrollX();
        if (lp.leftMargin + lp.width > maxWidth + lastScrollX) {
            int div = lp.leftMargin + lp.width - maxWidth - lastScrollX;
            postDelayed(() -> controlSmoothScrollTo(lastScrollX + div), 0);
        }
    }

    /**
     * While a swap runs, the container keeps its current size, so the per-frame margin changes do
     * not change its measured width inside the scroller.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(swapAnimator != null) {
            setMeasuredDimension(getWidth(),getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // Repeated key events are swallowed for a short time to throttle long presses
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the window is open every key event is dropped, including key-ups.
        if (eatKeyEvent) {
            return true;
        } else if (event.getRepeatCount() >= 1) {
            eatKeyEvent = true;
            removeCallbacks(keyEatRunnable);
            postDelayed(keyEatRunnable, KEY_EVENT_TIME);
        }
        return super.dispatchKeyEvent(event);
    }

    private Runnable keyEatRunnable = new Runnable() {
        @Override
        public void run() {
            eatKeyEvent = false;
        }
    };

    /**
     * Fades the visible edges of the row. The left fade shows once the view has scrolled, and the
     * right fade while content extends past the viewport's right edge. The right fade is left off
     * when the add item is current, or when the bar is full and its last tab is current.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int scrollX = getCurrentScrollX();
        boolean drawLeftGradient = scrollX > 0;
        boolean drawRightGradient = scrollX + maxWidth < getWidth() - 1;
        if(drawRightGradient) {
            if (currentSelectedTab == addScenesData) {
                drawRightGradient = false;
            } else {
                int tabSize = scenesDatas.size();
                int index = scenesDatas.indexOf(currentSelectedTab);
                if(tabSize >= MAX_TAB && index >= scenesDatas.size() - 1) {
                    drawRightGradient = false;
                }
            }
        }

        if (drawLeftGradient) {
            initLeftGradient();
        }
        if (drawRightGradient) {
            initRightGradient();
        }

        // Children are drawn into an offscreen layer, so the DST_IN masks fade only this view's
        // pixels and not whatever is drawn behind it.
        int layer = canvas.saveLayer(0, 0, getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (drawLeftGradient) {
            canvas.drawRect(gradientRectLeft, gradientPaintLeft);
        }
        if(drawRightGradient) {
            canvas.drawRect(gradientRectRight, gradientPaintRight);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * The band starts at the visible left edge (padding plus scroll offset) and is 100 px wide.
     */
    private void initLeftGradient() {
        int left = getPaddingLeft() + getCurrentScrollX();
        int top = getPaddingTop();
        int right = left + fadeSize;
        int bottom = getHeight() - getPaddingBottom();
        gradientRectLeft.set(left, top, right, bottom);
        LinearGradient shader = new LinearGradient(left, top, right, top, FADE_COLORS, null, Shader.TileMode.CLAMP);
        gradientPaintLeft.setShader(shader);
    }

    /**
     * The band ends at the visible right edge. Example: viewport 1000, scroll 200 and no padding
     * give a band from 1100 to 1200.
     */
    private void initRightGradient() {
        int scrollX = this.getCurrentScrollX();

        int width = this.maxWidth + scrollX - this.getPaddingLeft() - this.getPaddingRight();
        int left = this.getPaddingLeft() + width - fadeSize;
        int top = this.getPaddingTop();
        int right = left + fadeSize ;
        int bottom = this.getHeight() - this.getPaddingBottom();

        this.gradientRectRight.set(left, top, right, bottom);
        LinearGradient shader = new LinearGradient(left, top, right, top, FADE_COLORS_REVERSE, null, Shader.TileMode.CLAMP);
        this.gradientPaintRight.setShader(shader);
    }

    /**
     * Returns -1 when there is no data or when the add item is current, because the placeholder is
     * not in scenesDatas.
     */
    public int getCurrentTabPosition() {
        if(scenesDatas != null) {
            return scenesDatas.indexOf(currentSelectedTab);
        }
        return -1;
    }

    /**
     * Debounces reporting: each call restarts a 1000 ms timer, so only the selection that stays
     * for one second after the last transition is reported.
     */
    private void reportBI() {
        Log.i(TAG,"reportBI");
        if(handler != null) {
            handler.removeCallbacks(reportRunnable);
            handler.postDelayed(reportRunnable, MESSAGE_BI_FOCUS);
        }
    }

    /**
     * Reads the selection when it runs, not when it was scheduled, and reports the index, scene id
     * and scene name; any exception is only printed.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if(scenesDatas == null || currentSelectedTab == null) {
                return;
            }
            try {
                int index = scenesDatas.indexOf(currentSelectedTab);
                BIReporter.report_3F20D9182F(String.valueOf(index), String.valueOf(
                        currentSelectedTab.getSceneId()), currentSelectedTab.getSceneName());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Gets the new width and height from onSizeChanged, after the superclass has handled the
     * change.
     */
    public interface onSizeChangedListener {
        void onSizeChange(int w , int h);
    }
}
