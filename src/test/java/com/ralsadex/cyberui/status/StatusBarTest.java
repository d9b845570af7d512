package com.ralsadex.cyberui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MyWorkerThread;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.status.statusbar.StatusbarParentView;
import com.ralsadex.cyberui.status.statusbar.impl.rotatemessage.RotateMessageStatusBar;
import com.ralsadex.cyberui.status.statusbar.impl.time.TimeStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.usb.UsbStatusbar;
import com.ralsadex.cyberui.status.statusbar.impl.usercenter.UserCenterStatusbar;
import com.ralsadex.cyberui.status.statusbar.util.RotateMessageUtils;
import com.ralsadex.cyberui.statusbar.IStatusbarApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The home's top bar: its icons (the network, the clock once the time server has told the
 * time); an icon's target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class StatusBarTest {
    /** The home's top bar, as the home inflates it from the status bar API. */
    private static View topBar(Application app) {
        StartSetup.beforeApplication();
        ContextUtil.init(app, false);
        MiddleWareApiImpl.initModule(app);
        Const.LocalRes.init(app);
        CA.init(app);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ViewStub stub = new ViewStub(home);
        home.setContentView(stub);
        stub.setLayoutResource(CA.of(IStatusbarApi.class).getMainTopLayoutId());
        return stub.inflate();
    }

    @Before
    @After
    public void forgetTheIcons() throws Exception {
        // the USB icon and the clock are one each for the process and keep the context and the
        // top bar they were first given (an earlier test's home)
        for (Field icon : new Field[] {UsbStatusbar.class.getDeclaredField("mUsbStatusbar"),
                TimeStatusbar.class.getDeclaredField("mTimeStatusbar"), RotateMessageUtils.class.getDeclaredField("instance"),
                UserCenterStatusbar.class.getDeclaredField("mUserCenterStatusbar")}) {
            icon.setAccessible(true);
            icon.set(null, null);
        }
    }

    /** A USB drive's icon shows in the top bar once the drive is mounted; OK on it opens the media centre. */
    @Test
    public void theUsbIconOpensTheMediaCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName media = new ComponentName("com.ralsadex.mediacenter", "com.ralsadex.mediacenter.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(media);
        IntentFilter opens = new IntentFilter("android.intent.action.mediacenter");
        opens.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(media, opens);
        topBar(app);
        ViewGroup icons = StatusbarParentView.getInstance().statusGroup;
        UsbStatusbar usb = UsbStatusbar.getInstance(app);
        assertEquals(-1, icons.indexOfChild(usb));

        File drive = new File("/mnt/usb/sda1");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", drive, "USB", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(drive)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(icons.indexOfChild(usb) >= 0);

        usb.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.mediacenter", opened.getAction());
    }

    /** The message server's messages take turns in the top bar. */
    @Test
    public void theTopBarShowsTheMessageServersMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View top = topBar(app);
        CA.of(IStatusbarApi.class).loadRotateMessage(top.findViewById(R.id.status_bar_layout), top, null);
        // the messages read, the worker sleeps 30 s before it asks the server; an interrupt ends the sleep
        Field worker = MyWorkerThread.class.getDeclaredField("mThread");
        worker.setAccessible(true);
        Thread sleeper = (Thread) worker.get(RotateMessageUtils.getInstance(app).getMyWorkerThread());
        AppsHost.waitFor(() -> sleeper.getState() == Thread.State.TIMED_WAITING);
        sleeper.interrupt();
        AppsHost.waitFor(() -> RotateMessageStatusBar.getInstance() != null
                && RotateMessageStatusBar.getInstance().isShown()
                && AppsHost.texts(RotateMessageStatusBar.getInstance()).contains("New films every Friday"));
        assertTrue(AppsHost.texts(top).contains("New films every Friday"));
    }

    @Test
    public void theTopBarShowsTheNetworkAndTheServersTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View top = topBar(app);

        ViewGroup icons = StatusbarParentView.getInstance().statusGroup;
        assertTrue(icons.getChildCount() > 0);
        TimeStatusbar clock = TimeStatusbar.getInstance(app);
        // the clock asks the NTP host first (no answer within its 5 s timeout), then the SNTP server
        for (long end = System.currentTimeMillis() + 20000; clock.getParent() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(icons, clock.getParent());
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertTrue(clock.getText().toString(), clock.getText().toString().matches(".*\\d{1,2}:\\d{2}.*"));
        assertTrue(top.findViewById(R.id.statusbar).isShown());
    }

    /** On a TV with a SIM slot (no card in it), the top bar taken off the screen stops the SIM icon's phone listener, which held it. */
    @Test
    public void theTopBarTakenAwayStopsListeningToThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        View top = topBar(app);
        assertTrue(shadowOf(phone).getEventFlags() != PhoneStateListener.LISTEN_NONE);
        ((ViewGroup) top.getParent()).removeView(top);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    /** The home closed twice lets go of the clock (one for the process) each time without a crash. */
    @Test
    public void theClockIsLetGoTwiceWithoutACrash() {
        Application app = RuntimeEnvironment.getApplication();
        TimeStatusbar clock = TimeStatusbar.getInstance(app);
        clock.unregisterBroadcastReceiver(app);
        clock.unregisterBroadcastReceiver(app);
    }

    /** The user icon, hidden for an unknown state, shows again for a signed-in user's avatar. */
    @Test
    public void theUserIconShowsAgainAfterAnUnknownState() {
        UserCenterStatusbar user = UserCenterStatusbar.getInstance(RuntimeEnvironment.getApplication());
        user.updateUserCenterStatus(9, null);
        user.updateUserCenterStatus(1, new ColorDrawable(Color.RED));
        assertEquals(View.VISIBLE, user.getVisibility());
    }
}
