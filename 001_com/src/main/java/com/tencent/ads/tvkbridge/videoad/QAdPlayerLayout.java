/*
 * A FrameLayout that, on construction, creates the ad player view through QAdUtils and adds it
 * centred and filling the layout. It then passes the player callback, the video size and a
 * render-ready step on to that view.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.ads.tvkbridge.IQAdPlayerView;
import com.tencent.ads.tvkbridge.IQAdPlayerViewCallback;

public class QAdPlayerLayout extends FrameLayout {

    private IQAdPlayerView mQAdPlayerView;

    public QAdPlayerLayout(Context context) {
        super(context);
        initView(context);
    }

    public QAdPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QAdPlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so mQAdPlayerView is set before any other method runs. The
     * methods below use it without a null check for that reason.
     */
    private void initView(Context context) {
        mQAdPlayerView = QAdUtils.createQAdPlayerView(context);

        LayoutParams playerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerLp.gravity = Gravity.CENTER;
        addView(mQAdPlayerView.getPlayerView(), playerLp);
    }

    public IQAdPlayerView getQAdPlayerView() {
        return mQAdPlayerView;
    }

    /**
     * Posted to the view's message queue so the background, opaque flag and focus request run on
     * the UI thread. This holds even when the caller is on another thread, such as the manager's
     * synchronized start or onViewCreated.
     */
    public void readyRender() {
        post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(Color.BLACK);
                mQAdPlayerView.setOpaqueInfo(true);
                mQAdPlayerView.getPlayerView().requestFocus();
            }
        });
    }

    public void setPlayerCallback(IQAdPlayerViewCallback callback) {
        mQAdPlayerView.setPlayerCallback(callback);
    }

    public void setVideoWidthAndHeight(int width, int height) {
        mQAdPlayerView.setVideoWidthAndHeight(width, height);
    }
}
