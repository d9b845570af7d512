/*
 * Filters and prepares recents history data for display. It decides which tabs and videos child
 * mode may show, builds the query parameters for a tab's column request, matches app-history
 * records against installed-app info, and wraps plain history beans as display beans with a data
 * type. One shared instance holds two fixed tab-name lists that the tab checks read, and no other
 * state is kept between calls. filterDataWithModeAndType leads to filterDataWithMode and then
 * filterChildVideo, which remove entries from the caller's list in place. checkAppCanShow and the
 * list form of setDataType return new lists and leave the input lists' contents unchanged.
 */
package com.ralsadex.cyberui.recents.repository;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.apputil.ApplicationInfoUtil;
import com.ralsadex.cyberui.apputil.application.entity.BlackList;
import com.ralsadex.cyberui.apputil.core.AppUtils;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.templatedata.templatebean.PagesContentBean;
import com.ralsadex.cyberui.templatedata.util.PagesContentBeanUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryFavoriteRepositoryHelper {

    private static final String TAG = HistoryFavoriteRepositoryHelper.class.getSimpleName();

    public static final int FIRST_BATCH_SIZE = 2;

    public static final int COMMON_BATCH_TAB_SIZE = 5;

    // 儿童模式中，不显示的tab类型
    private final List<String> mIgnoreTabList;
    // 儿童模式中，展示的tab类型
    private final List<String> mShowTabListInChild;

    private static HistoryFavoriteRepositoryHelper sInstance;

    /**
     * Creates the instance on the first call only; every later call returns that same object, so
     * the two tab lists are built once.
     */
    public static HistoryFavoriteRepositoryHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HistoryFavoriteRepositoryHelper();
        }
        return sInstance;
    }

    /**
     * Both lists come from Arrays.asList, so they are fixed-size and entries can be read but not
     * added or removed. The ignore list starts empty, so checkIgnoreTab rejects only null or empty
     * names, and checkCanShowTabHistory accepts every tab outside child mode.
     */
    private HistoryFavoriteRepositoryHelper() {
        mIgnoreTabList = Arrays.asList();
        mShowTabListInChild = Arrays.asList("title2","title4");
    }

    /**
     * 检查当前tab是否需要在儿童模式中显示
     *
     * @param tabName
     * @return true，显示
     */
    public boolean checkTabShowInChild(String tabName) {
        // Matching is by substring, not equality, so a name such as "xtitle2" also counts as
        // shown. A null or empty name is never shown.
        if (TextUtils.isEmpty(tabName)) {
            return false;
        }
        for (String tabShow : mShowTabListInChild) {
            if (tabName.contains(tabShow)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true (ignore) for a null or empty name, otherwise true when the name contains any
     * ignore-list entry. With the list empty as built, every non-empty name returns false.
     */
    public boolean checkIgnoreTab(String tabName) {
        if (TextUtils.isEmpty(tabName)) {
            return true;
        }
        for (String tabIgnored : mIgnoreTabList) {
            if (tabName.contains(tabIgnored)) {
                return true;
            }
        }
        return false;
    }

    public boolean checkChildMode(String modeName) {
        return TextUtils.equals(modeName, "child");
    }

    /**
     * Unlike checkTabShowInChild, this uses exact list membership. In child mode only "title2" or
     * "title4" pass. Outside it, any name not equal to an ignore-list entry passes, which with the
     * empty list is every name, null included.
     */
    public boolean checkCanShowTabHistory(String modeName, String tabName) {
        if (checkChildMode(modeName)) {
            return mShowTabListInChild.contains(tabName);
        } else {
            return !mIgnoreTabList.contains(tabName);
        }
    }

    /**
     * Filters items in place, and only for the "title2" and "title4" tabs, which map to request
     * indexes 0 and 1. Every other name, known or not, leaves the list untouched; for example
     * "title3" maps to 2 and skips filtering.
     */
    public void filterDataWithModeAndType(String modeName, List<HistoryFavoriteBean> items, String tabName) {
        int tabRequestIndex = -1;
        switch(tabName){
            case "title2":
                tabRequestIndex = 0;
                break;
            case "title3":
                tabRequestIndex = 2;
                break;
            case "title4":
                tabRequestIndex = 1;
                break;
            case "title5":
                tabRequestIndex = 5;
                break;
            case "title6":
                tabRequestIndex = 3;
                break;
            case "title7":
                tabRequestIndex = 4;
                break;
            default:
                break;

        }
        if(tabRequestIndex == 0 || tabRequestIndex == 1) {
            filterDataWithMode(modeName, items);
        }
    }

    /**
     * Only child mode filters; any other mode name leaves the list as it is.
     */
    private void filterDataWithMode(String modeName, List<HistoryFavoriteBean> items) {

        if (checkChildMode(modeName)) {
            filterChildVideo(items);

        }

    }

    /**
     * 儿童模式中，视频数据再次过滤，只保留详情页观看的数据和指定分类的数据，
     * 其余都忽略掉
     */
    private void filterChildVideo(List<HistoryFavoriteBean> items) {
        // Removal goes through the iterator, so items are dropped in one pass without index
        // shifts, and the caller's list must allow remove. Both tests are exact string matches, so
        // an item with a null source app is kept only when its category id is exactly "106".
        if (ArrayUtils.isEmpty(items)) {
            return;
        }
        Iterator<HistoryFavoriteBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            HistoryFavoriteBean item = iterator.next();
            if (TextUtils.equals("mitv.intent.action.MITV_VIDEO_DETAILS", item.getSrcApp())
                    || TextUtils.equals(item.getCategoryId(), String.valueOf(106))) {
                continue;
            } else {
                Log.i(TAG, "video is:" + item.getVideoName() + "src app:" + item.getSrcApp() + ",category id:" + item.getCategoryId());
                iterator.remove();
            }
        }
    }

    /**
     * 获取数据请求必要的参数
     *
     * @param childModuleBean
     * @return
     */
    public Map<String, String> getRequestColumnsFormBody(PagesContentBean childModuleBean, int tabChildIndex, int pageType) {
        Map<String, String> params = new HashMap<>();
        final PlatformInfo platformInfo = PlatformInfo.getInstance();
        Log.i(TAG, "areaId = " + platformInfo.areaId);
        // When an area id is set it is appended to client_type with an underscore, so type "tv"
        // with area "3" gives "tv_3". Without an area the bare type is sent.
        if (!TextUtils.isEmpty(platformInfo.areaId)) {
            params.put("client_type", platformInfo.client_type + "_" + platformInfo.areaId);
        } else {
            params.put("client_type", platformInfo.client_type);
        }
        params.put("dnum", platformInfo.dnum);
        params.put("language", platformInfo.language);
        params.put("resolution", platformInfo.resolution);
        params.put("app_version", platformInfo.app_version);
        params.put("sys_version", platformInfo.sys_version);
        params.put("project_id",platformInfo.getProjectIdString());
        params.put("launcher_id",platformInfo.launcher_id);
        params.put("mac", platformInfo.mac);
        params.put("tab_type", "1");
        params.put("zone", platformInfo.areazone);
        params.put("tab_id", PagesContentBeanUtil.getCurrentTabId(tabChildIndex, childModuleBean));
        // tab_id, tab_name and page_no are all read from childModuleBean at the same
        // tabChildIndex, so they describe one tab.
        String tabNameTemp = PagesContentBeanUtil.getCurrentTabName(tabChildIndex, childModuleBean);
        Log.v(TAG, "tabNameTemp is: " + tabNameTemp);
        String tabNameFinal = "";
        // The tab name is URL-encoded twice, so characters escaped by the first pass are escaped
        // again: "a b" becomes "a+b" and then "a%2Bb". If encoding throws, tab_name is sent as the
        // empty string.
        try {
            tabNameFinal = URLEncoder.encode(URLEncoder.encode(tabNameTemp, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("tab_name", tabNameFinal);
        //请求的条数
        params.put("page_size", String.valueOf(pageType));
        params.put("flag", platformInfo.protocol_flag_yongdao_columns);
        params.put("page_no", PagesContentBeanUtil.getCurrentTabRequestIndex(tabChildIndex, false, childModuleBean));
        return params;
    }


    /**
     * 检测APP 推荐是否可以显示
     *
     * @param first  当前app 历史缓存
     * @param second 已过滤的list app info
     * @return
     */
    public List<RecentHistoryFavoriteBean> checkAppCanShow(List<HistoryFavoriteBean> first, List<ApplicationInfo> second, int maxNum) {
        // Walks the history in its own order and returns display beans only for records that
        // resolve to an app with a title, an icon and a full component name. The result keeps that
        // order.
        Logger.v(TAG, "checkAppCanShow source list: " + ((first == null) ? "null" : first.size()) + " target list:" + ((second == null) ? "null" : second.size()));
        if (first == null || first.isEmpty()) {
            return Collections.emptyList();
        }
        List<RecentHistoryFavoriteBean> canShowList = new ArrayList<>();
        for (HistoryFavoriteBean history : first) {
            // -1 表示不限制数量
            if (maxNum > -1) {
                if (canShowList.size() == maxNum) {
                    break;
                }
            }
            ApplicationInfo matchApp = null;
            if (TextUtils.isEmpty(history.getPackageName())) {
                continue;
            }
            // Entries without a title or icon are passed over while matching. A history item that
            // matches only such an entry falls through to the fresh lookup below.
            if (second != null && !second.isEmpty()) {
                for (ApplicationInfo app : second) {
                    if (TextUtils.isEmpty(app.title) || app.iconBitmap == null) {
                        continue;
                    }
                    if (ApplicationInfoUtil.isSameApp(history.getPackageName(), app)) {
                        matchApp = app;
                        break;
                    }
                }
            }
            // 如果此处从之前过滤的应用信息中获取应用，可以判定该应用的有效性。否则，还要重新判定
            if (matchApp == null) {
                // In the fresh lookup, the history record is turned into a package/class pair. An
                // empty package or a blacklisted pair skips the item; otherwise app info is
                // fetched for that pair.
                Pair<String, String> componentPair = AppUtils.getAppInfoFromAppHistory(history);
                if (TextUtils.isEmpty(componentPair.first)) {
                    Logger.v(TAG, "current app history:  " + history.getPackageName() + " package name is available");
                    continue;
                } else {
                    if (BlackList.getIntance().contains(componentPair.first, componentPair.second)) {
                        Logger.i(TAG, "current app history " + componentPair.first + " in black list");
                        continue;
                    } else {
                        matchApp = AppUtils.getAppInfo(componentPair.first, componentPair.second);
                    }
                }
            }
            // This final gate covers both paths: a fetched app may still lack a title, an icon or
            // component parts, and any gap drops the item.
            if (matchApp == null || TextUtils.isEmpty(matchApp.title) ||
                    matchApp.iconBitmap == null || matchApp.componentName == null ||
                    TextUtils.isEmpty(matchApp.componentName.getPackageName())
                    || TextUtils.isEmpty(matchApp.componentName.getClassName())) {
                Logger.i(TAG, "current app history " + history.getPackageName() + " not available");
                continue;
            }
            // The new bean copies the history record and then takes the matched app's icon, title
            // text and component.
            RecentHistoryFavoriteBean newBean = new RecentHistoryFavoriteBean(history);
            newBean.setAppIcon(matchApp.iconBitmap);
            newBean.setAppTitle(matchApp.title.toString());
            newBean.setAppComponentName(matchApp.componentName);
            canShowList.add(newBean);
        }
        Logger.i(TAG, "can show app history size: " + canShowList.size());
        return canShowList;
    }


    /**
     * 设置History dataType
     *
     * @param bean     RecentHistoryFavoriteBean
     * @param dataType Data Type
     */
    public void setDataType(RecentHistoryFavoriteBean bean, int dataType) {
        // A null bean is ignored.
        if (bean == null) {
            return;
        }
        bean.setDataType(dataType);
    }

    /**
     * 设置History dataType
     * 注意，内部会生成新的list,需要按照返回值重新赋值
     *
     * @param history
     * @param dataType
     */
    public List<RecentHistoryFavoriteBean> setDataType(List<? extends HistoryFavoriteBean> history, int dataType) {
        // Always returns a new list, which is empty for null or empty input. Items already of the
        // display type are reused and changed in place, so the caller's objects also get the new
        // data type. Other items are wrapped in new display beans.
        if (history == null || history.isEmpty()) {
            return Collections.emptyList();
        }
        //判断list 对象类型
        List<RecentHistoryFavoriteBean> newList = new ArrayList<>();
        for (HistoryFavoriteBean historyFavoriteBean : history) {
            if (historyFavoriteBean instanceof RecentHistoryFavoriteBean) {
                RecentHistoryFavoriteBean recentHistoryFavoriteBean = ((RecentHistoryFavoriteBean) historyFavoriteBean);
                setDataType(recentHistoryFavoriteBean, dataType);
                newList.add(recentHistoryFavoriteBean);
            } else {
                RecentHistoryFavoriteBean recentHistoryFavoriteBean = new RecentHistoryFavoriteBean(historyFavoriteBean);
                setDataType(recentHistoryFavoriteBean, dataType);
                newList.add(recentHistoryFavoriteBean);
            }
        }
        return newList;
    }

}
