/*
 * Checks, under Robolectric on a landscape TV-sized screen, that the control panel fragment from
 * the component registry survives a recreation of its host activity. The test sets up the same app
 * services the launcher starts with and adds the fragment to a plain FragmentActivity's content
 * container. It then recreates the activity and checks that the fragment manager restored a
 * PanelFragment in that container.
 */
package com.ralsadex.cyberui.status.controlpanel;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home's control panel fragment in its host activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class PanelFragmentTest {
    /** A host recreated (as for a configuration change) with the panel added restores the panel. */
    @Test
    public void theHostRecreatedWithThePanelRestoresIt() {
        // Every service is set up before the host activity is built, so the fragment created below
        // finds them ready.
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        CA.init(app);
        ImageLoaderUtil.initImageLoader(app);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so it is already in the manager's state
        // when recreate saves it.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CA.of(IStatusbarApi.class).getPanelFragment(null)).commitNow();

        // recreate saves instance state, destroys the activity and builds a new one, so the
        // fragment found afterwards is the one the framework restored from saved state.
        host.recreate();
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PanelFragment);
    }
}
