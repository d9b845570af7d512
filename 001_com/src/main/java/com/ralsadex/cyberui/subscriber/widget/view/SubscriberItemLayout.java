/*
 * A row cell that switches among three looks: focused, unfocused and locked. It owns one image
 * child and one text child, both captured as children are added. Each look sets the background,
 * the text colour and typeface, and the icon. initData binds an item bean and decides whether the
 * cell can take focus. After that, setFocusable, updateFocus and the platform's focus callback all
 * go through focusChanged, so the look always follows the latest focusability and focus state.
 * openEdit and closeEdit only show or hide the icon of focusable cells.
 */
package com.ralsadex.cyberui.subscriber.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.subscriber.R;
import com.ralsadex.cyberui.templatedata.beandesc.IItemBean;
import com.ralsadex.uicompat.TCLTextView;

public class SubscriberItemLayout extends LinearLayout {

    private static final String TAG = "SubscriberItemLayout";

    /**
     * Icons for the focused and unfocused edit state, supplied through setIconDrawable; they stay
     * null until then, and a null drawable clears the image.
     */
    private Drawable focusIconDrawable, normalIconDrawable;

    private ImageView imageView;

    private SubscribeTextView textView;

    /**
     * Bound by initData; editable() and updateFocus read it to decide whether focusability may
     * change.
     */
    private IItemBean pageBean;

    /**
     * Locked background, normal background and lock icon, loaded once in init; the focused state
     * uses no background at all.
     */
    private Drawable lockBackGround, normalDrawable, lockIconDrawable;

    private int focusColor, normalColor, unFocusColor;

    public SubscriberItemLayout(Context context) {
        super(context);
        init(context);
    }

    public SubscriberItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubscriberItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so resources and colours exist before any child is added or any
     * focus change arrives; the focus colour is passed through ColorUtil first.
     */
    protected void init(Context context) {
        lockBackGround = context.getResources().getDrawable(R.drawable.subscriber_item_background_weak);
        normalDrawable = context.getResources().getDrawable(R.drawable.subscriber_item_background_normal);
        lockIconDrawable = context.getResources().getDrawable(R.drawable.ic_subcribe_lock);
        setBackground(normalDrawable);

        focusColor = ColorUtil.getCompatTextFocusColor(context.getResources().getColor(R.color.subscribe_focus_color));
        normalColor = context.getResources().getColor(R.color.subscribe_normal_color);
        unFocusColor = context.getResources().getColor(R.color.subscribe_unfocus_color);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // If several children of a type are added, the last one is kept.
        if (child instanceof ImageView) {
            imageView = (ImageView) child;
        } else if (child instanceof SubscribeTextView) {
            textView = (SubscribeTextView) child;
            TCLTextView.setTextViewTypeface(textView,"NotoSansCJKsc-Regular");
        }
        // Runs on every addition, so the icon reflects focusability at that moment: it shows the
        // lock if nothing here can take focus, otherwise it is hidden.
        if (imageView != null) {
            if (!hasFocusable()) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageDrawable(lockIconDrawable);
            } else {
                imageView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.v(TAG, "onFocusChanged getTag " + getTag() + " focus " + gainFocus);
        focusChanged(gainFocus);
    }

    /**
     * Picks one of three states from hasFocusable() and gainFocus; the locked branch leaves the
     * icon image unchanged and only swaps background, colour and typeface.
     */
    private void focusChanged(boolean gainFocus) {
        int textColor;
        if (hasFocusable()) {
            if (gainFocus) {
                // A focused cell drops its background, so only the focus colour and the medium
                // typeface mark it.
                setBackground(null);
                textColor = focusColor;
                if (imageView != null) imageView.setImageDrawable(focusIconDrawable);
                TCLTextView.setTextViewTypeface(textView,"NotoSansCJKsc-Medium");
            } else {
                setBackground(normalDrawable);
                textColor = normalColor;
                if (imageView != null) imageView.setImageDrawable(normalIconDrawable);
                TCLTextView.setTextViewTypeface(textView,"NotoSansCJKsc-Regular");
            }
        } else {
            setBackground(lockBackGround);
            textColor = unFocusColor;
            if (textView != null) TCLTextView.setTextViewTypeface(textView,"NotoSansCJKsc-Regular");
        }
        // Selected state on the text always follows gainFocus, including in the locked branch.
        if (textView != null) {
            textView.setTextColor(textColor);
            textView.setSelected(gainFocus);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        Log.i(TAG, "setFocusable " + focusable);
        // Refreshes the look at once with the current focus, so changing focusability without a
        // focus event still updates colours and background.
        focusChanged(hasFocus());
    }

    public void setIconDrawable(Drawable focusIconDrawable, Drawable normalIconDrawable) {
        this.focusIconDrawable = focusIconDrawable;
        this.normalIconDrawable = normalIconDrawable;
    }

    public void openEdit() {
        Log.i(TAG, "openEdit");
        // Locked cells are skipped, so their lock icon stays visible; the image shown depends on
        // whether the cell is focused now.
        if (hasFocusable() && imageView != null) {
            Log.i(TAG,"imageView.setVisibility(VISIBLE)");
            imageView.setVisibility(VISIBLE);
            if (hasFocus()) {
                imageView.setImageDrawable(focusIconDrawable);
            } else {
                imageView.setImageDrawable(normalIconDrawable);
            }
        }
    }

    public void closeEdit() {
        Log.v(TAG, "closeEdit");
        if (hasFocusable() && imageView != null) {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * Editable items are focusable only when openIntellectSort is false; for example editable=true
     * with openIntellectSort=true yields a locked look with the icon hidden. Items that are not
     * editable always get the lock icon.
     */
    public void initData(IItemBean pageBean, boolean openIntellectSort) {
        Log.i(TAG,"isEditable "+pageBean.isEditable()+",openIntellectSort "+openIntellectSort);
        this.pageBean = pageBean;
        if (textView != null) textView.setText(pageBean.getStringTitle());
        if(pageBean.isEditable()){
            setFocusable(!openIntellectSort);
            if(imageView != null) {
                imageView.setVisibility(GONE);
            }
        } else {
            setFocusable(false);
            if(imageView != null) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageDrawable(lockIconDrawable);
            }
        }
    }

    public void updateFocus(boolean focusable) {
        Log.i(TAG, "updateFocus " + focusable);
        // pageBean is read without a null check, so initData must run first; cells that are not
        // editable ignore the request and stay locked.
        if(pageBean.isEditable()) {
            setFocusable(focusable);
        }
    }

    public boolean editable() {
        // Returns false before any bean is bound.
        return pageBean != null ? pageBean.isEditable() : false;
    }
}
