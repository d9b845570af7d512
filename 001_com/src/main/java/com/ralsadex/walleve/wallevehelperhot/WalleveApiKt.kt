/*
 * Holds the JSON field names, the broadcast action and the log tag shared by the SDK, plus the
 * permission bit flags.
 */
@file:JvmName("WalleveApiKt")

package com.ralsadex.walleve.wallevehelperhot

const val FILED_SCENE = "_scene"
const val FILED_COMMAND = "_command"
const val FILED_ACTION = "_action"
const val FILED_HASH = "_objhash"
const val FILED_SCENE_INFO = "sceneinfo"
const val FILED_SCENE_ID = "sceneid"

const val POST_SCENE_ACTION = "com.walleve.scene.post"
const val TAG = "walleve_sdk"

/**
 * Each permission is a single bit, so flags combine with bitwise or, and normalPermission sets
 * none. sendQueryPermission is 0x20, and the three values shifted from it are 0x40, 0x80 and
 * 0x100.
 */
const val normalPermission = 0x00000000
/**
 * TTS分级管控权限
 */
const val ttsPermission  = 0x00000001
/**
 * 信息查询请求权限
 */
const val queryPermission = 0x00000002
/**
 * 数据下发权限
 */
const val thirdDataPermission = 0x00000004
/**
 * 语音权限
 */
const val audioPermission = 0x00000008
/**
 * 语音远场权限
 */
const val farPermission = 0x00000010
/**
 * 发送查询指令统一权限
 */
const val sendQueryPermission = 0x00000020
/**
 * 透传权限(不被管控数据)
 */
const val transparentPermission = 0x00000020 shl 1
/**
 * 调度器窗口权限(内部授予)
 */
const val schedulerWindowPermission = 0x00000020 shl 2
/**
 * 界面控制窗口权限(需外部调起)
 */
const val clickSettingPermission = 0x00000020 shl 3
