/*
 * A glow cell layout whose focus stays on the cell itself, not on its children, and which takes
 * over a left D-pad press when its enclosing block sits at the top-left corner. init turns on a
 * single shimmer and blocks descendant focus. dispatchKeyEvent climbs the view tree with
 * findParentBlockView to find the surrounding BlockView. If that block is both leftmost and
 * upmost, the key is consumed, and focus moves to the content-refresh button when a host was given
 * through setHomeMainActivity, the host allows refreshing and the context is an Activity. Every
 * other key or position goes to the superclass.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.middleware.util.contentrefresh.RefreshContentGuideUtil;
import com.ralsadex.cyberui.middleware.widget.BlockGlowCellLayout;

public class BaseTVWindowCellLayout extends BlockGlowCellLayout {
    private static final String TAG = "BaseTVWindowCellLayout";
    /**
     * The host is set through setHomeMainActivity. While it is null, a left press in the top-left
     * cell is still consumed, but focus does not move.
     */
    private IHomeMainActivity mHomeMainActivity;

    public BaseTVWindowCellLayout(Context context) {
        super(context);
    }
    public BaseTVWindowCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTVWindowCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setShimmerOnce(true);
        // Blocking descendants means the cell itself takes focus. hasFocus() in dispatchKeyEvent
        // therefore tracks the cell and not an inner child.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setHomeMainActivity(IHomeMainActivity iHomeMainActivity) {
        mHomeMainActivity = iHomeMainActivity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent keycode:"+event.getKeyCode()+",,keyaction:"+event.getAction());
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Log.i(TAG, "hasFocus() "+hasFocus());
                    // The left key is only intercepted while focus is inside this cell. Otherwise
                    // it falls through to the superclass.
                    if (hasFocus()) {
                        BlockView blockView = findParentBlockView(this);
                        if(blockView != null){
                            Log.i(TAG, "isLeftmost "+blockView.isLeftmost()+" isUpmost "+blockView.isUpmost());
                            if(blockView.isLeftmost() && blockView.isUpmost()){
                                if (mHomeMainActivity != null && mHomeMainActivity.enableRefreshPageContent() && getContext() instanceof Activity) {
                                    RefreshContentGuideUtil.INSTANCE.getContentRefreshBt("0", (Activity)getContext(), mHomeMainActivity).requestFocus();
                                }
                                // Returning true consumes the press even when no refresh button
                                // got focus. Default left navigation is skipped from the top-left
                                // cell.
                                return true;
                            }
                        }
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Checks the view itself first and then each parent in turn. It returns null once a parent is
     * not a ViewGroup, such as at the root of the hierarchy.
     */
    private BlockView findParentBlockView(View view) {
        if (view instanceof BlockView) {
            return (BlockView) view;
        } else if (view.getParent() instanceof ViewGroup) {
            return findParentBlockView((View) view.getParent());
        }
        return null;
    }
}
