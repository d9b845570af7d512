/*
 * Wraps javax.crypto AES in CBC mode with PKCS7 padding, in two forms. AES_Encryption and
 * AES_Decryption generate a fresh random 16-byte IV and carry it as the last 16 bytes of the
 * output, so decryption needs only the key. The AES_CBC pair takes the IV from the caller and
 * returns bare ciphertext. Every cipher failure is logged and rethrown as IllegalStateException
 * with the cause attached.
 */
package com.ralsadex.cryption.base.encryption;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES加解密
 */
public final class BaseEncryptionWithJavaUtils {

    /**
     * 使用AES加密
     */
    public static byte[] AES_Encryption(byte[] plaintext_data, Key key) {
        SecureRandom random = new SecureRandom();
        byte iv_bytes[] = new byte[16];
        // A new IV on each call makes two encryptions of the same plaintext differ, which is why
        // the IV has to travel with the result.
        random.nextBytes(iv_bytes);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] result = cipher.doFinal(plaintext_data);
            // The layout is ciphertext then IV. For example, 20 bytes of plaintext pad to 32 bytes
            // of ciphertext, giving a 48-byte result with the IV at offsets 32 to 47.
            byte[] resultdata = new byte[result.length + 16];
            System.arraycopy(result, 0, resultdata, 0, result.length);
            System.arraycopy(iv_bytes, 0, resultdata, result.length, 16);
            return resultdata;
        } catch (Exception e) {
            e.printStackTrace();
            // Any cipher failure, such as an unsupported key size, throws as decryption does.
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    /**
     * 使用AES解密
     */
    public static byte[] AES_Decryption(byte[] cipherText_data, Key key) {
        byte iv_bytes[] = new byte[16];
        // Reverses that layout by treating the last 16 bytes as the IV. Input shorter than 16
        // bytes makes this allocation throw NegativeArraySizeException before the try, so it is
        // not wrapped in IllegalStateException.
        byte resultdata[] = new byte[cipherText_data.length - 16];
        System.arraycopy(cipherText_data, 0, resultdata, 0, resultdata.length);
        System.arraycopy(cipherText_data, resultdata.length, iv_bytes, 0, 16);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] result = cipher.doFinal(resultdata);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("AES解密失败", e);
        }
    }

    /**
     * The IV is not written to the output, so the same IV must be passed to decrypt. Empty data, a
     * null key or an empty IV throw; so do cipher errors.
     */
    public static byte[] AES_CBC_Encryption(byte[] data, Key key, byte[] iv_bytes) {
        // The checks run in the order data, key, IV, so the first missing one decides the message.
        // IV length is checked only by the cipher, which rejects anything other than 16 bytes.
        if (data == null || data.length <= 0) {
            throw new IllegalArgumentException("输入数据不能为空");
        }

        if (key == null) {
            throw new IllegalArgumentException("密钥不能为空");
        }

        if (iv_bytes == null || iv_bytes.length <= 0) {
            throw new IllegalArgumentException("初始向量不能为空");
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("AES加密失败", e);
        }
    }

    /**
     * Mirrors AES_CBC_Encryption with the same checks. The data must be bare ciphertext from that
     * method, not the IV-appended output of AES_Encryption.
     */
    public static byte[] AES_CBC_Decryption(byte[] data, Key key, byte[] iv_bytes) {
        if (data == null || data.length <= 0) {
            throw new IllegalArgumentException("输入数据不能为空");
        }

        if (key == null) {
            throw new IllegalArgumentException("密钥不能为空");
        }

        if (iv_bytes == null || iv_bytes.length <= 0) {
            throw new IllegalArgumentException("初始向量不能为空");
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("AES解密失败", e);
        }
    }
}
