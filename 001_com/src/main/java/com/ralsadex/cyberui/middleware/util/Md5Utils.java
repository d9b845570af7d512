/*
 * Computes MD5 digests of files and strings as hex text, and checks a downloaded language package
 * against the digest carried in its URL. md5LanguangezipCheck takes the part after the last '?' of
 * the URL and hashes the file with md5Sum. It lowercases that uppercase result and compares both
 * as "md5=<hex>" strings. The other helpers stand alone: getFileMD5 and stringToMD5 yield
 * lowercase hex, md5Sum and toHexString yield uppercase, and getUrlMd5 extracts the bare value
 * after the last "md5=".
 */
package com.ralsadex.cyberui.middleware.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String TAG = Md5Utils.class.getSimpleName();

    /**
     * 校验语言包md5 是否正确
     */
    public static boolean md5LanguangezipCheck(String path, String realUrl) {

        if (TextUtils.isEmpty(realUrl)) {
            return false;
        }
        String real = null;

        // Example: "pack.zip?md5=abc" splits into ["pack.zip", "md5=abc"] and real is "md5=abc"; a
        // URL without '?' leaves real as the whole URL, so a match needs the final segment to be
        // exactly md5=<hex>.
        String[] str = realUrl.split("\\?");
        real = str[str.length - 1];

        if (path == null) {
            return false;
        }

        File file = new File(path);
        if (file == null || !file.exists()) {
            return false;
        }

        //如果filesize == 0 那么直接都不读取直接判定不合法就行了。读取文件获得md5等于0是浪费时间是多此一举
        long fileSize = file.length();
        if (fileSize <= 0) {
            return false;
        }

        String md5_local = md5Sum(path);

        if (md5_local != null) {
            // md5Sum returns uppercase hex and equals is case-sensitive, so the local digest is
            // lowercased to match the URL form.
            md5_local = "md5=" + md5_local.toLowerCase();
        } else {
            return false;
        }
        Log.d(TAG, "!!! md5...." + real + "   md5_local" + md5_local);

        return real.equals(md5_local);
    }


    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};


    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // The high nibble is masked, then shifted unsigned, so negative bytes still index
            // 0-15; for example the byte 0x3C gives "3C".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Streams the file in 2048-byte blocks and returns lowercase hex; any failure, including a
     * missing file, yields an empty string rather than null.
     */
    public static String getFileMD5(File file) {
        FileInputStream fis = null;
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, length);
            }
            byte[] bytes = digest.digest();
            md5 = byteToHexString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            md5 = "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }


    private static String byteToHexString(byte[] bytes) {
        // Sized for exactly 16 bytes, the MD5 digest length, which is the only input given here.
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = bytes[i];
            // byte0 is sign-extended to int, so the mask after >>> 4 keeps the index in range:
            // byte -1 gives 0x0FFFFFFF & 0xf = 15, which is 'f'.
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }


    // 获取url的md5值
    public static String getUrlMd5(String url) {
        if ((TextUtils.isEmpty(url))) {
            return "";
        }

        String md5 = "";
        // lastIndexOf finds the final "md5=" and everything after it is returned, so
        // "a.zip?md5=ab12" gives "ab12", and a URL with no "md5=" gives "".
        int index = url.lastIndexOf("md5=");
        if (index != -1 && url.length() >= index + 4) {
            md5 = url.substring(index + 4, url.length());
        } else {
            Log.e(TAG, "getUrlMd5: not find md5");
        }
        return md5;
    }


    public static String stringToMD5(String text) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 get a '0' pad: 0x0A
            // becomes "0a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Returns uppercase hex, or null on any exception such as a missing file; md5LanguangezipCheck
     * treats null as failure.
     */
    public static String md5Sum(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[1024];
            int byteCount;
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            return toHexString(digester.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
