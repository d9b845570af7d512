/*
 * Builds a full-screen popup side menu from a list of shortcuts and handles clicks on its entries.
 * A single lazily created instance inflates the layout and wires up the recycler view and popup.
 * It then loads menu data, first from a cached JSON file in the app cache directory or a bundled
 * asset, and afterwards asynchronously from the server. Server data replaces the adapter and is
 * written back to the same cache file when its publish id differs from the copy held in memory.
 * showMenu applies a stored server response only after updateMenu has set the update flag;
 * otherwise it refreshes the list when the tab mode has changed since the last show.
 */
package com.ralsadex.cyberui.setting;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.apputil.AppUtilsManager;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemClickListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.OnItemSelectedListener;
import com.ralsadex.cyberui.core.base.widget.view.recyclerview.TclRecyclerView;
import com.ralsadex.cyberui.main.MainApi;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.cyberui.middleware.util.ResourceManager;
import com.ralsadex.cyberui.modechange.ModeChangeApi;
import com.ralsadex.cyberui.report.IReportApi;
import com.ralsadex.cyberui.setting.data.adapter.SlideMenuAdapter;
import com.ralsadex.cyberui.setting.data.entity.MenuData;
import com.ralsadex.cyberui.setting.data.entity.ShortCutInfo;
import com.ralsadex.cyberui.setting.widget.decoration.DividerItemDecoration;
import com.ralsadex.cyberui.setting.widget.view.MenuLayout;
import com.ralsadex.cyberui.setting.widget.view.TCLSlideMenuItem;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.core.OnHttpResponseCallback;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.GsonUtils;
import com.ralsadex.ff.component.utils.common.ThreadUtils;
import com.ralsadex.ui.wallpaper.WallPaperApi;

import java.io.File;
import java.io.IOException;

/**
 * The class is its own item click listener, registered in initUi.
 */
public class SlideMenuManager implements OnItemClickListener {

	private static final String TAG = "SideMenuManager";

	public static final String WALLPAPER = "wallpaper";
	public static final String SEARCH = "search";

	private TclRecyclerView mRecyclerView;
	private PopupWindow mSliMenuPopWindow;
	private SlideMenuAdapter mAdapter;
	private Context mContext;
	/**
	 * Set to true once an adapter was built from a non-empty shortcut list. readServerMenu clears
	 * it before parsing, so a failed parse leaves it false while the previous adapter stays
	 * installed.
	 */
	private boolean mHasData = false;
	/**
	 * Item view that last received the highlighted focus state. It is reset to null whenever a new
	 * adapter is installed, so the selection listener does not clear state on a view from the old
	 * list.
	 */
	private View currentView;
	/**
	 * Raw body of the last successful server response, kept so showMenu can parse it again after
	 * updateMenu.
	 */
	private String responseJson;
	private AppUtilsManager mAppUtilsManager;
	/**
	 * Menu data last loaded or saved. Its publish id decides whether a new server result is
	 * rewritten to the cache file.
	 */
	private MenuData mCacheMenuData = null;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile SlideMenuManager mSideMenuManager;

	/**
	 * Tab mode seen at the previous showMenu. It is null until the first show, which therefore
	 * always rebinds the adapter.
	 */
	private String mCurrModel = null;
	/**
	 * Set by updateMenu and consumed once by showMenu.
	 */
	private boolean isNeedUpdate = false;

	/**
	 * All UI setup and data loading happen here, so the first getInstance(Context) call inflates
	 * views and may start a network request.
	 */
	private SlideMenuManager(Context context) {
		initUi(context);
	}

	/**
	 * Parse and install failures are swallowed and only logged.
	 */
	private void readServerMenu(String data) {
		try {
			mHasData = false;
			MenuData menuData = parseMenuJson(data);
			initMenuData(menuData);
			Log.i(TAG, "readServerMenu done");
		} catch (Exception ex) {
			Logger.d(TAG, Logger.getStackTraceString(ex));
		}
	}

	/**
	 * Returns null for null or empty input; otherwise parsing is delegated.
	 */
	private MenuData parseMenuJson(String data) {
		if (TextUtils.isEmpty(data)) {
			Logger.d(TAG, "parseMenuJson null return");
			return null;
		}
		return GsonFormatUtil.getResultFromJsonString(data, MenuData.class);
	}

	private void initMenuData(MenuData menuData) {
		// Data is installed only when the error code equals 1000 and at least one shortcut exists;
		// otherwise the current adapter is kept. For example, code 1000 with an empty list leaves
		// the previous menu showing.
		if (menuData != null && menuData.getError_code() == 1000 && menuData.getShortcuts() != null && menuData.getShortcuts().size() > 0) {
			mAdapter = new SlideMenuAdapter(menuData.getShortcuts(), mContext);
			currentView = null;
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.setSelectedAdapterPosition(0);
			Logger.d(TAG, "readServerMenu size:" + (menuData.getShortcuts() != null ? menuData.getShortcuts().size() : 0));
			if (menuData.getShortcuts() != null && menuData.getShortcuts().size() > 0) {
				mHasData = true;
				// The cache is written only when nothing is held or the publish ids differ. For
				// example, held id 7 and new id 7 means no write, while new id 8 writes the file
				// and replaces the held copy.
				if (mCacheMenuData == null || menuData.getPublish_id() != mCacheMenuData.getPublish_id()) {
					saveMenuData(menuData);
					mCacheMenuData = menuData;
				}
			}
		}
	}

	/**
	 * Loads the menu from the cache file, falling back to the bundled asset json/sidemenu.json.
	 */
	private void readDefaultMenu() {
		try {
			String preFilePath = mContext.getCacheDir() + "/sidemenu.json";
			File cacheFile = new File(preFilePath);
			boolean isPreMenu = false;
			MenuData menuData = null;
			// A missing cache file is created empty, and menuData stays null so the asset is used.
			if (!cacheFile.exists()) {
				boolean flag = cacheFile.createNewFile();
				Log.i(TAG, "chuangjian--" + (flag ? "success" : "fail"));
			} else {
				menuData = GsonFormatUtil.getResultFromJsonFile(preFilePath, MenuData.class);
				Log.i(TAG, "jiazai--cachefile==data==" + menuData);
			}
			if (menuData == null) {
				String fileStr = "json/sidemenu.json";
				menuData = GsonFormatUtil.getResultFromInputStream(mContext.getAssets().open(fileStr), MenuData.class);
				// Marks the adapter as showing the bundled menu rather than cached or server data.
				isPreMenu = true;
				Log.i(TAG, "preFilePath--" + fileStr + " yuzhi:" + menuData);
			}
			// Unlike initMenuData, the adapter is installed even with a null or empty shortcut
			// list. mHasData and mCacheMenuData are set only when the list is non-empty.
			if (menuData != null && menuData.getError_code() == 1000) {
				mAdapter = new SlideMenuAdapter(menuData.getShortcuts(), mContext);
				mAdapter.setIsPreMenu(isPreMenu);
				currentView = null;
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setSelectedAdapterPosition(0);
				Logger.d(TAG, "readDefaultMenu size:" + (menuData.getShortcuts() != null ? menuData.getShortcuts().size() : 0));
				if (menuData.getShortcuts() != null && menuData.getShortcuts().size() > 0) {
					mHasData = true;
					mCacheMenuData = menuData;
				}
			}
		} catch (Exception ex) {
			Logger.d(TAG, Logger.getStackTraceString(ex));
		}
	}

	private void saveMenuData(MenuData menuData) {
		try {
			// The write runs on the IO pool. The outer try covers only submitting the task;
			// anything thrown while the task runs happens on the pool thread.
			ThreadUtils.getIoPool().execute(() -> {
				String preFilePath = mContext.getCacheDir() + "/sidemenu.json";
				File cacheFile = new File(preFilePath);
				if (!cacheFile.exists()) {
					boolean flag = false;
					try {
						flag = cacheFile.createNewFile();
					} catch (IOException e) {
						Logger.d(TAG, Logger.getStackTraceString(e));
					}
					Log.i(TAG, "chuangjian--" + (flag ? "success" : "fail"));
				}
				FileUtils.saveStringToFile(GsonUtils.toJson(menuData), mContext.getCacheDir() + "/sidemenu.json");
			});
		} catch (Exception ex) {
			Logger.d(TAG, Logger.getStackTraceString(ex));
		}
	}

	/**
	 * Double-checked lazy creation. Only the context passed on the first call is used; later calls
	 * ignore theirs.
	 */
	public static SlideMenuManager getInstance(Context context) {
		if (mSideMenuManager == null) {
			synchronized (SlideMenuManager.class) {
				if (mSideMenuManager == null) {
					mSideMenuManager = new SlideMenuManager(context);
				}
			}
		}
		return mSideMenuManager;
	}

	/**
	 * Returns null until getInstance(Context) has run at least once.
	 */
	public static SlideMenuManager getInstance() {
		return mSideMenuManager;
	}


	private void initUi(Context context) {
		MenuLayout mView = (MenuLayout) LayoutInflater.from(context).inflate(
											R.layout.slide_menu_layout, null);
		mRecyclerView = (TclRecyclerView) mView.findViewById(R.id.recyclerview_menu);
		// Moves the highlighted state to the newly selected item view.
		mRecyclerView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(TclRecyclerView parent, RecyclerView.ViewHolder viewHolder, int position,long id, Rect rect) {
				Log.i(TAG, "onItemSelected position " + position);
				if (viewHolder != null && viewHolder.itemView != null) {
					// For a different view, the old highlight is cleared first, and the new one is
					// highlighted only while the list holds focus.
					if (viewHolder.itemView != currentView) {
						if (currentView instanceof TCLSlideMenuItem) {
							((TCLSlideMenuItem)currentView).setFocusState(false);
						}
						currentView = viewHolder.itemView;
						if (currentView instanceof TCLSlideMenuItem && parent.hasFocus()) {
							((TCLSlideMenuItem)currentView).setFocusState(true);
						}
					} else {
						// When the same view is selected again, the highlight is reapplied if the
						// list has focus.
						if (currentView != null) {
							if (currentView instanceof TCLSlideMenuItem && parent.hasFocus()) {
								((TCLSlideMenuItem)currentView).setFocusState(true);
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(TclRecyclerView recyclerView) {

			}
		});
		mRecyclerView.setOnItemClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);

		mContext = context;
		// The popup fills the window in both dimensions.
		int screenWid = ViewGroup.LayoutParams.MATCH_PARENT;
		int screenHei = ViewGroup.LayoutParams.MATCH_PARENT;
		mSliMenuPopWindow = new PopupWindow(mView, screenWid, screenHei);
		mSliMenuPopWindow.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(R.drawable.setting_mask_side_bar));
		// Focusable so the recycler view inside can take key focus once shown.
		mSliMenuPopWindow.setFocusable(true);
		mSliMenuPopWindow.setOutsideTouchable(true);
		mView.setPopupWindow(mSliMenuPopWindow);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
		// Loading runs last because readDefaultMenu and the network callback both need mContext
		// and the recycler view set above.
		getSlideMenuData(mContext);
	}

	public void showMenu(View parent) {
		Logger.i(TAG, "showMenu hasData:" + mHasData);
		// parent only anchors the popup; with null nothing happens, not even the report.
		if (parent == null) {
			return;
		}
		try {
			String currMode = CA.of(ModeChangeApi.class).getModeStateManagerApi().getTabMode();
			// A stored response is parsed and installed once per updateMenu call. Otherwise, the
			// first show or a change of tab mode only rebinds the existing items. If both apply,
			// the server reload wins, since it installs a fresh adapter anyway.
			if (!TextUtils.isEmpty(responseJson) && isNeedUpdate) {
				isNeedUpdate = false;
				readServerMenu(responseJson);
			} else if (mCurrModel == null || !mCurrModel.equals(currMode)) {
				mAdapter.notifyDataSetChanged();
				Log.i(TAG, "model is changed");
			}
			mCurrModel = currMode;
				mSliMenuPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
				// Focus is requested in a posted runnable so the popup content is attached before
				// it asks.
				mRecyclerView.post(() -> {
					boolean result = mRecyclerView.requestFocus();
					Logger.d(TAG, "gain focus failed, focusGained:" + result + " focusable:" + mRecyclerView.isFocusable());
				});
			int templateId=  CA.of(MainApi.class).getTemplateId();
			Log.i(TAG,"templateid==="+templateId);
			// Reports the menu being shown, with the template id as a parameter.
			CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3954F27EC9", 1, "" + templateId);
		} catch (Exception ex) {
			Logger.d(TAG, Logger.getStackTraceString(ex));
		}
	}



	/**
	 * Cache or asset data is shown first; the request goes out only when the network is available.
	 */
	private void getSlideMenuData(Context context) {
		//先读取缓存
		readDefaultMenu();
		//再获取网络
		if( NetworkUtil.isNetworkAvailable(context)) {
			HttpUtils.postHttpAsync(GenerateHttpUrlManager.getShortCutReqBody(), Const.ServerUrl.GET_SHORTCUTS, new OnHttpResponseCallback<String>() {

				@Override
				public void onSuccessResponse(String s) {
					Logger.d(TAG, "getSlideMenuData success");
					// The response is stored whatever its content, so a later updateMenu followed
					// by showMenu parses it again.
					SlideMenuManager.this.responseJson = s;
					MenuData menuData = parseMenuJson(responseJson);
					// Parsing runs on the callback thread; installing moves to the UI thread
					// because it touches the RecyclerView.
					ThreadUtils.runOnUiThread(() -> {
						initMenuData(menuData);
					});
				}

				@Override
				public void onError(Throwable throwable) {
					Log.i(TAG, "getSlideMenuData error:" + Log.getStackTraceString(throwable));
				}
			});
		}
	}

	@Override
	public void onItemClick(TclRecyclerView parent, RecyclerView.ViewHolder viewHolder, int position, long id) {
		try {
			Log.i(TAG,"position==="+position);
			// Returns early on a missing adapter, item or view holder, without dismissing the
			// popup.
			if (mAdapter == null) {
				return;
			}
			ShortCutInfo shortCutInfo = mAdapter.getItem(position);
			if (shortCutInfo == null) {
				return;
			}
			if (viewHolder == null) {
				return;
			}

			// Click reporting with title and position happens only for TCLSlideMenuItem views.
			if(viewHolder.itemView instanceof TCLSlideMenuItem){
				TCLSlideMenuItem item = (TCLSlideMenuItem) viewHolder.itemView;
				int templateId=  CA.of(MainApi.class).getTemplateId();
				Log.i(TAG,"gongngneng rukou==="+item.getTitle().getText().toString()+"--templateid=="+templateId);
				CA.of(IReportApi.class).getBIReportApi().formatParamsAndReport("3909CF7F34", 3, "" + templateId, item.getTitle().getText().toString(), "" + position);
			}

			// The action string is compared case-insensitively. Three mode names and "wallpaper"
			// are handled here, each dismissing the popup first; for example, "MiniMode" leads to
			// changeModeService("mini", ...).
			String action_typeStr = ActionBeanUtils.getActionString(mContext, shortCutInfo);
			if (!TextUtils.isEmpty(action_typeStr)) {
				if ("minimode".equalsIgnoreCase(action_typeStr)) {
					Log.i(TAG, "dianji minimodel==");
					mSliMenuPopWindow.dismiss();
					CA.of(ModeChangeApi.class).changeModeService("mini", mContext, true, "launcher_menu", "");
					return;
				} else if ("wallpaper".equalsIgnoreCase(action_typeStr)) {
					mSliMenuPopWindow.dismiss();
					CA.of(WallPaperApi.class).dialog(mContext).show_();
					return;
				} else if ("childmode".equalsIgnoreCase(action_typeStr)) {
					Log.i(TAG, "dianji childmodel==");
					mSliMenuPopWindow.dismiss();
					CA.of(ModeChangeApi.class).changeModeService("child", mContext, true, "launcher_menu", "");
					return;
				} else if ("musicmode".equalsIgnoreCase(action_typeStr)) {
					Log.i(TAG, "dianji musicMode==");
					mSliMenuPopWindow.dismiss();
					CA.of(ModeChangeApi.class).changeModeService("music_mode", mContext, true, "launcher_menu", "");
					return;
				}
			}
			// Any other action, including an empty one, goes to a generic launch through
			// AppUtilsManager, which is created once on first need.
			if (mAppUtilsManager == null) {
				mAppUtilsManager = new AppUtilsManager();
			}
			mAppUtilsManager.goToShopPage(mContext, ActionBeanUtils.getActionBean(mContext, shortCutInfo),
						ActionBeanUtils.getDefaultAction(shortCutInfo));
			// In this path the popup is dismissed after the launch call, whereas the special cases
			// dismiss it before.
			mSliMenuPopWindow.dismiss();
		} catch (Exception ex) {
			Logger.d(TAG, Logger.getStackTraceString(ex));
		}
	}

	/**
	 * Seeds the cache file with a blocking request, so it must not run on the main thread. It
	 * returns at once when the file already exists, and it saves the raw response rather than
	 * re-serialized data.
	 */
	public void loadShortCurtFromServer(Context context) {
		Log.d(TAG, "LoadShortCurtFromServer");
		String preFilePath = context.getCacheDir() + "/sidemenu.json";
		File cacheFile = new File(preFilePath);
		if (cacheFile.exists()) {
			Log.d(TAG, "sideMenu file exits, will return.");
			return;
		}
		try {
			String data = HttpUtils.postHttpSync(GenerateHttpUrlManager.getShortCutReqBody(), Const.ServerUrl.GET_SHORTCUTS, null);
			Log.d(TAG, "LoadShortCurtFromServer data:" + data);
			if (data != null) {
				MenuData menuData = GsonFormatUtil.getResultFromJsonString(data, MenuData.class);
				// Uses the same acceptance rule as initMenuData: error code 1000 and a non-empty
				// shortcut list.
				if (menuData != null && menuData.getError_code() == 1000 && menuData.getShortcuts() != null && menuData.getShortcuts().size() > 0) {
					File file = new File(preFilePath);
					if (!file.exists()) {
						file.createNewFile();
					}
					FileUtils.saveStringToFile(data, preFilePath);
				}
			}
		} catch (Exception ex) {
			Logger.d(TAG, Logger.getStackTraceString(ex));
		}
	}

	/**
	 * Only sets the flag. The next showMenu parses responseJson again if it is non-empty.
	 */
	public void updateMenu() {
		isNeedUpdate = true;
	}
}
