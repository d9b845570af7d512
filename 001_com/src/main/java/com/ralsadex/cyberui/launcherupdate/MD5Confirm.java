/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string, or "" if hashing fails.
 */
package com.ralsadex.cyberui.launcherupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 文件验证
 */
public class MD5Confirm {
    /**
     * Indexed by a nibble value from 0 to 15 to get its hex character.
     */
    static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getFileMD5(File file) {
        FileInputStream in = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads the file in 2048-byte chunks and hashes only the len bytes actually read on
            // each pass.
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                messagedigest.update(buffer, 0, len);
            }
            return byteToHexString(messagedigest.digest());

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file, returns "" and not null. The finally block
            // still closes the stream.
            return "";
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

    private static String byteToHexString(byte[] digest) {
        // Assumes a 16-byte MD5 digest and produces two characters per byte. For example, byte -91
        // (0xA5) becomes 'a' then '5', because masking with 0xf drops the sign bits.
        char hexChars[] = new char[16 * 2];
        // 表示转换结果中对应的字符位置
        int k = 0;
        // 从第一个字节开始，对 MD5 的每一个字节
        // 转换成16进制字符的转换
        for (int i = 0; i < 16; i++) {
            // 取第 i 个字节
            byte byte0 = digest[i];
            // 取字节中高 4 位的数字转换
            hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
            // 取字节中低 4 位的数字转换
            hexChars[k++] = hexDigits[byte0 & 0xf];
        }
        // 换后的结果转换为字符串
        return new String(hexChars);
    }
}
