/*
 * Keeps at most one logo controller and chooses its kind from each LogoInfo it receives: a static
 * controller, or one of two dynamic ones picked by a config flag. It forwards size, position,
 * alpha and container changes to whichever controller it holds. The field state is 100 before
 * init(), 101 after it and 102 after release(). A controller built while state is 101 is
 * initialized at once, so setLogoInfo may come before or after init(). The field logoType records
 * the kind held, so a change between static and dynamic releases the old controller before
 * building the new one.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.DynamicLogoPlugin;
import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.DynamicLogoPluginV2;
import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.LogoController;
import com.tencent.qqlive.tvkplayer.plugin.dynamiclogo.StaticLogoController;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

public class LogoManager {

    /**
     * Only stores the context and container; no controller exists until setLogoInfo receives a
     * non-null LogoInfo.
     */
    public LogoManager(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]TVKLogoMgr=" + this);
    }

    public void onSurfaceChanged(int width, int height) {
    }

    /**
     * The video width and height become the controller's offset; nothing happens while no
     * controller exists.
     */
    public void onSizeChanged(int width, int height) {
        if (logoPlugin != null) {
            logoPlugin.setOffset(width, height);
        }
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Stops the current controller; LogoPlugin calls this on seek, definition switch and return to
     * foreground, then queues a refresh.
     */
    public void draw() {
        if (logoPlugin != null) {
            logoPlugin.stop();
        }
    }

    /**
     * Setting state to 101 makes any controller that setLogoInfo builds later initialize as soon
     * as it is constructed.
     */
    public void init() {
        if (logoPlugin != null) {
            Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]init");
            logoPlugin.init();
        }
        state = 101;
    }

    public void release() {
        // State is set before teardown; 102 makes isReady return true without asking a controller,
        // and a controller built afterwards is not initialized.
        state = 102;
        if (logoPlugin != null) {
            logoPlugin.reset();
            logoPlugin.release();
            logoPlugin = null;
        }
    }

    /**
     * A null LogoInfo removes the logo: the controller has its info cleared and is then reset,
     * released and dropped.
     */
    public void setLogoInfo(LogoInfo logoInfo) {
        if (logoInfo == null) {
            if (logoPlugin != null) {
                logoPlugin.setLogoInfo(null);
                logoPlugin.reset();
                logoPlugin.release();
                logoPlugin = null;
            }
            return;
        }

        // With no action URL and no extra info the logo is static; for example, an info with an
        // empty actionUrl and null extraInfo takes this branch and sets logoType to 201.
        if (TextUtils.isEmpty(logoInfo.actionUrl) && logoInfo.extraInfo == null) {
            // Moving from a dynamic logo (202) to a static one requires dropping the dynamic
            // controller so a static one is built below.
            if (logoType == 202) {
                if (logoPlugin != null) {
                    logoPlugin.reset();
                    logoPlugin.release();
                    logoPlugin = null;
                }
            }
            // When the previous info was also static, the existing controller is kept and only
            // receives the new info at the end.
            if (logoPlugin == null) {
                logoPlugin = new StaticLogoController(context, container, displayMode);
                if (state == 101) {
                    Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]static init");
                    logoPlugin.init();
                }
            }
            logoType = 201;
        } else {
            // Mirrors the static branch: a held static controller (201) is dropped so a dynamic
            // one is built.
            if (logoType == 201) {
                if (logoPlugin != null) {
                    logoPlugin.reset();
                    logoPlugin.release();
                    logoPlugin = null;
                }
            }
            if (logoPlugin == null) {
                // The player config flag decides between the V2 and the original dynamic
                // controller; the flag is only read when a new controller is built.
                if (TVKMediaPlayerConfig.PlayerConfig.dynamic_logo_v2.getValue()) {
                    logoPlugin = new DynamicLogoPluginV2(context,
                            container, displayMode);
                } else {
                    logoPlugin = new DynamicLogoPlugin(context,
                            container, displayMode);
                }
                if (state == 101) {
                    Logger2.info("TVKPlayer", "TVKPlayer[TVKLogoMgr]dynamics nit");
                    logoPlugin.init();
                }
            }
            logoType = 202;
        }
        // The controller is non-null here because both branches build one when none is held.
        logoPlugin.setLogoInfo(logoInfo);
    }

    public boolean isReady() {
        // Before init and after release the logo counts as ready; after init the controller's
        // draw() result decides, and having no controller also counts as ready.
        if (state == 100
                || state == 102) {
            return true;
        } else {
            return (logoPlugin != null ? logoPlugin
                    .draw() : true);
        }
    }

    /**
     * The screen mode is forwarded as the controller's alpha value.
     */
    public void setScreenMode(int mode) {
        if (logoPlugin != null) {
            logoPlugin.setAlpha(mode);
        }
    }

    /**
     * The playback position is forwarded as the controller's delay.
     */
    public void setPosition(long position) {
        if (logoPlugin != null) {
            logoPlugin.setDelay(position);
        }
    }

    public void setContainer(ViewGroup container) {
        // Stored so controllers built later use the new container as well as the current one.
        this.container = container;
        if (logoPlugin != null) {
            logoPlugin.setContainer(container);
        }
    }

    /**
     * Only passed to constructors, so a new display mode affects controllers built after the
     * change, not the current one.
     */
    private int displayMode = 0;
    private ViewGroup container = null;
    private Context context = null;
    private LogoController logoPlugin = null;
    private int state = 100;
    /**
     * Stays 200 until the first non-null LogoInfo selects a kind.
     */
    private int logoType = 200;
}
