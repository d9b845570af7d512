/*
 * Wraps a single BlockView in a focusable, clickable cell and routes touch, key, focus and query
 * calls to it. addChildView sets the child, and most other methods rely on it. A touch down inside
 * the child's rect, or a first press of center or enter, calls the child's onClick. D-pad presses
 * at the child's edges start animations through BlockViewUtils. Size changes set a scale, and
 * regaining window focus while focused registers this view with TKeyManager.
 */
package com.ralsadex.cyberui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.block.corner.VoiceCornerHelper;
import com.ralsadex.cyberui.block.desc.IBlockView;
import com.ralsadex.cyberui.block.util.BlockViewUtils;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.Tkey.TKeyManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.Tkey.TkeyContentUnit;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;
import com.ralsadex.cyberui.middleware.widget.Describable;

public class BlockGlowLayout extends BlockGlowCellLayout implements IBlockView, Describable, TViewInterface {

    private static final String TAG = "BlockGlowLayout";
    private BlockView child;

    public BlockGlowLayout(Context context) {
        super(context);
    }

    public BlockGlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockGlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Clickable lets the layout take touch events and also satisfies the isClickable check
        // that dispatchKeyEvent needs before it fires a click.
        this.setClickable(true);
    }

    public void addChildView(BlockView child, BaseBlockView.LayoutParams layoutParams) {
        this.child = child;
        // Only the width and height of the base params go into the RelativeLayout params; the
        // child then receives the full base params itself.
        addView(child, new RelativeLayout.LayoutParams(layoutParams.width(), layoutParams.height()));
        child.setBaseLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested, so any other action, or a down outside the child's rect,
        // falls through to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //根据触摸的坐标进行确定是否点击在view上
            if (child != null) {
                Rect rect = child.getChildRect();
                if (rect != null && event != null) {
                    Log.v(TAG, "rect:" + rect.toString());
                    // The touch is cast to int in this view's coordinates, so a touch at (10.7,
                    // 20.2) tests the point (10, 20) against the rect.
                    boolean resurfaceWord = rect.contains((int) event.getX(), (int) event.getY());
                    Log.v(TAG, "contains:" + resurfaceWord);
                    if (resurfaceWord) {
                        // Returning true consumes the down, so super.onTouchEvent is not run for
                        // it.
                        child.onClick(null);
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyaction = event.getKeyCode();
        int action = event.getAction();
        int repeatCount = event.getRepeatCount();
        Log.v(TAG, "dispatchKeyEvent1 keyaction = " + action + ",,repeatcount:" + repeatCount);
        Log.v(TAG, "dispatchKeyEvent1 isClickable() = " + this.isClickable() + ",,isFocused() = " + isFocused());
        // repeatCount < 1 keeps a held key from clicking again on auto-repeat; after a click the
        // event still goes to super, so default key handling also runs.
        if ((action == KeyEvent.ACTION_DOWN) && this.isClickable() &&
                (keyaction == KeyEvent.KEYCODE_DPAD_CENTER || keyaction == KeyEvent.KEYCODE_ENTER)
                && repeatCount < 1) {
            child.onClick(null);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result of super is returned unchanged, so the animations below are side effects
        // only.
        boolean result = super.onKeyDown(keyCode, event);
        if (child != null && child instanceof BlockView) {
            // Checked in order, so at most one animation starts. Left needs the child leftmost and
            // upmost, right needs it rightmost and downmost, and down needs only downmost.
            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode && child.isLeftmost() && child.isUpmost()) {
                BlockViewUtils.startLeftAnimation(this);
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && child.isRightmost() && child.isDownmost()) {
                BlockViewUtils.startRightAnimation(this);
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode && child.isDownmost()) {
                BlockViewUtils.startDownAnimation(this);
            }
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.v(TAG, "onFocusChanged " + gainFocus);
        if (child != null)
            child.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scale comes from the current width and height through BlockViewUtils and is stored
        // with setScaleValue.
        float scale = BlockViewUtils.getScaleBySize(getWidth(), getHeight());
        Log.v(TAG, "onSizeChanged scale " + scale);
        setScaleValue(scale);
    }

    /**
     * When a child is set, description, click, valid and getTkeyContentUnit pass through to it;
     * without one they return null, do nothing, return true and return null.
     */
    @Override
    public String description() {
        if (child != null)
            return child.description();
        return null;
    }

    @Override
    public void click(String packageName) {
        if (child != null)
            child.click(packageName);
    }

    @Override
    public void clickEntry() {

    }

    @Override
    public String[] multiExplanation() {
        return null;
    }

    @Override
    public boolean valid() {
        if (child != null)
            return child.valid();
        return true;
    }

    @Override
    public TkeyContentUnit getTkeyContentUnit() {
        if (child != null)
            return child.getTkeyContentUnit();
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.i(TAG, "onWindowFocusChanged hasWindowFocus:" + hasWindowFocus);
        // Only a focused view reacts: on regaining window focus it reapplies its focus state,
        // draws above its siblings and becomes TKeyManager's current focus view.
        if (isFocused()) {
            Log.i(TAG, "hasWindowFocus: " + hasWindowFocus);
            if (hasWindowFocus) {
                //focus
                focusChange(true);
                this.bringToFront();
                TKeyManager.getInstance().setCurrentFocusView(this);
            } else {
                //unfocus
                focusChange(false);
            }
        }
    }

    @Override
    public boolean avoidOuterExposed() {
        return false;
    }

    /**
     * getIndex, setIndex and getVoiceCornerHelper call the child without a null check, so they
     * need addChildView to have run first.
     */
    @Override
    public int getIndex() {
        return child.getIndex();
    }

    @Override
    public void setIndex(int index) {
        child.setIndex(index);
    }

    @Override
    public VoiceCornerHelper getVoiceCornerHelper() {
        return child.getVoiceCornerHelper();
    }

    @Override
    public BlockView getBlockView() {
        if (child != null)
            return child;
        return null;
    }
}
