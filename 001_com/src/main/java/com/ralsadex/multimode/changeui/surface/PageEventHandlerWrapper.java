/*
 * Sits between the mode page and an optional host config, and falls back to built-in defaults
 * wherever the config or one of its parts is null. It owns a ModeManager created from the given
 * context. When the config offers no repository, a lazily built inner repository asks that manager
 * for the mode list and returns each Mode wrapped as a list item. With no config at all, images
 * fail at once through a placeholder loader, and every lifecycle and item callback returns without
 * doing anything. onInit links the sender to the handler passed in, then hands the same sender on
 * to the config's page handler.
 */
package com.ralsadex.multimode.changeui.surface;

import app.modechange.item.ModeItemWrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.data.BaseModeRepository;
import com.ralsadex.multimode.changeui.surface.event.EventHandler;
import com.ralsadex.multimode.changeui.surface.event.ModeLifeCycle;
import com.ralsadex.multimode.changeui.surface.event.ModePageEventHandler;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;
import com.ralsadex.multimodemanager.Mode;
import com.ralsadex.multimodemanager.sdk.ModeManager;
import com.ralsadex.multimodemanager.sdk.listener.GetModeListResponseListener;

import java.util.ArrayList;
import java.util.List;

public class PageEventHandlerWrapper implements ModePageEventHandler {

    /**
     * Receives events from any EventSender passed to onInit.
     */
    private final EventHandler mEventHandler;

    private final ModeChangeConfig mConfig;

    private final ModeManager mModeManager;

    /**
     * Built on the first call to getInnerRepository and reused after that.
     */
    private BaseModeRepository mModeRepository;

    /**
     * Created only when there is no config, then reused on later calls.
     */
    private ImageLoader mFakeImageLoader;

    public PageEventHandlerWrapper(Context context, ModeChangeConfig config, EventHandler eventHandler) {
        mModeManager = new ModeManager(context);
        mConfig = config;
        mEventHandler = eventHandler;
    }

    /**
     * Returns the same instance on every call. Its getModeItemList does not use the lifecycle
     * owner. On success it turns each Mode into one ModeItemWrapper in the same order, so a result
     * of three modes gives the listener three items.
     */
    private BaseModeRepository getInnerRepository() {
        if (mModeRepository == null) {
            mModeRepository = new BaseModeRepository() {
                @Override
                public void getModeItemList(LifecycleOwner owner, IModeListListener listener) {
                    mModeManager.getModeList(new GetModeListResponseListener() {
                        @Override
                        public void requestSuccess(int requestId, List<Mode> result) {
                            ArrayList<BaseModeItem> items = new ArrayList<>();
                            for (Mode mode : result) {
                                items.add(new ModeItemWrapper(mode));
                            }
                            listener.onModeItemLoadSuccess(items);
                        }

                        @Override
                        public void requestFail(int requestId, String message) {

                        }
                    }, true);
                }
            };
        }
        return mModeRepository;
    }

    public ImageLoader getImageLoader() {
        if (mConfig == null) {
            if (mFakeImageLoader == null) {
                // Ignores all its arguments and calls onLoadingFailed straight away.
                mFakeImageLoader = (context, width, height, url, callback) -> callback.onLoadingFailed();
            }
            return mFakeImageLoader;
        }
        return mConfig.getImageLoader();
    }

    public ModeManager getModeManager() {
        return mModeManager;
    }

    /**
     * Uses the inner repository when there is no config or the config returns no repository.
     * Otherwise it calls getModeListRepository a second time to fetch the one it returns.
     */
    public BaseModeRepository getModeRepository() {
        if (useInnerRepository()) {
            return getInnerRepository();
        }
        return mConfig.getModeListRepository();
    }

    public boolean useInnerRepository() {
        return mConfig == null || mConfig.getModeListRepository() == null;
    }

    @Override
    public void onInit(EventSender sender) {
        // Linked before the config check, so the sender can deliver events even when no config
        // exists.
        sender.setEventHandler(mEventHandler);
        if (mConfig == null) {
            return;
        }
        // The page handler is read as a ModeLifeCycle, which it extends. A null handler means
        // there is nothing to forward.
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onInit(sender);
        }
    }

    /**
     * Returns false when there is no config or no page handler. Otherwise it returns whatever the
     * handler returns.
     */
    @Override
    public boolean onModeItemClicked(BaseModeItem modeItem, int position) {
        if (mConfig == null) {
            return false;
        }
        ModePageEventHandler handler = mConfig.getModePageEventHandler();
        if (handler != null) {
            return handler.onModeItemClicked(modeItem, position);
        }
        return false;
    }

    @Override
    public void onModeItemSelected(BaseModeItem modeItem, int position) {
        if (mConfig == null) {
            return;
        }
        ModePageEventHandler handler = mConfig.getModePageEventHandler();
        if (handler != null) {
            handler.onModeItemSelected(modeItem, position);
        }
    }

    /**
     * Like the other lifecycle callbacks below, this fetches the page handler from the config on
     * every call instead of caching it.
     */
    @Override
    public void onModePageCreated(Activity activity, Bundle savedInstanceState) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePageCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onModePageDestroyed(Activity activity) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePageDestroyed(activity);
        }
    }

    @Override
    public void onModePagePaused(Activity activity) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePagePaused(activity);
        }
    }

    @Override
    public void onModePageResumed(Activity activity) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePageResumed(activity);
        }
    }

    @Override
    public void onModePageSaveInstanceState(Activity activity, Bundle outState) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePageSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onModePageStarted(Activity activity) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePageStarted(activity);
        }
    }

    @Override
    public void onModePageStopped(Activity activity) {
        if (mConfig == null) {
            return;
        }
        ModeLifeCycle lifeCycle = mConfig.getModePageEventHandler();
        if (lifeCycle != null) {
            lifeCycle.onModePageStopped(activity);
        }
    }
}
