/*
 * Writes a version-1 account database by hand with one login row and closes it. It then opens the
 * same file through AccountDBHelper and reads the nick back.
 */
package com.tencent.ktsdk.common.account.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The stored login: an account database of the first version keeps its account when this build opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDBHelperTest {

    @Test
    public void aFirstVersionLoginSurvivesTheUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("tencentaccount.db");
        // getDatabasePath does not create the folder, and openOrCreateDatabase fails without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY, open_id TEXT, access_token TEXT, nick TEXT,"
                + " TencentVipLogo TEXT, third_account_id TEXT, third_account_name TEXT, is_expired TEXT,"
                + " TencentVipLogin_timestamp INTEGER)");
        // Only three columns are filled; _id, an INTEGER PRIMARY KEY, is assigned by SQLite and
        // the rest stay null.
        v1.execSQL("INSERT INTO account (open_id, access_token, nick) VALUES ('open1', 'token1', 'Tom')");
        // setVersion stores SQLite's user_version, the number an open helper compares with its own
        // to decide whether to upgrade.
        v1.setVersion(1);
        // Closing releases the file before the helper opens it.
        v1.close();

        SQLiteDatabase db = AccountDBHelper.checkInstance(context).getReadableDatabase();
        Cursor cursor = db.query("account", new String[]{"nick"}, null, null, null, null, null);
        // moveToFirst is false on an empty table, so a lost row fails here before the nick is
        // read.
        assertTrue(cursor.moveToFirst());
        assertEquals("Tom", cursor.getString(0));
        cursor.close();
    }
}
