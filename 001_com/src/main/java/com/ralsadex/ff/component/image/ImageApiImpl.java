/*
 * Implements the IComponent lifecycle, but attach and detach are both empty, so neither call has
 * any effect.
 */
package com.ralsadex.ff.component.image;

import android.app.Application;

import com.ralsadex.component.arch.core.IComponent;

import java.util.Map;

public class ImageApiImpl implements IComponent {

    @Override
    public void attach(Application application, Map<String, String> map) {

    }

    @Override
    public void detach() {

    }
}
