/*
 * Checks whether a block bean is a columns block whose columns tab has the title image enabled,
 * outside one excluded display type.
 */
package com.ralsadex.cyberui.block.util

import com.ralsadex.cyberui.templatedata.templatebean.BlockBean
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean

object BlockBeanUtils {

    /**
     * 是否是一个甬道的特殊模板的bean
     */
    fun isSpecialYongdaoBean(blockBean: BlockBean): Boolean {
        return if(blockBean is ColumnsBlockBean){
            // Display type 10003 is excluded even when the tab is a ColumnsTabBean, and a null tab
            // already fails the is-check.
            if(blockBean.getmTab() != null && blockBean.getmTab() is ColumnsTabBean && blockBean.displayType != 10003){
                val columnsTabBean = blockBean.getmTab() as ColumnsTabBean
                // Only an enableTitleImage value of exactly 1 returns true; any other value gives
                // false.
                columnsTabBean.enableTitleImage == 1;
            }else{
                false
            }
        }else{
            false
        }
    }
}
