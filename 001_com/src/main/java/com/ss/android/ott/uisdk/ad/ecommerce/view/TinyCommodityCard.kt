/*
 * Shows a small e-commerce ad card. The constructor inflates the tiny card layout into the view
 * itself, sets the card background and looks up the cover, price, name and description views; each
 * new ad bean is then bound into those views. Callers go through setAdInfo or setEcommerceAdInfo,
 * and binding is skipped when the bean equals the one already shown. A clientAdType of 1 shows a
 * formatted price with an optional original price, and any other type shows a one-line name with a
 * description.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ixigua.commerce.ad.card.view.api.AdCardView
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R

/**
 * 小电商卡片Widget
 */
class TinyCommodityCard constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), AdCardView {

    private val coverImage: AsyncImageView
    private val priceView: CommodityPriceTextView
    private val nameView: TextView
    private val descView: TextView

    private val priceSize = ScreenUtils.scaleByTwo(106f)
    /**
     * Pairs of scaled font sizes handed to the price view through withPriceRanges, ordered from
     * the largest first value to the smallest.
     */
    private val fontSizeSteps = listOf(
        ScreenUtils.scaleByTwo(24f) to ScreenUtils.scaleByTwo(15f),
        ScreenUtils.scaleByTwo(22f) to ScreenUtils.scaleByTwo(14f),
        ScreenUtils.scaleByTwo(20f) to ScreenUtils.scaleByTwo(12f),
        ScreenUtils.scaleByTwo(18f) to ScreenUtils.scaleByTwo(12f),
        ScreenUtils.scaleByTwo(15f) to ScreenUtils.scaleByTwo(12f)
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_card_tiny, this, true)
        setBackgroundResource(R.drawable.xsg_eco_tiny_card)

        coverImage = findViewById(R.id.aiv_commodity_image)
        priceView = findViewById(R.id.cptv_commodity_price)
        nameView = findViewById(R.id.tv_commodity_name)
        descView = findViewById(R.id.tv_commodity_desc)
    }

    /**
     * 设置广告信息
     */
    fun setEcommerceAdInfo(info: CommodityAdInfoBean) {
        // Compares with equals against the last bound bean, which starts as null, so the first
        // bean passed in is always bound; after clearAdInfo the same bean is bound again.
        if (info == this.adInfo) {
            return
        }
        this.adInfo = info
        setCommodityBaseInfoArea(info)
    }

    /**
     * 广告信息
     */
    private var adInfo: CommodityAdInfoBean? = null

    private var host: AdReportListener? = null

    private fun setCommodityBaseInfoArea(adInfo: CommodityAdInfoBean) {
        nameView.text = adInfo.name
        // A null or empty cover URL shows a plain color resource instead of loading an image.
        if (adInfo.coverImageUrl.isNullOrEmpty()) {
            coverImage.setImageResource(R.color.white_6)
        } else {
            coverImage.setUrl(adInfo.coverImageUrl)
        }

        // 原价、卖点格式不同需要处理，类型为1表示原价，其他为卖点
        if (adInfo.clientAdType == 1) {
            priceView.visibility = View.VISIBLE
            // The name gets two lines in price mode but only one line in description mode.
            nameView.maxLines = 2
            descView.visibility = View.GONE
            // Prices are turned into hundredths and rounded to Long, e.g. 12.5 becomes 1250.
            // Integer and decimal parts are then formatted from that value.
            val discountPrice = Math.round(adInfo.discountPrice * 100)
            var originPrice: String? = null
            // The original price is built only when the market price is higher than the discount
            // price; otherwise originPrice stays null and null is passed as the tag. A null
            // decimal part adds nothing to the string.
            if (adInfo.marketPrice > adInfo.discountPrice) {
                val marketPrice = Math.round(adInfo.marketPrice * 100)
                originPrice = UisdkInitService.getActivity().resources.getString(R.string.price_symbol) +
                        PriceConfig.FORMATTER.formatIntegerPart(marketPrice) + (PriceConfig.FORMATTER.formatDecimalPart(marketPrice) ?: "")
            }

            priceView.setPriceText(
                PriceConfig.Builder()
                    .withCount(priceSize)
                    .withPriceRanges(fontSizeSteps)
                    .withPrice(PriceConfig.FORMATTER.formatIntegerPart(discountPrice))
                    .withSubTitle(PriceConfig.FORMATTER.formatDecimalPart(discountPrice))
                    .withTag(originPrice)
                    .withSize(30)
                    .withOriginalPriceColor(ContextCompat.getColor(UisdkInitService.getActivity(), R.color.white_50))
                    .build()
            )
        } else {
            nameView.maxLines = 1
            priceView.visibility = View.GONE
            descView.visibility = View.VISIBLE
            descView.text = adInfo.desc
        }
    }

    // <editor-fold defaultstate="collapsed" desc="相关接口实现">
    override fun setAdInfo(info: CommodityAdInfoBean) {
        setEcommerceAdInfo(info)
    }

    override fun getView(): View = this

    /**
     * Only forgets the remembered bean; the views keep their current content until the next bind.
     */
    override fun clearAdInfo() {
        adInfo = null
    }

    fun setHost(host: AdReportListener) {
        this.host = host
    }

    override fun isLoadDeferred(): Boolean = false

    fun getCommodityCardType(): Int {
        return 1
    }
    // </editor-fold>
}
