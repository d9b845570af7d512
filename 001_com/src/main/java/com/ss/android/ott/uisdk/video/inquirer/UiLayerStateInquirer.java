/*
 * Layer state inquirer that PlayControlLayer returns to the player framework; it only keeps a
 * reference to that layer and adds no methods of its own.
 */
package com.ss.android.ott.uisdk.video.inquirer;

import com.ss.android.ott.uisdk.video.layer.PlayControlLayer;
import com.ss.android.videoshop.api.LayerStateInquirer;

public final class UiLayerStateInquirer implements LayerStateInquirer {
    private PlayControlLayer playControlLayer;

    public UiLayerStateInquirer(PlayControlLayer layer) {
        this.playControlLayer = layer;
    }

}
