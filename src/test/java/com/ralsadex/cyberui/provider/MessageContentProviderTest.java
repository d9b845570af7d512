/*
 * Exercises the launcher's message content provider through a ContentResolver under Robolectric:
 * insert, update and delete on an operate URI, refusal of incomplete rows and of queries on the
 * observer path, and deletion by one operate URI leaving rows inserted through another. message
 * builds a row for sender app 2 named "assistant", and texts reads back the TEXT column of every
 * row a query on the AI URI returns, each followed by a semicolon, so an empty result reads as "".
 */
package com.ralsadex.cyberui.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The AI and member apps store notices in the launcher's message provider. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageContentProviderTest {
    /**
     * Operate URI for the assistant's rows; message also puts THIRD 2 in each row it builds.
     */
    private static final Uri AI = Uri.parse("content://com.ralsadex.cyberui.messages/Messages/operate/2");

    /**
     * Every row gets NAME "assistant", which the update in the first test uses as its selection.
     */
    private static ContentValues message(String type, String text) {
        ContentValues values = new ContentValues();
        values.put(MessageSQLiteHelper.THIRD, 2);
        values.put(MessageSQLiteHelper.TYPE, type);
        values.put(MessageSQLiteHelper.TEXT, text);
        values.put(MessageSQLiteHelper.NAME, "assistant");
        return values;
    }

    private static String texts(ContentResolver resolver) {
        StringBuilder out = new StringBuilder();
        // Only TEXT is projected, so column 0 is the text; try-with-resources closes the cursor
        // once it is read.
        try (Cursor c = resolver.query(AI, new String[]{MessageSQLiteHelper.TEXT}, null, null, null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void aiMessagesAreStoredUpdatedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertNotNull(resolver.insert(AI, message("text", "Dinner is ready")));
        assertEquals("Dinner is ready;", texts(resolver));

        ContentValues change = new ContentValues();
        change.put(MessageSQLiteHelper.TEXT, "Dinner in ten minutes");
        // Exactly one row matches because the table holds only the row inserted above; a second
        // matching insert would raise the count.
        assertEquals(1, resolver.update(AI, change, MessageSQLiteHelper.NAME + "=?", new String[]{"assistant"}));
        assertEquals("Dinner in ten minutes;", texts(resolver));

        // A null selection deletes what the AI URI covers; the count is only checked to be at
        // least one.
        assertTrue(resolver.delete(AI, null, null) >= 1);
        assertEquals("", texts(resolver));
    }

    @Test
    public void invalidMessagesAndUnknownPathsAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // a text message without text, and one that names no sender app
        assertNull(resolver.insert(AI, message("text", "")));
        // THIRD is removed while text is present, so this insert is refused for naming no sender
        // app alone.
        ContentValues noThird = message("text", "hello");
        noThird.remove(MessageSQLiteHelper.THIRD);
        assertNull(resolver.insert(AI, noThird));
        // Neither refused insert left a row behind.
        assertEquals("", texts(resolver));
        // the observer path is only for change notices
        assertNull(resolver.query(Uri.parse("content://com.ralsadex.cyberui.messages/Messages/observer"),
                null, null, null, null));
    }

    @Test
    public void deletingTheAiMessagesKeepsTheMemberOnes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues member = message("text", "Parcel at the door");
        member.put(MessageSQLiteHelper.THIRD, 1);
        // The member's row goes in through operate path 3, with THIRD set to 1 rather than 2.
        Uri memberUri = Uri.parse("content://com.ralsadex.cyberui.messages/Messages/operate/3");
        resolver.insert(memberUri, member);
        resolver.insert(AI, message("text", "Dinner is ready"));
        resolver.delete(AI, null, null);
        // texts queries through the AI URI yet still reads the member's row, so that query is not
        // limited to the assistant's rows while the delete through the same URI left this row in
        // place.
        assertEquals("Parcel at the door;", texts(resolver));
        // Removes the member row through its own URI.
        resolver.delete(memberUri, null, null);
    }
}
