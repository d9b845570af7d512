/*
 * Hosts an e-commerce ad inside a video overlay. A label hint is pinned top-left as child 0, and a
 * commodity card, either a large card or a tiny card, sits at child 1. showAd chooses or reuses
 * the card, logs a show and makes it visible. hideAd, moveLayer and releaseAd then change the
 * card's alpha, move it, or release it. The hint is shown and hidden on its own through showHint
 * and hideHint, and as an AdReportListener the container logs QR-code shows.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixigua.ecommerce.ad.commodity.card.api.CommodityCard
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.ad.ecommerce.AdEventLogger
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdkadapter.R

class AdContainerView(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), AdReportListener {
    /**
     * The current card. Its isCard value decides in showAd whether the card can be reused or must
     * be replaced by the other kind.
     */
    private var adLayer: CommodityCard? = null

    /**
     * These margins are read through UisdkInitService's context when the view is constructed, not
     * through the view's own context.
     */
    private val defaultBottomMargin: Int =
        UisdkInitService.getContext().resources.getDimension(R.dimen.x30).toInt()

    /**
     * Top margin that moveLayer uses when it moves the card to the top.
     */
    private val expandedTopMargin: Int =
        UisdkInitService.getContext().resources.getDimension(R.dimen.x65).toInt()

    /**
     * Bottom margin of the tiny card only.
     */
    private val smallBottomMargin: Int =
        UisdkInitService.getContext().resources.getDimension(R.dimen.x10).toInt()

    /**
     * Child 0, added in init. It is visible from the start with the default label until showHint
     * replaces the text or hideHint sets it to GONE, which drops it from layout.
     */
    private val hintView = TextView(context).apply {
        text = UisdkInitService.getContext().resources
            .getString(R.string.default_ad_hint)
        setTextColor(
            ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_30)
        )
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.scaleByTwo(12f).toFloat())
        setBackgroundResource(R.color.black_12)
        typeface = Typeface.DEFAULT_BOLD
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(ALIGN_PARENT_TOP)
            addRule(ALIGN_PARENT_LEFT)
            leftMargin = UisdkInitService.getContext().resources
                .getDimension(R.dimen.x2).toInt()
            topMargin = UisdkInitService.getContext().resources
                .getDimension(R.dimen.x1).toInt()
        }
        visibility = View.VISIBLE
    }

    init {
        // Adding the hint first keeps it at index 0, so the card always lands at index 1 and draws
        // above it.
        addView(hintView)
    }

    fun showAd(ad: CommodityAdInfoBean, needCard: Boolean) {
        // an existing layer of the other kind is replaced below without logging a show here
        if (adLayer != null) {
            if (adLayer?.isCard == needCard) {
                AdEventLogger.logOtherShow(ad)
            }
        } else {
            AdEventLogger.logOtherShow(ad)
        }
        // A new card is built when none exists or the wanted kind differs. For example, if a tiny
        // card is showing and needCard is true, a large card takes its place. A card of the same
        // kind is reused with new data.
        if (adLayer == null || adLayer?.isCard != needCard) {
            // Index 1 holds the previous card, so removing it keeps the hint at index 0.
            if (getChildAt(1) != null) {
                removeViewAt(1)
            }
            if (needCard) {
                val adView = CommodityAdCardView(context)
                val param = LayoutParams(
                    UisdkInitService.getContext().resources
                        .getDimension(R.dimen.x231).toInt(),
                    UisdkInitService.getContext().resources
                        .getDimension(R.dimen.x351).toInt()
                ).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    addRule(ALIGN_PARENT_RIGHT)
                    bottomMargin = this@AdContainerView.defaultBottomMargin
                    rightMargin = UisdkInitService.getContext().resources
                        .getDimension(R.dimen.x44).toInt()
                }
                adView.layoutParams = param
                adLayer = adView
                adView.setEcommerceAdInfo(ad)
                // The card starts transparent, and fadeInLayer at the end of showAd makes it
                // opaque.
                adView.alpha = 0f
                adView.setHost(this)
                addView(adView, 1)
            } else {
                val adView = TinyCommodityCard(context)
                val param = LayoutParams(
                    UisdkInitService.getContext().resources
                        .getDimension(R.dimen.x198).toInt(),
                    UisdkInitService.getContext().resources
                        .getDimension(R.dimen.x84).toInt()
                ).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    addRule(ALIGN_PARENT_RIGHT)
                    bottomMargin = this@AdContainerView.smallBottomMargin
                    rightMargin = UisdkInitService.getContext().resources
                        .getDimension(R.dimen.x12).toInt()
                }
                adView.layoutParams = param
                adLayer = adView
                adView.setEcommerceAdInfo(ad)
                adView.alpha = 0f
                adView.setHost(this)
                addView(adView, 1)
            }
        } else {
            // Same kind: the existing card only gets the new ad data and is not rebuilt.
            adLayer?.setAdInfo(ad)
        }
        // This runs on every path, so a card hidden by hideAd becomes visible again on the next
        // showAd.
        fadeInLayer()
    }

    /**
     * Hides the card by alpha only; it stays attached and keeps its layout space.
     */
    fun hideAd() {
        fadeOutLayer()
    }

    /**
     * Releases the card but leaves it in the view tree and in adLayer.
     */
    fun releaseAd() {
        adLayer?.release()
    }

    fun showHint(label: String?) {
        if (hintView.visibility != View.VISIBLE) {
            hintView.visibility = View.VISIBLE
        }
        // A null or empty label keeps the current text, and identical text is not set again.
        if (!label.isNullOrEmpty()
            && !TextUtils.equals(label, hintView.text)) {
            hintView.text = label
        }
    }

    fun hideHint() {
        if (hintView.visibility != View.GONE) {
            hintView.visibility = View.GONE
        }
    }

    fun moveLayer(toTop: Boolean) {
        // Does nothing when there is no card or its params are not RelativeLayout params.
        val view = adLayer?.view ?: return
        val params = view.layoutParams as? LayoutParams ?: return
        // The opposite alignment rule is removed each time, so top and bottom alignment are never
        // set together.
        if (toTop) {
            params.topMargin = expandedTopMargin
            params.bottomMargin = 0
            params.removeRule(ALIGN_PARENT_BOTTOM)
            params.addRule(ALIGN_PARENT_TOP)
        } else {
            params.topMargin = 0
            params.bottomMargin = defaultBottomMargin
            params.removeRule(ALIGN_PARENT_TOP)
            params.addRule(ALIGN_PARENT_BOTTOM)
        }
        // Reassigning the params makes the view lay itself out again with the new rules.
        view.layoutParams = params
    }

    private fun fadeInLayer() {
        adLayer?.view?.alpha = 1f
    }

    private fun fadeOutLayer() {
        adLayer?.view?.alpha = 0f
    }

    /**
     * AdReportListener callback; it logs a QR-code show for the given ad, which may be null.
     */
    override fun reportAd(ad: CommodityAdInfoBean?) {
        AdEventLogger.logQrcodeShow(ad)
    }
}
