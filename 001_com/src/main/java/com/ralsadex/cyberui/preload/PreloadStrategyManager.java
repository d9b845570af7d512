/*
 * Keeps the preload mode in static state and hands out the matching strategy. A mode of 200
 * selects SecondPreloadStrategy; any other value, including the default 100, selects
 * FirstPreloadStrategy.
 */
package com.ralsadex.cyberui.preload;

import com.ralsadex.cyberui.fragment.MainFragmentPagerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理预加载的策略
 */
public class PreloadStrategyManager {

    public static final int FIRST_PRELOAD = 100;
    public static final int SECOND_PRELOAD = 200;
    private static int mPreloadType = FIRST_PRELOAD;
    private static PreloadStrategy preloadStrategy;

    public static  PreloadStrategy getCurrentStrategy(){
        if(mPreloadType == SECOND_PRELOAD){
            preloadStrategy = SecondPreloadStrategy.getInstance();
        }else{
            preloadStrategy = FirstPreloadStrategy.getInstance();
        }
        return preloadStrategy;
    }

    /**
     * Any int is accepted without checking; only 200 changes which strategy getCurrentStrategy
     * returns.
     */
    public static void changePreloadType(int type) {
        if(type != mPreloadType){
            mPreloadType = type;
        }
    }

    public static int getPreloadType() {
        return mPreloadType;
    }

    /**
     * Lets callers get target tab ids without choosing a strategy; the strategy is looked up again
     * on each call, so a mode change takes effect at once.
     */
    public static List<Integer> findTabIdsByPosition(MainFragmentPagerManager pagerManager, int before) {
        if(getCurrentStrategy() != null){
            return getCurrentStrategy().findTabIdsByPosition(pagerManager,before);
        }
        return new ArrayList<>();
    }
}
