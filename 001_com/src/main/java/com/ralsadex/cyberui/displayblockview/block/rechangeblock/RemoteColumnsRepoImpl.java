/*
 * Fetches one column from the server URL Const.ServerUrl.GET_RECOMMEND_COLUMNS_BY_ID. All
 * arguments go into a parameter map under fixed keys, the map is posted synchronously, and the
 * reply is parsed into a ColumnRespBean. The call blocks until the server answers, which is why
 * ReChangeBlockView runs it inside an IO task.
 */
package com.ralsadex.cyberui.displayblockview.block.rechangeblock;

import android.util.Log;

import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RemoteColumnsRepoImpl implements IColumnsRepo {

    @Override
    public ColumnRespBean getColumnById(String client_type, String dnum, String resolution,
            String app_version, String sys_version, String language, String launcher_id, String mac,
            String zone, String tab_name, String column_id, String last_vid, String flag,String changeScene) {

        Log.v("cyber.BlockView", "lastVid : " + last_vid);

        Map<String, String> params = new HashMap<>();
        params.put("client_type", client_type);
        params.put("dnum", dnum);
        params.put("resolution", resolution);
        params.put("app_version", app_version);
        params.put("sys_version", sys_version);
        params.put("language", language);
        params.put("launcher_id", launcher_id);
        params.put("mac", mac);
        params.put("zone", zone);
        Log.d("RemoteColumnsRepoImpl", "tabName" + tab_name);
        String tabNameEncoded = "";
        try {
            // The tab name is percent-encoded twice as UTF-8, so a space becomes + and then %2B,
            // and a literal % becomes %25 and then %2525.
            tabNameEncoded =  URLEncoder.encode(URLEncoder.encode(tab_name, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("RemoteColumnsRepoImpl", "UnsupportedEncodingException" + e.getMessage());
        }

        params.put("tab_name", tabNameEncoded);
        params.put("column_id", column_id);
        params.put("last_vid", last_vid);
        params.put("flag", flag);
        params.put("change_scene", changeScene);

        String respStr =
                HttpUtils.postHttpSync(params, Const.ServerUrl.GET_RECOMMEND_COLUMNS_BY_ID, null);

        Log.i("RemoteColumnsRepoImpl", "respStr:" + respStr);

        // GsonFormatUtil turns the reply text into a ColumnRespBean, and ReChangeBlockView treats
        // a null result as a failure.
        return GsonFormatUtil.getResultFromJsonString(respStr, ColumnRespBean.class);
    }
}
