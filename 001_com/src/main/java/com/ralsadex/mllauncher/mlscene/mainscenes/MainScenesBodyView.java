/*
 * Shows launcher scenes as swipeable pages: a ViewPager whose pages are held in one ordered list
 * of BackgroundFragment objects, one MainScenesFragment per Scene plus an optional trailing
 * add-scene page. The inner FragmentStatePagerAdapter reads that same list live, so every insert,
 * removal or swap is followed by notifyDataSetChanged. Listener setters and setBackgroundView must
 * run before setLauncherGridsData, because each page fragment copies the current listener values
 * when it is built. Most public calls forward to the fragment at getCurrentItem() or to
 * mLastBackgroundFragment, which the overridden setCurrentItem keeps in step. measureBodyHeight
 * turns the current grid's row count into a body height and reports it through
 * OnBodyHeightChangeListener.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.mllauncher.mlcommon.data.dto.Component;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlscene.data.LauncherGrid;
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.AddScenesFragment;
import com.ralsadex.mllauncher.mlscene.mainscenes.addscenes.OnScenesAddListener;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BackgroundFragment;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;
import com.ralsadex.mllauncher.mlscene.scenes.anim.IScenesAnimStatusChangeListener;
import com.ralsadex.mllauncher.mlwidget.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainScenesBodyView extends ViewPager {

    /**
     * Set by setLauncherGridsData; the same list reference is handed to every MainScenesFragment
     * and to the add page, so all of them see one shared list.
     */
    private List<Scene> mScenesData;
    /**
     * Pager positions are indexes into this list, and the adapter's getItem, getCount and
     * getItemPosition read it directly.
     */
    private List<BackgroundFragment> mBackgroundFragments;
    private LauncherGridView.OnItemWidgetClickListener mOnItemWidgetClickListener;
    private LauncherGridView.OnItemWidgetFocusChangeListener mOnItemWidgetFocusChangeListener;
    private LauncherGridView.OnEdgeEventListener mOnEdgeEventListener;
    private OnScenesAddListener mOnScenesAddListener;
    private LauncherGridView.OnWidgetEditListener mOnWidgetEditListener;
    private LauncherGridView.OnBackListener mOnBackListener;
    private View mBackgroundView;
    private OnBodyHeightChangeListener mOnBodyHeightChangeListener;
    /**
     * Non-null while the add page is in mBackgroundFragments: addAddPage sets it and addPage
     * clears it when the add page is dropped. hasRight and deletePage use it as that flag.
     */
    private Scene mAddScenesData;
    /**
     * Fragment selected by the last setCurrentItem call; the voice, query and edit forwarders act
     * on it. It stays null until the first selection.
     */
    private BackgroundFragment mLastBackgroundFragment;

    public MainScenesBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundFragments = new ArrayList<>();
        // Registered on the constructor's context and unregistered in onDetachedFromWindow, so
        // date changes refresh widgets only while this view is alive.
        context.registerReceiver(dataChangeBroadcastReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        WalleveStateManager.INSTANCE.init(context, this);
    }

    /**
     * Only fragments built after this call receive the view; pages that already exist keep the
     * value they were given.
     */
    public void setBackgroundView(View mBackgroundView) {
        this.mBackgroundView = mBackgroundView;
    }

    public void setmOnBodyHeightChangeListener(OnBodyHeightChangeListener mOnBodyHeightChangeListener) {
        this.mOnBodyHeightChangeListener = mOnBodyHeightChangeListener;
    }

    public void setmOnItemWidgetClickListener(LauncherGridView.OnItemWidgetClickListener onItemWidgetClickListener) {
        this.mOnItemWidgetClickListener = onItemWidgetClickListener;
    }

    public void setmOnItemWidgetFocusChangeListener(LauncherGridView.OnItemWidgetFocusChangeListener onItemWidgetFocusChangeListener) {
        this.mOnItemWidgetFocusChangeListener = onItemWidgetFocusChangeListener;
    }

    public void setmOnEdgeEventListener(LauncherGridView.OnEdgeEventListener onEdgeEventListener) {
        this.mOnEdgeEventListener = onEdgeEventListener;
    }

    public void setmOnScenesAddListener(OnScenesAddListener onScenesAddListener) {
        this.mOnScenesAddListener = onScenesAddListener;
    }

    public void setmOnWidgetEditListener(LauncherGridView.OnWidgetEditListener onWidgetEditListener) {
        this.mOnWidgetEditListener = onWidgetEditListener;
    }

    public void setmOnBackListener(LauncherGridView.OnBackListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
    }

    /**
     * The first scene page gets animation type 1 when launcher is true, otherwise 6; every later
     * scene page gets type 2. Pages are appended in scene order, so page index i matches scene
     * index i.
     */
    public void setLauncherGridsData(FragmentActivity launcherActivity, List<Scene> scenesData, boolean launcher) {
        mScenesData = scenesData;
        for (int i = 0; i < mScenesData.size(); i++) {
            Scene scenesDatum = mScenesData.get(i);
            if (i == 0) {
                addScenePage(scenesDatum, launcher ? 1 : 6);
            } else {
                addScenePage(scenesDatum, 2);
            }
        }

        // 配置添加按钮入口
        if (mBackgroundFragments.size() < 6) {
            addAddPage();
        }
        // Keeps pages up to six positions away from the current one alive, so with at most seven
        // pages none is torn down while paging.
        setOffscreenPageLimit(6);
        // The adapter is created only after the list is filled, so its first getCount already sees
        // every page.
        MainFragmentStatePagerAdapter scenesPagerAdapter = new MainFragmentStatePagerAdapter(launcherActivity.getSupportFragmentManager());
        setAdapter(scenesPagerAdapter);
    }

    /**
     * Listener fields are read at this moment, including onWidgetRowsChangeListener and
     * onScrollChangeListener, so a setter called later does not reach this fragment.
     */
    private void addScenePage(Scene scenesDatum, int animType) {
        MainScenesFragment scenesFragment = new MainScenesFragment(mScenesData, scenesDatum,
                mOnItemWidgetClickListener, mOnItemWidgetFocusChangeListener,
                mOnEdgeEventListener,mOnWidgetEditListener, onWidgetRowsChangeListener,
                mOnBackListener, onScrollChangeListener, animType);
        scenesFragment.setBackgroundView(mBackgroundView);
        mBackgroundFragments.add(scenesFragment);
    }

    /**
     * The add page receives the shared scene list so it can see which scenes already exist.
     */
    private void addAddPage() {
        mAddScenesData = Scene.ADD_DATA;
        AddScenesFragment addScenesFragment = new AddScenesFragment();
        addScenesFragment.setOnScenesAddListener(mOnScenesAddListener);
        addScenesFragment.setOnBackListener(mOnBackListener);
        addScenesFragment.setAddedScenesDatas(mScenesData);
        addScenesFragment.setBackgroundView(mBackgroundView);
        mBackgroundFragments.add(addScenesFragment);
    }

    /**
     * show the first scene page and start its animation
     */
    public void showFirstWidgetsPage(IScenesAnimStatusChangeListener scenesAnimStatusChangeListener) {
        // The scene-list check also ensures that page 0 is a scene page rather than the add page,
        // which makes the cast below hold.
        if (mScenesData != null && !mScenesData.isEmpty()
                && mBackgroundFragments != null && !mBackgroundFragments.isEmpty()) {
            // Goes through the overridden setCurrentItem, which updates mLastBackgroundFragment
            // and page visibility before the pager moves.
            this.setCurrentItem(0);
            Scene.Companion.setCurrentScene(mScenesData.get(0));
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mBackgroundFragments.get(0);
            mainScenesFragment.clearLastFocusView();
            // Height is reported before the animation starts, so the host can resize the body
            // ahead of the entrance animation.
            measureBodyHeight(mainScenesFragment);
            showScenesAnim(mainScenesFragment, scenesAnimStatusChangeListener, true);
        }
    }

    private void showScenesAnim(MainScenesFragment mainScenesFragment, IScenesAnimStatusChangeListener scenesAnimStatusChangeListener, boolean hasFocus) {
        mainScenesFragment.startSceneAnim(scenesAnimStatusChangeListener, hasFocus);
    }

    /**
     * launcher grid view show on position
     */
    public void showWidgetsPage(int page, Scene scene, boolean animOnly, boolean hasFocus,
                                IScenesAnimStatusChangeListener scenesAnimStatusChangeListener) {
        // page must be a valid list index. The scene argument becomes the current scene as given;
        // it is not looked up from mScenesData.
        if (mBackgroundFragments != null && mBackgroundFragments.size() > page) {
            // Captured before switching so the posted runnable can tell which direction the move
            // went.
            long lastIndex = (long) getCurrentItem();
            this.setCurrentItem(page);
            Scene.Companion.setCurrentScene(scene);
            // Posted so it runs after the page switch. mLastBackgroundFragment at that point is
            // the fragment for page, because setCurrentItem(page) set it.
            this.post(new Runnable() {
                @Override
                public void run() {
                    MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
                    measureBodyHeight(mainScenesFragment);
                    // Forward moves use type 2 and backward moves use type 3; for example, 1 to 3
                    // gives 2 and 3 to 1 gives 3. Staying on the same page also uses 2. When
                    // animOnly is false, the fragment keeps its existing type.
                    if (animOnly) {
                        long currentIndex = (long) page;
                        if (currentIndex - lastIndex > 0) {
                            mainScenesFragment.setAnimType(2);
                        } else if (currentIndex - lastIndex < 0) {
                            mainScenesFragment.setAnimType(3);
                        } else {
                            mainScenesFragment.setAnimType(2);
                        }
                    }
                    showScenesAnim(mainScenesFragment, scenesAnimStatusChangeListener, hasFocus);
                }
            });
        }
    }

    /**
     * launcher show add scenes page
     */
    public void showAddPage() {
        if (mBackgroundFragments != null && !mBackgroundFragments.isEmpty()) {
            // Selects the last page, which is the add page whenever it exists. The current scene
            // is cleared because the add page has no scene.
            this.setCurrentItem(mBackgroundFragments.size() - 1);
            Scene.Companion.setCurrentScene(null);
            this.post(new Runnable() {
                @Override
                public void run() {
                    // The add page always uses a fixed height of 1080 and reports a row count of
                    // 1, instead of going through measureBodyHeight.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, 1080);
                    MainScenesBodyView.this.setLayoutParams(layoutParams);
                    if (mOnBodyHeightChangeListener != null) {
                        mOnBodyHeightChangeListener.onHeightChange(1080, 1);
                    }
                }
            });
        }
    }

    /**
     * this scenes body view has left scene screen
     *
     * @return
     */
    public boolean hasLeft() {
        // Only the first page has no left neighbour.
        return getCurrentItem() != 0;
    }

    /**
     * this scenes body view has right scene screen
     *
     * @return
     */
    public boolean hasRight() {
        int currentItem = getCurrentItem();
        // With the add page present, both the last scene page and the add page report no right
        // neighbour, so paging never moves onto the add page. For example, with 3 scenes plus the
        // add page, items 0 and 1 return true and item 2 returns false.
        if (mAddScenesData != null) {
            return currentItem < (mBackgroundFragments.size() - 2);
        } else {
            return currentItem != (mBackgroundFragments.size() - 1);
        }
    }

    /**
     * delete page by position
     *
     * @param position
     */
    public void deletePage(int position) {
        // The page is removed only in onEnd, after exit animation type 5 has finished, so the
        // pager keeps showing it while it animates out.
        if (mBackgroundFragments != null && mBackgroundFragments.size() > position) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mBackgroundFragments.get(position);
            mainScenesFragment.setAnimType(5);
            mainScenesFragment.startSceneAnim(new IScenesAnimStatusChangeListener() {
                @Override
                public void onStart(int type) {
                }

                @Override
                public void onEnd(int type) {
                    // When the add page was absent (six scenes), it is appended before removal, so
                    // position still points at the same page. Example: deleting page 2 of 6
                    // appends the add page at 6, then removes index 2, leaving 5 scenes plus the
                    // add page.
                    if (mAddScenesData == null) {
                        addAddPage();
                    }
                    mBackgroundFragments.remove(position);
                    // The removed fragment now gets POSITION_NONE from getItemPosition and is torn
                    // down by the adapter's destroyItem.
                    getAdapter().notifyDataSetChanged();
                }
            }, false);
        }
    }

    /**
     * swap position page
     *
     * @param from
     * @param to
     */
    public void swapPage(int from, int to) {
        // Both indexes must be valid or Collections.swap throws IndexOutOfBoundsException. Only
        // the page list is reordered; mScenesData is not.
        Collections.swap(mBackgroundFragments, from, to);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * add scene page
     *
     * @param scene
     */
    public void addPage(Scene scene) {
        // A list of size 6 here is taken to be 5 scene pages plus the add page. Dropping the add
        // page and appending the new scene yields 6 scene pages and no add page.
        if (mBackgroundFragments.size() == 6) { // 删除add页面
            mBackgroundFragments.remove(mBackgroundFragments.size() - 1);
            mAddScenesData = null;

            addScenePage(scene, 4);
        } else { // 添加新场景
            // The new page uses animation type 4 and is appended after the add page, so the swap
            // moves it one step left. Example: 3 scenes plus add (size 4) becomes size 5, and
            // swapping 3 and 4 leaves the add page last again.
            addScenePage(scene, 4);
            swapPage(mBackgroundFragments.size() - 2, mBackgroundFragments.size() - 1);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Only components of type 10 with card style 24 are checked. It returns true when the current
     * scene page already holds such a component, which makes addWidget refuse to add it.
     */
    private boolean handleSpecialComponentAdd(Component component) {
        if (10 == component.getComponentType()
                && component.getCardStyle() == 24) {
            int currentItem = getCurrentItem();
            if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
                BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
                if (backgroundFragment instanceof MainScenesFragment) {
                    MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                    if (mainScenesFragment.hasSpecialComponent(component)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断当前页面是否有特殊控件
     *
     * @param defaultWidgetStyle
     * @return
     */
    public boolean hasSpecialComponent(int defaultWidgetStyle) {
        int currentItem = getCurrentItem();
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                return mainScenesFragment.hasSpecialComponent(defaultWidgetStyle);
            }
        }
        return false;
    }

    /**
     * add scenes page widget
     *
     * @param spanX
     * @param spanY
     * @param component
     * @return
     */
    public Widget addWidget(int spanX, int spanY, Component component) {
        // Returns null when the special component is already present, when the current page is not
        // a scene page, or when the index is out of range; otherwise it returns the fragment's
        // result.
        int currentItem = getCurrentItem();
        if (handleSpecialComponentAdd(component)) {
            return null;
        }
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(currentItem);
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                return mainScenesFragment.addWidget(spanX, spanY, component);
            }
        }
        return null;
    }

    /**
     * remove all scenes widget
     *
     * @param componentId
     */
    public boolean removeWidgetAllScenes(int componentId) {
        for (int i = 0; i < mBackgroundFragments.size(); i++) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(i);
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.removeWidget(componentId);
            }
        }
        return false;
    }

    /**
     * Removes the package's widgets from every scene page; the result is always false.
     */
    public boolean removeAppWidget(String packageName) {
        for (int i = 0; i < mBackgroundFragments.size(); i++) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(i);
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.removeAppWidget(packageName);
            }
        }
        return false;
    }

    public boolean updateAppWidget(String packageName) {
        Logger.d("dcs", "BodyView update");
        // Finds the package's launcher activities. If several match, the last one wins, because
        // the loop keeps overwriting applicationInfo.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PackageManager mPackageManager = getContext().getPackageManager(); // 获取 包管理器
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
        ApplicationInfo applicationInfo = null;
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                applicationInfo = new com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo(mPackageManager, resolveInfo, null);

                Logger.d("dcs", "onChanged: resolveInfo.activityInfo.packageName: "
                        + resolveInfo.activityInfo.packageName);
                Logger.d("dcs", "onChanged: resolveInfo.activityInfo.name: " + resolveInfo.activityInfo.name);
            }
        }

        // A package without a launcher activity leaves applicationInfo null, so no page is
        // updated. The result is always false.
        if (applicationInfo!=null){
            for (int i = 0; i < mBackgroundFragments.size(); i++) {
                BackgroundFragment backgroundFragment = mBackgroundFragments.get(i);
                if (backgroundFragment instanceof MainScenesFragment) {
                    MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                    mainScenesFragment.updateAppWidget(packageName, applicationInfo);
                }
            }
        }
        return false;
    }

    /**
     * save current scenes widget
     */
    public void saveCurrentScenes() {
        // Saves only the page currently shown; other pages are not saved here.
        int currentItem = getCurrentItem();
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.saveScenes();
            }
        }
    }

    /**
     * 获取当前scenes最外层view
     *
     * @return
     */
    public View getScenesView() {
        int currentItem = getCurrentItem();
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                return mainScenesFragment.getScenesView();
            }
        }
        return null;
    }

    /**
     * 获取所有的scenes最外层view
     *
     * @return
     */
    public List<View> getAllScenesView() {
        // Pages whose scenes view is still null are skipped, so the list can be shorter than the
        // number of scene pages.
        List<View> scenesViews = new ArrayList<>();
        if (mBackgroundFragments != null) {
            for (BackgroundFragment backgroundFragment : mBackgroundFragments) {
                if (backgroundFragment instanceof MainScenesFragment) {
                    MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                    if (mainScenesFragment.getScenesView() != null) {
                        scenesViews.add(mainScenesFragment.getScenesView());
                    }
                }
            }
        }
        return scenesViews;
    }

    /**
     * Covers every scene page, not only the current one.
     */
    public void resetWidgetBlur() {
        for (BackgroundFragment backgroundFragment : mBackgroundFragments) {
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.resetWidgetBlur();
            }
        }
    }

    /**
     * control prospect scroll to
     *
     * @param x
     * @param y
     */
    public void controlScrollTo(int x, int y, boolean withAnim) {
        int currentItem = getCurrentItem();
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.controlScrollTo(x, y, withAnim);
            }
        }
    }

    /**
     * control prospect scroll by
     *
     * @param x
     * @param y
     */
    public void controlScrollBy(int x, int y, boolean withAnim) {
        int currentItem = getCurrentItem();
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.controlScrollBy(x, y, withAnim);
            }
        }
    }

    /**
     * get current scenes scrollY
     *
     * @return
     */
    public int getScenesScrollY() {
        // Returns 0 when the current page is the add page or the index is out of range.
        int currentItem = getCurrentItem();
        if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                return mainScenesFragment.getScenesScrollY();
            }
        }
        return 0;
    }

    /**
     * Must be set before setLauncherGridsData, because it is handed to each page fragment when the
     * fragment is built.
     */
    private View.OnScrollChangeListener onScrollChangeListener;

    public void setScenesScrollListener(View.OnScrollChangeListener scrollListener) {
        this.onScrollChangeListener = scrollListener;
    }

    /**
     * Whichever grid changes its row count, it is the current page's fragment that gets measured
     * again.
     */
    private LauncherGrid.OnWidgetRowsChangeListener onWidgetRowsChangeListener = new LauncherGrid.OnWidgetRowsChangeListener() {
        @Override
        public void onRowsChange(int rows) {
            int currentItem = getCurrentItem();
            if (mBackgroundFragments != null && mBackgroundFragments.size() > currentItem) {
                BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
                if (backgroundFragment instanceof MainScenesFragment) {
                    MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                    measureBodyHeight(mainScenesFragment);
                }
            }
        }
    };

    /**
     * Does nothing until the fragment's grid view exists. Height = row*248 + (row-1)*48 + 380,
     * plus 120 below 20 rows or 136 from 20 rows up; the bottom tips are shown only from 20 rows.
     * Example: 3 rows gives 744+96+380+120 = 1340.
     */
    private void measureBodyHeight(MainScenesFragment mainScenesFragment) {
        if (mainScenesFragment.getLauncherGridView() != null) {
            int row = mainScenesFragment.getLauncherGridView().getLauncherGrid().getRow();
            int height = row * 248
                    + (row - 1) * 48
                    + 380;
            if (row < 20) {
                height += 120;
            } else {
                height += 136;
            }
            mainScenesFragment.setBottomTipsVisibility(row < 20 ? GONE : VISIBLE);
            if (mOnBodyHeightChangeListener != null) {
                mOnBodyHeightChangeListener.onHeightChange(height, row);
            }
        }
    }

    /**
     * On each date change, it forces a widget refresh on the current page only.
     */
    private BroadcastReceiver dataChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                updateWidget(true);
            }
        }
    };

    /**
     * Only the current page's widgets are refreshed; forceUpdate is passed through unchanged.
     */
    public void updateWidget(boolean forceUpdate) {
        int currentItem = getCurrentItem();
        if (mBackgroundFragments.size() > currentItem) {
            BackgroundFragment backgroundFragment = mBackgroundFragments.get(getCurrentItem());
            if (backgroundFragment instanceof MainScenesFragment) {
                MainScenesFragment mainScenesFragment = (MainScenesFragment) backgroundFragment;
                mainScenesFragment.widgetsUpdate(forceUpdate);
            }
        }
    }

    /**
     * This and the forwarders below act on the last selected page and do nothing when that page is
     * the add page or none has been selected yet.
     */
    public void handleVoiceControl() {
        if (mLastBackgroundFragment instanceof MainScenesFragment) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
            mainScenesFragment.handleVoiceControl();
        }
    }

    public void hideCorner() {
        if (mLastBackgroundFragment instanceof MainScenesFragment) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
            mainScenesFragment.hideCorner();
        }
    }

    public void onExecutePosition(Intent intent) {
        if (mLastBackgroundFragment instanceof MainScenesFragment) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
            mainScenesFragment.onExecutePosition(intent);
        }
    }

    public void endWidgetEdit() {
        if (mLastBackgroundFragment instanceof MainScenesFragment) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
            mainScenesFragment.endWidgetEdit();
        }
    }

    public void onQuery(StringBuffer qresult) {
        if (mLastBackgroundFragment instanceof MainScenesFragment) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
            mainScenesFragment.onQuery(qresult);
        }
    }

    /**
     * Returns false when no scene page is selected, so the caller treats the command as not
     * handled.
     */
    public boolean onExecute(String command) {
        if (mLastBackgroundFragment instanceof MainScenesFragment) {
            MainScenesFragment mainScenesFragment = (MainScenesFragment) mLastBackgroundFragment;
            return mainScenesFragment.onExecute(command);
        }
        return false;
    }

    /**
     * measureBodyHeight reports the computed height with the grid row count, and showAddPage
     * reports 1080 with row 1.
     */
    public interface OnBodyHeightChangeListener {
        void onHeightChange(int height, int row);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any exception from unregistering or releasing is swallowed, so
        // super.onDetachedFromWindow always runs.
        try {
            getContext().unregisterReceiver(dataChangeBroadcastReceiver);
            WalleveStateManager.INSTANCE.release();
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    /**
     * Also handles internal calls, since both showAddPage and showWidgetsPage use this. An
     * out-of-range item throws from get(item) before the pager moves. The previous page is hidden
     * only when it differs from the new one.
     */
    @Override
    public void setCurrentItem(int item) {
        BackgroundFragment internalCurrentItem = mBackgroundFragments.get(item);
        if (mLastBackgroundFragment != null && mLastBackgroundFragment != internalCurrentItem) {
            mLastBackgroundFragment.setVisible(false);
        }
        mLastBackgroundFragment = internalCurrentItem;
        internalCurrentItem.setVisible(true);
        super.setCurrentItem(item);
    }

    /**
     * Holds no page list of its own; every callback reads the outer mBackgroundFragments.
     */
    private class MainFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public MainFragmentStatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fm = fragmentManager;
        }

        @Override
        public Fragment getItem(int position) {
            return mBackgroundFragments.get(position);
        }

        @Override
        public int getCount() {
            return mBackgroundFragments.size();
        }

        /**
         * Returning the current index lets swapped pages move in place. Fragments that are not
         * added, or that are no longer in the list, get POSITION_NONE and are destroyed.
         */
        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment.isAdded() && mBackgroundFragments.contains(object)) {
                return mBackgroundFragments.indexOf(object);
            }
            return POSITION_NONE;
        }

        /**
         * The base adapter caches fragments by position, so after a swap or removal it can return
         * a fragment that used to sit at this position. The list's own fragment is then added
         * straight into the container and committed at once, so the pager shows the list's page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment instantiated = (Fragment) super.instantiateItem(container, position);
            Fragment fragment = mBackgroundFragments.get(position);
            if (instantiated == fragment) {
                return instantiated;
            }
            fm.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
            return fragment;
        }

        /**
         * Fragments still in the list go through the base class, which keeps their saved state.
         * Dropped fragments are removed from the FragmentManager at once, without saving state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (mBackgroundFragments.contains(fragment)) {
                super.destroyItem(container, position, object);
            } else {
                fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
        }
    }
}
