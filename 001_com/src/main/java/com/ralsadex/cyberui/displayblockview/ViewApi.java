/*
 * A component interface whose annotation names ViewApiImpl, by string, as its implementation,
 * along with an initiator. Its single method yields a Leanback Presenter.
 */
package com.ralsadex.cyberui.displayblockview;

import androidx.leanback.widget.Presenter;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;
import com.ralsadex.cyber.IHomeMainActivity;

@Component(impl = "com.ralsadex.cyberui.displayblockview.ViewApiImpl", initiatorName = "com.ralsadex.cyberui:cyberview")
public interface ViewApi extends IComponent {

    /**
     * 根据不同类型区块来创建Presenter
     */
    Presenter createPresenterByType(IHomeMainActivity activity, int cardType);
}
