/*
 * Declares queries that count SD cards and USB storage devices from a Context.
 */
package com.ralsadex.cyberui.status.statusbar.base;

import android.content.Context;

public interface IStorage {
    int getSdCardCount(Context context);

    int getUsbCount(Context context);

    int[] getUsbSdCount(Context context, boolean isPlugListener);
}
