/*
 * Hosts an all-applications screen in which a one-row horizontal tab strip chooses which page
 * fragment fills the container below it, sliding it in from the direction of travel. Tab beans and
 * page fragments both come from an IPageCreator. Selecting a tab reports an exposure event, then
 * either reuses the fragment found under the tab's tag or creates and adds a new one. The page
 * being shown, kept in mCurrentPage, gets first chance at every key event and is also handed to
 * the scene listener. A bottom menu and a display mode (1, 2 or 3) sit on top of it; they are
 * opened by the Menu key or a long OK press, and Back unwinds them one layer at a time.
 */
package com.ralsadex.cyberui.application;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.SimpleHorizontalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.GridLayoutManagerCompat;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.arch.ApplicationTabBean;
import com.ralsadex.cyberui.application.arch.ApplicationTabCreator;
import com.ralsadex.cyberui.application.arch.IApplicationPage;
import com.ralsadex.cyberui.application.arch.IPageCreator;
import com.ralsadex.cyberui.application.fragment.AppRecommendFragment;
import com.ralsadex.cyberui.application.presenter.AppTabPresenter;
import com.ralsadex.cyberui.application.utils.ApplicationServiceManager;
import com.ralsadex.cyberui.application.utils.DynamicTSceneListener;
import com.ralsadex.cyberui.application.widget.MenuView;
import com.ralsadex.cyberui.intellectplay.IntellectPlayApi;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.middleware.util.BlockAnimUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.tscene.SceneBaseActivity;
import com.ralsadex.cyberui.tv.TVWinManager;
import com.ralsadex.cyberui.utils.CurrentLauncherUtils;
import com.ralsadex.uicompat.TCLNavigationItem;
import com.ralsadex.uicompat.TCLRemoteTips;
import com.ralsadex.voicehelper.ITSceneListener;

import java.util.HashMap;
import java.util.List;

public class AllApplicationActivityPlugin extends SceneBaseActivity {

    private static final String TAG = "AllApplicationActivity";
    private static final String SPEED_TAG = "AllApplication_Speed";

    /**
     * Wall-clock and uptime marks taken at the start of onCreate. startCurrentTime is reset to -1
     * after the first onResume report, so startup duration is sent once per instance.
     */
    private long startCurrentTime = -1;
    private long startUptime = -1;
    private RelativeLayout mContainer;
    private ViewGroup mKeyHintContainer;
    private TCLRemoteTips mPrimaryKeyHint, mSecondaryKeyHint;
    private IPageCreator<ApplicationTabBean> mPageCreator;
    private SimpleHorizontalGridView allAppNavigation;
    private MenuView menuLayout;
    /**
     * Current display mode. 1 is the normal mode the screen starts in. 2 and 3 are entered from
     * the menu's top and uninstall actions, and Back returns to 1.
     */
    private int mDisplayMode;
    private Fragment mCurrentFragment;
    /**
     * OK long-press state: OK_IDLE (-1) when no press is tracked, a positive timestamp while OK is
     * held, and OK_DOWN (0) once the long press has fired for the current hold.
     */
    private long mOkPressTime = -1;
    /**
     * Index of the last selected tab, compared with the newly selected index to pick the slide
     * direction. It starts at 0, so a first selection of tab 0 plays no animation.
     */
    private int mCurrentFragmentPosition = 0;
    private TCLNavigationItem mCurrentSelectedTab;
    private static final int OK_IDLE = -1;
    private static final int OK_DOWN = 0;
    private static final int LONG_PRESS_SENSITIVITY = 1000;
    private DynamicTSceneListener tSceneListener;
    /**
     * Read from the launch intent's extras in onCreate with a default of -1, and copied into every
     * analytics report.
     */
    private int mTemplateId = -1;
    private Logger.LogObj logObj;
    private IApplicationPage mCurrentPage;

    private ApplicationTabBean mSelectedTabBean;

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_RIGHT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Timestamps are taken before super.onCreate, so the reported startup time includes
        // base-class setup.
        startCurrentTime = System.currentTimeMillis();
        startUptime = SystemClock.uptimeMillis();
        super.onCreate(savedInstanceState);

        // When this launcher check is true, the screen is replaced: the other activity is started,
        // and this one finishes and returns before any view, creator or listener is set up.
        if (CurrentLauncherUtils.INSTANCE.isBeidou()){
            Intent intent = new Intent();
            intent.setClassName("com.ralsadex.cyberui", "com.ralsadex.mlauncher.apps.AppsActivity");
            startActivity(intent);
            finish();
            return;
        }

        logObj = Logger.begin(new Logger.LogObj(Log.DEBUG, TAG, "onCreate"));
        setContentView(R.layout.all_application_recycleview);
        tSceneListener = new DynamicTSceneListener();
        mPageCreator = new ApplicationTabCreator();
        initView();
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                mTemplateId = getIntent().getExtras().getInt("templateId", -1);
            }
        }

        // Binding is posted to a thread pool with a 300 ms delay, which keeps it off the creation
        // path. onStop clears the manager and onDestroy unbinds it.
        asyncBindService();
        Logger.end(logObj);
    }

    private void asyncBindService() {
        ThreadUtils.post2DelayThreadPool(new NamedRunnable("bindService") {
            @Override
            protected void execute() {
                ApplicationServiceManager.getInstance().asyncBindService(ContextUtil.getContext());
            }
        }, 300);
    }

    private void showFragment(ApplicationTabBean tab, int direction) {
        FragmentManager fm = getSupportFragmentManager();
        // Fragments are keyed by the tab's tag, so revisiting a tab reuses its existing fragment
        // instead of adding another.
        Fragment showFragment = fm.findFragmentByTag(tab.getTag());
        mSelectedTabBean = tab;
        // Exposure is reported on every tab selection, before the fragment is shown or created.
        HashMap<String, String> exposePropertyInfo = new HashMap<>();
        exposePropertyInfo.put("type", "3JK9M19HB8");
        exposePropertyInfo.put("templateid", String.valueOf(mTemplateId));
        exposePropertyInfo.put("activityname", "应用详情页");
        exposePropertyInfo.put("tabnote", tab.getTabNote());
        exposePropertyInfo.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
        BIReporter.getSingleton().report(exposePropertyInfo);
        if (showFragment == null) {
            createFragment(fm, tab, direction);
        } else {
            performShowPage(fm, showFragment, tab.getTag(), false, direction);
        }

    }

    private void createFragment(FragmentManager fm, ApplicationTabBean tab, int direction) {
        // The creator delivers the page through a callback. A null page leaves the current
        // fragment on screen unchanged.
        mPageCreator.createPage(tab, page -> {
            if (null == page) {
                return;
            }
            performShowPage(fm, page, tab.getTag(), true, direction);
        });
    }

    private void performShowPage(FragmentManager fm, final Fragment fragment, final String fragmentTag, boolean isAdd, int direction) {
        // theme animation type for sliding pages left or right
        int animType = -1;
        if (direction == DIRECTION_LEFT) {
            animType = 21;
        } else if (direction == DIRECTION_RIGHT) {
            animType = 22;
        }
        // The transaction adds the fragment only when it is new, hides whichever fragment is
        // current, and shows the target. Because pages are hidden rather than removed, each
        // visited page stays in the fragment manager.
        FragmentTransaction ft= fm.beginTransaction();
        if (isAdd) {
            ft.add(R.id.app_fragment_container, fragment, fragmentTag);
        }
        // With DIRECTION_NONE, animType stays -1 and the switch happens without custom animations.
        if (animType > 0) {
            ft.setCustomAnimations(ThemeUtils.getPageSlideInAnimer(animType), ThemeUtils.getPageSlideOutAnimer(animType));
        }
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        ft.show(fragment);
        try {
            // If the commit throws, the method returns before mCurrentFragment, mCurrentPage and
            // the scene handler are updated, so they still describe the previously shown page.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.e(TAG,"performShowPage: error:" + Logger.getStackTraceString(e));
            return;
        }
        mCurrentFragment = fragment;
        // A fragment that does not implement IApplicationPage clears mCurrentPage. That turns off
        // page key handling, menus and mode forwarding until another page is shown.
        if (fragment instanceof IApplicationPage) {
            mCurrentPage = (IApplicationPage) fragment;
        } else {
            mCurrentPage = null;
        }
        if (tSceneListener != null) {
            tSceneListener.setHandler(mCurrentPage);
        }
    }


    private void initView() {
        mContainer = findViewById(R.id.rl_container);
        mKeyHintContainer = findViewById(R.id.all_app_key_hint);
        mPrimaryKeyHint = findViewById(R.id.all_app_key_hint_primary);
        mSecondaryKeyHint = findViewById(R.id.all_app_key_hint_secondary);
        mDisplayMode = 1;
        initTab();
    }

    private void initTab() {
        List<ApplicationTabBean> mTabBeans = mPageCreator.createTabBean(this);
        allAppNavigation = findViewById(R.id.all_app_navigation);
        RecyclerView.LayoutManager layoutManager = allAppNavigation.getLayoutManager();
        GridLayoutManagerCompat.setFocusOutAllowed(layoutManager, true, true);
        allAppNavigation.setNumRows(1);
        allAppNavigation.setHorizontalSpacing(72);
        allAppNavigation.setGravity(Gravity.CENTER_VERTICAL);
        allAppNavigation.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                // At either end of the strip the key is consumed, and the focused tab plays a
                // rebound animation instead of moving focus. For example, with 4 tabs, DPAD_RIGHT
                // at position 3 (3 >= 4 - 1) is swallowed.
                if (allAppNavigation.getSelectedPosition() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    BlockAnimUtil.rebound(allAppNavigation.findFocus(), DIRECTION_NONE);
                    return true;
                }
                if (allAppNavigation.getAdapter() != null && allAppNavigation.getSelectedPosition() >=
                        allAppNavigation.getAdapter().getItemCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    BlockAnimUtil.rebound(allAppNavigation.findFocus(), DIRECTION_RIGHT);
                    return true;
                }
                return false;
            }
        });
        AppTabPresenter presenter = new AppTabPresenter();
        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(presenter);
        // The selection listener below indexes mTabBeans by adapter position, so the list and the
        // adapter must keep the same order.
        arrayObjectAdapter.addAll(0, mTabBeans);
        ItemBridgeAdapter mItemBridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        allAppNavigation.setAdapter(mItemBridgeAdapter);

        allAppNavigation.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Only one tab carries the middle focus status at a time: the previous one is
                // cleared before the new view is marked.
                if (mCurrentSelectedTab != null) {
                    mCurrentSelectedTab.setMiddleFocusStatus(false);
                    mCurrentSelectedTab = null;
                }
                if (child.itemView instanceof TCLNavigationItem) {
                    mCurrentSelectedTab = (TCLNavigationItem) child.itemView;
                    mCurrentSelectedTab.setMiddleFocusStatus(true);
                }
                int direction = DIRECTION_NONE;
                // Example: moving from tab 1 to tab 3 gives DIRECTION_RIGHT, which performShowPage
                // turns into anim type 22. Moving back to tab 0 gives DIRECTION_LEFT and type 21.
                if (position > mCurrentFragmentPosition) {
                    direction = DIRECTION_RIGHT;
                } else if (position < mCurrentFragmentPosition) {
                    direction = DIRECTION_LEFT;
                }
                mCurrentFragmentPosition = position;
                showFragment(mTabBeans.get(position), direction);
                // Key hints show only on the first tab. Other tabs use INVISIBLE, so the hint area
                // keeps its layout space.
                if (position == 0) {
                    mKeyHintContainer.setVisibility(View.VISIBLE);
                } else {
                    mKeyHintContainer.setVisibility(View.INVISIBLE);
                }
                // This reads mCurrentFragment, which performShowPage updates only after a
                // successful commit. If the creator delivers a new page after showFragment
                // returns, the check sees the previously shown fragment.
                if (!(mCurrentFragment instanceof AppRecommendFragment)) {
                    setCommonWallpaper();
                }
            }

            @Override
            public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

            }
        });
    }

    /**
     * Returns the container's current width and height in pixels. Both are 0 until the container
     * has been laid out.
     */
    public int[] getFragmentWH() {
        View fragmentContainer = findViewById(R.id.app_fragment_container);
        return new int[]{fragmentContainer.getWidth(), fragmentContainer.getHeight()};
    }

    @Override
    protected void onStart() {
        super.onStart();
        logObj = Logger.begin(new Logger.LogObj(Log.DEBUG, TAG, "onStart"));
        Logger.end(logObj);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logObj = Logger.begin(new Logger.LogObj(Log.DEBUG, TAG, "onResume"));

        TVWinManager.getInstance(AllApplicationActivityPlugin.this).setStorageSource();

        long endCurrentTime = System.currentTimeMillis();
        long endUptime = SystemClock.uptimeMillis();
        // Only the first onResume after onCreate reports startup time. Resetting startCurrentTime
        // to -1 makes later resumes skip the report.
        if (startCurrentTime != -1) {
            CA.of(IReportApi.class).getQmsReportApi().QmsPropertyReportUtils(startCurrentTime, startUptime, endCurrentTime, endUptime, "UT_3JUNWJQHV5", "applicationStartTime", "applicationEndtime", "duration");
            Log.d(SPEED_TAG, "onResume end: endCurrentTime = " + (endCurrentTime - startCurrentTime) + ", endUptime = " + (endUptime - startUptime));
            startCurrentTime = -1;
        }
        Logger.end(logObj);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logObj = Logger.begin(new Logger.LogObj(Log.DEBUG, TAG, "onStop"));
        ApplicationServiceManager.getInstance().clear();
        Logger.end(logObj);
    }

    @Override
    protected void onDestroy() {
        logObj = Logger.begin(new Logger.LogObj(Log.DEBUG, TAG, "onDestroy"));
        ApplicationServiceManager.getInstance().unbindService(this);
        super.onDestroy();
        Logger.end(logObj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Menu key is always consumed, even when handleShowMenu declines to show anything.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Log.d(TAG, "menu click");
            handleShowMenu(true);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "back click");
            if (mDisplayMode != 1) {
                setDisplayMode(1);
                return true;
            } else if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
                setMenuVisibility(View.GONE);
                return true;
            } else if (!allAppNavigation.hasFocus()) {
                allAppNavigation.requestFocus();
                if (mCurrentPage != null) {
                    mCurrentPage.selectTop();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleShowMenu(boolean isFromMenuKey) {
        // The menu opens only in normal mode, and only for a page whose menu type is not -1.
        if (mDisplayMode != 1) {
            return;
        }
        if(mCurrentPage == null || mCurrentPage.getMenuType() == -1) {
            return;
        }
        // The menu view is built lazily on first use. Every later call toggles it between visible
        // and gone.
        if (menuLayout == null) {
            initMenuView();
        }
        if (menuLayout.getVisibility() == View.GONE) {
            setMenuVisibility(View.VISIBLE);
            // When no tab has been selected, the tab note is reported as an empty value.
            String tabNote = mSelectedTabBean == null ? "" : mSelectedTabBean.getTabNote();
            //弹出menu上报
            HashMap<String, String> exposePropertyInfo = new HashMap<>();
            exposePropertyInfo.put("type", "3JKAHZVPE6");
            exposePropertyInfo.put("templateid", String.valueOf(mTemplateId));
            exposePropertyInfo.put("apppackagename", "");
            exposePropertyInfo.put("tabnote", tabNote);
            exposePropertyInfo.put("columnsname", "");
            exposePropertyInfo.put("isuninstalledapp", "false");
            exposePropertyInfo.put("vod_cp", VodCpManager.getInstance().getCurrentCpName());
            // The btn value records whether the menu was opened by the Menu key or by a long OK
            // press.
            if (isFromMenuKey) {
                exposePropertyInfo.put("btn", "menu键弹出菜单");
            } else {
                exposePropertyInfo.put("btn", "长按ok弹出菜单");
            }
            BIReporter.getSingleton().report(exposePropertyInfo);
        } else {
            setMenuVisibility(View.GONE);
        }
    }
    private void initMenuView() {
        menuLayout = new MenuView(this);
        menuLayout.setVisibility(View.GONE);
        menuLayout.setOnMenuClickListener(new MenuView.OnMenuClickListener() {
            @Override
            public void onTopClick() {
                setDisplayMode(2);
            }

            @Override
            public void onUninstallClick() {
                setDisplayMode(3);
            }
        });
        // The menu spans the full width, is 540 px tall and sits at the bottom of the root
        // container.
        RelativeLayout.LayoutParams relyparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 540);
        relyparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContainer.addView(menuLayout, relyparams);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go first to IntellectPlayApi's dismiss check; if it takes a key, nothing else sees
        // it.
        if (CA.of(IntellectPlayApi.class).dispatchDismiss(event, this)) {
            return true;
        }
        // Only even repeat counts are processed; odd ones are consumed, which halves the
        // auto-repeat rate. Counts 0, 2 and 4 pass through, while 1 and 3 are dropped.
        if (event.getRepeatCount() % 2 == 0) {
            boolean handled = false;
            // The current page gets first refusal, and the activity's own OK handling runs only if
            // the page returns false. Long-press detection therefore never sees OK events the page
            // consumes.
            if(mCurrentPage != null) {
                handled = mCurrentPage.dispatchKeyEvent(event);
            }
            if (!handled) {
                handled = handleKeyEvent(event);
            }
            return handled;
        } else {
            return true;
        }
    }

    private boolean handleKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
                (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: OK down at t = 5000 stores 5000, and a repeat at 5600 changes nothing. A
            // repeat at 6000 (1000 elapsed) sets OK_DOWN and opens the menu. Later repeats match
            // neither branch until ACTION_UP resets the state to OK_IDLE.
            if (mOkPressTime == OK_IDLE) {
                mOkPressTime = System.currentTimeMillis();
            } else if (mOkPressTime > OK_DOWN) {
                if (System.currentTimeMillis() - mOkPressTime >= LONG_PRESS_SENSITIVITY) {
                    mOkPressTime = OK_DOWN;
                    onOkLongPressed();
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (mOkPressTime != OK_IDLE) {
                mOkPressTime = OK_IDLE;
            }
        }
        // Every event not consumed above, including the OK down that starts tracking, falls
        // through to the activity's default dispatch.
        return super.dispatchKeyEvent(event);
    }

    private void onOkLongPressed() {
        Log.d(TAG, "onKeyLongPress:OK");
        handleShowMenu(false);
    }

    public void playDownAnim() {
        if (allAppNavigation != null && allAppNavigation.findFocus() != null) {
            // Plays a rebound on the focused tab with direction value 3. Does nothing when no tab
            // has focus.
            BlockAnimUtil.rebound(allAppNavigation.findFocus(), 3);
        }
    }

    private void setMenuVisibility(int visibility) {
        // On show, the page is notified before the menu appears and takes focus; on hide, the menu
        // disappears before the page is notified. Values other than VISIBLE and GONE are ignored,
        // and menuLayout must already exist.
        if (visibility == View.VISIBLE) {
            if (mCurrentPage != null){
                mCurrentPage.onMenuVisibilityChanged(1, visibility);
            }
            menuLayout.setVisibility(View.VISIBLE);
            menuLayout.requestFocus();
        } else if (visibility == View.GONE) {
            menuLayout.setVisibility(View.GONE);
            if (mCurrentPage != null){
                mCurrentPage.onMenuVisibilityChanged(1, visibility);
            }
        }
    }

    private void setDisplayMode(int mode) {
        // The menu is hidden even when the mode does not change. This dereferences menuLayout,
        // which is safe only because modes 2 and 3 are set solely from the menu's own click
        // listener, so Back leaves a non-normal mode only after the menu exists.
        setMenuVisibility(View.GONE);
        if (mode == mDisplayMode) {
            return;
        }
        // Mode 1 restores the menu icon and tip and shows the secondary hint. Modes 2 and 3 share
        // the back icon and the delete tip, and hide the secondary hint.
        if (mode == 1) {
            mPrimaryKeyHint.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.app_menu_icon, null));
            mPrimaryKeyHint.setRightTextView(getString(R.string.all_app_tip2));
            mSecondaryKeyHint.setVisibility(View.VISIBLE);
        } else {
            mPrimaryKeyHint.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.setting_back_icon, null));
            mPrimaryKeyHint.setRightTextView(getString(R.string.all_app_delete_tip));
            mSecondaryKeyHint.setVisibility(View.GONE);
        }
        mDisplayMode = mode;
        if (mCurrentPage != null) {
            mCurrentPage.setDisplayMode(mode);
        }
    }

    @Override
    protected ITSceneListener getITSceneListener() {
        // Returns the scene listener created in onCreate, whose handler follows the shown page. It
        // is null if onCreate took the early exit.
        return tSceneListener;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.v(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // After the base class has written its state, the entry keyed by the current fragment tag
        // is removed, so that entry is not in the saved bundle. This is skipped when the tag is
        // empty.
        if (outState != null) {
            String fragmentTag = getFragmentTag();
            Logger.v(TAG, "fragmenttag:" + fragmentTag);
            if (!TextUtils.isEmpty(fragmentTag)) {
                outState.remove(fragmentTag);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Each call loads split-install resources into the base Resources before returning them.
        // Lookups made through this activity, such as the drawables and strings in setDisplayMode,
        // can then reach resources delivered in a split.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
