/*
 * Shared contract for card loaders: a suspend call returning nullable data.
 */
package com.ralsadex.mllauncher.mlcommon.data.card

import android.content.Context

interface ICardData<T> {
    suspend fun getData(context: Context?,params:Any?): T?
}
