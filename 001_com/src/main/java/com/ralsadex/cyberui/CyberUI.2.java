package com.ralsadex.cyberui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.tcl.cyberui.provider.event.EventHandler;
import android.tcl.cyberui.provider.launcher.LauncherCallback;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.helper.IBindScrollListenerAction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralsadex.component.arch.CA;
import com.ralsadex.cyber.IHomeMainActivity;
import com.ralsadex.cyber.ISimpleHomeMainActivity;
import com.ralsadex.cyberui.block.IScrollNotifier;
import com.ralsadex.cyberui.corepage.fragment.MainFragment;
import com.ralsadex.cyberui.corepage.listener.ITabSwitchedListener;
import com.ralsadex.cyberui.displayblockview.block.immmersion.action.IImmersionViewAction;
import com.ralsadex.cyberui.displayblockview.block.pulldownad.IPulldownADCallback;
import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;
import com.ralsadex.cyberui.middleware.Tkey.TViewInterface;
import com.ralsadex.cyberui.middleware.base.frame.BaseActivity;
import com.ralsadex.cyberui.middleware.settings.LocalFeatureConfig;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.cyberui.middleware.util.helper.IWallPaperHelper;
import com.ralsadex.cyberui.preload.PreloadStrategyManager;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.tab.SecondTabSpacingConfigImpl;
import com.ralsadex.cyberui.tab.TabManager;
import com.ralsadex.cyberui.tab.TabView;
import com.ralsadex.cyberui.templatedata.templatebean.NavigationTabBean;
import com.ralsadex.cyberui.templatedata.templatebean.PageBean;
import com.ralsadex.cyberui.tscene.TSceneHomeUI;
import com.ralsadex.cyberui.utils.StorageSourceDialog;
import com.ralsadex.ui.wallpaper.ITabWallPaperAction;
import com.ralsadex.ui.wallpaper.IWallpaperAnimListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class CyberUI extends TSceneHomeUI implements LauncherModel.Callbacks, TViewInterface, IPulldownADCallback,
		IBindScrollListenerAction, IScrollNotifier, ITabSwitchedListener, IWallPaperHelper, Observer, IHomeMainActivity,
		IWallpaperAnimListener, EventHandler, ITabWallPaperAction, ISimpleHomeMainActivity, IImmersionViewAction {

	BaseActivity mHostActivity;

	// main frame
	private RowsSupportFragment mMainFragment;

	// second tabbar view
	private TabView mTabsSecondView;
	private TabManager mSecondTabManager;

	private int keycodeRepeatCount = 0;

	private List<NavigationTabBean> navigationTabBeanList;

	private StorageSourceDialog storaageDialog;

	LauncherModel mModel = null;

	MainFragmentPagerManager mFragmentPagerManager = null;

	private IHomeMainActivity.IHomeMainScrollChangedListener mHomeMainScrollChangedListener;

	public CyberUI(FragmentActivity activity) {
		// The host must be a BaseActivity; any other FragmentActivity fails here with
		// ClassCastException.
		mHostActivity = (BaseActivity)activity;
	}

	@Override
	public String getSceneId() {
		// The scene id is the host activity's class name, so it stays fixed for a given host
		// class.
		return mHostActivity.getClass().getName();
	}

	/**
	 * Bound to the main looper because the posted runnables touch views.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	private int mSelectedPosition = -1;

	private final int TRANSLATIONY = -300;

	/**
	 * top view animation
	 */
	private TopViewAnimatorEventListener mTopViewAnimatorListener = null;

	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState){
			super.onScrollStateChanged(recyclerView, newState);

			Logger.v("cyber.CyberUI","newState:"+newState);

			if (null != mHomeMainScrollChangedListener) {
				mHomeMainScrollChangedListener.onScrollStateChanged(recyclerView,newState);
			}

			if (mMainFragment instanceof MainFragment){
				((MainFragment) mMainFragment).onScrollStateChanged(recyclerView,newState,keycodeRepeatCount);
			}

			// panelStatus 1: the panel is showing
			if (panelStatus == 1) {

				// While the panel is showing, any scroll state change with the main rows away from
				// row 0 hides it.
				if (mMainFragment != null && mMainFragment.getSelectedPosition() != 0) {
					Logger.i("cyber.CyberUI", "panel is showing,hide it,main fragment select position is: " + mMainFragment.getSelectedPosition());
					hidePanel();
				}
			}
		}
	};

	private final Runnable mScrolledChangedRunnable = new Runnable() {
		@Override
		public void run() {

			if (mMainFragment instanceof MainFragment){

				((MainFragment) mMainFragment).notifyRowScrollStateChanged();

				((MainFragment) mMainFragment).onHandFreeStateChanged();
			}
		}
	};


	private final Runnable mHandFreeStateChangedRunnable = new Runnable() {
		@Override
		public void run() {

			if (mMainFragment instanceof MainFragment){

				((MainFragment) mMainFragment).onHandFreeStateChanged();
			}
		}
	};

	private TabManager.OnTabItemSelectListener mOnTabItemSelectListener = new TabManager.OnTabItemSelectListener() {

		@Override
		public void onItemSelect(View v, final int position, int index) {
			Logger.d("cyber.CyberUI", "OnItemSelectListener fragmentPagerManager:" + mFragmentPagerManager + " position:" + position);
			// Stored one-based for the report parameters: first-bar position 0 is reported as "1".
			// The initial -1 means no first-level tab has been selected yet.
			mSelectedPosition = position + 1;
			Logger.d("cyber.CyberUI", "mSelectedPosition: " + mSelectedPosition);
			// A position past the list end skips tab handling, but the network check below still
			// runs.
			if (navigationTabBeanList != null && navigationTabBeanList.size() > position) {
				final NavigationTabBean bean = navigationTabBeanList.get(position);
				if (bean != null && bean.isSubTab()) {
					// The second tab bar is inflated lazily on the first sub-tab selection. A
					// ViewStub inflates only once and is then gone from the hierarchy, so this
					// block must not run again once both fields are set.
					if (mTabsSecondView == null || mSecondTabManager == null) {
						ViewStub viewStub = (ViewStub) mHostActivity.findViewById(R.id.secondtab_viewstub);
						viewStub.inflate();
						mTabsSecondView = (TabView) mHostActivity.findViewById(R.id.tabsSecondView);
						mSecondTabManager = new TabManager(mHostActivity, mTabsSecondView, true, new SecondTabSpacingConfigImpl(mModel));
						mSecondTabManager.setOnTabItemSelectListener(onOnTabSecondItemSelectListener);

						mSecondTabManager.setOnTabReportListener((tabBeans, pageName) -> {
							CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IQRAL8", 6, String.valueOf(bean.getMainKeyTabID()), bean.getMainKeyTabName(), String.valueOf(mSelectedPosition), String.valueOf(tabBeans.getTabId()), tabBeans.getTabName(), pageName);
						});

						mTabsSecondView.setIOnFocusChangedListener(view -> {
							Logger.v("cyber.CyberUI", "OnItemSelectListener focus from first tab view " + view);
							PreloadStrategyManager.changePreloadType(200);
						});
						mSecondTabManager.setExecuteSceneListener(iExecuteSceneListener);
					}
					if (mTabsSecondView != null && mSecondTabManager != null) {
						final int currentIndex = bean.getCurrentIndex();
						mSecondTabManager.setDefaultIndex(currentIndex);
						mSecondTabManager.update(bean.getChildTabs());
						// Re-registered on every selection because the lambda captures the current
						// first-level bean. The listener set at creation would otherwise keep
						// reporting the first parent tab's id and name.
						mSecondTabManager.setOnTabReportListener((tabBeans, pageName) -> {
							CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3JK9IQRAL8", 6, String.valueOf(bean.getMainKeyTabID()), bean.getMainKeyTabName(), String.valueOf(mSelectedPosition), String.valueOf(tabBeans.getTabId()), tabBeans.getTabName(), pageName);
						});

						Logger.d("cyber.CyberUI", "OnItemSelectListener " + bean.getMainKeyTabName() + ",getCurrentIndex " + bean.getCurrentIndex() + ",getSelectedPosition " + mTabsSecondView.getSelectedPosition());
						// Selection is applied 50 ms later, after update() has repopulated the
						// bar. currentIndex is captured before the post so the delayed call uses
						// this selection's value.
						mHandler.postDelayed(() -> {
							Logger.d("cyber.CyberUI", "OnItemSelectListener second set select: " + currentIndex);
							mTabsSecondView.setSelectedPosition(currentIndex);
						}, 50);
						mTabsSecondView.setVisibility(View.VISIBLE);
						final int keycode = getSwitchKeycode();
						Animator ani = null;
						// Slide-in only follows a left or right key switch; other keys show the
						// bar without animation.
						if (keycode == KeyEvent.KEYCODE_DPAD_LEFT || keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							ani = AnimatorInflater.loadAnimator(mHostActivity, ThemeUtils.getPageSlideInAnimer(keycode));
						}
						if (ani != null) {
							// The configured duration overrides the animator's own duration only
							// for interpolator type 2.
							if (LocalFeatureConfig.getHorizontalPageInterpolatorType() == 2) {
								ani.setDuration(LocalFeatureConfig.getHorizontalPageScrollerDuration());
							}
							ani.setTarget(mTabsSecondView);
							ani.start();
						}
					}
				} else {
					// A tab without sub-tabs hides the second bar and empties it, so stale child
					// tabs cannot be focused or selected.
					if (mTabsSecondView != null && mSecondTabManager != null) {
						mTabsSecondView.setVisibility(View.GONE);
						mSecondTabManager.update(new ArrayList<NavigationTabBean>());
					}

					final int tabId = bean.getMainKeyTabID();
					Logger.d("cyber.CyberUI", "OnItemSelectListener tabId " + tabId);
					releaseContentRefreshAnim();
					setSelection(tabId, index, bean);
				}
			}
			checkNetWorkStatus();
		}

		@Override
		public void onNothingSelected(View v, int pos, int id) {
			// resetItem runs only when the main fragment has at least one row and the pager
			// manager exists.
			if (null != mMainFragment && null != mMainFragment.getAdapter()
					&& mMainFragment.getAdapter().size() > 0 && null != mFragmentPagerManager) {
				Logger.v("cyber.CyberUI", "onNothingSelected");
				mFragmentPagerManager.resetItem(mMainFragment);
			}

			if (mTabsSecondView != null) {
				mTabsSecondView.setVisibility(View.GONE);
			}
		}
	};

	private TabManager.OnTabItemSelectListener onOnTabSecondItemSelectListener = new TabManager.OnTabItemSelectListener() {
		@Override
		public void onItemSelect(View v, int pos, int index) {
			Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener selectionTabId:" + mFragmentPagerManager.getSelectionTabId() + " position:" + pos);
			int selectionPageIndex = getSelectedTabIndex();
			// getSelectedTabIndex() may be out of range, for example -1, so both bounds are
			// checked before indexing.
			if (navigationTabBeanList != null && navigationTabBeanList.size() > selectionPageIndex && selectionPageIndex >= 0) {
				NavigationTabBean bean = navigationTabBeanList.get(selectionPageIndex);
				if (bean != null && bean.getChildTabs() != null && bean.getChildTabs().size() > pos) {
					// After update() with a non-zero default index, the first callback arrives at
					// position 0. That one callback is swallowed so page 0 is not loaded before
					// the delayed selection of the remembered index. Clearing the flags ensures it
					// is skipped only once.
					if (mSecondTabManager != null && mSecondTabManager.isUpdate() && pos == 0 && mSecondTabManager.getDefaultIndex() != pos) {
						Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener return ");
						mSecondTabManager.setDefaultIndex(0);
						mSecondTabManager.setUpdate(false);
						return;
					}
					if (mSecondTabManager != null) {
						Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener reset defaultIndex");
						mSecondTabManager.setDefaultIndex(0);
						mSecondTabManager.setUpdate(false);
					}
					NavigationTabBean subBean = bean.getChildTabs().get(pos);
					if (subBean != null) {
						int tabId = subBean.getMainKeyTabID();
						Logger.d("cyber.CyberUI", "onSecondPageItemSelectListener tabId " + tabId);
						// Remembers the chosen child so reselecting the parent restores it through
						// getCurrentIndex().
						bean.setCurrentIndex(pos);
						setSelection(tabId, index, subBean);
						releaseContentRefreshAnim();
					}
				}
			}
			checkNetWorkStatus();
		}

		@Override
		public void onNothingSelected(View v, int pos, int id) {
			if (null != mMainFragment && null != mMainFragment.getAdapter()
					&& mMainFragment.getAdapter().size() > 0
					&& null != mFragmentPagerManager) {
				Logger.v("cyber.CyberUI", "onSecondPageItemSelectListener onNothingSelected");
				mFragmentPagerManager.resetItem(mMainFragment);
			}
		}
	};

	private TabManager.IExecuteSceneListener iExecuteSceneListener = () -> {
		Logger.v("cyber.CyberUI", "setExecuteSceneListener: ");
		// onBackToTop() returning true means the fragment handled it; only otherwise does the main
		// fragment jump to position zero.
		if (mMainFragment instanceof LauncherCallback && ((LauncherCallback) mMainFragment).onBackToTop()) {
			return;
		}
		fragmentSelectPositionZero();
	};

	private Runnable startToTvActivity = new Runnable() {
		@Override
		public void run() {
			// Any failure, such as the target activity not being installed, is logged rather than
			// thrown on the main-thread handler.
			try {
				if (storaageDialog != null && storaageDialog.isShowing()) {
					storaageDialog.dismiss();
				}

				Logger.d("cyber.CyberUI", "startToTvActivity-------");
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.ralsadex.tv", "com.ralsadex.tv.TVActivity"));
				// The start goes through the application context, which has no task of its own, so
				// FLAG_ACTIVITY_NEW_TASK is required.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				mHostActivity.getApplicationContext().startActivity(intent);
				// The wait-time report is sent only for a positive configured wait.
				if(null != mModel && null!=mModel.mConfigbean && mModel.mConfigbean.getWait_times() > 0 ){
					int waite =   mModel.mConfigbean.getWait_times();
					CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("37935AC130",2, "finish", String.valueOf(waite));
				}
			}
			catch(Exception e){
				Logger.e("cyber.CyberUI", Logger.getStackTraceString(e));
			}
		}
	};


	private DisplayImageOptions logoImageLoaderOpt = null;

	private boolean markStrResume = false;

	private final String SCENE_KEY_BACK = "返回顶部";
	private final String SCENE_KEY_PLAY = "播放";
	private final String SCENE_KEY_SEARCH = "搜索";

	private VerticalGridView mPulldownADVerticalGridView = null;
	private PageBean mPulldownADPageBean = null;

	private final OnChildViewHolderSelectedListener mPulldownADListener = new OnChildViewHolderSelectedListener() {

		@Override
		public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
			super.onChildViewHolderSelected(parent, child, position, subposition);
			Logger.i("PulldownAD", "mPulldownADListener onChildViewHolderSelected position is "+position);
	   }
	};



	private OnPanelAnimListener panelAnimListener = null;
	private int panelStatus = 0;
	private String columnsPosition = "0";


}
