/*
 * Builds a compound video progress bar by inflating a fixed layout into this RelativeLayout and
 * holding its play/pause view, elapsed and total time labels and SeekBar. Each constructor calls
 * init, so the child references are looked up before any setter runs. Callers switch the
 * play/pause image, set the time texts, and place the elapsed-time label horizontally at the seek
 * position.
 */
package com.ralsadex.uicompat.videoseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralsadex.uicompat.TCLTextView;

public class TCLVideoSeekBar extends RelativeLayout {

    /**
     * Kept so setters can reach resources; the setters skip their work while it or the target view
     * is null.
     */
    private Context mContext;

    //播放或暂停按钮
    private View viewPlayPause;
    //当前播放时长
    private TCLTextView tvProgressTime;
    //总时长
    private TCLTextView tvTotalTime;
    //进度条
    private SeekBar seekBar;

    public TCLVideoSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public TCLVideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TCLVideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 设置播放状态的视图
     */
    public void setPlayStatusView() {
        if (mContext != null && viewPlayPause != null) {
            // The play state shows the pause image and the pause state shows the play image; the
            // call replaces the whole background.
            viewPlayPause.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.element_tcl_video_seekbar_img_pause));
        }
    }

    /**
     * 设置暂停状态的视图
     */
    public void setPauseStatusView() {
        if (mContext != null && viewPlayPause != null) {
            viewPlayPause.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.element_tcl_video_seekbar_img_play));
        }
    }

    /**
     * 设置总时长
     */
    public void setTotalTimeText(CharSequence text) {
        if (text != null && tvTotalTime != null) {
            tvTotalTime.setText(text);
        }
    }

    /**
     * 设置当前播放时长
     */
    public void setProgressTimeText(final CharSequence text, final float progressPercentage) {
        if (mContext != null && text != null && tvProgressTime != null) {
            tvProgressTime.setText(text);
            // Posted so it runs after layout, when the seek bar's x and measured width are set.
            tvProgressTime.post(new Runnable() {
                @Override
                public void run() {
                    float tvWidth = mContext.getResources().getDimension(R.dimen.element_tcl_video_seekbar_progress_time_text_width);
                    float seekBarPadding = mContext.getResources().getDimension(R.dimen.element_tcl_video_seekbar_seekbar_padding_left_or_right);
                    // Centres the label on the track, which starts padding pixels into the bar:
                    // with bar x 100, width 500, padding 20, label width 80 and progress 0.5, x =
                    // 100 - (40 - 20) + 460 × 0.5 = 310. Progress at or below 0 or at or above 1
                    // is pinned to the track ends.
                    if (progressPercentage <= 0) {
                        tvProgressTime.setX(seekBar.getX() - (tvWidth / 2 - seekBarPadding));
                    } else if (progressPercentage >= 1) {
                        tvProgressTime.setX(seekBar.getX() - (tvWidth / 2 - seekBarPadding) + (seekBar.getMeasuredWidth() - seekBarPadding * 2));
                    } else {
                        tvProgressTime.setX(seekBar.getX() - (tvWidth / 2 - seekBarPadding) + ((seekBar.getMeasuredWidth() - seekBarPadding * 2) * progressPercentage));
                    }
                }
            });
        }
    }

    /**
     * 返回SeekBar
     */
    public SeekBar getSeekBar() {
        if (seekBar != null) {
            return seekBar;
        }
        return null;
    }

    /**
     * 返回总时长文本
     */
    public TCLTextView getTotalTimeTextView() {
        if (tvTotalTime != null) {
            return tvTotalTime;
        }
        return null;
    }

    /**
     * 返回当前播放时长
     */
    public TCLTextView getProgressTimeTextView() {
        if (tvProgressTime != null) {
            return tvProgressTime;
        }
        return null;
    }

    /**
     * 返回playerpause
     */
    public View getViewPlayPause() {
        if (viewPlayPause != null) {
            return viewPlayPause;
        }
        return null;
    }

    /**
     * 初始化视图控件
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        // With attachToRoot true the returned view is this layout, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.element_layout_video_seekbar, this, true);

        viewPlayPause = view.findViewById(R.id.view_element_video_seekbar_play_pause);
        tvProgressTime = view.findViewById(R.id.tv_element_video_seekbar_progress_time);
        tvTotalTime = view.findViewById(R.id.tv_element_video_seekbar_total_time);
        seekBar = view.findViewById(R.id.seekbar_element_video_seekbar);

    }
}
