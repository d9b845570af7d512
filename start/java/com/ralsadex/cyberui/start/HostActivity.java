package com.ralsadex.cyberui.start;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's BACK as the device's: an activity that BACK closes is closed through its own
 * finish(), which the activity may override, where Robolectric marks it finished without calling it.
 */
@Implements(Activity.class)
public class HostActivity extends ShadowActivity {
    @RealObject
    private Activity realActivity;

    @Implementation
    @Override
    protected void onBackPressed() {
        realActivity.finish();
    }
}
