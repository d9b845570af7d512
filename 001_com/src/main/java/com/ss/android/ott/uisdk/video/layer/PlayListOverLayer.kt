/*
 * A player layer that wraps a full-size layout view of the same simple name, which is why that
 * type is written fully qualified, and drives it from player events. On 102 it looks up the
 * playing entity's stream bean and shows the hint only when that bean has no next one. Events 100
 * and 115 hide the view, and 300 lays the hint out again for the new screen mode. Events that come
 * before the view exists are only forwarded.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.getCoverUrl
import com.ss.android.ott.uisdk.video.getStreamBean
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.stub.BaseVideoLayer

/**
 * Says the play list is over when its last video ends (a video with no next one), over that
 * video's cover; a new play hides it.
 */
class PlayListOverLayer : BaseVideoLayer() {
    private var overView: com.ss.android.ott.uisdk.video.layout.PlayListOverLayer? = null

    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_PLAY_LIST_OVER.ordinal

    override fun getSupportEvents(): ArrayList<Int> = arrayListOf(100, 102, 115, 300)

    override fun onCreateView(context: Context, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        val view = com.ss.android.ott.uisdk.video.layout.PlayListOverLayer(context)
        overView = view
        return listOf(Pair(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
    }

    /**
     * False before the view is created, since overView is then null.
     */
    override fun isShowing(): Boolean = overView?.visibility == View.VISIBLE

    override fun handleVideoEvent(event: IVideoLayerEvent): Boolean {
        val view = overView ?: return super.handleVideoEvent(event)
        when (event.type) {
            102 -> {
                val bean = getStreamBean(playEntity)
                // A null bean shows nothing, so an entity without stream data never gets the hint.
                if (bean != null && bean.nextStreamBean == null) {
                    // A missing state inquirer counts as not full screen.
                    view.showHint("播放列表已结束", videoStateInquirer?.isFullScreen == true, getCoverUrl(bean))
                }
            }
            100, 115 -> view.hide()
            // Event 300 must be a FullScreenChangeEvent; any other type would throw
            // ClassCastException here.
            300 -> view.updateHintLayout((event as FullScreenChangeEvent).isFullScreen)
        }
        return super.handleVideoEvent(event)
    }
}
