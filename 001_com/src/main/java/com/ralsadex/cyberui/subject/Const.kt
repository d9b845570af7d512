/*
 * Intent extra keys shared along the subject launch path, plus the numeric topic style codes that
 * SubjectPluginMapper maps to plugins, actions and activities. Codes 10 and 11 are not defined.
 */
package com.ralsadex.cyberui.subject

const val TOPIC_ID = "topic"
const val TEMPLATE_ID = "templateId"
const val BLOCK_ID = "blockId"
const val TAB_ID = "tabId"
const val TAB_NOTE = "tabnote"
const val SUBJECT_NAME = "subjectname"
const val FROM_PARAMS = "fromparams"

const val TOPIC_STYLE ="topicStyle"

const val STYLE_HORIZONTAL = 1
const val STYLE_VERTICAL = 2
const val STYLE_WEB = 3
const val STYLE_HOT_RANK = 4
const val STYLE_CATEGORY = 5
const val STYLE_HOT_PLAY = 6
const val STYLE_HIGHLIGHTS = 7
const val STYLE_GUESS_YOU_LIKE = 8
const val STYLE_LABEL = 9
const val STYLE_WATERFALL = 12
const val STYLE_CYBER = 13
