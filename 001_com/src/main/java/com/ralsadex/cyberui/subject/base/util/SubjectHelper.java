/*
 * Builds the request for a topic's data. getLauncherId supplies the launcher id, and it asks the
 * server for one when the platform still holds a fixed default value. genSubjectReqUrl puts that
 * id, the topic and template ids and the platform fields into eight form parameters, then turns
 * them into a URL for one of two endpoints. genSubjectReqFormBody returns the same eight
 * parameters without building a URL.
 */
package com.ralsadex.cyberui.subject.base.util;

import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.templatedata.appbean.LauncherIdBean;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SubjectHelper {
    private static final String TAG = SubjectHelper.class.getSimpleName();

    /** TCL 瀑布默认模板 */
    public static final int STYLE_WATERFALL = 12;

    /** 根据launcherId_id获取服务器的Launcherid */
    public static String getLauncherId() {
        String launcher_id = PlatformInfo.getInstance().launcher_id;// 平台的 launcher_id
        // Only the fixed default value triggers the server query. The result is not stored, so
        // every call made while the platform keeps the default repeats the request.
        // genSubjectReqUrl and genSubjectReqFormBody each call this method once.
        if ("5ca5b073e99746d9b459688a2e3ed09d".equals(launcher_id)) {// 为默认值时从服务器获取一次
            String json = HttpUtils.postHttpSync(GenerateHttpUrlManager.generatLauncherIdReqForm(), Const.ServerUrl.GET_LAUNCHERID, null);
            try {
                LauncherIdBean mLauncherIdBean = GsonFormatUtil.getResultFromJsonString(json, LauncherIdBean.class);
                // Treats 1000 as success. Any other code, or an exception while parsing, keeps the
                // platform's value and only writes a log entry.
                if (mLauncherIdBean.error_code == 1000) {
                    launcher_id = mLauncherIdBean.launcher_id;
                } else {
                    Log.d(TAG, "getLauncherid from service failed error_code ===>" + mLauncherIdBean.error_code);
                }
            } catch (Exception e) {
                Log.d(TAG, "ERROR"+e.getMessage());
            }
        }
        
        return launcher_id;
    }
    
    /**
     * 获取专题数据的Url(默认样式)
     * 
     * @param topicId 专题id
     * @param templateId 基础模板id
     */
    public static String genSubjectReqUrl(int topicId, int templateId) {
        // Passes -1, which is not STYLE_WATERFALL, so this overload always uses the default
        // GET_SUBJECT endpoint.
        return genSubjectReqUrl(topicId, templateId, -1);
    }

    /**
     * 获取专题数据的Url
     * 
     * @param topicId 专题id
     * @param templateId 基础模板id
     * @param subjectStyle 专题样式（STYLE_WATERFALL 时请求瀑布样式）
     */
    public static String genSubjectReqUrl(int topicId, int templateId, int subjectStyle) {
        // POST参数
        HashMap<String, String> formParams = new HashMap<String, String>();
        PlatformInfo pInfo = PlatformInfo.getInstance();

        // These keys must be kept in step with genSubjectReqFormBody by hand, because the two
        // methods build the same eight entries separately.
        formParams.put("launcher_id", getLauncherId());
        formParams.put("topic_id", String.valueOf(topicId));
        formParams.put("dnum", pInfo.dnum);
        formParams.put("client_type", pInfo.client_type);
        formParams.put("version", pInfo.version);
        formParams.put("version_name", pInfo.version_name);
        formParams.put("package_name", pInfo.package_name);
        formParams.put("template_id", String.valueOf(templateId));

        // 生成URL
        String SubjectReqUrl = null;
        // Only subjectStyle 12 selects the waterfall endpoint. For example, 12 gives
        // GET_SUBJECT_WATERFALL, while -1 or 5 give GET_SUBJECT.
        if (STYLE_WATERFALL == subjectStyle) {// TCL 瀑布样式
            SubjectReqUrl = GenerateHttpUrlManager.generatReqUrl(Const.ServerUrl.GET_SUBJECT_WATERFALL, formParams);
        } else {// 默认样式
            SubjectReqUrl = GenerateHttpUrlManager.generatReqUrl(Const.ServerUrl.GET_SUBJECT, formParams);
        }

        Log.d(TAG, SubjectReqUrl);
        return SubjectReqUrl;
    }
    
    /**
     * 获取专题数据请求的表单参数
     * 
     * @param topicId 专题id
     * @param templateId 基础模板id
     * @return formParams
     */
    public static Map<String, String> genSubjectReqFormBody(int topicId, int templateId) {
        
        // POST参数
        HashMap<String, String> formParams = new HashMap<String, String>();
        PlatformInfo pInfo = PlatformInfo.getInstance();

        formParams.put("launcher_id", getLauncherId());
        formParams.put("topic_id", String.valueOf(topicId));
        formParams.put("dnum", pInfo.dnum);
        formParams.put("client_type", pInfo.client_type);
        formParams.put("version", pInfo.version);
        formParams.put("version_name", pInfo.version_name);
        formParams.put("package_name", pInfo.package_name);
        formParams.put("template_id", String.valueOf(templateId));
        
        // Returns a new mutable HashMap on each call, so the caller can add entries without
        // affecting later requests.
        return formParams;
    }

}
