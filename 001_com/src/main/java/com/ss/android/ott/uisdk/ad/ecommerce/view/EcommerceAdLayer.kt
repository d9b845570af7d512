/*
 * Video-player layer that shows the playing stream's e-commerce ad through an AdContainerView. It
 * reads the StreamBean from the play entity's bundle and reacts to the player events it subscribes
 * to. Each event becomes a call on the container: bind the ad, clear it, hide the hint, update the
 * label, or move the card. When binding, full screen gets the large card and any other state gets
 * the tiny card. currentAdInfo keeps the last bound ad so that clearAd and onUnregister can log
 * the end of its show.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ss.android.ott.uisdk.ad.ecommerce.AdEventLogger
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.video.IVideoLayerType
import com.ss.android.videoshop.event.FullScreenChangeEvent
import com.ss.android.videoshop.event.IVideoLayerEvent
import com.ss.android.videoshop.layer.ILayerHost
import com.ss.android.videoshop.layer.stub.BaseVideoLateInitLayer
import java.util.ArrayList
import java.util.Collections

class EcommerceAdLayer : BaseVideoLateInitLayer() {
    /**
     * Created once in onCreateView and reused on later calls.
     */
    private var adView: AdContainerView? = null
    private var currentAdInfo: CommodityAdInfoBean? = null

    /**
     * Read fresh from the bundle on each access; it is null if the entry is missing or is not a
     * StreamBean.
     */
    private val streamBean: StreamBean?
        get() = playEntity.bundle?.getSerializable("streamBean") as? StreamBean

    override fun onCreateView(
        context: Context?,
        inflater: LayoutInflater?
    ): MutableList<Pair<View, RelativeLayout.LayoutParams>> {
        // Without a context no container can be built, so the base class result is returned.
        context ?: return super.onCreateView(context, inflater)
        var adView = adView
        if (adView == null) {
            adView = AdContainerView(context)
            this.adView = adView
        }
        return Collections.singletonList(Pair<View, RelativeLayout.LayoutParams>(adView, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )))
    }

    override fun getZIndex(): Int {
        // Stacking position comes from the ordinal of the e-commerce ad layer type.
        return IVideoLayerType.LAYER_TYPE_ECOMMERCE_AD.ordinal
    }

    override fun handleVideoEvent(event: IVideoLayerEvent?): Boolean {
        // Dispatches by event type; every path still returns the base class result.
        when(event?.type) {
            112 -> {
                // Binds using the player's current full-screen state.
                bindAd(isPlayerFullScreen)
            }
            115 -> {
                clearAd()
            }
            10068 -> {
                hideAd()
            }
            10067 -> {
                updateAdLabel()
            }
            10090 -> {
                moveAdLayer(true)
            }
            10091 -> {
                moveAdLayer(false)
            }
            // full screen state changed
            300 -> {
                // Binds the card kind that matches the new full-screen state.
                val evt = event as FullScreenChangeEvent
                if (evt.isFullScreen) {
                    bindAd(true)
                } else {
                    bindAd(false)
                }
            }
        }
        return super.handleVideoEvent(event)
    }

    override fun getSupportEvents(): ArrayList<Int> {
        val evts = ArrayList<Int>()
        evts.add(112)
        evts.add(115)
        evts.add(10068)
        evts.add(10067)
        evts.add(10052)
        evts.add(10051)
        evts.add(10090)
        evts.add(10091)
        evts.add(300)
        return evts
    }

    private fun bindAd(targetFull: Boolean) {
        // Skips everything, including the label update, when the bundle has no StreamBean.
        val streamBean = streamBean ?: return
        if (shouldShowAd(streamBean)) {
            // initLayer is called when the container does not exist yet. If adView is still null
            // afterwards, the ?. calls below do nothing.
            if (adView == null) {
                initLayer()
            }
            streamBean.ecommerceAdInfo?.let {
                currentAdInfo = it
                // targetFull is passed as needCard, so full screen gets the large card and any
                // other state gets the tiny one.
                adView?.showAd(it, targetFull)
            }
        }
        // This runs whether or not the card was shown: clientAdType 0 hides the hint, and any
        // other type refreshes the label.
        if (streamBean.clientAdType == 0) {
            hideAd()
        } else {
            updateAdLabel()
        }
    }

    private fun clearAd() {
        // Logs the end of the current show (the info may be null), hides the card, then forgets
        // the ad, so a later onUnregister logs null.
        AdEventLogger.logOtherShowOver(currentAdInfo)
        adView?.hideAd()
        currentAdInfo = null
    }

    private fun updateAdLabel() {
        val streamBean = streamBean ?: return
        if (isAdBean(streamBean)) {
            if (adView == null) {
                initLayer()
            }
            adView?.showHint(streamBean.ecommerceAdInfo?.adLabel)
        }
    }

    override fun onUnregister(host: ILayerHost?) {
        AdEventLogger.logOtherShowOver(currentAdInfo)
        adView?.releaseAd()
        super.onUnregister(host)
    }

    private fun hideAd() {
        // Hides only the label hint; the card's alpha is not touched.
        adView?.hideHint()
    }

    private fun moveAdLayer(toFullScreen: Boolean) {
        adView?.moveLayer(toFullScreen)
    }

    private val isPlayerFullScreen: Boolean
        get() = videoStateInquirer?.isFullScreen == true

    private fun shouldShowAd(stream: StreamBean): Boolean {
        // Three conditions must all hold: clientAdType is nonzero, ad info is present, and
        // video_duration × 1000 minus the current position exceeds 2000. For example, with
        // duration 60 and position 57000 the gap is 3000 and the ad shows. With position 58500 the
        // gap is 1500 and it does not.
        return stream.clientAdType != 0 &&
                stream.ecommerceAdInfo != null &&
                stream.video_duration.toInt() * 1000 - videoStateInquirer.currentPosition > 2000
    }

    private fun isAdBean(stream: StreamBean): Boolean {
        return stream.clientAdType != 0
    }
}
