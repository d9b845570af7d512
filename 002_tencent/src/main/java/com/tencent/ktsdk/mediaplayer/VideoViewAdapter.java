/*
 * Wraps a TVK video view behind the SDK's view interface and turns SDK surface callbacks into TVK
 * ones. With a null inner view, every method does nothing, and translateView returns null.
 */
package com.tencent.ktsdk.mediaplayer;

import android.view.View;

import com.tencent.ktsdk.main.sdkinterface.player.KTTV_IVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.HashMap;
import java.util.Map;

/** 适配播放器 videoview (proxy) */
public class VideoViewAdapter implements KTTV_IVideoViewBase{

    public ITVKVideoViewBase videoView;
    /**
     * Maps each SDK callback to the TVK wrapper made for it, so removeViewCallBack can hand the
     * TVK view the same wrapper object it was given; keys use the callback's equals and hashCode.
     */
    Map<Object, Object> callbackMap = new HashMap<>();

    public VideoViewAdapter(ITVKVideoViewBase videoView) {
        this.videoView = videoView;
    }


    @Override
    public View translateView(){
        if (videoView != null) {
            // Assumes the TVK view is itself an Android View; otherwise the cast throws
            // ClassCastException.
            return (View) videoView;
        }
        return null;
    }

    @Override
    public void addViewCallBack( final IVideoViewCallBack callback) {
        if (videoView == null){
            return;
        }
        // A callback added again reuses its existing wrapper instead of creating a second one, but
        // the TVK view still receives another add call.
        if (callbackMap.containsKey(callback)) {
            videoView.addViewCallBack((ITVKVideoViewBase.IVideoViewCallBack) callbackMap.get(callback));
        } else {
            ITVKVideoViewBase.IVideoViewCallBack iVideoViewCallBack = new ITVKVideoViewBase.IVideoViewCallBack() {

                @Override
                public void onSurfaceDestroy(Object surface) {
                    callback.onSurfaceDestroy(surface);
                }

                @Override
                public void onSurfaceCreated(Object surface) {
                    callback.onSurfaceCreated(surface);
                }

                @Override
                public void onSurfaceChanged(Object surface) {
                    callback.onSurfaceChanged(surface);
                }
            };
            callbackMap.put(callback, iVideoViewCallBack);
            videoView.addViewCallBack(iVideoViewCallBack);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callback) {
        if (videoView == null){
            return;
        }
        // A callback that was never added, or was already removed, is ignored.
        if (callbackMap.containsKey(callback)) {
            videoView.removeViewCallBack((ITVKVideoViewBase.IVideoViewCallBack) callbackMap.get(callback));
            callbackMap.remove(callback);
        }
    }


}
