/*
 * Sets a player up for one play. addLayer adds one layer by type. The Builder collects layers,
 * tokens and settings in any order; build then adds the layers to the player, makes a PlayEntity
 * with a copy of the collected extras and sets it on the player. build must come after all
 * setters, since later setter calls do not reach the entity.
 */
package com.ss.android.ott.uisdk.video

import android.os.Bundle
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.video.layer.CoverLayer
import com.ss.android.ott.uisdk.video.layer.PlayControlLayer
import com.ss.android.ott.uisdk.video.layer.PlayErrorLayer
import com.ss.android.ott.uisdk.video.layer.PlayerLayer
import com.ss.android.ott.uisdk.video.layer.ProgressLineLayer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.layer.stub.BaseVideoLayer
import com.ss.android.videoshop.mediaview.SimpleMediaView
import com.ss.android.videoshop.settings.PlaySettings
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel

/**
 * Puts the layers of a play on a player and gives it what to play. The event layer, the cover
 * and the error layer are always there; the control layer and progress line when asked for.
 */
object LayerHelper {
    /** Adds the layer of an IVideoLayerType (by ordinal) unless the player has it. */
    @JvmStatic
    fun addLayer(view: SimpleMediaView, type: Int) {
        // The same int is used both as the player's layer key and as the IVideoLayerType ordinal.
        // The layer class needs a no-argument constructor for newInstance.
        if (view.getLayer(type) == null) {
            view.addLayers(IVideoLayerType.values()[type].layerClass.newInstance())
        }
    }

    @JvmStatic
    fun setLayerType(view: SimpleMediaView, type: Int) = addLayer(view, type)

    class Builder(private val view: SimpleMediaView) {
        private val layers = ArrayList<BaseVideoLayer>()
        // Tokens, cover url, loop, resolution and other play options gathered here are copied into
        // the entity's bundle by build.
        private val extras = Bundle()
        private var controls = false
        private var progress = false
        private var title: String? = null
        private var videoId: String? = null
        private var videoModel: VideoModel? = null
        private var playSettings: PlaySettings? = null
        private var textureLayout = 0
        private var streamBean: StreamBean? = null

        fun enableControls() = apply { controls = true }
        fun enableProgress() = apply { progress = true }
        fun addLayer(layer: BaseVideoLayer) = apply { layers.add(layer) }
        fun setVideoModel(model: VideoModel?) = apply { videoModel = model }
        fun setTitle(title: String?) = apply { this.title = title }
        fun setLoop(loop: Boolean) = apply { extras.putBoolean("loop", loop) }
        fun setVideoId(id: String?) = apply { videoId = id }
        fun setCoverUrl(url: String?) = apply { extras.putString("cover_url", url) }
        fun setPlayAuthToken(authToken: String?, bizToken: String?) = apply {
            extras.putString("play_auth_token", authToken)
            extras.putString("play_biz_token", bizToken)
        }
        fun setPlayKeyToken(token: String?) = apply { extras.putString("play_key_token", token) }
        fun setResolution(resolution: Resolution) = apply { extras.putString("resolution", resolution.toString(0)) }
        fun setPlaySettings(settings: PlaySettings) = apply { playSettings = settings }
        fun setEngineSettings(settings: Bundle) = apply { extras.putBundle("engine_settings", settings) }
        fun setRepeatMode(mode: Int) = apply { extras.putInt("repeat_mode", mode) }
        fun setTextureLayout(layout: Int) = apply { textureLayout = layout }
        fun setStreamBean(bean: StreamBean) = apply { streamBean = bean }

        /** Adds the layers and sets a new PlayEntity on the player (extras in its bundle). */
        fun build(): PlayEntity {
            val base = arrayListOf<BaseVideoLayer>(PlayerLayer(), CoverLayer(), PlayErrorLayer())
            if (progress) base.add(ProgressLineLayer())
            // The fixed layers come first, then the added ones. PlayControlLayer instances are
            // left out unless enableControls was called.
            for (layer in base + layers.filter { controls || it !is PlayControlLayer }) {
                // A layer is skipped when the player already has one at its zIndex, so an existing
                // layer, or an earlier one in this list, wins over a later one.
                if (view.getLayer(layer.zIndex) == null) view.addLayers(layer)
            }
            val settings = playSettings ?: PlayerDefaults.getPlaySettings()
            // Written even onto settings passed in through setPlaySettings, so that object itself
            // changes.
            settings.textureLayout = textureLayout
            val entity = PlayEntity().setVideoId(videoId).setTitle(title).setVideoModel(videoModel)
                .setPlaySettings(settings).setBundle(Bundle(extras))
            // Goes into the copied bundle, under "streamBean", only when a bean was set.
            streamBean?.let { entity.bundle.putSerializable("streamBean", it) }
            view.playEntity = entity
            return entity
        }
    }
}
