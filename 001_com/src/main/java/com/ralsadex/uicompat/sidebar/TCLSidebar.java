/*
 * A vertical sidebar panel for D-pad focus navigation, with an optional title row and an optional
 * action bar above a single-column list. The constructor reads styled attributes, inflates the
 * base layout and stacks the optional rows with RelativeLayout BELOW rules. setData builds the
 * ItemPresenter and adapter on its first call and only swaps data after that. A separate
 * background view is moved by its top margin to sit behind the focused row. focusSearch, the
 * action bar focus listener, the item focus callback and focusLost switch the presenter between
 * activated and deactivated states, sharing isEnableWeakFocus, the background's visibility and
 * activated flag, and whether the action bar currently has a background.
 */
package com.ralsadex.uicompat.sidebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsadex.ff.component.animer.utils.AnimerUtils;
import com.ralsadex.ff.component.leanbackrecyclerview.ArrayObjectAdapter;
import com.ralsadex.ff.component.leanbackrecyclerview.ItemBridgeAdapter;
import com.ralsadex.ff.component.leanbackrecyclerview.VerticalGridView;
import com.ralsadex.uicompat.TCLTextView;

import java.util.List;

/**
 * <h1>Sidebar显示的类型</h1>
 * <ol>
 * <li> one line title</li>
 * <li> two line title</li>
 * <li> title + description</li>
 * </ol>
 * <h1>Sidebar三种活动（激活）状态：</h1>
 * <ul>
 *   <li> 聚焦状态（FOCUSED）</li>
 *   <li> 未聚焦激活状态（ACTIVATED_NON_FOCUSED）</li>
 *   <li> 未聚焦未激活状态（DEACTIVATED）</li>
 * </ul>
 */
public class TCLSidebar extends RelativeLayout {
    private static final String TAG = TCLSidebar.class.getSimpleName();

    /**
     * The item_type attribute picks one of these values. The constructor switch has no default
     * branch, so any other value leaves itemSpace, itemHeight and animatedIconMarginRight at 0.
     */
    static final int ITEM_TYPE_ONE_LINE_TITLE = 0, ITEM_TYPE_TWO_LINE_TITLE = 1, ITEM_TYPE_TITLE_DESC = 2;
    private static final int TEXT_COLOR_COUNT = 3; // 所定义的多种颜色数量：激活未聚焦，未激活未聚焦，被选中的文本颜色
    private TCLTextView title;
    private FrameLayout actionBarLayout;
    private TCLTextView actionBarTextView;
    private VerticalGridView list;
    private View focusedBackground;
    private Drawable actionBackground;
    private int actionBarIconSize;
    private ColorStateList actionTextColor;
    private Drawable itemBackground;
    private int titleTextColor;
    private Drawable activatedAnimatedIcon;
    private Drawable deactivatedAnimatedIcon;
    /**
     * Resource id of an integer array of unfocused text colors. The three index fields below pick
     * entries from it inside ColorStore; their range is not checked here.
     */
    private int textColorsId;
    private int disabledTextColorIndex; // index of disabled text color array
    private int normalTextColorIndex; // index of normal text color array
    private int selectedTextColorIndex; // index of selected text color array
    private int focusedTextColor;
    private int weakFocusedTextColor;
    /**
     * Stays null when no color array attribute is given, and is handed to ColorStore as is.
     */
    private int[] textColors;

    /**
     * Only set when both animated icons are present; otherwise it stays 0.
     */
    private int animatedIconSize; // width and height are same
    private int animatedIconMarginRight;
    private ItemPresenter presenter;

    private ArrayObjectAdapter adapter;
    private int itemSpace;
    private int itemHeight;
    private int itemType;
    /**
     * The internal focus listener on the action bar calls this after doing its own state changes.
     */
    private View.OnFocusChangeListener actionBarOnFocusChangeListener;
    /**
     * Read by focusLost. When true, the presenter is deactivated into the weak-focus state and the
     * item background stays visible but not activated. When false, the background is hidden.
     */
    private boolean isEnableWeakFocus;
    private OnItemFocusedListener onItemFocusedListener;
    private OnItemClickListener onItemClickListener;

    public TCLSidebar(Context context) {
        this(context, null);
    }

    public TCLSidebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCLSidebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TCLSidebar);

        String titleText = typedArray.getString(R.styleable.TCLSidebar_tcl_sidebar_title);
        String actionText = typedArray.getString(R.styleable.TCLSidebar_tcl_sidebar_actionText);
        Drawable actionIcon = typedArray.getDrawable(R.styleable.TCLSidebar_tcl_sidebar_actionIcon);
        // Defaults to 0, so an action icon given without a size gets empty bounds in setActionBar.
        actionBarIconSize = typedArray.getDimensionPixelOffset(R.styleable.TCLSidebar_tcl_sidebar_actionIconSize, 0);
        actionBackground = typedArray.getDrawable(R.styleable.TCLSidebar_tcl_sidebar_actionBackground);
        actionTextColor = typedArray.getColorStateList(R.styleable.TCLSidebar_tcl_sidebar_actionTextColor);
        itemBackground = typedArray.getDrawable(R.styleable.TCLSidebar_tcl_sidebar_itemBackground);
        // A value of 0 counts as unset: inflateTitleLayout only applies the color when it is
        // non-zero.
        titleTextColor = typedArray.getColor(R.styleable.TCLSidebar_tcl_sidebar_title_textColor, 0);
        textColorsId = typedArray.getResourceId(R.styleable.TCLSidebar_tcl_sidebar_item_unfocused_textColors, 0);
        disabledTextColorIndex = typedArray.getInteger(R.styleable.TCLSidebar_tcl_sidebar_disabled_textColor_index, 0);
        normalTextColorIndex = typedArray.getInteger(R.styleable.TCLSidebar_tcl_sidebar_normal_textColor_index, 0);
        selectedTextColorIndex = typedArray.getInteger(R.styleable.TCLSidebar_tcl_sidebar_selected_textColor_index, 0);
        focusedTextColor = typedArray.getColor(R.styleable.TCLSidebar_tcl_sidebar_item_focused_text_color, 0);
        weakFocusedTextColor = typedArray.getColor(R.styleable.TCLSidebar_tcl_sidebar_item_weak_focused_text_color, 0);
        itemType = typedArray.getInt(R.styleable.TCLSidebar_tcl_sidebar_item_type, 0);
        activatedAnimatedIcon = typedArray.getDrawable(R.styleable.TCLSidebar_tcl_sidebar_animated_icon_activated);
        deactivatedAnimatedIcon = typedArray.getDrawable(R.styleable.TCLSidebar_tcl_sidebar_animated_icon_deactivated);

        typedArray.recycle();

        // When the id is 0, no array is loaded.
        if (textColorsId != 0) {
            textColors = getResources().getIntArray(textColorsId);
        }

        // Inflated with attachToRoot true, so the list and item_bg views are children of this view
        // before the findViewById calls below.
        LayoutInflater.from(getContext()).inflate(R.layout.sidebar, this, true);
        list = findViewById(R.id.vgv_content);
        focusedBackground = findViewById(R.id.item_bg);
        focusedBackground.setBackgroundDrawable(itemBackground);

        // The title is added before the action bar on purpose. inflateActionBarLayout checks
        // whether title exists to choose its child index and to place itself below the title.
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText);
        }

        if (!TextUtils.isEmpty(actionText)) {
            setActionBar(actionText, actionIcon);
        }

        // Both icons are needed. Each gets square bounds at the origin, for example 0,0,32,32 when
        // the size resource is 32.
        if (activatedAnimatedIcon != null && deactivatedAnimatedIcon != null) {
            animatedIconSize = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_animated_icon_size);
            activatedAnimatedIcon.setBounds(0, 0, animatedIconSize, animatedIconSize);
            deactivatedAnimatedIcon.setBounds(0, 0, animatedIconSize, animatedIconSize);
        }

        switch (itemType) {
            // one line titles
            case ITEM_TYPE_ONE_LINE_TITLE:
                itemSpace = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_one_line_title_item_space);
                itemHeight = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_one_line_title_item_height);
                animatedIconMarginRight = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_animated_icon_margin_right);
                break;
            // two line titles
            case ITEM_TYPE_TWO_LINE_TITLE:
                itemSpace = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_two_line_item_space);
                itemHeight = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_two_line_title_item_height);
                animatedIconMarginRight = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_two_line_title_animated_icon_margin_right);

                // For two-line rows, both icons are shifted down by the offset. The Rect returned
                // by getBounds() is moved in place, on top of the 0,0 bounds set above.
                if (activatedAnimatedIcon != null && deactivatedAnimatedIcon != null) {
                    int offset = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_two_line_title_icon_offset);
                    activatedAnimatedIcon.getBounds().offset(0, offset);
                    deactivatedAnimatedIcon.getBounds().offset(0, offset);
                }
                break;
            // title + desc
            case ITEM_TYPE_TITLE_DESC:
                itemSpace = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_title_desc_item_space);
                itemHeight = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_title_desc_item_height);
                animatedIconMarginRight = getResources().getDimensionPixelOffset(R.dimen.element_sidebar_animated_icon_margin_right);
                break;
        }

        // A single column makes the grid act as a plain vertical list. itemSpace is the gap
        // between rows.
        list.setNumColumns(1);
        list.setItemSpacing(itemSpace);

        // This runs in the constructor, before the first layout pass, so changing the params
        // height in place is enough without requestLayout.
        ViewGroup.LayoutParams layoutParams = focusedBackground.getLayoutParams();
        layoutParams.height = itemHeight;
    }

    /**
     * set title
     *
     * @param titleText title
     */
    public void setTitle(String titleText) {
        // The title row is inflated once, on first use. Later calls only replace the text.
        if (title == null) {
            inflateTitleLayout();
        }
        title.setText(titleText);
    }

    /**
     * Setup right side select menu option title content
     * right content can by text and icon
     *
     * @param actionText title text.
     * @param actionIcon title icon.
     */
    public void setActionBar(String actionText, Drawable actionIcon) {
        // The action bar is inflated lazily, the same way as the title. A null icon leaves any
        // earlier compound drawable in place.
        if (actionBarTextView == null) {
            inflateActionBarLayout();
        }

        actionBarTextView.setText(actionText);
        if (actionIcon != null) {
            // The icon is forced to a square of actionBarIconSize pixels before it is set as the
            // left compound drawable.
            actionIcon.setBounds(new Rect(0, 0, actionBarIconSize, actionBarIconSize));
            actionBarTextView.setCompoundDrawables(actionIcon, null, null, null);
        }
    }

    /**
     * set right action bar background.
     * default action bar background as transparent
     * Sidebar switch to 'focused source' or 'highlight source' state will change background source.
     * so this method name as 'deactivated'
     *
     * @param deactivatedDrawable view background.
     */
    public void setActionBarBackground(Drawable deactivatedDrawable) {
        // The drawable is stored even when no action bar exists yet, so inflateActionBarLayout
        // applies it later. This stored value is also what focusSearch restores when focus moves
        // up into the action bar.
        actionBackground = deactivatedDrawable;
        if (actionBarLayout == null) {
            return;
        }
        actionBarLayout.setBackgroundDrawable(actionBackground);
    }

    /**
     * set right action bar text color, color state as focused color and unfocused color.
     * focused color support change to focused source color or highlight source color.
     * unfocused color just deactivated source color
     *
     * @param actionTextColor right action text color.
     */
    public void setActionTextColor(ColorStateList actionTextColor) {
        this.actionTextColor = actionTextColor;
        if (actionBarTextView == null) {
            return;
        }
        actionBarTextView.setTextColor(actionTextColor);
    }

    /**
     * set title textview's text color
     *
     * @param color text color
     */
    public void setTitleTextColor(int color) {
        titleTextColor = color;
        if (title == null) {
            return;
        }
        title.setTextColor(color);
    }

    /**
     * Set highlight item background source
     *
     * @param drawable highlight source
     */
    public void setItemBackground(Drawable drawable) {
        itemBackground = drawable;
        if (focusedBackground == null) {
            return;
        }
        focusedBackground.setBackgroundDrawable(drawable);
    }

    /**
     * set focused item text color
     *
     * @param color text color
     */
    public void setItemFocusedTextColor(int color) {
        // Before setData, the color is only kept here and passed into the ColorStore that setData
        // builds. After setData, it goes straight to the presenter's store and every row is
        // refreshed.
        if (presenter == null) {
            focusedTextColor = color;
            return;
        }
        final ColorStore store = presenter.getTextColorStore();
        if (store == null) {
            return;
        }
        store.setFocusedColor(color);
        refreshUI();
    }

    /**
     * Weak-focus counterpart of setItemFocusedTextColor, with the same before and after setData
     * behavior.
     */
    public void setItemWeakFocusedTextColor(int color) {
        if (presenter == null) {
            weakFocusedTextColor = color;
            return;
        }
        final ColorStore store = presenter.getTextColorStore();
        if (store == null) {
            return;
        }
        store.setWeakFocusedColor(color);
        refreshUI();
    }

    /**
     * The title view is inserted at child index 0. Whichever view is currently on top, the action
     * bar if present or else the list, gets a BELOW rule on the title. Without an action bar, the
     * list's top padding is reset to 0.
     */
    private void inflateTitleLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View titleLayout = inflater.inflate(R.layout.sidebar_title, this, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (actionBarLayout == null ? list.getLayoutParams() : actionBarLayout.getLayoutParams());
        layoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        title = titleLayout.findViewById(R.id.tv_title);
        if (titleTextColor != 0) {
            title.setTextColor(titleTextColor);
        }
        addView(titleLayout, 0);
        if (actionBarLayout == null) {
            list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
        }
    }

    /**
     * Inflates the action bar and a divider and links the stack: the action bar sits below the
     * title (if any), the divider below the action bar, and the list below the divider. Child
     * indices 1 and 2 with a title, or 0 and 1 without, keep the child order the same as the
     * visual order. The list's top padding becomes the divider vertical margin.
     */
    private void inflateActionBarLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View actionContainer = inflater.inflate(R.layout.sidebar_action, this, false);
        actionBarLayout = actionContainer.findViewById(R.id.fl_action_wrapper);
        actionBarLayout.setBackgroundDrawable(actionBackground);
        actionBarTextView = actionBarLayout.findViewById(R.id.tv_action_bar);
        if (actionTextColor != null) {
            actionBarTextView.setTextColor(actionTextColor);
        }
        View divider = LayoutInflater.from(getContext()).inflate(R.layout.sidebar_divider, this, false);
        RelativeLayout.LayoutParams dividerLayoutParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        RelativeLayout.LayoutParams actionBarLayoutParams = (RelativeLayout.LayoutParams) actionBarLayout.getLayoutParams();
        Log.i("inflateActionBarLayout", dividerLayoutParams + " " + actionBarLayoutParams);
        dividerLayoutParams.addRule(RelativeLayout.BELOW, actionBarLayout.getId());
        if (title != null) {
            actionBarLayoutParams.addRule(RelativeLayout.BELOW, title.getId());
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, divider.getId());
        addView(actionBarLayout, title != null ? 1 : 0);
        addView(divider, title != null ? 2 : 1);
        list.setPadding(list.getPaddingLeft(), getResources().getDimensionPixelOffset(R.dimen.element_sidebar_divider_vertical_margin),
                list.getPaddingRight(), list.getPaddingBottom());
        // When the action bar gains focus, weak focus is enabled. The list is made focusable
        // again, since keepOnlyOneFocusable may have turned it off. The presenter is activated
        // with false, so the item background is not shown. The selected state on the text drives
        // the selected colors of the ColorStateList, and then the caller's listener is called.
        actionBarLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setEnableWeakFocus(true);
                setListFocusable(true);
                if (presenter != null && !presenter.isActivated()) {
                    onActivated(false);
                }
            }
            actionBarTextView.setSelected(hasFocus);
            if (actionBarOnFocusChangeListener != null) {
                actionBarOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        });
    }

    /**
     * The first call creates the presenter and adapter together. Later calls only push the new
     * list into both, keeping the colors, icons and listeners set up on the first call.
     */
    public <T> void setData(List<T> data, DataMapper<T> dataMapper) {
        if (presenter == null && adapter == null) {
            presenter = new ItemPresenter<>(data, dataMapper);
            presenter.setItemType(itemType);
            // Color values come from the attributes or from setter calls made before setData,
            // whichever came last.
            presenter.setTextColorStore(
                    new ColorStore(textColors, normalTextColorIndex, disabledTextColorIndex, selectedTextColorIndex, focusedTextColor, weakFocusedTextColor));
            // Only two-line rows get the extra right margin for the animated icons.
            if (itemType == ITEM_TYPE_TWO_LINE_TITLE) {
                presenter.setAnimatedIcons(activatedAnimatedIcon, deactivatedAnimatedIcon, animatedIconMarginRight);
            } else {
                presenter.setAnimatedIcons(activatedAnimatedIcon, deactivatedAnimatedIcon);
            }
            // On row focus, the caller is notified first. Activation is posted so it runs after
            // the current focus change ends. The action bar is made focusable again, since
            // keepOnlyOneFocusable may have disabled it, and the background is moved behind the
            // row and shown.
            presenter.setOnItemFocusedListener(position -> {
                if (onItemFocusedListener != null) {
                    onItemFocusedListener.onFocused(position);
                }

                if (!presenter.isActivated()) {
                    post(() -> onActivated(true));
                }
                if (actionBarLayout != null) {
                    actionBarLayout.setFocusable(true);
                }
                setEnableWeakFocus(true);
                adjustFocusedBackground(position);
                focusedBackground.setVisibility(View.VISIBLE);
            });
            // The focused row becomes the selected one only when the caller's listener returns
            // true. The presenter always gets false back.
            presenter.setOnItemClickListener(position -> {
                if (onItemClickListener != null && onItemClickListener.onItemClick(position)) {
                    makeFocusedToSelected();
                }
                return false;
            });
            // The adapter is seeded with the same list given to the presenter, starting at index
            // 0.
            adapter = new ArrayObjectAdapter(presenter);
            adapter.addAll(0, data);
            list.setAdapter(new ItemBridgeAdapter(adapter));
        } else {
            if (presenter != null) {
                presenter.setData(data);
            }
            adapter.setItems(data, null);
        }
    }

    /**
     * A negative position is rejected with the same warning used for calls before setData. Only
     * the old and new selected rows are rebound. An old value below 0 means nothing was selected
     * before, so only the new row is refreshed. The upper bound of position is not checked here.
     */
    public void select(int position) {
        if (presenter == null || adapter == null || position < 0) {
            Log.w(TAG, String.format("Don't call this method[%s] before setData()!", "select(int position)"));
            return;
        }
        int oldSelected = presenter.getSelected();
        presenter.setSelected(position);
        if (oldSelected >= 0) {
            list.getAdapter().notifyItemChanged(oldSelected);
        }
        list.getAdapter().notifyItemChanged(position);
    }

    public void setTitleFocusable(boolean focusable) {
        if (presenter == null) return;
        presenter.setTitleFocusable(focusable);
    }

    /**
     * set current select item same with focused item.
     */
    void makeFocusedToSelected() {
        if (presenter == null) return;
        int currentSelected = presenter.getSelected();
        int focus = presenter.getFocused();
        presenter.setSelected(focus);
        list.getAdapter().notifyItemChanged(currentSelected);
        list.getAdapter().notifyItemChanged(focus);
    }

    /**
     * on Activated sidebar.
     * activates the presenter and refreshes all items.
     *
     * @param focused whether the focused background block is shown and activated
     */
    private void onActivated(boolean focused) {
        if (presenter == null) {
            return;
        }
        presenter.activate();
        list.getAdapter().notifyItemRangeChanged(0, presenter.getData().size());
        if (focused) {
            focusedBackground.setVisibility(View.VISIBLE);
            focusedBackground.setActivated(true);
        }
    }

    /**
     * Finds the top margin of the background for a row, matching where the list shows that row.
     * Early rows sit at their plain offset, middle rows are centered, and the last rows are pinned
     * to the bottom. For example, with height 600, no padding, itemHeight 80 and itemSpace 20,
     * normalCenterMax is (300+40)/100=3. Position 2 gives top 200. With 10 items, the total height
     * is 980, which is more than 600. Position 5, which is below 10-3=7, gives (600-80)/2=260.
     * Position 8 has nextCount 1 and gives 600-160-20=420.
     */
    private void adjustFocusedBackground(int position) {
        if (presenter == null) {
            return;
        }
        int contentHeight = list.getHeight() - list.getPaddingTop() - list.getPaddingBottom();
        int normalCenterMax = (list.getHeight() / 2 + itemHeight / 2) / (itemHeight + itemSpace);
        int top;
        if (position < normalCenterMax) {
            top = (itemHeight + itemSpace) * position + list.getPaddingTop();
        } else {
            // When all rows fit in contentHeight, there is no scrolling, so every row uses its
            // plain offset.
            if (presenter.getData().size() * (itemHeight + itemSpace) - itemSpace > contentHeight) {
                if (position < presenter.getData().size() - (list.getHeight() / 2 + itemHeight / 2) / (itemHeight + itemSpace)) {
                    top = (list.getHeight() - itemHeight) / 2;
                } else {
                    int nextCount = presenter.getData().size() - position - 1;
                    top = contentHeight - itemHeight * (nextCount + 1) - itemSpace * nextCount + list.getPaddingTop();
                }
            } else {
                top = (itemHeight + itemSpace) * position + list.getPaddingTop();
            }
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) focusedBackground.getLayoutParams();
        // Skips requestLayout when the background is already in place.
        if (top == layoutParams.topMargin) return;
        layoutParams.topMargin = top;
        focusedBackground.requestLayout();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocused = super.focusSearch(focused, direction);
        if (nextFocused == null) {
            return null;
        }
        switch (direction) {
            case View.FOCUS_UP:
                // Moving up out of the action bar leaves the sidebar.
                if (actionBarLayout == focused) {
                    focusLost();
                } else {
                    // Moving from a row up into the action bar hides the row background and gives
                    // the action bar its background back. keepOnlyOneFocusable later treats that
                    // background as a sign that the action bar was the last focused area.
                    if (nextFocused == actionBarLayout) {
                        focusedBackground.setVisibility(INVISIBLE);
                        actionBarLayout.setBackgroundDrawable(actionBackground);
                    } else if (list.indexOfChild(nextFocused) == -1) {
                        focusLost();
                    }
                }
                break;
            case View.FOCUS_DOWN:
                // Moving down from the action bar into a row reverses the FOCUS_UP change: the row
                // background is shown and activated, and the action bar background is cleared.
                if (focused == actionBarLayout && list.indexOfChild(nextFocused) != -1) {
                    focusedBackground.setVisibility(VISIBLE);
                    focusedBackground.setActivated(true);
                    actionBarLayout.setBackgroundDrawable(null);
                }
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Every horizontal move leaves the sidebar. Coming from the action bar, weak focus
                // is turned off first, so focusLost hides the background instead of only
                // deactivating it.
                if (focused == actionBarLayout) {
                    setEnableWeakFocus(false);
                }
                focusLost();
                break;
            default:
                break;
        }
        return nextFocused;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (presenter == null || list == null) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (presenter.getFocused() == presenter.getData().size() - 1
                            && list.hasFocus()
                            && !list.canScrollVertically(1)) {// 到达最后位置触底反弹动画
                        AnimerUtils.rebound(getContext(), focusedBackground, 3);
                        AnimerUtils.rebound(getContext(), list.getChildAt(list.getChildCount() - 1), 3);
                        return true;
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * scroll to position, not notify to update UI.
     * this position may change focus position.
     *
     * @param position focus position.
     */
    public void scrollTo(int position) {
        if (position < 0) {
            return;
        }
        if (actionBarLayout != null && actionBarLayout.isFocused()) {
            focusedBackground.setActivated(true);
            actionBarLayout.setBackgroundDrawable(null);
            list.requestFocus();
        }
        list.scrollToPosition(position);
        // The background is only moved here when the list lacks focus. While the list has focus,
        // the position is left unchanged here.
        if (list.hasFocus()) {
            return;
        }
        adjustFocusedBackground(position);
    }

    public void setEnableWeakFocus(boolean enableWeakFocus) {
        isEnableWeakFocus = enableWeakFocus;
    }

    /**
     * Must follow setData. It narrows which area can take focus back, deactivates the presenter,
     * then either dims or hides the background and posts a full refresh.
     */
    public void focusLost() {
        if (presenter == null) {
            Log.w(TAG, String.format("Don't call this method[%s] before setData()!", "focusLost()"));
            return;
        }
        keepOnlyOneFocusable();
        // 2 keeps the weak-focus state, 1 is the plain deactivated state
        presenter.deactivate(isEnableWeakFocus ? 2 : 1);
        if (isEnableWeakFocus) {
            focusedBackground.setActivated(false);
        } else {
            focusedBackground.setVisibility(INVISIBLE);
        }
        refreshUI();
    }

    /**
     * Makes only one area focusable, so that focus returns to the area that last held it. A
     * focused action bar, or one with a background (set while focus is up there), makes the list
     * unfocusable. Otherwise the action bar becomes unfocusable. With no action bar, nothing
     * changes.
     */
    private void keepOnlyOneFocusable() {
        if (actionBarLayout == null) return;
        if (actionBarLayout.isFocused() || actionBarLayout.getBackground() != null) {
            setListFocusable(false);
        } else {
            actionBarLayout.setFocusable(false);
        }
    }

    /**
     * Only the children attached to the list at call time are changed.
     */
    private void setListFocusable(boolean focusable) {
        list.setFocusable(focusable);
        for (int i = 0; i < list.getChildCount(); ++i) {
            View child = list.getChildAt(i);
            child.setFocusable(focusable);
        }
    }

    /**
     * Posted so that the rebind runs after the current event. The null checks run when the posted
     * task executes, not at the time of the call.
     */
    private void refreshUI() {
        post(() -> {
            if (list != null && list.getAdapter() != null && presenter != null) {
                list.getAdapter().notifyItemRangeChanged(0, presenter.getData().size());
            }
        });
    }

    /**
     * Returns -1 before setData.
     */
    int currentFocus() {
        if (presenter == null) {
            return -1;
        }
        return presenter.getFocused();
    }

    public void setOnItemFocusedListener(OnItemFocusedListener onItemFocusedListener) {
        this.onItemFocusedListener = onItemFocusedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Has effect only when the action bar already exists. Call it after setActionBar or after the
     * attribute-driven inflation.
     */
    public void setOnActionBarClickListener(OnClickListener listener) {
        if (actionBarLayout != null) {
            actionBarLayout.setOnClickListener(listener);
        }
    }

    /**
     * Without an action bar the listener is dropped, not stored for later.
     */
    public void setOnActionBarFocusChangeListener(OnFocusChangeListener listener) {
        if (actionBarLayout == null) return;
        actionBarOnFocusChangeListener = listener;
    }

    /**
     * Return true to make the clicked, focused row the selected row.
     */
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    /**
     * Called on each row focus, before the sidebar activates and moves its background.
     */
    public interface OnItemFocusedListener {
        void onFocused(int position);
    }
}
