/*
 * Static helpers that filter, reorder and index the navigation tab lists held by an
 * ITemplateProvider. checkHasSingleTab records which special-mode tabs ("mini", "child",
 * "music_mode" and their Chinese-named variants) the template holds on the ModeStateManagerApi and
 * resets a stored tab mode that has no matching tab; checkTab reads those flags, so it must run
 * after checkHasSingleTab. sortTemplateWithOrder merges the saved user order with the template's
 * waterfall order, using string arrays kept through SubscriberUtils under the "tabName" store with
 * keys "tabName", "tabNameAll" and "tabNameUserEdited". It writes visibility flags and those
 * arrays back. Most methods change the lists the provider returns in place, so their effect
 * depends on those lists being the provider's own.
 */
package com.ralsadex.cyberui.domain;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.block.BlockConfig;
import com.ralsadex.cyberui.corepage.domain.ITemplateProvider;
import com.ralsadex.cyberui.corepage.domain.TemporaryTemplateManager;
import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.subscriber.OpenSortUtil;
import com.ralsadex.cyberui.middleware.util.subscriber.SubscriberUtils;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.modechange.ModeStateManagerApi;
import com.ralsadex.cyberui.setting.SettingApi;
import com.ralsadex.cyberui.templatedata.templatebean.BlockBean;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.templatebean.TabBean;
import com.ralsadex.cyberui.templatedata.templatebean.TemplateBean;
import com.ralsadex.cyberui.templatedata.util.TemplateBeanUtil;
import com.ralsadex.cyberui.utils.BootModeUtils;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps no instance state: each method acts only on its arguments and on global mode, setting and
 * platform objects.
 */
public class TemplateHelper {
    private static final String tag = "TemplateHelper";

    /**
     * 查找包含画中画卡片的tab下标，没有则返回-1
     */
    public static int getPipTabIndex(TemplateBean templateBean) {
        int pipTabIndex = -1;
        int tabCount = templateBean.getTabs().size();
        // Tabs are scanned in order and the method returns at the first matching block, so the
        // lowest index wins: pip blocks in tabs 2 and 4 give 2. It expects getTabs() and each
        // getBlocks() to be non-null.
        for (int i = 0; i < tabCount; i++) {
            TabBean tab = templateBean.getTabs().get(i);
            List<BlockBean> blocks = tab.getBlocks();
            for (BlockBean block : blocks) {
                if (block.getDisplayType() == BlockConfig.DISPLAY_TYPE_PIP
                    || block.getDisplayType() == BlockConfig.DISPLAY_TYPE_PIP_BAMA
                ) {
                    pipTabIndex = i;
                    return pipTabIndex;
                }
            }
        }
        return pipTabIndex;
    }

    /**
     * 刷新tabs---》可视化的tab
     */
    public static void removeTabsNotDisplay(ITemplateProvider templateProvider) {
        List<NavigationTabBean> tmpVisibleTabs = templateProvider.visibleParentNavTabWithChildNavTab();
        List<NavigationTabBean> tmpRemoveTabs = new ArrayList<NavigationTabBean>();
        // Tabs to drop are gathered first and removed afterwards, because removing from a list
        // during a for-each over it throws ConcurrentModificationException.
        for (NavigationTabBean tmp : tmpVisibleTabs) {
            if (!tmp.isVisiable()) {
                Log.d(tag, "remove tab:" + tmp.getName());
                tmpRemoveTabs.add(tmp);
            }
        }

        // The removal is made on the provider's visible list itself, not on a copy built here.
        tmpVisibleTabs.removeAll(tmpRemoveTabs);
    }

    /**
     * 从后往前移除FAI tab，最多移除2个
     */
    public static void backupFSAITab(ITemplateProvider templateProvider) {
        if (templateProvider == null) {
            return;
        }
        // Unlike most helpers here, this one edits the total list rather than the visible list.
        List<NavigationTabBean> tmpVisibleTabs = templateProvider.totalParentNavTabWithChildNavTab();
        if (tmpVisibleTabs == null || tmpVisibleTabs.isEmpty()) {
            return;
        }
        int removedCount = 0;
        Logger.v(tag, "backupFSAITab, list: " + tmpVisibleTabs);
        // Walking from the end means removing element i does not shift the indices of elements
        // still to be visited.
        for (int i = tmpVisibleTabs.size() - 1; i >= 0; i--) {
            NavigationTabBean tmp = tmpVisibleTabs.get(i);
            if (tmp == null) {
                continue;
            }
            if ("FAI".equalsIgnoreCase(tmp.getMainKeyTabName())) {
                Logger.v(tag, "removeFAITab,positon == " + i);
                removedCount++;
                tmpVisibleTabs.remove(tmp);
            }
            // The loop stops after the second removal: with "FAI" tabs at positions 1, 3 and 5, it
            // removes 5 and 3 and keeps 1.
            if (removedCount >= 2) {
                return;
            }
        }
    }

    /**
     * Only the first "t-help" tab is handled because of the break. The show-mode flag ends true
     * only when that tab exists and single-tab mode is off.
     */
    public static void checkTHelperTab(ITemplateProvider templateProvider) {
        if (templateProvider == null) {
            return;
        }
        List<NavigationTabBean> tmpVisibleTabs = templateProvider.visibleParentNavTabWithChildNavTab();
        if (tmpVisibleTabs == null) {
            return;
        }
        boolean hasTHelper = false;
        for (int i = 0; i < tmpVisibleTabs.size(); i++) {
            NavigationTabBean tmp = tmpVisibleTabs.get(i);
            if (tmp == null) {
                continue;
            }
            if ("t-help".equalsIgnoreCase(tmp.getMainKeyTabName())) {
                hasTHelper = true;
                if (CA.of(ModeChangeApi.class).getModeStateManagerApi().isSingleTabMode()) {
                    PlatformInfo.getInstance().setTHelperShowmode(false);
                } else {
                    PlatformInfo.getInstance().setTHelperShowmode(true);
                }
                // When the platform switch is closed, the tab is removed from the visible list.
                // Removing inside the indexed loop skips nothing here because the loop breaks
                // right after.
                if (!PlatformInfo.getInstance().isTHelperSwitchOpened()) {
                    //remove temporary template list
                    Log.v(tag, "checkTHelperTab,has T_helper tab in template");
                    tmpVisibleTabs.remove(tmp);
                }
                break;
            }
        }
        // Clearing the flag when no "t-help" tab exists stops an earlier true value from lasting
        // into a template without the tab.
        if (!hasTHelper) {
            PlatformInfo.getInstance().setTHelperShowmode(false);
        }
    }

    /**
     * modeChange marks a call made during a mode switch. fromSetting allows the boot default mode
     * to be applied.
     */
    public static void checkHasSingleTab(Context context, ITemplateProvider templateProvider, boolean modeChange, boolean fromSetting) {
        ModeStateManagerApi modeStateManagerApi = CA.of(ModeChangeApi.class).getModeStateManagerApi();
        if (modeStateManagerApi == null) {
            return;
        }
        // The three mode flags are reset before the null checks. A null provider or list therefore
        // leaves every mode reported as absent.
        modeStateManagerApi.setHasMINImode("");
        modeStateManagerApi.setHasCHILDmode("");
        modeStateManagerApi.setHasMusicMode("");
        if (templateProvider == null) {
            return;
        }
        List<NavigationTabBean> tmpVisibleTabs = templateProvider.totalParentNavTabWithChildNavTab();
        if (tmpVisibleTabs == null) {
            return;
        }
        // On the Beidou launcher the scan is skipped, so no mode flag is set and any stored mini,
        // child or music tab mode is reset below.
        if (!CurrentLauncherUtils.INSTANCE.isBeidou()) {
            for (int i = 0; i < tmpVisibleTabs.size(); i++) {
                NavigationTabBean tmp = tmpVisibleTabs.get(i);
                if (tmp == null) {
                    continue;
                }
                // Each tab sets at most one flag through this else-if chain, but different tabs
                // can set different flags. A name containing "少儿" also counts as child.
                if ("mini".equalsIgnoreCase(tmp.getMainKeyTabName()) ||
                    "长辈专区".equalsIgnoreCase(tmp.getMainKeyTabName())) {
                    modeStateManagerApi.setHasMINImode("mini");
                } else if ("child".equalsIgnoreCase(tmp.getMainKeyTabName()) ||
                    tmp.getMainKeyTabName().contains("少儿")) {
                    modeStateManagerApi.setHasCHILDmode("child");
                } else if ("music_mode".equalsIgnoreCase(tmp.getMainKeyTabName()) ||
                    "音乐".equalsIgnoreCase(tmp.getMainKeyTabName())) {
                    modeStateManagerApi.setHasMusicMode("music_mode");
                }
            }
        }

        // Called after the scan so that listeners see the final flags.
        CA.of(SettingApi.class).notifyTempSupportModeLoaded();


        // The multi-mode scan starts only on ordinary loads, not when this runs because of a mode
        // change.
        if (!modeChange) {
            CA.of(ModeChangeApi.class).startMultiModeScan(context);
        }

        // The boot default is "default" unless SettingsManager.getBootMode() returns 1, in which
        // case the mode chosen in settings is used.
        String bootDefaultMode = "default";
        if (SettingsManager.getBootMode() == 1) {
            bootDefaultMode = CA.of(SettingApi.class).getBootDefaultMode();
        }
        // All five conditions must hold. Example: boot mode 1 with "child", fromSetting true,
        // modeChange false, launcher mode on and the boot default still usable gives setTabMode
        // "child".
        if (BootModeUtils.isBootDefaultModeUseful() && fromSetting && !modeChange && !TextUtils.equals(bootDefaultMode, "default") && modeStateManagerApi.isLauncherMode()) {
            modeStateManagerApi.setTabMode(ContextUtil.getContext(), bootDefaultMode);
        }
        // Reached on every path that gets this far, whether or not the boot default was applied.
        BootModeUtils.lockBootDefaultMode();

        //tabmode有值,但是对应模式不存在,重置为default mode
        String tmpTabMode = modeStateManagerApi.getTabMode();
        // Example: the stored mode is "music_mode" but no music tab was found above, so it is
        // reset to "", which checkTab treats as normal mode. This reads length() on the stored
        // mode, so getTabMode is expected to return a non-null value.
        if (tmpTabMode.length() > 0) {
            if ("mini".equalsIgnoreCase(tmpTabMode) && !modeStateManagerApi.getHasMINImode()) {
                modeStateManagerApi.setTabMode(context, "");
            } else if ("music_mode".equalsIgnoreCase(tmpTabMode) && !modeStateManagerApi.getHasMusicMode()) {
                modeStateManagerApi.setTabMode(context, "");
            } else if ("child".equalsIgnoreCase(tmpTabMode) && !modeStateManagerApi.getHasCHILDmode()) {
                modeStateManagerApi.setTabMode(context, "");
            }
        }

        // Done last so that the provider gets the single-tab state after any reset of the tab
        // mode.
        templateProvider.setIsSingleTabMode(modeStateManagerApi.isSingleTabMode());
    }

    /**
     * In a special mode the visible list shrinks to that mode's one tab. Otherwise the
     * English-keyed mode tabs are stripped out.
     */
    public static void checkTab(ITemplateProvider templateProvider) {
        if (templateProvider == null) {
            return;
        }
        List<NavigationTabBean> tmpVisibleTabs = templateProvider.visibleParentNavTabWithChildNavTab();
        if (tmpVisibleTabs == null) {
            return;
        }
        ModeStateManagerApi modeStateManagerApi = CA.of(ModeChangeApi.class).getModeStateManagerApi();
        if (modeStateManagerApi == null) {
            return;
        }
        String tmp = modeStateManagerApi.getTabMode();
        // The English key is searched through the whole list before the Chinese name, so it takes
        // precedence: [长辈专区, mini] becomes [mini].
        if ("mini".equalsIgnoreCase(tmp) && modeStateManagerApi.getHasMINImode()) {//老辈模式
            for (NavigationTabBean tab : tmpVisibleTabs) {
                if ("mini".equalsIgnoreCase(tab.getMainKeyTabName())) {
                    // clear and add reuse the same list object, so the provider keeps a
                    // one-element list. The immediate return ends the for-each over the list that
                    // was just changed.
                    tmpVisibleTabs.clear();
                    tmpVisibleTabs.add(tab);
                    return;
                }
            }
            for (NavigationTabBean tab : tmpVisibleTabs) {
                if ("长辈专区".equalsIgnoreCase(tab.getMainKeyTabName())) {
                    tmpVisibleTabs.clear();
                    tmpVisibleTabs.add(tab);
                    return;
                }
            }
        } else if ("child".equalsIgnoreCase(tmp) && modeStateManagerApi.getHasCHILDmode()) {
            for (NavigationTabBean tab : tmpVisibleTabs) {
                if ("child".equalsIgnoreCase(tab.getMainKeyTabName())) {
                    tmpVisibleTabs.clear();
                    tmpVisibleTabs.add(tab);
                    return;
                }
            }
            for (NavigationTabBean tab : tmpVisibleTabs) {
                if (tab.getMainKeyTabName().contains("少儿")) {
                    tmpVisibleTabs.clear();
                    tmpVisibleTabs.add(tab);
                    return;
                }
            }
        } else if ("music_mode".equalsIgnoreCase(tmp) && modeStateManagerApi.getHasMusicMode()) {//音乐模式
            for (NavigationTabBean tab : tmpVisibleTabs) {
                if ("music_mode".equalsIgnoreCase(tab.getMainKeyTabName())) {
                    tmpVisibleTabs.clear();
                    tmpVisibleTabs.add(tab);
                    return;
                }
            }
            for (NavigationTabBean tab : tmpVisibleTabs) {
                if ("音乐".equalsIgnoreCase(tab.getMainKeyTabName())) {
                    tmpVisibleTabs.clear();
                    tmpVisibleTabs.add(tab);
                    return;
                }
            }
        } else {//普通模式
            // Removal goes through the iterator so the loop can keep running. Only the English
            // keys are matched, so tabs named "长辈专区", "音乐" or containing "少儿" stay visible in
            // normal mode.
            for (Iterator<NavigationTabBean> iterator = tmpVisibleTabs.iterator(); iterator.hasNext(); ) {
                NavigationTabBean tab = iterator.next();
                if ("mini".equalsIgnoreCase(tab.getMainKeyTabName()) ||
                    "child".equalsIgnoreCase(tab.getMainKeyTabName()) ||
                    "music_mode".equalsIgnoreCase(tab.getMainKeyTabName()))
                    iterator.remove();
            }
        }
    }

    /**
     * Acts only when the total list exists and is empty, so the loop body has nothing to visit.
     * The saved "tabName" order becomes an empty array, which sends the next sortTemplateWithOrder
     * down its loadOrginalTab branch.
     */
    public static void checkTabsZero(Context context, ITemplateProvider templateProvider) {
        if (templateProvider.totalParentNavTabWithChildNavTab() != null &&
            templateProvider.totalParentNavTabWithChildNavTab().size() == 0) {
            List<NavigationTabBean> pages = templateProvider.totalParentNavTabWithChildNavTab();
            if (pages != null) {
                List<NavigationTabBean> tmpPages = new ArrayList<NavigationTabBean>();
                for (NavigationTabBean page : pages) {
                    page.setVisiable(true);
                    tmpPages.add(page);
                }
            }
            SubscriberUtils.setStringArray(context, "tabName", "tabName", new String[0]);
        }
    }

    /**
     * Returns visible, editable tabs whose names are missing from the "tabNameAll" array saved by
     * the last sortTemplateWithOrder, which are the tabs added since then. It returns an empty
     * list when nothing was saved yet.
     */
    private static List<NavigationTabBean> getNewTabsEditable(Context context, ITemplateProvider templateProvider) {
        List<NavigationTabBean> newTabsEditible = new ArrayList<NavigationTabBean>();
        String[] orginalArrnagOrderedTabNames = SubscriberUtils.getStringArray(context, "tabName", "tabNameAll");
        List<NavigationTabBean> navigationTabBeans = templateProvider.visibleParentNavTabWithChildNavTab();
        if (orginalArrnagOrderedTabNames != null && orginalArrnagOrderedTabNames.length > 0) {
            // With a valid waterfall order, index order is the position in that order. Otherwise
            // it is the position in the visible list.
            if (isTemplateWithOrder(templateProvider)) {
                if (templateProvider.getTemplateBean() != null) {
                    int[] array = TemplateBeanUtil.getOrderLists(templateProvider.getTemplateBean().getWaterfallOrder());
                    int[] waterfallArray = TemplateBeanUtil.getOrderLists(templateProvider.getTemplateBean().getWaterfallOrder());
                    if (waterfallArray != null) {
                        int length = waterfallArray.length;
                        for (int i = 0; i < length; i++) {
                            int id = waterfallArray[i];
                            NavigationTabBean t = templateProvider.findNavTabById(id);
                            // The index order is stamped on every waterfall tab, including ones
                            // not returned, and sortTemplateWithOrder uses it to place new tabs.
                            t.setIndexorder(i);
                            if (t.isVisiable() && t.isEditable()) {
                                boolean findTabInOrignalTabName = false;
                                for (String orginalArrnagOrderedTabName : orginalArrnagOrderedTabNames) {
                                    // Names must match exactly, case included, and empty saved
                                    // entries never match.
                                    if (!TextUtils.isEmpty(orginalArrnagOrderedTabName) && orginalArrnagOrderedTabName.equals(t.getName())) {
                                        findTabInOrignalTabName = true;
                                        break;
                                    }
                                }
                                if (!findTabInOrignalTabName) {
                                    newTabsEditible.add(t);
                                }
                            }
                        }
                    }
                }
            } else {
                // Example: visible [A, B, C] with saved "tabNameAll" [A, B] returns [C] with index
                // order 2. indexOf gives the first equal element's position.
                for (NavigationTabBean t : navigationTabBeans) {
                    Log.v(tag, " SubscriberEditActivity EntryUtils t.isVisiable()===" + t.isVisiable() + "   t.getName()===" + t.getName());
                    t.setIndexorder(navigationTabBeans.indexOf(t));
                    if (t.isVisiable() && t.isEditable()) {
                        boolean findTabInOrignalTabName = false;
                        for (String orginalArrnagOrderedTabName : orginalArrnagOrderedTabNames) {
                            if (!TextUtils.isEmpty(orginalArrnagOrderedTabName) && orginalArrnagOrderedTabName.equals(t.getName())) {
                                findTabInOrignalTabName = true;
                                break;
                            }
                        }
                        if (!findTabInOrignalTabName) {
                            newTabsEditible.add(t);
                        }
                    }
                }
            }

        }
        return newTabsEditible;
    }


    /**
     * 排序模板上的标签
     */
    public static void sortTemplateWithOrder(Context context, ITemplateProvider templateProvider) {
        // The saved user order under key "tabName". When it is missing or empty, the template
        // order is used and nothing is written back to that key.
        String[] oderedTabNames = SubscriberUtils.getStringArray(context, "tabName", "tabName");
        String[] orderedTabsToBeSave = null;
        List<NavigationTabBean> pages = null;
        if (oderedTabNames == null || oderedTabNames.length <= 0) {
            orderedTabsToBeSave = loadOrginalTab(templateProvider);
        } else {
            // Both maps are keyed by tab name, so if two tabs share a name the later one in the
            // list replaces the earlier one.
            Map<String, NavigationTabBean> totalTabBeans = getTotalBeansMap(templateProvider);
            // Besides returning the user-edited names, this prunes the stored list of names the
            // template no longer has.
            ArrayList<String> userEditedTabs = getUserEditedTabs(context, templateProvider);
            pages = new ArrayList<NavigationTabBean>();
            List<NavigationTabBean> pagesNoEditable = new ArrayList<NavigationTabBean>();
            List<NavigationTabBean> totalPages = templateProvider.totalParentNavTabWithChildNavTab();
            // Visible but non-editable tabs are fixed and always come first in the final order, in
            // template order.
            for (NavigationTabBean totalPage : totalPages) {
                if (!totalPage.isEditable() && totalPage.isVisiable()) {
                    pagesNoEditable.add(totalPage);
                }
            }
            Log.d(tag, "pagesNoEditable size : " + pagesNoEditable.size());

            final List<NavigationTabBean> pagesWithOrder = new ArrayList<NavigationTabBean>();
            // A saved name stays only if a tab with that name still exists and is visible or was
            // edited by the user. Names no longer in the template are dropped.
            for (String orginalArrnagOrderedTabName : oderedTabNames) {
                if (TextUtils.isEmpty(orginalArrnagOrderedTabName)) {
                    continue;
                }
                if (totalTabBeans.containsKey(orginalArrnagOrderedTabName)) {
                    NavigationTabBean navigationTabBean = totalTabBeans.get(orginalArrnagOrderedTabName);
                    boolean isUserEdited = (userEditedTabs.size() > 0 && userEditedTabs.contains(orginalArrnagOrderedTabName));

                    if (navigationTabBean.isVisiable() || isUserEdited) {
                        pagesWithOrder.add(navigationTabBean);
                    }
                }
            }
            Log.d(tag, "orderTabs : " + pagesWithOrder.size());
            final List<NavigationTabBean> newTabsEditible = getNewTabsEditable(context, templateProvider);
            List<NavigationTabBean> finalPages = new ArrayList<NavigationTabBean>();
            // The final order is fixed tabs, then the saved order, then new tabs. The contains
            // checks keep a tab from appearing twice.
            for (NavigationTabBean t : pagesNoEditable) {
                if (!finalPages.contains(t)) {
                    finalPages.add(t);
                }
            }

            for (NavigationTabBean t : pagesWithOrder) {
                if (!finalPages.contains(t)) {
                    finalPages.add(t);
                }
            }

            // New tabs are never placed before the block of fixed tabs.
            int minPageInsetInfixedPositon = pagesNoEditable.size();
            for (NavigationTabBean t : newTabsEditible) {
                if (!finalPages.contains(t)) {
                    // Example: fixed [F1, F2] with saved [A, B] gives [F1, F2, A, B]. A new tab
                    // with index order 0 goes in at 2, one with 3 goes in at 3, and one with 7 or
                    // -1 is appended.
                    if (t.getIndexOrder() == -1) {
                        finalPages.add(t);
                    } else if (t.getIndexOrder() < minPageInsetInfixedPositon) {
                        finalPages.add(minPageInsetInfixedPositon, t);
                    } else if (t.getIndexOrder() < finalPages.size()) {
                        finalPages.add(t.getIndexOrder(), t);
                    } else if (t.getIndexOrder() >= finalPages.size()) {
                        finalPages.add(t);
                    }
                }

            }
            pages = finalPages;
            Log.d(tag, "pagesNewOrder size : " + finalPages.size());
            // Every tab by name becomes visible exactly when it is in the final order, so tabs
            // dropped from the order are hidden.
            if (pages.size() > 0) {
                for (Map.Entry<String, NavigationTabBean> navTabBean : totalTabBeans.entrySet()) {
                    if (pages.contains(navTabBean.getValue())) {
                        navTabBean.getValue().setVisiable(true);
                    } else {
                        navTabBean.getValue().setVisiable(false);
                    }
                }

                orderedTabsToBeSave = new String[pages.size()];
                for (int i = 0; i < pages.size(); i++) {
                    orderedTabsToBeSave[i] = pages.get(i).getName();
                }
            } else {
                // If nothing survived the merge, the template order is used instead of saving an
                // empty list.
                orderedTabsToBeSave = loadOrginalTab(templateProvider);
            }
            Log.d(tag, "保存的 SP_KEY_ORDERED_TABS: " + orderedTabsToBeSave.toString());
            SubscriberUtils.setStringArray(context, "tabName", "tabName", orderedTabsToBeSave);
        }

        // Records the current visible names, which getNewTabsEditable compares against next time
        // to detect new tabs. It is written before the visible list may be replaced below.
        String[] orginalArrnagOrderedTabNames = new String[templateProvider.visibleParentNavTabWithChildNavTab().size()];
        for (int i = 0; i < templateProvider.visibleParentNavTabWithChildNavTab().size(); i++) {
            orginalArrnagOrderedTabNames[i] = templateProvider.visibleParentNavTabWithChildNavTab().get(i).getName();
        }
        SubscriberUtils.setStringArray(context, "tabName", "tabNameAll", orginalArrnagOrderedTabNames);

        // The visible list is rebuilt from the ordered names only when system open sort is off.
        if (!OpenSortUtil.getSystemOpenSort()) {
            ArrayList<NavigationTabBean> tmpVisibleTabs = new ArrayList<NavigationTabBean>();
            for (String name : orderedTabsToBeSave) {
                NavigationTabBean bean = templateProvider.findNavTabByKeyName(name);
                // One name that does not resolve ends the method and leaves the visible list as it
                // was. The arrays saved above are kept.
                if (bean == null) {
                    return;
                } else {
                    tmpVisibleTabs.add(bean);
                }
            }
            for (NavigationTabBean tab : tmpVisibleTabs) {
                Log.d(tag, "tab : " + tab.getTabBean().getName());
            }
            List<NavigationTabBean> SrcVisibleTabs = templateProvider.visibleParentNavTabWithChildNavTab();
            // An empty rebuild leaves the visible list untouched. Otherwise the provider's own
            // list is cleared and refilled in the new order.
            if (tmpVisibleTabs.size() > 0) {
                SrcVisibleTabs.clear();
                SrcVisibleTabs.addAll(tmpVisibleTabs);
            }
        }
    }


    /**
     * Keeps stored user-edited names that still match a tab in the total list, in stored order,
     * and writes the pruned list back.
     */
    private static ArrayList<String> getUserEditedTabs(Context context, ITemplateProvider templateProvider) {
        ArrayList<String> userEditedTabs = new ArrayList<String>();
        Map<String, NavigationTabBean> totalTabBeans = getTotalBeansMap(templateProvider);
        String[] userEditedTabNames = SubscriberUtils.getStringArray(context, "tabName", "tabNameUserEdited");
        if (userEditedTabNames != null)
            for (String userEditedTabName : userEditedTabNames) {
                if (totalTabBeans.containsKey(userEditedTabName)) {
                    userEditedTabs.add(userEditedTabName);
                }
            }
        if (userEditedTabs.size() > 0) {
            SubscriberUtils.setStringArray(context, "tabName", "tabNameUserEdited", userEditedTabs.toArray(new String[userEditedTabs.size()]));
        } else {
            // When no name survives, null is stored rather than an empty array.
            SubscriberUtils.setStringArray(context, "tabName", "tabNameUserEdited", null);
        }
        return userEditedTabs;
    }

    /**
     * The template order is usable only when the waterfall id count equals the visible tab count
     * and every id resolves. For example, 5 ids for 5 visible tabs with one unknown id gives
     * false.
     */
    private static boolean isTemplateWithOrder(ITemplateProvider templateProvider) {
        int[] waterfallArray = TemplateBeanUtil.getOrderLists(templateProvider.getTemplateBean().getWaterfallOrder());

        //size not match,ignore
        if (waterfallArray.length != templateProvider.visibleParentNavTabWithChildNavTab().size()) {
            Log.d(tag, "sortTemplateWithOrder fail: size not match(1)");
            return false;
        }
        for (int id : waterfallArray) {
            if (templateProvider.findNavTabById(id) == null) {
                Log.d(tag, "sortTemplateWithOrder fail: tab ids not match(2)");
                return false;
            }
        }
        return true;
    }

    private static Map<String, NavigationTabBean> getTotalVisibleBeansMap(ITemplateProvider templateProvider) {
        Map<String, NavigationTabBean> totalTabBeans = new HashMap<String, NavigationTabBean>();
        List<NavigationTabBean> totalPages = templateProvider.visibleParentNavTabWithChildNavTab();
        for (NavigationTabBean tab : totalPages) {
            totalTabBeans.put(tab.getName(), tab);
        }
        return totalTabBeans;
    }

    /**
     * Built from the total list so that hidden tabs can still be found by name and made visible
     * again.
     */
    private static Map<String, NavigationTabBean> getTotalBeansMap(ITemplateProvider templateProvider) {
        Map<String, NavigationTabBean> totalTabBeans = new HashMap<String, NavigationTabBean>();
        List<NavigationTabBean> totalPages = templateProvider.totalParentNavTabWithChildNavTab();
        for (NavigationTabBean tab : totalPages) {
            totalTabBeans.put(tab.getName(), tab);
        }
        return totalTabBeans;
    }

    /**
     * Builds the template's default order from visible or non-editable tabs and marks the kept
     * tabs visible. With a valid waterfall order it follows that order, otherwise the visible
     * list.
     */
    private static String[] loadOrginalTab(ITemplateProvider templateProvider) {
        List<NavigationTabBean> pages = new ArrayList<NavigationTabBean>();
        int[] waterfallArray = TemplateBeanUtil.getOrderLists(templateProvider.getTemplateBean().getWaterfallOrder());
        int length = waterfallArray.length;
        if (isTemplateWithOrder(templateProvider)) {
            for (int i = 0; i < length; i++) {
                int id = waterfallArray[i];
                NavigationTabBean t = templateProvider.findNavTabById(id);
                if (t.isVisiable() || !t.isEditable()) {
                    pages.add(t);
                }
            }
        } else {
            for (NavigationTabBean t : templateProvider.visibleParentNavTabWithChildNavTab()) {
                // Same rule as the waterfall branch, written the other way round: only invisible
                // editable tabs are skipped.
                if (!t.isVisiable() && t.isEditable()) {
                    continue;
                } else {
                    pages.add(t);
                }
            }
        }
        // If no tab qualified, the first visible-list tab is forced visible and returned alone, so
        // the result is not empty while the visible list has entries.
        if (pages.size() == 0 && templateProvider.visibleParentNavTabWithChildNavTab().size() > 0) {
            NavigationTabBean bean = templateProvider.visibleParentNavTabWithChildNavTab().get(0);
            if (bean != null) {
                bean.setVisiable(true);
                return new String[]{bean.getName()};
            }
        }
        int size = pages.size();
        String[] orderedTabsToBeSave = new String[size];

        for (int i = 0; i < pages.size(); i++) {
            orderedTabsToBeSave[i] = pages.get(i).getName();
        }
        // Each name came from pages, so a tab is marked visible unless its name is null, which
        // marks it invisible. Tabs outside pages keep their flags.
        for (NavigationTabBean tab : pages) {
            boolean exist = false;
            for (int i = 0; i < size; i++) {
                final String s = orderedTabsToBeSave[i];
                if (s != null && s.equals(tab.getName())) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                tab.setVisiable(true);
            } else {
                tab.setVisiable(false);
            }
        }
        return orderedTabsToBeSave;
    }

    /*
     * 按可见tab的顺序给对应页面(包括二级页面)设置下标
     */
    public static void checkSubscript(TemporaryTemplateManager templateProvider) {
        // Indices start at 1: the first visible tab's page gets 1. A null entry is skipped but
        // still uses up its index because i counts list positions.
        List<NavigationTabBean> tabBeans = templateProvider.visibleParentNavTabWithChildNavTab();
        if (tabBeans != null) {
            int size = tabBeans.size();
            Logger.d(tag, "checkSubscript: size " + size);
            for (int i = 0; i < size; i++) {
                NavigationTabBean tabBean = tabBeans.get(i);
                if (tabBean == null || tabBean.getTabBean() == null) {
                    continue;
                }
                PageBean pageBean = templateProvider.findSimplePageBeanById(tabBean.getTabBean().getId());
                if (pageBean != null) {
                    pageBean.setTabIndex(i + 1);
                }

                //二级页面
                if (tabBean.isSubTab()) {
                    // Child pages share their parent's index: tabs [Home, Movies with children X,
                    // Y] give Home 1 and Movies, X and Y 2. The child list is expected to be
                    // non-null for sub-tabs.
                    List<NavigationTabBean> childs = tabBean.getChildTabs();
                    for (NavigationTabBean child : childs) {
                        if (child == null || child.getTabBean() == null) {
                            continue;
                        }
                        pageBean = templateProvider.findSimplePageBeanById(child.getTabBean().getId());
                        if (pageBean != null) {
                            pageBean.setTabIndex(i + 1);
                        }
                    }
                }
            }
        }
    }

}
