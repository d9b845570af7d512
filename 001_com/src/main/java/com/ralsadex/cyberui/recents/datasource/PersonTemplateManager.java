/*
 * Turns a map of history and favorite entries into one personal-page template: a layout bean plus
 * the data that fills it. serializeTemplate stores the map and mode name, then builds the layout
 * with getTemplateBean and the content with getTemplateData before TemplateBeanUtil joins them and
 * makeupData runs on the result. Both builders walk the shared mTabTitleList in the same order,
 * and each tab's id is 1000 times its one-based position. So tab i gets the same id and the same
 * empty-or-filled decision in both halves. The layout side must run first, because
 * getWaterfallOrder is what fills mTabTitleList.
 */
package com.ralsadex.cyberui.recents.datasource;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.recents.base.data.entity.HistoryTitleBean;
import com.ralsadex.cyberui.recents.base.data.entity.PersonalTabTitleBean;
import com.ralsadex.cyberui.recents.base.data.entity.RecentHistoryFavoriteBean;
import com.ralsadex.cyberui.recents.repository.HistoryFavoriteRepository;
import com.ralsadex.cyberui.recents.util.ArrayUtils;
import com.ralsadex.cyberui.templatedata.templatebean.BlockActionBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Not thread-safe by construction: serializeTemplate overwrites mDBData, modeName and
 * mTabTitleList on every call, so concurrent calls on one instance would mix their tab lists.
 */
public class PersonTemplateManager {

    private static final String TAG = "PersonTemplateManager";
    private Context mContext;
    /**
     * Taken from the repository singleton once; it supplies the tab list for the current mode.
     */
    private final HistoryFavoriteRepository mRepository;
    private final int PERSONAL_TEMPLATE = 1000;
    private final int PERSONAL_TEMPLATE_TYPE = 1;//template type
    private final String PERSONAL_I18URL= "http://osstest.template.example";
    /**
     * Passed unchanged as the template's start coordinates; the same array instance is handed to
     * every TemplateBean built.
     */
    private final float[] start_point={0.0417f,0.1852f};
    private final long PUBLISH_TIME=1564985736000L;
    /**
     * Base for all ids: tab i (zero-based) gets 1000*(i+1), and its blocks and resources get that
     * id plus a one-based offset. A tab's ids therefore only stay apart from the next tab's while
     * it has fewer than 1000 items.
     */
    private final int PERSONAL_TABID_STAND = 1000;
    /**
     * Ordered tab list shared by the layout and data builders. It is rebuilt at the start of each
     * serialization and read afterwards by getTabBeans and getTabDataArray.
     */
    private final List<HistoryTitleBean> mTabTitleList=new ArrayList<HistoryTitleBean>();
    /**
     * Entries per tab key; a missing key or empty list makes that tab use the empty single-block
     * layout. It is dereferenced without a null check, so serializeTemplate must receive a
     * non-null map.
     */
    private Map<String,List<RecentHistoryFavoriteBean>> mDBData=null;
    private String modeName;
    public PersonTemplateManager(Context context){
        mContext = context;
        mRepository = HistoryFavoriteRepository.getInstance();
    }

    /**
     * The order matters: getWaterfallOrder refills mTabTitleList, and only then can getTabBeans
     * size its loop from it.
     */
    private TemplateBean getTemplateBean() {
        TemplateBean templateBean = new TemplateBean();
        templateBean.setId(PERSONAL_TEMPLATE);
        templateBean.setStartXY(start_point);
        templateBean.setTemplateType(PERSONAL_TEMPLATE_TYPE);
        List<String> tabList = getWaterfallOrder();
        templateBean.setWaterfall_order(tabList);
        List<TabBean> tabBeans = getTabBeans();
        templateBean.setTabs(tabBeans);
        return templateBean;
    }


    /**
     * Returns one id string per tab, in tab order, as the waterfall order. For example, three tabs
     * give "1000", "2000", "3000".
     */
    private List<String> getWaterfallOrder() {
        // Clearing first keeps tabs from a previous serialization from being appended twice.
        mTabTitleList.clear();
        try {
            List<HistoryTitleBean> historyTitleBeans = mRepository.readLocalTabs(modeName);
            if (!ArrayUtils.isEmpty(historyTitleBeans))
                mTabTitleList.addAll(historyTitleBeans);
        } catch (Exception e) {
            Logger.e(TAG, "getWaterfallOrder error:" + e);
        }

        // Falls back to the mode's default tabs both when the local read threw and when it
        // returned nothing.
        if (ArrayUtils.isEmpty(mTabTitleList)) {
            mTabTitleList.addAll(mRepository.readDefaultTabs(modeName));
        }

        List<String> tabList=new ArrayList<String>();
        for(int i=0;i<mTabTitleList.size();i++){
            String tabstring = String.valueOf(PERSONAL_TABID_STAND * (i + 1));
            tabList.add(tabstring);
        }
        return tabList;
    }


    /**
     * Must run after getTemplateBean, since getTabDataArray reads the tab list that
     * getWaterfallOrder filled.
     */
    private TemplateData getTemplateData() {
        TemplateData templateData = new TemplateData();

        templateData.setId(PERSONAL_TEMPLATE);
        templateData.setI18nUrl(PERSONAL_I18URL);
        templateData.setPublish_time(PUBLISH_TIME);
        templateData.setTabs(getTabDataArray());
        return templateData;
    }

    /**
     * Builds one layout TabBean per tab. Each tab is either an empty layout (type 0, 1 row by 8
     * columns, height 184, one wide block) or a filled one (type 1, one block sized for horizontal
     * or vertical items). The emptiness test matches the one in getTabDataArray, so layout and
     * data agree on block ids.
     */
    private List<TabBean> getTabBeans() {
        List<TabBean> tabBeanList = new ArrayList<>();
        for (int i = 0; i < mTabTitleList.size(); i++) {
            TabBean tabBean = new TabBean();
            int tabid = PERSONAL_TABID_STAND * (i + 1);
            tabBean.setId(tabid);
            String titleString=mTabTitleList.get(i).getKey();
            tabBean.setName(titleString);
            // The tab's key, not its display name, selects its entries in mDBData.
            List<RecentHistoryFavoriteBean> libArgs  = mDBData.get(mTabTitleList.get(i).getKey());
            if (libArgs  == null || libArgs.size() <= 0) {
                tabBean.setLayout_type(0);
                tabBean.setHeight(184);
                tabBean.setRow(1);
                tabBean.setColumn(8);
                tabBean.setStartY(40);
                float[] spaceratio = {0.015625f, 0.0277778f};
                tabBean.setSpace(spaceratio);
                // block_size 0 yields a single block with id tab_id+1 spanning grid columns 0 to 7
                // of row 0.
                List<BlockBean> blocks_beans = getBlockBeans(tabid, 0, false);
                tabBean.setBlocks(blocks_beans);
            } else {
                tabBean.setLayout_type(1);
                boolean isTitle3 = false;
                // Only the exact key "title3" gets the denser 4-row by 18-column vertical grid;
                // every other filled tab uses 3 rows by 12 columns.
                if (TextUtils.equals(mTabTitleList.get(i).getKey(), "title3")) {
                    isTitle3 = true;
                    float[] ratios = {0.025f, 0.0444444f};
                    tabBean.setSpace(ratios);
                    tabBean.setHeight(326);
                    tabBean.setRow(4);
                    tabBean.setColumn(18);
                    tabBean.setStartY(40);
                } else {
                    float[] ratios = {0.015625f, 0.0277778f};
                    tabBean.setSpace(ratios);
                    tabBean.setHeight(388);
                    tabBean.setRow(3);
                    tabBean.setColumn(12);
                    tabBean.setStartY(40);
                }
                // libArgs is non-empty here, so block_size is at least 1 and the call always takes
                // the sized single-block branch.
                List<BlockBean> blocks_beans = createBlockBeansWithYongDao(tabid, libArgs.size(), isTitle3);
                tabBean.setBlocks(blocks_beans);
            }
            Log.d(TAG, "mTabBean.getBlocks().size()==" + tabBean.getBlocks().size());
            tabBeanList.add(tabBean);
        }
        Log.d(TAG, "mTabBean.getBlocks().size()==" + tabBeanList.size());
        return tabBeanList;
    }

    /**
     * Builds the content for each tab in the same order and with the same ids as getTabBeans. Each
     * tab's title comes from the tab's display name, shown as text.
     */
    private TabData[] getTabDataArray() {
        TabData data[] = new TabData[mTabTitleList.size()];
        for (int i = 0; i < mTabTitleList.size(); i++) {
            TabData tabData = new TabData();
            int tabid = PERSONAL_TABID_STAND * (i + 1);
            tabData.setId(tabid);
            PersonalTabTitleBean tabTitleBean = new PersonalTabTitleBean();
            tabTitleBean.setDisplayType("text");
            tabTitleBean.setValue(mTabTitleList.get(i).getName());
            tabData.setTitle(tabTitleBean);
            String titleKey=mTabTitleList.get(i).getKey();
            List<RecentHistoryFavoriteBean>libArgs=mDBData.get(titleKey);
            String tabName=mTabTitleList.get(i).getKey();
            if (libArgs == null || libArgs.size() <= 0) {
                Logger.i(TAG, "getTabDataArray will create normal data");
                // The list argument is null here, so getBlockDatas returns its single "see all"
                // block with display type 70.
                BlockData[] blockDatas = getBlockDatas(tabid, tabName,null,false);
                tabData.setBlocks(blockDatas);
            } else {
                Logger.i(TAG, "getTabDataArray will create yong dao data");
                boolean isTitle3=false;
                if(TextUtils.equals(tabName,"title3")){
                    isTitle3=true;
                }
                // Filled tabs get one BlockData whose resources hold every entry plus a trailing
                // "see all" item.
                BlockData[] blockDatas = createBlockDataListWithYongDao(tabid,tabName, libArgs,isTitle3);
                tabData.setBlocks(blockDatas);
            }
            data[i] = tabData;
        }
        return data;
    }

    /**
     * With block_size 0 there is one full-width block. Otherwise the loop runs block_size+1 times,
     * so one extra block is laid out after the items. Horizontal blocks are 2 columns wide and
     * vertical ones 3; for example, block_size 2 horizontal gives columns 0-1, 2-3 and 4-5 with
     * ids tab_id+1 to tab_id+3.
     */
    public List<BlockBean> getBlockBeans(int tab_id, int block_size, boolean isVertical) {
        List<BlockBean> blockBeans = new ArrayList<>();
        if (block_size == 0) {
            BlockBean block = new BlockBean();
            block.setId(tab_id + 1);
            int[] grid_xy = {0, 0, 7, 0};
            block.setGrid_xy(grid_xy);
            blockBeans.add(block);
        } else {
            for (int i = 0; i <= block_size; i++) {
                BlockBean block = new BlockBean();
                int blockbeanid = tab_id + i + 1;
                block.setId(blockbeanid);
                Log.d(TAG, "blockbeanid=" + blockbeanid);
                if (isVertical) {
                    int[] grid_xy = {i * 3, 0, i * 3 + 2, 3};
                    block.setGrid_xy(grid_xy);
                } else {
                    int[] grid_xy = {i * 2, 0, i * 2 + 1, 2};
                    block.setGrid_xy(grid_xy);
                }
                blockBeans.add(block);
            }
        }
        return blockBeans;
    }

    /**
     * Always returns exactly one block with id tab_id+1. The grid it occupies depends on whether
     * the tab is vertical, and the entries themselves are carried as resources inside that block.
     */
    private List<BlockBean> createBlockBeansWithYongDao(int tab_id, int block_size, boolean isVertical) {
        List<BlockBean> blockBeans = new ArrayList<>();

        {
            BlockBean block = new BlockBean();
            blockBeans.add(block);

            if (block_size == 0) {
                block.setId(tab_id + 1);
                int[] grid_xy = {0, 0, 7, 0};
                block.setGrid_xy(grid_xy);
            } else {
                block.setId(tab_id + 1);
                if (isVertical) {
                    int[] grid_xy = {0, 0, 2, 3};
                    block.setGrid_xy(grid_xy);
                } else {
                    int[] grid_xy = {0, 0, 1, 2};
                    block.setGrid_xy(grid_xy);
                }
            }
        }
        return blockBeans;
    }

    /**
     * A null list gives one block of display type 70 holding only the tab's "see all" resource.
     * Otherwise it gives size+1 blocks, the last being "see all", with display type 171 for
     * title3-style tabs and 72 for others.
     */
    public BlockData[] getBlockDatas(int tab_id, String header_title,ArrayList<RecentHistoryFavoriteBean> listRecentHistoryFavorites,boolean isTitle3) {

        BlockData[] mBlockDatas = null;
        if(listRecentHistoryFavorites==null){
            mBlockDatas = new BlockData[1];
            BlockData blockData = new BlockData();
            int blockdataid = tab_id + 1;
            blockData.setId(blockdataid);
            Log.d(TAG, "block data id is: " + blockdataid);
            blockData.setDisplayType(70);
            blockData.setResources(getBlockResourceBean(null,header_title,true));
            mBlockDatas[0]=blockData;
            return mBlockDatas;
        }

        // One extra slot holds the trailing "see all" block, and the loop's <= bound fills exactly
        // that slot.
        int block_size = listRecentHistoryFavorites.size() + 1;
        mBlockDatas = new BlockData[block_size];
        for (int i = 0; i <= listRecentHistoryFavorites.size() ; i++) {
            BlockData blockData = new BlockData();
            int blockdataid = tab_id + i + 1;
            blockData.setId(blockdataid);
            Log.d(TAG, "block data id is=" + blockdataid);
            if (isTitle3) {
                blockData.setDisplayType(171);
            } else {
                blockData.setDisplayType(72);
            }
            List<BlockResourceBean> resources ;
            if (i == listRecentHistoryFavorites.size()) {
                resources = getBlockResourceBean(null,header_title, false);
            } else {
                resources = getBlockResourceBean(listRecentHistoryFavorites.get(i),header_title, false);
            }
            blockData.setResources(resources);
            mBlockDatas[i] = blockData;
        }
        Log.d(TAG, "mBlockDatas.length==" + mBlockDatas.length);
        return mBlockDatas;
    }

    /**
     * Always returns a one-element array; its id tab_id+1 matches the single block laid out by
     * createBlockBeansWithYongDao.
     */
    private BlockData[] createBlockDataListWithYongDao(int tab_id,String headtitle,List<RecentHistoryFavoriteBean> libArgs,boolean isTitle3){
        BlockData blockData[]=null;
        BlockData mBlockData = new BlockData();
        blockData=new BlockData[]{mBlockData};
        // From getTabDataArray libArgs is never null here, so only the else branch runs on that
        // path.
        if(libArgs==null){
            int blockdataid= tab_id + 1;
            mBlockData.setId(blockdataid);
            mBlockData.setDisplayType(70);
            mBlockData.setResources(createBlockResourceBeanListWithYongDao(null,headtitle,tab_id,isTitle3));
        }else{
            int blockdataid= tab_id + 1;
            mBlockData.setId(blockdataid);
            if(isTitle3){
                mBlockData.setDisplayType(171);
            }else{
                mBlockData.setDisplayType(72);
            }
            mBlockData.setResources(createBlockResourceBeanListWithYongDao(libArgs,headtitle, tab_id,isTitle3));
        }
        return blockData;

    }

    /**
     * Builds a single resource: the favorite's name and image when one is given,
     * otherwise the tab's "see all" drawable and title.
     */
    private List<BlockResourceBean> getBlockResourceBean(RecentHistoryFavoriteBean mRecentHistoryFavorites, String header_title, boolean isAllResource) {
        // Every resource built here shares the fixed id 2666, unlike the list builder, which
        // numbers its resources per tab.
        BlockResourceBean block_resource = new BlockResourceBean();
        // The entry itself is attached to the resource, so a null entry marks this as the "see
        // all" resource.
        block_resource.setVideoMyHistoryOrFav(mRecentHistoryFavorites);
        block_resource.setHisTabName(header_title);
        block_resource.setId(2666);

        List<String> titles = new ArrayList<>();
        if (mRecentHistoryFavorites != null) {
            if (mRecentHistoryFavorites.getVideoName() != null && mRecentHistoryFavorites.getVideoName().length() >= 0) {
                titles.add(mRecentHistoryFavorites.getVideoName());
                block_resource.setSpeechTitle(mRecentHistoryFavorites.getVideoName());
            }
            // The type stays unset when the entry has no image URL, so the resource carries only a
            // title.
            if (mRecentHistoryFavorites.getVideoImgUrl() != null && mRecentHistoryFavorites.getVideoImgUrl().length() > 0) {
                block_resource.setType("image");
                Log.d(TAG, "bean.getVideoImgUrl()==" + mRecentHistoryFavorites.getVideoImgUrl());
                block_resource.setUrl(mRecentHistoryFavorites.getVideoImgUrl());
            }
        } else {
            block_resource.setType("drawableId");
            // Tab keys are matched case-insensitively here, while the list builder below uses
            // exact TextUtils.equals for the same drawable choice.
            if (header_title.equalsIgnoreCase("title2")) {
                block_resource.setDrawableResId(2131232369);
            } else if (header_title.equalsIgnoreCase("title4") || header_title.equalsIgnoreCase("title5")) {
                block_resource.setDrawableResId(2131232376);
            } else if (header_title.equalsIgnoreCase("title6") || header_title.equalsIgnoreCase("title7")) {
                block_resource.setDrawableResId(2131232156);
            } else if (header_title.equalsIgnoreCase("title8")) {
                block_resource.setDrawableResId(2131231073);
            } else if (header_title.equalsIgnoreCase("title9")) {
                block_resource.setDrawableResId(2131231952);
            } else {
                block_resource.setDrawableResId(2131230881);
            }

            String title ;
            // title3 has no drawable case of its own and gets the default drawable, but it still
            // uses the history "see all" text.
            if (("title2".equalsIgnoreCase(header_title) || "title6".equalsIgnoreCase(header_title) || "title3".equalsIgnoreCase(header_title) ||
                    "title8".equalsIgnoreCase(header_title) || "title9".equalsIgnoreCase(header_title)
            )) {
                title = mContext.getResources().getString(R.string.history_all);
            } else {
                title = mContext.getResources().getString(R.string.favority_all);
            }
            block_resource.setSpeechTitle(title);
            titles.add(title);
        }
        block_resource.setTitle(titles);
        BlockActionBean actionBean = new BlockActionBean();
        // Every resource, entry or "see all", gets the same "activity" behavior; which item was
        // tapped is told apart by the attached entry and tab name.
        actionBean.setBehavior("activity");
        block_resource.setActionBean(actionBean);
        List<BlockResourceBean> resourceBeans=new ArrayList<BlockResourceBean>();
        resourceBeans.add(block_resource);
        return resourceBeans;
    }

    /**
     * Produces one resource per entry followed by a "see all" resource, numbered tab_id+i+1. For
     * example, tab 2000 with three entries gives ids 2001, 2002 and 2003, and the "see all" item
     * gets 2004. A null or empty list returns an empty list with no "see all" item at all.
     */
    private List<BlockResourceBean> createBlockResourceBeanListWithYongDao(List<RecentHistoryFavoriteBean> libArgs,String tabName,int tab_id,boolean isTitle3){
        List<BlockResourceBean> resourceBeans=new ArrayList<BlockResourceBean>();
        if(libArgs==null || libArgs.isEmpty()){
            return resourceBeans;
        }
        // The <= bound makes the final pass, i == size, build the trailing "see all" resource.
        for(int i=0;i<=libArgs.size();i++){
            BlockResourceBean block_resource = new BlockResourceBean();
            if(isTitle3){
                block_resource.setDisplay_type(171);
            }else{
                block_resource.setDisplay_type(72);
            }
            List<String> titles = new ArrayList<>();
            if(i==libArgs.size()){
                Logger.i(TAG,"createBlockResourceBeanListWithYongDao will create last block");
                // Clearing the entry reference marks this resource as the "see all" item rather
                // than a stored entry.
                block_resource.setVideoMyHistoryOrFav(null);
                block_resource.setHisTabName(tabName);
                block_resource.setType("drawableId");
                if (TextUtils.equals(tabName,"title2")) {
                    block_resource.setDrawableResId(2131232369);
                } else if (TextUtils.equals(tabName,"title4") || TextUtils.equals(tabName,"title5")) {
                    block_resource.setDrawableResId(2131232376);
                } else if (TextUtils.equals(tabName,"title6") || TextUtils.equals(tabName,"title7")) {
                    block_resource.setDrawableResId(2131232156);
                } else if (TextUtils.equals(tabName,"title8")) {
                    block_resource.setDrawableResId(2131231073);
                } else if (TextUtils.equals(tabName,"title9")) {
                    block_resource.setDrawableResId(2131231952);
                } else {
                    block_resource.setDrawableResId(2131230881);
                }

                String title ;
                if (("title2".equalsIgnoreCase(tabName) || "title6".equalsIgnoreCase(tabName) ||
                        "title3".equalsIgnoreCase(tabName)|| "title8".equalsIgnoreCase(tabName) || "title9".equalsIgnoreCase(tabName)
                )) {
                    title = mContext.getResources().getString(R.string.history_all);
                } else {
                    title = mContext.getResources().getString(R.string.favority_all);
                }
                titles.add(title);
                block_resource.setSpeechTitle(title);

            }else{
                RecentHistoryFavoriteBean bean=libArgs.get(i);
                if(bean==null){
                    Log.e(TAG, "error create history resource bean is null,please check it,position is:" + i+",tab name is:"+tabName);
                    // A null entry is skipped entirely, so no resource is added for that index and
                    // its id is left as a gap in the numbering.
                    continue;
                }
                block_resource.setVideoMyHistoryOrFav(bean);
                block_resource.setHisTabName(tabName);
                // This fixed id is replaced below by the per-position id, so it never reaches the
                // output.
                block_resource.setId(2666);
                if(!TextUtils.isEmpty(bean.getVideoName())){
                    titles.add(bean.getVideoName());
                    block_resource.setSpeechTitle(bean.getVideoName());
                }

                // Entries without an image URL keep an unset type and are shown by title only.
                if(!TextUtils.isEmpty(bean.getVideoImgUrl())){
                    block_resource.setType("image");
                    block_resource.setUrl(bean.getVideoImgUrl());
                }
            }

            // Assigned after both branches so the "see all" item and the entries share one
            // numbering scheme.
            int blockResourceId = tab_id + i + 1;
            block_resource.setId(blockResourceId);
            block_resource.setTitle(titles);
            BlockActionBean actionBean = new BlockActionBean();
            actionBean.setBehavior("activity");
            block_resource.setActionBean(actionBean);
            resourceBeans.add(block_resource);
        }
        return resourceBeans;
    }

    /**
     * The map must be non-null; its keys must match the tab keys that the repository returns for
     * modeName for those tabs to be filled. Each call rebuilds all state, and the returned bean
     * holds both layout and data after setData and makeupData.
     */
    public TemplateBean serializeTemplate(final Map<String,List<RecentHistoryFavoriteBean>> map,String modeName) {
        this.mDBData=map;
        this.modeName = modeName;
        TemplateBean templateBean=getTemplateBean();
        TemplateData templateData=getTemplateData();
        // Joins the separately built data into the layout bean; both were keyed by the same tab
        // ids, so they line up.
        TemplateBeanUtil.setData(templateData,templateBean);
        templateBean.makeupData();
        return templateBean;
    }
}
