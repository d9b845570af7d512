/*
 * Declares an MVP view contract that receives an ad label, optionally with a QR-code label.
 */
package com.ss.android.ott.uisdk.ad.ecommerce.view

import com.ss.android.ott.uisdk.mvp.MvpView

interface AdHintView : MvpView {
    fun setAdLabel(adLabel: String?)
    fun setAdLabels(adLabel: String?, adQrcodeLabel: String?)
}
