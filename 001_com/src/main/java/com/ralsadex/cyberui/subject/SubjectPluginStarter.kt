/*
 * Builds the intent that opens a subject screen, copying every SubjectStartInfo field into extras
 * under the keys from Const.kt. It targets the style's subject activity when the plugin is loaded,
 * and BridgeActivity otherwise.
 */
package com.ralsadex.cyberui.subject

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger

object SubjectPluginStarter {
    const val TAG = "SUB.starter"

    fun startSubjectInner(context: Context, info: SubjectStartInfo, pluginExist: Boolean = false) {
        val intent = Intent().apply {
            putExtra(TOPIC_ID, info.topicId)
            putExtra(TEMPLATE_ID, info.templateId)
            putExtra(BLOCK_ID, info.blockId)
            putExtra(TAB_ID, info.tabId)
            putExtra(TOPIC_STYLE, info.topicStyle)
            putExtra(TAB_NOTE, info.tabNote)
            putExtra(SUBJECT_NAME, info.subjectName)
            putExtra(FROM_PARAMS, info.fromParams)
        }
        // If pluginExist is true but the style has no mapping, componentName is null and the
        // intent has no explicit target.
        val componentName = if (pluginExist) {
            SubjectPluginMapper.getComponentNameByTopicStyle(info.topicStyle)
        } else {
            ComponentName(ContextUtil.getApplication().packageName, BridgeActivity::class.java.name)
        }
        intent.component = componentName
        // A context that is not an Activity, such as the application, needs NEW_TASK to start an
        // activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Any launch exception is logged and swallowed here, so callers receive no failure signal.
        try {
            Logger.d(TAG,"startSubjectInner info:"+info)
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.d(TAG, "startSubjectInner failed, info:" + info + " error:" + e)
        }
    }

}
