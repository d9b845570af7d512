package com.ralsadex.mllauncher.mlscene.data;

import com.ralsadex.mllauncher.mlcommon.data.dto.Component;

import java.util.List;

/**
 * Receives the components a grid could not turn into widgets, already removed from their scene.
 */
public interface OnErrorComponentHandler {
    void onErrorComponentHandler(List<Component> component);
}
