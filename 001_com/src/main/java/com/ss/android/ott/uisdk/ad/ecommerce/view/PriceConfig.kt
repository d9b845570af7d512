/*
 * Holds display settings for a commodity price: price text and ranges, symbol, colours, tag,
 * subtitle, size and count. The constructor is private, so values come only through Builder, whose
 * with-methods check some inputs and ignore invalid ones. build returns the single instance the
 * builder filled, so later builder calls still change it. The FORMATTER companion splits a price
 * given in hundredths into a whole part and a two-digit fraction.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import androidx.core.content.ContextCompat
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdkadapter.R

class PriceConfig private constructor() {
    var priceRanges: List<Pair<Int, Int>>? = null
        private set
    /**
     * This default stays when withPrice gets null or an empty string.
     */
    var price = "0"
        private set
    /**
     * The symbol and colours are read from UisdkInitService's context when the config is created.
     */
    val priceSymbol: String =
        UisdkInitService.getContext().resources
            .getString(R.string.price_symbol)
    var originalPriceColor =
        ContextCompat.getColor(
            UisdkInitService.getContext(),
            R.color.white_30
        )
        private set
    val presentPriceColor =
        ContextCompat.getColor(
            UisdkInitService.getContext(),
            R.color.color_present_price
        )
    var tag: String? = null
        private set
    var subTitle: String? = null
        private set

    /**
     * Only 30 or 31 are accepted; any other value leaves the previous size.
     */
    var size = 30
        private set
    var count: Int = 0
        private set

    private fun applyCount(count: Int) {
        // Zero and negatives become 0, e.g. -3 gives 0 while 5 stays 5.
        this.count = if (count > 0) count else 0
    }

    private fun applyPrice(price: String) {
        if (price.isNotEmpty()) {
            this.price = price
        }
    }

    private fun applySize(size: Int) {
        if (size in 30..31) {
            this.size = size
        }
    }

    class Builder {
        /**
         * One instance per builder, and build hands out this same object.
         */
        private val config = PriceConfig()

        fun withCount(count: Int): Builder {
            config.applyCount(count)
            return this
        }

        fun withPriceRanges(priceRanges: List<Pair<Int, Int>>?): Builder {
            // Assigned as given, like tag and subtitle, so passing null clears an earlier value.
            config.priceRanges = priceRanges
            return this
        }

        fun withPrice(price: String?): Builder {
            if (price != null) {
                config.applyPrice(price)
            }
            return this
        }

        fun withSubTitle(subTitle: String?): Builder {
            config.subTitle = subTitle
            return this
        }

        fun withTag(tag: String?): Builder {
            config.tag = tag
            return this
        }

        fun withSize(size: Int): Builder {
            config.applySize(size)
            return this
        }

        fun withOriginalPriceColor(color: Int): Builder {
            config.originalPriceColor = color
            return this
        }

        fun build(): PriceConfig {
            return config
        }
    }

    companion object FORMATTER {

        // whole units of a price given in hundredths, negatives count as zero
        fun formatIntegerPart(price: Long) : String {
            // e.g. 1234 gives "12", and -50 gives "0".
            val nonNegativePrice = if (price < 0) 0L else price
            return "${nonNegativePrice / 100}"
        }

        // two-digit fraction such as ".05", or null when there is none
        fun formatDecimalPart(price: Long) : String? {
            // e.g. 1205 gives ".05", 1234 gives ".34" and 1200 gives null. A negative price leaves
            // a negative remainder and so also gives null.
            val cents = price % 100
            return if (cents > 0) {
                if (cents < 10)
                    ".0$cents"
                else
                    ".$cents"
            } else {
                null
            }
        }
    }
}
