/*
 * Classifies streams by the category name of their business model. Four names count as personal,
 * and pgc is tested separately.
 */
package com.ss.android.ott.uisdk.helper;

import android.text.TextUtils;

import com.ss.android.ott.uisdk.bean.StreamBean;

public class StreamCategoryUtils {

    /**
     * A null bean gives false. A non-null bean must have a businessModel, because it is read
     * without a check.
     */
    public static boolean isPersonalStream(StreamBean streamBean) {
        if (streamBean != null) {
            return isPersonalCategory(streamBean.businessModel.category_name);
        }
        return false;
    }

    public static boolean isPgcStream(StreamBean streamBean) {
        if (streamBean != null) {
            return "pgc".equals(streamBean.businessModel.category_name);
        }
        return false;
    }

    /**
     * Matching is exact and case-sensitive. The emptiness check also keeps a null name out of the
     * string switch, which would otherwise throw.
     */
    public static boolean isPersonalCategory(String categoryName) {
        if (!TextUtils.isEmpty(categoryName)) {
            switch (categoryName) {
                case "video_history":
                case "favorite":
                case "my_digg":
                case "follow":
                    return true;
            }
        }
        return false;
    }
}
