/*
 * Feeds UserCenterUtil's download listener a finished avatar whose file holds HTML instead of
 * image bytes. The test then checks that the shared UserCenterStatusbar still ends up with an
 * icon. Native graphics mode makes bitmap decoding behave as on a device, so the text file really
 * fails to decode as an image.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.statusbar.impl.usercenter.UserCenterStatusbar;
import com.ralsadex.ff.component.download.core.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterUtilTest {
    /** An avatar download that is no image still shows the user's state in the top bar. */
    @Test
    public void anAvatarThatIsNoImageStillShowsTheState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        // the user icon is one for the process and keeps the state an earlier test gave it
        ReflectionHelpers.setStaticField(UserCenterStatusbar.class, "mUserCenterStatusbar", null);
        UserCenterUtil users = new UserCenterUtil(app);
        // The state is set directly rather than through a sign-in, so the listener has a current
        // state to show.
        users.currentState = 1;
        File avatar = new File(app.getCacheDir(), "avatar");
        Files.write(avatar.toPath(), "<html>Not found</html>".getBytes(StandardCharsets.UTF_8));
        // The task is built by hand and no download runs; the listener gets only the url and
        // savePath set here.
        DownloadTask task = new DownloadTask();
        task.url = "http://127.0.0.1/avatar.png";
        task.savePath = avatar.getPath();

        users.downloadTaskListener.onCompleted(task);
        // Idling the main looper runs any work the listener posted to the main thread before the
        // icon is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(UserCenterStatusbar.getInstance(app).getCurIcon());
    }
}
