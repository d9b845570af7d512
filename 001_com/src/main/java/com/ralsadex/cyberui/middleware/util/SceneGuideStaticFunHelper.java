package com.ralsadex.cyberui.middleware.util;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.sceneguide.SceneGuideApi;

/**
 * Scene guides for a tab whose columns or refresh brought nothing: the scene (2 columns, 3
 * refresh) is reached with no event of its own.
 */
public class SceneGuideStaticFunHelper {
    private static final int EVENT_TAB = 2;
    private static final int SCENE_COLUMNS = 2;
    private static final int SCENE_REFRESH = 3;
    private static final int NO_EVENT = -1;

    public static void showTabColumnInvalid() {
        CA.of(SceneGuideApi.class).showGuideScene(ContextUtil.getActivity(), EVENT_TAB, SCENE_COLUMNS, NO_EVENT);
    }

    public static void showTabRefreshInvalid() {
        CA.of(SceneGuideApi.class).showGuideScene(ContextUtil.getActivity(), EVENT_TAB, SCENE_REFRESH, NO_EVENT);
    }
}
