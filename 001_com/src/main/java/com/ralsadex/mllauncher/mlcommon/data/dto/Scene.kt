/*
 * Models one scene from Gson-parsed JSON (components, titles, focus images, id, intro and type)
 * plus two unannotated Int fields. Equality is by identity, so list lookups and removals match
 * only the same instance.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto

import com.google.gson.annotations.SerializedName

/**
 * 场景
 */
data class  Scene(
    @SerializedName("components")
    var components: MutableList<Component>? = null,
    @SerializedName("display_title")
    var displayTitle: String? = null,
    @SerializedName("offfocus_img")
    val offfocusImg: String? = null,
    @SerializedName("onfocus_img")
    val onfocusImg: String? = null,
    @SerializedName("scene_id")
    var sceneId: Int = ADD_ID,
    @SerializedName("scene_intro")
    var sceneIntro: String? = null,
    @SerializedName("scene_name")
    var sceneName: String? = null,

    @SerializedName("scene_type")
    val sceneType: Int? = null,

    @SerializedName("selofffocus_img")
    val selofffocusImg: String? = null,

    @SerializedName("speech_title")
    val speechTitle: String? = null,

    //（补：相同场景id的次数）
    var sameIdCount: Int = 0,
    var scenesThumbnail: Int = 0
) {
    // Scenes are compared by identity only
    override fun equals(other: Any?): Boolean = this === other

    companion object {
        /**
         * 0x2710 is 10000. Every parameter has a default, so a scene parsed without scene_id gets
         * this id.
         */
        val ADD_ID = 0x2710
        /**
         * Static field on the JVM holding a scene built from defaults only, so its id is ADD_ID.
         */
        @JvmField
        val ADD_DATA = Scene()
        /**
         * Shared mutable state across callers, null until assigned.
         */
        var currentScene: Scene?=null
        var allScenes: MutableList<Scene>? = null
    }
}
