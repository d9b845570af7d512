package com.ralsadex.cryption.base.encryption;

/**
 * 第三方字符串对称加解密接口
 */
public interface TCryptionHelperInterface {

    /**
     * 传入ID，返回密钥
     *
     * @param id 密钥ID
     * @return 加密后的密钥
     */
    String get(String id);

    /**
     * 传入数据和密钥ID，返回加密后的数据
     *
     * @param plainText 明文数据
     * @param id        密钥ID
     * @return 加密过的数据
     */
    String encrypt(String plainText, String id);
}
