/*
 * Translates a numeric topic style into the plugin name, intent action and activity component used
 * to open a subject, and maps an action back to its style. The action table and the component
 * switch are kept separately, so a new style needs an entry in both, plus its constant in
 * Const.kt.
 */
package com.ralsadex.cyberui.subject

import android.content.ComponentName
import android.util.SparseArray
import com.ralsadex.cyberui.middleware.util.ContextUtil

object SubjectPluginMapper {
    private const val PLUGIN_PREFIX = "cyber_subject_"
    private const val FRAGMENT_PREFIX = "com.ralsadex.subject.Subject_Fragment_"

    /**
     * Keyed by style code; SparseArray keeps its keys sorted, so index order is ascending style
     * order.
     */
    private val topicStyleActions = SparseArray<String>().apply {
        put(STYLE_HORIZONTAL, "com.ralsadex.action.subject.horizontal")
        put(STYLE_VERTICAL, "com.ralsadex.action.subject.vertical")
        put(STYLE_WEB, "com.ralsadex.action.subject.web")
        put(STYLE_HOT_RANK, "com.ralsadex.action.subject.hotrank")
        put(STYLE_CATEGORY, "com.ralsadex.action.subject.morecategory")
        put(STYLE_HOT_PLAY, "com.ralsadex.action.subject.hpnew")
        put(STYLE_HIGHLIGHTS, "com.ralsadex.action.subject.highlight")
        put(STYLE_GUESS_YOU_LIKE, "com.ralsadex.action.subject.guessyoulike")
        put(STYLE_LABEL, "com.ralsadex.action.subject.label")
        put(STYLE_WATERFALL, "com.ralsadex.action.subject.waterfall")
        put(STYLE_CYBER, "com.ralsadex.action.subject.grid")
    }

    fun getPluginNameByTopicStyle(topicStyle: Int): String {
        // Plain string concatenation, so any int is accepted: style 4 gives cyber_subject_4, and
        // -1 gives cyber_subject_-1.
        return PLUGIN_PREFIX + topicStyle
    }

    /**
     * Every component is resolved inside the application's own package; a style without a case,
     * such as 10, returns null.
     */
    fun getComponentNameByTopicStyle(topicStyle: Int): ComponentName? {
        return when (topicStyle) {
            STYLE_HORIZONTAL -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.HorizontalSubjectActivity")
            STYLE_VERTICAL -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.VerticalSubjectActivity")
            STYLE_WEB -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.WebSubjectActivity")
            STYLE_HOT_RANK -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.HotRankSubjectActivity")
            STYLE_CATEGORY -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.MoreCategorySubjectActivity")
            STYLE_HOT_PLAY -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.HPNewActivity")
            STYLE_HIGHLIGHTS -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.SubjectHighlightsActivity")
            STYLE_GUESS_YOU_LIKE -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.GuessYouLikeActivity")
            STYLE_LABEL -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.LabelActivity")
            STYLE_WATERFALL -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.WaterFallSubjectActivity")
            STYLE_CYBER -> ComponentName(ContextUtil.getApplication().packageName, "com.ralsadex.subject.CyberSubjectActivity")
            else -> null
        }
    }

    fun getActionByTopicStyle(topicStyle: Int): String {
        // An unknown style yields an empty string rather than null.
        return topicStyleActions.get(topicStyle) ?: ""
    }

    fun checkSubjectInjected(action: String): Int {
        // Linear scan over the values; it returns the first style whose action matches exactly, or
        // -1 when none matches.
        for (i in 0 until topicStyleActions.size()) {
            if (topicStyleActions.valueAt(i) == action) return topicStyleActions.keyAt(i)
        }
        return -1
    }
}
