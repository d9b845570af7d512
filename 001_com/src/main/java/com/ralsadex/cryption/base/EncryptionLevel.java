package com.ralsadex.cryption.base;

/**
 * Chooses the AES key size the builder asks for: 128, 192 or 256 bits.
 */
public enum EncryptionLevel {
    //128 bits key
    STANDARD,
    //192 bits key
    DEVICE_INFORMATION,
    //256 bits key
    USER_INFORMATION
}
