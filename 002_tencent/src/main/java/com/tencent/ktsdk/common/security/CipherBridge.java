package com.tencent.ktsdk.common.security;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.ktsdk.common.log.CommonLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the account fields that the SDK keeps on the device (AES, Base64 text), and gives the
 * digest of a MAC address that the reports carry instead of the address itself. A value that
 * can't be encrypted or decrypted comes back unchanged, which the callers check for.
 */
public class CipherBridge {
    private static final String TAG = "CipherBridge";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest("com.tencent.ktsdk".getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            CommonLog.error(TAG, "encrypt ex: " + e);
            return plain;
        }
    }

    public static String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            CommonLog.error(TAG, "decrypt ex: " + e);
            return encrypted;
        }
    }

    /** The upper-case MD5 hex of the address ("" for none). */
    public static String getMacAddressInfo(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(mac.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
