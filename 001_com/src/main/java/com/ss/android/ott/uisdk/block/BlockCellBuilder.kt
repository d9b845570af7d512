/*
 * Flattens server blocks into a list of CellRef rows for display. buildCells picks a column count,
 * a "more" flag and a top-title flag from each block's style. addGroups then inserts title rows
 * and drops incomplete rows. groupCells splits the cells into rows and parses embedded short-video
 * and ad JSON into stream beans. Blocks and cells are changed in place (where, category,
 * rankInBlock, more fields).
 */
package com.ss.android.ott.uisdk.block

import android.text.TextUtils
import com.ixigua.utility.JsonUtil
import com.ss.android.ott.uisdk.ad.ecommerce.data.AdStreamParser
import com.ss.android.ott.uisdk.bean.Block
import com.ss.android.ott.uisdk.bean.BlockActionInfo
import com.ss.android.ott.uisdk.bean.CellRef
import com.ss.android.ott.uisdk.bean.LVideoCell
import com.ss.android.ott.uisdk.bean.LogPbBean
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.JsonHelper

object BlockCellBuilder {

    /**
     * Output follows block order; null or empty blocks and styles not listed below add nothing.
     */
    fun buildCells(
        blockList: List<Block?>,
        where: Int,
        category: String,
        screenSpan: Int
    ): List<CellRef> {
        val cellList = arrayListOf<CellRef>()
        for (block in blockList) {
            if (block?.cells == null || block.cells.size <= 0) {
                continue
            }
            // Set before addGroups, which reads block.where when deciding whether to add a title
            // row.
            block.where = where
            block.category = category
            when (block.style) {
                100 -> {
                    addGroups(cellList, block, 2, false, false, screenSpan)
                }
                101 -> {
                    addGroups(cellList, block, 4, true, false, screenSpan)
                }
                102 -> {
                    addGroups(cellList, block, 1, false, true, screenSpan)
                }
                103 -> {
                    addGroups(cellList, block, 4, false, true, screenSpan)
                }
                107, 108 -> {
                    addGroups(cellList, block, 1, false, true, screenSpan)
                }
                104, 105 -> {
                    addGroups(cellList, block, 6, false, false, screenSpan)
                }
                109, 110 -> {
                    addGroups(cellList, block, 1, false, false, screenSpan)
                }
                111 -> {
                    addGroups(cellList, block, 2, false, false, screenSpan)
                }
                112 -> {
                    addGroups(cellList, block, 3, false, false, screenSpan)
                }
                // A single row holds every cell, so the row always meets its own column count.
                113 -> {
                    addGroups(
                        cellList,
                        block,
                        block.cells?.let {
                            if (it.size > 0) it.size else 5
                        } ?: 5, false, true, screenSpan
                    )
                }
                201 -> {
                    addGroups(cellList, block, 6, true, false, screenSpan)
                }
                203 -> {
                    addGroups(cellList, block, 5, false, false, screenSpan)
                }
            }
        }
        return cellList
    }

    private fun addGroups(
        cellList: ArrayList<CellRef>,
        block: Block,
        columnCount: Int,
        addMore: Boolean,
        withTopTitle: Boolean,
        screenSpan: Int
    ) {
        val groupCells = groupCells(block, columnCount, addMore)
        // The title is skipped for the very first rows of the result unless where is 1 or
        // screenSpan is 1, and it is skipped for top-title styles.
        var needAddTopTitle =
            !TextUtils.isEmpty(block.title) && groupCells.isNotEmpty() && !withTopTitle
                    && (block.where == 1 || screenSpan == 1 || cellList.size != 0)
        for (groupCell in groupCells) {
            val cellRef = CellRef(groupCell.first, block, groupCell.second)
            //小于指定列数，则不模块不展示
            if (groupCell.second.size < columnCount) {
                continue
            }
            // The title row (type 0, no cells) goes just before the first kept row, so a block
            // whose rows are all dropped gets no title.
            if (needAddTopTitle) {
                cellList.add(CellRef(0, block, null))
                needAddTopTitle = false
            }
            // Top-title styles emit a row only when it would be the first item of the whole
            // result, and then only their first row.
            if (withTopTitle && cellList.isNotEmpty()) {
                continue
            }
            cellList.add(cellRef)
        }
    }

    private fun groupCells(
        block: Block,
        columnCount: Int,
        addMore: Boolean
    ): MutableList<Pair<Int, ArrayList<LVideoCell>>> {
        val groupCells = mutableListOf<Pair<Int, ArrayList<LVideoCell>>>()
        var currentGroup: Pair<Int, ArrayList<LVideoCell>>? = null
        val cells: List<LVideoCell> = block.cells
        for (cellIndex in 0 until cells.size) {
            //102样式最多取8个
            if (block.style == 102 && cellIndex >= 8) {
                break
            }
            val cell = cells[cellIndex]
            //显示位置排序
            cell.rankInBlock = cellIndex + 1
            //最后一个添加更多
            if (addMore && cellIndex > 0 && cellIndex == cells.lastIndex && (cellIndex + 1) % columnCount == 0) {
                val blockActionList = block.action_list
                if (blockActionList != null && blockActionList.isNotEmpty()) {
                    val triple = findMoreAction(blockActionList)
                    if (triple.first) {
                        cell.apply {
                            isMore = true
                            moreText = triple.second
                            moreOpenUrl = triple.third
                        }
                    }
                }
            }
            //填充视频流
            parseStreamBean(cell)
            parseAdBean(cell)
            //计算分组数量
            val realColumnCount = if (block.style == 102) {
                columnCount * 8
            } else {
                columnCount
            }
            //添加分组
            if (currentGroup == null || currentGroup.second.size >= realColumnCount) {
                currentGroup = Pair(block.style, arrayListOf())
                groupCells.add(currentGroup)
            }
            currentGroup.second.add(cell)
        }
        return groupCells
    }

    /**
     * Only cell types 4 and 7 carry short-video JSON; any parse error is swallowed, and streamBean
     * stays null.
     */
    private fun parseStreamBean(cell: LVideoCell?) {
        val shortVideoCell = when (cell?.cell_type) {
            4 -> {
                cell?.shortVideoCell
            }
            7 -> {
                cell?.shortVideoCell
            }
            else -> null
        }

        if (shortVideoCell != null) {
            val content = shortVideoCell.content
            if (content.isNullOrEmpty()) {
                return
            }
            try {
                val streamBean = JsonHelper.instance.fromJson(content, StreamBean::class.java)
                // For type 7, the id and play info come from the nested video object.
                if (cell?.cell_type == 7) {
                    streamBean.businessModel.videoType = 3
                    streamBean.video_id = streamBean.video.video_id
                    streamBean.video_play_info = streamBean.video.playInfo
                }
                // Falls back to the cell's own log_pb string when the stream JSON lacks one.
                if (streamBean.log_pb == null) {
                    streamBean.log_pb =
                        JsonHelper.instance.fromJson(shortVideoCell.logPb, LogPbBean::class.java)
                }
                streamBean.businessModel.childGroupId = streamBean.group_id
                shortVideoCell.streamBean = streamBean
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * Handles only type 35; streamBean is set only when raw ad data is present, and errors leave
     * it unchanged.
     */
    private fun parseAdBean(cell: LVideoCell?) {
        if (cell == null || cell.cell_type != 35) {
            return
        }
        val adCell = cell.adCell
        val content = adCell.content
        if (content.isNullOrEmpty()) {
            return
        }
        try {
            val buildJsonObject = JsonUtil.buildJsonObject(content)
            if (AdStreamParser.hasRawAdData(buildJsonObject)) {
                val parseStream = AdStreamParser.parseStream(buildJsonObject)
                adCell.streamBean = parseStream
            }
        } catch (ignore: Exception) {
        }
    }

    /**
     * Returns the first non-null action with position 3, or (false, "", "") when there is none.
     */
    private fun findMoreAction(actionList: List<BlockActionInfo?>): Triple<Boolean, String, String> {
        var found = false
        var moreText: String = ""
        var openUrl: String = ""
        for (blockActionInfo in actionList) {
            if (blockActionInfo != null && blockActionInfo.position == 3) {
                found = true
                moreText = blockActionInfo.text
                openUrl = blockActionInfo.open_url
                break
            }
        }
        return Triple(found, moreText, openUrl)
    }
}
