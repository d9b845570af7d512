/*
 * As a Runnable, refreshes one page's tab. run fetches the tab from the server, validates it and
 * compares its digest with the cached copy. It then patches block data in place, rebuilds the
 * page's rows, or reports no change to the listener. The server reply is parsed twice: into a
 * SingleTabBean by the request, and into a TemSingleTabsBean here. Later steps read fields that
 * earlier steps set, so the private methods only work in the order updateTab calls them. Failures,
 * exceptions and the unchanged cases set the page's single-tab end time to -1.
 */
package com.ralsadex.cyberui.data.model;

import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;

import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.corepage.util.SingleTabUtils;
import com.ralsadex.cyberui.data.request.GetSingleTabRequest;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SceneGuideStaticFunHelper;
import com.ralsadex.cyberui.templatedata.singletabbean.NewTabBean;
import com.ralsadex.cyberui.templatedata.singletabbean.SingleTabBean;
import com.ralsadex.cyberui.templatedata.singletabbean.TemSingleTabsBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 单个Tab的逻辑封装
 */
public class SingleTabModel implements Runnable {
    /**
     * Change kinds passed as the flag argument of UpdatePageListener.updatePage: no change, block
     * data replaced in place, or rows rebuilt from a new layout.
     */
    public static final int FLAG_CHANGE_NO = 0; //没有变化
    public static final int FLAG_CHANGE_CONTENT = 1; //内容变化
    public static final int FLAG_CHANGE_LAYOUT = 2; //布局变化

    private final String TAG = "SingleTabModel";


    /**
     * Concatenation of every returned tab's layout signature, in tab order. It is compared with
     * the page's stored signature to choose a layout rebuild over a content patch.
     */
    private String mNewSign;
    /**
     * Second parse of the same response JSON, used for validation, block lookup and building rows.
     */
    private TemSingleTabsBean temSingleBean;
    /**
     * Typed result of the request. It supplies the layout id, the publish time and the event type.
     */
    private SingleTabBean mSingleTabBean;
    /**
     * Raw reply body, kept for the cache digest and the cache file.
     */
    private String mResponseJson;
    /**
     * MD5 of mResponseJson. It is set by checkWithCache, or lazily by saveCache when no cache file
     * existed.
     */
    private String mResponseMd5;

    private PageBean mPageBean;
    private UpdatePageListener mUpdatePageListener;
    private TemporaryTemplateManager mTemplateManager;

    /**
     * Result callback. updatePage receives the page, two group counts, one of the FLAG_CHANGE
     * values and the first tab's event type. updateFail is called when the page is invalid or the
     * server reply is rejected.
     */
    public interface UpdatePageListener {
        void updatePage(PageBean pageBean, int oldGroupCount, int groupCount, int flag, int eventType);

        void updateFail();
    }

    public SingleTabModel(TemporaryTemplateManager templateManager, PageBean pageBean,
                          UpdatePageListener updatePageListener) {
        mTemplateManager = templateManager;
        mPageBean = pageBean;
        mUpdatePageListener = updatePageListener;
    }

    /**
     * Any exception from the refresh is reported with its stack trace instead of propagating.
     * Whether it threw or returned false, the page's end time is then reset to -1 and the
     * invalid-refresh hint is shown.
     */
    @Override
    public void run() {

        boolean isUpdate = false;

        try {
            isUpdate = updateTab();
        } catch (Exception e) {
            mPageBean.setEndTimeOfSingle(-1);
            SingleTabUtils.reportError("updateTab error", Log.getStackTraceString(e), mPageBean.getName());
        }

        if (!isUpdate) {
            mPageBean.setEndTimeOfSingle(-1);
            SceneGuideStaticFunHelper.showTabRefreshInvalid();
        }

    }

    /**
     * 更新标签页
     * @return 标签页是否需要更新，这里不需要根据变化情况设置了pagebean的endtime就返回false
     */
    private boolean updateTab() {

        // Page validity is checked before any request because every later step keys on the page
        // name.
        if (!checkState()) {
            Logger.v(TAG, "checkState failed");
            mUpdatePageListener.updateFail();
            return false;
        }
        boolean isSame = false;
        // The cache file is looked up before the request. Null means nothing is cached for this
        // page, so the comparison is skipped and the reply is always treated as new.
        File cacheFile = SingleTabUtils.getCacheFile(mPageBean.getName());
        if (!getTabFromServer()) {
            Logger.v(TAG, mPageBean.getName() + "getTabFromServer failed");
            mUpdatePageListener.updateFail();
            return false;
        }
        if (cacheFile != null) {
            isSame = checkWithCache(cacheFile);
        }

        Logger.v(TAG, mPageBean.getName() + " cacheFile  = " + cacheFile + " tab isSame = " + isSame);

        // Differing digests go to updateUI, which chooses between a layout rebuild and a content
        // patch. Matching digests skip the UI and only notify the listener with FLAG_CHANGE_NO and
        // zero counts.
        if (!isSame) {
            updateUI();
        } else {
            //一样不触发UI更新，直接触发资产上报
            mUpdatePageListener.updatePage(mPageBean, 0, 0, FLAG_CHANGE_NO, getEventType());

            //这里手动将endTimeOfSingle重置为-1
            mPageBean.setEndTimeOfSingle(-1);
        }

        // The new cache is written first and only then is the old file deleted. When the digests
        // match neither happens, so the existing cache stays as is.
        if ((cacheFile == null || !isSame)) {
            saveCache();
            FileUtils.deleteFile(cacheFile);
        }

        // Returns true for any reply that differs from the cache, even if updateUI later finds no
        // block data changed.
        return !isSame;
    }

    private boolean checkState() {
        if (mPageBean == null || StringUtils.isEmpty(mPageBean.getName())) {
            Logger.v(TAG, "pageBean error");
            return false;
        }
        return true;
    }

    private boolean getTabFromServer() {
        // Template type 1 is sent when no template manager or template bean is available;
        // otherwise the current template's type is sent.
        int subCode = 1;
        if (mTemplateManager != null && mTemplateManager.getTemplateBean() != null) {
            subCode = mTemplateManager.getTemplateBean().getTemplateType();
        }

        GetSingleTabRequest singleTabRequest = new GetSingleTabRequest(mPageBean.getLayoutId(),
                mPageBean.getLayoutPublishTime(), mPageBean.getName(), subCode);

        // getData posts the request and parses the reply, and getResponseJson returns the raw body
        // from that same call. Both must therefore be read from this one request object.
        mSingleTabBean = singleTabRequest.getData();
        mResponseJson = singleTabRequest.getResponseJson();

        if (mSingleTabBean == null || StringUtils.isEmpty(mResponseJson)) {
            SingleTabUtils.reportError("Server response error", "", mPageBean.getName());
            return false;
        }

        // The same JSON is parsed a second time into the template-side bean, whose tabs carry
        // blocks and layout signatures. checkServerDate validates that bean.
        temSingleBean = GsonFormatUtil.getResultFromJsonString(mResponseJson, TemSingleTabsBean.class);

        return checkServerDate();
    }

    private boolean checkServerDate() {
        // The reply must contain at least one tab, and the first tab must have this page's name.
        // Otherwise the error is reported and the update is abandoned.
        if (temSingleBean == null || temSingleBean.tabs == null || temSingleBean.tabs.size() <= 0) {
            SingleTabUtils.reportError("response tabs error", "", mPageBean.getName());
            return false;
        }
        String serverTabName = temSingleBean.tabs.get(0).getName();
        if (serverTabName == null || !serverTabName.equals(mPageBean.getName())) {
            SingleTabUtils.reportError("response tabName error", "", mPageBean.getName());
            return false;
        }
        // Every tab must pass its own check, and one failure rejects the whole reply. Example:
        // signatures "a1" and "b2" give mNewSign "a1b2".
        StringBuilder signBuilder = new StringBuilder();
        for (int i = 0; i < temSingleBean.tabs.size(); i++) {
            TabBean tabBean = temSingleBean.tabs.get(i);
            if (!tabBean.check()) {
                SingleTabUtils.reportError("response layout check error", "", mPageBean.getName());
                return false;
            }
            signBuilder.append(tabBean.getLayout_signature());
        }
        //newSign由所有标签页的layout_signature拼接而成
        mNewSign = signBuilder.toString();
        //进行标签页数据转换
        if (!SingleTabUtils.convert(mSingleTabBean, temSingleBean)) {
            SingleTabUtils.reportError("response convert error", "", mPageBean.getName());
            return false;
        }
        return true;
    }

    private boolean checkWithCache(File cacheFile) {
        // The cached digest is taken from the file name, between the first underscore and the next
        // dot, so a name like page_ab12.json yields ab12. The comparison ignores case.
        String md5 = StringUtils.substringBetween(cacheFile.getName(), "_", ".");

        // The reply digest is kept in mResponseMd5 so saveCache can reuse it.
        mResponseMd5 = Md5Utils.stringToMD5(mResponseJson);
        Logger.v(TAG, mPageBean.getName() + " md5:" + md5 + " responseMd5:" + mResponseMd5);
        return md5.equalsIgnoreCase(mResponseMd5);
    }

    private void updateUI() {

        // Without a new signature no comparison can be made, so neither the rows nor the listener
        // are touched.
        if (StringUtils.isEmpty(mNewSign)) {
            Logger.v(TAG, "newSign is empty");
            return;
        }
        Logger.v(TAG, mPageBean.getName() + " oldSign=" + mPageBean.getLayoutSignature() + ",newSign=" + mNewSign);

        // A layout rebuild happens only when the page already has a signature and that signature
        // differs. An empty stored signature falls through to the content patch.
        if (!StringUtils.isEmpty(mPageBean.getLayoutSignature()) && !StringUtils.equals(mNewSign, mPageBean.getLayoutSignature())) {
            Logger.v(TAG, mPageBean.getName() + " layout change");
            updateLayout();
        } else {
            Logger.v(TAG, mPageBean.getName() + " content check");
            updateContent();
        }

    }


    private void updateContent() {
        // Only the first min(groupCount, row count) rows are checked; these are the front rows,
        // where updateLayout puts this page's groups. Each row's first adapter item is taken as
        // its GroupItems.
        List<ListRow> listRows = mPageBean.getListRows();
        int oldCount = mPageBean.getGroupCount();

        int minCount = Math.min(oldCount, listRows.size());
        boolean isChange = false;
        // Any exception in the scan, such as an adapter item that is not GroupItems, is printed
        // and ends the scan. Changes made before it are kept, and isChange reflects only those.
        try {

            for (int i = 0; i < minCount; i++) {
                ListRow listRow = listRows.get(i);

                ArrayObjectAdapter arrayObjectAdapter = (ArrayObjectAdapter) listRow.getAdapter();
                if(arrayObjectAdapter == null){
                    continue;
                }

                GroupItems groupItems = (GroupItems) arrayObjectAdapter.get(0);
                if(groupItems == null){
                    continue;
                }

                List<BlockBean> blockBean = groupItems.mItems;
                if(blockBean == null){
                    continue;
                }

                int size = blockBean.size();
                for (int j = 0; j < size; j++) {

                    BlockBean blockBeanUI= blockBean.get(j);

                    if(blockBeanUI == null){
                        continue;
                    }

                    int blockID = blockBeanUI.getId();
                    // Each on-screen block is matched to the new reply by id. When no match is
                    // found, null is returned and the old data stays.
                    BlockData newBlockData = findBlockWithId(blockID);

                    if (null != newBlockData) {
                        // Data is replaced only when BlockBeanUtil.isNewData reports a difference.
                        // The new data is then snapshotted and the block is notified.
                        if (BlockBeanUtil.isNewData(newBlockData, blockBeanUI.getData())) {//有数据变化
                            blockBeanUI.setData(newBlockData);
                            newBlockData.SnapshotResource();
                            blockBeanUI.notifyBlockDataChangedReport();
                            isChange = true;
                            Log.v(TAG, "isNewData --- blockData.getId() = " + newBlockData.getId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Either way the listener receives minCount and then oldCount as its two counts. Only a
        // change clears the page's asset flag and uses FLAG_CHANGE_CONTENT.
        if (isChange) {
            //数据改变了，触发UI刷新
            mPageBean.setAsset(false);//资产置为false
            Logger.d(TAG, "updateContent() dataChange，触发UI刷新，这时候标记PageBean.isAsset为false");
            Logger.v(TAG, mPageBean.getName() + " content change");
            mUpdatePageListener.updatePage(mPageBean, minCount, oldCount, FLAG_CHANGE_CONTENT, getEventType());
        } else {
            //数据没有改变，直接触发资产上报
            mUpdatePageListener.updatePage(mPageBean, minCount, oldCount, FLAG_CHANGE_NO, getEventType());

            //这里手动将endTimeOfSingle重置为-1
            mPageBean.setEndTimeOfSingle(-1);
        }
    }

    /**
     * Linear search over every block of every tab in the reply. With duplicate ids, the first tab
     * and block win.
     */
    private BlockData findBlockWithId(int id) {
        for (TabBean tab : temSingleBean.tabs) {
            for (BlockBean block : tab.blocks) {
                if (id == block.getId()) {
                    return block.getData();
                }
            }
        }
        return null;
    }

    private void updateLayout() {

        // The tab note is copied only when non-empty, so an empty note keeps the old one.
        if (!StringUtils.isEmpty(temSingleBean.tabs.get(0).getTab_note())) {
            mPageBean.setTabNote(temSingleBean.tabs.get(0).getTab_note());
        }

        // Layout id and publish time are stored as strings so the next request sends them back.
        mPageBean.setLayoutId("" + mSingleTabBean.getLayout_id());
        mPageBean.setLayoutPublishTime("" + mSingleTabBean.getLayout_publish_time());

        // Old rows are removed from the front of the list, and rows past the old group count stay.
        // Example: groupCount 3 with 5 rows removes 3; if 4 new rows are then inserted at index 0,
        // the list holds 6.
        List<ListRow> listRows = mPageBean.getListRows();
        int minCount = Math.min(mPageBean.getGroupCount(), listRows.size());
        for (int i = 0; i < minCount; i++) {
            if (listRows.size() > 0) {
                listRows.remove(0);
            }
        }
        List<ListRow> newRows = new ArrayList<>();
        int groupCount = 0;
        // Every block is linked to the page before its rows are built. Each tab contributes one
        // row per group, built by the template manager with the group index.
        for (int i = 0; i < temSingleBean.tabs.size(); i++) {
            TabBean tabBean = temSingleBean.tabs.get(i);
            //给新加载的数据添加PageBean关联
            for (int l = 0; l < tabBean.getBlocks().size(); l++) {
                tabBean.getBlocks().get(l).setPageBean(mPageBean);
            }
            int count = tabBean.getGroupCount();
            for (int j = 0; j < count; j++) {
                ListRow listRow = mTemplateManager.createListRow(tabBean, mPageBean, j);
                newRows.add(listRow);

                ++groupCount;
            }
        }

        // Signature, rows and group count are all updated before the listener is called. The
        // counts passed are the number of removed rows and the new group count.
        mPageBean.setLayoutSignature(mNewSign);
        listRows.addAll(0, newRows);

        mPageBean.setGroupCount(groupCount);

        mUpdatePageListener.updatePage(mPageBean, minCount, groupCount, FLAG_CHANGE_LAYOUT, getEventType());
        mPageBean.setAsset(false);//资产置为false
        Logger.d(TAG, "updateLayout() dataChange，触发UI刷新，这时候标记PageBean.isAsset为false");

    }

    /**
     * When there was no cache file, checkWithCache never ran, so the digest is computed here.
     */
    private void saveCache() {
        if (StringUtils.isEmpty(mResponseMd5)) {
            mResponseMd5 = Md5Utils.stringToMD5(mResponseJson);
        }
        SingleTabUtils.saveCache(mPageBean.getName(), mResponseMd5, mResponseJson);
    }


    /**
     * 获取第一个标签页的事件类型，没有标签页时返回0
     */
    private int getEventType() {

        int eventType = 0;

        if (mSingleTabBean != null && mSingleTabBean.getTabs() != null && mSingleTabBean.getTabs().size() > 0) {
            NewTabBean tab = mSingleTabBean.getTabs().get(0);
            eventType = tab.getEvent_type();
        }
        return eventType;
    }


}
