/*
 * A Scroller that makes every scroll last mDuration milliseconds (2000 unless setScrollDuration
 * changes it). It installs itself in a ViewPager by replacing the pager's private mScroller field
 * through reflection.
 */
package com.ralsadex.mlauncher.subject.toplist.view;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * desc: viewPager 平滑的播放多少毫秒
 */
public class ViewPagerScroller extends Scroller {

    private int mDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public void setScrollDuration(int duration){
        this.mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy , mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is ignored, so the durations ViewPager computes are overridden as
        // well.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager){
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // If the lookup or assignment throws, the stack trace is printed and the pager keeps
            // its own scroller.
            mScroller.set(viewPager , this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
