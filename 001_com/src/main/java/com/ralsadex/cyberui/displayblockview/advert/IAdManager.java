package com.ralsadex.cyberui.displayblockview.advert;

import com.ralsadex.cyberui.block.weight.BlockView;

/**
 * 广告管理类
 */
public interface IAdManager {
    /**
     * Result of checkAdViewVisible. updateAdView counts time only for FULL_VISIBLE, so
     * PART_VISIBLE is handled like NOT_VISIBLE.
     */
    enum AdVisible {
        NOT_VISIBLE,    // not visible
        FULL_VISIBLE,   // full visible
        PART_VISIBLE,   // part visible
    }

    /**
     * add a view that conform ad class rules...
     *
     * @param view [in]
     * @return true or false
     */
    boolean addAdView(BlockView view);

    /**
     * remove a view that is not conform b class rules...
     * @param view [in]
     * @return true remove success otherwise error
     */
    boolean removeAdView(BlockView view);

    /**
     * check view visible mode...
     *
     * AdVisible.NOT_VIISBLE - not visible...
     * AdVisible.FULL_VISIBLE - full visible...
     * AdVisible.PART_VISIBLE - part visible...
     *
     * @param view [in] need to check view object...
     * @return view visual state
     */
    AdVisible checkAdViewVisible(BlockView view);


    /**
     * update ad view...
     *
     */
    void updateAdView();


    /**
     * Schedules the exposure timer to stop after a delay.
     */
    void onActivityPaused();

    /**
     * Starts the exposure timer; pair it with onActivityPaused so that chains do not pile up.
     */
    void onActivityResumed();

    boolean  onClick(BlockView view);

    void upVideo(AdViewInfo view);
}
