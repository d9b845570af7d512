/*
 * Static helpers that read values from an action's extra list, where each entry is a map holding
 * "type", "key" and "value" strings. Another helper builds a short report string from an action
 * bean's fields.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;

import java.util.List;
import java.util.Map;

/**
 * 用于解析集合{@link Map}对象，该对象的数据结构如下：
 * <p>
 * [{"type":"string","key":"videoId","value":"2000520"}]
 */
public class BlockActionBeanUtil {
    /**
     * 调试使用的tag
     */
    private static final String TAG = "BlockActionBeanUtil";

    /**
     * 集合成员键字段
     */
    private static final String MAP_KEY = "key";

    /**
     * 集合成员值字段
     */
    private static final String MAP_VALUE = "value";

    /**
     * 集合成员value类型字段
     */
    private static final String MAP_TYPE = "type";
    /**
     * Returns the first entry whose key is "reserves" and type is "string", both matched
     * case-insensitively, with a non-empty value. Null entries are skipped. The result is "0" when
     * nothing matches, e.g. [{"type":"String","key":"RESERVES","value":"5"}] yields "5" and an
     * empty list yields "0".
     */
    public static String getReserves(List<Map<String, String>> extraMapList) {
        if (extraMapList != null) {
            for (Map<String, String> extraMap : extraMapList) {
                if (extraMap != null) {
                    String type = extraMap.get(MAP_TYPE);
                    String key = extraMap.get(MAP_KEY);
                    String value = extraMap.get(MAP_VALUE);
                    if ("reserves".equalsIgnoreCase(key) &&
                            "string".equalsIgnoreCase(type) &&
                            !TextUtils.isEmpty(value)) {
                        Log.v(TAG, " key = " + key + ", return value = " + value);
                        return value;
                    }
                }
            }
        }

        return "0" ;
    }
    public final static String KEY_VODIEID = "videoId";
    /**
     * 依据map的key(videoId), 从extra list中获得videoId.
     *
     * @param extraMapList map的list对象
     * @return videoId
     */
    public static String getVideoIDFromExtraMap(List<Map<String, String>> extraMapList) {
        Log.d(TAG, "extra_map:" + extraMapList);

        if (extraMapList != null) {
            // Unlike getReserves, this skips neither null entries nor the type check. The key must
            // equal "videoId" exactly, and the matching entry's value is returned even if it is
            // null; "" is returned when nothing matches.
            for (Map<String, String> extraMap : extraMapList) {
                String type = extraMap.get(MAP_TYPE);
                String key = extraMap.get(MAP_KEY);
                Log.d(TAG, "key:" + key);
                if (key != null && KEY_VODIEID.equals(key)) {
                        return extraMap.get(MAP_VALUE);
                }
            }
        }
        return "";
    }

    /**
     * Each non-null field is appended followed by a comma, so the result keeps a trailing comma.
     * For example, behavior "ad" and action "x" give "{behavior:ad,action:x,}", and all-null
     * fields give "{}". actionBean itself must be non-null.
     */
    public static String getReportInfo(BlockActionBean actionBean){
        StringBuilder builder=new StringBuilder("{");
        if(actionBean.behavior!=null){
            builder.append("behavior:").append(actionBean.behavior).append(",");
        }
        if(actionBean.action!=null){
            builder.append("action:").append(actionBean.action).append(",");
        }
        if(actionBean.activity_name!=null){
            builder.append("activity:").append(actionBean.activity_name).append(",");
        }
        if(actionBean.package_name!=null){
            builder.append("package:").append(actionBean.package_name).append(",");
        }
        return builder.append("}").toString();
    }

}
