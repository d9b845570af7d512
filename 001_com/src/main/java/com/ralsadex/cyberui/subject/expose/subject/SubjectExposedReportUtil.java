/*
 * Sends a subject row's exposure to the BI report API obtained through CA.of(IReportApi.class),
 * and builds a JSON summary string of a resource item.
 */
package com.ralsadex.cyberui.subject.expose.subject;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean;
import com.ralsadex.cyberui.subject.expose.subject.data.SubjectExposeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里一个-是用来做 上报时的字符串拼接,二是做统一的上报,包括埋点上报;
 */
public class SubjectExposedReportUtil {
    public static final String PAGETYPE_HOTRANK = "hotrank";
    public static final String PAGETYPE_GRID = "grid";
    public static final String PAGETYPE_HORIZONTAL = "horizontal";
    public static final String PAGETYPE_LABEL = "label";

    public static void uploadExposedData(SubjectExposeBean expoBean) {

        SubjectResourceBean resBeanItem = expoBean.getItemBean();
        // Arguments are positional: the event code and the fixed 10, then template id, topic id,
        // subject name, resource id, title, video source, tab note, fromParams, reportStr and the
        // current name from VodCpManager. The int values are turned into strings with
        // String.valueOf.
        CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("350181E05B",
                10, String.valueOf(expoBean.getTemplatedId()),
                String.valueOf(expoBean.getTopicId()),
                expoBean.getSubjectname(), String.valueOf(resBeanItem.getResId()),
                resBeanItem.getTitle(), expoBean.getVideosource(),
                expoBean.getTabnote(),
                expoBean.getFromParams(), expoBean.getReportStr(), VodCpManager.getInstance().getCurrentCpName()
        );

    }


    public static String getReportStr(SubjectResourceBean item, String subjectresourcelayout, String type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("subjestatis_title", item.getStatis_title()); // 片名
            obj.put("subjectstatis_type", item.getStatis_type());
            obj.put("subjectvid", item.getVid()); // vid
            obj.put("subjectlicence_id", item.getLicenceId()); // licenseid
            obj.put("subjectype", type); // 内容子类型
            obj.put("subjectresourcelayout", subjectresourcelayout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
