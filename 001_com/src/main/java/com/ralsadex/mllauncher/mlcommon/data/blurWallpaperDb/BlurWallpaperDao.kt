/*
 * Room access methods for the blurred-wallpaper table: single and batch upserts, lookups by id or
 * by dynamic wallpaper id, and deletes.
 */
package com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface BlurWallpaperDao {
    /**
     * REPLACE means inserting a row whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: BlurWallpaper): Long

    /**
     * Returns the inserted row ids in the same order as the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: List<BlurWallpaper>): List<Long>

    @Query("SELECT * FROM ml_blur_wallpaper WHERE dynamicWallpaperId = :dynamicWallpaperId")
    fun queryDynamicWallpaper(dynamicWallpaperId: String): List<BlurWallpaper>

    @Query("SELECT * FROM ml_blur_wallpaper WHERE id = :id")
    fun queryWallpaper(id: String): BlurWallpaper

    @Delete
    fun delete(info: BlurWallpaper)

    @Query("DELETE FROM ml_blur_wallpaper")
    fun deleteAll()
}
