/*
 * Shows one app tile, choosing between a remote icon image and a local fallback. Binding asks the
 * MlmainApi component for a map of package name to icon URL. A non-empty URL is loaded with Glide
 * into the first image view. A missing URL, a lookup error or a failed load all switch to
 * showDefaultIcon, which shows the second image, the title and a tinted card and hides the first
 * image; the remote branch does the reverse. The bound item is kept in mItem for the fallback and
 * the Glide callbacks.
 */
package com.ralsadex.mlauncher.apps.presenter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.ralsadex.component.arch.CA
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo
import com.ralsadex.mlauncher.apps.R
import com.ralsadex.mllauncher.mlcommon.utils.AppRecordFormat
import com.ralsadex.mllauncher.mlmain.AppIconInfoCallback
import com.ralsadex.mllauncher.mlmain.MlmainApi
import com.ralsadex.mllauncher.mlwidget.widgetstyle.view.CardGradientBgView
import com.ralsadex.uicompat.TCLTextView

class AppItemHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Set on each bind of an ApplicationInfo. showDefaultIcon and the fallback callback read it,
     * so they can only run after such a bind.
     */
    private lateinit var mItem: ApplicationInfo
    internal val icon1View: ImageView = view.findViewById(R.id.iv_app_icon_1)
    private val icon2View: ImageView = view.findViewById(R.id.iv_app_icon_2)
    private val nameView: TCLTextView = view.findViewById(R.id.tv_app_name)
    private val cardGradientView: CardGradientBgView = view.findViewById(R.id.card_gradient_view)

    fun bindData(item: Any) {
        // Items that are not ApplicationInfo are ignored, and the views keep whatever the previous
        // bind left in them.
        if (item is ApplicationInfo) {
            mItem = item
            CA.of(MlmainApi::class.java).getAppIconInfo(null, object : AppIconInfoCallback {
                override fun onSuccess(iconMap: Map<String, String>) {
                    // Icons are matched by package name. An app that is absent from the map gets a
                    // null URL and takes the fallback branch below.
                    val iconUrl = iconMap[AppRecordFormat.getPackageName(mItem)]
                    if (!TextUtils.isEmpty(iconUrl)) {
                        icon1View.visibility = View.VISIBLE
                        icon2View.visibility = View.GONE
                        cardGradientView.visibility = View.GONE
                        nameView.visibility = View.GONE
                        try {
                            // The request applies 12-pixel rounded corners as a bitmap transform
                            // and puts the result straight into the first image view. Any
                            // exception thrown while starting the request is swallowed.
                            Glide.with(icon1View).load(iconUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(
                                    RequestOptions.bitmapTransform(RoundedCorners(12)) // 单位 px
                                )
                                .into(object : ImageViewTarget<Drawable>(icon1View) {
                                    override fun setResource(resource: Drawable?) {
                                        icon1View.setImageDrawable(resource)
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        showDefaultIcon()
                                    }

                                })
                        } catch (e: Exception) {
                            // do nothing
                        }
                    } else {
                        showDefaultIcon()
                    }

                }

                override fun onError(error: String) {
                    showDefaultIcon()
                }
            })
        }
    }

    private fun showDefaultIcon() {
        icon2View.setImageBitmap(null)
        nameView.text = mItem.title
        try {
            Glide.with(itemView).clear(icon2View)
            // The item itself is the Glide model, with both the memory and disk caches off. When
            // the request delivers, its drawable is ignored; instead the item's own iconBitmap, if
            // present, is shown together with the title.
            Glide.with(itemView).load(mItem).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(object : ImageViewTarget<Drawable>(icon2View) {
                    override fun setResource(resource: Drawable?) {
                        if (mItem.iconBitmap != null) {
                            icon2View.setImageBitmap(mItem.iconBitmap)
                        }
                        nameView.text = mItem.title
                    }

                })
        } catch (e: Exception) {
            // do nothing
        }
        // The colour string is in #AARRGGBB form, so its first byte is alpha and the card
        // background is drawn translucent.
        cardGradientView.setColor(Color.parseColor("#59C1B6BC"))
        icon2View.visibility = View.VISIBLE
        icon1View.visibility = View.GONE
        cardGradientView.visibility = View.VISIBLE
        nameView.visibility = View.VISIBLE
    }

    companion object {
        private const val TAG = "AppItemHolder"
    }
}
