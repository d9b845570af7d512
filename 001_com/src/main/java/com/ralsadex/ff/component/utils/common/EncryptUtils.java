/*
 * Computes MD5, SHA-256 and HMAC-SHA256 over strings, files and byte arrays with MessageDigest and
 * Mac. Methods that return a String pass the result through ConvertUtils.bytes2HexString, and
 * those that return byte[] give the raw bytes. The private digest helper turns a null input or an
 * unavailable algorithm into null.
 */
package com.ralsadex.ff.component.utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Digests and HMAC as upper-case hex or raw bytes; an unreadable input gives "" or null. */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        // Text is hashed as its UTF-8 bytes. If digest returns null, bytes2HexString turns it into
        // "".
        return ConvertUtils.bytes2HexString(digest("MD5", data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String encryptMD5File2String(String filePath) {
        return filePath == null ? "" : encryptMD5File2String(new File(filePath));
    }

    public static String encryptMD5File2String(File file) {
        // A path that is missing or names a directory gives "" instead of an exception.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // The file is read in 8192-byte chunks, so its size does not set memory use.
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return ConvertUtils.bytes2HexString(md.digest());
        } catch (IOException | GeneralSecurityException e) {
            return "";
        }
    }

    public static byte[] encryptSHA256(byte[] data) {
        return digest("SHA-256", data);
    }

    public static byte[] encryptHmacSHA256(byte[] data, byte[] key) {
        // An empty key returns null before Mac is reached; SecretKeySpec throws
        // IllegalArgumentException on an empty key, and that exception is not a
        // GeneralSecurityException.
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] digest(String algorithm, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
