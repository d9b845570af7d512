/*
 * Hands back whatever CA.of returns for the given component interface class, typed to that
 * interface.
 */
package com.ralsadex.cyberui.downloadplatform;

import com.ralsadex.component.arch.CA;
import com.ralsadex.component.arch.core.IComponent;

public class CAProvider {

    public static <T extends IComponent> T getInstance(Class<T> clazz) {
        return CA.of(clazz);
    }
}
