/*
 * Holds block views back from displaying until a forced advertisement has finished, then wakes
 * them up. intercept lets a view through when the launcher is Beidou or the ad is complete.
 * Otherwise it registers an ad-completion listener and a window-detach listener and reports the
 * view as intercepted. On completion, the parent of the nearest enclosing HorizontalGridView is
 * relaid out after 500 ms, and after one second the view's display task runs if the view
 * implements DisplayTaskListener.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import android.util.Log;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.leanback.widget.HorizontalGridView;

import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdListener;
import com.ralsadex.cyberui.displayblockview.enforcead.EnforceAdManager;
import com.ralsadex.cyberui.middleware.util.Interceptor;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.cyberui.widget.block.PIPVideoController;

import java.util.concurrent.TimeUnit;

public class PIPDisplayViewInterceptor implements Interceptor<BlockView> {

    private final static String TAG = PIPDisplayViewInterceptor.class.getSimpleName();
    /**
     * Both listener fields are created lazily and bound to the block view of the call that created
     * them. Later calls made while the listeners exist reuse them and do not capture the new view.
     */
    private EnforceAdListener mEnforceAdListener;
    private ViewTreeObserver.OnWindowAttachListener mAttachListener;

    @Override
    public boolean intercept(BlockView blockView) {
        // Returning false lets the view display normally, while true means it was held back.
        if (CurrentLauncherUtils.INSTANCE.isBeidou()
                || EnforceAdManager.getInstance().isEnforceAdComplete()) {
            return false;
        }

        Log.d(TAG, "---------------- governDispalyViewRunnable in, enforceAdComplete = false, return...");
        addEnforceAdListener(blockView);
        return true;
    }

    /**
     * 添加强制广告监听器
     */
    private void addEnforceAdListener(final BlockView blockView) {
        // The null check means repeated intercepts before detach register only one listener with
        // EnforceAdManager.
        if (mEnforceAdListener == null) {
            mEnforceAdListener = new EnforceAdListener() {
                @Override
                public void onComplete() {
                    BlockView requestLayoutGridView = null;
                    requestLayoutGridView=blockView;
                    final BlockView finalRequestLayoutGridView = requestLayoutGridView;
                    // The layout request runs through the view's postDelayed after 500 ms. If the
                    // view has no HorizontalGridView ancestor, or that grid has no parent, nothing
                    // is requested.
                    blockView.postDelayed(() -> {
                        HorizontalGridView horizontalGridView = getHorizontalGridViewParent(finalRequestLayoutGridView);
                        if (horizontalGridView != null){
                            ViewParent viewParent = horizontalGridView.getParent();
                            if (viewParent != null )
                                viewParent.requestLayout();
                        }
                    }, 500);

                    // Posted through ThreadUtils' logic queue after 1000 ms, separately from the
                    // 500 ms layout post above.
                    ThreadUtils.postDelayed2Logic(new Runnable() {
                        @Override
                        public void run() {
                            if (blockView instanceof PIPVideoController.DisplayTaskListener) {
                                ((PIPVideoController.DisplayTaskListener) blockView).onRunTask();
                            }
                        }
                    }, TimeUnit.SECONDS.toMillis(1));
                };
            };
            EnforceAdManager.getInstance().addEnforceAdListener(mEnforceAdListener);
        }
        if (mAttachListener == null) {
            mAttachListener = new ViewTreeObserver.OnWindowAttachListener(){
                @Override
                public void onWindowAttached() {
                }

                @Override
                public void onWindowDetached() {
                    // Detach unregisters the ad listener and removes this listener. Clearing both
                    // fields lets the next intercept register fresh listeners.
                    EnforceAdManager.getInstance().removeEnforceAdListener(mEnforceAdListener);
                    mEnforceAdListener = null;
                    blockView.getViewTreeObserver().removeOnWindowAttachListener(mAttachListener);
                    mAttachListener = null;
                }
            };
            blockView.getViewTreeObserver().addOnWindowAttachListener(mAttachListener);
        }
    }

    //获取其父集HorizontalGridView
    public HorizontalGridView getHorizontalGridViewParent(BlockView child) {
        // Walks up from the direct parent and returns the nearest HorizontalGridView ancestor, or
        // null once the root is passed.
        ViewParent parent = child.getParent();
        while (parent != null) {
            if (parent instanceof HorizontalGridView) {
                return (HorizontalGridView) parent;
            } else {
                parent = parent.getParent();
            }
        }
        Log.v("zzztest", "vvv---getHorizontalGridViewParent -----rrrrrrrr--- return null ");
        return null;
    }
}
