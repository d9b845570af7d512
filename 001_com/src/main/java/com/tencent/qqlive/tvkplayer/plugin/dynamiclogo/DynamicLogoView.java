/*
 * Places one logo image over the video inside a container view, scaling the logo info's
 * coordinates to the current view size, video size and scale mode. Callers may set video size,
 * view size, scale mode and container in any order; a change leads to a relayout only while
 * attached is true, which pause() sets and start() clears. View changes run directly when called
 * on the main looper and are otherwise wrapped in a small runnable and handed to
 * TaskExecutor2.runOnUiThread. prepare() starts a LogoDownloader whose LogoDownloadCallback
 * receives the image.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoDownloader;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

/**
 * 视频logo动效显示控制
 */
public class DynamicLogoView implements LogoDisplay {
    /** context，用于存储应用上下文 */
    private Context context;
    /** logo信息 */
    TVKLogoInfo logoInfo;
    /** logo显示容器，用于将logo加入到此处 */
    private ViewGroup container;
    /** 视频原始宽，用于设置logo的位置和宽高 */
    private int videoWidth;
    /** 视频原始高，用于设置logo的位置和宽高 */
    private int videoHeight;
    /** view 高 */
    private int viewHeight;
    /** view宽 */
    private int viewWidth;
    /** 屏幕显示比例 */
    private int scaleMode = 0;
    /** 是否已设置到container */
    boolean attached = false;
    /** 显示layout，真实绘制设置 */
    LogoImageView logoView;

    /** 渲染放大系数 */
    private int scale;

    /**
     * 构造函数
     */
    public DynamicLogoView(Context context, TVKLogoInfo logoInfo, int renderscale)
            throws IllegalArgumentException {
        // Null logo info is rejected up front because the log call below and prepare() dereference
        // it.
        if (logoInfo == null) {
            throw new IllegalArgumentException();
        }
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", logoInfo.toString());
        this.context = context;
        this.logoInfo = logoInfo;
        this.logoView = new LogoImageView(context);
        // renderscale becomes the divisor of the shorter video side in computeLayout; for example
        // a 1920x1080 video with scale 1080 gives a factor of 1.
        this.scale = renderscale;
    }

    /**
     * 更新logo显示位置
     */
    final boolean refreshLayout() {
        // container is read once so the null check and the addView below use the same reference
        // even if attach swaps it meanwhile.
        final ViewGroup vg = container;
        boolean result = false;
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "flush, vg:" + vg + ", mVideoW:" + videoWidth
                + ", mVideoH:" + videoHeight + ", mViewH:" + viewHeight + ", mViewW:" + viewWidth);
        // Nothing is laid out, and false is returned, until a container exists and all four sizes
        // are positive; a later size, scale-mode or attach change retries.
        if (vg != null && videoWidth > 0 && videoHeight > 0 && viewHeight > 0 && viewWidth > 0) {
            // The logo is anchored top-right: the computed x becomes the right margin and y the
            // top margin, and the int casts drop fractional pixels.
            final LogoLayout logoLayout = computeLayout(logoInfo, scale);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) logoLayout.width,
                    (int) logoLayout.height);
            layoutParams.setMargins(0, (int) logoLayout.y, (int) logoLayout.x, 0);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "logoW=" + logoLayout.width + "::logoH"
                    + logoLayout.height + "x=" + logoLayout.x + "y=" + logoLayout.y);
            // On the main thread the view is taken out of whatever parent holds it and re-added
            // with the new params; from any other thread the same work is posted as
            // LogoLayoutRunnable.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (logoView.getParent() != null) {
                    ((ViewGroup) logoView.getParent()).removeView(logoView);
                    vg.addView(logoView, layoutParams);
                } else {
                    vg.removeView(logoView);
                    vg.addView(logoView, layoutParams);
                }
            } else {
                TaskExecutor2.runOnUiThread(new LogoLayoutRunnable(this, vg, layoutParams));
            }
            // true means the layout was applied or queued, not that the view is already on screen.
            result = true;
        }
        return result;
    }

    /**
     * 显示水印
     */
    final void showLogo() {
        // Without a container there is nothing to show; the view becomes VISIBLE here on the main
        // thread or later through LogoShowRunnable.
        if (container == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.logoView.setVisibility(View.VISIBLE);
        } else {
            TaskExecutor2.runOnUiThread(new LogoShowRunnable(this));
        }
    }

    /**
     * 隐藏水印
     */
    private void hideLogo() {
        // INVISIBLE keeps the view's place in the layout; setPosition uses this to hide the logo
        // while its relayout is pending.
        if (container == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.logoView.setVisibility(View.INVISIBLE);
        } else {
            TaskExecutor2.runOnUiThread(new LogoHideRunnable(this));
        }
    }

    /**
     * 删除水印
     */
    private void removeLogoView() {
        // Works on the container current at call time, so attach calls this before replacing the
        // container field.
        final ViewGroup vg = container;
        if (vg == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            vg.removeView(this.logoView);
        } else {
            TaskExecutor2.runOnUiThread(new LogoRemoveRunnable(this, vg));
        }
    }

    /**
     * 更新宽高
     * 
     * @param width
     * @param height
     */
    @Override
    public synchronized void setSize(int width, int height) {
        // Only a real size change does any work; the new size is stored even when detached so the
        // next pause() lays out with it.
        if (!(videoHeight == height && videoWidth == width)) {
            videoHeight = height;
            videoWidth = width;
            if (attached) {
                Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "updateVideoWH, width:" + width
                        + ", height:" + height);
                refreshLayout();
            }
        }
    }

    /**
     * 更新view控件大小
     * 
     * @param width
     * @param height
     */
    @Override
    public synchronized void setPosition(int width, int height) {
        // While attached the logo is hidden first and the relayout is always posted as
        // LogoRefreshRunnable, even when this runs on the main thread.
        if (!(this.viewHeight == height && this.viewWidth == width)) {
            this.viewHeight = height;
            this.viewWidth = width;
            if (this.attached) {
                hideLogo();
                TaskExecutor2.runOnUiThread(new LogoRefreshRunnable(this));
            }
        }
    }

    /**
     * 更新屏幕显示比例
     */
    @Override
    public synchronized void setAlpha(int mode) {
        // The mode is kept as scaleMode, which computeLayout compares against 6 and 2.
        if (scaleMode != mode) {
            scaleMode = mode;
            if (attached) {
                Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "updatePlayerSurfaceScaleMode flush");
                refreshLayout();
            }
        }
    }

    /**
     * 展示logo
     */
    @Override
    public synchronized void pause() {
        // A second call while attached does nothing; the first sets attached and lays out, which
        // adds the view to the container once sizes are known.
        if (attached == true) {
            return;
        }

        attached = true;
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "addLogo, " + logoInfo.toString());
        refreshLayout();
    }

    /**
     * 停止展示
     */
    @Override
    public synchronized void start() {
        // Clears attached and removes the view, but keeps the container so a later pause() can add
        // the view back.
        if (!attached) {
            return;
        }
        attached = false;
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "removeLogo, " + logoInfo.toString());
        removeLogoView();
    }

    /**
     * 设置logo显示容器
     * 
     * @param vg
     */
    @Override
    public synchronized void attach(ViewGroup vg) {
        // Setting the same container is a no-op; while detached the container is only recorded,
        // while attached the view leaves the old container and is laid out into the new one, and
        // null only removes it.
        if (container == vg) {
            return;
        }
        // 未展示时只记录容器
        if (attached == false) {
            container = vg;
            return;
        }

        if (container != null) {
            removeLogoView();
        }

        container = vg;

        if (container != null) {
            refreshLayout();
        }
    }

    /**
     * 下载Logo图片
     */
    @Override
    public void prepare() throws IllegalStateException {
        // The download runs asynchronously; url, md5, local path and id are passed positionally as
        // strings.
        Logger2.info("TVKDynamicsLogo[TVKDynamicLogoImageView]", "TVKDynamicLogoImageView prepare.");
        final LogoDownloader downloader = new LogoDownloader(context, new LogoDownloadCallback(this));
        downloader.execute(new String[] { logoInfo.getUrl(), logoInfo.getMd5(), logoInfo.getLocalPath(),
                String.valueOf(logoInfo.getId()) });
    }

    private LogoLayout computeLayout(TVKLogoInfo logoInfo, int scale) {
        LogoLayout layout = new LogoLayout();
        float lx = 0.0f, ly = 0.0f, lw = 0.0f, lh = 0.0f;
        int alpha = 0;

        // If the video size is unknown or logoInfo is null, every size stays 0.
        if (videoHeight > 0 && videoWidth > 0 && logoInfo != null) {
            // w_s and h_s are the view-to-video scale factors along each axis.
            float w_s = (float) viewWidth / videoWidth;
            float h_s = (float) viewHeight / videoHeight;
            // scaleL is the shorter video side divided by scale, so the logo info's units are
            // relative to that side.
            float scaleL = ((videoHeight > videoWidth) ? ((float) videoWidth / scale) : ((float) videoHeight / scale));

            // w_s above h_s means the view is relatively wider than the video, so the video fits
            // by height with bars left and right; the 0.001 margin keeps rounding from picking
            // this branch for equal ratios.
            if (w_s - h_s > 0.001) {// 控件宽高比大于视频宽高比
                alpha = logoInfo.getAlpha();
                if (scaleMode == 6) {
                    // This factor reduces to videoHeight / videoWidth, e.g. 0.5625 for 1920x1080,
                    // and the x offset centres the shrunk video width.
                    float scaleMode16_9 = viewHeight / ((float) videoWidth / videoHeight * viewHeight);
                    lw = logoInfo.getWidth() * h_s * scaleL * scaleMode16_9;
                    lh = logoInfo.getHeight() * h_s * scaleL * scaleMode16_9;
                    lx = logoInfo.getX() * h_s * scaleL * scaleMode16_9
                            + (viewWidth - videoWidth * h_s * scaleMode16_9) / 2.0f;
                    ly = scaleMode16_9 * (h_s * logoInfo.getY() * scaleL);
                } else if (scaleMode == 2) {
                    // Mode 2 scales by width with no centring offset, following a width-filled
                    // video.
                    lw = logoInfo.getWidth() * w_s * scaleL;
                    lh = logoInfo.getHeight() * w_s * scaleL;
                    lx = logoInfo.getX() * w_s * scaleL;
                    ly = w_s * logoInfo.getY() * scaleL;
                } else {
                    // Default: scale by height and shift x by half the side bar, e.g. view
                    // 2000x1000 and video 1920x1080 give h_s 0.9259 and offset (2000 - 1777.8) / 2
                    // = 111.1.
                    lw = logoInfo.getWidth() * h_s * scaleL;
                    lh = logoInfo.getHeight() * h_s * scaleL;
                    lx = logoInfo.getX() * h_s * scaleL + (viewWidth - videoWidth * h_s) / 2.0f;
                    ly = h_s * logoInfo.getY() * scaleL;
                }

            } else { // 按宽度比例缩放，垂直居中
                // The view is relatively taller, so the video fits by width and half the top and
                // bottom bar is added to y.
                lw = logoInfo.getWidth() * w_s * scaleL;
                lh = logoInfo.getHeight() * w_s * scaleL;
                alpha = logoInfo.getAlpha();
                lx = logoInfo.getX() * w_s * scaleL;
                ly = w_s * logoInfo.getY() * scaleL + (viewHeight - videoHeight * w_s) / 2.0f;
            }
        }
        layout.alpha = alpha;
        layout.height = lh;
        layout.width = lw;
        layout.x = lx;
        layout.y = ly;
        return layout;
    }

    /**
     * 控制logo显示位置
     * 宽，高，透明度，显示位置（x,y）
     */
    private static class LogoLayout {
        /**
         * Values are in view pixels; refreshLayout reads width, height, x as the right margin and
         * y as the top margin.
         */
        private float x = 0.0f;
        private float y = 0.0f;
        private float width = 0.0f;
        private float height = 0.0f;
        private int alpha = 100;
    }
}
