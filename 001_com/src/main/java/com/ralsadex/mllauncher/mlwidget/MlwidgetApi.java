/*
 * Declares the mlwidget component interface. Its annotation names MlwidgetApiImpl as the
 * implementation and makes its initiator depend on the middleware initiator.
 */
package com.ralsadex.mllauncher.mlwidget;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(impl = "com.ralsadex.mllauncher.mlwidget.MlwidgetApiImpl", initiatorName = "com.ralsadex.mllauncher:mlwidget", initiatorDependsOn = "com.ralsadex.mllauncher:middleware")
public interface MlwidgetApi extends IComponent {
}
