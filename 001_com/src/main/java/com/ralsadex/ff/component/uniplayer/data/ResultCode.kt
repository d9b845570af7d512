package com.ralsadex.ff.component.uniplayer.data

/**
 * 返回结果码
 */
enum class ResultCode(val code: String, var message: String, var extra: String = "") {

    /**
     * 成功
     */
    SUCCESS("0000", "成功", ""),

    /**
     * 鉴权失败，可试看
     */
    AUTH_CAN_TRY("0102", "鉴权失败，可试看", ""),

    /**
     * 鉴权失败，无试看
     */
    AUTH_FAIL("0103", "鉴权失败，无试看", ""),

    /**
     * 播放器内部错误
     */
    ERROR_PLAYER("0201", "播放器内部错误", ""),

    /**
     * 无网络
     */
    ERROR_NO_NETWORK("0202", "无网络", ""),

    /**
     * 网络错误
     */
    ERROR_NETWORK("0203", "网络错误", ""),

    /**
     * 播放器解码异常
     */
    ERROR_DECODE("0204", "播放器解码异常", ""),

    /**
     * 未知错误
     */
    UNKNOWN("9999", "未知错误", "");

}
