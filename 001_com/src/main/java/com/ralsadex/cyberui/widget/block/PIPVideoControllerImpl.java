/*
 * Adapts PIPVideoBlockView to the PIPVideoController contract: each method forwards to the single
 * view created in the constructor, sometimes under a different name, so that view holds all state
 * and is also what getView returns. The only logic lives in the resource queries, which read the
 * view's media resource list, bounds-check indexes and wrap beans in MediaResourceHolder so
 * callers see the MediaResource interface rather than MediaResourceBean. setBlockBean casts its
 * Object argument to BlockBean, so other types fail with ClassCastException.
 */
package com.ralsadex.cyberui.widget.block;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.cyberui.middleware.util.Interceptor;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.widget.block.media.MediaResourceBean;

import java.util.List;

public class PIPVideoControllerImpl implements PIPVideoController {

    /**
     * Created once per controller and never replaced; every call, including getView, goes to this
     * same instance.
     */
    private final PIPVideoBlockView mVideoView;

    /**
     * The block bean goes straight to the view; PIPBlockComponentImpl rejects non-BlockBean input
     * before calling this constructor.
     */
    public PIPVideoControllerImpl(Context context, BlockBean blockBean) {
        mVideoView = new PIPVideoBlockView(context, blockBean);
    }

    @Override
    public View getView() {
        return mVideoView;
    }

    @Override
    public void setVideoChangedListener(OnVideoChangedListener listener) {
        mVideoView.setVideoChangedListener(listener);
    }

    @Override
    public void setMediaCallback(MediaCallback callback) {
        mVideoView.setMediaCallback(callback);
    }

    @Override
    public void setPlayPermission(boolean playPermission) {
        mVideoView.setPlayPermission(playPermission);
    }

    @Override
    public void onBind() {
        mVideoView.onBind();
    }

    @Override
    public void setForceVisible(boolean need) {
        // Forwarded names differ from the interface: forced visibility maps to
        // setNeedForceVisiable, autoplay to setNeedAutoPlayNext and image loading to
        // setNeedLoadNetImage.
        mVideoView.setNeedForceVisiable(need);
    }

    @Override
    public void setAutoPlay(boolean need) {
        mVideoView.setNeedAutoPlayNext(need);
    }

    @Override
    public void setLoadNetImage(boolean need) {
        mVideoView.setNeedLoadNetImage(need);
    }

    @Override
    public void enableTvWinPageActive() {
        // Takes no argument: it only tells the view to set its page-active state to true.
        mVideoView.tvWinSetPageActiveTrue();
    }

    @Override
    public void setResourceIndex(int index, int targetPosition) {
        mVideoView.setResourceIndex(index, targetPosition);
    }

    @Override
    public void onUnBind() {
        mVideoView.onUnBind();
    }

    @Override
    public void msgToStopPlayer() {
        mVideoView.msgToStopPlayer();
    }

    @Override
    public void destroyOnRemoved() {
        mVideoView.destoryOnRemoved();
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        mVideoView.onNetworkStateChanged(isConnected);
    }

    @Override
    public void hideLoading() {
        mVideoView.hideLoading();
    }

    @Override
    public void reportContentExposed() {
        mVideoView.reportContentExposed();
    }

    @Override
    public int getMediaResourceCount() {
        // Counts the view's media resource list; getMediaResource and getCurrentMediaResourceIndex
        // index into the same list.
        return mVideoView.getMediaResources().size();
    }

    @Override
    public MediaResource getMediaResource(int index) {
        List<MediaResourceBean> mediaResources = mVideoView.getMediaResources();
        // Out-of-range indexes return null instead of throwing; with three resources, index 3 or
        // -1 gives null while 0 to 2 give a holder.
        if (index < 0 || index >= mediaResources.size()) {
            return null;
        }
        // A fresh holder is made on each call, so two calls for the same index return different
        // objects.
        return new MediaResourceHolder(mediaResources.get(index));
    }

    @Override
    public int getCurrentMediaResourceIndex() {
        MediaResourceBean currentMediaResource = mVideoView.getCurrentMediaResource();
        // No current resource yields -1, the same value indexOf returns when the current bean is
        // not found in the list.
        if (currentMediaResource == null) {
            return -1;
        }
        return mVideoView.getMediaResources().indexOf(currentMediaResource);
    }

    @Override
    public MediaResource getCurrentMediaResource() {
        // Unlike the index lookup, this always returns a holder, even when the view has no current
        // resource; that holder's getters then return 0 or null.
        return new MediaResourceHolder(mVideoView.getCurrentMediaResource());
    }

    @Override
    public void setVideoCallback(VideoPlayCallback videoCallback) {
        mVideoView.setVideoCallback(videoCallback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mVideoView.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void destroy() {
        mVideoView.destroy();
    }

    @Override
    public void initUi() {
        mVideoView.initUi();
    }

    @Override
    public void setModuleType(String module_type) {
        mVideoView.setModule_type(module_type);
    }

    @Override
    public void setRotateInterceptor(RotateInterceptor interceptor) {
        mVideoView.setRotateInterceptor(interceptor);
    }

    @Override
    public void setCalcPadding(boolean needCalcPadding) {
        mVideoView.setCalcPadding(needCalcPadding);
    }

    @Override
    public void setDefaultPosterDrawable(int defaultDrawable) {
        mVideoView.setDefaultPosterDrawable(defaultDrawable);
    }

    @Override
    public void setOnVideoTipsListener(VideoTipsListener listener) {
        mVideoView.setOnVideoTipsListener(listener);
    }

    @Override
    public void onVScrollState(int scrollState) {
        mVideoView.onVScrollState(scrollState);
    }

    @Override
    public void setBlockBean(Object blockBean) {
        // Casts without a type check: any non-BlockBean object throws ClassCastException, while
        // null passes the cast and reaches the view.
        mVideoView.setBlockBean((BlockBean) blockBean);
    }

    @Override
    public void onBlockDataChanged() {
        mVideoView.onBlockDataChanged();
    }

    @Override
    public void onPageActiveChanged(boolean isActive) {
        mVideoView.onPageActiveChanged(isActive);
    }

    @Override
    public void onPageVisibleChanged(boolean isVisible) {
        mVideoView.onPageVisiableChanged(isVisible);
    }

    @Override
    public Object getCurrentResource() {
        return mVideoView.getCurrentResouce();
    }

    @Override
    public boolean isFullVisible() {
        return mVideoView.isFullVisible();
    }

    @Override
    public boolean isVideoPlaying() {
        return mVideoView.isVideoPlaying();
    }

    @Override
    public void switchToFullScreen(boolean isFullScreen, ViewGroup parentView) {
        mVideoView.switchToFullScreen(isFullScreen, parentView);
    }

    @Override
    public Object getBlockBean() {
        return mVideoView.getBlockBean();
    }

    @Override
    public String getFromParamsOfClick() {
        return mVideoView.getFromParamsOfClick();
    }

    @Override
    public void setNeedFocus(boolean needFocus) {
        mVideoView.setNeedFocus(needFocus);
    }

    @Override
    public int getFirstResourceIndex() {
        return mVideoView.getFirstResourceIndex();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        mVideoView.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void setMute(boolean mute) {
        mVideoView.setNeedMute(mute);
    }

    @Override
    public void setRightmostInterceptor(Interceptor<? extends View> rightmostIntercepotr) {
        mVideoView.setRightmostInterceptor(rightmostIntercepotr);
    }

    @Override
    public void setDisplayTaskInterceptor(Interceptor<? extends View> followLayoutIntercepotr) {
        mVideoView.setDisplayTaskInterceptor(followLayoutIntercepotr);
    }

    @Override
    public boolean hasDataManager() {
        // Reports whether the view currently holds a DataManager; the controller keeps none of its
        // own.
        return mVideoView.getDataManager() != null;
    }

    @Override
    public void setFullScreenController(FullScreenController mFullScreenController) {
        mVideoView.setFullScreenController(mFullScreenController);
    }

    @Override
    public void setSkipNextLoadingOnce() {
        mVideoView.setSkipNextLoadingOnce();
    }

    /**
     * Wraps a possibly null MediaResourceBean; each getter checks for null, returning 0 for the id
     * and null for the video id and resource bean.
     */
    static class MediaResourceHolder implements MediaResource {

        private final MediaResourceBean mResourceBean;

        public MediaResourceHolder(MediaResourceBean mediaResourceBean){
            mResourceBean = mediaResourceBean;
        }

        @Override
        public int getId() {
            return mResourceBean != null ? mResourceBean.getID() : 0;
        }

        @Override
        public String getVideoId() {
            return mResourceBean != null ? mResourceBean.getVideoID() : null;
        }

        @Override
        public Object getResourceBean() {
            return mResourceBean != null ? mResourceBean.getResourceBean() : null;
        }
    }

}
