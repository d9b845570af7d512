/*
 * Collects AES settings through chained setters and turns them into an AESCryptionOption for one
 * direction. encryption() and decryption() pass the same fields and differ only in the direction
 * flag. Key size defaults to 256 and the alias to "str"; both matter only when no key is set,
 * since the option then looks the key up by them.
 */
package com.ralsadex.cryption.base.encryption;

import com.ralsadex.cryption.base.BaseBuilder;
import com.ralsadex.cryption.base.EncryptionLevel;

import java.security.Key;

/**
 * AES字符串参数
 */
@SuppressWarnings("ALL")
public class AESCryptionBuilder extends BaseBuilder {
    private int keySize = 256;
    private boolean noBase64;
    private String keyAlias = "str";
    private Key key;
    private byte[] iv_bytes;

    /**
     * Maps the level to a key size, for example STANDARD gives 128, and never touches an explicit
     * key. A null level throws NullPointerException at the switch.
     */
    public AESCryptionBuilder setEncryptionLevel(EncryptionLevel encryptionLevel) {
        switch (encryptionLevel) {
            case STANDARD:
                keySize = 128;
                break;
            case DEVICE_INFORMATION:
                keySize = 192;
                break;
            case USER_INFORMATION:
                keySize = 256;
                break;
            default:
                break;
        }
        return this;
    }

    public AESCryptionBuilder setKey(Key key) {
        this.key = key;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a call chain.
     */
    public void setNoBase64(boolean noBase64) {
        this.noBase64 = noBase64;
    }

    public AESCryptionBuilder setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
        return this;
    }

    public AESCryptionBuilder setIv(byte[] iv_bytes) {
        this.iv_bytes = iv_bytes;
        return this;
    }

    public AESCryptionOption encryption() {
        return new AESCryptionOption(keySize, key, keyAlias, iv_bytes, true, noBase64);
    }

    public AESCryptionOption decryption() {
        return new AESCryptionOption(keySize, key, keyAlias, iv_bytes, false, noBase64);
    }
}
