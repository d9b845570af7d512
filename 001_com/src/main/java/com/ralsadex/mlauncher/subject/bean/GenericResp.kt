package com.ralsadex.mlauncher.subject.bean

/**
 * 通用接口响应：状态码、消息与业务数据
 */
data class GenericResp<BusinessEntity>(
    var code: Int,
    var msg: String,
    var data: BusinessEntity,
)
