package com.ss.android.ott.uisdk.bean

/** A cached list of streams and when it was stored (ms). */
class StorageBean(val list: List<StreamBean>?, val storeTime: Long)
