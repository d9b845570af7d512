package com.ralsadex.adsdk.info;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums (lower-case hex) of the ad SDK: of a downloaded material file, of a material's fields
 * as the ad server signs them, and of a reported URL; and the host of a reported URL.
 */
public class MD5Util {

    private MD5Util() {
    }

    /** The MD5 of a text, or "" for null. */
    public static String GetMD5Code(String text) {
        if (text == null) {
            return "";
        }
        MessageDigest digest = newDigest();
        return hex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The MD5 of the material's id, size, URL and key, in that order. */
    public static String md5(String materialId, int fileSize, String url, String key) {
        return GetMD5Code(materialId + fileSize + url + key);
    }

    /** The MD5 of the material's id, URL and key, in that order. */
    public static String md5(String materialId, String url, String key) {
        return GetMD5Code(materialId + url + key);
    }

    /** The MD5 of a file's bytes, or "" when it can't be read. */
    public static String getFileMD5(String path) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return hex(digest.digest());
    }

    /** The host of a URL, or "" when it has none. */
    public static String getdomain(String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        return host == null ? "" : host;
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            out.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return out.toString();
    }
}
