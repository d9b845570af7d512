package com.ralsadex.device.authentication;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the device-authentication library (the TV's sign-in service, not had here): reads
 * the device's ids and tokens from the authentication app's provider, and gives null when the
 * device has none (not activated).
 */
public class SqlCommon {
    private static final Uri URI = Uri.parse("content://com.ralsadex.device.authentication/device");

    private String read(ContentResolver resolver, String column) {
        try (Cursor c = resolver.query(URI, new String[]{column}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getDum(ContentResolver resolver) {
        return read(resolver, "dum");
    }

    public String getHuanid(ContentResolver resolver) {
        return read(resolver, "huanid");
    }

    public String getToken(ContentResolver resolver) {
        return read(resolver, "token");
    }

    public String getDidtoken(ContentResolver resolver) {
        return read(resolver, "didtoken");
    }
}
