/*
 * Shows the scenes a user can add as a horizontal pager of cards, with a dot indicator under them.
 * initView asks the view model for the preset scenes, and the observer hands each accepted result
 * to initData. initData builds the page list and then rebuilds the pager, its adapter and its item
 * views from scratch. Page changes run through onPageChangeListener, which shows the selected
 * card's content and moves the indicator. handleInVisible tears the pager down and clears
 * lastSignature, so the next result after the fragment is shown again always rebuilds it.
 */
package com.ralsadex.mllauncher.mlscene.mainscenes.addscenes;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsadex.mllauncher.R;
import com.ralsadex.mllauncher.mlcommon.data.dto.PresetSceneBean;
import com.ralsadex.mllauncher.mlcommon.data.dto.Scene;
import com.ralsadex.mllauncher.mlmain.vm.MlMainViewModel;
import com.ralsadex.mllauncher.mlscene.mainscenes.background.BackgroundFragment;
import com.ralsadex.mllauncher.mlscene.scenes.LauncherGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddScenesFragment extends BackgroundFragment {


    /**
     * Only these four names get a thumbnail from getScenesThumbnail, and initData shows only
     * presets that get one.
     */
    private static final String SCENES_NAME_TANSUO = "探索";
    private static final String SCENES_NAME_guanying = "观影";
    private static final String SCENES_NAME_zhangbei = "长辈";
    private static final String SCENES_NAME_shaoer = "少儿";

    private RelativeLayout rootView;
    private ViewPager viewPager;
    private AddScenesIndicatorView addScenesIndicatorView;

    private OnScenesAddListener onScenesAddListener;
    private LauncherGridView.OnBackListener onBackListener;

    private MlMainViewModel mlMainViewModel;
    /**
     * Indexed by pager position. A slot stays null until the adapter inflates that page, and each
     * initData call replaces the list.
     */
    private List<AddScenesItemView> addScenesItemViews;
    private List<Scene> scenesDatas;
    /**
     * initData walks this list for every non-null result, so it must be set before such a result
     * is delivered.
     */
    private List<Scene> addedScenesDatas;

    private PagerAdapter pagerAdapter;
    /**
     * The page shown after a rebuild; item views subtract it from their position to get
     * realPosition.
     */
    private int firstIndex;

    public void setOnScenesAddListener(OnScenesAddListener onScenesAddListener) {
        this.onScenesAddListener = onScenesAddListener;
    }

    public void setOnBackListener(LauncherGridView.OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public void setAddedScenesDatas(List<Scene> addedScenesDatas) {
        this.addedScenesDatas = addedScenesDatas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.ml_main_fragment_add_scenes, container, false);
        addScenesIndicatorView = rootView.findViewById(R.id.addScenesIndicatorView);
        addScenesIndicatorView.setVisibility(View.GONE);
        // Returns false for every key, so it consumes none; the observer removes it when a result
        // arrives.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        return rootView;
    }

    private void initObserver() {
        if (mlMainViewModel != null) {
            mlMainViewModel.getNetPresetScene().observe(getViewLifecycleOwner(), observer);
        }
    }

    /**
     * A result is ignored while the inherited isVisible flag is false. Error code 1000 with a
     * signature rebuilds only when the signature differs from the last one, 1000 without a
     * signature always rebuilds, and a null bean or any other code builds a list holding only the
     * blank scene.
     */
    private Observer<PresetSceneBean> observer = new Observer<PresetSceneBean>() {
        @Override
        public void onChanged(PresetSceneBean bean) {
            if (AddScenesFragment.this.isVisible) {
                if (bean != null && bean.getErrorCode() == 1000) {
                    String signature = bean.getSignature();
                    if (signature != null) {
                        // lastSignature is reset by handleInVisible and onDestroy, so an unchanged
                        // signature still rebuilds after the fragment is hidden and shown again.
                        if (!lastSignature.equals(signature)) {
                            lastSignature = signature;
                            initData(bean);
                        }
                    } else {
                        initData(bean);
                    }
                } else {
                    initData(null);
                }
            }
            // Runs even when the result was ignored because the fragment was not visible.
            AddScenesFragment.this.rootView.setOnKeyListener(null);
        }
    };

    private int getScenesThumbnail(String name) {
        switch (name) {
            case SCENES_NAME_TANSUO:
                return R.drawable.ml_main_add_scenes_tansuo;
            case SCENES_NAME_guanying:
                return R.drawable.ml_main_add_scenes_guanying;
            case SCENES_NAME_zhangbei:
                return R.drawable.ml_main_add_scenes_zhangbei;
            case SCENES_NAME_shaoer:
                return R.drawable.ml_main_add_scenes_shaoer;
        }
        // Zero means no thumbnail, and initData leaves such scenes out.
        return 0;
    }

    private String lastSignature = "";

    /**
     * Recomputes scenesDatas and firstIndex, then replaces the pager. The preset list must not be
     * null when bean is non-null.
     */
    private void initData(PresetSceneBean bean) {
        addScenesItemViews = new ArrayList<>();
        scenesDatas = new ArrayList<>();
        List<Scene> newScenesDatas = new ArrayList<>();
        if (bean != null) {
            for (Scene s : bean.getScenes()) {
                int scenesThumbnail = getScenesThumbnail(s.getSceneName());
                if (scenesThumbnail != 0) {
                    //展示场景
                    s.setScenesThumbnail(scenesThumbnail);
                    newScenesDatas.add(s);
                }
            }
        }


        //添加空白场景
        Scene addScene = new Scene();
        addScene.setSceneId(Scene.Companion.getADD_ID());
        addScene.setDisplayTitle("自定义");
        addScene.setSceneName("自定义");
        addScene.setSceneIntro("空白场景，请自由的添加你喜欢的卡片吧");
        addScene.setScenesThumbnail(R.drawable.ml_main_add_scenes_empty);
        newScenesDatas.add(addScene);


        if (bean != null) {
            //已添加的场景排在前面，从第一个未添加的场景开始显示
            HashMap<String, Scene> scenes = new HashMap<>();
            for (Scene s : newScenesDatas) {
                scenes.put(s.getSceneName(), s);
            }
            for (Scene addedScenesData : addedScenesDatas) {
                Scene scene = scenes.remove(addedScenesData.getSceneName());
                if (scene != null) {
                    newScenesDatas.remove(scene);
                    scenesDatas.add(scene);
                }
            }
            if (!newScenesDatas.isEmpty()) {
                firstIndex = scenesDatas.size();
                for (Scene s : newScenesDatas) {
                    scenesDatas.add(s);
                }
            } else {
                // Reached only when every candidate, the blank scene included, was already added.
                // The list is then every preset from the result, even those without a thumbnail,
                // plus the blank scene, starting at page 2.
                scenesDatas.clear();
                scenesDatas.addAll(bean.getScenes());
                scenesDatas.add(addScene);
                firstIndex = 2;
            }
        } else {
            // A missing or failed result leaves only the blank page, shown first.
            scenesDatas.clear();
            scenesDatas.add(addScene);
            firstIndex = 0;
        }


        // The old pager is removed so that each result gets a fresh pager, adapter and item views.
        if (viewPager != null) {
            rootView.removeView(viewPager);
            viewPager = null;
        }

        viewPager = new ViewPager(getContext());
        // With clipping off, neighbouring pages stay visible beside the 924-wide centred pager.
        // The page margin is 156, and the offscreen limit keeps up to five pages on each side
        // instantiated.
        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPageMargin(156);

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return scenesDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each instantiation inflates a new card and passes it the fragment's listeners
                // and the whole list, so the card reads its own scene by position.
                AddScenesItemView view = (AddScenesItemView) LayoutInflater.from(getContext()).inflate(R.layout.ml_main_item_add_scenes,
                        null, false);
                view.setBackgroundView(backgroundView);
                view.setOnScenesAddListener(onScenesAddListener);
                view.setOnBackListener(onBackListener);
                view.setFragment(AddScenesFragment.this);
                // Holds the latest item view for each page position; the page listener iterates
                // all of them.
                while (addScenesItemViews.size() <= position) {
                    addScenesItemViews.add(null);
                }
                addScenesItemViews.set(position, view);
                view.setScenesData(scenesDatas, position, firstIndex);
                container.addView(view);
                return view;
            }
        };


        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        // One dot for each page, including the blank one.
        addScenesIndicatorView.setMaxCount(scenesDatas.size());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                924, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootView.addView(viewPager, layoutParams);

        // Runs after the pager is attached. viewPager is checked again because handleInVisible may
        // have cleared it before the runnable ran.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    addScenesIndicatorView.setVisibility(View.VISIBLE);
                    viewPager.setCurrentItem(firstIndex, false);
                    // A new pager already sits at item 0, and setCurrentItem(0) does not report a
                    // selection of the item it is already on, so the first page's content is shown
                    // by calling the listener directly.
                    if (firstIndex == 0) {
                        onPageChangeListener.onPageSelected(0);
                    }
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Asks every instantiated card to refresh its blur on each scroll step.
            for (AddScenesItemView view : addScenesItemViews) {
                if (view != null) {
                    view.updateBlur();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Only the selected card shows its content. Any exception, such as a position
                // whose card has not been inflated yet, is ignored, which also skips the indicator
                // update.
                for (AddScenesItemView itemView : addScenesItemViews) {
                    if (itemView != null) {
                        itemView.hideContent();
                    }
                }
                addScenesItemViews.get(position).showContent();
                addScenesIndicatorView.setCurrentIndex(position);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initView() {
        try {
            // The view model is scoped to this fragment. If creating it fails, the field stays
            // null, and observing and fetching are both skipped.
            mlMainViewModel = new ViewModelProvider(this).get(MlMainViewModel.class);
        } catch (Exception e) {
        }
        // initObserver observes with the view lifecycle owner, so initView needs the fragment's
        // view to exist.
        initObserver();
        if (mlMainViewModel != null) {
            // The answer arrives through getNetPresetScene, not as a return value.
            mlMainViewModel.getNetWorkPresetScene(1);
        }
    }

    
    @Override
    public void handleVisible() {
        super.handleVisible();
        if (mlMainViewModel != null) {
            // Fetches again each time the fragment becomes visible.
            mlMainViewModel.getNetWorkPresetScene(1);
        }
    }

    @Override
    public void handleInVisible() {
        // Releases the pager, its cards and its listener and hides the indicator; a later result
        // builds them again through initData.
        if (viewPager != null) {
            rootView.removeView(viewPager);
            viewPager.removeAllViews();
            viewPager.removeOnPageChangeListener(onPageChangeListener);
            viewPager = null;
            pagerAdapter = null;
            addScenesIndicatorView.setVisibility(View.GONE);
            if (addScenesItemViews != null) {
                addScenesItemViews.clear();
            }
        }
        lastSignature = "";
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mlMainViewModel != null) {
            // The observer is a field, so it is removed explicitly here as well.
            mlMainViewModel.getNetPresetScene().removeObserver(observer);
        }
        onScenesAddListener = null;
        onBackListener = null;
        backgroundView = null;
        lastSignature = "";
    }
}
