/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as hex text. encrypt turns the cipher bytes into a lowercase hex string through
 * byte2HexStr, and decrypt turns that text back into bytes with hexStr2Bytes before deciphering,
 * so both calls must get the same key and IV strings. Both methods return null when any step
 * throws.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtil {
    /**
     * AES 加密
     *
     * @param key  加密的key
     * @param iv   加密的偏移量
     * @param data 需要加密的字符串
     *
     * @return 加密后的字符串
     */
    public static String encrypt(String key, String iv, String data) {
        try {
            // The key and IV are the UTF-8 bytes of their strings. AES accepts only 16, 24 or 32
            // key bytes and CBC needs a 16-byte IV; with any other length, init throws and the
            // method returns null.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES"); // 加密类型

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);

            byte[] encrypted = cipher.doFinal(data.getBytes());
            String resultStr = byte2HexStr(encrypted);
            return resultStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES 解密
     *
     * @param key      加密的key
     * @param iv       加密的偏移量
     * @param byteData 需要解密的字符串
     *
     * @return 解密后的字符串
     */
    public static String decrypt(String key, String iv, String byteData) {
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);

            // 先将16进制字符串转为字节数组
            byte[] encrypted1 = hexStr2Bytes(byteData);

            System.out.println(" en " + Arrays.toString(encrypted1));

            byte[] original = cipher.doFinal(encrypted1);

            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 16进制字符串转为数组形式
     */
    public static byte[] hexStr2Bytes(String hexStr) {
        // Spaces are removed and the text is upper-cased, so "0a ff" becomes "0AFF" and gives two
        // bytes, 0x0A and 0xFF (stored as -1). An odd trailing character is dropped because
        // byteCount rounds down.
        hexStr = hexStr.trim().replace(" ", "").toUpperCase(Locale.US);
        int byteCount = hexStr.length() / 2;
        byte[] bytes = new byte[byteCount];
        int tempInt;

        for (int i = 0; i < byteCount; i++) {
            tempInt = 2 * i;
            bytes[i] = (byte) (Integer.decode("0x" + hexStr.substring(tempInt, tempInt + 1)
                    + hexStr.substring(tempInt + 1, tempInt + 2)).intValue() & 0xff);
        }

        return bytes;
    }

    /**
     * 把数组转换成16进制字符串
     */
    public static String byte2HexStr(byte[] byteData) {
        String temp = "";

        for (int n = 0; n < byteData.length; n++) {
            // Masking with 0xff makes the byte unsigned, so -1 becomes 255 and gives "ff". A value
            // such as 5 gives the single digit "5", which is padded to "05" so that every byte
            // takes two characters.
            String stmp = (Integer.toHexString(byteData[n] & 0xff));
            if (stmp.length() == 1) {
                temp += ("0" + stmp);
            } else {
                temp += stmp;
            }
        }

        return temp;
    }
}
