/*
 * Answers queries about the focused content for other apps. A query on the "focus" path reads the
 * focused view from TKeyManager, takes its TkeyContentUnit or a default one, and returns a one-row
 * cursor whose single column holds a JSON object. Writes are accepted but change nothing.
 */
package com.ralsadex.cyberui.middleware.Tkey;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class TLauncherContentProvider extends ContentProvider {
    private final static String TAG = "TLauncherContentProvider";

    private static final String AUTHORITY = "com.ralsadex.tvos.provider.appstatus.com.tcl.cyberui";
    private static final int FOCUS = 1;
    private static final int CONTENT_SIZE = 1;
    /**
     * Only the "focus" path under AUTHORITY is matched; any other URI gives NO_MATCH, so query
     * returns null.
     */
    private static UriMatcher uriMatcher =new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, "focus", FOCUS);

    }

    @Override
    public boolean onCreate() {
        return true;
    }

    public static final String FIELD_PACKAGE = "packageName";

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "query................");
        switch (uriMatcher.match(uri)) {
            case FOCUS:
                TViewInterface mView = TKeyManager.getInstance().getCurrentFocusView();

                // A default unit stands in when nothing has focus, so callers still get a row,
                // serialized as "0_0_0_0_0_0".
                TkeyContentUnit tu = new TkeyContentUnit();
                if(mView != null && mView.getTkeyContentUnit() != null) {
                    tu = mView.getTkeyContentUnit();
                } else {
                    Log.d(TAG, "query..............mView==null..or mView.getTkeyContentUnit() == null");
                }
                try {
                    Map<String, String> bodyParams = new HashMap<>();

                    // The JSON object has the key source_focus with the serialized ids, such as
                    // "12_3_5_7_0_0", plus tag1 to tag3 as empty strings.
                    bodyParams.put("source_focus", tu.toSerialize());
                    bodyParams.put("tag1","");
                    bodyParams.put("tag2","");
                    bodyParams.put("tag3","");


                    String json = new Gson().toJson(bodyParams);

                    MatrixCursor cursor;
                    String[] columns = {"source_focus"};
                    // CONTENT_SIZE is only the cursor's initial capacity; exactly one row is
                    // added.
                    cursor = new MatrixCursor(columns, CONTENT_SIZE);
                    cursor.addRow(new String[] {
                            json
                    });
                    Log.v(TAG, cursor.toString());
                    return cursor;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If building the cursor throws, the exception is printed and the method falls
                // through to return null.
                break;
        }

        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // update and delete change nothing and report 0 rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {



        // insert stores nothing and hands back the URI it was given.
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
