/*
 * Forwards surface queries and fixed-size requests to an optional wrapped RenderSurfaceHost, and
 * answers null or false when none was given. It registers its own adapter callback on that host
 * when it is built and removes it in recycle. The one callback a client passes to
 * addSurfaceCallBack is only stored. waitAndLog blocks on the lock's write condition for up to 500
 * ms; recycle clears the Handler's queue and signals that condition so that any waiter returns.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost.SurfaceCallback;

/**
 * <h2>渲染面代理</h2>
 */
class PlayerRenderSurface implements RenderSurfaceHost, PlayerCallback, LooperHolder {

    private RenderSurfaceHost renderSurface;
    RenderSurfaceHost.SurfaceCallback surfaceCallback;
    /**
     * The adapter instance registered on the wrapped host, kept so that recycle can remove exactly
     * this object.
     */
    private SurfaceCallback surfaceCallbackAdapter;
    Handler handler;
    TVKReadWriteLock readWriteLock;
    String logTag = "TVKPlayer[TVKPlayerWrapper]";

    PlayerRenderSurface(RenderSurfaceHost aRenderSurface, Looper looper){
        this.renderSurface = aRenderSurface;
        this.readWriteLock = new TVKReadWriteLock();
        this.handler = new Handler(looper);

        this.surfaceCallbackAdapter = new RenderSurfaceCallback(this);
        // A null host is accepted: nothing is registered, and every query method falls back to
        // null or false.
        if(renderSurface != null){
            this.renderSurface.addSurfaceCallBack(this.surfaceCallbackAdapter);
        }
    }

    /**
     * 等待并打印耗时日志
     * @param warning 日志
     */
    final void waitAndLog(String warning) {
        long p = System.currentTimeMillis();
        // Waits at most 500 ms; the log reports a false result from the wait as a timeout.
        boolean value = this.readWriteLock.writeLockCondWait(500);
        p = System.currentTimeMillis() - p;
        Logger2.log(this.logTag, warning + " , process done , coast time : " + p + ", is timeout :" + !value);
    }

    @Override // from RenderSurfaceHost
    public void addSurfaceCallBack(SurfaceCallback callback) {
        // Only one client callback is held, so a second call replaces the first rather than adding
        // to it.
        this.surfaceCallback = callback;
    }

    @Override // from RenderSurfaceHost
    public SurfaceHolder getRenderHolder() {
        return this.renderSurface != null ? this.renderSurface.getRenderHolder() : null;
    }

    @Override // from RenderSurfaceHost
    public Surface getRenderObject() {
        return this.renderSurface != null ? this.renderSurface.getRenderObject() : null;
    }

    @Override // from RenderSurfaceHost
    public boolean isSurfaceReady() {
        return this.renderSurface != null && this.renderSurface.isSurfaceReady();
    }

    @Override // from PlayerCallback
    public void logContext(LogFormatter formatter) {
        this.logTag = LogFormatter.format(formatter);
    }

    @Override
    public void recycle() {
        Logger2.log(this.logTag, "TVKPlayerWrapperRenderSurface recycle");
        if (this.renderSurface != null) {
            this.renderSurface.removeSurfaceCallBack(this.surfaceCallbackAdapter);
        }
        this.handler.removeCallbacksAndMessages(null);
        // The signal is sent while the write lock is held, so a thread blocked in waitAndLog wakes
        // instead of waiting out its 500 ms.
        this.readWriteLock.writeLock();
        Logger2.log(this.logTag, "TVKPlayerWrapperRenderSurface release writeLockCondSignalAll");
        this.readWriteLock.writeLockCondSignalAll();
        this.readWriteLock.writeUnlock();
        this.surfaceCallback = null;
    }

    @Override // from RenderSurfaceHost
    public void removeSurfaceCallBack(SurfaceCallback callback) {
        // Clears the stored callback only when the same instance is passed; any other argument
        // leaves it in place.
        if (this.surfaceCallback == callback) {
            this.surfaceCallback = null;
        }

    }

    @Override // from RenderSurfaceHost
    public void setFixedSize(int width, int height) {
        if (this.renderSurface != null) {
            this.renderSurface.setFixedSize(width, height);
        }
    }

}
