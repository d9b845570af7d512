/*
 * Holds one VIP alert message: its text, activity id and name, icon, button text, VIP status and
 * comment, plus a BlockActionBean for its button. getAction turns that bean into a
 * BlockResourceAction through VipAlertMsgUtil on first use and keeps the result. getActionToString
 * flattens the bean's non-null fields into a map's text form.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.BlockResourceAction;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.HashMap;
import java.util.Map;

public class VipAlertMsg {

    private String msg_des;
    private String combotype_code;
    private String activity_id;
    private String activity_name;
    private String icon;
    private BlockActionBean action_url;
    /**
     * Cache for getAction; stays null until a call finds action_url set.
     */
    private BlockResourceAction mAction = null;
    private String btn_text;
    private String vip_status;
    private String comment;

    /**
     * Activity id and name start empty, while the other strings start null.
     */
    public VipAlertMsg() {
        activity_id = "";
        activity_name = "";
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

    public String getMsg_des() {
        return msg_des;
    }

    public void setMsg_des(String msg_des) {
        this.msg_des = msg_des;
    }

    public String getCombotype_code() {
        return combotype_code;
    }

    public void setCombotype_code(String combotype_code) {
        this.combotype_code = combotype_code;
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

    /**
     * Returns the same field as getAction_url.
     */
    public BlockActionBean getActionBean() {
        return action_url;
    }

    /**
     * After the first successful build, later calls return the cached action even if the context
     * differs or setAction_url has since changed the bean. A null action_url returns null and is
     * retried on the next call.
     */
    public BlockResourceAction getAction(Context context) {
        if (mAction != null) {
            return mAction;
        }

        if (action_url != null) {
            // The behaviour passed is action_url's own, read again through getActionBean.
            mAction = VipAlertMsgUtil.getActionBean(context, action_url, getActionBean().getBehavior());
        }
        return mAction;
    }

    /**
     * 按钮action信息
     * @return
     */
    public String getActionToString() {
        // Only non-null fields become keys, so an action with just a behaviour and a URI yields
        // something like {behavior=x, url=y}. HashMap does not fix the key order.
        Map<String, String> action = new HashMap<String, String>();
        if (action_url != null) {
            if (action_url.getBehavior() != null) {
                action.put("behavior", action_url.getBehavior());
            }
            if (action_url.getAction() != null) {
                action.put("action", action_url.getAction());
            }
            if (action_url.getPackagename() != null) {
                action.put("package_name", action_url.getPackagename());
            }
            if (action_url.getActivityname() != null) {
                action.put("activity_name", action_url.getActivityname());
            }
            if (action_url.getUri() != null) {
                action.put("url", action_url.getUri());
            }
            if (action_url.getExtramap() != null) {
                // Each non-null extra map's text is joined with no separator, for example
                // {a=1}{b=2}; an empty list stores an empty string.
                StringBuffer extra = new StringBuffer();
                for (Map<String, String> extramap : action_url.getExtramap()) {
                    if (extramap != null) {
                        extra.append(extramap.toString());
                    }
                }
                action.put("extra_map", extra.toString());
            }
        }
        Log.d("vipalertmsg", action.toString());
        return action.toString();
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    /**
     * 0:非会员1:会员
     * @return
     */
    public String getVip_status() {
        return vip_status;
    }

    /**
     * True only for the exact string "1"; null or any other value gives false.
     */
    public boolean isVip() {
        return ("1".equals(vip_status));
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
