/*
 * Registers this module's component. The annotation names the implementation class and an
 * initiator that depends on middleware.
 */
package com.ralsadex.mllauncher.mlblurview;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(impl = "com.ralsadex.mllauncher.mlblurview.MlblurviewApiImpl", initiatorName = "com.ralsadex.mllauncher:mlblurview", initiatorDependsOn = "com.ralsadex.mllauncher:middleware")
public interface MlblurviewApi extends IComponent {
}
