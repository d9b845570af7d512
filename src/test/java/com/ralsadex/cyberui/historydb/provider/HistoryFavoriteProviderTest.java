/*
 * Drives the history and favourite tables through the content resolver under three authorities:
 * the main provider's, and two older ones that each serve one table. It checks that a row written
 * through one authority reads back through another. It also checks how each authority refuses an
 * unknown path, and that deleting by an appended id removes only that row. Rows are built by
 * video() and read back, sorted by name, by names().
 */
package com.ralsadex.cyberui.historydb.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Other apps and the launcher's blocks keep history and favourites through three providers over one database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryFavoriteProviderTest {
    /**
     * On the main authority, the table is chosen by the path segment appended to this prefix.
     */
    private static final String MAIN = "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/";
    private static final Uri HISTORY = Uri.parse(MAIN + "HistoryTableName");
    private static final Uri FAVOURITES = Uri.parse(MAIN + "FavoriteTableName");
    /**
     * Each older authority serves a single table under its own path segment.
     */
    private static final Uri OLD_HISTORY = Uri.parse("content://com.ralsadex.cyberui.historyVideofavourites/HistoryTableName");
    private static final Uri OLD_FAVOURITES = Uri.parse("content://com.ralsadex.cyberui.historyfavourites/FavoritableName");

    /**
     * Builds one row holding the given video id and name and a fixed source app.
     */
    private static ContentValues video(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("videoId", id);
        values.put("videoName", name);
        values.put("srcApp", "com.ralsadex.vod");
        return values;
    }

    /**
     * Joins the videoName of each row in videoName order, with a ';' after each, so rows named
     * Lake and River read as "Lake;River;".
     */
    private static String names(ContentResolver resolver, Uri uri) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = resolver.query(uri, new String[]{"videoName"}, null, null, "videoName")) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void historyAndFavouritesAreKeptThroughEachAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(HISTORY, video("v1", "River"));
        assertTrue(ContentUris.parseId(row) > 0);
        // Reading through the older history authority returns the row written through the main
        // one, which shows that both reach the same table.
        assertEquals("River;", names(resolver, OLD_HISTORY));

        resolver.insert(OLD_FAVOURITES, video("v2", "Mountain"));
        assertEquals("Mountain;", names(resolver, FAVOURITES));

        ContentValues rename = new ContentValues();
        rename.put("videoName", "Lake");
        // Update and delete return the number of rows changed, so 1 means only the v1 row matched
        // the selection.
        assertEquals(1, resolver.update(HISTORY, rename, "videoId = ?", new String[]{"v1"}));
        assertEquals("Lake;", names(resolver, HISTORY));

        assertEquals(1, resolver.delete(OLD_FAVOURITES, "videoId = ?", new String[]{"v2"}));
        assertEquals("", names(resolver, FAVOURITES));
    }

    @Test
    public void unknownPathsAreRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri unknown = Uri.parse(MAIN + "Elsewhere");
        // On the main authority, an unknown path gives null from query and insert and -1 from
        // delete. The older favourite authority throws IllegalArgumentException instead.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, video("v3", "Sea")));
        assertEquals(-1, resolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(Uri.parse("content://com.ralsadex.cyberui.historyfavourites/Other"), video("v3", "Sea")));
    }

    @Test
    public void deletingOneOldHistoryRowKeepsTheOthers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri row = resolver.insert(OLD_HISTORY, video("v1", "River"));
        resolver.insert(OLD_HISTORY, video("v2", "Lake"));
        // The row id is appended as a path segment of the older history Uri. The Lake row must
        // remain after this delete.
        resolver.delete(Uri.withAppendedPath(OLD_HISTORY, String.valueOf(ContentUris.parseId(row))), null, null);
        assertTrue(names(resolver, OLD_HISTORY).contains("Lake;"));
    }
}
