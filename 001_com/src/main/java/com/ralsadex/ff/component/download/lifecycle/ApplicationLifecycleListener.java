/*
 * Package-private LifecycleListener whose three callbacks do nothing.
 */
package com.ralsadex.ff.component.download.lifecycle;

class ApplicationLifecycleListener implements LifecycleListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
