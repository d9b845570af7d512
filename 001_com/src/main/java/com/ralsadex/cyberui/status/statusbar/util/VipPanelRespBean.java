/*
 * Holds a parsed VIP panel response: a return code, a message and a VipPanelData payload. The
 * payload carries background and button image strings, VIP status, an alert message, a
 * BlockActionBean click action and a list of VipPanelRecommendBtn entries. Beyond getters and
 * setters, VipPanelData turns its action into two forms. getActionToString flattens the action's
 * non-null fields into a map string and logs it. getAction builds a BlockResourceAction through
 * VipAlertMsgUtil and caches it in the bean.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getData() returns null until setData is called, so check it before calling any VipPanelData
 * method.
 */
public class VipPanelRespBean {

    private String return_code;
    private String return_msg;
    private VipPanelData data;

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public VipPanelData getData() {
        return data;
    }

    public void setData(VipPanelData data) {
        this.data = data;
    }

    public static class VipPanelData {

        private String bg;
        private String immersivebg;
        private String btn_icon;
        private String btn_unfocusicon;
        private String btn_immersiveicon;
        private String btn_unfocusimmersiveicon;
        private String vip_status;
        private String vip_icon;
        private String alert_msg;
        private BlockActionBean action_url;
        private String version;
        /**
         * Stays null until setRecommendbtn is called; the bean never creates an empty list itself.
         */
        private List<VipPanelRecommendBtn> recommendbtn;
        private String activity_id;
        private String activity_name;
        private String tags;
        /**
         * Cache for getAction. It is built from action_url once and is not rebuilt when
         * setAction_url later replaces action_url.
         */
        private BlockResourceAction mAction;

        public String getBg() {
            return bg;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public String getImmersivebg() {
            return immersivebg;
        }

        public void setImmersivebg(String immersivebg) {
            this.immersivebg = immersivebg;
        }

        public String getBtn_icon() {
            return btn_icon;
        }

        public void setBtn_icon(String btn_icon) {
            this.btn_icon = btn_icon;
        }

        public String getBtn_unfocusicon() {
            return btn_unfocusicon;
        }

        public void setBtn_unfocusicon(String btn_unfocusicon) {
            this.btn_unfocusicon = btn_unfocusicon;
        }

        public String getBtn_immersiveicon() {
            return btn_immersiveicon;
        }

        public void setBtn_immersiveicon(String btn_immersiveicon) {
            this.btn_immersiveicon = btn_immersiveicon;
        }

        public String getBtn_unfocusimmersiveicon() {
            return btn_unfocusimmersiveicon;
        }

        public void setBtn_unfocusimmersiveicon(String btn_unfocusimmersiveicon) {
            this.btn_unfocusimmersiveicon = btn_unfocusimmersiveicon;
        }

        public String getVip_status() {
            return vip_status;
        }

        public void setVip_status(String vip_status) {
            this.vip_status = vip_status;
        }

        public String getVip_icon() {
            return vip_icon;
        }

        public void setVip_icon(String vip_icon) {
            this.vip_icon = vip_icon;
        }

        public String getAlert_msg() {
            return alert_msg;
        }

        public void setAlert_msg(String alert_msg) {
            this.alert_msg = alert_msg;
        }

        public BlockActionBean getAction_url() {
            return action_url;
        }

        public void setAction_url(BlockActionBean action_url) {
            this.action_url = action_url;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<VipPanelRecommendBtn> getRecommendbtn() {
            return recommendbtn;
        }

        public void setRecommendbtn(List<VipPanelRecommendBtn> recommendbtn) {
            this.recommendbtn = recommendbtn;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        /**
         * Puts only the non-null action fields into the map under fixed keys, so an absent
         * action_url gives "{}". The map is a HashMap, so key order in the string is not fixed:
         * behavior "b" and uri "u" give either "{behavior=b, url=u}" or "{url=u, behavior=b}".
         */
        public String getActionToString() {
            HashMap<String, String> map = new HashMap<>();
            if (action_url != null) {
                if (action_url.getBehavior() != null) {
                    map.put("behavior", action_url.getBehavior());
                }
                if (action_url.getAction() != null) {
                    map.put("action", action_url.getAction());
                }
                if (action_url.getPackagename() != null) {
                    map.put("package_name", action_url.getPackagename());
                }
                if (action_url.getActivityname() != null) {
                    map.put("activity_name", action_url.getActivityname());
                }
                if (action_url.getUri() != null) {
                    map.put("url", action_url.getUri());
                }
                // Null entries are skipped. Each remaining extra map is appended by its own
                // toString with no separator, so {k=1} and {m=2} become "{k=1}{m=2}". A present
                // but empty list stores an empty string.
                if (action_url.getExtramap() != null) {
                    StringBuffer sb = new StringBuffer();
                    List<Map<String, String>> list = action_url.getExtramap();
                    for (Map<String, String> maps : list) {
                        if (maps != null) {
                            sb.append(maps.toString());
                        }
                    }
                    map.put("extra_map", sb.toString());
                }
            }
            Log.d("vipPanelAction", map.toString());
            return map.toString();
        }

        /**
         * Returns the cached action when there is one; otherwise builds it from action_url and its
         * behavior. When action_url is null, or the builder yields null, null is returned and the
         * build is tried again on the next call.
         */
        public BlockResourceAction getAction(Context context) {
            if (mAction != null) {
                return mAction;
            }
            if (action_url != null) {
                mAction = VipAlertMsgUtil.getActionBean(context, action_url, action_url.getBehavior());
            }
            return mAction;
        }
    }

    /**
     * One recommended button: id, name, icon string, click action and a version string. It keeps
     * no action cache and offers no action builder of its own.
     */
    public static class VipPanelRecommendBtn {

        private String id;
        private String name;
        private String icon;
        private BlockActionBean action_url;
        private String versoin;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public BlockActionBean getAction_url() {
            return action_url;
        }

        public void setAction_url(BlockActionBean action_url) {
            this.action_url = action_url;
        }

        public String getVersoin() {
            return versoin;
        }

        public void setVersoin(String versoin) {
            this.versoin = versoin;
        }
    }
}
