package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoItem;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoDownloader;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;

/**
 * A video's logos when it has a dynamic one: the answer's own logos as image views in the
 * container (logoList, for logoInfoList), and the dynamic scenes through logoController.
 * playerState is 2001 until init, 2002 after it and 2006 after a reset; views are only touched on
 * the UI thread, through the tasks.
 */
public class DynamicLogoPlugin implements LogoController {
    private final Context context;
    ViewGroup logoViewGroup;
    int scaleMode;
    int viewWidth;
    int viewHeight;
    private int videoWidth;
    private int videoHeight;
    int playerState = 2001;
    final Object releaseLock = new Object();
    ArrayList<LogoImageView> logoList = new ArrayList<>();
    ArrayList<TVKLogoInfo> logoInfoList = new ArrayList<>();
    /** The dynamic scenes; null once cleared. */
    DynamicLogoPluginV2 logoController;

    public DynamicLogoPlugin(Context context, ViewGroup container, int displayMode) {
        this.context = context;
        this.logoViewGroup = container;
        this.scaleMode = displayMode;
        this.logoController = new DynamicLogoPluginV2(context, container, displayMode);
    }

    @Override
    public void init() {
        playerState = 2002;
        if (logoController != null) {
            logoController.init();
        }
    }

    /** Downloads the answer's logos into new views and hands the dynamic part to the scenes. */
    @Override
    public synchronized void setLogoInfo(LogoInfo logoInfo) {
        if (logoInfo == null) {
            TaskExecutor2.runOnUiThread(new ResetLogoTask(this));
            return;
        }
        TaskExecutor2.runOnUiThread(new ClearViewsTask(new ArrayList<>(logoList)));
        ArrayList<LogoImageView> views = new ArrayList<>();
        ArrayList<TVKLogoInfo> infos = logoInfo.logoList == null ? new ArrayList<>() : new ArrayList<>(logoInfo.logoList);
        for (TVKLogoInfo info : infos) {
            LogoImageView view = new LogoImageView(context);
            views.add(view);
            try {
                new LogoDownloader(context, new LogoImageCallback(this, view))
                        .execute(info.getUrl(), info.getMd5(), info.getLocalPath(), String.valueOf(info.getId()));
            } catch (Exception e) {
                Logger2.printException("TVKPlayer", e);
            }
        }
        logoList = views;
        logoInfoList = infos;
        if (logoController != null) {
            logoController.setLogoInfo(logoInfo);
        }
    }

    /** Removes the views of an earlier answer. */
    private final class ClearViewsTask implements Runnable {
        private final ArrayList<LogoImageView> views;

        ClearViewsTask(ArrayList<LogoImageView> views) {
            this.views = views;
        }

        @Override
        public void run() {
            removeLogos(views);
        }
    }

    /** On the UI thread: places the views of the logos that have their image. */
    void showLogoImageView(ArrayList<TVKLogoInfo> infos, ViewGroup container) {
        if (container == null || infos == null) {
            return;
        }
        ArrayList<LogoItem> items = new ArrayList<>();
        int scale = Math.min(videoWidth, videoHeight);
        for (int i = 0; i < infos.size() && i < logoList.size(); i++) {
            LogoItem item = LogoUtils.calculateDynamicLogo(infos.get(i), scaleMode, viewWidth, viewHeight,
                    videoWidth, videoHeight, scale);
            if (item != null) {
                item.imageView = logoList.get(i);
                item.imageView.setVisibility(View.VISIBLE);
                items.add(item);
            }
        }
        LogoUtils.addLogoViews(items, container);
    }

    void removeLogos(ArrayList<LogoImageView> views) {
        if (views == null) {
            return;
        }
        for (LogoImageView view : views) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /** On the UI thread: hides the answer's logos and the scenes. */
    void hideLogo() {
        for (LogoImageView view : logoList) {
            view.setVisibility(View.INVISIBLE);
        }
        if (logoController != null) {
            logoController.reset();
        }
    }

    @Override
    public void setContainer(ViewGroup container) {
        TaskExecutor2.runOnUiThread(new ClearViewsTask(logoList));
        logoViewGroup = container;
        if (logoController != null) {
            logoController.setContainer(container);
        }
    }

    @Override
    public void setOffset(int x, int y) {
        videoWidth = x;
        videoHeight = y;
        if (logoController != null) {
            logoController.setOffset(x, y);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        scaleMode = alpha;
        TaskExecutor2.runOnUiThread(new ShowLogoRetryTask(this));
    }

    @Override
    public void setDelay(long delay) {
        if (logoController != null) {
            logoController.setDelay(delay);
        }
    }

    /** Shows the logos at the container's current size; true once they could be placed. */
    @Override
    public boolean draw() {
        if (playerState == 2001 || playerState == 2006) {
            return true;
        }
        ViewGroup vg = logoViewGroup;
        if (vg == null || vg.getWidth() <= 0 || vg.getHeight() <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return false;
        }
        viewWidth = vg.getWidth();
        viewHeight = vg.getHeight();
        TaskExecutor2.runOnUiThread(new ShowLogoTask(this));
        TaskExecutor2.runOnUiThread(new ShowLogoImageTask(this));
        // Not ready while an image is still downloading: the plugin then draws again.
        for (LogoImageView view : logoList) {
            if (view.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void stop() {
        TaskExecutor2.runOnUiThread(new HideLogoTask(this));
    }

    @Override
    public void reset() {
        playerState = 2006;
        if (logoController != null) {
            logoController.reset();
        }
    }

    /** Clears the views on the UI thread and waits for it at most 100 ms. */
    @Override
    public void release() {
        DynamicLogoPluginV2 controller = logoController;
        synchronized (releaseLock) {
            TaskExecutor2.runOnUiThread(new ClearLogoTask(this));
            try {
                releaseLock.wait(100);
            } catch (InterruptedException e) {
                Logger2.warn("TVKPlayer", e.toString());
            }
        }
        if (controller != null) {
            controller.release();
        }
    }
}
