/*
 * Owns one EGL display, context and surface for VR rendering and keeps them current on the calling
 * thread. initGL must succeed first: it picks a config, creates a context and a 100x100 offscreen
 * pbuffer surface, makes them current and only then stores the EGL handle that every other method
 * dereferences. createWindowSurface later swaps that surface for one on a native window, or for a
 * new pbuffer when given null, reusing the same config and context. destroyGL unbinds and destroys
 * context and surface.
 */
package com.tencent.qqlive.tvkplayer.vr;

import android.view.Surface;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vr.egl.EglConfigChooser;
import com.tencent.qqlive.tvkplayer.vr.egl.EglConfigStrategy;
import com.tencent.qqlive.tvkplayer.vr.gl.utils.GlUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglContext {

    private static final String LOGTAG = "TVKPlayer[TVKEGLContext]";

    private EGLDisplay display = EGL10.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL10.EGL_NO_SURFACE;
    /**
     * Size of every pbuffer this class creates; nothing here reassigns width or height, so
     * pbuffers are always 100x100.
     */
    private int width = 100;
    private int height = 100;
    /**
     * Holds the single config picked in initGL; context creation and every later surface creation
     * use configs[0].
     */
    private EGLConfig[] configs = new EGLConfig[1];
    /**
     * Set only at the end of a successful initGL, so it stays null after a failed init and
     * destroyGL then does nothing.
     */
    private EGL10 egl = null;

    public EglContext() {
        Logger2.info(LOGTAG, "--------TVKEGLContext -------");
    }

    /**
     * Unbinds before destroying so neither context nor surface is current when freed; the display
     * is kept, and a second call does nothing because egl is cleared.
     */
    public void destroyGL() {
        Logger2.info(LOGTAG, "destroyGL");
        if (egl != null) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                    EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(display, eglContext);
            egl.eglDestroySurface(display, surface);
            eglContext = EGL10.EGL_NO_CONTEXT;
            surface = EGL10.EGL_NO_SURFACE;
            egl = null;
        }
        Logger2.info(LOGTAG, "--------destroyGL-------");

    }

    public boolean initGL() {
        Logger2.info(LOGTAG, "--------initGL start-------");
        // Works on a local EGL reference and assigns the field only after every step has passed.
        EGL10 egl = (EGL10) EGLContext.getEGL();
        display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == EGL10.EGL_NO_DISPLAY) {
            Logger2.error(LOGTAG, "--------initGL, eglGetdisplay failed-------");
            Logger2.error(LOGTAG, GlUtils.getEglErrorString(egl.eglGetError()));
            return false;
        }
        int[] result = new int[2];
        if (!egl.eglInitialize(display, result)) {
            Logger2.error(LOGTAG, "--------initGL, eglInitialize failed-------");
            Logger2.error(LOGTAG, GlUtils.getEglErrorString(egl.eglGetError()));
        }
        // fallback attributes, used only when neither chooser finds a config
        int[] attribute = {
                EGL10.EGL_BUFFER_SIZE, -1,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_BLUE_SIZE, 5,
                EGL10.EGL_GREEN_SIZE, 6,
                EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_RENDERABLE_TYPE, 4,
                EGL10.EGL_SURFACE_TYPE, 4,
                EGL10.EGL_NONE
        };

        // Config search goes FASTEST strategy, then BEST strategy, then eglChooseConfig with the
        // fallback attributes; the first success writes configs[0].
        EglConfigStrategy fastestStrategy = new EglConfigStrategy("FASTEST");

        EglConfigChooser fastestChooser = new EglConfigChooser(fastestStrategy);

        if (fastestChooser.choose(egl, display)) {
            configs[0] = fastestChooser.getConfig();
        } else {

            Logger2.error(LOGTAG, "setEGLConfigChooser, unable to find fastest EGL config, need "
                    + "not set chooser");

            EglConfigStrategy bestStrategy = new EglConfigStrategy("BEST");

            EglConfigChooser chooser = new EglConfigChooser(bestStrategy);

            boolean b = chooser.choose(egl, display);
            if (b) {
                configs[0] = chooser.getConfig();
            } else {

                Logger2.error(LOGTAG, "setEGLConfigChooser, unable to find best EGL config, need not"
                        + " set chooser");
                int[] num_config = new int[1];
                // The fallback writes straight into configs[0]; if even this call fails, init
                // stops before any context is created.
                if (!egl.eglChooseConfig(display, attribute, configs, 1, num_config)) {
                    Logger2.error(LOGTAG, "eglChooseConfig failed:" + GlUtils.getEglErrorString(egl.eglGetError()));
                    return false;
                }
            }
        }

        int[] attrib_list = {
                0x3098, 2,
                EGL10.EGL_NONE
        };
        // Creates a context not shared with any other context; failure returns false before any
        // surface exists.
        eglContext = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, attrib_list);
        if (eglContext == EGL10.EGL_NO_CONTEXT) {
            Logger2.error(LOGTAG, "--initGL start eglCreateContext error --");
            return false;
        }

        // The pbuffer creation is attempted a second time if the first attempt throws; a throw
        // from the second attempt leaves initGL.
        try {

            int[] attrib_list2 = {
                    EGL10.EGL_WIDTH, width,
                    EGL10.EGL_HEIGHT, height,
                    EGL10.EGL_NONE
            };
            surface = egl.eglCreatePbufferSurface(display, configs[0], attrib_list2);
        } catch (Throwable e) {
            Logger2.error(LOGTAG, "--initGL start eglCreatePbufferSurface error retry--" + e.toString
                    ());

            int[] attrib_list2 = {
                    EGL10.EGL_WIDTH, width,
                    EGL10.EGL_HEIGHT, height,
                    EGL10.EGL_NONE
            };
            surface = egl.eglCreatePbufferSurface(display, configs[0], attrib_list2);
        }
        // After a failed surface creation the context is destroyed and reset so a later initGL
        // starts from no context.
        if (surface == EGL10.EGL_NO_SURFACE || eglContext == EGL10.EGL_NO_CONTEXT) {
            if (egl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                Logger2.error(LOGTAG, "--------initGL, eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW" +
                        ".-------");
                Logger2.error(LOGTAG, "eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW.");
            } else {
                Logger2.error(LOGTAG, "--------initGL, eglCreateWindowSurface failed" + ".-------");
                Logger2.error(LOGTAG, "eglCreateWindowSurface failed:" + GlUtils.getEglErrorString(egl.eglGetError()));
            }

            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, eglContext);
            eglContext = EGL10.EGL_NO_CONTEXT;
            return false;
        }
        // Binds the pbuffer as both draw and read surface; on failure both objects are destroyed
        // and their fields reset.
        if (!egl.eglMakeCurrent(display, surface, surface, eglContext)) {
            Logger2.error(LOGTAG, "--------initGL eglMakeCurrent failed -------");
            Logger2.error(LOGTAG, "eglMakeCurrent failed : " + GlUtils.getEglErrorString(egl.eglGetError()));
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, eglContext);
            eglContext = EGL10.EGL_NO_CONTEXT;
            surface = EGL10.EGL_NO_SURFACE;
            return false;
        }
        // Confirms the driver reports this context as current before declaring success.
        if (eglContext == null || !eglContext.equals(egl.eglGetCurrentContext())) {
            Logger2.error(LOGTAG, "--------initGL mEglContext not equal currentcontext -------");
            Logger2.error(LOGTAG, "mEglContext not equal currentcontext : " + GlUtils.getEglErrorString(egl.eglGetError()));
            egl.eglDestroySurface(display, surface);
            egl.eglDestroyContext(display, eglContext);
            eglContext = EGL10.EGL_NO_CONTEXT;
            surface = EGL10.EGL_NO_SURFACE;
            return false;
        }
        Logger2.info(LOGTAG, "--------initGL done-------");
        this.egl = egl;
        return true;
    }

    /**
     * Presents the current surface; requires a successful initGL since egl is null otherwise.
     */
    public void swapBuffers() {
        egl.eglSwapBuffers(display, surface);
    }

    /**
     * Queries the live surface rather than the width field, so after createWindowSurface it
     * reports the window's size, and 100 for the initial pbuffer.
     */
    public int getWidth() {
        int[] value = new int[1];
        egl.eglQuerySurface(display, surface, EGL10.EGL_WIDTH, value);
        return value[0];
    }

    /**
     * Same as getWidth, for the height.
     */
    public int getHeight() {
        int[] value = new int[1];
        egl.eglQuerySurface(display, surface, EGL10.EGL_HEIGHT, value);
        return value[0];
    }

    /**
     * A null window yields a new width-by-height pbuffer, otherwise a window surface on the given
     * Surface; returns false and keeps the old surface if creation throws or yields no surface.
     */
    public boolean createWindowSurface(Surface nativeWindow) {
        EGLSurface newSurface = null;
        try {
            if (nativeWindow == null) {

                int[] attrib_list2 = {
                        EGL10.EGL_WIDTH, width,
                        EGL10.EGL_HEIGHT, height,
                        EGL10.EGL_NONE
                };
                newSurface = egl.eglCreatePbufferSurface(display, configs[0], attrib_list2);
            } else {
                newSurface = egl.eglCreateWindowSurface(display, configs[0], nativeWindow, null);
            }
        } catch (Throwable e) {
            Logger2.error(LOGTAG, "--------initGL start, error when createWindowSurface-------" +
                    e.toString());
            return false;
        }
        if (newSurface == EGL10.EGL_NO_SURFACE || eglContext == EGL10.EGL_NO_CONTEXT) {
            Logger2.error(LOGTAG, "--------initGL, eglCreateWindowSurface failed.-------");
            return false;
        }
        // Detaches the current surface while keeping the context bound, so the old surface is no
        // longer in use when it is destroyed just below.
        egl.eglMakeCurrent(display,
                EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_SURFACE,
                eglContext);
        egl.eglDestroySurface(display, surface);
        surface = newSurface;
        // If binding the new surface fails, the old one is already destroyed and the field points
        // at the new surface, so the context may be left without a bound surface.
        if (!egl.eglMakeCurrent(display, surface, surface, eglContext)) {
            Logger2.error(LOGTAG, "------- eglMakeCurrent failed -------");
            return false;
        }
        return true;

    }
}
