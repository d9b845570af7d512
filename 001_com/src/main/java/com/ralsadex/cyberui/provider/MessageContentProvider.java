/*
 * Exposes one SQLite table of messages through a content provider whose two operate URIs map to
 * fixed third codes: 2 for the AI path and 1 for the member path. Each entry point first calls
 * checkSqLiteDatabase, which lazily opens the writable database from the shared helper. Insert
 * then validates and defaults the values with checkContentValues and trims that code's rows with
 * checkCapacity before storing. Update and delete add a third filter through makeupselections,
 * while bulkInsert and applyBatch wrap the default per-row handling in one transaction. Writes
 * notify observers of a separate observer URI, and exceptions are printed and turned into null, 0
 * or -1 results.
 */
package com.ralsadex.cyberui.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

public class MessageContentProvider extends ContentProvider{
    private final String TAG = "cyber.MessageContentProvider";

    private static final String AUTHORITY = "com.ralsadex.cyberui.messages";

    public static final String MIME_MESSAGE = "message";//消息类型
    public static final String MIME_NOBLE_MEMBER = "noble_member";//贵宾类型

    public final static int IDENTITY_CODE_AI = 2;
    public final static int IDENTITY_CODE_MEMBER = 3;
    /**
     * These resolve to Messages/operate/2 and Messages/operate/3. The trailing number is the
     * matcher code, but update and delete filter on third values 2 and 1 respectively.
     */
    public static String uriPath_AI = MessageSQLiteHelper.TABLE_NAME + "/operate/" + IDENTITY_CODE_AI;
    public static String uriPath_MEMBER = MessageSQLiteHelper.TABLE_NAME + "/operate/" + IDENTITY_CODE_MEMBER;
    public static String uriObserverPath = MessageSQLiteHelper.TABLE_NAME + "/observer";

    public static final Uri CONTENT_IDENTITY_URI_AI = Uri.parse("content://" + AUTHORITY
            + "/" + uriPath_AI);
    /**
     * The observer path is never added to mUriMatcher, so it serves only as the notifyChange
     * target. Calls made on it match nothing and fall through to null, 0 or -1.
     */
    public static final Uri CONTENT_OBSERVER_URI = Uri.parse("content://" + AUTHORITY
            + "/" + uriObserverPath);

    /**
     * A NO_MATCH root makes match return -1 for any URI not registered below.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        mUriMatcher.addURI(AUTHORITY, uriPath_AI,        IDENTITY_CODE_AI);
        mUriMatcher.addURI(AUTHORITY, uriPath_MEMBER,        IDENTITY_CODE_MEMBER);
    }

    @Override
    public boolean onCreate() {
        mMessageSQLiteHelper = MessageSQLiteHelper.getInstance(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // checkContentValues writes defaults into the object it is given and returns that same
        // object. So values and contentValues are one map, and the later insert of values stores
        // the defaults too.
        ContentValues contentValues = null;
        try {
            contentValues = checkContentValues(values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contentValues == null) {
            return null;
        }
        if (!checkSqLiteDatabase()) {
            Log.i(TAG, "checkSqLiteDatabase: false");
            return null;
        }

        // Read as an integer so checkCapacity can count the stored rows that share this code.
        int thirdCode = contentValues.getAsInteger(MessageSQLiteHelper.THIRD);

        // Runs before the insert: with 500 rows already stored for the code, one is removed and
        // the new row brings the count back to 500.
        checkCapacity(thirdCode);
        long result = -1;
        if (mUriMatcher.match(uri) == IDENTITY_CODE_AI || mUriMatcher.match(uri) == IDENTITY_CODE_MEMBER) {
            try {
                result = mSqLiteDatabase.insert(MessageSQLiteHelper.TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result > -1) {
            Log.i(TAG, "insert: notifyChange");
            getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);

            // _id is an INTEGER PRIMARY KEY, so the returned row id is the new _id; for example
            // .../operate/2 becomes .../operate/2/17.
            return ContentUris.withAppendedId(uri, result);
        }
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log.i(TAG, "bulkInsert");
        if (!checkSqLiteDatabase()) {
            Log.i(TAG, "checkSqLiteDatabase: false");
            return -1;
        }

        int numInserted = -1;
        try {
            mSqLiteDatabase.beginTransaction();
            // The default implementation calls insert once per entry, so each row is validated and
            // capacity-checked, and the open transaction commits them together. Its count is the
            // number of entries passed in, not the number actually stored.
            numInserted = super.bulkInsert(uri, values);
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction rolls back every insert unless setTransactionSuccessful was
                // reached.
                mSqLiteDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (numInserted > -1) {
            Log.i(TAG, "bulkInsert: notifyChange");
            getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);
        }
        return numInserted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!checkSqLiteDatabase()) {
            Log.i(TAG, "checkSqLiteDatabase: false");
            return -1;
        }

        // This stays 0 for an unmatched URI or when the update throws; -1 is returned only when no
        // database could be opened.
        int numInserted = 0;
        int mUriMatcherCode = mUriMatcher.match(uri);
        try {
            Pair<String, String[]> made = makeupselections(mUriMatcherCode, selection, selectionArgs);
            selection = made.first;
            selectionArgs = made.second;
            if (mUriMatcherCode == IDENTITY_CODE_AI || mUriMatcherCode == IDENTITY_CODE_MEMBER) {
                numInserted = mSqLiteDatabase.update(MessageSQLiteHelper.TABLE_NAME, values,selection, selectionArgs);
                Log.i(TAG, "bulkInsert: notifyChange");
                // Observers are notified even when no row matched.
                getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numInserted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!checkSqLiteDatabase()) {
            Log.i(TAG, "checkSqLiteDatabase: false");
            return null;
        }
        Cursor mCursor = null;
        try {
            int mUriMatcherCode = mUriMatcher.match(uri);
            if (mUriMatcherCode == IDENTITY_CODE_AI || mUriMatcherCode == IDENTITY_CODE_MEMBER) {
                // The selection reaches SQLite unchanged, unlike in update and delete, so a query
                // on either operate URI sees rows of every third code unless the caller filters.
                mCursor = mSqLiteDatabase.query(MessageSQLiteHelper.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                Log.i(TAG,"query mCursor is null : "+(mCursor == null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!checkSqLiteDatabase()) {
            Log.i(TAG, "checkSqLiteDatabase: false");
            return -1;
        }
        // -1 here means the delete threw; an unmatched URI also leaves it at -1.
        int index = -1;
        try {
            int mUriMatcherCode = mUriMatcher.match(uri);
            Pair<String, String[]> made = makeupselections(mUriMatcherCode, selection, selectionArgs);
            selection = made.first;
            selectionArgs = made.second;
            if (mUriMatcherCode == IDENTITY_CODE_AI || mUriMatcherCode == IDENTITY_CODE_MEMBER){
                index = mSqLiteDatabase.delete(MessageSQLiteHelper.TABLE_NAME, selection,selectionArgs);
                Log.i(TAG, "delete index: "+index);
                getContext().getContentResolver().notifyChange(CONTENT_OBSERVER_URI, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Scopes a selection to the URI's third value. For example, "name=?" with ["x"] on the member
     * URI becomes "(name=?) and third=?" with ["x","1"], and an empty selection becomes "third=?"
     * with only the code. Unmatched codes pass through untouched.
     */
    private Pair<String, String[]> makeupselections(int mUriMatcherCode, String selection, String[] selectionArgs) {
        String addValue;
        if (mUriMatcherCode == IDENTITY_CODE_AI) {
            addValue = String.valueOf(IDENTITY_CODE_AI);
        } else if (mUriMatcherCode == IDENTITY_CODE_MEMBER) {
            // The member URI maps to third value 1, not to its matcher code 3.
            addValue = String.valueOf(IDENTITY_CODE_MEMBER-2);
        } else {
            return new Pair<String, String[]>(selection, selectionArgs);
        }
        if (TextUtils.isEmpty(selection)) {
            return new Pair<String, String[]>(MessageSQLiteHelper.THIRD+"=?", new String[]{addValue});
        }
        // This is a substring test: any selection that mentions third keeps the caller's own
        // filter and arguments.
        if (selection.contains(MessageSQLiteHelper.THIRD)) {
            return new Pair<String, String[]>(selection, selectionArgs);
        }
        // Null arguments count as zero, so the added value becomes the only argument.
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] newArgs = new String[n+1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, newArgs, 0, n);
        }
        newArgs[n] = addValue;
        // The parentheses keep an OR in the caller's selection from escaping the added third
        // condition.
        return new Pair<String, String[]>("("+selection+") and "+MessageSQLiteHelper.THIRD+"=?", newArgs);
    }

    /**
     * Runs at most the last LIMIT_NUM operations inside one transaction. It returns null when the
     * list is null, when no database opens, or when any operation throws.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        if (operations == null) {
            return null;
        }

        ArrayList<ContentProviderOperation>  operationstemp = new ArrayList<ContentProviderOperation>();
        Log.i(TAG, "applyBatch.");
        if (!checkSqLiteDatabase()) {
            Log.i(TAG, "checkSqLiteDatabase: false");
            return null;
        }

        ContentProviderResult[] values = null;
        try {
            mSqLiteDatabase.beginTransaction();

            // only the last LIMIT_NUM operations are applied
            int dSzie = operations.size() - LIMIT_NUM;
            Log.i(TAG, "operations.size == "+operations.size()+" --- dSzie == "+dSzie);

            operationstemp.addAll(operations.subList(dSzie < 0 ? 0 : dSzie,
                    operations.size()));
            // The default applyBatch applies each operation through this provider's insert, update
            // and delete inside the open transaction. A throw leaves values null and the
            // transaction is rolled back.
            values = super.applyBatch(operationstemp);
            mSqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mSqLiteDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * Validates a row before insert and fills absent columns in place. It returns null when the
     * values are null, third is missing or empty, a "pic" row has no url_pic, or a "text" row has
     * no text.
     */
    private ContentValues checkContentValues(ContentValues mContentValues) {
        if (mContentValues == null) {
            Log.i(TAG, "mContentValues == null");
            return null;
        }
        String third = MessageSQLiteHelper.THIRD;
        String name = MessageSQLiteHelper.NAME;
        String type = MessageSQLiteHelper.TYPE;
        String text = MessageSQLiteHelper.TEXT;
        String poster_url = MessageSQLiteHelper.POSTER_URL;
        String identity_url = MessageSQLiteHelper.IDENTITY_URL;
        String behaver = MessageSQLiteHelper.BEHAVER;
        String action = MessageSQLiteHelper.ACTION;
        String package_name = MessageSQLiteHelper.PACKAGE_NAME;
        String activity_name = MessageSQLiteHelper.ACTIVITY_NAME;
        String cmdInfo = MessageSQLiteHelper.CMDINFO;
        String action_uri = MessageSQLiteHelper.ACTION_URI;
        String recTag = MessageSQLiteHelper.RECTAG;
        String generatetime = MessageSQLiteHelper.GENERATE_TIME;
        String start_time = MessageSQLiteHelper.START_TIME;
        String end_time = MessageSQLiteHelper.END_TIME;
        String showTime = MessageSQLiteHelper.SHOW_TIME;
        String tab_name = MessageSQLiteHelper.TAB_NAME;
        if (!mContentValues.containsKey(third) || TextUtils.isEmpty(mContentValues.getAsString(third))) {
            Log.i(TAG, "third is not exit,so this message is invalid.");
            return  null;
        }

        // Other type values, including a missing type, pass without any content check.
        if ("pic".equals(mContentValues.getAsString(type))) {
            if (TextUtils.isEmpty(mContentValues.getAsString(poster_url))) {
                Log.i(TAG, "type is pic,but poster_url is null,so is inValid.");
                return null;
            }
        } else if ("text".equals(mContentValues.getAsString(type))) {
            if (TextUtils.isEmpty(mContentValues.getAsString(text))) {
                Log.i(TAG, "type is text,but textData is null,so is inValid.");
                return null;
            }
        }

        // Defaults apply only to absent keys; a key already present, even with a null value, is
        // kept as given.
        checkcheckContentValue(mContentValues,name,"");
        checkcheckContentValue(mContentValues,action,"");
        checkcheckContentValue(mContentValues,action_uri,"");
        checkcheckContentValue(mContentValues,activity_name,"");
        checkcheckContentValue(mContentValues,behaver,"");
        checkcheckContentValue(mContentValues,cmdInfo,"");
        checkcheckContentValue(mContentValues,end_time,0L);
        checkcheckContentValue(mContentValues,generatetime,0L);
        checkcheckContentValue(mContentValues,identity_url,"");
        checkcheckContentValue(mContentValues,package_name,"");
        checkcheckContentValue(mContentValues,poster_url,"");
        checkcheckContentValue(mContentValues,recTag,"");
        checkcheckContentValue(mContentValues,start_time,0L);
        checkcheckContentValue(mContentValues,text,"");
        checkcheckContentValue(mContentValues,type,"");
        // show_time gets an int 0, while the other time columns get a long 0.
        checkcheckContentValue(mContentValues,showTime,0);
        checkcheckContentValue(mContentValues,tab_name,"");

        return mContentValues;

    }

    /**
     * The three overloads keep the Java type of the default, so the column receives an int, long
     * or string.
     */
    private void checkcheckContentValue(ContentValues mContentValues,String key,int defValue) {
        if (!mContentValues.containsKey(key)) {
            mContentValues.put(key, defValue);
        }
    }
    
    private void checkcheckContentValue(ContentValues mContentValues,String key,long defValue) {
        if (!mContentValues.containsKey(key)) {
            mContentValues.put(key, defValue);
        }
    }
    private void checkcheckContentValue(ContentValues mContentValues,String key,String defValue) {
        if (!mContentValues.containsKey(key)) {
            mContentValues.put(key, defValue);
        }
    }
    /**
     * Shared limit: rows kept per third code in checkCapacity and operations kept in applyBatch.
     */
    private final int LIMIT_NUM = 500;

    private MessageSQLiteHelper mMessageSQLiteHelper = null;
    /**
     * Opened lazily and reused while it stays open.
     */
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Returns true when an open database is already held or when the helper hands one out. It
     * returns false if opening throws.
     */
    private boolean checkSqLiteDatabase() {
        try {
            if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
                return true;
            }

            if (mSqLiteDatabase == null || !mSqLiteDatabase.isOpen()) {
                mSqLiteDatabase = mMessageSQLiteHelper.getWritableDatabase();
                if (mSqLiteDatabase != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // keeps at most LIMIT_NUM rows per third code by deleting the first one
    private void checkCapacity(final int thirdCode) {
        try {
			if (!checkSqLiteDatabase()) {
			    Log.i(TAG, "checkSqLiteDatabase: false");
			    return;
			}
			
			// No ORDER BY is passed, so the first row is whichever row SQLite returns first for
			// this code.
			Cursor mCursor = mSqLiteDatabase.query(MessageSQLiteHelper.TABLE_NAME, null, MessageSQLiteHelper.THIRD+"=?",
			        new String[]{String.valueOf(thirdCode)}, null, null, null);
			Log.i(TAG, "checkCapacity: mCursor.getCount == "+(mCursor==null?-1:mCursor.getCount()));
			// The test is >= rather than >, so room is made before the new row arrives; only one
			// row is removed per call.
			if (mCursor != null && mCursor.getCount() >= LIMIT_NUM) {
			    try {
			        mCursor.moveToFirst();
			        int id = mCursor.getInt(mCursor.getColumnIndex(MessageSQLiteHelper.ID));
			        Log.i(TAG, "checkCapacity beyond "+LIMIT_NUM+",so delete first: id == "+id);
			        // Repeating the third condition ensures only a row of this code is removed.
			        mSqLiteDatabase.delete(MessageSQLiteHelper.TABLE_NAME, MessageSQLiteHelper.ID+"=? and "+MessageSQLiteHelper.THIRD+"=?",
			                new String[]{String.valueOf(id),String.valueOf(thirdCode)});
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}
			
			if (mCursor != null) {
			    mCursor.close();
			    mCursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
