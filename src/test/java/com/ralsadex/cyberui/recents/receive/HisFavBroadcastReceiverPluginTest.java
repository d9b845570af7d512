/*
 * Checks that favourite broadcasts from a video app reach the favourites table. send broadcasts an
 * intent and idles the main looper so the receiver runs. Robolectric records started services
 * without running them, so send then runs, by hand, each one whose action is
 * HisReceiverIntentService.SERVICE_ACTION. favourites reads back the videoId and videoName of
 * every favourite row as "id name;".
 */
package com.ralsadex.cyberui.recents.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A video app's favourite broadcasts reach the favourites table through the receiver and its service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HisFavBroadcastReceiverPluginTest {
    private static final Uri FAVOURITES = Uri.parse(
            "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/FavoriteTableName");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
    }

    /**
     * Fills every field an add broadcast carries; the image URL varies so that the second test can
     * pass an empty one.
     */
    private static Intent video(String action, String imageUrl) {
        return new Intent(action).putExtra("srcApp", "com.ralsadex.vod").putExtra("videoId", "v7")
                .putExtra("videoName", "Mountain").putExtra("videoImgUrl", imageUrl)
                .putExtra("packageName", "com.ralsadex.vod");
    }

    /** Sends the broadcast as a video app does and runs the service that the receiver starts. */
    private void send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Drains every queued service intent, so none is left over for a later send or for the
        // assertion in the second test.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (HisReceiverIntentService.SERVICE_ACTION.equals(started.getAction())) {
                // Calling onHandleIntent directly on a created service runs its work synchronously
                // on the test thread, so the table can be read right after.
                Robolectric.buildIntentService(HisReceiverIntentService.class, started).create().get().onHandleIntent(started);
            }
        }
    }

    private String favourites() {
        StringBuilder out = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(FAVOURITES, new String[]{"videoId", "videoName"}, null, null, null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(' ').append(c.getString(1)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void favouriteIsAddedAndDeleted() {
        send(video("com.tv.favorite.add", "http://127.0.0.1/mountain.png"));
        assertEquals("v7 Mountain;", favourites());
        // The delete broadcast carries only videoId, which is what identifies the favourite to
        // remove.
        send(new Intent("com.tv.favorite.del.tolauncher").putExtra("videoId", "v7"));
        assertEquals("", favourites());
    }

    @Test
    public void incompleteVideosAndOtherActionsAreIgnored() {
        // All other fields are set, so the empty image URL alone is what leaves the table empty.
        send(video("com.tv.favorite.add", ""));
        assertEquals("", favourites());
        // Sent without send, and after the earlier send drained the queue, so a null next service
        // shows the receiver started nothing for an action it does not take.
        app.sendBroadcast(video("com.tv.other.add", "http://127.0.0.1/mountain.png"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
