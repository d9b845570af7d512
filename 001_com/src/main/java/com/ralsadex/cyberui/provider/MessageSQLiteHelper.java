/*
 * Creates and opens the local SQLite file behind the message provider, defining one table whose
 * column names are shared as constants with the provider. One process-wide helper is handed out by
 * getInstance. The table is built once when the file is first created, and onUpgrade only logs.
 */
package com.ralsadex.cyberui.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MessageSQLiteHelper extends SQLiteOpenHelper{
    public static final String IDENTITY_URL = "url_icon";
    public static final String GENERATE_TIME = "generatetime";
    public static final String NAME = "name";
    public static final String SHOW_TIME = "show_time";
    public static final String START_TIME = "starttime";
    public static final String END_TIME = "endtime";
    public static final String TYPE = "type";
    public static final String TEXT = "text";
    public static final String POSTER_URL = "url_pic";
    public static final String BEHAVER = "behaver";
    public static final String ACTION = "action";
    public static final String PACKAGE_NAME = "package_name";
    public static final String ACTIVITY_NAME = "activity_name";
    public static final String CMDINFO = "cmdInfo";
    public static final String ACTION_URI = "action_uri";
    public static final String RECTAG = "recTag";
    public static final String THIRD = "third";
    public static final String ID = "_id";
    public static final String TAB_NAME = "tab_name";
    
    private static final String DATABASE_NAME = "MessageInfoData.db";
    private static MessageSQLiteHelper instance;
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "Messages";

    /**
     * Expands to "(_id integer primary key,name VARCHAR(511),...,show_time integer)". SQLite does
     * not enforce the VARCHAR lengths, and it makes _id an alias of the row id.
     */
    private static final String TABLE_COLUMN = 
    		"("+ID+" integer primary key"+","+
    		NAME+" VARCHAR(511)"+","+
    		TYPE+" VARCHAR(255)"+","+
    		TEXT+" VARCHAR(511)"+","+
    		POSTER_URL+" VARCHAR(255)"+","+
    		IDENTITY_URL+" VARCHAR(255)"+","+
    		
    		BEHAVER+" VARCHAR(255)"+","+
    		ACTION+" VARCHAR(255)"+","+
    		PACKAGE_NAME+" VARCHAR(255)"+","+
    		ACTIVITY_NAME+" VARCHAR(255)"+","+
    		CMDINFO+" VARCHAR(255)"+","+
    		ACTION_URI+" VARCHAR(255)"+","+
    		
    		RECTAG+" VARCHAR(255)"+","+
    		GENERATE_TIME+" VARCHAR(255)"+","+
    		
    		TAB_NAME+" VARCHAR(255)"+","+
    		THIRD +" integer"+","+
    		
    		START_TIME +" integer"+","+
    		END_TIME +" integer"+","+
    		SHOW_TIME +" integer"+")";

    private MessageSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Double-checked locking builds the helper once. The Context from the first call is kept, and
     * later arguments are ignored.
     */
    public static MessageSQLiteHelper getInstance(Context mContext) {
        if (instance == null) {
            synchronized (MessageSQLiteHelper.class) {
                if (instance == null) {
                    instance = new MessageSQLiteHelper(mContext);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created, on the first
        // getWritableDatabase.
        db.execSQL("CREATE TABLE " + TABLE_NAME + TABLE_COLUMN);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only if DATABASE_VERSION is raised above 1. It only logs, leaving the existing
        // table as it is.
        Log.i("MessageSQLiteHelper", "oldVersion"+oldVersion+" --- newVersion == "+newVersion);
    }

}
