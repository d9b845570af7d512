/*
 * Keeps the last known video size, view size and scale mode so that each scene group built later
 * starts from them, and pushes every later change to the groups already built. setLogoInfo either
 * parses an inline description at once or starts a download. The download's callback comes back
 * through loadDynamicLogo, which compares its url with requestUrl so that only the newest request
 * replaces the groups. The methods that change state lock the plugin, so a callback, a size change
 * and a playback tick never see the list half rebuilt. init registers the surface listener and
 * release removes it.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.DynamicLogo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoEffect;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo2.LogoUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;

import java.util.ArrayList;

/**
 * Shows a dynamic logo: its description comes inline (the live answer's extraInfo) or from the
 * answer's actionUrl; each effect group becomes a LogoSceneGroup, timed by the play position
 * (setDelay) and placed by the video size (setOffset), the view size and the scale mode (setAlpha).
 */
public class DynamicLogoPluginV2 implements LogoController {
    private static final String TAG = "TVKDynamicsLogo[DynamicLogoPluginV2]";

    private final Context context;
    ViewGroup container;
    private int scaleMode;
    private int videoWidth;
    private int videoHeight;
    private int viewWidth;
    private int viewHeight;
    /** The description asked for: only its answer is loaded. */
    private String requestUrl;
    private String definition;
    /**
     * Replaced by a fresh list in clearGroups rather than emptied, and only walked while the
     * plugin lock is held.
     */
    private ArrayList<LogoSceneGroup> groups = new ArrayList<>();
    private final SurfaceSizeListener surfaceListener = new SurfaceSizeListener(this);

    public DynamicLogoPluginV2(Context context, ViewGroup container, int displayMode) {
        this.context = context;
        this.container = container;
        this.scaleMode = displayMode;
    }

    @Override
    public void init() {
        // Only a RenderSurfaceHost container gets the surface listener; any container gets the
        // LayoutSizeTask below.
        if (container instanceof RenderSurfaceHost) {
            ((RenderSurfaceHost) container).addSurfaceCallBack(surfaceListener);
        }
        TaskExecutor2.runOnUiThread(new LayoutSizeTask(this, container));
    }

    @Override
    public synchronized void setLogoInfo(LogoInfo logoInfo) {
        // Forgetting requestUrl here lets a later setLogoInfo with the same actionUrl download
        // again.
        if (logoInfo == null) {
            clearGroups();
            requestUrl = null;
            return;
        }
        definition = logoInfo.defn;
        // An inline description wins over actionUrl. Clearing requestUrl makes a download still in
        // flight fail loadDynamicLogo's url check, so its answer is dropped.
        if (logoInfo.extraInfo != null) {
            requestUrl = null;
            try {
                // A null url always passes the staleness check. If parsing throws, loadDynamicLogo
                // never runs and the current groups stay.
                loadDynamicLogo(logoInfo.vid, logoInfo.defn, null, LogoUtils.parseDynamicLogo(logoInfo.extraInfo));
            } catch (Exception e) {
                Logger2.printException(TAG, e);
            }
        } else if (!TextUtils.isEmpty(logoInfo.actionUrl) && !logoInfo.actionUrl.equals(requestUrl)) {
            requestUrl = logoInfo.actionUrl;
            new LogoInfoDownloader(requestUrl).fetchLogoInfo(
                    new DynamicLogoDownloadCallback(this, logoInfo.vid, logoInfo.defn, requestUrl));
        }
    }

    /** Builds the scene groups of a description; an answer to an older request is dropped. */
    synchronized void loadDynamicLogo(String vid, String definition, String url, DynamicLogo logo) {
        // Example: request A, then request B; A's answer arrives with url A while requestUrl is B,
        // so it returns here.
        if (url != null && !url.equals(requestUrl)) {
            return;
        }
        // Clearing comes before the null check, so an empty or missing description still removes
        // the old logo.
        clearGroups();
        if (logo == null || logo.effects == null) {
            return;
        }
        // One timestamp for every group, so they share a time base.
        long now = System.currentTimeMillis();
        for (LogoEffect effect : logo.effects) {
            try {
                LogoSceneGroup group = new LogoSceneGroup(context, effect, effect.scale);
                group.updateTime(now);
                group.setContainer(container);
                group.updateVideoSize(videoWidth, videoHeight);
                group.updateViewSize(viewWidth, viewHeight);
                group.updateScaleMode(scaleMode);
                group.prepare();
                groups.add(group);
            } catch (IllegalArgumentException | IllegalStateException e) {
                Logger2.info(TAG, "skip effect of " + vid + ": " + e);
            }
        }
        Logger2.info(TAG, "loaded " + groups.size() + " effect groups, vid:" + vid + ", def:" + definition);
    }

    /**
     * Each group is detached from the container before it is released.
     */
    private void clearGroups() {
        for (LogoSceneGroup group : groups) {
            group.setContainer(null);
            group.release();
        }
        groups = new ArrayList<>();
    }

    /**
     * The size is also stored, so groups built later start with it.
     */
    synchronized void updateSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        for (LogoSceneGroup group : groups) {
            group.updateViewSize(width, height);
        }
    }

    /** Places the scenes for this view size and scale mode. */
    boolean draw(int width, int height, int mode) {
        // mode goes to setAlpha, which stores it as the scale mode. This method holds no lock
        // itself, so each call locks separately.
        updateSize(width, height);
        setAlpha(mode);
        return true;
    }

    @Override
    public synchronized void setContainer(ViewGroup container) {
        this.container = container;
        for (LogoSceneGroup group : groups) {
            group.setContainer(container);
        }
        // Layout is measured again for the new container.
        TaskExecutor2.runOnUiThread(new LayoutSizeTask(this, container));
    }

    @Override
    public synchronized void setOffset(int x, int y) {
        // The two arguments are stored as the video width and height, for groups now and later.
        videoWidth = x;
        videoHeight = y;
        for (LogoSceneGroup group : groups) {
            group.updateVideoSize(x, y);
        }
    }

    @Override
    public synchronized void setAlpha(int alpha) {
        // The value is stored and passed on as the scale mode.
        scaleMode = alpha;
        for (LogoSceneGroup group : groups) {
            group.updateScaleMode(alpha);
        }
    }

    /** The play position (ms): shows and hides the scenes due at it. */
    @Override
    public synchronized void setDelay(long delay) {
        for (LogoSceneGroup group : groups) {
            // Each group gets the position, the current wall time and the definition from the last
            // setLogoInfo.
            group.updatePlayback(delay, System.currentTimeMillis(), definition, definition);
        }
    }

    @Override
    public boolean draw() {
        // Only schedules a layout task and returns true at once.
        TaskExecutor2.runOnUiThread(new LayoutSizeTask(this, container));
        return true;
    }

    @Override
    public void stop() {
    }

    @Override
    public synchronized void reset() {
        // Same effect as setLogoInfo(null): groups released and the pending request forgotten.
        clearGroups();
        requestUrl = null;
    }

    @Override
    public void release() {
        if (container instanceof RenderSurfaceHost) {
            ((RenderSurfaceHost) container).removeSurfaceCallBack(surfaceListener);
        }
    }
}
