/*
 * Entry point for opening a subject. It checks whether the style's plugin is already loaded, then
 * hands off to SubjectPluginStarter. The starter either opens the subject activity directly or
 * goes through BridgeActivity to load the plugin first.
 */
package com.ralsadex.cyberui.subject

import android.app.Application
import android.content.Context
import android.util.Log
import com.ralsadex.plugin.TPlugin

class SubjectApiImpl : ISubjectApi {

    val TAG = "SubjectApiImpl"

    override fun startSubject(context: Context, info: SubjectStartInfo): Boolean {
        val pluginName = SubjectPluginMapper.getPluginNameByTopicStyle(info.topicStyle)
        val pluginExist: Boolean = TPlugin.getInstance().isPluginLoaded(pluginName)
        Log.d(TAG, "startSubject :" + pluginName + " info:" + info + " pluginExist:" + pluginExist)
        SubjectPluginStarter.startSubjectInner(context, info, pluginExist)
        // Reports whether the plugin was already loaded, not whether the launch succeeded; launch
        // failures are only logged.
        return pluginExist
    }

    override fun attach(application: Application, map: MutableMap<String, String>) {}
    override fun detach() {}
}
