/*
 * A player layer holding a hidden full-size SlideCoverLayer. On each move event it loads the
 * playing bean's cover and the neighbour's cover into it, then asks it to animate in the move's
 * direction. Event 112 hides the covers and 115 resets them. Events that come before the view
 * exists are only forwarded.
 */
package com.ss.android.ott.uisdk.video.layer

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.ott.uisdk.video.event.VideoEvent
import com.ss.android.ott.uisdk.video.getCoverUrl
import com.ss.android.ott.uisdk.video.getStreamBean
import com.ss.android.ott.uisdk.video.layout.SlideCoverLayer

/**
 * While the user moves up (10043) or down (10044) through a full-screen list, shows the cover of
 * the video coming; fades it out when that video starts to render (112).
 */
class VideoSlideAnimLayer : com.ss.android.videoshop.layer.stub.BaseVideoLayer() {
    private var cover: SlideCoverLayer? = null

    override fun getZIndex(): Int = IVideoLayerType.LAYER_TYPE_VIDEO_SLIDE_ANIM.ordinal

    override fun getSupportEvents(): ArrayList<Int> = arrayListOf(112, 115, 10043, 10044)

    override fun onCreateView(context: Context, inflater: LayoutInflater?): List<Pair<View, RelativeLayout.LayoutParams>> {
        val view = SlideCoverLayer(context)
        // It starts hidden, so nothing covers the video until a move event arrives.
        view.visibility = View.GONE
        cover = view
        return listOf(Pair(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)))
    }

    override fun handleVideoEvent(event: com.ss.android.videoshop.event.IVideoLayerEvent): Boolean {
        val view = cover ?: return super.handleVideoEvent(event)
        when (event.type) {
            10043, 10044 -> {
                val bean = getStreamBean(playEntity)
                // A null bean, or a video with no neighbour on that side, gives a null target,
                // which goes to getCoverUrl as it is.
                val target = if (event.type == 10043) bean?.preStreamBean else bean?.nextStreamBean
                view.setImage(getCoverUrl(bean))
                view.setImageNextOrPre(getCoverUrl(target))
                // 10043 maps to -1 and 10044 to 1, the direction convention of VideoEvent.
                view.updateCoversForEvent(VideoEvent(if (event.type == 10043) -1 else 1))
            }
            112 -> view.hide()
            115 -> view.reset()
        }
        return super.handleVideoEvent(event)
    }
}
