/*
 * Asks the server for fresh versions of a page's recommended columns. loadRecCols builds a JSON
 * body from device details in PlatformInfo, the tab name and the ids of the columns, posts it with
 * HttpUtils.postHttpSync and parses the reply into a ClassifyBean; it is called from
 * VerifyRecoColumnDataTask.doInBackground.
 */
package com.ralsadex.cyberui.autoreco;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.templatedata.templatebean.ClassifyBean;
import com.ralsadex.cyberui.templatedata.templatebean.RecommendColumn;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceHolderRecoColumnRepo {
    private static final String TAG = PlaceHolderRecoColumnRepo.class.getSimpleName();

    /**
     * Returns null when the list is null or empty, when PlatformInfo is missing, when no column
     * has a ColumnsTabBean, or when building the body, the request or the parsing throws; the task
     * then leaves the page unchanged.
     */
    @Nullable
    public static ClassifyBean loadRecCols(@Nullable String tabName, @Nullable List<RecommendColumn> recCols) {
        if (recCols == null || recCols.isEmpty()) {
            Logger.i(TAG,"recCols is null or empty");
            return null;
        }
         PlatformInfo platformInfo = PlatformInfo.getInstance();
        if (platformInfo == null) {
            Logger.i(TAG,"platform is null,can not build request params");
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_type", platformInfo.client_type);
            jsonObject.put("dnum", platformInfo.dnum);
            jsonObject.put("resolution", platformInfo.resolution);
            jsonObject.put("app_version", platformInfo.app_version);
            jsonObject.put("sys_version", platformInfo.sys_version);
            jsonObject.put("language", platformInfo.language);
            jsonObject.put("launcher_id", platformInfo.launcher_id);
            jsonObject.put("mac", platformInfo.mac);
            // JSONObject.put with a null value removes the key, so a null tabName leaves tab_name
            // out of the body.
            jsonObject.put("tab_name", tabName);

            JSONArray colIds = new JSONArray();
            // Null entries and columns without a ColumnsTabBean add no id, so the id list can end
            // up shorter than recCols or empty.
            for (RecommendColumn recCol : recCols) {
                if (recCol != null && recCol.getColumnsTabBean() != null) {
                    colIds.put(recCol.getColumnsTabBean().getId());
                }
            }
            if (colIds.length() <= 0) {
                Logger.i(TAG, "loadRecCols: colIds is empty");
                return null;
            }
            jsonObject.put("col_ids",colIds);
            String resultString = HttpUtils.postHttpSync(jsonObject, Const.ServerUrl.REFRESH_COLUMNS_BY_HISTORY);
            return GsonFormatUtil.getResultFromJsonString(resultString, ClassifyBean.class);
        } catch (Exception e) {
            Logger.i(TAG, "loadRecCols: error: " + Logger.getStackTraceString(e));
        }
        return null;
    }
}
