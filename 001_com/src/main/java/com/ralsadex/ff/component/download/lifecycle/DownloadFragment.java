/*
 * Fragment with no UI that passes its host's start, stop and destroy callbacks to one
 * LifecycleListener, after the framework's own handling.
 */
package com.ralsadex.ff.component.download.lifecycle;

import android.app.Activity;
import android.app.Fragment;

@Deprecated
public class DownloadFragment extends Fragment {
    private static final String TAG = DownloadFragment.class.getSimpleName();

    private LifecycleListener lifecycleListener;

    /**
     * Android recreates fragments through this constructor, so after a restore the listener is
     * NONE, not the one given at creation.
     */
    public DownloadFragment() {
        this(ActivityLifecyleListener.NONE);
    }

    /**
     * The listener must be non-null, because each forwarded callback calls it without a check.
     */
    public DownloadFragment(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleListener.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleListener.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleListener.onDestroy();
    }
}
