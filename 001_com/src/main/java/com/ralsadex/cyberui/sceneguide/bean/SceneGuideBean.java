package com.ralsadex.cyberui.sceneguide.bean;

import java.util.List;
import java.util.Map;

/**
 * The scene guide config the server gives (and the launcher keeps in scene_guide_config.json):
 * for each event type (the page it applies to), the guides that may be shown there.
 */
public class SceneGuideBean {
    private int error_code;
    private Map<Integer, List<SceneItemBean>> guide_config;

    public int getError_code() {
        return error_code;
    }

    public Map<Integer, List<SceneItemBean>> getGuide_config() {
        return guide_config;
    }
}
