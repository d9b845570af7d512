/*
 * Encrypts and decrypts the string fields of history records with AES. The key for a record comes
 * either from an embedded constant decoded through TSecuritySDK or from a per-appId secret fetched
 * from SecHelper. Each key string becomes a SecretKeySpec built from its UTF-8 bytes and cached,
 * and every operation runs on one shared Cipher that is re-initialised on each call. The methods
 * that touch the cipher or the appId cache are static synchronized, so one thread's init and
 * doFinal pair cannot interleave with another's. On a missing context, an empty key or a crypto
 * error the input string is returned unchanged, so a failed operation cannot be told from
 * plaintext by the result alone.
 */
package com.ralsadex.cyberui.recents.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsadex.cryption.base.TSecuritySDK;
import com.ralsadex.cryption.base.keystore.TKeyStoreBuilder;
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.sechelperlibrary.SecHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * The state below is static and shared by every caller: both caches and the lazily created
     * Cipher last as long as the class is loaded, and the decoded embedded key is filled in on the
     * first successful lookup.
     */
    public static final String TAG = EncryptUtils.class.getSimpleName();
    /**
     * appId 对应 secretKey 的缓存
     */
    private static final Map<String, String> mEncryptSecretMap = new HashMap<>();
    /**
     * 获取secretkey之后，保存的key 对象
     */
    private static final Map<String, SecretKey> mEncryptSecretKeyMap = new ConcurrentHashMap<>();
    /**
     * 加密解密算法/加密模式/填充方式
     */
    private static final String ENCRYPT_TYPE = "AES/ECB/PKCS5Padding";
    /**
     * 加密算法类型
     */
    private static final String ENCRYPT_ALGORITHM = "AES";
    /**
     * 腾讯加密密钥（混淆后）
     */
    private static final String TENCENT_ENCRYPT_CIPER_KEY = "BDxoHpyY/fVTjddl5hV9WAuHRjVo4oC3pqsQcRkcsyuGkYBUHLY5wfJCCgkqZnQpkYjzhRZOXnzaglmrJnETSp0djw==";
    /**
     * 对称加密 腾讯 密钥
     */
    private static String sTencentEncryptRealKey = "";
    /**
     * 单例Cipher
     */
    private static Cipher sCipher;

    /**
     * Returns null when ContextUtil has no context; each caller in this class then returns early
     * instead of doing any crypto.
     */
    private static Context getContext() {
        Context context = ContextUtil.getContext();
        if (context != null) {
            return context.getApplicationContext();
        }
        return null;
    }

    /**
     * 通过当前应用包名生成对应的 appId，用于获取 secretKey
     *
     * @return 应用对应 appId
     */
    private static synchronized String getLauncherAppId() {
        // The appId is the Base64 text of the package name's bytes in the platform default
        // charset; for example, a three-byte name encodes to four Base64 characters.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String launcherPkgName = context.getPackageName();
        if (TextUtils.isEmpty(launcherPkgName)) {
            return null;
        }
        return Base64.encodeToString(launcherPkgName.getBytes(), Base64.DEFAULT);
    }

    /**
     * 获取launcher自身 appId 对应的 secretKey
     *
     * @return 应用对应 secretKey
     */
    private static synchronized String getLauncherSecret() {
        // Unlike getSecretKeyWithAppId, this asks SecHelper on every call and caches nothing.
        Context context = getContext();
        if (context == null) {
            return null;
        }
        String appId = getLauncherAppId();
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        String result;
        result = SecHelper.getSecKeyStr(context, appId);
        Logger.i(TAG, "getLauncherSecret: secretKey is:$result");
        return result;
    }

    /**
     * 获取腾讯加密使用的 secretKey，首次获取后缓存
     *
     * @return 腾讯加密使用的 secretKey
     */
    private static synchronized String getTencentSecretKey() {
        // The decoded key is reused once it is non-empty. A null or empty decode is not kept, so
        // the SDK initialisation and the decode are tried again on the next call.
        if (!TextUtils.isEmpty(sTencentEncryptRealKey)) {
            return sTencentEncryptRealKey;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        TSecuritySDK.init(context);
        TKeyStoreBuilder tKeyStoreBuilder = TSecuritySDK.createBuilder(TKeyStoreBuilder.class);
        sTencentEncryptRealKey = tKeyStoreBuilder.obfuscator().decode(TENCENT_ENCRYPT_CIPER_KEY);
        return sTencentEncryptRealKey;
    }

    /**
     * 获取对应 appId 的 secretKey
     *
     * @return 获取对应 appId 的 secretKey
     */
    private static synchronized String getSecretKeyWithAppId(String appId) {
        Context context = getContext();
        if (TextUtils.isEmpty(appId) || context == null) {
            return null;
        }
        String result;
        // A cached null or empty secret counts as missing, so SecHelper is asked again until it
        // returns a non-empty value. encryptStr and decryptStr repeat this same lookup inline.
        if (TextUtils.isEmpty(mEncryptSecretMap.get(appId))) {
            result = SecHelper.getSecKeyStr(context, appId);
            mEncryptSecretMap.put(appId, result);
        } else {
            result = mEncryptSecretMap.get(appId);
        }
        return result;
    }

    /**
     * 传入需要加密的String，按照对应密匙进行 加密操作
     *
     * @param str       需要加密的String
     * @param keyString 密匙
     * @param keyType   密匙类型
     * @param type      加密类型
     * @return 加密后的String
     */
    private static synchronized String encrypt(String str, String keyString,
                                               String keyType, String type) {
        try {
            // The Cipher is created on the first call to encrypt or decrypt, using that call's
            // transformation, and is reused afterwards; later type arguments have no effect once
            // it exists.
            if (sCipher == null) {
                sCipher = Cipher.getInstance(type);
            }
            SecretKey secretKeySpec;
            // Specs are cached by their raw key string, so each distinct secret builds its
            // SecretKeySpec once. The spec uses the UTF-8 bytes directly, so AES accepts it only
            // when they come to 16, 24 or 32 bytes; any other length makes init throw, and the
            // input is returned unchanged.
            if (mEncryptSecretKeyMap.get(keyString) != null) {
                secretKeySpec = mEncryptSecretKeyMap.get(keyString);
            } else {
                secretKeySpec = new SecretKeySpec(keyString.getBytes(StandardCharsets.UTF_8), keyType);
                mEncryptSecretKeyMap.put(keyString, secretKeySpec);
            }
            // init runs on every call because the previous caller may have left the shared cipher
            // in decrypt mode or with another key.
            sCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypt = sCipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            // With PKCS5 padding, a 5-byte input fills one 16-byte block, which encodes to 24
            // Base64 characters.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.e(TAG, "encrypt: str:" + str
                    + "  error:" + Logger.getStackTraceString(e));
        }
        return str;
    }

    /**
     * 传入需要解密的String，按照对应密匙进行 解密操作
     *
     * @param str       需要解密的String
     * @param keyString 密匙
     * @param keyType   密匙类型
     * @param type      加密类型
     * @return 解密后的String
     */
    private static synchronized String decrypt(String str, String keyString,
                                               String keyType, String type) {
        try {
            if (sCipher == null) {
                sCipher = Cipher.getInstance(type);
            }
            SecretKey secretKeySpec;
            if (mEncryptSecretKeyMap.get(keyString) != null) {
                secretKeySpec = mEncryptSecretKeyMap.get(keyString);
            } else {
                secretKeySpec = new SecretKeySpec(keyString.getBytes(StandardCharsets.UTF_8), keyType);
                mEncryptSecretKeyMap.put(keyString, secretKeySpec);
            }
            sCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            // The input must be Base64 of whole ciphertext blocks. Plaintext, or text encrypted
            // with another key, normally fails here or in the padding check at doFinal, and the
            // original string is then returned.
            byte[] decodeArray = Base64.decode(str, Base64.DEFAULT);
            byte[] decrypt = sCipher.doFinal(decodeArray);
            return new String(decrypt, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.e(TAG, "decrypt: str is:" + str + "  error:"
                    + Logger.getStackTraceString(e));
        }
        return str;
    }

    /**
     * 根据secretKey 加密传进的string 如果secretKey 为空或者加密错误则返回原字符串
     *
     * @param str       加密传进的string
     * @param secretKey 加密秘钥
     * @return 加密后的String
     */
    private static synchronized String encryptStrWithSecretKey(String str, String secretKey) {
        // Unlike the public methods, null or empty input is returned as is, so a null field stays
        // null.
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(secretKey)) {
            return str;
        }
        return encrypt(str, secretKey, ENCRYPT_ALGORITHM, ENCRYPT_ALGORITHM);
    }

    /**
     * 根据secretKey 解密传进的string 如果secretKey 为空 或者解密错误则返回原字符串
     *
     * @param str       解密传进的string
     * @param secretKey 解密秘钥
     * @return 解密后的String
     */
    private static synchronized String decryptStrWithSecretKey(String str, String secretKey) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(secretKey)) {
            return str;
        }
        return decrypt(str, secretKey, ENCRYPT_ALGORITHM, ENCRYPT_ALGORITHM);
    }

    /**
     * 加密字符串 需要给定对应应用的appId 根据appId生成
     *
     * @param str   加密传进的string
     * @param appId app id
     * @return 加密后的String
     */
    public static synchronized String encryptStr(String str, String appId) {
        // Null or empty input becomes "", so a null field comes back as an empty string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Context context = getContext();
        if (TextUtils.isEmpty(appId) || context == null) {
            return str;
        }
        String result;
        try {
            // The try guards only the SecHelper lookup and the caching, because encrypt catches
            // its own errors.
            if (TextUtils.isEmpty(mEncryptSecretMap.get(appId))) {
                result = SecHelper.getSecKeyStr(context, appId);
                mEncryptSecretMap.put(appId, result);
            } else {
                result = mEncryptSecretMap.get(appId);
            }
            return encrypt(str, result, ENCRYPT_ALGORITHM, ENCRYPT_ALGORITHM);
        } catch (Exception e) {
            Logger.e(TAG, "encryptStr: error:" + Logger.getStackTraceString(e));
        }
        return str;
    }

    /**
     * 使用腾讯密钥加密字符串
     *
     * @param str 加密传进的string
     * @return 加密后的String
     */
    public static synchronized String encryptStrWithTencent(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Context context = getContext();
        String secretKey = getTencentSecretKey();
        // The input comes back unchanged when the embedded key cannot be decoded or there is no
        // context.
        if (TextUtils.isEmpty(secretKey) || context == null) {
            return str;
        }
        return encrypt(str, secretKey, ENCRYPT_ALGORITHM, ENCRYPT_ALGORITHM);
    }

    /**
     * 使用腾讯密钥解密字符串
     *
     * @param str 解密传进的string
     * @return 解密后的String
     */
    public static synchronized String decryptStrWithTencent(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Context context = getContext();
        String secretKey = getTencentSecretKey();
        if (TextUtils.isEmpty(secretKey) || context == null) {
            return str;
        }
        return decrypt(str, secretKey, ENCRYPT_ALGORITHM, ENCRYPT_ALGORITHM);
    }

    /**
     * 解密字符串 需要给定对应应用的appId 根据appId生成
     *
     * @param str   需要解密的字符串
     * @param appId app id
     * @return 解密后的String
     */
    public static synchronized String decryptStr(String str, String appId) {
        // Empty input returns "", and a missing appId or context returns the input; unlike
        // encryptStr, the key lookup here is not inside a try.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Context context = getContext();
        if (TextUtils.isEmpty(appId) || context == null) {
            return str;
        }
        String result;
        if (TextUtils.isEmpty(mEncryptSecretMap.get(appId))) {
            result = SecHelper.getSecKeyStr(context, appId);
            mEncryptSecretMap.put(appId, result);
        } else {
            result = mEncryptSecretMap.get(appId);
        }
        // This call passes ENCRYPT_TYPE where the other paths pass the bare algorithm; the
        // difference only matters if this is the call that first creates the shared cipher.
        return decrypt(str, result, ENCRYPT_ALGORITHM, ENCRYPT_TYPE);
    }

    /**
     * 加密HistoryFavoriteBean中的敏感数据
     *
     * @param videoInfo 用来加密的对象
     */
    public static synchronized void encryptVideoInfo(HistoryFavoriteBean videoInfo) {
        // videoInfo must be non-null. The isEncryptTencent flag is checked before keyEncrypt, so a
        // record with both set uses the embedded key; if neither is set, or the key is empty, the
        // bean is left untouched.
        String secretKey = "";
        if (videoInfo.isEncryptTencent()) {
            secretKey = getTencentSecretKey();
        } else if (videoInfo.isKeyEncrypt()) {
            secretKey = getSecretKeyWithAppId(videoInfo.getAppId());
        }
        Logger.i(TAG, "encryptVideoInfo: secretKey is empty:" + TextUtils.isEmpty(secretKey));
        if (TextUtils.isEmpty(secretKey)) {
            return;
        }
        // Each listed field is replaced in place. srcApp, categoryId, appId and the two flags are
        // not encrypted here, so appId and the flags stay readable for decryptVideoInfo when it
        // picks a key.
        videoInfo.setStartMode(encryptStrWithSecretKey(videoInfo.getStartMode(), secretKey));
        videoInfo.setVideoId(encryptStrWithSecretKey(videoInfo.getVideoId(), secretKey));
        videoInfo.setVideoName(encryptStrWithSecretKey(videoInfo.getVideoName(), secretKey));
        videoInfo.setVideoImgUrl(encryptStrWithSecretKey(videoInfo.getVideoImgUrl(), secretKey));
        videoInfo.setEpisodeId(encryptStrWithSecretKey(videoInfo.getEpisodeId(), secretKey));
        videoInfo.setEpisodeName(encryptStrWithSecretKey(videoInfo.getEpisodeName(), secretKey));
        videoInfo.setCmdstring(encryptStrWithSecretKey(videoInfo.getCmdstring(), secretKey));
        videoInfo.setCmdInfo(encryptStrWithSecretKey(videoInfo.getCmdInfo(), secretKey));
        videoInfo.setIdentifierType(encryptStrWithSecretKey(videoInfo.getIdentifierType(), secretKey));
        videoInfo.setDefinition(encryptStrWithSecretKey(videoInfo.getDefinition(), secretKey));
        videoInfo.setUserKey(encryptStrWithSecretKey(videoInfo.getUserKey(), secretKey));
        videoInfo.setUpdateInfo(encryptStrWithSecretKey(videoInfo.getUpdateInfo(), secretKey));
        videoInfo.setPackageName(encryptStrWithSecretKey(videoInfo.getPackageName(), secretKey));
        videoInfo.setCategoryName(encryptStrWithSecretKey(videoInfo.getCategoryName(), secretKey));
    }

    /**
     * 解密HistoryFavoriteBean中的敏感数据
     *
     * @param videoInfo 用来解密的对象
     */
    public static synchronized void decryptVideoInfo(HistoryFavoriteBean videoInfo) {
        // The appId key is used when keyEncrypt is set and appId is non-empty; otherwise the
        // embedded key is used when its flag is set. encryptVideoInfo checks these flags in the
        // opposite order.
        if (videoInfo.isKeyEncrypt() && !TextUtils.isEmpty(videoInfo.getAppId())) {
            String appId = videoInfo.getAppId();
            videoInfo.setStartMode(decryptStr(videoInfo.getStartMode(), appId));
            // srcApp and categoryId are decrypted here too. A value that is not valid ciphertext
            // for the key is returned unchanged, and null or empty values become "".
            videoInfo.setSrcApp(decryptStr(videoInfo.getSrcApp(), appId));
            videoInfo.setVideoId(decryptStr(videoInfo.getVideoId(), appId));
            videoInfo.setVideoName(decryptStr(videoInfo.getVideoName(), appId));
            videoInfo.setVideoImgUrl(decryptStr(videoInfo.getVideoImgUrl(), appId));
            videoInfo.setEpisodeId(decryptStr(videoInfo.getEpisodeId(), appId));
            videoInfo.setEpisodeName(decryptStr(videoInfo.getEpisodeName(), appId));
            videoInfo.setCmdstring(decryptStr(videoInfo.getCmdstring(), appId));
            videoInfo.setCmdInfo(decryptStr(videoInfo.getCmdInfo(), appId));
            videoInfo.setIdentifierType(decryptStr(videoInfo.getIdentifierType(), appId));
            videoInfo.setDefinition(decryptStr(videoInfo.getDefinition(), appId));
            videoInfo.setUserKey(decryptStr(videoInfo.getUserKey(), appId));
            videoInfo.setUpdateInfo(decryptStr(videoInfo.getUpdateInfo(), appId));
            videoInfo.setPackageName(decryptStr(videoInfo.getPackageName(), appId));
            videoInfo.setCategoryId(decryptStr(videoInfo.getCategoryId(), appId));
            videoInfo.setCategoryName(decryptStr(videoInfo.getCategoryName(), appId));
        } else if (videoInfo.isEncryptTencent()) {
            // Each field is decrypted on its own, so a failure on one leaves only that field as it
            // was stored.
            videoInfo.setStartMode(decryptStrWithTencent(videoInfo.getStartMode()));
            videoInfo.setSrcApp(decryptStrWithTencent(videoInfo.getSrcApp()));
            videoInfo.setVideoId(decryptStrWithTencent(videoInfo.getVideoId()));
            videoInfo.setVideoName(decryptStrWithTencent(videoInfo.getVideoName()));
            videoInfo.setVideoImgUrl(decryptStrWithTencent(videoInfo.getVideoImgUrl()));
            videoInfo.setEpisodeId(decryptStrWithTencent(videoInfo.getEpisodeId()));
            videoInfo.setEpisodeName(decryptStrWithTencent(videoInfo.getEpisodeName()));
            videoInfo.setCmdstring(decryptStrWithTencent(videoInfo.getCmdstring()));
            videoInfo.setCmdInfo(decryptStrWithTencent(videoInfo.getCmdInfo()));
            videoInfo.setIdentifierType(decryptStrWithTencent(videoInfo.getIdentifierType()));
            videoInfo.setDefinition(decryptStrWithTencent(videoInfo.getDefinition()));
            videoInfo.setUserKey(decryptStrWithTencent(videoInfo.getUserKey()));
            videoInfo.setUpdateInfo(decryptStrWithTencent(videoInfo.getUpdateInfo()));
            videoInfo.setPackageName(decryptStrWithTencent(videoInfo.getPackageName()));
            videoInfo.setCategoryId(decryptStrWithTencent(videoInfo.getCategoryId()));
            videoInfo.setCategoryName(decryptStrWithTencent(videoInfo.getCategoryName()));
        }
    }
}
