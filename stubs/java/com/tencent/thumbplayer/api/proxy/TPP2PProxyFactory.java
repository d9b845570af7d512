/* Stand-in for the ThumbPlayer video engine library (com.tencent.thumbplayer), which is not served by any
 * registry: only the members the player core calls. */
package com.tencent.thumbplayer.api.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Makes preload managers. The stand-in has no downloader: each preload it is asked for is given an
 * id and then reported failed to the listener, on the main looper.
 */
public class TPP2PProxyFactory {
    public static ITPPreloadProxy createPreloadManager(Context context, int serviceType) {
        return new PreloadProxy();
    }

    private static class PreloadProxy implements ITPPreloadProxy {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private IPreloadListener listener;
        private int nextId;

        @Override
        public synchronized void setPreloadListener(IPreloadListener listener) {
            this.listener = listener;
        }

        @Override
        public synchronized int startPreload(String fileId, TPDownloadParamData param) {
            final IPreloadListener target = listener;
            if (target != null) {
                handler.post(target::onPrepareError);
            }
            return ++nextId;
        }

        @Override
        public void stopPreload(int preloadId) {
        }
    }
}
