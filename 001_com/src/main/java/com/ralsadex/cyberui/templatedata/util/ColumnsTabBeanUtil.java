/*
 * Turns a ColumnsTabBean's groups into leanback ListRows and appends them to tab.mListRows,
 * building a styled header only for the first group of a tab. For tabs with sub-columns,
 * createTitleGroupItems fills tab.mGroupList with a title group of type 10002 followed by block
 * groups. createListRows gives such a title group a single-item row, and can expand a
 * layout-type-1 tab into one GroupItems per block resource. The remaining helpers merge the first
 * sub-column's settings into the parent tab, resolve localized titles from the tab's i18n map, and
 * check that a tab's block grid matches its configured row and column counts.
 */
package com.ralsadex.cyberui.templatedata.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;

import androidx.leanback.WrapperHeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.InfiniteArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.middleware.util.i18n.I18nManager;
import com.ralsadex.cyberui.templatedata.R;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsBlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.ColumnsTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.TabTitleBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColumnsTabBeanUtil {
    private static final String TAG = "ColumnsTabBeanUtil";
    /**
     * Means "no explicit row id" for createListRows and "not found yet" in the porch edge search.
     */
    private static final int DEFAULT_INDEX = -1;
    /**
     * Values of TabTitleBean.getTitleVisiable(); getTitieVisable treats any other value as
     * visible.
     */
    private static final int TITLEINVISABLE = 1;
    private static final int TITLEVISIABLE = 0;
    /**
     * Fallback key used when the i18n map has no entry for the system language and country.
     */
    private static final String LANGUAGE_COUNTRY = "en_us";

    public static final String LAYOUT_TYPE_COLUMNS_YONGDAO = "1";
    public static final String LAYOUT_TYPE_COLUMNS_TEXT_YONGDAO = "3";
    public static final String LAYOUT_TYPE_COLUMNS_SPECIAL_YONGDAO = "2";
    public static final String LAYOUT_TYPE_COLUMNS_NORMAL = "0";
    public static final String LAYOUT_TYPE_VENUS_SUBSCRIBE = "4";

    /**
     * Passes DEFAULT_INDEX, so every row built here gets no explicit id.
     */
    public static void createListRows(String mainKeyName, PresenterSelector mPresenterSelector, ColumnsTabBean tab) {
        createListRows(mainKeyName, DEFAULT_INDEX, mPresenterSelector, tab);
    }

    public static final int ENABLE_COLUMNS_TITLE_IMAGE = 1;

    /**
     * Builds one ListRow per group of the tab, in group order; when position is given, row ids are
     * position + i, where i is the group index.
     */
    public static void createListRows(String mainKeyName, int position, PresenterSelector mPresenterSelector,
                                      ColumnsTabBean tab) {
        Log.d(TAG, "loadColumns mainTabName : " + mainKeyName + " ,tabname:" + tab.title.getValue() + " ,getGroupCount().." + tab.getGroupCount());
        int groupCount = tab.getGroupCount();

        for (int i = 0; i < groupCount; ++i) {
            GroupItems groupItems = tab.getGroupList().get(i);

            ArrayObjectAdapter listRowAdapter;
            /**
             *TODO：这里写死，略丑陋，following code need clean up
             */
            if (groupItems.getgroupItemstype() == 10002) {
                // Title groups (type 10002, as created by createTitleGroupItems) always get a
                // one-item adapter and never go through the yongdao expansion.
                listRowAdapter = new ArrayObjectAdapter(mPresenterSelector);
                listRowAdapter.add(groupItems);
            } else {
                if (tab.isSecondTab() && tab.getLayoutType() == 1) {
                    listRowAdapter = buildYongdaoAdapter(tab.getSubcolumn().get(0), groupItems, mPresenterSelector);
                } else if (!tab.isSecondTab() && tab.getLayoutType() == 1) {
                    // A non-second tab with layout type 1 and no blocks adds no row for this
                    // group, but i still advances, so later ids skip a value: position 3 with
                    // group 0 skipped gives group 1 the id 4.
                    if (tab.blocks.size() > 0) {
                        listRowAdapter = buildYongdaoAdapter(tab, groupItems, mPresenterSelector);
                    } else {
                        continue;
                    }
                } else {
                    listRowAdapter = new ArrayObjectAdapter(mPresenterSelector);
                    listRowAdapter.add(groupItems);
                }
            }
            // Only the first group keeps this title; later groups of the same tab are forced to an
            // empty title below and get no header.
            String titleStr = getStringTitle(tab);

            Log.v(TAG, "titlestr:" + titleStr + ",,," + tab.getDescription());

            if (i > 0) {
                titleStr = "";
            }
            ListRow listRow = null;
            if ("".equals(titleStr)) {
                // With position 5 and i = 2 the row id is 7.
                if (position != DEFAULT_INDEX) {
                    listRow = new ListRow((position + i), null, listRowAdapter);
                } else {
                    listRow = new ListRow(null, listRowAdapter);
                }
            } else {
                WrapperHeaderItem headerItem;
                // A hidden title still gets a header item, but with empty text.
                boolean isVisable = getTitieVisable(tab.title);
                if (isVisable) {
                    headerItem = new WrapperHeaderItem(i, titleStr);
                    headerItem.setTextTypeFace("SourceHanSerifCN-Heavy");
                    headerItem.setTextSize(56);
                    if ("vip".equalsIgnoreCase(mainKeyName)) {
                        headerItem.setGradientColor(Color.parseColor("#D2A469"), Color.parseColor("#E0C682"));
                        headerItem.setTextColor(ResourceManager.getInstance().getColor(R.color.column_vip_color));

                    } else {
                        headerItem.setGradientColor(Color.parseColor("#E6ffffff"), Color.parseColor("#E6ffffff"));

                        // The "#HL#" placeholder is only handled for the FAI main key; for other
                        // keys it stays in the header text.
                        if ("FAI".equals(mainKeyName) && !TextUtils.isEmpty(titleStr) && titleStr.contains("#HL#")) {

                            if (tab.title != null && !TextUtils.isEmpty(tab.title.getHighLightText())) {
                                String highLightText = tab.title.getHighLightText();
                                //add space
                                highLightText = " " + highLightText + " ";
                                // index comes from the string before replacement, so the span
                                // starts where the placeholder was and covers the padded highlight
                                // text: "Top#HL#Picks" with highlight "New" gives "Top New Picks",
                                // index 3, end 3 + 5 = 8.
                                int index = titleStr.indexOf("#HL#");
                                int end = index + highLightText.length();
                                String textTitle = titleStr.replace("#HL#", highLightText);
                                SpannableString spannableString = new SpannableString(textTitle);
                                // Normal style (0), size 62 px, and null colors, so only the font
                                // and size of the highlighted part change.
                                TextAppearanceSpan span = new TextAppearanceSpan("NotoSansCJKsc-Regular", 0, 62, null, null);
                                spannableString.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                headerItem.setSpan(spannableString);
                            } else if (tab.title != null && TextUtils.isEmpty(tab.title.getHighLightText())) {
                                // With no highlight text the header is rebuilt from the stripped
                                // title with the same styling; its text color is set just after
                                // this branch.
                                Log.v(TAG, "highlight_text is null,just remove placeholder: #HL#");
                                titleStr = titleStr.replace("#HL#", "");
                                headerItem = new WrapperHeaderItem(i, titleStr);
                                headerItem.setTextTypeFace("SourceHanSerifCN-Heavy");
                                headerItem.setTextSize(56);
                                headerItem.setGradientColor(Color.parseColor("#E6ffffff"), Color.parseColor("#E6ffffff"));

                            }
                        }

                        headerItem.setTextColor(ResourceManager.
                                getInstance().getColor(R.color.tab_normal_color_start));
                    }

                } else {
                    headerItem = new WrapperHeaderItem(i, "");
                }
                if (position != DEFAULT_INDEX) {
                    listRow = new ListRow((position + i), headerItem, listRowAdapter);
                } else {
                    listRow = new ListRow(headerItem, listRowAdapter);
                }
            }

            // Links each GroupItems back to the row holding it, so every adapter entry must be a
            // GroupItems, which both construction paths above ensure.
            if (null != listRowAdapter) {
                int listSize = 0;
                if (listRowAdapter instanceof InfiniteArrayObjectAdapter) {
                    // For an infinite adapter only the real entries are linked, not the repeated
                    // virtual positions.
                    listSize = ((InfiniteArrayObjectAdapter) listRowAdapter).realDataSize();
                } else {
                    listSize = listRowAdapter.size();
                }

                for (int j = listSize - 1; j >= 0; j--) {
                    ((GroupItems) listRowAdapter.get(j)).setListRow(listRow);
                }
            }
            if (position != DEFAULT_INDEX) {
                Log.v(TAG, "creat listrow index: " + (position + i));
            }
            // Rows are appended after any rows already in the list, and nothing here clears it
            // first.
            tab.mListRows.add(listRow);

        }

    }

    /**
     * Expands the first block's resources into one GroupItems per resource not named "1_fg", each
     * holding a clone of that block restricted to that resource. A "1_bg" resource takes every
     * "1_fg" resource with the same id, and the pair is reversed so the foreground comes first:
     * [bg id7, fg id7, x id8] yields [fg7, bg7] and [x8]. All these GroupItems share the returned
     * adapter.
     */
    private static ArrayObjectAdapter buildYongdaoAdapter(ColumnsTabBean tab,
                                                          GroupItems groupItems, PresenterSelector presenterSelector) {
        List<BlockResourceBean> blockResourcebeans = tab.blocks.get(0).resources;
        List<Integer> blockBeanIds = new ArrayList<>();
        for (BlockResourceBean blockResourceBean : blockResourcebeans) {
            int id = blockResourceBean.getId();
            if (!blockBeanIds.contains(id)) {
                blockBeanIds.add(id);
            }
        }

        int leftIndexInPorch = DEFAULT_INDEX;
        int rightIndexInPorch = DEFAULT_INDEX;
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(presenterSelector);
        // first and last "1_bg" resource positions mark the porch edges
        for (int j = 0; j < blockResourcebeans.size(); j++) {
            if (blockResourcebeans.get(j).getName() != null &&
                    blockResourcebeans.get(j).getName().equalsIgnoreCase("1_bg")) {
                if (leftIndexInPorch == DEFAULT_INDEX) {
                    leftIndexInPorch = j;
                }
                rightIndexInPorch = j;
            }
        }
        //add all items to adapter
        for (int i = 0; i < blockResourcebeans.size(); i++) {
            if (!"1_fg".equalsIgnoreCase(blockResourcebeans.get(i).getName())) {
                // The tab is set on the source block before each clone, so every clone is made
                // from a block already linked to this tab.
                tab.blocks.get(0).setmTab(tab);
                ColumnsBlockBean columnsBlockBean = ColumnsBlockBeanUtil.deepCloneBean(false, tab.blocks.get(0));
                // If building the resource list fails, the stack trace is printed and the clone is
                // still added with whatever was set before the failure.
                try {
                    List<BlockResourceBean> blockResourcebeans_child = new ArrayList<>();
                    blockResourcebeans_child.add(blockResourcebeans.get(i));
                    if ("1_bg".equalsIgnoreCase(blockResourcebeans.get(i).getName())) {
                        for (int j = 0; j < blockResourcebeans.size(); j++) {
                            if (blockResourcebeans.get(j).getId() == blockResourcebeans.get(i).getId()) {
                                if ("1_fg".equalsIgnoreCase(blockResourcebeans.get(j).getName())) {
                                    blockResourcebeans_child.add(blockResourcebeans.get(j));
                                }
                            }
                        }
                    }
                    if (blockResourcebeans_child.size() > 1) {
                        Collections.reverse(blockResourcebeans_child);
                    }
                    columnsBlockBean.setResources(blockResourcebeans_child);
                    // With a single "1_bg" resource, left and right edge are the same index, and
                    // the else-if marks it only as leftmost.
                    if (i == leftIndexInPorch) {
                        columnsBlockBean.setLeftmostInPorch(true);
                    } else if (i == rightIndexInPorch) {
                        columnsBlockBean.setRightmostInPorch(true);
                    }
                    // The porch index counts positions in the full resource list, including
                    // skipped "1_fg" entries, so indexes can have gaps.
                    columnsBlockBean.setmPorchIndex(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GroupItems mInnerGroupItems = new GroupItems(tab.getColumn());
                columnsBlockBean.setmGroupItem(mInnerGroupItems);
                mInnerGroupItems.clearItems();
                mInnerGroupItems.AddItem(columnsBlockBean);
                mInnerGroupItems.setadapter(listRowAdapter);
                // Each inner group inherits the outer group's maximum size.
                mInnerGroupItems.setmMaxWidth(groupItems.getmMaxWidth());
                mInnerGroupItems.setmMaxHeight(groupItems.getmMaxHeight());
                listRowAdapter.add(mInnerGroupItems);
            }
        }
        return listRowAdapter;
    }


    /**
     * Needs at least one sub-column, since the first one supplies the column, title image flag and
     * the blocks that are actually laid out. The title block keeps the whole sub-column list and
     * reports data changes to the tab. Only the first sub-column's blocks go into block groups.
     * Every sub-column's resource lists and the sub-column itself are stored by id, with a later
     * duplicate id replacing an earlier one.
     */
    public static void createTitleGroupItems(ColumnsTabBean tab) {
        List<GroupItems> results = tab.mGroupList;
        List<ColumnsTabBean> subcolumn = tab.subcolumn;
        ColumnsTabBean tabs = subcolumn.get(0);
        GroupItems mTitleGroupItems = new GroupItems(tabs.getColumn());
        results.add(mTitleGroupItems);
        Log.v(TAG, "createTitleGroupItems: groupitem");
        ColumnsBlockBean columnsBlockBean = new ColumnsBlockBean();
        columnsBlockBean.setmGroupItem(mTitleGroupItems);
        // Display type 10003 shows a title image, 10002 a text title, chosen by the first
        // sub-column's flag.
        if (tabs.getEnableTitleImage() == ENABLE_COLUMNS_TITLE_IMAGE) {
            columnsBlockBean.setDisplayType(10003);
        } else {
            columnsBlockBean.setDisplayType(10002);
        }
        columnsBlockBean.setTabBeans(subcolumn);
        columnsBlockBean.setmTab(tab);
        mTitleGroupItems.setGroupItemsType(10002);
        mTitleGroupItems.addTitleItem(columnsBlockBean);
        columnsBlockBean.setDataChangedListener(tab);
        GroupItems mBlockGroupItems = new GroupItems(tabs.getColumn());
        results.add(mBlockGroupItems);
        Log.v(TAG, "createTitleGroupItems: blockGroupItem");
        int size = subcolumn.size();
        // The maps are replaced on each call, so resources from a previous build do not remain.
        tab.dataResource = new HashMap<>();
        tab.dataResourceTab = new HashMap<>();
        for (int j = 0; j < size; j++) {
            List<List<BlockResourceBean>> resources = new ArrayList<>();
            ColumnsTabBean subTab = subcolumn.get(j);
            subTab.setMainKeyName(tab.mainKeyName);
            if (j == 0) {
                Log.v(TAG, "groupitem add ");
                List<ColumnsBlockBean> blocks = subTab.blocks;
                tab.calculateRank(blocks);
                for (ColumnsBlockBean bean : blocks) {
                    // A new block group is started whenever the current one reports alignment, so
                    // blocks after that point go into the new group.
                    if (mBlockGroupItems.isAlignment()) {
                        mBlockGroupItems = new GroupItems(subTab.getColumn());
                        results.add(mBlockGroupItems);
                    }
                    bean.setmGroupItem(mBlockGroupItems);
                    mBlockGroupItems.AddItem(bean);
                    resources.add(bean.getResourceBean());
                }
            } else {
                List<ColumnsBlockBean> blocks = subTab.blocks;
                for (ColumnsBlockBean bean : blocks) {
                    resources.add(bean.getResourceBean());
                }
            }
            tab.dataResource.put(subTab.getId(), resources);
            tab.dataResourceTab.put(subTab.getId(), subTab);
            // Sub-column positions are 1-based: the first sub-column gets 1.
            subTab.setPosition(j + 1);
        }
        processGroupTitleItemsGirdXY(tabs, tab);
    }

    /**
     * Runs only when the tab has more than one group, which after createTitleGroupItems means at
     * least one block group. It fixes the title group at 1920 by 115 before laying out the other
     * groups through TabBeanUtil, passing 1.
     */
    protected static void processGroupTitleItemsGirdXY(ColumnsTabBean tabs, ColumnsTabBean tab) {
        if (tab.getGroupCount() > 1) {
            GroupItems mTitleGroupItems = tab.mGroupList.get(0);
            mTitleGroupItems.updateMaxAnchorLane();
            mTitleGroupItems.setmMaxWidth(1920);
            mTitleGroupItems.setmMaxHeight(115);
            TabBeanUtil.processGroupItemsGirdXY(1, tab);
        }
    }

    /**
     * Strips every '#' before lookup, so "#title_home#" is looked up as "title_home". Returns ""
     * when the map or key is missing or empty, but null when the map lacks the key.
     */
    public static String getString(String key, Map<String, Map<String, String>> i18n_json) {
        Log.v(TAG, "getString resid:" + key);
        Map<String, String> map = getLanguageCountryMap(i18n_json);
        String string = "";
        if (map != null && key != null && !"".equals(key)) {
            string = map.get(key.replace("#", ""));
        }
        return string;
    }

    public static Map<String, String> getLanguageCountryMap(Map<String, Map<String, String>> i18n_json) {
        if (i18n_json == null) {
            return null;
        }
        // The key joins system language and country with "_"; when the map has no entry for it,
        // the "en_us" entry is used, which may also be null.
        String key = I18nManager.getSystemLanguage() + "_" + I18nManager.getSystemCountry();
        Log.v(TAG, "getLanguageCountryMap key:" + key + "i18n_json.get(key):" + i18n_json.get(key));
        if (i18n_json.get(key) == null) {
            return i18n_json.get(LANGUAGE_COUNTRY);
        } else {
            return i18n_json.get(key);
        }
    }

    /**
     * Checks only when type is 0; any other type always passes. Block coordinates are 0-based, so
     * a configured row count of 3 needs a largest rbY of 2, and likewise for columns. With no
     * blocks both maxima are 0, so row and column must both be 1.
     */
    public static boolean checkBlocks(List<ColumnsBlockBean> blocks, int row, int column_id, int column, int type) {
        //获取实际最大的列数及行数
        int maxrow = 0;
        for (ColumnsBlockBean distanceBean : blocks) {
            maxrow = Math.max(distanceBean.getBlockRect().rbY, maxrow);
        }
        //配置文件中表示的列数和行数
        if ((row - 1) != maxrow && type == 0) {
            Log.d(TAG + "check", "column_id:" + column_id + ",row:" + row +
                    " ,maxrow:" + maxrow + "" + "tabbean row is not equal to maxrow");
            return false;
        }
        int maxcolumn = 0;
        for (BlockBean distanceBean : blocks) {
            maxcolumn = Math.max(distanceBean.getBlockRect().rbX, maxcolumn);
        }
        if ((column - 1) != maxcolumn && type == 0) {
            Log.d(TAG + "check", "column:" + column + " ,maxcolumn:" + maxcolumn +
                    "" + "tabbean column is not equal to maxcolumn");
            return false;
        }
        return true;
    }

    /**
     * Links each block to its tab and completes it. For a second tab, the first sub-column's
     * blocks are also linked to the parent as tab and to the sub-column as sub-tab.
     */
    public static void makeupData(ColumnsTabBean bean) {
        for (ColumnsBlockBean block : bean.blocks) {
            block.setmTab(bean);
            ColumnsBlockBeanUtil.makeupData(block);
        }
        if (bean.isSecondTab()) {
            boolean needVirtualAttrbute = false;
            List<ColumnsTabBean> subcolumn = bean.subcolumn;
            ColumnsTabBean tab = subcolumn.get(0);
            Iterator<ColumnsBlockBean> iterator = tab.blocks.iterator();
            while (iterator.hasNext()) {
                ColumnsBlockBean block = iterator.next();
                // Space and block size (when configured) and height are copied from the sub-column
                // to the parent once, and only if the sub-column has at least one block.
                if (!needVirtualAttrbute) {
                    if (tab.getSpace() != null) {
                        //配置中有，取配置的
                        bean.setSpace(tab.getSpace());
                    }

                    if (tab.getBlockSize() != null) {
                        //配置中有，取配置的
                        bean.setBlockSize(tab.getBlockSize());
                    }

                    bean.setHeight(tab.getHeight());
                    needVirtualAttrbute = true;
                }
                block.setmTab(bean);
                block.setSubTab(tab);
                ColumnsBlockBeanUtil.makeupData(block);
            }
        }
    }

    /**
     * A null title or any value other than 0 or 1 counts as visible.
     */
    public static boolean getTitieVisable(TabTitleBean title) {
        if (null != title) {
            int titleVisiable = title.getTitleVisiable();
            if (ColumnsTabBeanUtil.TITLEVISIABLE == titleVisiable) {
                return true;
            }
            if (ColumnsTabBeanUtil.TITLEINVISABLE == titleVisiable) {
                return false;
            }
        }
        return true;

    }

    /**
     * Display type "text" uses the value directly, or as an i18n key when it starts with '#'.
     * "text_img" and "img" take the first of exactly three comma-separated parts:
     * "Movies,a.png,b.png" gives "Movies". Any other case gives "".
     */
    public static String getStringTitle(ColumnsTabBean tab) {

        TabTitleBean tittle = tab.getTitle();
        String titleStr = "";
        if (tittle != null && "text".equals(tittle.getDisplayType())) {
            if (tittle.getValue() != null) {
                if (tittle.getValue().startsWith("#")) {
                    titleStr = getString(tittle.getValue(), tab.geti18n_json());
                } else {
                    titleStr = tittle.getValue();
                }
            }
        } else if (tittle != null && "text_img".equals(tittle.getDisplayType())) {
            String[] items = tittle.getValue().split(",");
            if (items.length == 3) {
                titleStr = items[0];
            }
        } else if (tittle != null && "img".equals(tittle.getDisplayType())) {
            String[] items = tittle.getValue().split(",");
            if (items.length == 3) {
                titleStr = items[0];
            }
        }
        return titleStr;
    }

}
