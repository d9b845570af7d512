/*
 * Returns an AES key for an alias and a size. It reads a saved key back from Base64 in a private
 * preferences file, or else generates a new key and saves it. init must run first, because
 * getAESKey uses the static store that init sets.
 */
package com.ralsadex.cryption.base.keystore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;

import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's AES keys, one per alias: made once at the size asked for and kept in the app's
 * private preferences, so later runs get the same key.
 */
public class BaseKeyStoreUtils {
    private static final BaseKeyStoreUtils INSTANCE = new BaseKeyStoreUtils();
    /**
     * Static and set only by init, so it is shared by every caller of getInstance.
     */
    private static SharedPreferences sStore;
    private TKeyStoreStoreHelperInterface mStoreInterface;

    public static void init(Context context) {
        sStore = context.getApplicationContext().getSharedPreferences("t_keystore", Context.MODE_PRIVATE);
    }

    public static BaseKeyStoreUtils getInstance() {
        return INSTANCE;
    }

    public void setStoreInterface(TKeyStoreStoreHelperInterface storeInterface) {
        mStoreInterface = storeInterface;
    }

    public synchronized Key getAESKey(String alias, int keySize) {
        // The size is part of the name, so alias a at 128 and at 256 bits gives two separate keys,
        // stored as a_128 and a_256.
        String name = alias + "_" + keySize;
        String saved = sStore.getString(name, null);
        if (saved != null) {
            return new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(keySize);
            Key key = generator.generateKey();
            // apply writes in the background, and the key is returned at once.
            sStore.edit().putString(name, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            return key;
        } catch (Exception e) {
            return null;
        }
    }
}
