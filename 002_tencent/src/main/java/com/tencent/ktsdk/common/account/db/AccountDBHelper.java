/*
 * Keeps the signed-in account in a local SQLite database with two tables of identical columns: one
 * for the current account and one holding the last account saved. A single shared helper opens the
 * database; saveAccountInfo checks the login by type, writes the row into both tables (encrypting
 * four identity fields when ConfigCounter.count is 1), then notifies AccountManager and restarts
 * the login expiry and token refresh timers. Reads go through dispatchAccountInfo, which loads the
 * row from the matching table when no data is passed and hands it to a callback as type 0
 * (current) or 1 (last). deleteAccount empties the current table and broadcasts an empty account.
 * Schema version changes are handled in onUpgrade and onDowngrade, which migrate or rebuild the
 * tables.
 */
package com.tencent.ktsdk.common.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCallback;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.account.LoginInfo;
import com.tencent.ktsdk.common.account.wrapper.AccountInfoWrapper;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.security.CipherBridge;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountBaseInfo;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.AccountInfo;
import com.tencent.ktsdk.vipcharge.LoginExpireCheck;
import com.tencent.ktsdk.vipcharge.LoginTokenRefresh;

/**
 * Each table is used as a one-row store: writes update every row when any row exists and insert
 * only into an empty table, and reads take the first row.
 */
public class AccountDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "tencentaccount.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file: a higher value
     * here makes it call onUpgrade with the stored value as oldVersion, and a lower one calls
     * onDowngrade.
     */
    private static final int VERSION = 3;
    private static final String TABLE_ACCOUNTINFO = "account";
    private static final String TABLE_ACCOUNTINFO_LAST = "accountlast";

    /**
     * Kept so a failed open can delete the database file, and so checkInstance can tell whether
     * the shared helper was built without a context.
     */
    private Context context;

    /**
     * Returns null rather than throwing, so every caller must check for null before use.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase _db = null;

        try {
             _db = super.getWritableDatabase();
             // A null result leads to deleting the whole database file and opening once more,
             // which starts from onCreate with empty tables. An exception on the first attempt
             // skips this retry and goes straight to the catch.
             if (null == _db) {
                 CommonLog.error("AccountDBHelper", "getWritableDatabase failed, refresh it: " + DB_NAME);
                 context.deleteDatabase(DB_NAME);
                 //再次尝试一次
                 _db = super.getWritableDatabase();
             }
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "failed to open database: " + DB_NAME + ", err: " + e.toString());
        }
       return _db;
    }

    /**
     * No delete-and-retry here, unlike the writable path; a failure is logged and null is returned
     * to the caller.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase _db = null;

        try {
            _db = super.getReadableDatabase();
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "getReadableDatabase, failed to open database: " + DB_NAME + ", err: " + e.toString());
        }
        return _db;
    }

    /**
     * volatile so the double-checked locking in getInstance sees a fully built helper from other
     * threads.
     */
    private static volatile AccountDBHelper instance = null;
    /**
     * Built lazily from the context UniSDKShell supplies; later calls return the same helper until
     * checkInstance replaces it.
     */
    public static AccountDBHelper getInstance() {
        if (instance == null) {
            synchronized (AccountDBHelper.class) {
                if (instance == null) {
                    instance = new AccountDBHelper(UniSDKShell.getContext());
                }
            }
        }
        return instance;
    }

    private AccountDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
        CommonLog.info("AccountDBHelper", "### AccountDBHelper VERSION:" + VERSION + ", DB_NAME:" + DB_NAME);
    }

    /**
     * Used when the shared helper may have been created while UniSDKShell had no context: in that
     * case a new helper is built with the context passed here and stored as the shared instance,
     * so later getInstance calls return it.
     */
    public static AccountDBHelper checkInstance(Context context) {
        AccountDBHelper instance = getInstance();
        if (null == instance || null == instance.context) {
            CommonLog.info("AccountDBHelper", "### checkAccountDBHelper context null need rebuild");
            instance = new AccountDBHelper(context);
            AccountDBHelper.instance = instance;
        }
        return instance;
    }

    /**
     * Runs only when the database file does not yet exist. It creates both the current account
     * table and the last-account table with the same columns, and IF NOT EXISTS keeps a repeated
     * call harmless.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        CommonLog.info("AccountDBHelper", "### onCreate db");
        String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO +
                " (" +
                "_id" + " INTEGER PRIMARY KEY," +
                "open_id" + " TEXT," +
                "access_token" + " TEXT," +
                "nick_encode" + " TEXT," +
                "nick" + " TEXT," +
                "logo" + " TEXT," +
                "thd_account_name" + " TEXT," +
                "thd_account_id" + " TEXT," +
                "md5" + " TEXT," +
                "kt_login" + " TEXT," +
                "vuserid" + " TEXT," +
                "vusession" + " TEXT," +
                "kt_userid" + " TEXT," +
                "main_login" + " TEXT," +
                "is_login" + " TEXT," +
                "is_expired" + " TEXT," +
                "timestamp" + " INTEGER," +
                "reserved1" + " TEXT," +
                "reserved2" + " TEXT" +
                ");";

        db.execSQL(createSql);
        // The last-account table mirrors the current one column for column, so writeAccountInfo
        // and queryAccountInfo can serve either table by name.
        createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO_LAST +
                " (" +
                "_id" + " INTEGER PRIMARY KEY," +
                "open_id" + " TEXT," +
                "access_token" + " TEXT," +
                "nick_encode" + " TEXT," +
                "nick" + " TEXT," +
                "logo" + " TEXT," +
                "thd_account_name" + " TEXT," +
                "thd_account_id" + " TEXT," +
                "md5" + " TEXT," +
                "kt_login" + " TEXT," +
                "vuserid" + " TEXT," +
                "vusession" + " TEXT," +
                "kt_userid" + " TEXT," +
                "main_login" + " TEXT," +
                "is_login" + " TEXT," +
                "is_expired" + " TEXT," +
                "timestamp" + " INTEGER," +
                "reserved1" + " TEXT," +
                "reserved2" + " TEXT" +
                ");";

        db.execSQL(createSql);
    }

    /**
     * 升级逻辑：
     * v1 -> v2：读取旧账号信息，重建账号表并写回
     * v2 -> v3：新建上次账号表，复制当前账号信息
     * 其他：重建所有表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        CommonLog.info("AccountDBHelper", "### onUpgrade: " + oldVersion + " to " + newVersion);
        // Only steps from 1 and the pair 2 to 3 keep data. A step from 1 past 2 runs the 1 to 2
        // migration and then the step from 2. Any other step falls to the last branch, which
        // drops the current account.
        if (1 == oldVersion && newVersion >= 2){
            //直接通过v1进行升级
            try {
                //从v1版本读取数据并写入
                AccountBaseInfo baseInfo = readBaseInfo(db);
                // readBaseInfo returns null when the old table is empty or the query fails before
                // a row is read; both branches rebuild the table, but only this one writes data
                // back.
                if (null != baseInfo) {
                    //1、删除旧表
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO + ";");
                    //2、创建v2版本库
                    String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO +
                            " (" +
                            "_id" + " INTEGER PRIMARY KEY," +
                            "open_id" + " TEXT," +
                            "access_token" + " TEXT," +
                            "nick_encode" + " TEXT," +
                            "nick" + " TEXT," +
                            "logo" + " TEXT," +
                            "thd_account_name" + " TEXT," +
                            "thd_account_id" + " TEXT," +
                            "md5" + " TEXT," +
                            "kt_login" + " TEXT," +
                            "vuserid" + " TEXT," +
                            "vusession" + " TEXT," +
                            "kt_userid" + " TEXT," +
                            "main_login" + " TEXT," +
                            "is_login" + " TEXT," +
                            "is_expired" + " TEXT," +
                            "timestamp" + " INTEGER," +
                            "reserved1" + " TEXT," +
                            "reserved2" + " TEXT" +
                            ");";
                    db.execSQL(createSql);

                    //3、保存v2版本账号信息
                    AccountInfo accountInfo = new AccountInfoWrapper(baseInfo);
                    boolean ret = false;
                    // An account with an empty open_id is not written, so the new table stays
                    // empty and the failure log below runs.
                    if (!TextUtils.isEmpty(accountInfo.open_id) && writeAccountInfo(db, accountInfo, TABLE_ACCOUNTINFO)) {
                        ret = true;
                    }

                    if (ret)  {
                        CommonLog.info("AccountDBHelper", "### onUpgrade change from v1 to v2 success.");
                        AccountUtils.printAccountInfo(accountInfo);
                    } else {
                        CommonLog.error("AccountDBHelper", "### onUpgrade change from v1 to v2 failed.");
                    }
                } else {
                    //1、删除旧表
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO + ";");
                    //2、创建v2版本库
                    String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO +
                            " (" +
                            "_id" + " INTEGER PRIMARY KEY," +
                            "open_id" + " TEXT," +
                            "access_token" + " TEXT," +
                            "nick_encode" + " TEXT," +
                            "nick" + " TEXT," +
                            "logo" + " TEXT," +
                            "thd_account_name" + " TEXT," +
                            "thd_account_id" + " TEXT," +
                            "md5" + " TEXT," +
                            "kt_login" + " TEXT," +
                            "vuserid" + " TEXT," +
                            "vusession" + " TEXT," +
                            "kt_userid" + " TEXT," +
                            "main_login" + " TEXT," +
                            "is_login" + " TEXT," +
                            "is_expired" + " TEXT," +
                            "timestamp" + " INTEGER," +
                            "reserved1" + " TEXT," +
                            "reserved2" + " TEXT" +
                            ");";
                    db.execSQL(createSql);
                    CommonLog.info("AccountDBHelper", "### onUpgrade change from v1 to v2 success, v1 no data.");
                }
            } catch (Exception e) {
                // Any exception while reading, dropping or writing falls back to an empty rebuilt
                // table, so the upgrade still ends with the current schema but without the old
                // account.
                CommonLog.error("AccountDBHelper", "### onUpgrade change from v1 to v2 failed:" + e.toString());

                //1、删除旧表
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO + ";");
                //2、创建v2版本库
                String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO +
                        " (" +
                        "_id" + " INTEGER PRIMARY KEY," +
                        "open_id" + " TEXT," +
                        "access_token" + " TEXT," +
                        "nick_encode" + " TEXT," +
                        "nick" + " TEXT," +
                        "logo" + " TEXT," +
                        "thd_account_name" + " TEXT," +
                        "thd_account_id" + " TEXT," +
                        "md5" + " TEXT," +
                        "kt_login" + " TEXT," +
                        "vuserid" + " TEXT," +
                        "vusession" + " TEXT," +
                        "kt_userid" + " TEXT," +
                        "main_login" + " TEXT," +
                        "is_login" + " TEXT," +
                        "is_expired" + " TEXT," +
                        "timestamp" + " INTEGER," +
                        "reserved1" + " TEXT," +
                        "reserved2" + " TEXT" +
                        ");";
                db.execSQL(createSql);
            }

            // Chains into the 2 to 3 step. For example, upgrading from 1 to 3 first rebuilds the
            // account table and writes back the old row, then the recursive call creates the
            // last-account table and copies that row into it.
            if (newVersion > 2) {
                onUpgrade(db, 2, newVersion);
            }
        } else if (2 == oldVersion && 3 == newVersion) {
            try {
                // When the account table has no row, queryAccountInfo returns the object from
                // createEmptyAccountInfo, and writeAccountInfo stores it in the new table if it is
                // not null.
                String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO_LAST +
                        " (" +
                        "_id" + " INTEGER PRIMARY KEY," +
                        "open_id" + " TEXT," +
                        "access_token" + " TEXT," +
                        "nick_encode" + " TEXT," +
                        "nick" + " TEXT," +
                        "logo" + " TEXT," +
                        "thd_account_name" + " TEXT," +
                        "thd_account_id" + " TEXT," +
                        "md5" + " TEXT," +
                        "kt_login" + " TEXT," +
                        "vuserid" + " TEXT," +
                        "vusession" + " TEXT," +
                        "kt_userid" + " TEXT," +
                        "main_login" + " TEXT," +
                        "is_login" + " TEXT," +
                        "is_expired" + " TEXT," +
                        "timestamp" + " INTEGER," +
                        "reserved1" + " TEXT," +
                        "reserved2" + " TEXT" +
                        ");";

                db.execSQL(createSql);

                // Reading decrypts the four identity fields when reserved1 says "encrypt", and
                // writing encrypts them again only if ConfigCounter.count is 1, so the copy may be
                // stored in a different form than the source row.
                AccountInfo accountInfo = queryAccountInfo(db, TABLE_ACCOUNTINFO);
                writeAccountInfo(db, accountInfo, TABLE_ACCOUNTINFO_LAST);

                CommonLog.error("AccountDBHelper", "### onUpgrade change from v2 to v3");

            } catch (Exception e) {
                // The fallback drops the current account and recreates both tables; the
                // last-account table is not dropped, so any row already written to it stays.
                CommonLog.error("AccountDBHelper", "### onUpgrade change from v2 to v3 failed:" + e.toString());
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO + ";");
                String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO +
                        " (" +
                        "_id" + " INTEGER PRIMARY KEY," +
                        "open_id" + " TEXT," +
                        "access_token" + " TEXT," +
                        "nick_encode" + " TEXT," +
                        "nick" + " TEXT," +
                        "logo" + " TEXT," +
                        "thd_account_name" + " TEXT," +
                        "thd_account_id" + " TEXT," +
                        "md5" + " TEXT," +
                        "kt_login" + " TEXT," +
                        "vuserid" + " TEXT," +
                        "vusession" + " TEXT," +
                        "kt_userid" + " TEXT," +
                        "main_login" + " TEXT," +
                        "is_login" + " TEXT," +
                        "is_expired" + " TEXT," +
                        "timestamp" + " INTEGER," +
                        "reserved1" + " TEXT," +
                        "reserved2" + " TEXT" +
                        ");";
                db.execSQL(createSql);

                createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO_LAST +
                        " (" +
                        "_id" + " INTEGER PRIMARY KEY," +
                        "open_id" + " TEXT," +
                        "access_token" + " TEXT," +
                        "nick_encode" + " TEXT," +
                        "nick" + " TEXT," +
                        "logo" + " TEXT," +
                        "thd_account_name" + " TEXT," +
                        "thd_account_id" + " TEXT," +
                        "md5" + " TEXT," +
                        "kt_login" + " TEXT," +
                        "vuserid" + " TEXT," +
                        "vusession" + " TEXT," +
                        "kt_userid" + " TEXT," +
                        "main_login" + " TEXT," +
                        "is_login" + " TEXT," +
                        "is_expired" + " TEXT," +
                        "timestamp" + " INTEGER," +
                        "reserved1" + " TEXT," +
                        "reserved2" + " TEXT" +
                        ");";
                db.execSQL(createSql);
            }
        } else {
            //1、删除旧表
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO + ";");
            //2、重建所有表
            String createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO +
                    " (" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    "open_id" + " TEXT," +
                    "access_token" + " TEXT," +
                    "nick_encode" + " TEXT," +
                    "nick" + " TEXT," +
                    "logo" + " TEXT," +
                    "thd_account_name" + " TEXT," +
                    "thd_account_id" + " TEXT," +
                    "md5" + " TEXT," +
                    "kt_login" + " TEXT," +
                    "vuserid" + " TEXT," +
                    "vusession" + " TEXT," +
                    "kt_userid" + " TEXT," +
                    "main_login" + " TEXT," +
                    "is_login" + " TEXT," +
                    "is_expired" + " TEXT," +
                    "timestamp" + " INTEGER," +
                    "reserved1" + " TEXT," +
                    "reserved2" + " TEXT" +
                    ");";
            db.execSQL(createSql);

            // IF NOT EXISTS means a last-account table already present keeps its row here; only
            // the current account table is emptied by this branch.
            createSql = "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNTINFO_LAST +
                    " (" +
                    "_id" + " INTEGER PRIMARY KEY," +
                    "open_id" + " TEXT," +
                    "access_token" + " TEXT," +
                    "nick_encode" + " TEXT," +
                    "nick" + " TEXT," +
                    "logo" + " TEXT," +
                    "thd_account_name" + " TEXT," +
                    "thd_account_id" + " TEXT," +
                    "md5" + " TEXT," +
                    "kt_login" + " TEXT," +
                    "vuserid" + " TEXT," +
                    "vusession" + " TEXT," +
                    "kt_userid" + " TEXT," +
                    "main_login" + " TEXT," +
                    "is_login" + " TEXT," +
                    "is_expired" + " TEXT," +
                    "timestamp" + " INTEGER," +
                    "reserved1" + " TEXT," +
                    "reserved2" + " TEXT" +
                    ");";
            db.execSQL(createSql);
        }
    }

    /**
     * 降级时直接重建库
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the current account table is recreated. Leaving version 3 drops the last-account
        // table without creating it again, so after such a downgrade that table does not exist.
        CommonLog.info("AccountDBHelper", "### onDowngrade: " + oldVersion + " to " + newVersion);
        //1、删除旧表
        if (3 == oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO_LAST + ";");
        }
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTINFO + ";");
        //2、重建账号表
        String createSQL = "CREATE TABLE IF NOT EXISTS "+ TABLE_ACCOUNTINFO +" (" +
                "_id" +" INTEGER PRIMARY KEY," +
                "open_id" +" TEXT," +
                "access_token" +" TEXT," +
                "nick_encode" +" TEXT," +
                "nick" +" TEXT," +
                "logo" +" TEXT," +
                "thd_account_name" +" TEXT," +
                "thd_account_id" +" TEXT," +
                "md5" +" TEXT," +
                "kt_login" + " TEXT," +
                "vuserid" + " TEXT," +
                "vusession" + " TEXT," +
                "kt_userid" + " TEXT," +
                "main_login" + " TEXT," +
                "is_login" + " TEXT," +
                "is_expired" +" TEXT," +
                "timestamp" + " INTEGER," +
                "reserved1" +" TEXT," +
                "reserved2" +" TEXT" +
                ");";
        db.execSQL(createSQL);
    }

    /**
     * Reads the single account row in the layout this class saw before version 2, used only by the
     * 1 to 2 step of onUpgrade.
     */
    private AccountBaseInfo readBaseInfo(SQLiteDatabase db) {
        if (null == db) {
            return null;
        }

        AccountBaseInfo baseInfo = null;
        String tableName = TABLE_ACCOUNTINFO;
        Cursor cursor = null;

        try {
            cursor = db.query(tableName, null, null, null, null, null, null);
            // moveToFirst fails on an empty table, so baseInfo stays null and the caller takes the
            // no-data branch.
            if (null != cursor && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    baseInfo = new AccountBaseInfo();
                    // These column names differ from the current schema. If a name is not in the
                    // table, getColumnIndex returns -1, the read throws, and the catch logs it;
                    // baseInfo has already been created by then, so the fields set so far are
                    // returned.
                    baseInfo.isExpired = cursor.getString(cursor.getColumnIndex("is_expired"));
                    baseInfo.openId = cursor.getString(cursor.getColumnIndex("open_id"));
                    baseInfo.accessToken = cursor.getString(cursor.getColumnIndex("access_token"));
                    baseInfo.nick = cursor.getString(cursor.getColumnIndex("nick"));
                    baseInfo.face = cursor.getString(cursor.getColumnIndex("TencentVipLogo"));
                    baseInfo.thirdAccountId = cursor.getString(cursor.getColumnIndex("third_account_id"));
                    baseInfo.thirdAccountName = cursor.getString(cursor.getColumnIndex("third_account_name"));
                    baseInfo.timestamp = cursor.getLong(cursor.getColumnIndex("TencentVipLogin_timestamp"));
                }
            }
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "### getAccountBaseInfoOnUpgrade.Exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return baseInfo;
    }

    /**
     * Returns null only for a null database or empty table name; otherwise it starts from
     * createEmptyAccountInfo, so an empty table or a read error yields that empty object rather
     * than null.
     */
    private AccountInfo queryAccountInfo(SQLiteDatabase db, String tableName) {
        if (null == db || TextUtils.isEmpty(tableName)) {
            return null;
        }

        AccountInfo accountInfo = AccountUtils.createEmptyAccountInfo();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null);
            // Only the first row is read, matching the one-row use of each table.
            if (null != cursor && cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    accountInfo.is_expired = cursor.getString(cursor.getColumnIndex("is_expired"));
                    accountInfo.open_id = cursor.getString(cursor.getColumnIndex("open_id"));
                    accountInfo.access_token = cursor.getString(cursor.getColumnIndex("access_token"));
                    accountInfo.nick = cursor.getString(cursor.getColumnIndex("nick"));
                    accountInfo.logo = cursor.getString(cursor.getColumnIndex("logo"));
                    accountInfo.thd_account_id = cursor.getString(cursor.getColumnIndex("thd_account_id"));
                    accountInfo.thd_account_name = cursor.getString(cursor.getColumnIndex("thd_account_name"));
                    accountInfo.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    accountInfo.nick_encode = cursor.getString(cursor.getColumnIndex("nick_encode"));
                    accountInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                    accountInfo.kt_login = cursor.getString(cursor.getColumnIndex("kt_login"));
                    accountInfo.vuserid = cursor.getString(cursor.getColumnIndex("vuserid"));
                    accountInfo.vusession = cursor.getString(cursor.getColumnIndex("vusession"));
                    accountInfo.kt_userid = cursor.getString(cursor.getColumnIndex("kt_userid"));
                    accountInfo.main_login = cursor.getString(cursor.getColumnIndex("main_login"));
                    accountInfo.is_login = cursor.getString(cursor.getColumnIndex("is_login"));
                    //重要数据已加密，需解密
                    String reserved1 = cursor.getString(cursor.getColumnIndex("reserved1"));
                    // reserved1 records how writeAccountInfo stored the row: "encrypt" means the
                    // four identity fields need decrypting, and any other value, including null
                    // from an older row, leaves them as read.
                    if ("encrypt".equalsIgnoreCase(reserved1)) {
                        accountInfo.open_id = CipherBridge.decrypt(accountInfo.open_id);
                        accountInfo.access_token = CipherBridge.decrypt(accountInfo.access_token);
                        accountInfo.vuserid = CipherBridge.decrypt(accountInfo.vuserid);
                        accountInfo.vusession = CipherBridge.decrypt(accountInfo.vusession);
                    }
                } else {
                    CommonLog.info("AccountDBHelper", "### getAccountInfoFromDB tableName:" + tableName + ", getCount() == 0");
                }
            } else {
                // On the failed moveToFirst path the cursor is either null or empty, so this logs
                // the empty-table case only.
                if (cursor != null && cursor.getCount() == 0) {
                    CommonLog.info("AccountDBHelper", "### getAccountInfoFromDB tableName:" + tableName + ", getCount() == 0");
                }
            }
        } catch (Exception e) {
            CommonLog.error("AccountDBHelper", "### getAccountInfoFromDB tableName:" + tableName + ", Exception:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountInfo;
    }

    /**
     * Returns true when a row was updated or inserted. A null database, null account or empty
     * table name returns false without touching the database.
     */
    private boolean writeAccountInfo(SQLiteDatabase db, AccountInfo accountInfo, String tableName) {
        if (null == db || null == accountInfo || TextUtils.isEmpty(tableName)) {
            return false;
        }

        boolean ret = false;
        // The non-identity fields are stored as given; only open_id, access_token, vuserid and
        // vusession can be encrypted below.
        ContentValues values = new ContentValues();
        values.put("nick_encode", accountInfo.nick_encode);
        values.put("nick", accountInfo.nick);
        values.put("logo", accountInfo.logo);
        values.put("thd_account_name", accountInfo.thd_account_name);
        values.put("thd_account_id", accountInfo.thd_account_id);
        values.put("md5", accountInfo.md5);
        values.put("kt_login", accountInfo.kt_login);
        values.put("kt_userid", accountInfo.kt_userid);
        values.put("main_login", accountInfo.main_login);
        values.put("is_login", accountInfo.is_login);
        values.put("is_expired", accountInfo.is_expired);
        values.put("timestamp", accountInfo.timestamp);

        //重要数据加密
        String reserved1 = "notEncrypt";
        // Start from the plain values and "notEncrypt", which is what gets stored whenever
        // encryption is off or rejected.
        String Des_open_id = accountInfo.open_id;
        String Des_access_token = accountInfo.access_token;
        String Des_vuserid = accountInfo.vuserid;
        String Des_vusession = accountInfo.vusession;

        // Encryption runs only when ConfigCounter.count is exactly 1; any other count stores plain
        // values.
        if (ConfigCounter.count == 1) {
            Des_open_id = CipherBridge.encrypt(accountInfo.open_id);
            Des_access_token = CipherBridge.encrypt(accountInfo.access_token);
            Des_vuserid = CipherBridge.encrypt(accountInfo.vuserid);
            Des_vusession = CipherBridge.encrypt(accountInfo.vusession);
            reserved1 = "encrypt";
            // A non-empty field that comes back unchanged from encrypt counts as a failed
            // encryption, and then all four fields are stored plain with "notEncrypt". Example: if
            // open_id "abc" encrypts to "abc", the encrypted access_token is discarded too, so a
            // single row is never part encrypted and queryAccountInfo can decide by reserved1
            // alone.
            if (!TextUtils.isEmpty(accountInfo.open_id) && accountInfo.open_id.equals(Des_open_id) ||
                    !TextUtils.isEmpty(accountInfo.access_token) && accountInfo.access_token.equals(Des_access_token) ||
                    !TextUtils.isEmpty(accountInfo.vuserid) && accountInfo.vuserid.equals(Des_vuserid) ||
                    !TextUtils.isEmpty(accountInfo.vusession) && accountInfo.vusession.equals(Des_vusession)) {
                //加密失败，使用原始值
                Des_open_id = accountInfo.open_id;
                Des_access_token= accountInfo.access_token;
                Des_vuserid = accountInfo.vuserid;
                Des_vusession = accountInfo.vusession;
                reserved1 = "notEncrypt";
            } else {
                // Token and session values are masked to "***" in the log, while the encrypted
                // open_id and vuserid are logged as stored.
                CommonLog.info("AccountDBHelper", "### setAccountInfo Des_open_id:" + Des_open_id);
                CommonLog.info("AccountDBHelper", "### setAccountInfo Des_access_token:" + (TextUtils.isEmpty(Des_access_token) ? "" : "***"));
                CommonLog.info("AccountDBHelper", "### setAccountInfo Des_vuserid:" + Des_vuserid);
                CommonLog.info("AccountDBHelper", "### setAccountInfo Des_vusession:" + (TextUtils.isEmpty(Des_vusession) ? "" : "***"));
            }
        }

        values.put("open_id", Des_open_id);
        values.put("access_token", Des_access_token);
        values.put("vuserid", Des_vuserid);
        values.put("vusession", Des_vusession);
        values.put("reserved1", reserved1);
        // The query only checks whether a row exists; its contents are not read.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        if (null != cursor && cursor.moveToFirst() && cursor.getCount() > 0) {
            // A null where clause updates every row, which keeps the table at one account instead
            // of adding rows.
            int count = db.update(tableName, values, null, null);
            CommonLog.info("AccountDBHelper", "### setAccountInfo.update, count = " + count + ", tableName:" + tableName);
            ret = true;
        } else {
            // insert returns -1 on failure, which leaves ret false.
            long id = db.insert(tableName, null, values);
            if (-1 == id) {
                CommonLog.error("AccountDBHelper", "### setAccountInfo.insert failed tableName:" + tableName);
            } else {
                CommonLog.info("AccountDBHelper", "### saveAccountInfo.insert OK tableName:" + tableName);
                ret = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    /**
     * Only the current account table is emptied; the last-account row stays so it can still be
     * dispatched as type 1.
     */
    public synchronized void deleteAccount() {

        do {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                CommonLog.error("AccountDBHelper", "deleteAccount: db is NULL");
                break;
            }

            // A null where clause removes every row, and the returned count is logged.
            int count = db.delete(TABLE_ACCOUNTINFO, null, null);
            CommonLog.info("AccountDBHelper", "deleteAccount , count = " + count);
            // The helper hands out one shared connection, so closing it here makes the next
            // getWritableDatabase or getReadableDatabase reopen the database.
            db.close();

            // After clearing the stored "wxappid", an empty account is dispatched as type 0.
            // Because data is not null, dispatchAccountInfo neither reads the database nor starts
            // timers.
            CommonShellAPI.setStringForKey("wxappid", "");

            //send callback
            dispatchAccountInfo(AccountManager.getInstance(), AccountUtils.createEmptyAccountInfo(), 0);
        } while(false);

        // This block runs even when the database could not be opened, so cookies, the player
        // source and both timers are reset either way; a Throwable from any of them is logged and
        // the remaining calls in the block are skipped.
        try {
            CookieBuilder.clearExtendParam();
            // The player source receives a new LoginInfo with code 2, the value this path uses for
            // a logout.
            AccountPlayerSource.getInstance().notifyCallback(AccountManager.getInstance(), new LoginInfo(), 2);
            LoginExpireCheck.stopLoginExpireCheck();
            LoginTokenRefresh.stopLoginTokenRefresh();
        } catch(Throwable e) {
            CommonLog.error("AccountDBHelper", "deleteAccount, ex: " + e.toString());
        }
    }

    /**
     * Entry point for the older AccountBaseInfo form: it requires an openId, an accessToken and a
     * positive timestamp, then converts to AccountInfo through AccountInfoWrapper and uses the
     * same save path.
     */
    public synchronized Boolean saveAccountInfoV1(AccountBaseInfo info) {
        boolean ret = false;

        do {
            // A timestamp of zero or less is rejected here, while saveAccountInfo would replace it
            // with the current time.
            if (null == info || TextUtils.isEmpty(info.openId)
                    || TextUtils.isEmpty(info.accessToken) || info.timestamp <= 0) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo V1: param error");
                break;
            }

            //info 转换成 wrapper
            AccountInfo accountInfo = new AccountInfoWrapper(info);
            ret = saveAccountInfo(accountInfo);
            if (!ret) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo V1 failed.");
            }
        } while(false);

        return ret;
    }

    /**
     * Returns true only if the row was written to the current account table; the last-account
     * write affects only the type 1 dispatch.
     */
    public synchronized Boolean saveAccountInfo(AccountInfo info) {
        boolean ret = false;

        do {
            // Checks run in order and the first failure leaves the loop with false, before any
            // database access.
            if (!AccountUtils.isSupportedLogin(info)) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo: info null or kt_login err:.");
                break;
            }

            //校验，不通过则打错误日志
            if ("qq".equalsIgnoreCase(info.kt_login) || "wx".equalsIgnoreCase(info.kt_login)) {
                // QQ and WeChat logins ("qq", "wx") need both open_id and access_token.
                if (TextUtils.isEmpty(info.open_id) || TextUtils.isEmpty(info.access_token)) {
                    CommonLog.error("AccountDBHelper", "### saveAccountInfo: userinfo1 error.");
                    break;
                }
            }

            // Logins of kind "vu" and "ph" need vuserid and vusession instead; other supported
            // kinds have no field check here.
            if ("vu".equalsIgnoreCase(info.kt_login) || "ph".equalsIgnoreCase(info.kt_login)) {
                if (TextUtils.isEmpty(info.vuserid) || TextUtils.isEmpty(info.vusession)) {
                    CommonLog.error("AccountDBHelper", "### saveAccountInfo: userinfo2 error.");
                    break;
                }
            }

            // This changes the caller's object, so the caller sees the filled-in time after the
            // call.
            if (info.timestamp <= 0) {
                info.timestamp = System.currentTimeMillis();
            }

            // If the database cannot be opened, ret stays false, so no type 0 dispatch happens and
            // the timers are left as they were.
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                CommonLog.error("AccountDBHelper", "### saveAccountInfo getWritableDatabase err.");
            } else {
                //写入最新账号信息
                ret = writeAccountInfo(db, info, TABLE_ACCOUNTINFO);

                // The same account goes into the last-account table, and listeners get it as type
                // 1 before the type 0 dispatch below.
                if (writeAccountInfo(db, info, TABLE_ACCOUNTINFO_LAST)) {
                    dispatchAccountInfo(AccountManager.getInstance(), info, 1);
                }

                db.close();
            }

            if (ret) {
                //发送通知
                dispatchAccountInfo(AccountManager.getInstance(), info, 0);

                // Both timers are stopped before starting, so a repeated save leaves one running
                // timer each rather than stacking them.
                try {
                    //启动token更新播报
                    LoginExpireCheck.stopLoginExpireCheck();
                    // 60 * 1000 is 60000 ms, one minute.
                    LoginExpireCheck.startLoginExpireCheck(60 * 1000, true);
                    //启动本地token更新通知
                    LoginTokenRefresh.stopLoginTokenRefresh();
                    LoginTokenRefresh.startLoginTokenRefreshDefault();
                } catch (Throwable e) {
                    CommonLog.error("AccountDBHelper", "saveAccountInfo, ex: " + e.toString());
                }

            }
        } while(false);

        return ret;
    }



    /**
     * Returns null only when the database cannot be opened; otherwise it returns what
     * queryAccountInfo builds for the last-account table.
     */
    private AccountInfo getLastAccountInfo() {
        AccountInfo info = null;
        CommonLog.info("AccountDBHelper", "### getLastAccountInfo");

        do {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                CommonLog.error("AccountDBHelper", "### getLastAccountInfo: db is NULL");
                break;
            }

            info = queryAccountInfo(db, TABLE_ACCOUNTINFO_LAST);
            db.close();

        } while(false);

        return info;
    }

    /**
     * Same as getLastAccountInfo but for the current account table.
     */
    private AccountInfo getAccountInfo() {
        AccountInfo info = null;
        CommonLog.info("AccountDBHelper", "### getAccountInfo");

        do {

            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                CommonLog.error("AccountDBHelper", "### getAccountInfo: db is NULL");
                break;
            }

            info = queryAccountInfo(db, TABLE_ACCOUNTINFO);
            db.close();

        } while(false);

        return info;
    }

    /**
     * type 0：当前账号，1：上次账号
     */
    public synchronized void dispatchAccountInfo(AccountCallback callback, Object data, int type) {

        // A null callback does nothing, and types other than 0 and 1 are ignored.
        if (null != callback) {
            CommonLog.info("AccountDBHelper", "### accept, type: " + type);
            switch(type) {
                case 0:
                    boolean isNeedStartTokenRefresh = false;
                    // Null data means "load from the database"; data passed in, as saveAccountInfo
                    // and deleteAccount do, is forwarded as is.
                    if (null == data) {
                        data = getAccountInfo();
                        isNeedStartTokenRefresh = true;
                    }
                    //关键点：先通知去拿数据，然后再处理自己的事情
                    callback.updateAccount(data, type);

                    //重启定时器
                    //只在从上次登录态恢复时启动，登录成功时保存账号已启动刷新
                    if (isNeedStartTokenRefresh && AccountUtils.isSupportedLogin((AccountInfo)data)) {
                        // Runs only for data loaded from the database that AccountUtils accepts as
                        // a supported login; a failure starting either timer is logged and not
                        // passed on.
                        try {
                            //启动本地token更新通知
                            LoginTokenRefresh.startLoginTokenRefreshDefault();
                            // Unlike saveAccountInfo, nothing is stopped first, so this relies on
                            // the timers not already running.
                            LoginExpireCheck.startLoginExpireCheck(60 * 1000, true);
                        } catch (Throwable e) {
                            CommonLog.error("AccountDBHelper", "getAccountInfo, ex: " + e.toString());
                        }
                    }
                    break;
                case 1:
                    // Type 1 loads the last-account table when no data is given and never touches
                    // the timers.
                    if (null == data) {
                        data = getLastAccountInfo();
                    }

                    // The callback gets whatever the lookup produced, which is null when the
                    // database cannot be opened.
                    callback.updateAccount(data, type);
                    break;
            }
        }
    }
}
