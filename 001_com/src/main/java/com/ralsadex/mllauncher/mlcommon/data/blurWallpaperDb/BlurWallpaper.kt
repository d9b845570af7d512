/*
 * Row type for the blurred-wallpaper table, keyed by id; the seven constructor fields are stored
 * as columns, while the bitmap and drawable id live only in memory.
 */
package com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb

import android.graphics.Bitmap
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "ml_blur_wallpaper")
data class BlurWallpaper(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "bitmap_url") var bitmapUrl: String,
    @ColumnInfo(name = "start_color") var startColor: Int,
    @ColumnInfo(name = "end_color") var endColor: Int,
    @ColumnInfo(name = "time") val time: Long,
    @ColumnInfo(name = "wallpaperType") val wallpaperType: Int,
    @ColumnInfo(name = "dynamicWallpaperId") val dynamicWallpaperId: String
){
    /**
     * Room skips these, so a row read back from the DAO holds a null bitmap and a drawable id of
     * -1 until code sets them.
     */
    @Ignore
    var bitmap: Bitmap? = null

    @Ignore
    var bitmapDrawableId: Int = -1
}
