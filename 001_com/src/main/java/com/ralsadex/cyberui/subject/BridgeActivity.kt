/*
 * Trampoline activity used when a subject's plugin is not yet loaded. It reads the start
 * parameters from its intent, loads the plugin named after the topic style, relaunches the
 * subject, and then finishes itself. The relaunch happens only while the activity is resumed,
 * which supportPluginStarter tracks. A result that arrives while it is paused just finishes the
 * activity. SubjectPluginLoadCallback implements the same flow behind a weak reference.
 */
package com.ralsadex.cyberui.subject

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper
import com.ralsadex.plugin.IPluginLoadCallBack
import java.lang.ref.WeakReference

class BridgeActivity : Activity() {
    /**
     * Set to true in onResume and false in onPause; the load callbacks read it to decide whether
     * starting the subject is allowed.
     */
    var supportPluginStarter = true

    companion object {
        const val TAG = "SUB.bridge."
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = parseIntent()
        Log.d(TAG, "onCreate info:" + info)
        val moduleName = SubjectPluginMapper.getPluginNameByTopicStyle(info.topicStyle)
        PluginHelper.loadPlugin(moduleName) {
            // The load callback receives its results as an array, and the first element is taken
            // as the success flag.
            val success = it[0] as Boolean
            if (success) {
                if (supportPluginStarter) {
                    Logger.d(TAG, "module:$moduleName load success :$this")
                    // Passing true makes the starter target the real subject activity; with false
                    // it would route back to this bridge again.
                    SubjectPluginStarter.startSubjectInner(this, info, true)
                }
            }
            // Runs on both success and failure, so the bridge never stays on screen once loading
            // ends.
            finish()
        }
        setContentView(R.layout.subject_plugin_bridge_activity)
    }

    override fun onResume() {
        super.onResume()
        supportPluginStarter = true
    }

    override fun onPause() {
        super.onPause()
        supportPluginStarter = false
    }

    private fun parseIntent(): SubjectStartInfo {
        val action = intent.action
        // A registered action takes priority. checkSubjectInjected returns -1, not null, for an
        // unknown action, so the TOPIC_STYLE extra is read only when the intent has no action at
        // all.
        val topicStyle = (action?.let { SubjectPluginMapper.checkSubjectInjected(it) })
            ?: intent.getIntExtra(TOPIC_STYLE, -1)
        // Absent int extras become -1, and absent string extras become null.
        return SubjectStartInfo(
            intent.getIntExtra(TOPIC_ID, -1),
            intent.getIntExtra(TEMPLATE_ID, -1),
            intent.getIntExtra(BLOCK_ID, -1),
            intent.getIntExtra(TAB_ID, -1),
            topicStyle,
            intent.getStringExtra(TAB_NOTE),
            intent.getStringExtra(SUBJECT_NAME),
            intent.getStringExtra(FROM_PARAMS)
        )
    }

    /**
     * Holds the activity weakly so that a pending load does not keep it alive; every callback does
     * nothing once the reference has been cleared.
     */
    class SubjectPluginLoadCallback(
        private val info: SubjectStartInfo,
        private val bridgeActivity: WeakReference<BridgeActivity>,
    ) : IPluginLoadCallBack {
        override fun onSuccess(moduleName: String?) {
            val callerActivity = bridgeActivity.get()
            callerActivity?.let {
                Logger.d(TAG, "module:$moduleName load success :$it")
                if (it.supportPluginStarter) {
                    SubjectPluginStarter.startSubjectInner(it, info, true)
                }
                it.finish()
            }
        }

        override fun onFailed(moduleName: String?, msg: String?, errCode: Int) {
            val callerActivity = bridgeActivity.get()
            callerActivity?.let {
                Logger.d(TAG, "module:$moduleName load failed $it")
                it.finish()
            }
        }

        override fun onProgress(moduleName: String?, progress: Int, max: Int) {
            val callerActivity = bridgeActivity.get()
            callerActivity?.let {
                Logger.d(TAG, "module:$moduleName progress:$progress max:$max $it")
            }
        }
    }
}
