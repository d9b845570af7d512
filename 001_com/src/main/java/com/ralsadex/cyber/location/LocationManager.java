/*
 * Supplies the user's address from two sources: a SharedPreferences cache and a content provider.
 * The first getAddress call returns the cached address at once and starts a background query of
 * the provider, whose result is written back to the cache. Later calls keep returning that same
 * object, because the refreshed values are read only when mAddress is rebuilt, which happens only
 * while it is null. init must be called before getAddress, since both the cache read and the
 * provider query use the stored context.
 */
package com.ralsadex.cyber.location;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.cyber.location.bean.UserAddress;
import com.ralsadex.cyberui.middleware.util.thread.NamedRunnable;
import com.ralsadex.cyberui.middleware.util.thread.ThreadUtils;

/**
 * Provides the user address, cached locally and refreshed from the remote provider.
 */
public class LocationManager {
    private static final String TAG = LocationManager.class.getSimpleName();

    /**
     * These keys name both the preference entries and the provider's columns, so the cache and the
     * remote row share one field layout.
     */
    private static final String PREFS_NAME = "location_perf";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_DISTRICT = "district";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_LON = "lon";
    private static final String KEY_LAT = "lat";

    private static final String URI_ADDRESS = "content://com.ralsadex.c2dm.client/message_user";

    private static LocationManager instance;
    private Context mContext;
    private UserAddress mAddress;
    /**
     * Read only by isInit; getAddress itself does not consult it.
     */
    private boolean isInit = false;

    private LocationManager() {

    }

    /**
     * Creates the shared instance lazily, re-checking under the class lock so that concurrent
     * first calls build a single object.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }

    public boolean isInit() {
        return this.isInit;
    }

    public void init(Context context) {
        // Keeps the application context so that a short-lived context, such as an Activity, is not
        // held by the singleton. Calling init again replaces it.
        this.mContext = context.getApplicationContext();
        this.isInit = true;
    }

    /**
     * Synchronized so that two first callers do not both run initData and start two remote reads.
     * After initData the result is non-null, because the cache read always builds an object.
     */
    public synchronized UserAddress getAddress() {
        if (mAddress == null) {
            initData();
        }
        return mAddress;
    }

    private void initData() {
        long start = System.currentTimeMillis();
        Log.d(TAG, "initData start.");
        // The cache read runs synchronously on the caller's thread. Only the provider query and
        // the cache write go to the IO pool, so initData returns without waiting for them.
        mAddress = getAddressFromCache();
        ThreadUtils.post2IoThreadPool(new NamedRunnable(TAG) {
            @Override
            protected void execute() {
                // Runs later on an IO pool thread and only updates the stored preferences, never
                // mAddress.
                UserAddress address = getAddressFromRemote(mContext.getContentResolver());
                saveAddress(address);
            }
        });
        Log.d(TAG, "initData end " + (System.currentTimeMillis() - start) + "ms.");
    }

    /**
     * Returns null if the query yields no cursor or throws before the object is created. An empty
     * cursor yields a UserAddress whose fields were never set, and that object is still handed to
     * saveAddress.
     */
    private UserAddress getAddressFromRemote(ContentResolver resolver) {
        long start = System.currentTimeMillis();
        Log.d(TAG, "get remote address start.");
        UserAddress address = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse(URI_ADDRESS),
                    null,
                    null,
                    null,
                    null);
            if (cursor != null) {
                address = new UserAddress();
                cursor.moveToFirst();
                // Columns are read only when the cursor has at least one row. An exception while
                // reading a column is caught below, and the partly filled address is still
                // returned.
                if (cursor.getCount() > 0) {
                    address.setProvince(cursor.getString(cursor.getColumnIndex(KEY_PROVINCE)));
                    address.setCity(cursor.getString(cursor.getColumnIndex(KEY_CITY)));
                    address.setDistrict(cursor.getString(cursor.getColumnIndex(KEY_DISTRICT)));
                    address.setAddress(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS)));
                    address.setLongitude(cursor.getString(cursor.getColumnIndex(KEY_LON)));
                    address.setLatitude(cursor.getString(cursor.getColumnIndex(KEY_LAT)));
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the read succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "get remote address end " + (System.currentTimeMillis() - start) + "ms.");
        return address;
    }

    /**
     * Every field defaults to "" when absent, so a first run with empty preferences gets an
     * address of empty strings rather than null.
     */
    private UserAddress getAddressFromCache() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        UserAddress address = new UserAddress();
        address.setProvince(preferences.getString(KEY_PROVINCE, ""));
        address.setCity(preferences.getString(KEY_CITY, ""));
        address.setDistrict(preferences.getString(KEY_DISTRICT, ""));
        address.setAddress(preferences.getString(KEY_ADDRESS, ""));
        address.setLongitude(preferences.getString(KEY_LON, ""));
        address.setLatitude(preferences.getString(KEY_LAT, ""));
        return address;
    }

    private void saveAddress(UserAddress address) {
        // A null from a failed remote read leaves the cache untouched. apply writes
        // asynchronously, so this returns before the data reaches disk.
        if (address == null) {
            return;
        }
        SharedPreferences preferences = mContext.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(KEY_PROVINCE, address.getProvince());
        edit.putString(KEY_CITY, address.getCity());
        edit.putString(KEY_DISTRICT, address.getDistrict());
        edit.putString(KEY_ADDRESS, address.getAddress());
        edit.putString(KEY_LON, address.getLongitude());
        edit.putString(KEY_LAT, address.getLatitude());
        edit.apply();
    }
}
