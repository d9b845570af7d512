/*
 * Loads a layout template and its content from the repository and checks them. If the cache is
 * missing or fails the check, it loads the bundled asset copies instead. From that template it
 * builds lightweight PageBean shells and a tree of parent and child navigation tabs, kept in
 * shared lists and in a map keyed by main key tab id. Full pages with Leanback ListRows are built
 * on AsyncExecutorManager's executors, either in advance outward from the power-on tab or on
 * demand. Each result is copied into the matching long-lived map entry while holding that entry's
 * lock. The template must be loaded before the tree is built, and a failed background build wipes
 * the cache and calls exitStartLauncher.
 */
package com.ralsadex.cyberui.corepage.domain;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.InfiniteArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyberui.block.presenter.BlockLayoutPresenterSelector;
import com.ralsadex.cyberui.corepage.data.ITemplateRepo;
import com.ralsadex.cyberui.corepage.util.CompletableExecutor;
import com.ralsadex.cyberui.corepage.util.CyberDataManager;
import com.ralsadex.cyberui.corepage.util.SingleTabUtils;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.JsonUtils;
import com.ralsadex.cyberui.middleware.util.KVStorage.AppConfigKVStorage;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.StreamUtil;
import com.ralsadex.cyberui.middleware.util.TimeUtil;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.templatedata.singletabbean.SingleTabBean;
import com.ralsadex.cyberui.templatedata.singletabbean.TemSingleTabsBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.BlockData;
import com.ralsadex.cyberui.templatedata.templatebean.BlockResourceBean;
import com.ralsadex.cyberui.templatedata.templatebean.GroupItems;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabData;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateData;
import com.ralsadex.cyberui.templatedata.util.BlockBeanUtil;
import com.ralsadex.cyberui.templatedata.util.BlockDataUtil;
import com.ralsadex.cyberui.templatedata.util.TabBeanUtil;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.ff.component.utils.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every query below reads the lists and the map that the constructor fills. newInstance replaces
 * the shared instance each time it is called.
 */
public class TemporaryTemplateManager implements ITemplateProvider {

    /**
     * Set only by newInstance; INSTANCE() returns null until a construction has succeeded.
     */
    private static TemporaryTemplateManager instance;


    /**
     * Log tag used by this class and by its inner classes.
     */
    private String tag = "TemplateManager";


    //tab条的位置记录
    public int lastPowerOnTabId = -1;
    /**
     * Content half of the template; its tabs are matched to layout tabs by id when pages are
     * built.
     */
    private TemplateData mTemplateData;
    /**
     * Layout half of the template; its waterfall order decides which parent pages exist and in
     * what order.
     */
    private TemplateBean mTemplateBean;

    // 节目单布局改变的瞬间
    private boolean isModelChanged = false;
    // 节目单布局改变的瞬间的模式
    private String oldTabMode="";

    /**
     * 本地存放模板配置的manager
     */
    private AppConfigKVStorage mAppConfigKVStorage;
    /**
     * Source of the cached and bundled layout, content and language files.
     */
    private ITemplateRepo mTemplateRepo;

    // 合并前的 所有导航标题
    private final List<NavigationTabBean> totalNavigationTabBeans = new ArrayList<>();
    // 合并前的 所有父标题
    private final List<NavigationTabBean> totalParentNavigationTabBeans = new ArrayList<>();
    //合并前的 可见父标题
    private final List<NavigationTabBean> visibleParentNavigationTabBeans = new ArrayList<>();
    // 未合并的所有 PageBean
    public Map<Integer, PageBean> mOriginalPageBeans = new ConcurrentHashMap<>();

    /**
     * Handed to every PageBean created here as the presenter selector for its rows.
     */
    private PresenterSelector mListRowPresenterSelector;
    /**
     * Used for the block adapters built in createListRow; setHomeMainActivity also passes the
     * activity to it.
     */
    private PresenterSelector mBlockLayoutPresenterSelector;
    /**
     * Shared task runner; every task is submitted under the MD5 of a page's order ids.
     */
    private AsyncExecutorManager<PageBean, PageBean> executorManager;
    /**
     * Only stored and returned here.
     */
    private boolean isSingleTabMode;
    /**
     * Tab names and content titles that failed check(); pages whose main key tab name appears here
     * are left out of the navigation tree.
     */
    private ArrayList<String> mErrorTabs = new ArrayList<>();

    /**
     * The order of these calls matters: createPageBeanAndNavTabToManager reads mTemplateBean,
     * mTemplateData and mErrorTabs, so the template must be loaded and checked first. Exceptions
     * from loading, including IO errors during the asset fallback, propagate to newInstance.
     */
    private TemporaryTemplateManager(PresenterSelector mListRowPresenterSelector,
            PresenterSelector mBlockLayoutPresenterSelector, ITemplateRepo repo, Context context)
            throws Exception {
        Log.d(tag, "开始创建TemplateManager");
        long startTime = System.currentTimeMillis();
        mAppConfigKVStorage = new AppConfigKVStorage(context);
        mTemplateRepo = repo;
        this.mListRowPresenterSelector = mListRowPresenterSelector;
        this.mBlockLayoutPresenterSelector = mBlockLayoutPresenterSelector;
        executorManager = AsyncExecutorManager.instance();
        createTemplateToManager(context);
        createPageBeanAndNavTabToManager();
        Log.d(tag, "TemporaryTemplateManager 初始化成功 : "+ (System.currentTimeMillis()-startTime));
    }


    /**
     * Returns the instance last built by newInstance, or null before the first one.
     */
    public static TemporaryTemplateManager INSTANCE() {
        return instance;
    }

    /**
     * Builds under the class lock and replaces any earlier instance. If the constructor throws,
     * the field keeps its earlier value.
     */
    public static TemporaryTemplateManager newInstance(PresenterSelector listRowPresenterSelector,
                                                       PresenterSelector blockLayoutSelector, ITemplateRepo repo, Context context) throws Exception {
        synchronized (TemporaryTemplateManager.class) {
            instance = new TemporaryTemplateManager(listRowPresenterSelector, blockLayoutSelector, repo, context);
            return instance;
        }
    }

    /**
     * Walks the waterfall order. Each entry is one or more comma-separated tab ids that become one
     * parent page; for example, ["10","20,21"] gives two parents with tab indexes 1 and 2, the
     * second merging tabs 20 and 21. Each entry of a parent's sub_tab_order becomes a child page.
     * Within a group, children are appended to totalNavigationTabBeans before their parent.
     * Parents also go to totalParentNavigationTabBeans, and to the visible list when visible.
     */
    public void createPageBeanAndNavTabToManager() {
        for (int i = 0, sz = mTemplateBean.getWaterfallOrderCount(); i < sz; i++) {
            String mainKeyTabId = mTemplateBean.getWaterfallOrder().get(i);
            PageBean parentPageBean = createSimplePageBeanByOrderId(mainKeyTabId, mTemplateBean,
                    i);
            // A parent that cannot be built, or whose name failed the check, is dropped together
            // with all of its children.
            if (parentPageBean == null || mErrorTabs.contains(parentPageBean.getMainKeyTabName())) {
                continue;
            }
            // The asset flag comes from the content set in createTemplateToManager; null content
            // counts as not asset.
            parentPageBean.setAsset(mTemplateData != null && mTemplateData.isAssert());
            Logger.d(tag, "createPageBeanAndNavTabToManager parentPageBean: " + parentPageBean
                    + ", name: " + parentPageBean.getName()
                    + ", isAsset: " + parentPageBean.isAsset());
            Log.d(tag, "构建一级标题 ：" + mainKeyTabId);
            // Kept so that each child can record its parent's id below.
            int parentTabId = parentPageBean.getMainKeyTabID();
            parentPageBean.setChild(false);
            parentPageBean.setOrderIds(mainKeyTabId);
            NavigationTabBean parentNav = new NavigationTabBean();
            parentNav.setChild(false);
            parentNav.setVisiable(parentPageBean.isVisiable());
            parentNav.setTabBean(parentPageBean.getTabBean());
            List<NavigationTabBean> childs = new ArrayList<>();
            if (parentNav.getChildTabs().size() == 0) {
                List<String> childOrders = parentPageBean.getTabBean().getSub_tab_order();
                if (childOrders != null && childOrders.size() > 0) {
                    for (String childOrderId : childOrders) {
                        // A child is built with index 0, which is stored as 1, and is then given
                        // the parent's tab index a few lines down.
                        PageBean childPageBean = createSimplePageBeanByOrderId(childOrderId,
                                mTemplateBean, 0);
                        if (childPageBean == null || mErrorTabs.contains(childPageBean.getMainKeyTabName())) {
                            continue;
                        }
                        Log.d(tag, "构建二级标题 id : " + childOrderId + " ,child tab ：" + childPageBean.getName()
                                + " ,tab id : " + childPageBean.getTabBean().getId());
                        childPageBean.setAsset(mTemplateData != null && mTemplateData.isAssert());
                        Logger.d(tag, "构建二级标题及内容 childPageBean: " + childPageBean
                                + ", name: " + childPageBean.getName()
                                + ", isAsset: " + childPageBean.isAsset());
                        childPageBean.setChild(true);
                        childPageBean.setParentId(parentTabId);
                        childPageBean.setParentName(parentPageBean.getName());
                        childPageBean.setTabIndex(parentPageBean.getTabIndex());
                        // The child index is the 1-based position in sub_tab_order. indexOf
                        // returns the first match, so a repeated id gets the index of its first
                        // occurrence.
                        childPageBean.setChildIndex(childOrders.indexOf(childOrderId) + 1);
                        childPageBean.setOrderIds(childOrderId);
                        // Keyed by main key tab id; a later page with the same key replaces the
                        // earlier one.
                        mOriginalPageBeans.put(childPageBean.getMainKeyTabID(), childPageBean);
                        NavigationTabBean tempNav = new NavigationTabBean();
                        tempNav.setChild(true);
                        tempNav.setVisiable(childPageBean.isVisiable());
                        tempNav.setTabBean(childPageBean.getTabBean());
                        totalNavigationTabBeans.add(tempNav);
                        childs.add(tempNav);
                    }
                }
            }
            parentNav.setChildTabs(childs);
            totalParentNavigationTabBeans.add(parentNav);
            //默认所有可见标题加入
            if (parentNav.isVisiable()) {
                visibleParentNavigationTabBeans.add(parentNav);
            }

            totalNavigationTabBeans.add(parentNav);
            mOriginalPageBeans.put(parentPageBean.getMainKeyTabID(), parentPageBean);
            parentPageBean.mColumnsCount = parentPageBean.getListRows().size();

        }
    }

    /**
     * Builds a page shell without ListRows. It resolves each id in the order string, binds the
     * content data to the layout tab, and copies title, picture and power-on details onto the
     * page. It returns null if any id lacks a layout tab, a content tab or bound data, so a merged
     * page is all or nothing. The stored tab index is the argument plus one.
     */
    public PageBean createSimplePageBeanByOrderId(String orderId, TemplateBean templateBean,
                                                  int tabIndex) {
        // Turns the order string into ids, for example "10,11" into [10, 11].
        int[] ids = getIdsByOrderId(orderId);
        PageBean pageBean = new PageBean(mListRowPresenterSelector);
        pageBean.setmTemplateID(templateBean.getId());
        pageBean.setUpgradeTip(templateBean.getUpgrade_tip());
        pageBean.setTabIndex(tabIndex + 1);
        pageBean.setTabIds(ids);
        pageBean.setOrderIds(orderId);

        for (int i = 0; i < ids.length; i++) {
            TabBean tabBean = TemplateBeanUtil.findTabWithId(ids[i], mTemplateBean);
            TabData tabData = mTemplateData.findTabWithId(ids[i]);
            if (tabBean == null || tabData == null) {
                Logger.e(tag, "createSimplePageBeanByOrderId: tabId " + ids[i]
                        + " tabbean or tabData is null !!!");
                return null;
            }
            // A ConcurrentModificationException while binding is only logged; the null-data check
            // below then decides whether the page is kept.
            try {
                TabBeanUtil.setData(tabData, tabBean);
            } catch (ConcurrentModificationException e) {
                Logger.e(tag, Log.getStackTraceString(e));
            }

            if (tabBean.getData() == null) {
                Logger.e(tag, "createSimplePageBeanByOrderId: tabId " + ids[i]
                        + " tabbean.getData() is null !!!");
                return null;
            }

            // These key names are always made non-editable and visible, whatever the template
            // says.
            if ("FAI".equalsIgnoreCase(tabBean.getName())
                    || "t-help".equalsIgnoreCase(tabBean.getName())
                    || "child".equalsIgnoreCase(tabBean.getName())
                    || "mini".equalsIgnoreCase(tabBean.getName())
                    || "music_mode".equalsIgnoreCase(tabBean.getName())) {
                tabBean.setEditable(false);
                tabBean.setVisiable(true);
            }

            // Tab note and real-time flag come from the first id only.
            if (i == 0) {
                pageBean.setTabNote(tabBean.getTab_note());
                pageBean.setRealTimeRequest(tabBean.real_time_request());
            }
            // Points every block of this tab at the new page.
            for (int j = 0; j < tabBean.getBlocks().size(); j++) {
                tabBean.getBlocks().get(j).setPageBean(pageBean);
            }
            //tab条
            pageBean.setKeyTabID(tabBean.getId());
            // These fields are overwritten on each pass, so for a merged page the last id's name,
            // title and TabBean remain, while layout signatures accumulate.
            pageBean.setKeyTabName(tabBean.getName());
            pageBean.setTabTitleBean(tabBean.getData().getTitle());
            pageBean.setmTabBean(tabBean);
            pageBean.addLayoutSignature(tabBean.getLayout_signature());
            //default
            pageBean.setDefaultTabTitleBean(tabBean.getData().getDefaultTitle());
        /*
         * 数据记录
         */
            if (i == 0) {
                //tabPic
                pageBean.setTabPicInfo(tabBean.getData().getDisplayPic(),
                        tabBean.getData().getTabFocusUrl(), tabBean.getData().getTabNormalUrl(),
                        tabBean.getData().getTabSelectUrl());
                pageBean.setSpeechTitle(tabBean.getData().getSpeechTitle());

                //开机默认tab点
                if (tabBean.getPower_on_default()) {
                    pageBean.setPowerOnDefault(true);
                } else {
                    pageBean.setPowerOnDefault(false);
                }
            }
        }
        return pageBean;
    }



    /**
     * Loads layout, content and language file from the repository cache. They are accepted only
     * when all three exist and check() passes. The asset flag is then set when the signature,
     * layout id followed by publish time (for example id 7 and time 123 give "7123"), equals the
     * one saved at the last asset reset. Otherwise the bundled copies are reloaded and always
     * marked as asset. On both paths the content is bound to the layout at the end.
     */
    public void createTemplateToManager(Context context) throws Exception {
        boolean isValid = false;
        mTemplateBean = mTemplateRepo.readLayoutByJson();
        mTemplateData = mTemplateRepo.readContentByJson();
        File langFile = mTemplateRepo.languageFile();
        Log.d(tag,"layout : "+mTemplateBean +" , content : "+mTemplateData +" , language : "+langFile);
        if (mTemplateBean != null && mTemplateData != null && langFile.exists() && check()) {
            String assertSign = mAppConfigKVStorage.get("assert_signature");
            String curSign = String.valueOf(mTemplateBean.getId()) + mTemplateBean.getPublishTime();
            boolean isAssert = StringUtils.equals(assertSign, curSign);
            Log.v(tag,"assertSign:"+assertSign+" layoutSign:"+curSign+" isAssert:"+isAssert);
            mAppConfigKVStorage.save("app_config_template_is_assert", String.valueOf(isAssert));
            mTemplateData.setAssert(isAssert);
            mTemplateBean.setIsAssert(isAssert);
            Logger.d(tag, "本地校验模板合法性通过，isAssert: " + isAssert);
            isValid = true;
        }

        if (!isValid) {
            Log.d(tag,"缓存异常，尝试从assert资源加载");
            // Names recorded by the failed check are cleared, so the bundled template starts with
            // an empty list.
            mErrorTabs.clear();
            resetByAssert(context);
            mAppConfigKVStorage.save("tabs_signature", null);
            mTemplateData.setAssert(true);
            mTemplateBean.setIsAssert(true);
            Logger.d(tag, "本地校验模板合法性不通过，从asset目录加载资源，标记为预置模板");
        }
        // Runs on both paths, so the layout tabs carry their content before any page is built.
        TemplateBeanUtil.setData(mTemplateData, mTemplateBean);
    }

    /**
     * Fails when the layout or content check fails, or when 4 or more tab names are recorded as
     * bad. Fewer bad tabs pass, and those tabs are skipped later. Layout names and content title
     * values share the one list, and it is cleared before an asset fallback.
     */
    private boolean check() {
        if (!SingleTabUtils.checkTemplateBean(mTemplateBean)) {
            return false;
        }
        // A name that is already recorded is not checked again, so one name is reported at most
        // once.
        for (TabBean bean : mTemplateBean.getTabs()) {
            if (!mErrorTabs.contains(bean.getName())) {
                if (!bean.check()) {
                    mErrorTabs.add(bean.getName());
                    SingleTabUtils.reportError("template error:", "checkBean error",
                            bean.getName());
                }
            }
        }
        if (!SingleTabUtils.checkTemplateData(mTemplateData)) {
            return false;
        }
        // Content tabs are keyed by their title value rather than a tab name; a title equal to a
        // name already recorded is skipped.
        for (TabData data : mTemplateData.getTabs()) {
            if (!mErrorTabs.contains(data.getTitle().getValue())) {
                if (!data.check()) {
                    mErrorTabs.add(data.getTitle().getValue());
                    SingleTabUtils.reportError("template error:", "checkData error",
                            data.getTitle().getValue());
                }
            }
        }
        if (mErrorTabs.size() >= 4) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the cache with the bundled template. It empties template1 and template2 (the
     * directories themselves stay), reads the layout and content JSON from assets and writes them
     * to the current cache directory. It then parses them, saves the asset flag and signature,
     * copies the bundled language archive over the cached one and sends a report.
     */
    private void resetByAssert(Context context) throws IOException {
        String template1 = Const.LocalRes.DIR + "template1";
        String template2 = Const.LocalRes.DIR + "template2";
        Log.d(tag, "resetByAssert : " + template1);
        Log.d(tag, "resetByAssert : " + template2);
        //delete the two directory
        File file1 = new File(template1);
        deleteContents(file1);
        File file2 = new File(template2);
        deleteContents(file2);

        String layJsonStr = mTemplateRepo.readAssertJson(ITemplateRepo.Type.LAYOUT);
        String contentJsonStr = mTemplateRepo.readAssertJson(ITemplateRepo.Type.CONTENT);
        mTemplateRepo.writeTemplateJsonToDisk(CyberDataManager.currentCacheDir(), layJsonStr,
                contentJsonStr);
        mTemplateBean = GsonFormatUtil.getResultFromJsonString(layJsonStr, TemplateBean.class);

        String oldTemplateId = mTemplateBean != null ? String.valueOf(mTemplateBean.getId()) : "";

        mTemplateData = GsonFormatUtil.getResultFromJsonString(contentJsonStr, TemplateData.class);

        String assetsResourcePath = Const.LocalRes.getAssetResourcePath(context,
                "language.zip");
        // AssetManager.open throws IOException when the archive is absent; that exception reaches
        // the constructor.
        InputStream assetLang = context.getAssets().open(assetsResourcePath);

        mAppConfigKVStorage.save("app_config_template_is_assert", "true");
        String sign = String.valueOf(mTemplateBean.getId()) + mTemplateBean.getPublishTime();
        Log.e(tag,"resetByAssert sign:"+sign);
        // createTemplateToManager compares against this signature later, so a cache that still
        // holds these files is recognised as asset-derived.
        mAppConfigKVStorage.save("assert_signature", sign);

        // 覆盖语言资源文件
        mTemplateRepo
                .writeLanguageToDisk(CyberDataManager.currentCacheDir(),
                        StreamUtil.readByteArray(assetLang), mTemplateData.getI18nUrl());

        CA.of(IReportApi.class).getBIReportApi()
                .formatParamsAndReport("38CA6571C0", 3, oldTemplateId,"","加载失败");
    }

    /**
     * Deletes everything under dir depth first, so each subdirectory is emptied before it is
     * deleted itself; dir itself is kept. Returns false if any delete failed. Returns true when
     * there was nothing to delete, including when dir is missing or is not a directory, because
     * listFiles then returns null.
     */
    private boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean success = true;
        if (files != null) {
            Log.d(tag, "deleteContents files : " + files.length);
            for (File file : files) {
                if (file.isDirectory()) {
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    Log.d(tag, "Failed to delete " + file);
                    success = false;
                } else {
                    Log.d(tag, "delete file : " + file);
                }
            }
        }
        return success;
    }

    /**
     * Splits a comma-separated order string into tab ids, for example "4,9" into [4, 9].
     * Integer.parseInt throws NumberFormatException for any piece that is not a plain integer,
     * including an empty piece or one with spaces.
     */
    private int[] getIdsByOrderId(String orderId) {
        String[] strings = orderId.split(",");
        int[] ids = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            ids[i] = Integer.parseInt(strings[i]);
        }
        return ids;
    }

    /**
     * Queues full-page builds starting at the visible power-on tab and spreading one step at a
     * time to both sides. With five visible tabs and power-on at index 2, the order is 2, then 1
     * and 3, then 0 and 4; the next step reaches -1 and 5, both out of range, and the loop ends.
     * Without a power-on flag it starts at index 0. There must be at least one visible parent,
     * because the starting index is always read.
     */
    public void startBuildFullPageBeanInBackground() {
        Log.d(tag, "startBuildFullPageBeanInBackground, visibleParentNavigationTabBeans.size: " + visibleParentNavigationTabBeans.size());
        executorManager.cleanTaskHistory();
        int defaultPowerOnIndex = 0;
        for (int i = 0; i < visibleParentNavigationTabBeans.size(); i++) {
            if (visibleParentNavigationTabBeans.get(i).getTabBean().getPower_on_default()) {
                defaultPowerOnIndex = i;
                break;
            }
        }

        createTaskByVisibleTabIndex(defaultPowerOnIndex);


        int indexLeft = defaultPowerOnIndex;
        int indexRight = defaultPowerOnIndex;
        boolean leftCreated = false;
        boolean rightCreated = false;
        while (!leftCreated || !rightCreated) {
            indexLeft--;
            indexRight++;
            if (indexLeft >= 0) {
                createTaskByVisibleTabIndex(indexLeft);
            } else {
                leftCreated = true;
            }
            if (indexRight < visibleParentNavigationTabBeans.size()) {
                createTaskByVisibleTabIndex(indexRight);
            } else {
                rightCreated = true;
            }
        }
    }

    /**
     * Queues the parent page first and then each of its children, so a parent is requested before
     * its subtabs.
     */
    private void createTaskByVisibleTabIndex(int index) {
        NavigationTabBean nav = visibleParentNavigationTabBeans.get(index);
        if (nav == null) {
            return;
        }
        executeBuildFullPageExecutor(nav);
        List<NavigationTabBean> childTabs = nav.getChildTabs();
        for (NavigationTabBean childNavigationBean : childTabs) {
            executeBuildFullPageExecutor(childNavigationBean);
        }
    }

    /**
     * Builds a fresh shell from the stored entry's order ids and submits it under the MD5 of those
     * ids. A background build and a later on-demand request for the same page therefore share one
     * task id. The stored entry is the target that TemplateExecutorCallback fills. Nothing is
     * queued when the entry is missing, the hash is empty, or the shell cannot be built.
     */
    private void executeBuildFullPageExecutor(NavigationTabBean nav) {
        PageBean parentPageBean = mOriginalPageBeans.get(nav.getMainKeyTabID());
        Logger.d(tag, "executeBuildFullPageExecutor, pageBean: " + parentPageBean);
        if (parentPageBean != null) {
            // 以orderIds的MD5作为任务id
            String buildFullPageTaskId = Md5Utils.stringToMD5(parentPageBean.getOrderIds());
            if (TextUtils.isEmpty(buildFullPageTaskId)) {
                Logger.d(tag, "Md5Utils.stringToMD5 return null, direct return current executor...");
                return;
            }
            Log.v(tag, "child post to pool name : " + nav.getTabBean().getName() + " ,taskId : " + buildFullPageTaskId);
            PageBean childPageBean = createSimplePageBeanByOrderId(parentPageBean.getOrderIds(), mTemplateBean,
                    parentPageBean.getTabIndex());
            if (null != childPageBean) {
                childPageBean.setAsset(mTemplateData != null && mTemplateData.isAssert());
                Logger.d(tag, "createPageBeanAndNavTabToManager childPageBean: " + childPageBean
                        + ", name: " + childPageBean.getName()
                        + ", isAsset: " + childPageBean.isAsset());
                executorManager
                        .executor(buildFullPageTaskId, new BuildFullPageExecutor(childPageBean),
                                new TemplateExecutorCallback(parentPageBean));
            }
        }
    }

    /**
     * Called after the rows are in place; it uses the same MD5 id as at submission. A missing
     * manager or an empty hash does nothing.
     */
    private void removeBuildFullPageTaskByPageBean(PageBean pageBean) {
        String buildFullPageTaskId = Md5Utils.stringToMD5(pageBean.getOrderIds());
        if (executorManager == null || TextUtils.isEmpty(buildFullPageTaskId)) {
            return;
        }
        Logger.d(tag, "removeBuildFullPageTaskByPageBean buildFullPageTaskId: " + buildFullPageTaskId);
        executorManager.removeTask(buildFullPageTaskId);
    }

    /**
     * The activity is passed on only when the selector is a BlockLayoutPresenterSelector; with any
     * other selector this call does nothing.
     */
    public void setHomeMainActivity(IHomeMainActivity mainActivity) {
        if (mBlockLayoutPresenterSelector instanceof BlockLayoutPresenterSelector) {
            ((BlockLayoutPresenterSelector) mBlockLayoutPresenterSelector).setHomeMainActivity(mainActivity);
        }
    }

    /**
     * Receives a finished background build and fills the matching long-lived page in
     * mOriginalPageBeans, which the lookup methods return by tab id.
     */
    private class TemplateExecutorCallback implements ExecutorCallback<PageBean> {
        private final PageBean mOriginalPageBean;

        public TemplateExecutorCallback(PageBean originalPageBean) {
            mOriginalPageBean = originalPageBean;
        }

        /**
         * If the target was already filled, for example by asyncFindPageBeanById, the result is
         * only logged. Otherwise its rows, TabBean and group count are replaced under the page's
         * lock. A target whose row list is null is left as it is.
         */
        @Override
        public void onTaskComplete(PageBean pageBean) {
            Logger.d(tag, "onTaskComplete: " + pageBean + ", isAsset: " + pageBean.isAsset());
            Logger.d(tag, "onTaskComplete: " + mOriginalPageBean + ", isAsset: " + mOriginalPageBean.isAsset());
            Logger.d(tag, "pageBean listRow: " + (pageBean.mListRows != null ? pageBean.mListRows.size() : 0));
            if (mOriginalPageBean.isHasSetTemplateData()) {
                Log.d(tag, "startBuildFullPageBeanInBackground onTaskComplete isHasSetTemplateData " +
                        ", mOriginalPageBeans : " + mOriginalPageBeans.size() + " , tabName : " + mOriginalPageBean.getName() + " , tabId : " + mOriginalPageBean.getTabBean().getId() + " , listRow size : " + mOriginalPageBean.getListRows().size() + " , GroupCount : " + mOriginalPageBean.getGroupCount() + " , object : " + System.identityHashCode(mOriginalPageBean));
            } else if (mOriginalPageBean.getListRows() != null) {
                synchronized (mOriginalPageBean) {
                    mOriginalPageBean.getListRows().clear();
                    // Rows are copied into the existing list instead of replacing it, so any
                    // holder of that list sees the new rows.
                    mOriginalPageBean.getListRows().addAll(pageBean.getListRows());
                    mOriginalPageBean.setmTabBean(pageBean.getTabBean());
                    // Points the blocks at the long-lived page rather than at the temporary build
                    // result.
                    clonePageBean2BlockBean(mOriginalPageBean, pageBean);
                    mOriginalPageBean.setGroupCount(pageBean.getGroupCount());
                    // Set last, still inside the lock, after everything else has been copied.
                    mOriginalPageBean.setHasSetTemplateData(true);
                    removeBuildFullPageTaskByPageBean(mOriginalPageBean);
                    Log.d(tag, "startBuildFullPageBeanInBackground onTaskComplete " +
                            ", mOriginalPageBeans : " +
                            mOriginalPageBeans.size() + " , tabName : " + mOriginalPageBean.getName() + " , tabId : " +
                            mOriginalPageBean.getTabBean().getId() + " , listRow size : " +
                            mOriginalPageBean.getListRows().size() + " , GroupCount : " + mOriginalPageBean.getGroupCount() + " , object : " +
                            System.identityHashCode(mOriginalPageBean));
                }
            }
        }

        @Override
        public void onFailed() {
            // A failed background build is treated as a broken template, and onLoadTemplateError
            // wipes the cache and exits.
            onLoadTemplateError();
            Log.e(tag, "startBuildFullPageBeanInBackground onFailed " +
                    ",tabName : " + mOriginalPageBean.getName() + " , tabId : " + mOriginalPageBean.getTabBean().getId()
                    + " ,taskId : "
                    + Md5Utils.stringToMD5(mOriginalPageBean.getOrderIds()));
        }
    }

    /**
     * Copies the asset flag, then points every block in the first groupCount rows at dest. If
     * there are fewer rows than groups, only the flag changes. For an InfiniteArrayObjectAdapter
     * only the realDataSize items are visited.
     */
    private void clonePageBean2BlockBean(PageBean dest, PageBean origin) {
        if (null == dest || null == origin) {
            return;
        }
        dest.setAsset(origin.isAsset());
        if (origin.getListRows().size() < origin.getGroupCount()) {
            return;
        }
        for (int i = 0; i < origin.getGroupCount(); i++) {
            ListRow row = origin.getListRows().get(i);
            ObjectAdapter ada = row.getAdapter();
            if (ada == null) {
                continue;
            }
            int size;
            if (ada instanceof InfiniteArrayObjectAdapter) {
                size = ((InfiniteArrayObjectAdapter) ada).realDataSize();
            } else {
                size = ada.size();
            }
            Logger.d(tag, "clonePageBean2BlockBean: size " + size + "," + dest.getMainKeyTabName());
            if (size <= 0) {
                continue;
            }
            for (int j = 0; j < size; j++) {
                Object item = ada.get(j);
                if (item instanceof GroupItems) {
                    Logger.d(tag, "clonePageBean2BlockBean: mItems.size "
                            + ((GroupItems) item).mItems.size() + "," + dest.getMainKeyTabName());
                    for (BlockBean blockBean : ((GroupItems) item).mItems) {
                        if (blockBean != null) {
                            blockBean.setPageBean(dest);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does its work only while the static flag is clear; the first call sets it, and later calls
     * return at once. It stops queued tasks and marks the template as asset when both template
     * directories exist and are empty. It then empties the current cache directory, moves on to
     * the next one and calls exitStartLauncher.
     */
    public void onLoadTemplateError() {
        if (CyberDataManager.sIsCleanCacheAndReloadApp) {
            return;
        }
        Logger.d(tag, "onLoadTemplateError , will del cache file and reload app");
        executorManager.stopTask();
        File file1 = new File(Const.LocalRes.DIR + "template1");
        File file2 = new File(Const.LocalRes.DIR + "template2");
        File[] tmp1 = file1.listFiles();
        File[] tmp2 = file2.listFiles();
        // listFiles returns null for a missing directory, so the flag is saved only when both
        // directories exist and are empty.
        if (tmp1 != null && tmp2 != null && tmp1.length <= 0 && tmp2.length <= 0) {
            mAppConfigKVStorage.save("app_config_template_is_assert", "true");
        }
        File template = CyberDataManager.currentCacheDir();
        deleteContents(template);
        CyberDataManager.setNextCacheDir();
        CyberDataManager.sIsCleanCacheAndReloadApp = true;
        CA.of(MainApi.class).exitStartLauncher();
    }


    /*==========================TemplateProvider==========================*/

    @Override
    public NavigationTabBean findNavTabById(int id) {
        // Searches children and parents alike and returns the first match by TabBean id, or null.
        for (NavigationTabBean tab : totalNavigationTabBeans) {
            if (tab.getTabBean().getId() == id) {
                return tab;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on main key tab names over all tabs; a null name returns null
     * without searching.
     */
    @Override
    public NavigationTabBean findNavTabByKeyName(String keyName) {
        if (keyName == null) {
            return null;
        }
        for (NavigationTabBean tab : totalNavigationTabBeans) {
            if (keyName.equals(tab.getMainKeyTabName())) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public int defaultPowerOnTabId() {
        // Returns the first parent in template order that has the power-on flag, visible or not,
        // or 0 when there is none.
        for (int i = 0; i < totalParentNavigationTabBeans.size(); i++) {
            NavigationTabBean pageBean = totalParentNavigationTabBeans.get(i);
            if (pageBean.getTabBean().getPower_on_default()) {
                //默认开机显示tab id
                return pageBean.getTabBean().getId();
            }
        }
        return 0;
    }

    /**
     * @return int
     * 如果lastPowerOnTabId存在，则返回它的id；否则返回-1
     */
    @Override
    public int lastPowerOnId() {
        // Only visible parents count, so an id saved for a tab that is now hidden, or for a child
        // tab, yields -1.
        boolean hasThisTab = false;
        for (NavigationTabBean tab : visibleParentNavigationTabBeans) {
            if (tab.getMainKeyTabID() == lastPowerOnTabId) {
                hasThisTab = true;
            }
        }
        if (hasThisTab) {
            return lastPowerOnTabId;
        } else {
            return -1;
        }
    }

    @Override
    public void setLastPowerOnId(int id) {
        // The id is not checked here; lastPowerOnId checks it when it is read.
        this.lastPowerOnTabId = id;
    }

    /*--------------------VisibleFoldList, AllTotalList------------------------------*/
    @Override
    public int findIndexById(int tabId) {
        // Index in the visible parent list; an unknown id returns 0, the first visible tab.
        for (int i = 0; i < visibleParentNavigationTabBeans.size(); i++) {
            if (visibleParentNavigationTabBeans.get(i).getTabBean().getId() == tabId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int findSpecialTab(TAB t) {
        // Makes two passes over all parents. The first matches the key name case-insensitively.
        // The second compares the name with the label in temp, and for the child case uses
        // contains, so any name that includes that label matches. Any other enum value looks for
        // "normal" in both passes. Returns -1 if neither pass matches.
        String name = "normal";
        String temp = "normal";
        switch (t) {
            case child:
                temp = "少儿";
                name = "child";
                break;
            case mini:
                temp = "长辈专区";
                name = "mini";
                break;
            case music:
                temp = "音乐";
                name = "music_mode";
                break;
            default:
                break;
        }

        for (NavigationTabBean tab : totalParentNavigationTabBeans) {
            if (tab.getName().equalsIgnoreCase(name)) {
                return tab.getTabBean().getId();
            }
        }

        for (NavigationTabBean tab : totalParentNavigationTabBeans) {
            if (temp.equals("少儿")) {
                if (tab.getName().contains("少儿")) {
                    return tab.getTabBean().getId();
                }
            } else {
                if (tab.getName().equalsIgnoreCase(temp)) {
                    return tab.getTabBean().getId();
                }
            }
        }
        return -1;
    }

    @Override
    public List<PageBean> allPageBean() {
        // One entry per navigation tab, in totalNavigationTabBeans order, so each group's children
        // come before their parent.
        List<PageBean> pageBeans = new ArrayList<>();
        for (NavigationTabBean tab : totalNavigationTabBeans) {
            PageBean pageBean = mOriginalPageBeans.get(tab.getMainKeyTabID());
            pageBeans.add(pageBean);
        }
        return pageBeans;
    }

    @Override
    public boolean hasEditable() {
        // Only parent tabs are checked.
        for (NavigationTabBean tab : totalParentNavigationTabBeans) {
            if (tab.getTabBean().isEditable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasTHelperTabInTemplate() {
        // Looks at all parents, hidden ones included; isTHelperDisplay below looks only at the
        // visible list.
        for (NavigationTabBean pageBean : totalParentNavigationTabBeans) {
            if ("t-help".equalsIgnoreCase(pageBean.getMainKeyTabName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public PageBean findSimplePageBeanById(int id) {
        // May return a shell that has no rows yet, until a build fills it.
        return mOriginalPageBeans.get(id);
    }

    @Override
    public int findTabIdByName(String name) {
        // Searches the layout template rather than the navigation lists, so a tab dropped by the
        // check still has an id here.
        if(TemplateBeanUtil.findTabWithName(name,mTemplateBean) == null){
            return -1;
        }
        return TemplateBeanUtil.findTabWithName(name, mTemplateBean).getId();
    }

    @Override
    public boolean isTHelperDisplay() {
        // Requires both membership in the visible list and the tab's own visible flag.
        for (NavigationTabBean tab : visibleParentNavigationTabBeans) {
            if (("t-help").equalsIgnoreCase(tab.getMainKeyTabName()) && tab.isVisiable()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void setModelChanged(boolean modelChanged) {
        // The mode-change flag and the old mode are only stored here for callers to read back.
        isModelChanged = modelChanged;
    }

    @Override
    public boolean isModeChange() {
        return isModelChanged;
    }

    @Override
    public void setOldMode(String oldTabMode) {
        this.oldTabMode = oldTabMode;
    }

    @Override
    public String getOldTabMode() {
        return oldTabMode;
    }

    @Override
    public List<NavigationTabBean> visibleParentNavTabWithChildNavTab() {
        // Returns the field itself, so any change a caller makes to the list is seen by every
        // method here.
        return visibleParentNavigationTabBeans;
    }


    @Override
    public List<NavigationTabBean> totalParentNavTabWithChildNavTab() {
        return totalParentNavigationTabBeans;
    }

    @Override
    public TemplateBean getTemplateBean() {
        return mTemplateBean;
    }

    public TemplateData getTemplateData() {
        return mTemplateData;
    }

    public boolean isLoadAssert() {
        // A missing key counts as asset; otherwise Boolean.parseBoolean treats everything except
        // "true", in any letter case, as false.
        if (mAppConfigKVStorage.get("app_config_template_is_assert") == null) {
            Log.d(tag,"isLoadAssert : true");
            return true;
        }
        boolean isLoadAssert = Boolean.parseBoolean(mAppConfigKVStorage.get("app_config_template_is_assert"));
        Log.d(tag,"isLoadAssert : "+isLoadAssert);
        return isLoadAssert;
    }

    @Override
    public void setLastPowerOnTab(String tabName) {
        // Case-insensitive match; with several matches the last one wins, and with none the stored
        // id stays as it was.
        for (NavigationTabBean tab : totalParentNavigationTabBeans) {
            if (tab.getName().equalsIgnoreCase(tabName)) {
                lastPowerOnTabId = tab.getMainKeyTabID();
            }
        }
    }

    @Override
    public void asyncFindPageBeanById(int tabId, AsyncResult callback) {
        // Handles three cases. An unknown id calls emptyPage with that id. A page that is already
        // filled is returned at once on the calling thread. Otherwise a fresh shell is built and a
        // full build submitted; when it finishes, the rows are copied into the stored entry and
        // onPageBeanResult is called.
        PageBean originalPageBean = mOriginalPageBeans.get(tabId);
        if (originalPageBean == null) {
            callback.emptyPage(String.valueOf(tabId));
        } else if (originalPageBean.isHasSetTemplateData()) {
            Log.d(tag, "asyncFindPageBeanById : " + Md5Utils.stringToMD5(originalPageBean.getOrderIds()));
            callback.onPageBeanResult(originalPageBean);
            Log.v(tag, "asyncFindPageBeanById isHasSetTemplateData ," +
                    "taskId : " + Md5Utils.stringToMD5(originalPageBean.getOrderIds()) + " , tabName : " + originalPageBean.getName() + " , tabId : " +
                    originalPageBean.getTabBean().getId() + " , listRow size : " +
                    originalPageBean.getListRows().size() + " , GroupCount : " + originalPageBean.getGroupCount() + " , object : " +
                    System.identityHashCode(originalPageBean));
        } else {
            // Rebuilding the shell also checks that every id still resolves; if one does not,
            // emptyPage receives the order ids string.
            PageBean childPageBean = createSimplePageBeanByOrderId(originalPageBean.getOrderIds(), mTemplateBean,
                    originalPageBean.getTabIndex());
            if (childPageBean == null) {
                callback.emptyPage(originalPageBean.getOrderIds());
                return;
            }
            String buildFullPageTaskId = Md5Utils.stringToMD5(originalPageBean.getOrderIds());
            Log.i(tag, "taskId : " + buildFullPageTaskId);
            Log.d(tag, "asyncFindPageBeanById : " + Md5Utils.stringToMD5(originalPageBean.getOrderIds()));
            try {
                if (TextUtils.isEmpty(buildFullPageTaskId)) {
                    callback.emptyPage(String.valueOf(tabId));
                    return;
                }
                executorManager
                        .executor(buildFullPageTaskId, new BuildFullPageExecutor(childPageBean),
                                new ExecutorCallback<PageBean>() {
                                    @Override
                                    public void onTaskComplete(PageBean pageBean) {
                                        Log.d(tag, "onComplete : taskId : " + buildFullPageTaskId);
                                        // If the background task filled the entry first, this
                                        // result is dropped and the stored page is returned.
                                        if (!originalPageBean.isHasSetTemplateData()) {
                                            synchronized (originalPageBean) {
                                                // Unlike TemplateExecutorCallback, a null row list
                                                // is replaced by a new one here, so the copy always
                                                // happens.
                                                if (originalPageBean.getListRows() == null){
                                                    originalPageBean.setListRows(new ArrayList<>());
                                                }
                                                originalPageBean.getListRows().clear();
                                                originalPageBean.getListRows().addAll(pageBean.getListRows());
                                                originalPageBean.setmTabBean(pageBean.getTabBean());
                                                clonePageBean2BlockBean(originalPageBean, pageBean);
                                                Log.d(tag, "getGroupCount : " + pageBean.getGroupCount());
                                                originalPageBean.setGroupCount(pageBean.getGroupCount());
                                                originalPageBean.setHasSetTemplateData(true);
                                                removeBuildFullPageTaskByPageBean(originalPageBean);
                                                Log.v(tag, "asyncFindPageBeanById ," +
                                                        " mOriginalPageBeans : " + mOriginalPageBeans.size() + " , tabName : " + originalPageBean.getName() + " , tabId : " +
                                                        originalPageBean.getTabBean().getId() + " , listRow size : " +
                                                        originalPageBean.getListRows().size() + " , GroupCount : " + originalPageBean.getGroupCount() + " , object : " +
                                                        System.identityHashCode(originalPageBean));
                                            }
                                        } else {
                                            callback.onPageBeanResult(originalPageBean);
                                            return;
                                        }
                                        Log.v(tag, "asyncFindPageBeanById callback");
                                        callback.onPageBeanResult(originalPageBean);
                                    }

                                    @Override
                                    public void onFailed() {
                                        // On this path a failure only reports an empty page; the
                                        // background path wipes the cache instead.
                                        callback.emptyPage(originalPageBean.getOrderIds());
                                        Log.e(tag, "executor fail main key : " +
                                                Arrays.toString(originalPageBean.getMainKeyTabIds().toArray()) + " , query id : " + tabId);
                                    }
                                });
            } catch (Exception e) {
                // An exception while submitting also ends in an empty page.
                Logger.d(tag,"asyncFindPageBeanById error: " + e);
                callback.emptyPage(originalPageBean.getOrderIds());
            }
        }
    }


    /**
     * Joins each parent page's toString with ";". A parent without a map entry throws inside the
     * try, and the text built so far is returned.
     */
    public String getTotalTabPrintInfo() {
        String s = "";
        try {
            for (NavigationTabBean navigationTabBean : totalParentNavigationTabBeans) {
                s += mOriginalPageBeans.get(navigationTabBean.getMainKeyTabID()).toString() + ";";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public String toString() {
        // Empty when no layout is loaded; otherwise the id and the formatted publish time.
        if (mTemplateBean != null) {
            return "TemplateBean: " + mTemplateBean.getId()
                    + ", time: " + TimeUtil.formatTime(mTemplateBean.getPublishTime());
        }
        return "";
    }

    @Override
    public boolean isSingleTabMode() {
        return isSingleTabMode;
    }

    @Override
    public void setIsSingleTabMode(boolean isSingleTabMode) {
        this.isSingleTabMode = isSingleTabMode;
    }

    /**
     * Builds a full page on the shared executors. It resets the page it was given and tries the
     * single-tab cache first. Otherwise it builds one ListRow per group for each tab id. It
     * returns the same PageBean object it received.
     */
    public class BuildFullPageExecutor extends CompletableExecutor<PageBean, PageBean> {
        public BuildFullPageExecutor(PageBean param) {
            super(param, AsyncExecutorManager.executors);
        }

        @Override
        public PageBean executor(PageBean pageBean) throws Throwable {
            pageBean.reset();
            Logger.d(tag, "BuildFullPageExecutor.executor page: " + pageBean);
            // 本地存在单Tab模板时，构造单Tab模板
            if (getSingleTabPage(pageBean, pageBean.getName())) {
                Log.e("singleTab", "executor:  is singleTab");
                // A cached single tab replaces the template content completely and is marked as
                // not asset.
                pageBean.setAsset(false);
                Logger.d(tag,
                        "本地存在单tab缓存，将PageBean.isAsset设置为false， name: " + pageBean.getName()
                                + ", name: " + pageBean.getName() + ", page: "
                                + pageBean);
                return pageBean;
            }

            int[] tabIds = pageBean.getTabIds();
            for (int index = 0; index < tabIds.length; index++) {
                // find tabBean from templateBean
                TabBean tabBean = TemplateBeanUtil.findTabWithId(tabIds[index], mTemplateBean);
                // find tabData from tempateData
                TabData tabData = mTemplateData.findTabWithId(tabIds[index]);
                // Unlike the shell builder, this path has no null check on the tab or data. The
                // blocks are grouped before the data check, and a tab with no data after that is
                // skipped.
                TabBeanUtil.setData(tabData, tabBean);
                TabBeanUtil.makeupData(tabBean);
                tabBean.createGroupItems();

                if (tabBean.getData() == null) {
                    continue;
                }

                if ("FAI".equalsIgnoreCase(tabBean.getName())
                        || "t-help".equalsIgnoreCase(tabBean.getName())
                        || "child".equalsIgnoreCase(tabBean.getName())
                        || "mini".equalsIgnoreCase(tabBean.getName())
                        || "music_mode".equalsIgnoreCase(tabBean.getName())) {
                    tabBean.setEditable(false);
                    tabBean.setVisiable(true);
                }

                //组合
                if (index == 0) {
                    pageBean.setTabNote(tabBean.getTab_note());
                    pageBean.setRealTimeRequest(tabBean.real_time_request());
                }

                for (int j = 0; j < tabBean.getBlocks().size(); j++) {
                    tabBean.getBlocks().get(j).setPageBean(pageBean);
                }

                // add group items into every tab
                int groupCount = tabBean.getGroupCount();
                // Group counts add up across merged tabs and rows are appended in tab order, so
                // each row's id from createListRow is its position on the page.
                pageBean.addGroupCount(groupCount);
                for (int j = 0; j < groupCount; j++) {
                    ListRow listRow = createListRow(tabBean, pageBean, j);
                    pageBean.addListRow(listRow);
                }

                //tab条
                pageBean.setKeyTabID(tabBean.getId());
                pageBean.setKeyTabName(tabBean.getName());
                pageBean.setTabTitleBean(tabBean.getData().getTitle());
                pageBean.setmTabBean(tabBean);
                pageBean.setDefaultTabTitleBean(tabBean.getData().getDefaultTitle());
            /*
             * 数据记录
             */
                if (index == 0) {
                    //tabPic
                    pageBean.setTabPicInfo(tabBean.getData().getDisplayPic(),
                            tabBean.getData().getTabFocusUrl(), tabBean.getData().getTabNormalUrl(),
                            tabBean.getData().getTabSelectUrl());
                    pageBean.setSpeechTitle(tabBean.getData().getSpeechTitle());

                    //开机默认tab点
                    if (tabBean.getPower_on_default()) {
                        pageBean.setPowerOnDefault(true);
                    } else {
                        pageBean.setPowerOnDefault(false);
                    }
                }


            }
            return pageBean;
        }
    }

    /**
     * Wraps one group of a tab in a ListRow. For layout type 1 the group is expanded: every
     * resource except 1_fg becomes its own single-block group, built from clones of the tab's
     * first block and its data. A 1_bg resource is paired with the 1_fg resources that have the
     * same id. Other layouts put the group into a plain adapter as it is. Every group in the
     * adapter gets a reference back to the row.
     */
    public ListRow createListRow(TabBean tabBean, PageBean pageBean, int index) {
        GroupItems groupItem = tabBean.getGroupList().get(index);
        ArrayObjectAdapter adapter = null;
        if (tabBean.getLayoutType() == 1) {
            List<BlockResourceBean> resourceBeans = tabBean.getBlocks().get(0).getResourceBean();
            BlockBean blockBean1 = groupItem.mItems.get(0);
            // The porch width is the span from layout_xy[0] to layout_xy[2] of the group's first
            // block.
            int porchNum = blockBean1.getLayout_xy()[2] - blockBean1.getLayout_xy()[0];
            List<Integer> porchIdHasPairs = new ArrayList<>();
            for (BlockResourceBean bean : resourceBeans) {
                int porchId = bean.getId();
                if (!porchIdHasPairs.contains(porchId)) {
                    porchIdHasPairs.add(porchId);
                }
            }
            // Example: layout_xy [0, 0, 3, 1] gives a width of 3. Resources with ids 5, 5, 8, 9
            // give 3 distinct ids, so the product is 9. A group column of 6 is below 9, so the
            // infinite adapter is used; a column of 9 or more uses a plain adapter.
            boolean useInfiniteAdapter = groupItem.getmColumn() < porchIdHasPairs.size() * porchNum;
            if (useInfiniteAdapter) {
                adapter = new InfiniteArrayObjectAdapter(mBlockLayoutPresenterSelector);
            } else {
                adapter = new ArrayObjectAdapter(mBlockLayoutPresenterSelector);
            }
            // First and last positions of 1_bg in the resource list; both stay -1 when there is
            // none.
            int firstItemIndex = -1, lastItemIndex = -1;
            for (int i = 0; i < resourceBeans.size(); i++) {
                if (resourceBeans.get(i).getName() != null && "1_bg"
                        .equalsIgnoreCase(resourceBeans.get(i).getName())) {
                    // 记录第一个和最后一个 1_bg 的位置
                    if (firstItemIndex == -1) {
                        firstItemIndex = i;
                    }
                    lastItemIndex = i;
                }

                BlockResourceBean bean = resourceBeans.get(i);
            }
            for (int i = 0; i < resourceBeans.size(); i++) {
                if (!"1_fg".equalsIgnoreCase(resourceBeans.get(i).getName())) {
                    BlockBean block = BlockBeanUtil.deepClone(tabBean.getBlocks().get(0));
                    BlockData blockData = BlockDataUtil.deepClone(block.getData());
                    try {
                        List<BlockResourceBean> resourceBeanList = new ArrayList<>();
                        resourceBeanList.add(resourceBeans.get(i));
                        // 去除1_bg中不存在fg的情况，仅同id排组合。
                        if ("1_bg".equalsIgnoreCase(resourceBeans.get(i).getName())) {
                            for (int j = 0; j < resourceBeans.size(); j++) {
                                if (resourceBeans.get(j).getId() == resourceBeans.get(i).getId()
                                        && "1_fg".equalsIgnoreCase(
                                        resourceBeans.get(j).getName())) {
                                    resourceBeanList.add(resourceBeans.get(j));
                                }
                            }
                        }
                        // A bg with its matching fg gives [bg, fg]; reversing puts the fg entries
                        // first and the bg last, here [fg, bg].
                        if (resourceBeanList.size() > 1) {
                            Collections.reverse(resourceBeanList);
                        }
                        blockData.setResources(resourceBeanList);
                        blockData.SnapshotResource();
                        blockData.setDisplayType(resourceBeans.get(i).getDisplay_type());
                        block.setData(blockData);
                        // With the infinite adapter the first and last bg blocks are marked as not
                        // at the edge; with a plain adapter they are marked as at the edge. When
                        // one bg is both first and last, only the leftmost flag is set, because
                        // the branches exclude each other.
                        if (useInfiniteAdapter) {
                            if (i == firstItemIndex) {
                                block.setLeftmostInPorch(false);
                            } else if (i == lastItemIndex) {
                                block.setRightmostInPorch(false);
                            }
                        } else {
                            if (i == firstItemIndex) {
                                block.setLeftmostInPorch(true);
                            } else if (i == lastItemIndex) {
                                block.setRightmostInPorch(true);
                            }
                        }
                        // The porch index is the position in the full resource list, so skipped
                        // 1_fg entries leave gaps in the numbering.
                        block.setmPorchIndex(i);
                    } catch (Exception e) {
                        // The exception is printed, and the block is still added with whatever was
                        // set before it.
                        e.printStackTrace();
                    }
                    //block需要重新构造group
                    GroupItems item = new GroupItems(tabBean.getColumn());
                    block.setmGroupItem(item);
                    item.clearItems();
                    item.AddItem(block);
                    // Each new single-block group keeps the original group's maximum width and
                    // height.
                    item.setmMaxWidth(groupItem.getmMaxWidth());
                    item.setmMaxHeight(groupItem.getmMaxHeight());
                    adapter.add(item);
                }
            }
        } else {
            adapter = new ArrayObjectAdapter(mBlockLayoutPresenterSelector);
            adapter.add(groupItem);
        }

        // The row id is the page's row count before the caller adds this row.
        ListRow listRow = new ListRow(pageBean.getListRowsCount(), null, adapter);
        int size = 0;
        if (adapter instanceof InfiniteArrayObjectAdapter) {
            size = ((InfiniteArrayObjectAdapter) adapter).realDataSize();
        } else {
            size = adapter.size();
        }
        // For an infinite adapter only the realDataSize items are real groups, so only those get
        // the row reference.
        for (int i = size - 1; i >= 0; i--) {
            GroupItems groupItems = (GroupItems) adapter.get(i);
            groupItems.setListRow(listRow);
        }
        return listRow;
    }

    /**
     * 使用本地单tab缓存重新构造PageBean
     */
    private boolean getSingleTabPage(PageBean pageBean, String name) {
        // Returns false, leaving the page untouched, when there is no cache file for the name. The
        // same file is parsed twice, as SingleTabBean and as TemSingleTabsBean, and convert
        // combines the two before rows are built for each tab in the second. Unlike the template
        // path, this does not set the page's key tab, title or TabBean.
        File singleFile = SingleTabUtils.getCacheFile(name);
        if (singleFile == null) {
            return false;
        }
        SingleTabBean bean = JsonUtils
                .getResultFromJsonFile(singleFile.getAbsolutePath(), SingleTabBean.class);
        TemSingleTabsBean tems = JsonUtils
                .getResultFromJsonFile(singleFile.getAbsolutePath(), TemSingleTabsBean.class);
        SingleTabUtils.convert(bean, tems);
        for (int i = 0; i < tems.tabs.size(); i++) {
            TabBean tabBean = tems.tabs.get(i);
            int groupCount = tabBean.getGroupCount();
            pageBean.addGroupCount(groupCount);
            for (int j = 0; j < groupCount; j++) {
                ListRow listRow = createListRow(tabBean, pageBean, j);
                pageBean.addListRow(listRow);
            }
        }
        return true;
    }

}
