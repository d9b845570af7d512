package com.ralsadex.mllauncher.mlmain.data

import android.content.Context
import com.google.gson.Gson
import com.ralsadex.mllauncher.mlcommon.data.dto.PresetSceneBean
import java.io.InputStreamReader

/**
 * The scene templates that ship with the launcher: assets/json/ml_preset_scene_<index>.json, a
 * PresetSceneBean as the scene server sends it.
 */
class MlTemplateRepo private constructor(private val context: Context) {

    /**
     * The template's scenes; null when the template is missing or can't be read.
     */
    fun getLocalPresetScene(index: Int): PresetSceneBean? = try {
        context.assets.open("json/ml_preset_scene_$index.json").use {
            Gson().fromJson(InputStreamReader(it, Charsets.UTF_8), PresetSceneBean::class.java)
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        @Volatile
        private var instance: MlTemplateRepo? = null

        fun getInstance(context: Context): MlTemplateRepo = instance ?: synchronized(this) {
            instance ?: MlTemplateRepo(context.applicationContext).also { instance = it }
        }
    }
}
