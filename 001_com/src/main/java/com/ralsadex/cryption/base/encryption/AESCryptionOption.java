/*
 * Runs one configured AES operation on bytes or strings, in the direction fixed at construction.
 * Both doFinal overloads follow the same path. They resolve the key, then use CBC with the
 * caller's IV when one was given, or otherwise the form that carries its own IV. Ciphertext is
 * wrapped in Base64 unless noBase64 is set. The key is the only field that changes, so one
 * instance can be reused and keeps the key it looked up.
 */
package com.ralsadex.cryption.base.encryption;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsadex.cryption.base.keystore.BaseKeyStoreUtils;

import java.security.Key;

/**
 * 对外暴露的加解密接口
 */
@SuppressWarnings("ALL")
public class AESCryptionOption {
    private Key key;
    private int keySize;
    private boolean isEncryption;
    private boolean noBase64;
    private byte[] iv_bytes;
    private String keyAlias = "def_str";

    public AESCryptionOption(int keySize, Key key, String keyAlias, byte[] iv_bytes,
                             boolean isEncryption, boolean noBase64) {
        this.keySize = keySize;
        this.key = key;
        this.keyAlias = keyAlias;
        this.iv_bytes = iv_bytes;
        this.isEncryption = isEncryption;
        this.noBase64 = noBase64;
    }

    /**
     * The key is looked up by alias and size only when none was given, then kept for later calls.
     * Below API 23 with no key, encryption gives null (the String variant an empty string) and
     * decryption gives the input back unchanged.
     */
    public byte[] doFinal(byte[] content) {
        if (key == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.e("AESCryptionOption", "此接口必须运行在 API 23 及以上");
                return isEncryption ? null : content;
            }
            key = BaseKeyStoreUtils.getInstance().getAESKey(keyAlias, keySize);
        }
        byte[] result = null;
        // Null or empty input returns null here, but only after the key has been resolved, so the
        // key lookup still runs.
        if (content == null || content.length == 0) {
            return result;
        }
        if (isEncryption) {
            if (iv_bytes != null)
                result = BaseEncryptionWithJavaUtils.AES_CBC_Encryption(content, key, iv_bytes);
            else
                result = BaseEncryptionWithJavaUtils.AES_Encryption(content, key);
            // Decryption below decodes with the same NO_WRAP flag, so one option's output feeds
            // another when both share the noBase64 setting.
            if (!noBase64) result = Base64.encode(result, Base64.NO_WRAP);

        } else {
            // Decoding comes before decryption, mirroring the encrypt-then-encode order above.
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException.
            if (!noBase64) content = Base64.decode(content, Base64.NO_WRAP);
            if (iv_bytes != null)
                result = BaseEncryptionWithJavaUtils.AES_CBC_Decryption(content, key, iv_bytes);
            else
                result = BaseEncryptionWithJavaUtils.AES_Decryption(content, key);
        }
        return result;
    }

    public String doFinal(String content) {
        if (key == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.e("AESCryptionOption", "此接口必须运行在 API 23 及以上");
                return isEncryption ? "" : content;
            }
            key = BaseKeyStoreUtils.getInstance().getAESKey(keyAlias, keySize);
        }
        // Unlike the byte variant, empty input yields an empty string rather than null.
        if (TextUtils.isEmpty(content)) return "";
        // getBytes and new String use the platform default charset, which on Android is UTF-8, so
        // both sides must share that default.
        byte[] result, bytes = content.getBytes();
        if (isEncryption) {
            if (iv_bytes != null)
                result = BaseEncryptionWithJavaUtils.AES_CBC_Encryption(bytes, key, iv_bytes);
            else
                result = BaseEncryptionWithJavaUtils.AES_Encryption(bytes, key);
            if (!noBase64) result = Base64.encode(result, Base64.NO_WRAP);
        } else {
            if (!noBase64) bytes = Base64.decode(bytes, Base64.NO_WRAP);
            if (iv_bytes != null)
                result = BaseEncryptionWithJavaUtils.AES_CBC_Decryption(bytes, key, iv_bytes);
            else
                result = BaseEncryptionWithJavaUtils.AES_Decryption(bytes, key);
        }
        // A failed encryption or decryption throws IllegalStateException.
        return new String(result);
    }
}
