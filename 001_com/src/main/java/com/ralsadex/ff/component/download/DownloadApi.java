package com.ralsadex.ff.component.download;

import com.ralsadex.component.arch.core.IComponent;

/** The download component. */
public interface DownloadApi extends IComponent {
}
