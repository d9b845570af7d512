/*
 * Validates that a parsed layout template and its content data fit together, by first calling
 * TemplateBeanUtil.setData(data, bean) and then walking every tab and block of the layout.
 */
package com.ralsadex.cyberui.corepage.util;

import android.util.Log;

import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;

public class BlockHelper {

    /**
     * Never returns false: it either returns true or throws a RuntimeException at the first tab
     * with null data or block failing hasDataValid(). The bean is changed by setData before the
     * checks.
     */
    public static boolean checkMatch(TemplateBean bean, TemplateData data) {
        TemplateBeanUtil.setData(data, bean);

        for (TabBean tab : bean.getTabs()) {

            if (tab.getData() == null) {
                Log.d("jsoncheck", "tab: " + tab);
                throw new RuntimeException("tab layout/data not match");
            }
            for (BlockBean block : tab.getBlocks()) {
                if (!block.hasDataValid()) {
                    Log.d("jsoncheck", "block: " + block);
                    throw new RuntimeException("block layout/data not match");
                }
            }
        }
        return true;
    }

}
