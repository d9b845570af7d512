/*
 * A round music cover with a small play-state badge: a FrameLayout holding a 54x54 px image and a
 * 24x24 px icon at its bottom end, drawn above the cover because it is added second. setMusicPic
 * shows a circular copy of a loaded network picture when it is current, and otherwise a cached
 * circular placeholder. setMusicState swaps the badge between playing and paused icons.
 */
package com.ralsadex.cyberui.status.statusbar.impl.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.status.R;
import com.ralsadex.cyberui.status.statusbar.impl.music.data.MusicInfoBean;

public class MusicStatusBar extends FrameLayout {

    private static final String TAG = MusicStatusBar.class.getSimpleName();

    /**
     * A circular placeholder that is decoded and cropped once, then reused until it is recycled.
     */
    private Bitmap mLocalCircleBitmap;

    private ImageView mMusicBackgroundIcon;
    private ImageView mPlayStateIcon;

    public MusicStatusBar(Context context) {
        this(context, null);
    }

    public MusicStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicStatusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mMusicBackgroundIcon = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(54, 54);
        addView(mMusicBackgroundIcon, params);

        // Must follow the creation of mMusicBackgroundIcon, since setLocalDrawable writes to it.
        setLocalDrawable();

        mPlayStateIcon = new ImageView(getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(24, 24);
        params2.gravity = Gravity.BOTTOM | Gravity.END;
        addView(mPlayStateIcon, params2);
    }

    private void setLocalDrawable() {
        if (mLocalCircleBitmap == null || mLocalCircleBitmap.isRecycled()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_music_placeholder_status_bar);
            mLocalCircleBitmap = BitmapUtil.getCircleBitmap(bitmap, 54, 54);
        }
        mMusicBackgroundIcon.setImageBitmap(mLocalCircleBitmap);
    }

    public void setMusicPic(MusicInfoBean info) {
        if (info == null) {
            Log.i(TAG, "info bean is null, use local drawable");
            setLocalDrawable();
            return;
        }
        // TextUtils.equals counts two nulls as equal, so a bean with no URLs but a bitmap still
        // shows that bitmap. A picUrl of "a" with a loadedPicUrl of "b" falls back to the
        // placeholder.
        if (TextUtils.equals(info.getPicUrl(), info.getLoadedPicUrl())) {
            Log.i(TAG, "picUrl same as loadedUrl");
            if (info.getBitmap() != null) {
                Log.i(TAG, "use net bitmap");
                // The network picture is cropped anew on each call; only the placeholder is
                // cached.
                Bitmap circleBitmap = BitmapUtil.getCircleBitmap(info.getBitmap(), 54, 54);
                mMusicBackgroundIcon.setImageBitmap(circleBitmap);
            } else {
                Log.i(TAG, "net bitmap is null, use local bitmap");
                setLocalDrawable();
            }
        } else {
            Log.i(TAG, "picUrl not same as loadedUrl,use local bitmap");
            setLocalDrawable();
        }
    }

    public void setMusicState(boolean isPlaying) {
        if (isPlaying) {
            mPlayStateIcon.setImageResource(R.drawable.ic_music_playing_status_bar);
        } else {
            mPlayStateIcon.setImageResource(R.drawable.ic_music_pause_status_bar);
        }
    }
}
