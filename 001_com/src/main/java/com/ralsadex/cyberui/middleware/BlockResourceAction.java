/*
 * Callbacks a block resource handler implements to take clicks on a value and receive page,
 * template and extra-parameter settings.
 */
package com.ralsadex.cyberui.middleware;

import java.util.HashMap;

public interface BlockResourceAction {

    boolean onClick(String value);

    boolean onClick(String value, boolean isFocusTemplate);

    void setIsInFirstPage(boolean value);
    default void setIsAssetTemplate(boolean value){

    };

    void addExtras(HashMap<String, String> extraParams);
}
