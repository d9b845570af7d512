/*
 * Declares what a host supplies to customise the mode page: an image loader, a source for the mode
 * list, and a receiver for page lifecycle and item events.
 */
package com.ralsadex.multimode.changeui.surface;

import com.ralsadex.multimode.changeui.surface.data.BaseModeRepository;
import com.ralsadex.multimode.changeui.surface.event.ModePageEventHandler;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;

public interface ModeChangeConfig {

    /**
     * 获取ImageLoader
     */
    ImageLoader getImageLoader();

    /**
     * 获取数据源
     */
    BaseModeRepository getModeListRepository();

    /**
     * 模式切换生命周期
     */
    ModePageEventHandler getModePageEventHandler();

}
