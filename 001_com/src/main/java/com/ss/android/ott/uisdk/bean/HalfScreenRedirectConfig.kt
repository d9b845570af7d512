/*
 * Gson maps each snake_case JSON key to a property. Keys missing from the JSON leave
 * allowHalfScreenRedirect false and the texts null, because the no-argument constructor runs the
 * initializers.
 */
package com.ss.android.ott.uisdk.bean

import com.google.gson.annotations.SerializedName

/** The texts of the half and full screen redirect (drainage) views, before and after install. */
class HalfScreenRedirectConfig {
    @SerializedName("allow_half_screen_redirect")
    var allowHalfScreenRedirect = false

    @SerializedName("half_screen_redirect_text")
    var halfScreenRedirectText: String? = null

    @SerializedName("half_screen_redirect_text_downloaded")
    var halfScreenRedirectTextDownloaded: String? = null

    @SerializedName("full_screen_redirect_text")
    var fullScreenRedirectText: String? = null

    @SerializedName("full_screen_redirect_text_downloaded")
    var fullScreenRedirectTextDownloaded: String? = null

    @SerializedName("full_screen_redirect_button_text")
    var fullScreenRedirectButtonText: String? = null

    @SerializedName("full_screen_redirect_button_text_downloaded")
    var fullScreenRedirectButtonTextDownloaded: String? = null
}
