/*
 * Turns the current video-on-demand content-provider name, as reported by VodCpManager, into a
 * leading path segment.
 */
package com.ralsadex.cyberui.middleware.base.data;

import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.ff.component.utils.common.StringUtils;

public class MemberPathBuilder {
    private static final String VOD_PACKAGE_NAME = "com.ralsadex.vod";
    private static final String JUDGE_KEY = "vod";
    private static final String VERSION_SPLIT = "_";

    /**
     * Returns a slash plus the tag, so tag abc gives /abc. A blank or whitespace-only tag, or
     * vodtx in any letter case, gives an empty string.
     */
    public static String buildPath() {
        String vodCpTag = getVodCpTag();
        if (StringUtils.isTrimEmpty(vodCpTag)) {
            return "";
        } else if ("vodtx".equalsIgnoreCase(vodCpTag)) {
            return "";
        }
        return "/" + vodCpTag;
    }

    private static String getVodCpProp() {
        return VodCpManager.getInstance().getCurrentCpName();
    }

    /**
     * Queries the manager on every call with no caching, so the tag follows the provider currently
     * set.
     */
    public static String getVodCpTag() {
        return getVodCpProp();
    }
}
