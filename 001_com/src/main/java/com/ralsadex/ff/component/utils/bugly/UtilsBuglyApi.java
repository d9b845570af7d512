package com.ralsadex.ff.component.utils.bugly;

import com.ralsadex.component.arch.core.IComponent;

/** The crash-report component. */
public interface UtilsBuglyApi extends IComponent {
}
