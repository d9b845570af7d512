/*
 * Builds items for the built-in default wallpaper, a set of four drawables tied to times of day.
 * The companion function assembles four parallel lists in the same order (morning, noon, dusk,
 * night), so index i of the start times, ids, drawable ids and colour pairs describes one period.
 * It then hands them to the constructor. The factory only stores these lists, and each build call
 * wraps them, with a fixed default thumbnail and the caller's listener, into a new DrawableItem.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlpersonalized.viewItem.item.DrawableItem
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.TimeUtils

class DrawableItemFactory(
    private val context: Context,
    private val itemImageStartTime: List<Long>,
    private val imageIds: List<String>,
    private val imageUrls: List<Int>,
    private val imageColors: List<Pair<Int, Int>>
) : PersonalizedThemeItemFactory {
    companion object {
        /**
         * Colours are resolved from the given context's resources and theme at call time, so the
         * factory keeps those int values even if the theme later changes.
         */
        fun getDrawableItemFactory(context: Context): DrawableItemFactory {
            // Start times are listed in ascending clock order and converted by TimeUtils; their
            // order must match the other three lists.
            var itemImageDrawableStartTs = listOf(
                TimeUtils.toDateLong("06:00:00"),
                TimeUtils.toDateLong("10:00:00"),
                TimeUtils.toDateLong("17:00:00"),
                TimeUtils.toDateLong("20:00:00")
            )
            val imageIds = listOf("morning", "noon", "dusk", "night")
            // Holds drawable resource ids rather than string URLs, which is why the constructor
            // takes List<Int> for imageUrls.
            val imageDrawableUrls = listOf(
                R.drawable.ml_main_bg_morning,
                R.drawable.ml_main_bg_noon,
                R.drawable.ml_main_bg_dusk,
                R.drawable.ml_main_bg_night
            )
            val imageColors = listOf(
                Pair(
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_morning_start),
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_morning_end)
                ),
                Pair(
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_noon_start),
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_noon_end)
                ),
                Pair(
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_dusk_start),
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_dusk_end)
                ),
                Pair(
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_night_start),
                    getColor(context, R.color.ml_main_color_bg_main_default_wallpaper_night_end)
                )
            )
            return DrawableItemFactory(
                context,
                itemImageDrawableStartTs,
                imageIds,
                imageDrawableUrls,
                imageColors
            )

        }

        /**
         * ResourcesCompat gives theme-aware colour lookup across API levels; an unknown id throws
         * Resources.NotFoundException.
         */
        private fun getColor(context: Context, id: Int): Int {
            return ResourcesCompat.getColor(context.resources, id, context.theme)
        }
    }
    /**
     * Each call creates a fresh item that shares the stored lists.
     */
    override fun build(onItemListener: PersonalizedThemeItemFactory.OnItemListener): PersonalizedThemeItem {
        return DrawableItem(
            context,
            onItemListener = onItemListener,
            thumbnail = R.drawable.ml_main_default_thumbnail,
            itemImageStartTime = itemImageStartTime,
            imageIds = imageIds,
            imageUrls = imageUrls,
            imageColors = imageColors,

        )
    }
}
