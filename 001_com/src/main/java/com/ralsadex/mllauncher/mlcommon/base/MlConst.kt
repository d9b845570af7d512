/*
 * Constants shared across the launcher: the shared-preferences key and values for the first-edit
 * flag, intent actions and extras for launching other components, the weather content-provider
 * URIs, and the success code returned by the network API.
 */
package com.ralsadex.mllauncher.mlcommon.base

//第一次编辑存储的sp对象key
const val KEY_IS_FIRST_LAUNCHER_BD = "isFirst"
//是第一次编辑
const val VALUE_IS_FIRST=0
//不是第一次编辑
const val VALUE_NO_FIRST=1

const val TV_ACTION="com.ralsadex.insrc.SHOW_WINDOW"

//启动器拉起其他组件的规范
const val LAUNCHER_PACKAGE_NAME="com.ralsadex.cyberui"
/**
 * Built from the package prefix, e.g. "com.ralsadex.cyberui.RECENTS". LAUNCHER_ACTION_SUBJECT does not
 * use this prefix.
 */
const val LAUNCHER_ACTION_RECENTS=LAUNCHER_PACKAGE_NAME+".RECENTS"
const val LAUNCHER_ACTION_APPLICATION=LAUNCHER_PACKAGE_NAME+".application"
const val LAUNCHER_ACTION_WEB=LAUNCHER_PACKAGE_NAME+".action.WEB"
const val LAUNCHER_ACTION_SUBJECT="com.ralsadex.action.subject.label"
const val BEI_DOU_SP_FILE_NAME = "ml_config"
const val BEI_DOU_CURRENT_WALLPAPER_ID = "ml_wallpaper_id"

//activity
const val EXTRA_ACTION_ACTIVITY_VALUE = "activity"

//topic、service、broadcast三种启动方式
const val EXTRA_ACTION_SUBJECT = "topic"
const val EXTRA_ACTION_SERVICE = "service"
const val EXTRA_ACTION_BROADCAST = "broadcast"

/**
 * The query and update URIs share one provider authority and differ only in their last path
 * segment.
 */
const val WEATHER_QUERY_URI="content://com.ralsadex.weather.provider/second"
const val WEATHER_UPDATE_URI="content://com.ralsadex.weather.provider/first"

/**
 * 正常返回码
 */
const val NETWORK_SUCCESS = 1000
