/*
 * Hosts an optional music status bar as the first child of a horizontal row and drives it from
 * playback callbacks. The helper built in the constructor calls musicPlaying, musicPause,
 * removeMusicStatusBar and setMusicInfo on this layout. Playing and paused post work that adds the
 * bar if it is absent and then sets its state. Stopped schedules removal 2000 ms later, and a
 * later play or pause cancels that removal. All view changes are posted to this view's handler.
 */
package com.ralsadex.cyberui.status.statusbar.function;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ralsadex.cyberui.status.statusbar.impl.music.MusicStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MusicInfoBean;

public class StatusBarMoreFunctionLayout extends LinearLayoutCompat {
    private static final String TAG = StatusBarMoreFunctionLayout.class.getSimpleName();

    private MusicStatusBar mMusicStatusBar;

    public StatusBarMoreFunctionLayout(@NonNull Context context) {
        this(context, null);
    }

    public StatusBarMoreFunctionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBarMoreFunctionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper keeps its own reference to this layout; the layout does not keep the helper.
        new StatusBarMoreFunctionLayoutHelper(this);
    }

    /**
     * Creates the bar once and reuses it on later adds.
     */
    private void addMusicStatusBar() {
        if (null == mMusicStatusBar) {
            mMusicStatusBar = new MusicStatusBar(getContext());
        }

        // Any parent at all, not only this layout, stops the add.
        if (null != mMusicStatusBar.getParent()) {
            Log.i(TAG, "music status bar parent has parent view, do not add this");
            return;
        }

        LinearLayoutCompat.LayoutParams lp;
        // Reuses existing compatible params so earlier settings survive a re-add; otherwise it
        // wraps width and fills height.
        if (null != mMusicStatusBar.getLayoutParams() && mMusicStatusBar.getLayoutParams() instanceof LinearLayoutCompat.LayoutParams) {
            lp = (LayoutParams) mMusicStatusBar.getLayoutParams();
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        // Raw pixels, with no density scaling.
        lp.leftMargin = 24;

        if (null == mMusicStatusBar.getParent()) {
            // Index 0 puts the music bar before any other child.
            addView(mMusicStatusBar, 0, lp);
        }
    }

    public void setMusicInfo(MusicInfoBean info) {
        post(() -> {
            // Before the first play or pause the bar does not exist, so track info is dropped.
            if (null != mMusicStatusBar) {
                mMusicStatusBar.setMusicPic(info);
            }
        });
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the pending removal.
     */
    private final Runnable mRemoveMusicStatusBarRunnable = () -> removeView(mMusicStatusBar);

    public void removeMusicStatusBar() {
        if (null != mMusicStatusBar && null != mMusicStatusBar.getParent() && mMusicStatusBar.getParent() == this) {
            // A stop followed by play or pause within 2000 ms keeps the bar on screen.
            postDelayed(mRemoveMusicStatusBarRunnable, 2000);
        }
    }

    public void musicPlaying() {
        removeCallbacks(mRemoveMusicStatusBarRunnable);
        post(() -> {
            // Returns -1 both when the bar was removed and when it is still null, so the first
            // call creates it.
            if (indexOfChild(mMusicStatusBar) == -1) {
                addMusicStatusBar();
            }
            mMusicStatusBar.setMusicState(true);
        });
    }

    public void musicPause() {
        removeCallbacks(mRemoveMusicStatusBarRunnable);
        post(() -> {
            if (indexOfChild(mMusicStatusBar) == -1) {
                addMusicStatusBar();
            }
            mMusicStatusBar.setMusicState(false);
        });
    }
}
