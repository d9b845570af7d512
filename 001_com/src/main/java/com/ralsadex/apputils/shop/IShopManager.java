package com.ralsadex.apputils.shop;

import android.content.Intent;

/**
 * getAllUpgradeInfos returns nothing, so callers get no result from that call itself.
 */
public interface IShopManager {

    /**
     * 应用点击接口
     *
     * @param packagename 包名
     * @param detailcode  应用商店产品id
     * @param description 应用介绍
     * @param intent      应用商店拉起之后返回的intent
     * @param option      对应用商店拉起后，页面的操作决策
     */
    boolean clickApp(String packagename, String detailcode, String description, Intent intent, ShopManager.ShopManagerOption option);

    /**
     * 核实应用更新接口
     */
    void getAllUpgradeInfos();

}
