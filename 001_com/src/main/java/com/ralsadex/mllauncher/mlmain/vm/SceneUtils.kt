/*
 * Stores Scene objects as single JSON files named scene_file_<n>.json in a fixed folder under the
 * app's files directory, where n is the scene's position. A lazily created singleton holds the
 * application context and a Gson instance, and every public method is @Synchronized, so file
 * operations on that instance run one at a time. Saves write to a "#" temp file and then swap it
 * in through renames, keeping a backup until the swap succeeds. Reorder and delete rename files so
 * that positions stay numbered 0..count-1 in ascending order. Listings skip names containing "#",
 * so temp and backup files never count as scenes.
 */
package com.ralsadex.mllauncher.mlmain.vm

import android.content.Context
import com.google.gson.Gson
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.util.Arrays

/**
 *  SceneUtils 是一个用于处理场景数据读写到本地的工具类。
 *
 */
 class SceneUtils {
    companion object {
        //单例
        @Volatile
        private var instance: SceneUtils? = null

        private val TAG = "SceneUtils"
        private val SCENE_DIR_FILE_NAME = "/ml_presetSceneJson/"
        private val SCENE_PREFIX_FILE_NAME = "scene_file_"
        private val SCENE_SUFFIX_FILE_NAME = ".json"
        /**
         * Marks the temp and backup names built below (#save, #duplicate, #temp); every filtered
         * dir.list skips names containing it, and extractNumber ignores it when sorting.
         */
        private val SCENE_FILTER_FILE_SIGN = "#"
        private val SCENE_SAVE_TEMP_FILE_NAME = SCENE_FILTER_FILE_SIGN + "save"
        private val SCENE_SAVE_TEMP_DUP_FILE_NAME = SCENE_FILTER_FILE_SIGN + "duplicate"
        private val SCENE_RENAME_TEMP_FILE_NAME = SCENE_FILTER_FILE_SIGN + "temp"
        private val scene_num = 0
        private val ORDER_ASC = "asc"
        private val ORDER_DESC = "desc"

        // 懒加载 单例
        fun getInstance(context: Context): SceneUtils {
            // Double-checked locking: the @Volatile read avoids locking once the instance exists,
            // and the second null check inside synchronized stops two threads from each creating
            // one; a context passed on later calls is ignored.
            return instance ?: synchronized(this) {
                // Keeps the application context, so the singleton does not hold on to an Activity.
                instance ?: SceneUtils(context.applicationContext).also { instance = it }
            }
        }
    }

    private val mGson : Gson= Gson()
    val context: Context

    constructor(context: Context) {
        this.context = context
    }

    /**
     * For sceneNum 3 the JSON goes to scene_file_3#save.json, the current scene_file_3.json is
     * renamed to scene_file_3#duplicate.json, and the temp file is then renamed to
     * scene_file_3.json. Returns true only if that last rename succeeds.
     */
    @Synchronized
    fun saveLocalScene(sceneNum:Int, sceneBean: Scene?) : Boolean {
        val dirPath = context.filesDir.path + SCENE_DIR_FILE_NAME
        var dir = File(dirPath)
        Logger.d(TAG, "saveLocalScene() -> save dirPath: $dir")
        val fileName = SCENE_PREFIX_FILE_NAME + sceneNum + SCENE_SUFFIX_FILE_NAME
        val dupNameFileName = SCENE_PREFIX_FILE_NAME + sceneNum + SCENE_SAVE_TEMP_DUP_FILE_NAME + SCENE_SUFFIX_FILE_NAME
        val latestVersionFileName = SCENE_PREFIX_FILE_NAME + sceneNum + SCENE_SAVE_TEMP_FILE_NAME + SCENE_SUFFIX_FILE_NAME
        try {
            if (!dir.exists()) {
                Logger.d(TAG, "saveLocalScene() -> mkdirs")
                dir.mkdirs()
            }
            var sceneFile = File(dir, fileName)
            val dupNameFile = File(dir, dupNameFileName)
            val latestVersionFile = File(dir, latestVersionFileName)
            // Clears a temp file left by an earlier save that did not finish, so this write starts
            // from an empty file.
            if (latestVersionFile.exists()) {
                Logger.d(TAG, "saveLocalScene() -> temp file delete")
                latestVersionFile.delete()
            }
            //写入文件
            FileOutputStream(latestVersionFile).use { fos ->
                val sceneJsonStr = mGson.toJson(sceneBean)
                val ss= sceneJsonStr.toByteArray(Charsets.UTF_8)
                fos.write(ss)
                fos.flush()
                try {
                    // Forces the bytes to storage before the rename makes them the live file, so a
                    // crash cannot leave a renamed but incomplete scene.
                    val fd = fos.fd
                    fd.sync() // 确保写入磁盘
                } catch (e: Exception) {
                    // 同步失败不影响功能
                }
                fos.close()
            }
            // Removes a backup left by an earlier save, so the current original can take the
            // backup name.
            if (dupNameFile.exists()) {
                Logger.d(TAG, "saveLocalScene() -> dupNameFile delete")
                dupNameFile.delete()
            }

            if (sceneFile.exists()) {
                Logger.d(TAG, "saveLocalScene() -> file delete")
                // 先将原文件改名为备份文件
                if (sceneFile.renameTo(dupNameFile) == false) {
                    // The original is still in place, so only the new temp file is dropped before
                    // the method reports failure.
                    if (latestVersionFile.exists()) {
                        latestVersionFile.delete()
                    }
                    return false
                }
            }
            // 原子性替换：直接重命名临时文件
            val renameResult = latestVersionFile.renameTo(sceneFile)
            if (!renameResult) {
                // 如果重命名失败，恢复原来的版本
                if(dupNameFile.exists())
                    // Moves the backup back to the live name, so a failed swap leaves the previous
                    // scene readable.
                    dupNameFile.renameTo(sceneFile)
                if (latestVersionFile.exists()) {
                    latestVersionFile.delete()
                }
            } else {
                // 替换成功，删除备份文件
                if (dupNameFile.exists()) {
                    dupNameFile.delete()
                }
            }

            Logger.d(TAG, "saveLocalScene() -> renameTo result:" + renameResult)
            return renameResult
        } catch (ex: Exception) {
            // Any I/O or serialization exception ends the save with false. Temp or backup files
            // already created may remain, but filtered listings skip them.
            Logger.d(TAG, "saveLocalScene() -> error: ${ex.printStackTrace()}")
            return false
        }
    }

    /**
     * Saves element i to scene number i in list order and stops at the first failed save. A null
     * or empty list returns false, and files numbered at or above the list size are left as they
     * are.
     */
    @Synchronized
    fun saveSceneList(scenes:List<Scene?>?) : Boolean {
        var b = false
        var i = 0
        scenes?.forEach { item ->
            b = saveLocalScene(i, item)
            i = ++i
            if (b == false) {
                return false
            }
        }
        return b
    }

    @Synchronized
    fun readLocalScene(sceneNum:Int) : Scene? {
        // Returns null when the folder or file is missing, the file is empty, reading fails, or
        // Gson cannot parse the text.
        Logger.d(TAG, "readLocalScene() -> sceneNum: $sceneNum")
        val dirPath = context.filesDir.path + SCENE_DIR_FILE_NAME
        var dir = File(dirPath)
        val fileName = SCENE_PREFIX_FILE_NAME + sceneNum + SCENE_SUFFIX_FILE_NAME
        var resultJsonStr = StringBuilder()
        var scene: Scene? = null

        try {
            if (!dir.exists()) {
                Logger.d(TAG, "readLocalScene() -> dir is not exists")
                return scene
            }

            var sceneFile = File(dir, fileName)
            Logger.d(TAG, "readLocalScene() -> fileName: $fileName")
            if (sceneFile.exists()) {
                //读取文件
                BufferedReader(InputStreamReader(FileInputStream(sceneFile))).use { reader ->
                    var sceneJsonStr : String? = null
                    // Lines are appended without separators, so the JSON is parsed as one line
                    // with its line breaks removed.
                    while (reader.readLine()?.also { sceneJsonStr = it } != null) {
                        sceneJsonStr?.let { resultJsonStr.append(it) }
                    }
                    reader.close()
                }
            }
        } catch (ex: Exception) {
            Logger.d(TAG, "readLocalScene() -> error: ${ex.printStackTrace()}")
            return scene
        }

        try {
            Logger.d(TAG, "readLocalScene() -> jsonString: ${resultJsonStr.toString().length > 0}")
            // An empty read, from a missing or empty file, is treated as no scene rather than
            // handed to Gson.
            if (resultJsonStr.toString().length > 0) {
                scene = mGson.fromJson(resultJsonStr.toString(), Scene::class.java)
            }
            return scene
        } catch (ex: Exception) {
            Logger.d(TAG, "readLocalScene() -> error: ${ex.printStackTrace()}")
            return scene
        }
    }

    /**
     * Returns null if the folder is missing or any exception occurs. Returns an empty list if the
     * folder holds no scene files.
     */
    @Synchronized
    fun readLocalAllScene() : List<Scene?>? {
        val dirPath = context.filesDir.path + SCENE_DIR_FILE_NAME
        var dir = File(dirPath)
        var lst : MutableList<Scene?>? = null
        try {
            if (!dir.exists()) {
                Logger.d(TAG, "readLocalAllScene() -> dir is not exists")
                return lst
            }
            lst = mutableListOf<Scene?>()
            // 按文件名中的数字升序排列
            var localFile = dir.list { _, name ->
                Logger.d(TAG, "readLocalAllScene() name -> $name")
                // 只接受不包含 # 的文件名
                !name.contains(SCENE_FILTER_FILE_SIGN)
            }
            // If dir.list returns null, the !! throws, and the catch below turns that into a null
            // result.
            localFile = sortFileByName(localFile!!, ORDER_ASC)!!
            var i = 0
            // The sorted names only set how many entries to read. Entry i is read from
            // scene_file_i.json, so if numbers have a gap, e.g. files 0 and 2, the result is
            // [scene0, null].
            localFile.forEach {
                lst.add(i, readLocalScene(i++))
            }
            Logger.d(TAG, "readLocalAllScene() -> success")
            return lst
        } catch (ex: Exception) {
            Logger.d(TAG, "readLocalAllScene() -> error: ${ex.printStackTrace()}")
            return null
        }
    }

    /**
     * Deletes every regular file in the folder, including temp and backup files, and leaves
     * subfolders and the folder itself in place.
     */
    @Synchronized
     fun clearAllSceneFile() {
        var dir = File(context.filesDir.path + SCENE_DIR_FILE_NAME)
        try {
            if (dir.isDirectory()) {
                // A null listFiles result throws inside the loop and is only logged by the catch.
                for (item in dir.listFiles()) {
                    if (item.isFile()) {
                        Logger.d(TAG, "clearAllSceneFile() -> delete file: $item")
                        item.delete()
                    }
                }
            }
        } catch (ex: Exception) {
            Logger.d(TAG, "clearAllSceneFile() -> delete file fail!!! cause: ${ex.printStackTrace()}")
        }
    }

    @Synchronized
    fun reOrderSceneFile(sn : IntArray) : Boolean {
        val dirPath = context.filesDir.path + SCENE_DIR_FILE_NAME
        var dir = File(dirPath)
        if (!dir.exists()) {
            Logger.d(TAG, "readLocalAllScene() -> dir is not exists")
            return false
        }
        // 按文件名中的数字升序排列
        var localFile = dir.list { _, name ->
            // 只接受不包含 # 的文件名
            !name.contains(SCENE_FILTER_FILE_SIGN)
        }
        localFile = sortFileByName(localFile!!, ORDER_ASC)

        Logger.d(TAG, "readLocalAllScene() -> before, localFile: $localFile")
        // Every current position that receives a target slot must appear in sn; otherwise an
        // unmoved file would be overwritten.
        for (k in 0 until minOf(sn.size, localFile.size)) {
            if (!sn.contains(k)) {
                return false
            }
        }
        var sn_i = 0
        var b = false
        for (item2 in sn) {
            // Entries at or beyond the file count move nothing, but they still use up target slot
            // sn_i.
            if (item2 < localFile.size) {
                val newFileName3 = SCENE_PREFIX_FILE_NAME+sn_i + SCENE_RENAME_TEMP_FILE_NAME + SCENE_SUFFIX_FILE_NAME
                var old3 = localFile[item2]
                val oldFile3 = File(dir.path + "/" + old3)
                val nf3 = File(dir.path + "/" + newFileName3)
                b = oldFile3.renameTo(nf3)
                if( b == false) {
                    // Stops at the first failed rename. Files already renamed keep their #temp
                    // names.
                    return b
                }
            }
            sn_i = ++sn_i
        }
        // This listing is unfiltered, so the #temp files appear here. Removing "#temp" gives each
        // one its final scene name, and names without it stay the same.
        localFile = dir.list()
        localFile = sortFileByName(localFile, ORDER_ASC)
        Logger.d(TAG, "readLocalAllScene() -> after, localFile: $localFile")

        for (item in localFile) {
            val newFileName = item.replace(SCENE_RENAME_TEMP_FILE_NAME, "")
            val old = item
            val oldFile2 = File(dir.path + "/" + old)
            val nf = File(dir.path + "/" + newFileName)
            b = oldFile2.renameTo(nf)
            if( b == false) {
                break;
            }
        }
        // Reflects only the last rename attempted. It is false if the folder holds no files.
        return b;
    }

    /**
     * 删除场景并重新排序
     */
    @Synchronized
    fun deleteSceneFile(sceneNum : Int) : Boolean {
        // Returns the result of the last rename. If no file is renamed, it returns the result of
        // the delete, and if sceneNum was out of range and nothing was renamed, it returns false.
        Logger.d(TAG, "deleteSceneFile() -> sceneNum $sceneNum")
        val dirPath = context.filesDir.path + SCENE_DIR_FILE_NAME
        var dir = File(dirPath)
        var b = false
        if (!dir.exists()) {
            Logger.d(TAG, "deleteSceneFile() -> dir is not exists")
            return b
        }
        // 按文件名中的数字升序排列
        var localFile = dir.list { _, name ->
            // 只接受不包含 # 的文件名
            !name.contains(SCENE_FILTER_FILE_SIGN)
        }
        localFile = sortFileByName(localFile!!, ORDER_ASC)

        // An out-of-range sceneNum deletes nothing, but the renumbering pass below still runs.
        if (sceneNum >= 0 && sceneNum < localFile.size) {
            val oldFileName = localFile[sceneNum]
            val oldFile = File(dir.path + "/" + oldFileName)
            b = oldFile.delete()
        }


        var localFileTemp = dir.list { _, name ->
            // 只接受不包含 # 的文件名
            !name.contains(SCENE_FILTER_FILE_SIGN)
        }
        localFileTemp = sortFileByName(localFileTemp, ORDER_ASC)
                Logger.d(TAG, "deleteSceneFile() -> localFileTemp: $localFileTemp")
        var i = 0;
        // Closes the gap in ascending order, so each target name has already been vacated. With
        // files 0,1,2,3 and sceneNum 1, the files left are 0,2,3; then 2 becomes 1 and 3 becomes
        // 2, and 0 is left alone.
        localFileTemp.forEach {
            if (sceneNum <= i) {
                val oldFileNameTemp = it
                val newFileNameTemp = SCENE_PREFIX_FILE_NAME + i + SCENE_SUFFIX_FILE_NAME
                val oldFileTemp = File(dir.path + "/" + oldFileNameTemp)
                val newFileTemp = File(dir.path + "/" + newFileNameTemp)
                b = oldFileTemp.renameTo(newFileTemp)
            }
            i = ++i
        }
        Logger.d(TAG, "deleteSceneFile() -> finally localFileTemp: $localFileTemp")
        return b
    }

    /**
     * Sorts the given array in place and returns that same array. An order string other than asc
     * or desc returns it unsorted.
     */
    @Synchronized
    private fun sortFileByName(files : Array<String>, orderStr : String) : Array<String>{
        if (!ORDER_ASC.equals(orderStr) && !ORDER_DESC.equals(orderStr)) {
            return files
        }

        Arrays.sort(files) { o1, o2 ->
            val num1 = extractNumber(o1)
            val num2 = extractNumber(o2)
            // 按文件名中的数字升序或降序排列
            if (orderStr.equals(ORDER_ASC)) (num1 - num2) else (num2 - num1)
        }
        return files
    }

    /**
     * Same ordering as the array version, but it sorts a copy of the list and compares only the
     * file names.
     */
    @Synchronized
    private fun sortFileByName(files : List<File>, orderStr : String) : List<File>{
        if (!ORDER_ASC.equals(orderStr) && !ORDER_DESC.equals(orderStr)) {
            return files
        }

        val sortedFiles = files.toTypedArray()
        Arrays.sort(sortedFiles) { o1, o2 ->
            val num1 = extractNumber(o1.getName())
            val num2 = extractNumber(o2.getName())
            // 按文件名中的数字升序或降序排列
            if (orderStr.equals(ORDER_ASC)) (num1 - num2) else (num2 - num1)
        }
        return sortedFiles.toList()
    }

    @Synchronized
    private fun extractNumber(name : String) : Int{
        var number : Int = 0
        try {
            // 使用正则表达式提取所有数字并拼接
            val numbersOnly = name.replace("[^\\d]".toRegex(), "")

            Logger.d(TAG, "extractNumber() -> number: ${numbersOnly.toInt()}")
            number = numbersOnly.toInt()
            return number
        } catch (ex : Exception) {
            Logger.d(TAG, "extractNumber() -> error: ${ex.printStackTrace()}")
            return number
        }
    }
}
