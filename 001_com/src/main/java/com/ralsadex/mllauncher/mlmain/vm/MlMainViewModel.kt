/*
 * Exposes LiveData for preset scenes, component update results and a scene-save flag, filling them
 * from local scene files, a preset repository, SharedPreferences and remote requests. On the local
 * path, the first run copies the repository preset into scene files. Later runs read the stored
 * scenes back, delete invalid ones, and rebuild from the preset when nothing is stored. The
 * network path shows the cached JSON first, then replaces it only when the response differs. Scene
 * file edits run on the IO dispatcher and report no result.
 */
package com.ralsadex.mllauncher.mlmain.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.ff.component.utils.common.Utils
import com.ralsadex.mllauncher.mlcommon.base.MlBaseViewModel
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateBean
import com.ralsadex.mllauncher.mlcommon.data.dto.ComponentUpdateReqParams
import com.ralsadex.mllauncher.mlcommon.data.dto.PresetSceneBean
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene
import com.ralsadex.mllauncher.mlmain.data.MlTemplateRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody

class MlMainViewModel : MlBaseViewModel() {

    /**
     * Set on the main thread from the value that withContext returns, so observers get one update
     * per fetch.
     */
    private val _localPresetScene = MutableLiveData<PresetSceneBean?>()
    val localPresetScene: LiveData<PresetSceneBean?>
        get() = _localPresetScene

    private val _netPresetScene = MutableLiveData<PresetSceneBean?>()
    val netPresetScene: LiveData<PresetSceneBean?>
        get() = _netPresetScene


    private val _componentUpdateBean = MutableLiveData<ComponentUpdateBean?>()
    val componentUpdateBean: LiveData<ComponentUpdateBean?>
        get() = _componentUpdateBean

    /**
     * Posted from IO work: true after a non-empty preset list is saved, false when all scene files
     * are cleared before a reload.
     */
    private val _saveConfig = MutableLiveData<Boolean?>()
    val saveConfig: LiveData<Boolean?>
        get() = _saveConfig


    @JvmOverloads
    fun fetchLocalPresetScene(isFirst: Boolean = true) {
        Logger.d(TAG,"fetchLocalPresetScene() -> isFirst: $isFirst")
        viewModelScope.launch {
            _localPresetScene.value = withContext(Dispatchers.IO) {
                if (isFirst) {
                    // Returns the repository bean even when saving fails; only the save flag
                    // depends on saveSceneList succeeding.
                    MlTemplateRepo.getInstance(Utils.getApp().applicationContext).getLocalPresetScene(0)?.apply {
                        if (scenes.isNullOrEmpty().not()) {
                            if (SceneUtils.getInstance(Utils.getApp().applicationContext).saveSceneList(scenes))
                                _saveConfig.postValue(true)
                        }
                    }
                } else {
                    val scenes =
                        SceneUtils.getInstance(Utils.getApp().applicationContext)
                            .readLocalAllScene()
                    val validScenes = mutableListOf<Scene>()
                    var deleteFileCount = 0
                    // fileCount is each scene's original position in the stored list;
                    // deleteFileCount is how many deletions have succeeded so far.
                    var fileCount = 0
                    Logger.d(TAG,"fetchLocalPresetScene() -> scenes isNullOrEmpty: ${scenes.isNullOrEmpty()} ${scenes?.size}")
                    if (scenes.isNullOrEmpty().not()) {
                        scenes?.forEach {
                            // A scene is invalid if it is null or its name, title or id string is
                            // empty.
                            if (it == null
                                || TextUtils.isEmpty(it.sceneName) || TextUtils.isEmpty(it.displayTitle) || TextUtils.isEmpty(
                                    it.sceneId.toString()
                                )
                            ) {
                                Logger.d(TAG,"fetchLocalPresetScene() -> delete: ${fileCount} ${deleteFileCount} ${it?.sceneName} ${it?.displayTitle} ${it?.sceneId}")
                                // Later files shift down one slot for every file already deleted
                                if (SceneUtils.getInstance(Utils.getApp().applicationContext)
                                        .deleteSceneFile(fileCount - deleteFileCount)
                                )
                                    deleteFileCount++
                            } else {
                                validScenes.add(it)
                            }
                            fileCount++
                        }
                        // Wraps only the valid scenes with code 1000. This can be an empty list
                        // when every stored scene was invalid, and that does not trigger a reload.
                        PresetSceneBean(1000, null, validScenes, null)
                    } else {
                        // Reached when nothing is stored, so the preset is rebuilt from the
                        // repository.
                        reReadPreSceneFile()
                    }
                }
            }
        }
    }

    private fun reReadPreSceneFile(): PresetSceneBean? {
        Logger.d(TAG,"reReadPreSceneFile()")
        // Files are cleared and false is posted before the reload. If the preset then saves, true
        // follows; otherwise observers keep false.
        SceneUtils.getInstance(Utils.getApp().applicationContext).clearAllSceneFile()
        _saveConfig.postValue(false)
        return MlTemplateRepo.getInstance(Utils.getApp().applicationContext)
            .getLocalPresetScene(0)?.apply {
                if (scenes.isNullOrEmpty().not()) {
                    if (SceneUtils.getInstance(Utils.getApp().applicationContext)
                            .saveSceneList(scenes)
                    ) _saveConfig.postValue(true)
                }
            }
    }

    /**
     * Fire-and-forget on IO; callers get no completion or error signal.
     */
    fun reOrderSceneFile(sn: IntArray) {
        viewModelScope.launch(Dispatchers.IO) {
            SceneUtils.getInstance(Utils.getApp()).reOrderSceneFile(sn)
        }
    }

    fun deleteSceneFile(sceneNum: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            SceneUtils.getInstance(Utils.getApp()).deleteSceneFile(sceneNum)
        }
    }

    /**
     * A null sceneBean is passed through unchanged to saveLocalScene.
     */
    fun saveSceneFile(sceneNum: Int, sceneBean: Scene?) {
        Logger.d(TAG,"saveSceneFile()")
        viewModelScope.launch(Dispatchers.IO) {
            SceneUtils.getInstance(Utils.getApp()).saveLocalScene(sceneNum, sceneBean)
        }
    }

    /**
     * Cache-first: any cached bean is shown at once, then the request may replace it.
     */
    fun getNetWorkPresetScene(reqType: Int = 0) {
        val builder: FormBody.Builder = createCommonBody().add(KEY_REQ_TYPE, reqType.toString())
        val requestBody = builder.build()
        val sharedPreferences = ContextUtil.getContext()
            .getSharedPreferences(SP_NAME_SCENE, Context.MODE_PRIVATE)
        val cacheScene = sharedPreferences.getString(SP_KEY_SCENE, "")
        var cacheSceneBean: PresetSceneBean? = null
        if (!TextUtils.isEmpty(cacheScene)) {
            Logger.d(TAG,"getNetWorkPresetScene() -> 使用缓存")
            try {
                cacheSceneBean =
                    Gson().fromJson(cacheScene, PresetSceneBean(null, null, null, null).javaClass)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (cacheSceneBean != null) {
                _netPresetScene.value = cacheSceneBean
            }
        }
        getRemoteDataSource().enqueueOrigin({ it.getPresetScene(requestBody) }, false) {
            onSuccess { t: PresetSceneBean ->
                //接口请求成功
                Logger.d(TAG,"getNetWorkPresetScene() -> onSuccess")
                // If serialization throws, t1 stays empty and the response is treated as
                // unchanged.
                var t1 = ""
                try {
                    t1 = Gson().toJson(t)
                } catch (e: Exception) {

                }
                // The check compares the new JSON with the raw cached string, so an identical
                // response causes no second update. A response with null scenes is never shown or
                // cached.
                if (t.scenes != null && !TextUtils.isEmpty(t1) && cacheScene != t1) {
                    _netPresetScene.value = t
                    try {
                        val editor = ContextUtil.getContext()
                            .getSharedPreferences(SP_NAME_SCENE, Context.MODE_PRIVATE)
                            .edit()
                        editor.putString(SP_KEY_SCENE, t1)
                        editor.apply()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null value is emitted only when nothing cached was shown, so a valid cache
                    // is never blanked.
                    if (cacheSceneBean == null) {
                        _netPresetScene.value = null
                    }
                    Logger.d(TAG,"getNetWorkPresetScene() -> 请求结果同缓存 取消加载")
                }
            }
            onFailed {
                //接口请求失败
                Logger.e(TAG,"getNetWorkPresetScene() -> onFailed")
                // On failure the cached value, if any, stays displayed.
                if (cacheSceneBean == null) {
                    _netPresetScene.value = null
                }
            }
        }
    }


    fun fetchComponentUpdate(componentUpdateReqParams: ComponentUpdateReqParams) {
        // With no component ids, no request is made and componentUpdateBean is not updated.
        if (TextUtils.isEmpty(componentUpdateReqParams.componentIds)) {
            Logger.d(TAG,"fetchComponentUpdate() -> param is null!")
        } else {
            val requestBodyStr = createCommonBody().add(
                "componentId",
                componentUpdateReqParams.componentIds
            ).build()
            getRemoteDataSource().enqueueOrigin({
                it.getComponentUpdate(requestBodyStr)
            }, false) {
                onSuccess { t ->
                    //接口请求成功
                    if (t.errorCode == null || t.errorCode != 1000 || t.components == null) {
                        //返回错误
                        _componentUpdateBean.value = null
                    } else {
                        _componentUpdateBean.value = t
                    }
                }
                onFailed {
                    //接口请求失败
                    Logger.d(TAG,"fetchComponentUpdate() -> onFailed")
                    _componentUpdateBean.value = null
                }
            }
        }
    }

    /**
     * SP_NAME_SCENE and SP_KEY_SCENE name the preference file and key that hold the last network
     * response as JSON.
     */
    companion object {
        private const val TAG = "MlMainViewModel"
        const val KEY_REQ_TYPE = "reqType"
        const val SP_KEY_SCENE = "scene"
        const val SP_NAME_SCENE = "ml_scene"
    }
}
