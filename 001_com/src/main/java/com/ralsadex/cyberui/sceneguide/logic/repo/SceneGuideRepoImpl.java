/*
 * Persists the scene guide config JSON to a file and serves per-scene item lists parsed from it,
 * while per-scene display counts live in a SharedData store named scene_guide_times. The parsed
 * config and the SharedData handle are both created lazily on first use and then kept in fields,
 * so later reads reuse them instead of touching the file or creating a new store.
 */
package com.ralsadex.cyberui.sceneguide.logic.repo;

import android.text.TextUtils;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.SharedData;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideBean;
import com.ralsadex.cyberui.sceneguide.bean.SceneGuideConst;
import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;

import java.util.List;

public class SceneGuideRepoImpl implements IRepo {

    private static final String TAG = SceneGuideRepoImpl.class.getSimpleName();

    SceneGuideBean sceneGuideBean;
    SharedData sharedData;

    @Override
    public void save(String newConfigJson) {
        // Null or empty JSON is ignored, leaving any existing config file untouched.
        if (!TextUtils.isEmpty(newConfigJson)) {
            String filePath = SceneGuideConst.getConfigPath();
            Logger.v(TAG, "save configPath:" + filePath);

            FileUtils.saveStringToFile(newConfigJson, filePath);
        }
    }

    @Override
    public List<SceneItemBean> findSceneItem(int id) {

        // Null is returned when no config could be parsed or the parsed config has no guide
        // config.
        List<SceneItemBean> result = null;
        SceneGuideBean sceneGuideBean = loadConfigBean();
        if (sceneGuideBean != null && sceneGuideBean.getGuide_config() != null) {
            result = sceneGuideBean.getGuide_config().get(id);
        }
        return result;
    }

    @Override
    public int findSceneItemTimes(int id) {
        int items = 0;
        SharedData sharedData = getSharedData();
        if (sharedData != null) {
            // The scene id is used as its decimal string key, and an id never saved reads as 0.
            items = sharedData.readData(String.valueOf(id), 0);
        }
        return items;
    }

    @Override
    public void saveSceneItemTimes(int id, int itemTimes) {
        SharedData sharedData = getSharedData();

        if (sharedData != null) {
            sharedData.saveData(String.valueOf(id), itemTimes);
        }
    }


    /**
     * Synchronized so concurrent first calls parse the file once; if the file is empty or parsing
     * throws, the field stays null and the next call reads the file again.
     */
    public synchronized SceneGuideBean loadConfigBean() {

        if (sceneGuideBean == null) {

            String filePath = SceneGuideConst.getConfigPath();
            Logger.v(TAG, "loadConfigBean configPath:" + filePath);

            String jsonStr = FileUtils.file2String(filePath);
            Logger.v(TAG, "loadConfigBean jsonStr:" + jsonStr);

            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    this.sceneGuideBean = GsonFormatUtil.getResultFromJsonString(jsonStr, SceneGuideBean.class);
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage());
                }
            }
        }

        return this.sceneGuideBean;
    }

    public SharedData getSharedData() {
        if (sharedData == null) {
            // Checked again under the class lock so that only one SharedData instance is created.
            synchronized (SceneGuideRepoImpl.class) {
                if (sharedData == null) {
                    sharedData = new SharedData(ContextUtil.getContext(), "scene_guide_times");
                }
            }
        }

        return sharedData;
    }
}
