/*
 * Supplies the control panel's block list from three sources: built-in defaults chosen by mode
 * name, a cached JSON file, and a server POST. Reading the file records its status bar id and
 * publish time, which the server request then sends, so a file read done first lets the request
 * carry the stored version. Once a file or server load yields a non-empty list, later calls return
 * that same in-memory list without loading again. A server reply that yields blocks and differs
 * from the file text is written to a temp file, then renamed over the cache file.
 */
package com.ralsadex.cyberui.status.controlpanel.mvvm.source

import android.text.TextUtils
import com.ralsadex.cyber.common.sysprop.PlatformInfo
import com.ralsadex.cyberui.middleware.base.data.Const
import com.ralsadex.cyberui.middleware.util.FileUtils
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBean
import com.ralsadex.cyberui.status.controlpanel.data.entity.PanelBlockBean
import com.ralsadex.ff.component.httpext.old.HttpUtils
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PanelRepository {

    /**
     * Returned by reference, so every caller gets this same list object rather than a copy.
     */
    private val mPanelBlockListFromFile = ArrayList<PanelBlockBean>()
    /**
     * Filled only by decodeAndSaveJson and cleared before each refill, so a reply with no blocks
     * leaves it empty and the next getServerPanelList call asks the server again.
     */
    private val mPanelBlockListFromServer = ArrayList<PanelBlockBean>()

    private val mPanelFilePath: String by lazy {
        "${Const.LocalRes.DIR_JSON}PanelBean.json"
    }

    /**
     * Raw text of the last file read, or null before any read; decodeAndSaveJson compares server
     * bodies with it to skip rewriting identical content.
     */
    private var mPanelStringFromFile: String? = null
    /**
     * Both stay 0 until a file read parses a bean, and both are sent as request parameters.
     */
    private var mStatusBarId = 0
    private var mPublishTime = 0L

    companion object {
        private const val TAG = "PanelRepository"
        private const val MAX_RETRY_COUNT = 3
        private const val KEY_DNUM = "dnum"
        private const val KEY_MAC = "mac"
        private const val KEY_TYPE = "type"
        private const val KEY_FLAG = "flag"
        private const val KEY_CLIENT_TYPE = "client_type"
        private const val KEY_SYS_VERSION = "sys_version"
        private const val KEY_APP_VERSION = "app_version"
        private const val KEY_LANGUAGE = "language"
        private const val KEY_RESOLUTION = "resolution"
        private const val KEY_LAUNCHER_ID = "launcher_id"
        private const val KEY_STATUS_BAR_ID = "statusbar_id"
        private const val KEY_TIME_STAMP = "publish_time"
        private const val VALUE_TYPE_ID = "1"
        private const val VALUE_FLAG = "1"
    }

    /**
     * 获取默认的工具列表
     *
     * @param modeName mode名字
     * @param coroutineDispatcher CoroutineDispatcher
     * @return 工具列表
     */
    suspend fun getDefaultPanelList(
        modeName: String?,
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
    )= withContext(coroutineDispatcher) {
        Logger.i(TAG, "getDefaultPanelList:$modeName")
        // Any other value, null included, falls to the normal data set.
        when (modeName) {
            "music_mode" -> PanelDefaultSource.createMusicData()
            "mini" -> PanelDefaultSource.createMiniData()
            "child" -> PanelDefaultSource.createChildData()
            else ->  PanelDefaultSource.createNormalData()
        }
    }

    /**
     * 从本地读取工具列表数据
     *
     * @param coroutineDispatcher CoroutineDispatcher
     * @return 工具列表
     */
    suspend fun getFilePanelList(
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): List<PanelBlockBean> {
        // An empty cache, from a missing file or from JSON with no blocks, makes the next call
        // read the file again.
        return if (mPanelBlockListFromFile.isNotEmpty()) {
            Logger.i(TAG, "getFilePanelList: file already load")
            mPanelBlockListFromFile
        } else withContext(coroutineDispatcher) {
            try {
                mPanelStringFromFile = FileUtils.file2String(mPanelFilePath)
                Logger.i(TAG, "getFilePanelList jsonStr = ${mPanelStringFromFile}")
                var panelBean: PanelBean? = null
                // Empty text skips parsing entirely, so the id and publish time keep their earlier
                // values; a bean that fails to parse still clears the list.
                if (!TextUtils.isEmpty(mPanelStringFromFile)) {
                    panelBean =
                        GsonFormatUtil.getResultFromJsonString(mPanelStringFromFile, PanelBean::class.java)
                    if (panelBean != null) {
                        mStatusBarId = panelBean.id
                        mPublishTime = panelBean.publishTime
                    }
                    mPanelBlockListFromFile.clear()
                    mPanelBlockListFromFile.addAll(loadListDataFromPanelBean(panelBean))
                }
            } catch (e: Exception) {
                // Errors are only logged; the method then returns whatever the list holds, which
                // may be empty.
                Logger.e(TAG, "getFilePanelList getFilePanelList:${Logger.getStackTraceString(e)}")
            }
            Logger.i(TAG, "getFilePanelList getFilePanelList:${mPanelBlockListFromFile.size}")
            return@withContext mPanelBlockListFromFile
        }
    }

    /**
     * 从云端获取工具列表，如果有更新则保存到本地
     *
     * @param coroutineDispatcher CoroutineDispatcher
     * @return 工具列表
     */
    suspend fun getServerPanelList(
        coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    ): List<PanelBlockBean> {
        if (mPanelBlockListFromServer.isNotEmpty()) {
            Logger.i(TAG, "getServerPanelList panel block list from server is loaded")
            return mPanelBlockListFromServer
        }
        return withContext(coroutineDispatcher) {
            val map = HashMap<String, String>()
            val platformInfo = PlatformInfo.getInstance()
            map[KEY_DNUM] = platformInfo.dnum
            map[KEY_MAC] = platformInfo.mac
            map[KEY_CLIENT_TYPE] = platformInfo.client_type
            map[KEY_SYS_VERSION] = platformInfo.sys_version
            map[KEY_APP_VERSION] = platformInfo.app_version
            map[KEY_LANGUAGE] = platformInfo.language
            map[KEY_RESOLUTION] = platformInfo.resolution
            map[KEY_LAUNCHER_ID] = platformInfo.launcher_id
            // If no file read has set them, both values go out as "0".
            map[KEY_STATUS_BAR_ID] = mStatusBarId.toString()
            map[KEY_TIME_STAMP] = mPublishTime.toString()
            map[KEY_TYPE] = VALUE_TYPE_ID
            map[KEY_FLAG] = VALUE_FLAG

            // The check uses i before the increment, so with MAX_RETRY_COUNT 3 it passes for i =
            // 0, 1 and 2 and the body runs three times.
            var i = 0
            while (i++ < MAX_RETRY_COUNT) {
                try {
                    val result = HttpUtils.postHttpSync(map, Const.ServerUrl.GET_PANEL_URL, null)
                    val decodeAndSaveResult = decodeAndSaveJson(result)
                    Logger.i(TAG, "getServerPanelList decodeAndSaveResult: $decodeAndSaveResult")
                    if (decodeAndSaveResult) {
                        break
                    }

                    // Reached only when decoding fails without throwing, and also after the last
                    // attempt; a thrown exception skips this wait, so the next attempt starts at
                    // once.
                    delay(5000)
                } catch (e: Exception) {
                    // Rethrown so that cancellation, including one raised inside delay, ends the
                    // coroutine instead of being logged and retried.
                    if (e is CancellationException) throw e
                    Logger.e(
                        TAG,
                        "getServerPanelList getServerPanelList:${Logger.getStackTraceString(e)}"
                    )
                }
            }
            // If every attempt fails, this can still be a non-empty list when parsing succeeded
            // but saving the file failed.
            return@withContext mPanelBlockListFromServer
        }
    }

    /**
     * Returns true only when the body yields at least one block and either matches the file text
     * or is saved to the cache path; the server list is filled even when saving fails.
     */
    private fun decodeAndSaveJson(rawJson: String?): Boolean {
        if (TextUtils.isEmpty(rawJson)) {
            Logger.w(TAG, "decodeAndSaveJson: json is empty")
            return false
        }
        try {
            var json: String = rawJson!!
            // Drops a leading byte order mark (U+FEFF) so the parser starts at the JSON text
            // itself.
            if (json.startsWith("\uFEFF")) {
                json = rawJson.substring(1)
            }

            val panelBean = GsonFormatUtil.getResultFromJsonString(json, PanelBean::class.java)
            mPanelBlockListFromServer.clear()
            mPanelBlockListFromServer.addAll(loadListDataFromPanelBean(panelBean))
            if (mPanelBlockListFromServer.isNotEmpty()) {
                // Writes only when the body differs from the last text read from the file. An
                // identical body needs no write and counts as loaded.
                if (TextUtils.equals(json, mPanelStringFromFile)) {
                    return true
                }
                if (panelBean != null && !TextUtils.equals(json, mPanelStringFromFile)) {
                    // The body is written to a separate temp file and then renamed onto the cache
                    // path, so an interrupted write stays in the temp file and does not replace
                    // the cache.
                    val tempPath = Const.LocalRes.DIR_JSON + "tmpPanelBean.json"
                    val tempFile = File(tempPath)
                    if (tempFile.exists()) {
                        FileUtils.deleteFile(tempFile)
                    }
                    // A false result here skips the write and leads to the final return false.
                    val newFile = tempFile.createNewFile()
                    Logger.i(TAG, "decodeAndSaveJson: create temp file success:$newFile")
                    if (newFile && FileUtils.writeToFile(tempFile, json)) {
                        Logger.i(TAG, "decodeAndSaveJson: save panel json to temp file success")
                        // The rename result is the method's result; mPanelStringFromFile is not
                        // updated here.
                        return tempFile.renameTo(File(mPanelFilePath))
                    }
                }
            } else {
                return false
            }
        } catch (e: Exception) {
            Logger.e(TAG, "decodeAndSaveJson error: ${Logger.getStackTraceString(e)}")
        }

        return false
    }

    /**
     * Keeps only non-null blocks, in order: a null bean or a null or empty block array gives an
     * empty list, and an array [A, null, B] gives [A, B].
     */
    private fun loadListDataFromPanelBean(panelBean: PanelBean?): List<PanelBlockBean> {
        if (panelBean == null) {
            Logger.w(TAG, "loadListDataFromPanelBean panel bean is null")
            return emptyList()
        }
        val list = ArrayList<PanelBlockBean>()
        if (panelBean.panelBlockBean != null && panelBean.panelBlockBean.isNotEmpty()) {
            val blockList = panelBean.panelBlockBean
            for (block in blockList) {
                if (block != null) {
                    list.add(block)
                }
            }
        }
        Logger.i(TAG, "loadListDataFromPanelBean result:${list.size}")

        return list
    }
}
