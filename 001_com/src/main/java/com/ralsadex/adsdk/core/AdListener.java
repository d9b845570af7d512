package com.ralsadex.adsdk.core;

import android.content.Intent;

/**
 * Told by a click event when it starts an activity for the clicked ad.
 */
public interface AdListener {
    void onActivityStart(Intent intent);
}
