/*
 * Gives block code one PIPVideoController type whether or not a video component is registered in
 * the CA component registry. create looks up PIPBlockApi: if it is found, the wrapper holds the
 * real controller and uses that controller's view; if not, the wrapper holds only a plain
 * BlockView built by a replaceable static factory. Each interface method forwards to the
 * controller when one exists. Without a controller, getView, onBind, onUnBind and setResourceIndex
 * reach the fallback view, and the other calls either do nothing or return 0, -1, null or false.
 * Static helpers forward SDK setup, data checks and player teardown to the API only when the API
 * is found.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.component.arch.CA;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.cyberui.block.weight.BlockView;
import com.ralsadex.cyberui.displayblockview.block.BackGroundBlockView;
import com.ralsadex.cyberui.displayblockview.view.FullScreenVideoView;
import com.ralsadex.cyberui.middleware.config.ConfigBean;
import com.ralsadex.cyberui.middleware.util.Interceptor;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.widget.block.FullScreenController;
import com.ralsadex.cyberui.widget.block.MediaCallback;
import com.ralsadex.cyberui.widget.block.PIPBlockApi;
import com.ralsadex.cyberui.widget.block.PIPVideoController;
import com.ralsadex.cyberui.widget.block.RotateInterceptor;
import com.ralsadex.cyberui.widget.block.VideoPlayCallback;
import com.ralsadex.cyberui.widget.block.VideoTipsListener;

public class PIPVideoControllerWrapper implements PIPVideoController {

    /**
     * Builds the stand-alone view used when no PIPBlockApi is registered; callers can replace it
     * through setBlockViewFactory before create runs.
     */
    public interface BlockViewFactory {
        BlockView create(Context context, BlockBean bean);
    }

    /**
     * Null when PIPBlockApi was absent at creation time, and it never changes afterwards. Every
     * forwarding method branches on this field, so a wrapper built without the component never
     * gains video behaviour, even if the component is registered later.
     */
    private final PIPVideoController mController;
    /**
     * In the video case this holds the controller's own view cast to BlockView, so a controller
     * whose view is not a BlockView makes create throw ClassCastException. The fallback branches
     * read this field only when mController is null, and then it holds the factory-built view.
     */
    private BlockView mDefaultBlockView;
    /**
     * Shared by every wrapper in the process; getBlockViewFactory fills it with the default on
     * first use.
     */
    private static BlockViewFactory sBlockViewFactory;


    /**
     * Chooses the video path or the fallback path from a single registry lookup, then wires the
     * interceptors and the full-screen adapter before returning.
     */
    public static PIPVideoController create(Context context, BlockBean blockBean) {
        PIPBlockApi pipBlockApi = getInstance(PIPBlockApi.class);
        PIPVideoController videoController = null;
        BlockView defaultView = null;
        if (pipBlockApi != null) {
            videoController = pipBlockApi.createVideoController(context, blockBean);
            // The wrapper's getView still asks the controller directly, so in this branch the
            // field is only a cached reference.
            defaultView = (BlockView) videoController.getView();
        } else {
            // No video support, so the block falls back to a static view from the current factory;
            // mController stays null.
            defaultView = getBlockViewFactory().create(context, blockBean);
        }
        final PIPVideoControllerWrapper wrapper = new PIPVideoControllerWrapper(videoController, defaultView);

        // Without a controller, these three setters are no-ops, so the interceptors and the
        // full-screen adapter only ever reach a real controller.
        wrapper.setRightmostInterceptor(new RightmostInterceptor());
        wrapper.setDisplayTaskInterceptor(new PIPDisplayViewInterceptor());
        // Routes full-screen state to the FullScreenVideoView singleton, so every wrapper reads
        // and changes the same global full-screen state.
        wrapper.setFullScreenController(new FullScreenController() {
            @Override
            public void setFullScreenEnable(boolean enable) {
                FullScreenVideoView.getInstance().setmFullScreenState(enable);
            }

            @Override
            public boolean isFullScreen() {
                return FullScreenVideoView.IsFullScreen();
            }

            @Override
            public void setResourceBean(Object o) {
                // Arguments of any other type, including null, are silently ignored.
                if (o instanceof BlockResourceBean) {
                    FullScreenVideoView.getInstance().setResourceBeans((BlockResourceBean) o);
                }
            }

            @Override
            public void resetBlockInner() {
                FullScreenVideoView.getInstance().ResetBlockInner();
            }
        });
        return wrapper;
    }

    /**
     * A NullPointerException from CA.of is swallowed and reported as null, which every caller here
     * reads as no video component. Any other exception type still propagates.
     */
    private static <T extends IComponent> T getInstance(Class<T> clazz) {
        try {
            return CA.of(clazz);
        } catch (NullPointerException e) {
        }
        return null;
    }

    /**
     * Looks the API up again on every call, so calling this before the component is registered
     * does nothing.
     */
    public static void destroyMediaPlayerManager() {
        PIPBlockApi pipBlockApi = getInstance(PIPBlockApi.class);
        if (pipBlockApi != null) {
            pipBlockApi.destroyMediaPlayerManager();
        }
    }

    /**
     * True exactly when create would take the video-controller path at this moment.
     */
    public static boolean supportPipVideo() {
        return getInstance(PIPBlockApi.class) != null;
    }

    /**
     * The controller may be null, but then defaultView must not be, because onBind, onUnBind and
     * setResourceIndex dereference it without a check.
     */
    PIPVideoControllerWrapper(PIPVideoController controller, BlockView defaultView) {
        mController = controller;
        mDefaultBlockView = defaultView;
    }

    /**
     * A null argument is ignored, so once a custom factory is installed it cannot be cleared back
     * to the lazy default through this method. The factory affects only wrappers created
     * afterwards.
     */
    public static void setBlockViewFactory(BlockViewFactory factory) {
        if (factory != null) {
            sBlockViewFactory = factory;
        }
    }

    /**
     * The first call caches the default factory, so later calls to setBlockViewFactory replace
     * that cached default.
     */
    public static BlockViewFactory getBlockViewFactory() {
        if (sBlockViewFactory == null) {
            sBlockViewFactory = getDefaultBlockViewFactory();
        }
        return sBlockViewFactory;
    }

    /**
     * Returns a new factory on each call. Its views override isSingleImmersionItemView to always
     * return false.
     */
    public static BlockViewFactory getDefaultBlockViewFactory() {
        return new BlockViewFactory() {
            @Override
            public BlockView create(Context context, BlockBean blockBean) {
                return new BackGroundBlockView(context, blockBean) {
                    @Override
                    protected boolean isSingleImmersionItemView(BlockView blockView) {
                        return false;
                    }
                };
            }
        };
    }

    /**
     * A no-op without the component, so it is safe to call unconditionally at start-up.
     */
    public static void initSdk(Context context, ConfigBean configBean) {
        PIPBlockApi pipBlockApi = getInstance(PIPBlockApi.class);
        if (pipBlockApi != null) {
            pipBlockApi.initSdk(context, configBean);
        }
    }

    /**
     * Returns false when the component is absent, so callers treat the block as having no playable
     * video.
     */
    public static boolean checkVideoData(BlockBean blockBean) {
        PIPBlockApi pipBlockApi = getInstance(PIPBlockApi.class);
        return pipBlockApi != null && pipBlockApi.checkVideoData(blockBean);
    }

    /**
     * Same rule as checkVideoData: with no component, every resource is reported as invalid.
     */
    public static boolean checkResourceData(BlockResourceBean resourceBean, int secondLevelOrder, boolean isVerticalChecked) {
        PIPBlockApi pipBlockApi = getInstance(PIPBlockApi.class);
        return pipBlockApi != null && pipBlockApi.checkResourceData(resourceBean, secondLevelOrder, isVerticalChecked);
    }

    @Override
    public View getView() {
        // The view always comes from the controller when one exists, rather than from the cached
        // field.
        if (mController != null) {
            return mController.getView();
        }
        return mDefaultBlockView;
    }

    @Override
    public void setVideoChangedListener(OnVideoChangedListener listener) {
        if (mController != null) {
            mController.setVideoChangedListener(listener);
        }
    }

    @Override
    public void setMediaCallback(MediaCallback callback) {
        if (mController != null) {
            mController.setMediaCallback(callback);
        }
    }

    @Override
    public void setPlayPermission(boolean have) {
        if (mController != null) {
            mController.setPlayPermission(have);
        }
    }

    @Override
    public void onBind() {
        // The bind, unbind and resource-index calls fall through to the fallback view so that a
        // block without video still binds its own content.
        if (mController != null) {
            mController.onBind();
        } else {
            mDefaultBlockView.onBind();
        }
    }

    @Override
    public void setForceVisible(boolean forceVisible) {
        if (mController != null) {
            mController.setForceVisible(forceVisible);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (mController != null) {
            mController.setAutoPlay(autoPlay);
        }
    }

    @Override
    public void setLoadNetImage(boolean loadNetImage) {
        if (mController != null) {
            mController.setLoadNetImage(loadNetImage);
        }
    }

    @Override
    public void enableTvWinPageActive() {
        if (mController != null) {
            mController.enableTvWinPageActive();
        }
    }

    /**
     * The fallback view takes only the first-level index; for example, setResourceIndex(2, 5)
     * becomes setResourceIndex(2) on the default view, and 5 is dropped.
     */
    @Override
    public void setResourceIndex(int firstLevelOrder, int secondLevelOrder) {
        if (mController != null) {
            mController.setResourceIndex(firstLevelOrder, secondLevelOrder);
        } else {
            mDefaultBlockView.setResourceIndex(firstLevelOrder);
        }
    }

    @Override
    public void onUnBind() {
        if (mController != null) {
            mController.onUnBind();
        } else {
            mDefaultBlockView.onUnBind();
        }
    }

    @Override
    public void msgToStopPlayer() {
        if (mController != null) {
            mController.msgToStopPlayer();
        }
    }

    @Override
    public void destroyOnRemoved() {
        if (mController != null) {
            mController.destroyOnRemoved();
        }
    }

    @Override
    public void onNetworkStateChanged(boolean isInternet) {
        if (mController != null) {
            mController.onNetworkStateChanged(isInternet);
        }
    }

    @Override
    public void hideLoading() {
        if (mController != null) {
            mController.hideLoading();
        }
    }

    @Override
    public void reportContentExposed() {
        if (mController != null) {
            mController.reportContentExposed();
        }
    }

    /**
     * Reports an empty resource list without a controller, so callers looping up to this count
     * never call getMediaResource.
     */
    @Override
    public int getMediaResourceCount() {
        if (mController != null) {
            return mController.getMediaResourceCount();
        }
        return 0;
    }

    @Override
    public MediaResource getMediaResource(int index) {
        if (mController != null) {
            return mController.getMediaResource(index);
        }
        return null;
    }

    /**
     * -1 signals that no resource is current, because 0 would be a valid index.
     */
    @Override
    public int getCurrentMediaResourceIndex() {
        if (mController != null) {
            return mController.getCurrentMediaResourceIndex();
        }
        return -1;
    }

    @Override
    public MediaResource getCurrentMediaResource() {
        if (mController != null) {
            return mController.getCurrentMediaResource();
        }
        return null;
    }

    @Override
    public void setVideoCallback(VideoPlayCallback callback) {
        if (mController != null) {
            mController.setVideoCallback(callback);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (mController != null) {
            mController.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void destroy() {
        if (mController != null) {
            mController.destroy();
        }
    }

    @Override
    public void initUi() {
        if (mController != null) {
            mController.initUi();
        }
    }

    @Override
    public void setModuleType(String moduleType) {
        if (mController != null) {
            mController.setModuleType(moduleType);
        }
    }

    @Override
    public void setRotateInterceptor(RotateInterceptor interceptor) {
        if (mController != null) {
            mController.setRotateInterceptor(interceptor);
        }
    }

    @Override
    public void setCalcPadding(boolean calcPadding) {
        if (mController != null) {
            mController.setCalcPadding(calcPadding);
        }
    }

    @Override
    public void setDefaultPosterDrawable(int drawable) {
        if (mController != null) {
            mController.setDefaultPosterDrawable(drawable);
        }
    }

    @Override
    public void setOnVideoTipsListener(VideoTipsListener videoTipsListener) {
        if (mController != null) {
            mController.setOnVideoTipsListener(videoTipsListener);
        }
    }

    @Override
    public void onVScrollState(int state) {
        if (mController != null) {
            mController.onVScrollState(state);
        }
    }

    @Override
    public void setBlockBean(Object blockBean) {
        if (mController != null) {
            mController.setBlockBean(blockBean);
        }
    }

    @Override
    public void onBlockDataChanged() {
        if (mController != null) {
            mController.onBlockDataChanged();
        }
    }

    @Override
    public void onPageActiveChanged(boolean isActive) {
        if (mController != null) {
            mController.onPageActiveChanged(isActive);
        }
    }

    @Override
    public void onPageVisibleChanged(boolean isVisible) {
        if (mController != null) {
            mController.onPageVisibleChanged(isVisible);
        }
    }

    @Override
    public Object getCurrentResource() {
        if (mController != null) {
            return mController.getCurrentResource();
        }
        return null;
    }

    @Override
    public boolean isFullVisible() {
        if (mController != null) {
            return mController.isFullVisible();
        }
        return false;
    }

    @Override
    public boolean isVideoPlaying() {
        if (mController != null) {
            return mController.isVideoPlaying();
        }
        return false;
    }

    @Override
    public void switchToFullScreen(boolean isDpadEvent, ViewGroup extraContainer) {
        if (mController != null) {
            mController.switchToFullScreen(isDpadEvent, extraContainer);
        }
    }

    @Override
    public Object getBlockBean() {
        if (mController != null) {
            return mController.getBlockBean();
        }
        return null;
    }

    @Override
    public String getFromParamsOfClick() {
        if (mController != null) {
            return mController.getFromParamsOfClick();
        }
        return null;
    }

    @Override
    public void setNeedFocus(boolean needFocus) {
        if (mController != null) {
            mController.setNeedFocus(needFocus);
        }
    }

    /**
     * Also -1 without a controller, matching getCurrentMediaResourceIndex.
     */
    @Override
    public int getFirstResourceIndex() {
        if (mController != null) {
            return mController.getFirstResourceIndex();
        }
        return -1;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (mController != null) {
            mController.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void setMute(boolean isMute) {
        if (mController != null) {
            mController.setMute(isMute);
        }
    }

    @Override
    public void setRightmostInterceptor(Interceptor<? extends View> containerInterceptor) {
        if (mController != null) {
            mController.setRightmostInterceptor(containerInterceptor);
        }
    }

    @Override
    public void setDisplayTaskInterceptor(Interceptor<? extends View> displayTaskInterceptor) {
        if (mController != null) {
            mController.setDisplayTaskInterceptor(displayTaskInterceptor);
        }
    }

    /**
     * Short-circuits to false without a controller instead of forwarding.
     */
    @Override
    public boolean hasDataManager() {
        return mController != null && mController.hasDataManager();
    }

    @Override
    public void setFullScreenController(FullScreenController fullScreenController) {
        if (mController != null) {
            mController.setFullScreenController(fullScreenController);
        }
    }

    /**
     * Does nothing without a controller, because no loading indicator exists to skip.
     */
    @Override
    public void setSkipNextLoadingOnce() {
        if (mController != null) {
            mController.setSkipNextLoadingOnce();
        }
    }


}
