/*
 * Places static logo overlays on a player container, drawing them either onto a dedicated surface
 * view or as image views added to the container. setLogoInfo starts one asynchronous bitmap
 * download per logo entry and groups the results by definition string in logoMap. draw gates on
 * container size and offsets, picks a logo list for the current offsets, computes item positions
 * and renders them. An integer state moves from 2001 through init (2002), draw (2003), drawing
 * (2004) and done (2005) to reset (2006). View changes are posted to the UI thread as helper tasks
 * that read the package-private fields.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.DefinitionInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.common.HardwareAccelChecker;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoItem;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoSource;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoDownloader;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerContainer;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StaticLogoController implements LogoController {
    private static final String TAG = "TVKPlayer";

    private Context context;
    private ViewGroup container;
    /**
     * Compared with 1 in isNeedDrawOnSurface; value 1 forces the image-view path.
     */
    private int displayType;

    /**
     * Container size and offsets recorded after the last successful draw; checkLogoSize refuses a
     * redraw when all four still match.
     */
    private int lastWidth = 0;
    private int lastHeight = 0;
    int offsetX = 0;
    int offsetY = 0;
    private int lastOffsetX = 0;
    private int lastOffsetY = 0;
    int alpha = 0;
    /**
     * Logo list from the most recent download; used as the fallback when LogoUtils.selectLogoList
     * returns null.
     */
    private ArrayList<LogoSource> logoList = new ArrayList<>();
    /**
     * Items last added as image views by showLogo.
     */
    ArrayList<LogoItem> drawItems = null;

    /**
     * Surface view for logo drawing; created only by addLogoView, and only when the current
     * display view is a SurfaceView.
     */
    StaticLogoView logoView = null;
    int state = 2001;
    HashMap<String, DefinitionInfo> logoMap = new HashMap<>();

    /**
     * Monitor used by removeLogoView to wait, briefly, for the posted remove task.
     */
    Object waitLock = new Object();

    public StaticLogoController(Context context, ViewGroup container, int displayType) {
        this.context = context;
        this.container = container;
        this.displayType = displayType;
    }

    @Override
    public synchronized void init() {
        // The init task is only posted here, so it may run after state becomes 2002.
        TaskExecutor2.runOnUiThread(new StaticLogoInitTask(this));
        state = 2002;
    }

    /**
     * After reset the container is null, so every later draw fails checkLogoSize until
     * setContainer supplies a new one.
     */
    @Override
    public void reset() {
        Logger2.info(TAG, "TVKPlayer[TVKStaticLogo]reset,");
        synchronized (this) {
            state = 2006;
            alpha = 0;
        }
        // Runs outside this object's monitor, so the up-to-100 ms wait in removeLogoView does not
        // hold the controller lock.
        removeLogoView();
        synchronized (this) {
            container = null;
        }
    }

    /**
     * Creates the full-size, centered surface view and adds it to the container with the current
     * offsets and alpha; skipped on the image-view path, and any failure is only logged.
     */
    final void addLogoView() {
        if (isNeedDrawOnSurface()) {
            try {
                logoView = new StaticLogoView(context);
                Logger2.info(TAG, "initview");

                FrameLayout.LayoutParams view_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view_params.gravity = Gravity.CENTER;

                logoView.setLogoParams(offsetX, offsetY, alpha);
                container.addView(logoView, view_params);
            } catch (Exception e) {
                Logger2.warn(TAG, "initview," + e.toString());
            }
        }
    }

    private synchronized boolean isDrawing() {
        return state == 2004;
    }

    /**
     * True only when the container is a TVKPlayerContainer whose current display view is a
     * SurfaceView and displayType is not 1. A container of another type throws ClassCastException,
     * which is caught, so the result stays false.
     */
    private boolean isNeedDrawOnSurface() {
        boolean result = false;
        try {
            if (this.container != null) {
                View view = ((TVKPlayerContainer) this.container).getCurrentDisplayView();
                if (view != null) {
                    if (view instanceof SurfaceView) {
                        result = true;
                    }
                }
                if (displayType == 1) {
                    result = false;
                }

            }
        } catch (ClassCastException ex) {
            Logger2.info(TAG, "isNeedDrawOnSurface,exception:" + ex.toString());
        } catch (Exception e) {
            Logger2.info(TAG, "isNeedDrawOnSurface,exception:" + e.toString());
        }
        return result;
    }

    /**
     * Image-view drawing path. The surface view and every image view from logoMap are detached
     * first, so stale logos never stay on screen. A reset or uninitialized controller then only
     * moves state to 2005. Otherwise the chosen list is laid out for the container size; last size
     * and offsets are recorded only when addLogoViews succeeds. Errors are logged and still return
     * true.
     */
    final synchronized boolean showLogo() {
        try {
            if (logoView != null) {
                if (logoView.getParent() != null) {
                    ((ViewGroup) logoView.getParent()).removeView(logoView);
                }
            }
            removeImageView();

        } catch (Exception e) {
            Logger2.info(TAG, e.getMessage());
        }

        ArrayList<LogoSource> logoRList = LogoUtils.selectLogoList(logoMap, offsetX, offsetY);
        if (null == logoRList) {
            logoRList = logoList;
        }

        boolean result = false;
        if (state == 2006 || state == 2001) {// reset or not yet initialized
            state = 2005;
            Logger2.info(TAG, "logoShowImageView, done ");

            return true;
        }

        // Uses the container's own size here, unlike buildLogoItems, which prefers the surface
        // view's size.
        ArrayList<LogoItem> logoItems = LogoUtils.calculateStaticLogos(container.getWidth(), container.getHeight(), offsetX, offsetY, alpha, logoRList);
        state = 2004;
        try {
            result = LogoUtils.addLogoViews(logoItems, container);
            if (!result) {
                state = 2005;
                return false;
            }

            lastWidth = container.getWidth();
            lastHeight = container.getHeight();
            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
            drawItems = logoItems;
        } catch (Exception e) {
            Logger2.error(TAG, e.getMessage());

        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, e.getMessage());

        }
        state = 2005;
        Logger2.info(TAG, "logoShowImageView, done ");

        return true;
    }

    /**
     * Surface drawing path. On API 18 a square container skips drawing and reports success.
     * lastOffsetX and lastOffsetY are zeroed on skip or failure; checkLogoSize requires offsets
     * above 0, so zero can never match and the next draw is not rejected as unchanged.
     */
    private boolean drawOnSurface() {
        ArrayList<LogoItem> logoItems = buildLogoItems(logoList);
        if (Build.VERSION.SDK_INT == 18) {
            if (container.getWidth() == container.getHeight()) {
                lastOffsetX = 0;
                lastOffsetY = 0;
                return true;
            }
        }

        TaskExecutor2.runOnUiThread(new StaticLogoDrawTask(this));

        // Reached whether or not the posted draw task has run; the surface must already exist and
        // be ready, and a reset blocks drawing.
        if (logoView == null || !logoView.isSurfaceReady() || state == 2006) {// surface unavailable or reset
            lastOffsetX = 0;
            lastOffsetY = 0;
            return false;
        }
        boolean isGoodJob;
        try {
            state = 2004;
            Canvas c = null;
            // A hardware canvas is locked when the checker allows it, otherwise a software canvas.
            if (HardwareAccelChecker.isHardwareCanvasSupported(context)) {
                c = logoView.getHolder().lockHardwareCanvas();
                Logger2.info(TAG, "logoShowSurface, lockHardwareCanvas ");
            } else {
                c = logoView.getHolder().lockCanvas();
            }

            if (c != null) {
                try {
                    isGoodJob = LogoUtils.drawLogos(c, logoView.getWidth(), logoView.getHeight(), logoItems);
                } finally {
                    logoView.getHolder().unlockCanvasAndPost(c);
                }
                state = 2005;
                // A null item list still counts as success but leaves the last size and offsets
                // untouched.
                if (logoItems == null) {
                    Logger2.info(TAG, "logoShowSurface, draw none=" + logoView);
                    return true;
                }

                if (!isGoodJob) {
                    return false;
                }
                lastWidth = container.getWidth();
                lastHeight = container.getHeight();
                lastOffsetX = offsetX;
                lastOffsetY = offsetY;
            }
        } catch (Throwable e) {
            state = 2005;
            Logger2.info(TAG, e.toString());
            return false;
        }
        Logger2.info(TAG, "logoShowSurface, done surface=" + logoView);

        return true;
    }

    final void removeImageView() {
        Logger2.info(TAG, "TVKPlayer[TVKStaticLogo]removeImageView,logo");
        if (logoMap != null) {
            if (logoMap.size() > 0) {
                Logger2.info(TAG, "TVKPlayer[TVKStaticLogo]removeImageView,size=" + logoMap.size());
                for (Map.Entry<String, DefinitionInfo> entry : logoMap.entrySet()) {
                    DefinitionInfo info = entry.getValue();
                    if (info != null) {
                        removeLogoViews(info.logoSources);
                    }
                }
            }
        }
    }

    /**
     * Posts the remove task and returns when waitLock is notified or after 100 ms, whichever comes
     * first.
     */
    private void removeLogoView() {
        Logger2.info(TAG, "TVKPlayer[TVKStaticLogo]removeLogoView,");
        TaskExecutor2.runOnUiThread(new StaticLogoRemoveTask(this));
        synchronized (waitLock) {
            try {
                waitLock.wait(100);
            } catch (InterruptedException e) {
                Logger2.warn(TAG, e.toString());
            }
        }
    }

    @Override
    public void stop() {
    }

    /**
     * Detaches and drops the surface view unless state is 2004, so a surface draw in progress
     * keeps its view.
     */
    final void removeSurface() {
        Logger2.info(TAG, "TVKPlayer[TVKStaticLogo]removeSurface,");
        if (logoView != null && !isDrawing()) {
            if (logoView.getParent() != null) {
                ((ViewGroup) logoView.getParent()).removeView(logoView);
            }
            logoView = null;
        }
    }

    /**
     * Builds one LogoSource per logo entry, each with a new LogoImageView whose bitmap arrives
     * from an AsyncTask given url, md5, local path and id. A null info clears logoList. A
     * definition already in logoMap is ignored. The group is stored under its definition only when
     * that string is non-empty and the list has entries; logoList is replaced either way.
     */
    public void downloadLogo(LogoInfo logoInfo) {
        if (logoInfo == null) {
            Logger2.error(TAG, "downloadLogo,info is null");
            logoList = null;
            return;
        }
        String definitionStr = logoInfo.defn;
        int baseAlpha = logoInfo.baseAlpha;
        int delayTime = logoInfo.delayTime;
        ArrayList<TVKLogoInfo> logoRlist = logoInfo.logoList;
        if (logoMap == null) {
            logoMap = new HashMap<>();
        }

        if (!TextUtils.isEmpty(definitionStr)) {
            if (logoMap.containsKey(definitionStr)) {
                Logger2.error(TAG, "downloadLogo, def error, defn: " + definitionStr);
                return;
            }
        }

        Logger2.info(TAG, "downloadLogo");
        ArrayList<LogoSource> list = new ArrayList<>();
        for (int i = 0; i < logoRlist.size(); i++) {
            LogoSource logoRValue = new LogoSource();

            LogoImageView imageView = new LogoImageView(context);
            logoRValue.logoInfo = logoRlist.get(i);
            logoRValue.imageView = imageView;

            AsyncTask<String, Void, Bitmap> logoDownload;
            LogoDownloader.LogoDownloadListener listener = new StaticLogoDownloadListener(this, imageView);
            logoDownload = new LogoDownloader(context, listener);
            try {
                logoDownload.execute(logoRlist.get(i).getUrl(), logoRlist.get(i).getMd5(),
                        logoRlist.get(i).getLocalPath(), String.valueOf(logoRlist.get(i).getId()));
            } catch (OutOfMemoryError e) {
                Logger2.printException(TAG, e);
            } catch (Exception e) {
                Logger2.printException(TAG, e);
            }
            list.add(logoRValue);
        }
        if (!TextUtils.isEmpty(definitionStr) && list.size() > 0) {
            DefinitionInfo info = new DefinitionInfo();
            info.baseAlpha = baseAlpha;
            info.delayTime = delayTime;
            info.logoSources = list;
            info.defn = definitionStr;

            logoMap.put(definitionStr, info);
        }
        logoList = list;
    }

    /**
     * Picks the list matching the current offsets, falling back to the given list, and sizes items
     * to the surface view when present, else to the container.
     */
    private ArrayList<LogoItem> buildLogoItems(ArrayList<LogoSource> logoList) {
        ArrayList<LogoSource> logoRList = LogoUtils.selectLogoList(logoMap, offsetX, offsetY);
        if (null == logoRList) {
            logoRList = logoList;
        }

        return LogoUtils.calculateStaticLogos(
                this.logoView == null ? container.getWidth() : this.logoView.getWidth(),
                this.logoView == null ? container.getHeight() : this.logoView.getHeight(),
                offsetX,
                offsetY,
                alpha,
                logoRList
        );
    }

    /**
     * Detaches each logo's image view from whatever parent holds it; failures, including
     * out-of-memory, are only logged.
     */
    private void removeLogoViews(ArrayList<LogoSource> logoList) {
        Logger2.info(TAG, "TVKPlayer[TVKStaticLogo]removeImageView,logo" + logoList);
        if (logoList != null) {
            try {
                for (int i = 0; i < logoList.size(); i++) {
                    View imageView = logoList.get(i).imageView;
                    if (imageView.getParent() != null) {
                        ((ViewGroup) imageView.getParent()).removeView(imageView);
                    }
                }
            } catch (Exception e) {
                Logger2.warn(TAG, "TVKPlayer[TVKStaticLogo]" + e.toString());
            } catch (OutOfMemoryError e) {
                Logger2.warn(TAG, "TVKPlayer[TVKStaticLogo]" + e.toString());
            }
        }
    }

    @Override
    public void setLogoInfo(LogoInfo info) {
        downloadLogo(info);
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
        // The container field changes immediately; the UI-side update follows on the UI thread.
        TaskExecutor2.runOnUiThread(new StaticLogoContainerTask(this));
    }

    @Override
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Only the surface view is updated at once; image views pick up the new offset on the next
        // draw.
        if (logoView != null) {
            TaskExecutor2.runOnUiThread(new StaticLogoOffsetTask(this));
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (logoView != null) {
            TaskExecutor2.runOnUiThread(new StaticLogoAlphaTask(this));
        }
    }

    @Override
    public void setDelay(long delay) {
    }

    /**
     * Entry point for drawing. checkLogoSize gates it; then the surface path draws now and returns
     * its result, while the image-view path posts StaticLogoShowTask and returns true before
     * anything is shown. On one specific device model the surface draw runs a second time and that
     * result is returned.
     */
    @Override
    public synchronized boolean draw() {
        if (!checkLogoSize(offsetX, offsetY)) {
            return false;
        }
        state = 2003;
        boolean ret = true;
        try {
            if (this.isNeedDrawOnSurface()) {
                ret = this.drawOnSurface();
                if ("Redmi Note 8 Pro".equals(Build.MODEL)) {
                    ret = drawOnSurface();
                }
            } else {
                Logger2.warn(TAG, "logoShowImageView," + this);
                ret = true;
                TaskExecutor2.runOnUiThread(new StaticLogoShowTask(this));
            }
        } catch (Exception ex) {
            ret = false;
            Logger2.warn(TAG, "draw," + ex.toString());
        }
        return ret;
    }

    /**
     * Allows a draw only when, in order: a container exists and both offsets and container
     * dimensions are positive; size or offsets changed since the last draw; logoMap is non-empty;
     * state is neither 2006 nor 2001. On API 18 the container must also be wider than tall.
     * Example: 1920x1080 with offsets 100,50, identical to the last draw, returns false and skips
     * redrawing.
     */
    private boolean checkLogoSize(int offsetX, int i) {
        boolean result = false;
        if (container == null || offsetX <= 0 || offsetY <= 0 || container.getHeight() <= 0 || container.getWidth() <= 0) {
            Logger2.warn(TAG, "addLogo, size invalid");
        } else if (container.getWidth() == lastWidth && container.getHeight() == lastHeight && offsetX == lastOffsetX && i == lastOffsetY) {// unchanged since the last draw
            Logger2.warn(TAG, "addLogo, size invalid, not equal");
        } else if (logoMap == null || logoMap.size() == 0) {
            Logger2.warn(TAG, "addLogo, mLogoRList invalid");
        } else if (state == 2006 || state == 2001) {// reset or not yet initialized
            Logger2.warn(TAG, "addLogo, state error: " + state);
        } else if (Build.VERSION.SDK_INT == 18) {
            if (container.getHeight() >= container.getWidth()) {
                Logger2.warn(TAG, "width <= height");
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void release() {
    }
}
