/*
 * Renders an e-commerce ad card with a cover image, a name, a QR code and either a price line or a
 * description, chosen by clientAdType. Binding info starts the presenter, whose shortening result
 * comes back through the AdHintView callbacks. Those callbacks draw the QR and report the ad to
 * the host listener. clearData resets the bound info and cancels any pending request, so a reused
 * card can show the same info again and is not drawn into by a late result.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.ixigua.ad.ui.card.view.base.ICardView
import com.ixigua.utility.UrlBuilder
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.ad.ecommerce.data.CommodityAdInfoBean
import com.ss.android.ott.uisdk.ad.ecommerce.presenter.CommodityAdPresenter
import com.ss.android.ott.uisdk.helper.ScreenUtils
import com.ss.android.ott.uisdk.video.layout.feedback.QrCodeLoader
import com.ss.android.ott.uisdk.widget.AsyncImageView
import com.ss.android.ott.uisdkadapter.R

/**
 * 电商广告卡
 */
class CommodityAdCardView(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs), ICardView<CommodityAdInfoBean>,
        AdHintView {

    override fun isValid(): Boolean {
        return true
    }

    override fun showLoading() {
    }

    override fun hideLoading() {

    }

    /**
     * Pairs of (integer price size, symbol and decimal size), largest first; the price view takes
     * the first pair whose line fits and otherwise the last, smallest pair.
     */
    private val priceSizes = listOf(ScreenUtils.scaleByTwo(40f) to ScreenUtils.scaleByTwo(20f),
            ScreenUtils.scaleByTwo(36f) to ScreenUtils.scaleByTwo(18f),
            ScreenUtils.scaleByTwo(32f) to ScreenUtils.scaleByTwo(15f),
            ScreenUtils.scaleByTwo(28f) to ScreenUtils.scaleByTwo(12f),
            ScreenUtils.scaleByTwo(24f) to ScreenUtils.scaleByTwo(12f),
            ScreenUtils.scaleByTwo(20f) to ScreenUtils.scaleByTwo(12f))
    private val coverImage: AsyncImageView
    private val qrCodeImage: ImageView
    private val qrHintText: TextView
    private val priceText: CommodityPriceTextView
    private val nameText: TextView
    private val descText: TextView
    /**
     * Built with this view as its target, so every presenter result returns to setAdLabels or
     * setAdLabel below.
     */
    private val presenter = CommodityAdPresenter(this)
    /**
     * Last bound info; it is also what is passed to the host when a QR is drawn.
     */
    private var adInfo: CommodityAdInfoBean? = null
    private var host: AdReportListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_commodity_card, this, true)
        coverImage = findViewById(R.id.aiv_commodity_image)
        qrCodeImage = findViewById(R.id.iv_commodity_qr_code)
        qrHintText = findViewById(R.id.tv_scan_qr_code_hint)
        priceText = findViewById(R.id.cptv_commodity_price)
        nameText = findViewById(R.id.tv_commodity_name)
        descText = findViewById(R.id.tv_commodity_desc)
        setBackgroundResource(R.drawable.xsg_eco_big_card)
    }

    fun setEcommerceAdInfo(info: CommodityAdInfoBean) {
        // Rebinding equal info is skipped, which also avoids starting another shortening request
        // for the same QR.
        if (info == adInfo) {
            return
        }
        adInfo = info
        setCommodityBaseInfoArea(info)
        setCommodityQRCodeArea(info)
        // Type 1 shows the price block and every other type shows the description; the two setters
        // toggle each other's visibility.
        if (info.clientAdType == 1) {
            setCommodityPriceArea(info)
        } else {
            setDescArea(info)
        }
    }

    override fun setAdInfo(info: CommodityAdInfoBean) {
        setEcommerceAdInfo(info)
    }

    private fun setCommodityBaseInfoArea(info: CommodityAdInfoBean) {
        if (info.coverImageUrl.isNullOrEmpty()) {
            coverImage.setImageResource(R.color.white_6)
        } else {
            coverImage.setUrl(info.coverImageUrl)
        }
        nameText.text = info.name
        if (info.clientAdType == 1) {
            nameText.maxLines = 2
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UisdkInitService.getContext().resources.getDimension(R.dimen.x15))
        } else {
            nameText.maxLines = 1
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UisdkInitService.getContext().resources.getDimension(R.dimen.x20))
        }
    }

    fun getCommodityCardType(): Int {
        return 0
    }

    override fun getView(): View {
        return this
    }

    override fun clearData() {
        // Forgetting the info lets the next setEcommerceAdInfo with equal data render again, and
        // cancelling stops a late short URL from drawing into a reused card.
        adInfo = null
        presenter.cancelRequest()
    }

    private fun setCommodityQRCodeArea(info: CommodityAdInfoBean) {
        // An empty URL bypasses the presenter; setAdLabel loads and reports nothing for blank
        // input, so the QR image is left as it was.
        if (info.qrCodeUrl.isNullOrEmpty()) {
            setAdLabel(info.qrCodeUrl)
        } else {
            presenter.loadAdUrl(info.qrCodeUrl)
        }

        // Hint text follows the ad type: 1 is buy, 2 is download, anything else is detail.
        val text: String = when (info.clientAdType) {
            1 -> {
                UisdkInitService.getContext().resources.getString(R.string.ad_commodity_scan_to_buy)
            }
            2 -> {
                UisdkInitService.getContext().resources.getString(R.string.ad_commodity_scan_to_download)
            }
            else -> {
                UisdkInitService.getContext().resources.getString(R.string.ad_commodity_scan_to_detail)
            }
        }
        qrHintText.text = text
    }

    private fun setDescArea(info: CommodityAdInfoBean) {
        priceText.visibility = View.GONE
        descText.visibility = View.VISIBLE
        descText.text = info.desc
    }

    private fun setCommodityPriceArea(info: CommodityAdInfoBean) {
        priceText.visibility = View.VISIBLE
        descText.visibility = View.GONE
        // 价格以分为单位,取整避免浮点误差
        val priceNow = Math.round(100 * info.discountPrice)
        // The original price is built only when it exceeds the discount price. For example, market
        // 15.0 and discount 12.5 give raw 1500, formatted after the price symbol. Equal prices
        // leave the tag null, so no tag is drawn.
        val priceRaw = if (info.marketPrice > info.discountPrice) {
            val raw = Math.round(100 * info.marketPrice)
            UisdkInitService.getContext().resources.getString(R.string.price_symbol) +
                    PriceConfig.FORMATTER.formatIntegerPart(raw) +
                    (PriceConfig.FORMATTER.formatDecimalPart(raw) ?: "")
        } else {
            null
        }
        // Size 30 makes the price view strike through the tag and draw it in the white_50 colour.
        priceText.setPriceText(PriceConfig.Builder().withPriceRanges(priceSizes)
                .withPrice(PriceConfig.FORMATTER.formatIntegerPart(priceNow))
                .withSubTitle(PriceConfig.FORMATTER.formatDecimalPart(priceNow))
                .withTag(priceRaw)
                .withSize(30)
                .withOriginalPriceColor(ContextCompat.getColor(UisdkInitService.getContext(), R.color.white_50))
                .build())
    }

    override fun setAdLabels(shortUrl: String?, url: String?) {
        if (shortUrl.isNullOrEmpty()) {
            setAdLabel(url)
        } else {
            // The short link gets tracking parameters, then the whole URL is percent-encoded so it
            // stays a single url query value inside the webview scheme.
            val qrCodeUrl = String.format("aweme://webview/?url=%s",
                    Uri.encode(UrlBuilder(shortUrl)
                            .addParam("isAds", 1)
                            .addParam("should_post_click_event", 1)
                            .addParam("is_short_link", 1)
                            .build()))
            QrCodeLoader.loadQrCode(qrCodeImage, qrCodeUrl,
                    ScreenUtils.scaleByTwo(105f), ScreenUtils.scaleByTwo(105f))
            // Reporting happens only alongside a QR load, here and in setAdLabel.
            host?.reportAd(adInfo)
        }
    }

    override fun setAdLabel(url: String?) {
        if (!url.isNullOrBlank()) {
            // The long URL goes into the scheme as given, without the parameters or encoding added
            // on the short-link path.
            QrCodeLoader.loadQrCode(qrCodeImage, String.format("aweme://webview/?url=%s", url),
                    ScreenUtils.scaleByTwo(105f), ScreenUtils.scaleByTwo(105f))
            host?.reportAd(adInfo)
        }
    }

    /**
     * The host receives reportAd calls; until one is set, QR loads go unreported.
     */
    fun setHost(host: AdReportListener) {
        this.host = host
    }
}
