package com.ralsadex.walleve.wallevehelperhot.listener.control

/**
 * A query the user made ("sendQuery"); true when the app handled it.
 */
interface IQueryHappenedListener : IPermission {
    fun onQuery(queryId: String, query: String, queryType: Int, queryInfo: String): Boolean
}
