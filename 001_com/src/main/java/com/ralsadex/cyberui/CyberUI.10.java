package com.ralsadex.cyberui;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.tcl.cyberui.provider.event.EventHandler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.fragment.MainFragmentWrapper;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.immmersion.util.ImmersionBlockUtil;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.PulldownADHelper;
import com.ralsadex.cyberui.fragment.MainFragmentPagerAdapter;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.WalleveUtils;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.middleware.widget.Describable;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.templatedata.util.PageBeanUtil;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import com.ralsadex.ui.wallpaper.WallPaperApi;
import java.util.List;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;

public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks,
        TViewInterface, IPulldownADCallback,
        IBindScrollListenerAction, IScrollNotifier,
        ITabSwitchedListener,
        IWallPaperHelper, Observer, IHomeMainActivity,
        IWallpaperAnimListener,
        EventHandler,ITabWallPaperAction,
        ISimpleHomeMainActivity,
        IImmersionViewAction {

    LauncherModel mModel = null;

    public Logger.LogObj logObj;
    MainFragmentPagerManager mFragmentPagerManager = null;
    MainFragmentPagerAdapter mPagerAdapter = null;
    private View topView = null;

    /**
     * Static, so every instance shares one status bar view.
     */
    public static RelativeLayout statusbarView;
    private RowsSupportFragment mMainFragment;
    private TabView mTabsSecondView;
    private TabView mTabsView;
    private View mPanelContainer = null;
    private Fragment mPanelFragment;
    /**
     * Compared against "1" when the pull-down ad is removed.
     */
    private String mHandFreeState = "0";

    /**
     * Bound to the main looper, so posted work always runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHandFreeStateChangedRunnable;
    private VerticalGridView mPulldownADVerticalGridView;
    private PageBean mPulldownADPageBean;
    private final OnChildViewHolderSelectedListener mPulldownADListener;
    /**
     * Compared with 1, where "next" hides the panel, and with 0, where "prev" shows it.
     */
    private int panelStatus;
    BaseActivity mHostActivity;

    @Override
    public void onExecute(Intent aSIntent) {
        try {
            Logger.d("cyber.CyberUI", "Xiri onExecute()==>"
                    + (aSIntent != null ? aSIntent.toString() : ""));
            // Acts only on intents whose "_scene" extra names MainActivity and that carry a
            // "_command"; everything else falls through to the catch-free exit.
            if (null != aSIntent && aSIntent.hasExtra("_scene")
                    && MainActivity.class.getName().equals(aSIntent.getStringExtra("_scene"))
                    && aSIntent.hasExtra("_command")) {
                String command = aSIntent.getStringExtra("_command");
                Logger.d("cyber.CyberUI", "Xiri onExecute()==>command:" + command);
                if (null == command) {
                    return;
                }

                // "page" handles only the actions PREV and NEXT; any other action is ignored.
                if ("page".equals(command)) {
                    String action = aSIntent.getStringExtra("_action");
                    Logger.d("cyber.CyberUI", "page,,,,action...." + action);
                    if ("PREV".equals(action)) {
                        Logger.v("cyber.CyberUI", "prev page");
                        scrollToPrevPage();
                    } else if ("NEXT".equals(action)) {
                        Logger.v("cyber.CyberUI", "next page");
                        scrollToNextPage();
                    }
                } else if (null != command && "\u8fd4\u56de\u9876\u90e8".equals(command)) {
                    Logger.v("cyber.CyberUI", "SCENE_KEY_BACK:\u8fd4\u56de\u9876\u90e8");
                    forwardBack();
                } else if (null != command && "\u64ad\u653e".equals(command)) {
                    Logger.v("cyber.CyberUI", "SCENE_KEY_PLAY:\u64ad\u653e");
                    if(null != mMainFragment && null != mMainFragment.getView() && mMainFragment.getView().hasFocus()){
                        View focusView = mMainFragment.getView().findFocus();
                        Logger.v("cyber.CyberUI", "SCENE_KEY_PLAY focusview:" + focusView);
                        if (null != focusView && focusView instanceof Describable) {
                            Describable describable = (Describable) focusView;
                            describable.click(command);
                        }
                    }
                    if(null != statusbarView && statusbarView.hasFocus()){
                        View focusView = statusbarView.findFocus();
                        Logger.v("cyber.CyberUI", "SCENE_KEY_PLAY focusview:" + focusView);
                        CA.of(IStatusbarApi.class).currentFocusStartApp(focusView);
                    }
                    return;
                } else {
                    // Only the first visible view whose description equals the command exactly is
                    // clicked.
                    List<Describable> views = getVisableDescribableViews();
                    int size = views == null ? 0 : views.size();
                    Logger.d("cyber.CyberUI", "Xiri onExecute()==>views.size:" + size);
                    for (int i = 0; i < size; i++) {
                        if (command != null && command.equals(views.get(i).description())) {
                            views.get(i).click(command);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
        }
    }

    private void scrollToNextPage() {
        if (null != mMainFragment) {
            int nCurrentPosition = mMainFragment.getSelectedPosition();

            // With panelStatus 1 on the first row, "next" closes the panel instead of moving.
            if(panelStatus == 1 && nCurrentPosition == 0){
                hidePanel();
                return;
            }
            int adapterSize = mMainFragment.getAdapter() != null ? mMainFragment.getAdapter().size() : 0;
            // Jumps two rows and clamps to the last index. With 5 rows, row 2 goes to 4, and row 3
            // gives 5, clamped to 4.
            int position = nCurrentPosition + 2;
            int itemCount = adapterSize - 1;
            if (position >= itemCount) {
                position = itemCount;
            }
            mMainFragment.setSelectedPosition(position, true);
            // Focus is moved to the rows after the selection changes, so a selection made while
            // the tabs held focus still becomes visible.
            if(null != mMainFragment.getView() && !mMainFragment.getView().hasFocus()){
                mMainFragment.getView().requestFocus();
            }
        }
    }

    private void scrollToPrevPage() {
        if (null != mMainFragment) {
            int nCurrentPosition = mMainFragment.getSelectedPosition();

            // The checks at row 0 run in order. With the panel open, a toast is shown. With the
            // tabs focused, the panel opens. With the rows or the second tab bar focused, focus
            // moves to the tabs. Only past these checks does the selection move.
            if(panelStatus == 1 && nCurrentPosition == 0){
                showToast(mHostActivity.getApplicationContext(),R.string.had_scroll_first_page_tips);
                return;
            }

            if(null != mTabsView && mTabsView.getVisibility()==View.VISIBLE && mTabsView.hasFocus() && nCurrentPosition == 0){
                if(panelStatus == 0){
                    showPanel();
                }
                return;
            }

            if(null != mMainFragment.getView() && mMainFragment.getView().hasFocus() && nCurrentPosition == 0 && null != mTabsView && mTabsView.getVisibility()==View.VISIBLE){
                mTabsView.requestFocus();
                return;
            }

            if(null != mTabsSecondView && mTabsSecondView.getVisibility()==View.VISIBLE && mTabsSecondView.hasFocus() && nCurrentPosition == 0 && null != mTabsView && mTabsView.getVisibility()==View.VISIBLE){
                mTabsView.requestFocus();
                return;
            }

            if(null != mMainFragment.getView() && !mMainFragment.getView().hasFocus()){
                mMainFragment.getView().requestFocus();
            }
            // Moves back two rows and clamps to 0. Row 3 goes to 1, and row 1 gives -1, clamped to
            // 0.
            int position = nCurrentPosition - 2;
            if (position <= 0) {
                position = 0;
            }
            mMainFragment.setSelectedPosition(position, true);
        }
    }

    @Override
    public String onQuery() {
        Logger.d("cyber.CyberUI", "Xiri onQuery()");
        List<Describable> views = getVisableDescribableViews();
        int size = views == null ? 0 : views.size();
        Logger.d("cyber.CyberUI", "Xiri onQuery()==>views.size:" + size);
        // Builds the members of a JSON object without the outer braces. A view "A" with extra "B"
        // yields "A": [ "A","B"], and every entry ends with a comma.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < size; i++) {
            // 跳过描述为“首页”的视图
            if (!mHostActivity.getString(R.string.home).equals(views.get(i).description())) {
                // Views with a null or empty description are left out, and so are empty extra
                // explanations.
                if (views.get(i).description() != null && !views.get(i).description().equals("")) {
                    sb.append("\"");
                    sb.append(views.get(i).description());
                    sb.append("\": [ \"");
                    sb.append(views.get(i).description());
                    sb.append("\"");
                    if(views.get(i).multiExplanation() != null){
                        for(String extral:views.get(i).multiExplanation()) {
                            if(!TextUtils.isEmpty(extral)) {
                                sb.append(",\"");
                                sb.append(extral);
                                sb.append("\"");
                            }
                        }
                    }

                    sb.append("],");
                }
            }
        }

        // The two fixed commands handled in onExecute are always offered, whatever views are
        // visible.
        sb.append("\"");
        sb.append("\u8fd4\u56de\u9876\u90e8");
        sb.append("\": [ \"");
        sb.append("\u8fd4\u56de\u9876\u90e8");
        sb.append("\" ],");

        sb.append("\"");
        sb.append("\u64ad\u653e");
        sb.append("\": [ \"");
        sb.append("\u64ad\u653e");
        sb.append("\" ],");

        // "pageControl" goes last because it is the only entry without a trailing comma.
        sb.append("\"pageControl\"");
        sb.append(":");
        sb.append("[\"$P(PAGE)\"]");

        Logger.v("cyber.CyberUI","Xiri:"+sb.toString());
        return sb.toString();
    }

    @Override
    public void onTabBackGroundLoaded() {
        Logger.v("cyber.CyberUI", "onTabBackGroundLoaded mPagerAdapter:" + mPagerAdapter + ",,mFragmentPagerManager:" + mFragmentPagerManager);
        // isLoading true lets the first tab's name stand in while the selected tab has no page
        // yet.
        setTabWallPaper(null,true);
    }

    /**
     * 设置小分类掌纹
     */
    @Override
    public void setTabWallPaper(){
        setTabWallPaper(null,false);
    }

    final void setTabWallPaper(String tabName){
        setTabWallPaper(tabName,false);
    }

    /**
     * An explicit tab name wins. Otherwise the selected page's name is used, or, only while
     * loading and with no page, the first tab's name. A null name leaves the wallpaper unchanged.
     */
    private void setTabWallPaper(String tabName,boolean isLoading){
        if (null == mPagerAdapter || null == mFragmentPagerManager) {
            return;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);

        // Immersion tabs never get a tab wallpaper.
        if(null != pageBean && ImmersionBlockUtil.isImmersionTab(pageBean.getTabBean())){
            return;
        }
        if(TextUtils.isEmpty(tabName)){
            if(pageBean==null && isLoading){
                NavigationTabBean itemBean = mPagerAdapter.getFirstPageBean();
                if(null != itemBean){
                    tabName = itemBean.getMainKeyTabName();
                }
            }
            if(null != pageBean ){
                tabName = pageBean.getMainKeyTabName();
            }
        }
        Logger.v("cyber.CyberUI","setTabWallpapaer tabName:"+tabName);
        if (null != tabName) {
            CA.of(WallPaperApi.class).managerApi().setWallPaperByTabName(mHostActivity, tabName);
        }
    }

    /**
     * 选中当前Tab页面的第一行
     */
    private void requestPulldownADFocus() {
        if (mHandler != null) {
            // Posted with no delay so it runs after the current main-thread message, once the
            // current fragment is in place. Row 0 is selected only when that fragment has a grid.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFragmentPagerManager == null) {
                        return;
                    }
                    MainFragmentWrapper fragment = mFragmentPagerManager.getCurrentFragment();
                    if (fragment != null) {
                        VerticalGridView list = fragment.getVerticalGridView();
                        if (list != null) {
                            fragment.setSelectedPosition(0,true);
                        }
                    }
                }
            }, 0L);
        }
    }

    /**
     * Safe to call repeatedly, because the field is cleared after the listener is detached.
     */
    private void removePulldownADListener() {
        if (mPulldownADVerticalGridView != null) {
            mPulldownADVerticalGridView.removeOnChildViewHolderSelectedListener(mPulldownADListener);
            mPulldownADVerticalGridView.setAnimateChildLayout(false);
            mPulldownADVerticalGridView = null;
        }
    }

    private void removePulldownADListenerDelayed() {
        if (mPulldownADVerticalGridView != null) {
            if(mHandler != null) {
                // Runs 4000 ms later and checks the field again, since it may have been cleared in
                // the meantime.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPulldownADVerticalGridView != null) {
                            mPulldownADVerticalGridView.removeOnChildViewHolderSelectedListener(mPulldownADListener);
                            mPulldownADVerticalGridView.setAnimateChildLayout(false);
                            mPulldownADVerticalGridView = null;
                        }
                    }
                }, 4000);
            }
        }
    }

    private void addPulldownADListener() {
        // Detaching first keeps the listener on at most one grid.
        removePulldownADListener();
        if(mMainFragment != null && mMainFragment.getVerticalGridView()!=null) {
            mPulldownADVerticalGridView = mMainFragment.getVerticalGridView();
            mPulldownADVerticalGridView.setAnimateChildLayout(true);
            mPulldownADVerticalGridView.addOnChildViewHolderSelectedListener(mPulldownADListener);
        }
    }

    @Override
    public void selectPulldownAD() {
        if(mPulldownADPageBean != null && mPulldownADVerticalGridView != null){
            requestPulldownADFocus();
        }
    }

    /**
     *  添加下拉广告
     */
    @Override
    public void addPulldownAD() {
        if (null == mPagerAdapter || null == mFragmentPagerManager) {
            return;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);

        // Every cancel path calls onPulldownADComplete, so the helper is told the request has
        // ended.
        if (  null != pageBean  && !ImmersionBlockUtil.isImmersionTab(pageBean.getTabBean()) ) {
            addPulldownADListener();
            mPulldownADPageBean = pageBean;
            // The listener is attached before the row is built. If no row is built, the listener
            // is detached again.
            if(PulldownADHelper.getInstance().createADListRow(pageBean) == null) {
                Logger.i("PulldownAD", "addPulldownAD cancel, createADListRow is null ");
                PulldownADHelper.getInstance().onPulldownADComplete();
                removePulldownADListener();
            }
        }
        else{
            Logger.i("PulldownAD", "addPulldownAD cancel, pagebean is null or isImmersionTab ");
            PulldownADHelper.getInstance().onPulldownADComplete();
        }

    }

    /**
     *  移除下拉广告
     */
    @Override
    public void removePulldownAD() {
        // Does nothing when no ad row is active.
        if (mPulldownADPageBean != null) {
            mPulldownADPageBean.removePulldownADListRow();
            removePulldownADListenerDelayed();
            mPulldownADPageBean = null;

            if("1".equals(mHandFreeState)) {
                if (mHandler != null) {
                    Logger.i("PulldownAD", "--- removePulldownAD(), onHandFreeScrollStateChanged();");
                    // Removing before posting leaves only one pending run, 1000 ms after the
                    // latest removal.
                    mHandler.removeCallbacks(mHandFreeStateChangedRunnable);
                    mHandler.postDelayed(mHandFreeStateChangedRunnable,1000);
                }
            }

        }
    }

    /**
     * 查询TAB 是否有内容
     */
    @Override
    public boolean tabHasContent(){
        if (null == mPagerAdapter || null == mFragmentPagerManager) {
            return false;
        }
        int tabId = mFragmentPagerManager.getSelectionTabId();
        PageBean pageBean = mPagerAdapter.getSimpleObjectByTabId(tabId);
        // Also false when the adapters are not yet set up.
        if(pageBean!=null && pageBean.getAdapterSize() >0){
          return  true;
        }
        return false;
    }

    /**
     * 数据层模型变化通知，在主线程刷新数据
     */
    @Override
    public void onRealTimeDataLoaded(final PageBean pageBean,final int templateGroupCount) {
        // Runs on the main looper whatever thread delivers the data. A null page is ignored, and
        // errors are only logged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pageBean != null) {
                        Logger.v("cyber.realTime", ">>>>>----->>>>>----->>>>>-----" +
                                ">>>>>----->>>>>----->>>>> CyberUI, onRealTimeDataLoaded, page = " +
                                pageBean.getMainKeyTabName());
                        PageBeanUtil.notifydatachanged(0, templateGroupCount, pageBean);
                    }
                } catch (Exception e) {
                    Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * 数据层模型发生变化,布局效果一切换
     */
    @Override
    public void onSingleTabLayoutChange(final PageBean pageBean, final int colNum, final int startCol) {
        mHandler.post(()->{
            Logger.v("single","onSingleTabLayoutChange tab :"+pageBean.getName());
            // Column data is cleared and reloaded only when changeLayout reports a change.
            if(PageBeanUtil.changeLayout(pageBean,colNum,startCol)) {
                clearColumnsDataByPageBean(pageBean, "onSingleTabLayoutChange");
                mModel.getSingleTabColumnsData(pageBean,startCol);
            }

        });
    }

    @Override
    public void onExecutePosition(Intent aSIntent) {
        Logger.v("cyber.CyberUI", "Xiri: onExecutePosition");
        if(mMainFragment instanceof MainFragment) {
            ((MainFragment) mMainFragment).onExecutePosition(aSIntent);
        }
    }

    @Override
    public String onQueryPosition() {
        Logger.v("cyber.CyberUI", "Xiri: onQueryPosition");
        if(mMainFragment instanceof MainFragment){
            return ((MainFragment)mMainFragment).onQueryPosition();
        }
        // An empty string is returned when the rows fragment is not a MainFragment.
        return "";
    }

    @Override
    public void handleVoiceMessage(String message) {
        Logger.v("cyber.CyberUI","Xiri: handleMessage message:"+message+",,mMainFragment:"+mMainFragment);
        // The message is parsed as JSON only when it contains "state". A parse error is logged,
        // and the message is still passed on below.
        if(message != null && message.contains("state")){
            try {
                JSONObject jsonObject = new JSONObject(message);
                String messageState = jsonObject.getString("state");
                CA.of(IStatusbarApi.class).rotateMessageHandleVoice(topView, -300, messageState);
            } catch (JSONException e) {
                Logger.v("cyber.CyberUI", e.getMessage());
            }
        }
        WalleveUtils.setIsVoiceDown(message);
        if(mMainFragment instanceof MainFragment) {
            ((MainFragment) mMainFragment).handleMessage(message);
        }
    }

    @Override
    public void onTabSwitchedCompleted(boolean isRefresh) {
        Logger.v("cyber.CyberUI", "onTabSwitchedCompleted hidden: " + isRefresh);
        Logger.end(logObj);
        // A refresh keeps the current wallpaper; only a real switch updates it.
        if(!isRefresh) {
            setTabWallPaper();
        }

    }

    private void initPanel() {
        // The first call adds the panel with an asynchronous commit. Later calls unhide it with
        // commitNow, so it is shown before this method returns.
        if(mPanelFragment == null){
            mPanelFragment = CA.of(IStatusbarApi.class).getPanelFragment(this);
            mHostActivity.getSupportFragmentManager().beginTransaction().add(R.id.panel_container, mPanelFragment).commit();
        }else{
            CA.of(IStatusbarApi.class).setHidden(mPanelFragment, false);
            mHostActivity.getSupportFragmentManager().beginTransaction().show(mPanelFragment).commitNow();
        }

        // The container takes its place in the layout but starts fully transparent.
        mPanelContainer.setVisibility(View.VISIBLE);
        mPanelContainer.setAlpha(0);
    }
}
