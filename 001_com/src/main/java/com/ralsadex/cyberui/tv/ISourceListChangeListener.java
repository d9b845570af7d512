package com.ralsadex.cyberui.tv;

import java.util.ArrayList;

/**
 * The interface to check the source insert and plugout notification
 *
 */
public interface ISourceListChangeListener {
    /**
     * Receives the whole source list again after it changes.
     */
    void onSourceListChange(ArrayList<SourceItem> sources);
    /**
     * insert is true when a source of this type is plugged in, false when it is plugged out.
     */
    void onSourceInsertChange(int type, boolean insert);
}
