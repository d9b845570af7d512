package com.ralsadex.cyberui.sceneguide.logic.repo;

import com.ralsadex.cyberui.sceneguide.bean.SceneItemBean;

import java.util.List;

/**
 * Stores the scene guide config and how many times each scene has been shown. Both are looked up
 * by scene id.
 */
public interface IRepo {
    /**
     * 保存配置到本地。
     *
     * @param newConfigJson 配置json数据
     */
    void save(String newConfigJson);

    /**
     * 根据ID，从本地配置中查询需要展示的项目列表。
     *
     * @param id id
     * @return 需要展示的项目列表
     */
    List<SceneItemBean> findSceneItem(int id);

    /**
     * 读取指定场景已经展示的次数
     *
     * @param id 场景id
     * @return 展示次数
     */
    int findSceneItemTimes(int id);

    /**
     * 存储指定场景已经展示的次数
     *
     * @param id    场景id
     * @param times 已经出现的次数
     */
    void saveSceneItemTimes(int id, int times);
}
