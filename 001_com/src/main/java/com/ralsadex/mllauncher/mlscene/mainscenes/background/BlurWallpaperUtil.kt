/*
 * Keeps an in-memory list of blurred background entries for the launcher's main scene, holding
 * either one static entry or four time-of-day entries, plus an index to the entry to show now.
 * init reads the chosen wallpaper id from shared preferences. It then builds entries from that
 * wallpaper's cached images, or falls back to four built-in entries with colours and drawables.
 * Each public path that replaces the list then sets the index, from the current hour for
 * time-of-day lists. computerNextTime reads the same list and index to give the delay until the
 * next entry starts. Raw ARGB pixel dumps under the app's files directory are written and read
 * back as bitmaps, and database inserts go through a DAO created when the object is first
 * accessed.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.background

import android.graphics.Bitmap
import android.util.Log
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.ColorUtils
import com.ralsadex.ff.component.utils.common.SPUtils
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb.BlurWallPaperDatabase
import com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb.BlurWallpaper
import com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb.BlurWallpaperDao
import com.ralsadex.mllauncher.mlpersonalized.cache.WallpaperImageFetcher
import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImage
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.Calendar

object BlurWallpaperUtil {
    private const val TAG = "BlurWallpaperUtil"
    /**
     * Joined directly to filesDir's path and then to a bitmap id, so the id becomes the file name
     * inside this directory.
     */
    private const val BITMAP_PIX_DIR_FILE_NAME = "/ml_wallpaper_pix/"
    /**
     * setCurrentWallpaper accepts only these image counts: one gives a static entry, four give one
     * entry per time slot.
     */
    private const val STATIC_WALLPAPER_NUMBER = 1
    private const val DYNAMIC_WALLPAPER_NUMBER = 4
    /**
     * Start hours of the four slots on the 24-hour clock. Hours 6–9 map to morning, 10–16 to noon,
     * 17–19 to dusk, and all other hours, including 0–5, to night.
     */
    private const val TIME_MORNING = 6
    private const val TIME_NOON = 10
    private const val TIME_DUSK = 17
    private const val TIME_NIGHT = 20
    private const val TYPE_MORNING = "morning"
    private const val TYPE_NOON = "noon"
    private const val TYPE_DUSK = "dusk"
    private const val TYPE_NIGHT = "night"
    private const val DEFAULT_DYNAMIC_WALLPAPER_ID = "default_dynamic_wallpaper_id"
    private const val TYPE_STATIC_WALLPAPER = 0
    private const val TYPE_DYNAMIC_WALLPAPER = 1
    /**
     * Position in mBlurWallpaperList. correctDynamicWallpaperIndex only yields 0 to 3, so dynamic
     * lists are expected to hold four entries in slot order.
     */
    private var mCurrentBlurWallpaperIndex = 0
    /**
     * Slot start hours in list order; setCurrentWallpaper gives entry i the start time of
     * mTimeList[i].
     */
    private val mTimeList = listOf(TIME_MORNING, TIME_NOON, TIME_DUSK, TIME_NIGHT)
    /**
     * Shared by every reader. Only getCurrentBlurWallpaper fills it lazily when empty;
     * getNextBlurWallpaper and computerNextTime index into it directly, so it must already be
     * filled.
     */
    private val mBlurWallpaperList = mutableListOf<BlurWallpaper>()
    /**
     * Wallpaper id last read from shared preferences by init.
     */
    private var mCurrentPaperId = ""

    /**
     * Built when the object is first accessed, so ContextUtil must already return a usable context
     * by then.
     */
    private val mBlurWallpaperDao: BlurWallpaperDao =
        BlurWallPaperDatabase.getInstance(ContextUtil.getContext()).blurBackgroundDao()

    private val mWallpaperImageFetcher = WallpaperImageFetcher(ContextUtil.getContext())

    /**
     * Builds a fresh noon-coloured entry each call and does not put it in the list. Going by the
     * argument order used in setCurrentWallpaper, its start time is 0, its type is static (0) and
     * its dynamic id is empty.
     */
    fun getDefaultBlurWallpaper(): BlurWallpaper{
        return BlurWallpaper("default", "", ContextUtil.getContext().getColor(R.color.ml_main_color_bg_main_scenes_noon), ContextUtil.getContext().getColor(R.color.ml_main_color_bg_main_scenes_noon_end), 0,0, "").apply {
            bitmapDrawableId = R.drawable.ml_main_bg_noon
        }
    }

    /**
     * An empty stored id goes straight to the built-in entries. Any other id goes to
     * setCurrentWallpaper, which can still fall back to them.
     */
    fun init() {
        val startTime = System.currentTimeMillis()
        mCurrentPaperId = SPUtils.getInstance("ml_wallpaper_sp").getString("ml_wallpaper_used_item")
        Logger.d(TAG, "init sCurrentPaperId: $mCurrentPaperId")
        if (mCurrentPaperId.isEmpty()) {
            setDefaultBlurWallpaper()
        } else {
            setCurrentWallpaper(mCurrentPaperId)
        }

        Logger.d(TAG, "init time: ${System.currentTimeMillis() - startTime}")
    }

    /**
     * Lazily runs init the first time the list is read while empty.
     */
    fun getCurrentBlurWallpaper(): BlurWallpaper {
        if (mBlurWallpaperList.size == 0) {
            init()
        }
        return mBlurWallpaperList[mCurrentBlurWallpaperIndex]
    }

    /**
     * Wraps around the list: with four entries and index 3, (3 + 1) % 4 = 0 gives the morning
     * entry, and a single entry returns itself.
     */
    fun getNextBlurWallpaper(): BlurWallpaper {
        return mBlurWallpaperList[(mCurrentBlurWallpaperIndex + 1) % mBlurWallpaperList.size]
    }

    /**
     * Returns milliseconds until the next entry's start time, or -1 when the current entry has an
     * empty dynamicWallpaperId.
     */
    fun computerNextTime(): Long {
        if ("" == mBlurWallpaperList[mCurrentBlurWallpaperIndex].dynamicWallpaperId) {
            return -1
        }
        val currentTime = System.currentTimeMillis()
        val nextBlurWallpaperTime =
            mBlurWallpaperList[(mCurrentBlurWallpaperIndex + 1) % mBlurWallpaperList.size]
        // Midnight today in the default time zone. Each entry's time is an offset from midnight,
        // so the noon entry's 36,000,000 ms makes nextTime 10:00 today.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        var nextTime = calendar.timeInMillis + nextBlurWallpaperTime.time

        Logger.d("removeDataTimeLong", "blurWallpaper.time ${nextBlurWallpaperTime.time}")
        Logger.d("removeDataTimeLong", "nextTime $nextTime")


        var delayTime = 0L
        // The next slot is still ahead today, for example at 08:00 with noon next, giving a delay
        // of about two hours.
        if (nextTime > currentTime) {
            delayTime = nextTime - System.currentTimeMillis()
        } else {
            // The next slot has already passed today, so the delay is the time left until 23:59:59
            // plus the next slot's offset. At 21:00 with morning next, that is about 2h59m59s plus
            // 6h.
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 0)
            val temp = calendar.timeInMillis - System.currentTimeMillis()
            Logger.d("removeDataTimeLong", "today delayTime $temp")
            delayTime = temp + nextBlurWallpaperTime.time
        }
        Logger.d("removeDataTimeLong", "delayTime $delayTime")
        return delayTime
    }

    /**
     * Builds one built-in entry with slot colours, a start time from the slot hour, and a drawable
     * resource id. Each one is dynamic and has DEFAULT_DYNAMIC_WALLPAPER_ID, so computerNextTime
     * schedules changes for it.
     */
    private fun createDefaultBlurWallpaper(type: String): BlurWallpaper {
        val blurWallpaper: BlurWallpaper

        // Unknown types fall back to the night wallpaper
        when (type) {
            TYPE_MORNING -> {
                // Start time is an offset from midnight: 6 × 60 × 60 × 1000 = 21,600,000 ms.
                blurWallpaper = BlurWallpaper(
                    TYPE_MORNING,
                    "",
                    startColor = ContextUtil.getContext().getColor(R.color.ml_main_color_bg_main_scenes_morning),
                    endColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_morning_end),
                    time = (TIME_MORNING * 60 * 60 * 1000).toLong(),
                    wallpaperType = TYPE_DYNAMIC_WALLPAPER,
                    dynamicWallpaperId = DEFAULT_DYNAMIC_WALLPAPER_ID
                )
            }

            TYPE_NOON -> {
                blurWallpaper = BlurWallpaper(
                    TYPE_NOON,
                    "",
                    startColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_noon),
                    endColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_noon_end),
                    time = (TIME_NOON * 60 * 60 * 1000).toLong(),
                    wallpaperType = TYPE_DYNAMIC_WALLPAPER,
                    dynamicWallpaperId = DEFAULT_DYNAMIC_WALLPAPER_ID
                )
            }

            TYPE_DUSK -> {
                blurWallpaper = BlurWallpaper(
                    TYPE_DUSK,
                    "",
                    startColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_dusk),
                    endColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_dusk_end),
                    time = (TIME_DUSK * 60 * 60 * 1000).toLong(),
                    wallpaperType = TYPE_DYNAMIC_WALLPAPER,
                    dynamicWallpaperId = DEFAULT_DYNAMIC_WALLPAPER_ID
                )
            }

            else -> {
                blurWallpaper = BlurWallpaper(
                    TYPE_NIGHT,
                    "",
                    startColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_night),
                    endColor = ContextUtil.getContext()
                        .getColor(R.color.ml_main_color_bg_main_scenes_night_end),
                    time = (TIME_NIGHT * 60 * 60 * 1000).toLong(),
                    wallpaperType = TYPE_DYNAMIC_WALLPAPER,
                    dynamicWallpaperId = DEFAULT_DYNAMIC_WALLPAPER_ID
                )
            }
        }
        // Chosen by a separate when with the same fallback, so an unknown type gets the night
        // drawable as well as the night colours.
        val resId = when (type) {
            TYPE_MORNING -> {
                R.drawable.ml_main_bg_morning
            }

            TYPE_NOON -> {
                R.drawable.ml_main_bg_noon
            }

            TYPE_DUSK -> {
                R.drawable.ml_main_bg_dusk
            }

            else -> {
                R.drawable.ml_main_bg_night
            }
        }

        blurWallpaper.bitmapDrawableId = resId

        return blurWallpaper
    }

    /**
     * An entry with an empty dynamic id is kept alone when its bitmap loads. Otherwise every DB
     * row with that dynamic id is loaded, including when an empty-id entry's bitmap failed, which
     * queries with the empty id. Results are appended without clearing the list or setting the
     * index.
     */
    private fun setDbBlurWallpaper(blurWallpaper: BlurWallpaper) {
        val resBlurWallpaperList = mutableListOf<BlurWallpaper>()
        if (blurWallpaper.dynamicWallpaperId.isEmpty() && setBlurWallpaperBitmap(blurWallpaper)) {
            resBlurWallpaperList.add(blurWallpaper)
        } else {
            val blurWallpaperList =
                getBlurWallpaperListFromDb(blurWallpaper.dynamicWallpaperId)


            blurWallpaperList?.let { dbBlurWallpaperList ->
                for (dbBlurWallpaper in dbBlurWallpaperList) {
                    if (setBlurWallpaperBitmap(dbBlurWallpaper)) {
                        resBlurWallpaperList.add(dbBlurWallpaper)
                    } else {
                        // Stops at the first row whose bitmap fails and keeps none of the rows
                        // read so far, so a partial set is never added.
                        resBlurWallpaperList.clear()
                        break
                    }
                }
            }
        }

        mBlurWallpaperList.addAll(resBlurWallpaperList)
    }

    /**
     * Adds the entries in morning, noon, dusk, night order so that the hour-based index from
     * correctDynamicWallpaperIndex matches list positions.
     */
    private fun setDefaultBlurWallpaper() {
        Logger.d(TAG, "setDefaultBlurWallpaper")
        val morningBlurWallpaper = createDefaultBlurWallpaper(TYPE_MORNING);
        val noonBlurWallpaper = createDefaultBlurWallpaper(TYPE_NOON);
        val duskBlurWallpaper = createDefaultBlurWallpaper(TYPE_DUSK);
        val nightBlurWallpaper = createDefaultBlurWallpaper(TYPE_NIGHT);

        // The four entries are created before the clear, so the list is only replaced once they
        // exist.
        mBlurWallpaperList.clear()
        mBlurWallpaperList.add(morningBlurWallpaper)
        mBlurWallpaperList.add(noonBlurWallpaper)
        mBlurWallpaperList.add(duskBlurWallpaper)
        mBlurWallpaperList.add(nightBlurWallpaper)
        correctDynamicWallpaperIndex()
    }

    /**
     * Only the first entry's type is checked. A static list gets index 0; otherwise the current
     * hour picks the slot, for example 18:30 gives hour 18, within 17–19, so index 2, and 03:00
     * gives index 3.
     */
    fun correctDynamicWallpaperIndex() {
        Logger.d(TAG, "sBlurWallpaperList.size:${mBlurWallpaperList.size}")
        Logger.d(TAG, "type:${mBlurWallpaperList[0].wallpaperType}")
        if (mBlurWallpaperList[0].wallpaperType == TYPE_STATIC_WALLPAPER) {
            mCurrentBlurWallpaperIndex = 0
        } else {
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = System.currentTimeMillis()
            Logger.d(TAG, "calendar.timeInMillis: ${calendar.timeInMillis}")
            val hourOfDay: Int = calendar.get(Calendar.HOUR_OF_DAY)
            mCurrentBlurWallpaperIndex = if (TIME_MORNING <= hourOfDay && hourOfDay < TIME_NOON) {
                0
            } else if (TIME_NOON <= hourOfDay && hourOfDay < TIME_DUSK) {
                1
            } else if (TIME_DUSK <= hourOfDay && hourOfDay < TIME_NIGHT) {
                2
            } else {
                3
            }
            Logger.d(TAG, "mCurrentBlurWallpaperIndex: $mCurrentBlurWallpaperIndex")
        }
    }

    /**
     * Accepts a fetched wallpaper only when it has one or four images and every cachePath exists
     * on disk. The loop does not stop early, so each missing file is logged. An exception while
     * checking paths, a wrong count, or a null or empty fetch result leads to the built-in
     * entries.
     */
    fun setCurrentWallpaper(wallpaperId: String) {
        var wallpaperImage: WallpaperImage? = null
        // "-100" always falls back to the built-in default wallpapers
        if ("-100" != wallpaperId) {
            wallpaperImage = mWallpaperImageFetcher.fetch(wallpaperId)
        }

        if (wallpaperImage != null && wallpaperImage.imageDisplay.isNotEmpty()) {
            val total = wallpaperImage.imageDisplay.size
            Logger.d(TAG, "total: $total")
            var isWallpaperCorrect = false
            if (total == STATIC_WALLPAPER_NUMBER || total == DYNAMIC_WALLPAPER_NUMBER) {
                isWallpaperCorrect = true
                try {
                    for (wallpaper in wallpaperImage.imageDisplay) {
                        val file = File(wallpaper.cachePath)
                        if (!file.exists()) {
                            Logger.d(TAG, "error: wallpaper file not exist,path: ${wallpaper.cachePath}")
                            isWallpaperCorrect = false
                        }
                    }
                } catch (e: Exception) {
                    Logger.d(TAG, "路径有误：e: $e")
                    isWallpaperCorrect = false
                }
            } else {
                Logger.d(TAG, "error: wallpaper count not $STATIC_WALLPAPER_NUMBER or $DYNAMIC_WALLPAPER_NUMBER")
                isWallpaperCorrect = false
            }

            if (isWallpaperCorrect) {
                // Each entry uses the wallpaper id as both id and dynamicWallpaperId, so
                // computerNextTime does not return -1 for these entries, even a single static one.
                // Start time comes from the position: i = 2 gives 17 × 3,600,000 = 61,200,000 ms.
                mBlurWallpaperList.clear()
                Logger.d(TAG, "setCurrentWallpaper itemId: $wallpaperId}")
                for (i in 0 until wallpaperImage.imageDisplay.size) {
                    val imageDisplay = wallpaperImage.imageDisplay[i]
                    Logger.d(TAG, "setCurrentWallpaper startColor: ${ColorUtils.int2ArgbString(imageDisplay.startColor)}")
                    Logger.d(TAG, "setCurrentWallpaper startColor: ${ColorUtils.int2ArgbString(imageDisplay.endColor)}")

                    mBlurWallpaperList.add(
                        BlurWallpaper(
                            wallpaperId,
                            imageDisplay.cachePath,
                            imageDisplay.startColor,
                            imageDisplay.endColor,
                            (mTimeList[i] * 60 * 60 * 1000).toLong(),
                            if (total == 1) TYPE_STATIC_WALLPAPER else TYPE_DYNAMIC_WALLPAPER,
                            wallpaperId
                        )
                    )
                }
                correctDynamicWallpaperIndex()
            } else {
                setDefaultBlurWallpaper()
            }

        } else {
            setDefaultBlurWallpaper()
        }
    }

    /**
     * Replaces the list with the caller's entries. A single entry gets index 0 without its type
     * being checked; any other size goes through correctDynamicWallpaperIndex, which throws on an
     * empty list because it reads index 0.
     */
    fun setCurrentBlurWallpaper(blurWallpaperList: List<BlurWallpaper>) {
        mBlurWallpaperList.clear()
        mBlurWallpaperList.addAll(blurWallpaperList)
        if(blurWallpaperList.size != STATIC_WALLPAPER_NUMBER){
            correctDynamicWallpaperIndex()
        }else{
            mCurrentBlurWallpaperIndex = 0
        }

        val currentBlurWallpaper = blurWallpaperList[mCurrentBlurWallpaperIndex]
    }

    /**
     * Passes the entry to PreprocessWallpaperUtil and returns nothing itself.
     */
    suspend fun getPreprocessWallpaper(blurWallpaper: BlurWallpaper) {
        PreprocessWallpaperUtil.preprocessWallpaper(blurWallpaper)
    }

    /**
     * Returns the stored row with its bitmap field filled. If the pixel file cannot be read, the
     * row is still returned with a null bitmap.
     */
    private fun getBlurWallpaperFromDb(id: String): BlurWallpaper? {
        val blurWallpaper = mBlurWallpaperDao.queryWallpaper(id)
        if (null != blurWallpaper) {
            setBlurWallpaperBitmap(blurWallpaper)
        }
        return blurWallpaper
    }

    private fun getBlurWallpaperListFromDb(dynamicWallpaperId: String): List<BlurWallpaper>? {
        return mBlurWallpaperDao.queryDynamicWallpaper(dynamicWallpaperId)
    }

    /**
     * Loads the pixel dump named by the entry's id at a fixed 2112 × 1080 size. It always
     * overwrites the bitmap field, even with null, and reports whether a bitmap was produced.
     */
    private fun setBlurWallpaperBitmap(blurWallpaper: BlurWallpaper): Boolean {
        var isSetWallpaper = true
        val compressBitmap =
            getBitmapFromCurrent(blurWallpaper.id, 2112, 1080)
        if (null == compressBitmap) {
            isSetWallpaper = false
        }
        blurWallpaper.bitmap = compressBitmap
        return isSetWallpaper
    }

    /**
     * Writes the ints big-endian (ByteBuffer's default order) to
     * filesDir/ml_wallpaper_pix/<bitmapId> and returns that path, or an empty string if anything
     * throws. A 2112 × 1080 image is 2,280,960 ints, or 9,123,840 bytes. "rw" mode does not
     * truncate, so an older, longer file keeps its trailing bytes.
     */
    fun saveBitmapIntoCurrent(bitmapId: String, bitmapPixArray: IntArray): String {
        val startTime = System.currentTimeMillis()
        val context = ContextUtil.getContext()
        var bitmapSavePath = ""
        try {
            val dir = File(context.filesDir.path + BITMAP_PIX_DIR_FILE_NAME)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val randomAccessFile =
                RandomAccessFile(context.filesDir.path + BITMAP_PIX_DIR_FILE_NAME + bitmapId, "rw")
            val fileChannel: FileChannel = randomAccessFile.channel

            // Raw ARGB pixels are stored as 4-byte ints
            val byteBuffer = ByteBuffer.allocate(bitmapPixArray.size * 4)

            byteBuffer.clear()
            // Writing through the int view leaves the byte buffer's position at 0, so the whole
            // buffer is written by the next call.
            byteBuffer.asIntBuffer().put(bitmapPixArray)
            try {
                fileChannel.write(byteBuffer)
            } finally {
                fileChannel.close()
            }

            byteBuffer.rewind()
            bitmapSavePath = context.filesDir.path + BITMAP_PIX_DIR_FILE_NAME + bitmapId
            Log.d(
                "PWallpaperUtil",
                "saveBitmapIntoCurrent bitmapId: " + bitmapId + "   Time: " + (System.currentTimeMillis() - startTime)
            )
        } catch (e: Exception) {
            Log.d("PWallpaperUtil", "saveBitmapIntoCurrent error: $e")
        }

        return bitmapSavePath
    }

    /**
     * Reads width × height ints from the start of the file and builds an ARGB_8888 bitmap. The
     * dimensions must match the ones used when saving, because the ints are laid out row by row. A
     * missing file throws and yields null, and a short file leaves the remaining pixels zero.
     */
    private fun getBitmapFromCurrent(bitmapId: String, width: Int, height: Int): Bitmap? {
        val startTime = System.currentTimeMillis()
        val context = ContextUtil.getContext()
        var bitmap: Bitmap? = null
        try {
            val intArray = IntArray(width * height)
            val randomAccessFile =
                RandomAccessFile(context.filesDir.path + BITMAP_PIX_DIR_FILE_NAME + bitmapId, "r")
            val fileChannel: FileChannel = randomAccessFile.channel

            val byteBuffer = ByteBuffer.allocate(intArray.size * 4)

            byteBuffer.clear()
            try {
                fileChannel.read(byteBuffer)
            } finally {
                fileChannel.close()
            }
            // read advanced the position past the bytes read; rewinding lets the int view start at
            // the first pixel.
            byteBuffer.rewind()
            byteBuffer.asIntBuffer().get(intArray)
            bitmap = Bitmap.createBitmap(intArray, width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            Log.d("PWallpaperUtil", "getBitmapFromCurrent error: $e")
        }

        Log.d(
            "PWallpaperUtil",
            "getBitmapFromCurrent bitmapId: " + bitmapId + "   Time: " + (System.currentTimeMillis() - startTime)
        )
        return bitmap
    }

    /**
     * Suspends while the DAO inserts one entry and returns the Long it produces.
     */
    suspend fun insertBlurWallpaperIntoDb(blurWallpaper: BlurWallpaper): Long {
        return mBlurWallpaperDao.insert(blurWallpaper)
    }

    /**
     * Same as the single insert, but for a list, returning one Long per entry as the DAO gives
     * them.
     */
    suspend fun insertBlurWallpaperListIntoDb(blurWallpaperList: List<BlurWallpaper>): List<Long> {
        return mBlurWallpaperDao.insert(blurWallpaperList)
    }
}
