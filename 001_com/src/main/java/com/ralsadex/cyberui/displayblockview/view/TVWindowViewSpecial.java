/*
 * A focusable, clickable tile that either hosts a slideshow child view or opens an external
 * package when clicked. setBlockBean stores the bean and loads a channel drawable for the TLIVE
 * display type. onBind then creates the slideshow child once, for the plain TV-window type only.
 * Network, teardown, click and description calls go to that child when it exists, and most
 * activity callbacks do nothing. Focus gain scales the tile to 1.04 and focus loss returns it to
 * 1.0.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.R;
import com.ralsadex.cyberui.displayblockview.block.SlideShowBlockView;
import com.ralsadex.cyberui.middleware.AppUtils;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;

public class TVWindowViewSpecial extends TVWindowView {
    private final String TAG = "SpecialTVWindowView";
    private AppUtilsManager mAppUtilsManager;
    private SlideShowBlockView mBlockView = null;

    public TVWindowViewSpecial(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        mContext = context;
        setClickable(true);
        setOnClickListener(this);
        setBackgroundColor(Color.TRANSPARENT);
        // Blocking descendant focus keeps focus on this tile, so the slideshow child never takes
        // it and the scale and click handling apply to the whole tile.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setSpecial();
    }
    @Override
    public void setBlockBean(BlockBean bean) {
        this.bean = bean;
        if(BlockConfig.DISPLAY_TYPE_TV_WINDOW_TLIVE == bean.getDisplayType()){
            mChannelDrawable = ResourceManager.getInstance().getDrawable(R.drawable.tv_channel);
        }
    }
    @Override
    public void onBind() {
        Log.v(TAG,"------------------onBind: mBlockView = " + mBlockView);
        // The null check means repeated onBind calls add only one child. The bean is read here, so
        // setBlockBean must have run first.
        if(null == mBlockView && BlockConfig.DISPLAY_TYPE_TV_WINDOW == bean.getDisplayType()) {
            // The child gets the same tvW by tvH size as its layout params, so it fills the window
            // area.
            mBlockView = new SlideShowBlockView(mContext, bean, tvW, tvH);
            FrameLayout.LayoutParams blockParams = new FrameLayout.LayoutParams(tvW, tvH);
            addView(mBlockView, blockParams);
            mBlockView.onBind();
            mBlockView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if(gainFocus){
            // The 1.04 focused scale must match the value that onWindowFocusChanged restores.
            animate().scaleX(1.04f).scaleY(1.04f)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(BlockView.DURATION_GET_FOCUS_ANIM)
                    .start();
        }else {
            animate().scaleX(1.00f).scaleY(1.00f)
                    .setInterpolator(new OvershootInterpolator())
                    .setDuration(BlockView.DURATION_LOST_FOCUS_ANIM)
                    .start();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // This only acts while the tile holds focus. When the window loses focus, clearing the
        // background state and resetting the scale makes the tile look unfocused. When the window
        // regains focus, the 1.04 scale is set directly, with no animation.
        if(isFocused()) {
            Log.d(TAG, "hasWindowFocus: " + hasWindowFocus);
            if(hasWindowFocus) {
                //restore focused scale
                setScaleX(1.04f);
                setScaleY(1.04f);
            } else {
                //restore to drawable's normal background
                getBackground().setState(new int[]{});
                setScaleX(1.0f);
                setScaleY(1.0f);
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onActivityStarted() {
        //do nothing
    }

    @Override
    public void onPageActiveChanged(boolean active) {
        //do nothing
    }

    @Override
    public void onActivityResumed() {
        //do nothing
    }

    @Override
    public void onActivityStopped() {
        //do nothing
    }

    @Override
    public void onActivityPaused() {
        //do nothing
    }

    @Override
    public void onVScrollState(int state) {
        //do nothing
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // The call is forwarded only when a slideshow child was created, so it does nothing for
        // the TLIVE type.
        if (mBlockView != null) {
            mBlockView.onNetworkStateChanged(isConnected);
        }
    }

    @Override
    public void destoryOnRemoved() {
        if (mBlockView != null) {
            mBlockView.destoryOnRemoved();
        }
    }

    @Override
    public void destory() {
        if (mBlockView != null) {//focus_slideshow release
            mBlockView.destory();
        }
    }

    @Override
    public void onClick(View v) {
        // A child, if present, handles the click first. The install check runs only for the TLIVE
        // type with no child, and any other type without a child ignores the click.
        if (mBlockView != null) {
            mBlockView.onClick(v);
        } else if(BlockConfig.DISPLAY_TYPE_TV_WINDOW_TLIVE == bean.getDisplayType()) {
            // When the package is missing, its market detail page opens, tagged with the
            // "launcher_pip" source.
            if(!AppUtils.isInstall(mContext.getApplicationContext(),"com.ralsadex.tliveplay")){
                Log.v(TAG,"APP not exist,goto appstore.");
                // The manager is created on the first such click and then reused.
                if(mAppUtilsManager == null){
                    mAppUtilsManager  = new AppUtilsManager();
                }
                mAppUtilsManager.goToMartketDetailPage(mContext.getApplicationContext(),
                        "com.ralsadex.tliveplay","launcher_pip");

            }else{
                // The launch carries isLauncherCall=true and the same "launcher_pip" source tag as
                // fromPackageName.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLauncherCall",true);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.ralsadex.tliveplay",
                        "com.ralsadex.tliveplay.activitys.MainActivity");
                intent.putExtras(bundle);
                intent.putExtra("fromPackageName", "launcher_pip");
                // The activity is started from ContextUtil's activity, not from this view's
                // context.
                ContextUtil.getActivity().startActivity(intent);
            }
        }
    }
    @Override
    public String description() {
        // The child's description takes priority, and the fixed class name is the fallback.
        if (mBlockView != null) {
            return mBlockView.description();
        }
        return "TVWindowViewSpecial";
    }

    @Override
    public void hideTvView() {
        //do nothing
    }
}
