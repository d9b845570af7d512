/*
 * Holds one page of feed cells together with its paging offset. Only cells and offset are public.
 * The more flag and the server and category strings are copied into private fields.
 */
package com.ss.android.ott.uisdk.longvideo.feed2

import com.ss.android.ott.uisdk.bean.CellRef

/**
 * The constructor parameters keep snake_case names while the fields use camelCase, so named
 * arguments at call sites must use the snake_case spelling.
 */
class CellPage (cells: List<CellRef>,
                offset:Int,
                has_more:Boolean,
                tv_server_extra:String?,
                server_extra:String?,
                stream_category:String?,
                xg_tv_choose_category_list:String?,
){
    val cells: List<CellRef> = cells
    private val serverExtra: String? = server_extra
    private var hasMore: Boolean = has_more
    val offset = offset

    private var tvServerExtra: String? = tv_server_extra
    private val streamCategory: String? = stream_category
    private val xgTvChooseCategoryList: String? = xg_tv_choose_category_list
}
