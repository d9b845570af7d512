/*
 * Supplies the mode list asynchronously: implementations pass the loaded items to the listener
 * instead of returning them.
 */
package com.ralsadex.multimode.changeui.surface.data;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public abstract class BaseModeRepository {

    public interface IModeListListener {
        void onModeItemLoadSuccess(List<BaseModeItem> items);
    }

    public abstract void getModeItemList(LifecycleOwner owner, IModeListListener listener);
}
