package com.ralsadex.cyberui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.statusbar.util.UserCenterInteractiveUtil;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/**
 * The status bar asks the user centre for the signed-in user, and forgets the sign-in when the
 * user centre tells of a sign-out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLoginStateTest {
    @Test
    public void theStatusBarTakesTheSignedInUserAndForgetsItAtTheSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        CA.init(app);
        // the user centre, new enough for the launcher to bind it, with a user signed in
        Service service = AppsHost.signInToTheUserCentre(app, "Lin");

        CA.of(IStatusbarApi.class).getUserDetailInfo();
        UserCenterInteractiveUtil users = UserCenterInteractiveUtil.getIntance(app);
        AppsHost.waitFor(() -> users.userinfo != null);
        assertTrue(users.userinfo.getIsLogIn());
        assertEquals("Lin", users.userinfo.getUser_nickname());

        service.onStartCommand(new Intent().putExtra("logout", true), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(users.userinfo.getIsLogIn());
        assertEquals("", users.userinfo.getHuan_id());
    }
}
