/*
 * Decides whether a tab describes a cyber fragment and extracts that fragment's widget name and
 * fragment name. The lookup walks from the TabBean to its blocks, from each block to its
 * resources, and from each resource to its action's extra maps. It returns the first resource
 * whose extras yield both names. Each extra is a map with "key", "type" and "value" entries: the
 * key is matched case-insensitively after trimming, and the type must match the requested class's
 * simple name. isCyberFragment instead compares the tab name or a resource's action behaviour with
 * a fixed string. Failures are logged and give null or false rather than throwing.
 */
package com.ralsadex.cyberui.provider;

import android.tcl.cyberui.provider.util.LogUtil;
import android.text.TextUtils;

import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;

import java.util.List;
import java.util.Map;

public class CyberFragmentHelper {

    public static final String TAG = CyberFragmentHelper.class.getSimpleName();

    /**
     * Names looked up in the "key" entry of each extra map, for example an extra of key
     * fragmentName, type String and some value.
     */
    public static final String KEY_CYBER_FRAGMENT_WIDGET_NAME = "fragmentWidgetName";
    public static final String KEY_CYBER_FRAGMENT_NAME = "fragmentName";

    public static final String KEY_BLOCK_ACTION_EXTRA_KEY = "key";
    public static final String KEY_BLOCK_ACTION_EXTRA_TYPE = "type";
    public static final String KEY_BLOCK_ACTION_EXTRA_VALUE = "value";


    /**
     * The tab name and the action behaviour are both compared against this same literal.
     */
    public static final String CYBER_FRAGMENT_TAB_NAME = "cyber_fragment";
    public static final String CYBER_FRAGMENT_TAB_BEHAVIOR = "cyber_fragment";

    /**
     * find cyber fragment info by the given tab bean. if not find, return null.
     */
    public static CyberFragmentInfo getFragmentInfoWithTab(TabBean tabBean) {
        if (tabBean == null) return null;
        TabData tabData = tabBean.getData();
        if (tabData == null) {
            LogUtil.e(TAG, "tabData is null!");
            return null;
        }
        return findFragmentInfoWithBlocks(tabData.getBlocks());
    }


    /**
     * Blocks are scanned in order, and the first one that yields an info wins; null blocks are
     * skipped, and a block with null resources is logged and passed over.
     */
    public static CyberFragmentInfo findFragmentInfoWithBlocks(BlockData[] blocks) {
        if (blocks == null || blocks.length <= 0) {
            LogUtil.e(TAG, "blocks is empty!");
            return null;
        }
        for (BlockData blockData : blocks) {
            if (blockData == null) continue;
            List<BlockResourceBean> resources = blockData.getResource();
            CyberFragmentInfo result = findFragmentInfoWithResources(resources);
            if (result != null) return result;
        }
        return null;
    }

    public static CyberFragmentInfo findFragmentInfoWithResources(List<BlockResourceBean> resources) {
        if (resources == null) {
            LogUtil.e(TAG, "resources is null!");
            return null;
        }
        // Null list elements go to findFragmentInfoWithResource, which logs them and returns null,
        // so the scan continues.
        for (BlockResourceBean resource : resources) {
            CyberFragmentInfo result = findFragmentInfoWithResource(resource);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Both names must be present and non-empty; an action holding only fragmentWidgetName gives
     * null.
     */
    public static CyberFragmentInfo findFragmentInfoWithResource(BlockResourceBean resource) {
        if (resource == null) {
            LogUtil.e(TAG, "resource is null!");
            return null;
        }
        BlockActionBean actionBean = resource.action_url;
        if (actionBean == null) {
            LogUtil.e(TAG, "action_url is null!");
            return null;
        }
        List<Map<String, String>> extraMaps = actionBean.getExtramap();
        if (extraMaps == null || extraMaps.isEmpty()) {
            LogUtil.e(TAG, "extraMaps is empty!");
            return null;
        }
        String widgetName = findStringValueByKey(extraMaps, KEY_CYBER_FRAGMENT_WIDGET_NAME);
        if (TextUtils.isEmpty(widgetName)) {
            LogUtil.e(TAG, "not found value for fragmentWidgetName");
            return null;
        }
        String fragmentName = findStringValueByKey(extraMaps, KEY_CYBER_FRAGMENT_NAME);
        if (TextUtils.isEmpty(fragmentName)) {
            LogUtil.e(TAG, "not found value for fragmentName");
            return null;
        }
        return new CyberFragmentInfo(widgetName, fragmentName);
    }


    /**
     * Gives null when no extra carries the key, or when its type or value is unusable.
     */
    private static String findStringValueByKey(List<Map<String, String>> extraMaps, String key) {
        Map<String, String> extraMap = findExtraByKey(extraMaps, key);
        if (extraMap == null) {
            return null;
        }
        return getValueByExtraMap(extraMap, String.class);
    }

    /**
     * 通过key从extras中找到指定的map
     */
    private static Map<String, String> findExtraByKey(
            List<Map<String, String>> extras, String key) {
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "key is empty!");
            return null;
        }
        Map<String, String> result = null;
        String mKey;
        // The first map whose key matches wins, so later duplicates are ignored; " FragmentName "
        // matches fragmentName, while a map with no key entry never matches, since
        // equalsIgnoreCase(null) is false.
        for (Map<String, String> extraMap : extras) {
            if (extraMap == null) {
                continue;
            }
            mKey = extraMap.get(KEY_BLOCK_ACTION_EXTRA_KEY);
            if (mKey != null) {
                mKey = mKey.trim();
            }
            if (key.equalsIgnoreCase(mKey)) {
                result = extraMap;
                break;
            }
        }
        return result;
    }

    /**
     * 从map中获取到指定的value
     *
     * @param <T> 内容中type为String，T为String
     */
    private static <T> T getValueByExtraMap(Map<String, String> extraMap,
                                            Class<T> cls) {
        // The type must equal the class's simple name, ignoring case and surrounding spaces, so
        // "string" is accepted for String.class but "java.lang.String" is not.
        String mValueType = extraMap.get(KEY_BLOCK_ACTION_EXTRA_TYPE);
        if (mValueType != null) {
            mValueType = mValueType.trim();
        }
        // 判断类型，是否和cls一致
        if (!cls.getSimpleName().equalsIgnoreCase(mValueType)) {
            LogUtil.e(TAG, "value type must be " + cls.getSimpleName());
            return null;
        }
        String mValue = extraMap.get(KEY_BLOCK_ACTION_EXTRA_VALUE);
        // A missing or empty value returns null without logging. A value made only of spaces trims
        // to "" and is returned as "", which callers then reject with TextUtils.isEmpty.
        if (mValue == null || mValue.length() <= 0) {
            return null;
        }
        mValue = mValue.trim();
        T result = null;
        // Parse failures, such as "12a" requested as Integer, are caught and logged and leave the
        // result null; for Character only the first character is kept.
        try {
            if (Integer.class.equals(cls)) {
                result = cls.cast(Integer.valueOf(mValue));
            } else if (Character.class.equals(cls)) {
                result = cls.cast(mValue.charAt(0));
            } else if (String.class.equals(cls)) {
                result = cls.cast(mValue);
            } else if (Boolean.class.equals(cls)) {
                result = cls.cast(Boolean.valueOf(mValue));
            } else if (Long.class.equals(cls)) {
                result = cls.cast(Long.valueOf(mValue));
            } else if (Float.class.equals(cls)) {
                result = cls.cast(Float.valueOf(mValue));
            } else if (Double.class.equals(cls)) {
                result = cls.cast(Double.valueOf(mValue));
            } else {
                LogUtil.e(TAG, "un support type: " + mValueType);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "cast value error: " + e.getMessage());
        }
        return result;
    }


    /**
     * judge whether the tab bean if a cyber fragment.
     *
     * @return true if the tab is a cyber fragment, else false.
     */
    public static boolean isCyberFragment(TabBean tabBean) {
        // A tab named cyber_fragment is accepted at once without inspecting its blocks, so such a
        // tab can pass this check yet still give null from getFragmentInfoWithTab.
        if (tabBean == null) return false;
        String tabName = tabBean.getName();
        if (CYBER_FRAGMENT_TAB_NAME.equals(tabName)) return true;
        TabData tabData = tabBean.getData();
        if (tabData == null) return false;
        BlockData[] blocks = tabData.getBlocks();
        if (blocks == null || blocks.length <= 0) return false;
        for (BlockData blockData : blocks) {
            if (blockData == null) continue;
            List<BlockResourceBean> resources = blockData.getResource();
            if (resources == null) continue;
            for (BlockResourceBean resourceBean : resources) {
                if (isCyberFragment(resourceBean)) return true;
            }
        }
        return false;
    }

    /**
     * The behaviour comparison is exact and case-sensitive, unlike the extra-key matching.
     */
    public static boolean isCyberFragment(BlockResourceBean resourceBean) {
        if (resourceBean == null) return false;
        BlockActionBean actionBean = resourceBean.action_url;
        if (actionBean == null) return false;
        String actionBehavior = actionBean.getBehavior();
        return CYBER_FRAGMENT_TAB_BEHAVIOR.equals(actionBehavior);
    }
}
