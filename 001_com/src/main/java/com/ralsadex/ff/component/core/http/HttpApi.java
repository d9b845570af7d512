package com.ralsadex.ff.component.core.http;

import com.ralsadex.component.arch.core.IComponent;

/** The HTTP component: attach sets up the shared client with the host and app keys of its config. */
public interface HttpApi extends IComponent {
}
