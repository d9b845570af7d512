/*
 * Builds the selection string and its matching argument array for history queries that exclude
 * some source apps, optionally filter by category and, in "child" mode, keep only listed apps or
 * categories. The selection emits one "?" per excluded app, then one for the category, and the
 * argument method yields values in that same order, so both must get the same categoryId. The
 * child clause inlines its values and adds no placeholders, so the argument method ignores mode.
 */
package com.ralsadex.cyberui.historydb.operate.utils

import android.text.TextUtils
import com.ralsadex.cyberui.historydb.constact.DBConfig

/**
 * description: 此工具类用来构造数据库where语句
 */
object DBWhereUtils {

    /** 不属于视频类型的app */
    private fun getNotBelongVideoSrcAppList(): MutableList<String> {
        // This order fixes the order of placeholders and arguments in both public methods; the two
        // fixed entries keep the list non-empty.
        return mutableListOf<String>().apply {
            //tv直播
            add("com.ralsadex.tliveplay.activitys.MainActivity")
            //电商
            add("com.ralsadex.tshop.favorite_and_history")
            if (DBConfig.EDU_VIDEO_SRC_APP_LIST.isNotEmpty()) {
                addAll(DBConfig.EDU_VIDEO_SRC_APP_LIST)
            }
            if (DBConfig.MUSIC_VIDEO_SRC_APP_LIST.isNotEmpty()) {
                addAll(DBConfig.MUSIC_VIDEO_SRC_APP_LIST)
            }
        }
    }

    /**
     * 构造只查询视频数据的where语句
     *  @param categoryId 直播的频道id，为null或0时不按频道过滤
     */
    fun getWhereOnlyVideoWithMode(mode: String?, categoryId: Int? = null): String {
        val selectionBuilder = StringBuilder()

        val notSihuVideoSrcAppList = getNotBelongVideoSrcAppList()
        var index = 0
        // For two entries this yields "srcApp NOT LIKE ? AND srcApp NOT LIKE ?"; index always
        // equals i, so the last item gets no separator.
        for (i in notSihuVideoSrcAppList.indices) {
            selectionBuilder.append("srcApp")
                .append(" NOT LIKE ?")
            if (index != notSihuVideoSrcAppList.size - 1) {
                selectionBuilder.append(" AND ")
            }
            index++
        }

        // Zero is treated like null, adding neither the clause nor an argument.
        if (categoryId != null && categoryId != 0) {
            // The exclusion list always has entries, so in practice " AND " is always added here.
            if (!TextUtils.isEmpty(selectionBuilder)) {
                /** 比再判断当前判断条件是否最后一个做拼接，优化其效率*/
                selectionBuilder.append(" AND ")
            }
            selectionBuilder.append("categoryId")
                .append(" IS ?")
        }

        if (TextUtils.equals("child", mode)) {
            val srcAppBuilder = StringBuilder()
            val categoryIdBuilder = StringBuilder()

            // An empty config list yields "()", giving "srcApp IN ()".
            if (DBConfig.CHILD_SHOW_SRC_APP.isEmpty()) {
                srcAppBuilder.append("()")
            } else {
                srcAppBuilder.append("(")
                for (i in DBConfig.CHILD_SHOW_SRC_APP.indices) {
                    // Values are quoted and written straight into the SQL, e.g. ["a","b"] becomes
                    // ('a','b').
                    srcAppBuilder.append("'").append(DBConfig.CHILD_SHOW_SRC_APP[i]).append("'")
                    if (i != DBConfig.CHILD_SHOW_SRC_APP.size - 1) {
                        srcAppBuilder.append(",")
                    }
                }
                srcAppBuilder.append(")")
            }

            if (DBConfig.CHILD_SHOW_CATEGORY_ID.isEmpty()) {
                categoryIdBuilder.append("()")
            } else {
                categoryIdBuilder.append("(")
                for (i in DBConfig.CHILD_SHOW_CATEGORY_ID.indices) {
                    categoryIdBuilder.append("'").append(DBConfig.CHILD_SHOW_CATEGORY_ID[i]).append("'")
                    if (i != DBConfig.CHILD_SHOW_CATEGORY_ID.size - 1) {
                        categoryIdBuilder.append(",")
                    }
                }
                categoryIdBuilder.append(")")
            }

            // Parentheses keep the inner OR from binding with the preceding AND terms.
            if (selectionBuilder.isNotEmpty()) {
                selectionBuilder.append(" AND (")
            } else {
                selectionBuilder.append("(")
            }
            selectionBuilder.append(" srcApp IN $srcAppBuilder ")
                .append(" OR ")
                .append(" categoryId IN $categoryIdBuilder ")
                .append(") ")
        }
        return selectionBuilder.toString()
    }

    /**
     * description: 根据模式和频道id获取只查询视频数据时where语句的参数
     * @return 圈选参数
     */
    fun getWhereArgsOnlyVideoWithModel(mode: String?, categoryId: Int? = null): Array<String> {
        val argsList = mutableListOf<String>()

        // Added in the same order as the selection, so the nth argument fills the nth NOT LIKE
        // placeholder.
        val notSihuVideoSrcAppList = getNotBelongVideoSrcAppList()
        for (i in notSihuVideoSrcAppList.indices) {
            argsList.add(notSihuVideoSrcAppList[i])
        }

        // With categoryId 5 and two excluded apps the result is [app1, app2, "5"] for three
        // placeholders.
        if (categoryId != null && categoryId != 0) {
            argsList.add(categoryId.toString())
        }
        return argsList.toTypedArray()
    }
}
