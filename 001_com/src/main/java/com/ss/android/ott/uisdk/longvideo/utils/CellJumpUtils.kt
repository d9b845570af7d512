/*
 * Turns a click on a long-video block cell into a deep-link launch. jump picks a handler by cell
 * type. Each handler builds the URI from one of three sources, in this order: the block's "more"
 * slot, the cell's own open URL, or a detail URL built from ids. The handler then reports a
 * category_cell_click event, starts the activity, and logs a launch. Any exception along that path
 * goes to tryOpenOrInstallXSG, which tries a fixed feed link and, failing that, the fallback
 * launcher.
 */
package com.ss.android.ott.uisdk.longvideo.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.bytedance.common.utility.Logger
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.bean.Album
import com.ss.android.ott.uisdk.bean.Block
import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.bean.Episode
import com.ss.android.ott.uisdk.bean.ImageCell
import com.ss.android.ott.uisdk.bean.LVideoCell
import com.ss.android.ott.uisdk.bean.ShortVideoCell
import com.ss.android.ott.uisdk.longvideo.base.item.ItemPresenter
import com.ss.android.ott.uisdk.video.VideoEventLogger
import kotlin.jvm.JvmStatic

object CellJumpUtils {
    @JvmStatic
    fun jump(cellRef: CellRef?, item: LVideoCell?, context: Context?, itemPresenter: ItemPresenter?){
        // If any argument is null, the method returns silently, so nothing is launched or
        // reported.
        if (cellRef == null || item == null || context == null){
            return
        }
        // The helpers read block.cells[rank - 1], so rank is treated as 1-based: rank 1 selects
        // the first cell.
        val rank = item.rankInBlock
        // Types 27, 4, 2 and 1 map to the image, short video, episode and album handlers. Any
        // other cell_type does nothing.
        when (item.cell_type){
            27 ->
                jumpToImage(item.image_cell, cellRef.block,rank, context)

            4 ->
                jumpToShortVideo(item.shortVideoCell, cellRef.block,rank, context)

            2 ->
                jumpToEpisode(item.episode, cellRef.block,rank, context)

            1 ->
                jumpToAlbum(item.album, cellRef.block,rank, context)
        }
    }

    private fun jumpToAlbum(album: Album, block: Block,rank:Int, context: Context) {
        val intent = Intent()
        try {
            val pos = rank - 1
            var jumpScheme = ""
            // The block's slot is checked first, so a "more" slot wins over the album's own
            // open_url.
            if (block.cells[pos].isMore) {
                jumpScheme = block.cells[pos].moreOpenUrl
                jumpScheme = buildOpenUrl(jumpScheme, "uisdk_block", "snssdk1840")
                intent.data = Uri.parse(jumpScheme)
                Logger.d("CellJumpUtils", "albumElementJump:$jumpScheme")
                reportClick(block, block.cells[pos].moreText ?: "", rank)
            }else if (album.open_url != null) {
                jumpScheme = album.open_url
                jumpScheme = buildOpenUrl(jumpScheme, "uisdk_block", "snssdk1840")
                intent.data = Uri.parse(jumpScheme)
                Logger.d("CellJumpUtils", "albumElementJump:$jumpScheme")
                reportClick(block, album.title ?: "", rank)
            } else {
                    jumpScheme = ("snssdk1840://detail/enter_detail?album_id=" + album.album_id
                            + "&enter_from=uisdk_block")
                intent.data = Uri.parse(jumpScheme)
                Logger.d("CellJumpUtils", "albumElementJump:$jumpScheme")
                reportClick(block, album.title ?: "", rank)
            }
            // The launch event is logged only if startActivity returns without throwing.
            context.startActivity(intent)
            VideoEventLogger.logApkEvoke("uisdk_block", "launch")
        } catch (e : Exception) {
            tryOpenOrInstallXSG(context, intent, "uisdk_block")
        }
    }

    private fun jumpToEpisode(episode: Episode, block: Block,rank:Int, context: Context) {
        val intent = Intent()
        try {
            var jumpScheme = ""
            val pos = rank - 1
            if (block.cells[pos].isMore) {
                jumpScheme = block.cells[pos].moreOpenUrl
                jumpScheme = buildOpenUrl(jumpScheme, "uisdk_block", "snssdk1840")
                intent.setData(Uri.parse(jumpScheme));
                Logger.d("CellJumpUtils", "episodeElementJump:$jumpScheme")
                reportClick(block, block.cells[pos].moreText ?: "", rank)
            } else if (episode.open_url != null){
                jumpScheme = episode.open_url
                jumpScheme = buildOpenUrl(jumpScheme, "uisdk_block", "snssdk1840")
                intent.setData(Uri.parse(jumpScheme));
                Logger.d("CellJumpUtils", "episodeElementJump:$jumpScheme")
                reportClick(block, episode.title ?: "", rank)
            }else {
               val build = StringBuilder();
                build.append("snssdk1840://detail/enter_detail?")
                // An album_id of 0 omits the album. For example, album 5 with episode 9 gives
                // album_id=5&episode_id=9, while album 0 with episode 9 gives only episode_id=9.
                if (episode.album_id != 0L){
                    build.append("album_id=" + episode.album_id)
                    build.append("&episode_id=" + episode.episode_id)
                }else{
                    build.append("episode_id=" + episode.episode_id)
                }
                build.append("&enter_from=uisdk_block")
                intent.setData(Uri.parse(build.toString()))
                Logger.d("CellJumpUtils", "episodeElementJump:$build")
                reportClick(block, episode.title ?: "", rank)
            }
            context.startActivity(intent)
            VideoEventLogger.logApkEvoke("uisdk_block", "launch")
        }catch (e: java.lang.Exception){
            tryOpenOrInstallXSG(context, intent, "uisdk_block")
        }
    }

    private fun jumpToShortVideo(cell: ShortVideoCell, block: Block,rank:Int, context: Context) {
         // When openUrl is null, nothing happens at all, even if the block slot is a "more" slot
         // with its own URL.
         cell.openUrl?.let {
            val intent = Intent()
            try {
                val pos = rank - 1
                val jumpScheme: String
                if(block.cells[pos].isMore){
                    jumpScheme =
                        buildOpenUrl(block.cells[pos].moreOpenUrl, "uisdk_block", "snssdk1840")
                    reportClick(block, block.cells[pos].moreText ?: "", rank)

                }else {
                    jumpScheme = buildOpenUrl(it, "uisdk_block", "snssdk1840")
                    reportClick(block, cell.title ?: "", rank)
                }
                intent.setData(Uri.parse(jumpScheme))
                Logger.d("CellJumpUtils", "shortVideoElementJump:$jumpScheme")
                context.startActivity(intent)
                VideoEventLogger.logApkEvoke("uisdk_block", "launch")
            }catch (e: Exception){
               tryOpenOrInstallXSG(context, intent, "uisdk_block")
            }
        }
    }

    private fun jumpToImage(cell: ImageCell, block: Block,rank:Int, context: Context) {
        // As with short video, a null openUrl skips the click entirely, including the "more" slot
        // and the report.
        if (cell.openUrl != null){
            val intent = Intent()
            try {
                val pos = rank - 1
                val jumpScheme: String
                if(block.cells[pos].isMore){
                    jumpScheme =
                        buildOpenUrl(block.cells[pos].moreOpenUrl, "uisdk_block", "snssdk1840")
                    reportClick(block, block.cells[pos].moreText ?: "", rank)
                }else{
                    jumpScheme = buildOpenUrl(cell.openUrl, "uisdk_block", "snssdk1840")
                    reportClick(block, cell.title ?: "", rank)
                }
                intent.data = Uri.parse(jumpScheme)
                Logger.d("CellJumpUtils", "tvImageElementJump:$jumpScheme")

                context.startActivity(intent)
                VideoEventLogger.logApkEvoke("uisdk_block", "launch")
            }catch (e: java.lang.Exception){
                tryOpenOrInstallXSG(context, intent, "uisdk_block")
            }
        }
    }

    // Opens the app's feed directly; if that fails, hands the intent to the fallback launcher (download)
    private fun tryOpenOrInstallXSG(context: Context, intent: Intent?, enterFrom: String?) {
        var intent: Intent? = intent
        android.util.Log.d("CellJumpUtils", "tryOpenOrInstallXSG:")
        val intentTv = Intent()
        try {
            // The target scheme is fixed and does not depend on the clicked cell.
            intentTv.action = Intent.ACTION_VIEW
            val scheme =
                "snssdk1840://home/play_video?group_id=6995918055956021797&" +
                        "category_id=xg_tv_feed&" +
                        "enter_from=uisdk_block"
            intentTv.data = Uri.parse(scheme)
            context.startActivity(intentTv)
            Logger.d(
                "CellJumpUtils",
                "tryOpenOrInstallXSG:" + intentTv.getData()?.path
            )
            VideoEventLogger.logApkEvoke(enterFrom, "launch")
        } catch (e1: Exception) {
            // The caller's intent is used only after the direct launch fails. If the caller passed
            // null, the direct feed intent is handed on instead.
            if (intent == null) intent = intentTv
            ActionFallbackLauncher.launchOrDownload(context, intent, enterFrom)
            // The download event is logged right after launchOrDownload is called.
            VideoEventLogger.logApkEvoke(enterFrom, "download")
        }
    }

    /**
     * The block style and id are sent as strings. The rank is sent as received (1-based), and a
     * null cellName becomes an empty string.
     */
    private fun reportClick(block: Block, cellName:String?,rank:Int) {
       AppLogCompat.onEventV3(
           "category_cell_click",
           "block_name", block.name,
           "block_style", block.style.toString(),
           "cell_name", cellName ?: "",
           "block_id", block.id.toString(),
           "rank_in_block", rank.toString()
       )
    }

    @JvmStatic
    fun buildOpenUrl(openUrl: String, enterFrom: String, newScheme: String?): String {
        //替换enter_from字段
        var retOpenUrl = replaceQueryParam(openUrl, "enter_from", enterFrom)
        //如果需要修改schema
        if (newScheme != null) {
            // String.replaceFirst with string arguments is a literal match. It replaces the first
            // "sslocal" anywhere in the URL, not only a leading scheme, and leaves a URL without
            // it unchanged.
            retOpenUrl = retOpenUrl.replaceFirst("sslocal", newScheme)
        }
        return retOpenUrl
    }

    /**
     * replace a certain query param
     *
     * @param url the target url
     * @param key query name
     * @param newValue query new value
     * @return replaced url string
     */
    @JvmStatic
    fun replaceQueryParam(url: String, key: String, newValue: String): String {
        var url: String = url
        // An empty url or empty key returns the url unchanged.
        if (url.length > 0 && key.length > 0) {
            // The lookbehind anchors the match to a parameter boundary, so a longer name that
            // merely ends in the key, such as xenter_from=, is left alone.
            val p = "(?<=^|[?&])($key=[^&]*)"
            // Rewrites every key=value parameter that starts the url or follows ? or &. For
            // example, key enter_from and value uisdk_block turn x?enter_from=feed&b=1 into
            // x?enter_from=uisdk_block&b=1. If the key is absent, nothing is appended.
            url = url.replace(p.toRegex(), key + "=" + newValue)
        }
        return url
    }
}
