/*
 * Supplies the mode change UI library with an image loader, a page event handler and a mode list
 * repository, each built lazily on first request and cached. Constructing this object first
 * initialises ImageLoaderUtil with the app context. The handler and the repository depend on
 * multi-mode manager support. With support, ModePageEventHandlerImpl is used and no repository is
 * provided. Without it, CyberUIModePageEventHandlerImpl and ModeRepositoryImpl are used.
 */
package com.ralsadex.cyberui.modechange.impl;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.impl.uiconfig.CyberUIModePageEventHandlerImpl;
import com.ralsadex.cyberui.modechange.impl.uiconfig.ImageLoaderImpl;
import com.ralsadex.cyberui.modechange.impl.uiconfig.ModePageEventHandlerImpl;
import com.ralsadex.cyberui.modechange.impl.uiconfig.ModeRepositoryImpl;
import com.ralsadex.cyberui.modechange.util.ModeManagerUtil;
import com.ralsadex.multimode.changeui.surface.ModeChangeConfig;
import com.ralsadex.multimode.changeui.surface.data.BaseModeRepository;
import com.ralsadex.multimode.changeui.surface.event.ModePageEventHandler;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;

public class ModeChangeConfigImpl implements ModeChangeConfig {

    private static final String TAG = ModeChangeConfigImpl.class.getSimpleName();

    private ImageLoader mImageLoader;

    private ModePageEventHandler mModePageEventHandler;

    private BaseModeRepository mModeListRepository;

    public ModeChangeConfigImpl() {
        // Runs once per config object, before any getter can hand out the image loader.
        ImageLoaderUtil.initImageLoader(ContextUtil.getContext());
    }

    @Override
    public ImageLoader getImageLoader() {
        Logger.d(TAG, "getImageLoader: ");
        if (mImageLoader == null) {
            mImageLoader = new ImageLoaderImpl();
        }
        return mImageLoader;
    }

    @Override
    public ModePageEventHandler getModePageEventHandler() {
        Logger.d(TAG, "getModePageEventHandler: ");
        if (mModePageEventHandler == null) {
            // Support is checked only on the first call, and the chosen handler is kept from then
            // on.
            if (ModeManagerUtil.isSupportMultiModeManager(ContextUtil.getContext())) {
                mModePageEventHandler = new ModePageEventHandlerImpl();
            } else {
                mModePageEventHandler = new CyberUIModePageEventHandlerImpl();
            }
        }
        return mModePageEventHandler;
    }

    @Override
    public BaseModeRepository getModeListRepository() {
        Logger.d(TAG, "getModeListRepository: ");
        // Without multi-mode manager support, one ModeRepositoryImpl is created and reused. With
        // support, every call returns null, so callers must handle a null repository.
        if (!ModeManagerUtil.isSupportMultiModeManager(ContextUtil.getContext())) {
            if (mModeListRepository == null) {
                mModeListRepository = new ModeRepositoryImpl();
            }
            return mModeListRepository;
        }
        return null;
    }
}
