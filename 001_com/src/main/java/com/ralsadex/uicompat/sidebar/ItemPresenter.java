/*
 * Binds sidebar entries to item views for a presenter, reading each entry's title, description,
 * enabled state, text size and gravity through a DataMapper. It tracks the selected and focused
 * entries by object and whether the sidebar is activated, and picks text colors from a ColorStore
 * whose indices activate and deactivate shift. onCreateViewHolder picks a layout from the item
 * type and from whether both animated icons are set. onBindViewHolder shows the animated icon
 * beside the selected entry and installs click and focus listeners that report list positions.
 */
package com.ralsadex.uicompat.sidebar;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;

import com.ralsadex.ff.component.leanbackrecyclerview.Presenter;
import com.ralsadex.uicompat.TCLTextView;

import java.util.ArrayList;
import java.util.List;

class ItemPresenter<T> extends Presenter {

    private static final String ICON_PLACEHOLDER = "  ";
    private static final String TAG = ItemPresenter.class.getSimpleName();

    private List<T> dataList;
    private DataMapper<T> dataMapper;

    /* -------------------------------选项状态信息---------------------------------------- */
    private boolean isActivated;
    /**
     * Selected and focused entries are held as objects and turned back into positions with
     * indexOf. After setData, a position is wherever an equal object now sits, or -1 if there is
     * none.
     */
    private T selectedData;
    private T focusedData;
    /**
     * Remembered so that rebinding the focused entry while deactivated can tell a left exit, which
     * restores normal colors, from a right exit, which uses the weak focus color.
     */
    private int deactivateDirection;
    static final int DEACTIVATE_TO_RIGHT = 2;
    static final int DEACTIVATE_TO_LEFT = 1;
    /**
     * Every distinct title view that has been bound is kept here so setTitleFocusable can reach
     * it. The list only grows.
     */
    private final List<View> titleCache = new ArrayList<>();

    /* -------------------------------样式配置信息---------------------------------------- */
    private ColorStore textColorStore;
    private int itemType;
    private Drawable animatedIconActivated;
    private Drawable animatedIconDeactivated;
    /**
     * -1 means no explicit spacing, so wrapWithSlot falls back to the dimension resource.
     */
    private int animatedIconMarginRight = -1;
    /**
     * Created once and shared by every two-line title slot; its bounds are reset on each use.
     */
    private Drawable animatedIconSlot;

    TCLSidebar.OnItemFocusedListener onItemFocusedListener;
    TCLSidebar.OnItemClickListener onItemClickListener;

    public ItemPresenter(List<T> dataList, DataMapper<T> dataMapper) {
        this.dataList = dataList;
        this.dataMapper = dataMapper;
    }

    /**
     * 设置数据。
     * @param data 数据。
     */
    @SuppressWarnings("unused")
    public void setData(List<T> data) {
        this.dataList = data;
    }

    /**
     * 侧边栏所持有的数据。
     * @return 数据。
     */
    @SuppressWarnings("unused")
    public List<T> getData() {
        return dataList;
    }

    /**
     * @see TCLSidebar#getSelected()
     */
    public int getSelected() {
        return dataList.indexOf(selectedData);
    }

    public void setSelected(int position) {
        // Out-of-range positions are ignored, and the previous selection stays.
        if (position < 0 || position > dataList.size() - 1) {
            return;
        }
        selectedData = dataList.get(position);
    }

    public int getFocused() {
        return dataList.indexOf(focusedData);
    }

    public void setTextColorStore(ColorStore textColorStore) {
        this.textColorStore = textColorStore;
    }

    public ColorStore getTextColorStore() {
        return textColorStore;
    }

    public void setAnimatedIcons(Drawable activated, Drawable deactivated) {
        this.animatedIconActivated = activated;
        this.animatedIconDeactivated = deactivated;
    }

    public void setAnimatedIcons(Drawable activated, Drawable deactivated, int space) {
        this.setAnimatedIcons(activated, deactivated);
        this.animatedIconMarginRight = space;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOnItemFocusedListener(TCLSidebar.OnItemFocusedListener listener) {
        onItemFocusedListener = listener;
    }

    public void setOnItemClickListener(TCLSidebar.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * @see TCLSidebar#activate()
     */
    public void activate() {
        internalSetActivated(true);
    }

    /**
     * @see TCLSidebar#deactivate(int)
     */
    public void deactivate(int direction) {
        deactivateDirection = direction;
        // Leaving to the left clears focus, so no entry is drawn as focused. Leaving to the right
        // keeps it for the weak focus color.
        if (direction == DEACTIVATE_TO_LEFT) {
            focusedData = null;
        }
        internalSetActivated(false);
    }

    private void internalSetActivated(boolean activated) {
        if (isActivated == activated) {
            // 防止多次调用
            return;
        }
        // Together with the guard above, this keeps turnUp and turnDown balanced: two activations
        // in a row shift the color indices only once. textColorStore must be set before the first
        // change of state.
        isActivated = activated;
        if (activated) {
            // 将字体颜色指示器上移
            textColorStore.turnUp();
        } else { // 失活
            // 将字体颜色指示器下移
            textColorStore.turnDown();
        }
    }

    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        int layoutId;
        // Type 1 is a two-line title, type 2 is a title plus a description, and any other value is
        // a one-line title. The layout is fixed when the holder is created, so icons set later do
        // not change holders that already exist.
        switch (itemType) {
            case 1:
                layoutId = isSupportAnimatedIcon() ?
                        R.layout.sidebar_item_two_line_title_with_animated_icon
                        : R.layout.sidebar_item_two_line_title;
                break;
            case 2:
                layoutId = isSupportAnimatedIcon() ?
                        R.layout.sidebar_item_title_and_desc_with_animated_icon
                        : R.layout.sidebar_item_title_and_desc;
                break;
            default:
                layoutId = isSupportAnimatedIcon() ?
                        R.layout.sidebar_item_one_line_title_with_animated_icon
                        : R.layout.sidebar_item_one_line_title;
                break;
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    private boolean isSupportAnimatedIcon() {
        return animatedIconActivated != null && animatedIconDeactivated != null;
    }

    private T cast(Object data) {
        // Unchecked; every bound object is assumed to be a T.
        return (T) data;
    }

    private int getTextColor(T data) {
        // Disabled wins over selected, so a disabled entry that is selected still gets the
        // disabled color.
        if (!dataMapper.isEnabled(data)) {
            return textColorStore.disabledColor();
        }
        if (ObjectsCompat.equals(data, selectedData)) {
            // 选中时出现
            return textColorStore.selectedColor();
        } else {
            // 正常颜色
            return textColorStore.normalColor();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object data) {

        TCLTextView titleView = viewHolder.view.findViewById(R.id.tv_title);
        TCLTextView descView = viewHolder.view.findViewById(R.id.tv_desc);
        T item = cast(data);

        viewHolder.view.setEnabled(dataMapper.isEnabled(item));

        // Views compare by identity, so each recycled title view is added only once.
        if (!titleCache.contains(titleView)) {
            titleCache.add(titleView);
        }
        CharSequence titleText = dataMapper.titleOf(item);
        if (isSupportAnimatedIcon()) {
            View animatedIcon = viewHolder.view.findViewById(R.id.animated_icon);
            if (animatedIcon != null) {
                if (ObjectsCompat.equals(data, selectedData)) {
                    if (itemType == 1) {
                        // 两行标题需在标题中占位
                        titleText = wrapWithSlot(dataMapper.titleOf(item), titleView.getResources());
                    }
                    Drawable activeImpl = isActivated ? animatedIconActivated : animatedIconDeactivated;
                    // newDrawable gives each holder its own drawable built from the shared
                    // constant state, so views do not share animation frames.
                    animatedIcon.setBackgroundDrawable(activeImpl.getConstantState().newDrawable());
                    animatedIcon.setVisibility(View.VISIBLE);
                    if (animatedIcon.getBackground() instanceof AnimationDrawable) {
                        ((AnimationDrawable) animatedIcon.getBackground()).start();
                    }
                } else {
                    // Any running animation is stopped before the background is cleared, because a
                    // recycled view may still carry the previously selected entry's animation.
                    if (animatedIcon.getBackground() instanceof AnimationDrawable) {
                        ((AnimationDrawable) animatedIcon.getBackground()).stop();
                    }
                    animatedIcon.setBackgroundDrawable(null);
                    animatedIcon.setVisibility(View.GONE);
                }
            }
        }
        titleView.setText(titleText);

        float titleSize = dataMapper.textSize();
        // A size of 0 keeps the layout's text size; any other value is applied in pixels.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        int gravity = dataMapper.gravity();
        // 0 表示不设置对齐方式
        if (gravity != 0) {
            titleView.setGravity(gravity);
        }
        if (descView != null) {
            descView.setText(dataMapper.descOf(item));
        }

        // Color priority: the focused entry gets the focus color while the sidebar is activated,
        // and while it is deactivated the color depends on the exit direction. Every other entry
        // uses getTextColor.
        if (ObjectsCompat.equals(item, focusedData)) {
            if (isActivated) {
                // 侧边栏激活，选项被聚焦
                setTextColorSafely(titleView, textColorStore.focusedColor());
                if (descView != null) {
                    setTextColorSafely(descView, textColorStore.focusedColor());
                }
            } else {
                if (deactivateDirection == DEACTIVATE_TO_LEFT) {
                    // 侧边栏失活，选项恢复正常颜色
                    setTextColorSafely(titleView, getTextColor(item));
                    // descView may be null here; setTextColorSafely skips it.
                    setTextColorSafely(descView, getTextColor(item));
                } else {
                    // 侧边栏失活，选项被聚焦
                    setTextColorSafely(titleView, textColorStore.weakFocusedColor());
                    setTextColorSafely(descView, textColorStore.weakFocusedColor());
                }
            }
        } else {
            setTextColorSafely(titleView, getTextColor(item));
            setTextColorSafely(descView, getTextColor(item));
        }

        // 设置点击事件回调
        viewHolder.view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is looked up at click time, so it follows the current list.
                onItemClickListener.onItemClick(dataList.indexOf(item));
            }
        });
        // 设置焦点改变事件回调
        viewHolder.view.setOnFocusChangeListener((view, hasFocus) -> {
            TCLTextView title = view.findViewById(R.id.tv_title);
            TCLTextView desc = view.findViewById(R.id.tv_desc);
            if (hasFocus) {
                // onItemFocusedListener is called without a null check, so it must be set before
                // any item can take focus.
                focusedData = item;
                // 焦点选项变化
                // 触发外部回调
                onItemFocusedListener.onFocused(dataList.indexOf(item));
                // 侧边栏激活，选项被聚焦
                setTextColorSafely(title, textColorStore.focusedColor());
                setTextColorSafely(desc, textColorStore.focusedColor());
            } else {
                setTextColorSafely(title, getTextColor(item));
                setTextColorSafely(desc, getTextColor(item));
            }
            title.setSelected(hasFocus);
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder holder) {
        // Nop.
    }

    private SpannableString wrapWithSlot(CharSequence title, Resources res) {
        if (animatedIconSlot == null) {
            animatedIconSlot = new ColorDrawable(Color.TRANSPARENT);
        }
        // 相邻两个叠加，padding 和 width 属性需同时配置。
        animatedIconSlot.setBounds(0, 0,
                (animatedIconMarginRight >= 0 ? animatedIconMarginRight
                        : res.getDimensionPixelOffset(R.dimen.element_sidebar_two_line_title_animated_icon_margin_right))
                        + res.getDimensionPixelOffset(R.dimen.element_sidebar_animated_icon_size),
                0);
        // Example: 8px of spacing and a 24px icon give a 32px transparent span over the leading
        // space, reserving room for the icon in front of the title.
        SpannableString ss = new SpannableString(" " + title);
        ss.setSpan(new ImageSpan(animatedIconSlot), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Accepts null because descView is null in layouts that have no tv_desc.
     */
    private void setTextColorSafely(TextView tv, int color) {
        if (tv != null) {
            tv.setTextColor(color);
        }
    }

    public void setTitleFocusable(boolean focusable) {
        // Affects only the cached title views. Views inflated later keep their layout's
        // focusability until this is called again.
        for (int i=0; i<titleCache.size(); i++) {
            titleCache.get(i).setFocusable(focusable);
            titleCache.get(i).setFocusableInTouchMode(focusable);
        }
    }
}
