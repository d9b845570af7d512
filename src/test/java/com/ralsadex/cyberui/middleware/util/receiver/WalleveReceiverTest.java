/*
 * Registers the receiver and an observer that records each state it hears. It then sends
 * hands-free broadcasts with the property at "1", plus one broadcast of another type and a repeat,
 * and later one with the property at "0". The main looper is idled after each group so that queued
 * deliveries run. Exactly "1" and then "0" must be heard.
 */
package com.ralsadex.cyberui.middleware.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The assistant's state broadcast makes the screens that watch the hands-free state hear it,
 * read from the assistant's property; a broadcast of another type or of an unchanged state is
 * silent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalleveReceiverTest {

    @Test
    public void aHandsFreeChangeReachesTheWatchersOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        List<Object> heard = new ArrayList<>();
        WalleveReceiver receiver = WalleveReceiver.registerSelf(app);
        WalleveReceiver.addHandFreeObserver((o, state) -> heard.add(state));
        Intent handFree = new Intent(WalleveReceiver.ACTION_WALLEVE_CHANGE).putExtra("type", "handfree");

        // The state heard comes from this property; the broadcast only carries the type.
        MSystemProperties.getInstance().set("persist.walleve.handfree", "1");
        app.sendBroadcast(handFree);
        // A broadcast of type "volume" must not reach the hands-free observers.
        app.sendBroadcast(new Intent(WalleveReceiver.ACTION_WALLEVE_CHANGE).putExtra("type", "volume"));
        // The property is still "1", so this repeat is an unchanged state and must not add a
        // second "1".
        app.sendBroadcast(handFree);
        // Broadcasts are delivered on the main looper, so idling runs every delivery queued so
        // far.
        shadowOf(Looper.getMainLooper()).idle();
        MSystemProperties.getInstance().set("persist.walleve.handfree", "0");
        app.sendBroadcast(handFree);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1", "0"), heard);
        // Unregisters so that the receiver does not hear broadcasts sent by later tests.
        receiver.unRegisterSelf(app);
    }
}
