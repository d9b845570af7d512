/*
 * Declares the apps component: looking up app card details and card images, looking up one
 * package's info, updating scene counts when a card is removed, and dropping a registered result
 * callback. The annotation names the implementing class and makes this component start after the
 * middleware one.
 */
package com.ralsadex.mlauncher.apps;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

import java.util.List;

@Component(
        impl = "com.ralsadex.mlauncher.apps.MlAppsApiImpl",
        initiatorName = "com.ralsadex.mllauncher:apps",
        initiatorDependsOn = "com.ralsadex.mllauncher:middleware"
)
public interface MlAppsApi extends IComponent {

    void getCardAppBean(AppsCardBean appsCardBean, AppsCardInfoCallback cb);

    /**
     * 获取APP卡片相关联的信息
     * @param appsCardBeans APP卡片的相关联的信息
     */
    void getCardAppBeanList(List<AppsCardBean> appsCardBeans, AppsCardInfoCallback cb);

    /**
     * 获取单独的卡包图片
     * @param appsCardBean APP卡片信息
     * @param cb 图片地址回调
     */
    void getCardBgResUrl(AppsCardBean appsCardBean, SingleCardBgResUrlCallback cb);

    void getAppInfo(String packageName, AppsCardInfoCallback cb);

    void onAppCardRemove(AppsCardBean appsCardBean, String sceneName);

    /**
     * 移除回调
     */
    void removeCallback(AppsCardInfoCallback cb);
}
