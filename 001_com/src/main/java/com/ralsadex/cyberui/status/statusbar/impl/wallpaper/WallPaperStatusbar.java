/*
 * A status-bar item that shows a wallpaper icon and label and, when started, opens the wallpaper
 * dialog obtained through CA. Callers get one shared instance from getInstance.
 */
package com.ralsadex.cyberui.status.statusbar.impl.wallpaper;

import android.content.Context;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.base.StatItemView_F;
import com.ralsadex.ui.wallpaper.WallPaperApi;

/**
 * 壁纸状态栏项
 */
public class WallPaperStatusbar extends StatItemView_F {
    private String TAG = WallPaperStatusbar.class.getSimpleName();
    private static WallPaperStatusbar wallPaperStatusbar;

    public WallPaperStatusbar(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        setIcon(mContext.getResources().getDrawable(R.drawable.statusbar_toast_wallpaper_selected));
        setTxt(mContext.getString(R.string.statusbar_wallpaper));
    }

    /**
     * Double-checked lazy creation. Later calls ignore their Context and return the first
     * instance. The log line runs only on calls that found the field null.
     */
    public static WallPaperStatusbar getInstance(Context mContext){
        if(wallPaperStatusbar == null){
            synchronized (WallPaperStatusbar.class){
                if(wallPaperStatusbar == null){
                    wallPaperStatusbar = new WallPaperStatusbar(mContext);
                }
            }
            Log.v("cyber.MainActivity", "WallPaperStatusbar");
        }
        return wallPaperStatusbar;
    }
    @Override
    protected void installIntentFilter() {

    }

    @Override
    public void startApp() {
        Log.d(TAG,"startApp");
        try {
            // The existing dialog is destroyed before a new one is built with this view's context
            // and shown. An exception from either call is printed and swallowed.
            CA.of(WallPaperApi.class).destroyDialog();
            Log.d(TAG,"wallpapaer show ");
            CA.of(WallPaperApi.class).dialog(getContext()).show_();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
