/*
 * Sends one BI report for a slide exposure event. It forwards the fields of a
 * BlockLayout.ExposedBaseInfo, the exposure string and the current VOD content provider name to
 * the report API, which it resolves through CA.of. When the base info is null, only the two debug
 * logs run.
 */
package com.ralsadex.cyberui.block.util;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.block.weight.BlockLayout;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.report.IReportApi;

public class SlideReportUtil {
    private static String TAG = SlideReportUtil.class.getSimpleName();

    /**
     * @param exposedBaseInfo
     * @param exposedInfo
     */
    public static void reportSlideInfo(BlockLayout.ExposedBaseInfo exposedBaseInfo, String exposedInfo) {
        Logger.d(TAG, "exposedBaseInfo   " + exposedBaseInfo);
        Logger.d(TAG, "exposedInfo    " + exposedInfo);
        if (exposedBaseInfo != null) {

            // Arguments are bound by position, so adding or reordering a field must follow the
            // parameter order that formatParamsAndReport expects; the three empty strings fill
            // slots that get no value here.
            CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport(
                    "3JU0UG4YE7", 25, exposedBaseInfo.tabID, exposedBaseInfo.columnsID,
                    exposedBaseInfo.columnsname, exposedBaseInfo.columnsposition, exposedBaseInfo.tabsecondid,
                    exposedBaseInfo.tabsecondname, exposedBaseInfo.tabsecondIndex, exposedBaseInfo.columnsSecondID,
                    exposedBaseInfo.columnssecondname, exposedBaseInfo.columnssecondposition,
                    exposedBaseInfo.templateid, exposedBaseInfo.tabnote, exposedBaseInfo.tabname,
                    exposedBaseInfo.tabindex, exposedInfo, exposedBaseInfo.report_str, "", "", "",
                    exposedBaseInfo.changcol, exposedBaseInfo.column_type, exposedBaseInfo.layout_type, VodCpManager.getInstance().getCurrentCpName(), exposedBaseInfo.venus_content, exposedBaseInfo.displayType);
        }
    }
}
